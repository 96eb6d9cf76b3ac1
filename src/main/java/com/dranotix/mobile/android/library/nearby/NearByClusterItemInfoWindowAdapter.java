/*
 * Supplies the custom popup shown over a tapped near-by marker. One layout is inflated in the
 * constructor and refilled for every marker. The marker is mapped back to its NearByClusterItem
 * through the renderer. The popup shows the venue name and its city and state, plus the distance
 * when a saved user location exists.
 */
package com.dranotix.mobile.android.library.nearby;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.obrenor.app.model.LatLon;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.SearchResultsVenueData;

public class NearByClusterItemInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View contentsView;
    private NearByCustomRenderer renderer;

    public NearByClusterItemInfoWindowAdapter(NearByCustomRenderer renderer, Context context) {
        this.renderer = renderer;
        // The context must be an Activity, because the constructor casts it to one to get its
        // inflater.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        // Only this single view is ever returned, so each call overwrites the previous marker's
        // text.
        contentsView = layoutInflater.inflate(R.layout.near_by_venue_popup, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // This cast assumes that every marker handled by the renderer came from a
        // NearByClusterItem.
        SearchResultsVenueData venue = ((NearByClusterItem) renderer.getClusterItem(marker)).getEvent().venue();

        ImageView imageView = contentsView.findViewById(R.id.venue_icon);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Converts 16dp to pixels for the current screen; for example, at density 2.0 this gives
        // 32 px.
        int imageMarginPx16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, contentsView.getResources().getDisplayMetrics());
        // Only the right margin is replaced; the other three margins keep their layout values.
        layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                imageMarginPx16,
                layoutParams.bottomMargin);

        View item = contentsView.findViewById(R.id.venue);
        TextView titleView = item.findViewById(R.id.venue_attraction_name);
        titleView.setText(venue.name());

        TextView locationView = item.findViewById(R.id.venue_location);
        String subtitle = null;
        LatLon userLocationLatLon = UserPreference.getCurrentLocation(locationView.getContext());
        // With no saved user location, the subtitle is just the city and state and no distance is
        // shown.
        if (null == userLocationLatLon){
            subtitle = venue.address().venueCityState();
        }else {
            double distanceToVenueInMiles = ToolkitHelper.getDistanceFromInMiles(userLocationLatLon.getLat(), userLocationLatLon.getLon(), venue.latitude(), venue.longitude());
            // The distance is rounded to one decimal place, so 3.456 miles shows as "3.5 mi",
            // using the default locale's number format.
            subtitle = venue.address().venueCityState() + "  " + String.format("%.1f", distanceToVenueInMiles) + " mi";
        }
        locationView.setText(subtitle);
        return contentsView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Because getInfoWindow always returns a view, the map uses that whole window and does not
        // use these contents.
        return null;
    }

}
