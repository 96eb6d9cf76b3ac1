/*
 * Supplies the AppResources values from the Android resources of the application context held by
 * SharedToolkit. Most values are strings read straight from resources, such as URL formats,
 * headers, locale codes and date patterns. Some date and time patterns depend on the device
 * instead: its 12/24-hour clock setting and its locale's date order. Each method first checks for
 * a missing context and returns a neutral value instead: an empty string, 0 or false.
 */
package com.dranotix.android.shared.resource;

import android.text.format.DateFormat;

import com.obrenor.app.AppResources;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;

import java.text.SimpleDateFormat;

public class AndroidResources implements AppResources {


    @Override
    public String getEventDefaultImageUrl() {
    	// With no application context set, callers get an empty string rather than an exception;
    	// every getter below repeats this guard.
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_event_default_image_url);
    }

    @Override
    public int getResourceIntegerValue(int rsid) {
    	// Returns 0 when no context is set. With a context, an id that names no integer resource
    	// makes getInteger throw Resources.NotFoundException.
    	if( SharedToolkit.getApplicationContext() == null ) return 0;
        return SharedToolkit.getApplicationContext().getResources()
        .getInteger(rsid);
    }

    @Override
    public String getAnyPriceOption() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(R.string.tm_any);
    }

    @Override
    public String getLocaleLanguage() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_locale_language);
    }

    @Override
    public String getLocaleCountry() {
       if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_locale_country);
    }

    @Override
    public String getISO8601DateTimeFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_ISO8601_datetime_format);
    }

    @Override
    public String getStrictISO8601DateTimeFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_ISO8601_strict_datetime_format);
    }

    @Override
    public String getDataStorageTimeZone() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_data_storage_timezone);
    }

    @Override
    public String getUpcomingEventHeader() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_my_upcoming_concerts);
    }

    @Override
    public String getArchiveEventHeader() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_my_concert_archive);
    }

    @Override
    public String getTodayHeader() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext()
        .getString(R.string.tm_today);
    }

    @Override
    public String getTomorrowHeader() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_tomorrow);
    }

    @Override
    public String getEventUrlFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_event_url_format);
    }

    @Override
    public String getOrderUrlFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_order_url_format);
    }

    @Override
    public String getAmPmTimeFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        // Chooses by the device's clock setting: the AM/PM pattern for a 12-hour clock, the
        // 24-hour pattern otherwise.
        if( !DateFormat.is24HourFormat(SharedToolkit.getApplicationContext()) )
        {
	        return SharedToolkit.getApplicationContext().getString(
	                R.string.tm_am_pm_time_format);
        }
        else
        {
	        return SharedToolkit.getApplicationContext().getString(
	                R.string.tm_twenty_four_hour_time_format);
        }
    }

    @Override
    public String getAmPmHourFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        // In 24-hour mode this returns the same resource as getAmPmTimeFormat, so only the 12-hour
        // branch yields an hour-specific pattern.
        if( !DateFormat.is24HourFormat(SharedToolkit.getApplicationContext()) )
        {
	        return SharedToolkit.getApplicationContext().getString(
	                R.string.tm_am_pm_hour_format);
        }
        else
        {
	        return SharedToolkit.getApplicationContext().getString(
	                R.string.tm_twenty_four_hour_time_format);
        }
    }

    @Override
    public String getShortDayMonthDateYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_short_day_month_date_year_format);
    }

    @Override
    public String getLongDayMonthDateYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_long_day_month_date_year_format);
    }

    @Override
    public String getFullDayMonthDateYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_full_day_month_date_year_format);
    }

    @Override
    public String getYearMonthDateFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_year_month_date_format);
    }

    @Override
    public String getMonthYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_month_year_format);
    }

    @Override
    public String getDefaultMonthDayYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        java.text.DateFormat dateFormat =
                android.text.format.DateFormat.getDateFormat
                (SharedToolkit.getApplicationContext());
        // The cast throws ClassCastException if the platform returns another DateFormat subclass.
        // toLocalizedPattern gives the locale's short date pattern, with its pattern letters
        // localized.
        return ((SimpleDateFormat)dateFormat).toLocalizedPattern();
    }
    @Override
    public String getDefaultMonthDayDateYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_default_month_date_year_am_pm_time_format);
    }

    @Override
    public String getTimeOnlyFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_time_only_format);
    }

    @Override
    public String getFileTimestampFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_file_timestamp_format);
    }

    @Override
    public String getEventDateDisplayDateFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        // The resource names which platform date style to use, MEDIUM, LONG or SHORT, and equals
        // compares it case-sensitively.
        String dateFormatStyle = SharedToolkit.getApplicationContext().getString(R.string.tm_event_date_display_date_format);
        SimpleDateFormat dateFormat = null;
        if( dateFormatStyle != null )
        {
	        if( dateFormatStyle.equals("MEDIUM") )
	        {
	        	dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getMediumDateFormat(SharedToolkit.getApplicationContext());
	        }
	        else if( dateFormatStyle.equals("LONG") )
	        {
	        	dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getLongDateFormat(SharedToolkit.getApplicationContext());
	        }
	        else if( dateFormatStyle.equals("SHORT") )
	        {
	        	dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(SharedToolkit.getApplicationContext());
	        }
        }
        // Any other value, including null or a lower-case "medium", falls back to the medium
        // style.
        if( dateFormat == null )
        {
        	dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getMediumDateFormat(SharedToolkit.getApplicationContext());
        }
        return dateFormat.toLocalizedPattern();
    }

    @Override
    public String getActionBarDateFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_action_bar_date_format);
    }

    @Override
    public String getMonthDayYearFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_month_day_year_format);
    }

    @Override
    public String getEventDayDisplayDateFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
        return SharedToolkit.getApplicationContext().getString(
                R.string.tm_event_day_display_date_format);
    }

    @Override
    public String getShortMonthDayFormat() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
    	// The default is kept when the locale's order can't be read or the built pattern isn't
    	// five characters long.
    	String monthDayFormat = "MM/dd";
    	char[] formatOrder;
    	StringBuilder builder = new StringBuilder();
    	try
    	{
    		// getDateFormatOrder returns the locale's order of day, month and year as chars. It
    		// throws IllegalArgumentException when the locale pattern can't be parsed.
    		formatOrder = android.text.format.DateFormat.getDateFormatOrder(SharedToolkit.getApplicationContext());
    	}
    	catch( IllegalArgumentException ex )
    	{
    		return monthDayFormat;
    	}
    	
	    // Appends two letters for each 'd' or 'M' in order and skips 'y'. The slash goes in when
	    // the builder holds exactly two chars, which is right after the first field. Example:
	    // order y, M, d gives "", then "MM/", then "MM/dd"; order d, M, y gives "dd/MM".
	    for( int count = 0; count < formatOrder.length; count++ )
	    {
	    	if( formatOrder[count] == 'd' )
	    	{
	    		builder.append( "dd" );
	    	}
	    	else if( formatOrder[count] == 'M' )
	    	{
	    		builder.append("MM" );
	    	}
	    	if ( builder.length() == "MM".length() )
	    	{
	    		builder.append( "/" );
	    	}
	    }
	    // The built pattern is kept only at five chars, the length of "MM/dd"; an order with just
	    // one field, or with a repeated one, leaves the default.
	    if( builder.length() == monthDayFormat.length()  )
	    {
	    	monthDayFormat = builder.toString();
	    }
	    return monthDayFormat;
    }

    @Override
    public boolean hasSubCategoryImage(
            int parentCategoryId, int categoryId) {
    	// Without a context this returns false; otherwise SharedToolkit's category resource makes
    	// the decision.
    	if( SharedToolkit.getApplicationContext() == null ) return false;
        return SharedToolkit.getCategoryResource().hasSubCategoryImage(
                parentCategoryId, categoryId);
    }

    /**
     * Static and outside the AppResources interface, so callers need no instance; it keeps the
     * same empty-string guard.
     */
    public static String getETBusinessUnitId() {
    	if( SharedToolkit.getApplicationContext() == null ) return "";
    	return SharedToolkit.getApplicationContext().getString(
    			R.string.et_business_unit_id);
    }

}
