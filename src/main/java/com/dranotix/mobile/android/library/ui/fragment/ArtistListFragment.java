/*
 * Shows a list of artists, loaded either for one event or for an alphabetical index key, and opens
 * a detail or set-list screen when a row is tapped. onInitView reads the data bundle. A non-empty
 * EVENT_ID starts the event request. Otherwise SETLIST_ALPHA_KEY or SETLIST_OTHER starts the index
 * request, which also sets the title and switches taps to set lists. When a reply arrives, both
 * request handlers hide the shield: one artist jumps straight to its detail page under request
 * code 9000, several artists fill the adapter, and an empty list closes the fragment.
 * onFragmentResult then finishes this fragment when code 9000 comes back.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.MobileAd;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.ArtistListActivity;
import com.dranotix.mobile.android.library.activity.SetListActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.adapter.ArtistListAdapter;

import java.util.List;

import timber.log.Timber;

public class ArtistListFragment extends AbstractTabFragment implements AdapterView.OnItemClickListener {
    private ArtistListAdapter adapter;
    private ListView listView;
    /**
     * Stays empty until fetchArtistList derives it from the index key; setupHeaderPanel copies it
     * to the activity title, so in event mode the title is never set from here.
     */
    private String title = "";
    /**
     * Both handlers are only created in onInitView, so cancelRequest null-checks them in case it
     * runs first.
     */
    private GetArtistsByAlphaIndexHandler getArtistsByAlphaIndexHandler;
    private GetArtistsForEventHandler getArtistsForEventHandler;

    /**
     * Set to true only by fetchArtistList, so in index mode a tap opens the artist's set lists,
     * while event mode keeps false and opens artist detail.
     */
    private boolean showSetLists = false;
    /**
     * Defaults to true when the bundle has no IS_ARTIST entry; the value is passed on to every
     * artist detail screen this fragment opens.
     */
    private boolean isArtist = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isArtist = getDataBundle().getBoolean("IS_ARTIST", true);
    }

    @Override
    public void cancelRequest() {
        // Cancels both pending requests, since either mode may have one in flight.
        super.cancelRequest();
        if (getArtistsByAlphaIndexHandler != null) {
            getArtistsByAlphaIndexHandler.cancel();
        }
        if (getArtistsForEventHandler != null) {
            getArtistsForEventHandler.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackerParams params = new TrackerParams();
        // A page view is tracked on every resume, with empty parameters.
        SharedToolkit.getTracker().pageViewed(getClass(), params);
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.artistlistview;
    }

    @Override
    public void setupHeaderPanel() {
        super.setupHeaderPanel();
        getActivity().setTitle(title);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        getArtistsForEventHandler = new GetArtistsForEventHandler();
        getArtistsByAlphaIndexHandler = new GetArtistsByAlphaIndexHandler();

        // An event id takes priority; the index keys are only read when it is empty.
        String eventId = getDataBundle().getString("EVENT_ID");

        if (!TmUtil.isEmpty(eventId)) {
            getArtistsForEventHandler = new GetArtistsForEventHandler();
            getArtistsForEventHandler.start(eventId);
            // The shield stays up until the handler's onSuccess or onFailure dismisses it.
            showShield();
            // This cast requires the host to be an ArtistListActivity whenever EVENT_ID is set;
            // any other host throws ClassCastException here.
            ArtistListActivity activity = (ArtistListActivity) getActivity();
            setToolBarTitle(getString(R.string.tm_about_artist_title), activity,
                    activity.getSupportActionBar());
        } else {
            String[] indexArray = getDataBundle().getStringArray("SETLIST_INDEX_ARRAY");
            String key = getDataBundle().getString("SETLIST_ALPHA_KEY");
            // SETLIST_ALPHA_KEY wins over SETLIST_OTHER. For example, key "b" requests with "b"
            // and titles the page "B". If neither key is present, no request starts and the list
            // stays empty.
            if (!TmUtil.isEmpty(key)) {
                fetchArtistList(key, indexArray, false);
            } else {
                String _otherIndex = getDataBundle().getString("SETLIST_OTHER");
                if (!TmUtil.isEmpty(_otherIndex)) {
                    fetchArtistList(_otherIndex, indexArray, true);
                }
            }
            setupHeaderPanel();
            // getListView binds the adapter and click listener on first use, so the list is wired
            // before any data arrives.
            getListView().setVisibility(View.VISIBLE);
            super.showMobileAdIfAvailable(getView(), MobileAd.DisplayKey.ArtistList);
        }
    }

    /**
     * Starts fetching the artist list for the given index key and uses the key as title
     *
     * @param key     the index key
     * @param isOther <code>true</code> to request without a key, <code>false</code> to request with the key
     */
    private void fetchArtistList(String key, String[] indexArray, boolean isOther) {
        // With isOther the service gets a null key, but the title is still built from the passed
        // value, e.g. " other" becomes "OTHER". The caller's isEmpty check keeps key non-null for
        // toUpperCase.
        getArtistsByAlphaIndexHandler.start(isOther ? null : key, indexArray);
        showShield();
        title = key.toUpperCase().trim();
        showSetLists = true;
    }

    public ArtistListAdapter getAdapter() {
        // Created once and shared by the list view and onItemClick, so positions from clicks map
        // straight to adapter items.
        if (adapter == null) {
            adapter = new ArtistListAdapter(getFragmentContext());
        }
        return adapter;
    }

    private ListView getListView() {
        // Looked up on first call, which must come after the fragment view is inflated, since
        // findViewById reads from it.
        if (listView == null) {
            listView = (ListView) findViewById(R.id.listview);
            listView.setOnItemClickListener(this);
            listView.setAdapter(getAdapter());
        }
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        Artist artist = null;
        // Ignores clicks from any other AdapterView, leaving artist null so nothing starts.
        if (getListView() == adapterView) {
            artist = (Artist) getAdapter().getItem(position);
        }
        if (artist != null) {
            // Index mode opens set lists for the artist; otherwise the whole Artist is serialized
            // into the bundle for the detail screen.
            if (showSetLists) {
                startArtistSetListActivity(artist);
            } else {
                Bundle artistBundle = new Bundle();
                artistBundle.putSerializable("ARTIST", artist);
                artistBundle.putBoolean("IS_ARTIST", isArtist);
                Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
                intent.putExtras(artistBundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Timber.i("fragmentResult called");
        // 9000 is the request code used when a single-artist reply auto-opens the detail page, so
        // coming back from it closes this list as well.
        if (requestCode == 9000) {
            finishFragment();
        }
    }

    /**
     * Launches the new set list activity showing sets for the selected artist
     *
     * @param artist the selected artist
     */
    private void startArtistSetListActivity(Artist artist) {
        Bundle artistBundle = new Bundle();
        // These four keys are the ones ArtistSetListsFragment reads from the activity intent
        // extras to rebuild the Artist.
        artistBundle.putString("ARTIST_ID", artist.getId());
        artistBundle.putString("ARTIST_TAP_ID", artist.getTapId());
        artistBundle.putString("ARTIST_MBID", artist.getMusicBrainzId());
        artistBundle.putString("ARTIST_NAME", artist.getArtistName());
        Intent intent = SetListActivity.prepareActivityIntent(getActivity());
        intent.putExtras(artistBundle);
        startActivity(intent);
    }

    private void updateAdapter(List<Artist> list) {
        // Event mode never made the list visible in onInitView, so each data update does it here.
        getListView().setVisibility(View.VISIBLE);
        getAdapter().setList(list);
        getAdapter().notifyDataSetChanged();
        // The ad check runs again once data arrives, after the list is shown.
        super.showMobileAdIfAvailable(getView(), MobileAd.DisplayKey.ArtistList);
    }

    /**
     * Requests the artist list for an index key
     */
    private class GetArtistsByAlphaIndexHandler implements DataCallback<List<Artist>> {

        /**
         * The request in flight; null when idle or after cancel.
         */
        DataActionHandler handler;

        public void start(String key, String[] indexArray) {
            // Starting again first cancels any earlier request, so only the newest one can deliver
            // callbacks.
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistsByAlphaIndex(key, indexArray, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(List<Artist> list) {
            Timber.i("Success  " + (list == null ? null : list.size()));
            // The shield is dismissed before any branching, so it clears even for a null list,
            // which leaves the screen unchanged.
            dismissShield();
            if (list != null) {
                // One artist opens its detail page for result 9000; two or more fill the adapter;
                // an empty list finishes the fragment.
                if (list.size() == 1) {
                	// if (artists list contains only 1 artist), launch new artist detail page
                    Bundle artistBundle = new Bundle();
                    artistBundle.putSerializable("ARTIST", list.get(0));
                    artistBundle.putBoolean("IS_ARTIST", isArtist);
                    Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
                    intent.putExtras(artistBundle);
                    startActivityForResult(intent, 9000);
                } else if (list.size() > 0) {
                    updateAdapter(list);
                } else {
                    finishFragment();
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("---> onFailure");
            dismissShield();
            // Only a date/time discrepancy shows a dialog; other failures just hide the shield.
            if (Utils.isDateTimeDiscrepancyError(throwable)) {
                showDateTimeDiscrepancyDialog();
            }
        }

        @Override
        public void onFinish() {
            // Clearing the handler on finish means the next start has nothing to cancel.
            cancel();
        }

        /**
         * Can be called repeatedly; the null check skips the service call once the handler is
         * cleared.
         */
        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }

    /**
     * Requests for artists list for an event
     */
    private class GetArtistsForEventHandler implements DataCallback<List<Artist>> {

        DataActionHandler handler;

        public void start(String eventId) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistsForEvent(eventId, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(List<Artist> list) {
            Timber.i("Success  " + (list == null ? null : list.size()));
            dismissShield();
            if (list != null) {
                // Same three-way split as the index handler, but a single artist opens
                // ArtistDetailFragment via startFragmentForResult with 9000, which
                // onFragmentResult matches.
                if (list.size() == 1) {
                	// if (artists list contains only 1 artist), launch new artist detail page
                    Bundle artistBundle = new Bundle();
                    artistBundle.putSerializable("ARTIST", list.get(0));
                    artistBundle.putBoolean("IS_ARTIST", isArtist);
                    Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
                    startFragmentForResult(ArtistDetailFragment.class, artistBundle,
                            9000);
                } else if (list.size() > 0) {
                    updateAdapter(list);
                } else {
                    finishFragment();
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Event failures only dismiss the shield; no date/time dialog is shown here.
            Timber.i("---> onFailure");
            dismissShield();
        }

        @Override
        public void onFinish() {
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }
}
