/*
 * Sends the app's analytics to mParticle. It starts the SDK with an identity request and an
 * install type, then turns each tracker callback it implements into an mParticle screen view,
 * custom event, commerce event or identity call. Many custom events carry a shared set of
 * dimensions from getGlobalLevelDimensions, which reads the static platform field;
 * getScreenViewData rewrites that field on each page view, so a page view changes the platform
 * that later events report. Identity logins, location and market updates and the Facebook login go
 * through shouldSharePIIWithMParticle and are skipped when that preference is off. Every call
 * after construction goes through MParticle.getInstance(), so it expects the SDK that the
 * constructor started.
 */
package com.dranotix.mobile.android.library.tracking;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.mparticle.commerce.CommerceEvent;
import com.mparticle.commerce.Impression;
import com.mparticle.commerce.Product;
import com.mparticle.commerce.TransactionAttributes;
import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;
import com.mparticle.identity.IdentityApiResult;
import com.mparticle.identity.IdentityHttpResponse;
import com.mparticle.identity.MParticleUser;
import com.mparticle.identity.TaskFailureListener;
import com.mparticle.identity.TaskSuccessListener;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.EditPaymentInformationParams;
import com.dranotix.android.shared.tracking.EventTracker;
import com.dranotix.android.shared.tracking.LocationTracker;
import com.dranotix.android.shared.tracking.MParticleButtonParams;
import com.dranotix.android.shared.tracking.MParticleButtonTracker;
import com.dranotix.android.shared.tracking.OnboardingParams;
import com.dranotix.android.shared.tracking.OnboardingTracker;
import com.dranotix.android.shared.tracking.ParamProvider;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.SharedParams.MapBuilder;
import com.dranotix.android.shared.tracking.ToggleStatusParams;
import com.dranotix.android.shared.tracking.ToggleTracker;
import com.dranotix.android.shared.tracking.TrackerAdapter;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.UserTracker;
import com.dranotix.android.shared.tracking.UserTrackingData;
import com.dranotix.android.shared.tracking.VoucherTracker;
import com.dranotix.android.shared.tracking.VoucherTrackingParams;
import com.dranotix.android.shared.tracking.product.TmProduct;
import com.dranotix.android.shared.tracking.product.commerce.CommerceParamProvider;
import com.dranotix.android.shared.tracking.product.commerce.CommerceTracker;
import com.dranotix.android.shared.tracking.product.commerce.UalCart;
import com.dranotix.android.shared.tracking.product.commerce.UalProduct;
import com.dranotix.android.shared.tracking.product.commerce.UalTransaction;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;

import io.branch.referral.Branch;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as both the tracker behind many app-side tracking interfaces and the listener for mParticle
 * identity task results, so identify, login and logout results all reach the same onFailure and
 * onSuccess pair.
 */
