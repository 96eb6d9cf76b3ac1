/*
 * Loads country and region lists from JSON files packaged as raw resources and uses them to
 * compare the signed-in user's country with an event's country. For the host country, the user's
 * numeric code is looked up in the country list to get its abbreviation; otherwise the stored
 * country string is used directly. isCountryMatches reduces the outcome to one of three int codes,
 * with the error code whenever no user country can be determined.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dranotix.presencesdk.eventlist.TmxTicketsPrefetcher;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.resale.TmxCreatePaymentRequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CountryHelper {

    /**
     * Result codes of isCountryMatches; the error code means the user's country could not be
     * resolved, not that the event's country is invalid.
     */
    public static final int COUNTRY_ERROR = -1;
    public static final int COUNTRY_MATCH = 1;
    public static final int COUNTRY_NOMATCH = 0;

    /**
     * Resolves the raw resource by name at run time, so fileName is a resource name without
     * extension, and a name with no matching resource makes openRawResource throw
     * Resources.NotFoundException. The file's top-level object must hold its list under the key
     * regions, which is then mapped onto Country objects.
     */
    public static List<TmxCreatePaymentRequestBody.Address.Country> getCountriesFromRawFile(Context context, String fileName) {

        List<TmxCreatePaymentRequestBody.Address.Country> countries = null;

        int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());

        InputStream regionJson = context.getResources().openRawResource(resourceId);
        InputStreamReader isr = new InputStreamReader(regionJson);

        Gson gson = new Gson();
        JsonObject countryObject;
        try {
            countryObject = gson.fromJson(isr, JsonObject.class);
        } finally {
            // Closing in finally releases the stream even when the JSON fails to parse; a close
            // error is swallowed so it cannot replace the parse outcome.
            closeQuietly(isr);
        }

        countries = gson.fromJson(countryObject.getAsJsonArray("regions"),
                new TypeToken<List<TmxCreatePaymentRequestBody.Address.Country>>() {}.getType());

        return countries;
    }

    /**
     * Same loading steps as getCountriesFromRawFile, reading the same regions key but mapping each
     * entry to a Region.
     */
    public static List<TmxCreatePaymentRequestBody.Address.Region> getRegionsFromRawFile(Context context, String fileName) throws Resources.NotFoundException {

        List<TmxCreatePaymentRequestBody.Address.Region> regions = null;

        int resourceId = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());

        InputStream regionJson = context.getResources().openRawResource(resourceId);
        InputStreamReader isr = new InputStreamReader(regionJson);

        Gson gson = new Gson();
        JsonObject regionsObject;
        try {
            regionsObject = gson.fromJson(isr, JsonObject.class);
        } finally {
            closeQuietly(isr);
        }

        regions = gson.fromJson(regionsObject.getAsJsonArray("regions"), new TypeToken<List<TmxCreatePaymentRequestBody.Address.Region>>() {}.getType());

        return regions;
    }

    private static void closeQuietly(InputStreamReader isr) {
        try {
            isr.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns an empty string on every lookup failure, which isCountryMatches turns into
     * COUNTRY_ERROR; the country file is read again on each host lookup.
     */
    private static String decodeUserInfoCountry(Context context, boolean isHostCountry) {
        if (isHostCountry) {
            int countryCode = UserInfoManager.getInstance(context).getHostCountryCode();
            // A code of 0 is taken to mean the host country was never set.
            if (countryCode == 0) {
                Log.e(TmxTicketsPrefetcher.TAG, "Country code is not specified in UserInfo (HOST)");
                return "";
            }

            List<TmxCreatePaymentRequestBody.Address.Country> countryList = getCountriesFromRawFile(context, "presence_sdk_countries");

            TmxCreatePaymentRequestBody.Address.Country selectedCountry = null;

            for (TmxCreatePaymentRequestBody.Address.Country country: countryList) {
                // A country matches on either of its two numeric fields, and the first match in
                // file order wins.
                if ((country.mCC == countryCode) || (country.mId == countryCode)) {
                    selectedCountry = country;
                    break;
                }
            }

            if ((selectedCountry == null) || (selectedCountry.mCountryAbbrev == null)) {
                Log.e(TmxTicketsPrefetcher.TAG, "Country (" + countryCode + ") is not found in the dictionary list");
                return "";
            }
            return selectedCountry.mCountryAbbrev;

        } else {
            return UserInfoManager.getInstance(context).getArchticsCountryCode();
        }
    }

    /**
     * Compare user info country with provided event country
     * @return COUNTRY_NOMATCH | COUNTRY_MATCH | COUNTRY_ERROR
     */
    public static int isCountryMatches(Context context, String eventCountry, boolean isHostCountry) {

        String userInfoCountry = decodeUserInfoCountry(context, isHostCountry);

        if (TextUtils.isEmpty(userInfoCountry)) {
            return COUNTRY_ERROR;
        }

        // Matching is by substring, not equality: a user country of USA matches an event country
        // of US, and an empty event country always matches.
        if (userInfoCountry.contains(eventCountry)) {
            return COUNTRY_MATCH;
        }

        return COUNTRY_NOMATCH;
    }
}
