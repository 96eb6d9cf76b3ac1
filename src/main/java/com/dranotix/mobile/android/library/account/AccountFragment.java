/*
 * Shows and drives the account tab screen as the view half of a model-view-presenter pair, in
 * which the fragment owns the views and the presenter decides what happens. Clicks, toggle
 * changes, spinner picks and results from other screens are routed to the presenter, which calls
 * back through the view methods to navigate, show dialogs or snackbars, or flip the toggles.
 * Toggle state comes from stored preferences once the view is built and again on each resume.
 * Debug builds add spinners for choosing backend hosts and config values, and release builds mark
 * the window secure.
 */
package com.dranotix.mobile.android.library.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.google.android.gms.common.api.Status;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.MParticleButtonParams;
import com.dranotix.android.shared.tracking.ToggleStatusParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.account.mvp.presenter.AccountPresenterImpl;
import com.dranotix.mobile.android.library.account.mvp.view.AccountView;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.activity.FanWalletActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmPaymentOptionsActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.databinding.AccountBinding;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesActivity;
import com.dranotix.mobile.android.library.ui.activity.InformationActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.util.CCPDevEnvironmentUtil;
import com.dranotix.mobile.android.library.util.SnackbarFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for its presenter and as the single click, toggle and spinner listener for its
 * own widgets, telling the source apart by comparing it with fields of the data binding.
 */
