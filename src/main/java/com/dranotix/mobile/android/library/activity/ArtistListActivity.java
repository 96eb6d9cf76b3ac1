package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.fragment.ArtistListFragment;

/**
 * Hosts ArtistListFragment: the artists of an event ("EVENT_ID") or of an alphabet index ("SETLIST_ALPHA_KEY").
 */
public class ArtistListActivity extends AbstractDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The fragment reads the launch extras as its data bundle.
            Fragment fragment = new ArtistListFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    // No extras are set here; callers add them.
    public static Intent prepareActivityIntent(Context context) {
        return new Intent(context, ArtistListActivity.class);
    }
}
