/*
 * Shows one venue's details in a tab fragment. The venue id, and optionally a market id, come from
 * the data bundle, a VenueDetailsHandler fetches the venue, and a VenueDetailDelegate owns the
 * layout and renders it. onCreateView must run first because it creates the delegate that the
 * lifecycle, permission and tracker methods forward to. A request raises the loading shield; the
 * success callback gives the venue to the delegate, retitles the toolbar and offers a mobile ad,
 * and the finished callback drops the shield.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.handlers.VenueDetailsHandler;

public class VenueDetailFragment extends AbstractTabFragment implements VenueDetailsHandler.VenueDetailsRequestListener {

    private VenueDetailDelegate venueDetailDelegate;
    private VenueDetailsHandler venueDetailsHandler;
    private Intent intent;

    /**
     * Passes the id under "VENUE_ID", the same key onInitView reads to choose the venue.
     */
    public static VenueDetailFragment newInstance(String id) {
        VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VENUE_ID", id);
        venueDetailFragment.setArguments(bundle);
        return venueDetailFragment;
    }

    public VenueDetailFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
        venueDetailDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        venueDetailDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        venueDetailDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // The handler stays null until loadVenue runs, so there may be no venue request to cancel;
        // the delegate's own requests are cancelled either way.
        if (venueDetailsHandler != null) {
            venueDetailsHandler.cancel();
        }
        venueDetailDelegate.cancelRequests();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        SharedToolkit.getTracker().pageViewed(this.getClass(), getTrackerParams());
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.detail_venue;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The delegate is built from the hosting activity's intent, not from this fragment's
        // arguments.
        venueDetailDelegate = new VenueDetailDelegate(getActivity().getIntent());
        View rootView = venueDetailDelegate.onCreateView(inflater, container, getActivity());
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

        // The toolbar comes from the delegate's layout and must become the support action bar
        // before setupToolbar, which configures whatever getSupportActionBar returns.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        appCompatActivity.setSupportActionBar(toolbar);
        setupToolbar();
        return rootView;
    }

    private void setupToolbar() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            // This generic title stays until a venue with a name arrives.
            appCompatActivity.getSupportActionBar().setTitle(R.string.tm_venues_title);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onInitView() {
        String venueId = getDataBundle().getString("VENUE_ID");
        String marketId = getDataBundle().getString("BUNDLE_KEY_MARKET_ID");
        // A missing or empty market id falls back to the user's stored market as a decimal string,
        // e.g. market 12 becomes "12".
        if (TmUtil.isEmpty(marketId)) {
            marketId = "" + UserPreference.getCurrentMarketId(getContext());
        }
        loadVenue(venueId, marketId);
    }

    /**
     * Repeats the market fallback so direct callers get it too; each call replaces the handler
     * reference, so cancelRequest reaches only the latest request.
     */
    public void loadVenue(String id, String marketId) {
        venueDetailsHandler = new VenueDetailsHandler(this);
        if (TmUtil.isEmpty(marketId)) {
            marketId = "" + UserPreference.getCurrentMarketId(getFragmentContext());
        }
        venueDetailsHandler.start(id, marketId);
        // The shield stays up until onVenueDetailsRequestFinished dismisses it.
        showShield();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        venueDetailDelegate.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onVenueDetailsRequestSuccess(Venue venue) {
        // The venue goes into the delegate's field before updateUI, which renders from it;
        // getTrackerParams reads the same field.
        venueDetailDelegate.venue = venue;
        venueDetailDelegate.updateUI();
        if (venue.getVenueName() != null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.getSupportActionBar().setTitle(venue.getVenueName());
        }
        super.showMobileAdIfAvailable(getView(), MobileAd.DisplayKey.VenueDetails);
    }

    @Override
    public void onVenueDetailsRequestFinished() {
        dismissShield();
    }

    /**
     * Until a venue has loaded, the params carry no venue data.
     */
    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        if (venueDetailDelegate.venue != null) {
            params.setVenueParam(venueDetailDelegate.venue);
        }
        return params;
    }
}
