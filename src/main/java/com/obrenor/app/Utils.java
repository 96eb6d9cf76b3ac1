package com.obrenor.app;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TAPCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared helpers: encryption of stored credentials, date formats and date arithmetic, input
 * validation and small string helpers.
 */
public final class Utils {

    private static final Logger logger = LoggerFactory.getLogger(Utils.class);

    /**
     * Seed of the credential key: the app's own package name. The key and IV are SHA-256 digests
     * of it, so the same value always encrypts to the same text; stored ids (e.g. orders.USER_ID)
     * are matched in SQL by their encrypted form.
     */
    private static final String KEY_SEED = Utils.class.getPackage() != null ? Utils.class.getPackage().getName() : "com.obrenor.app";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+$");
    private static final Pattern DOMAIN = Pattern.compile("^([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("\\+?\\(?\\d[\\d\\s().-]{5,}\\d");
    private static final int MIN_IDENTITY_PASSWORD_LENGTH = 8;
    private static final int MAX_IDENTITY_PASSWORD_LENGTH = 256;
    /** S3's error code for a request whose time is too far from the server's clock. */
    private static final String TIME_SKEW_ERROR = "RequestTimeTooSkewed";

    private Utils() {
    }

    // ---------------------------------------------------------------- encryption

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] key = Arrays.copyOf(sha.digest(KEY_SEED.getBytes(StandardCharsets.UTF_8)), 16);
        byte[] iv = Arrays.copyOf(sha.digest(key), 16);
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** AES encryption of a value to hex text; null stays null and "" stays "". */
    public static String encrypt(String value) throws GeneralSecurityException, UnsupportedEncodingException {
        if (value == null || value.length() == 0) {
            return value;
        }
        return toHexString(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8")));
    }

    /** Reverses {@link #encrypt(String)}; text that is not an encrypted value throws. */
    public static String decrypt(String value) throws GeneralSecurityException, IOException {
        if (value == null || value.length() == 0) {
            return value;
        }
        if (value.length() % 2 != 0) {
            throw new GeneralSecurityException("not an encrypted value");
        }
        byte[] data = new byte[value.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(value.charAt(2 * i), 16);
            int lo = Character.digit(value.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new GeneralSecurityException("not an encrypted value");
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
    }

    /**
     * The card number encrypted with the public key of the TAP certificate (RSA, PKCS#1 padding),
     * Base64 encoded, as the payment API takes it. Null when there is no certificate or data.
     */
    public static String getEncryptedCreditCardData(TAPCertificate certificate, String cardData)
            throws CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        if (certificate == null || certificate.getValue() == null || cardData == null) {
            return null;
        }
        String pem = certificate.getValue()
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replaceAll("\\s", "");
        byte[] der;
        try {
            der = Base64.getDecoder().decode(pem);
        } catch (IllegalArgumentException e) {
            throw new CertificateException("certificate is not Base64", e);
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        PublicKey key = cert.getPublicKey();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(cardData.getBytes(StandardCharsets.UTF_8)));
    }

    /** The value of an HTTP Basic Authorization header for the credentials. */
    public static String createBASICAuthCredentials(String user, String password) {
        String pair = (user == null ? "" : user) + ":" + (password == null ? "" : password);
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    /** HMAC-SHA1 (RFC 2104) of the data with the key, as S3 request signing takes it. */
    public static byte[] calculateRFC2104HMAC(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SignatureException("Failed to generate HMAC: " + e.getMessage());
        }
    }

    public static String encodeB64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The Base64 text decoded, read as UTF-8 text. */
    public static String decodeB64(String data) {
        return new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- errors

    public static void logStackTrace(String tag, Throwable t) {
        logger.error("{}: {}", tag, t == null ? null : t.getMessage(), t);
    }

    /** True when the failure is the server refusing the request because the device clock is off. */
    public static boolean isDateTimeDiscrepancyError(Throwable t) {
        return t instanceof DataOperationException
                && TIME_SKEW_ERROR.equals(((DataOperationException) t).getErrorCode());
    }

    // ---------------------------------------------------------------- strings

    /** Null-safe equality: two nulls match. */
    public static boolean stringsMatch(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Null-safe equality of dates: two nulls match. */
    public static boolean datesMatch(Date a, Date b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String upperCaseFirstChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * The value's text for a JSON string literal: quotes and backslashes get a backslash, and
     * control characters become \\uXXXX. A null value becomes the text null.
     */
    public static String escapeJson(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** The text without a leading prefix word, e.g. ("The", "The Band") gives "Band". */
    public static String removePrefix(String prefix, String text) {
        if (text == null || prefix == null) {
            return text;
        }
        String withSpace = prefix + " ";
        return text.startsWith(withSpace) ? text.substring(withSpace.length()).trim() : text;
    }

    /** The items joined with the separator, e.g. ([A, B], "%") gives "A%B". */
    public static String convertToString(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    /** The first phone number in a free-text phone description; "" when there is none. */
    public static String extractPhoneNumber(String phoneInfo) {
        if (phoneInfo == null) {
            return "";
        }
        Matcher m = PHONE.matcher(phoneInfo);
        return m.find() ? m.group().trim() : "";
    }

    /** The posting ids of the tickets, in order, for posting requests. */
    public static List<String> getPostingIds(List<PurchasedTicket> tickets) {
        List<String> ids = new ArrayList<String>();
        if (tickets != null) {
            for (PurchasedTicket ticket : tickets) {
                ids.add(ticket.getPostingId());
            }
        }
        return ids;
    }

    /** An HTML page that shows the seating chart image fitted to the view's width. */
    public static StringBuilder setSeatingChartImageUrl(String imageUrl) {
        StringBuilder data = new StringBuilder();
        data.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>");
        data.append("<body style=\"margin:0;padding:0;\"><img style=\"width:100%;height:auto;\" src=\"");
        data.append(imageUrl == null ? "" : imageUrl.replace("\"", "%22"));
        data.append("\"/></body></html>");
        return data;
    }

    // ---------------------------------------------------------------- validation

    public static boolean isValidEmailAddress(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** True when the part after "@" is a host name with a top-level domain of letters. */
    public static boolean isValidDomain(String email) {
        if (email == null || email.indexOf('@') < 0) {
            return false;
        }
        return DOMAIN.matcher(email.substring(email.lastIndexOf('@') + 1).trim()).matches();
    }

    public static boolean isValidPasswordLengthWithIdentity(String password) {
        return password != null && password.length() >= MIN_IDENTITY_PASSWORD_LENGTH
                && password.length() <= MAX_IDENTITY_PASSWORD_LENGTH;
    }

    /** True when the password holds at least one letter and at least one digit. */
    public static boolean isAlphaNumericPassword(String password) {
        if (password == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        return letter && digit;
    }

    /** Latitude within [-90, 90] and longitude within [-180, 180], neither NaN. */
    public static boolean isValidLatLon(double lat, double lon) {
        return !Double.isNaN(lat) && !Double.isNaN(lon) && lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180;
    }

    /** True when a card expiring at the end of month/year (4 or 2 digit year) is still valid. */
    public static boolean isFutureDate(int month, int year) {
        if (month < 1 || month > 12) {
            return false;
        }
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }

    /**
     * The next quantity of an item stepping up (add) or down by its multiple, kept within min and
     * max. An item with an exact quantity toggles between 0 and that quantity.
     */
    public static int updateQuantity(boolean add, int min, int max, int multiple, int exact, int quantity) {
        if (exact > 0) {
            return add ? exact : 0;
        }
        int step = multiple > 0 ? multiple : 1;
        int next = add ? quantity + step : quantity - step;
        if (add && next < min) {
            next = min;
        }
        if (!add && next < min) {
            next = 0;
        }
        if (max > 0 && next > max) {
            next = quantity;
        }
        return Math.max(0, next);
    }

    // ---------------------------------------------------------------- dates

    public static Date getStartOfToday() {
        return getStartOfDay(new Date());
    }

    /** Midnight (local time) of the day of the date. */
    public static Date getStartOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /** Now with minutes, seconds and milliseconds cleared. */
    public static Date getDateForCurrentRoundedDownHour() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * True when the calendar's time of day lies in the window from start to end ("HH:mm" or
     * "HH:mm:ss"); a window past midnight (e.g. 23:00 to 01:00) is handled. Missing or
     * unreadable bounds give false.
     */
    public static boolean isTimeInRange(Calendar now, String start, String end) {
        int from = secondsOfDay(start);
        int to = secondsOfDay(end);
        if (now == null || from < 0 || to < 0) {
            return false;
        }
        int t = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        return from <= to ? (t >= from && t <= to) : (t >= from || t <= to);
    }

    private static int secondsOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int s = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            return (h < 0 || h > 23 || m < 0 || m > 59 || s < 0 || s > 59) ? -1 : h * 3600 + m * 60 + s;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The event's start as date and time, in the event's time zone when it has one. */
    public static String formatDate(Event event) {
        if (event == null || event.getStartDate() == null) {
            return "";
        }
        SimpleDateFormat format = getEventDateDisplayFormatter();
        if (event.getTimeZone() != null && event.getTimeZone().length() > 0) {
            format.setTimeZone(TimeZone.getTimeZone(event.getTimeZone()));
        }
        return format.format(event.getStartDate());
    }

    public static String formatToDisplayDate(long time, TimeZone timeZone) {
        SimpleDateFormat format = getEventDateDisplayFormatter();
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(time));
    }

    public static String formatToMonthDayYearDate(long time, TimeZone timeZone) {
        SimpleDateFormat format = getMonthDayYearDateFormatter();
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(time));
    }

    /** e.g. "5 Mar 2024". */
    public static SimpleDateFormat getDayMonthYearDateFormatter() {
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    }

    /** e.g. "2024-03-05", the form the APIs send dates in. */
    public static SimpleDateFormat getYearMonthDayDateFormatter() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** e.g. "March 2024". */
    public static SimpleDateFormat getMonthYearDateFormatter() {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    /** e.g. "Mar 5, 2024". */
    public static SimpleDateFormat getMonthDayYearDateFormatter() {
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
    }

    /** e.g. "March 5, 2024". */
    public static SimpleDateFormat getFullMonthDayYearDateFormatter() {
        return new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());
    }

    /** e.g. "03/05/2024". */
    public static SimpleDateFormat getMonthDayYearFormatter() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    }

    /** e.g. "Tue 5 Mar 2024". */
    public static SimpleDateFormat getEventDateOnlyDisplayFormatter() {
        return new SimpleDateFormat("EEE d MMM yyyy", Locale.getDefault());
    }

    /** e.g. "Tue 5 Mar 2024, 7:30 PM". */
    public static SimpleDateFormat getEventDateDisplayFormatter() {
        return new SimpleDateFormat("EEE d MMM yyyy, h:mm a", Locale.getDefault());
    }

    /** ISO 8601 UTC date and time as the discovery API sends it, e.g. "2024-03-05T07:30:00Z"; not lenient. */
    public static SimpleDateFormat getStrictISO8601DateFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** ISO 8601 date and time with its "T" and "Z" removed (e.g. "2024-03-0507:30:00"), read as GMT. */
    public static SimpleDateFormat getGMTISO8601DateFormatter() {
        SimpleDateFormat format = getISO8601DateFormatter();
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** ISO 8601 date and time with its "T" and "Z" removed (e.g. "2024-03-0507:30:00"), local time. */
    public static SimpleDateFormat getISO8601DateFormatter() {
        return new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.US);
    }

    /** HTTP date (RFC 1123, GMT) of Last-Modified and If-Modified-Since headers. */
    public static SimpleDateFormat getFileTimestampFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** Date and time in GMT without the zone name, e.g. "Tue, 05 Mar 2024 07:30:00". */
    public static SimpleDateFormat getGMTLongDateTimeFormatter() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    // ---------------------------------------------------------------- views

    /** Extra layout space for a RecyclerView to build ahead: one screen height. */
    public static int getHeightForCachingRecyclerView(Activity activity) {
        if (activity == null) {
            return 0;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
