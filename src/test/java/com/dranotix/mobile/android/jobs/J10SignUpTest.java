package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10: the sign-up screen fills its country picker (the request fails here, so from the bundled
 * list); creating the account goes to Identity, and its failure is shown in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class J10SignUpTest {
    @org.junit.Before
    public void startProviders() {
        Jobs.startFacebookProvider();
    }

    @Test
    public void signUpOffersCountriesAndReportsTheFailedCreate() throws Exception {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        Jobs.idleSeconds(3);
        Spinner countries = activity.findViewById(R.id.country_spinner);
        assertTrue(countries.getCount() > 0);

        ((EditText) activity.findViewById(R.id.first_name_field)).setText("Ana");
        ((EditText) activity.findViewById(R.id.last_name_field)).setText("Rua");
        ((EditText) activity.findViewById(R.id.email_field)).setText("ana@example.com");
        ((EditText) activity.findViewById(R.id.password_field)).setText("Secret1234");
        ((EditText) activity.findViewById(R.id.zipcode_field)).setText("1010");
        activity.findViewById(R.id.create_account_button).performClick();
        Jobs.idleSeconds(3);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(MemberPreference.isSignedIn(activity));
    }
}
