/*
 * Exercises the artist screens against the backend that WithBackend provides. SearchJobs sets an
 * Auckland location and loads the discovery web page for artist 201, reading its title and the
 * state of its heart. The other tests build ArtistDetailActivity and ArtistVenueInfoActivity
 * directly to check rotation, closing without an event, and a text window's lifetime. endProcess
 * runs before and after each test so no state is shared between them.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.content.Intent;

import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;
import com.dranotix.mobile.android.library.ui.activity.ArtistVenueInfoActivity;
import com.dranotix.mobile.android.library.ui.views.MobileAdWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Once the NZ artist page has loaded, its heart shows the artist of the data (op 38); tapping it
 * adds the favourite, tapping again removes it. The artist and venue info screen opened without an event closes
 * itself; a text window shown on the artist page stays for its short duration.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistDetailTest extends WithBackend {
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
        // The heart reads FALSE before any tap. Each tapHeart returns the state after that tap, so
        // TRUE and then FALSE shows the favourite being added and removed.
        assertEquals(Boolean.FALSE, SearchJobs.heart(page));
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(page));
        assertEquals(Boolean.FALSE, SearchJobs.tapHeart(page));
    }

    @Test
    public void artistPageOutlivesRotation() throws Exception {
        SearchJobs.inAuckland();
        Intent intent = new Intent(Jobs.app(), ArtistDetailActivity.class).putExtra("ARTIST_ID", "201");
        ActivityController<ArtistDetailActivity> page =
                Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup();
        Jobs.idleSeconds(1);
        // recreate runs the full destroy and create cycle, as a rotation does. Idling afterwards
        // lets the page settle before the check.
        page.recreate();
        Jobs.idleSeconds(1);
        assertFalse(page.get().isFinishing());
    }

    @Test
    public void artistVenueInfoWithoutAnEventClosesItself() {
        // Only create runs, with no extras, and the activity has already marked itself finishing
        // by the end of it.
        ArtistVenueInfoActivity info = Robolectric.buildActivity(ArtistVenueInfoActivity.class).create().get();
        assertTrue(info.isFinishing());
    }

    @Test
    public void textWindowOnTheArtistPageStaysForTheShortDuration() throws Exception {
        SearchJobs.inAuckland();
        Intent intent = new Intent(Jobs.app(), ArtistDetailActivity.class).putExtra("ARTIST_ID", "201");
        ArtistDetailActivity page = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
        // The window is made and shown on the artist page itself, not on the application context.
        MobileAdWindow window = MobileAdWindow.makeText(page, "Presale today", MobileAdWindow.LENGTH_SHORT);
        window.show();
        Jobs.idleSeconds(1);
        // The view is still attached after one second of idling, so the short duration lasts
        // longer than that.
        assertNotNull(window.getView().getParent());
    }
}
