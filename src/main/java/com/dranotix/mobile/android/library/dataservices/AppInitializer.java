/*
 * Drives app launch as a chain of numbered steps. next() takes a step constant and starts the
 * matching request handler or runs a local check, and the public callbacks here
 * (onOPEWhiteListComplete, marketIdentified, onPermissionLocationGranted and others) feed later
 * steps back into next(). The chain goes on until the market is known or the listener hears of
 * failure, a required update, onboarding or an unknown location. Callers post START, STOP or
 * START_LOCATION_INITIALIZER through sendMsgRequest, which runs the work on a pool thread that has
 * its own Looper. Downloaded app settings are copied into preferences and then compared with the
 * installed version code. Static flags record Play services checks, onboarding and completion, so
 * they outlast any one instance.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrenor.app.Utils;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.MarketId;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.ContactKeyResolver;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.handlers.AppSettingsHandler;
import com.dranotix.mobile.android.library.handlers.CategoryRequestHandler;
import com.dranotix.mobile.android.library.handlers.DefaultBoundingBoxHandler;
import com.dranotix.mobile.android.library.handlers.GeoCoderHandler;
import com.dranotix.mobile.android.library.handlers.MarketIdentifier;
import com.dranotix.mobile.android.library.handlers.PurgeDBCacheHandler;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.thirdpartyevents.networking.MonetateHandler;
import com.dranotix.mobile.android.library.thirdpartyevents.networking.OPEBlackListHandler;
import com.dranotix.mobile.android.library.thirdpartyevents.networking.OPEWhiteListHandler;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityOauthHolder;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Manages the various handlers that retreive server or app config information such as:
 * - AppSettings
 * - Default BoundingBoxes
 * - CategoryLists
 * - Market ID
 * - Monetate
 * 
 */
public class AppInitializer  implements OPEWhiteListHandler.OPEWhiteListListener
{
    /**
     * Source-only marker for int parameters that take the launch step constants below; without an
     * IntDef list it restricts nothing at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LaunchProgress {}

    /**
     * Marker for the START, STOP and START_LOCATION_INITIALIZER message codes, which reuse the
     * values 0 to 2 but form a separate set that only InitializerMsg reads.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {}


    /**
     * Launch step codes switched on by next(). Negative codes end launch through
     * onInitializationFailed. The numbers are labels, not an order: CHECK_PLAY_SERVICES and
     * CHECK_UPGRADE_SCENARIOS (1 and 2) run after the app settings step (14).
     */
    public static final int JUST_STARTED                                = 0;
    public static final int REGISTRATION_FAILED                         = -1;
    public static final int APP_SETTINGS_FAILED                         = -2;
    public static final int RUNNING_LATEST_VERSION                      = 3;
    public static final int IAS_REGISTRATION_COMPLETE                   = 4;
    public static final int DEFAULT_BOUNDING_BOXES_LOADED               = 5;
    public static final int PROMO_ADS_LOADED                            = 6;
    public static final int CHECK_MONETATE                              = 7;
    public static final int MARKET_IDENTIFIED                           = 8;
    public static final int HAS_LOCATION_PERMISSION                     = 9;
    public static final int CHECK_ONBOARDING_NEEDED                     = 10;
    public static final int START_MUSIC_SCRAPE_ON_BOARDING              = 11;
    public static final int START_LOCATION_ON_BOARDING                  = 12;
    public static final int NO_LOCATION_PERMISSION                      = 13;
    public static final int CHECK_APP_SETTINGS_FOR_UPDATES              = 14;
    public static final int START_NEW_ONBOARDING                        = 15;
    public static final int CHECK_MONETATE_DECISION                     = 16;
    public static final int CHECK_PLAY_SERVICES                         = 1;
    public static final int CHECK_UPGRADE_SCENARIOS                     = 2;

    /**
     * Message codes for InitializerMsg: START begins at JUST_STARTED, STOP tears down, and
     * START_LOCATION_INITIALIZER begins at HAS_LOCATION_PERMISSION.
     */
    public static final int START                                       = 0;
    public static final int STOP                                        = 1;
    public static final int START_LOCATION_INITIALIZER                  = 2;

    private static final int MIN_SPLASH_SCREEN_TIME_MS = 1000;
    private static final int MAX_SPLASH_SCREEN_TIME_MS = 2000;

    /**
     * Static, so once the first settings pass has sent launch to CHECK_PLAY_SERVICES, every later
     * settings outcome in the same process goes to CHECK_MONETATE instead; no code in this class
     * sets it back to false.
     */
    private static boolean arePlayServicesChecked;

    /**
     * Set only by fireInitializationComplete and never cleared in this class, so it stays true for
     * the rest of the process.
     */
    private static boolean initializationIsComplete = false;

    /**
     * Raised when CHECK_ONBOARDING_NEEDED decides onboarding will be shown; it is public, so it
     * can also change without the setter.
     */
    public static boolean isOnBoarding = false;

    public static boolean isOnBoarding()
    {
        return isOnBoarding;
    }

    /**
     * Instance method that writes the shared static flag, so a call through any instance changes
     * what isOnBoarding() reports everywhere.
     */
    public void setIsOnBoarding(boolean isOnBoarding)
    {
        AppInitializer.isOnBoarding = isOnBoarding;
    }

    public static boolean isInitializationComplete()
    {
        return initializationIsComplete;
    }

    /**
     * Receives every outcome of the chain; each fire method and each listener call in next()
     * checks it for null, so steps run silently when none is set.
     */
    private InitializerListener listener;

    public InitializerListener getListener()
    {
        return listener;
    }

    /**
     * Returns the geocoder handler built by initRequestHandlers; it is null until start() has run.
     */
    public GeoCoderHandler getGeoCoderHandler()
    {
        return geoCoderHandler;
    }

    /**
     * Pool of five threads created with the instance; stop() shuts it down and sets it to null,
     * after which only reinitialize() makes a new one.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);

    /**
     * These handlers are created together by initRequestHandlers, and each gets this instance as
     * its owner.
     */
    private AppSettingsHandler appSettingHandler;
    /**
     * Stays null unless a calling fragment or activity is still reachable when the handlers are
     * created; HAS_LOCATION_PERMISSION then falls back to the stored market id.
     */
    private MarketIdentifier marketIdentifierHandler;
    private DefaultBoundingBoxHandler boundingBoxHandler;
    private CategoryRequestHandler categoryRequestHandler;
    private GeoCoderHandler geoCoderHandler;
    private PurgeDBCacheHandler purgeDBCacheHandler;
    private MonetateHandler monetateHandler;
    private OPEBlackListHandler opeBlackListHandler;

    /**
     * Weak, so holding the initializer does not keep a finished screen alive. The sendMsgRequest
     * overloads set these, initRequestHandlers and the offline test in next() read them, and
     * MARKET_IDENTIFIED nulls them.
     */
    private WeakReference<Fragment> callingFragmentContext;
    private WeakReference<AppCompatActivity> callingActivityContext;
    /**
     * Passed unchanged to onNewOnboardingRequired; it is null until setNewOnboardingRedirectUrl is
     * called.
     */
    private String onboardingWelcomeURL;

