package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: the NZ venue page (opened from the ICCP event page by id) loads that venue's page of the NZ site. */
@RunWith(RobolectricTestRunner.class)
public class J07VenueDetailTest {
    @Test
    public void venuePageLoadsTheNzSite() throws Exception {
        Intent intent = ICCPDiscoveryWebViewVenueActivity.createLaunchIntent(RuntimeEnvironment.getApplication(), "KovZ9");
        ICCPDiscoveryWebViewVenueActivity activity =
                Robolectric.buildActivity(ICCPDiscoveryWebViewVenueActivity.class, intent).setup().get();
        Jobs.idleSeconds(2);
        String url = shadowOf(Jobs.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.market-nz.example/venue/KovZ9?"));
    }
}
