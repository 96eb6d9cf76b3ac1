/*
 * Shows an event's artist details in a tab, in one of two layouts chosen by how many artists the
 * event has. With exactly one artist it inflates the detail layout and starts requests for the
 * bio, set lists, videos and favorite status; the inner handler callbacks store the results in
 * fields and refresh the bio text and option cards. With several artists it shows a list whose
 * rows open the artist detail screen or the set-list screen. A favorite tap updates the button and
 * local preferences first, then sends the change to the server and flips the button back on
 * failure. onStart and onStop bracket a Firebase app-indexing view action, and setUserVisibleHint
 * sends the page-view and ET tracking.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Video;
import com.mparticle.MParticle;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.AddArtistToFavoritesParams;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.android.shared.views.AduEventGlassImages;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistDetailActivity;
import com.dranotix.mobile.android.library.activity.ArtistUpcomingEventsActivity;
import com.dranotix.mobile.android.library.activity.SetListActivity;
import com.dranotix.mobile.android.library.activity.VideoActivity;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;
import com.dranotix.mobile.android.library.ui.adapter.ArtistListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ArtistDetailTabFragment extends AbstractEventDetailTabFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "EDP App Indexing";

    private static final String appURIFormat = "android-app://%s/ticketmaster/artist/";
    private static Uri BASE_APP_URI;
    private static final Uri BASE_WEB_URI = Uri.parse("http://m.ticketing.example/artist/");

    /**
     * Read from the "IS_ARTIST" argument in onCreate, defaulting to true; it picks the bio label
     * title and is forwarded to the detail screens this fragment opens.
     */
    private boolean isArtist = true;
    /**
     * When true, tapping a row in the multi-artist list opens the set-list screen instead of the
     * artist detail screen.
     */
    private boolean showSetLists = false;

    private Artist artist;
    /**
     * The favorite state shown on the button: favoriteClicked flips it before the server answers,
     * IsFavoriteHandler overwrites it on success, and updateFailFavorite flips it back after a
     * failed update.
     */
    private boolean isFavorite = false;

    /**
     * Both lists stay null until their request succeeds or fails; while null, updateButtonDisplay
     * leaves that card's visibility unchanged, so it stays hidden from getButtonDisplay.
     */
    private ArrayList<SetList> setList;
    private ArrayList<Video> videoList;

    private IsFavoriteHandler isFavoriteHandler;
    private ArtistSummaryHandler artistSummaryHandler;
    private ArtistSetListHandler artistSetListHandler;
    private ArtistVideoHandler artistVideoHandler;
    private DoArtistFavoriteHandler doArtistFavoriteHandler;

    /**
     * Static, so the value from the most recent init call applies to every instance;
     * setUserVisibleHint uses it to allow tracking even before the fragment is resumed.
     */
    private static boolean isFromInfoActivity = false;
    /**
     * True only between a successful start of the view action and its end in onStop.
     */
    private boolean hasIndexed = false;

    private ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;
    private AduEventGlassImages aduArtistGlassImages;

    private ArtistListAdapter adapter;
    ListView listView;
    private LinearLayout artistSummaryLayout;
    private LinearLayout summaryLayout;
    private CardView artistBioCard;
    private ImageButton favoriteButton;
    private ImageButton moreTextView;
    private TextView textViewSummary;
    private TextView labelViewSummary;
    /**
     * Collapsed line count for the bio text; onClick uses 10000 lines as the expanded state and
     * toggles between the two values.
     */
    static final int MAX_SUMMARY_LINE = 5;


    private CardView optionButtonUpComingConcert;
    private CardView optionButtonSetlist;
    private CardView optionButtonVideo;

    private Button buttonUpcomingConcert;
    private Button buttonSetList;
    private Button buttonVideo;

    /**
     * Use this factory instead of the constructor: the static flag is set before the instance
     * exists, and the event is handed over through setEvent.
     */
    public static ArtistDetailTabFragment init(Event event, boolean fromInfoActivity) {
        isFromInfoActivity = fromInfoActivity;

        ArtistDetailTabFragment detailsFragment = new ArtistDetailTabFragment();
        detailsFragment.setEvent(event);

        return detailsFragment;
    }

    /**
     * init sets no arguments, so this can return null; onCreate checks for that before reading
     * "IS_ARTIST".
     */
    public Bundle getDataBundle() {
        return getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getDataBundle() != null) {
            isArtist = getDataBundle().getBoolean("IS_ARTIST", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentLayout, Bundle savedInstanceState) {
        return initView(inflater, parentLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Indexes at most once per start, because onStop clears hasIndexed. artist is only
        // set in the single-artist layout, so multi-artist events are never indexed. If
        // updateArtistIndexable throws, the view action is not started.
        if (!hasIndexed
                && getActivity() != null
                && !getActivity().isFinishing()
                && artist != null
                && !AppPreference.isDisableGoogleAppIndexingApi(getActivity())) {
            try {
                FirebaseIndexingUtil.updateArtistIndexable(artist);
                startFirebaseAppIndexArtistView();
            } catch (FirebaseAppIndexingInvalidArgumentException e) {
                Timber.e("FirebaseAppIndexingInvalidArgumentException", e);
            }

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasIndexed) {
            endFirebaseAppIndexArtistView();
            hasIndexed = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (artistSummaryHandler != null) {
            artistSummaryHandler.cancel();
        }
        if (artistSetListHandler != null) {
            artistSetListHandler.cancel();
        }
        if (artistVideoHandler != null) {
            artistVideoHandler.cancel();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        // Built here because the package name needs the activity; the fragment lifecycle runs this
        // before onStart, which reads BASE_APP_URI when starting the indexing action.
        BASE_APP_URI = Uri.parse(String.format(appURIFormat, getActivity().getPackageName()));
    }

    /**
     * Picks the layout by artist count. With zero artists neither branch runs and null is
     * returned, so the fragment has no view.
     */
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = null;
        if (eventHasOneArtist()) {
            artist = getEvent().getArtists().get(0);
            view = inflater.inflate(R.layout.detail_artist, container, false);
            // The bio, set-list and video requests start here; their callbacks update the views
            // and cards that the calls below look up and cache.
            initHandlerForArtist();
            getArtistGlassImage(view);
            getArtistBioView(view, artist);

            // The artist's own image is preferred; without one, the event's inset images fill the
            // glass view.
            if (artist.hasUrlImage()) {
                updateArtistGlassImageHiRes(artist.getImageUrl());
            } else {
                updateArtistGlassImage(getEvent());
            }
            getFavoritesButton(view);
            // getButtonDisplay caches and hides all three cards; updateButtonDisplay then shows
            // the upcoming card and shows set lists or videos only if those lists have already
            // arrived. Each list handler's onFinish runs it again.
            getButtonDisplay(view);
            updateButtonDisplay();
            // Started after the favorite button exists, so updatefavorite has a view to draw into
            // when the answer comes back.
            isFavoriteHandler.start(artist);

        } else if (eventHasMoreThanOneArtist()) {
            view = inflater.inflate(R.layout.artistlistview, container, false);
            // In the list layout only the favorite handler is created; no bio, set-list or video
            // requests are made here.
            doArtistFavoriteHandler = new DoArtistFavoriteHandler();
            getArtistsListView(view);
            getArtistGlassImage(view);
            updateAdapter(getEvent().getArtists());

        }
        return view;
    }

    private boolean eventHasOneArtist() {
        return getEvent().getArtistCount() == 1;
    }

    private boolean eventHasMoreThanOneArtist() {
        return getEvent().getArtistCount() > 1;
    }

    public void initHandlerForArtist() {
        artistSummaryHandler = new ArtistSummaryHandler();
        artistSummaryHandler.start();
        isFavoriteHandler = new IsFavoriteHandler();
        doArtistFavoriteHandler = new DoArtistFavoriteHandler();
        artistSetListHandler = new ArtistSetListHandler();
        artistSetListHandler.start();
        artistVideoHandler = new ArtistVideoHandler();
        artistVideoHandler.start();
    }

    /**
     * Looked up once; later calls return the cached list, whose row taps go to this fragment's
     * onItemClick.
     */
    public ListView getArtistsListView(View view) {
        if (listView == null) {
            listView = (ListView) view.findViewById(R.id.listview);
            listView.setOnItemClickListener(this);
            listView.setAdapter(getAdapter());
        }
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Artist item = null;

        // Only taps from this fragment's own list are handled; any other parent leaves item null
        // and nothing happens.
        if (listView == parent) {
            item = (Artist) getAdapter().getItem(position);
        }

        if (item != null) {
            if (showSetLists) {
                startArtistSetListActivity(item);
            }
            else {
                // Passes the tapped artist and the current isArtist flag to a new artist detail
                // screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ARTIST", item);
                bundle.putBoolean("IS_ARTIST", isArtist);

                Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();

        if (artist != null) {
            params.setArtistParam(artist);
        }
		return params;
	}

    /**
     * Adds a timestamp, browse market and device id. The artist parameter is then replaced by the
     * event's only artist, or by the headliner when there are several.
     */
    public TrackerParams getETTrackerParams() {
        TrackerParams trackerParams = getTrackerParams();
        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());

        if (getEvent() != null && getEvent().getArtists() != null) {
            trackerParams.setArtistParam(getEvent().getArtists().size() == 1 ? getEvent().getArtists().get(0) : getEvent().getHeadlinerArtist());
        }

        return trackerParams;

    }

    public TrackerParams getMparticleTrackerParams(Event event) {
        TrackerParams trackerParams = getTrackerParams();

        // A null event leaves the event parameter unset; the platform is always "Native".
        if (event != null) {
            trackerParams.setEventParam(event);
        }

        trackerParams.setPlatform("Native");

        return trackerParams;

    }

    /**
     * Found once and hidden; it becomes visible only when updateArtistGlassImage or
     * updateArtistGlassImageHiRes draws into it.
     */
    private AduEventGlassImages getArtistGlassImage(View view) {
        if (aduArtistGlassImages == null) {
            aduArtistGlassImages = (AduEventGlassImages) view.findViewById(R.id.adu_glass_images);
            aduArtistGlassImages.setVisibility(View.GONE);
        }
        return aduArtistGlassImages;
    }

    private void updateArtistGlassImage(Event event) {
        aduArtistGlassImages.setVisibility(View.VISIBLE);
        aduArtistGlassImages.updateInsetImagesUI(event);
    }

    private void updateArtistGlassImageHiRes(String url){
        aduArtistGlassImages.setVisibility(View.VISIBLE);
        aduArtistGlassImages.updateUiHiRes(url);
    }


    /**
     * Shows the bio block only for a non-null, non-empty biography; otherwise it stays hidden as
     * getArtistSummaryLayout left it.
     */
    public void updateArtistBioView() {
        if (artist != null && artist.getBiography() != null &&artist.getBiography().isEmpty() == false) {
            artistSummaryLayout.setVisibility(View.VISIBLE);
            artistBioCard.setVisibility(View.VISIBLE);
            textViewSummary.setText(artist.getBiography());
        }
    }

    /**
     * Opens the set-list screen with the artist's ids and name only; unlike the set-list button in
     * onClick, no preloaded list is passed.
     */
    private void startArtistSetListActivity(Artist artist) {
        Bundle bundle = new Bundle();
        bundle.putString("ARTIST_ID", artist.getId());
        bundle.putString("ARTIST_TAP_ID", artist.getTapId());
        bundle.putString("ARTIST_MBID", artist.getMusicBrainzId());
        bundle.putString("ARTIST_NAME", artist.getArtistName());

        Intent intent = SetListActivity.prepareActivityIntent(getActivity());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each getter caches its view on first use; the last one hides the bio block until
     * updateArtistBioView fills it.
     */
    private void getArtistBioView(View view, Artist artist) {
        getSummaryLayout(view);
        getArtistBioCard(view);
        getSummaryLabelView(view);
        getSummaryTextView(view);
        getMoreButton(view);
        getArtistSummaryLayout(view);
    }

    public ImageButton getFavoritesButton(View view) {
        if (favoriteButton == null) {
            // The favorite button sits inside the glass images view, so the lookup goes through
            // that cached view.
            favoriteButton = (ImageButton) getArtistGlassImage(view).findViewById(R.id.favorites_button);
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    favoriteClicked();
                }
            });
        }
        return favoriteButton;
    }

    private CardView getArtistBioCard(View view) {
        if (artistBioCard == null) {
            artistBioCard = (CardView) view.findViewById(R.id.card_view_bio);
        }
        return artistBioCard;
    }

    public TextView getSummaryLabelView(View view) {
        if (labelViewSummary == null) {
            labelViewSummary = (TextView) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artist_bio_label);
        }
        return labelViewSummary;
    }

    public TextView getSummaryTextView(View view) {
        if (textViewSummary == null) {
            textViewSummary = (TextView) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artist_detail_textview);
            // The bio starts collapsed; onClick expands and collapses it.
            textViewSummary.setMaxLines(MAX_SUMMARY_LINE);
        }
        return textViewSummary;
    }

    public LinearLayout getSummaryLayout(View view) {
        if (summaryLayout == null) {
            summaryLayout = (LinearLayout) view.findViewById(R.id.artist_summary_layout);
            // The label reads as an artist bio or a performer bio depending on isArtist.
            if (isArtist) {
                ((TextView) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artist_bio_label)).setText(getString(R.string.tm_artist_bio_title));
            } else {
                ((TextView) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artist_bio_label)).setText(getString(R.string.tm_performer_bio_title));
            }
        }

        return summaryLayout;
    }

    public ImageButton getMoreButton(View view) {
        if (moreTextView == null) {
            moreTextView = (ImageButton) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artist_detail_more_text);
            moreTextView.setOnClickListener(this);
        }
        return moreTextView;
    }

    public LinearLayout getArtistSummaryLayout(View view) {
        if (artistSummaryLayout == null) {
            artistSummaryLayout = (LinearLayout) view.findViewById(R.id.artist_summary_layout).findViewById(R.id.artistdetailslayout);
            // Hidden until a bio arrives; tapping the whole block toggles expansion the same way
            // the more button does.
            artistSummaryLayout.setVisibility(View.GONE);
            artistSummaryLayout.setOnClickListener(this);
        }
        return artistSummaryLayout;
    }

    private void updateAdapter(List<Artist> r) {
        // Replaces the adapter's whole list and redraws the rows.
        listView.setVisibility(View.VISIBLE);
        getAdapter().setList(r);
        getAdapter().notifyDataSetChanged();
    }

    public ArtistListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ArtistListAdapter(getActivity());
        }
        return adapter;
    }

    /**
     * Example: a set list of 3 entries with the set-list preference not disabled shows that card;
     * an empty list or the preference set hides it. A video list of 0 entries hides the video card
     * and 1 or more shows it.
     */
    public void updateButtonDisplay() {
        optionButtonUpComingConcert.setVisibility(View.VISIBLE);
        if (getSetList() != null) {
            if (getSetList().size() >= 1&& !AppPreference.isDisableSetListShowADP(SharedToolkit.getApplicationContext())) {
                optionButtonSetlist.setVisibility(View.VISIBLE);
            } else {
                optionButtonSetlist.setVisibility(View.GONE);
            }
        }
        if (getVideoList() != null) {
            if (getVideoList().size() < 1) {
                optionButtonVideo.setVisibility(View.GONE);
            } else {
                optionButtonVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getButtonDisplay(View view){
        // Hides all three cards until the data decides which to show.
        getArtistOptionButtonUpcoming(view).setVisibility(View.GONE);
        getSetListButtonLayout(view).setVisibility(View.GONE);
        getVideoButtonLayout(view).setVisibility(View.GONE);
    }

    public CardView getArtistOptionButtonUpcoming(View view) {
        if (optionButtonUpComingConcert == null) {
            optionButtonUpComingConcert = (CardView) view.findViewById(R.id.artist_option_button_upcoming);
            // Each card holds a button with the same id, so the lookup is scoped to its card;
            // onClick tells the three buttons apart by reference.
            buttonUpcomingConcert = (Button) optionButtonUpComingConcert.findViewById(R.id.artist_option_button_text);
            buttonUpcomingConcert.setText(getResources().getString(R.string.tm_upcoming_concerts_btn_text_lower_Case));
            buttonUpcomingConcert.setOnClickListener(this);
        }
        return optionButtonUpComingConcert;
    }

    public CardView getSetListButtonLayout(View view) {
        if (optionButtonSetlist == null) {
            optionButtonSetlist = (CardView) view.findViewById(R.id.artist_option_button_setlists);
            buttonSetList = (Button) optionButtonSetlist.findViewById(R.id.artist_option_button_text);
            buttonSetList.setText(getResources().getString(R.string.tm_set_list_btn_text));
            buttonSetList.setOnClickListener(this);
        }
        return optionButtonSetlist;
    }

    public CardView getVideoButtonLayout(View view) {
        if (optionButtonVideo == null) {
            optionButtonVideo = (CardView) view.findViewById(R.id.artist_option_button_video);
            buttonVideo = (Button) optionButtonVideo.findViewById(R.id.artist_option_button_text);
            buttonVideo.setText(getResources().getString(R.string.tm_video_btn_text));
            buttonVideo.setOnClickListener(this);
        }
        return optionButtonVideo;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by reference against the cached buttons and bio views.
        if (view == buttonUpcomingConcert) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARTIST", artist);
            Intent intent = ArtistUpcomingEventsActivity.prepareActivityIntent(getActivity());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view == buttonSetList) {
            Bundle bundle = new Bundle();
            bundle.putString("ARTIST_ID", artist.getId());
            bundle.putString("ARTIST_TAP_ID", artist.getTapId());
            bundle.putString("ARTIST_MBID", artist.getMusicBrainzId());
            bundle.putString("ARTIST_NAME", artist.getArtistName());
            // Hands over the set list already loaded; the button is only shown when that list is
            // non-empty.
            bundle.putSerializable("ARTIST_SETLIST", getSetList());
            Intent intent = SetListActivity.prepareActivityIntent(getActivity());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view == buttonVideo) {
            Bundle bundle = new Bundle();
            bundle.putString("ARTIST_NAME", artist.getArtistName());
            bundle.putSerializable("ARTIST_VIDEO_LIST", getVideoList());
            Intent intent = VideoActivity.prepareActivityIntent(getActivity());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view == moreTextView || view == artistSummaryLayout) {
            // Toggles between collapsed and expanded: 5 lines becomes 10000 with an up caret, and
            // 10000 returns to 5 with a down caret.
            if (textViewSummary.getMaxLines() < 10000) {
                textViewSummary.setMaxLines(10000);
                moreTextView.setImageDrawable(getResources().getDrawable(R.drawable.up_caret));
            } else if (textViewSummary.getMaxLines() == 10000) {
                textViewSummary.setMaxLines(MAX_SUMMARY_LINE);
                moreTextView.setImageDrawable(getResources().getDrawable(R.drawable.down_caret));
            }
        }
    }

    @Override
    public void dismissShield() {
        getProgressShield().dismiss();
    }

    /**
     * Created once on first use; its back listener dismisses the shield and then sends a back
     * press to the activity if there is one.
     */
    private ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(getActivity(),getDialogBackListener());
        }

        return dialog;
    }

    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getProgressShield().dismiss();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            };

        }

        return dialogBackListener;
    }

    public void showDateTimeDiscrepancyDialog() {
        // The dialog's only button just closes it.
        DialogInterface.OnClickListener actionOnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialogBox.dateTimeDiscrepancyDialog(getActivity(), actionOnClick).show();
    }

    public void setSetList(ArrayList<SetList> setList) {
        this.setList = setList;
    }

    public ArrayList<SetList> getSetList() {
        return setList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void updatefavorite() {
        // Redraws the button from isFavorite; skipped when there is no glass images view.
        if (aduArtistGlassImages != null) {
            aduArtistGlassImages.updateFavoritesButton(isFavorite);
        }
    }

    public void updateFailFavorite() {
        // Undoes the change favoriteClicked made, so the button again matches the state before the
        // tap.
        isFavorite = !isFavorite;
        aduArtistGlassImages.updateFavoritesButton(isFavorite);
    }

    /**
     * Flips the state and redraws the button at once, then sends the change: the old state becomes
     * isDelete, so a favorite is deleted and a non-favorite is upserted. Example: isFavorite false
     * becomes true, an upsert is sent, the add-favorite event and the mParticle attribute are
     * logged, and the artist is inserted into local favorites.
     */
    public void favoriteClicked() {
        boolean wasFavorite = isFavorite;
        isFavorite = !isFavorite;

        if (aduArtistGlassImages != null) {
            aduArtistGlassImages.updateFavoritesButton(isFavorite);
        }

        doArtistFavoriteHandler.start(artist, wasFavorite);

        if (isFavorite) {
            //Tracking
            SharedToolkit.getEventTracker().logEvent(new AddArtistToFavoritesParams(artist.getTapId(),artist.getArtistName()));

            List<String> favartistId = new ArrayList();
            favartistId.add(artist.getTapId());
            // Sets the user attribute to a one-element list holding this artist's tap id.
            MParticle.getInstance().Identity().getCurrentUser().setUserAttributeList("Favorite ArtistIDs", favartistId);
        }

        // Local favorites change right away, without waiting for the server.
        if (!wasFavorite) {
                FavoritesUtil.insertFavorite(artist);
        } else {
            FavoritesUtil.removeFavoriteFromPreference(artist);
        }
    }

    /**
     * Reads the favorite status for one artist; start cancels any earlier request so only the
     * newest answer is in flight.
     */
    private class IsFavoriteHandler implements DataCallback<Boolean> {

        DataActionHandler<?> handler;

        public void start(Artist artist) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.isArtistFavorite(artist, this);
        }

        @Override
        public void onSuccess(Boolean aBoolean) {

            // The artist counts as a favorite if either the server or local preferences say so; a
            // server false with a locally stored favorite still gives true.
            isFavorite = aBoolean || FavoritesUtil.isFavorite(SharedToolkit.getApplicationContext(), artist);
            updatefavorite();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failed check keeps the current isFavorite and only redraws the button.
            updatefavorite();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("ArtistDetailTabFragment.IsFavoriteHandler onProgress  " + progress);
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

    /**
     * Fetches the bio by the tap id of the event's first artist. On success it stores the text on
     * that artist object, then refreshes the bio view, which reads the artist field.
     */
    private class ArtistSummaryHandler implements DataCallback<ArtistBio> {

        DataActionHandler handler;

        public void start() {

            if (handler != null) {
                cancel();
            }

            if (getEvent().getArtists() != null && getEvent().getArtists().get(0) != null) {
                handler = DataServices.getArtistBio(getEvent().getArtists().get(0).getTapId(), this);
            }
        }

        @Override
        public void onSuccess(ArtistBio artistbio) {
            Timber.i("ArtistDetailTabFragment.ArtistSummaryHandler.onSuccess()");
            // A null artist list, null first artist or null bio leaves the bio block hidden.
            if (getEvent().getArtists() != null && getEvent().getArtists().get(0) != null && artistbio != null) {
                getEvent().getArtists().get(0).setBiography(artistbio.getBio());
                updateArtistBioView();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("ArtistDetailTabFragment.ArtistSummaryHandler.onFailure()");
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("ArtistDetailTabFragment.ArtistSummaryHandler.onProgress()");
        }

        @Override
        public void onFinish() {
            Timber.i("ArtistDetailTabFragment.ArtistSummaryHandler.onFinish()");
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
     * Loads set lists for the artist field. On success the list is stored; on failure an empty
     * list is stored so the card hides; either way onFinish refreshes the option cards.
     */
    private class ArtistSetListHandler implements DataCallback<List<SetList>> {
        DataActionHandler handler;

        public void start() {
            if (handler != null) {
                cancel();
            }

            handler = DataServices.getArtistSetLists(artist, this);
        }

        @Override
        public void onSuccess(List<SetList> setList) {
            // The cast requires the service to deliver an ArrayList.
            setSetList((ArrayList<SetList>) setList);
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (Utils.isDateTimeDiscrepancyError(throwable)) {
                // A date/time discrepancy error also shows a dialog before the empty list is
                // stored.
                showDateTimeDiscrepancyDialog();
            }
            setSetList(new ArrayList<SetList>());
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("ArtistDetailTabFragment.ArtistSetListHandler onProgress  " + progress);
        }

        @Override
        public void onFinish() {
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
     * Looks artists up by an alpha index pattern and event types; every outcome dismisses the
     * progress shield first.
     */
    private class GetArtistsByAlphaIndexHandler implements DataCallback<List<Artist>> {
        DataActionHandler handler;

        public void start(String alphaIndexPattern, String[] tmEventTypeValues) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistsByAlphaIndex(alphaIndexPattern, tmEventTypeValues, this);
        }

        @Override
        public void onSuccess(List<Artist> artists) {
            dismissShield();
            if (artists != null) {
                // Exactly one match opens its detail screen with request code 9000; two or more
                // replace the list's rows; an empty or null result changes nothing.
                if (artists.size() == 1) {
                    Artist a = artists.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARTIST", a);
                    bundle.putBoolean("IS_ARTIST", isArtist);
                    Intent intent = ArtistDetailActivity.prepareActivityIntent(getActivity());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 9000);
                } else if (artists.size() > 0) {
                    updateAdapter(artists);
                }
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            dismissShield();

            if (Utils.isDateTimeDiscrepancyError(throwable)) {
                showDateTimeDiscrepancyDialog();
            }
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("ArtistDetailTabFragment.GetArtistsByAlphaIndexHandler onProgress  " + progress);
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

    /**
     * Loads videos for the artist field, like the set-list handler: the list on success, an empty
     * list on failure, and a card refresh in onFinish.
     */
    private class ArtistVideoHandler implements DataCallback<List<Video>> {
        DataActionHandler handler;

        public void start() {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getArtistVideos(artist, this);
        }

        @Override
        public void onSuccess(List<Video> videoList) {
            // The cast requires the service to deliver an ArrayList.
            setVideoList((ArrayList<Video>) videoList);
        }

        @Override
        public void onFailure(Throwable throwable) {
            setVideoList(new ArrayList<Video>());
            if (Utils.isDateTimeDiscrepancyError(throwable)) {
                showDateTimeDiscrepancyDialog();
            }
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("ArtistDetailTabFragment.ArtistVideoHandler onProgress  " + progress);
        }

        @Override
        public void onFinish() {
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
     * Holds the last view action built; startFirebaseAppIndexArtistView starts it and
     * endFirebaseAppIndexArtistView ends the same instance.
     */
    Action artistViewAction = null;

    private class DoArtistFavoriteHandler implements DataCallback<Boolean> {

        DataActionHandler handler;

        /**
         * isDelete chooses between deleting and upserting the favorite; a new call cancels any
         * request still pending.
         */
        public void start(Artist artist, boolean isDelete) {
            if (handler != null) {
                cancel();
            }

            if (isDelete) {
                handler = DataServices.deleteArtistFavorite(artist, this);
            } else {
                handler = DataServices.upsertArtistFavorite(artist, this);
            }
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
        }

        @Override
        public void onFailure(Throwable throwable) {
            // The toast and the rollback happen only while the fragment is attached and its
            // activity is not finishing.
            if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), "Unable to set favorite", Toast.LENGTH_SHORT).show();
                updateFailFavorite();
            }
        }

        @Override
        public void onProgress(Progress progress) {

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

    /**
     * Builds the action only for an artist with a name. If building throws, the exception is
     * printed and any action kept from an earlier start is used instead.
     */
    private void startFirebaseAppIndexArtistView() {
        try {
            if(artist != null && artist.getArtistName() != null){
                artistViewAction = FirebaseIndexingUtil.getArtistViewAction(artist,BASE_APP_URI,BASE_WEB_URI);
            }
        } catch (FirebaseAppIndexingInvalidArgumentException e) {
            e.printStackTrace();
        }

        if (artistViewAction != null) {
            FirebaseUserActions.getInstance().start(artistViewAction);
            // Marks the action as started so onStop knows to end it.
            hasIndexed = true;
        }
    }

    private void endFirebaseAppIndexArtistView() {
        if (artistViewAction != null) {
            FirebaseUserActions.getInstance().end(artistViewAction);
        }
    }

    /**
     * Sends the page view and ET tracking when the tab becomes visible, but only if the fragment
     * is resumed or was opened from the info activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            //Send page view only when this fragment is resumed, not just attached.

            if (isResumed() || isFromInfoActivity) {
                SharedToolkit.getTracker().pageViewed(this.getClass(), getMparticleTrackerParams(getEvent()));
                //ET
                SharedToolkit.getExactTargetTracker().trackETArtist(getETTrackerParams());
                Timber.i("ArtistDetailsFragment Visible");
            }
        }
    }
}