    public void setListener(InitializerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Builds fresh handlers before the first step, because next() calls several of them without
     * null checks. It then starts the load-time tracker and runs the given step on the current
     * thread.
     */
    public void start(@LaunchProgress int progress)
    {
        initRequestHandlers();
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setLoadingProcessName("AppInitializerTimeTracking", false);
        SharedToolkit.getTracker().startTrackingLoadTime(trackerParams);
        next(progress);
    }

    /**
     * Cancels and drops handlers, then shuts the pool. Shutdown lets a running task finish but
     * refuses new ones, and the null executor makes later sendMsgRequest calls report failure
     * until reinitialize().
     */
    public void stop()
    {
        destroy();
        if (executor != null)
        {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Initiates all handlers required for setup stage
     */
    public void initRequestHandlers()
    {
        appSettingHandler = new AppSettingsHandler(this);
        opeBlackListHandler = new OPEBlackListHandler();
        // The fragment wins when both a fragment and an activity reference are still alive.
        if (callingFragmentContext != null && callingFragmentContext.get() != null)
        {
            marketIdentifierHandler = new MarketIdentifier(callingFragmentContext.get(), this);
        }
        else if(callingActivityContext != null && callingActivityContext.get() != null)
        {
            marketIdentifierHandler = new MarketIdentifier(callingActivityContext.get(), this);
        }
        boundingBoxHandler = new DefaultBoundingBoxHandler(this);
        categoryRequestHandler = new CategoryRequestHandler(this);
        geoCoderHandler = new GeoCoderHandler(this);
        purgeDBCacheHandler = new PurgeDBCacheHandler(this);
        monetateHandler = new MonetateHandler(this);
    }

    /**
     * Cancels the running request handlers
     */
    private void cancel()
    {
        // Each handler is checked for null because cancel() can run before start() has created
        // them or after clearRequestReferences() has dropped some.
        if (appSettingHandler != null)
        {
            appSettingHandler.cancel();
        }

        if (marketIdentifierHandler != null)
        {
            marketIdentifierHandler.cancel();
        }

        if (boundingBoxHandler != null)
        {
            boundingBoxHandler.cancel();
        }

        if (geoCoderHandler != null)
        {
            geoCoderHandler.cancel();
        }

        if (purgeDBCacheHandler != null)
        {
            purgeDBCacheHandler.cancel();
        }

        if(opeBlackListHandler != null)
        {
            opeBlackListHandler.cancel();
            // Dropped so a second cancel() does not reach it again; start() makes a new one.
            opeBlackListHandler = null;
        }
    }

    /**
     * After this, CHECK_APP_SETTINGS_FOR_UPDATES and RUNNING_LATEST_VERSION skip their handler.
     * HAS_LOCATION_PERMISSION uses the stored market id instead of the identifier.
     */
    public void clearRequestReferences()
    {
        appSettingHandler = null;
        marketIdentifierHandler = null;
        boundingBoxHandler = null;
    }

    private void destroy()
    {
        cancel();
        clearRequestReferences();
    }

    /**
     * Runs one launch step synchronously on the caller's thread. Steps that call next() again
     * recurse, so one call can walk through several steps before a handler or listener takes over.
     */
    public void next(@LaunchProgress int progress)
    {
        // Offline launch ends here whatever the step. If the calling screen has no saved market
        // location the listener hears location unknown; otherwise initialization is reported
        // complete.
        if(!SharedToolkit.isConnected())
        {
            // && binds tighter than ||, so each line is a full test: activity reference set and no
            // market found, or fragment alive and no market found for its activity.
            if (callingActivityContext != null && !ToolkitHelper.isMarketLocationFound(callingActivityContext.get()) ||
                    callingFragmentContext != null && callingFragmentContext.get() != null && !ToolkitHelper.isMarketLocationFound(callingFragmentContext.get().getActivity()))
            {
                if (listener != null)
                {
                    listener.onLocationUnknown(false);
                }
            }
            else
            {
                fireInitializationComplete();
            }
            return;
        }

        Timber.i("next() progress " + progress);
        // Records the last step reached, so a crash report shows where launch stopped.
        Crashlytics.setInt("AppInitilizerStep",progress);

        switch (progress)
        {
            case APP_SETTINGS_FAILED:
                if (listener != null) listener.onInitializationFailed();
                break;
            case REGISTRATION_FAILED:
                if (listener != null) listener.onInitializationFailed();
                break;
            case JUST_STARTED:
                // The black-list request is only started; the chain moves straight on to the app
                // settings step without waiting for it.
                opeBlackListHandler.start();
                onOPEWhiteListComplete();
                break;
            case CHECK_PLAY_SERVICES:
                checkPlayServices();
                break;
            case CHECK_UPGRADE_SCENARIOS:
                checkForDatabaseBloatOnUpgrade(SharedToolkit.getApplicationContext());
                break;
            case RUNNING_LATEST_VERSION:
            case IAS_REGISTRATION_COMPLETE:
                // A same-version launch and a completed registration both mark the app as launched
                // and bump the launch count before the bounding boxes load.
                UserPreference.setPreviouslyLaunched(SharedToolkit.getApplicationContext(), true);
                AppPreference.setNumberOfLaunches(SharedToolkit.getApplicationContext());
                if (boundingBoxHandler != null)
                {
                    boundingBoxHandler.start();
                }
                break;
            case DEFAULT_BOUNDING_BOXES_LOADED:
                // No null check here: categoryRequestHandler must already exist, which start()
                // ensures.
                categoryRequestHandler.start();
                break;
            case CHECK_MONETATE:
                // A reset request clears new-onboarding completion and both screen action counts,
                // so isOnBoardingNeeded() reports true again at CHECK_ONBOARDING_NEEDED. The reset
                // flag itself is not cleared here.
                if (AppPreference.isOnBoardingReset(SharedToolkit.getApplicationContext()))
                {
                    AppPreference.setNewOnBoardingCompleted(SharedToolkit.getApplicationContext(), false);
                    AppPreference.setMusicScrapeScreenActionCount(SharedToolkit.getApplicationContext(), 0);
                    AppPreference.setLocationOnBoardingScreenActionCount(SharedToolkit.getApplicationContext(), 0);
                }

                monetateHandler.start();
                break;
            case MARKET_IDENTIFIED:
                // The listener is told first. The weak references are dropped next, and the hmac
                // id refresh runs last, so any sign-in it starts comes after launch is reported
                // complete.
                fireInitializationComplete();
                callingActivityContext = null;
                callingFragmentContext = null;
                updateHmacId();
                break;
            case HAS_LOCATION_PERMISSION:
                // Example: with no live screen reference, a stored market id of 5 gives
                // MARKET_IDENTIFIED at once, while a stored id of 0 gives location unknown.
                if (marketIdentifierHandler != null)
                    marketIdentifierHandler.start();
                else if(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()) > 0) {
                    next(MARKET_IDENTIFIED);
                }
                else{
                    fireLocationUnknown();
                }
                break;

            case CHECK_ONBOARDING_NEEDED:
            {
                // Onboarding is skipped while a deep link is pending; the usual location
                // permission check runs instead.
                if(isOnBoardingNeeded() && !hasDeepLink())
                {
                    isOnBoarding = true;

                    // Registers for MarketIdAvailableEvent so that finishing onboarding can resume
                    // launch. The isRegistered guard matters because EventBus throws on a second
                    // registration of the same subscriber.
                    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

                    // The order decides the flow: new onboarding wins over the music scan screen,
                    // which wins over the location screen.
                    if(isNewOnBoardingEnabled())
                    {
                        next(AppInitializer.START_NEW_ONBOARDING);
                    }
                    else if(isMusicScrapeOnBoardingNeeded() )
                    {
                        next(AppInitializer.START_MUSIC_SCRAPE_ON_BOARDING);
                    }
                    else if(isLocationSettingOnBoardingNeeded())
                    {
                        next(AppInitializer.START_LOCATION_ON_BOARDING);
                    }
                    else
                    {
                        Timber.e("OnBoarding State error", "This state should not have been triggered");
                    }
                }
                else
                {
                    checkFindLocationPermission();
                }

                break;
            }
            case START_MUSIC_SCRAPE_ON_BOARDING:
                if (listener != null) listener.onMusicScrapeOnBoardingRequired();
                break;
            case START_LOCATION_ON_BOARDING:
                if (listener != null) listener.onLocationOnBoardingRequired();
                break;
            case NO_LOCATION_PERMISSION:
                // Without permission, a stored market id above zero is still enough to finish
                // launch.
                if(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()) > 0)
                    next(MARKET_IDENTIFIED);
                else fireLocationUnknown();
                break;
            case CHECK_APP_SETTINGS_FOR_UPDATES:
                if (appSettingHandler != null)
                {
                    appSettingHandler.start();
                }
                break;
            case START_NEW_ONBOARDING:
                if (listener != null)
                {
                    listener.onNewOnboardingRequired(onboardingWelcomeURL);
                }
            default:
                break;
        }
    }

    /**
     * Callback from the white-list listener interface. JUST_STARTED also calls it directly, and
     * either way it moves launch to the app settings request.
     */
    @Override
    public void onOPEWhiteListComplete()
    {
        next(CHECK_APP_SETTINGS_FOR_UPDATES);
    }

    /**
     * With no listener there is no way to learn of a deep link, so onboarding is never skipped for
     * one.
     */
    private boolean hasDeepLink()
    {
        if (listener == null) return false;
        return listener.checkHasDeepLink();
    }

    /**
     * True when any onboarding form still applies and new onboarding is not completed. Example: a
     * music action count of 0 with scanning allowed makes it true, but completed new onboarding
     * makes it false whatever the counts are.
     */
    public static boolean isOnBoardingNeeded()
    {
        return ( isMusicScrapeOnBoardingNeeded() || isLocationSettingOnBoardingNeeded() || isNewOnBoardingEnabled())
                && !isNewOnBoardingCompleted();
    }

    /**
     * Needed until the user has acted on the music screen at least once. It is never needed when
     * the stored setting disables music scanning, and processAppSettings writes that setting from
     * the server.
     */
    public static boolean isMusicScrapeOnBoardingNeeded()
    {
        return !havePreviouslyActedOnMusicScrapeOnBoardingScreen()
                && !AppPreference.isDisableMusicScan(SharedToolkit.getApplicationContext());
    }

    /**
     * Needed until the location screen's action count rises above zero; CHECK_MONETATE can reset
     * that count to zero.
     */
    public static boolean isLocationSettingOnBoardingNeeded()
    {
        return !havePreviouslyActedOnLocationOnBoardingScreen();
    }

    public static boolean isNewOnBoardingEnabled()
    {
        return AppPreference.isNewOnboardingEnabled(SharedToolkit.getApplicationContext());
    }

    public void setNewOnboardingRedirectUrl(String url)
    {
        onboardingWelcomeURL = url;
    }

    private static boolean isNewOnBoardingCompleted()
    {
        return AppPreference.isNewOnBoardingCompleted(SharedToolkit.getApplicationContext());
    }

    /**
     * Any count above zero counts as having acted, so one tap on the screen is enough to suppress
     * it.
     */
    private static boolean havePreviouslyActedOnMusicScrapeOnBoardingScreen()
    {
        return AppPreference.getMusicScrapeOnBoardingScreenActionCount(SharedToolkit.getApplicationContext()) > 0;
    }

    private static boolean havePreviouslyActedOnLocationOnBoardingScreen()
    {
        return AppPreference.getLocationOnBoardingScreenActionCount(SharedToolkit.getApplicationContext()) > 0;
    }

    private boolean haveStorageReadPermission()
    {
        return PermissionUtil.hasStoragePermission();
    }

    /**
     * Empty event posted on EventBus once a market id is available; the type alone resumes launch.
     */
    public static final class MarketIdAvailableEvent {}

    /**
     * Only delivered while registered during onboarding. It advances to MARKET_IDENTIFIED and then
     * unregisters, so a later post does not complete launch a second time.
     */
    @Subscribe
    public void onLocationAvailableEvent(MarketIdAvailableEvent event)
    {
        next(MARKET_IDENTIFIED);

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does nothing when a stored hmac id exists and its version is not -1. Otherwise a saved
     * member with an email is signed in again to fetch one. With no member or no email, the
     * subscriber key is built from whatever member and stored id there are.
     */
    private void updateHmacId()
    {
        String tmHmacId = MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext());
        int tmHmacVersion = MemberPreference.getTmMemberHmacidVersion(SharedToolkit.getApplicationContext());
        if (TmUtil.isEmpty(tmHmacId) || tmHmacVersion == -1)
        {
            final Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            if (member != null && !TmUtil.isEmpty(member.getEmail())) {
                Identity identity = Identity.getInstance();
                // Email and password start as the stored values. If decryption throws, the sign-in
                // goes ahead with whichever values were not yet replaced.
                String clearTextEmail = member.getEmail();
                String clearTextPassword = member.getPassword();
                try {
                    clearTextEmail = Utils.decrypt(member.getEmail());
                    clearTextPassword = Utils.decrypt(member.getPassword());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The result arrives through the callback; nothing in the launch chain waits for
                // it, because MARKET_IDENTIFIED has already reported completion.
                identity.signInWithCredentials(clearTextEmail, clearTextPassword).execute(new NetworkCallback<UserAccountData>() {
                    @Override
                    public void onSuccess(UserAccountData userAccountData) {
                        Timber.i("Got Identity API Result" + userAccountData.toString());
                        // On success the hmac id and the current version code are both saved, so
                        // the next launch passes the check above and skips the sign-in.
                        MemberPreference.setTmMemberHmacid(SharedToolkit.getApplicationContext(), userAccountData.hmacId());
                        SharedToolkit.getExactTargetTracker().setSubscriberKey(
                                new ContactKeyResolver(userAccountData, AndroidResources.getETBusinessUnitId(),
                                        AppPreference.isETUseHmacAsContactKey(SharedToolkit.getApplicationContext())).getContactKey());
                        int currentVersionCode = ToolkitHelper.getAppVersionCode(SharedToolkit.getApplicationContext());
                        MemberPreference.setTmMemberHmacidVersion(SharedToolkit.getApplicationContext(), currentVersionCode);
                        // The new OAuth token goes into both the member and the shared holder
                        // before the member is saved, and the sign-in event is posted only after
                        // saving.
                        member.setOAuthToken(userAccountData.oauthToken().accessToken(), userAccountData.oauthToken().expiresIn());
                        IdentityOauthHolder.setAuthToken(userAccountData.oauthToken(),userAccountData.oauthToken().refreshToken());
                        MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);

                        MemberPreference.postUserSignInEvent();
                    }

                    @Override
                    public void onFail(NetworkFailure networkFailure) {
                        // Failure is only logged. The hmac id stays empty, so the next
                        // MARKET_IDENTIFIED tries again.
                        Timber.i("Got Identity API error" + networkFailure);
                    }
                });
            }
            else
            {
                // Here member may be null and tmHmacId empty; both reach ContactKeyResolver as
                // they are.
                SharedToolkit.getExactTargetTracker().setSubscriberKey(
                        new ContactKeyResolver(member, tmHmacId, AndroidResources.getETBusinessUnitId(),
                                AppPreference.isETUseHmacAsContactKey(SharedToolkit.getApplicationContext())).getContactKey());
            }
        }
    }

    protected void fireInitializationComplete()
    {
        // Set before notifying, so a listener that calls isInitializationComplete() during the
        // callback already sees true.
        initializationIsComplete = true;

        if (listener != null)
        {
            listener.onInitializationComplete();
        }
    }

    /**
     * Public form that lets callers choose the flag passed to onLocationUnknown; the protected
     * overload below always passes false.
     */
    public void fireLocationUnknown(boolean isCheckNeeded) {
        if (listener != null) {
            listener.onLocationUnknown(isCheckNeeded);
        }
    }

    protected void fireLocationUnknown() {
        fireLocationUnknown(false);
    }

    protected void fireAppUpdateRequired()
    {
        if (listener != null)
        {
            listener.onAppUpdateRequired();
        }
    }

    private void fireAppUpdateOptional()
    {
        if (listener != null) listener.onAppUpdateOptional();
    }

    public void fireMarketChanged(MarketId market)
    {
        if (listener != null)
        {
            listener.onMarketChanged(market);
        }
    }

    public void fireDateTimeDiscrepancy()
    {
        if (listener != null) listener.onDateTimeDiscrepancy();
    }

    /**
     * Entry point that finishes launch from outside next(), going through the same
     * MARKET_IDENTIFIED step.
     */
    public void marketIdentified()
    {
        next(AppInitializer.MARKET_IDENTIFIED);
    }

    public void appUpdateOptionalDeclined()
    {

        // Passes -1 to adjust the stored countdown of optional-update prompts and logs the count
        // it returns.
        int viewsRemaining = AppPreference.adjustOptionalUpgradeViewsCountdown(SharedToolkit.getApplicationContext(), -1);

        Timber.i("appUpdateOptionalDeclined,   views left" + viewsRemaining);

        // Declining the optional update continues launch the same way as having no update to
        // offer.
        if(!arePlayServicesChecked)
        {
            arePlayServicesChecked = true;
            next(AppInitializer.CHECK_PLAY_SERVICES);
        }
        else next(AppInitializer.CHECK_MONETATE);
    }

    /**
    * Save settings from the API in the application shared preferences
    *
     * @param context
     * @param appSettings
     * the model object containing the settings
    */
    public void processAppSettings(Context context, AppSettings appSettings)
    {
        // A null response still advances launch through the same branch postProcessAppSettings
        // takes when no update is needed, so a failed settings download does not stop the chain.
        if (appSettings == null)
        {
            Timber.i("AppSettingsHandler.processAppSettings() appsettings is null");
            if(!arePlayServicesChecked)
            {
                arePlayServicesChecked = true;
                next(AppInitializer.CHECK_PLAY_SERVICES);
            }
            else next(AppInitializer.CHECK_MONETATE);
            return;
        }

        // From here on, strings are stored only when non-empty, so an absent field keeps the value
        // from an earlier download. Booleans, numbers and most objects overwrite the stored value
        // every time.
        AppPreference.setAppSettingsDownloaded(context, true);
        AppPreference.setAppSettingsLastModified(context, appSettings.getAppSettingsLastModified());

        String maintenanceStart = appSettings.getServerMaintenanceStart();
        String maintenanceEnd = appSettings.getServerMaintenanceEnd();
        // The maintenance window is stored only as a pair; one end without the other keeps both
        // previous values.
        if (!TmUtil.isEmpty(maintenanceStart) && !TmUtil.isEmpty(maintenanceEnd))
        {
            AppPreference.setServerMaintenanceStart(context, maintenanceStart);
            AppPreference.setServerMaintenanceEnd(context, maintenanceEnd);
        }
        final String customerFeedback = appSettings.getCustomerFeedbackEmail();
        if (!TmUtil.isEmpty(customerFeedback))
            AppPreference.setCustomerFeedbackEmail(context, customerFeedback);
        final String customerFeedbackSubject = appSettings.getCustomerFeedbackEmailSubject();
        if (!TmUtil.isEmpty(customerFeedbackSubject))
            AppPreference.setCustomerFeedbackEmailSubject(context, customerFeedbackSubject);
        final String helpUrl = appSettings.getHelpUrl();
        if (!TmUtil.isEmpty(helpUrl))
            AppPreference.setHelpUrl(context, helpUrl);
        final String privacyPolicyUrl = appSettings.getPrivacyPolicyUrl();
        if (!TmUtil.isEmpty(privacyPolicyUrl))
            AppPreference.setPrivacyPolicyUrl(context, privacyPolicyUrl);
        final String purchaseTermsUrl = appSettings.getPurchasePolicyUrl();
        if (!TmUtil.isEmpty(purchaseTermsUrl))
            AppPreference.setPurchasePolicyUrl(context, purchaseTermsUrl);
        final String verifiedTicketsUrl = appSettings.getVerifiedTicketsUrl();
        if (!TmUtil.isEmpty(verifiedTicketsUrl))
            AppPreference.setVerifiedTicketsUrl(context, verifiedTicketsUrl);
        final String transferPolicyUrl = appSettings.getTransferPolicyUrl();
        if (!TmUtil.isEmpty(transferPolicyUrl))
            AppPreference.setTransferPolicyUrl(context, transferPolicyUrl);
        final String tmPlusUrl = appSettings.getTmPlusSplashUrl();
        if (!TmUtil.isEmpty(tmPlusUrl))
            AppPreference.setTmPlusSplashUrl(context, tmPlusUrl);
        final String checkForTicketsUrl = appSettings.getCheckForTicketsUrl();
        if (!TmUtil.isEmpty(checkForTicketsUrl)) {
            AppPreference.setCheckForTicketsUrl(context, checkForTicketsUrl);
        }

        AppPreference.setCVVEnable(context, appSettings.isCVVEnabled());

        AppPreference.setPrivacyCertificationDisplayed(context, appSettings.isPrivacyCertificationDisplayed());

        final String privacyCertificationUrl = appSettings.getPrivacyCertificationUrl();
        if (!TmUtil.isEmpty(privacyCertificationUrl)) {
            AppPreference.setPrivacyCertificationUrl(context, privacyCertificationUrl);
        }

        final String privacyCertImageUrl = appSettings.getPrivacyCertificationImageUrl();
        if (!TmUtil.isEmpty(privacyCertImageUrl)) {
            AppPreference.setPrivacyCertificationImageUrl(context, privacyCertImageUrl);
        }

        final String termsOfUsesUrl = appSettings.getTermsOfUsesUrl();
        if (!TmUtil.isEmpty(termsOfUsesUrl)) {
            AppPreference.setTermsOfUsesUrl(context, termsOfUsesUrl);
        }

        // Drop-down messages are written only when present, so a missing list leaves the stored
        // one in place.
        if (appSettings.getDropDownMessages() != null) {
            AppPreference.setDropDownMessages(context, appSettings.getDropDownMessages());
        }

        String accessibleseatingUrl = appSettings.getAccessibleseatingUrl();
        if (!TmUtil.isEmpty(accessibleseatingUrl)) {
            AppPreference.setAccessibleseatingUrl(context, accessibleseatingUrl);
        }

        String accessibleUrl = appSettings.getAccessibleUrl();
        if (!TmUtil.isEmpty(accessibleUrl)) {
            AppPreference.setAccessibleUrl(context, accessibleUrl);
        }

        String deliveryUrl = appSettings.getDeliveryUrl();
        if(!TmUtil.isEmpty(deliveryUrl))
            AppPreference.setURLDeliveryMoreInfo(context, deliveryUrl);

        String whatAreELicketsUrl = appSettings.getWhatAreETicketsUrl();
        if(!TmUtil.isEmpty(whatAreELicketsUrl))
            AppPreference.setWhatAreETicketsUrl(context, whatAreELicketsUrl);

        String boundingBoxesUrl = appSettings.getBoundingBoxesUrl();
        if(!TmUtil.isEmpty(boundingBoxesUrl))
            AppPreference.setBoundingBoxesUrl(context, boundingBoxesUrl);

        String resetPasswordUrl = appSettings.getResetPasswordUrl();
        if(!TmUtil.isEmpty(resetPasswordUrl))
            AppPreference.setResetPasswordUrl(context, resetPasswordUrl);

        AppPreference.enabledOpenAccessibleUrlInBrowser(context, appSettings.isOpenAccessibleUrlInBrowser());
        AppPreference.setUsesHourlyTimeSlices(context, appSettings.isUsesHourlyTimeSlices());

        AppPreference.setDefaultLoadFavorites(context, appSettings.isDefaultLoadFavorites());

        AppPreference.enabledResetPassword(context, appSettings.isResetPasswordEnabled());

        // Boxed integers: null means the field was absent, and the stored frequency is kept.
        Integer msgPollingFreq = appSettings.getMessagePollingFrequency();
        if (msgPollingFreq != null)
            AppPreference.setMessagePollingFrequency(context, msgPollingFreq);

        Integer locationPollingFreq = appSettings.getLocationPollingFrequency();
        if (locationPollingFreq != null)
            AppPreference.setLocationPollingFrequency(context, locationPollingFreq);

        Integer awakeTimeInterval = appSettings.getAwakeTimeIntervalUpdateAll();
        if (awakeTimeInterval != null)
            AppPreference.setAwakeTimeIntervalUpdateAll(context, awakeTimeInterval);

        // An empty or missing region list or number map leaves the previously stored one in place.
        List<String> regions = appSettings.getCustomerServiceRegions();
        if(!TmUtil.isEmpty(regions))
        {
            AppPreference.setCustomerServiceRegions(context, regions);
        }

        Map<String, String> numberRegions = appSettings.getCustomerServiceNumberRegions();
        if(!TmUtil.isEmpty(numberRegions))
        {
            AppPreference.setCustomerServiceNumberRegions(context, numberRegions);
        }

        AppPreference.setHideFoursquare(context, appSettings.isHideFoursquare());

        String share_with_em = appSettings.getSharewithparameterEmail();
        if (!TmUtil.isEmpty(share_with_em))
            AppPreference.setShareParameterEmail(context, share_with_em);

        String share_with_fb = appSettings.getSharewithparameterFacebook();
        if (!TmUtil.isEmpty(share_with_fb))
            AppPreference.setShareParameterFacebook(context, share_with_fb);

        String share_with_tw = appSettings.getSharewithparameterTwitter();
        if (!TmUtil.isEmpty(share_with_tw))
            AppPreference.setShareParameterTwitter(context, share_with_tw);

        String pre_sale_name = appSettings.getPreSaleName();
        if (!TmUtil.isEmpty(pre_sale_name))
            AppPreference.setPreSaleName(context, pre_sale_name);

        String pre_sale_password = appSettings.getPreSalePassword();
        if (!TmUtil.isEmpty(pre_sale_password))
            AppPreference.setPreSalePassword(context, pre_sale_password);

        AppPreference.setMediaScrapeEnabled(context, appSettings.isMediaScrapeEnabled());
        AppPreference.setMediaScrapeChunkSize(context, appSettings.getMediaScrapeChunkSize());

        AppPreference.setOverrideVenuePhoneNumbers(context, appSettings.overrideVenuePhoneNumbers());

        AppPreference.setSearchResultsMax(context, appSettings.getSearchResultsMax());
        AppPreference.setSearchResultsRadius(context, appSettings.getSearchResultsRadius());

        String mobileDeliveryTermsUrl = appSettings.getMobileDeliveryTermsUrl();
        if (!TmUtil.isEmpty(mobileDeliveryTermsUrl))
            AppPreference.setMobileDeliveryTermsUrl(context, mobileDeliveryTermsUrl);

        AppPreference.setRedirectToWeb(context, appSettings.isRedirectToWeb());
        AppPreference.setRedirectUrlPrefix(context, appSettings.getRedirectUrlPrefix());
        AppPreference.set17thBarcodeLetter(context, appSettings.get17thBarcodeLetter());

        Timber.d("PromoAd ServiceType , url  = " + appSettings.getAdServiceType() + ", " + appSettings.getAdServiceUrl());
        AppPreference.setAdServiceType(context, appSettings.getAdServiceType());
        AppPreference.setAdServiceUrl(context, appSettings.getAdServiceUrl());

        Timber.i("BetaFlags  " + appSettings.getBetaFlags());
        AppPreference.setBetaFlags(context, appSettings.getBetaFlags());
        AppPreference.setDistanceSliderRanges(context, appSettings.getDistanceSliderRanges());
        AppPreference.setDistanceSliderDefaultValue(context, appSettings.getDistanceSliderDefaultValue());

        Timber.i("distanceSliderDefaultValue  " + appSettings.getDistanceSliderDefaultValue());
        Timber.i("distanceSliderRanges  " + appSettings.getDistanceSliderRanges());

        Timber.i("App server URL " + appSettings.getAppServerUrl());
        AppPreference.setAppServerUrl(context, appSettings.getAppServerUrl());
        Timber.i("App server username " + appSettings.getAppServerUsername());
        AppPreference.setAppServerUsername(context, appSettings.getAppServerUsername());
        Timber.i("App server password received");
        AppPreference.setAppServerPassword(context, appSettings.getAppServerPassword());

        Timber.i("DisableTicketInsurance " + appSettings.isDisableTicketInsurance());
        AppPreference.setDisableTicketInsurance(context,appSettings.isDisableTicketInsurance());

        Timber.i("DisableTicketTransfer " + appSettings.isDisableTicketTransfer());
        AppPreference.setDisableTicketTransfer(context,appSettings.isDisableTicketTransfer());

        Timber.i("DisableSmartLock " + appSettings.getDisableSmartLock());
        AppPreference.setDisableSmartLock(context,appSettings.getDisableSmartLock());

        Timber.i("DisableMusicScan " + appSettings.getDisableMusicScanOnBoarding());
        AppPreference.setDisableMusicScan(context,appSettings.getDisableMusicScanOnBoarding());

        Timber.i("Request Service Token " + appSettings.isRequestServiceToken());
        AppPreference.setRequestServiceToken(context,appSettings.isRequestServiceToken());

        AppPreference.setSuppressTicketJsonString(context, appSettings.getSuppressTicketJsonString());

        Timber.i("TicketShouldAnimate " + appSettings.isTicketShouldAnimate());
        AppPreference.setTicketShouldShowHologram(context,appSettings.isTicketShouldAnimate());


        Timber.i("TicketAnimationTimeWindow " + appSettings.getTicketAnimationTimeWindow());
        AppPreference.setTicketHologramTimeWindow(context, appSettings.getTicketAnimationTimeWindow());

        AppPreference.setDisableDiscoverApiImages(context, appSettings.isDisableDiscoverApiImages());

        boolean disablePayoutByDebit = appSettings.isDisablePayoutByDebit();
        Timber.i("disablePayoutByDebit " + disablePayoutByDebit);
        AppPreference.setDisablePayoutByDebit(context ,disablePayoutByDebit);

        AppPreference.setPassKitServicesBaseUrl(context, appSettings.getPassKitServicesBaseUrl());

        // These four version values are what postProcessAppSettings reads back, so it must run
        // after this method to see the new download.
        AppPreference.setOptionalUpgradeMessage(context, appSettings.getOptionalUpgradeMessage());
        AppPreference.setOptionalUpgradeViews(context, appSettings.getOptionalUpgradeViews());
        AppPreference.setLatestVersion(context, appSettings.getLatestVersion());
        AppPreference.setMinimumVersion(context, appSettings.getMinimumVersion());

        if (appSettings.getDropDownMessages() != null)
            AppPreference.setDropDownMessages(context, appSettings.getDropDownMessages());

        AppPreference.setDisableTAPV2(context, appSettings.isDisableTAPV2());
        AppPreference.setDisableV2Captcha(context, appSettings.isDisableV2Captcha());
        AppPreference.setDisableDeCaptcha(context, appSettings.isDisableDeCaptcha());
        AppPreference.setDisableGoogleAppIndexingApi(context, appSettings.isDisableGoogleAppIndexingApi());
        AppPreference.setDisableResale(context, appSettings.isDisableResale());
        AppPreference.setDisableAppRatingDialog(context, appSettings.isDisableRateMyAppPrompt());
        AppPreference.setDisableGoogleWallet(context, appSettings.isDisableGoogleWallet());
        AppPreference.setDisableGoogleWalletResale(context, appSettings.isDisableGoogleWalletResale());
        AppPreference.setDisableTicketsReady(context, appSettings.isDisableTicketsReady());
        AppPreference.setDisableVfs(context, appSettings.isDisableVfs());
        AppPreference.setDisableVfsAutoExpandPrimaryImage(context, appSettings.isDisableVfsAutoExpandPrimary());
        AppPreference.setDisableVfsAutoExpandSecondaryImages(context, appSettings.isDisableVfsAutoExpandSecondary());
        AppPreference.setDelayLoginOnFail(context, appSettings.isDelayLoginOnFail());
        AppPreference.setTmOnlyPresaleName(context, appSettings.getTmOnlyPresaleName());
        AppPreference.setTmOnlyPresalePassword(context, appSettings.getTmOnlyPresalePassword());
        AppPreference.setDisable2FactorAuthentication(context, appSettings.isDisable2FactorAuthentication());
        AppPreference.setTwoFactorAuthenticationInfoUrl(context, appSettings.getTwoFactorAuthenticationInfoUrl());
        AppPreference.setIsSearchSuggestDisabled(context, appSettings.isDisableSearchSuggest());
        AppPreference.setFeeToggleSettingDisabled(context, appSettings.isFeeToggleSettingDisabled());
        AppPreference.setDisableTransferNotifications(context, appSettings.disableTransferNotifications());
        AppPreference.setDisableOnsaleRefresh(context, appSettings.isDisableOnsaleRefresh());
        AppPreference.setOnsaleRefreshTimeMS(context, appSettings.getOnSaleRefreshTime());
        AppPreference.setDisableCardIO(context, appSettings.isDisableCardIO());
        AppPreference.setDisableVerifiedFan(context, appSettings.isDisableVerifiedFan());
        AppPreference.setVerifiedFanTicketTypeDescription(context, appSettings.getVerifiedFanTicketTypeDescription());
        AppPreference.setDisableNearby(context, appSettings.isDisableNearby());
        AppPreference.setVouchersDisabled(context, appSettings.isVouchersDisabled());
        AppPreference.setTmxSdkDisabledFeatureFlag(context, appSettings.isDisableTmxSdkFeatureFlag());
        AppPreference.setTmxSdkDisabled(context, appSettings.isDisableTmxSdkFeatureFlag());
        AppPreference.setFacebookLoginDisabled(context, appSettings.isDisableFacebookLogin());
        AppPreference.setDisableDeadEndsNotifications(context, appSettings.isDisableDeadEndNotifications());
        AppPreference.setNotifyMeCutOffWindowTimeInterval(context, appSettings.getNotifyMeCutOffWindowTimeInterval());
        AppPreference.setDisableCountdownTimer(context, appSettings.isDisableCountDownTimer());
        AppPreference.setOnSaleRefreshingWindow(context, appSettings.getOnSaleRefreshingWindow());
        AppPreference.setOnsaleRefreshingInterval(context, appSettings.getOnSaleRefreshingInterval());
        AppPreference.setDisableAccountManagePayments(context, appSettings.isDisableAccountManagePayments());
        // Stored inverted: the server sends an enabled flag and the preference holds a disabled
        // one.
        AppPreference.setTapOauthDisabled(context, !appSettings.isTapOAuthEnabled());
        AppPreference.setIdentityApiFeatureFlagDisabled(context, appSettings.isDisableIdentityApiFeatureFlag());

        UserPreference.setDefaultMarketId(context, appSettings.getDefaultMarketId());
        // The default market name follows the geocoder locale: the French name when its language
        // is fr, otherwise the default name.
        if (AndroidLibToolkit.getInstance().getGeoCoderLocale().getLanguage().equalsIgnoreCase("fr"))
        {
            UserPreference.setDefaultMarketName(context, appSettings.getDefaultMarketNameFr());
        }
        else
        {
            UserPreference.setDefaultMarketName(context, appSettings.getDefaultMarketName());
        }

        AppPreference.setDisableShowFeesDisclaimer(context, appSettings.isDisableShowFeesDisclaimer());
        AppPreference.setDefaultPricesWithFees(context, appSettings.isDefaultPricesWithFees());

        AppPreference.setEnableMaintenanceMode(context, appSettings.isMaintenanceModeEnabled());
        AppPreference.setDisableV2Wallet(context, appSettings.isDisableV2Wallet());
        AppPreference.setDisableSetListShowADP(context, appSettings.isDisableSetListShowADP());
        AppPreference.setDisableCanadaAllInPricing(context, appSettings.isDisableCanadaAllInPricing());
        AppPreference.setDisableSfmcAndroidOUsers(context, appSettings.isDisableSFMCAndroidO());
        AppPreference.setDisableEDPWebView(context, appSettings.isDisableEDPWebView());
        AppPreference.setDisableDiscoveryWebView(context, appSettings.isDisableDiscoveryWebView());
        AppPreference.setGDPREnabled(context, appSettings.isGDPREnabled());
        AppPreference.setMParticlePIIEnabled(context, appSettings.isMParticlePIIEnabled());
        AppPreference.setShouldForceEdpWebview(context ,appSettings.shouldForceEdpWebview());
        AppPreference.setEnableInbox(context ,appSettings.isEnableInbox());
        AppPreference.setEnableHolidayDeals(context ,appSettings.isEnableHolidayDeals());
        AppPreference.setDisableFavoritesCallout(context ,appSettings.isDisableFavoritesCallout());
        AppPreference.setShouldPassDiscoveryQueryParametersThrough(context , appSettings.shouldPassDiscoveryQueryParametersThrough());
        AppPreference.setEnableEdpDeeplinkParams(context, appSettings.getShouldPassEDPQueryParametersThrough());
        AppPreference.setEnableFanWallet(context , appSettings.isFanWalletEnabled());
        AppPreference.setDisableNativeAddFanWallet(context , appSettings.isDisableNativeAddFanWallet());
        AppPreference.setEnableLegacyFavoritesExportToTrackingAPI(context , appSettings.isEnableLegacyFavoritesExportToTrackingAPI());
        AppPreference.setICCPMyEventsEnabled(context, appSettings.isICCPMyEventsEnabled());
        AppPreference.setEnableDiscoFavorites(context , appSettings.isDiscoFavoritesEnabled());
        AppPreference.setDisableEdpCalendar(context , appSettings.isEdpCalendarDisabled());
        AppPreference.setDiscoverySupportedUrls(context , appSettings.getDiscoverySupportedUrls());
    }

    /**
     * Make any necessary app settings updates, check version info and
     * compare with latest version/min version. Prompt for upgrade if necessary.
     *
     * @param context
     */
    public void postProcessAppSettings(Context context)
    {
        // Reads back what processAppSettings stored, plus the installed version code. The
        // countdown pair records how many optional-update prompts remain and for which advertised
        // version.
        int latestVersion = AppPreference.getLatestVersion(context);
        int minimumVersion = AppPreference.getMinimumVersion(context);
        int optUpgradeViews = AppPreference.getOptionalUpgradeViews(context);
        int countdownViews = AppPreference.getOptionalUpgradeViewsCountdown(context);
        int countdownVersion = AppPreference.getOptionalUpgradeViewsVersion(context);
        int currentVersion = ToolkitHelper.getAppVersionCode(context);

        Timber.i("============ countdownViews =  " + countdownViews);
        Timber.i("============ countdownVersion =  " + countdownVersion);
        Timber.i("============ optViews =  " + optUpgradeViews);

        // Example: stored countdown version 209, latest 210 and optional views 3 give a countdown
        // of 3 for version 210. While latest stays 210, the countdown is not reset again.
        if (countdownVersion != latestVersion)
        {
            //A new latest version is advertised. Reset the countdown views.
            countdownViews = optUpgradeViews;
            countdownVersion = latestVersion;
            AppPreference.setOptionalUpgradeViewsCountdown(context, countdownViews);
            AppPreference.setOptionalUpgradeViewsVersion(context, countdownVersion);
        }

        Timber.i("AppSettingsHandler.boundingBox-lastModified " + AppPreference.getBoundingBoxesLastModified(context));
        Timber.i("AppSettingsHandler.postProcessAppSettings() latestVersion , minimumVersion , currentVersion , countd" + latestVersion + ", " + minimumVersion + ", " + currentVersion);
        Timber.i("AppSettingsHandler.postProcessAppSettings() countdownVersion , countdownViews , optUpgradeViews " + countdownVersion + ", " + countdownViews + ", " + optUpgradeViews);

        //A forced upgrade is required if minimumVersion > currentVersion. Return dialog to update. Don't proceed.
        if (currentVersion < minimumVersion)
        {
            // Example: installed 195 with minimum 200 stops here, and no next step runs until the
            // listener acts.
            fireAppUpdateRequired();
        }
        //An upgrade is optional if latestVersion > currentVersion. Alert upgrade if countdown views > 0.
        else if (currentVersion < latestVersion && countdownViews > 0)
        {

            // Example: installed 205, minimum 200, latest 210 and countdown 3 show the optional
            // prompt, and appUpdateOptionalDeclined continues launch afterward. At a countdown of
            // 0 the else branch runs instead.
            fireAppUpdateOptional();
        }
        else
        {
            // The first pass in a process goes to the Play services and upgrade checks; a later
            // pass skips them and goes straight to CHECK_MONETATE.
            if(!arePlayServicesChecked)
            {
                arePlayServicesChecked = true;
                next(AppInitializer.CHECK_PLAY_SERVICES);
            }
            else next(AppInitializer.CHECK_MONETATE);
        }
    }

    /**
     * Only coarse location permission is tested. The result goes back through next(), so both
     * outcomes get the usual step handling and logging.
     */
    private void checkFindLocationPermission()
    {
        if(!PermissionUtil.hasCoarseLocationPermission())
        {
            next(NO_LOCATION_PERMISSION);
        }
        else
        {
            next(HAS_LOCATION_PERMISSION);
        }
    }

    /**
     * Runnable that handles one message code on a pool thread. Unknown codes do no work but still
     * enter the loop.
     */
    private class InitializerMsg implements Runnable
    {
        private int type;

        public InitializerMsg(@MessageType int type)
        {
            this.type = type;
        }

        @Override
        public void run()
        {
            // Gives this pool thread its own Looper before any step runs, so code that needs one
            // on the current thread can work. Looper.prepare throws if the thread already has a
            // Looper.
            Looper.prepare();
            switch(type)
            {
                case START :
                    start(AppInitializer.JUST_STARTED);
                    break;

                case STOP :
                    // stop() runs on this pool thread itself, and shutdown does not interrupt the
                    // task that is running.
                    stop();
                    break;

                case START_LOCATION_INITIALIZER :
                    // Builds fresh handlers and goes straight to market identification, skipping
                    // the settings, upgrade and onboarding steps.
                    start(HAS_LOCATION_PERMISSION);
                    break;

                default:
                    break;
            }
            // Blocks here, processing this thread's message queue until the Looper quits, so the
            // pool thread stays taken while it loops.
            Looper.loop();
        }
    }

    /**
     * Replaces the pool and listener after stop(). The handlers are not rebuilt until a START
     * message calls start().
     */
    public void reinitialize(InitializerListener listener)
    {

        executor = Executors.newScheduledThreadPool(5);
        this.listener = listener;
    }

    public void sendMsgRequest(Fragment fragment, @MessageType int msg)
    {
        // The fragment reference is stored before posting, so initRequestHandlers on the pool
        // thread can build the market identifier from it.
        callingFragmentContext = new WeakReference<Fragment>(fragment);
        sendMsgRequest(msg);
    }

    private void sendMsgRequest(@MessageType int msg)
    {
        if (executor != null)
        {
            try {
                // Zero delay: the message runs as soon as a pool thread is free.
                executor.schedule(new InitializerMsg(msg), 0, TimeUnit.MILLISECONDS);
            }
            catch (RejectedExecutionException rje)
            {
                // A pool that is shut down but not yet set to null rejects the task; this is only
                // logged, and the listener hears nothing.
                Timber.i("AppInitializer RejectedExecutionException on sendMsgRequest");
            }
        }
        else
        {
            // With no pool, any message except STOP is reported as a failed initialization,
            // because nothing would run it.
            if (listener != null && msg != AppInitializer.STOP) listener.onInitializationFailed();
        }
    }

    public void sendMsgRequest(AppCompatActivity activity, @MessageType int msg)
    {
        // Same flow as the fragment overload; the activity is used only when no live fragment
        // reference exists.
        callingActivityContext = new WeakReference<AppCompatActivity>(activity);
        if (executor != null)
        {
            try {
                executor.schedule(new InitializerMsg(msg), 0, TimeUnit.MILLISECONDS);
            }
            catch (RejectedExecutionException rje)
            {
                Timber.i("AppInitializer RejectedExecutionException on sendMsgRequest");
            }
        }
        else
        {
            if (listener != null && msg != AppInitializer.STOP) listener.onInitializationFailed();
        }
    }

    public void processLocation(Address address)
    {
        Timber.i("processLocation address=" + address);
        // Turns a geocoded address into a market change; a null address is ignored.
        if (address == null)
        {
            return;
        }

        Address updatedAddress = ToolkitHelper.updateGeoCoderAddress(address);

        String locality = updatedAddress.getLocality();
        String adminArea = updatedAddress.getAdminArea();
        boolean isRestClient = false;

        // The package name's country suffix picks the mapping. The listed suffixes use the updated
        // address's locality and admin area; any other suffix uses the original address's locality
        // and country name.
        String countryCodeSuffix = SharedToolkit.getPackageNameCountrySuffix();

        if(countryCodeSuffix.equalsIgnoreCase("US") ||  countryCodeSuffix.equalsIgnoreCase("NA")
                || countryCodeSuffix.equalsIgnoreCase("CA") || countryCodeSuffix.equalsIgnoreCase("AU") || countryCodeSuffix.equalsIgnoreCase("NZ") )
        {
            isRestClient = true;
        }

        if (isRestClient)
        {
            // Example: suffix CA with a locality but no admin area changes nothing, while any
            // unlisted suffix calls changeMarketAndNotify even when the locality is empty.
            if (!TmUtil.isEmpty(locality) && !TmUtil.isEmpty(adminArea))
            {
                UserLocationPreferenceManager.getInstance().changeMarketAndNotify(locality, adminArea, "", address.getCountryName());
            }
        }
        else
        {
            UserLocationPreferenceManager.getInstance().changeMarketAndNotify(address.getLocality(), address.getCountryName(), "", address.getCountryName());
        }
    }

    // Purges the DB cache when the installed version code differs from the one stored at the last launch.
    private void checkForDatabaseBloatOnUpgrade(Context context)
    {
        // Example: stored 0 and installed 210 mean a fresh install. The cache purge starts,
        // TmxSdkDelegate.signOutTmx() runs, the password check runs because 0 ≤ 165, any saved
        // member is signed out and 210 is stored. Stored 210 with installed 210 goes to
        // RUNNING_LATEST_VERSION instead.
        int lastVersionCode = UserPreference.getGCMAppVersion(context);
        int currentVersion = ToolkitHelper.getAppVersionCode(context);
        Member member = MemberPreference.getMember(context);
        if (currentVersion != lastVersionCode)
        {
            // When the versions differ, this method advances no step itself.
            purgeDBCacheHandler.start();
            TmxSdkDelegate.signOutTmx();
            if (lastVersionCode <= 165)
            {
                updateMemberPasswordIfNecesary(context);
            }
        }
        else
        {
            next(AppInitializer.RUNNING_LATEST_VERSION);
        }

        //lastVersionCode == 0 indicates a new install
        if (lastVersionCode == 0 && member != null)
        {
            MemberPreference.signOut(context);
        }

        // Written after the branches, so the comparison above sees the version stored at the
        // previous launch.
        UserPreference.setGCMAppVersion(context, currentVersion);
    }

    /**
     * A password that decrypts is taken as already encrypted. Either caught exception marks it as
     * plain text, which is then encrypted and saved. If encryption fails, the member is left
     * unchanged.
     */
    private void updateMemberPasswordIfNecesary(final Context context)
    {
        Member member = MemberPreference.getMember(context);
        if (member != null && member.getPassword() != null) {
            boolean isPasswordEncrypted;
            try
            {
                Utils.decrypt(member.getPassword());
                isPasswordEncrypted = true;
            }
            catch (GeneralSecurityException e)
            {
                isPasswordEncrypted = false;
                e.printStackTrace();
            }
            catch (IOException e)
            {
                isPasswordEncrypted = false;
                e.printStackTrace();
            }

            if (!isPasswordEncrypted) {
                // Encrypt password and update shared preference value.
                try {
                    member.setPassword(Utils.encrypt(member.getPassword()));
                    MemberPreference.setMember(context, member);
                    // The sign-in event is posted only after the re-encrypted member has been
                    // saved.
                    MemberPreference.postUserSignInEvent();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // Asks for a Play services update when the problem is user resolvable, otherwise continues initialization.
    protected void checkPlayServices()
    {
        Context context = SharedToolkit.getApplicationContext();
        int resultCode = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(context);
        // A success code and an error the user cannot resolve both continue to
        // CHECK_UPGRADE_SCENARIOS. Only a resolvable error stops the chain and asks the listener
        // to offer the fix.
        if (resultCode != ConnectionResult.SUCCESS
                && GoogleApiAvailability.getInstance().isUserResolvableError(resultCode))
        {
            firePlayServicesUpdateRequired(resultCode);
        }
        else
        {
            next(AppInitializer.CHECK_UPGRADE_SCENARIOS);
        }
    }

    /**
     * Called when the Play services prompt is dismissed; launch continues as if the check had
     * passed.
     */
    public void onPlayServicesDismiss()
    {
        next(CHECK_UPGRADE_SCENARIOS);
    }

    public void firePlayServicesUpdateRequired(int resultCode)
    {
        if (listener != null)
            listener.onPlayServicesUpdateRequired(resultCode);
    }

    private void firePlayServicesNotSupported()
    {
        if (listener != null)
            listener.onDoesNotSupportPlayServices();
    }

    public void onPermissionLocationGranted()
    {
        // Granting location resumes at HAS_LOCATION_PERMISSION, which starts the market identifier
        // when one exists.
        next(HAS_LOCATION_PERMISSION);
    }

    public void onPermisionLocationDenied()
    {
        // Denial reports location unknown directly, without the stored-market fallback that
        // NO_LOCATION_PERMISSION tries.
        fireLocationUnknown();
    }

    private Location getLALocation(){

        Location destLoc = new Location("");
        destLoc.setLatitude(34.10);
        destLoc.setLongitude(-118.24);
        return destLoc;

    }

    private void updateTmOAuthtoken()
    {
    }
}
