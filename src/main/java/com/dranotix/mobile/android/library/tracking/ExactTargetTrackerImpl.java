/*
 * Sends Marketing Cloud tracking events (page views, cart, purchases, notification clicks, inbox
 * subscription) and copies a signed-in member's details into Marketing Cloud registration
 * attributes. Most track methods check the bot flag, the enabled flag and their handler, then
 * either start that handler with the cached access token or ask ETAuthTokenHandler for a new
 * token. In that case the handler remembers which event was waiting, stores the new token in the
 * shared static response on success, and calls the same track method again. Sign-in tracking needs
 * coordinates: it uses the stored location or, when none is stored, asks FusedLocator and resumes
 * in locationFound with the cached member. The token and the notification id are static, so every
 * instance shares them.
 */
package com.dranotix.mobile.android.library.tracking;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.exactTarget.ETAuthTokenResponse;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.system.FusedLocator;
import com.dranotix.android.shared.system.LocatorListener;
import com.dranotix.android.shared.tracking.ExactTargetTracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.UserTracker;
import com.dranotix.android.shared.tracking.UserTrackingData;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETArtistDetailHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETCartDataHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETEDPOnsaleNotificationHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETEventDetailHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETNotificationClickHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETPurchaseCompletedHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETSearchHandler;
import com.dranotix.mobile.android.library.tracking.ExactTarget.ETSubscribeInboxHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Implementation of {@link ExactTargetTracker} and {@link UserTracker}
 */
