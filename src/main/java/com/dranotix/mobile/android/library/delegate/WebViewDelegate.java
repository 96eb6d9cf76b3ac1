/*
 * Builds intents that open ShelledEventWebViewActivity for an event or URL, and starts them. Each
 * event model has an overload that copies its URL, title, ID, venue and start date into string
 * extras. The start methods either add FLAG_ACTIVITY_NEW_TASK and launch from the application
 * context, or, when given an activity, start it for a result. Some URL builders pass through
 * appendTrackingParameter so the page receives tm_link and platform query parameters, while others
 * pass the URL unchanged. A null intent means there was no URL to show, and the start methods then
 * launch nothing.
 */
package com.dranotix.mobile.android.library.delegate;

import android.content.Context;
import android.content.Intent;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.ShelledEventWebViewActivity;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.SearchResultsEventData;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;

public class WebViewDelegate {
    /**
     * Always appended last, after the tm_link parameter.
     */
    private static final String TICKETMASTER_PLATFORM = "tmplatform=android-tm";

    /**
     * The start methods use the application context, which is not an activity, so the new-task
     * flag is required. Without it, startActivity throws.
     */
    public static void startShellEventWebviewActivity(SearchResultsEventData eventData) {
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = getShellEventWebviewActivityIntentRequest(eventData);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startShellEventWebviewActivity(DiscoveryEventDetailsData eventData) {
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = getShellEventWebviewActivityIntentRequest(eventData);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startShellEventWebviewActivity(Event eventData) {
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = getShellEventWebviewActivityIntentRequest(eventData);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Despite its name, eventData must be an EventDetailsPageRoutingActivity, or the cast throws
     * ClassCastException. The result comes back to it under ACTIVITY_CODE_WEBVIEW.
     */
    public static void startShellEventWebviewActivity(Context eventData, Event event) {
        Intent intent = getShellEventWebviewActivityIntentRequest(event);
        if (intent != null) {
            EventDetailsPageRoutingActivity currentActivity = (EventDetailsPageRoutingActivity)eventData;
            currentActivity.startActivityForResult(intent, TmActivityResultCode.ACTIVITY_CODE_WEBVIEW);
        }
    }

    public static void startShellEventWebviewActivity(SearchSuggestionsEventData eventData) {
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = getShellEventWebviewActivityIntentRequest(eventData);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static Intent getShellEventWebviewActivityIntentRequest(Event mEvent){
        Context context = SharedToolkit.getApplicationContext();
        // When TmUtil.isEmpty reports the shell URL empty, this returns null and no extras are
        // built.
        if(!TmUtil.isEmpty(mEvent.getShellURL())) {
            Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
            intent.putExtra("URL", appendTrackingParameter(mEvent.getShellURL()));
            intent.putExtra("PAGE_TITLE", mEvent.getShortTitle());
            intent.putExtra("EVENT_ID", mEvent.getTapId());
            intent.putExtra("VENUE_NAME", mEvent.getVenue().getVenueName());
            intent.putExtra("EVENT_START_DATE", DateFormatter.getFormattedDate(mEvent));
            intent.putExtra("VENUE_TIMEZONE", mEvent.getVenue().getTimeZone());
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Used for external URLs, which are passed without tracking parameters, with the app name
     * resource as the title.
     */
    public static Intent getShellEventWebviewActivityIntentRequest(String externalURL){
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
        intent.putExtra("URL", externalURL);
        intent.putExtra("PAGE_TITLE", context.getString(R.string.tm_app_name));
        return intent;
    }

    public static Intent getShellEventWebviewActivityIntentRequest(SearchResultsEventData eventData){
        Context context = SharedToolkit.getApplicationContext();
        // Unlike the Event overload, the external URL here is passed without tracking parameters.
        if(!TmUtil.isEmpty(eventData.externalUrl())) {
            Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
            intent.putExtra("URL", eventData.externalUrl());
            intent.putExtra("PAGE_TITLE", eventData.name());
            intent.putExtra("EVENT_ID", eventData.id());
            intent.putExtra("VENUE_NAME", eventData.venue().name());
            intent.putExtra("EVENT_START_DATE", eventData.startDate());
            intent.putExtra("VENUE_TIMEZONE", eventData.venue().timezone());
            // Attractions are passed through a raw ArrayList cast, so the list returned by
            // attractions() must actually be an ArrayList of Parcelables.
            intent.putParcelableArrayListExtra("ARTIST", (ArrayList) eventData.attractions());
            return intent;
        } else {
            return null;
        }
    }

    /**
     * There is no emptiness check here, so externalUrl must be non-null or appendTrackingParameter
     * throws NullPointerException.
     */
    public static Intent getShellEventWebviewActivityIntentRequest(SearchSuggestionsEventData eventData){
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
        intent.putExtra("URL", appendTrackingParameter(eventData.externalUrl()));
        intent.putExtra("PAGE_TITLE", eventData.name());
        intent.putExtra("EVENT_ID", eventData.id());
        intent.putExtra("VENUE_NAME", eventData.venueName());
        intent.putExtra("EVENT_START_DATE", eventData.startDate());
        intent.putExtra("VENUE_TIMEZONE", eventData.venueTimezone());
        return intent;
    }

    /**
     * Uses a fixed literal title instead of the app name string resource used by the plain URL
     * overload.
     */
    public static Intent getShellEventWebviewActivityIntentRequestByUrl(String webUrl){
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
        intent.putExtra("URL", appendTrackingParameter(webUrl));
        intent.putExtra("PAGE_TITLE", "Ticketmaster");
        return intent;
    }

    /**
     * Always returns an intent. Venue and start date extras are added only when their data is
     * present.
     */
    public static Intent getShellEventWebviewActivityIntentRequest(DiscoveryEventDetailsData eventData){
        Context context = SharedToolkit.getApplicationContext();
        Intent intent = new Intent(context, ShelledEventWebViewActivity.class);
        intent.putExtra("URL", appendTrackingParameter(eventData.url()));
        intent.putExtra("PAGE_TITLE", eventData.name());
        intent.putExtra("EVENT_ID", eventData.id());
        DiscoveryVenueDetailsData venueData = null;
        // Only the first venue in the list is used.
        if (!TmUtil.isEmpty(eventData.venueDataList())){
            venueData = eventData.venueDataList().get(0);
        }
        if (venueData != null) {
            intent.putExtra("VENUE_NAME", venueData.name());
            intent.putExtra("VENUE_TIMEZONE", venueData.timezone());
        }
        // Each link in the chain is checked so that a partial dates object simply omits the extra.
        if(eventData.dates() != null && eventData.dates().eventStartData() != null && !TmUtil.isEmpty(eventData.dates().eventStartData().dateTime())) {
            intent.putExtra("EVENT_START_DATE", eventData.dates().eventStartData().dateTime());
        }
        return intent;
    }

    /**
     * The URL must be non-null. For example, "x/y/" becomes
     * "x/y?tm_link=tm_android&tmplatform=android-tm", and "x?a=1" becomes
     * "x?a=1&tm_link=tm_android&tmplatform=android-tm".
     */
    private static String appendTrackingParameter(String shellURL) {
        // Only one trailing slash is removed, so "x//" becomes "x/".
        if(shellURL.endsWith("/")) {
            shellURL = shellURL.substring(0, shellURL.length()-1);
        }

        String orgUrl = shellURL;

        // Any "?" in the URL, even one inside a fragment, makes this join with "&" instead of
        // starting a query string.
        if (orgUrl.contains("?")) {
            shellURL = shellURL.concat("&").concat("tm_link=tm_android");
        } else {
            shellURL = shellURL.concat("?").concat("tm_link=tm_android");
        }
        // By this point the URL already holds a query string, so "&" is always the correct
        // separator.
        return shellURL + "&" + TICKETMASTER_PLATFORM;
    }
}
