/*
 * Hosts the checkout screen: it builds a presenter through the factory, reads the view model from
 * the launching intent, and forwards back presses, destruction and activity results to the
 * presenter.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.activity.DrawerActivity;

public class ICCPCheckoutActivity extends DrawerActivity
{
    public static final String CHECKOUT_URL_EXTRA = "checkout_url";
    public static final String LAST_VISITED_CLASS_NAME_EXTRA = "class_name";

    private ICCPCheckoutPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Outside debuggable builds, FLAG_SECURE blocks screenshots and keeps the window content
        // out of recent-app previews.
        if(!SharedToolkit.isDebuggable())
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        ICCPCheckoutFactory factory = new ICCPCheckoutFactoryImpl();

        presenter = factory.createPresenter(this);

        ICCPCheckoutViewModel model = ICCPCheckoutViewModelImpl.from(getIntent());

        presenter.onCreate(this, model);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back never finishes the activity by itself; the presenter
        // decides what happens.
        presenter.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // New intents are ignored while checking out
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super is not called, so results reach only the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
