/*
 * Turns event start and end instants into display text: a weekday and month day, an hour or
 * hour-and-minute time, a year when the date is outside the current year, and ranges joined by " -
 * " or " / ". Six SimpleDateFormat instances are built lazily with the device locale and kept in
 * static fields, so every format method shares them and a zone set on one stays there for later
 * calls that pass no zone. The entry points read an Event, ISO 8601 strings, discovery event data
 * or epoch milliseconds, pick a zone from the event or venue, test whether the start minute is
 * zero and whether its year is the current one, then call the matching format method.
 */
package com.dranotix.android.shared.util;

import androidx.annotation.NonNull;

import com.obrenor.app.ResourceFetcher;
import com.obrenor.app.model.Event;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/***
 *  Date helper class
 *
 */
public class DateFormatter {

    /**
     * Used only by getVerifiedFanDateFromString to normalise a parsed date in UTC; the quoted T
     * and Z are literal text, so the pattern carries whole seconds and no zone field.
     */
    private static final String VERIFIED_FAN_EVENT_DATE_STANDARD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String VERIFIED_FAN_EVENT_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_FORMATTER_SKELETON = "EEE \u2022 MMM d \u2022 ";
    private static final String DATE_FORMATTER_SKELETON_WITHOUT_HM = "EEE \u2022 MMM d";
    private static final String DATE_FORMATTER_SKELETON_WITH_YEAR_WITHOUT_HM = "EEE \u2022 MMM dd, yyyy";
    private static final String DATE_FORMATTER_SKELETON_WITH_YEAR = "EEE \u2022 MMM dd, yyyy \u2022 ";
    private static final String EVENT_TYPE_TIMED_ENTRY = "TIMED_ENTRY";
    private static final String EVENT_TYPE_TIMED_ENTRY_TYPO = "TIMEDENTRY";
    /**
     * Each cached formatter is built once by its getter with the locale current at that moment and
     * returned unchanged afterwards, so a later change of default locale is not picked up.
     */
    private static SimpleDateFormat dayMonthDateFormatter;
    private static SimpleDateFormat dayMonthYearDateFormatter;
    private static SimpleDateFormat dayMonthDateWithTimeExcludingMinutesFormatter;
    private static SimpleDateFormat dayMonthDateYearWithTimeExcludingMinutesFormatter;
    private static SimpleDateFormat dayMonthDateWithTimeIncludingMinutesFormatter;
    private static SimpleDateFormat dayMonthDateYearWithTimeIncludingMinutesFormatter;

    private DateFormatter() {
    }

    /**
     * A null or empty zone string falls back to the device default zone through getTimeZone.
     */
    public static String formatDateToDateMonthDay (Date date, String timeZone) {
        return formatDateToDateMonthDay(date, getTimeZone(timeZone));
    }

    /**
     * Shows weekday and day only, adding the year when the date's year differs from the current
     * one; a null zone leaves the cached formatter on whatever zone it already had.
     */
    public static String formatDateToDateMonthDay (Date date, TimeZone timeZone) {
        DateFormat formatter = getDayMonthDateFormatter(date);
        if(timeZone != null){
            formatter.setTimeZone(timeZone);
        }

        return formatter.format(date);
    }

    /**
     * A null start gives text beginning with " - ", and a null end gives the start alone. Both
     * formatters get the zone set here when one is given.
     */
    public static String formatDateToDayMonthDateRange (Date startDate, Date endDate, TimeZone timeZone){
        StringBuffer month = new StringBuffer();
        if(startDate != null){
            DateFormat formatter1 = getDayMonthDateFormatter();
            if(timeZone != null){
                formatter1.setTimeZone(timeZone);
            }
            month.append(formatter1.format(startDate));
        }

        if(endDate != null){
            DateFormat formatter2 =  getDayMonthDateFormatter(endDate);
            if(timeZone != null){
                formatter2.setTimeZone(timeZone);
            }
            month.append(" - ");
            month.append(formatter2.format(endDate));
        }

        return month.toString();
    }

