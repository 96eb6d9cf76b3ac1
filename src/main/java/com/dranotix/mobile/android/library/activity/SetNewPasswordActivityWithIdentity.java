package com.dranotix.mobile.android.library.activity;

import android.os.Bundle;

import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractActivity;
import com.dranotix.mobile.android.library.ui.fragment.SetNewPasswordFragmentWithIdentity;

/**
 * Hosts SetNewPasswordFragmentWithIdentity, which reads "email" and "token" (the reset token) from
 * the extras and shows this activity's shield while the new password is sent.
 */
public class SetNewPasswordActivityWithIdentity extends TmAbstractActivity {

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_fragment_container);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        setCustomActionBarTitle(getString(R.string.tm_reset_password));

        if (savedInstanceState == null) {
            SetNewPasswordFragmentWithIdentity fragment = new SetNewPasswordFragmentWithIdentity();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void cancelRequest() {
        // The fragment's handlers end with the fragment.
    }

    @Override
    protected TrackerParams getTrackerParams() {
        return new TrackerParams();
    }
}
