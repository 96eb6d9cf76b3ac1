package com.dranotix.mobile.android.library.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dranotix.mobile.android.library.checkout.deeplink.CheckoutDeepLinkModuleLoader;
import com.dranotix.mobile.android.library.deeplink.AppDeepLinkModuleLoader;

/**
 * Opens an app link (ticketmaster: or obrenor: scheme, given as the intent data) from a web view
 * or a screen: the link is dispatched to the screen registered for it, and links no module
 * handles go to MainActivity, which routes the rest. Shows nothing itself.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new AppDeepLinkModuleLoader(),
                    new CheckoutDeepLinkModuleLoader());
            if (!deepLinkDelegate.dispatchFrom(this, intent).isSuccessful()) {
                Intent main = new Intent(this, MainActivity.class);
                main.setData(intent.getData());
                startActivity(main);
            }
        }
        finish();
    }
}
