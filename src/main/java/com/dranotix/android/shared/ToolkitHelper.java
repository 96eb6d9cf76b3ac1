/*
 * Static helpers for the app. They pick and format customer-service or venue phone numbers from
 * AppPreference settings, report app and device identity, read configuration from resources, patch
 * geocoder addresses, compute distances, and add, find or remove events in the device calendar
 * through the calendar content provider. They also launch dialer, store and map intents and filter
 * purchased tickets by request id. The class keeps no mutable state; its only fields are two
 * constant sentinels used for device ids. The three calendar methods share one matching rule: an
 * event is found by the title "eventTitle:venueName", its start time in milliseconds and, for
 * lookup and delete, the first calendar's id. addEventToCalendar and removeEventFromCalendar both
 * call eventExistsInCalendar first.
 */
package com.dranotix.android.shared;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.core.app.NotificationManagerCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.category.Category;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.presencesdk.PresenceSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public class ToolkitHelper {

    /**
     * Returns a number only when the event has a partner phone. In that case the single override
     * number from getSingleVenuePhoneNumber wins over the partner phone. A null event or an empty
     * partner phone gives null rather than an empty string.
     */
    public static String getEventClickToCallNumber(Context context, Event event) {
        String clickToCallNumber = null;
        if (event != null && !TmUtil.isEmpty(event.getPartnerPhone())) {
                String singleNumber = getSingleVenuePhoneNumber(context);
                if (!TmUtil.isEmpty(singleNumber)) {
                    clickToCallNumber = singleNumber;
                } else {
                    clickToCallNumber = event.getPartnerPhone();
                }
        }
        return clickToCallNumber;
    }

    // Number of the first customer service region when venue phone numbers are overridden.
    public static String getSingleVenuePhoneNumber(Context context) {
        // Starts as an empty string, so callers get "" when overriding is off or no regions are
        // configured. The map lookup below can still yield null if the first region has no number
        // entry.
        String singleNumber = "";
        // Only the first region's number is used, even when several regions are configured.
        if (AppPreference.overrideVenuePhoneNumbers(context) && !TmUtil.isEmpty(AppPreference.getCustomerServiceRegions(context))) {
            List<String> regionList = AppPreference.getCustomerServiceRegions(context);
            singleNumber = AppPreference.getCustomerServiceNumberRegions(context).get(regionList.get(0));
        }
        return singleNumber;
    }

    /**
     * @return phone number and region in a user readable string format
     */
    public static String getVenuePhoneNumberAndRegion(Context context) {
        Map<String, String> regionNumberMap = AppPreference.getCustomerServiceNumberRegions(context);
        List<String> regions = AppPreference.getCustomerServiceRegions(context);
        // Joins every region as "number (region)", with ", " between entries and " or " before the
        // last one. With regions A, B and C: at count 1, 1+1≠3 and 1≠3, so ", " is added; at count
        // 2, 2+1==3, so " or " is added; at count 3 nothing is added. The result is "nA (A), nB
        // (B) or nC (C)". With one region the first test fails and count equals the size, so no
        // separator is added. The region list must be non-null because size() is called directly.
        int numberOfRegions = regions.size();
        StringBuilder number = new StringBuilder();
        int count=0;
        for (String region : regions) {
            count = count+1;
            // formatPhoneNumber returns "" for a region with no map entry, so that region still
            // appears as " (region)".
            number.append(formatPhoneNumber(regionNumberMap.get(region))).append(" (").append(region).append(')');
            if (count+1 == numberOfRegions) {
              number.append(" or ");
            } else if (count != numberOfRegions) {
                number.append(", ");
            }
        }
        return number.toString();
    }
    
    /**
     * True only when two or more regions are configured. The emptiness check runs before size() is
     * read.
     */
    public static boolean hasMultipleCustomerServiceNumbers(Context context) {
    	return !TmUtil.isEmpty(AppPreference.getCustomerServiceRegions(context)) && AppPreference.getCustomerServiceRegions(context).size() > 1;
    }

    /**
     * With overriding on, the venue's own number is only logged and never shown. One region gives
     * that number in national format. Several regions give each number through formatPhoneNumber,
     * each followed by "\n", including the last. With overriding off, the venue number is
     * formatted for the app's region. The venue must be non-null on both paths, because getPhone()
     * is called in each.
     */
    public static String getFormattedVenuePhoneToDisplay(Context context, Venue venue) {
        String phoneNumber = "";
        if (AppPreference.overrideVenuePhoneNumbers(context)) {
            List<String> customerRegionList = AppPreference.getCustomerServiceRegions(context);
            Map<String, String> customerServicePhoneList = AppPreference.getCustomerServiceNumberRegions(context);
            Timber.d("overridePhoneNumber entailed, venue ph ignored:" + venue.getPhone());
            if (!TmUtil.isEmpty(customerRegionList) && !TmUtil.isEmpty(customerServicePhoneList)) {
                 if (customerRegionList.size() == 1) {
                     String overrideNumber = customerServicePhoneList.get(customerRegionList.get(0));
                     if (overrideNumber != null) {
                         phoneNumber = getPhoneNumberRegionFormatted(context, overrideNumber);
                     }
                 } else {
                     StringBuilder serviceNumbers = new StringBuilder();
                     for (String regionName : customerRegionList) {
                         String number = customerServicePhoneList.get(regionName);
                         serviceNumbers.append(formatPhoneNumber(number)).append("\n");
                     }
                     phoneNumber = serviceNumbers.toString();
                 }
            }
        } else {
            String venueNumber = venue.getPhone();
            if (!TmUtil.isEmpty(venueNumber)) {
                phoneNumber = getPhoneNumberRegionFormatted(context, venueNumber);
            }
        }
        return phoneNumber;
    }


    /**
     * Parses the number against the region code string resource and returns its NATIONAL format
     * even when isValidNumber is false; validity only decides whether a log line is written. On a
     * parse failure or any other exception, the input is returned unchanged.
     */
    private static String getPhoneNumberRegionFormatted(Context context, String phoneNumber) {
        String phoneToShow = phoneNumber;
        try {
            String region_code = context.getString(R.string.tm_region_code);
            Phonenumber.PhoneNumber phoneNumberObj = PhoneNumberUtil.getInstance().parse(phoneToShow, region_code);
            if (PhoneNumberUtil.getInstance().isValidNumber(phoneNumberObj)) {
                Timber.d("fromatted VenuePhonetoDisplay: " + PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
            } 
            return PhoneNumberUtil.getInstance().format(phoneNumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException e) {
            Timber.d("Invalid number, unable to format: " + phoneNumber);
        } catch (Exception e) {
            Timber.d("Unknown exception: " + e);
        }
        return phoneNumber;
    }

    /**
     * Formats by length alone, without checking that the characters are digits. "5551234567" (10)
     * becomes "(555) 123-4567". "15551234567" (11, leading 1) drops the 1 and gives the same
     * result. "123456789012" (12) becomes "+123 456 789012". A 12 or 13 character value that
     * starts with "0" uses only characters 1–2 as the prefix. Any other length is returned as
     * given, and null or empty input gives "".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (TmUtil.isEmpty(phoneNumber)) {
            return "";
        }
        try {
            String formattedPhoneNumber = phoneNumber;
            StringBuilder phoneNumberSb = new StringBuilder();
            int length = phoneNumber.length();
            if (length == 10) {
                phoneNumberSb.append("(").append(phoneNumber.substring(0, 3)).append(") ").append(phoneNumber.substring(3, 6)).append("-").append(phoneNumber.substring(6));

                formattedPhoneNumber = phoneNumberSb.toString();
            } else if (length == 11 && phoneNumber.charAt(0) == '1') {
                phoneNumberSb.append("(").append(phoneNumber.substring(1, 4)).append(") ").append(phoneNumber.substring(4, 7)).append("-").append(phoneNumber.substring(7));

                formattedPhoneNumber = phoneNumberSb.toString();
            } else if (length == 12 || length == 13) {
                phoneNumberSb.append("+");
                if (phoneNumber.startsWith("0")) {
                    phoneNumberSb.append(phoneNumber.substring(1, 3));
                } else {
                    phoneNumberSb.append(phoneNumber.substring(0, 3));
                }
                phoneNumberSb.append(' ').append(phoneNumber.substring(3, 6)).append(' ').append(phoneNumber.substring(6));
                formattedPhoneNumber = phoneNumberSb.toString();
            }
            return formattedPhoneNumber;
        } catch (Exception e) {
            Timber.d("formatPhoneNumber encountered exception:" + e.getMessage());
        }
        return phoneNumber;
    }

    /**
     * Returns -1 when the package info cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d("getAppVersionCode() exception:" + e);
        }

        return versionCode;
    }

    /**
     * Falls back to the fixed "Unknown version name" text when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "Unknown version name";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d("getAppVersionName() exception:" + e);
        }
        return versionName;
    }

    /**
     * Uses the SDK instance's own version number. When no instance is available, it returns a
     * fixed placeholder string instead.
     */
    public static String getPsdkVersion(Context context){
        PresenceSDK sdk =PresenceSDK.getPresenceSDK(context);
        if (sdk  != null) {
            return sdk.getVersionNumber();
        } else {
            return " Presence SDK vversion : N/A";
        }
    }

    public static String getAppMajorVersionOnlyName(Context context) {
        // Returns the full version name; minor version numbers are not truncated.
        String versionName = "Unknown version name";
        try {
            // Uses the same lookup, fallback text and log message as getAppVersionName, so the two
            // return the same value.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d("getAppVersionName() exception:" + e);
        }
        return versionName;
    }

    /**
     * Sentinel values that isDeviceIdValid rejects, compared ignoring case, next to empty ids.
     */
    public static final String UNKNOWN_ANDROID_ID = "unknown";
    public static final String MAGIC_ANDROID_ID = "9774d56d682e549c";

    /**
     * Tries three sources in order and returns the first one that passes isDeviceIdValid. These
     * are ANDROID_ID, then Build.SERIAL on versions before Oreo, then Build.getSerial() on Oreo
     * and later when PermissionUtil reports the phone state permission. The lint suppression
     * covers getSerial(); the runtime guard is the PermissionUtil check. If every source fails, it
     * returns null.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Try to use the Settings.Secure#ANDROID_ID to construct the device ID
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (isDeviceIdValid(deviceId)) {
            Timber.d("DeviceID - Settings.Secure.ANDROID_ID: " + deviceId);
            return deviceId;
        }

        // Before Oreo, fall back to the Build.SERIAL string
        if (isEarlierThanOreo()) {
            deviceId = Build.SERIAL;
        }

        // On Oreo and later, deviceId still holds the rejected ANDROID_ID here, so this check
        // fails again and control moves on to getSerial().
        if (isDeviceIdValid(deviceId)) {
            Timber.d("DeviceID - Build.SERIAL: " + deviceId);
            return deviceId;
        }

        // On Oreo and later, try Build.getSerial() if the phone state permission is granted
        if (isOreoOrLater() && PermissionUtil.hasReadPhoneStatePermission()) {
            deviceId = Build.getSerial();
        }

        if (isDeviceIdValid(deviceId)) {
            Timber.d("DeviceID - Build.getSerial(): " + deviceId);
            return deviceId;
        }

        Timber.w("DeviceID - No device identifier found");
        return null;
    }

    /**
     * A valid id is non-empty and matches neither sentinel.
     */
    private static final boolean isDeviceIdValid(String deviceId) {
        return (!TextUtils.isEmpty(deviceId) && !MAGIC_ANDROID_ID.equalsIgnoreCase(deviceId) && !UNKNOWN_ANDROID_ID.equalsIgnoreCase(deviceId));
    }

    private static final boolean isEarlierThanOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private static final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Obtain an ID for this device installation; currently the device ID.
     */
    public static String getInstallationId(Context context) {
        // Passes through getDeviceId's result, including null when no identifier was found.
        return getDeviceId(context);
    }

    /**
     * Returns the given android system service, or null if the context is null.
     */
    public static Object getSystemService(String serviceType, Context context) {
        if (context != null) {
            return context.getSystemService(serviceType);
        }
        return null;
    }

    public static int[] getAvailableCountry(Context context) {
        // Reads the country list from an integer array resource. The context must be non-null.
        return context.getResources().getIntArray(R.array.tm_country_list);
    }

    public static S3ConfigParams getS3ConfigParams(Context context) {
        // Builds the storage configuration from string resources: the host first, then six bucket
        // names. The order of these arguments must match the S3ConfigParams constructor.
        S3ConfigParams cp = new S3ConfigParams(context.getString(R.string.tm_s3_host_name),
                context.getString(R.string.tm_artist_bucket), context.getString(R.string.tm_event_bucket), context.getString(R.string.tm_message_bucket),
                context.getString(R.string.tm_pref_bucket), context.getString(R.string.tm_setlist_bucket), context.getString(R.string.tm_user_bucket));
        cp.setUserAgent(getUserAgent(context));

        cp.setTmolSearchSuggestPath(context.getString(R.string.tm_search_suggest_home));
        return cp;
    }

    public static String getUserAgent(Context context) {
        // Produces "<app name>/<version name> Android/<SDK level> <brand>/<model>", for example
        // "App/1.2 Android/30 Brand/Model". The version part uses getAppVersionName's fallback
        // text when the lookup fails.
        return context.getString(R.string.tm_app_name) + "/" + getAppVersionName(context) + " Android/" + android.os.Build.VERSION.SDK_INT + " "
                + android.os.Build.BRAND + "/" + android.os.Build.MODEL;
    }

    public static String getAppDomain(Context context) {
        // A null context or null resources gives "" instead of throwing.
        if (context != null && context.getResources() != null) {
            return context.getResources().getString(R.string.tm_app_domain);
        }
        return "";
    }

    public static boolean isFailHardExceptionEnabled(Context context) {
        // Unlike getAppDomain, this has no null guard, so the context must be non-null.
        return context.getResources().getBoolean(R.bool.tm_fail_hard_on_exceptions);
    }

    public static String getLanguageCode(Context context) {
        return context.getResources().getString(R.string.tm_language_code);
    }

    /**
     * Patches some missing field values in the Address object returned by the
     * Google geocoder service
     */
    public static Address updateGeoCoderAddress(Address add) {
        String cityName = add.getLocality();

        if (TmUtil.isEmpty(cityName)) {
            cityName = add.getSubLocality();
        }

        // update city name if empty
        if (!TmUtil.isEmpty(add.getCountryCode())) {
            // For Canadian zip, strip out zip and province code from address line
            if (TmUtil.isEmpty(cityName)) {
                if (add.getCountryCode().equals(Locale.CANADA.getCountry())) {
                    if (!TmUtil.isEmpty(add.getAddressLine(0)) && !TmUtil.isEmpty(add.getAddressLine(1))) {
                        if (add.getAddressLine(0).indexOf(",") > -1) {
                            String[] cityAndProv = add.getAddressLine(0).split(",");
                            StringBuilder buffer2 = new StringBuilder();

                            int nCnt = 0;
                            for (String splitStr : cityAndProv) {
                                if (nCnt == 0) {
                                    buffer2.append(splitStr);
                                }
                                if (nCnt == 2) {
                                    buffer2.append(splitStr);
                                    buffer2.append(",");
                                }
                                nCnt++;
                            }

                            cityName = buffer2.toString();
                        } else {
                            // The locality is already empty on this path, so the sub-admin area
                            // fallback below decides the city.
                            cityName = add.getLocality();
                        }
                    } else {
                        cityName = add.getLocality();
                    }
                } else if (add.getCountryCode().equals("AU")) {
                    // For Australian zip, strip out zip and province code from
                    // address line
                    if (!TmUtil.isEmpty(add.getAddressLine(0)) && !TmUtil.isEmpty(add.getAddressLine(1))) {
                        // The Australian and UK branches split without checking for a comma. A
                        // line without commas yields one field, and the whole line becomes the
                        // city.
                        String[] cityAndProv = add.getAddressLine(0).split(",");
                        StringBuilder buffer2 = new StringBuilder();

                        int nCnt = 0;
                        for (String splitStr : cityAndProv) {
                            if (nCnt == 0) {
                                buffer2.append(splitStr);
                            }
                            if (nCnt == 2) {
                                buffer2.append(splitStr);
                                buffer2.append(",");
                            }
                            nCnt++;
                        }

                        cityName = buffer2.toString();
                    } else {
                        cityName = add.getLocality();
                    }
                } else if (add.getCountryCode().equals(Locale.US.getCountry())) {
                    // This branch fills the country name but leaves the city empty, so a US
                    // address still falls through to the sub-admin area.
                    add.setCountryName(Locale.US.getDisplayCountry());
                } else if (add.getCountryCode().equals(Locale.UK.getCountry())) {
                    if (!TmUtil.isEmpty(add.getAddressLine(0)) && !TmUtil.isEmpty(add.getAddressLine(1))) {
                        String[] cityAndProv = add.getAddressLine(0).split(",");
                        StringBuilder buffer2 = new StringBuilder();

                        int nCnt = 0;
                        for (String splitStr : cityAndProv) {
                            if (nCnt == 0) {
                                buffer2.append(splitStr);
                            }
                            if (nCnt == 2) {
                                buffer2.append(splitStr);
                                buffer2.append(",");
                            }
                            nCnt++;
                        }

                        cityName = buffer2.toString();
                    } else {
                        cityName = add.getLocality();
                    }
                } else if (add.getCountryCode().equals("IE")) {
                    // For Irish zip, strip out zip and province code from
                    // address line
                    if (!TmUtil.isEmpty(add.getAddressLine(0)) && !TmUtil.isEmpty(add.getAddressLine(1))) {
                        if (add.getAddressLine(0).indexOf(",") > -1) {

                            String[] cityAndProv = add.getAddressLine(0).split(",");
                            StringBuilder buffer2 = new StringBuilder();

                            int nCnt = 0;
                            for (String splitStr : cityAndProv) {
                                if (nCnt == 0) {
                                    buffer2.append(splitStr);
                                }
                                if (nCnt == 2) {
                                    buffer2.append(splitStr);
                                    buffer2.append(",");
                                }
                                nCnt++;
                            }

                            cityName = buffer2.toString();
                        } else {
                            cityName = add.getLocality();
                        }
                    } else {
                        cityName = add.getLocality();
                    }
                }
            }
        }

        // Last fallback, used when every branch above left the city empty.
        if (TmUtil.isEmpty(cityName)) {
            cityName = add.getSubAdminArea();
        }

        add.setLocality(cityName);

        // The country name is filled only when it is missing. US and UK use display names in the
        // device's default locale, while IE uses fixed English text.
        if (TmUtil.isEmpty(add.getCountryName()) && !TmUtil.isEmpty(add.getCountryCode()) && add.getCountryCode().equals(Locale.US.getCountry())) {
            add.setCountryName(Locale.US.getDisplayCountry());
        } else if (TmUtil.isEmpty(add.getCountryName()) && !TmUtil.isEmpty(add.getCountryCode()) && add.getCountryCode().equals(Locale.UK.getCountry())) {
            add.setCountryName(Locale.UK.getDisplayCountry());
        } else if (TmUtil.isEmpty(add.getCountryName()) && !TmUtil.isEmpty(add.getCountryCode()) && add.getCountryCode().equals("IE")) {
            add.setCountryName("Ireland");
        }

        return add;
    }

    /**
     * Check if external storage is mounted.
     *
     * @return boolean true if external storage is mounted; false otherwise
     */
    public static boolean isExternalStorageMounted() {
        // getExternalStorageState substitutes "ERROR" for an empty state, so equals() runs on a
        // non-empty string. Any state other than MEDIA_MOUNTED, including a read-only mount,
        // returns false.
        String state = getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return the external storage state, or "ERROR" if it is empty
     */
    public static String getExternalStorageState() {
        // Empty states are replaced so callers always get a non-empty value to compare or log.
        String state = Environment.getExternalStorageState();

        if (TmUtil.isEmpty(state)) {
            state = "ERROR";
        }

        return state;
    }

    public static void sendNotification(String tag, int id, Notification notification, Context ctx) {
        Timber.d("notification: sending...");
        NotificationManagerCompat mNotificationManager =
                NotificationManagerCompat.from(ctx);
        // A tagged and an untagged notification with the same id are separate entries, so a later
        // update or cancel must use the same tag.
        if (tag == null) {
            mNotificationManager.notify(id, notification);
        } else {
            mNotificationManager.notify(tag, id, notification);
        }
        Timber.d("notification: sent.");
    }

    public static String getDayOfTheWeek(Time myTime) {
        // Maps Time.weekDay values 0–6 to fixed English abbreviations. Any value outside that
        // range returns "Mon".
        int dayOfTheWeek = myTime.weekDay;
        String strVal = "";
        // Sunday is day 0 - Saturday is day 6
        switch (dayOfTheWeek) {

            case 0:
                strVal = "Sun";
                break;
            case 1:
                strVal = "Mon";
                break;
            case 2:
                strVal = "Tue";
                break;
            case 3:
                strVal = "Wed";
                break;
            case 4:
                strVal = "Thu";
                break;
            case 5:
                strVal = "Fri";
                break;
            case 6:
                strVal = "Sat";
                break;
            default:
                strVal = "Mon";
                break;
        }

        return strVal;
    }

    /**
     * Check for debug enabled application.
     *
     * @param context activity context
     * @return true means application in debug mode
     */
    public static boolean isDebugEnabled(Context context) {
        // A null context or null resources gives false.
        if (context != null && context.getResources() != null) {
            return context.getResources().getBoolean(R.bool.tm_debug_mode);
        }
        return false;
    }

    public static boolean isMarketLocationFound(Context context) {
    	
    	if (context == null) {
    		return false;
    	}
    	// A market counts as found only when the stored id is greater than zero; zero or a
    	// negative id means not found.
    	long marketId = UserPreference.getCurrentMarketId(context);
    	if (marketId > 0) {
       		return true;
    	} else {
    		return false;
    	}
    }

    public static void dial(Activity activity, String phoneNumber) {
        Timber.d("about to dial " + phoneNumber);
        // ACTION_VIEW with a tel: URI opens the dialer pre-filled without placing the call, unlike
        // call(), which uses ACTION_CALL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber)));
    }

    public static boolean isLaunchedFromRecentHistory(Intent intent) {
        boolean rc = false;
        if (intent != null) {
            int flags = intent.getFlags();
            // Tests the flag bit the system sets when an activity is relaunched from the recent
            // apps list. A null intent gives false.
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * @param lat1 starting latitude in degrees
     * @param lng1 starting longitude in degrees
     * @param lat2 ending latitude in degrees
     * @param lng2 ending longitude in degrees
     * @return the distance in miles
     */
    public static double getDistanceFromInMiles(double lat1, double lng1, double lat2, double lng2) {    
        // return value in miles
        double earthRadius = 3958.75;
        Timber.d("=================== getDistanceFromInMiles: lat1=,lng1=,lat2=,lng2=" + new Object[] {lat1, lng1, lat2, lng2});
        // Applies the haversine formula with a radius of 3958.75 miles. For one degree of latitude
        // at the same longitude, dLat = 0.0174533, a ≈ 7.615e-5 and c ≈ 0.0174533, so the distance
        // is about 69.09 miles.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2)
                * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        return distance;
    }

    /**
     * @param lat1 starting latitude in degrees
     * @param lng1 starting longitude in degrees
     * @param lat2 ending latitude in degrees
     * @param lng2 ending longitude in degrees
     * @return the distance in meters
     */
    public static double getDistanceFromInMeters(double lat1, double lng1, double lat2, double lng2) {
        // return value in meters
        double earthRadius = 6371009;
        // Uses the same haversine steps as getDistanceFromInMiles with a radius of 6371009 m. One
        // degree of latitude comes to about 111,195 m.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2)
                * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        return distance;
    }

    /**
     * Calculates the slider distance by interpolating between neighbouring
     * entries of the distance array.
     *
     * @param progress    current slider value
     * @param distArray   integer array of distances
     * @param arrayOffset position offset in distArray
     * @return the corresponding distance value from the specified slider position.
     * @deprecated
     */
    @Deprecated
    public static int getSliderDistance(int progress, int[] distArray, int arrayOffset) {
        // Splits progress into segments of arrayOffset units and interpolates linearly inside a
        // segment. With distArray {0, 10, 50}, an offset of 10 and a progress of 15: pos = 1 and
        // the span is (50−10)/10 = 4.0, giving 10 + 5×4 = 30. Any progress of 20 or more gives pos
        // = 2, which returns the last entry, 50. An arrayOffset of zero throws
        // ArithmeticException.
        int pos = (progress / arrayOffset);

        if (pos < (distArray.length - 1)) {
            double distSpan = (double) (distArray[pos + 1] - distArray[pos]) / arrayOffset;
            return distArray[pos] + (int) ((progress - (pos * arrayOffset)) * distSpan);
        } else {
            return distArray[distArray.length - 1];
        }
    }

    public static boolean addEventToCalendar(Context cxt, Event event, String locationDisplay, boolean skipIfExists) {
        // When skipIfExists is set and a match already exists, it returns true without inserting.
        if (skipIfExists && eventExistsInCalendar(cxt, event)) {
            return true;
        }

        // if has read and write permission, then do the insertion
        if (PermissionUtil.hasCalenderWritePermission() && PermissionUtil.hasCalenderReadPermission()) {
            // Needs both calendar permissions; without them it returns false. Only the first row's
            // _id is used as the target calendar, and it stays 0 when the provider lists no
            // calendars.
            Cursor cursor = cxt.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), (new String[] {"_id"}), null, null,
                    null);
            if (null == cursor) {
                return false;
            }

            int calId = 0;
            if (cursor.moveToFirst()) {
                calId = cursor.getInt(0);
            }

            String venueName = event.getVenue() != null ? event.getVenue().getVenueName() : "";
            // This "title:venue" string is the key that eventExistsInCalendar and
            // removeEventFromCalendar match on, so changing its format breaks both. A missing
            // venue gives "title:", which the lookup can never match because it requires a venue
            // name.
            String eventTitle = "" + event.getTitle() + ":" + venueName;
            String description = venueName + "\n" + locationDisplay;
            ContentValues values = new ContentValues();
            values.put("calendar_id", calId);
            values.put("title", eventTitle);
            if (description != null) {
                values.put("eventLocation", description);
            }

            // dtstart and dtend are written only when a start date exists. A missing end date
            // becomes the start plus six hours, so 19:00 becomes 01:00 the next day.
            Date startDate = event.getStartDate();
            if (null != startDate) {
                values.put("dtstart", startDate.getTime());
                if (event.getEndDate() != null) {
                    values.put("dtend", event.getEndDate().getTime());
                } else {
                    // add 6 hours to start time
                    Date newDate = addHours(startDate, 6);
                    values.put("dtend", newDate.getTime());
                }
            }
            values.put("allDay", event.isAllDayEvent() ? 1 : 0); // 0 for false,
            // 1 for true
            values.put("hasAlarm", 1); // 0 for false, 1 for true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // All-day events are stored with the UTC zone, which the calendar provider expects
                // for all-day entries. Other events use the device's default zone.
                String timeZone = Calendar.getInstance().getTimeZone().getID();
                if (event.isAllDayEvent()) {
                    timeZone = TimeZone.getTimeZone("UTC").getID();
                }
                Timber.d("addEventToCalendar Build.VERSION.SDK_INT= " + Build.VERSION.SDK_INT + "Timezone= " + timeZone);
                values.put("eventTimezone", timeZone);
            }

            Uri url = Uri.parse("content://com.android.calendar/events");
            // The insert's returned URI is ignored, so true means only that the insert was issued.
            cxt.getContentResolver().insert(url, values);
            cursor.close();
            return true;
        }

        return false;
    }

    private static Date addHours(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The hours are added in the device's default time zone, and crossing midnight rolls the
        // date forward.
        cal.add(Calendar.HOUR, hours);
        return cal.getTime();
    }

    public static boolean removeEventFromCalendar(Context cxt, Event event) {
        // Returns true when there is nothing to delete. That includes cases where
        // eventExistsInCalendar returns false for missing read permission or missing event data.
        if (!eventExistsInCalendar(cxt, event)) {
            return true;
        }

        Cursor cursor;

        cursor = cxt.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), (new String[] {"_id"}), null, null, null);
        if (null == cursor) {
            return false;
        }

        int calId = 0;
        if (cursor.moveToFirst()) {
            calId = cursor.getInt(0);
        }
        cursor.close();

        // Reaching this point means eventExistsInCalendar saw a non-null start date and a venue
        // name, so these dereferences have data.
        String eventTitle = event.getTitle() + ":" + event.getVenue().getVenueName();
    	String selection = 
    			"calendar_id=? and title=? and " +
		    	"dtstart=? ";
		// The three values are bound to the "?" placeholders in order (calendar id, title, start
		// millis), so characters in the title are not read as SQL.
		final String[] selectionArgs = new String[] {
				String.valueOf(calId),
	    		String.valueOf(eventTitle),
		    	String.valueOf(event.getStartDate().getTime())
	    	};
        Uri uri = Uri.parse("content://com.android.calendar/events");
        
        // Deletes every row matching the key, so duplicates are removed together. The result is
        // true only when at least one row was deleted.
        int rows = cxt.getContentResolver().delete(uri, selection, selectionArgs);
        return (rows > 0) ? true : false;
    }

    public static boolean eventExistsInCalendar(Context cxt, Event event) {
        Timber.d("eventExistsInCalendar event=" + event);
        // Returns false for a null context or event, a missing read permission, a start date, a
        // title or a venue name.
        if (null == event || null == cxt) {
            return false;
        }

        // early return if has no permission
        if (!PermissionUtil.hasCalenderReadPermission()) {
            return false;
        }

        Date startDate = event.getStartDate();
        if (null == startDate) {
            return false;
        }

        String eventTitle = event.getTitle();
        if (TmUtil.isEmpty(eventTitle)) {
            return false;
        }

        if (event.getVenue() == null || TmUtil.isEmpty(event.getVenue().getVenueName())) {
            return false;
        }
        eventTitle = eventTitle + ":" + event.getVenue().getVenueName();

        Cursor cursor;

        // The start time is turned into decimal milliseconds so it can be compared with the
        // provider's dtstart read as a string.
        String startTime = startDate.getTime() + "";
        //here getting all the events in form of cursor
        cursor = cxt.getContentResolver().query(
                Uri.parse("content://com.android.calendar/events"),
                (new String[] { "_id", "title", "description",
                        "dtstart", "dtend", "eventLocation","deleted" }), null,
                null, null);
        //trying to match event by title and start time date.
        Timber.d("eventTitle= " + eventTitle + " event.StartDate= " + startTime);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    String tempTitle = cursor.getString(1);
                    String tempStartTime= cursor.getString(3);

                    //skip events which are deleted and have deleted flag =1
                    int eventDeletedStatus=cursor.getInt(6);
                    // A row matches on the exact title key and start string. Rows flagged deleted
                    // = 1 are skipped. The cursor is closed on both the match path and the
                    // no-match path.
                    if (eventTitle.equals(tempTitle) && startTime.equals(tempStartTime) && eventDeletedStatus!=1) {

                        cursor.close();

                        return true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return false;
    }

    public static void openAndroidMarket(Activity activity) {
        String url = "market://details?id=" + activity.getApplicationContext().getPackageName();

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = activity.getPackageManager();
        // The store page opens only if some activity resolves the market: URI; otherwise nothing
        // happens and no error is shown.
        List<ResolveInfo> appsList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!appsList.isEmpty()) {
            activity.startActivity(sendIntent);
        }
    }

    public static void call(Context context, String phoneNumber) {
        Timber.d("about to call " + phoneNumber);
        // ACTION_CALL places the call at once and requires the CALL_PHONE permission at run time.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    public static void directions(Context activity, String address) {
        Timber.d("about to show directions for  ()" + address);
        if (null != activity) {
            // The address is appended to the map query as given. The new-task flag lets a
            // non-Activity context start the intent, and a null context does nothing.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&daddr=" + address));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }
    }

    /**
     * @param categoryList
     * @return boolean : true only when any category is or belongs to the MISC category
     */
    public static boolean containsMiscCategory(Context context, List<Category> categoryList) {
        // Checks each category's own id and its direct parent id against the resource value, and
        // stops at the first match. An empty list gives false.
        int miscId = context.getResources().getInteger(R.integer.tm_category_parent_id_misc);
        boolean hasMisc = false;
        if (!TmUtil.isEmpty(categoryList)) {
            for (Category category : categoryList) {
                if (category.getId() == miscId || category.getParentId() == miscId) {
                    hasMisc = true;
                    break;
                }
            }
        }
        return hasMisc;
    }

    /**
     * @param categoryList
     * @return boolean : true if any category is or belongs to the MUSIC category
     */
    public static boolean containsMusicCategory(Context context, List<Category> categoryList) {
        // Uses the same rules as containsMiscCategory, with the music parent id from resources.
        int musicId = context.getResources().getInteger(R.integer.tm_category_parent_id_music);
        boolean hasMusic = false;
        if (!TmUtil.isEmpty(categoryList)) {
            for (Category category : categoryList) {
                if (category.getId() == musicId || category.getParentId() == musicId) {
                    hasMusic = true;
                    break;
                }
            }
        }
        return hasMusic;
    }

    /**
     * Returns venue phone number for display purpose. If an overriding customer service number is
     * available it is returned, otherwise the venue's phone number. If neither is available it
     * returns empty String.
     *
     * @param context Context of the activity calling
     * @param venue   Venue object that contains phone details
     * @return Phone number to display.
     */
    public static String getVenuePhoneToDisplay(Context context, Venue venue) {
        // Applies the same precedence as getEventClickToCallNumber but returns "" instead of null,
        // and leaves the number unformatted.
        String phone = "";
        if (venue != null) {
            String singleNumber = getSingleVenuePhoneNumber(context);
            if (!TmUtil.isEmpty(singleNumber)) {
               phone = singleNumber;
            } else if (!TmUtil.isEmpty(venue.getPhone())) {
                phone = venue.getPhone();
            }
        }
        return phone;
    }


    public static boolean inServerMaintenanceWindow(Context context, TimeZone tmvTz) {
        Timber.d("inServerMaintenanceWindow()");
        String startTime = AppPreference.getServerMaintenanceStart(context);
        String endTime = AppPreference.getServerMaintenanceEnd(context);
        // Takes the current time in the given zone and passes it to Utils.isTimeInRange together
        // with the stored maintenance start and end strings.
        Calendar tmCal = Calendar.getInstance(tmvTz);
        return Utils.isTimeInRange(tmCal, startTime, endTime);
    }

    /**
     * Return TimeZone based on event venue or the Event.
     *
     * @param event The Event object
     * @return TimeZone based on event venue timezone or Event timezone
     */
    public static TimeZone getEventTimeZone(Event event) {
        TimeZone timeZone = TimeZone.getDefault();
        // The venue's zone takes precedence, then the event's zone, then the device default. The
        // venue must be non-null. An unrecognised zone id passed to TimeZone.getTimeZone yields
        // GMT.
        if (event.getVenue().getTimeZone() != null) {
            timeZone = TimeZone.getTimeZone(event.getVenue().getTimeZone());
        } else if (event.getTimeZone() != null) {
            timeZone = TimeZone.getTimeZone(event.getTimeZone());
        }
        return timeZone;
    }

    // NOTE: This method does NOT handle multi-day events properly, it only uses StartDate.
    public static boolean isPastEventEndDate(Date startDate, TimeZone venueTimeZone) {
        // A null date or a null zone returns false.
        if (startDate == null || venueTimeZone == null) {
            return false;
        }

        GregorianCalendar startCal = new GregorianCalendar();
        startCal.setTime(startDate);

        Calendar venueCalendar = Calendar.getInstance(venueTimeZone);
        // getTimeInMillis is the same instant in any zone, so the result is whether the current
        // time is later than startDate.
        return venueCalendar.getTimeInMillis() > startCal.getTimeInMillis();
    }

    public static String getApplicationPackageName(Context context) {
        return context.getPackageName();
    }

    public static String readRawTextFile(Context ctx, int resId) {
        // Reads the resource one byte at a time and decodes it with the platform default charset.
        // It returns null if an IOException occurs.
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();

            final String htmlTxt = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
            return htmlTxt;

        } catch (IOException e) {

        }

        return null;
    }

    public static String getFileDirImagecache(Context context) {
        return context.getString(R.string.tm_file_directory_path_imagecache);
    }
    
    public static int getInteger(Context context, int resource) {
        // A negative resource id returns -1 without a lookup; zero and positive ids go to the
        // resources.
        if (resource < 0) {
            return -1;
        }
        return context.getResources().getInteger(resource);
    }

    public static List<PurchasedTicket> getTicketsPerTransferRequestId(String transferRequestId, List<PurchasedTicket> listOfTickets) {
        List<PurchasedTicket> preSelectedTransferTicketList = new ArrayList<PurchasedTicket>();
        // An empty id gives an empty list. Otherwise listOfTickets must be non-null, and tickets
        // are kept when Utils.stringsMatch accepts the transfer token.
        if (!TmUtil.isEmpty(transferRequestId)) {
	        for (PurchasedTicket eachEligibleTicket : listOfTickets) {
	            if (Utils.stringsMatch(transferRequestId, eachEligibleTicket.getTransferRequestToken())) {
	            	preSelectedTransferTicketList.add(eachEligibleTicket);
	            }
	        }
        }
        return preSelectedTransferTicketList;
    }

	public static List<PurchasedTicket> getTicketsPerPostingRequestId(PurchasedTicket.Eligibility eligibility, String postRequestId, List<PurchasedTicket> listOfTeckets) {
    	List<PurchasedTicket> eligiblePostedTickets = new ArrayList<PurchasedTicket>();
    	// A ticket is kept only when it has the given eligibility and its post request id matches.
    	// An empty id gives an empty list.
    	if (!TmUtil.isEmpty(postRequestId)) {
	    	for (PurchasedTicket eachPurchasedTicket : listOfTeckets) {
	    		String token = eachPurchasedTicket.getPostRequestId();
	    		if (eachPurchasedTicket.hasEligibility(eligibility) && Utils.stringsMatch(postRequestId, token)) {
	    			eligiblePostedTickets.add(eachPurchasedTicket);
	    		}
	    	}
    	}
    	return eligiblePostedTickets;
	}
	
	public static String getFormattedPaymentCard(Context context, PaymentCard paymentCard) {
        if (paymentCard == null) {
            return "";
        }

        String lastFour = paymentCard.getLast4Digits();
        if (lastFour == null) {
            lastFour = "";
        }

        int expMonth = paymentCard.getExpirationMonth();
        // The year is reduced to its last two digits, so 2027 becomes 27. The last four digits,
        // month and year then fill the card-details string resource in that order.
        int expYear =(paymentCard.getExpirationYear()) % 100;

        return context.getString(R.string.tm_credit_card_details, lastFour, expMonth, expYear);
    }

	public static String getFormattedPaymentCardNumber(PaymentMethod paymentMethod) {
		// The payment method and its card must be non-null. A card ending in 1234 gives "**** ****
		// **** 1234".
		return	"**** **** ****" + " " + paymentMethod.getPaymentCard().getLast4Digits();
	}
	
	public static String getAppIdentifier(Context context) {
		StringBuilder sb = new StringBuilder();
		// Produces "Android:<package>:VersionName:<name>VersionCode:<code>", for example
		// "Android:pkg:VersionName:1.2VersionCode:34". No separator is placed before
		// "VersionCode:".
		sb.append("Android:").append(context.getPackageName()).append(":");
		sb.append("VersionName:").append(getAppVersionName(context)).append("VersionCode:").append(getAppVersionCode(context));
		
		return sb.toString();
	}
}
