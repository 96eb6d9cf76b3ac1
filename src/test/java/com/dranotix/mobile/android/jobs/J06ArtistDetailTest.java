package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J6: the NZ artist page (opened from the ICCP event page by id) loads that artist's page of the NZ site. */
@RunWith(RobolectricTestRunner.class)
public class J06ArtistDetailTest {
    @Test
    public void artistPageLoadsTheNzSite() throws Exception {
        Intent intent = ICCPDiscoveryWebViewArtistActivity.createLaunchIntent(RuntimeEnvironment.getApplication(), "K8vZ917");
        ICCPDiscoveryWebViewArtistActivity activity =
                Robolectric.buildActivity(ICCPDiscoveryWebViewArtistActivity.class, intent).setup().get();
        Jobs.idleSeconds(2);
        String url = shadowOf(Jobs.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.market-nz.example/artist/K8vZ917?"));
    }
}
