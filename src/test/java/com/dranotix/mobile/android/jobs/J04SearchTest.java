package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.ui.activity.DiscoverSearchActivity;
import com.dranotix.mobile.android.library.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: a typed search is kept in the search history and opens the results screen with the term. */
@RunWith(RobolectricTestRunner.class)
public class J04SearchTest {
    @Test
    public void typedSearchOpensResultsAndIsRemembered() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        EditText field = activity.findViewById(R.id.search_field);
        field.setText("harbour lights");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.idleSeconds(1);

        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscoverSearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("harbour lights", results.getStringExtra("SearchTerm"));
        assertEquals("harbour lights", UserPreference.getSearchHistory().get(0).getSearchQuery());
    }
}
