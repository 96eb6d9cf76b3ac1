/*
 * Routes each static getter to one shared AppResources instance, which starts as RawResources
 * defaults, so code anywhere can read display strings and date patterns without holding a
 * reference. setResources swaps that instance, and every later call reads the replacement, since
 * no getter caches a value.
 */
package com.obrenor.app;

/**
 * Grabs the resources or defaults.
 * 
 * 
 */
public class ResourceFetcher {
    /**
     * Shared static state for the whole class; it starts non-null, so the getters work before
     * setResources is ever called.
     */
    private static AppResources resources = new RawResources();

    /**
     * Overrides the resources the application will use.
     * 
     * @param appResources
     */
    public static void setResources(AppResources appResources) {
        // The new instance replaces the old one for all later calls, and passing null makes every
        // getter throw NullPointerException until a non-null instance is set.
        resources = appResources;
    }

    /**
     * Each getter here is a one-line pass-through, so changing a value means changing the
     * AppResources implementation, not this class.
     */
    public static String getEventDefaultImageUrl() {
        return resources.getEventDefaultImageUrl();
    }

    public static boolean hasSubCategoryImage(int subcategory, int id) {
        // Passes both ints through unchanged; with the default RawResources the answer is false.
        return resources.hasSubCategoryImage(subcategory, id);
    }

    public static int getResourceIntegerValue(int id) {
        // With the default instance this returns -1 for any id.
        return resources.getResourceIntegerValue(id);
    }

    public static String getAnyPriceOption() {
        return resources.getAnyPriceOption();
    }

    public static String getLocaleLanguage() {
        return resources.getLocaleLanguage();
    }

    public static String getLocaleCountry() {
        return resources.getLocaleCountry();
    }

    public static String getISO8601DateTimeFormat() {
        return resources.getISO8601DateTimeFormat();
    }

    public static String getISO8601StrictDateTimeFormat() {
        // The fetcher method puts Strict after ISO8601, while the AppResources method puts it
        // before; both name the same value.
        return resources.getStrictISO8601DateTimeFormat();
    }

    public static String getDataStorageTimeZone() {
        return resources.getDataStorageTimeZone();
    }

    public static String getUpcomingEventHeader() {
        return resources.getUpcomingEventHeader();
    }

    public static String getArchiveEventHeader() {
        return resources.getArchiveEventHeader();
    }

    public static String getTodayHeader() {
        return resources.getTodayHeader();
    }

    public static String getTomorrowHeader() {
        return resources.getTomorrowHeader();
    }

    public static String getEventUrlFormat() {
        // Returns the prefix as it is; with the default instance it carries no placeholder and
        // ends with a slash.
        return resources.getEventUrlFormat();
    }

    public static String getOrderUrlFormat() {
        return resources.getOrderUrlFormat();
    }

    public static String getAmPmTimeFormat() {
        return resources.getAmPmTimeFormat();
    }
    
    public static String getAmPmHourFormat() {
        return resources.getAmPmHourFormat();
    }

    public static String getShortDayMonthDateYearFormat() {
        return resources.getShortDayMonthDateYearFormat();
    }

    public static String getLongDayMonthDateYearFormat() {
        return resources.getLongDayMonthDateYearFormat();
    }

    public static String getFullDayMonthDateYearFormat() {
        return resources.getFullDayMonthDateYearFormat();
    }

    public static String getYearMonthDateFormat() {
        return resources.getYearMonthDateFormat();
    }

    public static String getMonthYearFormat() {
        return resources.getMonthYearFormat();
    }

    public static String getMonthDayYearFormat() {
        return resources.getMonthDayYearFormat();
    }

    public static String getDefaultMonthDayYearFormat() {
        return resources.getDefaultMonthDayYearFormat();
    }

    public static String getDefaultMonthDayDateYearFormat() {
        return resources.getDefaultMonthDayDateYearFormat();
    }

    public static String getTimeOnlyFormat() {
        return resources.getTimeOnlyFormat();
    }

    public static String getFileTimestampFormat() {
        return resources.getFileTimestampFormat();
    }

    public static String getEventDateDisplayDateFormat() {
        return resources.getEventDateDisplayDateFormat();
    }

    public static String getEventDayDisplayDateFormat() {
        return resources.getEventDayDisplayDateFormat();
    }

    public static String getActionBarDateFormat() {
        return resources.getActionBarDateFormat();
    }
    
    public static String getShortMonthDayFormat() {
        return resources.getShortMonthDayFormat();
    }

}
