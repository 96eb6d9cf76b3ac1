/*
 * Turns a countdown given in minutes into one localized plural phrase for its largest non-zero
 * unit. A private TimeFrame splits the minutes into days, total hours and leftover minutes and
 * reports which unit leads. The builder then picks the matching plural resource and passes that
 * count both to choose the plural form and as its format argument.
 */
package com.dranotix.mobile.android.library.util;

import android.content.res.Resources;

import androidx.annotation.PluralsRes;

public class TimeStringBuilder {
    public static String getTimeInStringValue(
            final int countDownArg,
            final Resources resources,
            final @PluralsRes int days,
            final @PluralsRes int hours,
            final @PluralsRes int minutes) {
        // The argument is treated as minutes, so 1500 gives days 1, hours 25 and minutes 0.
        TimeFrame timeFrame = new TimeFrame(countDownArg);

        String string;
        // With 1500 minutes the DAYS branch is taken and the days plural is formatted with 1. With
        // 90 minutes the days count is 0, so HOURS is taken with 1.
        switch(timeFrame.getMaxTimeFrame()) {
            case TimeFrame.DAYS:
                string = resources.getQuantityString(
                        days,
                        timeFrame.days,
                        timeFrame.days);
                break;
            case TimeFrame.HOURS:
                string = resources.getQuantityString(
                        hours,
                        timeFrame.hours,
                        timeFrame.hours);
                break;
            case TimeFrame.MINUTES:
            // The default branch also uses minutes, so a zero or negative count still yields a
            // minutes phrase.
            default:
                string = resources.getQuantityString(
                        minutes,
                        timeFrame.minutes,
                        timeFrame.minutes);
        }
        return string;
    }

    /**
     * This holds three independent counts taken from the same total; hours is not the remainder
     * after days.
     */
    private static class TimeFrame {
        public static final String DAYS = "days";
        public static final String HOURS = "hours";
        public static final String MINUTES = "minutes";

        public final int days;
        public final int hours;
        public final int minutes;

        /**
         * Each field is computed from the raw total, so the order of these assignments does not
         * matter.
         */
        TimeFrame(int minutes) {
            this.days = convertToDays(minutes);
            this.hours = convertToHours(minutes);
            this.minutes = getRemainingMinutes(minutes);
        }

        /**
         * The leading unit is checked from largest to smallest. For example, 45 minutes has no
         * days or hours, so MINUTES remains.
         */
        public String getMaxTimeFrame() {
            String highestUnit = MINUTES;

            if (days > 0) {
                highestUnit = DAYS;
            } else if (hours > 0) {
                highestUnit = HOURS;
            }

            return highestUnit;
        }

        private int convertToDays(int minutes) {
            // Integer division already truncates before the floor, so 2879 minutes gives 1 day.
            return (int) Math.floor(minutes / 1440);
        }

        private int convertToHours(int minutes) {
            // This gives total hours, for example 1500 gives 25, but it is only shown when days is
            // 0, so a displayed value stays below 24.
            return (int) Math.floor(minutes / 60);
        }

        private int getRemainingMinutes(int minutesTotal) {
            // The remainder is only shown when hours and days are both 0, so here it equals the
            // whole total.
            return minutesTotal % 60;
        }
    }
}
