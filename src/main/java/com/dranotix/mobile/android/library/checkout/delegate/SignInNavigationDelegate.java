package com.dranotix.mobile.android.library.checkout.delegate;

import android.app.Activity;
import android.content.Intent;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignUpActivity;
import com.dranotix.mobile.android.library.util.WebViewIntentBuilder;

/**
 * Opens the screens reachable from the sign-in screens. Sign-up and password reset are started
 * with request code 209 and sign-in with 210, the codes the calling screens read their results
 * under.
 */
public class SignInNavigationDelegate {

    public static final int REQUEST_CODE_SIGN_UP_OR_RESET = 209;
    public static final int REQUEST_CODE_SIGN_IN = 210;

    private final Activity activity;

    public SignInNavigationDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The reset screen reads its extras without a null check, so an extras bundle is always sent;
     * the email, possibly empty, prefills its field.
     */
    public void startRequestPasswordResetActivity(String email) {
        Intent intent = new Intent(activity, RequestPasswordResetActivity.class);
        intent.putExtra("BUNDLE_KEY_USERNAME", email);
        intent.putExtra("STARTED_FROM_CART", false);
        activity.startActivityForResult(intent, REQUEST_CODE_SIGN_UP_OR_RESET);
    }

    public void startSignUpActivity() {
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), REQUEST_CODE_SIGN_UP_OR_RESET);
    }

    public void startSignInActivity() {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Opens the terms of use from the app settings in the checkout web view, under the given
     * title.
     */
    public void startTermsAndConditionsWebViewActivity(String title) {
        activity.startActivity(WebViewIntentBuilder.build(activity, title,
                AppPreference.getTermsOfUsesUrl(activity.getApplicationContext())));
    }
}
