/*
 * Turns the date fields of an event into Date values, countdowns and display strings.
 * getEventDateTime picks the best available source for a start or end instant, and the formatting
 * method builds on it, while the countdown and game-day methods read the UTC string directly.
 * Parsing goes through parseToDateInSystemTimeZone, which sets the zone on the passed format and
 * returns null instead of throwing, so callers treat null as missing data. Times shown to the user
 * are formatted in the event's own time zone only when its ID is recognized.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Countdown result when the event has no parsable UTC time.
     */
    public static final int NOT_AVAILABLE = 0;
    public static final int MILLIS_ONE_SECOND = 1000;
    public static final int MILLIS_ONE_MINUTE = 60 * MILLIS_ONE_SECOND;
    public static final int MILLIS_ONE_HOUR = 60 * MILLIS_ONE_MINUTE;
    public static final int MILLIS_ONE_DAY = 24 * MILLIS_ONE_HOUR;

    private static final String TIMEZONE_UTC = "UTC";

    private static final String FORMAT_DATE = "EEE, MMM d";
    private static final String FORMAT_HOUR = "h a";
    private static final String FORMAT_HOUR_MINUTE = "h:mm a";

    private static final String SEPARATOR_START_END = " - ";
    private static final String SEPARATOR_DATE_TIME = ", ";

    public static long getMillisToEventStart(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getMillisToEvent(eventDate, true);
    }

    public static long getMillisToEventEnd(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        return getMillisToEvent(eventDate, false);
    }

    /**
     * Uses only the UTC field, parsed in UTC, so the result does not depend on the event or device
     * zone. The value is target minus now: positive before the time, negative after it, e.g. an
     * event starting in 90 minutes gives 5,400,000.
     */
    private static long getMillisToEvent(@Nullable TmxEventListResponseBody.EventDate eventDate, boolean isEventStart) {
        if (eventDate == null) {
            return NOT_AVAILABLE;
        }

        String dateTimeUTC = "";
        if (isEventStart) {
            dateTimeUTC = eventDate.mDateTimeUtc;
        } else {
            dateTimeUTC = eventDate.mEndDatetimeUtc;
        }

        if (TextUtils.isEmpty(dateTimeUTC)) {
            return NOT_AVAILABLE;
        }

        Date eventDateTime = parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, dateTimeUTC, TimeZone.getTimeZone(TIMEZONE_UTC));

        return  eventDateTime == null ? NOT_AVAILABLE :
                eventDateTime.getTime() - new Date().getTime();
    }

    /**
     * Builds a display string of the start date, the start time joined by a comma, and for
     * multi-day events the end after a dash. Override texts replace the computed parts; each is
     * reparsed and reformatted first, and shown verbatim if that yields nothing. Because
     * getDateString and getTimeString return empty text without a zone, an event whose zone ID is
     * unknown shows only override texts, and an empty result skips the end part entirely.
     */
    public static String getFormattedDate(@Nullable TmxEventListResponseBody.EventDate eventDate) {
        String formattedDate = "";
        if (eventDate != null) {
            TimeZone eventTimeZone = getTimeZoneIfAvailable(eventDate);
            Date eventStartDateTime = getEventStartDate(eventDate);

            String eventStartDate;
            if ((eventDate.mHasDateOverride) && (!TextUtils.isEmpty(eventDate.mDateOverrideText))) {
                Date date = DateUtil.parseToDateInSystemTimeZone(TmxConstants.DATE_FORMAT, eventDate.mDateOverrideText, eventTimeZone);
                eventStartDate = getDateString(date, eventTimeZone);
                if (TextUtils.isEmpty(eventStartDate)) {
                    eventStartDate = eventDate.mDateOverrideText;
                }
            } else {
                eventStartDate = getDateString(eventStartDateTime, eventTimeZone);
            }

            // The time part comes from the override when set; otherwise it appears only if some
            // start-time field exists, so a date-only event shows just the date.
            String eventStartTime = "";
            if (eventDate.mHasTimeOverride && !TextUtils.isEmpty(eventDate.mTimeOverrideText)) {
                Date date = DateUtil.parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT, eventDate.mTimeOverrideText, eventTimeZone);
                eventStartTime = getTimeString(date, eventTimeZone);
                if (TextUtils.isEmpty(eventStartTime)) {
                    eventStartTime = eventDate.mTimeOverrideText;
                }
            } else if (hasStartTime(eventDate)) {
                Date startTime = eventStartDateTime;
                // If the full start instant could not be built, the bare time string is parsed on
                // its own, which still gives an hour and minute to show.
                if (startTime == null && !TextUtils.isEmpty(eventDate.mTime)) {
                    startTime = DateUtil.parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT, eventDate.mTime, eventTimeZone);
                }

                eventStartTime = getTimeString(startTime, eventTimeZone);
            }

            formattedDate = eventStartDate;

            // The comma goes in only when both parts are present, so a lone date or lone time
            // carries no trailing separator.
            if ((!TextUtils.isEmpty(eventStartDate)) && (!TextUtils.isEmpty(eventStartTime))) {
                formattedDate += SEPARATOR_DATE_TIME;
            }
            formattedDate += eventStartTime;

            if (eventDate.mIsMultiDayEvent && !TextUtils.isEmpty(formattedDate)) {
                String eventEndDate = "";

                Date endEventDate = getEventEndDate(eventDate);
                if(endEventDate != null) {
                    TimeZone endTimeZone = eventTimeZone != null ? eventTimeZone : TimeZone.getDefault();
                    // The end includes a time only when some end-time field exists, and minutes
                    // only when they are non-zero in the chosen zone: in an English locale an end
                    // at 22:00 shows as 10 PM and one at 22:15 as 10:15 PM.
                    final String eventDateFormat = hasEndTime(eventDate) ?
                            FORMAT_DATE + SEPARATOR_DATE_TIME + (hasMinutes(endEventDate, endTimeZone) ? FORMAT_HOUR_MINUTE : FORMAT_HOUR) :
                            FORMAT_DATE;
                    // The end is formatted in the event zone when known, else in the device's
                    // default zone, using the device's default locale.
                    DateFormat endDateFormat = new SimpleDateFormat(eventDateFormat);
                    endDateFormat.setTimeZone(endTimeZone);
                    eventEndDate = endDateFormat.format(endEventDate);
                }
                if (!TextUtils.isEmpty(eventEndDate)) {
                    formattedDate += SEPARATOR_START_END + eventEndDate;
                }
            }
        }
        return formattedDate;
    }

    public static Date getEventStartDate(@Nullable TmxEventListResponseBody.EventDate eventDateObj) {
        return getEventDateTime(eventDateObj, true);
    }

    public static Date getEventEndDate(@Nullable TmxEventListResponseBody.EventDate eventDateObj) {
        return getEventDateTime(eventDateObj, false);
    }

    /**
     * Tries three sources in order and stops at the first that parses: the UTC date-time string in
     * UTC, then the plain date-time string, then the separate date and time strings. A later
     * source is consulted only when every earlier one is empty or unparsable, so a bad UTC value
     * falls back without error.
     */
    private static Date getEventDateTime(@Nullable TmxEventListResponseBody.EventDate eventDateObj, boolean isStartDate) {
        Date eventDate = null;
        if (eventDateObj == null) {
            return null;
        }

        TimeZone eventTimeZone = getTimeZoneIfAvailable(eventDateObj);

        String dateTimeString = isStartDate ? eventDateObj.mDateTime : eventDateObj.mEndDateTime;
        String dateTimeUtcString = isStartDate ? eventDateObj.mDateTimeUtc : eventDateObj.mEndDatetimeUtc;
        String dateString = isStartDate ? eventDateObj.mDate : eventDateObj.mEndDate;
        String timeString = isStartDate ? eventDateObj.mTime : eventDateObj.mEndTime;

        if (!TextUtils.isEmpty(dateTimeUtcString)) {
            eventDate = DateUtil.parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, dateTimeUtcString, TimeZone.getTimeZone(TIMEZONE_UTC));
        }

        if (eventDate == null && !TextUtils.isEmpty(dateTimeString)) {
            // A plain date-time ending in Z carries UTC, so it is parsed in UTC; otherwise it is
            // read as wall time in the event's zone.
            boolean dateTimeHasUtcZone = dateTimeString.endsWith("Z");
            eventDate = dateTimeHasUtcZone ?
                    DateUtil.parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, dateTimeString,  TimeZone.getTimeZone(TIMEZONE_UTC)) :
                    DateUtil.parseToDateInSystemTimeZone(TmxConstants.DATE_TIME_FORMAT, dateTimeString,  eventTimeZone);
        }

        if (eventDate == null && !TextUtils.isEmpty(dateString)) {
            eventDate = DateUtil.parseToDateInSystemTimeZone(TmxConstants.DATE_FORMAT, dateString, eventTimeZone);

            if (eventDate != null && !TextUtils.isEmpty(timeString)) {
                Date time = DateUtil.parseToDateInSystemTimeZone(TmxConstants.TIME_FORMAT, timeString, eventTimeZone);
                if (time != null) {
                    // The date supplies year, month and day and the time supplies hour and minute,
                    // both read in the event zone: a date string plus a time string of 19:30 gives
                    // that date at 19:30 local to the event. Seconds and milliseconds are kept
                    // from the parsed date.
                    Calendar c1 = Calendar.getInstance(eventTimeZone);
                    c1.setTime(eventDate);
                    Calendar c2 = Calendar.getInstance(eventTimeZone);
                    c2.setTime(time);
                    c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
                    c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
                    eventDate = c1.getTime();
                }
            }
        }

        return eventDate;
    }

    static boolean hasStartTime(TmxEventListResponseBody.EventDate eventDateObj) {
        if (eventDateObj == null) {
            return false;
        }
        // True if any of the three start-time sources is non-empty, even if it will not parse.
        return !TextUtils.isEmpty(eventDateObj.mDateTimeUtc) || !TextUtils.isEmpty(eventDateObj.mDateTime) || !TextUtils.isEmpty(eventDateObj.mTime);
    }

    static boolean hasEndTime(TmxEventListResponseBody.EventDate eventDateObj) {
        if (eventDateObj == null) {
            return false;
        }
        return !TextUtils.isEmpty(eventDateObj.mEndDatetimeUtc) || !TextUtils.isEmpty(eventDateObj.mEndDateTime) || !TextUtils.isEmpty(eventDateObj.mEndTime);
    }

    /**
     * The minute is read in the given zone.
     */
    static boolean hasMinutes(@Nullable Date eventDate, TimeZone timeZone) {
        if (eventDate != null) {
            Calendar calendar = Calendar.getInstance(timeZone);
            if (calendar != null) {
                calendar.setTime(eventDate);
                return calendar.get(Calendar.MINUTE) > 0;
            }
        }
        return false;
    }

    static String getDateString(@Nullable Date eventDate, @Nullable TimeZone timeZone) {
        String dateStr = "";

        // Returns empty text when either argument is null; getFormattedDate relies on that to fall
        // back to raw override text.
        if (eventDate != null && timeZone != null) {
            DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE);
            dateFormat.setTimeZone(timeZone);
            dateStr = dateFormat.format(eventDate);
        }

        return dateStr;
    }

    static String getTimeString(@Nullable Date eventDate, @Nullable TimeZone timeZone) {
        String timeStr = "";

        if (eventDate != null && timeZone != null) {
            // Drops the minutes on the hour: in an English locale 19:00 gives 7 PM and 19:05 gives
            // 7:05 PM.
            String formatStr = hasMinutes(eventDate, timeZone) ? FORMAT_HOUR_MINUTE : FORMAT_HOUR;
            DateFormat dateFormat = new SimpleDateFormat(formatStr);
            dateFormat.setTimeZone(timeZone);
            timeStr = dateFormat.format(eventDate);
        }

        return timeStr;
    }

    /**
     * Parse datetime string in the given time zone
     * @param format datetime format to pass to SimpleDateFormat
     * @param strDate datetime string got from the server
     * @param timeZone TimeZone object that will be used for the SimpleDateFormat parsing
     * @return parsed datetime Date object, or null if parsing failed
     */
    @Nullable
    static Date parseToDateInSystemTimeZone(DateFormat format, @Nullable String strDate, @Nullable TimeZone timeZone) {
        Date date = null;
        try {
            // The zone is set on the caller's format object itself, so it stays set after the
            // call. A NullPointerException raised while setting the zone or parsing is caught like
            // a parse error, so the method returns null rather than throwing.
            format.setTimeZone(timeZone);
            date = format.parse(strDate);
        } catch (ParseException | NullPointerException ex) {
            Log.e("parseToDateInSystemTimeZone", "Message: " + ex.getMessage());
        }
        return date;
    }

    /**
     * Picks the largest whole unit below each threshold and truncates: 150,000 ms is 2 minutes and
     * 12,600,000 ms is 3 hours. In each band below twice a unit, the quantity is fixed at 1 and no
     * count is passed for formatting, so 90 seconds reads as the singular minute form. Intervals
     * below one minute, including negative ones, are counted in seconds.
     */
    public static String makeIntervalTimeText(@Nullable Context context, long intervalMillis) {
        if (context == null) {
            return "";
        }

        Resources resources = context.getResources();

        if (intervalMillis < DateUtils.MINUTE_IN_MILLIS) {
            int amount = (int)(intervalMillis / DateUtils.SECOND_IN_MILLIS);
            return resources.getQuantityString(R.plurals.presence_sdk_seconds, amount, amount);
        } else if (intervalMillis < 2 * DateUtils.MINUTE_IN_MILLIS) {
            return resources.getQuantityString(R.plurals.presence_sdk_minutes, 1);
        } else if (intervalMillis < DateUtils.HOUR_IN_MILLIS) {
            int amount = (int)(intervalMillis / DateUtils.MINUTE_IN_MILLIS);
            return resources.getQuantityString(R.plurals.presence_sdk_minutes, amount, amount);
        } else if (intervalMillis < 2 * DateUtils.HOUR_IN_MILLIS) {
            return resources.getQuantityString(R.plurals.presence_sdk_hours, 1);
        } else if (intervalMillis < DateUtils.DAY_IN_MILLIS) {
            int amount = (int)(intervalMillis / DateUtils.HOUR_IN_MILLIS);
            return resources.getQuantityString(R.plurals.presence_sdk_hours, amount, amount);
        } else if (intervalMillis < 2 * DateUtils.DAY_IN_MILLIS) {
            return resources.getQuantityString(R.plurals.presence_sdk_days, 1);
        } else {
            int amount = (int)(intervalMillis / DateUtils.DAY_IN_MILLIS);
            return resources.getQuantityString(R.plurals.presence_sdk_days, amount, amount);
        }
    }

    /**
     * Returns state whether the event time is in +/- 12 hours time interval
     */
    public static boolean isGameDay(@Nullable TmxEventListResponseBody.EventDate eventDate, boolean defaultValue) {
        // A missing or unparsable UTC start returns the caller's default.
        long millisToEventStart = DateUtil.getMillisToEventStart(eventDate);
        if (eventDate == null || millisToEventStart == NOT_AVAILABLE) {
            return defaultValue;
        }

        final boolean TWELVE_HOURS = Math.abs(millisToEventStart) < (DateUtils.HOUR_IN_MILLIS * 12);

        // A multi-day event that has started counts as game day until its end passes, instead of
        // for 12 hours: one that began 30 hours ago with its end 2 hours away returns true. With
        // no end time the end countdown is 0 and the result is false.
        if (eventDate.mIsMultiDayEvent && millisToEventStart < 0) {
            long millisToEventEnd = DateUtil.getMillisToEventEnd(eventDate);
            return millisToEventEnd > 0;
        }

        return TWELVE_HOURS;
    }

    @Nullable
    static TimeZone getTimeZoneIfAvailable(@Nullable TmxEventListResponseBody.EventDate eventDate) {

        // The ID is checked against the known list because TimeZone.getTimeZone falls back to GMT
        // for unknown IDs; returning null instead makes the formatting helpers produce empty text.
        List<String> availableIDs = Arrays.asList(TimeZone.getAvailableIDs());

        return (eventDate != null) && availableIDs.contains(eventDate.mTimeZone) ?
               TimeZone.getTimeZone(eventDate.mTimeZone) :
               null;
    }
}
