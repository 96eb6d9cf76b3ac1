/*
 * Serves search-suggestion rows to the platform search UI from events stored in the local
 * database. When the platform calls attachInfo, it passes the provider's authority, which is used
 * to build the shared static URI matcher. If that matcher is still null, getURiMatcher builds it
 * from the authority string resource through the package manager. query refuses any selection,
 * selection arguments or sort order, then routes the URI through the matcher. For suggestion paths
 * it passes the lowercased last path segment to getSuggestions, which finds today's events in the
 * current market and packs them into a five-column MatrixCursor. Insert, update and delete all
 * throw.
 */
package com.dranotix.mobile.android.library.ui.contentprovider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.Time;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;
import com.dranotix.mobile.android.library.R;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class ArtistVenueContentProvider extends ContentProvider {

  /**
   * Order must match the array built by columnValuesOfWord: row id, first and second display
   * lines, intent data (the event's tap id), then intent extra data (the event id).
   */
  private static final String[] COLUMNS =
      new String[]{
          BaseColumns._ID,
          SearchManager.SUGGEST_COLUMN_TEXT_1,
          SearchManager.SUGGEST_COLUMN_TEXT_2,
          SearchManager.SUGGEST_COLUMN_INTENT_DATA,
          SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
      };
  /**
   * Codes that buildUriMatcher assigns and query switches on.
   */
  private static final int SEARCH_SUGGEST = 0;
  private static final int SHORTCUT_REFRESH = 1;
  /**
   * Static, so every instance of this provider in the process shares one matcher and one
   * authority; each attachInfo call replaces both.
   */
  private static UriMatcher sURIMatcher;
  private static String authority;

  public ArtistVenueContentProvider() {
  }

  /**
   * Matches the suggestion-query and shortcut paths, each both bare and with one trailing
   * segment. Any other URI gives NO_MATCH (-1), which query rejects as an unknown URL.
   */
  private static UriMatcher buildUriMatcher(String auth) {
    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    matcher.addURI(auth, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
    matcher.addURI(auth, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    matcher.addURI(auth, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
    matcher.addURI(auth, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH);
    return matcher;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  /**
   * Reads the authority from a string resource; getURiMatcher uses it as the lookup key when
   * attachInfo has not yet built the matcher.
   */
  public String getAuthorityName() {
    return getContext().getString(R.string.tm_content_provider_authority);
  }

  @Override
  public boolean onCreate() {
    // Nothing to set up here; the matcher is built in attachInfo, which receives the authority.
    return true;
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    super.attachInfo(context, info);
    this.authority = info.authority;
    Timber.d("attachInfo(): Context , ProviderInfo  = " + context + ", " + info);
    // Built from the authority the platform passes in, so it matches whatever authority is
    // declared for this provider in the manifest.
    sURIMatcher = buildUriMatcher(authority);
  }

  /**
   * Builds the matcher only if the static field is still null, by resolving the provider from the
   * authority resource. If resolution throws, including a null ProviderInfo failing on
   * info.authority inside the try, the exception is logged and the still-null field is returned.
   */
  private UriMatcher getURiMatcher() {
    if (sURIMatcher == null) {
      PackageManager lManager = getContext().getPackageManager();
      final String packageName = getAuthorityName();
      try {
        ProviderInfo info = lManager.resolveContentProvider(packageName, 0);
        Timber.i("ArtistVenueContentProvider() authority , " + info.authority);
        sURIMatcher = buildUriMatcher(info.authority);
      } catch (Exception e) {
        Timber.i("onCreate() unable to find content provider, " + e);
        e.printStackTrace();
      }
    }
    return sURIMatcher;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {

    // Only the URI carries the query. A non-empty selection, a non-empty selectionArgs array or a
    // non-empty sortOrder is refused with IllegalArgumentException, checked in that order.
    if (!TextUtils.isEmpty(selection)) {
      throw new IllegalArgumentException("selection not allowed for " + uri);
    } else if (selectionArgs != null && selectionArgs.length != 0) {
      throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
    } else if (!TextUtils.isEmpty(sortOrder)) {
      throw new IllegalArgumentException("sortOrder not allowed for " + uri);
    } else {
      switch (getURiMatcher().match(uri)) {
        case SEARCH_SUGGEST:
          // The first path segment is the fixed suggest path, so a URI like
          // .../search_suggest_query/Rock has two segments and gives "rock". The bare path gives
          // null, which getSuggestions turns into an empty query.
          return this.getSuggestions(uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase() : null, projection);

        case SHORTCUT_REFRESH:
          // Unlike the suggestion term, the shortcut id is passed through without lowercasing.
          return this.refreshShortcut(uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null, projection);

        default:
          throw new IllegalArgumentException("Unknown URL " + uri);
      }
    }
  }

  private Cursor getSuggestions(String query, String[] projection) {

    query = query == null ? "" : query.toLowerCase();
    // Midnight at the start of today in local time; its millisecond value becomes the date handed
    // to the database search.
    Time now = new Time();
    now.setToNow();
    now.hour = 0;
    now.minute = 0;
    now.second = 0;

    Date today = new Date(now.toMillis(false));
    // The market id is turned into a string by concatenation before the search call.
    String marketId = "" + UserPreference.getCurrentMarketId(getContext());
    // The search runs on every call, including for queries that the length check below then
    // answers with no rows.
    List<Event> events = AndroidLibToolkit.getInstance().getDataManager().doEventSearchFromDatabase(query, marketId, today);

    MatrixCursor searchResults = new MatrixCursor(COLUMNS);
    long id = 0;

    // There are three outcomes. A query shorter than the tm_search_suggest_min_char_limit resource
    // leaves the cursor empty. A long enough query with no events gets one placeholder row with id
    // -1. Otherwise there is one row per usable event. For example, with a limit of 3, "ro"
    // returns no rows even if events match.
    if (query == null || "".equalsIgnoreCase(query) || query.length() < SharedToolkit.getApplicationContext().getResources().getInteger(R.integer.tm_search_suggest_min_char_limit)) {
      // Query too short: return an empty cursor.
    } else if (events.size() == 0) {
      // Placeholder row shown when nothing matches.
      Object[] row = columnValuesOfWord(-1, "No Result", "", "-1", "-1");
      searchResults.addRow(row);
    } else {
      for (Event sg : events) {
        // The counter advances for every event, including skipped ones, so ids can have gaps: if
        // the second of three events lacks a tap id, the rows get ids 1 and 3.
        id++;
        // Events missing an id or a tap id are left out, as those two values fill the intent
        // columns; the kept event's venue must be non-null for getVenueName.
        if (!TmUtil.isEmpty(sg.getId()) && !TmUtil.isEmpty(sg.getTapId())) {
          Object[] row = columnValuesOfWord(id, sg.getTitle(), sg.getVenue().getVenueName(), sg.getTapId(), sg.getId());
          searchResults.addRow(row);
        }
      }
    }

    return searchResults;
  }

  /**
   * Returns values in COLUMNS order; word becomes the first display line and text2 the second.
   */
  private Object[] columnValuesOfWord(long id, String word, String text2, String intentData, String intentExtra) {
    return new Object[]{id, word, text2, intentData, intentExtra};
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
                    String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  private Cursor refreshShortcut(String shortcutId, String[] projection) {
    return null;
  }

}
