/*
 * Decides which market a member, an event or a URL belongs to, and builds the web host and path
 * for that market. Three country sources feed it: the member's stored numeric country from
 * MemberPreference, ISO codes taken from event venues or from the build flags in SharedToolkit,
 * and URL domains parsed by SmartUrlBase. All string checks go through isEqual. The Irish, UK,
 * Australian and New Zealand codes form the international group, whose hosts and paths come from
 * ICCPConfigHelper, while Canada and the United States use string resources. Every member is
 * static and the constructor is private.
 */
package com.dranotix.android.shared.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obrenor.app.model.Country;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.Iterator;
import java.util.List;

public class MarketHelper {

    /**
     * These ISO codes are compared case-insensitively by isEqual; the United Kingdom is "GB", so a
     * string such as "UK" matches none of them.
     */
    private static final String ISO_COUNTRY_CODE_UNITED_STATES_OF_AMERICA = "US";
    private static final String ISO_COUNTRY_CODE_CANADA = "CA";
    /**
     * This constant is compared against a venue's country name rather than its code.
     */
    private static final String CANADA_COUNTRY_NAME = "CANADA";
    private static final String ISO_COUNTRY_CODE_IRELAND = "IE";
    private static final String ISO_COUNTRY_CODE_UNITED_KINGDOM = "GB";
    private static final String ISO_COUNTRY_CODE_AUSTRALIA = "AU";
    private static final String ISO_COUNTRY_CODE_NEW_ZEALAND = "NZ";

    private MarketHelper() {
    }

    /**
     * Each of the two checks reads the member country separately, so one call reads the preference
     * up to twice.
     */
    public static boolean isUserCountryNorthAmerica() {
        return isUserCountryUnitedStatesOfAmerica() || isUserCountryCanada();
    }

    public static boolean isUserCountryCanada() {
        return isUserCountry(Country.CANADA_COUNTRY_CODE);
    }

    public static boolean isUserCountryUnitedStatesOfAmerica() {
        return isUserCountry(Country.US_COUNTRY_CODE);
    }


    /**
     * International here means exactly Ireland, the United Kingdom, Australia or New Zealand, the
     * same four markets that get ICCP hosts.
     */
    public static boolean isUserCountryInternational() {
        return isUserCountryIreland() || isUserCountryUnitedKingdom() ||
                isUserCountryAustralia() || isUserCountryNewZealand();
    }

    /**
     * The UK check accepts either of two stored member codes, 998 or 999, tested by the two
     * methods below.
     */
    public static boolean isUserCountryUnitedKingdom() {
        return isUserCountryGreatBritain() || isUserCountryNorthernIreland();
    }

    public static boolean isUserCountryGreatBritain() {
        return isUserCountry(998);
    }

    public static boolean isUserCountryNorthernIreland() {
        return isUserCountry(999);
    }

    public static boolean isUserCountryIreland() {
        return isUserCountry(Country.IE_COUNTRY_CODE);
    }

    public static boolean isUserCountryAustralia() {
        return isUserCountry(Country.AU_COUNTRY_CODE);
    }

    public static boolean isUserCountryNewZealand() {
        return isUserCountry(Country.NZ_COUNTRY_CODE);
    }

    /**
     * Reads the member's country through the application context on each call and compares the
     * integers exactly; no value is kept in this class.
     */
    private static boolean isUserCountry(int country) {
        Context context = SharedToolkit.getApplicationContext();
        int userCountry = MemberPreference.getMemberCountry(context);
        return userCountry == country;
    }

    // Country Code Methods

    public static boolean isISOCountryCodeNorthAmerica(String isoCountryCode) {
        return isISOCountryCodeUnitedStatesOfAmerica(isoCountryCode) || isISOCountryCodeCanada(isoCountryCode);
    }

