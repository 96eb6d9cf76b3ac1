package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetActivity;

import backend.Backend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J11: "forgot password" from sign-in prefills the email; sending asks Identity for the reset email,
 * and for a member of the data file the app shows its "link sent" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class J11PasswordResetTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    @org.junit.After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void memberGetsTheLinkSentDialog() throws Exception {
        RequestPasswordResetActivity activity = requestReset("fan@example.com");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.tm_password_reset_link_sent_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** The reset screen as SignInNavigationDelegate starts it, with the email sent. */
    static RequestPasswordResetActivity requestReset(String email) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPasswordResetActivity.class)
                .putExtra("BUNDLE_KEY_USERNAME", email)
                .putExtra("STARTED_FROM_CART", false);
        RequestPasswordResetActivity activity =
                Robolectric.buildActivity(RequestPasswordResetActivity.class, intent).setup().get();
        assertEquals(email, ((EditText) activity.findViewById(R.id.email_field)).getText().toString());
        activity.findViewById(R.id.send_email_button).performClick();
        Jobs.idleSeconds(3);
        return activity;
    }
}
