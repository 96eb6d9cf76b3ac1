/*
 * Turns the date shapes used by the content API into java.util.Date values, either set on an Event
 * or returned. A date node carries a "format" ("date", "datetime", "daterange" or "text") and a
 * "value". The JsonParser and JSONObject entry points dispatch on that format to the string
 * parsers, which end in the formatters obtained from Utils. Date-only values mark the event
 * all-day, and java.text.ParseException from the formatters is logged and rethrown as the
 * package's ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.Utils;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for parsing dates in the ContentAPI.
 */
public final class DateParserHelper {
	private static Logger logger = LoggerFactory.getLogger(DateParserHelper.class);

	private static final SimpleDateFormat fullDateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

	
	
	/**
	 * The "value" branch depends on a "format" already read, so if "value" comes first, format is
	 * still null and the value goes to parseEventDate(String, Event) as a plain date or datetime.
	 */
	public static void parseEventDate(JsonParser parser, Event event) throws ParseException, IOException{
		String format = null;

		while(parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            parser.nextToken();
			
            if ("format".equals(field)) {
            	format = parser.getText();
            	event.setDateFormat(format);
			} else if ("value".equals(field)) {
				if("daterange".equals(format)) 
					parseEventDateRange(parser.getText(), event);
				else if ("text".equals(format))
					event.setEventDateText(parser.getText());
				else
					parseEventDate(parser.getText(), event);
			} else {
				parser.skipChildren();
			}
        }
	}
	
	/**
	 * Parses the "start_date" JSON node.
	 * @param json 
	 * 	<pre>
	 * "start_date": {
		 "format": "date",
		 "value": "2014-11-12"
		 },
		 </pre>
	 * @param event
	 * @throws ParseException
	 * @throws JSONException
	 */
	public static void parseEventDate(JSONObject json, Event event) throws ParseException, JSONException {
		// A null event or node is ignored, and an empty value for any format changes nothing but
		// the stored format.
		if(event == null || json == null)
			return;
		
		String format = json.optString("format");
		String value = json.optString("value");
		event.setDateFormat(format);
		if("daterange".equals(format) && !TmUtil.isEmpty(value)) {
			parseEventDateRange(value, event);
		} else if("datetime".equals(format) && !TmUtil.isEmpty(value)) {
			parseEventDate(value, event);
		} else if("date".equals(format) && !TmUtil.isEmpty(value)) {
			// For "date", the parsed day becomes both start and end, with no midnight adjustment
			// here.
			Date date = parseyyyyMMddDate(value);
			event.setStartDate(date);
			event.setEndDate(date);
			event.setAllDayEvent(true);
		} else if ("text".equals(format) && !TmUtil.isEmpty(value)) {
			event.setEventDateText(value);
		}
	}
	
	/**
	 * Returns -1 when no "datetime" value was read, which includes the case where "format" comes
	 * after "value" or names another format.
	 */
	public static long parseDateAsMillis(JsonParser parser) throws ParseException, IOException {
		String format = null;
		Date date = null;
		while(parser.nextToken() != JsonToken.END_OBJECT) {
            String field = parser.getCurrentName();
            parser.nextToken();
            if ("format".equals(field)) {
            	format = parser.getText();
			} else if ("value".equals(field)) {
				if("datetime".equals(format)) 
					date = parseDate(parser.getText());
			} else {
				parser.skipChildren();
			}
        }
		
		return date == null ? -1 : date.getTime();
	}
	
	public static Date parseDate(JSONObject jsonObject) throws ParseException, JSONException {
		if(jsonObject == null)
			return null;
		
		String format = jsonObject.optString("format");
		String value = jsonObject.optString("value");
		Date date = null;
		if("datetime".equals(format) && !TmUtil.isEmpty(value)) {
			date = parseDate(value);
		}
		
		return date;
	}
	
	/**
	 * Parses a param that comes in one of three formats:
	 * 2014-11-12
	 * or
	 * 2014-11-12T00:00:00Z
	 * or
	 * 2014-11-12T00:00:00+03:00
	 * 
	 * @param value String to parse
	 * @param event
	 * @throws ParseException
	 */
	public static void parseEventDate(String value, Event event) throws ParseException{
		// Null only for an empty string, and then the event is left untouched.
		Date date = parseDate(value);
		if(date == null)
			return;
		// A value without 'T' is a plain day, such as "2014-11-12", so it is reset to 00:00 and
		// flagged all-day, while "2014-11-12T20:00:00Z" keeps its time.
		if(!hasTime(value)) {
			//change to midnight
			date = getCalendarTime(date).getTime();
			event.setAllDayEvent(true);
		}
		
		event.setStartDate(date);
		event.setEndDate(date);
	}
	
