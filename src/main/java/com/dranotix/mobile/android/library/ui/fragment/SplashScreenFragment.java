/*
 * Runs the startup screen inside MainActivity: it locks the drawer, plays a fullscreen intro
 * video, checks connectivity and drives the app initializer, which reports back through the
 * InitializerListener callbacks. Navigation waits on the intro. A request that comes in early only
 * sets waitingForAnimationToFinish, and onCompletion (or the fade's end action) sets
 * hasFinishedAnimating and resumes it. The final target is one of these: MainActivity's own
 * onAppInitializerComplete, a fresh MainActivity, or an onboarding, location or update screen.
 * Results from the screens this fragment starts come back through onActivityResult and can restart
 * initialization, reopen home or finish the host activity.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.transition.TransitionInflater;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obrenor.app.model.MarketId;
import com.obrenor.app.ws.ConnectivityStatus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.TransitionHelper;
import com.dranotix.android.shared.dataservices.OAuthUpdateTimerTask;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.dataservices.AppInitializer;
import com.dranotix.mobile.android.library.dataservices.InitializerListener;
import com.dranotix.mobile.android.library.delegate.IntroVideoDelegate;
import com.dranotix.mobile.android.library.listener.IntroVideoCompletionListener;
import com.dranotix.mobile.android.library.newonboarding.NewOnBoardingActivity;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.dranotix.mobile.android.library.ui.views.IntroVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Splash screen fragment. Shows app logo while initializing app.
 */
public class SplashScreenFragment extends Fragment implements InitializerListener, DialogInterface.OnClickListener, IntroVideoCompletionListener {

    /**
     * Fade length in milliseconds, used only by fadeInLogo when it animates rootLayout's alpha to
     * 1.
     */
    private static final int SPLASH_ANIMATION_DURATION_MS = 150;
    private LinearLayout rootLayout;
    private View sharedView;
    private View blueBackground;
    private View welcomeTextView;
    private AppInitializer initializer;
    private Activity mainActivity;
    private Context context;
    /**
     * Set by onDateTimeDiscrepancy and passed on as the NOTIFY_DATETIME_DISCREPANCY extra to the
     * home and location-setting intents.
     */
    private boolean dateTimeDiscrepancyDetected = false;
    private AlertDialog offlineDialog;
    /**
     * True while the location-setting screen is being opened, so that onStop does not finish the
     * host activity as it goes to the background. Cleared when that screen returns
     * RESULT_CODE_LOCATION_CHANGED.
     */
    private boolean startingLocationSettings = false;
    /**
     * Last value given to onLocationUnknown, kept so that a click on the offline dialog can repeat
     * processLocationUnknown with the same flag.
     */
    private boolean isLocUnknownForOutsideAppRegion = false;
    /**
     * Argument key read in onCreateView. Its value replaces preferredDestination.
     */
    private static final String REDIRECTION_KEY = "REDIRECTION_KEY";
    /**
     * Drawer item handed to MainActivity once initialization finishes. It can be replaced by the
     * fragment arguments or by a FAVORITES_FRAGMENT result from new onboarding.
     */
    private String preferredDestination = "DRAWER_MAIN_EVENTLIST";
    /**
     * Becomes true when the intro video completes or the logo fade ends. It never goes back to
     * false in this class.
     */
    private boolean hasFinishedAnimating;
    /**
     * Records that a navigation step was asked for before hasFinishedAnimating was set, so the
     * completion handler knows to carry it out then.
     */
    private boolean waitingForAnimationToFinish;

    /**
     * Starts true so that closing the optional-update dialog in any way except the positive button
     * counts as a decline. The positive button clears it before dismissing, so the dismiss
     * listener skips the decline call.
     */
    private boolean declined = true;
    /**
     * Set by onNewOnboardingRequired together with the welcome URL, so that proceedNextPage can
     * start new onboarding after the intro ends.
     */
    private boolean isNewOnboardingNeeded;
    private String onboardingWelcomeURL;
    private ProgressBar progressBar;
    private IntroVideoDelegate introVideoDelegate;
    private IntroVideoView videoView;
    /**
     * Deep links whose data host equals this value get the default market, as links to the event
     * or favorites list do, instead of location onboarding.
     */
    private static final String GOOGLE_APP_HOMEPAGE_HOST = "homepage";

    /**
     * Required public constructor.
     */
    public SplashScreenFragment() {
    }

