/*
 * Turns JSON messages from the favorites web content into analytics calls. trackFavPageView
 * flattens the page info into dotted keys and sends a page view whose tracker class depends on the
 * page name. trackFavAction reads an event label and action, adds artist, event or venue fields
 * chosen by the label, and logs an mParticle event. Tab labels update the shared TAB_TO_SEARCH
 * field, which trackTapOnCross later reads, so its label reflects the last tab action seen.
 */
package com.dranotix.mobile.android.library.util;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;
import com.dranotix.mobile.android.library.tracking.OmnitureFourTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FavoritesAnalyticsUtil {

    /**
     * These dotted keys name fields in the incoming action JSON and are reused unchanged as keys
     * in the outgoing event info.
     */
    private static final String DIGITAL_DATA_ARIST_NAME = "digitalData.page.attributes.artistName";
    private static final String DIGITAL_DATA_ARIST_ID = "digitalData.page.attributes.artistID";
    private static final String DIGITAL_DATA_EVNET_NAME = "digitalData.page.attributes.eventName";
    private static final String DIGITAL_DATA_EVENT_ID = "digitalData.page.attributes.eventID";
    private static final String DIGITAL_DATA_VENUE_NAME = "digitalData.page.attributes.venueName";
    private static final String DIGITAL_DATA_VENUE_ID = "digitalData.page.attributes.venueID";
    private static final String CLICK = "Click";
    private static final String FAVORITES = "Favorites";
    /**
     * Mutable static state shared across calls: the last tab seen by trackFavWebviewAction,
     * starting as Performers. trackTapOnCross builds its label from it.
     */
    public static String TAB_TO_SEARCH = "Performers";

    /**
     * Expects JSON with version, pageInstanceID and a "page" object holding pageInfo. JSON
     * syntax errors and a missing page or pageInfo object are caught, and they are logged and dropped.
     */
    public static void trackFavPageView(String response) {
        try {
            final JSONObject jsonReponseObject = new JSONObject(response);

            String version = jsonReponseObject.optString("version");
            String instanceId = jsonReponseObject.optString("pageInstanceID");

            final JSONObject pageAttributes = jsonReponseObject.getJSONObject("page");
            final JSONObject page = pageAttributes.getJSONObject("pageInfo");
            // Only pageInfo is kept; other fields of the incoming page object are dropped before
            // flattening.
            final JSONObject digitalData = new JSONObject().put("pageInfo", page);

            String trackerObject =
                    new JSONObject().put("page", digitalData).toString();

            // JsonFlattener turns nesting into dotted keys, e.g. page, then pageInfo, then
            // pageName X becomes the single key page.pageInfo.pageName with value X, giving one
            // flat string map.
            String jsonObject = JsonFlattener.flatten(trackerObject);
            final JSONObject jsonObject1 = new JSONObject(jsonObject);
            final Map<String, String> map = new HashMap<>();
            final Iterator iterator = jsonObject1.keys();
            if (!TmUtil.isEmpty(iterator)) {
                while (iterator.hasNext()) {
                    String string = (String) iterator.next();
                    // optString turns each flattened value into text, so numbers and booleans are
                    // sent as strings.
                    String value = jsonObject1.optString(string);
                    map.put(string, value);
                }
            }
            // The top-level version and pageInstanceID are added beside the flattened keys, which
            // all start with page., so they do not collide. A missing one is stored as an empty
            // string.
            map.put("version", version);
            map.put("pageInstanceID", instanceId);

            final TrackerParams trackerParams = new TrackerParams();
            trackerParams.setFavoritesPageviewInfo(map);
            // getClass chooses which tracker page class the view is recorded under.
            SharedToolkit.getTracker().pageViewed(getClass(page), trackerParams);
        } catch (JSONException e) {
            Timber.tag("FAVORITES_WEBVIEW").i("FavoritesWebViewUtil " + e.toString());
        }
    }

    /**
     * Exact, case-sensitive match on pageName. The Teams and Venues names select their classes.
     * Any other value selects the Performers class, including a missing pageName, which reads as
     * an empty string.
     */
    private static Class getClass(final JSONObject page) {
        return page.optString("pageName").equals("TM_US: CCP Favorites: Teams") ? OmnitureFourTracker
                .FavoritesWebViewTeams.class : page.optString("pageName")
                .equals("TM_US: CCP Favorites: Venues") ? OmnitureFourTracker.FavoritesWebViewVenues.class :
                OmnitureFourTracker.FavoritesWebViewPerformers.class;
    }

    public static void trackFavAction(final String jsonResponse) {
        trackFavWebviewAction(jsonResponse);
    }

    private static void trackFavWebviewAction(final String mParam) {
        // Null or empty input is ignored without logging; invalid JSON is logged and nothing is
        // sent.
        if (!TmUtil.isEmpty(mParam)) {
            try {
                final JSONObject jsonObject = new JSONObject(mParam);

                // optString yields an empty string for absent keys, so the switch below never sees
                // null. An event is still logged, with an empty name or label.
                String eventLabel = jsonObject.optString("data-event-label");
                String eventAction = jsonObject.optString("data-event-action");

                // The entity fields chosen below are put into this map, which then becomes the
                // event info.
                final Map<String, String> params = MParticleTracker.getGlobalLevelDimensions();

                // Labels ending in EDP add event fields, VDP and plain Venues labels add venue
                // fields, and ADP and plain Performers labels add artist fields. Unknown labels
                // add nothing but the event is still logged.
                switch (eventLabel) {
                    case "Venues - Near You - EDP":
                        addDigitalDataEvent(params, jsonObject);
                        break;
                    case "Venues - Near You - VDP":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Venues - Near You":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Venues - Outside Your Area - EDP":
                        addDigitalDataEvent(params, jsonObject);
                        break;
                    case "Venues - Outside Your Area - VDP":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Venues - Outside Your Area":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Venues - Out of Season - VDP":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Venues - Out of Season":
                        addDigitalDataVenue(params, jsonObject);
                        break;
                    case "Performers - On Tour Near You - EDP":
                        addDigitalDataEvent(params, jsonObject);
                        break;
                    case "Performers - On Tour Near You - ADP":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    case "Performers - On Tour Near You":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    case "Performers - On Tour Outside Your Area - EDP":
                        addDigitalDataEvent(params, jsonObject);
                        break;
                    case "Performers - On Tour Outside Your Area - ADP":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    case "Performers - On Tour Outside Your Area":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    case "Performers - Not On Tour - ADP":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    case "Performers - Not On Tour":
                        addDigitalDataArtist(params, jsonObject);
                        break;
                    // Search goes by the action instead. Performer and team favorite changes both
                    // add artist fields, venue changes add venue fields, and other actions add
                    // none.
                    case "Search":

                        if (eventAction.equals("Add to Favorites - Performer") || eventAction
                                .equals("Remove from Favorites - Performer")) {
                            addDigitalDataArtist(params, jsonObject);
                        } else if (eventAction.equals("Add to Favorites - Team") || eventAction
                                .equals("Remove from Favorites - Team")) {
                            addDigitalDataArtist(params, jsonObject);
                        } else if (eventAction.equals("Add to Favorites - Venue") || eventAction
                                .equals("Remove from Favorites - Venue")) {
                            addDigitalDataVenue(params, jsonObject);
                        }
                        break;
                    // Tab labels only record the current tab for trackTapOnCross; no entity fields
                    // are added.
                    case "Performers Tab":
                        TAB_TO_SEARCH = "Performers";
                        break;
                    case "Teams Tab":
                        TAB_TO_SEARCH = "Teams";
                        break;
                    case "Venues Tab":
                        TAB_TO_SEARCH = "Venues";
                    default:
                }

                // The action is the event name, and the label is sent as a Google.Label flag with
                // the Favorites category. For example, label Search with action Add to Favorites -
                // Venue logs that action carrying the venue name and ID.
                final MPEvent event = new MPEvent.Builder(eventAction, MParticle.EventType
                        .Other)
                        .info(params)
                        .addCustomFlag("Google.Category", FAVORITES)
                        .addCustomFlag("Google.Label", eventLabel)
                        .build();
                MParticle.getInstance().logEvent(event);
            } catch (JSONException e) {
                Timber.tag("FAVORITES_WEBVIEW").i("FavoritesAnalyticsUtil " + e.toString());
            }
        }
    }

    /**
     * Each addDigitalData helper copies one name and ID pair under the same keys. Absent keys
     * become empty strings, so both keys are always present in params.
     */
    private static void addDigitalDataArtist(final Map<String, String> params, final JSONObject
            jsonObject) {
        params.put(DIGITAL_DATA_ARIST_NAME, jsonObject.optString(DIGITAL_DATA_ARIST_NAME));
        params.put(DIGITAL_DATA_ARIST_ID, jsonObject.optString(DIGITAL_DATA_ARIST_ID));
    }

    private static void addDigitalDataEvent(final Map<String, String> params, final JSONObject
            jsonObject) {
        params.put(DIGITAL_DATA_EVNET_NAME, jsonObject.optString(DIGITAL_DATA_EVNET_NAME));
        params.put(DIGITAL_DATA_EVENT_ID, jsonObject.optString(DIGITAL_DATA_EVENT_ID));
    }

    private static void addDigitalDataVenue(final Map<String, String> params, final JSONObject
            jsonObject) {
        params.put(DIGITAL_DATA_VENUE_NAME, jsonObject.optString(DIGITAL_DATA_VENUE_NAME));
        params.put(DIGITAL_DATA_VENUE_ID, jsonObject.optString(DIGITAL_DATA_VENUE_ID));
    }

    public static void trackTapOnCross() {
        // The label follows the last tab action. For example, Teams - Search Start - Icon follows
        // a Teams Tab action, and Performers - Search Start - Icon is used if no tab action was
        // seen.
        final String pageInstanceName = TAB_TO_SEARCH + " - Search Start - Icon";
        final Map<String, String> params = MParticleTracker.getGlobalLevelDimensions();
        final MPEvent event = new MPEvent.Builder(CLICK, MParticle.EventType.Other)
                .info(params)
                .addCustomFlag("Google.Category", FAVORITES)
                .addCustomFlag("Google.Label", pageInstanceName)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Unlike trackTapOnCross, the label is fixed and does not depend on the current tab.
     */
    public static void trackClickOnDone() {
        final Map<String, String> params = MParticleTracker.getGlobalLevelDimensions();
        final MPEvent event = new MPEvent.Builder(CLICK, MParticle.EventType.Other)
                .info(params)
                .addCustomFlag("Google.Category", FAVORITES)
                .addCustomFlag("Google.Label", "Search Done")
                .build();
        MParticle.getInstance().logEvent(event);
    }
}
