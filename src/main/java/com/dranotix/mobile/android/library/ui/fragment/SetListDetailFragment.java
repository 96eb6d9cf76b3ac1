/*
 * Shows one set list's details and lets the user play song previews from it. Header text is first
 * filled from the hosting activity's intent extras. A set-list request started at the end of
 * onInitView then fills the song adapter and may overwrite header fields with server values.
 * Tapping a song drives a single lazily created MediaPlayer through reset, data source,
 * asynchronous prepare and start, and the loading flag blocks further taps until preparation ends.
 * Hiding the fragment stops playback, while showing it again or destroying the view releases the
 * player so that the next tap builds a fresh one.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Song;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.adapter.SongListAdapter;

import java.io.IOException;

import timber.log.Timber;

public class SetListDetailFragment extends AbstractTabFragment implements AdapterView.OnItemClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private TextView artistNameTextView;
    private TextView venueNameTextView;
    private TextView venueCityStateTextView;
    private TextView performanceDateTextView;
    private ListView list;
    private SongListAdapter listAdapter;
    private GetSetListDetailHandler getSetListDetailHandler;

    /**
     * True from prepareAsync until onPrepared, onError or re-showing the fragment clears it; while
     * true, onItemClick ignores every tap, so at most one preparation is in flight.
     */
    private boolean loading = false;

    private MediaPlayer mediaPlayer;

    private View listFooter;

    private Artist artist;

    /**
     * Set by onHiddenChanged and read by onPrepared, so that a preview which finishes preparing
     * while the fragment is hidden is reset instead of started.
     */
    boolean viewHidden = false;

    /**
     * Extras of the hosting activity's intent, read once in onCreate and returned by getDataBundle
     * as the source of the header text and the set-list id.
     */
    Bundle detailSetListBundle;

    /**
     * Kept so that onSuccess can prefer this passed-in date over formatting the server's date.
     */
    private String performanceDateString;


    // Android Life Cycle Overrides and Interface Implementations

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the hosting activity's intent to carry extras, including a serializable ARTIST
        // entry.
        detailSetListBundle = getActivity().getIntent().getExtras();
        artist = (Artist) detailSetListBundle.getSerializable("ARTIST");

    }

    @Override
    public void onResume() {
        super.onResume();
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setArtistParam(artist);
        // Runs on every resume, so each return to this screen is reported as a page view for the
        // artist.
        SharedToolkit.getTracker().pageViewed(this.getClass(), trackerParams);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        if (getSetListDetailHandler != null) {
            // Stops the set-list request started in onInitView, if one is still held.
            getSetListDetailHandler.cancel();
        }
    }

    @Override
    public void setupHeaderPanel() {
        super.setupHeaderPanel();
        setTitle(getString(R.string.tm_setlists_tab_text));
    }

    @Override
    public Bundle getDataBundle() {
        return detailSetListBundle;
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.detail_setlist;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        getSetListDetailHandler = new GetSetListDetailHandler();

        // Create TextViews and grab some information from data Bundle
        getArtistNameTextView().setText(getDataBundle().getString("ARTIST_NAME"));
        getVenueNameTextView().setText(getDataBundle().getString("VENUE_NAME"));
        getVenueCityStateTextView().setText(
                getDataBundle().getString("VENUE_CITY_STATE_ZIP"));


        // Stored in a field as well as displayed, because onSuccess checks it again later.
        performanceDateString = getDataBundle().getString(
                "EVENT_START_DATE");
        getPerformanceDateTextView().setText(performanceDateString);

        list = (ListView) findViewById(R.id.listview);

        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        listFooter = LayoutInflater.from(getFragmentContext()).inflate(
                R.layout.setlists_footer, null);
        
        list.addFooterView(listFooter);
        list.setAdapter(getListAdapter());
        list.setOnItemClickListener(this);

        // The request is started last, after the adapter is attached, so that onSuccess's setData
        // fills a list that is already on screen.
        getSetListDetailHandler.start(getDataBundle().getString("SETLIST_ID"));
    }

    // Helper Methods

    private TextView getArtistNameTextView() {
        if (artistNameTextView == null) {
            artistNameTextView = (TextView) findViewById(R.id.artist_name);
        }
        return artistNameTextView;
    }

    private TextView getVenueNameTextView() {
        if (venueNameTextView == null) {
            venueNameTextView = (TextView) findViewById(R.id.venue_name);
        }
        return venueNameTextView;
    }

    private TextView getVenueCityStateTextView() {
        if (venueCityStateTextView == null) {
            venueCityStateTextView = (TextView) findViewById(R.id.venue_citystate);
        }
        return venueCityStateTextView;
    }

    private TextView getPerformanceDateTextView() {
        if (performanceDateTextView == null) {
            performanceDateTextView = (TextView) findViewById(R.id.performance_date);
        }
        return performanceDateTextView;
    }

    private SongListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new SongListAdapter(getFragmentContext());
        }
        return listAdapter;
    }

    /**
     * Builds the player on first use and again after any release has nulled the field; this
     * fragment receives its prepared, error and completion callbacks.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);

        }
        return mediaPlayer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        // Clicks from other lists, and any click while a preview is preparing, are dropped.
        if (list == parent && !loading) {
            // The footer sits after the songs, so its position equals the adapter count; with 12
            // songs, positions 0 to 11 are songs and a tap at 12 returns here.
            if (position > listAdapter.getCount() - 1) {
                if (listFooter == clickedView) {
                    Timber.i("someone tapped on the footer");
                }
                return;
            }
            Song clickedSong = getListAdapter().getItem(position);
            Timber.i("MediaPlayer clickedSong clicked: " + clickedSong);
            // Songs without a preview URL are not playable, and tapping them changes nothing.
            if (TmUtil.isEmpty(clickedSong.getPreviewUrl())) {
                return;
            }

            // The result is read back after the toggle: a null current song takes the pause
            // branch, otherwise that song's preview is loaded.
            listAdapter.toggleCurrentlyPlaying(clickedSong);

            Song currentlyPlaying = listAdapter.getCurrentlyPlaying();

            listAdapter.setCurrentSongLoading(true);

            Timber.i("MediaPlayer currently Playing in adapter: " + currentlyPlaying);

            try {
                if (currentlyPlaying != null) {
                    // Resetting first returns the player to its idle state, so a new data source
                    // is accepted even while an earlier preview is playing; prepareAsync returns
                    // at once, and onPrepared starts playback.
                    getMediaPlayer().reset();
                    getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
                    getMediaPlayer().setDataSource(currentlyPlaying.getPreviewUrl());
                    getMediaPlayer().prepareAsync();
                    loading = true;
                    Timber.i("MediaPlayer prepareAsync()");
                    trackPlaySong(currentlyPlaying);

                } else {
                    getMediaPlayer().pause();
                }
            } catch (IOException e) {
                Timber.i("MediaPlayer IOException in mediaPlayer: " + e.getMessage());
                // If setDataSource fails, loading was never set, and the adapter is cleared so no
                // row stays marked as loading or playing.
                listAdapter.setCurrentSongLoading(false);
                getListAdapter().clearCurrentlyPlaying();
            }

        }
    }

    /**
     * The tracker may be absent, in which case the play is not reported.
     */
    private void trackPlaySong(Song song) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.trackPlaySong(song.getName(), song.getArtistName());
        }
    }

    public void onPrepared(MediaPlayer mp) {
        Timber.i("MediaPlayer onPrepared()");
        // The loading state is cleared before the hidden check, so taps work again whether or not
        // playback starts.
        loading = false;
        listAdapter.setCurrentSongLoading(false);
        
        // Don't start playback if the view was hidden while the player was preparing.
        if (viewHidden) {
            // Discards the prepared source and clears the adapter so no row shows as playing while
            // nothing sounds.
            getMediaPlayer().reset();
            getListAdapter().clearCurrentlyPlaying();
            return;
        }
        
        mp.start();

    }

    public void onCompletion(MediaPlayer mp) {
        Timber.i("MediaPlayer onCompletion()");
        // The player is kept for reuse; only the adapter's playing marker is cleared.
        getListAdapter().clearCurrentlyPlaying();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {

        Timber.d("MediaPlayer onError, what " + " , extra " + " = " + what + ", " + extra);
        // The errored player is released and nulled so that getMediaPlayer builds a new one on the
        // next tap; returning true marks the error as handled, which stops MediaPlayer from also
        // calling onCompletion.
        getMediaPlayer().release();
        mediaPlayer = null;
        loading = false;
        getListAdapter().clearCurrentlyPlaying();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            // Reset stops any current preview and keeps the player, and viewHidden stops a pending
            // preparation from starting later; getMediaPlayer may create a player here just to
            // reset it.
            getListAdapter().clearCurrentlyPlaying();
            getMediaPlayer().reset();
            viewHidden = true;
        } else {
            // For now release it and wait for the user to make the appropriate
            // call.
            getMediaPlayer().release();
            // Once shown again, the next tap creates a fresh player, and loading is cleared
            // because any preparation was discarded with the released player.
            mediaPlayer = null;
            loading = false;
            getListAdapter().clearCurrentlyPlaying();
            viewHidden = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because getMediaPlayer creates a player on demand, one is built and released here even
        // if no preview was ever played.
        getMediaPlayer().release();
        mediaPlayer = null;
        super.onPause();
    }

    // TM SetList API Callbacks

    private class GetSetListDetailHandler implements DataCallback<SetList> {

        /**
         * Handle of the in-flight set-list request, or null when none is held.
         */
        DataActionHandler handler;

        public void start(String setListId) {
            // Cancelling the previous request first keeps at most one request outstanding.
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getSetListDetail(setListId, this);
        }

        @Override
        public void onProgress(Progress progress) {
            // Unused
        }

        @Override
        public void onSuccess(SetList setList) {
            // A null set list leaves the song list empty and keeps the header values taken from
            // the extras.
            if (setList != null) {
                getListAdapter().setData(setList.getSongs());

                Artist setListArtist = setList.getArtist();
                // Each header field is overwritten only by a non-empty server value; otherwise the
                // value from the extras stays.
                if (setListArtist != null && !TmUtil.isEmpty(setListArtist.getArtistName())) {
                    getArtistNameTextView().setText(setListArtist.getArtistName());
                }
                if (!TmUtil.isEmpty(setList.getVenueName())) {
                    getVenueNameTextView().setText(setList.getVenueName());
                }
                if (!TmUtil.isEmpty(setList.getVenueCityState())) {
                    getVenueCityStateTextView().setText(setList.getVenueCityState());
                }
                // The date is touched only when the server supplies one: a non-empty date from the
                // extras wins, otherwise the server date is formatted as day, month and year.
                if (setList.getPerformanceDate() != null) {

                    if (!TmUtil.isEmpty(performanceDateString)) {
                        getPerformanceDateTextView().setText(performanceDateString);
                    } else {
                        getPerformanceDateTextView()
                                .setText(Utils.getDayMonthYearDateFormatter().format(setList.getPerformanceDate()));
                    }
                }
                
                showMobileAdIfAvailable(getView(), MobileAd.DisplayKey.SetList);
            }
        }

        @Override
        public void onFailure(Throwable f) {
            // Only date-time discrepancy failures reach the user; all other failures are silent.
            if (Utils.isDateTimeDiscrepancyError(f)) {
                showDateTimeDiscrepancyDialog();
            }
        }

        @Override
        public void onFinish() {
            // Clears the handle once the request ends, so a later start has nothing stale to
            // cancel.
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
