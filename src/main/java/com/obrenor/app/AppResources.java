/*
 * Declares a read-only provider with no state of its own. Callers query it for header strings,
 * format strings, URL templates and locale parts, for an int by resource id and for a subcategory
 * image check, and every value is left to the implementation.
 */
package com.obrenor.app;

public interface AppResources {
	String getArchiveEventHeader();
	String getUpcomingEventHeader();
	String getTodayHeader();
	String getTomorrowHeader();
	String getYearMonthDateFormat();
	String getISO8601DateTimeFormat();
	String getStrictISO8601DateTimeFormat();
	String getMonthYearFormat();
	String getDefaultMonthDayYearFormat();
	String getDefaultMonthDayDateYearFormat();
	String getLongDayMonthDateYearFormat();
	String getFullDayMonthDateYearFormat();
	String getShortDayMonthDateYearFormat();
	String getAmPmHourFormat();
	String getAmPmTimeFormat();
	String getTimeOnlyFormat();
	String getShortMonthDayFormat();
	String getMonthDayYearFormat();
	String getDataStorageTimeZone();
	String getEventDefaultImageUrl();
	String getEventUrlFormat();
	String getOrderUrlFormat();
	String getFileTimestampFormat();
	String getLocaleLanguage();
	String getLocaleCountry();
	String getActionBarDateFormat();

	/**
	 * Looks up an int by resource id; the interface does not define what happens when the id is
	 * unknown.
	 */
	int getResourceIntegerValue(int resId);

	String getEventDateDisplayDateFormat();
	String getEventDayDisplayDateFormat();

	/**
	 * Reports true or false for a pair of category id and subcategory id.
	 */
	boolean hasSubCategoryImage(int categoryId, int subCategoryId);

	String getAnyPriceOption();
}
