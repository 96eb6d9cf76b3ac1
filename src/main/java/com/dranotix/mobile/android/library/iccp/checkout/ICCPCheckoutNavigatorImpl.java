/*
 * Carries out the checkout's screen changes on the given activity: opening a browser, the sign-in
 * screen, the store page and the order list, and finishing the checkout.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.iccp.IntentHelper;

public class ICCPCheckoutNavigatorImpl implements ICCPCheckoutNavigator
{
    private final AppCompatActivity activity;

    public ICCPCheckoutNavigatorImpl(AppCompatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void openBrowser(String url)
    {
        Intent browser = IntentHelper.createBrowserLaunchingIntent(activity, url);
        // The helper may return null, in which case the call does nothing.
        if (browser != null)
        {
            activity.startActivity(browser);
        }
    }

    @Override
    public void openSignIn()
    {
        Intent signInIntent = LoginUtil.getSignInIntent(activity);
        // The result comes back through the activity's onActivityResult under
        // ACTIVITY_CODE_SIGN_IN_ACTIVITY.
        activity.startActivityForResult(signInIntent, TmActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    public void openRateApplication()
    {
        // With no app to open the store link, nothing happens.
        ToolkitHelper.openAndroidMarket(activity);
    }

    @Override
    public void openOrders()
    {
        activity.startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
        // The checkout is finished right after the main screen is started, so back from the order
        // list does not return here.
        closeCheckout();
    }

    @Override
    public void closeCheckout()
    {
        activity.finish();
    }
}
