package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.iccp.details.ICCPEventDetailsActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewArtistActivity;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewVenueActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/**
 * An artist and a venue favoured on their pages are listed under Favourites, and the Events tab
 * lists that artist's upcoming events in the member's market (op 26 by artist and market). A member
 * with no favourites sees each tab's own empty message.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void favouritesAreListedWithTheArtistsEvents() throws Exception {
        SearchJobs.inAuckland();
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(SearchJobs.loadPage(
                ICCPDiscoveryWebViewArtistActivity.createLaunchIntent(Jobs.app(), "201"), "/artist/201?")));
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(SearchJobs.loadPage(
                ICCPDiscoveryWebViewVenueActivity.createLaunchIntent(Jobs.app(), "101"), "/venue/101?")));
        // the event page's heart: favoured, it shows so on the next visit (the page reads the event's details, op 90)
        assertEquals(Boolean.TRUE, SearchJobs.tapHeart(eventPage("24005A01")));
        assertEquals(Boolean.TRUE, SearchJobs.heart(eventPage("24005A01")));

        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_FAVORITELIST");
        Jobs.idleSeconds(3);
        ViewPager tabs = Jobs.find(main.getWindow().getDecorView(), ViewPager.class);
        // Events: the artist's event in the member's market (Auckland), not the one in Wellington.
        List<String> events = tab(tabs, 0);
        assertTrue(events.toString(), events.contains("The Lanterns Live"));
        assertFalse(events.toString(), events.contains("The Lanterns Acoustic"));
        // the row's time reads as the hour-only times do ("2 PM"): a space before the AM/PM marker
        assertTrue(events.toString(), events.contains("Sat • Jun 01, 2030 • 7:30 PM"));
        assertTrue(tab(tabs, 1).toString(), tab(tabs, 1).contains("The Lanterns"));
        assertTrue(tab(tabs, 2).toString(), tab(tabs, 2).contains("Harbour Arena"));
    }

    @Test
    public void emptyTabsSayNothingIsFavouredYet() throws Exception {
        SearchJobs.inAuckland();
        TapJobs.signIn("sam@example.com", "Other456");
        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_FAVORITELIST");
        Jobs.idleSeconds(3);
        ViewPager tabs = Jobs.find(main.getWindow().getDecorView(), ViewPager.class);
        assertTrue(tab(tabs, 0).toString(), tab(tabs, 0).contains("No favourite events yet"));
        assertTrue(tab(tabs, 1).toString(), tab(tabs, 1).contains("No favourite artists yet"));
        assertTrue(tab(tabs, 2).toString(), tab(tabs, 2).contains("No favourite venues yet"));
    }

    /** The event page the app opens for an event tap (through its routing activity). */
    private static ICCPEventDetailsActivity eventPage(String tapId) throws Exception {
        Robolectric.buildActivity(EventDetailsPageRoutingActivity.class, new Intent(Jobs.app(),
                EventDetailsPageRoutingActivity.class).putExtra("EVENT_TAP_ID", tapId).putExtra("EVENT_ID", tapId)).setup();
        Jobs.idleSeconds(2);
        ICCPEventDetailsActivity page = Robolectric.buildActivity(ICCPEventDetailsActivity.class,
                Shadows.shadowOf(Jobs.app()).getNextStartedActivity()).setup().get();
        Jobs.idleSeconds(2);
        return page;
    }

    private static List<String> tab(ViewPager tabs, int position) {
        return SearchJobs.texts(((Fragment) tabs.getAdapter().instantiateItem(tabs, position)).getView());
    }
}