	/**
	 * Set values to midnight for all-day events
	 * @param date
	 * @return calendar at midnight of the given date
	 */
	private static Calendar getCalendarTime(Date date){
		// Uses the default time zone, so the result is local midnight rather than GMT midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	
	public static boolean hasTime(String value) {
		return value.indexOf("T") > -1;
	}
	
	/**
	 * Parses a param that comes in one of three formats:
	 * 2014-11-12
	 * or
	 * 2014-11-12T00:00:00Z
	 * or
	 * 2014-11-12T00:00:00+03:00
	 * 
	 * @param value String to parse
	 * @throws ParseException
	 */
	public static Date parseDate(String value) throws ParseException{
		if(TmUtil.isEmpty(value))
			return null;
		
		return parseGMTISO8601Date(value);
	}
	
	/**
	 * Parses directly against the values in the string, assuming they are in GMT.
	 * 
	 * @param value String to parse
	 * @throws ParseException
	 */
	public static Date parseGMTISO8601Date(String value) throws ParseException{
		if(TmUtil.isEmpty(value))
			return null;

		try {
			StringBuilder sb = new StringBuilder(value);
			// For "2014-11-12T00:00:00Z" the T at index 10 is removed, then the Z at index 18,
			// which leaves "2014-11-1200:00:00" for the GMT formatter, while an offset such as
			// "+03:00" stays in place. pos is -1 only when there is no T, which sends the value to
			// the day parser.
			int pos = deleteString("T", sb);
			deleteString("Z", sb);
			
			if(pos < 0)
				return parseyyyyMMddDate(sb.toString());
			else
				return Utils.getGMTISO8601DateFormatter().parse(sb.toString());
		} catch (java.text.ParseException e) {
			e.printStackTrace();
			String message = "Parsing error in DateParserHelper.parseISO8601Date(), problem parsing " + value;
			logger.debug(message);
			throw new ParseException(message, e);
		}
	}
	
	/**
	 * Parses an ISO 8601 date with the default ISO 8601 formatter.
	 * 
	 * @param value String to parse
	 * @throws ParseException
	 */
	public static Date parseISO8601Date(String value) throws ParseException{
		if(TmUtil.isEmpty(value))
			return null;

		try {
			StringBuilder sb = new StringBuilder(value);
			// Uses the same stripping as parseGMTISO8601Date, and only the final formatter
			// differs.
			int pos = deleteString("T", sb);
			deleteString("Z", sb);
			
			if(pos < 0)
				return parseyyyyMMddDate(sb.toString());
			else
				return Utils.getISO8601DateFormatter().parse(sb.toString());
		} catch (java.text.ParseException e) {
			e.printStackTrace();
			String message = "Parsing error in DateParserHelper.parseISO8601Date(), problem parsing " + value;
			logger.debug(message);
			throw new ParseException(message, e);
		}
	}

	public static Date parseyyyyMMddDate(String value) throws ParseException{
		if(TmUtil.isEmpty(value))
			return null;

		try {
			return Utils.getYearMonthDayDateFormatter().parse(value);
		} catch (java.text.ParseException e) {
			String message = "Parsing error in DateParserHelper.parseyyyyMMddDate(), problem parsing " + value;
			logger.debug(message);
			throw new ParseException(message, e);
		}
	}
	
	/**
	 * Parses a param that comes in this format:
	 * 2011-06-09/2011-06-12
	 * @param value
	 * @param event
	 * @throws ParseException
	 */
	public static void parseEventDateRange(String value, Event event) throws ParseException{
		if(TmUtil.isEmpty(value))
			return;
		
		try {
			// Without a slash nothing is set and no error is raised. "2011-06-09/2011-06-12"
			// splits into "2011-06-09" and "2011-06-12", and each half is parsed with the
			// year-month-day formatter.
			int indexSlash = value.indexOf("/");
			if(indexSlash != -1) {
				String startDateText = value.substring(0, indexSlash);
				String endDateText = value.substring(indexSlash + 1, value.length());
				
				Date startDate = Utils.getYearMonthDayDateFormatter().parse(startDateText);
				Date endDate = Utils.getYearMonthDayDateFormatter().parse(endDateText);
				// Each half without 'T' is moved to local midnight on its own, and the event
				// becomes all-day if either half lacks a time.
				if(!hasTime(startDateText)) {
					//change to midnight
					startDate = getCalendarTime(startDate).getTime();
					event.setAllDayEvent(true);
				}
				if(!hasTime(endDateText)) {
					//change to midnight
					endDate = getCalendarTime(endDate).getTime();
					event.setAllDayEvent(true);
				}
				
				event.setStartDate(startDate);
				event.setEndDate(endDate);
			}
		} catch (java.text.ParseException e) {
			String message = "Parsing error in DateParserHelper.parseEventDate(), problem parsing " + value;
			logger.debug(message);
			throw new ParseException(message, e);
		}
	}
	
	/**
	 * Unlike parseEventDateRange, each half goes through parseGMTISO8601Date and may carry a time.
	 * Null is returned unless there is a slash and both halves are non-empty, and a malformed half
	 * throws.
	 */
	public static DateRange parseDateRange(String value) throws ParseException {
		if(TmUtil.isEmpty(value))
			return null;
		
		int indexSlash = value.indexOf("/");
		if(indexSlash != -1) {
			String startDateText = value.substring(0, indexSlash);
			String endDateText = value.substring(indexSlash + 1, value.length());
			
			Date startDate = DateParserHelper.parseGMTISO8601Date(startDateText);
			Date endDate = DateParserHelper.parseGMTISO8601Date(endDateText);
			
			if(startDate != null && endDate != null) {
				return new DateRange(startDate, endDate);
			}
		}
		return null;
	}
	
	private static int deleteString(String str, StringBuilder sb) {
		int position = sb.indexOf(str);
		// Only a match after the first character is removed, but the index is returned either way,
		// -1 when the string is absent.
		if (position > 0 && position < sb.length()) {
			sb.deleteCharAt(position);
		}
		return position;
	}
	
}
