/*
 * Routes an event link or launch intent to the right event screen, then finishes itself. onCreate
 * normalises the intent with processIntent and builds a minimal Event from its extras. onStart
 * asks DiscoveryEventDetailsHandler for full details, by discovery id when known and by tap id
 * otherwise. The success and failure callbacks choose a shell web view, a third-party web view,
 * ICCPEventDetailsActivity or CCPExperienceActivity. The launching intent's extras are mutated
 * along the way and forwarded, and a Firebase view action started on success is ended in onStop.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.MarketHelper;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.TMAbstractCheckout;
import com.dranotix.mobile.android.library.deeplink.AppDeepLink;
import com.dranotix.mobile.android.library.deeplink.ButtonDeepLink;
import com.dranotix.mobile.android.library.deeplink.TmMDotDeepLink;
import com.dranotix.mobile.android.library.deeplink.TmWebDeepLink;
import com.dranotix.mobile.android.library.deeplink.TmWebIntlDeepLink;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.handlers.DiscoveryEventDetailsHandler;
import com.dranotix.mobile.android.library.iccp.details.ICCPEventDetailsActivity;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEWhiteListHolder;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;
import com.dranotix.mobile.android.library.util.DeepLinkUtil;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.mobile.android.library.util.VerifiedFanIntentUtils;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Every pattern carries an event_id placeholder, the same name as KEY_EVENT_TAP_ID, which
 * extractEventFromBundle checks as its third identifier source.
 */
@AppDeepLink({
        "/event/{event_id}",
        "/{event_seo_string}/event/{event_id}",
})
@ButtonDeepLink({
        "/event/{event_id}",
        "/{event_seo_string}/event/{event_id}",
})
@TmMDotDeepLink({
        "/event/{event_id}",
        "/{event_seo_string}/event/{event_id}",
        "/app/event/{event_id}",
})
@TmWebDeepLink({
        "/event/{event_id}",
        "/{event_seo_string}/event/{event_id}",
})
@TmWebIntlDeepLink({
        "/event/{event_id}",
        "/{event_seo_string}/event/{event_id}",
})
public class EventDetailsPageRoutingActivity extends AppCompatActivity implements DiscoveryEventDetailsHandler.DiscoverEventDetailsListener {

    // Extra keys read by extractEventFromBundle; a redirect path contributes only its last path
    // segment as the identifier.
    private static final String KEY_EVENT_TAP_ID = "event_id";
    private static final String KEY_REDIRECT = "redirect";

    // When this extra is present and the member is not signed in, onCreate finishes immediately
    // after building the event.
    public static final String VF_REDIRECT_DEEPLINK = "VF_REDIRECT_DEEPLINK";

    // Null until setUpEventInformation runs; built once from extras and later handed to the ICCP
    // launcher and the shell web view.
    private Event event;
    private DiscoveryEventDetailsHandler discoveryEventDetailsHandler;
    // Set only by processIntent when it rewrites a three-segment web link.
    private boolean isLaunchedByDeepLink = false;
    @Nullable
    private String discreteId;
    private boolean isUsingDiscreteId = false;
    private String presaleCode;
    // Bundle.getInt returns 0 when ORDER_COUNT is absent, so the initial value is also the "no
    // orders" value.
    private int orderCount = 0;
    // Set when a redirect identifier is used while signed out; forwarded to CCP as
    // VF_NEEDS_SIGN_IN.
    private boolean needsVFSignIn = false;
    // Holds the venue's formatted address from the extras; it is not copied into the Venue object.
    private String eventAddress = "";
    // Last successful response, kept alongside the copy written into the intent extras.
    private DiscoveryEventDetailsData discoveryEventDetails;

    // True once a Firebase view action has started; it stops a second start and tells onStop to
    // end the action.
    private boolean hasIndexed = false;
    private Action eventViewAction = null;

    // Base passed to FirebaseIndexingUtil when building the view action for an event.
    private static final Uri BASE_WEB_URI = Uri.parse("https://m.dranotix.com/event/");
    // Starts with an ampersand, so it can only follow an existing query string in a URL.
    public static final String TICKET_WEB_TRACKING_PARAMETER = "&tm_link=tm_android";

