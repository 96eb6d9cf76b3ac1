package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J6: once the NZ artist page has loaded, its heart shows the artist of the data (op 38); tapping it
 * adds the favourite, tapping again removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class J06ArtistDetailTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void heartAddsAndRemovesTheArtist() throws Exception {
        SearchJobs.inAuckland();
        ICCPDiscoveryWebViewArtistActivity page = SearchJobs.loadPage(
                ICCPDiscoveryWebViewArtistActivity.createLaunchIntent(Jobs.app(), "201"), "/artist/201?");
        assertEquals("The Lanterns", SearchJobs.title(page));
        assertEquals(Boolean.FALSE, SearchJobs.heart(page));
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(page));
        assertEquals(Boolean.FALSE, SearchJobs.tapHeart(page));
    }
}
