package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.fragment.VenueUpcomingEventsFragment;

/**
 * Hosts VenueUpcomingEventsFragment, which reads the Venue from this activity's "VENUE_ID" extra
 * and sets its own toolbar.
 */
public class VenueUpcomingEventsActivity extends AbstractDetailNoDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new VenueUpcomingEventsFragment())
                    .commit();
        }
    }

    // No extras are set here; callers add the serialized Venue under "VENUE_ID".
    public static Intent prepareActivityIntent(Context context) {
        return new Intent(context, VenueUpcomingEventsActivity.class);
    }
}
