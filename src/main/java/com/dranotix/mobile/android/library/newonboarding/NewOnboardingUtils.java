/*
 * Builds the JSON strings that the onboarding page receives and reads values that the page sends
 * back. getJsonDeviceInfoString and getJsonSignInString collect device and member fields through
 * shared put helpers. updateUserLocation stores a page-supplied market location in user
 * preferences. getPrefferedDestination turns the page's choice into one of the activity's result
 * codes.
 */
package com.dranotix.mobile.android.library.newonboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.util.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

class NewOnboardingUtils {

    private static final String PREFERRED_DESTINATION = "preferredDestination";
    private static final String FAVORITES = "favorites";

    /**
     * If any put throws, the keys after it are skipped and the partly filled object is still
     * returned.
     */
    static String getJsonDeviceInfoString() {
        JSONObject jsonObject = new JSONObject();
        try {
            putDeviceID(jsonObject);
            putHmac(jsonObject);
            putMemberID(jsonObject);
            putShowPushScreen(jsonObject);
            putLanguage(jsonObject);
            putDeviceType(jsonObject);
            putAccessToken(jsonObject);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }

    /**
     * Holds only the member, hmac, device type, and token fields, sent to the page after a
     * successful sign-in.
     */
    static String getJsonSignInString() {
        JSONObject jsonObject = new JSONObject();
        try {
            putMemberID(jsonObject);
            putHmac(jsonObject);
            putDeviceType(jsonObject);
            putAccessToken(jsonObject);
        } catch (JSONException e) {
            Timber.e(e);
        }
        return jsonObject.toString();
    }

    @SuppressLint("HardwareIds")
    private static void putDeviceID(JSONObject jsonObject) throws JSONException {
        // Uses the platform's per-device Android ID as the deviceID value.
        jsonObject.put("deviceID", Settings.Secure.getString(SharedToolkit
                .getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static void putHmac(JSONObject jsonObject) throws JSONException {
        String hmac = MemberPreference.getTmMemberHmacid(SharedToolkit
                .getApplicationContext());
        // An empty hmac becomes null, and putting null into an org.json object removes the key, so
        // "hmac" is left out entirely.
        jsonObject.put("hmac", TmUtil.isEmpty(hmac) ? null : hmac);
    }

    private static void putMemberID(JSONObject jsonObject) throws JSONException {
        jsonObject.put("memberID", MemberPreference.getTmMemberId(
                SharedToolkit.getApplicationContext()));
    }

    private static void putShowPushScreen(JSONObject jsonObject) throws JSONException {
        // Always false, so the page is told not to show its push-notification screen.
        jsonObject.put("shouldShowPushNotifictaionsScreen", false);
    }

    private static void putLanguage(JSONObject jsonObject) throws JSONException {
        jsonObject.put("language", WebViewUtil.getCurrentLanguage());
    }

    private static void putDeviceType(JSONObject jsonObject) throws JSONException {
        jsonObject.put("deviceType", "ANDROID");
    }

    private static void putAccessToken(JSONObject jsonObject) throws JSONException {
        String accessToken = MemberPreference.getOAuthToken(SharedToolkit
                .getApplicationContext());
        // As with hmac, an empty token leaves the "accessToken" key out of the object.
        jsonObject.put("accessToken", TmUtil.isEmpty(accessToken) ? null : accessToken);
    }

    static void updateUserLocation(String jsonLocationObj) {
        Context context = SharedToolkit.getApplicationContext();
        // Works only while no market is set (ID -1); an existing market is never overwritten.
        if (!(UserPreference.getCurrentMarketId(context) == -1)) {
            return;
        }
        try {
            // Latitude and longitude are read before anything is saved, so if either is missing
            // nothing changes. A later missing key, such as marketID, leaves the earlier settings
            // saved and skips the rest.
            JSONObject jsonObject = new JSONObject(jsonLocationObj);
            double latitude = jsonObject.getDouble("latitude");
            double longitude = jsonObject.getDouble("longitude");

            UserPreference.setMarketLocation(context,
                    new LatLon(latitude, longitude));
            UserPreference.setCurrentMarketId(context,
                    jsonObject.getInt("marketID"));
            UserPreference.setMarket(context, jsonObject.getString("marketName"));
            UserPreference.setCountry(context, jsonObject.getString("countryCode"));
            UserPreference.setCurrentLocation(context, latitude, longitude);
            UserPreference.setCurrentLocationName(context, jsonObject
                    .getString("localizedLocationName"));
        } catch (JSONException e) {
            Timber.e(e);
        }
    }

    static int getPrefferedDestination(String prefferedDestination) {
        try {
            JSONObject jsonObject = new JSONObject(prefferedDestination);
            // The check is exact: {"preferredDestination":"favorites"} gives 100, while any other
            // value, a missing key, or invalid JSON gives 101.
            if (jsonObject.has(PREFERRED_DESTINATION) && FAVORITES
                    .equals(jsonObject.getString(PREFERRED_DESTINATION))) {
                return NewOnBoardingActivity.FAVORITES_FRAGMENT;
            } else {
                return NewOnBoardingActivity.HOME_FRAGMENT;
            }
        } catch (JSONException e) {
            Timber.e(e);

        }
        // Reached only after a JSONException, which then falls back to the home destination.
        return NewOnBoardingActivity.HOME_FRAGMENT;
    }
}
