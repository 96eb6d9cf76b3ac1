package com.dranotix.mobile.android.jobs;

import android.content.Intent;
import android.widget.EditText;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import org.robolectric.Robolectric;

/** The host's part shared by the TAP job tests: a member of the data file signs in on the app's sign-in screen. */
final class TapJobs {
    private TapJobs() {
    }

    static void signIn(String email, String password) throws InterruptedException {
        Jobs.startFacebookProvider();
        Intent intent = LoginUtil.getSignInIntent(Jobs.app());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 10 && !MemberPreference.isSignedIn(activity); i++) {
            Jobs.idleSeconds(1);
        }
        if (!MemberPreference.isSignedIn(activity)) {
            throw new AssertionError("sign-in of " + email);
        }
    }

    /** Waits (simulated and real time) until the condition holds, at most the given seconds. */
    static boolean await(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            Jobs.idle(100);
        }
        return condition.getAsBoolean();
    }
}
