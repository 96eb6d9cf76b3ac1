/*
 * Runs an onboarding screen where the user picks a location, either by typing a city or zipcode
 * with live suggestions or by asking for the device's current location. The activity is the
 * passive view of an MVP pair: user input goes to the presenter, and the presenter calls back
 * through the LocationSelectionView methods to show suggestions, errors, snackbars, permission
 * requests or the settings popup, or to dismiss the screen. The UI has two states tracked by
 * isLocationSearchFieldAtCenter. The search card starts centred under a header; tapping it
 * animates the card up and opens the keyboard, and the expand button reverses this. A global
 * layout pass positions and animates the card once the views have measured sizes.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.transition.Visibility;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;
import com.goka.kenburnsview.KenBurnsView;
import com.goka.kenburnsview.LoopViewPager;
import com.google.android.gms.common.api.Status;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistUpcomingEventsActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.activity.VenueDetailActivity;
import com.dranotix.mobile.android.library.databinding.OnboardingLocationSelectionBinding;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.delegate.LocationSelectionTrackerDelegate;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.presenter.LocationSelectionPresenter;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.presenter.LocationSelectionPresenterImpl;
import com.dranotix.mobile.android.library.onboarding.locationselection.recycler_view.LocationSuggestionsAdapter;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.android.library.ui.event.PermissionsRequest;
import com.dranotix.mobile.android.library.ui.fragment.SplashScreenFragment;
import com.dranotix.mobile.android.library.util.ConnectivityHelper;
import com.dranotix.mobile.android.library.util.LinearLayoutManager;
import com.dranotix.mobile.android.library.util.LocationHelper;
import com.dranotix.mobile.android.library.util.SearchTextWatcher;
import com.dranotix.mobile.android.library.util.SnackbarFactory;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationSelectionActivity extends MvpActivity<LocationSelectionView, LocationSelectionPresenter>
        implements LocationSelectionView {
    private static final int STARTUP_ANIMATION_DELAY_MS = 300;
    private static final int STARTUP_ANIMATION_DURATION_MS = 800;
    private static final int KENBURNS_IMAGE_SWAP_DURATION_MS = 15500;
    private static final int KENBURNS_FADE_DURATION_MS = 3000;
    private static final int ZIPCODE_LENGTH_NORTH_AMERICA = 5;
    /**
     * The two children of the suggestions ViewSwitcher; showNext toggles between these indexes, so
     * the code checks the displayed child before switching.
     */
    private static final int RECYCLER_VIEW_INDEX_IN_VIEWSWITCHER = 0;
    private static final int ERROR_TEXT_INDEX_IN_VIEWSWITCHER = 1;
    private static final int LOCATION_FIELD_AND_SUGGESTIONS_CONTAINER_COLLAPSE_DURATION_MS = 300;
    private static final int LOCATION_FIELD_AND_SUGGESTIONS_CONTAINER_EXPAND_DURATION_MS = 250;
    private static final int WHERE_DO_YOU_WANT_TO_LOOK_FOR_TICKETS_TEXTVIEW_EXPAND_DURATION_MS = 350;
    private static final int WHERE_DO_YOU_WANT_TO_LOOK_FOR_TICKETS_TEXTVIEW_COLLAPSE_DURATION_MS = 200;
    private static final int TICKETMASTER_BRAND_HEADER_EXPAND_DURATION_MS = 200;
    private static final int TICKETMASTER_BRAND_HEADER_COLLAPSE_DURATION_MS = 200;
    private static final int HEADER_EXPAND_BUTTON_UPWARD_TRANSLATION_DURATION_MS = 200;
    private static final int HEADER_EXPAND_BUTTON_DOWNWARD_TRANSLATION_DURATION_MS = 150;
    private static final int CUSTOM_HINT_LEFT_TO_CENTER_TRANSLATION_DURATION_MS = 150;
    private static final int CUSTOM_HINT_CENTER_TO_LEFT_TRANSLATION_DURATION_MS = 150;
    /**
     * Request code passed to startResolutionForResult in showLocationSettingsPopup and matched in
     * onActivityResult to route the settings dialog's outcome to the presenter.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;

    // Images to use for the KenBurns Effect
    private static final Integer[] IMAGES_RESOURCE = {
            R.drawable.location_1,
            R.drawable.location_2,
            R.drawable.location_3
    };
    /**
     * Set once in onCreate by setContentView; every listener and view method reads views through
     * it, so none may run before onCreate.
     */
    private OnboardingLocationSelectionBinding binding;

    // Helper classes
    private ConnectivityHelper connectivityHelper;

    // Flag to know whether the location search field is at the center (expanded headers
    // state of the onboarding UI) or at the top (collapsed headers state)
    private boolean isLocationSearchFieldAtCenter = true;

    // Recycler View Adapter and KenBurnsView
    private LocationSuggestionsAdapter adapter;
    /**
     * Same view as binding.kenBurnsView, kept as a field so onResume and onPause can resume and
     * pause the image animation.
     */
    private KenBurnsView kenBurnsView;

    /**
     * Receives analytics events from taps, permission results and geocoding or GPS errors reported
     * by the presenter.
     */
    private LocationSelectionTrackerDelegate trackingDelegate = new LocationSelectionTrackerDelegate();

    // A TextWatcher that validates the input before triggering searches for location suggestions
    private final TextWatcher locationFieldTextWatcher = new SearchTextWatcher() {
        // Called by SearchTextWatcher with the field's current text. Emptiness is checked on the
        // untrimmed text, so whitespace counts as content: typing "  " hides the current-location
        // button and hint and shows the clear button, while the presenter still receives "".
        @Override
        public void validate(String text) {
            boolean isEmptyText = TextUtils.isEmpty(text);
            String trimmedText = text.trim();
            presenter.onSearchTextChanged(trimmedText);
            // Show the 'use my location' button only while the field is empty
            changeUseMyLocationButtonVisibility(isEmptyText ? View.VISIBLE : View.GONE);
            binding.clearLocationFieldButton.setVisibility(isEmptyText ? View.GONE : View.VISIBLE);
            // The custom hint is a separate view over the field, so it is cleared by hand whenever
            // there is any text.
            binding.locationFieldCustomHint.setText(isEmptyText
                    ? getString(R.string.city_or_zipcode) : "");
        }
    };

    // OnEditorActionListener for when enter key is pressed on the soft keyboard
    private final TextView.OnEditorActionListener locationFieldOnEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Go action is handled, and it is consumed even when the trimmed text
                    // is empty, so an empty field neither searches nor passes the action on.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        String text = binding.locationField.getText().toString().trim();
                        if (!TmUtil.isEmpty(text)) {
                            presenter.onExecuteLocationSearch(text);
                        }
                        return true;
                    }
                    return false;
                }
            };

    // OnClickListener for buttons
    private final View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.clear_location_field_button) {
            onClearLocationButtonClicked();
        } else if (view.getId() == R.id.header_expand) {
            onHeaderExpandButtonClicked();
        } else if (view.getId() == R.id.location_field_custom_hint
                || view.getId() == R.id.location_field_card) {
            onLocationFieldCardClicked();
        } else if (view.getId() == R.id.use_my_current_location) {
            onUseMyLocationButtonClicked();
        }
    };

    // AnimatorListener for when the location search field and header animates upwards or disappears
    private final Animator.AnimatorListener collapseAnimationListener = new
            Animator.AnimatorListener() {
                // Runs when the container starts moving up and starts the brand header, expand
                // button and hint animations alongside it, so the header slides out while the
                // expand button slides in under the status bar.
                @Override
                public void onAnimationStart(Animator animation) {
                    binding.ticketmasterBrandHeader.animate().yBy(-getResources()
                            .getDimension(R.dimen.adu_padding_96px)).alpha(0).setDuration(TICKETMASTER_BRAND_HEADER_COLLAPSE_DURATION_MS);
                    binding.headerExpand.animate().y(DisplayUtils.getStatusBarHeight(LocationSelectionActivity.this)
                            + getResources().getDimension(R.dimen.adu_padding_32px)).alpha(1)
                            .setDuration(HEADER_EXPAND_BUTTON_UPWARD_TRANSLATION_DURATION_MS);
                    // Moves the hint from centred (see customHintOnGlobalLayoutListener) to 32px
                    // in from the card's left edge, where typed text begins.
                    binding.locationFieldCustomHint.animate().x(binding.locationFieldCard.getX() +
                            getResources().getDimension(R.dimen.adu_padding_32px))
                            .setDuration(CUSTOM_HINT_CENTER_TO_LEFT_TRANSLATION_DURATION_MS);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field is made non-focusable in setupLocationSearchField so that taps
                    // reach the card's click listener; it only becomes focusable, focused and
                    // shown with the keyboard once the card has reached the top.
                    binding.locationField.setFocusable(true);
                    binding.locationField.setFocusableInTouchMode(true);
                    binding.locationField.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.showSoftInput(binding.locationField, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

    // A listener for when the layout is completed to then position and animate the parent
    // container of the search field and suggestions, using the measured sizes of the views.
    private final ViewTreeObserver.OnGlobalLayoutListener containerOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Heights are read here rather than in onCreate because views have no measured
                    // size until the first layout pass.
                    Point point = DisplayUtils.getRealScreenSize(LocationSelectionActivity.this);
                    final int screenHeight = point.y;
                    binding.kenBurnsView.setVisibility(View.VISIBLE);
                    // Start position for the header text, one full text height above screen
                    // centre; for a 1920px screen and a 100px text this is 960 - 50 - 50 = 860.
                    binding.whereDoYouWantLookForTickets.setY(screenHeight / 2 -
                            binding.whereDoYouWantLookForTickets.getHeight() / 2 -
                            binding.whereDoYouWantLookForTickets.getHeight() / 2);
                    // Target position places the text 32dp above the centred container: with a
                    // 400px container and 100px text on a 1920px screen it ends at 960 - 200 - 100
                    // - 32dp.
                    binding.whereDoYouWantLookForTickets.animate()
                            .y(screenHeight / 2
                                    - binding.locationFieldAndSuggestionsContainer.getHeight() / 2
                                    - binding.whereDoYouWantLookForTickets.getHeight()
                                    - TypedValue.applyDimension(TypedValue
                                    .COMPLEX_UNIT_DIP, 32f, getResources()
                                    .getDisplayMetrics()))
                            .alpha(1)
                            .setStartDelay(STARTUP_ANIMATION_DELAY_MS)
                            .setInterpolator(new LinearInterpolator())
                            .setDuration(900)
                            .withLayer();

                    binding.locationFieldAndSuggestionsContainer.setY(screenHeight / 2 + 30); // add 30 px
                    // Removing the listener makes this positioning run once; without it, every
                    // later layout change, such as the keyboard opening, would reset the card to
                    // the centre and replay the startup animation.
                    binding.locationFieldAndSuggestionsContainer.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(containerOnGlobalLayoutListener);
                    // The container rises 30px into its centred position, top at screenHeight/2 -
                    // height/2, while fading in; for 1920 and 400 it moves from 990 to 760.
                    binding.locationFieldAndSuggestionsContainer.animate()
                            .y(screenHeight / 2 - binding.locationFieldAndSuggestionsContainer
                                    .getHeight() / 2)
                            .alpha(1)
                            .withLayer()
                            .setInterpolator(new LinearInterpolator())
                            .setStartDelay(STARTUP_ANIMATION_DELAY_MS)
                            .setDuration(STARTUP_ANIMATION_DURATION_MS);
                }
            };

    // A listener for when the layout is completed on the custom hint textview to then center it
    // by its measured width.
    private final ViewTreeObserver.OnGlobalLayoutListener customHintOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Integer centring within the card: a 1000px card and a 300px hint give x =
                    // 500 - 150 = 350. Like the container listener, it removes itself after the
                    // first measured layout.
                    binding.locationFieldCustomHint.setX((binding.locationFieldCard.getWidth() / 2)
                            - (binding.locationFieldCustomHint.getWidth() / 2));
                    binding.locationFieldCustomHint.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(customHintOnGlobalLayoutListener);
                }
            };

    /**
     * Only a disconnect shows a message; other statuses from ConnectivityHelper are ignored.
     */
    private final ConnectivityListener connectivityListener = status -> {
        if (status == ConnectivityStatus.DISCONNECTED) {
            showOfflineToast();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked false here and set true in dismissLocationScreen, so crash reports show whether
        // onboarding was finished.
        Crashlytics.setBool("LocationOnboardingCompleted", false);

        UalAnalyticsDelegate.trackAction("Onboarding", "Start", "Legacy", 0, 1);

        // The window flags and the fade enter transition need API 21; FLAG_LAYOUT_NO_LIMITS lets
        // the layout draw under the status bar, which is why the collapse positions add the status
        // bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setEnterTransition(buildEnterTransition());
        }

        // The enter transition is configured before the content view is set; the setup calls below
        // all depend on binding being non-null.
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.onboarding_location_selection);
        }
        connectivityHelper = new ConnectivityHelper(connectivityListener);
        setupKenBurnsView();
        setupRecyclerView();
        setupLocationSearchField();

        binding.headerExpand.setOnClickListener(clickListener);
        binding.useMyCurrentLocation.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity monitoring and the KenBurns animation are paired with onPause, so they run
        // only while the screen is in the foreground.
        connectivityHelper.register(this);
        kenBurnsView.resumeKenburns();
        trackingDelegate.trackPageView();
        // If the app was opened via a Branch deep link, reset the flags and close this screen
        if (MainActivity.isBranchDeferredDeepLinking
                || ArtistUpcomingEventsActivity.isBranchDeeplinkingArtist
                || VenueDetailActivity.isBranchDeepLinkingVenue) {
            MainActivity.isBranchDeferredDeepLinking = false;
            ArtistUpcomingEventsActivity.isBranchDeeplinkingArtist = false;
            VenueDetailActivity.isBranchDeepLinkingVenue = false;
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        connectivityHelper.unregister(this);
        kenBurnsView.pauseKenburns();
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed, which finishes the activity, so listeners learn that
        // the user backed out of onboarding.
        EventBus.getDefault().post(new SplashScreenFragment.EventOnBackPressFromOnBoardingScreen());
        super.onBackPressed();
    }

    @NonNull
    @Override
    public LocationSelectionPresenter createPresenter() {
        return new LocationSelectionPresenterImpl();
    }

    /**
     * Builds the enter fade transition
     */
    @TargetApi(19)
    private Visibility buildEnterTransition() {
        // A 500ms decelerating fade, used as the window enter transition in onCreate.
        Fade enterTransition = new Fade();
        enterTransition.setDuration(500);
        enterTransition.setInterpolator(new DecelerateInterpolator());
        return enterTransition;
    }

    /**
     * Sets up the location field search
     */
    private void setupLocationSearchField() {
        // Every listener is registered here while the field is non-focusable, so the first tap on
        // the field area goes to the card click handler instead of opening the keyboard.
        binding.locationFieldAndSuggestionsContainer
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(containerOnGlobalLayoutListener);
        binding.locationFieldCard.setOnClickListener(clickListener);
        binding.locationField.addTextChangedListener(locationFieldTextWatcher);
        binding.locationField.setOnEditorActionListener(locationFieldOnEditorActionListener);
        binding.locationField.setFocusable(false);
        binding.clearLocationFieldButton.setOnClickListener(clickListener);
        // Hidden until the text watcher sees text in the field.
        binding.clearLocationFieldButton.setVisibility(View.GONE);
        binding.locationFieldCustomHint.setOnClickListener(clickListener);
        binding.locationFieldCustomHint
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(customHintOnGlobalLayoutListener);
    }

    /**
     * Sets up the recycler view
     */
    private void setupRecyclerView() {
        binding.locationSuggestionsRecyclerview.setLayoutManager(new LinearLayoutManager(
                LocationSelectionActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new LocationSuggestionsAdapter();
        binding.locationSuggestionsRecyclerview.setAdapter(adapter);
    }

    /**
     * Setups the KenBurns View and loads images
     */
    private void setupKenBurnsView() {
        // The images are loaded as resource ids and paired with a LoopViewPager sized to the image
        // count, which is added to its frame and handed to the KenBurns view.
        kenBurnsView = binding.kenBurnsView;
        // isAutomation returns false, so the image setup branch is the one taken.
        if (isAutomation()) {
            kenBurnsView.setVisibility(View.GONE);
        } else {
            kenBurnsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            kenBurnsView.setSwapMs(KENBURNS_IMAGE_SWAP_DURATION_MS);
            kenBurnsView.setFadeInOutMs(KENBURNS_FADE_DURATION_MS);
            final List<Integer> imageResourcesList = Arrays.asList(IMAGES_RESOURCE);
            kenBurnsView.loadResourceIDs(imageResourcesList);
            LoopViewPager pager = new LoopViewPager(this, imageResourcesList.size());
            binding.viewPagerFrame.addView(pager);
            kenBurnsView.setPager(pager);
        }
    }

    /**
     * Whether running under automation testing, in which case the KenBurns view is hidden.
     */
    private boolean isAutomation() {
        return false;
    }

    @Override
    public void showSnackbarWithErrorMessage(@LocationHelper.RetryActionCode int action, String
            lastSearchOrText) {
        // The message depends on connectivity at the moment of the error (see
        // getErrorMessageForSnackbar). Retry replays the failed step: code 1 reruns a full search,
        // codes 0 and 3 rerun the suggestion lookup with the same text, and any other code gives a
        // retry that does nothing.
        SnackbarFactory.makeAndShowWithStylingForOnboarding(binding.getRoot(),
                getErrorMessageForSnackbar(),
                getString(R.string.retry), view -> {
                    switch (action) {
                        case 1:
                            presenter.onExecuteLocationSearch(lastSearchOrText);
                            break;
                        case 0:
                        case 3:
                            presenter.onSearchTextChanged(lastSearchOrText);
                            break;
                    }
                });
    }

    @Override
    public void trackForwardGeocodeError() {
        this.trackingDelegate.trackForwardsGeocodingError();
    }

    @Override
    public void trackReverseGeocodeError() {
        this.trackingDelegate.trackReverseGeocodingError();
    }

    @Override
    public void showOfflineToast() {
        Toast.makeText(LocationSelectionActivity.this, R.string.no_connection,
                Toast.LENGTH_SHORT).show();
    }

    @StringRes
    private int getErrorMessageForSnackbar() {
        // Chosen when the snackbar is built: offline gives the no-connection text, otherwise the
        // location-unavailable text.
        if (!SharedToolkit.isConnected()) {
            return R.string.no_connection;
        } else {
            return R.string.location_unavailable;
        }
    }

    @Override
    public void requestForLocationPermissions(PermissionsRequest permissionsRequest) {
        // The outcome comes back through onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this, permissionsRequest.permissions,
                permissionsRequest.requestCode);
    }


    /**
     * The divider is shown and hidden together with the current-location button so no divider is
     * left next to a hidden button.
     */
    private void changeUseMyLocationButtonVisibility(int visibility) {
        binding.useMyCurrentLocation.setVisibility(visibility);
        binding.locationFieldAndButtonDivider.setVisibility(visibility);
    }

    /**
     * Animates upwards the header TextView and the search field so that the focus is on the
     * suggestions and keyboard
     */
    private void collpaseHeadersAndAnimateLocationSearchFieldUpwards() {
        // Move the parent container up, just below the status bar
        binding.locationFieldAndSuggestionsContainer.animate()
                .y(DisplayUtils.getStatusBarHeight(LocationSelectionActivity.this)
                        + getResources().getDimension(R.dimen.adu_padding_112px))
                .setDuration(LOCATION_FIELD_AND_SUGGESTIONS_CONTAINER_COLLAPSE_DURATION_MS)
                .setListener(collapseAnimationListener);
        // Collapse the TextView upwards
        binding.whereDoYouWantLookForTickets.animate()
                .yBy(-getResources().getDimension(R.dimen.adu_padding_64px))
                .setDuration(WHERE_DO_YOU_WANT_TO_LOOK_FOR_TICKETS_TEXTVIEW_COLLAPSE_DURATION_MS)
                .alpha(0);
    }

    /**
     * Expands the TextView header and search field downwards
     */
    private void expandHeadersAndAnimateLocationSearchFieldDownwards() {
        // Move the parent container back to the vertical center of the screen
        Point point = DisplayUtils.getRealScreenSize(this);
        // Same centring formula as the startup layout listener, using the current measured
        // container height.
        final int screenHeight = point.y;
        binding.locationFieldAndSuggestionsContainer.animate()
                .y(screenHeight / 2 - binding.locationFieldAndSuggestionsContainer.getHeight() / 2)
                .setDuration(LOCATION_FIELD_AND_SUGGESTIONS_CONTAINER_EXPAND_DURATION_MS)
                .setListener(null);
        // Show the TextView again, moving it back down
        binding.whereDoYouWantLookForTickets.animate()
                .yBy(getResources().getDimension(R.dimen.adu_padding_64px))
                .setDuration(WHERE_DO_YOU_WANT_TO_LOOK_FOR_TICKETS_TEXTVIEW_EXPAND_DURATION_MS)
                .alpha(1);
        // Reverses the relative 96px moves of the collapse listener; the expand button fades out
        // as it goes back down.
        binding.ticketmasterBrandHeader.animate()
                .yBy(getResources().getDimension(R.dimen.adu_padding_96px))
                .alpha(1)
                .setDuration(TICKETMASTER_BRAND_HEADER_EXPAND_DURATION_MS);
        binding.headerExpand.animate()
                .yBy(getResources().getDimension(R.dimen.adu_padding_96px))
                .alpha(0)
                .setDuration(HEADER_EXPAND_BUTTON_DOWNWARD_TRANSLATION_DURATION_MS);

        // Re-centres the hint with the same formula as customHintOnGlobalLayoutListener.
        binding.locationFieldCustomHint.animate()
                .x((binding.locationFieldCard.getWidth() / 2)
                        - (binding.locationFieldCustomHint.getWidth() / 2))
                .setDuration(CUSTOM_HINT_LEFT_TO_CENTER_TRANSLATION_DURATION_MS);
    }

    @Override
    public void updateLocationSuggestionsAdapter(List<String> locationSuggestions) {
        // Switches to the list only if the error text is showing, since showNext simply advances
        // to the other child.
        if (binding.locationSuggestionsSuccessFailureViewswitcher.getDisplayedChild()
                != RECYCLER_VIEW_INDEX_IN_VIEWSWITCHER) {
            binding.locationSuggestionsSuccessFailureViewswitcher.showNext();
        }
        // Called with null by onClearLocationButtonClicked to empty the list; the adapter decides
        // how null is handled.
        adapter.setLocationSuggestions(locationSuggestions);
    }

    /**
     * Executes on-boarding full screen expand animation after a short delay.
     */
    private void onHeaderExpandButtonClicked() {
        // Disabled to block repeated taps during the delayed animation; it is enabled again only
        // when the card collapses.
        binding.headerExpand.setClickable(false);
        if (!TextUtils.isEmpty(binding.locationField.getText())) {
            // Goes through clickListener to onClearLocationButtonClicked, so the presenter and
            // suggestion list are reset before the headers expand.
            binding.clearLocationFieldButton.performClick();
        }

        // Delayed by the 200ms length of the expand button's upward move, so a tap arriving just
        // after the collapse lets that move finish before the reverse starts.
        binding.getRoot().postDelayed(() -> {
            // Set first so the next card tap collapses again; making the field non-focusable
            // restores the state where taps reach the card listener.
            isLocationSearchFieldAtCenter = true;
            expandHeadersAndAnimateLocationSearchFieldDownwards();
            binding.locationField.setFocusable(false);
            binding.locationField.clearFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.locationField.getWindowToken(), 0);
        }, HEADER_EXPAND_BUTTON_UPWARD_TRANSLATION_DURATION_MS);
    }

    private void onClearLocationButtonClicked() {
        // Clearing the text afterwards also fires the text watcher, which sends "" to the
        // presenter and restores the current-location button and hint.
        presenter.clearLocationFieldButtonPressed();
        updateLocationSuggestionsAdapter(null);
        binding.locationField.getText().clear();
    }

    private void onLocationFieldCardClicked() {
        // Only react to clicks on the search field
        // while it is still at the center of the screen
        if (isLocationSearchFieldAtCenter) {
            this.trackingDelegate.trackCityOrZipcodeFieldTapped();
            binding.headerExpand.setClickable(true);
            isLocationSearchFieldAtCenter = false;
            collpaseHeadersAndAnimateLocationSearchFieldUpwards();
        }
    }

    @Override
    public void hideKeyboard() {
        // Posted to the root view so it runs on the UI thread after pending work, and can be
        // called by the presenter from any point in the flow.
        this.binding.getRoot().post(() -> {
            final InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.locationField.getWindowToken(), 0);
        });
    }

    @Override
    public void dismissLocationScreen() {
        // Setting the action count to 1 records that onboarding was completed before the activity
        // finishes.
        AppPreference.setLocationOnBoardingScreenActionCount(this, 1);
        Crashlytics.setBool("LocationOnboardingCompleted", true);
        UalAnalyticsDelegate.trackAction("Onboarding", "Complete", "Legacy", 0, 1);
        finish();
    }

    private void onUseMyLocationButtonClicked() {
        // The presenter handles permission and settings checks; it may answer with
        // requestForLocationPermissions or showLocationSettingsPopup.
        presenter.useMyLocationButtonClicked();
        trackingDelegate.trackUseCurrentLocationClicked();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings dialog result is handled; result codes other than cancel and OK are
        // ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    presenter.onLocationSettingsDeclined();
                    break;
                case Activity.RESULT_OK:
                    presenter.onLocationSettingsGranted();
                    break;
            }
        }
    }

    @Override
    public void showLocationSettingsDeniedSnackbar() {
        // The snackbar action opens the system location source settings so the user can turn
        // location on.
        final String settings = getResources().getString(R.string.tm_label_settings).toUpperCase();
        SnackbarFactory.makeAndShowWithStylingForOnboarding(binding.getRoot(),
                R.string.location_setting_denied,
                settings, view -> openLocationSettings());
    }

    @Override
    public void showLocationPermissionsDeniedSnackbar() {
        final String settings = getResources().getString(R.string.tm_label_settings).toUpperCase();
        // Also opens the location source settings, the same action as the settings-denied
        // snackbar.
        SnackbarFactory.makeAndShowWithStylingForOnboarding(binding.getRoot(),
                R.string.location_permission_denied, settings, view -> openLocationSettings());
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    private void openConnectionSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void showLocationSettingsPopup(Status status) {
        try {
            // Dismiss the keyboard before showing the location settings popup
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.locationField.getWindowToken(), 0);
            // Its result comes back to onActivityResult with REQUEST_CHECK_SETTINGS; if it cannot
            // be started, the settings snackbar offers a manual route.
            status.startResolutionForResult(LocationSelectionActivity.this,
                    REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException e) {
            // The popup couldn't be shown, so ask the user to change location settings.
            showLocationSettingsDeniedSnackbar();
        }
    }

    @Override
    public void setLocationFieldText(String text) {
        // The watcher is removed while the text is set so that filling the field from the
        // presenter, for example after geocoding the current location, does not start a new
        // suggestion search; posting runs it on the UI thread.
        binding.getRoot().post(() -> {
            binding.locationField.removeTextChangedListener(locationFieldTextWatcher);
            binding.locationField.setText(text);
            binding.locationField.addTextChangedListener(locationFieldTextWatcher);
        });
    }

    @Override
    public void showLocationSuggestionErrorMessage() {
        // Shows the error child only if it is not already shown, then puts the typed text into the
        // no-match message.
        if (binding.locationSuggestionsSuccessFailureViewswitcher.getDisplayedChild()
                != ERROR_TEXT_INDEX_IN_VIEWSWITCHER) {
            binding.locationSuggestionsSuccessFailureViewswitcher.showNext();
        }
        binding.errorTextview.setText(getString(R.string.no_location_match,
                binding.locationField.getText().toString()));
    }

    @Override
    public void showLocationUnavailableSnackbar() {
        // Retry repeats the whole current-location flow through the presenter.
        SnackbarFactory.makeAndShowWithStylingForOnboarding(binding.getRoot(),
                R.string.location_unavailable,
                getString(R.string.retry), view -> presenter.useMyLocationButtonClicked());
    }

    @Override
    public void trackGPSError() {
        this.trackingDelegate.trackGPSError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Analytics look only at the first result: an empty array counts as denied. The presenter
        // receives the full request code, permissions and results wrapped in one object.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Tracking only the first
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.trackingDelegate.trackLocationPermissionGranted();
        } else {
            this.trackingDelegate.trackLocationPermissionDenied();
        }
        final PermissionsRequest.PermissionsResult permissionsResult =
                new PermissionsRequest.PermissionsResult(requestCode, permissions, grantResults);
        presenter.onLocationPermissionsResult(permissionsResult);
    }
}