    // setUpEventInformation runs only when extras exist. The VF check runs after the event is
    // built, and finishing inside onCreate skips onStart, so no details request is made.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edp_routing);
        Intent intent = processIntent(getIntent());
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                setUpEventInformation(extras);
            }
            if (extras != null && extras.containsKey(VF_REDIRECT_DEEPLINK) && !MemberPreference.isSignedIn(this)) {
                finish();
            }
        }
    }

    // A new handler is made on every start because onStop cancels the previous one. With no event
    // or an empty tap id, no request is made and the activity stays on its layout.
    @Override
    protected void onStart() {
        super.onStart();
        discoveryEventDetailsHandler = new DiscoveryEventDetailsHandler(this);
        if (event != null) {
            if (!TmUtil.isEmpty(event.getTapId())) {
                Timber.i("EventTapId:  " + event.getTapId());
                startDiscoveryEventDetailsRequest(TmUtil.isEmpty(event.getDiscoveryID())
                        ? event.getTapId()
                        : event.getDiscoveryID());
            }
        }
    }

    // Cancels any request started in onStart and ends the Firebase view action if one was started.
    @Override
    protected void onStop() {
        super.onStop();
        if (discoveryEventDetailsHandler != null) {
            discoveryEventDetailsHandler.cancel();
        }
        if (hasIndexed) {
            endFirebaseAppIndexEventView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // The parameter shadows the event field. With a null argument, the action from an earlier call
    // is restarted if one exists.
    private void startFirebaseAppIndexEventView(DiscoveryEventDetailsData event) {
        if (event != null) {
            eventViewAction = FirebaseIndexingUtil.getEventViewAction(event, BASE_WEB_URI);
        }
        if (eventViewAction != null) {
            FirebaseUserActions.getInstance().start(eventViewAction);
            hasIndexed = true;
        }
    }

    // Does nothing when no action was ever built.
    private void endFirebaseAppIndexEventView() {
        if (eventViewAction != null)
            FirebaseUserActions.getInstance().end(eventViewAction);
    }

    // Must run after onStart has created the handler; before that the field is null.
    public void startDiscoveryEventDetailsRequest(String eventTapId) {
        discoveryEventDetailsHandler.start(eventTapId);
    }

    private Intent processIntent(final Intent intent) {

        if (intent != null) {
            Uri data = intent.getData();
            Timber.i("MainActivity handleDeepLink mIntent:  " + intent);
            Timber.i("MainActivity handleDeepLink getExtras:  " + intent.getExtras());
            Timber.i("MainActivity handleDeepLink getAction:  " + intent.getAction());
            Timber.i("MainActivity handleDeepLink TAP_GROUP_ID:  " + intent.getStringExtra("TAP_GROUP_ID"));
            Timber.i("MainActivity handleDeepLink getData:  " + intent.getData());
            if (data != null) {
                String scheme = data.getScheme();
                if (scheme.equals("http") || scheme.equals("https")) {
                    List<String> pathSegments = data.getPathSegments();
                    if (pathSegments.size() == 3) {

                        Bundle bundle;

                        // A link intent may carry no extras, so a fresh bundle is used in that
                        // case.
                        if (intent.getExtras() == null) {
                            bundle = new Bundle();
                        } else {
                            bundle = intent.getExtras();
                        }

                        // The passed in link has three path segments; the last one is the event tap id
                        bundle.putString("EVENT_TAP_ID", pathSegments.get(2));
                        // Link launches always report this fixed group id.
                        bundle.putString("TAP_GROUP_ID", "DRAWER_MAIN_EVENTLIST");
                        // putExtras merges the values back into the intent, where
                        // extractEventFromBundle reads them.
                        intent.putExtras(bundle);

                        isLaunchedByDeepLink = true;
                        return intent;
                    }
                }
            }
        }
        return intent;
    }

    // Reads the Verified Fan discrete id and presale code from the launching intent.
    // extractEventFromBundle repeats these reads, so both end with the same values.
    private void setUpEventInformation(@NonNull final Bundle extras) {
        discreteId = VerifiedFanIntentUtils.extractDiscreteIdentifier(getIntent());
        if (!TmUtil.isEmpty(discreteId)) {
            isUsingDiscreteId = true;
            Timber.i("EDP.discreteId=" + discreteId);
        }
        presaleCode = VerifiedFanIntentUtils.extractPreSaleCode(getIntent());
        Timber.i("EDP.preSaleCode present=" + !TmUtil.isEmpty(presaleCode));
        orderCount = extras.getInt("ORDER_COUNT");
        // The event is built only once; later calls keep the existing object.
        if (event == null) {
            event = extractEventFromBundle();
        }
    }

    // Identifier priority: eventIdentifier, then EVENT_TAP_ID, then event_id, then redirect.
    // Example: redirect "/x/event/ABC" gives "ABC". A redirect without "/" gives lastIndexOf -1
    // and substring(0), the whole string. With none present the tap id is "", so onStart sends no
    // request.
    private Event extractEventFromBundle() {
        Intent intent = processIntent(getIntent());
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String eventIdentifier = "";
                // getIntent() and intent are the same object here, because processIntent returns
                // its argument.
                if (!TmUtil.isEmpty(getIntent().getExtras().getString("eventIdentifier"))) {
                    Timber.i("branch.eventIdentifier");
                    eventIdentifier = getIntent().getExtras().getString("eventIdentifier");
                } else if (!TmUtil.isEmpty(bundle.getString("EVENT_TAP_ID"))) {
                    eventIdentifier = bundle.getString("EVENT_TAP_ID");
                } else if (!TmUtil.isEmpty(bundle.getString(KEY_EVENT_TAP_ID))) {
                    eventIdentifier = bundle.getString(KEY_EVENT_TAP_ID);
                } else if (!TmUtil.isEmpty(bundle.getString(KEY_REDIRECT))) {
                    String redirectPath = bundle.getString(KEY_REDIRECT);
                    int idx = redirectPath.lastIndexOf("/");
                    eventIdentifier = redirectPath.substring(idx + 1);
                    // If redirect is present but user not signed in then we need to sign them in before processing.
                    if (!MemberPreference.isSignedIn(this.getApplicationContext())) {
                        needsVFSignIn = true;
                    }
                }
                discreteId = VerifiedFanIntentUtils.extractDiscreteIdentifier(getIntent());
                if (!TmUtil.isEmpty(discreteId)) {
                    isUsingDiscreteId = true;
                    Timber.i("EDP.discreteId=" + discreteId);
                }
                presaleCode = VerifiedFanIntentUtils.extractPreSaleCode(getIntent());
                Timber.i("EDP.preSaleCode present=" + !TmUtil.isEmpty(presaleCode));
                String eventId = bundle.getString("EVENT_ID");
                String eventTitle = bundle.getString("EVENT_TITLE");
                String venueName = bundle.getString("VENUE_NAME");
                String venueFormattedAddress = bundle.getString("VENUE_FORMATTED_ADDRESS");
                String eventExternalUrl = bundle.getString("EVENT_EXTERNAL_URL");
                // Orders arrive as a serialized raw list and are set on the event only when
                // present.
                ArrayList orders = (ArrayList) bundle.getSerializable("ORDERS");
                orderCount = bundle.getInt("ORDER_COUNT");

                // The event fields below are filled only when a new Event is created.
                if (event == null) {
                    event = new Event();
                    event.setTapId(eventIdentifier);
                    event.setId(eventId);
                    // The discovery id is set only when non-empty, so onStart falls back to the
                    // tap id otherwise.
                    if (!TmUtil.isEmpty(bundle.getString(Constants.DISCOVERY_ID))) {
                        event.setDiscoveryID(bundle.getString(Constants.DISCOVERY_ID));
                    }
                    event.setTitle(eventTitle);
                    event.setShellURL(eventExternalUrl);
                    Venue eventVenue = new Venue();
                    eventVenue.setVenueName(venueName);
                    eventAddress = venueFormattedAddress;
                    event.setVenue(eventVenue);
                    if (orders != null) {
                        event.setOrders(orders);
                    }
                }
            }
        }
        return event;
    }

    // Writes the response back into the launching intent's extras, which both CCP and ICCP routing
    // forward. A null name, legacy id or id leaves the earlier value in place.
    private void addDiscoveryEventDetailsToBundle(@NonNull DiscoveryEventDetailsData discoveryEventDetailsData) {
        final Bundle extras = getIntent().getExtras();
        if (discoveryEventDetailsData.name() != null) {
            extras.putString("EVENT_TITLE", discoveryEventDetailsData.name());
        }
        if (discoveryEventDetailsData.legacyId() != null) {
            extras.putString("EVENT_ID", discoveryEventDetailsData.legacyId());
        }
        if (discoveryEventDetailsData.id() != null) {
            extras.putString(Constants.DISCOVERY_ID, discoveryEventDetailsData.id());
        }
        extras.putParcelable("DISCOVERY_DATA_PARCELABLE", discoveryEventDetailsData);
        // Merges the updated bundle back into the intent so later getIntent().getExtras() calls
        // see it.
        getIntent().putExtras(extras);
    }

    // OK closes the routing activity with the checkout cancel result. The isFinishing check avoids
    // attaching a dialog to a window that is going away.
    private void showNotSupportedInAppDialog() {
        DialogInterface.OnClickListener positiveClickListener = (dialog, which) -> {
            dialog.dismiss();
            finish(TMAbstractCheckout.TM_CHECKOUT_RESULT_CODE_CANCEL, null);
        };

        // Show the dialog.
        if (!isFinishing()) {
            AlertDialogBox.createNotificationDialog(this, getString(R.string.tm_dialog_box_no_existing_event),
                    getString(R.string.tm_dialog_box_event_date_passed_title), positiveClickListener).show();
        }
    }

    // Null data sets only the result code; either way the activity then finishes.
    public void finish(int result, Intent data) {
        if (data != null)
            setResult(result, data);
        else
            setResult(result);
        finish();
    }

    // The caller's listener runs on OK; Back is handled separately by the key listener below.
    private void displayResaleEventNotification(DialogInterface.OnClickListener onOkClicked) {
        DialogInterface.OnClickListener onConfirmClickListener = onOkClicked;
        AlertDialog alertDialog = AlertDialogBox.createNotificationDialog(this,
                getString(R.string.tm_resale_notification),
                "",
                getString(R.string.tm_dialog_box_ok_text),
                onConfirmClickListener);

        // Consume all key events; releasing the back key dismisses the dialog and goes back
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Acting only on ACTION_UP handles one press once instead of on both down and up.
            // Returning true for every key keeps all other keys from reaching the dialog.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                dialog.dismiss();
                onBackPressed();
            }
            return true;
        });
        alertDialog.show();
    }

    // Chooses ICCP for international events that are neither third-party nor shell events, and CCP
    // for everything else.
    private void proceedToCCPWebViewOrICCPWebView(DiscoveryEventDetailsData discoveryEventDetailsData) {
        if (shouldProceedToICCPWebView(discoveryEventDetailsData)) {
            proceedToICCPWebView(discoveryEventDetailsData);
        } else {
            proceedToCCPWebview(discoveryEventDetailsData);
        }
    }

    /**
     * Passes discoveryEventDetailsData to the CCP activity if not null,
     * else falls back to the identifiers of the event taken from the intent.
     *
     * @param discoveryEventDetailsData the discovery event details, may be null
     */
    private void proceedToCCPWebview(final DiscoveryEventDetailsData discoveryEventDetailsData) {
        Intent itent = new Intent(this, CCPExperienceActivity.class);
        // Extras are forwarded only when the launch had any; otherwise CCP starts without them.
        // With no discovery data, the identifiers come from the event built from the extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (discoveryEventDetailsData != null) {
                extras.putParcelable("DISCOVERY_DATA_PARCELABLE", discoveryEventDetailsData);
            } else {
                extras.putString("EVENT_TAP_ID", event.getTapId());
                extras.putString("EVENT_ID", event.getId());
                extras.putString(Constants.DISCOVERY_ID, event.getDiscoveryID());
            }
            if (extras.get("Holiday Deals") != null && extras.get("Holiday Deals").equals("fromDeals")) {
                extras.putString("Holiday Deals", "fromDeals");
            }
            // Lets the CCP screen sign the member in before it handles the redirect.
            if (needsVFSignIn) {
                extras.putBoolean("VF_NEEDS_SIGN_IN", true);
            }
            itent.putExtras(extras);
        }
        // Initialised before the CCP activity starts.
        LorroviaUtil.initLorrovia(getApplicationContext());
        // The flag and overridePendingTransition(0, 0) together hide both the launch animation and
        // the routing screen's exit.
        itent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(itent);
        overridePendingTransition(0, 0);
        // Finishing removes this routing step from the back stack.
        finish();
    }

    // Extras may be null here; the ICCP factory receives the event, the details and those extras
    // as they are.
    private void proceedToICCPWebView(final DiscoveryEventDetailsData discoveryEventDetailsData) {
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        Intent intent = ICCPEventDetailsActivity.createLaunchIntent(this, event, discoveryEventDetailsData, extras);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    // Reads url() and venue data without null checks, so it expects non-null details.
    // onDiscoveryEventDetailsSuccess only reaches it after the id check.
    private boolean shouldProceedToICCPWebView(final DiscoveryEventDetailsData discoveryEventDetailsData) {
        return (MarketHelper.isUrlDomainInternational(discoveryEventDetailsData.url())
                || MarketHelper.isVenueCountryCodeInternational(discoveryEventDetailsData))
                && !OPEUtils.isThirdPartyEvent(discoveryEventDetailsData)
                && !OPEUtils.isShellEvent(discoveryEventDetailsData);
    }

    // True only when the public onsale start is in the future and at most 3,600,000 ms (one hour)
    // away. Example: now 12:00:00 and onsale 12:45 gives 2,700,000, true. Onsale 13:00:00 gives
    // exactly 3,600,000, true. 13:00:01 is false, and so is any past time. Missing data, an
    // unparsable date or a null parse result also give false.
    private boolean isWithinHourBeforeOnsale(DiscoveryEventDetailsData discoveryEventDetailsData) {
        if (discoveryEventDetailsData != null && discoveryEventDetailsData.sales() != null && discoveryEventDetailsData.sales().publicSalesData() != null && discoveryEventDetailsData.sales().publicSalesData().startDateTime() != null) {

            long timeNow = new Date().getTime();
            try {
                Date onsaleStartDateTime = DateParserHelper.parseGMTISO8601Date(discoveryEventDetailsData.sales().publicSalesData().startDateTime());
                Calendar calendar = Calendar.getInstance();
                if (onsaleStartDateTime != null) {
                    calendar.setTime(onsaleStartDateTime);
                } else {
                    return false;
                }

                if (!TmUtil.isEmpty(discoveryEventDetailsData.venueDataList()) && discoveryEventDetailsData.venueDataList().get(0) != null && discoveryEventDetailsData.venueDataList().get(0).timezone() != null) {
                    calendar.setTimeZone(TimeZone.getTimeZone(discoveryEventDetailsData.venueDataList().get(0).timezone()));
                }

                long timeOnSale = calendar.getTimeInMillis();

                // Check if timeOnSale is after now but within one hour
                return timeOnSale > timeNow && (timeOnSale - timeNow) <= 3600000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // Records onsale behaviour with the whitelist ETag version; it does nothing for null details.
    private void trackOnsaleEvent(boolean isOnsale, boolean isResale, DiscoveryEventDetailsData discoveryEventDetailsData) {
        if (discoveryEventDetailsData != null)
            FabricTracker.trackOnsaleBehavior(discoveryEventDetailsData.id(), discoveryEventDetailsData.name(), isOnsale, isResale,
                    OPEWhiteListHolder.getETagVersion());
    }

    // Null details or a null id show the not-supported dialog. A shell event with the resale
    // notice disabled opens the shell web view only when a URL exists; otherwise the activity
    // stays open. Otherwise the notice is shown first. A third-party event that is blacklisted, or
    // whose EDP web view is disabled, goes to the shell web view. All others go to CCP or ICCP.
    @Override
    public void onDiscoveryEventDetailsSuccess(final DiscoveryEventDetailsData discoveryEventDetailsData) {
        if (discoveryEventDetailsData == null || discoveryEventDetailsData.id() == null) {
            showNotSupportedInAppDialog();
        } else {
            this.discoveryEventDetails = discoveryEventDetailsData;
            addDiscoveryEventDetailsToBundle(discoveryEventDetails);
            // Records the event id as a crash-report key, so later crashes show the last event
            // viewed.
            Crashlytics.setString("last_edp_view", discoveryEventDetailsData.id());
            boolean isShellEvent = OPEUtils.isShellEvent(discoveryEventDetailsData);
            if (isShellEvent) {
                if (AppPreference.isDisableShowResaleTicketsNotification(SharedToolkit.getApplicationContext())) {
                    if (!TmUtil.isEmpty(discoveryEventDetailsData.url())) {
                        event.setShellURL(discoveryEventDetailsData.url());
                        event.setShortTitle("Ticketmaster");
                        WebViewDelegate.startShellEventWebviewActivity(EventDetailsPageRoutingActivity.this, event);
                        this.finish();
                    }
                } else {
                    displayResaleEventNotification((dialog, which) -> {
                        dialog.dismiss();
                        WebViewDelegate.startShellEventWebviewActivity(discoveryEventDetailsData);
                        this.finish();
                    });
                }
            } else {
                boolean isThirdPartyEvent = OPEUtils.isThirdPartyEvent(discoveryEventDetailsData);
                if (isThirdPartyEvent && (OPEBlackListHolder.containsId(discoveryEventDetailsData.id())
                        || AppPreference.isDisableEDPWebView(getApplicationContext()))) {
                    WebViewDelegate.startShellEventWebviewActivity(discoveryEventDetailsData);
                    this.finish();
                } else {
                    proceedToCCPWebViewOrICCPWebView(discoveryEventDetailsData);
                    // Onsale tracking runs after the CCP or ICCP activity has started, and only in
                    // that branch.
                    if (isWithinHourBeforeOnsale(discoveryEventDetailsData)) {
                        trackOnsaleEvent(true, false, discoveryEventDetailsData);
                    }
                }
            }

            // Indexing runs after routing on every path except the missing-data dialog. hasIndexed
            // stops a repeat, and an invalid-argument failure is only logged.
            if(!hasIndexed && !AppPreference.isDisableGoogleAppIndexingApi(this)) {
                try {
                    FirebaseIndexingUtil.updateEventIndexable(discoveryEventDetailsData);
                    startFirebaseAppIndexEventView(discoveryEventDetailsData);
                } catch (FirebaseAppIndexingInvalidArgumentException e) {
                    Timber.e("FirebaseAppIndexingInvalidArgumentException", e);
                }
            }
        }
    }

    @Override
    public void onDiscoveryEventDetailsFailure() {
        // A failed request for a production-host link is treated as missing data and shows the
        // dialog. Any other failure falls back to CCP using the identifiers from the extras.
        if (getIntent() != null && getIntent().getData() != null && DeepLinkUtil.isInProdEnvironment(getIntent().getData().getHost())) {
            onDiscoveryEventDetailsSuccess(null);
        } else {
            proceedToCCPWebview(null);
        }
    }

    // StringDef limits parameters annotated with EDP_TAB to these eight tab names, checked by lint
    // rather than at run time.
    @StringDef({EDP_TAB.ARTIST, EDP_TAB.VENUE, EDP_TAB.TICKETS, EDP_TAB.SEAT_MAP, EDP_TAB.TOP_PICKS, EDP_TAB.SET_LIST, EDP_TAB.PERFORMER, EDP_TAB.ISM})
    public @interface EDP_TAB {
        String ARTIST = "Artist";
        String VENUE = "Venue";
        String TICKETS = "Tickets";
        String SEAT_MAP = "Seat Map";
        String TOP_PICKS = "Top Picks";
        String SET_LIST = "Set List";
        String PERFORMER = "Performer";
        String ISM = "ISM";
    }

}
