package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.AbstractDetailNoDrawerActivity;
import com.dranotix.mobile.android.library.ui.fragment.SearchResultFragment;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;

/**
 * Search entry point. With a search term in the extras ("SearchTerm", plus optional artist or
 * venue id lists, as ActivityFactory builds them) it hosts SearchResultFragment, which reads them
 * from this activity's intent. Without one (the search key in MainActivity) it opens the search
 * screen, whose picks come back here with a term.
 */
public class DiscoverSearchActivity extends AbstractDetailNoDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra("SearchTerm")) {
            startActivity(new Intent(this, SearchActivity.class));
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SearchResultFragment())
                    .commit();
        }
    }
}
