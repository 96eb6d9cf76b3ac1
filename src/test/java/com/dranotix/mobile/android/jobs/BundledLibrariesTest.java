/*
 * Sends an install-referrer broadcast whose referrer query carries an encoded link under
 * btn_deeplink. It then sets up the main activity with the package's launcher intent and drains
 * the started-activity queue, looking for an activity opened on that link.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dranotix.mobile.android.library.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An install referrer carrying a Button deep link is opened by the launcher through Button.checkForDeepLink. */
@RunWith(RobolectricTestRunner.class)
public class BundledLibrariesTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void installReferrerDeepLinkIsOpenedAtLaunch() {
        String link = "ticketmaster:///app/drawer/DRAWER_MAIN_INBOX";
        // The referrer value is a query string, so Uri.encode escapes the link's colon and slashes
        // and btn_deeplink holds the whole link as one value.
        Jobs.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(Jobs.app().getPackageName())
                .putExtra("referrer", "utm_source=partner&btn_deeplink=" + Uri.encode(link)));
        Jobs.idle(100);

        Intent launch = Jobs.app().getPackageManager().getLaunchIntentForPackage(Jobs.app().getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Jobs.idle(500);

        Intent opened = shadowOf(Jobs.app()).getNextStartedActivity();
        // Launch can start other activities first, so the loop skips them; an empty queue ends it
        // with null, which the assertion then compares against the link.
        while (opened != null && !Uri.parse(link).equals(opened.getData())) {
            opened = shadowOf(Jobs.app()).getNextStartedActivity();
        }
        assertEquals(Uri.parse(link), opened == null ? null : opened.getData());
    }
}
