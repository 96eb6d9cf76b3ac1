/*
 * Supplies fixed values for AppResources queries: date and time patterns, header labels, link
 * prefixes and a default image location, with no lookup of device settings or stored data.
 * ResourceFetcher uses an instance of it as its default until another is set.
 */
package com.obrenor.app;

/**
 * A default implementation of resources that returns hard coded values.
 */

public class RawResources implements AppResources {

    @Override
    public boolean hasSubCategoryImage(int subcategory, int id) {
        // we never have one.
        return false;
    }

    public int getResourceIntegerValue(int id) {
        return -1;
    }

    public String getAnyPriceOption() {
        return "Any";
    }

    @Override
    public String getLocaleLanguage() {
        // The language and country codes together give an English, United States locale if a
        // caller combines them.
        return "EN";
    }

    @Override
    public String getLocaleCountry() {
        return "US";
    }

    @Override
    public String getISO8601DateTimeFormat() {
        return "yyyy-MM-ddHH:mm:ss";
    }

    public String getDataStorageTimeZone() {
        return "GMT";
    }

    public String getUpcomingEventHeader() {
        return "My Upcoming Concerts";
    }

    public String getArchiveEventHeader() {
        return "My Concert Archive";
    }

    public String getTodayHeader() {
        return "Today";
    }

    public String getTomorrowHeader() {
        return "Tomorrow";
    }

    /**
     * Returns a bare prefix ending in a slash, with no format placeholder, so any identifier has
     * to be appended by the caller.
     */
    public String getEventUrlFormat() {
        return "ticketmaster:///events/";
    }

    public String getOrderUrlFormat() {
        return "ticketmaster:///orders/";
    }

    /**
     * Gives the hour from 1 to 12 without padding, two-digit minutes and the AM/PM marker with no
     * space, so 19:30 renders as 7:30PM.
     */
    public String getAmPmTimeFormat() {
        return "h:mma";
    }
    
    public String getAmPmHourFormat() {
        return "h a";
    }

    public String getShortDayMonthDateYearFormat() {
        return "E. MMM dd, yyyy";
    }

    public String getLongDayMonthDateYearFormat() {
        return "EEE, dd MMM yyyy HH:mm:ss";
    }

    public String getFullDayMonthDateYearFormat() {
        // Five pattern letters select the full day and month names in date formatting, unlike the
        // abbreviated forms that three letters give.
        return "EEEEE MMMMM dd, yyyy";
    }

    public String getYearMonthDateFormat() {
        return "yyyy-MM-dd";
    }

    public String getMonthYearFormat() {
        return "MMM yyyy";
    }

    public String getMonthDayYearFormat() {
        return "MMM d, yyyy";
    }

    public String getDefaultMonthDayYearFormat() {
        return "MM/dd/yyyy";
    }

    public String getDefaultMonthDayDateYearFormat() {
        return "MM/dd/yy h:mma";
    }

    public String getTimeOnlyFormat() {
        return "HH:mm:ss";
    }

    @Override
    public String getStrictISO8601DateTimeFormat() {
        // The T and Z are quoted literals, so the Z is printed as text and no zone conversion
        // happens; the formatter itself must use UTC for the Z to hold.
        return "yyyy-MM-dd'T'HH:mm:ss'Z'";
    }

    public String getFileTimestampFormat() {
        return "EEE, d MMM yyyy HH:mm:ss z";
    }

    @Override
    public String getEventDateDisplayDateFormat() {
        return "d MMM yyyy";
    }

    @Override
    public String getEventDayDisplayDateFormat() {
        return "E.";
    }

    @Override
    public String getEventDefaultImageUrl() {
        return "https://images.example/images/default_image.jpg";
    }

    @Override
    public String getActionBarDateFormat() {
        return "EEE M/d, h:mma";
    }
    
    @Override
    public String getShortMonthDayFormat() {
        return "MM/dd";
    }
}
