package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Fragment.RequestPasswordFragment;
import com.dranotix.mobile.android.library.checkout.R;

/**
 * Hosts RequestPasswordFragment. The extras are handed to the fragment unchanged, so
 * "BUNDLE_KEY_USERNAME" prefills its email field; "BUNDLE_KEY_PAGE_TITLE" replaces the default
 * title.
 */
public class TmPasswordResetActivity extends TmAbstractActivity {

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_fragment_container);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String title = extras.getString("BUNDLE_KEY_PAGE_TITLE");
        setCustomActionBarTitle(TmUtil.isEmpty(title) ? getString(R.string.tm_password_reset) : title);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            RequestPasswordFragment fragment = new RequestPasswordFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void cancelRequest() {
        // The fragment cancels its own request when it stops.
    }

    @Override
    protected TrackerParams getTrackerParams() {
        return new TrackerParams();
    }
}