    /**
     * Initializes bundle with favorite action specific parameter.
     *
     * @return args for the fragment.
     */
    public static Bundle createFavoritesArgs() {
        // For example, a fragment built with these arguments ends on DRAWER_MAIN_FAVORITELIST
        // rather than the default event list once initialization completes.
        Bundle args = new Bundle();
        args.putString(REDIRECTION_KEY, "DRAWER_MAIN_FAVORITELIST");
        return args;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Timber.i("SplashScreenFragment onCreateView() Toolkit.getInstance() " + SharedToolkit.getInstance());
        Crashlytics.setBool("SplashScreenFragment-OnCreateView", true);
        // The default keeps the event list when the arguments exist but have no redirection key.
        if (getArguments() != null) {
            preferredDestination = getArguments().getString(REDIRECTION_KEY, "DRAWER_MAIN_EVENTLIST");
        }

        // Both fields hold the same host activity. They are cached so that lifecycle callbacks and
        // dialog listeners can still reach it. The MainActivity casts throw ClassCastException if
        // the host is any other activity.
        context = getActivity();
        mainActivity = getActivity();

        ((MainActivity) mainActivity).lockDrawerLayout();

        // attachToRoot is false, so the container attaches the view itself. getLayoutParams is
        // filled from the container, which is why it can be read just below.
        View root = inflater.inflate(R.layout.splash, container, false);
        rootLayout = root.findViewById(R.id.splash_screen_layout);

        sharedView = root.findViewById(R.id.ticketmaster_logo);

        blueBackground = root.findViewById(R.id.blue_background);
        welcomeTextView = root.findViewById(R.id.welcome_tv);

        // Uses negative top and bottom margins equal to the status bar and navigation bar sizes so
        // the splash extends under both bars. The cast expects the container to be a FrameLayout.
        adjustSplashForSystemUi(root);

        videoView = root.findViewById(R.id.video_view);
        progressBar = root.findViewById(R.id.progressBar);
        // The delegate gets this fragment as its completion listener, so onCompletion fires when
        // the intro ends. Fullscreen starts now and is left in onCompletion or onDestroy.
        introVideoDelegate = new IntroVideoDelegate(getActivity(), videoView, this);
        introVideoDelegate.enterFullscreen();

        // True only for a launch that is not from recents and carries CLEAR_NOTIFICATIONS=true. A
        // relaunch from recents gives false whatever the extra says.
        boolean clearNotifications = !ToolkitHelper.isLaunchedFromRecentHistory(
                getActivity().getIntent()) && getActivity().getIntent().getBooleanExtra("CLEAR_NOTIFICATIONS", false);

        Timber.i("initializeApp with clearNotifications " + clearNotifications);

        //Connectivity stays UNKNOWN until the actual result arrives.
        SharedToolkit.setConnectivityFeedback(ConnectivityStatus.UNKNOWN);

        // Runs after the feedback is reset to UNKNOWN, so any connectivity result recorded later
        // reflects this launch.
        startConnectivityCheckandInitFlow();

        // Warms the image loader with location_1 scaled to the full display size in RGB_565, which
        // takes two bytes per pixel. The target callbacks do nothing with the result.
        preLoadHighresImages();

        return root;
    }

    /**
     * Display.getSize reports the usable app area, which may leave out system decorations.
     */
    private void preLoadHighresImages() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Picasso.with(getContext()).load(R.drawable.location_1)
                .resize(size.x, size.y)
                .config(Bitmap.Config.RGB_565)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Online, initialization starts at once. Offline, a signed-in user or a returning user who
     * needs no onboarding goes straight to home in offline state. Anyone else either continues
     * with an unknown location or sees a retry dialog.
     */
    private void startConnectivityCheckandInitFlow() {
        if(!SharedToolkit.isConnected()){
            // Example: a first launch with no sign-in, offline, enters this branch. If
            // hasActiveConnection is false it ends at the retry dialog, and Try Again runs this
            // whole method again.
            if (!MemberPreference.isSignedIn(context) && (!UserPreference.isPreviouslyLaunched(context) || AppInitializer.isOnBoardingNeeded())) {
                if (UserPreference.isPreviouslyLaunched(context) && !AppInitializer.isOnBoardingNeeded() || SharedToolkit.hasActiveConnection) {
                    // The initializer must be registered before onLocationUnknown, because
                    // processLocationUnknown calls marketIdentified on it.
                    initializer = ((MainActivity) getActivity()).getAppInitializer();
                    initializer.setListener(this);
                    onLocationUnknown(false);
                } else {
                    showNoConnectivityNetworkDialogRetryConfirmation();
                }
            } else {
                startHomeActivity();
            }
        }else{
            initializeApp();
        }

    }

