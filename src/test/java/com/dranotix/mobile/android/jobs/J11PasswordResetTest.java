package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J11: "forgot password" from sign-in prefills the email; sending asks Identity for the reset
 * email, and its failure (no network here) is shown in a dialog while the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class J11PasswordResetTest {
    @Test
    public void resetRequestFailureIsShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPasswordResetActivity.class)
                .putExtra("BUNDLE_KEY_USERNAME", "fan@example.com")     // as SignInNavigationDelegate builds it
                .putExtra("STARTED_FROM_CART", false);
        RequestPasswordResetActivity activity =
                Robolectric.buildActivity(RequestPasswordResetActivity.class, intent).setup().get();
        assertEquals("fan@example.com", ((EditText) activity.findViewById(R.id.email_field)).getText().toString());
        activity.findViewById(R.id.send_email_button).performClick();
        Jobs.idleSeconds(3);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
