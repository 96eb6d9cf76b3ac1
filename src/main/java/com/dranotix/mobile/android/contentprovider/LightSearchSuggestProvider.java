/*
 * Serves live search suggestions to the Android search UI: query takes the typed text from the
 * first selection argument, fetches matching suggestions from a web service through the toolkit's
 * data manager, and turns each one into a row of a MatrixCursor. Text shorter than three
 * characters, a disabled setting or a failed call yield a null cursor instead of rows. The strong
 * tags that mark the highlighted part of each suggestion are rewritten to B before the text is
 * parsed as HTML. Writes through the provider are refused, so it only serves reads.
 */
package com.dranotix.mobile.android.contentprovider;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Html;

import com.obrenor.app.Action;
import com.obrenor.app.model.SearchSuggestion;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.app.ws.WSInterface;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.AndroidLibToolkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import timber.log.Timber;

/**
 * Use this Provider to get the Android content provider suggestions on the search screen
 *
 */
public class LightSearchSuggestProvider extends SearchRecentSuggestionsProvider {


    public final static String AUTHORITY = "com.dranotix.mobile.android.nz.LightSearchSuggestProvider";

    /**
     * Flags combined with bitwise OR, so the base class gets both the query mode and the two-line
     * mode in one value.
     */
    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    /**
     * Column order here is the order of values in each row built by createRow; adding or moving a
     * column needs the same change there.
     */
    private final static String[] COLUMNS = new String[]{
            "_id", // must include this column
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA	//SearchSuggestion.name
    };

    public LightSearchSuggestProvider() {

        super();
        Timber.d("LightSearchSuggestProvider constructor..");

        // The base class requires setupSuggestions to be called from the subclass constructor,
        // before any query arrives.
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // The search framework passes the typed text as the first selection argument.
        String query = selectionArgs[0];

        Timber.d("LightSearchSuggestProvider query(), query=" + query);

        // Suggestions are only fetched from three characters on: "ab" returns null, while "abc"
        // goes to the server.
        if (query == null || query.length() < 3) {

            return null;

        } else {

            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // Row ids run 0, 1, 2 in list order and fill the required _id column.
            int i = 0;

            try {

                List<SearchSuggestion> list = getSuggestions(query);

                // A null list means the feature is switched off or the call failed, and the UI
                // then gets no cursor at all rather than an empty one.
                if (list == null) {

                    return null;
                }

                for (SearchSuggestion ss : list) {

                    cursor.addRow(createRow(new Integer(i), ss));
                    i++;
                }

            } catch (Exception e) {

                // If building a row throws, the rows added so far stay in the cursor and are still
                // returned.
                Timber.e("Failed to lookup" + e);
            }

            return cursor;
        }
    }

    /**
     * Fetches the search suggestions for the given query from the server
     *
     * @param query
     * @return the suggestions, or null if disabled or the call failed
     */
    protected List<SearchSuggestion> getSuggestions(
            String query) {

        Timber.d("LightSearchSuggestProvider getSuggestions(), query=" + query);

        WSInterface wsInterface = AndroidLibToolkit.getInstance().getDataManager().getWebService(Action.LIGHT_SEARCH_SUGGEST);

        List<SearchSuggestion> someList = null;

        //only use the suggest servlet if its not been explicitly disabled through the settings..
        if (!AppPreference.isSearchSuggestDisabled(SharedToolkit.getApplicationContext())) {

            Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();
            // The typed text is the only request parameter, sent as the search filter.
            params.put(ParameterKey.SEARCH_FILTER, query);

            try {

                // Future.get() blocks the calling thread until the web service answers, so query
                // returns only after the network round trip.
                Future<List<SearchSuggestion>> result = (Future<List<SearchSuggestion>>) wsInterface
                        .makeAPICall(
                                Action.LIGHT_SEARCH_SUGGEST, params);

                someList = result.get();

            } catch (Exception e) {

                // Any failure, including an interrupted wait, is only logged and leaves someList
                // null.
                Timber.d("LightSearchSuggestProvider getSuggestions(), exception while getting suggestions from server:" + e.getMessage());
            }

        } else {

            Timber.d("LightSearchSuggestProvider disabled through app settings");

        }

        return someList;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Writes are refused here, so nothing is stored in the base class's recent-queries table
        // through this provider.
        throw new UnsupportedOperationException();

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        throw new UnsupportedOperationException();

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        throw new UnsupportedOperationException();

    }

    /**
     * Create a row to be included in the query results
     *
     * @param id
     * @param ss
     * @return row values
     */
    private Object[] createRow(Integer id, SearchSuggestion ss) {

        Timber.d("LightSearchSuggestProvider createRow(), id=" + id);

        // Values follow COLUMNS order: id, highlighted title, subtitle, ACTION_VIEW as the intent
        // action, and the suggestion name as the intent extra data returned when the user picks
        // the row.
        return new Object[]{
                id,
                Html.fromHtml(spannableStringFromHighlight(ss.getSuggestionString())),
                ss.getSuggestSubtitleString(),
                Intent.ACTION_VIEW,
                ss.getName()
        };
    }

    private String spannableStringFromHighlight(String htmlString) {
        // Only the tag name changes and the slash is kept through $1, so "<strong>rock</strong>"
        // becomes "<B>rock</B>", which Html.fromHtml renders bold; \b stops a longer name such as
        // "<strongest" from matching.
        String newString = htmlString.replaceAll("<(/?)strong\\b", "<$1B");
        return newString;
    }
}
