package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * LoginUtil picks the NZ sign-in screen; a member of the data file signs in with Identity: the
 * member is stored, the screen closes with result 316, and the favourites side calls bring the
 * member's favourites count.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends WithBackend {
    @Before
    @org.junit.After
    public void startProviders() throws Exception {
        Jobs.endProcess();
        Jobs.startFacebookProvider();
    }

    @Test
    public void memberSignsInAndTheScreenCloses() throws Exception {
        SignInActivity activity = signIn("fan@example.com", "Secret123");

        assertTrue(MemberPreference.isSignedIn(activity));
        assertEquals("Alex", MemberPreference.getMemberFirstName(activity));
        assertEquals("fan@example.com", MemberPreference.getDecryptedMemberEmail(activity));
        assertEquals(316, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(2, UserPreference.getUserFavoritesCount(activity));
    }

    /** The sign-in screen as LoginUtil starts it, with the credentials typed and sent. */
    static SignInActivity signIn(String email, String password) throws InterruptedException {
        Intent intent = LoginUtil.getSignInIntent(RuntimeEnvironment.getApplication());
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        Jobs.idleSeconds(3);
        return activity;
    }
}
