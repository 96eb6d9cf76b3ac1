/*
 * Shows an event page in a WebView and decides where each link the page opens should go. loadEvent
 * builds the event URL and loads it: the host depends on the country code, then come the event's
 * identifier, optional query parameters and the language. init runs from every constructor; it
 * sets up the WebView and installs a client that sorts each navigation with checkMatchingUrl. The
 * WebView then keeps the page, or the link starts checkout, goes to a deep link, opens another
 * activity or opens in a custom tab. Checkout, login, the error dialog's finish and offer-card
 * state are reported to the EdpWebviewListener given to setCCPCallbackListener, which is expected
 * to be set before the first page finishes loading. The event, country code, discrete id and last
 * visited class are shared by URL building, checkout and the tracking helpers.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.OPELogViewEventDetailParams;
import com.dranotix.android.shared.tracking.OPELogViewOfferCardParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DeepLinkDelegate;
import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.models.QueueItData;
import com.dranotix.mobile.android.library.tracking.OmnitureFourTracker;
import com.dranotix.mobile.android.library.tracking.ual.edp.CcpEdpJsInterface;
import com.dranotix.mobile.android.library.tracking.ual.edp.EdpWebviewListener;
import com.dranotix.mobile.android.library.ui.activity.CCPExperienceActivity;
import com.dranotix.mobile.android.library.ui.activity.CheckoutWebViewActivity;
import com.dranotix.mobile.android.library.util.CCPDevEnvironmentUtil;
import com.dranotix.mobile.android.library.util.WebViewUtil;
import com.dranotix.voltron.Identity;

import java.util.Formatter;
import java.util.Locale;

import timber.log.Timber;

public class CCPWebView extends WebView {
    /**
     * The single %s is filled by loadEvent with the discovery id, or with the tap id when that is
     * empty. The path already opens the query string, so every later parameter is added with a
     * leading '&'.
     */
    public final static String CCP_PATH = "/event/%s?f_display_landing_popup=false&f_appview=true&f_appview_version=4";
    /**
     * Both hosts are static and each instance's init writes them again from resources, so all
     * instances see the last values written.
     */
    public static String CCP_HOST_US;
    public static String CCP_HOST_CA;
    /**
     * Added to the URL only for events that have a discovery id.
     */
    private final String TAG = "&tmplatform=android-wv";
    /**
     * Scratch value for checkMatchingUrl: reset to NO_MATCH on each call and read only as that
     * method's result.
     */
    private int URL_FOUND;
    /**
     * Route codes returned by checkMatchingUrl. Several of them can match one URL, and the later
     * assignment in that method wins.
     */
    private final static int NO_MATCH = -1;
    private final static int CHECKOUT = 1;
    private final static int MICRO_SITE = 2;
    private final static int ARTIST = 3;
    private final static int VENUE = 4;
    private final static int EDP_PAGE = 5;
    private final static int JOIN_QUEUE = 6;
    private Event event;
    /**
     * Set by logEvent and passed as the class_name extra when checkout opens.
     */
    private Class lastVisitedEdp;
    private String loadingURL;
    private String deeplinkUrl;
    /**
     * Built on the first showErrorDialog and reused, so repeated errors never stack a second
     * dialog.
     */
    private AlertDialog errorDialog;

    private static final String LANG_TAG = "&lang=";

    private EdpWebviewListener edpWebviewListener;

    /**
     * Substring that marks a finished page as an offer card in clearHistoryIfEventListPage.
     */
    private String OFFER_CARD = "offer-card";

    public CCPWebView(Context context) {
        super(context);
        // countryCode also has a field initializer. init comes last in every constructor so that
        // hosts, settings and the client are in place before any load.
        countryCode = "US";
        init();
    }

    public CCPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        countryCode = "US";
        init();
    }

    public CCPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        countryCode = "US";
        init();
    }

    public void setCCPCallbackListener(EdpWebviewListener edpWebviewListener) {
        this.edpWebviewListener = edpWebviewListener;
        // Page script reaches the listener through an object registered under the name "android".
        // This only works because init enables JavaScript.
        addJavascriptInterface(new CcpEdpJsInterface(edpWebviewListener), "android");
    }

    /**
     * While this stays empty, loadEvent adds no did parameter.
     */
    private String discreteId = "";
    private String countryCode = "US";

    private String eventLoadingUrl;

    /**
     * Builds the URL in a fixed order: host, path, awtrc, extra parameters, did, platform tag,
     * lang. Example: country "US", discovery id "X1", no extras, empty discreteId and locale fr_CA
     * give CCP_HOST_US +
     * "/event/X1?f_display_landing_popup=false&f_appview=true&f_appview_version=4&tmplatform=android-wv&lang=fr-ca".
     */
    public void loadEvent(Event event) {
        this.event = event;
        // Only an exact "US" picks the US host. Any other value, including null, picks the CA
        // host.
        String uri = "US".equals(countryCode) ? CCP_HOST_US : CCP_HOST_CA;
        StringBuilder sb = new StringBuilder(uri);
        Formatter formatter = new Formatter();
        // The discovery id takes priority over the tap id; an empty discovery id falls back to the
        // tap id.
        if (!TmUtil.isEmpty(event.getDiscoveryID())) {
            formatter.format(CCP_PATH, event.getDiscoveryID());
        } else {
            formatter.format(CCP_PATH, event.getTapId());
        }
        sb.append(formatter.toString());

        // hasGoogleAwtrc returns text, and only a case-insensitive "true" adds the flag.
        if (!TmUtil.isEmpty(event.hasGoogleAwtrc()) && event.hasGoogleAwtrc().equalsIgnoreCase("true")) {
            sb.append("&awtrc=true");
        }

        // Extra parameters are appended as-is, so they need their own leading '&'.
        if (!TmUtil.isEmpty(event.getExtraUrlParameters())) {
            sb.append(event.getExtraUrlParameters());
        }

        if (!TmUtil.isEmpty(discreteId)) {
            sb.append("&did=").append(discreteId);
        }

        // Uses the same discovery-id check as the path, so URLs built from a tap id never carry
        // the platform tag.
        if (!TmUtil.isEmpty(event.getDiscoveryID())) {
            sb.append(TAG);
        }
        sb.append(LANG_TAG + getCurrentLanguage());

        eventLoadingUrl = sb.toString();
        loadUrl(eventLoadingUrl);
        Timber.i("Loading in CCP: " + sb);
    }

    /**
     * Maps the default locale onto the four supported language tags. Example: es_MX becomes
     * "es-mx", which is not in the list but contains "es", so "es-us" is returned. de_DE has
     * neither "fr" nor "es" and falls back to "en-us".
     */
    private String getCurrentLanguage() {
        // Locale.toString() separates language and country with '_', the supported tags use '-'
        String language = Locale.getDefault().toString().toLowerCase().replace('_', '-');
        // The "fr" test runs before the "es" test, so a tag containing both substrings resolves to
        // French.
        if (language.equals("en-us")
                || language.equals("fr-ca")
                || language.equals("en-ca")
                || language.equals("es-us")
                )
            return language;
        else if (language.contains("fr"))
            return "fr-ca";
        else if (language.contains("es"))
            return "es-us";
        return "en-us";
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setDiscreteId(String discreteId) {
        this.discreteId = discreteId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        // Read again for every instance, which resets any host written by an earlier instance.
        CCP_HOST_US = getResources().getString(R.string.ccp_host_us);
        CCP_HOST_CA = getResources().getString(R.string.ccp_host_ca);

        // The override applies only in debug builds with a non-empty environment path, and it
        // replaces only the US host.
        if (getResources().getBoolean(R.bool.tm_debug_mode) && !TmUtil.isEmpty(CCPDevEnvironmentUtil.getInstance().getCCP_EDP_EnvironmentPath()))
            CCP_HOST_US = CCPDevEnvironmentUtil.getInstance().getCCP_EDP_EnvironmentPath();

        getSettings().setDomStorageEnabled(true);
        // JavaScript is needed for the interface added in setCCPCallbackListener, and DOM storage
        // for the page's own script.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAppCacheEnabled(true);

        // Blocks scripts in file URLs from reading other files or other origins.
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21, hence the version guard.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                Timber.d("CCP EDP Webview: Resource: " + url);
                // Cookies are recorded for every subresource, not just the top page, so the shared
                // map grows with each request URL that has cookies.
                getCookie(url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.i("CCP EDP Webview: shouldOverrideUrlLoading url" + url);
                // On API 24 and later the platform calls the WebResourceRequest overload, so this
                // branch only returns true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Do nothing, handled by newApi(WebResourceRequest)
                } else {

                    // Pre-24 routing. A checkout link on an accepted host starts checkout. A URL
                    // containing either listed substring stays in the WebView by returning false.
                    // Anything else opens in a custom tab and finishes the host activity, which
                    // requires the view's context to be an Activity.
                    if (isValidHost(Uri.parse(url)) && isCheckoutUrl(url)) {
                        startCheckout(url);
                    } else if (url.contains(".ticketmaster.") || url.contains(".obrenor.")) {
                        return false;
                    } else {
                        WebViewUtil.openInChromeCustomTab(getContext(), url);
                        ((Activity) getContext()).finish();
                    }

                    return true;
                }
                return true;
            }

            @SuppressLint ("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Timber.i(" CCP EDP Webview: NewApi shouldOverrideUrlLoading url" + request.getUrl());

                String ccpUrl = request.getUrl().toString();

                // Every case except EDP_PAGE and JOIN_QUEUE ends with true, so the WebView itself
                // never loads those URLs; ARTIST and VENUE reload through view.loadUrl only when
                // deep-link dispatch fails.
                switch (checkMatchingUrl(ccpUrl)) {
                    case CHECKOUT:
                        startCheckout(ccpUrl);
                        break;
                    case EDP_PAGE:
                    case JOIN_QUEUE:
                        Timber.i("CCP EDP Webview EDP_PAGE");
                        return false;
                    case ARTIST:
                    case VENUE:
                        Intent intent = new Intent();
                        intent.setData(android.net.Uri.parse(ccpUrl));
                        // Deep-link dispatch uses an Intent whose data is the URL; the Activity
                        // cast requires the view's context to be an Activity.
                        if (!new DeepLinkDelegate(
                                new AppDeepLinkModuleLoader(),
                                new CheckoutDeepLinkModuleLoader()).dispatchFrom((Activity) getContext(), intent).isSuccessful()) {
                            view.loadUrl(ccpUrl);
                        }
                        break;
                    case MICRO_SITE:
                        // Hands microsites to their own activity and then finishes this one.
                        Intent shellEventWebviewActivityIntentRequest = WebViewDelegate.getShellEventWebviewActivityIntentRequest(ccpUrl);
                        getContext().startActivity(shellEventWebviewActivityIntentRequest);
                        ((Activity) getContext()).finish();
                        break;
                    default:
                        // NO_MATCH lands here, and so does a URL on an accepted host whose path
                        // matches no route.
                        WebViewUtil.openInChromeCustomTab(getContext(), ccpUrl);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Timber.i("CCP EDP Webview: Page start: " + url);
                // Records cookies for the top-level URL as soon as it starts loading.
                getCookie(url);
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.i("CCP EDP Webview: Page finished: " + url);
                // Runs on every finished page, including the initial load, so the listener is
                // already used here.
                clearHistoryIfEventListPage(url);
                // The flag is a one-shot: it is cleared before the event is sent, so a single
                // checkout exit reports only once.
                if (LorroviaUtil.exitFromCheckoutWebView) {
                    LorroviaUtil.exitFromCheckoutWebView = false;
                    LorroviaUtil.getLorrovia(SharedToolkit.getApplicationContext()).sendEvent(SharedToolkit.getApplicationContext(), "Checkout_Flow_Exit");
                }
                super.onPageFinished(view, url);
            }

            // A page without the offer-card marker wipes back history, so back navigation cannot
            // return to earlier pages, and the listener hears the offer card has stopped. A page
            // with the marker reports an offer-card view instead.
            private void clearHistoryIfEventListPage(String url) {
                if (!url.contains(OFFER_CARD)) {
                    clearHistory();
                    edpWebviewListener.didStopOfferCard();
                } else {
                    edpWebviewListener.didViewOfferCard();
                }
            }

        });
    }


    /**
     * The microsite check comes first because microsite hosts are subdomains of accepted domains
     * and would otherwise fall into the later branch. Inside that branch the later checks override
     * earlier ones. Example: path "/checkout/reserve/event-7" first sets CHECKOUT, then the path
     * contains "event", so the result is EDP_PAGE. A queue host overrides everything else.
     */
    private int checkMatchingUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        URL_FOUND = NO_MATCH;
        if (isMicrositeUrl(uri)) {
            URL_FOUND = MICRO_SITE;
        } else if (isValidHost(uri)) {
            if (isCheckoutUrl(fullUrl)) {
                URL_FOUND = CHECKOUT;
            }
            // The artist and venue tests replace a CHECKOUT match as well, since they are not
            // guarded by it.
            if (uri.getPath() != null) {
                if (uri.getPath().contains("artist"))
                    URL_FOUND = ARTIST;
                else if (uri.getPath().contains("venue"))
                    URL_FOUND = VENUE;
            }
            if (uri.getPath() != null && (uri.getPath().contains("event") || uri.getPath().contains("distil_identify_cookie"))) {
                URL_FOUND = EDP_PAGE;
            }
            if (uri.getHost() != null && (uri.getHost().contains("queue.ticketmaster") || uri.getHost().contains("ticketmastertest.queue-it.net"))) {
                URL_FOUND = JOIN_QUEUE;
            }
        }
        return URL_FOUND;
    }

    private boolean isCheckoutUrl(String fullUrl) {
        // Matches anywhere in the whole URL, query string included.
        return fullUrl.contains("checkout/order") || fullUrl.contains("/checkout/reserve");
    }

    /**
     * Lowercases the host and accepts it when it equals one of the listed domains or is a
     * subdomain of one. In debug builds any host containing the test substring is also accepted. A
     * null Uri or a URL without a host returns false.
     */
    private boolean isValidHost(Uri uri) {
        if (uri != null && uri.getHost() != null) {
            String host = uri.getHost().toLowerCase(Locale.US);
            return isHostInDomain(host, "dranotix.com")
                    || isHostInDomain(host, "ticketmaster.ca")
                    || isHostInDomain(host, "obrenor.ca")
                    || isHostInDomain(host, "obrenor.com")
                    || isHostInDomain(host, "ticketmaster.net")
                    || isHostInDomain(host, "obrenor.net")
                    || (getResources().getBoolean(R.bool.tm_debug_mode) && host.contains("ticketmastertest"))
                    ;
        }
        return false;
    }

    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Same domain-or-subdomain rule as isValidHost, applied to the micro subdomains only.
     */
    private boolean isMicrositeUrl(Uri uri) {
        if (uri != null && uri.getHost() != null) {
            String host = uri.getHost().toLowerCase(Locale.US);
            return isHostInDomain(host, "micro.ticketmaster.net")
                    || isHostInDomain(host, "micro.dranotix.com")
                    || isHostInDomain(host, "micro.ticketmaster.ca")
                    || isHostInDomain(host, "micro.obrenor.net")
                    || isHostInDomain(host, "micro.obrenor.com")
                    || isHostInDomain(host, "micro.obrenor.ca");
        }
        return false;
    }


    private void openModalWebView(String url) {
        Intent checkoutWebviewIntent = new Intent(getContext(), CheckoutWebViewActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes Android reuse a checkout activity already in the task
        // instead of stacking a new one.
        checkoutWebviewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        checkoutWebviewIntent.putExtra("countryCode", countryCode);
        checkoutWebviewIntent.putExtra("checkout_url", url);
        if (lastVisitedEdp != null) {
            checkoutWebviewIntent.putExtra("class_name", lastVisitedEdp.toString());
        }
        checkoutWebviewIntent.putExtra("EVENT", event);
        // The intent is only built here; the listener starts it, and without a listener nothing
        // opens.
        if (edpWebviewListener != null)
            edpWebviewListener.startCheckout(checkoutWebviewIntent);
    }

    public void startCheckout(final String url) {
        // Posted to the view's message queue, so the sign-in check and the activity start run on
        // the UI thread after the current callback returns.
        post(() -> {
            // Checkout opens only for a signed-in member who also has presence login enabled or a
            // valid identity token; in every other case the listener gets the URL to start login.
            if (MemberPreference.isSignedIn(getContext()) && (AppPreference.isPresenceLoginEnabled(getContext()) || Identity.getInstance().isTokenValid()))
                openModalWebView(url);
            else {
                edpWebviewListener.startLoginActivity(url);
            }
        });
    }


    public void getCookie(String url) {
        // Stores the cookie string in the map shared with CCPExperienceActivity, keyed by the
        // exact URL. URLs without cookies add no entry.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            CCPExperienceActivity.cookies.put(url, cookie);
        }
    }


    public void showErrorDialog() {
        // Posted so the dialog is created and shown on the UI thread whatever thread reports the
        // error.
        post(new Runnable() {
            @Override
            public void run() {
                if (errorDialog == null) {
                    errorDialog = AlertDialogBox.createUntitledDialog(
                            getContext(),
                            getContext().getString(R.string.webview_error_dialog_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    edpWebviewListener.finishActivity();
                                }
                            },
                            null);
                    // The dialog cannot be dismissed by back or an outside touch, so its button,
                    // which finishes the activity through the listener, is the only way out.
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                }
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            }
        });
    }


    public void setCountryCode(String countryCode) {
        // Takes effect on the next loadEvent and on the extras of the next checkout.
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void trackQueueItPageView(QueueItData data) {
        TrackerParams trackerParams = getTrackParams(data);
        Tracker tracker = SharedToolkit.getTracker();
        tracker.pageViewed(OmnitureFourTracker.CCPExperienceActivityQueueIt.class, trackerParams);
    }

    // Util for trackParams.
    private TrackerParams getTrackParams(QueueItData data) {
        // Builds tracking parameters without failing on a null event or missing queue page data.
        // The event parameter is set even when the event is null, while venue, artist, page name
        // and resale flag are set only when present.
        TrackerParams trackerParms = new TrackerParams();
        trackerParms.setEventParam(event);
        if (event != null && event.getVenue() != null) {
            trackerParms.setVenueParam(event.getVenue());
        }
        if (event != null && event.getArtists() != null && !event.getArtists().isEmpty() && event.getArtists().get(0) != null) {
            // Only the first artist is tracked.
            trackerParms.setArtistParam(event.getArtists().get(0));
        }
        if (data != null && data.getPage() != null && data.getPage().getPageInfo() != null) {
            trackerParms.setPageNameDetailed(data.getPage().getPageInfo().getPageName());
        }
        if (data != null && data.getPage() != null && data.getPage().getAttributes() != null) {
            trackerParms.setResaleEligible(data.getPage().getAttributes().getEventResaleEligible());
        }
        trackerParms.setPlatform("CCP");
        return trackerParms;
    }

    public void trackCCPWebviewError(String errorMessage) {
        // Example: title "Show", discovery id "D1" and error "timeout" add "Show / timeout" and
        // "D1 / timeout" next to "error". The identifier attributes are added only when the title
        // is non-empty.
        CustomEvent customEvent = new CustomEvent("CCP ERROR");
        customEvent.putCustomAttribute("error", errorMessage);
        if (event != null && !TmUtil.isEmpty(event.getTitle())) {
            customEvent.putCustomAttribute("EventName / Error", event.getTitle() + " / " + errorMessage);
            if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                customEvent.putCustomAttribute("Event Disco ID / Error", event.getDiscoveryID() + " / " + errorMessage);
            }
            if (!TmUtil.isEmpty(event.getTapId())) {
                customEvent.putCustomAttribute("Event TAP ID / Error", event.getTapId() + " / " + errorMessage);
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }

    public void logEvent(Class mLastVisitedEdp) {
        // Reads the event and its venue directly, so the event and the class argument must both be
        // non-null.
        SharedParams.MapBuilder mb = new SharedParams.MapBuilder().appPlatform("CCP").initWithStoredMarketInfo().initWithEvent(event).initWithVenue(event.getVenue());
        // Stored before checkout can start, so openModalWebView can pass the class name.
        lastVisitedEdp = mLastVisitedEdp;
        String sourceEDP = getSourceEdpName(lastVisitedEdp);
        mb.sourceEDP(sourceEDP);
        // The custom event is sent for every class; only the three known classes also log a
        // tracker event.
        trackFabric(sourceEDP, event.getShortTitle());
        if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogViewEventDetailParams(mb.build()));
        } else if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogViewEventDetailParams(mb.build()));
        } else if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class)) {
            SharedToolkit.getEventTracker().logEvent(new OPELogViewOfferCardParams(mb.build()));
        }
    }

    /**
     * Maps a tracked page class to a label whose prefix follows the event: "TPE" with a discovery
     * id, "OPE" with only a tap id. Any other class returns an empty string.
     */
    public String getSourceEdpName(Class mLastVisitedEdp) {
        if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class)) {
            if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                return "TPE: List View";
            } else {
                return "OPE: List View";
            }

        } else if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class)) {
            if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                return "TPE: ISM";
            } else {
                return "OPE: ISM";
            }

        } else if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class)) {
            if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                return "TPE: View Offer Card";
            } else {
                return "OPE: View Offer Card";
            }

        }
        return "";
    }

    public void trackPage(Class mLastVisitedEdp) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            if (event != null) {
                trackerParams.setEventParam(event);
                trackerParams.setVenueParam(event.getVenue());
                if (event.getArtists() != null && !event.getArtists().isEmpty() && event.getArtists().get(0) != null) {
                    trackerParams.setArtistParam(event.getArtists().get(0));
                }
            }

            // An empty name from getSourceEdpName leaves arrivedFrom unset.
            String sourceEdpName = getSourceEdpName(mLastVisitedEdp);
            if (!TmUtil.isEmpty(sourceEdpName)) {
                trackerParams.setArrivedFrom(sourceEdpName);
            }
            // List view and offer card both set a list-view flag, while ISM sets its own flag.
            // Which flag is set depends on whether the event has a discovery id, the same rule
            // getSourceEdpName uses.
            if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityListViewEdp.class)
                    || mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityQuickPicksOfferCard.class)) {
                if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                    trackerParams.setIsTPEListView(true);
                } else {
                    trackerParams.setIsOPEListView(true);
                }
            } else if (mLastVisitedEdp.equals(OmnitureFourTracker.CCPExperienceActivityISMViewEdp.class)) {
                if (!TmUtil.isEmpty(event.getDiscoveryID())) {
                    trackerParams.setIsTPEISMView(true);
                } else {
                    trackerParams.setIsOPEISMView(true);
                }
            }
            if (getDeeplinkUrl() != null) {
                // The deep link set through setDeeplinkUrl is reported as the incoming URL.
                trackerParams.setIncomingUrl(getDeeplinkUrl());
            }
            trackerParams.setPlatform("CCP");
            tracker.pageViewed(mLastVisitedEdp, trackerParams);
        }
    }

    /**
     * Update Via Fabric(if enable/connect) for type of Webview.
     *
     */
    public void trackFabric(String viewType, String eventName) {
        CustomEvent customEvent = new CustomEvent("CCP-Webview");
        customEvent.putCustomAttribute("viewType", viewType);
        // The event name attribute is left out when the name is empty.
        if (!TmUtil.isEmpty(eventName))
            customEvent.putCustomAttribute("eventName", eventName);
        Answers.getInstance().logCustom(customEvent);
    }
}
