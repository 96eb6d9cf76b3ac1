/*
 * Each test starts and ends with a fresh app process, so sign-in state and stored preferences
 * never carry from one test to the next. The first test drives the request screen through
 * requestReset, which fills the intent, presses send and waits, then reads the dialog that is
 * showing. The other two feed the reset link in, either straight to the reset screen or through
 * the home activity, and inspect the activity the app starts next.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetActivity;
import com.dranotix.mobile.android.library.mvp.view.ResetPasswordActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Password reset: "forgot password" from sign-in prefills the email; sending asks Identity for the reset email,
 * and for a member of the data file the app shows its "link sent" dialog. The email's link signs the member out
 * and opens the web reset form.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends WithBackend {
    /**
     * Both before and after each test, so a failed test cannot leave its process behind for the
     * next one.
     */
    @Before
    @org.junit.After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void memberGetsTheLinkSentDialog() throws Exception {
        // requestReset has already pressed send and waited, so the dialog is up by now.
        RequestPasswordResetActivity activity = requestReset("fan@example.com");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message sits in the platform's standard message view, android.R.id.message.
        assertEquals(activity.getString(R.string.tm_password_reset_link_sent_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void resetLinkOpensTheWebResetForm() throws Exception {
        // a returning member: the app ran this version before (a first run signs a stored member out)
        com.dranotix.android.shared.preferences.UserPreference.setGCMAppVersion(Jobs.app(), com.dranotix.mobile.android.BuildConfig.VERSION_CODE);
        // Signing in first is what lets the later check show that following the link signs the
        // member out.
        TapJobs.signIn("fan@example.com", "Secret123");
        String link = "https://identity.dranotix.com/passwordreset?token=RS-1001&email=fan@example.com";
        Intent reset = Jobs.deepLink(link);
        // The link must route to the reset screen before that screen is built with the same
        // intent.
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup();

        assertFalse("signed out", MemberPreference.isSignedIn(Jobs.app()));
        // getNextStartedActivity takes the earliest started activity not yet read, here the web
        // form.
        Intent form = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(link + "&f_ui.channel=webview&f_overlayStyle=fullscreenHeaderless", form.getStringExtra("URL"));
    }

    @Test
    public void resetLinkFromAnAppGivingItsNameOpensTheResetScreen() throws Exception {
        String link = "https://identity.dranotix.com/passwordreset?token=RS-1001&email=fan@example.com";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .putExtra(Intent.EXTRA_REFERRER_NAME, "mailapp");
        // setClass points the view intent at MainActivity, so the routing under test is
        // MainActivity's own, with a referrer name set.
        Robolectric.buildActivity(MainActivity.class, view.setClass(Jobs.app(), MainActivity.class)).setup();
        // Gives MainActivity time to hand the link on before the started activity is read.
        Jobs.idle(100);
        Intent reset = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
    }

    /** The reset screen as SignInNavigationDelegate starts it, with the email sent. */
    static RequestPasswordResetActivity requestReset(String email) throws InterruptedException {
        // The same extras the screen is given when started from sign-in, not from the cart.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPasswordResetActivity.class)
                .putExtra("BUNDLE_KEY_USERNAME", email)
                .putExtra("STARTED_FROM_CART", false);
        RequestPasswordResetActivity activity =
                Robolectric.buildActivity(RequestPasswordResetActivity.class, intent).setup().get();
        // The email must already be prefilled before send is pressed.
        assertEquals(email, ((EditText) activity.findViewById(R.id.email_field)).getText().toString());
        activity.findViewById(R.id.send_email_button).performClick();
        // Three seconds for the request to finish and the dialog to show; callers read it with
        // ShadowDialog.getLatestDialog.
        Jobs.idleSeconds(3);
        return activity;
    }
}
