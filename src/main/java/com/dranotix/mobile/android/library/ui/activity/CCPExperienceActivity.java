/*
 * Shows an event detail page inside a CCPWebView and routes the page's callbacks (analytics,
 * sign-in, checkout, calendar, error and loading state) back into native code. setupViews builds
 * the toolbar and web view. If the launching intent carries parcelled discovery data, it
 * configures the event from that data and loads it at once; otherwise it calls fetchEventDetails,
 * and onSuccess or onFail later calls loadEvent. The event field is rebuilt by
 * configureWebViewWithDiscoveryData and is read by the menu, favorite, share, sell and calendar
 * actions. A 20-second CountDownTimer started in loadEvent makes the web views visible if the page
 * never calls stopAnimating. Sign-in results come back through onActivityResult, whose request
 * code decides whether to finish a favorite, resume checkout, report login status or reload the
 * event.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;

import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenor.app.model.AbstractEntity;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.FavoriteEventIDs;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.CookieUtil;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;
import com.dranotix.mobile.android.library.models.QueueItData;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;
import com.dranotix.mobile.android.library.tracking.OmnitureFourTracker;
import com.dranotix.mobile.android.library.tracking.mparticle.mParticleUtil;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.tracking.ual.edp.EdpWebviewListener;
import com.dranotix.mobile.android.library.ui.views.CCPWebView;
import com.dranotix.mobile.android.library.util.BrandingUtil;
import com.dranotix.mobile.android.library.util.EdpUtil;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CCPExperienceActivity extends BaseEventDetailActivity implements
        EdpWebviewListener, NetworkCallback<DiscoveryEventDetailsData>, CookieUtil.CookieListener {

    // New Event webview stuff
    private static final String EVENT_PREFERENCE = "TM_FAVORITE_EVENT_IDS";
    /**
     * Heart image inside the favorite menu item's action view; it stays null until
     * onCreateOptionsMenu runs, which is why updateFavoriteIcon checks it.
     */
    private ImageView favIcon;
    protected CCPWebView webView;
    protected WebView checkoutWebView;
    /**
     * Created by initLoadingTimer during onCreate; startLoadingTimer and stopLoadingTimer return
     * early while it is null.
     */
    protected CountDownTimer countDownTimer;
    private static final String TAG = CCPExperienceActivity.class.getSimpleName();
    private static final int SECOND_TO_MS = 1000;
    /**
     * Total countdown in milliseconds, ticking every SECOND_TO_MS; onTick does nothing, so only
     * the onFinish reached after 20 seconds has any effect.
     */
    private static final int LOADING_TIME_OUT = 20000;//20seconds
    /**
     * The first %s receives DOMAIN_TM followed by DOMAIN_CA or DOMAIN_US, chosen in sellEvent by
     * the venue country, and the second receives the event's tap id.
     */
    private static final String SELL_TICKETS_URL = "https://my%s/event/%s/sell";
    private static final String DOMAIN_TM = ".ticketmaster";
    private static final String DOMAIN_CA = ".ca";
    private static final String DOMAIN_US = ".com";
    private static final String COUNTRY_CA = "CA";
    /**
     * Intent extra; when true, setupViews starts sign-in right after loading begins, and the
     * result arrives under the same request code that startLoginActivity uses to resume checkout.
     */
    public static final String VF_NEEDS_SIGN_IN = "VF_NEEDS_SIGN_IN";

    /**
     * Created lazily by getEventExistInCalendarRunnable and kept so the last calendar lookup
     * result can be passed to the next add-to-calendar dialog.
     */
    private EventExistsInCalendar eventExistsInCalendarRunnable;
    /**
     * Kept so onDestroy can cancel a detail request that is still pending.
     */
    private NetworkCall<DiscoveryEventDetailsData> eventDetailCall;
    private MenuItem favoriteItem;
    private MenuItem calendarItem;
    private Event event;
    /**
     * Toggled locally by favoriteEvent and onActivityResult, and reloaded from FavoritesUtil in
     * showUnfavoritedLoggedOut only when a member id is stored.
     */
    private boolean isFavorite = false;
    /**
     * Set by enableAppViewCalendar; onCreateOptionsMenu reads it to decide whether the calendar
     * item is visible.
     */
    private boolean isCal;
    /**
     * Stored by startLoginActivity and used once sign-in returns to restart checkout in the page.
     */
    private String callbackUrl;
    private boolean needsVfSignIn = false;
    /**
     * Extras of the processed intent; configureWebViewWithDiscoveryData reads them as this.bundle
     * for deeplink parameters, because local variables named bundle shadow the field there and in
     * onSuccess.
     */
    private Bundle bundle;
    /**
     * Stays true until the first loadEvent. When discovery data comes with the intent, loadEvent
     * runs inside onCreate, so the first onResume already tracks; when the data is fetched,
     * resumes before the response arrives are not tracked.
     */
    private boolean isNewInstance = true;
    private boolean isOnOfferCard = false;
    /**
     * Set once a calendar-driven fetch starts, so the next onSuccess updates the action bar and
     * the intent extras instead of reloading the page; it is cleared there.
     */
    private boolean isCalendarEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer must exist before setupViews, because setupViews may call loadEvent, and
        // startLoadingTimer does nothing while countDownTimer is null.
        initLoadingTimer();
        setupViews();
    }

    private void initLoadingTimer() {
        Log.i(TAG, "cdt: initLoadingTimer");
        countDownTimer = new CountDownTimer(LOADING_TIME_OUT, SECOND_TO_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "cdt: onFinish");
                // Lifecycle states below INITIALIZED exist only as DESTROYED, so this returns when
                // the timer fires after the activity has been destroyed.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                    return;
                }
                // Both web views are made visible whether or not their pages finished loading;
                // checkoutWebView is null-checked because this class never assigns it.
                if (webView != null) {
                    Log.i(TAG, "cdt: onFinish edp");
                    webView.setVisibility(View.VISIBLE);
                }
                if (checkoutWebView != null) {
                    Log.i(TAG, "cdt: onFinish rco");
                    checkoutWebView.setVisibility(View.VISIBLE);
                }
                FabricTracker.trackWebViewLoadingTimeOut();
            }
        };
    }

    @SuppressLint("RestrictedApi")
    protected void setupViews() {
        // The processed intent must carry extras, because bundle is read below without a null
        // check.
        Intent intent = processIntent(getIntent());
        bundle = intent.getExtras();

        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.activity_ccp_experience, null);

        event = extractEventFromBundle(bundle);
        isNewInstance = true;
        needsVfSignIn = bundle.getBoolean(VF_NEEDS_SIGN_IN, false);
        Toolbar toolbar = (Toolbar) relativeLayout.findViewById(R.id.tool_bar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        setCustomActionBarView();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        // Turns off the drawer indicator so the toolbar shows the up arrow, which
        // onOptionsItemSelected maps to onBackPressed.
        getDrawerToggle().setDrawerIndicatorEnabled(false);

        // remove navigation icon
        if (Build.VERSION.SDK_INT >= 18) {
            getSupportActionBar().setHomeAsUpIndicator(null);
        }

        webView = relativeLayout.findViewById(R.id.jmg_webview);
        // Registers this activity as the page's callback listener, so events from the web page
        // arrive at the EdpWebviewListener methods below.
        webView.setCCPCallbackListener(this);
        // This shared static client only logs console messages from the page through Timber.
        webView.setWebChromeClient(consoleLoggingClient);

        setContentView(relativeLayout);
        LorroviaUtil.updateSupportFragmentManager(getSupportFragmentManager(), getApplicationContext());

        // Fetch data for apis from Discovery SDK
        String eventId =  !TmUtil.isEmpty(event.getDiscoveryID()) ?  event.getDiscoveryID() : event.getTapId();

        // With parcelled data the event is configured and loaded synchronously; without it the
        // fetch result is delivered later to onSuccess or onFail, and each of those leads on to
        // loading or updating.
        DiscoveryEventDetailsData data = getDiscoveryDetailsFromBundle();
        if (data != null) {
            configureWebViewWithDiscoveryData(data);
            loadEvent(event);
        } else {
            fetchEventDetails(eventId);
        }

        // Sign-in starts after loading has begun; its result reaches onActivityResult with
        // ACTIVITY_CODE_SIGN_IN_ACTIVITY and then restarts checkout with callbackUrl.
        if (needsVfSignIn) {
            Intent signInIntent = LoginUtil.getSignInIntent(this);
            startActivityForResult(signInIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
        }
    }

    /**
     * Runs only for a member with a stored id: it flips the flag, updates the icon, persists the
     * change and logs analytics. Without that id it opens sign-in under ACTIVITY_CCP_EXPERIENCE,
     * and onActivityResult completes the favorite when sign-in succeeds.
     */
    public void favoriteEvent() {
        if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(getApplicationContext()))) {
            // The flag flips before persistence, so the icon shows the new state at once, even if
            // the store call later fails.
            isFavorite = !isFavorite;
            updateFavoriteIcon();

            if (isFavorite) {
                insertFavEventAndAssociatedArtists();
            } else {
                // The remote favorite id, stored under EVENT_PREFERENCE and keyed by tap id, is
                // removed only when one is found; the local preference entry is removed in both
                // cases.
                String favoriteID = FavoriteEventIDs.getFavoriteID(getApplicationContext(),
                        event.getTapId(), EVENT_PREFERENCE);
                if (!TmUtil.isEmpty(favoriteID)) {
                    FavoritesUtil.removeFavEvent(favoriteID);
                }
                FavoritesUtil.removeFavoriteFromPreference(event);
            }

            // Add and remove are both logged, but artist events are logged only when adding.
            addOrRemoveEventAnalytics(isFavorite);
            if (isFavorite) {
                addArtistsAnalytics();
            }
        } else {
            startActivityForResult(LoginUtil.getSignInIntent(getApplicationContext()), ActivityRequestCode.ACTIVITY_CCP_EXPERIENCE);
        }
    }

    /**
     * Inserting the primary event with extended details and in case of sports event the team
     * associated with it
     */
    private void insertFavEventAndAssociatedArtists() {
        // Saves nothing unless the current intent's extras hold DISCOVERY_DATA_PARCELABLE;
        // onSuccess writes that parcel into the intent only for calendar-triggered loads.
        DiscoveryEventDetailsData data = getDiscoveryDetailsFromBundle();
        if (data != null) {
            List<AbstractEntity> favEntitiesList = new ArrayList<>();

            // adding event
            final Event eventEntity = new Event();
            // Each entity carries only its two ids. The list holds the event first, then one
            // Artist per attraction in the attractions' order.
            eventEntity.setTapId(data.legacyId());
            eventEntity.setDiscoveryID(data.id());
            favEntitiesList.add(eventEntity);

            // adding artists
            if (!TmUtil.isEmpty(data.attractionDataList())) {
                List<DiscoveryAttractionDetailsData> artistList = data.attractionDataList();
                for (int i = 0; i < artistList.size(); i++) {
                    final Artist artist = new Artist();
                    artist.setTapId(artistList.get(i).legacyId());
                    artist.setDiscoveryID(artistList.get(i).id());
                    favEntitiesList.add(artist);
                }
            }
            FavoritesUtil.insertEventAndArtists(favEntitiesList);
        }
    }

    /**
     * Merges the global dimensions with the event title and tap id, and names the mParticle event
     * by direction, for example "Add to Favorites - Event" when isAdding is true.
     */
    private void addOrRemoveEventAnalytics(boolean isAdding) {
        Map<String, String> additionalInfo;
        String eventName;
        final MPEvent.Builder eventBuilder;
        additionalInfo = MParticleTracker.getGlobalLevelDimensions();
        additionalInfo.put("digitalData.page.attributes.eventName", event.getTitle());
        additionalInfo.put("digitalData.page.attributes.eventID", event.getTapId());
        additionalInfo.put("App Platform", "CCP");
        eventName = isAdding
                ? "Add to Favorites - Event"
                : "Remove from Favorites - Event";

        eventBuilder = new MPEvent.Builder(eventName, MParticle.EventType.Other)
                .info(additionalInfo).addCustomFlag("Google.Category", "Favorites")
                .addCustomFlag("Google.Label", "EDP");

        MParticle.getInstance().logEvent(eventBuilder.build());
    }

    /**
     * appends the favorite artists analytics
     */
    private void addArtistsAnalytics() {
        // Logs one mParticle event for each artist that has both a name and a tap id.
        // getTrackerParams sets this list to the first attraction only, so after it has run with
        // attractions this usually logs a single event.
        Map<String, String> additionalInfo = MParticleTracker.getGlobalLevelDimensions();
        if (TmUtil.isEmpty(event) || TmUtil.isEmpty(event.getArtists())) {
            return;
        }

        List<Artist> artistList = event.getArtists();

        for (int i = 0; i < artistList.size(); i++) {
            if (TmUtil.isEmpty(artistList.get(i))
                    || TmUtil.isEmpty(artistList.get(i).getArtistName())
                    || TmUtil.isEmpty(artistList.get(i).getTapId())) {
                continue;
            }

            // The same map is reused across iterations, so each artist's name and id overwrite the
            // previous artist's values before that artist's event is built.
            additionalInfo.put("digitalData.page.attributes.artistName", artistList.get(i).getArtistName());
            additionalInfo.put("digitalData.page.attributes.artistID", artistList.get(i).getTapId());

            // Becomes "Add to Favorites - Team" when the segment equals "Sports" and "Add to
            // Favorites - Performer" for any other non-empty segment; it stays null when the
            // segment is empty.
            String eventName = null;
            if (!TmUtil.isEmpty(event.getSegment())) {
                eventName = event.getSegment().equals("Sports")
                        ? "Add to Favorites - Team" : "Add to Favorites - Performer";
            }

            final MPEvent.Builder eventBuilder = new MPEvent.Builder(eventName, MParticle.EventType.Other)
                    .info(additionalInfo).addCustomFlag("Google.Category", "Favorites")
                    .addCustomFlag("Google.Label", "EDP");

            MParticle.getInstance().logEvent(eventBuilder.build());
        }
    }

    /**
     * Validating the invoked bundle for the development
     *
     * @return the data for the discovery event you got from previous screen
     */
    private DiscoveryEventDetailsData getDiscoveryDetailsFromBundle() {
        // Reads getIntent() rather than the processed intent and returns the
        // DISCOVERY_DATA_PARCELABLE parcel, or null when the extras or the parcel are absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bOld = getIntent().getExtras();
            if (bOld.getParcelable("DISCOVERY_DATA_PARCELABLE") != null) {
                return bOld.getParcelable("DISCOVERY_DATA_PARCELABLE");
            }
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and captures the favorite and calendar items for later updates. Items
        // with a custom action view do not trigger onOptionsItemSelected by themselves, so the
        // loop below wires their action views to it.
        getMenuInflater().inflate(R.menu.ccp_edp_menu, menu);

        MenuItem addToCalItem = menu.findItem(R.id.menu_add_to_cal);
        calendarItem = menu.findItem(R.id.menu_item_calendar);
        favoriteItem = menu.findItem(R.id.menu_item_favorite);
        // Assumes the inflated menu contains the favorite item and its action view, since neither
        // is null-checked.
        favIcon = (ImageView) favoriteItem.getActionView().findViewById(R.id.fav_icon);
        MenuItem infoItem = menu.findItem(R.id.menu_item_info);

        // Hides add-to-calendar when the event has no start date, because the calendar dialog
        // needs one.
        if (addToCalItem != null && this.getEvent().getStartDate() == null) {
            //hide the item if we don't know it.
            addToCalItem.setVisible(false);
        }

        // Reloads the favorite state from the store each time the menu is created, but only for a
        // member with a stored id.
        showUnfavoritedLoggedOut();

        MenuItem sellItem = menu.findItem(R.id.menu_item_sell);

        // EdpUtil decides which events hide the sell item.
        if (sellItem != null && EdpUtil.isMLBEvent(event)) {
            sellItem.setVisible(false);
        }

        if (isCal) {
            calendarItem.setVisible(true);
        } else {
            calendarItem.setVisible(false);
        }

        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.menu_item_favorite) {
                favoriteItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(favoriteItem));
            } else if (item.getItemId() == R.id.menu_item_calendar) {
                calendarItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(calendarItem));
            } else if (item.getItemId() == R.id.menu_item_info) {
                infoItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(infoItem));
            }
        }

        return true;
    }

    /**
     * Acts only when a member id is stored; with no id, isFavorite and the icon keep their current
     * state.
     */
    private void showUnfavoritedLoggedOut() {
        if (!TmUtil.isEmpty(MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext()))) {
            isFavorite = FavoritesUtil.isFavorite(this, getEvent());
            updateFavoriteIcon();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown and restyles the share and add-to-calendar titles with
        // a span over the whole text.
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        MenuItem addToCalItem = menu.findItem(R.id.menu_add_to_cal);
        if (shareItem != null) {
            SpannableString title = new SpannableString(shareItem.getTitle()
                    .toString());
            title.setSpan(new TextAppearanceSpan(this,
                            R.style.REBRAND_DropDownItem), 0, title.length(),
                    0);
            shareItem.setTitle(title);
        }

        if (addToCalItem != null) {
            SpannableString title = new SpannableString(addToCalItem.getTitle()
                    .toString());
            title.setSpan(new TextAppearanceSpan(this,
                            R.style.REBRAND_DropDownItem), 0, title.length(),
                    0);
            addToCalItem.setTitle(title);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("CCPActivity onOptionsItemSelected item  action  = " + item.getItemId() + ", " + item.getTitle());
        int itemId = item.getItemId();
        // Up navigation is handled here and returns true without calling super; every other id,
        // including the ones handled below, falls through to super's result.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == R.id.menu_item_info) {
            Timber.d("CCPActivity menu item info");
            showMeMoreInfo();
        } else if (itemId == R.id.menu_item_sell) {
            sellEvent();
        } else if (itemId == R.id.menu_add_to_cal) {
            startAddToCalDialog();
        } else if (itemId == R.id.menu_item_share) {
            shareEvent();
        } else if (itemId == R.id.menu_item_favorite) {
            favoriteEvent();
        } else if (itemId == R.id.menu_item_calendar) {
            // Calendar toggling is handled by the page's own JavaScript function, not natively.
            webView.loadUrl("javascript:window.toggleCalendar()");
        }

        return super.onOptionsItemSelected(item);
    }

    private void showMeMoreInfo() {
        webView.loadUrl("javascript:window.openEventInfoDialog()");
    }

    private void shareEvent() {
        // The order flag lets ShareDialog treat a ticket holder differently from other viewers.
        final boolean hasOrders = event.hasOrders();
        ShareDialog shareDialog = new ShareDialog(this, event, hasOrders, getSharedParams());
        shareDialog.create();
        shareDialog.setOnDismissListener(dialog -> {
        });

        shareDialog.show();
    }

    /**
     * Builds the resale URL from the venue country and opens it in a Custom Tab. For example, a
     * venue whose abbreviation is "CA" gives DOMAIN_TM + DOMAIN_CA as the first argument and the
     * event's tap id as the second. The venue and its country must be non-null.
     */
    private void sellEvent() {
        String domain = DOMAIN_TM;
        // Calling equals on the constant means a null abbreviation falls to the DOMAIN_US branch
        // instead of throwing.
        if (COUNTRY_CA.equals(event.getVenue().getCountry().getAbbrev())) {
            domain += DOMAIN_CA;
        } else {
            domain += DOMAIN_US;
        }

        // The formatted URL is passed through WebViewUtil.getShellViewUrl before it is parsed.
        Uri uri = Uri.parse(WebViewUtil.getShellViewUrl(String.format(SELL_TICKETS_URL, domain, event.getTapId())));
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.tm_rebrand_blue))
                .build();
        customTabsIntent.launchUrl(this, uri);


    }

    /**
     * Requests read permission first and write permission second, returning after each request, so
     * the dialog opens only on a tap made when both are already granted.
     */
    private void startAddToCalDialog() {
        if (!PermissionUtil.hasCalenderReadPermission()) {
            PermissionUtil.requestReadCalendarPermission(this);
            return;
        }

        if (!PermissionUtil.hasCalenderWritePermission()) {
            PermissionUtil.requestWriteCalendarPermission(this);
            return;
        }

        Intent intent = new Intent(CCPExperienceActivity.this, AddToCalendarDialog.class);
        intent.putExtra("BUNDLE_KEY_EVENT", event);
        intent.putExtra("BUNDLE_KEY_ADDRESS", event.getVenue().getFormattedAddress());
        // The value comes from the cached runnable, which runs only after a dialog is dismissed,
        // so it is false until one lookup has finished.
        intent.putExtra("BUNDLE_KEY_EVENT_EXISTS", getEventExistInCalendarRunnable().eventExists());
        intent.putExtra("BUNDLE_KEY_ADDRESS", event.getVenue().getFormattedAddress());
        if (event.hasOrders()) {
            intent.putExtra("BUNDLE_KEY_HAS_TICKETS", true);
        }

        AddToCalendarDialog addToCalendarDialog = new AddToCalendarDialog(
                CCPExperienceActivity.this, intent, getSharedParams());
        // After each dismissal the calendar is checked again on a new thread, so the next dialog
        // can report whether the event was added.
        addToCalendarDialog.setOnDismissListener(dialog -> new Thread(getEventExistInCalendarRunnable()).start());


        if (!isFinishing()) {
            addToCalendarDialog.show();
        }
    }

    /**
     * Keeps one runnable for the activity's life; it holds the Event reference that was current on
     * the first call, so a later replacement of event is not seen by it.
     */
    private EventExistsInCalendar getEventExistInCalendarRunnable() {
        if (eventExistsInCalendarRunnable == null) {
            eventExistsInCalendarRunnable = new EventExistsInCalendar(event);
        }

        return eventExistsInCalendarRunnable;
    }

    /**
     * Does nothing before the menu exists or while finishing; otherwise shows the magenta heart
     * for a favorite and the white heart for anything else.
     */
    private void updateFavoriteIcon() {
        if (!isFinishing()) {
            if (favoriteItem != null && favIcon != null) {
                if (isFavorite) {
                    favIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.tm_menu_fav_heart_magenta, null));
                } else {
                    favIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.fav_heart_white, null));
                }
            }
        }
    }

    @Override
    public void didAddToCart(@NonNull Cart cart,
                             @NonNull List<Product> products,
                             @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackAddToCart(cart, products, map);
    }

    @Override
    public void didTransaction(@NonNull Transaction transaction,
                               @NonNull List<Product> products,
                               @NonNull Map<String, String> map) {
        UalAnalyticsDelegate.trackTransaction(transaction, products, map);
    }

    /**
     * Static and shared by all instances; it overrides the three-argument console callback and
     * only logs the message and its source.
     */
    private static final WebChromeClient consoleLoggingClient = new WebChromeClient() {
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Timber.d("CCP EDP WebView - onConsoleMessage: " + message + " -- From " + sourceID);
        }
    };

    @Override
    public void onLoginStatusRequested() {
        Timber.d("UFC: appviewGetLoginStatus");
        // Reports the locally stored sign-in state back to the page on request.
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, MemberPreference.isSignedIn(this));
        Timber.d("UFC: appviewLoginStatusUpdated(" + MemberPreference.isSignedIn(getApplicationContext()) + ")");
    }

    @Override
    public void onShowSignIn() {
        Timber.d("UFC: appviewShowSignIn");
        // Clears the local member session before showing sign-in; request code 223 makes
        // onActivityResult report the new state to the page whatever the result.
        MemberPreference.signOut(getApplicationContext());
        startActivityForResult(LoginUtil.getSignInIntent(this), 223);
    }

    @Override
    public void onUpdateLogin() {
        Timber.d("UFC: onUpdateLogin");
        // Refreshes the access token. On success the token is stored and onOAuthFetched runs on
        // the UI thread to add login cookies. On failure the member is signed out, the page is
        // told so, and sign-in is started under the code that later resumes checkout.
        PresenceTokenManager.getInstance(getApplicationContext())
                .refreshAccessToken(new PresenceTokenListener() {
                    @Override
                    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
                        MemberPreference.setOAuthToken(getApplicationContext(), accessToken);
                        runOnUiThread(() -> onOAuthFetched());
                    }

                    @Override
                    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
                        Timber.d("UFC: onRefreshTokenFailed, showing login");
                        MemberPreference.signOut(getApplicationContext());
                        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, false);
                        Timber.d("UFC: UnifiedWebViewUtil.appviewLoginStatusUpdated("
                                + MemberPreference.isSignedIn(getApplicationContext()) + ")");
                        Intent signInIntent = LoginUtil.getSignInIntent(getBaseContext());
                        startActivityForResult(signInIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
                    }
                });
    }

    private void onOAuthFetched() {
        if (webView != null) {
            // Login cookies are added only while the web view exists; as a
            // CookieUtil.CookieListener, this activity's onCookieSet and onCookieCleared forward
            // the resulting state to the page.
            CookieUtil.addAllNaIdentityLoginCookies();
        }
    }

    @Override
    public void onCookieSet() {
        Timber.d("UFC: onCookieSet()");
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, true);
    }

    @Override
    public void onCookieCleared() {
        Timber.d("UFC: onCookieCleared()");
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, false);
    }

    /**
     * The argument may be a tap id when no discovery id exists. The result arrives at onSuccess or
     * onFail on this activity, and the call is stored so onDestroy can cancel it.
     */
    private void fetchEventDetails(String discoveryId) {
        eventDetailCall = Discovery.getInstance().getEventDetails(discoveryId);
        eventDetailCall.execute(this);
    }

    // Builds an event bundle from the discovery event details
    private Bundle makeBundleFromDiscoveryEventDetailsData(DiscoveryEventDetailsData data) {
        if (data != null) {
            Bundle b = new Bundle();

            b.putString(Constants.DISCOVERY_ID, data.id());
            b.putString("EVENT_TAP_ID", data.legacyId()); // accepting the events with out legacyId so not checking here for legacyId null
            b.putString("EVENT_TITLE", data.name());
            b.putString("EVENT_SHORT_TITLE", data.name());

            // ORDERS is stored explicitly as null, because orders are not part of the discovery
            // details.
            b.putSerializable("ORDERS", null);

            if (!TmUtil.isEmpty(data.images())) {
                b.putString("IMAGE_URL", data.images().get(0).url()); // need to hook list of medias to bundle
            }

            // Assumes at least one venue: an empty venue list throws IndexOutOfBoundsException
            // here, and only a null first element is tolerated.
            DiscoveryVenueDetailsData venueData = data.venueDataList().get(0);
            if (venueData != null) {
                b.putString("VENUE_NAME", venueData.name());
                b.putString("VENUE_ID", venueData.legacyId());
            }

            if (!TmUtil.isEmpty(data.attractionDataList())) {
                List<DiscoveryAttractionDetailsData> discoveryAttractionDataList = data.attractionDataList();
                // Copied into an ArrayList because putParcelableArrayList requires one.
                List<DiscoveryAttractionDetailsData> artistslist = new ArrayList<>(discoveryAttractionDataList);
                if (discoveryAttractionDataList != null) {
                    b.putParcelableArrayList("ARTISTS_LIST", (ArrayList<? extends Parcelable>) artistslist);
                }
            }

            // Assuming we have one classification and one segment with the VOffer
            if (!TmUtil.isEmpty(data.classification()) && !TmUtil.isEmpty(data.classification().get(0))
                    && !TmUtil.isEmpty(data.classification().get(0).segment())
                    && !TmUtil.isEmpty(data.classification().get(0).segment().name())) {
                // Only the first classification's segment name is stored, and only when every link
                // in that chain is non-empty.
                b.putString("EVENT_SEGMENT", data.classification().get(0).segment().name());
            }

            b.putString("formattedEventTime", DateFormatter.getFormattedDateForDiscoveryEvent(data));

            // The raw data also travels in the bundle under the same key that
            // getDiscoveryDetailsFromBundle reads.
            b.putParcelable("DISCOVERY_DATA_PARCELABLE", data);

            return b;
        }

        return null;
    }

    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public void onBackPressed() {
        // Jumps back to the first history entry in one step instead of going back one page. For
        // example, with four entries and the current page last, historySize is 3 and
        // goBackOrForward(-3) lands on the first entry; with no back history the activity
        // finishes.
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            int historySize = mWebBackForwardList.getSize() - 1;
            webView.goBackOrForward(-historySize);
        } else {
            finish();
        }
    }

    @Override
    public void didPerformActionWith(Map<String, String> actionData) {
        UalAnalyticsDelegate.trackAction(actionData);
    }

    @Override
    public void didViewPage(Map<String, String> pageData) {
        UalAnalyticsDelegate.trackPageView(pageData);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Deals tracking runs only after the first load has started, and never for
        // CheckoutWebViewActivity subclasses.
        if (!isNewInstance) {
            if (event != null && event.getTapId() != null && webView != null
                    && !(this instanceof CheckoutWebViewActivity)) {
                if (getIntent() != null && getIntent().getExtras() != null) {
                    DealsUtils.trackEDPFromDeals(getIntent().getExtras());
                }
            }
        }
    }

    /**
     * This method checks whether the given event url belongs to a 3rd party or not
     *
     * @return true if the event is from 3rd party else false
     */
    private boolean isThirdPartyEvent(String eventTapId) {
        // Empty ids count as first-party. After lowercasing, a value without "http" returns true
        // at once (the "https" test adds nothing, since "https" contains "http"). A value with
        // "http" returns true only when it contains none of the three listed words.
        if (TmUtil.isEmpty(eventTapId)) {
            return false;
        }

        eventTapId = eventTapId.toLowerCase();
        return (!eventTapId.contains("http") && !eventTapId.contains("https"))
                || (!eventTapId.contains("ticketmaster") && !eventTapId.contains("obrenor") && !eventTapId.contains("ticketweb"));
    }

    /**
     * Cancelling before starting resets the full 20 seconds on every load, so an earlier load's
     * countdown cannot fire early.
     */
    public void startLoadingTimer() {
        if (countDownTimer == null) {
            return;
        }
        Log.i(TAG, "cdt: startLoadingTimer");
        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void stopLoadingTimer() {
        if (countDownTimer == null) {
            return;
        }
        Log.i(TAG, "cdt: stopLoadingTimer");
        countDownTimer.cancel();
    }

    @Override
    public void startCheckout(Intent intent) {
        // Checkout uses request code 777; unless that equals one of the codes tested in
        // onActivityResult, its result reaches the final branch and reloads the event.
        startActivityForResult(intent, 777);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is not called here, so every result is handled only by these
        // branches.
        if (requestCode == ActivityRequestCode.ACTIVITY_CCP_EXPERIENCE) {
            if (resultCode == ActivityResultCode.RESULT_CODE_USER_SIGNED_IN || resultCode == ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED) {
                // Completes a favorite begun while signed out: favoriteEvent did not flip the flag
                // then, so it is flipped, saved and tracked here.
                isFavorite = !isFavorite;
                updateFavoriteIcon();
                insertFavEventAndAssociatedArtists();
                trackAddFavLoggedOut();
                Timber.tag(TAG);
            }
        } else if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY && (resultCode == ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED || resultCode == ActivityResultCode.RESULT_CODE_USER_SIGNED_IN)) {
            // Waits one second before asking the page to restart checkout with the URL that
            // startLoginActivity stored.
            webView.postDelayed(() -> webView.startCheckout(callbackUrl), 1000);
        } else if (requestCode == 223) {
            // Code 223 comes from onShowSignIn; the current state is pushed to the page for any
            // result code.
            UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, MemberPreference.isSignedIn(this));
        } else {
            // Reached by every other request, including a sign-in that ends with any other result
            // code, and reloads the current event.
            loadEvent(event);
        }
    }

    private void trackAddFavLoggedOut() {
        // Uses the global dimensions and adds the event title and id only when an event exists.
        Map<String, String> additionalInfo = MParticleTracker.getGlobalLevelDimensions();

        if (event != null) {
            additionalInfo.put("digitalData.page.attributes.eventName", event.getTitle());
            additionalInfo.put("digitalData.page.attributes.eventID", event.getTapId());
        }

        final String eventName = "Logged Out Start - Add to Favorites";

        final MPEvent.Builder eventBuilder = new MPEvent.Builder(eventName, MParticle.EventType.Other)
                .info(additionalInfo).addCustomFlag("Google.Category", "Favorites")
                .addCustomFlag("Google.Label", "EDP");

        MParticle.getInstance().logEvent(eventBuilder.build());
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending detail request and the loading countdown when the activity goes
        // away.
        super.onDestroy();

        if (eventDetailCall != null) {
            eventDetailCall.cancel();
        }

        stopLoadingTimer();
    }

    @Override
    public void onSuccess(DiscoveryEventDetailsData result) {
        // Configuration always runs first, so event is rebuilt from result before either branch
        // uses it.
        configureWebViewWithDiscoveryData(result);
        if (isCalendarEvent) {
            setupActionBar(event);
            // getExtras returns a copy, so the updated bundle must be written back with putExtras
            // for later getDiscoveryDetailsFromBundle calls to see the parcel; the web view is not
            // reloaded in this branch.
            Bundle bundle = getIntent().getExtras();
            bundle.putParcelable("DISCOVERY_DATA_PARCELABLE", result);
            getIntent().putExtras(bundle);
            isCalendarEvent = false;
        } else {
            loadEvent(event);
        }
    }

    private void configureWebViewWithDiscoveryData(DiscoveryEventDetailsData result) {
        // getTrackerParams runs before event is replaced below, so the artists and start date it
        // writes go into the previous event object.
        SharedToolkit.getExactTargetTracker().trackETEvent(getTrackerParams(result));

        Bundle bundle = makeBundleFromDiscoveryEventDetailsData(result);
        if (bundle != null) {
            // event is replaced only when a bundle was built, which happens for any non-null
            // result.
            event = extractEventFromBundle(bundle);
        }

        // Fills in dates, the on-sale range, venue state and artist names that the bundle
        // conversion does not carry.
        extractEventInfoForImpactRaidus(result, event);

        StringBuilder dParamsStringBuilder = new StringBuilder();
        // Deeplink parameters are attached only when the launch bundle has extra URL parameters
        // and the preference enables them.
        if (this.bundle != null && BrandingUtil.hasAdditionalUrlParameters(this.bundle)
                && AppPreference.isEnabledEdpDeeplinkParams(this.getApplicationContext())) {
            dParamsStringBuilder.append(BrandingUtil.getAllDeeplinkParamString(this.bundle));
            event.setExtraUrlParameters(dParamsStringBuilder.toString());
        }

        // Reads a fresh copy of the current intent's extras and forwards the optional awtrc, did
        // and deep_link_uri values.
        Bundle b = getIntent().getExtras();
        if (b != null && b.keySet() != null ) {
            if (b.keySet().contains("awtrc")) {
                event.setGoogleAwtrc(b.getString("awtrc"));
            }
            if (b.keySet().contains("did")) {
                webView.setDiscreteId(b.getString("did"));
            }
            if (b.keySet().contains("deep_link_uri")) {
                webView.setDeeplinkUrl(b.getString("deep_link_uri"));
            }
        }

        // Verify event belongs to third party
        if (isThirdPartyEvent(result.url())) {
            // For third-party URLs both ids come from the result; otherwise the discovery id is
            // cleared to an empty string and the tap id is kept.
            event.setDiscoveryID(result.id());
            event.setTapId(result.legacyId());
        } else {
            event.setDiscoveryID("");
        }

        mParticleUtil.copyDiscoveryMParticleDataToEvent(event, result);
        webView.setEvent(event);

        // As in makeBundleFromDiscoveryEventDetailsData, an empty venue list throws here.
        DiscoveryVenueDetailsData venueData = result.venueDataList().get(0);
        if (venueData != null) {
            webView.setCountryCode(venueData.countryCode());
        }

        // extract genre information from event details and attach it here
        List<DiscoveryClassificationData> classification = result.classification();
        // Only the first classification's sub-genre id is used; the genre id is left unchanged
        // when there is no sub-genre.
        if (!TmUtil.isEmpty(classification)) {
            DiscoveryClassificationData discoveryClassification = classification.get(0);
            if (discoveryClassification != null && discoveryClassification.subGenre() != null) {
                event.setGenreId(discoveryClassification.subGenre().id());
            }
        }

    }

    @Override
    public void onFail(NetworkFailure error) {
        // On failure the page still loads, using whatever event was taken from the intent extras.
        loadEvent(event);
    }

    /**
     * Sets up the action bar, asks the page to load, starts the timeout, and marks the first load
     * as done for onResume.
     */
    private void loadEvent(Event event) {
        setupActionBar(event);
        webView.loadEvent(event);
        startLoadingTimer();
        isNewInstance = false;
    }

    private void setupActionBar(Event event) {
        setActionBar(event, true);
        startActionbarAnimation();
    }

    private void extractEventInfoForImpactRaidus(DiscoveryEventDetailsData result, Event event) {
        if (result == null) {
            return;
        }

        Date startDate = getEventStartDate(result);
        Date endDate = getEventEndDate(result);

        event.setStartDate(startDate);
        event.setEndDate(endDate);

        // The getters fall back to the current time rather than null. For example, with no public
        // sales data both return "now" and the third branch sets a range from now to now; the zero
        // range applies only when the parsed start is null.
        Date onSaleStart = getOnsaleStart(result);
        Date onSaleEnd = getOnsaleEnd(result);
        if (onSaleStart == null) {
            event.setOnSaleRange(new DateRange(0L, 0L));
        } else if (onSaleStart != null && onSaleEnd == null) {
            event.setOnSaleRange(new DateRange(onSaleStart, new Date()));
        } else {
            event.setOnSaleRange(new DateRange(onSaleStart, onSaleEnd));
        }

        // Assumes the event has a venue object.
        event.getVenue().setVenueState(getVenueState(result));
        event.setPrimaryArtist(getPrimaryArtist(result));
        event.setSecondaryArtists(getSecondaryArtists(result));
    }

    /**
     * Gets name for the attractionData that is the main artist. When no attractionData exist
     * will return 'No Primary Artist'.
     *
     * @param result the event detail data
     * @return the name of the main artist, 'No Primary Artist'
     */
    private String getPrimaryArtist(DiscoveryEventDetailsData result) {
        if (result.attractionDataList() != null && result.attractionDataList().size() > 0) {
            return result.attractionDataList().get(0).name();
        }
        return "No Primary Artist";
    }

    /**
     * Gets name for all secondary attractionDatas. When no secondary attractionDatas exist
     * will return empty string.
     *
     * @param result the event detail data
     * @return a comma separated list of secondary attractionData names, empty string
     */
    private String getSecondaryArtists(DiscoveryEventDetailsData result) {
        // For attractions named A, B and C, the loop starts at index 1 and gives "B, C"; with one
        // attraction or none it returns an empty string.
        StringBuilder secondaryAttrs = new StringBuilder();
        if (result.attractionDataList() != null && result.attractionDataList().size() > 1) {
            for (int i = 1; i < result.attractionDataList().size(); i++) {
                if (i == result.attractionDataList().size() - 1) {
                    secondaryAttrs.append(result.attractionDataList().get(i).name());
                } else {
                    secondaryAttrs.append(result.attractionDataList().get(i).name()).append(", ");
                }
            }
        }
        return secondaryAttrs.toString();
    }

    /**
     * Extracts venue state from json
     *
     * @param result the event detail data
     * @return the venue state
     */
    private String getVenueState(DiscoveryEventDetailsData result) {
        // Starts as an empty string, which is returned when the first venue or its state name is
        // missing.
        String eventState = new String();

        if (result.venueDataList() != null && result.venueDataList().size() > 0) {
            if (result.venueDataList().get(0) != null && result.venueDataList().get(0).stateName() != null) {
                eventState = result.venueDataList().get(0).stateName();
            }
        }

        return eventState;
    }


    /**
     * Besides building tracker parameters, this changes event: the artist list becomes only the
     * first attraction, and the start date is overwritten, possibly with null, whenever result is
     * non-null.
     */
    public TrackerParams getTrackerParams(DiscoveryEventDetailsData result) {
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(this));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());

        if (result != null && result.attractionDataList() != null && result.attractionDataList().size() > 0) { // pass null checks always for the elements
            Artist artist = new Artist();
            artist.setArtistName(result.attractionDataList().get(0).name());
            artist.setTapId(result.attractionDataList().get(0).legacyId());

            List<Artist> artistList = new ArrayList<>();
            artistList.add(artist);

            event.setArtists(artistList);
            event.setArtistNames(artist.getArtistName());
        }

        // Prefetch data for ET API
        if (result != null) {
            event.setStartDate(getEventStartDate(result));
        }

        if (event != null) {
            trackerParams.setEventParam(event); // need to check null here
        }

        return trackerParams;
    }

    private Date getOnsaleStart(DiscoveryEventDetailsData result) {
        // Starts as the current time, which is returned when sales data is missing or the start
        // cannot be parsed.
        Date onsaleStart = new Date();
        if (result.sales() != null && result.sales().publicSalesData() != null) {
            try {
                onsaleStart = DateParserHelper.parseGMTISO8601Date(result.sales().publicSalesData().startDateTime());
            } catch (ParseException e) {
                Timber.i("" + "Error while parsing date");
            }
        }

        return onsaleStart;
    }

    private Date getOnsaleEnd(DiscoveryEventDetailsData result) {
        // Same fallback as getOnsaleStart: the current time when data is missing or unparseable.
        Date onsaleEnd = new Date();
        if (result.sales() != null && result.sales().publicSalesData() != null) {
            try {
                onsaleEnd = DateParserHelper.parseGMTISO8601Date(result.sales().publicSalesData().endDateTime());
            } catch (ParseException e) {
                Timber.i("" + "Error while parsing date");
            }
        }

        return onsaleEnd;
    }

    /**
     * Unlike the on-sale getters, this returns null when the start date is missing or unparseable.
     */
    private Date getEventStartDate(DiscoveryEventDetailsData result) {
        if (result.dates() != null && result.dates().eventStartData() != null && result.dates().eventStartData().dateTime() != null) {
            String startDate = result.dates().eventStartData().dateTime();
            try {
                return DateParserHelper.parseGMTISO8601Date(startDate);
            } catch (ParseException e) {
                Timber.i("" + "Error while parsing date");
            }
        }

        return null;
    }

    private Date getEventEndDate(DiscoveryEventDetailsData result) {
        // Returns null when the end date is missing or unparseable.
        if (result.dates() != null && result.dates().eventEndData() != null && result.dates().eventEndData().dateTime() != null) {
            String endDate = result.dates().eventEndData().dateTime();
            try {
                return DateParserHelper.parseGMTISO8601Date(endDate);
            } catch (ParseException e) {
                Timber.i("" + "Error while parsing date");
            }
        }

        return null;
    }

    @Override
    public void didViewList() {
        webView.trackPage(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class);
        // Tracks the list view under the source name derived from the page class, together with
        // the event's short title.
        webView.trackFabric(webView.getSourceEdpName(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class), event.getShortTitle());
    }

    @Override
    public void didViewMap() {
        webView.trackPage(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class);
        webView.logEvent(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class);
    }

    @Override
    public void didViewOfferCard() {
        isOnOfferCard = true;
        webView.trackPage(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class);
        webView.logEvent(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class);
    }

    @Override
    public void didStopOfferCard() {
        isOnOfferCard = false;
    }

    @Override
    public void startLoginActivity(String url) {
        // Stored so that once sign-in succeeds, onActivityResult can restart checkout in the page
        // at this URL.
        callbackUrl = url;
        startActivityForResult(LoginUtil.getSignInIntent(this), ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    public static ArrayMap<String, String> cookies = new ArrayMap<String, String>(10);

    @Override
    public void didViewQueueIt(String option) {
        Timber.i("CCP EDP Webview: viewQueueIt() called");
        Gson gson = new GsonBuilder().create();
        QueueItData queueItData;
        try {
            queueItData = gson.fromJson(option, QueueItData.class);
        } catch (Exception e) {
            Timber.e(e.getMessage());
            queueItData = null;
        }
        webView.trackQueueItPageView(queueItData);
    }

    @Override
    public void didPresentError(String error) {
        Timber.i("CCP EDP Webview: presentError() called");
        // Posting runs the visibility change and error dialog on the UI thread, while the error is
        // tracked at once on the calling thread; a null error is recorded as "Unknown".
        webView.post(() -> {
            webView.setVisibility(View.INVISIBLE);
            webView.showErrorDialog();
        });
        webView.trackCCPWebviewError(error == null ? "Unknown" : error);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void stopAnimating() {
        // The page signals that loading ended, so the view is shown and the timeout is cancelled;
        // the timer's onFinish is the fallback when this never arrives.
        webView.post(() -> webView.setVisibility(View.VISIBLE));
        stopLoadingTimer();
    }

    @Override
    public void startAnimating() {
        // Hides the view while the page animates; the timeout is started by loadEvent, not here.
        webView.post(() -> webView.setVisibility(View.INVISIBLE));
    }

    @Override
    public void enableAppViewCalendar() {
        Log.d("calendar","CCPEXPERIENCE ACTIVITY");
        // Acts only after the menu exists and while the calendar is enabled; invalidateOptionsMenu
        // re-runs onCreateOptionsMenu, which then reads isCal.
        if (!isFinishing() && calendarItem != null && !AppPreference.isEdpCalendarDisabled(this)) {
            isCal = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void appviewSpaLoadForCalendar(String eventId) {
        Log.d("calendar appview spa","CCPEXPERIENCE ACTIVITY"+eventId);
        if (!AppPreference.isEdpCalendarDisabled(this)) {
            try {
                // The parameter holds JSON text, not a bare id. For example, {"eventId":"X"}
                // fetches "X"; a missing key makes optString return "", which is still fetched,
                // and isCalendarEvent is set after the call starts.
                JSONObject json = new JSONObject(eventId);
                fetchEventDetails(json.optString("eventId"));
                isCalendarEvent = true;
            } catch (JSONException e) {
                Timber.d("CCPEXPERIENCE ACTIVITY parsing error"+e.getMessage());
            }
        }
    }

    /**
     * The lookup runs on a background thread and writes through the synchronized updateEvent,
     * while the UI thread reads through the synchronized eventExists; sharing one lock makes the
     * written value visible to the reader.
     */
    private class EventExistsInCalendar implements Runnable {

        private Event existingEvent;
        private boolean eventExists = false;

        public EventExistsInCalendar(Event event) {
            this.existingEvent = event;
        }

        synchronized private void updateEvent(boolean exists) {
            this.eventExists = exists;
        }

        synchronized public boolean eventExists() {
            return eventExists;
        }

        @Override
        public void run() {
            // Bump the work off the UI thread
            if (!isFinishing()) {
                this.updateEvent(ToolkitHelper.eventExistsInCalendar(
                        CCPExperienceActivity.this.getApplicationContext(),
                        this.existingEvent));
            }
        }
    }

}
