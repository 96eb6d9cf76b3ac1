package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.SetList;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.InfoView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.SetListActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.adapter.ArtistSetListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The controller class to handle set lists UI elements and its interactions.
 * The class sets the UI reference for the list of the set lists and handles their interactions respectively
 */
public class ArtistSetListsFragment extends AbstractTabFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds the launching activity's intent extras. getDataBundle returns this field, so every key
     * in this fragment is read from the intent.
     */
    Bundle artistSetListBundle;
    private ListView list;
    private ArtistSetListAdapter listAdapter;
    private ArtistSetListHandler artistSetListHandler;
    /**
     * Shown as the title until onInitView replaces it with ARTIST_NAME, which may be null.
     */
    private String artistName = "SET LISTS";
    private Artist artist;
    /**
     * Serialized artists to try in order when the set list request fails; they are consumed from
     * the front.
     */
    private ArrayList<String> backupArtists;
    private RelativeLayout informationLayout;
    private InfoView noConnectivityLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artistSetListBundle = getActivity().getIntent().getExtras();
    }

    @Override
    public void onResume() {
        super.onResume();

        TrackerParams params = new TrackerParams();
        params.setArtistParam(artist);
        SharedToolkit.getTracker().pageViewed(getClass(), params);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        if (artistSetListHandler != null) {
            artistSetListHandler.cancel();
        }
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.listlayout;
    }

    @Override
    public void setupHeaderPanel() {
        super.setupHeaderPanel();
        setTitle(artistName);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        artistSetListHandler = new ArtistSetListHandler();
        list = (ListView) findViewById(R.id.listview);
        list.setOnItemClickListener(this);  // Sets the list click listener
        list.setAdapter(getListAdapter());

        // Empties the adapter before refilling, so a re-initialised view does not keep the
        // previous artist's set lists.
        listAdapter.clear(); // removes all items from the list.
        artist = new Artist();
        artist.setId(getDataBundle().getString("ARTIST_ID"));
        artist.setTapId(getDataBundle().getString("ARTIST_TAP_ID"));
        artist.setMusicBrainzId(getDataBundle().getString("ARTIST_MBID"));
        artistName = getDataBundle().getString("ARTIST_NAME");
        artist.setArtistName(artistName);
        setupHeaderPanel();
        // Set lists passed in the bundle are shown directly and no request is made. The backup
        // artist list is read only when they are absent.
        ArrayList<SetList> arrayList = (ArrayList<SetList>) getDataBundle().getSerializable(
                "ARTIST_SETLIST");
        if (arrayList == null) {
            if (getDataBundle().getStringArrayList("ARTISTS_LIST") != null) {
                backupArtists = getDataBundle().getStringArrayList(
                        "ARTISTS_LIST");
            }
            // Starts the ArtistSetListHandler to get the set lists for an artist.
            artistSetListHandler.start(artist);
        } else {
            getListAdapter().setData(arrayList);
        }
    }

    @Override
    public Bundle getDataBundle() {
        return artistSetListBundle;
    }

    /**
     * Gets the list adapter. If adapter is null ,it creates a new instance.
     *
     * @return the instance of the ArtistSetListAdapter which gets attached to the list view.
     */
    private ArtistSetListAdapter getListAdapter() {
        if (listAdapter == null) {
            // Holds set list data and presents the view for each position in the list.
            listAdapter = new ArtistSetListAdapter(getFragmentContext());
        }
        return listAdapter;
    }

    /**
     * This callback method get called when selected item from the set list lists get clicked, which launches
     * the {@link SetListActivity} for the selected set list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        // Clicks from any other list are ignored.
        if (list != adapterView) {
            return;
        }
        // The item that was clicked
        SetList setList = getListAdapter().getItem(position);
        // Show the selected set list.
        Bundle bundle = new Bundle();
        bundle.putString("SETLIST_ID", setList.getServerId());
        Artist artist = setList.getArtist();
        if (artist != null) {
            bundle.putString("ARTIST_NAME", artist.getArtistName());
        }
        bundle.putString("VENUE_NAME", setList.getVenueName());
        bundle.putString("VENUE_CITY_STATE_ZIP", setList.getVenueCityState());
        bundle.putString("EVENT_START_DATE", Utils.getDayMonthYearDateFormatter().format(setList.getPerformanceDate()));
        // Carries the set list's own artist, which may be null, not the artist this screen was
        // opened for.
        bundle.putSerializable("ARTIST", artist);
        Timber.i(">>>ArtistSetListsFragment bundle " + bundle.toString());
        Intent intent = SetListActivity.prepareActivityIntent(getActivity());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaces any previous info content with the no-connectivity view and hides the list.
     */
    private void displayNoConnectivityView() {
        // Shows the no connectivity.
        getInfomationLayout().setVisibility(View.VISIBLE);
        getInfomationLayout().removeAllViews();
        getInfomationLayout().addView(getInfoLayoutNoConnectivity());
        // The information layout is visible and the list is hidden
        list.setVisibility(View.GONE);
    }

    private void removeNoConnectivityView() {
        // Hides the no connectivity layout and shows list with data.
        getInfomationLayout().setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    public RelativeLayout getInfomationLayout() {
        if (informationLayout == null) {
            informationLayout = (RelativeLayout) findViewById(R.id.infomation_layout);
        }
        return informationLayout;
    }

    /**
     * Built once and reused on later failures.
     */
    public InfoView getInfoLayoutNoConnectivity() {
        if (noConnectivityLayout == null) {
            noConnectivityLayout = new InfoView(getFragmentContext());
            noConnectivityLayout.getMainTextView().setText(getString(R.string.tm_no_connectivity_main_text));
            noConnectivityLayout.getSubTextView().setText(getString(R.string.tm_no_connectivity_sub_text));
        }
        return noConnectivityLayout;
    }

    /**
     * This class handles connection API for getting set lists for an artist.
     * Response : When responses success , it calls the data callback methods to update the adapter with the list of
     * set lists
     */
    private class ArtistSetListHandler implements DataCallback<List<SetList>> {
        DataActionHandler handler;

        public void start(Artist artist) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistSetLists(artist, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(List<SetList> result) {
            // A null result leaves the current list and any no-connectivity view untouched.
            if (result != null) {
                removeNoConnectivityView();
                getListAdapter().setData(result);
                // Re-applies the title because a backup retry may have changed artistName.
                setupHeaderPanel();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Each failure uses up one backup artist from the front and retries with it. The
            // no-connectivity view appears only when none remain and the device is offline. For
            // example, with two backups, the third failure while offline shows it.
            if (backupArtists != null && backupArtists.size() > 0) {
                // Retries with the next backup artist
                removeNoConnectivityView();
                // Releases the failed request before the retry handle replaces it.
                cancel();
                String _artistFromEachCluster = backupArtists.get(0);
                Artist _artist = new Artist();
                _artist.populateFromString(_artistFromEachCluster);
                backupArtists.remove(0);
                artistName = _artist.getArtistName();
                // Reuses this callback, so the retry's outcome comes back through the same success
                // and failure paths.
                handler = DataServices.getArtistSetLists(_artist, this);
            } else if (!SharedToolkit.isConnected()) {
                displayNoConnectivityView();
            }
            Timber.i("onFailure() throwable " + throwable);
            // This check also runs after a retry has been started.
            if (Utils.isDateTimeDiscrepancyError(throwable)) {
                showDateTimeDiscrepancyDialog();
            }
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
