/*
 * Walks a search from typed letters to an event tap with the Auckland market set. It goes through
 * the suggestions under the search field, then the results screen started by the search action,
 * then the event page started by tapping a result.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.R;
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
 * Typed letters list the matching events as suggestions; the search opens the results, where the
 * data's matching events are listed near ones first; a result opens the event page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends WithBackend {
    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void typedTermListsMatchingEventsAndOpensOne() throws Exception {
        SearchJobs.inAuckland();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(Jobs.app(), SearchActivity.class)).setup();
        SearchActivity search = screen.get();
        EditText field = search.findViewById(R.id.search_field);
        field.setText("lanterns");
        // Lets the suggestions load after the typed text.
        Jobs.idleSeconds(2);
        List<String> suggestions = SearchJobs.texts(search.getWindow().getDecorView());
        assertTrue(suggestions.toString(), suggestions.contains("The Lanterns Live"));
        assertTrue(suggestions.toString(), suggestions.contains("The Lanterns Acoustic"));
        // A typed term must not suggest an event whose name does not contain it.
        assertFalse(suggestions.toString(), suggestions.contains("Nova Quartet in Concert"));

        // The keyboard's search action starts the results screen and stores the query in the
        // search history.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.idleSeconds(1);
        // The search screen is torn down before the intent it started is taken from the
        // application.
        screen.pause().stop().destroy();
        Intent results = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(DiscoverSearchActivity.class.getName(), results.getComponent().getClassName());
        // The newest search-history entry is the typed query.
        assertEquals("lanterns", UserPreference.getSearchHistory().get(0).getSearchQuery());
        DiscoverSearchActivity found = Robolectric.buildActivity(DiscoverSearchActivity.class, results).setup().get();
        Jobs.idleSeconds(3);
        // The Auckland event is listed near, the Wellington one under the next header.
        List<String> texts = SearchJobs.texts(found.getWindow().getDecorView());
        int near = texts.indexOf("The Lanterns Live");
        int more = texts.indexOf(found.getString(R.string.tm_more_events));
        // The near event must come before the more-events header, and the header before the other
        // event; a missing text gives -1 from indexOf and fails the check.
        assertTrue(texts.toString(), near >= 0 && near < more && more < texts.indexOf("The Lanterns Acoustic"));

        // Taps the row holding the event's name, found as the nearest clickable parent of its
        // text.
        SearchJobs.tap(found.getWindow().getDecorView(), "The Lanterns Live");
        Intent event = shadowOf(Jobs.app()).getNextStartedActivity();
        assertEquals(EventDetailsPageRoutingActivity.class.getName(), event.getComponent().getClassName());
        // The tap id passed on is the data's id for that event.
        assertEquals("24005A01", event.getStringExtra("EVENT_TAP_ID"));
    }
}
