/*
 * Converts between Date values and the server's date text for the three format names: datetime,
 * date and daterange. The text format is only classified, not converted. Two shared GMT formatters
 * do all the parsing and formatting; because they are shared static state, every method that
 * touches them is synchronized on the class. Parse failures and unknown format names surface as
 * the unchecked DateFormatException.
 */
package com.dranotix.voltron.util;

import android.os.Parcelable;

import com.dranotix.voltron.internal.Stump;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import auto.parcel.AutoParcel;

public final class ServerDateUtil {
    public static final String DATE_FORMAT_TIME = "datetime";
    public static final String DATE_FORMAT_NAME = "date";
    public static final String DATE_FORMAT_TEXT = "text";
    public static final String DATE_FORMAT_RANGE = "daterange";
    /**
     * The Z is a literal, not a zone pattern; the GMT zone set below is what makes the text UTC.
     */
    private static final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    static {
        // Runs before any method can use the formatters, so both always read and write in GMT
        // rather than the device zone.
        DATE_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private ServerDateUtil() {

    }

    public static boolean isSingleDate(String dateFormat) {
        return DATE_FORMAT_NAME.equals(dateFormat) || DATE_FORMAT_TIME.equals(dateFormat);
    }

    public static boolean isValueText(String dateFormat) {
        return DATE_FORMAT_TEXT.equals(dateFormat);
    }

    public static boolean isDateARange(String dateFormat) {
        return DATE_FORMAT_RANGE.equals(dateFormat);
    }

    /**
     * "datetime" expects yyyy-MM-ddTHH:mm:ssZ and "date" expects yyyy-MM-dd; any other format
     * name, including null, throws DateFormatException with that name. A ParseException is logged
     * and rethrown wrapped as its cause.
     */
    public static synchronized Date convertStringToDate(String value, String inputFormat) throws DateFormatException {
        try {
            if (DATE_FORMAT_TIME.equals(inputFormat)) {
                return DATE_TIME_FORMATTER.parse(value);
            } else if (DATE_FORMAT_NAME.equals(inputFormat)) {
                return DATE_FORMATTER.parse(value);
            }
            throw new DateFormatException(inputFormat);
        } catch (ParseException e) {
            Stump.e("Error when trying to parse. value = " + value + " format = " + inputFormat);
            throw new DateFormatException(e);
        }
    }

    /**
     * Only "daterange" is accepted; the value must be two yyyy-MM-dd dates separated by a slash.
     */
    public static synchronized DateRange convertStringToDateRange(String value, String inputFormat) throws DateFormatException {
        if (!DATE_FORMAT_RANGE.equals(inputFormat)) {
            throw new DateFormatException(inputFormat);
        }

        try {
            // The first part is the start and the second is the end; both are parsed with the
            // date-only formatter, so times are midnight GMT.
            String[] splitValues = value.split("/");
            return DateRange.valueOf(DATE_FORMATTER.parse(splitValues[0]), DATE_FORMATTER.parse(splitValues[1]));
        } catch (ParseException e) {
            Stump.e("Error when trying to parse. value = " + value + " format = " + inputFormat);
            throw new DateFormatException(e);
        }
    }

    public static synchronized String convertDateToServerDateTime(Date date) {
        return DATE_TIME_FORMATTER.format(date);
    }

    public static synchronized String convertDateToServerDate(Date date) {
        return DATE_FORMATTER.format(date);
    }

    /**
     * Not synchronized itself; it delegates to the synchronized overload, which produces start/end
     * as yyyy-MM-dd/yyyy-MM-dd.
     */
    public static String convertDatesToServerDateRange(DateRange dateRange) {
        return convertDatesToServerDateRange(dateRange.startDate(), dateRange.endDate());
    }

    public static synchronized String convertDatesToServerDateRange(Date start, Date end) {
        return DATE_FORMATTER.format(start) + "/" + DATE_FORMATTER.format(end);
    }

    /**
     * Its implementation is the AutoParcel_ServerDateUtil_DateRange class, which valueOf
     * constructs and which rejects null dates.
     */
    @AutoParcel
    public abstract static class DateRange implements Parcelable {
        public abstract Date startDate();

        public abstract Date endDate();

        public static DateRange valueOf(Date start, Date end) {
            return new AutoParcel_ServerDateUtil_DateRange(start, end);
        }
    }

    /**
     * Unchecked, so callers are not forced to catch it; one constructor names the bad format, and
     * the other wraps a parse error as the cause.
     */
    public static class DateFormatException extends RuntimeException {
        public DateFormatException(String inputFormat) {
            super("Incorrect format type = " + inputFormat);
        }

        public DateFormatException(Exception e) {
            super(e);
        }
    }
}