    public static boolean isISOCountryCodeUnitedStatesOfAmerica(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_UNITED_STATES_OF_AMERICA);
    }

    public static boolean isISOCountryCodeCanada(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_CANADA);
    }

    public static boolean isCountryNameCanada(String countryName) {
        return isEqual(countryName, CANADA_COUNTRY_NAME);
    }

    public static boolean isCountryCodeInternational(String isoCountryCode) {
        return isISOCountryCodeIreland(isoCountryCode) || isISOCountryCodeUnitedKingdom(isoCountryCode) ||
                isISOCountryCodeAustralia(isoCountryCode) || isISOCountryCodeNewZealand(isoCountryCode);
    }

    public static boolean isISOCountryCodeIreland(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_IRELAND);
    }

    public static boolean isISOCountryCodeUnitedKingdom(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_UNITED_KINGDOM);
    }

    public static boolean isISOCountryCodeAustralia(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_AUSTRALIA);
    }

    public static boolean isISOCountryCodeNewZealand(String isoCountryCode) {
        return isEqual(isoCountryCode, ISO_COUNTRY_CODE_NEW_ZEALAND);
    }

    /**
     * A null or empty value on either side gives false; otherwise the comparison ignores case, so
     * "ie" matches "IE".
     */
    private static boolean isEqual(String string0, String string1) {
        return !TextUtils.isEmpty(string0) && !TextUtils.isEmpty(string1) && string1.equalsIgnoreCase(string0);
    }

    // Event Methods
    public static boolean isVenueCountryCodeInternational(DiscoveryEventDetailsData eventDetails) {
        // A null venue code from the lookup becomes false through isEqual for every market.
        return isCountryCodeInternational(getVenueCountryCode(eventDetails));
    }

    public static boolean isVenueCountryNameCanada(DiscoveryEventDetailsData eventDetails) {
        return isCountryNameCanada(getVenueCountryName(eventDetails));
    }

    /**
     * Walks the venue list in order, skips null venues and venues with empty codes, and stops at
     * the first non-empty code. It returns null when there is no event, no venue or no code.
     */
    public static String getVenueCountryCode(DiscoveryEventDetailsData eventDetails) {
        String countryCode = null;
        if (hasVenue(eventDetails)) {
            List<DiscoveryVenueDetailsData> venueDetailsList = eventDetails.venueDataList();
            Iterator<DiscoveryVenueDetailsData> iterator = venueDetailsList.iterator();
            while (TextUtils.isEmpty(countryCode) && iterator.hasNext()) {
                DiscoveryVenueDetailsData venue = iterator.next();
                if (venue != null && !TextUtils.isEmpty(venue.countryCode())) {
                    countryCode = venue.countryCode();
                }
            }
        }
        return countryCode;
    }


    /**
     * Falls back to the build's country, so the result is never null or empty: an event with no
     * coded venue in an Australian build yields "AU".
     */
    public static String getVenueOrPackageCountryCode(DiscoveryEventDetailsData eventDetails) {
        String result = getVenueCountryCode(eventDetails);
        if (TextUtils.isEmpty(result)) {
            result = MarketHelper.getPackageISOCountryCode();
        }
        return result;
    }

    /**
     * Unlike the details overload, this reads the single venue of the Event and guards each step
     * of the chain against null. It returns null when the abbreviation is empty.
     */
    public static String getVenueCountryCode(Event event) {
        String countryCode = null;
        if (event != null
            && event.getVenue() != null
            && event.getVenue().getCountry() != null
            && !TmUtil.isEmpty(event.getVenue().getCountry().getAbbrev())) {
            countryCode = event.getVenue().getCountry().getAbbrev();
        }
        return countryCode;
    }
    public static String getVenueOrPackageCountryCode(Event event) {
        String result = getVenueCountryCode(event);
        if (TextUtils.isEmpty(result)) {
            result = MarketHelper.getPackageISOCountryCode();
        }
        return result;
    }


    /**
     * Build flags are tested in the order AU, NZ, GB, IE, and the first true flag wins; a build
     * with none of them set reports "US".
     */
    public static String getPackageISOCountryCode() {
        String result = ISO_COUNTRY_CODE_UNITED_STATES_OF_AMERICA;
        if (SharedToolkit.isAustraliaBuild()) {
            result = ISO_COUNTRY_CODE_AUSTRALIA;
        } else if (SharedToolkit.isNewZealandBuild()) {
            result = ISO_COUNTRY_CODE_NEW_ZEALAND;
        } else if (SharedToolkit.isUnitedKingdomBuild()) {
            result = ISO_COUNTRY_CODE_UNITED_KINGDOM;
        } else if (SharedToolkit.isIrelandBuild()) {
            result = ISO_COUNTRY_CODE_IRELAND;
        }
        return result;
    }

    /**
     * Uses the same first-non-empty walk as getVenueCountryCode, but over country names, which
     * feeds the "CANADA" test.
     */
    private static String getVenueCountryName(DiscoveryEventDetailsData eventDetails) {
        String countryName = null;
        if (hasVenue(eventDetails)) {
            List<DiscoveryVenueDetailsData> venueDetailsList = eventDetails.venueDataList();
            Iterator<DiscoveryVenueDetailsData> iterator = venueDetailsList.iterator();
            while (TextUtils.isEmpty(countryName) && iterator.hasNext()) {
                DiscoveryVenueDetailsData venue = iterator.next();
                if (venue != null && !TextUtils.isEmpty(venue.countryName())) {
                    countryName = venue.countryName();
                }
            }
        }
        return countryName;
    }

    /**
     * True only for non-null details whose venue list TmUtil does not report as empty; the venue
     * walks rely on this check before they iterate.
     */
    private static boolean hasVenue(DiscoveryEventDetailsData eventDetails) {
        return eventDetails != null && !TmUtil.isEmpty(eventDetails.venueDataList());
    }

    private static boolean hasVenue(Event event) {
        return event != null && !TmUtil.isEmpty(event.getVenue());
    }

    // Web URL Methods

    public static String createWebHostUrlFromISOCountryCode(Context context, String isoCountryCode) {
        // A null context returns the empty string before any lookup. Canada and the United States
        // read host resources, and the four international codes get the config-dependent host from
        // ICCPConfigHelper. Any other code, including null or empty, falls to the US host. For
        // example, "nz" with config type "local" gives the local New Zealand host.
        String result = "";
        if (context == null) {
            return result;
        }
        Resources resources = context.getResources();
        if (isISOCountryCodeCanada(isoCountryCode)) {
            result = resources.getString(R.string.ccp_host_ca);
        } else if (isISOCountryCodeIreland(isoCountryCode)) {
            result = ICCPConfigHelper.getIEHost(context);
        } else if (isISOCountryCodeUnitedKingdom(isoCountryCode)) {
            result = ICCPConfigHelper.getUKHost(context);
        } else if (isISOCountryCodeAustralia(isoCountryCode)) {
            result = ICCPConfigHelper.getAUHost(context);
        } else if (isISOCountryCodeNewZealand(isoCountryCode)) {
            result = ICCPConfigHelper.getNZHost(context);
        } else {
            result = resources.getString(R.string.ccp_host_us);
        }
        return result;
    }

    public static String createWebEventPathFromISOCountryCode(Context context, String isoCountryCode) {
        String result = "";
        if (context == null) {
            return result;
        }
        Resources resources = context.getResources();
        // All four international codes share one event template. For Canada, ccp_path_ca is the
        // same resource the venue and artist builders return, and the US likewise gets ccp_path_us
        // in all three, so for those two markets the path does not depend on the page kind.
        if (isISOCountryCodeCanada(isoCountryCode)) {
            result = resources.getString(R.string.ccp_path_ca);
        } else if (isISOCountryCodeIreland(isoCountryCode)) {
            result = ICCPConfigHelper.getEventPath(context);
        } else if (isISOCountryCodeUnitedKingdom(isoCountryCode)) {
            result = ICCPConfigHelper.getEventPath(context);
        } else if (isISOCountryCodeAustralia(isoCountryCode)) {
            result = ICCPConfigHelper.getEventPath(context);
        } else if (isISOCountryCodeNewZealand(isoCountryCode)) {
            result = ICCPConfigHelper.getEventPath(context);
        } else {
            result = resources.getString(R.string.ccp_path_us);
        }
        return result;
    }

    public static String createWebVenuePathFromISOCountryCode(Context context, String isoCountryCode) {
        String result = "";
        if (context == null) {
            return result;
        }
        Resources resources = context.getResources();
        // The country routing matches the event builder, but the international branches return the
        // venue template with its %s slot unfilled.
        if (isISOCountryCodeCanada(isoCountryCode)) {
            result = resources.getString(R.string.ccp_path_ca);
        } else if (isISOCountryCodeIreland(isoCountryCode)) {
            result = ICCPConfigHelper.getVenuePath(context);
        } else if (isISOCountryCodeUnitedKingdom(isoCountryCode)) {
            result = ICCPConfigHelper.getVenuePath(context);
        } else if (isISOCountryCodeAustralia(isoCountryCode)) {
            result = ICCPConfigHelper.getVenuePath(context);
        } else if (isISOCountryCodeNewZealand(isoCountryCode)) {
            result = ICCPConfigHelper.getVenuePath(context);
        } else {
            result = resources.getString(R.string.ccp_path_us);
        }
        return result;
    }

    public static String createWebArtistPathFromISOCountryCode(Context context, String isoCountryCode) {
        String result = "";
        if (context == null) {
            return result;
        }
        Resources resources = context.getResources();
        // The routing is the same again, using the artist template; only the event template gets a
        // demand suffix, so venue and artist paths have none.
        if (isISOCountryCodeCanada(isoCountryCode)) {
            result = resources.getString(R.string.ccp_path_ca);
        } else if (isISOCountryCodeIreland(isoCountryCode)) {
            result = ICCPConfigHelper.getArtistPath(context);
        } else if (isISOCountryCodeUnitedKingdom(isoCountryCode)) {
            result = ICCPConfigHelper.getArtistPath(context);
        } else if (isISOCountryCodeAustralia(isoCountryCode)) {
            result = ICCPConfigHelper.getArtistPath(context);
        } else if (isISOCountryCodeNewZealand(isoCountryCode)) {
            result = ICCPConfigHelper.getArtistPath(context);
        } else {
            result = resources.getString(R.string.ccp_path_us);
        }
        return result;
    }

    // URL Domain Methods
    public static boolean isUrlDomainInternational(String domainUrl) {
        // Empty or null input is false without parsing; otherwise the result is true when
        // SmartUrlBase recognises any of the four international markets.
        boolean result = false;
        if (TextUtils.isEmpty(domainUrl)) {
            return result;
        }
        SmartUrl smartUrl = new SmartUrlBase(domainUrl);

        if (smartUrl.isAustralia() || smartUrl.isNewZealand() || smartUrl.isUnitedKingdom()
                || smartUrl.isIreland()) {
            result = true;
        }

        return result;
    }

    public static String getISOCountryCodeFromUrlDomain(String domainUrl) {
        String countryCode = null;
        if (TextUtils.isEmpty(domainUrl)) {
            return countryCode;
        }
        // Checks run in the order AU, NZ, IE, GB, CA, US, and the first match wins; null is
        // returned for empty input or when no market matches.
        SmartUrl smartUrl = new SmartUrlBase(domainUrl);
        if (smartUrl.isAustralia()) {
            countryCode = ISO_COUNTRY_CODE_AUSTRALIA;
        } else if (smartUrl.isNewZealand()) {
            countryCode = ISO_COUNTRY_CODE_NEW_ZEALAND;
        } else if (smartUrl.isIreland()) {
            countryCode = ISO_COUNTRY_CODE_IRELAND;
        } else if (smartUrl.isUnitedKingdom()) {
            countryCode = ISO_COUNTRY_CODE_UNITED_KINGDOM;
        } else if (smartUrl.isCanada()) {
            countryCode = ISO_COUNTRY_CODE_CANADA;
        } else if (smartUrl.isUnitedStatesOfAmerica()) {
            countryCode = ISO_COUNTRY_CODE_UNITED_STATES_OF_AMERICA;
        }
        return countryCode;
    }

    /**
     * Unlike the ISO-code builder, this has no North American fallback: a build that is none of
     * the four international markets returns the empty string, as does a null context.
     */
    public static String createWebHostUrlFromBuild(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        if (SharedToolkit.isIrelandBuild()) {
            result = ICCPConfigHelper.getIEHost(context);
        } else if (SharedToolkit.isUnitedKingdomBuild()) {
            result = ICCPConfigHelper.getUKHost(context);
        } else if (SharedToolkit.isAustraliaBuild()) {
            result = ICCPConfigHelper.getAUHost(context);
        } else if (SharedToolkit.isNewZealandBuild()) {
            result = ICCPConfigHelper.getNZHost(context);
        }
        return result;
    }

}
