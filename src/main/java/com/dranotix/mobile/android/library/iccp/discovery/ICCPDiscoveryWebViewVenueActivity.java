package com.dranotix.mobile.android.library.iccp.discovery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obrenor.app.model.Venue;

/**
 * A class used for a Discovery webView.
 *
 */

public class ICCPDiscoveryWebViewVenueActivity extends ICCPDiscoveryWebViewActivity {

    /**
     * A venue page opens only when the intent carries a venue id. Without one, the activity keeps
     * whatever the parent class loads.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String venueId = getVenueIDFromIntent(getIntent());
        if (!TextUtils.isEmpty(venueId)) {
            binding.webView.openVenue(venueId);
        }
    }

    /**
     * The VENUE extra is checked before VENUE_ID. A null intent or an intent with neither extra
     * yields null.
     */
    private String getVenueIDFromIntent(Intent i){
        if (i !=null){
            if(i.hasExtra("VENUE")) {
                return i.<Venue>getParcelableExtra("VENUE").getTapId();
            } else if(i.hasExtra("VENUE_ID")){
                return i.getStringExtra("VENUE_ID");
            }
        }
        return null;
    }


    /**
     * Create the ICCP Discovery WebView Venue Launcher intent
     *
     * @param context The context
     * @param venue The venue
     * @return The intent
     */
    public static final Intent createLaunchIntent(Context context, Venue venue) {
        // This key must match the one read in getVenueIDFromIntent.
        return new Intent(context, ICCPDiscoveryWebViewVenueActivity.class)
                .putExtra("VENUE", (android.os.Parcelable) venue);
    }

    /**
     * Create the ICCP Discovery WebView Venue Launcher intent
     *
     * @param context The context
     * @param tapID   The venue's tap id
     * @return The intent
     */
    public static final Intent createLaunchIntent(Context context, String tapID) {
        // This key must match the one read in getVenueIDFromIntent.
        return new Intent(context, ICCPDiscoveryWebViewVenueActivity.class)
                .putExtra("VENUE_ID", tapID);
    }

}
