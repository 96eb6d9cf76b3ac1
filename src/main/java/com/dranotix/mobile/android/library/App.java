/*
 * Application base class that sets up shared services once per process, before any screen opens:
 * preferences, the shared toolkits, tracking, logging, image loading, the remote service clients,
 * deep linking, Adjust attribution, a notification channel and the ticket SDK. onCreate calls the
 * setup methods in a fixed order, because later steps read what earlier ones stored, such as
 * preferences or the trackers kept in SharedToolkit. Subclasses supply the app's resources,
 * category resource, geocoder locale and event list class through the abstract getters. The
 * instance is kept in a static field so that code without a Context can reach it through
 * getInstance.
 */
package com.dranotix.mobile.android.library;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.obrenor.app.AppResources;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.picasso.Picasso;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.mobile.android.library.dataservices.PushNotificationHelper;
import com.dranotix.mobile.android.library.tracking.ButtonSdkTrackerImpl;
import com.dranotix.mobile.android.library.tracking.CommerceTrackingAggregator;
import com.dranotix.mobile.android.library.tracking.EventTrackingAggregator;
import com.dranotix.mobile.android.library.tracking.ExactTargetTrackerImpl;
import com.dranotix.mobile.android.library.tracking.FabricTracker;
import com.dranotix.mobile.android.library.tracking.LocationTrackerAggregator;
import com.dranotix.mobile.android.library.tracking.MParticleButtonTrackingAggregator;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;
import com.dranotix.mobile.android.library.tracking.OnboardingTrackingAggregator;
import com.dranotix.mobile.android.library.tracking.ToggleTrackingAggregator;
import com.dranotix.mobile.android.library.tracking.TrackingAggregator;
import com.dranotix.mobile.android.library.tracking.UserTrackingAggregatorImpl;
import com.dranotix.mobile.android.library.tracking.VouchersTrackingAggregator;
import com.dranotix.mobile.android.library.util.AppDomainUtils;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.FanWallet;
import com.dranotix.voltron.GraphQLClient;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.LightEventSearch;
import com.dranotix.voltron.Mas;
import com.dranotix.voltron.Monetate;
import com.dranotix.voltron.Recommendation;
import com.dranotix.voltron.Reggie;
import com.dranotix.voltron.Spotify;
import com.dranotix.voltron.Ticketmaster;
import com.dranotix.voltron.Voltron;
import com.dranotix.voltron.VoltronConfig;

