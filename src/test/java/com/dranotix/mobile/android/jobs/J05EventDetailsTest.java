package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.iccp.details.ICCPEventDetailsActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * J5: an event tap goes to the routing activity, which gets the event's Discovery details and opens the
 * NZ event page; that page loads the event's web page and shows the favourite heart.
 */
@RunWith(RobolectricTestRunner.class)
public class J05EventDetailsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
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
    public void eventTapOpensTheEventPage() throws Exception {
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
        String url = shadowOf(Jobs.find(event.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.market-nz.example/event/24005A01?"));
        Toolbar toolbar = event.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_action_favor).isVisible());
        assertEquals("The Lanterns Live", SearchJobs.texts(toolbar).get(0));
    }
}
