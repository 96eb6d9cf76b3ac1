/*
 * Drives sign-in, sign-up and reset through the helpers of the other tests against a Backend
 * started once for the class. It then reads the latest dialog's message, and for reset its title,
 * along with the signed-in flag. The token case revokes the refresh token in the backend, expires
 * the stored token and calls the refresh helper directly.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.util.OAuthTokenRefreshHelper;
import com.dranotix.mobile.android.R;
import com.dranotix.voltron.Identity;

import backend.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways Identity refuses sign-in, sign-up, password reset and the account screen, each ending in the app's own answer: its
 * dialog for a wrong password, an unknown email (at sign-in and at reset) and an email already taken,
 * and a sign-out when the token refresh is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityErrorPathsTest extends WithBackend {
    /**
     * Started once and shared by every test; the tests read member records and revoke tokens
     * through it.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Runs before and after each test: the process is ended first, then the provider is started
     * again.
     */
    @Before
    @org.junit.After
    public void startProviders() throws Exception {
        Jobs.endProcess();
        Jobs.startFacebookProvider();
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() throws Exception {
        SignInTest.signIn("fan@example.com", "Wrong123");
        assertDialog(R.string.tm_invalid_credentials);
        assertFalse(MemberPreference.isSignedIn(Jobs.app()));
    }

    @Test
    public void unknownEmailShowsAccountNotFound() throws Exception {
        SignInTest.signIn("nobody@example.com", "Secret123");
        assertDialog(R.string.tm_create_session_account_not_found);
        assertFalse(MemberPreference.isSignedIn(Jobs.app()));
    }

    @Test
    public void takenEmailIsRefusedAtSignUp() throws Exception {
        SignUpTest.signUp("fan@example.com");
        assertDialog(R.string.tm_member_email_already_exist);
        assertFalse(MemberPreference.isSignedIn(Jobs.app()));
        // A refused sign-up must leave the existing member's record untouched, so its first name
        // is still "Alex".
        assertEquals("Alex", backend.member("fan@example.com").get("firstName"));
    }

    @Test
    public void resetForAnUnknownEmailShowsAccountNotFound() throws Exception {
        PasswordResetTest.requestReset("nobody@example.com");
        assertDialog(R.string.tm_account_not_found);
        // The reset dialog is also checked by its title, read from the alertTitle view.
        assertEquals(Jobs.app().getString(R.string.tm_account_not_found_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void refusedTokenRefreshSignsTheMemberOut() throws Exception {
        SignInTest.signIn("fan@example.com", "Secret123");
        assertTrue(MemberPreference.isSignedIn(Jobs.app()));
        // The current refresh token is revoked on the backend, then the stored token is expired so
        // the next call has to refresh.
        backend.revokeToken(Identity.getInstance().getRefreshToken());
        AccountTest.expireToken(Jobs.app());

        // A refused refresh yields null, and the member ends up signed out.
        assertNull(OAuthTokenRefreshHelper.refreshOAuthToken("IdentityErrorPathsTest"));
        assertFalse(MemberPreference.isSignedIn(Jobs.app()));
    }

    /**
     * Needs a dialog to have been shown; it must still be showing, and its android.R.id.message
     * text must equal the given string resource.
     */
    private static void assertDialog(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Jobs.app().getString(message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
