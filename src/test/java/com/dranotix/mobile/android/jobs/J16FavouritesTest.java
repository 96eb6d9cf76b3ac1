package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/**
 * J16: an artist favoured on its page is listed under Favourites, and the Events tab lists that
 * artist's upcoming events in the member's market (op 26 by artist and market).
 */
@RunWith(RobolectricTestRunner.class)
public class J16FavouritesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        SearchJobs.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void favouredArtistsEventsAreListed() throws Exception {
        SearchJobs.inAuckland();
        ICCPDiscoveryWebViewArtistActivity page = SearchJobs.loadPage(
                ICCPDiscoveryWebViewArtistActivity.createLaunchIntent(Jobs.app(), "201"), "/artist/201?");
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(page));

        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_FAVORITELIST");
        Jobs.idleSeconds(3);
        List<String> texts = SearchJobs.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("The Lanterns Live"));
        assertFalse(texts.toString(), texts.contains("The Lanterns Acoustic"));
        assertTrue(texts.toString(), texts.contains("The Lanterns"));
    }
}
