package com.dranotix.mobile.android.library.iccp.myevents.tracking;

/**
 * A local event date as the page sends it: year, month (as java.util.Calendar counts it, from 0),
 * day of month and a local time "HH:mm:ss".
 */
public class ICCPMyEventsWebDate {

    private int year;
    private int month;
    private int dayOfMonth;
    private String localTime;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public String getLocalTime() {
        return localTime;
    }
}