    private void adjustSplashForSystemUi(View root) {
        int size = DisplayUtils.getNavigationBarSize(getActivity());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.topMargin = -DisplayUtils.getStatusBarHeight(getActivity());
        params.bottomMargin = -size;

        root.setLayoutParams(params);
    }

    /**
     * Fetches the initializer from the activity again on each call and registers this fragment as
     * its listener. Relaunch and location-changed results depend on that, because openHome clears
     * the listener.
     */
    private void initializeApp() {
        initializer = ((MainActivity) getActivity()).getAppInitializer();
        initializer.setListener(this);

        if (SharedToolkit.isConnected()) {
            // The first message starts the initializer's work. Later progress comes back through
            // the listener callbacks.
            initializer.sendMsgRequest(this, 0);
        }else{
            openHome();
        }
    }

    /**
     * Clears the listener first, so that no later initializer callback reaches this fragment. Then
     * it opens the drawer destination now, or defers it until the intro has finished.
     */
    private void openHome(){
        initializer.setListener(null);
        initializer.sendMsgRequest(this, 1);

        if (hasFinishedAnimating) {
            startDiscoverViewPagerFragment();
        } else {
            waitingForAnimationToFinish = true;
        }
    }


    /**
     * Guarded because it can run from a deferred completion after the host has started finishing.
     * The drawer item is selected before the activity is told that initialization is complete.
     */
    private void startDiscoverViewPagerFragment() {

        MainActivity activity = (MainActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        setInitialDrawerState(activity);

        activity.onAppInitializerComplete();
    }

    /**
     * Posting to rootLayout runs the launch as a later message on the UI thread, and the guard
     * inside covers a host that finished in the meantime. Scene transitions need API 21. The blue
     * background goes only to createSafeTransitionParticipants, while the animation bundle carries
     * the logo and welcome text.
     */
    private void startMusicScrapeActivity() {
        if (hasFinishedAnimating) {

            rootLayout.post(() -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Intent musicScrape = new Intent(context, TrackFavoritesActivity.class);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSharedElementEnterTransition(TransitionInflater.
                            from(getContext()).
                            inflateTransition(R.transition.onboarding_change_image_transform));

                    Pair<View, String> blueBackground = Pair.create(SplashScreenFragment.this.blueBackground, SplashScreenFragment.this.blueBackground.getTransitionName());

                    Pair<View, String> tmLogo = Pair.create(sharedView, sharedView.getTransitionName());
                    Pair<View, String> welcomeText = Pair.create(welcomeTextView, welcomeTextView.getTransitionName());
                    TransitionHelper.createSafeTransitionParticipants(getActivity(), true, blueBackground, tmLogo, welcomeText);
                    Bundle b = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            tmLogo, welcomeText).toBundle();

                    startActivity(musicScrape, b);
                } else {
                    startActivity(musicScrape);
                }
            });
        } else {
            waitingForAnimationToFinish = true;
        }
    }

    /**
     * Same deferral rule as startMusicScrapeActivity, but the logo is the only shared element in
     * the transition to location selection.
     */
    private void startLocationOnBoardingActivity() {
        if (hasFinishedAnimating) {

            rootLayout.post(() -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Intent locationOnBoardingIntent = new Intent(context, LocationSelectionActivity.class);
                    Bundle options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                    sharedView, sharedView.getTransitionName())
                                    .toBundle();
                    startActivity(locationOnBoardingIntent, options);
                }
            });
        } else {
            waitingForAnimationToFinish = true;
        }
    }

    /**
     * Marks the item as selected in the drawer, then opens it, both with preferredDestination.
     */
    private void setInitialDrawerState(MainActivity activity) {
        activity.setSelectedDrawerItem(preferredDestination);
        activity.selectDrawerItem(preferredDestination);
    }

    /**
     * Starts a new MainActivity task. A launch from recents keeps the default TAP_GROUP_ID and
     * drops the intent data. Other launches copy both from the launching intent, which makes the
     * extra null when it is absent.
     */
    private void startHomeActivity() {

        Intent homeIntent = new Intent(context, MainActivity.class);

        String tapGroupId = "DRAWER_MAIN_EVENTLIST";
        if (getActivity() != null && !ToolkitHelper.isLaunchedFromRecentHistory(
                getActivity().getIntent())) {
            tapGroupId = getActivity().getIntent().getStringExtra("TAP_GROUP_ID");
            homeIntent.setData(getActivity().getIntent().getData());
        }

        homeIntent.putExtra("TAP_GROUP_ID", tapGroupId);
        if (dateTimeDiscrepancyDetected) {
            homeIntent.putExtra("NOTIFY_DATETIME_DISCREPANCY", true);
        }

        TrackerParams.ApplicationLaunchMechanism appLaunchMech = TrackerParams.ApplicationLaunchMechanism.DIRECT;
        if (getActivity() != null && hasDeepLink()) {
            Timber.i("found deeplink intent: " + getActivity().getIntent());
            appLaunchMech = TrackerParams.ApplicationLaunchMechanism.DEEP_LINK;
            // A deep link is first offered to any activity handling the forward action, with the
            // original data and extras. When one exists it is started and this method returns
            // early, so no launch event is tracked and the home intent is never used.
            Intent intentToRoute = new Intent("com.dranotix.mobile.android.na.intent.action.FORWARD");
            intentToRoute.addCategory(Intent.CATEGORY_DEFAULT);
            intentToRoute.setData(getActivity().getIntent().getData());
            intentToRoute.putExtras(getActivity().getIntent());
            intentToRoute.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            if (!getActivity().getPackageManager().queryIntentActivities(intentToRoute, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                // Started from the host activity, so its result is delivered to the activity's
                // onActivityResult rather than directly to this fragment.
                getActivity().startActivityForResult(intentToRoute, ActivityResultCode.ACTIVITY_CODE_HOME_ACTIVITY);
                return;
            }
        }
        trackLaunchEvent(appLaunchMech);
        // The launch event is tracked as DIRECT unless a deep link was found but no activity
        // handles the forward action, in which case it is DEEP_LINK.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(homeIntent, ActivityResultCode.ACTIVITY_CODE_HOME_ACTIVITY);
    }

    /**
     * Example: a browser VIEW intent with BROWSABLE and a data URI gives true. A launcher intent
     * has the LAUNCHER category and no data, so it gives false. An intent with data and no
     * categories at all also counts.
     */
    private boolean hasDeepLink() {

        if(getActivity() == null){
            return false;
        }

        return (getActivity().getIntent().hasCategory(Intent.CATEGORY_BROWSABLE) || getActivity().getIntent().getCategories() == null) && getActivity().getIntent().getData() != null;
    }

    /**
     * Applies the same test as hasDeepLink and also checks the intent for null. It returns the
     * data URI as text, or an empty string, so callers can call contains on it without a null
     * check.
     */
    private String getDeepLinkString() {

        return getActivity() != null && getActivity().getIntent() != null && (getActivity().getIntent().hasCategory(Intent.CATEGORY_BROWSABLE) || getActivity().getIntent().getCategories() == null) && getActivity().getIntent().getData() != null ?
                getActivity().getIntent().getData().toString() :
                "";
    }

    /**
     * Does nothing when there is no mechanism or no tracker yet.
     */
    private void trackLaunchEvent(TrackerParams.ApplicationLaunchMechanism appLaunchMech) {
        if (appLaunchMech == null) {
            return;
        }

        Tracker tracker = SharedToolkit.getTracker();
        if (tracker == null) {
            return;
        }

        TrackerParams params = new TrackerParams();
        params.setAppLaunchMechanism(appLaunchMech);
        tracker.appLaunched(params);
    }

    /**
     * The flag is set before launching, so the onStop that follows does not treat the pause as
     * leaving during initialization. REORDER_TO_FRONT reuses an existing instance of the setting
     * screen if there is one.
     */
    private void startLocationSettingActivity(boolean outsideAppRegion) {
        startingLocationSettings = true;
        Intent locationSettingIntent = new Intent(context, LocationSettingActivity.class);
        locationSettingIntent.putExtra("OUTSIDE_APP_REGION", outsideAppRegion);
        locationSettingIntent.putExtra("NOTIFY_DATETIME_DISCREPANCY", dateTimeDiscrepancyDetected);
        locationSettingIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(locationSettingIntent, ActivityResultCode.ACTIVITY_CODE_LOCATION_ACTIVITY);

    }

    @Override
    public void onStart() {
        super.onStart();

        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.activityStarted(mainActivity);
        }

        // Builds the player again on each start until the video has completed. This pairs with
        // releasePlayer in onStop.
        if(introVideoDelegate != null && !introVideoDelegate.isComplete()){
            introVideoDelegate.initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.activityStopped(mainActivity);
        }


        // Every stop signs the member out unless the stay-signed-in preference is set.
        if (!UserPreference.isStaySignedIn(context)) {
            MemberPreference.signOut(context);
        }

        // Stays false when the toolkit instance is null, so a missing toolkit is treated as
        // connected for the check below.
        boolean isDisconnected = false;
        if (SharedToolkit.getInstance() != null) {
            isDisconnected = !SharedToolkit.isConnected();
        }
        // Leaving while initialization is still running finishes the host activity and detaches
        // the listener. The exceptions are onboarding, opening location settings and being
        // offline, where the flow resumes or shows another screen instead.
        if (initializer != null && !AppInitializer.isInitializationComplete() && !AppInitializer.isOnBoarding() && !startingLocationSettings && !isDisconnected) {
            initializer.sendMsgRequest(this, 1);
            initializer.setListener(null);
            getActivity().finish();
        }

        if(introVideoDelegate != null){
            introVideoDelegate.releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus throws if the same subscriber registers twice, and onResume can run many times,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setStatubarColor(getResources().getColor(R.color.tm_rebrand_blue));

    }

    @Override
    public void onPause(){
        super.onPause();

        // Sets the darker status bar blue once the splash is no longer in front. onResume sets the
        // splash blue again.
        setStatubarColor(getResources().getColor(R.color.tm_rebrand_status_bar_blue));

        if(introVideoDelegate != null) {
            introVideoDelegate.pauseVideo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, matching the guarded registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unlocks the drawer only when the activity stays alive, since a finishing activity needs
        // no drawer.
        if(mainActivity != null && !mainActivity.isFinishing()) {
            ((MainActivity) mainActivity).unlockDrawerLayout();
        }
        super.onDestroy();

        if(introVideoDelegate != null) {
            introVideoDelegate.exitFullscreen();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("splash onActivityResult( ,  , data) = " + requestCode + ", " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Home results: relaunch initializes again, LAUNCH_EVENTLIST starts a new home on the
        // event list, and any other code reopens home only while offline.
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_HOME_ACTIVITY) {
            if (resultCode == ActivityResultCode.RESULT_CODE_RELAUNCH) {
                initializeApp();
            } else if (resultCode == ActivityResultCode.RESULT_CODE_LAUNCH_EVENTLIST) {
                Intent homeIntent = new Intent(mainActivity, MainActivity.class);
                homeIntent.setData(mainActivity.getIntent().getData());
                homeIntent.putExtra("TAP_GROUP_ID", "DRAWER_MAIN_EVENTLIST");
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivityForResult(homeIntent, ActivityResultCode.ACTIVITY_CODE_HOME_ACTIVITY);
            } else if (!SharedToolkit.isConnected()) {
                startHomeActivity();
            }
        } else if (requestCode == ActivityResultCode.ACTIVITY_CODE_NO_CONNECTIVITY_ACTIVITY) {
            // A result from the no-connectivity screen acts as a back press on the host.
            getActivity().onBackPressed();
        } else if (requestCode == ActivityResultCode.ACTIVITY_CODE_LOCATION_ACTIVITY) {
            // Example: RESULT_CODE_LOCATION_CHANGED clears startingLocationSettings, registers the
            // listener again through initializeApp and then reports the market. Offline mode goes
            // home, and any other result finishes the host.
            if (resultCode == ActivityResultCode.RESULT_CODE_LOCATION_CHANGED) {
                startingLocationSettings = false;
                initializeApp();
                if (initializer != null) { initializer.marketIdentified(); }
            }else if(resultCode == ActivityResultCode.ACTIVITY_OFFLINE_MODE){
                startHomeActivity();
            } else {
                getActivity().finish();
            }
        }else if(requestCode == ActivityResultCode.ACTIVITY_CODE_ADU_WALKTHROUGH_ACTIVITY){
            startHomeActivity();
        }else if(requestCode == ActivityRequestCode.ACTIVITY_NEW_ONBOARDING){
            // The favorites tab chosen in new onboarding replaces the destination before
            // completion runs, so setInitialDrawerState opens favorites.
            if(resultCode == NewOnBoardingActivity.FAVORITES_FRAGMENT){
                preferredDestination = "DRAWER_MAIN_FAVORITELIST";
            }
            onInitializationComplete();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitializationComplete() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        AppPreference.setNewOnBoardingCompleted(context, true);
        initializer.sendMsgRequest(this, 1);

        String installationId = UserPreference.getInstallationId(getActivity().getApplicationContext());

        // Falls back to the toolkit's installation id when the stored one is empty.
        String idToSetInCrashlytics = TmUtil.isEmpty(installationId) ?
                ToolkitHelper.getInstallationId(getActivity().getApplicationContext()) : installationId;

        Crashlytics.setUserIdentifier(idToSetInCrashlytics);

        // The timer starts only for signed-in members when OAuth for this app is not disabled and
        // presence login is off.
        if (MemberPreference.isSignedIn(getActivity()) && !AppPreference.isTapOauthDisabled(SharedToolkit.getApplicationContext())) {
            Timber.i("Starting timer because app was previously in background");
            if (!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
                OAuthUpdateTimerTask.getInstance().onOAuthFetched(SplashScreenFragment.class.getSimpleName());
            }
        }

        SharedToolkit.getTracker().pageViewed(this.getClass(), new TrackerParams());

        openHome();
    }

    /**
     * Built lazily and kept, so that onClick can recognise this dialog by identity.
     */
    private AlertDialog getOfflineModeDialog() {
        if (offlineDialog == null) {
            offlineDialog = AlertDialogBox.offlineModeDialog(context, this);
        }
        return offlineDialog;
    }

    /**
     * Try Again dismisses the dialog and runs the connectivity flow again, and Cancel finishes the
     * host. Nothing is shown if the host is gone or finishing.
     */
    private void showNoConnectivityNetworkDialogRetryConfirmation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.dranotix.android.shared.R.style.rebrand_DialogTheme);
        builder.setTitle(getString(R.string.tm_dialog_box_title_sorry));

        builder.setMessage(getString(R.string.tm_no_connectivity_dialog_text));

        builder.setPositiveButton(getString(R.string.tm_dialog_box_download_market_retry_try_again), (dialog, which) -> {
                    dialog.dismiss();
                    startConnectivityCheckandInitFlow();
        });

        builder.setNegativeButton(getString(R.string.tm_cancel), (dialog, which) -> getActivity().finish());

        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click on the offline-mode dialog continues with the location flag stored by
        // onLocationUnknown. A click on any other dialog only dismisses it.
        if (dialog == getOfflineModeDialog()) {
            dialog.dismiss();
            processLocationUnknown(isLocUnknownForOutsideAppRegion);
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onLocationUnknown(boolean isLocUnknownForOutsideAppRegion) {
        // Stored so that a later click on the offline dialog can repeat the same processing.
        this.isLocUnknownForOutsideAppRegion = isLocUnknownForOutsideAppRegion;
        if (!SharedToolkit.isConnected() && getActivity() != null && !getActivity().isFinishing()) {
            processLocationUnknown(this.isLocUnknownForOutsideAppRegion);
        } else {
            processLocationUnknown(isLocUnknownForOutsideAppRegion);
        }
    }

    private void processLocationUnknown(boolean isLocUnknownForOutsideAppRegion) {
        //Sometimes the location goes have new unknown, but we have a existing market id that we can continue with. So we should treat that case as marketIdentified().
        if (UserPreference.getCurrentMarketId(context) != -1) {
            initializer.marketIdentified();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            if (!hasDeepLink() && !AppInitializer.isOnBoarding() && !AppInitializer.isOnBoardingNeeded()) {
                processDefaultLocation();
            } else if (hasDeepLink() && (getDeepLinkString().contains("DRAWER_MAIN_EVENTLIST"))
                    || getDeepLinkString().contains("DRAWER_MAIN_FAVORITELIST")
                    || (getActivity().getIntent().getData() != null && getActivity().getIntent().getData().getHost() != null && getActivity().getIntent().getData().getHost().equals(GOOGLE_APP_HOMEPAGE_HOST))) {
                processDefaultLocation();
            } else {
                initializer.setIsOnBoarding(false);
                if (!hasDeepLink()) {
                    processDefaultLocation();
                } else {
                    processDefaultLocation();
                }
            }
        }
    }

    /**
     * Uses the application context. Nearby is turned off, and the default market id and name
     * become the current ones before the initializer is told a market exists.
     */
    private void processDefaultLocation() {
        Context context = getActivity().getApplicationContext();
        AppPreference.setDisableNearby(context, true);
        UserPreference.setCurrentMarketId(context, UserPreference.getDefaultMarketId(context));
        UserPreference.setCurrentLocationName(context, UserPreference.getDefaultMarketName(context));
        initializer.marketIdentified();
    }

    @Override
    public void onAppUpdateRequired() {

        // Update opens the store, Cancel only dismisses, and the neutral button reports a decline
        // to the initializer. Every dismissal then finishes the host through the dismiss listener
        // below.
        DialogInterface.OnClickListener listener = (dialog1, which) -> {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    ToolkitHelper.openAndroidMarket(mainActivity);
                    dialog1.dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog1.dismiss();
                    break;
                case AlertDialog.BUTTON_NEUTRAL:
                    dialog1.dismiss();
                    initializer.appUpdateOptionalDeclined();
                    break;
            }
        };

        AlertDialog appUpdateDialog = AlertDialogBox.createAppUpdateDialog(mainActivity, listener);
        // Touching outside must not close the dialog, since closing it finishes the host activity.
        appUpdateDialog.setCanceledOnTouchOutside(false);
        appUpdateDialog.setOnDismissListener(di -> getActivity().finish());
        if (getActivity() != null && !getActivity().isFinishing()) {
            appUpdateDialog.show();
        }
    }

    @Override
    public void onAppUpdateOptional() {


        // Update clears declined, opens the store and finishes the host. Other buttons only
        // dismiss, and the dismiss listener then reports the decline.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    declined = false;
                    dialog.dismiss();;
                    ToolkitHelper.openAndroidMarket(mainActivity);
                    getActivity().finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        };

        AlertDialog appUpdateDialog = AlertDialogBox.createAppUpdateOptionalDialog(mainActivity, listener);


        appUpdateDialog.setOnDismissListener(di -> {
            if (declined) {
                initializer.appUpdateOptionalDeclined();
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            appUpdateDialog.show();
        }

    }

    @Override
    public void onMarketChanged(MarketId market) {
        // Market ids arrive as strings. Integer.parseInt throws NumberFormatException if the id is
        // not numeric.
        UserPreference.setCurrentMarketId(context, Integer.parseInt(market.getId()));
        UserPreference.setCurrentLocationName(context, market.getMarketName());

        if (initializer != null) {
            initializer.marketIdentified();
        }
    }

    @Override
    public void onDateTimeDiscrepancy() {
        dateTimeDiscrepancyDetected = true;
    }

    @Override
    public void onPlayServicesUpdateRequired(int resultCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The Play services library builds the resolution dialog for resultCode. Closing it in any
        // way finishes the host.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);

        dialog.setOnDismissListener(di -> {
            di.dismiss();
            getActivity().finish();
        });

        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDoesNotSupportPlayServices() {
        // The initializer is told once the unsupported-services dialog is dismissed by its button.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            dialog.dismiss();
            initializer.onPlayServicesDismiss();
        };

        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialogBox.googlePlayServicesNotSupportedDialog(context, listener);
        }
    }

    /**
     * Request code passed to getErrorDialog for the Play services resolution.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    public void onNeedsLocationPermission() {
        // A deep link to the event list, the favorites list or the homepage host, with neither
        // location permission, gets the default market. Any other deep link completes
        // initialization directly, and a normal launch asks for coarse location. getData is
        // non-null here because hasDeepLink checked it first.
        if (hasDeepLink() && (getDeepLinkString().contains("DRAWER_MAIN_EVENTLIST")
        || getDeepLinkString().contains("DRAWER_MAIN_FAVORITELIST")
        || GOOGLE_APP_HOMEPAGE_HOST.equals(getActivity().getIntent().getData().getHost()))
                && !PermissionUtil.hasCoarseLocationPermission() && !PermissionUtil.hasFineLocationPermission()) {
            processLocationUnknown(false);
        } else if (hasDeepLink()) {
            onInitializationComplete();
        } else {
            PermissionUtil.requestCoarseLocationPermission(this);
        }
    }

    @Override
    public void onInitializationFailed() {
        // Failure is handled like an unknown location inside the app region.
        processLocationUnknown(false);
    }

    @Override
    public void onNewOnboardingRequired(String onboardingWelcomeUrl) {
        isNewOnboardingNeeded = true;
        this.onboardingWelcomeURL = onboardingWelcomeUrl;

        // Starts new onboarding now if the intro has finished. Otherwise proceedNextPage starts it
        // later, because isNewOnboardingNeeded is set.
        if (hasFinishedAnimating) {
            startNewOnBoarding();
        }else{
            waitingForAnimationToFinish = true;
        }
    }

    /**
     * Fade animations replace the default transition. The result arrives as
     * ACTIVITY_NEW_ONBOARDING and finishes initialization.
     */
    private void startNewOnBoarding() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Intent onboardingIntent = new Intent(context, NewOnBoardingActivity.class);
            if (onboardingWelcomeURL != null) {
                onboardingIntent.putExtra("ONBOARDING_WELCOME_URL", onboardingWelcomeURL);
            }
            startActivityForResult(onboardingIntent, ActivityRequestCode.ACTIVITY_NEW_ONBOARDING,
                    ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out).toBundle());
        }
    }

    @Override
    public boolean checkHasDeepLink(){
        return hasDeepLink();
    }

    /**
     * grantResults can be empty when the request is interrupted, and that case is treated as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_LOCATION_COARSE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initializer.onPermissionLocationGranted();
            }else{
                initializer.onPermisionLocationDenied();
            }
        }
    }


    /**
     * Enables StrictMode thread and VM policies with log penalties.
     */
    public void startStrictMode() {
        // The thread policy covers only the calling thread, while the VM policy is process-wide.
        // Both only log violations.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectAll()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .detectAll()
                .penaltyLog()
                .build());
    }

    @Override
    public void onMusicScrapeOnBoardingRequired() {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        // runOnUiThread runs the start at once when already on the UI thread and posts it
        // otherwise.
        getActivity().runOnUiThread(() -> startMusicScrapeActivity());
    }

    @Override
    public void onLocationOnBoardingRequired() {
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }

        getActivity().runOnUiThread(() -> startLocationOnBoardingActivity());

    }


    /**
     * The end action marks the intro finished and resumes a deferred step. Unlike proceedNextPage,
     * it checks the location-setting onboarding flag and does not look at isNewOnboardingNeeded.
     */
    private void fadeInLogo() {
        rootLayout.animate()
                .alpha(1f)
                .setDuration(SPLASH_ANIMATION_DURATION_MS)
                .setInterpolator(new LinearInterpolator())
                .withLayer()
                .withEndAction(() -> {

                    hasFinishedAnimating = true;

                    if (waitingForAnimationToFinish) {
                        if (!hasDeepLink() && AppInitializer.isNewOnBoardingEnabled()) {
                            UserPreference.setNewOnboardingCompleted(SharedToolkit.getApplicationContext(), true);
                            openHome();
                        } else if (!hasDeepLink() && AppInitializer.isMusicScrapeOnBoardingNeeded()) {
                            onMusicScrapeOnBoardingRequired();
                        } else if(!hasDeepLink() && AppInitializer.isLocationSettingOnBoardingNeeded()){
                           onLocationOnBoardingRequired();
                        }else {
                            openHome();
                        }
                    }
                });
    }

    /**
     * Priority order: new onboarding, then enabled new onboarding for non-deep-link launches
     * (marked done and sent home), then music onboarding, then location onboarding, else home.
     * Deep links always reach the last step unless new onboarding was requested.
     */
    private void proceedNextPage() {
        if (isNewOnboardingNeeded) {
            startNewOnBoarding();
        } else {
            if (!hasDeepLink() && AppInitializer.isNewOnBoardingEnabled()) {
                UserPreference.setNewOnboardingCompleted(SharedToolkit.getApplicationContext(), true);
                openHome();
            } else if (!hasDeepLink() && AppInitializer.isMusicScrapeOnBoardingNeeded()) {
                onMusicScrapeOnBoardingRequired();
            } else if (!hasDeepLink() && AppInitializer.isOnBoardingNeeded()) {
                onLocationOnBoardingRequired();
            } else {
                openHome();
            }
        }
    }

    /**
     * Marker event. When it is received, the host activity finishes.
     */
    public static class EventOnBackPressFromOnBoardingScreen {}

    @Subscribe
    public void onBackPressEvent(EventOnBackPressFromOnBoardingScreen event){
        getActivity().finish();
    }


    @Override
    public void onCompletion() {
        // The end of the intro video counts as the end of the animation, so deferred navigation
        // can go ahead.
        hasFinishedAnimating = true;

        if (waitingForAnimationToFinish) {
            proceedNextPage();
        }

        introVideoDelegate.exitFullscreen();

        // The spinner appears after the video, while any remaining initialization runs.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setStatubarColor(int color){
        Window window = getActivity().getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucency cleared for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
