/*
 * Sets up the application process: it registers activity lifecycle tracking, sets a WebView data
 * directory suffix and, unless a preference turns it off, starts the Salesforce Marketing Cloud
 * SDK with this object as its registration, geofence, notification builder, launch-intent and
 * channel-id callbacks. Two counters, updated from activity start and stop events, tell whether
 * any activity is visible. Crossing between background and foreground starts or stops
 * OAuthUpdateTimerTask for signed-in users. Each SDK registration stores the device id, tags the
 * app version and turns push on or off to match the user's master toggle. Notifications use one
 * channel and group, may carry an image named in the payload, and open MainActivity with extras
 * chosen from the message's custom keys.
 */
package com.dranotix.mobile.android;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrenor.app.AppResources;
import com.salesforce.marketingcloud.InitializationStatus;
import com.salesforce.marketingcloud.MCLogListener;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.RegionMessageManager;
import com.salesforce.marketingcloud.messages.geofence.GeofenceMessageResponse;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationManager;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.salesforce.marketingcloud.registration.Registration;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.App;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.resource.TmCategoryResource;
import com.dranotix.mobile.android.library.dataservices.PushNotificationHelper;
import com.dranotix.mobile.android.library.discover.mvp.view.DiscoverEventViewImpl;
import com.dranotix.mobile.android.library.util.GroupPushNotificationUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements the SDK callback interfaces itself, so the single Application instance of the process
 * serves every registration, geofence and notification callback.
 */
