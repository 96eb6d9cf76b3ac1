/*
 * Renders the venue of an event as one tab of the event detail screen, reusing VenueDetailDelegate
 * for the layout and its rendering. init stores the event and its venue before the view exists;
 * the delegate is built without an intent, and the lifecycle and permission callbacks are
 * forwarded to it. A page view is tracked when the tab becomes visible while the fragment is
 * resumed.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.TrackerParams;

import timber.log.Timber;

public class VenueTabFragment extends AbstractEventDetailTabFragment {

    private boolean hasIndexed = false;
    private VenueDetailDelegate venueDetailDelegate = new VenueDetailDelegate();
    private static final String appURIFormat = "android-app://%s/ticketmaster/venue/";
    private static final Uri BASE_WEB_URI = Uri.parse("http://m.dranotix.com/venue/");
    /**
     * Static, so it is shared by all instances and is rebuilt from the package name each time one
     * reaches onActivityCreated.
     */
    private static Uri BASE_APP_URI;

    public static VenueTabFragment init(Event event) {
        VenueTabFragment venueTabFragment = new VenueTabFragment();
        venueTabFragment.setEvent(event);
        // The venue is stored straight into the delegate, so onCreateView and onResume can render
        // it with no request.
        venueTabFragment.setVenue(event.getVenue());
        return venueTabFragment;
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Substitutes the running app's package name for %s in the format.
        BASE_APP_URI = Uri.parse(String.format(appURIFormat, getActivity().getPackageName()));
    }

    public void setVenue(Venue venue) {
        venueDetailDelegate.venue = venue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return venueDetailDelegate.onCreateView(inflater, container, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the delegate's views from its venue on every resume.
        venueDetailDelegate.updateUI();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        // Event data is added only together with a venue; the platform is set either way.
        if (venueDetailDelegate.venue != null) {
            params.setVenueParam(venueDetailDelegate.venue);
            params.setEventParam(getEvent());
        }
        params.setPlatform("Native");
        return params;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        venueDetailDelegate.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps a hint given before the fragment is resumed from tracking a view.
        if (isVisibleToUser && isResumed()) {
            trackVenueTabViewed();
            Timber.i("VenueDetailsFragment Visible");
        }
    }

    private void trackVenueTabViewed() {
        SharedToolkit.getTracker().pageViewed(this.getClass(), getTrackerParams());
    }
}
