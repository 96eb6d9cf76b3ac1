/*
 * Drives the toolbar, drawer toggle and holiday-deals overlay around the discovery web view inside
 * a DrawerActivity. Web view callbacks switch between a home state and a non-home state. Home has
 * the drawer indicator, a title hidden until scroll, and deals shown; non-home has a back arrow,
 * an empty title, the options menu, and deals hidden. beforeSearchWasOnNonHome records which state
 * applied, so showing and dismissing search toggle either the menu or the deals. On API 23 and up,
 * scrolling fades the toolbar background and title in while fading the deals out. onViewCreated
 * caches the activity and title view that the other methods use.
 */
package com.dranotix.mobile.android.library.fragment.discovery.drawer;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.discover.delegate.DealsUtils;
import com.dranotix.mobile.android.library.fragment.discovery.DiscoveryWebViewFragment;

import timber.log.Timber;

/**
 * Base class for discovery web view fragment meant to used with a drawer
 */
public class DiscoveryWebviewDrawerFragment extends DiscoveryWebViewFragment {

    private static final String TAG = "DiscoveryWebviewDrawerFragment";

    // Dependencies
    protected DrawerActivity parentActivity;
    private TextView titleView;
    private Drawable mActionBarBackgroundDrawable;

    /**
     * Set true by setToolbarNotHome and false by setupToolbarHome; read by the search show and
     * dismiss callbacks.
     */
    private boolean beforeSearchWasOnNonHome = false;
    // flag to ensure signed in user is added only once
    protected boolean isInitialLoading = true;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if the host is not a DrawerActivity; setupToolbar
        // catches and logs that, and loadHome still runs.
        parentActivity = (DrawerActivity) getActivity();
        setupToolbar();
        loadHome();
    }

    private void setupToolbar() {
        // A failure in either step is logged rather than thrown, so the view still loads; if
        // addToolbar fails, setupToolbarHome is skipped.
        try {
            addToolbar();
            setupToolbarHome();
        } catch (ClassCastException | NullPointerException nullCastException) {
            Timber.e(nullCastException);
        }
    }

    /**
     * The declared exceptions are caught by setupToolbar. This binds the layout toolbar as the
     * support action bar and caches the title view that updateToolbarTitle and the scroll fade
     * write to.
     */
    protected void addToolbar() throws ClassCastException, NullPointerException {
        showToolbar();
        parentActivity.setSupportActionBar(binding.toolbar);
        titleView = binding.toolbarTitle;
        setHasOptionsMenu(false);
    }

    @Override public void onResume() {
        super.onResume();

        // ensure lifecycle has parent activity
        parentActivity = (DrawerActivity) getActivity();
        // Without a live activity, a toolbar or an action bar, it returns without touching the
        // toolbar.
        if (parentActivity == null || parentActivity.isFinishing() || binding.toolbar == null
                || parentActivity.getSupportActionBar() == null) {
            return;
        }

        // Rebinds this fragment's toolbar as the action bar each time the fragment resumes.
        parentActivity.setSupportActionBar(binding.toolbar);
        parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override protected void setupWebView() {

        super.setupWebView();

        // Setup Action Bar fade on overlap for new apis
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener reads mActionBarBackgroundDrawable and titleView, which
            // setupToolbarHome and addToolbar assign.
            getDiscoveryWebView()
                    .setOnScrollChangeListener((scrolledView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                        // Set alpha on action bar background
                        int h = parentActivity.getSupportActionBar().getHeight();
                        // Clamps scroll to 0..h and scales it to 0..1. For h = 100, scrollY 50
                        // gives 0.5 and an alpha int of 127; scrollY 300 gives 1.0 and 255; a
                        // negative overscroll gives 0.
                        float newAlpha = (float) Math.min(Math.max(scrollY, 0), h) / h;
                        int newAlphaInt = (int) (255 * newAlpha);

                        mActionBarBackgroundDrawable.setAlpha(newAlphaInt);
                        titleView.setAlpha(newAlpha);

                        // The deals get the inverse alpha, so they are fully transparent when the
                        // toolbar is fully opaque.
                        DealsUtils.updateDealsAlphaBasedOnScroll(1 - newAlpha, binding.deals.holidayDealsRoot, binding.deals.bubbleTv,
                                binding.deals.fabHolidayDeals, getActivity());
                    });
        } else {
            // No scroll fade on older apis, keep toolbar fully visible
            if (mActionBarBackgroundDrawable != null) {
                mActionBarBackgroundDrawable.setAlpha(255);
            }

            if (titleView != null) {
                titleView.setAlpha(1);
            }
        }
    }

    @Override public void didSetTitle(String title) {
        super.didSetTitle(title);
        // Shows the inherited pageToolbarTitle field rather than the title argument.
        updateToolbarTitle(pageToolbarTitle);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.discovery_webview_menu, menu);
    }

    /**
     * Set up the Toolbar for  home page view
     */
    protected void setupToolbarHome() {
        if (parentActivity != null && !parentActivity.isFinishing()) {
            // Setup and associate toolbar and drawer.
            parentActivity.getDrawerToggle().setDrawerIndicatorEnabled(true);
            ActionBar ab = parentActivity.getSupportActionBar();

            // Style Toolbar
            pageToolbarTitle = "Ticketmaster";
            updateToolbarTitle(pageToolbarTitle);
            DealsUtils.setHomeAsUpIndicator(ab, parentActivity);
            ab.setDisplayHomeAsUpEnabled(true);

            // A new drawable is created on every home transition and replaces the one the scroll
            // listener adjusts.
            mActionBarBackgroundDrawable =
                    new ColorDrawable(parentActivity.getResources().getColor(R.color.tm_rebrand_status_bar_blue));
            ab.setBackgroundDrawable(mActionBarBackgroundDrawable);
            // On home the background starts opaque and the title transparent; the scroll listener
            // then raises the title alpha as the page scrolls.
            mActionBarBackgroundDrawable.setAlpha(255);
            titleView.setAlpha(0);

            beforeSearchWasOnNonHome = false;
            // Home shows no options menu; setToolbarNotHome turns it on.
            setHasOptionsMenu(false);

            DealsUtils.addDealsClickListener(binding.deals.bubbleTv, binding.deals.fabHolidayDeals, parentActivity);
            DealsUtils.displayHolidayDealsIfEnabled(binding.deals.holidayDealsRoot, binding.deals.fabHolidayDeals, binding.deals.fabRed,
                                                    binding.deals.bubbleLayout, binding.deals.bubbleTv);
        }
    }

    private void setToolbarNotHome() {
        if (parentActivity != null && !parentActivity.isFinishing()) {
            // With the drawer indicator off, the back arrow set below shows in place of the drawer
            // icon.
            parentActivity.getDrawerToggle().setDrawerIndicatorEnabled(false);

            // Setup and associate toolbar and drawer.
            ActionBar ab = parentActivity.getSupportActionBar();

            // Non-home pages start with a blank title until didSetTitle supplies one.
            updateToolbarTitle("");
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.presence_sdk_ic_arrow_back);
            setHasOptionsMenu(true);
            beforeSearchWasOnNonHome = true;
            hideDeals();
        }
    }

    @Override protected void updateToolbarTitle(final String title) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Posted through runOnUiThread so callers off the main thread can set the title; skipped
        // when the activity is gone or finishing.
        getActivity().runOnUiThread(() -> titleView.setText(title));
    }

    @Override public void didLoadHome(String url) {
        super.didLoadHome(url);
        // Shows the toolbar again in case a search state hid it.
        showToolbar();
        setupToolbarHome();
    }

    @Override public void didLoadNonHome(String url) {
        super.didLoadNonHome(url);
        showToolbar();
        setToolbarNotHome();
    }

    /**
     * Show back button and quick search icon in search state
     */
    @Override public void didShowSearch() {
        hideToolbar();
        // In a non-home state only the menu is hidden; on home the deals are hidden instead, since
        // non-home pages have already hidden them.
        if (beforeSearchWasOnNonHome) {
            setHasOptionsMenu(false);
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(this::hideDeals);
        }

        super.didShowSearch();
    }

    /**
     * Hide back button and quick search actions when not in search state
     */
    @Override public void didDismissSearch() {
        // Mirrors didShowSearch: restores the menu on non-home pages, or the deals on home.
        showToolbar();
        if (beforeSearchWasOnNonHome) {
            setHasOptionsMenu(true);
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(this::showDeals);
        }

        super.didDismissSearch();
    }

    private void showDeals() {
        DealsUtils.displayHolidayDealsIfEnabled(binding.deals.holidayDealsRoot, binding.deals.fabHolidayDeals, binding.deals.fabRed,
                                                binding.deals.bubbleLayout, binding.deals.bubbleTv);
        // Reattaches the click listener with the current activity; hideDeals removes both the
        // overlay and this listener.
        DealsUtils.addDealsClickListener(binding.deals.bubbleTv, binding.deals.fabHolidayDeals, getActivity());
    }

    private void hideDeals() {
        DealsUtils.hideHolidayDeals(binding.deals.holidayDealsRoot, binding.deals.fabRed);
        DealsUtils.removeDealsClickListener(binding.deals.bubbleTv, binding.deals.fabHolidayDeals);
    }

}
