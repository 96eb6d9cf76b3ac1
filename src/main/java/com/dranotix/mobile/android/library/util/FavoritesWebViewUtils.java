/*
 * Helpers for the favorites web view: they read IDs, URLs and tab labels out of JSON or parameter
 * maps. They also build JSON describing the device, member, language and location for the web
 * content, and create intents that open artist, venue, event or external URL screens. The ID and
 * tab constants double as JSON keys and as the allowed values of two source-only annotations,
 * which lint checks but the runtime does not. Parse failures are logged and replaced by a default
 * value rather than thrown.
 */
package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.VenueDetailActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FavoritesWebViewUtils {

    public static final String FAVORITES_CATEGORY = "Favorites";
    /**
     * Returned by parseDiscoveryID when the JSON cannot be parsed or the requested key is not one
     * of the three IDs.
     */
    public static final String DISCOVERY_HOME = "home";
    public static final String DISCOVERY_VENUE = "venueID";
    public static final String DISCOVERY_EVENT = "eventID";
    public static final String DISCOVERY_ATTRACTION = "attractionID";
    public final static int VENUES_TAB = 2;
    public final static int TEAMS_TAB = 1;
    public final static int PERFORMERS_TAB_ID = 0;
    /**
     * These label texts must match the data-event-label values that getSelectedTab receives.
     */
    private static final String FAVORITES_VENUES_TAB = "Venues Tab";
    private static final String FAVORITES_TEAMS_TAB = "Teams Tab";
    private static final String FAVORITES_PERFORMERS_TAB = "Performers Tab";
    public static final String FAVORITES_ENTITY = "favorites_entity";

    @StringDef({DISCOVERY_VENUE, DISCOVERY_EVENT, DISCOVERY_ATTRACTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DiscoveryIDs {
    }

    @IntDef({PERFORMERS_TAB_ID, TEAMS_TAB, VENUES_TAB})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FavoritesTabsIDs {
    }

    /**
     * A utility method to parse the performers ID
     *
     * @param jsonValue   is the response from the server
     * @param whichTabrId is useful for parsing the venueID and eventID and attractionID ID
     * @return respective JSON key value
     */
    public static String parseDiscoveryID(final String jsonValue, @DiscoveryIDs final String whichTabrId) {
        try {
            final JSONObject eventTapParent = new JSONObject(jsonValue);

            // Valid JSON without the requested key returns an empty string from optString, not
            // DISCOVERY_HOME. For example, a JSON holding only venueID, asked for eventID, gives
            // an empty string.
            switch (whichTabrId){
                case DISCOVERY_VENUE:
                    return eventTapParent.optString(DISCOVERY_VENUE);

                case DISCOVERY_EVENT:
                    return eventTapParent.optString(DISCOVERY_EVENT);

                case DISCOVERY_ATTRACTION:
                    return eventTapParent.optString(DISCOVERY_ATTRACTION);

                default:
            }
        } catch (JSONException exception) {
            Timber.tag("FAVORITES_WEBVIEW").i(whichTabrId +" parsing error" + exception.getMessage());
        }
        return DISCOVERY_HOME;
    }

    /**
     * Returns the url field, or an empty string when it is missing or the JSON is invalid.
     */
    public static String parseFavoritesEntityUrl(final String jsonValue) {
        try {
            final JSONObject eventTapParent = new JSONObject(jsonValue);
            return eventTapParent.optString("url");
        } catch (JSONException exception) {
            Timber.tag("FAVORITES_SEARCH_WEBVIEW").i("parsing error" + exception.getMessage());
        }
        return "";
    }

    @FavoritesTabsIDs
    public static int getSelectedTab(@NonNull Map<String, String> params, @FavoritesTabsIDs int whichTab) {
        // A missing label keeps the current tab, as does any label other than the three tab names.
        // For example, Teams Tab returns 1 whatever whichTab was.
        final String key = params.get("data-event-label");
        if (key == null) {
            return whichTab;
        }

        switch (key) {
            case FAVORITES_VENUES_TAB:
                return VENUES_TAB;

            case FAVORITES_TEAMS_TAB:
                return TEAMS_TAB;

            case FAVORITES_PERFORMERS_TAB:
                return PERFORMERS_TAB_ID;

            default:
        }
        return whichTab;
    }

    /**
     * Builds the device, member, language and location details as a JSON string
     *
     * @return json object
     */
    public static String getJsonObjectString() {
        final String deviceId = Settings.Secure.getString(SharedToolkit.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Empty stored values become null, and org.json's put with a null value leaves the key
        // out. So hmac and accessToken are absent, rather than empty, when nothing is stored.
        final String hmac =
                TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext())) ? null
                        : MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext());

        final String accessToken =
                TmUtil.isEmpty(MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext())) ? null :
                        MemberPreference.getOAuthToken(SharedToolkit.getApplicationContext());

        final String language = WebViewUtil.getCurrentLanguage();

        final LatLon latLon = UserPreference.getCurrentLocation(SharedToolkit.getApplicationContext());
        // memberId is not normalized: an empty stored ID is written as an empty string, while null
        // leaves the key out.
        final String memberId = MemberPreference.getTmMemberId(SharedToolkit.getApplicationContext());
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceID", deviceId);
            jsonObject.put("hmac", hmac);
            jsonObject.put("memberID", memberId);
            jsonObject.put("language", language);
            jsonObject.put("deviceType", "ANDROID");
            jsonObject.put("accessToken", accessToken);


            // Coordinates are added only when a location is stored, so the receiving side must
            // treat them as optional.
            if (!TmUtil.isEmpty(latLon)) {
                jsonObject.put("latitude", latLon.getLat());
                jsonObject.put("longitude", latLon.getLon());
            }

        } catch (JSONException e) {
            // On a JSON error the fields written so far are still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getLocation() {
        final LatLon latLon = UserPreference.getCurrentLocation(SharedToolkit.getApplicationContext());
        final JSONObject jsonObject = new JSONObject();

        // With no stored location the result is an empty JSON object.
        if (latLon != null) {
            try {

                jsonObject.put("latitude", latLon.getLat());
                jsonObject.put("longitude", latLon.getLon());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public static Intent createIntent(final String parsedFavoritesEntityUrl) {
        Intent intent = null;
        try {
            // The whole string is URL-decoded before it is parsed as a URI. A malformed percent
            // escape makes URLDecoder throw IllegalArgumentException, which is not caught; a null
            // intent comes back only if the encoding name is rejected.
            String decode = URLDecoder.decode(parsedFavoritesEntityUrl, "UTF-8");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decode));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Each create*Intent helper targets one screen and passes the ID under its own extra key:
     * ARTIST_ID, VENUE_ID or EVENT_TAP_ID.
     */
    public static Intent createArtistIntent(final Context context, final String id){
        final Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra("ARTIST_ID", id);
        return intent;
    }

    public static Intent createVenueIntent(final Context context, final String id){
        final Intent intent = new Intent(context, VenueDetailActivity.class);
        intent.putExtra("VENUE_ID", id);
        return intent;
    }

    public static Intent createEdpIntent(final Context context, final String id){
        final Intent intent = new Intent(context, EventDetailsPageRoutingActivity.class);
        intent.putExtra("EVENT_TAP_ID", id);
        return intent;
    }
}
