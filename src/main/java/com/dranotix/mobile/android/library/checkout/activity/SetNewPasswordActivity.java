package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;

import com.obrenor.app.model.Member;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.checkout.Fragment.SetNewPasswordFragment;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.handlers.SignInFailureDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.SignInHandler;
import com.dranotix.voltron.NetworkFailure;

/**
 * Hosts SetNewPasswordFragment, which reads "USERNAME" and "PASSWORD" (the temporary password)
 * from the extras. After the new password is accepted, ResetPasswordHandler signs the member in
 * through this activity: success closes the screen with result 301, failure shows the sign-in
 * failure dialog.
 */
public class SetNewPasswordActivity extends TmAbstractActivity implements SignInHandler.SignInCallback {

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_fragment_container);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        setCustomActionBarTitle(getString(R.string.tm_reset_password));

        if (savedInstanceState == null) {
            SetNewPasswordFragment fragment = new SetNewPasswordFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onSignInSuccess(Member member) {
        dismissShield();
        setResult(TmActivityResultCode.RESULT_CODE_OK);
        finish();
    }

    @Override
    public void onSignInFailure(NetworkFailure networkFailure, String encryptedPassword) {
        dismissShield();
        new SignInFailureDelegate().processFailure(networkFailure, encryptedPassword, this);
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
