package com.dranotix.mobile.android.library.iccp.details;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.obrenor.app.model.Event;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.iccp.IntentHelper;
import com.dranotix.mobile.android.library.iccp.checkout.ICCPCheckoutActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueActivity;
import com.dranotix.mobile.android.library.iccp.tracking.Page;

public class ICCPEventDetailsNavigatorImpl implements ICCPEventDetailsNavigator {

    private final AppCompatActivity activity;

    public ICCPEventDetailsNavigatorImpl(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openCheckout(String checkoutUrl, Page lastVisitedEDP, Event event) {
        // The keys are the ones ICCPCheckoutViewModelImpl.from reads.
        Intent intent = new Intent(activity, ICCPCheckoutActivity.class)
                .putExtra(ICCPCheckoutActivity.CHECKOUT_URL_EXTRA, checkoutUrl)
                .putExtra("EVENT", event)
                .putExtra(ICCPCheckoutActivity.LAST_VISITED_CLASS_NAME_EXTRA, lastVisitedEDP);
        activity.startActivity(intent);
    }

    @Override
    public void openSignIn() {
        activity.startActivityForResult(LoginUtil.getSignInIntent(activity), TmActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    public void openBrowser(String url) {
        // A null intent means no app can show the URL, and then nothing happens.
        Intent browser = IntentHelper.createBrowserLaunchingIntent(activity, url);
        if (browser != null) {
            activity.startActivity(browser);
        }
    }

    @Override
    public void openVenueDetails(String venueId) {
        activity.startActivity(ICCPDiscoveryWebViewVenueActivity.createLaunchIntent(activity, venueId));
    }

    @Override
    public void openArtistDetails(String artistId) {
        activity.startActivity(ICCPDiscoveryWebViewArtistActivity.createLaunchIntent(activity, artistId));
    }

    @Override
    public void closeEventDetails() {
        activity.finish();
    }
}
