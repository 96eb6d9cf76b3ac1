/*
 * Carries out each My Events move on the activity it was given. Every method builds an intent or
 * calls an activity method at once, and no state is kept between calls. Web links go to the app's
 * web content screen or an external browser, and maps links go to any app that handles
 * ACTION_VIEW. Venue and artist ids open their Discovery web screens, and sign-in starts for a
 * result.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dranotix.android.shared.util.SmartUrl;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.iccp.IntentHelper;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueActivity;
import com.dranotix.mobile.android.library.iccp.general.GeneralWebContentActivity;

import timber.log.Timber;

public class ICCPMyEventsNavigatorImpl implements ICCPMyEventsNavigator {

    private final Activity activity;

    public ICCPMyEventsNavigatorImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openModal(CharSequence title, SmartUrl url) {
        // The title is passed through unchanged; only the URL is turned into a string.
        activity.startActivity(GeneralWebContentActivity.createLaunchIntent(activity, url.toString(), title));
    }

    @Override
    public void openBrowser(SmartUrl url) {
        // A null intent means no app can show the URL, and then nothing happens.
        Intent browser = IntentHelper.createBrowserLaunchingIntent(activity, url.toString());
        if (browser != null) {
            activity.startActivity(browser);
        }
    }

    @Override
    public void openMaps(SmartUrl url) {
        try {
            // The view intent names no package, so the system picks an installed app that handles
            // the URI. If none does, startActivity throws, and the error is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No application can show %s", url);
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
    public void openSignIn() {
        // The result (request code 210) comes back to the hosting activity.
        activity.startActivityForResult(LoginUtil.getSignInIntent(activity), TmActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }

    @Override
    public void goBack() {
        // Goes through the activity's onBackPressed, so any override there runs instead of a plain
        // finish.
        activity.onBackPressed();
    }
}