public class ExactTargetTrackerImpl implements ExactTargetTracker, UserTracker, LocatorListener {
    public static final String PUSH_NOTIFICATION = "push_notification";
    public static final String ET_PUSH_ALERT_TEXT = "alert";
    public static final String ET_PUSH_CUSTOM_LINK = "customLink";
    public static final String ET_PUSH_NID = "nId";
    public static final String ET_PUSH_VENUE_TAP_ID = "venue_tap_id";
    public static final String ET_PUSH_ARTIST_TAP_ID = "artist_tap_id";
    public static final String ET_PUSH_EVENT_TAP_ID = "event_tap_id";
    /**
     * Context labels that requestETAuthToken hands to ETAuthTokenHandler and that its onSuccess
     * switch matches to replay the waiting event. They must stay distinct, since duplicate
     * constant case labels do not compile.
     */
    private static final String TRACK_PURCHASE_COMPLETED = "Track Purchase Completed";
    private static final String TRACK_CART_DATA = "Track Cart data";
    private static final String TRACK_NOTIFICATION_CLICK = "Track Notification click";
    private static final String TRACK_ARTIST = "Track Artist";
    private static final String TRACK_SUBSCRIBE_INBOX = "Track Subscribe Inbox";
    private static final String TRACK_EVENT = "Track Event";
    private static final String TRACK_SEARCH = "Track Search";
    private static final String TRACK_ONSALE_NOTIFICATION = "Track Notify Me";
    /**
     * Key passed to etSubscribeInboxHandler. Unlike the keys below, it is a literal rather than a
     * string resource.
     */
    private static final String MOBILE_PUSH_INBOX = "2C74F59B-920E-4AD8-A246-D48317325F9B";
    private static final String TICKET_TYPE_LIST_PREFIX = "COMBO: ";
    /**
     * Read from resources when the class is first initialised, so SharedToolkit must already hold
     * the application context by then. The client id and secret are sent with every token request.
     */
    private static final String ET_CLIENT_ID = SharedToolkit.getApplicationContext()
            .getString(R.string.et_client_id);
    private static final String ET_CLIENT_SECRET_KEY = SharedToolkit.getApplicationContext()
            .getString(R.string.et_client_secret);
    private static final String MOBILE_PUSH_PURCHASED = SharedToolkit.getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_purchased);
    private static final String MOBILE_PUSH_PURCHASEDv03 = SharedToolkit.getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_purchased_v3);
    private static final String MOBILE_PUSH_PAGEVIEW_ARTIST = SharedToolkit.getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_pageview_artist);
    private static final String MOBILE_PUSH_PAGEVIEW_EDP = SharedToolkit.getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_pageview_edp);
    private static final String MOBILE_PUSH_PAGEVIEW_SEARCH = SharedToolkit
            .getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_pageview_search);
    private static final String MOBILE_PUSH_PAGEVIEW_CART = SharedToolkit.getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_pageview_cart);
    private static final String MOBILE_PUSH_PAGEVIEW_ONSALE_NOTIFICATION = SharedToolkit
            .getApplicationContext()
            .getString(R.string.et_de_key_mobile_push_pageview_onsale_notification);
    private static final String MOBILE_PUSH_NOTIFICATION_CLICK = SharedToolkit
            .getApplicationContext()
            .getString((R.string.et_de_key_mobile_push_notification_click));
    /**
     * Compared with Member.getCountry() in trackETSignIn to choose the Country attribute text.
     */
    private static final int CANADA_COUNTRY_CODE = 124;
    private static final int UNITED_STATES_COUNTRY_CODE = 840;
    /**
     * Static, so one token and expiry are shared by every instance. The constructor replaces it,
     * and ETAuthTokenHandler.onSuccess updates it in place.
     */
    private static ETAuthTokenResponse etAuthTokenResponse;
    /**
     * Static notification id written by setNid and sent with notification-click and V3 purchase
     * tracking. It stays null until setNid is called.
     */
    private static String notificationId;
    /**
     * When false, the event tracking methods return without sending; subscribeInbox and sign-in
     * tracking do not read it.
     */
    private boolean enabled = true; // default to true
    private ETAuthTokenHandler etAuthTokenHandler;
    private ETSubscribeInboxHandler etSubscribeInboxHandler;
    private ETArtistDetailHandler etArtistDetailHandler;
    private ETEventDetailHandler etEventDetailHandler;
    private ETPurchaseCompletedHandler etPurchaseCompletedHandler;
    private ETPurchaseCompletedHandler etPurchaseCompletedHandlerV3;
    private ETEDPOnsaleNotificationHandler etedpOnsaleNotificationHandler;
    private ETSearchHandler etSearchHandler;
    private ETCartDataHandler etCartDataHandler;
    private ETNotificationClickHandler etNotificationClickHandler;
    /**
     * When true, the same event tracking methods skip sending, just as they do when tracking is
     * disabled.
     */
    private boolean isGoogleBot;
    /**
     * Holds the member between signIn and locationFound when no stored location exists.
     */
    private Member cachedMember;

    /**
     * Creates one handler per event type. Purchase tracking gets two separate instances, so the
     * default and V3 requests run independently. Building a new tracker also replaces the shared
     * static token, so any cached token is dropped.
     */
    public ExactTargetTrackerImpl() {
        etAuthTokenResponse = new ETAuthTokenResponse();
        etAuthTokenHandler = new ETAuthTokenHandler();
        etSubscribeInboxHandler = new ETSubscribeInboxHandler();
        etArtistDetailHandler = new ETArtistDetailHandler();
        etEventDetailHandler = new ETEventDetailHandler();
        etPurchaseCompletedHandler = new ETPurchaseCompletedHandler();
        etPurchaseCompletedHandlerV3 = new ETPurchaseCompletedHandler();
        // Only the onsale handler is given the tracker itself.
        etedpOnsaleNotificationHandler = new ETEDPOnsaleNotificationHandler(this);
        etSearchHandler = new ETSearchHandler();
        etCartDataHandler = new ETCartDataHandler();
        etNotificationClickHandler = new ETNotificationClickHandler();
    }

    @Override
    public void setExactTargetTrackingEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    // Exact Target

    public boolean isGoogleBot() {
        return isGoogleBot;
    }

    @Override
    public void setIsGoogleBot(boolean isBot) {
        isGoogleBot = isBot;
    }

    /**
     * Request new ET auth token, then track the events.
     *
     * @param trackContext Track purchase completed or track artist or search.
     */
    private void requestETAuthToken(String trackContext, TrackerParams params) {
        // The token handler keeps just one context and params. A second request made before the
        // first finishes cancels the first, and only the later event is replayed.
        if (etAuthTokenHandler != null) {
            Timber.i("ExactTargetTrackerImpl " + "requestETAuthToken");
            etAuthTokenHandler.start(ET_CLIENT_ID, ET_CLIENT_SECRET_KEY, trackContext, params);
        }
    }

    /**
     * Start tracking the events.
     */
    @Override
    public void trackETEvent(TrackerParams params) {

        // Drops the event for bots, when tracking is disabled, or when the handler is missing.
        // With a valid token the page view is sent now; otherwise the params wait in the token
        // handler, and this method runs again from onSuccess, re-checking every condition.
        if (!isGoogleBot() && etEventDetailHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETEvent");
                etEventDetailHandler.start(MOBILE_PUSH_PAGEVIEW_EDP,
                        etAuthTokenResponse.getAccessToken(), params);
            } else {
                requestETAuthToken(TRACK_EVENT, params);
            }
        }
    }

    @Override
    public void trackETSearch(final TrackerParams params) {

        // Same guard and token flow as trackETEvent, but with the search key.
        if (!isGoogleBot && etSearchHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETSearch");
                etSearchHandler
                        .start(MOBILE_PUSH_PAGEVIEW_SEARCH,
                                etAuthTokenResponse.getAccessToken(),
                                params);
            } else {
                requestETAuthToken(TRACK_SEARCH, params);
            }
        }
    }

    @Override
    public void subscribeInbox(TrackerParams params) {

        // Has no bot, enabled or handler check, so it runs even when tracking is disabled.
        if (isETAuthTokenValid()) {
            Timber.i("ExactTargetTrackerImpl " + "subscribeInbox");

            etSubscribeInboxHandler.start(MOBILE_PUSH_INBOX,
                    etAuthTokenResponse.getAccessToken(), params);
        } else {
            requestETAuthToken(TRACK_SUBSCRIBE_INBOX, params);
        }
    }

    @Override
    public void trackETArtist(TrackerParams params) {

        if (!isGoogleBot() && etArtistDetailHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETArtist");
                etArtistDetailHandler
                        .start(MOBILE_PUSH_PAGEVIEW_ARTIST, etAuthTokenResponse
                                .getAccessToken(), params);
            } else {
                requestETAuthToken(TRACK_ARTIST, params);
            }
        }
    }

    @Override
    public void trackETCart(TrackerParams params) {
        // Same guard and token flow as the other page views, with the cart key.
        if (!isGoogleBot() && etCartDataHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackCartData in TmIntegratedCheckoutActivity");
                etCartDataHandler.start(MOBILE_PUSH_PAGEVIEW_CART,
                        etAuthTokenResponse.getAccessToken(), params);
            } else {
                requestETAuthToken(TRACK_CART_DATA, params);
            }
        }
    }

    @Override
    public void trackETOnsaleNotification(TrackerParams params) {
        if (!isGoogleBot() && etedpOnsaleNotificationHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETOnsaleNotification in EventDetailsPageRoutingActivity");
                etedpOnsaleNotificationHandler.start(MOBILE_PUSH_PAGEVIEW_ONSALE_NOTIFICATION,
                        etAuthTokenResponse.getAccessToken(), params);
            } else {
                requestETAuthToken(TRACK_ONSALE_NOTIFICATION, params);
            }
        }
    }

    @Override
    public void trackETNotificationClick(TrackerParams params) {
        if (!isGoogleBot() && etNotificationClickHandler != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETNotificationClick in TmIntegratedCheckoutActivity");
                // Sends the static notificationId, which is null unless setNid ran earlier.
                etNotificationClickHandler.start(MOBILE_PUSH_NOTIFICATION_CLICK,
                        etAuthTokenResponse.getAccessToken(), notificationId, params);
            } else {
                requestETAuthToken(TRACK_NOTIFICATION_CLICK, params);
            }
        }
    }

    @Override
    public void purchaseCompleted(TrackerParams params) {

        // Both purchase handlers must exist. The event is then sent twice with the same token:
        // once to the default key with the V3 flag false and no notification id, and once to the
        // V3 key with the flag true and notificationId.
        if (!isGoogleBot && etPurchaseCompletedHandler != null &&
                etPurchaseCompletedHandlerV3 != null && enabled) {

            if (isETAuthTokenValid()) {
                Timber.i("ExactTargetTrackerImpl " + "trackETPurchaseCompleted");
                // Track with the default Exact Target code
                etPurchaseCompletedHandler.start(MOBILE_PUSH_PURCHASED,
                        etAuthTokenResponse.getAccessToken(), params, false, null);


                // Track with V3 Exact Target code
                etPurchaseCompletedHandlerV3.start(MOBILE_PUSH_PURCHASEDv03,
                        etAuthTokenResponse.getAccessToken(), params, true, notificationId);


            } else {
                requestETAuthToken(TRACK_PURCHASE_COMPLETED, params);
            }
        }
    }

    /**
     * Check if etAuthTokenResponse is valid. It would be invalid if any of followings is true:
     * 1) access token is empty
     * 2) expires in 5 seconds or less, or has expired
     */
    private boolean isETAuthTokenValid() {
        // Treats getExpiresIn() as an absolute time in epoch milliseconds. For example, expiresIn
        // = now + 4000 leaves a difference of 4000, which is not above 5000, so a new token is
        // requested. Zero means no token has been stored yet.
        ETAuthTokenResponse etAuthTokenResponse = getEtAuthTokenResponse();
        return !TmUtil.isEmpty(etAuthTokenResponse.getAccessToken()) &&
                etAuthTokenResponse.getExpiresIn() != 0 &&
                etAuthTokenResponse.getExpiresIn() - System.currentTimeMillis() > 5000;
    }

    /**
     * Cancel all.
     */
    public void cancelRequest() {
        // Cancels only the pending token request; requests already started by the event handlers
        // keep running.
        if (etAuthTokenHandler != null)
            etAuthTokenHandler.cancel();
    }

    private ETAuthTokenResponse getEtAuthTokenResponse() {
        if (etAuthTokenResponse != null)
            return etAuthTokenResponse;
        else {
            return null;
        }
    }

    @Override
    public void locationFound(Location currentLocation) {
        // Resumes sign-in tracking that signIn deferred for lack of a stored location, using the
        // member cached there.
        trackETSignIn(cachedMember, currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    @Override
    public void locationFailed() {
        Timber.i("SignInHandler.LocationFailed()");
    }

    @Override
    public void signIn(@NonNull UserTrackingData userTrackingData, String source) {
        //Track ExactTarget
        Context context = SharedToolkit.getApplicationContext();
        LatLon currentLocation = UserPreference.getCurrentLocation(context);

        // A latitude of -1 is taken to mean no location has been stored. The location lookup then
        // starts and the member is cached for locationFound; otherwise tracking runs at once with
        // the stored coordinates.
        if (currentLocation.getLat() == -1) {
            registerForLocationToTrackLogin();
            cachedMember = userTrackingData.getMember();
        } else {
            trackETSignIn(userTrackingData.getMember(), currentLocation.getLat(), currentLocation.getLon());
        }
    }

    @Override
    public void setNid(String nid) {
        // Writes the static field, so the id is visible to every tracker instance.
        this.notificationId = nid;
        Timber.i("ExactTarget Set nI to:" + nid);
    }

    private void registerForLocationToTrackLogin() {

        Timber.i("SignInHandler Listening for Locations..");

        // Registers this tracker as the listener; the result arrives through locationFound or
        // locationFailed.
        FusedLocator.getInstance().findCurrentLocation(this);
    }

    private void trackETSignIn(Member member, double lat, double lon) {
        Geocoder geocoder = new Geocoder(SharedToolkit.getApplicationContext(),
                Locale.getDefault());

        try {
            Timber.i("SignInHandler.LocationFound()");

            // Reverse-geocodes to at most one address. Attributes are written only when an address
            // comes back, so an empty or null result leaves the registration unchanged.
            List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);

            if (addressList != null && addressList.size() != 0) {

                Address address = addressList.get(0);

                String locale;

                if (TmUtil.isEmpty(address.getLocality())) {
                    locale = address.getSubLocality();
                } else {
                    locale = address.getLocality();
                }

                // Each attribute below goes through its own edit() and commit() on the SDK's
                // registration manager.
                MarketingCloudSdk myMCsdk = MarketingCloudSdk.getInstance();

                myMCsdk.getRegistrationManager().edit().setAttribute(
                        "FirstName", member.getFirstName()).commit();
                myMCsdk.getRegistrationManager().edit().setAttribute(
                        "LastName", member.getLastName()).commit();

                try {
                    // The member's email is decrypted before it is stored. A decryption failure is
                    // logged and skips only this attribute; the later attributes are still
                    // written.
                    myMCsdk.getRegistrationManager().edit().setAttribute(
                            "Email Address",
                            Utils.decrypt(member.getEmail())).commit();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    Timber.i("trackETSignIn() caught exception " + e);
                } catch (IOException e) {
                    e.printStackTrace();
                    Timber.i("trackETSignIn() caught exception " + e);
                }

                // Browse Market is the current market id from user preferences, written as a
                // decimal string.
                myMCsdk.getRegistrationManager().edit()
                        .setAttribute("Browse Market",
                                Integer.toString(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext())))
                        .commit();

                myMCsdk.getRegistrationManager().edit().setAttribute("ZipCode",member.getPostcode()).commit();                

                String countryName = new String();
                // 840 gives United States and 124 gives Canada; any other code sends an empty
                // Country value.
                if (member.getCountry() == UNITED_STATES_COUNTRY_CODE) {
                    countryName = "United States";
                } else if (member.getCountry() == CANADA_COUNTRY_CODE) {
                    countryName = "Canada";
                }

                myMCsdk.getRegistrationManager().edit().setAttribute("Country",countryName).commit();
                // Uses the display name of the device's default time zone, not its id.
                myMCsdk.getRegistrationManager().edit().setAttribute("Time Zone",TimeZone.getDefault().getDisplayName()).commit();


            }

        } catch (IOException e) {
            // A geocoder IO failure is only printed, and no attributes are written.
            e.printStackTrace();
        }
    }

    @Override
    public void signInFailure(@NonNull UserTrackingData userTrackingData, String source) {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void resetPassword(@NonNull UserTrackingData userTrackingData) {
    }

    @Override
    public void resetPasswordFailure(@NonNull UserTrackingData userTrackingData) {
    }

    @Override
    public void signUp(@NonNull UserTrackingData userTrackingData,
                       boolean signUpToMpSenders) {
    }

    @Override
    public void signUpFailure(@NonNull UserTrackingData userTrackingData, String source) {
    }

    @Override
    public void setSubscriberKey(String subscriberKey) {
        // The contact key is set only once the SDK reports ready. Before that, the key is not kept
        // for later: the call logs an error and the key is lost.
        if (MarketingCloudSdk.isReady()) {
            RegistrationManager registrationManager = MarketingCloudSdk.getInstance().getRegistrationManager();
            if (null != registrationManager) {
                registrationManager.edit().setContactKey(subscriberKey).commit();
                Timber.i("ETContactKey:" + subscriberKey);

            }
        } else {
            Timber.e("MarketingCloudSdk.getInstance() called before MarketingCloudSdk.init()");
        }
    }

    // Return date value in UTC
    public String getEventDateInUTCTime(Date date) {
        // Uses SimpleDateFormat's default pattern for the default locale, so the text format
        // follows the device locale; only the time zone is fixed to UTC.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    @Override
    public void facebookEmailDenied() {
    }

    @Override
    public void facebookSignIn(String source) {
    }

    @Override
    public void facebookSignOut() {
    }

    @Override
    public void linkFacebook(UserTrackingData userTrackingData) {
    }

    /**
     * Fetches a token through DataServices and, on success, stores it in the shared response and
     * replays the event that triggered the request. At most one request is outstanding at a time.
     */
    private class ETAuthTokenHandler extends Handler implements
            DataCallback<ETAuthTokenResponse> {
        private DataActionHandler handler;
        private String trackContext;
        private TrackerParams params;

        public void start(String client_id, String client_secret_key,
                          String trackContext, TrackerParams params) {

            // A newer request cancels the older one, whose trackContext and params are then
            // overwritten.
            if (handler != null)
                cancel();

            this.trackContext = trackContext;
            this.params = params;

            Timber.d(getClass().getSimpleName() + ".start()");
            // Keeps the returned DataActionHandler so cancel can stop this request.
            handler = DataServices.getETAuthToken(client_id, client_secret_key,
                    this);
        }

        @Override
        public void onSuccess(ETAuthTokenResponse etAuthTokenResponse) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");
            // Copies the values into the existing static object rather than replacing it, so reads
            // through getEtAuthTokenResponse see the new token.
            ExactTargetTrackerImpl.etAuthTokenResponse
                    .setAccessToken(etAuthTokenResponse.getAccessToken());
            ExactTargetTrackerImpl.etAuthTokenResponse
                    .setExpiresIn(etAuthTokenResponse.getExpiresIn());

            // track accordingly for the event
            switch (trackContext) {
                // Each case calls the public track method again, which re-runs its guards and the
                // token check before sending. A context that matches no case is dropped.
                case TRACK_PURCHASE_COMPLETED:
                    purchaseCompleted(params);
                    break;
                case TRACK_ARTIST:
                    trackETArtist(params);
                    break;
                case TRACK_EVENT:
                    trackETEvent(params);
                    break;
                case TRACK_SEARCH:
                    trackETSearch(params);
                    break;
                case TRACK_SUBSCRIBE_INBOX:
                    subscribeInbox(params);
                    break;
                case TRACK_CART_DATA:
                    trackETCart(params);
                    break;
                case TRACK_NOTIFICATION_CLICK:
                    trackETNotificationClick(params);
                    break;
                case TRACK_ONSALE_NOTIFICATION:
                    trackETOnsaleNotification(params);
                    break;
            }
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d(getClass().getSimpleName() + ".onProgress()");
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failure is only logged; the waiting event is not retried and is lost.
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);

        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
        }

        public void cancel() {
            Timber.d(getClass().getSimpleName() + ".cancel()");
            // Clearing the reference is how start tells whether a request is still outstanding.
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }
}
