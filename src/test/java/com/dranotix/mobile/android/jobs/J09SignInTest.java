package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J9: LoginUtil picks the NZ sign-in screen; signing in sends the credentials to Identity, and the
 * failed call (no network here) is reported to the member in a dialog, who stays signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class J09SignInTest {
    @org.junit.Before
    public void startProviders() {
        Jobs.startFacebookProvider();
    }

    @Test
    public void signInFailureIsShownToTheMember() throws Exception {
        Intent intent = LoginUtil.getSignInIntent(RuntimeEnvironment.getApplication());
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_email)).setText("fan@example.com");
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText("Secret123");
        activity.findViewById(R.id.sign_in_button).performClick();
        Jobs.idleSeconds(3);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(MemberPreference.isSignedIn(activity));
    }
}