public abstract class BaseTicketmasterApp extends App implements RegistrationManager.RegistrationEventListener,
    RegionMessageManager.GeofenceMessageResponseListener, Application.ActivityLifecycleCallbacks, NotificationManager.NotificationBuilder,
    NotificationManager.NotificationLaunchIntentProvider,NotificationManager.NotificationChannelIdProvider {

    /**
     * Counts onActivityStarted calls; it is bumped only after that method's foreground check, so
     * the check sees the state from before the starting activity.
     */
    private int activitiesResumedCount = 0;
    /**
     * Counts onActivityStopped calls; it is bumped before the foreground check there, so that
     * check already includes the stopping activity.
     */
    private int activitiesStoppedCount = 0;
    /**
     * Created lazily by getCategoryResource on first use and reused after that.
     */
    AbstractCategoryResource categoryResource;

    @Override
    public Class getEventListClass() {
        return DiscoverEventViewImpl.class;
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Registers this object for its own activity callbacks, which drive the two counters.
        registerActivityLifecycleCallbacks(this);

        // The suffix call exists only from API 28, and the platform requires it before any WebView
        // is created in the process, which is why it runs this early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("ccp");
        }
        // When the preference disables the SDK, initSfmcSdk never runs, so this object is never
        // registered as an SDK listener and tracking is switched off instead.
        if (!AppPreference.isDisableExactTarget(this)) {
            initSfmcSdk();
        } else {
            SharedToolkit.getExactTargetTracker().setExactTargetTrackingEnabled(false);
        }

        Crashlytics.setBool("BaseTicketmasterApp-OnCreate", true);
    }

    private void initSfmcSdk() {
        // Verbose SDK logging is used only when the debug-mode boolean resource is true; the
        // listener set next forwards only throwables either way.
        MarketingCloudSdk.setLogLevel(this.getResources().getBoolean(R.bool.tm_debug_mode)
                ? MCLogListener.VERBOSE : MCLogListener.ERROR);
        MarketingCloudSdk.setLogListener(getMcLogListener());
        // Captured because inside the anonymous WhenReadyListener below, this would refer to the
        // listener rather than the app.
        final BaseTicketmasterApp app = this;

        // Completion is reported through the status lambda to handleSfmcInitializationComplete.
        // With the shown BuildConfig.DEBUG of false, PI analytics and proximity are off, while
        // analytics, geofencing and inbox are on. This object is passed for both notification
        // callback arguments, since it implements both the launch-intent and channel-id provider
        // interfaces.
        MarketingCloudSdk.init(this,
            MarketingCloudConfig.builder()
                .setApplicationId(getString(R.string.et_app_id))
                .setAccessToken(getString(R.string.et_access_token))
                .setSenderId(getString(R.string.tm_gcm_sender_id))
                .setAnalyticsEnabled(true)
                .setGeofencingEnabled(true)
                .setPiAnalyticsEnabled(BuildConfig.DEBUG)
                .setProximityEnabled(BuildConfig.DEBUG)
                .setInboxEnabled(true)
                .setMarketingCloudServerUrl(getString(R.string.et_app_server_url))
                .setMid(getString(R.string.et_mid))
                .setNotificationCustomizationOptions(NotificationCustomizationOptions.create(
                        R.drawable.tm_app_icon, this, this))
                .build(this), status -> app.handleSfmcInitializationComplete(status));

        // requestSdk runs the listener only once an SDK instance is ready, so the registration and
        // geofence listeners attach to a ready instance.
        MarketingCloudSdk.requestSdk(new MarketingCloudSdk.WhenReadyListener() {
            @Override
            public void ready(@NonNull MarketingCloudSdk marketingCloudSdk) {
                marketingCloudSdk.getRegistrationManager()
                    .registerForRegistrationEvents(app);
                        
                marketingCloudSdk.getRegionMessageManager()
                    .registerGeofenceMessageResponseListener(app);
            }
        });
    }

    private void handleSfmcInitializationComplete (@NonNull InitializationStatus status) {
        // An unusable status ends here with only a log entry of its unrecoverable exception;
        // nothing is retried.
        if (!status.isUsable()) {
            Timber.e(status.unrecoverableException(), "Marketing Cloud Sdk init failed.");
        } else {
            MarketingCloudSdk.getInstance()
                .getAnalyticsManager()
                .trackPageView("data://ReadyAimFireCompleted", "Marketing Cloud SDK Initialization Complete");

            // A location error only logs the Play Services status, and a system notification is
            // shown only when Google Play Services reports that the user can resolve that status.
            if (status.locationsError()) {
                final GoogleApiAvailability gapi = GoogleApiAvailability.getInstance();

                Timber.i(String.format(Locale.ENGLISH,
                        "Google Play Services Availability: %s",
                        gapi.getErrorString(status.playServicesStatus())));

                if (gapi.isUserResolvableError(status.playServicesStatus())) {
                    gapi.showErrorNotification(this, status.playServicesStatus());
                }
            }
        }
    }

    private MCLogListener getMcLogListener() {
        // Every message without a throwable is dropped, whatever its level, so SDK logging reaches
        // Crashlytics only as logged exceptions.
        return new MCLogListener() {

            @Override
            public void out(final int level,
                       @NonNull final String tag,
                       @NonNull final String message,
                       @Nullable final Throwable throwable) {
                if (null != throwable)
                    Crashlytics.logException(throwable);
            }
        };
    }

    private boolean isAppInForegorund(){
        // True while more starts than stops have been counted. Example: A starts (1 vs 0), A opens
        // B, B starts before A stops (2 vs 1), so it stays foreground; after B stops (2 vs 2) it
        // reports background.
        return activitiesResumedCount > activitiesStoppedCount;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //Empty Implementation
    }

    @Override public void onActivityStarted(Activity activity) {
        // The timer call is reached only on a start while nothing else is visible, with a
        // signed-in member and TAP OAuth not disabled. A fresh launch qualifies too, because both
        // counters are zero and 0 > 0 is false.
        if(!isAppInForegorund() && MemberPreference.isSignedIn(activity) && !AppPreference.isTapOauthDisabled(SharedToolkit.getApplicationContext())){
            Timber.i("Starting timer because app was previously in background");
            // With presence login enabled the timer is left alone, matching the same check in
            // onActivityStopped.
            if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())){
                OAuthUpdateTimerTask.getInstance().onOAuthFetched(BaseTicketmasterApp.class.getSimpleName ());
            }


        }
        activitiesResumedCount++;
    }

    @Override public void onActivityResumed(Activity activity) {
        //Empty Implementation
    }

    @Override public void onActivityPaused(Activity activity) {
        //Empty Implementation
    }

    @Override public void onActivityStopped(Activity activity) {
        // Counted first, so stopping the last visible activity, for example at 1 started and 1
        // stopped, makes isAppInForegorund false in the check below.
        activitiesStoppedCount++;

        if(!isAppInForegorund()){
            Timber.i("App being backgrounded");
            if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())){
                OAuthUpdateTimerTask.getInstance().onStopOauthUpdate();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        //Empty Implementation
    }

    @Override public void onActivityDestroyed(Activity activity) {
        //Empty Implementation
    }

    @Override
    public void onRegistrationReceived(@NonNull Registration registration) {
        // Called on the SDK's registration callback, after init has succeeded, so getInstance is
        // available here.
        MarketingCloudSdk.getInstance().getAnalyticsManager()
            .trackPageView("data://RegistrationEvent", "Registration Event Completed");

        final int level = MarketingCloudSdk.getLogLevel();
        // The detailed dump, including device token, contact key and every attribute, is logged
        // only when the log level set in initSfmcSdk compares at or below DEBUG.
        if (level <= MCLogListener.DEBUG) {
            Timber.d("SFMC Marketing Cloud Registration occurred.");
            Timber.d("Device ID:" + registration.deviceId());
            Timber.d("Device Token:" + registration.systemToken());
            Timber.d("Subscriber key:" + registration.contactKey());

            // log all attributes
            Map<String, String> attributes = registration.attributes();
            for (String key : attributes.keySet()) {
                Timber.d("Attribute " + key + ": [" + attributes.get(key) + "]");
            }

            Timber.d("Tags: " + registration.tags());
            Timber.d("Language: " + registration.locale());
            Timber.d(String.format("Last sent: %1$d", System.currentTimeMillis()));
        }
        Timber.d("SFMC ConfigurationSuccess:  deviceId:" + registration.deviceId());

        // Keeps the newest SDK device id in user preferences, overwriting it on each registration.
        UserPreference.setExactTargetRegistrationDeviceId(getApplicationContext(), registration.deviceId());
        MarketingCloudSdk sdk = MarketingCloudSdk.getInstance();
        Timber.i("SFMC status" + sdk.getSdkState().toString());

        try {
            // Tags the registration with this app's versionName. getPackageInfo declares
            // NameNotFoundException, and catching it here lets the master toggle sync below still
            // run.
            sdk.getRegistrationManager().edit().addTags(getPackageManager().getPackageInfo(getPackageName(), 0).versionName).commit();
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("Exact target PackageManager.NameNotFoundException: " + e.toString());
            Crashlytics.log("Exact target PackageManager.NameNotFoundException " + e.getCause());
        }

        // Each registration resends the master toggle as a Yes or No attribute and enables or
        // disables push to match the saved preference.
        if(UserPreference.getMasterToggle(SharedToolkit.getApplicationContext())) {
            sdk.getRegistrationManager().edit().setAttribute(getString(R.string.tm_master_toggle), "Yes").commit();
            sdk.getPushMessageManager().enablePush();
        }
        else {
            sdk.getRegistrationManager().edit().setAttribute(getString(R.string.tm_master_toggle), "No").commit();
            sdk.getPushMessageManager().disablePush();
        }
    }

    @Override
    public void onGeofenceMessageResponse(GeofenceMessageResponse geoMessageResponse) {
        //Empty Implementation
    }


    @Override
    public NotificationCompat.Builder setupNotificationBuilder(@NonNull Context context, @NonNull NotificationMessage message) {
        // Uses the same channel constant that getNotificationChannelId returns, so both paths
        // agree on the channel.
        NotificationCompat.Builder notificationBuilder = NotificationManager.getDefaultNotificationBuilder(context,
                message,PushNotificationHelper.ANDROID_O_TM_NOTIFICATION_CHANNEL, R.drawable.tm_app_icon );

        // setOnlyAlertOnce silences later updates of the same notification, auto-cancel removes it
        // when tapped, and the fixed group key puts every notification built here into one group.
        notificationBuilder.setOnlyAlertOnce(true).setAutoCancel(true).setGroup("com.salesforce.marketingcloud.ticketmaster");
        showImage(message, notificationBuilder);
        // Runs for every notification built, using the same app icon as the notification itself.
        GroupPushNotificationUtils.createGroupSummaryNotificationIfDeviceIsGraterThanM(this, R.drawable.tm_app_icon);

        return notificationBuilder;
    }

    /**
     * Only the payload key _mediaUrl is read. A null message, missing payload, missing key or
     * failed download leaves the builder without an image.
     */
    private void showImage(NotificationMessage message, NotificationCompat.Builder notificationBuilder) {


        Bitmap image = null;
        if (message != null && message.payload() != null) {
            String imageUrl = null;
            imageUrl = message.payload().get("_mediaUrl");

            if (imageUrl != null) {
                try {
                    // Picasso's get() loads synchronously, blocking the calling thread until the
                    // bitmap arrives or an IOException is thrown.
                    image = Picasso.with(this).load(imageUrl).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (image != null) {
                                       // The bitmap is the large icon in the collapsed view;
                                       // bigLargeIcon(null) hides it when expanded, where the same
                                       // image shows as the big picture.
                                       notificationBuilder.setLargeIcon(image).setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(image)
                            .bigLargeIcon(null));
                }

            }
        }
    }

    @Override
    public AbstractCategoryResource getCategoryResource() {
        // Built on the first call and returned unchanged after that.
        if (null==categoryResource) {
            categoryResource = new TmCategoryResource();
        }
        return categoryResource;
    }

    @Override
    public AppResources getAppResource() {
        // A new AndroidResources is created on every call, unlike the cached category resource.
        return new AndroidResources();
    }

    @NonNull
    @Override
    public PendingIntent getNotificationPendingIntent(@NonNull Context context, @NonNull NotificationMessage notificationMessage) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP makes a tap reuse a MainActivity already in the task, closing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole message travels as an extra on every branch, so MainActivity can read its
        // custom keys and URL.
        intent.putExtra("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE", notificationMessage);
        Map<String,String> customKeysVal = notificationMessage.customKeys();

        // Branches in order. Example: exact_target "y" with artist_tap_id "42" takes the first,
        // since Y is matched ignoring case. exact_target "Y" with only customLink takes the
        // second. Any message with a non-empty url() takes the third. Otherwise MainActivity opens
        // with just the message extra.
        if ((!TmUtil.isEmpty(customKeysVal.get("exact_target")) && customKeysVal.get("exact_target").equalsIgnoreCase("Y")) &&
                ((!TmUtil.isEmpty(customKeysVal.get("event_tap_id")))
                    || (!TmUtil.isEmpty(customKeysVal.get("artist_tap_id"))) || (!TmUtil.isEmpty(customKeysVal.get("venue_tap_id"))))) {
            intentToEventArtistVenue(intent,notificationMessage);
        }else if((!TmUtil.isEmpty(customKeysVal.get("exact_target")) && customKeysVal.get("exact_target").equalsIgnoreCase("Y")) && !TmUtil.isEmpty(customKeysVal.get("customLink"))){

            // The two link branches set the same extras: BROWSABLE, customLink true and a fixed
            // page title. The link itself stays inside the message extra.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("customLink", true);
            intent.putExtra("PAGE_TITLE", "Ticketmaster");
        }
        else if(!TmUtil.isEmpty(notificationMessage.url()))
        {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("customLink", true);
            intent.putExtra("PAGE_TITLE", "Ticketmaster");
        }

        // Create a PendingIntent that can create Intent objects
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The PendingIntent above uses the current time cast to int as its request code, so each
        // notification keeps its own intent instead of FLAG_UPDATE_CURRENT overwriting an earlier
        // one's extras. The SDK's redirectIntentForAnalytics then wraps it, and that result is
        // returned.
        contentIntent = NotificationManager.redirectIntentForAnalytics(getApplicationContext(), contentIntent, notificationMessage,false);



        return contentIntent;
    }

    @NonNull
    @Override
    public String getNotificationChannelId(@NonNull Context context, @NonNull NotificationMessage notificationMessage) {
        // Every message gets the same channel, whatever its content.
        return PushNotificationHelper.ANDROID_O_TM_NOTIFICATION_CHANNEL;
    }

    /**
     * Intent Redirection to Event ,Artist, Venue detail page for artistId ,eventId , venueId
     * @param intent
     * @param message
     */
    private void intentToEventArtistVenue (Intent intent , NotificationMessage message){
        // The event, artist or venue ids are not copied out; they stay in the message's custom
        // keys inside the extra.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE", message);
    }

}
