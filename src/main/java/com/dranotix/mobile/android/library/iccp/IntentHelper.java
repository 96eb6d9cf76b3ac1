package com.dranotix.mobile.android.library.iccp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.Constants;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The IntentHelper helps convert an Intent into a Model object used by this library.
 */
public class IntentHelper {
    private final static int EXPECTED_SEGMENT_SIZE = 3;
    private final static String HTTP = "http";
    private final static String HTTPS = "https";
    private final static String LAUNCHED_BY_DEEP_LINK = "launchedByDeepLink";
    private final static String DRAWER_MAIN_EVENTLIST = "DRAWER_MAIN_EVENTLIST";

    private static final String DEEP_LINK_URI = "deep_link_uri";

    private IntentHelper() {

    }

    /**
     * Interprets an Intent's data URI (if any) as a deep link. LAUNCHED_BY_DEEP_LINK is always set; if the deep link
     * is an http(s) URL with three path segments, EVENT_TAP_ID and TAP_GROUP_ID are added as extras as well and
     * LAUNCHED_BY_DEEP_LINK is set to true.
     *
     * @param intent the intent
     * @return the intent
     */
    public static Intent processDeepLink(Intent intent) {

        if (intent == null) {
            return intent;
        }

        // Reset first, so an intent whose URI no longer matches reports false instead of a stale
        // true.
        intent.putExtra(LAUNCHED_BY_DEEP_LINK, false);

        Uri uri = intent.getData();

        if (uri == null) {
            return intent;
        }

        String scheme = uri.getScheme();

        // Any other scheme, or a null one, leaves the flag false.
        if (HTTP.equalsIgnoreCase(scheme) || HTTPS.equalsIgnoreCase(scheme)) {

            List<String> segments = uri.getPathSegments();

            // Expected path has three segments, the last one being the event tap ID
            if (segments.size() == EXPECTED_SEGMENT_SIZE) {
                String tapId = segments.get(2);
                intent.putExtra("EVENT_TAP_ID", tapId);
                intent.putExtra("TAP_GROUP_ID", DRAWER_MAIN_EVENTLIST);
                intent.putExtra(LAUNCHED_BY_DEEP_LINK, true);
            }

        }

        return intent;
    }

    /**
     * Pre/post condition is a deep link that is expected to contain an event's tap ID. The intent's data URI will be
     * interpreted to obtain the tap ID and populate the intent's extras with the pertinent fields. If the URI has a
     * valid scheme and the expected path, this method will return true and false otherwise. If you do not care if the
     * deep link is different from what is expected ignoring this function's return value will suffice.
     *
     * @param intent the Intent containing the deep link
     */
    @Deprecated
    public static boolean isLaunchedByDeepLink(Intent intent) {

        if (intent == null) {
            return false;
        }

        // Reuses an earlier processDeepLink result. Otherwise processing writes the deep-link
        // extras onto this same intent.
        if (intent.hasExtra(LAUNCHED_BY_DEEP_LINK)) {
            return intent.getBooleanExtra(LAUNCHED_BY_DEEP_LINK, false);
        }

        return processDeepLink(intent).getBooleanExtra(LAUNCHED_BY_DEEP_LINK, false);
    }

    /**
     * If the intent has the extra DISCOVERY_DATA_PARCELABLE present then it
     * will return an {@link DiscoveryEventDetailsData}
     *
     * @param intent
     * @return {@link DiscoveryEventDetailsData} or null
     */
    public static DiscoveryEventDetailsData getDiscoveryEvent(Intent intent) {
        DiscoveryEventDetailsData dd = null;

        if (intent != null && intent.hasExtra("DISCOVERY_DATA_PARCELABLE")) {
            dd = (DiscoveryEventDetailsData) intent.getParcelableExtra("DISCOVERY_DATA_PARCELABLE");
        }
        return dd;
    }

