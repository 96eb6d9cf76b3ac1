package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.iccp.details.ICCPEventDetailsActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An event tap goes to the routing activity, which gets the event's Discovery details and opens the
 * NZ event page; that page loads the event's web page and shows the favourite heart. Its artist and venue
 * links open the app's artist and venue pages; a link to another site offers the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void eventTapOpensTheEventPage() throws Exception {
        ICCPEventDetailsActivity event = openEventPage();
        String url = shadowOf(Jobs.find(event.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.market-nz.example/event/24005A01?"));
        Toolbar toolbar = event.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_action_favor).isVisible());
        assertEquals("The Lanterns Live", SearchJobs.texts(toolbar).get(0));
    }

    @Test
    public void siteLinksOpenTheAppsPagesAndOtherSitesOfferTheBrowser() throws Exception {
        ICCPEventDetailsActivity event = openEventPage();
        tapLink(event, "https://www.market-nz.example/the-lanterns/artist/201");
        assertEquals("The Lanterns", SearchJobs.title(
                SearchJobs.loadPage(shadowOf(Jobs.app()).getNextStartedActivity(), "/artist/201?")));
        tapLink(event, "https://www.market-nz.example/harbour-arena/venue/101");
        assertEquals("Harbour Arena", SearchJobs.title(
                SearchJobs.loadPage(shadowOf(Jobs.app()).getNextStartedActivity(), "/venue/101?")));
        tapLink(event, "https://www.elsewhere.example/lanterns");
        assertNull(shadowOf(Jobs.app()).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(SearchJobs.texts(offer.getWindow().getDecorView()).contains(event.getString(R.string.tm_open_in_browser_dialog_text)));
    }

    /** Event 24005A01 tapped in Auckland: the routing activity opens the event page, which loads its web page. */
    static ICCPEventDetailsActivity openEventPage() throws Exception {
        SearchJobs.inAuckland();
        Intent tap = new Intent(Jobs.app(), EventDetailsPageRoutingActivity.class)
                .putExtra("EVENT_TAP_ID", "24005A01").putExtra("EVENT_ID", "24005A01");
        EventDetailsPageRoutingActivity routing =
                Robolectric.buildActivity(EventDetailsPageRoutingActivity.class, tap).setup().get();
        Jobs.idleSeconds(2);
        Intent page = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(ICCPEventDetailsActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(routing.isFinishing());

        ICCPEventDetailsActivity event = Robolectric.buildActivity(ICCPEventDetailsActivity.class, page).setup().get();
        Jobs.idleSeconds(3);
        return event;
    }

    /** A link of the event's web page is tapped: its web view hands it to the page's own client. */
    static void tapLink(ICCPEventDetailsActivity event, String url) {
        WebView web = Jobs.find(event.getWindow().getDecorView(), WebView.class);
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }
}