import io.branch.referral.Branch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class App extends MultiDexApplication implements TmApplicationInterface {
	
	/**
	 * Set in onCreate and null until then. It stays null in the LeakCanary analyzer process,
	 * because onCreate returns before assigning it there.
	 */
	private static App instance;
	
	public static final String ACTION_FORWARD = "com.dranotix.mobile.android.na.intent.action.FORWARD";
	private static final String TAPYLYTICS_API_KEY = "YOUR_TAPYLYTICS_API_KEY";

    @Override
	public void onCreate() {
		super.onCreate();
        // In the heap analysis process that LeakCanary starts, none of the app's setup runs, so
        // trackers, SDKs and the static instance stay out of that process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        setupLeakCanary();
		instance = this;
		// Preferences load first because initTrackers reads the GDPR flags from them later in this
		// method.
		AppPreference.loadDefault(this);
		// The subclass getters are called here, so they must not depend on anything that is set up
		// later in onCreate.
		SharedToolkit.init(this, getAppResource(), getCategoryResource());
		AndroidLibToolkit.getInstance().init(this, getEventListClass(), getGeoCoderLocale());
        // Set up trackers
        initTrackers(this);
        setupTimber();
		Timber.i("onCreate()");
		// Must follow initTrackers, which stores in SharedToolkit the button tracker that this
		// step initialises.
		setupButtonSdk();
		setupPicasso();
		setupVoltron();
        setupFirebaseAppIndexing();
        setupAdjust();
        // The link SDK starts with the app: it then sees each activity's start and intent, which BranchActivity's
        // short links need.
        Branch.getAutoInstance(this);

        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createAndroidONotificationChannel();
		}
        setupTmxSdk();
        setClipBoardUIManagerContext();
	}

	private void setupTimber() {
		// The debug tree is planted only in debuggable builds, so no tree is planted here for
		// release builds.
		if(SharedToolkit.isDebuggable()) {
			Timber.plant(new Timber.DebugTree());
		}
	}

    private void setupAdjust() {
        // The production environment is used whatever the build type.
        AdjustConfig adjustConfig = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        adjustConfig.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                return uri != null;
            }
        });
        Adjust.onCreate(adjustConfig);
        // Adjust needs resume and pause from each activity to measure sessions, and the callbacks
        // below forward them.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    private void setupVoltron() {
        // This string resource chooses the client set. "ENDPOINT_INTQA" and "ENDPOINT_PRE_PROD"
        // match their own cases, and any other value, including a misspelling, falls to the
        // production default.
        final String voltron_environment = getResources().getString(R.string.voltron_environment);
        final String identity_market = getIdentityMarket(getResources().getString(R.string.identity_market));

        Ticketmaster ticketmaster;
        Mas mas;
        Discovery discovery;
        Reggie reggie;
        Identity identity;
        Recommendation recommendation;
        LightEventSearch lightEventSearch;
        GraphQLClient graphQLClient;
        Spotify spotify;
        FanWallet fanWallet;
        Monetate monetate;

		switch (voltron_environment) {
			case "ENDPOINT_INTQA":
                //INT_QA
                ticketmaster = new Ticketmaster(1, 1, null);
                mas = new Mas(1);
                // The discovery client is built the same way in all three cases, from the host
                // name and key resources plus AppDomainUtils.
                discovery = new Discovery(this.getString(R.string.tm_disovery_host_name), this.getString(R.string.tm_disovery_api_key), AppDomainUtils.getDiscoveryDomain());
                reggie = new Reggie(1);
                identity = new Identity(2, identity_market);
                recommendation = new Recommendation(1);
                lightEventSearch = new LightEventSearch(1);
                fanWallet = new FanWallet(1);
                monetate = new Monetate(1);
                graphQLClient = new GraphQLClient(1);
                break;
			case "ENDPOINT_PRE_PROD":
                //PREPROD
                ticketmaster = new Ticketmaster(1, 1, null);
                mas = new Mas(2);
                discovery = new Discovery(this.getString(R.string.tm_disovery_host_name), this.getString(R.string.tm_disovery_api_key), AppDomainUtils.getDiscoveryDomain());
                reggie = new Reggie(1);
                identity = new Identity(1, identity_market);
                recommendation = new Recommendation(1);
                lightEventSearch = new LightEventSearch(2);
                fanWallet = new FanWallet(2);
                monetate = new Monetate(2);
                graphQLClient = new GraphQLClient(1);
                break;
			default:
                //PROD DEFAULT
                ticketmaster = new Ticketmaster(0, 1, null);
                mas = new Mas(0);
                discovery = new Discovery(this.getString(R.string.tm_disovery_host_name), this.getString(R.string.tm_disovery_api_key), AppDomainUtils.getDiscoveryDomain());
                reggie = new Reggie(0);
                identity = new Identity(0, identity_market);
                recommendation = new Recommendation(0);
                lightEventSearch = new LightEventSearch(0);
                graphQLClient = new GraphQLClient(0);
                fanWallet = new FanWallet(0);
                monetate = new Monetate(0);
                break;
		}

        // The Spotify client takes the same argument whatever the environment, so it sits outside
        // the switch.
        spotify = new Spotify(0);
        // Each switch branch assigns all ten clients, so every one is set before this call. Client
        // logging follows the debuggable flag.
        Voltron.with(this,
                new VoltronConfig.Builder()
                        .setLoggingEnabled(SharedToolkit.isDebuggable())
                        .build(),
                ticketmaster, mas, discovery, monetate, reggie, identity, lightEventSearch, spotify, recommendation, fanWallet, graphQLClient);
    }

    /**
     * Maps the market resource to UK, IE, AU or NZ, or to "NA" for anything else. A null or empty
     * value gives "NA", and matching is case-sensitive, so "uk" and "FR" also give "NA".
     */
    private String getIdentityMarket (final String marketName) {
        if (TextUtils.isEmpty(marketName)) {
            return "NA";
        } else {
            switch (marketName) {
                case "UK":
                    return "UK";
                case "IE":
                    return "IE";
                case "AU":
                    return "AU";
                case "NZ":
                    return "NZ";
                default:
                    return "NA";
            }
        }
    }

	/**
	 * Protected so a subclass can replace or skip it. The tracker it reads is the
	 * ButtonSdkTrackerImpl stored by initTrackers.
	 */
	protected void setupButtonSdk() {
		SharedToolkit.getButtonSdkTracker().init(getApplicationContext());
	}

	private void setupTmxSdk() {
		TmxSdkDelegate.configurePresenceSdk();
	}


	protected void setupPicasso() {
		Picasso.Builder builder = new Picasso.Builder(this)
				.executor(new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory()));

		// Picasso lets the singleton be set only once and throws IllegalStateException otherwise,
		// for example when a default instance was already built. The error is logged and startup
		// goes on with the existing instance.
		try {
			Picasso.setSingletonInstance(builder.build());
		} catch (IllegalStateException e) {
			Timber.e(e, App.class.getSimpleName());
		}
	}

	/**
	 * Builds every tracker and registers it in SharedToolkit, where the rest of the app finds
	 * them.
	 */
	protected void initTrackers(Context app) {
		FabricTracker fabricTracker;
		ExactTargetTrackerImpl exactTargetTracker = new ExactTargetTrackerImpl();
		TrackingAggregator trackingAggregator;
		UserTrackingAggregatorImpl userTrackingAggregator;
		LocationTrackerAggregator locationTracker;
		EventTrackingAggregator eventTracker;
		CommerceTrackingAggregator commerceTracker;
		OnboardingTrackingAggregator onboardingTracker;
		ToggleTrackingAggregator toggleTracker;
		VouchersTrackingAggregator voucherTracker;
		MParticleTracker mParticleTracker;
		MParticleButtonTrackingAggregator mParticleButtonTrackingAggregator;
		
		// One pool of five threads is passed to every aggregator below, so they all share the same
		// five threads.
		final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
		
		Timber.i("TrackingAggregator new TrackingAggregator(), app " + app);
		fabricTracker = new FabricTracker(app);
		SharedToolkit.setExactTargetTracker(exactTargetTracker);
		SharedToolkit.setButtonSdkTracker(new ButtonSdkTrackerImpl());


		// With GDPR enabled, mParticle is reset only once. On the first launch the flag is false,
		// so shouldResetMParticle is true; the flag is then set to true, and later launches pass
		// false. Without GDPR no reset is requested and the flag is left unchanged.
		if(AppPreference.isGDPREnabled(this) ){
			boolean shouldResetMParticle = !AppPreference.isGDPRMParticleResetExecuted(app);
			mParticleTracker = new MParticleTracker(app, shouldResetMParticle);
			AppPreference.setGDPRMParticleResetExecuted(app,true);
		}else{
			mParticleTracker = new MParticleTracker(app, false);

		}

		// Fabric and mParticle both feed the general aggregator. The specialised aggregators below
		// use mParticle alone, and the user aggregator also sends to the ExactTarget tracker.
		trackingAggregator = new TrackingAggregator(app, EXECUTOR, fabricTracker, mParticleTracker);
		
		
		userTrackingAggregator = new UserTrackingAggregatorImpl(EXECUTOR, mParticleTracker, exactTargetTracker);
		eventTracker = new EventTrackingAggregator(EXECUTOR, mParticleTracker);
		locationTracker = new LocationTrackerAggregator(EXECUTOR, mParticleTracker);
		commerceTracker = new CommerceTrackingAggregator(EXECUTOR, mParticleTracker);
		onboardingTracker = new OnboardingTrackingAggregator(EXECUTOR, mParticleTracker);
		toggleTracker = new ToggleTrackingAggregator(EXECUTOR, mParticleTracker);
		voucherTracker = new VouchersTrackingAggregator(EXECUTOR, mParticleTracker);

		mParticleButtonTrackingAggregator = new MParticleButtonTrackingAggregator(EXECUTOR, mParticleTracker);
		
		// Registration comes after every tracker has been built, so the toolkit only ever receives
		// complete trackers.
		SharedToolkit.setTracker(trackingAggregator);
		SharedToolkit.setUserTracker(userTrackingAggregator);
		SharedToolkit.setLocationTracker(locationTracker);
		SharedToolkit.setEventTracker(eventTracker);
		SharedToolkit.setCommerceTracker(commerceTracker);
		SharedToolkit.setOnboardingTracker(onboardingTracker);
		SharedToolkit.setToggleTracker(toggleTracker);
		SharedToolkit.setVoucherTracker(voucherTracker);
		SharedToolkit.setmParticleButtonTracker(mParticleButtonTrackingAggregator);
	}

    private void setupFirebaseAppIndexing() {
        FirebaseApp.initializeApp(this.getApplicationContext());
    }

    public boolean isGooglePlayServicesAvailable() {
		final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		// Uses the static instance rather than this. Only ConnectionResult.SUCCESS counts as
		// available, so missing, outdated or disabled services all give false.
		final int resultCode = apiAvailability.isGooglePlayServicesAvailable(instance);
		return resultCode == ConnectionResult.SUCCESS;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}


	/**
	 * Name and description are both the app name. Default importance lets notifications make
	 * sound; lights are on and vibration is off.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O) private void createAndroidONotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String name = getString(R.string.tm_app_name);
        String description = getString(R.string.tm_app_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Push notifications must post to this channel id to land here. Creating a channel that
        // already exists on a later start is allowed, and Android keeps the settings the user has
        // changed.
        NotificationChannel mChannel = new NotificationChannel(PushNotificationHelper.ANDROID_O_TM_NOTIFICATION_CHANNEL, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.enableVibration(false);
        // getSystemService can return null, and then no channel is created.
        if (null != notificationManager) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

	/**
	 * Only resume and pause are forwarded; Adjust does not use the other lifecycle events here.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {
        }

        @Override public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityStopped(Activity activity) {
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Returns null before onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

	/**
	 * Subclass hooks read once in onCreate: the event list class and geocoder locale go to
	 * AndroidLibToolkit, and the two resources go to SharedToolkit.
	 */
	public abstract Class getEventListClass();


	public abstract AbstractCategoryResource getCategoryResource();

    public abstract Locale getGeoCoderLocale();

    public abstract AppResources getAppResource();

    /**
     * Protected so a subclass can override it. install runs only outside the analyzer process.
     */
    protected void setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);
    }

    /**
     * Looks up a clipboard UI manager class by name and calls its static getInstance(Context) with
     * the application, so the manager is created with it. If the device lacks the class or the
     * method, or the call fails, the exception is logged at info level and startup continues.
     */
    private void setClipBoardUIManagerContext(){
        Class clipboardUIManagerClass;
        Method getInstanceMethod;
        try {
            clipboardUIManagerClass = Class.forName("android.sec.clipboard.ClipboardUIManager");
            // have to find get instance with Context param
            getInstanceMethod = clipboardUIManagerClass.getDeclaredMethod("getInstance", new Class[]{Context.class});
            getInstanceMethod.setAccessible(true);
            getInstanceMethod.invoke(null, this); // With null obj cuz getInstance is static
        } catch (ClassNotFoundException e) {
            Timber.i(e);
        } catch (NoSuchMethodException e) {
            Timber.i(e);
        } catch (IllegalAccessException e) {
            Timber.i(e);
        } catch (InvocationTargetException e) {
            Timber.i(e);
        }
    }
}
