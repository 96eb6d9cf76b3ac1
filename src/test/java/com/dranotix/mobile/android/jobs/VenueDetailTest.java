package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Once the NZ venue page has loaded, its heart shows the venue of the data (op 97); tapping it
 * adds the favourite, tapping again removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void heartAddsAndRemovesTheVenue() throws Exception {
        SearchJobs.inAuckland();
        ICCPDiscoveryWebViewVenueActivity page = SearchJobs.loadPage(
                ICCPDiscoveryWebViewVenueActivity.createLaunchIntent(Jobs.app(), "101"), "/venue/101?");
        assertEquals("Harbour Arena", SearchJobs.title(page));
        assertEquals(Boolean.FALSE, SearchJobs.heart(page));
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(page));
        assertEquals(Boolean.FALSE, SearchJobs.tapHeart(page));
    }
}