    /**
     * The method takes the event from EVENT_DATA_SERIALIZABLE if present, then
     * fills its empty fields from the intent's other extras.
     *
     * @param intent
     * @return {@link Event}
     */
    public static Event getEvent(Intent intent) {

        if (intent == null) {
            return new Event();
        }

        // Extras fill only fields that are still empty, so a serialized event keeps the values it
        // already has.
        Event sle;

        if (intent.hasExtra("EVENT_DATA_SERIALIZABLE")) {
            sle = (Event) intent.getSerializableExtra("EVENT_DATA_SERIALIZABLE");
        } else {
            sle = new Event();
        }

        //process data from the intent regardless if we have a non null Event.
        if (TextUtils.isEmpty(sle.getTapId()) && intent.hasExtra("eventIdentifier")) {
            sle.setTapId(intent.getStringExtra("eventIdentifier"));
        }

        if (TextUtils.isEmpty(sle.getTapId()) && intent.hasExtra("EVENT_TAP_ID")) {
            sle.setTapId(intent.getStringExtra("EVENT_TAP_ID"));
        }

        if (TextUtils.isEmpty(sle.getTapId()) && intent.hasExtra("EVENT_ID")) {
            sle.setTapId(intent.getStringExtra("EVENT_ID"));
        }

        // EVENT_ID can fill both the tap ID and the ID.
        if (TextUtils.isEmpty(sle.getId()) && intent.hasExtra("EVENT_ID")) {
            sle.setId(intent.getStringExtra("EVENT_ID"));
        }

        if (TextUtils.isEmpty(sle.getTitle()) && intent.hasExtra("EVENT_TITLE")) {
            sle.setTitle(intent.getStringExtra("EVENT_TITLE"));
        }

        if (TextUtils.isEmpty(sle.getDiscoveryID()) && intent.hasExtra(Constants.DISCOVERY_ID)) {
            sle.setDiscoveryID(intent.getStringExtra(Constants.DISCOVERY_ID));
        }

        if (TextUtils.isEmpty(sle.hasGoogleAwtrc()) && intent.hasExtra("awtrc")) {
            sle.setGoogleAwtrc(intent.getStringExtra("awtrc"));
        }

        // Unlike the other fields, the shell flag is overwritten whenever the extra is present.
        if (intent.hasExtra("EVENT_IS_SHELL")) {
            sle.setShellEvent(intent.getBooleanExtra("EVENT_IS_SHELL", false));
        }

        // Venue, artists and orders are built from extras only when the event has none of its own.
        if (TmUtil.isEmpty(sle.getVenue())) {
            sle.setVenue(getVenue(intent));
        }

        if (TmUtil.isEmpty(sle.getArtists())) {
            sle.setArtists(getArtists(intent));
        }

        if (TmUtil.isEmpty(sle.getOrders())) {
            sle.setOrders(getOrders(intent));
        }

        return sle;
    }

    /**
     * Always returns a Venue. Only the fields whose extras are present get set.
     */
    private static Venue getVenue(Intent intent) {

        if (intent == null) {
            return new Venue();
        }

        Venue venue = new Venue();

        if (intent.hasExtra("VENUE_NAME")) {
            venue.setVenueName(intent.getStringExtra("VENUE_NAME"));
        }

        if (intent.hasExtra("VENUE_ID")) {
            venue.setId(intent.getStringExtra("VENUE_ID"));
        }

        return venue;
    }

    /**
     * Always returns a one-element list, even when no artist extras exist. Arrays.asList is
     * fixed-size, so add and remove throw.
     */
    private static List<Artist> getArtists(Intent intent) {

        if (intent == null) {
            return Arrays.asList(new Artist());
        }

        Artist a = new Artist();

        if (intent.hasExtra("ARTIST_NAME")) {
            a.setArtistName(intent.getStringExtra("ARTIST_NAME"));
        }

        if (intent.hasExtra("ARTIST_ID")) {
            a.setTapId(intent.getStringExtra("ARTIST_ID"));
        }

        return Arrays.asList(a);
    }

    @SuppressWarnings("unchecked")
    private static List<Order> getOrders(Intent intent) {

        if (intent == null || !intent.hasExtra("ORDERS")) {
            return new ArrayList<>();
        }

        // A present but null extra becomes an empty list, so callers never receive null.
        ArrayList<Order> orders = (ArrayList<Order>) intent.getSerializableExtra("ORDERS");

        if (orders == null) {
            orders = new ArrayList<>();
        }

        return orders;
    }

    /**
     * Gets the Discrete Identifier (the "did" extra) if one exists on the intent.
     *
     * @param intent the intent, possibly containing the identifier
     * @return the Discrete Identifier or null
     */
    public static String getDiscreteIdentifier(Intent intent) {
        if (intent == null) {
            return null;
        }

        if (intent.hasExtra("did")) {
            return intent.getStringExtra("did");
        }

        return null;
    }

    /**
     * Reads the deep link URL string stored in the intent's DEEP_LINK_URI extra.
     *
     * @param intent the intent, possibly containing a Deep Link URL
     * @return the deep link URL as a string, or null if absent.
     */
    public static String getDeepLinkURL(Intent intent) {
        if (intent == null) {
            return null;
        }

        if (intent.hasExtra(DEEP_LINK_URI)) {
            return intent.getStringExtra(DEEP_LINK_URI);
        }

        return null;
    }

    /**
     * Does the same lookup as getDiscoveryEvent.
     */
    public static DiscoveryEventDetailsData getEventDetails(Intent intent) {

        if (intent == null) {
            return null;
        }

        DiscoveryEventDetailsData eventDetailsData = null;

        if (intent.hasExtra("DISCOVERY_DATA_PARCELABLE")) {
            eventDetailsData = (DiscoveryEventDetailsData) intent.getParcelableExtra("DISCOVERY_DATA_PARCELABLE");
        }

        return eventDetailsData;
    }

