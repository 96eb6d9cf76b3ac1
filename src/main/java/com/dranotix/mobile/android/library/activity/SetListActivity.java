package com.dranotix.mobile.android.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.fragment.ArtistSetListsFragment;
import com.dranotix.mobile.android.library.ui.fragment.SetListDetailFragment;

/**
 * Hosts the set lists: one set list when the extras name it ("SETLIST_ID", from the list of an
 * artist's set lists), else the artist's set lists ("ARTIST_ID", "ARTIST_NAME", ...). Both
 * fragments read this activity's extras.
 */
public class SetListActivity extends AbstractDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            Fragment fragment = extras.containsKey("SETLIST_ID")
                    ? new SetListDetailFragment() : new ArtistSetListsFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    // No extras are set here; callers add them.
    public static Intent prepareActivityIntent(Context context) {
        return new Intent(context, SetListActivity.class);
    }
}
