package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpActivity;
import com.obrenor.app.model.Country;

import backend.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The sign-up screen offers the server's countries that the app sells to; a new email creates a
 * member in the running server with the chosen country (the default or one the member picks) and
 * postcode, and signs it in (result 301 and the "signed up" dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends WithBackend {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @Before
    @org.junit.After
    public void startProviders() throws Exception {
        Jobs.endProcess();
        Jobs.startFacebookProvider();
    }

    @Test
    public void newMemberSignsUpWithTheServersCountries() throws Exception {
        SignUpActivity activity = signUp("ana@example.com");

        Spinner countries = activity.findViewById(R.id.country_spinner);
        assertEquals(2, countries.getCount());          // NZ and AU of the server's three
        assertEquals("New Zealand", ((Country) countries.getSelectedItem()).getCountryName());
        Map<String, Object> member = backend.member("ana@example.com");
        assertNotNull(member);
        assertEquals("1010", member.get("postCode"));
        assertEquals("554", String.valueOf(member.get("countryId")));

        assertTrue(MemberPreference.isSignedIn(activity));
        assertEquals("Ana", MemberPreference.getMemberFirstName(activity));
        assertEquals(301, shadowOf(activity).getResultCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.tm_signed_up),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void newMemberWhoPicksAustraliaIsCreatedWithItsCountry() throws Exception {
        SignUpActivity activity = open();
        Spinner countries = activity.findViewById(R.id.country_spinner);
        // The spinner selects as a device's does (Robolectric's own only calls the listener, with no view).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            for (int i = 0; i < countries.getCount(); i++) {
                if ("Australia".equals(((Country) countries.getItemAtPosition(i)).getCountryName())) {
                    countries.setSelection(i);
                }
            }
            Jobs.idle(100);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        assertEquals("Australia", ((Country) countries.getSelectedItem()).getCountryName());
        send(activity, "kim@example.com");

        assertEquals("36", String.valueOf(backend.member("kim@example.com").get("countryId")));
        assertTrue(MemberPreference.isSignedIn(activity));
    }

    /** The sign-up screen with its countries loaded and the form filled in and sent. */
    static SignUpActivity signUp(String email) throws InterruptedException {
        return send(open(), email);
    }

    /** The sign-up screen with its countries loaded. */
    static SignUpActivity open() throws InterruptedException {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)).setup().get();
        Jobs.idleSeconds(3);
        return activity;
    }

    /** The form filled in and sent, with the country the screen shows. */
    static SignUpActivity send(SignUpActivity activity, String email) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.first_name_field)).setText("Ana");
        ((EditText) activity.findViewById(R.id.last_name_field)).setText("Rua");
        ((EditText) activity.findViewById(R.id.email_field)).setText(email);
        ((EditText) activity.findViewById(R.id.password_field)).setText("Secret1234");
        ((EditText) activity.findViewById(R.id.zipcode_field)).setText("1010");
        activity.findViewById(R.id.create_account_button).performClick();
        Jobs.idleSeconds(3);
        return activity;
    }
}