    /**
     * Offers every app that can view the URL, apart from this app's own packages. The chooser is
     * shown even for a single choice. Returns null when no app qualifies.
     */
    public static Intent createApplicationLauncingIntent(Context context, String url) {
        Intent launchingIntent = null;
        List<ResolveInfo> viewUrlSupportingApplications = getViewUrlSupportingApplications(context, url);
        List<Intent> launchIntents = createLaunchIntents(createViewUrlIntent(url), viewUrlSupportingApplications, false);
        if (!launchIntents.isEmpty()) {
            // The first intent becomes the chooser target and the rest go in as initial intents,
            // so each app is listed once.
            launchingIntent = Intent.createChooser(launchIntents.get(0), context.getString(R.string.open_with));
            launchIntents.remove(0);
            launchingIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, launchIntents.toArray(new Parcelable[launchIntents.size()]));
        }
        return launchingIntent;
    }

    public static Intent createBrowserLaunchingIntent(Context context, String url) {
        return createBrowserLaunchingIntent(context, url, false);
    }

    /**
     * Prefers apps that provide a Custom Tabs service, and falls back to plain view intents only
     * when none do. With preferChrome set, the choice narrows to the first package whose name
     * contains "chrome", if there is one.
     */
    public static Intent createBrowserLaunchingIntent(Context context, String url, boolean preferChrome) {
        Intent launchingIntent = null;
        List<ResolveInfo> viewUrlSupportingApplications = getViewUrlSupportingApplications(context, url);
        List<ResolveInfo> customTabsSupportingApplications = getCustomTabsSupportingApplications(context, viewUrlSupportingApplications);
        List<Intent> launchIntents;

        if (customTabsSupportingApplications.isEmpty()) {
            launchIntents = createLaunchIntents(createViewUrlIntent(url), viewUrlSupportingApplications, preferChrome);
        } else {
            launchIntents = createLaunchIntents(createCustomTabsIntent(context, url), customTabsSupportingApplications, preferChrome);
        }

        if (!launchIntents.isEmpty()) {
            //Show a chooser when more than one app can open the URL
            if (launchIntents.size() > 1) {
                launchingIntent = Intent.createChooser(launchIntents.get(0), context.getString(R.string.open_with));
                launchIntents.remove(0);
                launchingIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, launchIntents.toArray(new Parcelable[launchIntents.size()]));
            } else {
                // A single app opens directly, with no chooser.
                launchingIntent = launchIntents.get(0);
            }
        }
        return launchingIntent;
    }

    private static Intent createViewUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static Intent createCustomTabsIntent(Context context, String url) {
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(context.getResources().getColor(R.color.tm_rebrand_status_bar_blue));
        return intentBuilder.build().intent.setData(Uri.parse(url));
    }

    private static List<ResolveInfo> getViewUrlSupportingApplications(Context context, String url) {
        // Flags 0 means matches are not limited to default-category activities.
        return context.getPackageManager().queryIntentActivities(createViewUrlIntent(url), 0);
    }

    private static List<ResolveInfo> getCustomTabsSupportingApplications(Context context, List<ResolveInfo> resolveInfos) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> customTabsSupportingApplications = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // An app counts as supporting Custom Tabs if it resolves a service for this action in
            // its own package.
            Intent serviceIntent = new Intent().setAction("android.support.customtabs.action.CustomTabsService").setPackage(resolveInfo.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                customTabsSupportingApplications.add(resolveInfo);
            }
        }
        return customTabsSupportingApplications;
    }

    private static List<Intent> createLaunchIntents(Intent baseIntent, List<ResolveInfo> resolveInfos, final boolean preferChrome) {
        List<Intent> launchIntents = new ArrayList<Intent>(resolveInfos.size());
        List<Intent> chromeBrowserIntent = new ArrayList<Intent>(1);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Skips any package whose name contains this prefix, so the link does not open back in
            // this app family.
            if (!resolveInfo.activityInfo.packageName.contains("com.dranotix.mobile.android")) {
                // Cloned so that each app gets its own explicit intent and the base intent stays
                // unchanged.
                Intent intent = (Intent) baseIntent.clone();
                intent.setPackage(resolveInfo.activityInfo.packageName).setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                launchIntents.add(intent);
                if (preferChrome && chromeBrowserIntent.isEmpty() && resolveInfo.activityInfo.packageName.contains("chrome")) {
                    chromeBrowserIntent.add(intent);
                }
            }
        }
        // The single Chrome intent is returned only when preferChrome is set and a match was
        // found. Otherwise every candidate is returned.
        return preferChrome && !chromeBrowserIntent.isEmpty() ? chromeBrowserIntent : launchIntents;
    }
}
