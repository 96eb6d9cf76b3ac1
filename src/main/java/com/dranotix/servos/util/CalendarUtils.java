package com.dranotix.servos.util;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CalendarUtils {

    private CalendarUtils() {
        // Not needed, prevent instantiation
    }

    /**
     * @param date Date to convert to string
     * @return Day of the month with ordinal (i.e. 12th, 22nd)
     */

    public static String getOrdinalDayOfMonth(Date date) {
        // Locale.US sets only the calendar's week rules. The day still comes from the device's
        // default time zone, so the same Date can give different days on different devices.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        return getOrdinalDayOfMonth(calendar);
    }

    /**
     * @param calendar Calendar instance containing the date
     * @return Day of the month adorned with its ordinal (i.e. 12th, 22nd)
     */
    public static String getOrdinalDayOfMonth(Calendar calendar) {
        int dayOfMonth = calendar.get(Calendar.DATE);
        return String.valueOf(dayOfMonth) + getDayOfMonthSuffix(dayOfMonth);
    }

    /**
     * Returns an ordinal for the supplied day of the month (1st, 2nd, 3rd, etc).
     *
     * @param dayOfMonth The day of the month (1-31).
     * @return the ordinal for the supplied day of the month (1st, 2nd, 3rd, etc).
     */
    private static String getDayOfMonthSuffix(int dayOfMonth) {
        // 11, 12 and 13 take "th" whatever their last digit, so 11 gives "11th", not "11st".
        if (dayOfMonth >= 11 && dayOfMonth <= 13) {
            return "th";
        }
        // Otherwise the last digit decides: 21 gives "st", 22 "nd", 23 "rd" and 30 "th".
        switch (dayOfMonth % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static boolean isToday(@NonNull Date date) {
        return isSameDay(date, new Date());
    }

    @NonNull
    public static boolean isSameDay(@NonNull Date date1, @NonNull Date date2) {
        Preconditions.checkNotNull(date1);
        Preconditions.checkNotNull(date2);
        // Both calendars use the default zone, so the result follows the device's local date.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        return isSameDay(calendar1, calendar2);
    }

    @NonNull
    public static boolean isSameDay(@NonNull Calendar calendar1, @NonNull Calendar calendar2) {
        Preconditions.checkNotNull(calendar1);
        Preconditions.checkNotNull(calendar2);
        // Fields are read in each calendar's own time zone, so one instant held in two zones can
        // compare as different days.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }
}