public class AccountFragment extends MvpFragment<AccountView, AccountPresenterImpl>
        implements AccountView, CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "AccountFragment";
    /**
     * Set in onCreateView and used by nearly every method, so view callbacks must run only while
     * the view exists.
     */
    private AccountBinding binding;
    /**
     * Time of the last accepted tap on the manage payments row, measured by the elapsed realtime
     * clock; zero means no tap yet.
     */
    private long lastClickTime = 0;
    /**
     * A second payment row tap within this many milliseconds of the last accepted one is ignored.
     */
    private final long DOUBLE_CLICK_THRESHOLD = 1000;//in millisec

    /**
     * Lazily looked up by getNotificationProgress.
     */
    private ProgressBar notificationProgress;
    private static final String ACCOUNT_NOTIFICATION_TOGGLE_ON = "ACCOUNT_NOTIFICATION_TOGGLE_ON";
    private static final String ACCOUNT_NOTIFICATION_TOGGLE_OFF = "ACCOUNT_NOTIFICATION_TOGGLE_OFF";
    private static final String ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_ON = "ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_ON";
    private static final String ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_OFF = "ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_OFF";
    /**
     * Extra key on the music library launch intent, public so the receiving screen can read it.
     */
    public static final String MANAGE_MUSIC_LIBRARY_FROM_ACCOUNT = "MANAGE_MUSIC_LIBRARY_FROM_ACCOUNT";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating through data binding gives typed fields for every view in the account layout.
        binding = DataBindingUtil
                .inflate(inflater, R.layout.account, container, false);
        View view = binding.getRoot();
        // Cleared so that after view recreation the progress bar is looked up again in the new
        // view rather than kept from the old one.
        notificationProgress = null;
        // onViewCreated below is overridden without calling super, so the MVP delegate is told
        // about the view here; the presenter is then ready before onViewCreated reads from it.
        getMvpDelegate().onViewCreated(view, savedInstanceState);
        setupDrawerToolbar(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Each widget's checked state is set before its listener is attached, so the initial
        // values do not fire onCheckedChanged or send tracking events.
        binding.accountSignIn.setOnClickListener(this);
        binding.accountManageMyMusicLibraryRow.setOnClickListener(this);
        // The notification toggle starts on only if the presenter reports notifications enabled
        // and the stored master toggle is also on.
        binding.accountPushNotificationToggle.setChecked(presenter.isNotificationEnabled()
                && UserPreference.getMasterToggle(getContext()));
        binding.accountPushNotificationToggle.setOnCheckedChangeListener(this);

        binding.accountAboutTextview.setOnClickListener(this);
        binding.accountHelpTextview.setOnClickListener(this);
        binding.accountContactUsTextview.setOnClickListener(this);
        binding.accountSignOut.setOnClickListener(this);
        boolean autoLocateEnabled = presenter.isEnabledAutoLocate();
        boolean hasPermissionFineLocation = presenter.hasLocationPermission();
        // The location toggle needs both the auto locate setting and the fine location permission;
        // if either is missing it starts off.
        binding.accountLocationToggle.setChecked(autoLocateEnabled && hasPermissionFineLocation);
        binding.accountLocationToggle.setOnCheckedChangeListener(this);
        binding.onboardingResetToggle.setChecked(AppPreference.isOnBoardingReset(getContext()));
        binding.onboardingResetToggle.setOnCheckedChangeListener(this);

        // Host pickers are built only when the debug resource flag is set; international builds
        // get config and demand spinners, and the rest get the two host spinners.
        if (getResources().getBoolean(R.bool.tm_debug_mode)) {
            if (SharedToolkit.isInternationalBuild()) {
                setupICCPConfigSpinner();
                setupICCPDemandSpinner();
            } else {
                getCCPEnvironmentSpinner();
            }
        }

        // FLAG_SECURE blocks screenshots and hides the window content in the recent apps list;
        // debuggable builds skip it.
        if (getActivity() != null && !SharedToolkit.isDebuggable()) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The payments row stays in its layout default visibility and has no click listener unless
        // the preference to disable it is unset.
        if (!AppPreference.isDisableAccountManagePayments(SharedToolkit.getApplicationContext())) {
            binding.accountManageMyPaymentsRow.setVisibility(View.VISIBLE);
            binding.accountManageMyPaymentsRow.setOnClickListener(this);
        }
        // The listing row keeps its listener even on international builds, where it is hidden and
        // so cannot be tapped.
        binding.accountMyListings.setOnClickListener(this);
        if (SharedToolkit.isInternationalBuild()) {
            binding.accountMyListings.setVisibility(View.GONE);
        }
        // Send the account tab view event to Lorrovia.
        LorroviaUtil.getLorrovia(SharedToolkit.getApplicationContext())
                .sendEvent(SharedToolkit.getApplicationContext(), "myaccount_tab_view");
    }

    /**
     * Installs the layout toolbar as the host activity's action bar, with the account title and a
     * menu icon in the home slot.
     */
    private void setupDrawerToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The cast assumes the fragment is hosted by a DrawerActivity; any other host throws a
        // ClassCastException here.
        DrawerActivity activity = (DrawerActivity) getActivity();
        if (toolbar != null && activity != null) {
            activity.setSupportActionBar(toolbar);
            // Not null here, since a toolbar was just set as the support action bar.
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle(getString(R.string.account));

            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Rereads sign-in, location and notification state on every resume so changes made on other
     * screens or in system settings show when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateSignInIfNeeded();
        updateLocationStatusIfNeeded();
        updateNotificationToggleFromUserPref();
        populatePreferences();
        trackPageViewAccount();
    }

    @Override
    public AccountPresenterImpl createPresenter() {
        return new AccountPresenterImpl();
    }

    /**
     * Launches sign-in with a request code that onActivityResult answers by showing the user's
     * name and email.
     */
    @Override
    public void directToSignIn() {
        Intent signInIntent = LoginUtil.getSignInIntent(getContext());
        startActivityForResult(signInIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    /**
     * Uses a different request code from the plain sign-in, so onActivityResult can send the user
     * on to payment options after signing in.
     */
    @Override
    public void directToSignIn(boolean fromManagePayments) {
        Intent signInIntent = LoginUtil.getSignInIntent(getContext());
        signInIntent.putExtra("MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT",
                fromManagePayments);
        startActivityForResult(signInIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_TO_MANAGE_PAYMENT);
    }

    /**
     * Opens the fan wallet screen when that preference is on; otherwise opens the payment options
     * screen in account mode. For example, a size of 0 also adds the extra asking that screen to
     * add a new card, while a size of 2 does not.
     */
    @Override
    public void directToPaymentOptions(final int paymentAccountSize) {
        if (AppPreference.isFanWalletEnabled(getContext())) {
            launchFanWalletWidget();
        } else {
            Intent manageMyPayments = new Intent(getActivity(), TmPaymentOptionsActivity.class);
            manageMyPayments.putExtra("MANAGE_PAYMENT_ACCOUNT", true);
            if (paymentAccountSize == 0) {
                manageMyPayments.putExtra("ADD_NEW_CREDIT_CARD", true);
            }
            startActivity(manageMyPayments);
        }
    }

    /**
     * Opens the favorites screen with the flag that tells it it was reached from the account tab.
     */
    @Override
    public void directToOnBoarding() {
        Intent myLibrary = new Intent(getActivity(), TrackFavoritesActivity.class);
        myLibrary.putExtra(MANAGE_MUSIC_LIBRARY_FROM_ACCOUNT, true);
        startActivity(myLibrary);
    }

    /**
     * Matches each result to the request that started it: plain sign-in, the location settings
     * resolution started by showLocationSettingsPopup, and sign-in before payments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY:
                if (resultCode == ActivityResultCode.RESULT_CODE_USER_SIGNED_IN) {
                    showUserNameEmail();
                }
                break;
            // Request code 2 is the one passed to startIntentSenderForResult in
            // showLocationSettingsPopup.
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        presenter.onLocationSettingsGranted();
                        break;
                    // Declining the location settings also turns the toggle off, so it does not
                    // show location as on.
                    case Activity.RESULT_CANCELED:
                        presenter.onLocationSettingsDeclined();
                        toggleOffUseMyLocation();
                        break;
                    default:
                        break;
                }
                break;
            case ActivityResultCode.ACTIVITY_CODE_SIGN_IN_TO_MANAGE_PAYMENT:
                if (resultCode == TmActivityResultCode.RESULT_CODE_GO_TO_PAYMENT_OPTIONS) {
                    presenter.openPaymentOptions();
                } else if (resultCode == TmActivityResultCode.RESULT_CODE_GO_TO_PAYMENT_OPTIONS) {
                    presenter.openPaymentOptions();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Switches the sign-in area to the signed-in state; hideUserNameEmail flips exactly the same
     * views the other way.
     */
    @Override
    public void showUserNameEmail() {
        binding.accountUsername.setVisibility(View.VISIBLE);
        binding.accountUserEmailAddress.setVisibility(View.VISIBLE);
        binding.accountSignOut.setVisibility(View.VISIBLE);
        binding.accountSignIn.setVisibility(View.GONE);
        // Name and email are read from stored member preferences, the email through its decrypting
        // getter.
        binding.accountUsername.setText(MemberPreference.getMemberFirstName(getContext()));
        binding.accountUserEmailAddress.setText(
                MemberPreference.getDecryptedMemberEmail(getContext()));
        binding.signInCopy.setVisibility(View.GONE);
        binding.signInTitle.setVisibility(View.VISIBLE);
        binding.signOutTitle.setVisibility(View.GONE);
    }

    @Override
    public void hideUserNameEmail() {
        binding.signOutTitle.setVisibility(View.VISIBLE);
        binding.signInTitle.setVisibility(View.GONE);
        binding.signInCopy.setVisibility(View.VISIBLE);
        binding.accountSignIn.setVisibility(View.VISIBLE);
        binding.accountUsername.setVisibility(View.GONE);
        binding.accountUserEmailAddress.setVisibility(View.GONE);
        binding.accountSignOut.setVisibility(View.GONE);
    }

    /**
     * Opens the help URL given by the presenter in the in-app web view, titled with the help
     * label.
     */
    @Override
    public void directToHelp(String url) {
        Intent webpage = new Intent(getActivity(), WebViewActivity.class);
        webpage.putExtra("URL", url);
        webpage.putExtra("PAGE_TITLE",
                getResources().getString(R.string.tm_info_help_label));
        startActivity(webpage);
    }

    /**
     * Sends the URL out as a view intent, so whichever app handles that URL opens it; if none
     * does, startActivity throws ActivityNotFoundException.
     */
    @Override
    public void directToMyListings(String url) {
        Intent myListingsIntent = new Intent(Intent.ACTION_VIEW);
        myListingsIntent.setData(Uri.parse(url));
        startActivity(myListingsIntent);
    }

    @Override
    public void directToAbout() {
        startActivity(new Intent(getActivity(), InformationActivity.class));
    }

    /**
     * Picks between an in-app help page and an email draft based on the geocoder locale.
     */
    @Override
    public void directToContactUs(String email, String subject, String message) {
        String helpUrl = "";
        Locale current = AndroidLibToolkit.getInstance().getGeoCoderLocale();
        // Ireland matches on country alone, so any language with country IE passes, while the UK
        // needs an exact Locale.UK match. For example, en_IE opens the Irish page, en_GB opens the
        // UK page, and fr_GB falls through to the email branch.
        if ("IE".equals(current.getCountry()) || Locale.UK.equals(current)) {
            if ("IE".equals(current.getCountry())) {
                helpUrl = "https://help.ticketmaster.ie/";
            } else if (Locale.UK.equals(current)) {
                helpUrl = "https://help.ticketmaster.co.uk";
            }
            final Intent contactUsIntent = new Intent(getContext(), WebViewActivity.class);
            contactUsIntent.putExtra("URL", helpUrl);
            contactUsIntent.putExtra("PAGE_TITLE",
                    getResources().getString(R.string.tm_info_contact_us_label));
            startActivity(contactUsIntent);
        } else {
            // Every other locale drafts an email to the given address, with the subject and body
            // filled in from the presenter.
            final Intent contactIntent = new Intent(Intent.ACTION_SENDTO);
            contactIntent.setType("plain/text");
            contactIntent.setData(Uri.parse("mailto:" + email));
            contactIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            contactIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            try {
                startActivity(contactIntent);
            } catch (ActivityNotFoundException e) {
                // No app can handle the mail link, so nothing opens.
            }
        }

    }

    /**
     * Routes each tap to the presenter and records a tracker event plus a button event whose name
     * depends on the view tapped.
     */
    @Override
    public void onClick(View v) {

        Tracker tracker = SharedToolkit.getTracker();
        TrackerParams params = new TrackerParams();
        //mParticle
        MParticleButtonParams mparams = new MParticleButtonParams();
        if (v == binding.accountSignIn) {
            presenter.openSignIn();
            params.setAccountAction(getResources().getString(R.string.tm_menu_label_sign_in));
            tracker.trackAccountAction(params);
            //mParticle
            mparams.setEventName("Account_SignIn_Click");

        } else if (v == binding.accountManageMyPaymentsRow) {

            // Example: with an accepted tap at 5000 ms, a tap at 5600 ms gives 600, below 1000,
            // and is dropped; one at 6200 ms passes. A dropped tap returns before lastClickTime is
            // updated and before the button event is logged.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < DOUBLE_CLICK_THRESHOLD) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            presenter.openPaymentOptions();
            params.setAccountToggleIdentifier(
                    getResources().getString(R.string.tm_account_manage_my_payments));
            tracker.trackAccountToggle(params);
            //mParticle
            mparams.setEventName("Account_Payments_Click");

        } else if (v == binding.accountManageMyMusicLibraryRow) {
            // The music library row sets no tracker params and no button event name, yet still
            // reaches the button log call below.
            presenter.openOnboarding();
        } else if (v == binding.accountSignOut) {
            presenter.signUserOut();
            params.setAccountAction(getContext().getString(R.string.tm_menu_label_sign_out));
            tracker.trackAccountAction(params);
            //mParticle
            mparams.setEventName("Account_SignOut_Click");

        } else if (v == binding.accountHelpTextview) {
            presenter.openHelp();
            params.setAccountAction(getResources().getString(R.string.tm_info_help_label));
            tracker.trackAccountAction(params);
            //mParticle
            mparams.setEventName("Account_Help_Click");
        } else if (v == binding.accountAboutTextview) {
            presenter.openAbout();
            params.setAccountAction(getResources().getString(R.string.tm_info_about_label));
            tracker.trackAccountAction(params);
            //mParticle
            mparams.setEventName("Account_About_Click");
        } else if (v == binding.accountContactUsTextview) {
            presenter.openContactUs();
            params.setAccountAction(getResources().getString(R.string.tm_info_contact_us_label));
            tracker.trackAccountAction(params);
            //mParticle
            mparams.setEventName("Account_ContactUs_Click");
        } else if (v == binding.accountMyListings) {
            String myListingsURL = getString(R.string.my_nfl_listings_page);
            presenter.openMyListings(myListingsURL);
            params.setAccountAction(getResources().getString(R.string.tm_my_listings));
            tracker.trackAccountAction(params);
            //mparticle
            mparams.setEventName("ACCOUNT_MY_LISTINGS_CLICK");
        }
        // Reached by every tap that does not return early.
        SharedToolkit.getmParticleButtonTracker().logButtonStatus(mparams);

    }

    /**
     * Handles the three toggles: location and notification changes go to the presenter and are
     * tracked, and the onboarding reset toggle writes its preference directly.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Tracker tracker = SharedToolkit.getTracker();
        TrackerParams params = new TrackerParams();
        //Toggle
        ToggleStatusParams toggleStatusParams = new ToggleStatusParams();
        if (buttonView == binding.accountLocationToggle) {
            // There is no pressed check on this toggle, so the setChecked calls in onResume and
            // toggleOffUseMyLocation also reach the presenter and tracking whenever they actually
            // change the state.
            presenter.enableAutoLocate(isChecked);
            params.setAccountToggleIdentifier(
                    getResources().getString(R.string.tm_account_location_toggle));
            params.setAccountToggleStatus(
                    isChecked ? ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_ON : ACCOUNT_USE_MY_CURRENT_LOCATION_TOGGLE_OFF);
            //Toggle tracker
            toggleStatusParams.setEventName(
                    isChecked ? "Account_LocationToggle_On" : "Account_LocationToggle_Off");
            tracker.trackAccountToggle(params);
            //Toggle Tracker
            SharedToolkit.getToggleTracker().logToggleStatus(toggleStatusParams);
        } else if (buttonView == binding.accountPushNotificationToggle
                && binding.accountPushNotificationToggle.isPressed()) {
            presenter.handleNotifications(isChecked);
            params.setAccountToggleIdentifier(
                    getResources().getString(R.string.tm_account_notification_toggle));
            params.setAccountToggleStatus(
                    isChecked ? ACCOUNT_NOTIFICATION_TOGGLE_ON : ACCOUNT_NOTIFICATION_TOGGLE_OFF);
            //Toggle Tracker
            toggleStatusParams.setEventName(
                    isChecked ? "Account_NotificationsToggle_On" : "Account_NotificationToggle_OFF");
            tracker.trackAccountToggle(params);
            //Toggle Tracker
            SharedToolkit.getToggleTracker().logToggleStatus(toggleStatusParams);
        } else if (buttonView == binding.onboardingResetToggle) {
            // Only the preference is written, with no tracking.
            AppPreference.setOnBoardingReset(getContext(), isChecked);
        }
    }

    @Override
    public void toggleOffUseMyLocation() {
        binding.accountLocationToggle.setChecked(false);
    }

    @Override
    public void showNotificationProgressBar() {
        getNotificationProgress().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNotificationProgressBar() {
        getNotificationProgress().setVisibility(View.GONE);
    }

    /**
     * Can be called off the main thread, since the dialog is built inside runOnUiThread. Its only
     * button signs the user out through the presenter.
     */
    @Override
    public void showInvalidCredentialsDialog() {
        // Skipped when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so this check only
            // rules out a destroyed fragment.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                getActivity().runOnUiThread(() -> {
                    String title = getString(R.string.tm_dialog_box_title_sorry);
                    String message = getString(R.string.tm_invalid_credentials);
                    AlertDialogBox
                            .createNotificationDialog(getContext(), message, title,
                                    (dialog1, which) -> presenter.signUserOut())
                            .show();
                });
            }
        }
    }

    /**
     * Looked up once per view and cached. Must only be called while the fragment's view exists, because
     * getView() is null outside that window.
     */
    public ProgressBar getNotificationProgress() {
        // Also makes the bar indeterminate on first lookup, since it signals work of unknown
        // length.
        if (notificationProgress == null) {
            notificationProgress = getView().findViewById(R.id.notification_progress);
            notificationProgress.setIndeterminate(true);
        }
        return notificationProgress;
    }

    /**
     * Wraps the raw arrays in a PermissionsResult and lets the presenter decide what the grant or
     * denial means for auto locate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsRequest.PermissionsResult result =
                new PermissionsRequest.PermissionsResult(requestCode, permissions, grantResults);
        presenter.onLocationPermissionsResult(result);
    }

    /**
     * Shows a styled snackbar on the root view whose uppercase settings action opens the system
     * location settings.
     */
    @Override
    public void showLocationSettingsDeniedSnackbar() {
        String settings = getResources().getString(R.string.tm_label_settings).toUpperCase();

        SnackbarFactory.makeAndShowWithStylingForOnboarding(
                binding.accountLocationToggle.getRootView(),
                R.string.location_setting_denied,
                settings,
                view -> openSystemLocationSettings());
    }

    /**
     * Same snackbar as showLocationSettingsDeniedSnackbar, but the action opens this app's details
     * page, where permissions can be granted.
     */
    @Override
    public void showLocationPermissionsDeniedSnackbar() {
        String settings = getResources().getString(R.string.tm_label_settings).toUpperCase();

        SnackbarFactory.makeAndShowWithStylingForOnboarding(
                binding.accountLocationToggle.getRootView(),
                R.string.location_permission_denied,
                settings,
                view -> openAppPermissionSettings());
    }

    private void openAppPermissionSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open the details page of this app in
        // particular.
        final Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void openSystemLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Launches the resolution held in the status from a location settings check; the user's answer
     * arrives in onActivityResult under request code 2.
     */
    @Override
    public void showLocationSettingsPopup(Status status) {
        try {
            startIntentSenderForResult(status.getResolution().getIntentSender(),
                    2,
                    null,
                    0,
                    0,
                    0,
                    null);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution cannot be launched, the snackbar points the user to system
            // settings instead.
            showLocationSettingsDeniedSnackbar();
        }
    }

    /**
     * Requests through the fragment, so onRequestPermissionsResult here receives the answer.
     */
    @Override
    public void requestForLocationPermissions(PermissionsRequest permissionsRequest) {
        requestPermissions(permissionsRequest.permissions, permissionsRequest.requestCode);
    }

    @Override
    public void hideLocationProgress() {
        binding.locationProgress.setVisibility(View.GONE);
    }

    @Override
    public void showLocationProgress() {
        binding.locationProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOfflineToast() {
        Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onResume so the sign-in area shows the current state after returning from
     * sign-in or sign-out.
     */
    private void updateSignInIfNeeded() {
        if (presenter.isUserSignedIn()) {
            showUserNameEmail();
        } else {
            hideUserNameEmail();
        }
    }

    /**
     * Mirrors only the stored auto locate setting; unlike the check in onViewCreated, it does not
     * consider permission.
     */
    private void updateLocationStatusIfNeeded() {
        if (presenter.isEnabledAutoLocate()) {
            binding.accountLocationToggle.setChecked(true);
        } else {
            binding.accountLocationToggle.setChecked(false);
        }
    }

    /**
     * The toggle is on only when a master toggle preference exists and notifications are enabled;
     * every other combination turns it off.
     */
    private void updateNotificationToggleFromUserPref() {
        if (presenter.hasMasterTogglePref()) {
            if (presenter.isNotificationEnabled()) {
                binding.accountPushNotificationToggle.setChecked(true);
            } else {
                binding.accountPushNotificationToggle.setChecked(false);
            }
        } else {
            binding.accountPushNotificationToggle.setChecked(false);
        }
    }

    private void populatePreferences() {
        presenter.populatePreferences();
    }

    /**
     * Sends nothing offline or when the presenter has no tracker; otherwise records the page view
     * action and a page view for this class.
     */
    private void trackPageViewAccount() {
        if (presenter.getTracker() != null && presenter.isConnected()) {
            TrackerParams params = new TrackerParams();
            params.setAccountAction(getResources().getString(R.string.tm_account_page_view));

            SharedToolkit.getTracker().trackAccountAction(params);
            SharedToolkit.getTracker().pageViewed(getClass(), new TrackerParams());
        }
    }

    /**
     * Fills the debug host spinners from the display arrays and selects the stored environment of
     * each. Choices are handled in onItemSelected, then the debug layout is shown.
     */
    private void getCCPEnvironmentSpinner() {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(getActivity(),
                        R.array.ccp_disco_environments,
                        android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.devmodeCcpDiscoSpinner.setAdapter(arrayAdapter);

        ArrayAdapter<CharSequence> arrayAdapter1 = ArrayAdapter
                .createFromResource(getActivity(),
                        R.array.ccp_edp_environments,
                        android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.devmodeCcpEdpSpinner.setAdapter(arrayAdapter1);

        binding.devmodeCcpDiscoSpinner
                .setSelection(CCPDevEnvironmentUtil.getInstance().getIndexForSelectedDiscoEnv());
        binding.devmodeCcpEdpSpinner
                .setSelection(CCPDevEnvironmentUtil.getInstance().getIndexForSelectedEdpEnv());
        binding.devmodeCcpDiscoSpinner.setOnItemSelectedListener(this);
        binding.devmodeCcpEdpSpinner.setOnItemSelectedListener(this);
        binding.devModeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the chosen position into the matching hosts array, so each hosts array must list its
     * entries in the same order as the display array and be at least as long. For example,
     * position 1 on the EDP spinner stores the second EDP host.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedEnv;
        Resources res = getResources();
        if (parent.equals(binding.devmodeCcpEdpSpinner)) {
            String[] edpHostsArray = res.getStringArray(R.array.ccp_edp_environments_hosts);
            selectedEnv = edpHostsArray[position];
            CCPDevEnvironmentUtil.getInstance().setCCPEdpHost(selectedEnv);
        } else if (parent.equals(binding.devmodeCcpDiscoSpinner)) {
            String[] discoHostsArray = res.getStringArray(R.array.ccp_disco_environments_hosts);
            selectedEnv = discoHostsArray[position];
            CCPDevEnvironmentUtil.getInstance().setCCPDiscoHost(selectedEnv);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Starts the screen from the host activity, not the fragment, so any result returns to the
     * activity.
     */
    private void launchFanWalletWidget() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FanWalletActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Offers the fixed config names and preselects the stored one by its index in the list; each
     * pick writes the chosen name back to the preference.
     */
    private void setupICCPConfigSpinner() {
        final List<String> configList = Arrays.asList("release", "alpha", "beta", "local");
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                configList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.iccpEnvironmentSpinner.setAdapter(dataAdapter);
        binding.iccpEnvironmentSpinner
                .setSelection(configList.indexOf(AppPreference.getICCPConfigType(getActivity())));
        binding.iccpEnvironmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AppPreference.setICCPConfigType(getActivity(), configList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Safe to call getView here, since this runs from onViewCreated after the view exists.
        getView().findViewById(R.id.iccp_environment_selector_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Works the same way as setupICCPConfigSpinner, but for the demand level, whose values are
     * AUTO, HIGH and LOW.
     */
    private void setupICCPDemandSpinner() {
        final List<String> demandList = Arrays.asList("AUTO", "HIGH", "LOW");
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                demandList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.iccpDemandSpinner.setAdapter(dataAdapter);
        // The stored value is matched against the list by exact string, case included.
        binding.iccpDemandSpinner
                .setSelection(demandList.indexOf(AppPreference.getICCPDemandType(getActivity())));
        binding.iccpDemandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AppPreference.setICCPDemandType(getActivity(), demandList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        getView().findViewById(R.id.iccp_demand_selector_layout).setVisibility(View.VISIBLE);
    }
}