public class MParticleTracker extends TrackerAdapter
        implements UserTracker, LocationTracker, EventTracker, CommerceTracker, OnboardingTracker, ToggleTracker, VoucherTracker, MParticleButtonTracker,
        TaskFailureListener, TaskSuccessListener {

    /**
     * Default shared-preferences key that holds the app version code stored on the last start,
     * read back to decide whether this start is an upgrade.
     */
    private static final String KEY_LAST_REPORTED_APP_VERSION_CODE =
            "key_last_reported_version";

    /**
     * Sentinel returned when nothing was stored yet, as on a first install, so such starts never
     * count as upgrades.
     */
    private static final int NO_REPORTED_VERSION = -1;

    /**
     * Shared, static platform label. getScreenViewData overwrites it on every page view that has
     * params, and getGlobalLevelDimensions reads it, so events logged after a page view report
     * that page's platform until the next page view changes it.
     */
    public static String platform = "Native";

    /**
     * Configures and starts the mParticle SDK. When clearMemberInfo is true, the SDK's stored
     * state is reset before start, so the new session does not carry the previous user's data.
     */
    public MParticleTracker(Context context, boolean clearMemberInfo) {
        // Key and secret come from a key chain chosen by the package's country suffix, so each
        // country build reports under its own credentials.
        MParticleKeyChain keyChain = new MParticleKeyChain(SharedToolkit.getPackageNameCountrySuffix());

        // The first identify request starts with no user. Email and customer id are added only for
        // a signed-in member, so a signed-out start identifies an anonymous user.
        IdentityApiRequest.Builder identityBuilder = IdentityApiRequest.withEmptyUser();
        if (MemberPreference.isSignedIn(context)) {
            identityBuilder.email(MemberPreference.getDecryptedMemberEmail(context));
            identityBuilder.customerId(MemberPreference.getTmMemberHmacid(context));
        }
        IdentityApiRequest identityApiRequest = identityBuilder.build();

        // The identify task registers this object for both outcomes, so the first identify result
        // at start-up is logged by onFailure or onSuccess just like later login and logout
        // results.
        MParticleOptions options = MParticleOptions
                .builder(context)
                .credentials(keyChain.getKey(), keyChain.getSecret())
                .logLevel(MParticle.LogLevel.ERROR)
                .identifyTask(new BaseIdentityTask()
                        .addFailureListener(this)
                        .addSuccessListener(this))
                .identify(identityApiRequest)
                .installType(isUpgrade(context) ? MParticle.InstallType.KnownUpgrade : MParticle.InstallType.AutoDetect)
                .build();
        // Must run after the options are built. isUpgrade compares against the stored version, so
        // writing the current version first would make every start look like a non-upgrade.
        storeReportedVersion(context);
        // The reset happens before start, so the SDK starts from cleared state rather than being
        // wiped while running.
        if (clearMemberInfo) {
            MParticle.reset(context);
        }
        MParticle.start(options);
    }

    /**
     * Only logs the failed identity response at debug level. No retry or other state change
     * follows a failure.
     */
    @Override
    public void onFailure(IdentityHttpResponse identityHttpResponse) {
        Timber.d("MParticleTracker identifyTask onFailure", identityHttpResponse.toString());
    }

    /**
     * Only logs the identity result at debug level. The current user is read from the SDK later
     * where needed, not stored here.
     */
    @Override
    public void onSuccess(IdentityApiResult identityApiResult) {
        Timber.d("MParticleTracker identifyTask onSuccess", identityApiResult.toString());
    }

    /**
     * True only when an earlier version was stored and the current code is higher. For example,
     * stored 41 and current 42 gives KnownUpgrade; stored -1 (first install) or the same 42 gives
     * AutoDetect.
     */
    private boolean isUpgrade(final Context context) {
        int lastReportedVersion = getReportedVersion(context);
        int currentVersion = ToolkitHelper.getAppVersionCode(context);
        return lastReportedVersion != NO_REPORTED_VERSION
                && currentVersion > lastReportedVersion;
    }

    /**
     * Records the running version code so the next start can compare against it. apply writes in
     * the background and does not block start-up.
     */
    private void storeReportedVersion(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_LAST_REPORTED_APP_VERSION_CODE, ToolkitHelper.getAppVersionCode(context))
                .apply();
    }

    /**
     * Returns NO_REPORTED_VERSION when the key was never written.
     */
    private int getReportedVersion(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_LAST_REPORTED_APP_VERSION_CODE, NO_REPORTED_VERSION);
    }

    /**
     * Logs a screen view named from the page class and params. When no name can be derived,
     * nothing is sent, so pages without a name mapping are silently untracked apart from the info
     * log.
     */
    @Override
    public void pageViewed(Class pageClass, TrackerParams params) {
        String pageName = getPageName(pageClass, params);

        if (pageName == null) {
            Timber.i("mParticle:  no pageName found, tracking aborted.");
            return;
        }
        // getScreenViewData also updates the static platform field as a side effect, so it must
        // run for every tracked page to keep later global dimensions current.
        MParticle.getInstance().logScreen(pageName, getScreenViewData(params, pageName));

        Timber.i("mParticle ---------- track()  ----------  complete");
    }

    /**
     * Screen view fed by an already built map: the page name is read from the map under the
     * delegate's page-name key and the whole map is sent as the screen attributes. A map without
     * that key is still passed to the superclass but sends no screen view.
     */
    @Override
    public void ualPageViewed(Map<String, String> pageData) {
        super.ualPageViewed(pageData);
        String pageName = pageData.get(UalAnalyticsDelegate.getPageNameParam());
        if (pageName != null) {
            MParticle.getInstance().logScreen(pageName, pageData);
        }
    }

    /**
     * Builds the full page name from the page class, the params and the keys configured for that
     * class. It may return null, which pageViewed treats as "do not track".
     */
    public static String getPageName(Class pageClass, TrackerParams params) {
        Timber.i("mParticle  ----------  track(   )  ----------" +
                pageClass.getSimpleName());

        return PageNames.getFullPageName(pageClass, params,
                Arrays.asList(OmnitureFourBundleConfig.getOmnitureKeys(pageClass)));
    }

    /**
     * Collects screen attributes. Market info, login status and favorites count are always
     * present; the rest depends on params. A null params object yields only those three groups and
     * leaves the static platform unchanged.
     */
    private Map<String, String> getScreenViewData(TrackerParams params,
                                                  String pageName) {
        final MapBuilder mapBuilder = new MapBuilder()
                .initWithStoredMarketInfo()
                .initWithLoginStatus()
                .userFavoritesCount();

        // Event, artist and venue params are exclusive in this chain. With both event and venue
        // params set, only the event branch runs, though it adds the event's own venue.
        if (params != null) {
            if (params.getEventParam() != null) {
                addEdpScreenViewParams(mapBuilder, params, pageName);
            } else if (params.getArtistParam() != null) {
                addArtistScreenviewParams(mapBuilder, params, pageName);
            } else if (params.getVenueParam() != null) {
                addVenueScreenviewParams(mapBuilder, params, pageName);
            }
            // Cart details are added on top of whichever event, artist or venue branch ran, so a
            // cart page can report both event and cart attributes.
            if (params.getCartParam() != null) {
                addCartScreenViewParams(mapBuilder, params);
            }
            // Both the map and the static field are set here, so getGlobalLevelDimensions matches
            // the last page view. A page without a platform resets both to "Native" rather than
            // keeping the previous page's value.
            if (params.getPlatform() != null) {
                mapBuilder.appPlatform(params.getPlatform());
                platform = params.getPlatform();
            } else {
                platform = "Native";
                mapBuilder.appPlatform("Native");
            }
            if (params.getModulesAvailable() != null){
                mapBuilder.modulesAvailable(params.getModulesAvailable());
            }
            // Runs after the event branch, which may have set a detailed name built from the
            // arrival source, so an explicit detailed name from params is applied last.
            if (params.getPageNameDetailed() != null){
                mapBuilder.pageNameDetailed(params.getPageNameDetailed());
            }
            if (params.getMajorCategory() != null){
                mapBuilder.majorCatName(params.getMajorCategory());
            }
            // Applied for any page with an incoming URL, not only event pages, so artist and venue
            // pages opened from a link are marked too.
            if (!TmUtil.isEmpty(params.getIncomingUrl())) {
                mapBuilder.fromDeepLink(params.getIncomingUrl());
            }

            if (!TmUtil.isEmpty(params.getFavoritesPageviewInfo())) {
                mapBuilder.initFavoritesPageInfo(params.getFavoritesPageviewInfo());
            }
        }
        return mapBuilder.build().getParams();
    }

    /**
     * Event-page attributes. With page name "EDP" and arrival source "Search", the detailed page
     * name becomes "EDP: Search". The event's venue is added only when the event has one, so
     * venue-less events do not fail here.
     */
    private void addEdpScreenViewParams(MapBuilder mapBuilder, TrackerParams params, String pageName) {
        mapBuilder.initWithEvent(params.getEventParam());
        if (params.getArrivedFrom() != null) {
            mapBuilder.sourceEDP(params.getArrivedFrom());
            mapBuilder.pageNameDetailed(pageName + ": " + params.getArrivedFrom());
        }
        if (!TmUtil.isEmpty(params.getIncomingUrl())) {
            mapBuilder.fromDeepLink(params.getIncomingUrl());
        }
        if (params.getEventParam().getVenue() != null) {
            mapBuilder.initWithVenue(params.getEventParam().getVenue());
        }
    }

    /**
     * The major and minor categories are each added only when both the name and the id are
     * present. A name without an id is skipped here, though getScreenViewData may still add the
     * major name alone.
     */
    private void addArtistScreenviewParams(MapBuilder mapBuilder, TrackerParams params, String pageName) {
        if (params.getArtistParam() != null) {
            mapBuilder.initWithArtist(params.getArtistParam());
        }
        if (params.getMajorCategory() != null && params.getMajorCategoryId() != null) {
            mapBuilder.majorCatName(params.getMajorCategory());
            mapBuilder.majorCatId(params.getMajorCategoryId());
        }
        if (params.getMinorCategory() != null && params.getMinorCategoryId() != null) {
            mapBuilder.minorCatName(params.getMinorCategory());
            mapBuilder.minorCatId(params.getMinorCategoryId());
        }
        if (params.getArrivedFrom() != null) {
            mapBuilder.sourceEDP(params.getArrivedFrom());
        }
    }

    /**
     * Venue-page attributes: the venue itself plus the arrival source when known. pageName is not
     * used here.
     */
    private void addVenueScreenviewParams(MapBuilder mapBuilder, TrackerParams params, String pageName) {
        if (params.getVenueParam() != null) {
            mapBuilder.initWithVenue(params.getVenueParam());
        }
        if (params.getArrivedFrom() != null) {
            mapBuilder.sourceEDP(params.getArrivedFrom());
        }
    }

    /**
     * Adds resale and ticket-type details from the cart and reserve params. Stored market info is
     * applied again here, after the branch attributes.
     */
    private void addCartScreenViewParams(MapBuilder mapBuilder, TrackerParams params) {
        mapBuilder.initResaleFlag(params.getCartParam())
                .initTicketType(params.getReserveTicketsParams())
                .initWithStoredMarketInfo()
                .initResaleEligible(params);
    }

    /**
     * Logs the sign-in event with the global dimensions and the auth method, then starts an
     * mParticle login with the member's identities. The event is logged even when PII sharing is
     * off; only the login call is gated.
     */
    @Override
    public void signIn(@NonNull UserTrackingData userInfo, String method) {
        Map<String, String> params = getGlobalLevelDimensions();
        params.put("Auth Type", method);

        MPEvent event = new MPEvent.Builder("Sign In", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);

        identifyLoginEvent(userInfo);
    }

    /**
     * Logs the failure reason with the global dimensions. No identity call is made, so the current
     * mParticle user stays as it was.
     */
    @Override
    public void signInFailure(@NonNull UserTrackingData userInfo, String error) {
        Map<String, String> params = getGlobalLevelDimensions();
        params.put("Error", error);

        MPEvent event = new MPEvent.Builder("Sign In Failure", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Logs the event while the user is still identified, then asks mParticle to log out, with
     * results going to this object's listeners.
     */
    @Override
    public void signOut() {
        MPEvent event = new MPEvent.Builder("Sign Out", MParticle.EventType.Other)
                .info(getGlobalLevelDimensions())
                .build();
        MParticle.getInstance().logEvent(event);
        MParticle.getInstance().Identity().logout()
                .addFailureListener(this)
                .addSuccessListener(this);

        // 80 is the mParticle kit id of Branch Metrics
        if (MParticle.getInstance().isKitActive(80)) {
            // Logs out of Branch too, but only while its kit is active, so Branch's own session
            // matches the mParticle logout.
            Branch.getInstance(SharedToolkit.getApplicationContext()).logout();
        }
        Timber.d("MParticleTracker Sign Out event");
    }

    /**
     * The subscribe flag is sent as "true" or "false" text under the "Used FB" key. userInfo is
     * not read.
     */
    @Override
    public void signUp(@NonNull UserTrackingData userInfo, boolean shouldSubscribe) {
        Map<String, String> params = getGlobalLevelDimensions();
        params.put("Used FB", String.valueOf(shouldSubscribe));

        MPEvent event = new MPEvent.Builder("Create Account", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Mirrors signInFailure for account creation: global dimensions plus the error text.
     */
    @Override
    public void signUpFailure(@NonNull UserTrackingData userInfo, String error) {
        Map<String, String> params = getGlobalLevelDimensions();
        params.put("Error", error);

        MPEvent event = new MPEvent.Builder("Create Account Failure", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Sends only the global dimensions. userInfo is not read.
     */
    @Override
    public void resetPassword(@NonNull UserTrackingData userInfo) {
        MPEvent event = new MPEvent.Builder("Password Reset", MParticle.EventType.Other)
                .info(getGlobalLevelDimensions())
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Like resetPassword, it carries no error detail, only the global dimensions.
     */
    @Override
    public void resetPasswordFailure(@NonNull UserTrackingData userInfo) {
        MPEvent event = new MPEvent.Builder("Password Reset Failure", MParticle.EventType.Other)
                .info(getGlobalLevelDimensions())
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Adds the social id to a login request built from the current user, so identities already
     * known to the SDK are kept alongside it. Nothing is sent when PII sharing is off, and no
     * result listeners are attached.
     */
    @Override
    public void facebookSignIn(String facebookId) {
        if (shouldSharePIIWithMParticle()) {
            IdentityApiRequest identityRequest = createIdentifyLoginRequest()
                    .userIdentity(MParticle.IdentityType.Facebook, facebookId)
                    .build();

            MParticle.getInstance().Identity().login(identityRequest);
        }
    }

    /**
     * Sends a fixed label and no global dimensions. userInfo is not read.
     */
    @Override
    public void linkFacebook(UserTrackingData userInfo) {
        Map<String, String> params = new ArrayMap<>();
        params.put("Facebook Solical Login", "Link With FB");
        MPEvent event = new MPEvent.Builder("Link With FB", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Logs out of mParticle without a PII check and without result listeners, unlike signOut,
     * which also logs an event and handles Branch.
     */
    @Override
    public void facebookSignOut() {
        MParticle.getInstance().Identity().logout();
    }

    /**
     * Fixed-label event with no global dimensions.
     */
    @Override
    public void facebookEmailDenied() {
        Map<String, String> params = new ArrayMap<>();
        params.put("Facebook Solical Login", "Facebook Email Access Denied by User");
        MPEvent event = new MPEvent.Builder("Facebook Email Denied", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Only with PII sharing on, logs the market and coordinates as a location event and stores
     * them as user attributes. The user attributes are skipped when the SDK has no current user,
     * but the event is still logged.
     */
    @Override
    public void marketChange(@NonNull LocationSearchParams locationInfo) {
        if (shouldSharePIIWithMParticle()) {
            Map<String, String> params = new ArrayMap<>();
            params.put("Market ID", locationInfo.getMarketId());
            params.put("Market Name", locationInfo.getMarketName());
            params.put("Longitude", locationInfo.getLng());
            params.put("Latitude", locationInfo.getLat());

            MParticle.getInstance().logEvent(new MPEvent.Builder("Update Browse Location", MParticle.EventType.Location)
                    .info(params)
                    .build()
            );

            MParticleUser mParticleUser = MParticle.getInstance().Identity().getCurrentUser();
            if (mParticleUser != null) {
                mParticleUser.setUserAttribute("Browse Longitude", locationInfo.getLng());
                mParticleUser.setUserAttribute("Browse Latitude", locationInfo.getLat());
                mParticleUser.setUserAttribute("Market ID", locationInfo.getMarketId());
            }
        }
    }

    /**
     * Passes the device location to the SDK only with PII sharing on. When it is off, nothing is
     * sent.
     */
    @Override
    public void locationChange(@NonNull Location currentLocation) {
        if (shouldSharePIIWithMParticle()) {
            MParticle.getInstance().setLocation(currentLocation);
        }
    }

    /**
     * Converts the member into identity pairs and logs in with them. The PII check happens inside
     * loginUser.
     */
    private void identifyLoginEvent(@NonNull UserTrackingData userInfo) {
        loginUser(
                getIdentityUserInfo(userInfo)
        );
    }

    /**
     * Builds the identity map from the member. If decrypting the email fails, the email entry is
     * left out and only the customer id is sent. A null member gives an empty map, so the login
     * carries only the current user's identities.
     */
    private Map<MParticle.IdentityType, String> getIdentityUserInfo(@NonNull UserTrackingData userInfo) {
        Member member = userInfo.getMember();
        Map<MParticle.IdentityType, String> userMap = new ArrayMap<>();
        if (member != null) {
            try {
                userMap.put(MParticle.IdentityType.Email, Utils.decrypt(member.getEmail()));
            } catch (GeneralSecurityException | IOException e) {
                Timber.i(e.getMessage());
            }
            userMap.put(MParticle.IdentityType.CustomerId, member.getHmacId());
        }

        return userMap;
    }

    /**
     * Builds a login request from the current user plus each identity in the map, and sends it
     * with this object as listener. An entry in the map overrides an identity of the same type
     * already on the current user.
     */
    private void loginUser(Map<MParticle.IdentityType, String> userMap) {
        if (shouldSharePIIWithMParticle()) {
            IdentityApiRequest.Builder builder = createIdentifyLoginRequest();

            for (Map.Entry<MParticle.IdentityType, String> entry : userMap.entrySet()) {
                builder.userIdentity(entry.getKey(), entry.getValue());
            }

            IdentityApiRequest identityRequest = builder.build();
            MParticle.getInstance().Identity().login(identityRequest)
                    .addFailureListener(this)
                    .addSuccessListener(this);
        }
    }

    /**
     * Starts from the current user when the SDK has one, so its identities are carried into the
     * new request; otherwise it starts from an empty user.
     */
    private IdentityApiRequest.Builder createIdentifyLoginRequest() {
        MParticleUser currentUser = MParticle.getInstance().Identity().getCurrentUser();
        IdentityApiRequest.Builder builder;
        if (currentUser != null) {
            builder = IdentityApiRequest.withUser(currentUser);
        } else {
            builder = IdentityApiRequest.withEmptyUser();
        }
        return builder;
    }

    /**
     * The map's keys are treated as category names. They become a comma list on the event's custom
     * flag and replace the user's favorite category list; the values go only into the event info.
     */
    @Override
    public void discoverFilter(Map<String, String> params) {
        MPEvent event = new MPEvent.Builder("Filter - Discover View", MParticle.EventType.UserPreference)
                .info(params)
                .addCustomFlag("Google.Label", getCsvOfCategories(params))
                .build();
        MParticle.getInstance().logEvent(event);

        MParticleUser mParticleUser = MParticle.getInstance().Identity().getCurrentUser();
        if (mParticleUser != null) {
            mParticleUser.setUserAttributeList("Favorite Event Categories", new ArrayList<>(params.keySet()));
        }
    }

    /**
     * Joins the map keys with ", " in iteration order. Keys "Music" and "Sports" give "Music,
     * Sports"; an empty map gives an empty string.
     */
    private String getCsvOfCategories(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            if (builder.length() != 0) {
                builder.append(", ");
            }
            builder.append(key);
        }
        return builder.toString();
    }

    /**
     * General event entry point. The provider's params are merged over the global dimensions, so a
     * provider key that matches a global one replaces its value. Custom flags are added only when
     * present.
     */
    @Override
    public void logEvent(@NonNull ParamProvider paramProvider) {
        MPEvent.Builder builder = new MPEvent.Builder(paramProvider.getEventName(), paramProvider.getEventType());
        Map<String, String> globalLevelDimensions = getGlobalLevelDimensions();
        if (!TmUtil.isEmpty(paramProvider.getParams())) {
            globalLevelDimensions.putAll(paramProvider.getParams());
        }
        builder.info(globalLevelDimensions);

        if (!TmUtil.isEmpty(paramProvider.getCustomFlags())) {
            for (Map.Entry<String, String> customFlag : paramProvider.getCustomFlags().entrySet()) {
                builder.addCustomFlag(customFlag.getKey(), customFlag.getValue());
            }
        }

        MParticle.getInstance().logEvent(builder.build());
    }

    /**
     * Logs an impression list named by the provider's event name. With no products, the impression
     * stays null and nothing is logged.
     */
    @Override
    public void logImpression(CommerceParamProvider paramProvider) {
        Impression impression = getImpressionFromParams(paramProvider);
        if (impression == null) {
            return;
        }
        MParticle.getInstance().logEvent(new CommerceEvent.Builder(impression)
                .customAttributes(paramProvider.getSharedParams())
                .currency(paramProvider.getCurrency())
                .build());
    }

    /**
     * The first product sets up the commerce event with the provider's action, and any others are
     * appended in order. An empty product list logs nothing, and transaction attributes, shared
     * params and currency apply to the whole event.
     */
    @Override
    public void logCommerceEvent(CommerceParamProvider paramProvider) {
        if (!TmUtil.isEmpty(paramProvider.getProducts())) {
            Product product = tmProductToProduct(paramProvider.getProducts().get(0));
            CommerceEvent.Builder builder = new CommerceEvent.Builder(paramProvider.getProductAction(), product);

            if (paramProvider.getProducts().size() > 1) {
                for (int i = 1; i < paramProvider.getProducts().size(); i++) {
                    product = tmProductToProduct(paramProvider.getProducts().get(i));
                    builder.addProduct(product);
                }
            }

            builder.transactionAttributes(paramProvider.getTransactionAttributes())
                    .customAttributes(paramProvider.getSharedParams())
                    .currency(paramProvider.getCurrency());

            MParticle.getInstance().logEvent(builder.build());
        }
    }

    /**
     * The card type in the params map is reused as the custom label flag, so the same value
     * appears both as info and as a flag.
     */
    @Override
    public void logPaymentMethodEdit(EditPaymentInformationParams params) {
        MPEvent event = new MPEvent.Builder("Edit Payment Information", MParticle.EventType.Other)
                .info(params.getParamMap())
                .addCustomFlag("Google.Label", params.getParamMap().get("Card Type"))
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * The first product creates the impression and later ones are added to it. It returns null for
     * an empty list, which callers treat as "skip".
     */
    private Impression getImpressionFromParams(CommerceParamProvider paramProvider) {
        Impression impression = null;
        for (TmProduct tmProduct : paramProvider.getProducts()) {
            Product product = tmProductToProduct(tmProduct);
            if (impression == null) {
                impression = new Impression(paramProvider.getEventName(), product);
            } else {
                impression.addProduct(product);
            }
        }
        return impression;
    }

    /**
     * Copies name, id, price, quantity, category, brand, variant and attributes straight across,
     * one field to one field.
     */
    private Product tmProductToProduct(TmProduct tmProduct) {
        return new Product.Builder(tmProduct.getName(), tmProduct.getId(), tmProduct.getPrice())
                .quantity(tmProduct.getQuantity())
                .category(tmProduct.getCategory())
                .brand(tmProduct.getBrand())
                .variant(tmProduct.getVariant())
                .customAttributes(tmProduct.getAttributes())
                .build();
    }

    /**
     * Like tmProductToProduct, except the brand is a fixed prefix followed by the country, for
     * example the prefix plus " US" when the country is "US", instead of the product's own brand.
     */
    private Product ualProductToProduct(UalProduct product, String country) {
        return new Product.Builder(product.getName(), product.getId(), product.getPrice())
                .quantity(product.getQuantity())
                .category(product.getCategory())
                .brand("Ticketmaster " + country)
                .variant(product.getVariant())
                .customAttributes(product.getAttributes())
                .build();
    }

    /**
     * Deliberately does nothing for this tracker.
     */
    @Override
    public void orderConfirmationShowTicketsButtonClicked(TrackerParams params) {

    }

    /**
     * Only the event name comes from the params; the info is the global dimensions alone.
     */
    @Override
    public void logOnboardingEvent(OnboardingParams onboardingParams) {
        MParticle.getInstance().logEvent(new MPEvent.Builder(onboardingParams.getEventName(), MParticle.EventType.Other)
                .info(getGlobalLevelDimensions())
                .build()
        );
    }

    /**
     * Sends the voucher code and value. getVoucherValue is turned into text with toString, so it
     * must not be null.
     */
    @Override
    public void trackVoucherAddition(VoucherTrackingParams params) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("Voucher Code Added", params.getVoucherCode());
        eventInfo.put("Voucher Value Added", params.getVoucherValue().toString());

        MPEvent event = new MPEvent.Builder(params.getEventName(), MParticle.EventType.Other)
            .info(eventInfo)
            .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Only the rejected code is sent, with no value and no global dimensions.
     */
    @Override
    public void trackVoucherAddtionFailure(VoucherTrackingParams params) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("Voucher Code Invalid", params.getVoucherCode());

        MPEvent event = new MPEvent.Builder(params.getEventName(), MParticle.EventType.Other)
            .info(eventInfo)
            .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Same shape as the addition event but with removal keys. The value is required here as well.
     */
    @Override
    public void trackVoucherRemoval(VoucherTrackingParams params) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("Voucher Code Removed", params.getVoucherCode());
        eventInfo.put("Voucher Value Removed", params.getVoucherValue().toString());

        MPEvent event = new MPEvent.Builder(params.getEventName(), MParticle.EventType.Other)
            .info(eventInfo)
            .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Only the event name is sent; the params carry no other attributes into the event.
     */
    @Override
    public void logToggleStatus(ToggleStatusParams params) {
        MPEvent event = new MPEvent.Builder(params.getEventName(), MParticle.EventType.Other)
            .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Name-only event with no attributes, as with toggles.
     */
    @Override
    public void logButtonStatus(MParticleButtonParams params) {
        MPEvent event = new MPEvent.Builder(params.getEventName(), MParticle.EventType.Other)
            .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * The superclass runs first, then the same screen-view logic as pageViewed, so the page name
     * and platform rules apply here too.
     */
    @Override
    public void tmxPageView(Class pageClass, TrackerParams params) {
        super.tmxPageView(pageClass, params);
        pageViewed(pageClass, params);
    }

    /**
     * Each resale maintenance and before-onsale hook calls the superclass first and then logs a
     * fixed-name event with no attributes. params is not read here.
     */
    @Override
    public void trackResaleInMaintenanceModeView(TrackerParams params) {
        super.trackResaleInMaintenanceModeView(params);
        MPEvent event = new MPEvent.Builder("Resale-MaintenanceMode-EDPView", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    @Override
    public void trackResaleInMaintenanceModeFindTicketsClick(TrackerParams params) {
        super.trackResaleInMaintenanceModeFindTicketsClick(params);
        MPEvent event = new MPEvent.Builder("Resale-MaintenanceMode-FindTickets", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    @Override
    public void trackResaleBeforeOnsaleView(TrackerParams params) {
        super.trackResaleBeforeOnsaleView(params);
        MPEvent event = new MPEvent.Builder("Resale-BeforeOnsale-EDPView", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    @Override
    public void trackResaleBeforeOnsaleFindTicketsClick(TrackerParams params) {
        super.trackResaleBeforeOnsaleFindTicketsClick(params);
        MPEvent event = new MPEvent.Builder("Resale-BeforeOnsale-FindTickets", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Reads the PII-sharing preference each time it is called, so a change takes effect on the
     * next call without restarting the tracker.
     */
    private boolean shouldSharePIIWithMParticle() {
        return AppPreference.isMParticlePIIEnabled(SharedToolkit.getApplicationContext());
    }

    /**
     * Logs a reserve request report. The failure reason is kept only when there is no seating
     * layer and a reason exists; otherwise the text "null" is sent. For example, hasSeatingLayer
     * true with reason "X" sends "null", and false with "X" sends "X".
     */
    @Override
    public void trackNativeReserveError(boolean hasSeatingLayer,
                                        Event event,
                                        String reserveFailureReason,
                                        String reserveFailureDescription) {
        String tapReserveFailureReason = "null";
        if(!hasSeatingLayer && reserveFailureReason != null){
            tapReserveFailureReason = reserveFailureReason;
        }
        // Sign-in status is read from stored member preferences at log time rather than from the
        // event.
        final boolean isSignedInTapReserveParams = MemberPreference.isSignedIn(SharedToolkit.getApplicationContext());
        final SharedParams params = new MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .isSignedIn(isSignedInTapReserveParams)
                .tapReserveParams(hasSeatingLayer,
                        tapReserveFailureReason,
                        reserveFailureDescription)
                .build();
        MPEvent mpEvent = new MPEvent.Builder("Reserve-Request-TAP", MParticle.EventType.Other)
                .info(params.getParams())
                .build();
        MParticle.getInstance().logEvent(mpEvent);
    }

    /**
     * Generic event: label and value go into the info under "$Label" and "$Value" on top of the
     * global dimensions, and the category is set on the event itself.
     */
    @Override
    public void trackEvent(String eventName,
                           String category,
                           String label,
                           String value) {
        Map<String,String> globalLevelDimensions = getGlobalLevelDimensions();
        globalLevelDimensions.put("$Label", label);
        globalLevelDimensions.put("$Value", value);

        MPEvent mpEvent = new MPEvent.Builder(eventName, MParticle.EventType.Other)
                .info(globalLevelDimensions)
                .category(category)
                .build();

        MParticle.getInstance().logEvent(mpEvent);

    }

    /**
     * The caller's map is changed in place: label and value are copied to "$Label" and "$Value"
     * before the whole map is sent. The event name is the "data-event-action" entry, and the
     * category is set only when present.
     */
    @Override
    public void ualTrackEvent(Map<String, String> params) {
        if (params.containsKey("data-event-label")) {
            params.put("$Label", params.get("data-event-label"));
        }
        if (params.containsKey("data-event-value")) {
            params.put("$Value", params.get("data-event-value"));
        }

        MPEvent.Builder builder = new MPEvent.Builder(params.get("data-event-action"),
                MParticle.EventType.Other)
                .info(params);

        if (params.containsKey("data-event-category")) {
            builder.category(params.get("data-event-category"));
        }

        MParticle.getInstance().logEvent(builder.build());
    }

    /**
     * Same as the one-argument form, plus custom flags. A null or empty flag map adds no flags.
     */
    @Override
    public void ualTrackEvent(Map<String, String> params, Map<String, String> customFlags) {
        if (params.containsKey("data-event-label")) {
            params.put("$Label", params.get("data-event-label"));
        }
        if (params.containsKey("data-event-value")) {
            params.put("$Value", params.get("data-event-value"));
        }

        MPEvent.Builder builder = new MPEvent.Builder(params.get("data-event-action"),
                MParticle.EventType.Other)
                .info(params);

        if (params.containsKey("data-event-category")) {
            builder.category(params.get("data-event-category"));
        }

        if (customFlags != null && !customFlags.isEmpty()) {
            for (Map.Entry<String, String> customFlag : customFlags.entrySet()) {
                builder.addCustomFlag(customFlag.getKey(), customFlag.getValue());
            }
        }

        MParticle.getInstance().logEvent(builder.build());
    }

    /**
     * Logs a purchase: the first product sets up the event and the rest are appended, with
     * revenue, shipping, tax and id from the transaction. The country falls back to "US" when the
     * context lacks it, and an empty product list logs nothing.
     */
    @Override
    public void ualTrackTransaction(UalTransaction transaction,
                                    List<UalProduct> products,
                                    Map<String, String> cleanedContext) {
        if (!TmUtil.isEmpty(products)) {
            String country = cleanedContext.get("page.attributes.country");
            if (country == null) {
                country = "US";
            }
            Product product = ualProductToProduct(products.get(0), country);
            CommerceEvent.Builder builder = new CommerceEvent.Builder(Product.PURCHASE, product);

            if (products.size() > 1) {
                for (int i = 1; i < products.size(); i++) {
                    product = ualProductToProduct(products.get(i), country);
                    builder.addProduct(product);
                }
            }

            TransactionAttributes transactionAttributes = new TransactionAttributes();
            transactionAttributes.setId(transaction.getTransactionId());
            transactionAttributes.setRevenue(transaction.getTotalAmount());
            transactionAttributes.setShipping(transaction.getShipping());
            transactionAttributes.setTax(transaction.getTax());

            builder.transactionAttributes(transactionAttributes)
                    .customAttributes(cleanedContext)
                    .currency(transaction.getCurrency());

            MParticle.getInstance().logEvent(builder.build());
        }
    }

    /**
     * Logs an add-to-cart event built like ualTrackTransaction but from cart totals. The
     * transaction attributes get no id, and the country likewise falls back to "US".
     */
    @Override
    public void ualTrackAddToCart(UalCart cart,
                                  List<UalProduct> products,
                                  Map<String, String> context) {
        if (!TmUtil.isEmpty(products)) {
            String country = context.get("page.attributes.country");
            if (country == null) {
                country = "US";
            }
            Product product = ualProductToProduct(products.get(0), country);
            CommerceEvent.Builder builder = new CommerceEvent.Builder(Product.ADD_TO_CART, product);

            if (products.size() > 1) {
                for (int i = 1; i < products.size(); i++) {
                    product = ualProductToProduct(products.get(i), country);
                    builder.addProduct(product);
                }
            }

            TransactionAttributes transactionAttributes = new TransactionAttributes();
            transactionAttributes.setRevenue(cart.getTotalAmount());
            transactionAttributes.setShipping(cart.getShipping());
            transactionAttributes.setTax(cart.getTax());

            builder.transactionAttributes(transactionAttributes)
                    .customAttributes(context)
                    .currency(cart.getCurrency());

            MParticle.getInstance().logEvent(builder.build());
        }
    }

    /**
     * loginError is sent only on failure, while loginResult and the success flag ("true" or
     * "false") are always sent.
     */
    @Override
    public void trackIdentityLogin(boolean loginSucceeded,
                                   @NonNull String loginResult,
                                   @NonNull String loginError) {
        Map<String,String> params = getGlobalLevelDimensions();
        if (!loginSucceeded) {
            params.put("loginError", loginError);
        }
        params.put("loginResult", loginResult);
        params.put("loginSucceeded", String.valueOf(loginSucceeded));


        MPEvent event = new MPEvent.Builder("Identity Login Report", MParticle.EventType.Other)
                .info(params)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Builds a fresh map on each call, so callers may add keys to it freely. The platform is
     * whatever the last page view stored, or "Native" before any page view with params.
     */
    public static Map<String, String> getGlobalLevelDimensions() {
        return new MapBuilder()
                .initWithStoredMarketInfo()
                .initWithLoginStatus()
                .userFavoritesCount()
                .appPlatform(platform)
                .build().getParams();
    }
}
