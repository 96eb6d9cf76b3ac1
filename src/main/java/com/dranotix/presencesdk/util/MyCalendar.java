package com.dranotix.presencesdk.util;

import androidx.annotation.VisibleForTesting;

import java.util.Calendar;

/**
 * Holds one shared Calendar for the whole process.
 */
public class MyCalendar {

    /**
     * Calendar.getInstance captures the time at class load. This instance does not advance unless
     * a caller sets its time.
     */
    private static Calendar calendar = Calendar.getInstance();

    private MyCalendar() {
        // Do nothing.
    }

    /**
     * Gets the instance of calendar.
     * @return calendar instance
     */
    public static Calendar getInstance() {
        // Returns the same mutable instance to every caller, so changes made by one caller are
        // seen by all.
        return calendar;
    }

    /**
     * Sets calendar for unit testing.
     * @param calendar for test
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static void setCalendar(Calendar calendar) {
        MyCalendar.calendar = calendar;
    }
}
