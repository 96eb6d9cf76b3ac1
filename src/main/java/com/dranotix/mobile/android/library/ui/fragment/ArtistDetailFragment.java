/*
 * Shows the detail screen for an artist or performer. The artist and the artist/performer flag
 * packed by newInstance are read back in onCreate and onInitView. Loading the screen starts
 * requests for the full artist, its set lists and its videos; a biography request follows only
 * when the fetched artist has no biography. Each reply writes to shared fields and views, then
 * calls requestCompleted so that the last reply dismisses the loading shield. Favorite state is
 * checked on resume and after the artist loads, and a Firebase user action for app indexing is
 * started in onStart and ended in onStop.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Video;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.AddArtistToFavoritesParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.views.AduEventGlassImages;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.ArtistListActivity;
import com.dranotix.mobile.android.library.activity.ArtistUpcomingEventsActivity;
import com.dranotix.mobile.android.library.activity.SetListActivity;
import com.dranotix.mobile.android.library.activity.VideoActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.handlers.GetArtistHandler;
import com.dranotix.mobile.android.library.listener.GetArtistListener;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the click listener for the option buttons, the "more" caret and the summary layout,
 * and as the GetArtistListener that receives the result of the full-artist fetch.
 */
public class ArtistDetailFragment extends AbstractTabFragment implements View.OnClickListener, GetArtistListener {

    /**
     * Number of summary lines shown while collapsed; onClick switches the text view between this
     * value and 10000.
     */
    private final int maxSummaryLine = 5;
    /**
     * The %s is filled with the app's package name to build BASE_APP_URI, which goes with
     * BASE_WEB_URI to FirebaseIndexingUtil.getArtistViewAction.
     */
    private static final String appURIFormat = "android-app://%s/ticketmaster/artist/";
    /**
     * Static, so every instance shares it; onCreate sets it, and startFirebaseAppIndexArtistView
     * rebuilds it if it is still null.
     */
    private static Uri BASE_APP_URI;
    private static final Uri BASE_WEB_URI = Uri.parse("http://m.eventsite.example/artist/");

    private LinearLayout summaryLayout;
    private LinearLayout artistSummaryLayout;
    private CardView artistSummaryCardViewLayout;
    private TextView labelViewSummary;
    private TextView textViewSummary;
    private ImageButton moreTextView;

    private CardView optionButtonSetlist;
    private Button buttonSetList;
    private CardView optionButtonUpComingConcert;
    private Button buttonUpcomingConcert;
    private CardView optionButtonVideo;
    private Button buttonVideo;

    private AduEventGlassImages aduArtistGlassImages;

    /**
     * Both lists stay null until their handler replies, and updateButtonDisplay leaves a button's
     * visibility unchanged while its list is null; a failed request stores an empty list so the
     * button is hidden.
     */
    private ArrayList<SetList> setList;
    private ArrayList<Video> videoList;
    private Artist artist;
    /**
     * Chooses between the artist and performer strings for the title and the bio label; it falls
     * back to true when the bundle lacks the flag.
     */
    private boolean isArtist = true;
    private GetArtistHandler getArtistHandler;
    private ArtistSetListHandler artistSetListHandler;
    private ArtistVideoHandler artistVideoHandler;
    private ArtistSummaryHandler artistSummaryHandler;
    private IsFavoriteHandler isFavoriteHandler;
    private DoArtistFavoriteHandler doArtistFavoriteHandler;
    /**
     * Local favorite state shown on the button: IsFavoriteHandler sets it, favoriteClicked flips
     * it, and updateFailfavorite flips it back.
     */
    private boolean isFavorite = false;

    /**
     * Becomes true only after a view action has been started, which stops onStart from indexing
     * again and lets onStop end the action.
     */
    private boolean hasIndexed = false;
    private Action artistViewAction = null;
    private Tracker tracker;

    private static final String TAG = "EDP App Indexing";

