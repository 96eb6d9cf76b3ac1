package com.dranotix.mobile.android.library.delegate;

import android.app.Activity;
import android.content.Intent;

import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.RequestPasswordResetActivity;

/**
 * Opens the screens reachable from the reset-password screen: a new reset request when the link
 * has expired, or the home screen once the password is set. Both close the reset screen.
 */
public class ResetPasswordNavigationDelegate {

    private final Activity activity;

    public ResetPasswordNavigationDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The request screen reads its extras without a null check, so the bundle is always sent; the
     * email prefills its field.
     */
    public void startRequestPasswordResetActivity(String email) {
        Intent intent = new Intent(activity, RequestPasswordResetActivity.class);
        intent.putExtra("BUNDLE_KEY_USERNAME", email);
        intent.putExtra("STARTED_FROM_CART", false);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Opens the event list in the main screen, over whatever was under the reset screen. */
    public void startHomeActivity() {
        Intent intent = MainActivity.prepareIntent(DrawerActivity.NAV_ITEMS.DRAWER_MAIN_EVENTLIST);
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