    /**
     * The start always uses the current-year hour pattern, while the end switches to the
     * year-including hour pattern when it falls in another year.
     */
    public static String formatDateToMasterSeries(Date startDate, Date endDate, TimeZone timeZone){
        DateFormat formatter1 = getDayMonthDateWithTimeExcludingMinutesFormatter();
        DateFormat formatter2 = getDateFormatterExcludingMinutes(endDate);

        if(timeZone != null){
            formatter1.setTimeZone(timeZone);
            formatter2.setTimeZone(timeZone); }

        return formatter1.format(startDate) + " / " + formatter2.format(endDate);
    }


    /**
     * Returns the same cached year-less instance that getDayMonthDateFormatter(Date) gives for
     * current-year dates.
     */
    public static DateFormat getDayMonthDateFormatter() {
        if (dayMonthDateFormatter == null) {
            dayMonthDateFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON_WITHOUT_HM, Locale.getDefault());
        }
        return dayMonthDateFormatter;
    }

    /**
     * The year is compared in the device default zone; for example a date in the current year gets
     * the weekday, month and day pattern, and a date in any other year gets the pattern with the
     * year appended.
     */
    public static DateFormat getDayMonthDateFormatter(@NonNull Date date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar now = Calendar.getInstance();

        if(cal1.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
            if (dayMonthDateFormatter == null) {
                dayMonthDateFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON_WITHOUT_HM, Locale.getDefault());
            }
            return dayMonthDateFormatter;
        }else{
            if (dayMonthYearDateFormatter == null) {
                dayMonthYearDateFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON_WITH_YEAR_WITHOUT_HM, Locale.getDefault());
            }
            return dayMonthYearDateFormatter;
        }
    }

    /**
     * Appends the hour pattern from ResourceFetcher to the weekday and day text; that pattern is
     * read only when the formatter is first built.
     */
    public static DateFormat getDayMonthDateWithTimeExcludingMinutesFormatter() {
        if (dayMonthDateWithTimeExcludingMinutesFormatter == null) {
            dayMonthDateWithTimeExcludingMinutesFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON + ResourceFetcher.getAmPmHourFormat(), Locale.getDefault());
        }
        return dayMonthDateWithTimeExcludingMinutesFormatter;
    }
    /**
     * Same year test as getDayMonthDateFormatter(Date), choosing between the two hour-only
     * formatters.
     */
    public static DateFormat getDateFormatterExcludingMinutes(@NonNull Date date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar now = Calendar.getInstance();

        if(cal1.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
            return getDayMonthDateWithTimeExcludingMinutesFormatter();
        }else{
            return getDayMonthDateYearWithTimeExcludingMinutesFormatter();
        }
    }
    public static DateFormat getDayMonthDateYearWithTimeExcludingMinutesFormatter() {
        if (dayMonthDateYearWithTimeExcludingMinutesFormatter == null) {
            dayMonthDateYearWithTimeExcludingMinutesFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON_WITH_YEAR + ResourceFetcher.getAmPmHourFormat(), Locale.getDefault());
        }
        return dayMonthDateYearWithTimeExcludingMinutesFormatter;
    }

    /**
     * Picks the current-year or year-including formatter with minutes from the date's year, then
     * applies the zone if one is given.
     */
    public static String formatDateToDayMonthDateWithTimeIncludingMinutes(Date date, TimeZone timeZone) {
        DateFormat formatter = getDateFormatterIncludingMinutes(date);

        if(timeZone != null){
            formatter.setTimeZone(timeZone);
        }

        return formatter.format(date);
    }
    /**
     * Includes the year whether or not the date falls in the current year.
     */
    public static String formatDateToDayMonthDateYearWithTimeIncludingMinutes(Date date, TimeZone timeZone) {
        DateFormat formatter = getDayMonthDateYearWithTimeIncludingMinutesFormatter();

        if(timeZone != null){
            formatter.setTimeZone(timeZone);
        }

        return formatter.format(date);
    }
    /**
     * Same year test as the other selectors, choosing between the two formatters that include
     * minutes.
     */
    private static DateFormat getDateFormatterIncludingMinutes(@NonNull Date date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar now = Calendar.getInstance();

        if(cal1.get(Calendar.YEAR) == now.get(Calendar.YEAR)){
            return getDayMonthDateWithTimeIncludingMinutesFormatter();
        }else{
            return getDayMonthDateYearWithTimeIncludingMinutesFormatter();
        }
    }
    /**
     * Uses the time pattern from ResourceFetcher that carries minutes, unlike the hour pattern of
     * the minute-excluding formatters.
     */
    private static DateFormat getDayMonthDateWithTimeIncludingMinutesFormatter() {
        if (dayMonthDateWithTimeIncludingMinutesFormatter == null) {
            dayMonthDateWithTimeIncludingMinutesFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON + ResourceFetcher.getAmPmTimeFormat(), Locale.getDefault());
        }
        return dayMonthDateWithTimeIncludingMinutesFormatter;
    }
    private static DateFormat getDayMonthDateYearWithTimeIncludingMinutesFormatter() {
        if (dayMonthDateYearWithTimeIncludingMinutesFormatter == null) {
            dayMonthDateYearWithTimeIncludingMinutesFormatter = new SimpleDateFormat(DATE_FORMATTER_SKELETON_WITH_YEAR + ResourceFetcher.getAmPmTimeFormat(), Locale.getDefault());
        }
        return dayMonthDateYearWithTimeIncludingMinutesFormatter;
    }

    /**
     * This method ignores minutes, ex.7:30 pm => 7pm, 7:00 am => 7am
     */
    public static String formatDateToDayMonthDateWithTimeExcludingMinutes(Date date, TimeZone timeZone) {
        DateFormat formatter = getDateFormatterExcludingMinutes(date);

        if(timeZone != null){
            formatter.setTimeZone(timeZone);
        }
        return formatter.format(date);
    }
    /**
     * Picks its formatter through getDateFormatterExcludingMinutes, so the year appears only when
     * the date lies outside the current year.
     */
    private static String formatDateToDayMonthDateYearWithTimeExcludingMinutes(Date date, TimeZone timeZone) {
        DateFormat formatter = getDateFormatterExcludingMinutes(date);

        if(timeZone != null){
            formatter.setTimeZone(timeZone);
        }
        return formatter.format(date);
    }

    /**
     * Null or empty input gives the device default zone; any other string goes to
     * TimeZone.getTimeZone, which returns GMT for an ID it does not recognise.
     */
    private static TimeZone getTimeZone (String tzString) {
        if (TmUtil.isEmpty(tzString)) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(tzString);
    }

    /**
     * Builds the text in layers: a timed string chosen by the start minute, which the all-day and
     * master-series rules may then replace. Without a start date the event's own date text is
     * returned, and if that is empty too the result is null.
     */
    public static String getFormattedDate(Event event) {

        String formattedDate = null;
        TimeZone timeZone = null;

        Date start = event.getStartDate();

        if (start != null) {
            String tzString = event.getTimeZone();
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(start);

            // Zones are looked up only for timed events, preferring the event's zone and then the
            // venue's; all-day events pass a null zone to the formatters.
            if (!event.isAllDayEvent()) {
                if (!TmUtil.isEmpty(tzString)) {
                    timeZone = TimeZone.getTimeZone(tzString);
                } else if (event.getVenue() != null && !TmUtil.isEmpty(event.getVenue().getTimeZone())) {
                    timeZone = TimeZone.getTimeZone(event.getVenue().getTimeZone());
                }
            }


            // The minute is read in the event zone when one is known, else in the device's zone.
            if (timeZone != null) {
                startCal.setTimeZone(timeZone);
            }
            if (startCal.get(Calendar.MINUTE) == 0) {
                formattedDate = DateFormatter.formatDateToDayMonthDateWithTimeExcludingMinutes(start, timeZone);
            } else {
                formattedDate = DateFormatter.formatDateToDayMonthDateWithTimeIncludingMinutes(start, timeZone);
            }

            // An all-day event whose end differs from its start shows a date range, and a null end
            // counts as different, giving the start date alone; equal start and end collapse to
            // one date with no time.
            if (event.isAllDayEvent()) {
                if (!start.equals(event.getEndDate())) {
                    formattedDate = DateFormatter.formatDateToDayMonthDateRange(start, event.getEndDate(), timeZone);
                } else {
                    formattedDate = DateFormatter.formatDateToDateMonthDay(start, timeZone);
                }
            }
            // Checked last, so master-series text replaces both the timed and the all-day results.
            if (event.isMasterSeries()) {
                formattedDate = DateFormatter.formatDateToMasterSeries(start, event.getEndDate(), timeZone);
            }
        } else if (!TmUtil.isEmpty(event.getEventDateText())) {
            formattedDate = event.getEventDateText();
        }

        return formattedDate;
    }

    /**
     * Reformatted date string
     *
     * @param passedDate date string in ISO8601 format
     * @param timezone timezone name (i.e. "America/Chicago");
     * @return formatted date string
     */

    public static String getFormattedDate (String passedDate, String timezone) {
        // A null parse result gives null, while a string that cannot be parsed is returned
        // unchanged.
        try {
            Date date = DateParserHelper.parseGMTISO8601Date(passedDate);
            if(date == null) {
                return null;
            }
            else {
                return getFormattedDate(date, timezone);
            }
        } catch (ParseException e) {
            //return original string if we cannot parse it.
            return passedDate;
        }
    }

    public static String getFormattedDate (Date date, String timezone) {
        // Either argument null gives null rather than text.
        if(date == null || timezone == null) return null;

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date);
        // Midnight is tested in the device default zone before the given zone is applied; at
        // exactly 00:00:00 only the weekday and day are shown.
        if( startCal.get(Calendar.HOUR) == 0 && startCal.get(Calendar.HOUR_OF_DAY) == 0 && startCal.get(Calendar.MINUTE) == 0 && startCal.get(Calendar.SECOND) == 0 ) {
            //just need to display the date
            return DateFormatter.formatDateToDateMonthDay(date, timezone);
        }
        // From here the minute is read in the requested zone, so the hour-only choice agrees with
        // the time the formatter prints.
        startCal.setTimeZone(getTimeZone(timezone));
        if (startCal.get(Calendar.MINUTE) == 0) {
            return formatDateToDayMonthDateWithTimeExcludingMinutes(date, getTimeZone(timezone));
        } else {
            return formatDateToDayMonthDateWithTimeIncludingMinutes(date, getTimeZone(timezone));
        }
    }

    /**
     * Reformatted date string
     *
     * @param date parsed date
     * @param timezone timezone name (i.e. "America/Chicago");
     * @return formatted date string
     */
    public static String getFormattedDateForSaleTimeInEDP (Date date, String timezone) {
        // Unlike getFormattedDate(Date, String), null input gives an empty string and there is no
        // midnight shortcut, so a time is always shown.
        if(date == null || timezone == null) return "";

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date);
        startCal.setTimeZone(getTimeZone(timezone));
        if (startCal.get(Calendar.MINUTE) == 0) {
            return formatDateToDayMonthDateWithTimeExcludingMinutes(date, getTimeZone(timezone));
        } else {
            return formatDateToDayMonthDateWithTimeIncludingMinutes(date, getTimeZone(timezone));
        }
    }

    /**
     * Returns a formatted date when start and end date strings are passed
     *
     * @param startDate start date string in ISO8601 format
     * @param endDate end date string in ISO8601 format
     * @param timezone timezone name (i.e. "America/Chicago");
     * @return formatted date string
     */

    public static String getFormattedDate(String startDate, String endDate, String timezone, String displayType) {
        // A display type of "text" means the start value is already display text, so it is
        // returned as is without parsing.
        if (!TmUtil.isEmpty(displayType) && displayType.equals("text")){
            return startDate;
        }

        String date = "";


        TimeZone tz = null;

        Date sDate = null;
        Date eDate = null;

        // Both strings are parsed in one try block: if the start parses and the end then fails,
        // the start is kept and the end stays null.
        try {
            sDate = DateParserHelper.parseGMTISO8601Date(startDate);
            eDate = DateParserHelper.parseGMTISO8601Date(endDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A start that is null or fails to parse leaves the result as the empty string.
        if (sDate != null) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(sDate);

            if (!TmUtil.isEmpty(timezone)) {
                tz = TimeZone.getTimeZone(timezone);
                startCal.setTimeZone(tz);
            }
            // Four branches cross minute zero with current year; the start's year is read in the
            // given zone and compared with the current year in the device zone.
            if (startCal.get(Calendar.MINUTE) == 0) {
                // current year
                if (startCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    date = formatDateToDayMonthDateWithTimeExcludingMinutes(sDate, tz);
                } else {//next or prev year
                    date = formatDateToDayMonthDateYearWithTimeExcludingMinutes(sDate, tz);
                }

            } else {
                // current year
                if (startCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    date = formatDateToDayMonthDateWithTimeIncludingMinutes(sDate, tz);
                } else {//next or prev year
                    date = formatDateToDayMonthDateYearWithTimeIncludingMinutes(sDate, tz);
                }

            }

            // Any end that differs from the start, including a null end, replaces the timed text
            // with a date-only range, which for a null end is just the start date. Equal dates
            // keep the timed text unless the display type is "date".
            if (!sDate.equals(eDate)) {
                date = formatDateToDayMonthDateRange(sDate, eDate, tz);
            } else {
                if ("date".equals(displayType)) {
                    date = formatDateToDateMonthDay(sDate, tz);
                }
            }
        }

        return date;
    }

    /**
     * Parses with the caller's pattern in the device default zone, then formats and reparses
     * through the UTC standard pattern, which drops any milliseconds. A parse failure is logged
     * and gives null.
     */
    public static Date getVerifiedFanDateFromString(String dateString, String dateFormat){
        //Parses the date with the given format and normalises it through the standard UTC format
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date parsedDate = simpleDateFormat.parse(dateString);
            SimpleDateFormat originalEventFormat = new SimpleDateFormat(VERIFIED_FAN_EVENT_DATE_STANDARD_FORMAT, Locale.getDefault());
            originalEventFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = originalEventFormat.format(parsedDate);
            return originalEventFormat.parse(formattedDate);
        } catch (java.text.ParseException e) {
            Timber.e(""+e);
        }
        return null;
    }

    /**
     * Either a TBA or a TBD start flag counts as missing; the caller turns that into "TBA".
     */
    private static boolean isStartDateMissing(DiscoveryEventDetailsData eventDetailsData) {
        return eventDetailsData.dates().eventStartData().dateTBA() || eventDetailsData.dates().eventStartData().dateTBD();
    }

    /**
     * Three cases: a specific announced time with no end data, an end strictly after the start, or
     * anything else, which shows the date alone. The zone comes from the first venue in the list
     * only, and stays null when that venue has none.
     */
    private static String getFormattedDate(DiscoveryEventDetailsData eventDetailsData,
            Date startDate,
            Date endDate) {
        TimeZone timeZone = null;
        if(!TmUtil.isEmpty(eventDetailsData.venueDataList()) && !TmUtil.isEmpty(eventDetailsData.venueDataList().get(0).timezone())){
            timeZone = TimeZone.getTimeZone(eventDetailsData.venueDataList().get(0).timezone());
        }

        // Requires a specific, announced start time and no end data at all.
        if (!eventDetailsData.dates().eventStartData().noSpecificTime() && !eventDetailsData.dates().eventStartData().timeTBA()
                && eventDetailsData.dates().eventEndData() == null) {
            // A timed-entry event shows only its date even though a time is present.
            if (isTimedEntry(eventDetailsData)) {
                return formatDateToDateMonthDay(startDate, timeZone);
            } else {
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(startDate);
                if (timeZone != null) {
                    startCal.setTimeZone(timeZone);
                }
                if (startCal.get(Calendar.MINUTE) == 0) {
                    //Date text showing the current year format
                    if (startCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        return DateFormatter.formatDateToDayMonthDateWithTimeExcludingMinutes(
                                startDate, timeZone);
                    } else {
                        return DateFormatter.formatDateToDayMonthDateYearWithTimeExcludingMinutes(
                                startDate, timeZone);
                    }
                } else {
                    //Date text showing the current year format
                    if (startCal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                        return DateFormatter.formatDateToDayMonthDateWithTimeIncludingMinutes(
                                startDate, timeZone);
                    } else {
                        return DateFormatter.formatDateToDayMonthDateYearWithTimeIncludingMinutes(startDate, timeZone);
                    }
                }
            }
        } else if (endDate != null && endDate.after(startDate)) {
            // A multi-day event that is not a series master gets a plain date range; otherwise
            // start and end are shown with hours and joined by " / ".
            if (eventDetailsData.dates().spanMultipleDays() && eventDetailsData.hostSettings() != null && !eventDetailsData.hostSettings().seriesMaster()) {
                return formatDateToDayMonthDateRange(startDate, endDate, timeZone);
            } else {
                return formatDateToMasterSeries(startDate, endDate, timeZone);
            }
        } else {
            // Reached when there is no specific time, the time is TBA, or the end does not come
            // after the start.
            return formatDateToDateMonthDay(startDate, timeZone);
        }
    }

    /**
     * Null or empty event data, host settings or event type means it is not a timed entry.
     */
    private static boolean isTimedEntry(
            DiscoveryEventDetailsData eventDetailsData) {
        if(TmUtil.isEmpty(eventDetailsData) || TmUtil.isEmpty(eventDetailsData.hostSettings()) || TmUtil.isEmpty(eventDetailsData.hostSettings().eventType())){
            return false;
        }

        // Matches either spelling of the event type, ignoring case.
        return EVENT_TYPE_TIMED_ENTRY.equalsIgnoreCase(eventDetailsData.hostSettings().eventType()) || EVENT_TYPE_TIMED_ENTRY_TYPO.equalsIgnoreCase(eventDetailsData.hostSettings().eventType());
    }

    /**
     * Checks run in order: missing dates data gives null, a TBA or TBD start gives "TBA", and a
     * multi-day event that is not a series master gets the shared multiple-dates string resource,
     * all before any parsing is tried.
     */
    public static String getFormattedDateForDiscoveryEvent(DiscoveryEventDetailsData eventDetailsData) {
        if(eventDetailsData.dates() == null || eventDetailsData.dates().eventStartData() == null) {
            return null;
        }
        if(isStartDateMissing(eventDetailsData)) {
            return "TBA";
        }

        if(eventDetailsData.dates().spanMultipleDays() && eventDetailsData.hostSettings() != null && !eventDetailsData.hostSettings().seriesMaster()){
            return SharedToolkit.getApplicationContext()
                    .getString(R.string.tm_multiple_dates_times);
        }

        Date event = null;
        Date endDate = null;
        Date startDate = null;

        // A parse failure here is only logged; a null start then falls through to the local-date
        // path below.
        try{
            startDate = DateParserHelper.parseGMTISO8601Date(eventDetailsData.dates().eventStartData().dateTime());

            if(eventDetailsData.dates().eventEndData() != null){
                endDate = DateParserHelper.parseGMTISO8601Date(eventDetailsData.dates().eventEndData().dateTime());
            }
        } catch (ParseException e) {
            Timber.i("Error while parsing date");
        }

        // If the local date also fails or parses to null, the method returns null. In this path
        // the end is reparsed from its local date, replacing any value parsed above.
        if (startDate == null) {
            // Fall back to the local date when no date time could be parsed
            try {
                event = DateParserHelper.parseGMTISO8601Date(eventDetailsData.dates().eventStartData().localDate());
                if (event == null) {
                    return null;
                }

                if (eventDetailsData.dates().eventEndData() != null) {
                    endDate = DateParserHelper.parseGMTISO8601Date(eventDetailsData.dates().eventEndData().localDate());
                }
            } catch (ParseException e) {
                Timber.i("Error while parsing date");
                return null;
            }
        } else {
            event = startDate;
        }

        return getFormattedDate(eventDetailsData, event, endDate);
    }

    /**
     * The start is in epoch milliseconds, and its minute is read in the event zone so the
     * hour-only choice agrees with the printed time. The zone string goes straight to
     * TimeZone.getTimeZone, without the empty-string fallback of getTimeZone.
     */
    public static String getFormattedDateForRecommendations(long startTime, String eventTimezone) {
        Date start = new Date(startTime);
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        startCal.setTimeZone(TimeZone.getTimeZone(eventTimezone));

        if (startCal.get(Calendar.MINUTE) == 0) {
            return formatDateToDayMonthDateWithTimeExcludingMinutes(start, TimeZone.getTimeZone(eventTimezone));
        } else {
            return formatDateToDayMonthDateWithTimeIncludingMinutes(start, TimeZone.getTimeZone(eventTimezone));
        }

    }
}