    public ArtistDetailFragment() {
        super();
    }

    /**
     * When artistArg is null the ARTIST key is left out, so onInitView reads null and starts no
     * loading at all.
     */
    public static ArtistDetailFragment newInstance(boolean isArtistArg, Artist artistArg) {
        ArtistDetailFragment artistDetailFragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        if (artistArg != null) {
            args.putSerializable("ARTIST", artistArg);
        }
        args.putBoolean("IS_ARTIST", isArtistArg);
        artistDetailFragment.setArguments(args);
        Timber.d("newInstance( isArtist::  artist::  = " + isArtistArg + ", " + artistArg);
        return artistDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isArtist = getDataBundle().getBoolean("IS_ARTIST", true);

        // Needs an attached activity for the package name.
        BASE_APP_URI = Uri.parse(String.format(appURIFormat, getActivity().getPackageName()));
        tracker = SharedToolkit.getTracker();

    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        if (getArtistHandler != null) {
            getArtistHandler.cancel();
        }
        if (artistSetListHandler != null) {
            artistSetListHandler.cancel();
        }
        if (artistVideoHandler != null) {
            artistVideoHandler.cancel();
        }
        if (artistSummaryHandler != null) {
            artistSummaryHandler.cancel();
        }
        if (doArtistFavoriteHandler != null) {
            doArtistFavoriteHandler.cancel();
        }
        if (isFavoriteHandler != null) {
            isFavoriteHandler.cancel();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // Indexes only once per fragment, only while the activity is live, only when indexing
        // isn't disabled in preferences, and only once an artist has been read in onInitView; with
        // a null artist this start skips indexing.
        if (!hasIndexed && getActivity() != null && !getActivity().isFinishing() && artist != null && !AppPreference.isDisableGoogleAppIndexingApi(getActivity())) {
            try {
                FirebaseIndexingUtil.updateArtistIndexable(artist);
                startFirebaseAppIndexArtistView();

            } catch (FirebaseAppIndexingInvalidArgumentException e) {
                Timber.e("FirebaseAppIndexingInvalidArgumentException:", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the action started by startFirebaseAppIndexArtistView; hasIndexed is set only when
        // that start call was made.
        if (hasIndexed) {
            endFirebaseAppIndexArtistView();
        }
    }

    @Override
    public void setupHeaderPanel() {
        super.setupHeaderPanel();
        if (isArtist) {
            setTitle(getString(R.string.tm_artistdetail_title));
        } else {
            setTitle(getString(R.string.tm_performerdetail_title));
        }
    }

    @Override
    public int getFragmentViewId() {
        return R.layout.detail_artist;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // New handlers are built on each view setup, replacing any earlier ones; requestCompleted
        // counts their requested flags, so they must exist before any request starts.
        getArtistHandler = new GetArtistHandler(this);
        artistSetListHandler = new ArtistSetListHandler();
        artistVideoHandler = new ArtistVideoHandler();
        artistSummaryHandler = new ArtistSummaryHandler();
        doArtistFavoriteHandler = new DoArtistFavoriteHandler();
        isFavoriteHandler = new IsFavoriteHandler();
        // Without an artist, no request starts and the shield is never shown.
        artist = (Artist) getDataBundle().getSerializable("ARTIST");
        if (artist != null) {
            // The biography request isn't started here; updateUI starts it only after the full
            // artist arrives without a biography.
            showShield();
            getArtistHandler.start(artist);
            artistVideoHandler.start();
            artistSetListHandler.start();
            updateArtistImage(artist);
            // All three branches pass the same name, activity and action bar and differ only in
            // the cast type; the last branch requires the host to be an AppCompatActivity.
            String artistNameEqualsId = artist.getArtistName();
            if (artistNameEqualsId != null) {
                if (getActivity() instanceof ArtistDetailActivity) {
                    ArtistDetailActivity callingActivityRef = (ArtistDetailActivity) getActivity();
                    setToolBarTitle(artistNameEqualsId, callingActivityRef, callingActivityRef.getSupportActionBar());
                } else if (getActivity() instanceof ArtistListActivity) {
                    ArtistListActivity callingActivityRef = (ArtistListActivity) getActivity();
                    setToolBarTitle(artistNameEqualsId, callingActivityRef, callingActivityRef.getSupportActionBar());
                } else {
                    AppCompatActivity callingActivityRef = (AppCompatActivity) getActivity();
                    setToolBarTitle(artistNameEqualsId, callingActivityRef, callingActivityRef.getSupportActionBar());
                }
            }
        }
        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Hides all three option cards first; updateButtonDisplay then shows the upcoming-concert
        // card and, while the lists are still null, leaves the set-list and video cards hidden.
        getSetListButtonLayout().setVisibility(View.GONE);
        getVideoButtonLayout().setVisibility(View.GONE);
        getUpcomingConcertButtonLayout().setVisibility(View.GONE);
        // Called only for its side effect: the first lookup attaches this fragment as the caret's
        // click listener.
        getMoreButton();

        // The first getSummaryLayout call also sets the bio label text from isArtist.
        getSummaryLayout().setVisibility(View.GONE);
        updateButtonDisplay();

        getArtistGlassImages().getFavoritesButton().setOnClickListener(v -> favoriteClicked());
        super.showMobileAdIfAvailable(getView(), MobileAd.DisplayKey.ArtistDetails);
    }

    /**
     * Updates the UI optimistically before the server replies. Example: with isFavorite false, the
     * flag becomes true, the button shows favorite, DoArtistFavoriteHandler.start(artist, false)
     * upserts, an add-to-favorites event is logged and the artist is inserted locally. With
     * isFavorite true, wasFavorite true selects the delete call and the local removal, and no
     * event is logged.
     */
    private void favoriteClicked() {
        boolean wasFavorite = isFavorite;
        isFavorite = !isFavorite;
        getArtistGlassImages().updateFavoritesButton(isFavorite);
        doArtistFavoriteHandler.start(artist, wasFavorite);
        if (isFavorite) {
            final AddArtistToFavoritesParams params = new AddArtistToFavoritesParams(artist.getTapId(), artist.getArtistName());
            SharedToolkit.getEventTracker().logEvent(params);
        }
        if (!wasFavorite) {
            FavoritesUtil.insertFavorite(artist);
        } else {
            FavoritesUtil.removeFavoriteFromPreference(artist);
        }
    }

    /**
     * Called when the favorite write fails; it inverts the flag that favoriteClicked set and
     * redraws the button to match.
     */
    private void updateFailfavorite() {
        isFavorite = !isFavorite; // flip it back
        //dismiss the shield
        if (requestCompleted()) {
            dismissShield();
        }
        getArtistGlassImages().updateFavoritesButton(isFavorite);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        SharedToolkit.getExactTargetTracker().trackETArtist(getETTrackerParams());
        if (tracker != null) {
            tracker.pageViewed(getClass(), getTrackerParams());
        }
        // Rechecks the favorite state on each resume, so a change made on another screen shows up
        // here.
        isFavoriteHandler.start(artist);
    }

    /**
     * Each getter from here down looks up its view once, caches it in a field, and on that first
     * lookup attaches any click listener or label, so code should use the getters rather than the
     * raw fields.
     */
    private TextView getSummaryLabelView() {
        if (labelViewSummary == null) {
            labelViewSummary = (TextView) findViewById(R.id.artist_bio_label);
        }
        return labelViewSummary;
    }

    private ImageButton getMoreButton() {
        if (moreTextView == null) {
            moreTextView = (ImageButton) findViewById(R.id.artist_detail_more_text);
            moreTextView.setOnClickListener(this);

        }
        return moreTextView;
    }

    private TextView getSummaryTextView() {
        if (textViewSummary == null) {
            textViewSummary = (TextView) findViewById(R.id.artist_detail_textview);
            // Summary text starts collapsed to maxSummaryLine lines.
            textViewSummary.setMaxLines(maxSummaryLine);

        }
        return textViewSummary;
    }

    private LinearLayout getArtistSummaryLayout() {
        if (artistSummaryLayout == null) {
            artistSummaryLayout = (LinearLayout) findViewById(R.id.artistdetailslayout);
            artistSummaryLayout.setOnClickListener(this);
        }
        return artistSummaryLayout;
    }

    private CardView getArtistSummaryCardViewlayout() {
        if (artistSummaryCardViewLayout == null) {
            artistSummaryCardViewLayout = (CardView) findViewById(R.id.card_view_bio);
        }
        return artistSummaryCardViewLayout;
    }

    private CardView getUpcomingConcertButtonLayout() {
        if (optionButtonUpComingConcert == null) {
            optionButtonUpComingConcert = (CardView) findViewById(R.id.artist_option_button_upcoming);
            // Each option card contains a button with the same id, so the lookup is scoped to that
            // card to get its own button.
            buttonUpcomingConcert = (Button) optionButtonUpComingConcert.findViewById(R.id.artist_option_button_text);
            buttonUpcomingConcert.setText(getResources().getString(R.string.tm_upcoming_concerts_btn_text_lower_Case));
            buttonUpcomingConcert.setOnClickListener(this);

        }
        return optionButtonUpComingConcert;
    }

    private CardView getSetListButtonLayout() {
        if (optionButtonSetlist == null) {
            optionButtonSetlist = (CardView) findViewById(R.id.artist_option_button_setlists);
            buttonSetList = (Button) optionButtonSetlist.findViewById(R.id.artist_option_button_text);
            buttonSetList.setText(getResources().getString(R.string.tm_set_list_btn_text));
            buttonSetList.setOnClickListener(this);

        }
        return optionButtonSetlist;
    }

    private LinearLayout getSummaryLayout() {
        if (summaryLayout == null) {
            summaryLayout = (LinearLayout) findViewById(R.id.artist_summary_layout);
            // Starts hidden; updateSummary makes it visible once a biography result is known.
            summaryLayout.setVisibility(View.GONE);

            if (isArtist) {
                Timber.i("Setting bio label to artist in getSummaryLayout");
                TextView bioLabel = (TextView) findViewById(R.id.artist_bio_label);
                bioLabel.setText(getString(R.string.tm_artist_bio_title));
            } else {
                Timber.i("Setting bio label to performer in getSummaryLayout");
                TextView bioLabel = (TextView) findViewById(R.id.artist_bio_label);
                bioLabel.setText(getString(R.string.tm_performer_bio_title));
            }
        }
        return summaryLayout;
    }

    private ArrayList<Video> getVideoList() {
        return this.videoList;
    }

    private ArrayList<SetList> getSetList() {
        return this.setList;
    }

    private CardView getVideoButtonLayout() {
        if (optionButtonVideo == null) {
            optionButtonVideo = (CardView) findViewById(R.id.artist_option_button_video);
            buttonVideo = (Button) optionButtonVideo.findViewById(R.id.artist_option_button_text);
            buttonVideo.setText(getResources().getString(R.string.tm_video_btn_text));
            buttonVideo.setOnClickListener(this);

        }
        return optionButtonVideo;
    }


    private AduEventGlassImages getArtistGlassImages() {
        if (aduArtistGlassImages == null) {
            aduArtistGlassImages = (AduEventGlassImages) findViewById(R.id.adu_glass_images);
        }
        return aduArtistGlassImages;
    }

    /**
     * Ignores a null artist. Otherwise it adopts the fetched artist, keeping the current id when
     * the fetched one lacks it: if the fetched id is empty and the current artist's id is "123",
     * the fetched artist gets "123". It then rechecks the favorite state, sets the title, and
     * either shows the biography it already has or asks the service for one.
     */
    private void updateUI(Artist mArtist) {
        if (mArtist == null) {
            return;
        }
        if (TmUtil.isEmpty(mArtist.getId()) && !TmUtil.isEmpty(artist.getId())) {
            mArtist.setId(artist.getId());
        }
        artist = mArtist;

        // Check if favorite
        isFavoriteHandler.start(artist);
        String artistNameEqualsId = artist.getArtistName();
        if (artistNameEqualsId != null) {
            getActivity().setTitle(artistNameEqualsId);
        }
        if (artist.isBioSet()) {
            // No biography request will be made, so the summary handler is marked as reported by
            // hand; otherwise requestCompleted would keep the shield up.
            artistSummaryHandler.requested = true;
            updateSummary(artist.getBiography());
        } else {
            // call biography service if bio is unavailable
            getSummaryLayout().setVisibility(View.GONE);
            // The summary stays hidden until ArtistSummaryHandler delivers a biography.
            artistSummaryHandler.start();
        }
    }

    private void updateBio(ArtistBio bio) {
        // Stores the text on the artist before showing it, so the artist object carries the
        // biography from then on.
        artist.setBiography(bio.getBio());
        updateSummary(artist.getBiography());
        if (requestCompleted()) {
            dismissShield();
        }
    }

    /**
     * Makes the outer summary layout visible in either case. A null or blank text, such as "   ",
     * which trims to length 0, hides the card, label, text, caret and inner layout, leaving the
     * outer layout with nothing shown. Any other text is shown trimmed.
     */
    private void updateSummary(String summary) {
        getSummaryLayout().setVisibility(View.VISIBLE);

        if (summary == null || summary.trim().length() < 1) {
            getArtistSummaryCardViewlayout().setVisibility(View.GONE);
            getSummaryLabelView().setVisibility(View.GONE);
            getSummaryTextView().setVisibility(View.GONE);
            getMoreButton().setVisibility(View.GONE);
            getArtistSummaryLayout().setVisibility(View.GONE);
        } else {
            getArtistSummaryCardViewlayout().setVisibility(View.VISIBLE);
            getSummaryTextView().setText(summary.trim());
            getSummaryLabelView().setVisibility(View.VISIBLE);
            getSummaryTextView().setVisibility(View.VISIBLE);
            getMoreButton().setVisibility(View.VISIBLE);
            getArtistSummaryLayout().setVisibility(View.VISIBLE);
        }
        // The artist may have been replaced by updateUI, so the header images are redrawn from the
        // current one.
        updateArtistImage(artist);
        if (requestCompleted()) {
            dismissShield();
        }
    }

    private void updateArtistImage(Artist mArtist) {
        getArtistGlassImages().setVisibility(View.VISIBLE);
        getArtistGlassImages().updateInsetImagesUI(mArtist);
        if (requestCompleted()) {
            dismissShield();
        }
    }

    /**
     * The loading shield is dismissed only when this returns true, which needs every existing
     * handler to have reported back. Set-list and video handlers set their flag in onFinish and
     * the summary handler on success or failure, or when the artist already carries a biography,
     * so a handler that never ran keeps the result false. Every update path calls this, so
     * whichever reply arrives last dismisses the shield.
     */
    private boolean requestCompleted() {
        boolean isCompleted = true;
        if (getArtistHandler != null) {
            isCompleted = getArtistHandler.hasBeenRequested();
        }

        if (artistSetListHandler != null) {
            isCompleted = isCompleted && artistSetListHandler.hasBeenRequested();
        }

        if (artistVideoHandler != null) {
            isCompleted = isCompleted && artistVideoHandler.hasBeenRequested();
        }

        if (artistSummaryHandler != null) {
            isCompleted = isCompleted && artistSummaryHandler.hasBeenRequested();
        }
        return isCompleted;
    }

    /**
     * Runs from onInitView and from each list handler's onFinish. The upcoming-concert card is
     * shown on every call. The set-list card hides when its list is empty or set lists are turned
     * off in app preferences, the video card hides when its list is empty, and a null list leaves
     * its card as it was.
     */
    private void updateButtonDisplay() {
        getUpcomingConcertButtonLayout().setVisibility(View.VISIBLE);
        if (getSetList() != null) {
            if (getSetList().size() < 1 || AppPreference.isDisableSetListShowADP(SharedToolkit.getApplicationContext())) {
                getSetListButtonLayout().setVisibility(View.GONE);
            } else {
                getSetListButtonLayout().setVisibility(View.VISIBLE);
            }
        }
        if (getVideoList() != null) {
            if (getVideoList().size() < 1) {
                getVideoButtonLayout().setVisibility(View.GONE);
            } else {
                getVideoButtonLayout().setVisibility(View.VISIBLE);
            }
        }
        if (requestCompleted()) {
            dismissShield();
        }
    }

    private void setVideoList(ArrayList<Video> video) {
        this.videoList = video;
    }

    private void setSetList(ArrayList<SetList> artistSetList) {
        this.setList = artistSetList;
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the cached buttons that the lazy getters created.
        if (v == buttonUpcomingConcert) {
            // Opening upcoming events needs an artist id; without one the click does nothing.
            if (artist != null && artist.getId() != null) {
                Timber.i("upcoming concert button clicked for artist with id  " + artist.getId());
                Intent upcomingEventsIntent;
                Bundle b = new Bundle();
                b.putSerializable("ARTIST", artist);
                upcomingEventsIntent = ArtistUpcomingEventsActivity.prepareActivityIntent(getActivity());
                upcomingEventsIntent.putExtras(b);
                startActivity(upcomingEventsIntent);
            }
        } else if (v == buttonSetList) {
            if (artist != null) {
                Bundle setListBundle;
                Intent setListIntent;
                setListBundle = new Bundle();
                setListBundle.putString("ARTIST_ID", artist.getId());
                setListBundle.putString("ARTIST_TAP_ID", artist.getTapId());
                setListBundle.putString("ARTIST_MBID", artist.getMusicBrainzId());
                setListBundle.putString("ARTIST_NAME", artist.getArtistName());
                // Hands over the set list already loaded here; the card is only made visible when
                // that list is non-empty.
                setListBundle.putSerializable("ARTIST_SETLIST", getSetList());
                setListIntent = SetListActivity.prepareActivityIntent(getActivity());
                setListIntent.putExtras(setListBundle);
                startActivity(setListIntent);
            }
        } else if (v == buttonVideo) {
            if (artist != null) {
                Bundle videoBundle;
                Intent videoIntent;
                videoBundle = new Bundle();
                videoBundle.putString("ARTIST_NAME", artist.getArtistName());
                videoBundle.putSerializable("ARTIST_VIDEO_LIST", getVideoList());
                videoIntent = VideoActivity.prepareActivityIntent(getActivity());
                videoIntent.putExtras(videoBundle);
                startActivity(videoIntent);
            }
        } else if (v == getMoreButton() || v == getArtistSummaryLayout()) {
            // 10000 lines serves as "no limit". From 5 lines a click sets 10000 and shows the up
            // caret; from 10000 it returns to 5 and shows the down caret; any other value matches
            // neither branch.
            if (getSummaryTextView().getMaxLines() < 10000) {
                getSummaryTextView().setMaxLines(10000);
                getMoreButton().setImageDrawable(getResources().getDrawable(R.drawable.up_caret));
            } else if (getSummaryTextView().getMaxLines() == 10000) {
                getSummaryTextView().setMaxLines(maxSummaryLine);
                getMoreButton().setImageDrawable(getResources().getDrawable(R.drawable.down_caret));

            }
        }
    }

    @Override
    public void onGetArtistSuccess(Artist mArtist) {
        // A null artist in a success reply dismisses the shield right away instead of waiting for
        // the other requests.
        if (mArtist != null) {
            Timber.i("onsuccess artist id=" + mArtist.getId());
            updateUI(mArtist);
        } else {
            dismissShield();
        }
    }

    @Override
    public void onGetArtistFailure(Throwable t) {

        // On failure the shield is dismissed right away, and the screen is still filled from the
        // artist read from the bundle, which can start a biography request.
        dismissShield();
        updateUI(artist);
    }

    @Override
    public void onGetArtistFinish() {
        Timber.d(getClass().getSimpleName() + ".onFinish()");
        // Releases the fetch once it has finished.
        getArtistHandler.cancel();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams trackerParam = new TrackerParams();
        if (artist != null) {
            trackerParam.setArtistParam(artist);
        }
        trackerParam.setPlatform("Native");

        return trackerParam;
    }

    /**
     * Starts from getTrackerParams and adds a timestamp, the current market and the device id;
     * setting the artist again just repeats what getTrackerParams did.
     */
    private TrackerParams getETTrackerParams() {
        TrackerParams params = getTrackerParams();
        params.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        params.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        params.setDeviceId(TrackerUtil.getDeviceId());
        if (artist != null) {
            params.setArtistParam(artist);
        }
        return params;
    }

    private void startFirebaseAppIndexArtistView() {
        try {
            // Rebuilds the shared URI if onCreate hasn't set it for this process.
            if (BASE_APP_URI == null) {
                BASE_APP_URI = Uri.parse(String.format(appURIFormat, getActivity().getPackageName()));
            }

            // An action is built only for a loaded artist while the activity isn't finishing; an
            // invalid-argument exception is logged and leaves artistViewAction as it was.
            if (artist != null && BASE_APP_URI != null && !getActivity().isFinishing()) {

                artistViewAction = FirebaseIndexingUtil.getArtistViewAction(artist, BASE_APP_URI, BASE_WEB_URI);
            }

        } catch (FirebaseAppIndexingInvalidArgumentException e) {
            Timber.e("FirebaseAppIndexingInvalidArgumentException", e);
        }

        // hasIndexed is set only when an action was actually started, which is what onStop checks
        // before ending it.
        if (artistViewAction != null) {
            FirebaseUserActions.getInstance().start(artistViewAction);
            hasIndexed = true;
        }
    }

    private void endFirebaseAppIndexArtistView() {
        if (artistViewAction != null) {
            FirebaseUserActions.getInstance().end(artistViewAction);
        }
    }

    /**
     * The list handlers share one pattern. start cancels any request still in flight before
     * keeping the DataActionHandler returned by DataServices. The requested flag is set in
     * onFinish, so both success and failure count toward requestCompleted. onFinish then refreshes
     * the buttons and clears the handler.
     */
    private class ArtistSetListHandler implements DataCallback<List<SetList>> {
        DataActionHandler handler;
        boolean requested = false;

        public void start() {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistSetLists(artist, this);
        }

        @Override
        public void onSuccess(List<SetList> list) {
            Timber.i(" .onSuccess()" + getClass().getSimpleName());
            // The cast requires DataServices to deliver an ArrayList.
            setSetList((ArrayList<SetList>) list);

        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i(" .onFailure()" + getClass().getSimpleName());
            // A date-time discrepancy error also shows a dialog, and the empty list stored after
            // it hides the set-list card.
            if(Utils.isDateTimeDiscrepancyError(throwable)){
                showDateTimeDiscrepancyDialog();
            }
            setSetList(new ArrayList<SetList>());
        }

        @Override
        public void onProgress(Progress progress) {

        }

        public boolean hasBeenRequested() {
            return requested;
        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
            // The flag must be set before updateButtonDisplay, whose requestCompleted check would
            // otherwise miss this reply and keep the shield up.
            requested = true;
            updateButtonDisplay();
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }

            handler = null;
        }
    }

    /**
     * Same pattern as ArtistSetListHandler, applied to the artist's videos.
     */
    private class ArtistVideoHandler implements DataCallback<List<Video>> {
        DataActionHandler handler;
        boolean requested = false;

        public void start() {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistVideos(artist, this);
        }

        @Override
        public void onSuccess(List<Video> list) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");
            // The cast requires DataServices to deliver an ArrayList.
            setVideoList((ArrayList<Video>) list);

        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure()");

            // An empty list hides the video card once onFinish runs updateButtonDisplay.
            setVideoList(new ArrayList<Video>());
            if(Utils.isDateTimeDiscrepancyError(throwable)){
                showDateTimeDiscrepancyDialog();
            }
        }

        @Override
        public void onProgress(Progress progress) {

        }

        public boolean hasBeenRequested() {
            return requested;
        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
            requested = true;
            updateButtonDisplay();
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }

            handler = null;
        }
    }

    /**
     * Requests the biography by tap id. Unlike the list handlers, it sets its requested flag in
     * onSuccess and onFailure rather than in onFinish; updateUI also sets that flag when the
     * artist already has a biography.
     */
    private class ArtistSummaryHandler implements DataCallback<ArtistBio> {
        DataActionHandler handler;
        boolean requested = false;

        public void start() {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistBio(artist.getTapId(), this);
        }

        @Override
        public void onSuccess(ArtistBio artistBio) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");
            // Set before updateBio so that the requestCompleted checks inside updateBio and
            // updateSummary count this reply.
            requested = true;
            updateBio(artistBio);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failed biography request leaves the summary hidden but still counts as reported,
            // so the shield can close.
            requested = true;
            if (requestCompleted()) {
                dismissShield();
            }
        }

        @Override
        public void onProgress(Progress progress) {

        }

        public boolean hasBeenRequested() {
            return requested;
        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }

            handler = null;
        }
    }

    /**
     * Has no requested flag, so favorite checks never hold the loading shield. The start parameter
     * shadows the fragment's artist field.
     */
    private class IsFavoriteHandler implements DataCallback<Boolean> {
        DataActionHandler handler;

        public void start(Artist artist) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.isArtistFavorite(artist, this);
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            // Server state overrides whatever the button showed, including a change made
            // optimistically by favoriteClicked.
            isFavorite = aBoolean;
            Timber.d("  isFavoriteHandler.onSuccess()   = " + getClass().getSimpleName() + ", " + isFavorite);

            getArtistGlassImages().updateFavoritesButton(isFavorite);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + " isFavoriteHandler.onFailure()");
            // A failed check keeps the current state and redraws the button.
            getArtistGlassImages().updateFavoritesButton(isFavorite);
        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }

            handler = null;
        }
    }

    /**
     * The delete flag receives the favorite state from before the click, so a previous favorite is
     * deleted and anything else is upserted.
     */
    private class DoArtistFavoriteHandler implements DataCallback<Boolean> {
        DataActionHandler handler;

        public void start(Artist artist, boolean delete) {
            if (handler != null) {
                cancel();
            }
            if (delete) {
                handler = DataServices.deleteArtistFavorite(artist, this);
            } else {
                handler = DataServices.upsertArtistFavorite(artist, this);
            }
        }

        @Override
        public void onSuccess(Boolean mBoolean) {
            Timber.d(getClass().getSimpleName() + " DoArtistFavoriteHandler.onSuccess()");
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Tells the user, then reverts the optimistic flag and button through
            // updateFailfavorite.
            Toast.makeText(getFragmentContext(), "Unable to set favorite", Toast.LENGTH_SHORT).show();
            updateFailfavorite();
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            Timber.d(getClass().getSimpleName() + ".onFinish()");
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
