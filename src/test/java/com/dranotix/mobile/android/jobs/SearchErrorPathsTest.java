/*
 * Runs the search and event screens where nothing matches or no market is set, and checks what the
 * screens show or start. Each test builds its activity from an intent with Robolectric and idles.
 * It then reads either the texts under the decor view or the next activity the app started.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.ui.activity.CCPExperienceActivity;
import com.dranotix.mobile.android.library.ui.activity.DiscoverSearchActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Search and event pages when the member or the data has nothing for the request: no market location
 * yet, a term that matches nothing, an unknown event.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchErrorPathsTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void suggestionsWaitForTheMarketLocation() throws Exception {
        // There is no inAuckland call, so the search starts with no market location set.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Jobs.app(), SearchActivity.class)).setup();
        ((EditText) screen.get().findViewById(R.id.search_field)).setText("lanterns");
        Jobs.idleSeconds(2);
        List<String> texts = SearchJobs.texts(screen.get().getWindow().getDecorView());
        // The texts are read before the screen is torn down, and the assertion runs on that copy.
        screen.pause().stop().destroy();
        assertFalse(texts.toString(), texts.contains("The Lanterns Live"));
    }

    @Test
    public void termMatchingNothingShowsNoResults() throws Exception {
        // Sets the Auckland market so that the search has a location.
        SearchJobs.inAuckland();
        Intent search = new Intent(Jobs.app(), DiscoverSearchActivity.class).putExtra("SearchTerm", "opera");
        DiscoverSearchActivity found = Robolectric.buildActivity(DiscoverSearchActivity.class, search).setup().get();
        Jobs.idleSeconds(3);
        List<String> texts = SearchJobs.texts(found.getWindow().getDecorView());
        // The results page must show the app's no-results string for a term the data does not
        // match.
        assertTrue(texts.toString(), texts.contains(found.getString(R.string.tm_no_search_results)));
    }

    @Test
    public void unknownEventOpensTheEventPageWithItsIds() throws Exception {
        SearchJobs.inAuckland();
        Intent tap = new Intent(Jobs.app(), EventDetailsPageRoutingActivity.class)
                .putExtra("EVENT_TAP_ID", "0B005A2C").putExtra("EVENT_ID", "0B005A2C");
        Robolectric.buildActivity(EventDetailsPageRoutingActivity.class, tap).setup();
        Jobs.idleSeconds(2);
        // The routing screen's next started activity is taken from the application.
        Intent page = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(CCPExperienceActivity.class.getName(), page.getComponent().getClassName());
        // The event page receives the same tap id that the routing screen was given.
        assertEquals("0B005A2C", page.getStringExtra("EVENT_TAP_ID"));

        CCPExperienceActivity event = Robolectric.buildActivity(CCPExperienceActivity.class, page).setup().get();
        Jobs.idleSeconds(2);
        // The page asks Discovery again, then loads the event's web page from the intent's ids.
        assertFalse(event.isFinishing());
        String url = shadowOf(Jobs.find(event.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The loaded page's URL must carry the event id from the intent.
        assertTrue(url, url.contains("0B005A2C"));
    }
}
