package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.activity.MainActivity;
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
        // A null intent means nothing could be built for the URL, and then nothing happens.
        Intent browser = IntentHelper.createBrowserLaunchingIntent(activity, url);
        if (browser != null)
        {
            activity.startActivity(browser);
        }
    }

    @Override
    public void openSignIn()
    {
        Intent signInIntent = LoginUtil.getSignInIntent(activity);
        // The result comes back through onActivityResult with request code 210.
        activity.startActivityForResult(signInIntent, 210);
    }

    @Override
    public void openRateApplication()
    {
        Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            activity.startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            // No app can handle the store link, so nothing happens.
        }
    }

    @Override
    public void openOrders()
    {
        activity.startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
        // Orders is started first, then checkout finishes, so the new screen is launched from a
        // live activity.
        closeCheckout();
    }

    @Override
    public void closeCheckout()
    {
        activity.finish();
    }
}
