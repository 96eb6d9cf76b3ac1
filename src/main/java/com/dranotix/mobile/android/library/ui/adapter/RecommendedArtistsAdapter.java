/*
 * Shows recommended artists as cards in a RecyclerView and sends taps either to an event detail
 * screen or to an artist's upcoming-events screen. Callers supply three kinds of state through
 * setters: the artist list, a map from event id to venue info, and multi-attraction image data.
 * The image data must be set before the first view holder is created, because onCreateViewHolder
 * rebuilds the artist-id-to-image-URL map from it on every call. Binding picks a single-event or
 * multi-event layout from the size of the artist's event list. Each card tap both navigates and
 * sends a click-tracking request whose result is only logged.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.Artist;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ArtistUpcomingEventsActivity;
import com.dranotix.mobile.android.library.recommendations.model.RecommendationsModelImpl;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RedesignEventListViewHolder;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Recommendation;
import com.dranotix.voltron.datamodel.ArtistRecommendations;
import com.dranotix.voltron.datamodel.DiscoveryMultiAttractionImagesData;
import com.dranotix.voltron.datamodel.EventRecommendations;
import com.dranotix.voltron.datamodel.common.DiscoveryMultiImageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Keeps its own collections: the list and venue-map setters copy entries into these instances and
 * do not keep the caller's objects.
 */
public class RecommendedArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ArtistRecommendations> artistList = new ArrayList<>();
    private Context context;
    private Resources res;
    private int cardPaddingLeftPx;
    private int cardPaddingTopPx;
    private int cardPaddingRightPx;
    private int cardPaddingBottomPx;
    /**
     * Card width in pixels, used to pick image sizes. Zero means it has not been computed yet.
     */
    private int cardWidth;
    /**
     * Venue details keyed by event id. Only the first event of a single-event artist is looked up,
     * both when binding and when navigating.
     */
    private Map<String, RecommendationsModelImpl.VenueInfo> eventIdVenueMap = new HashMap<>();
    private DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetailsData;
    /**
     * Maps artist id to chosen image URL. It is rebuilt in onCreateViewHolder and read during
     * binding with artist.artistId().
     */
    private Map<String, String> artistAndImageUrlMap;

    /**
     * Reads the four card padding sizes once. The context is kept for starting activities, and the
     * multi-event tap path casts it to Activity.
     */
    public RecommendedArtistsAdapter(Context context) {
        this.context = context;
        this.res = context.getResources();
        cardPaddingLeftPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_left);
        cardPaddingTopPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_top);
        cardPaddingRightPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_right);
        cardPaddingBottomPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_bottom);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed once from the first measured parent. For example, a 1080 px parent with 48 px
        // left and right padding gives 984 px. Later calls skip this because the value is no
        // longer zero.
        if (cardWidth == 0)
            cardWidth = parent.getMeasuredWidth() - cardPaddingLeftPx - cardPaddingRightPx;
        // Rebuilt each time a holder is created rather than on bind, so image data set after all
        // holders exist is only used once new holders are created.
        artistAndImageUrlMap = getArtistAndImageUrlMap(multiAttractionImagesDetailsData);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_listitem_event_redesign, parent, false);
        return new RedesignEventListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        RedesignEventListViewHolder viewHolder = (RedesignEventListViewHolder) holder;
        // An empty list binds nothing, which leaves the holder's previous content in place.
        if (!TmUtil.isEmpty(artistList)) {

            addCardPadding(holder.itemView, position);
            final ArtistRecommendations artist = artistList.get(position);
            viewHolder.eventName.setText(artist.artistName());

            // An artist with exactly one event shows that event's time and venue and opens its
            // detail page. Any other count, including zero, shows an event count and opens the
            // artist's event list.
            if (artist.eventList().size() == 1) {
                viewHolder.eventCount.setVisibility(View.GONE);
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.venueName.setVisibility(View.VISIBLE);
                // When venue info exists for the single event, its event name replaces the artist
                // name set above. Without it, the venue text is left as it was.
                if (eventIdVenueMap.get(artist.eventList().get(0).eventId()) != null) {
                    viewHolder.venueName.setText(eventIdVenueMap.get(artist.eventList().get(0).eventId()).getVenueName());
                    viewHolder.eventName.setText(eventIdVenueMap.get(artist.eventList().get(0).eventId()).getEventName());
                }
                if (!TmUtil.isEmpty(artist.eventList()) && artist.eventList().get(0).eventUtc() != null && eventIdVenueMap != null) {

                    RecommendationsModelImpl.VenueInfo viewVenueInfo = eventIdVenueMap.get(artist.eventList().get(0).eventId());
                    // The time is written only when the event's UTC value and the venue's time
                    // zone both exist, so the date is shown in the venue's local zone.
                    if (viewVenueInfo != null && viewVenueInfo.getTimeZone() != null)
                        viewHolder.time.setText(DateFormatter.getFormattedDateForRecommendations(artist.eventList().get(0).eventUtc(), viewVenueInfo.getTimeZone()));
                }
                // A null URL is passed when the artist id has no entry in the image map.
                viewHolder.eventImage.downloadImage(null, artistAndImageUrlMap.get(artist.artistId()));
                viewHolder.eventImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation starts before the tracking call, and the tracking outcome
                        // only reaches the log.
                        navigateToEDP(artist);
                        Recommendation.getInstance().trackRecommendationsClick(artist.eventList().get(0).eventUrl()).execute(new NetworkCallback<String>() {
                            @Override
                            public void onSuccess(String val) {
                                Timber.i("artist recommenation call successful");
                            }

                            @Override
                            public void onFail(NetworkFailure error) {
                                Timber.i("artist recommenation call failure");
                            }
                        });
                    }
                });

            } else {
                viewHolder.eventCount.setVisibility(View.VISIBLE);
                viewHolder.time.setVisibility(View.GONE);
                viewHolder.venueName.setVisibility(View.GONE);
                // For example, an artist with 3 events shows "3 Events".
                viewHolder.eventCount.setText(artist.eventList().size() + " Events");
                viewHolder.eventImage.downloadImage(null, artistAndImageUrlMap.get(artist.artistId()));
                viewHolder.eventImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToEventList(artist);
                        // Multi-event taps track the artist URL, while single-event taps track the
                        // first event's URL.
                        Recommendation.getInstance().trackRecommendationsClick(artist.artistUrl()).execute(new NetworkCallback<String>() {
                            @Override
                            public void onSuccess(String val) {
                                Timber.i("artist recommenation call successful");
                            }

                            @Override
                            public void onFail(NetworkFailure error) {
                                Timber.i("artist recommenation call failure");
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    /**
     * Replaces the contents of the adapter's own list and redraws every card.
     */
    public void setArtistList(List<ArtistRecommendations> artistList) {
        this.artistList.clear();
        this.artistList.addAll(artistList);
        notifyDataSetChanged();
    }

    /**
     * Copies the entries without notifying the RecyclerView, so cards only show the new venue data
     * the next time they are bound.
     */
    public void setEventIdVenueMap(Map<String, RecommendationsModelImpl.VenueInfo> eventIdVenueMap) {
        this.eventIdVenueMap.clear();
        this.eventIdVenueMap.putAll(eventIdVenueMap);
    }

    public void setMultiAttractionImagesDetails(DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetailsData) {
        this.multiAttractionImagesDetailsData = null;
        this.multiAttractionImagesDetailsData = multiAttractionImagesDetailsData;
    }

    /**
     * Only the first card gets top padding. Cards are therefore separated by their bottom padding
     * alone, and the list gets a single top margin.
     */
    private void addCardPadding(View itemView, int position) {

        int top = position == 0 ? cardPaddingTopPx : 0;
        itemView.setPadding(cardPaddingLeftPx, top, cardPaddingRightPx, cardPaddingBottomPx);
    }

    public void clear() {
        artistList.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds the extras for the event detail screen from the artist's first event. Venue name,
     * address and formatted start date are added only when venue info and each needed field exist.
     * Nothing is started if the first event is null.
     */
    private void navigateToEDP(ArtistRecommendations artist) {
        Bundle bundle = new Bundle();
        EventRecommendations event = artist.eventList().get(0);
        if (event != null) {
            bundle.putString("EVENT_ID", event.eventId());
            bundle.putString("EVENT_TAP_ID", event.tmEventId());
            bundle.putString("EVENT_TITLE", event.eventName());

            if (eventIdVenueMap != null) {
                RecommendationsModelImpl.VenueInfo viewVenueInfo = eventIdVenueMap.get(event.eventId());

                if (viewVenueInfo != null && viewVenueInfo.getVenueName() != null)
                    bundle.putString("VENUE_NAME", viewVenueInfo.getVenueName());
                if (viewVenueInfo != null && viewVenueInfo.getVenueAddress() != null)
                    bundle.putString("VENUE_FORMATTED_ADDRESS", viewVenueInfo.getVenueAddress());
                if (viewVenueInfo != null && event.eventUtc() != null && viewVenueInfo.getTimeZone() != null)
                    bundle.putString("EVENT_START_DATE", DateFormatter.getFormattedDateForRecommendations(event.eventUtc(), viewVenueInfo.getTimeZone()));
            }

            bundle.putString("IMAGE_URL", artist.eventList().get(0).imageUrl());
            Intent intent = new Intent(context, EventDetailsPageRoutingActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Sends the artist to the upcoming-events screen as a serializable Artist whose tap id is the
     * legacy id. The bundle also carries the list of event ids and a map from event id to path.
     */
    private void navigateToEventList(ArtistRecommendations artist) {
        Artist selectedArtistItem = new Artist();
        HashMap<String, String> eventIdPathList = getPathList(artist.eventList());
        selectedArtistItem.setTapId(String.valueOf(artist.legacyId()));
        selectedArtistItem.setArtistName(artist.artistName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARTIST", selectedArtistItem);
        bundle.putString("artist_id", String.valueOf(artist.legacyId()));
        bundle.putBoolean("isFromRecommendedArtistsAdapter", true);
        bundle.putSerializable("eventIdPathMap", eventIdPathList);
        bundle.putSerializable("eventIds", (ArrayList) getUrsaEventIds(artist.eventList()));

        // This cast requires the adapter to be created with an Activity context. The activity is
        // started only if it is not finishing.
        Activity activity = (Activity) context;

        if (null != activity && !activity.isFinishing()) {
            Intent intent = ArtistUpcomingEventsActivity.prepareActivityIntent(activity);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Collects event ids in list order, keeping any duplicates.
     */
    private List<String> getUrsaEventIds(List<EventRecommendations> eventRecommendationsList) {
        List<String> ursaEventIds = new ArrayList<>();
        for (EventRecommendations event : eventRecommendationsList) {
            ursaEventIds.add(event.eventId());
        }
        return ursaEventIds;
    }

    /**
     * Keyed by tmEventId, so a repeated key keeps the path of the last event.
     */
    private HashMap<String, String> getPathList(List<EventRecommendations> eventRecommendationsList) {
        HashMap<String, String> eventIdUrlList = new HashMap<>();
        for (EventRecommendations event : eventRecommendationsList) {
            eventIdUrlList.put(event.tmEventId(), extractPath(event.eventUrl()));
        }
        return eventIdUrlList;
    }

    private String extractPath(String eventUrl) {
        int startIndex = eventUrl.indexOf("http://", "http://".length());
        return startIndex == -1 ? "" : eventUrl.substring(startIndex);
    }

    /**
     * Maps each discovery id to the image URL chosen for the current cardWidth, and a repeated id
     * keeps its last entry. The argument's image list is read directly, so the argument must be
     * non-null.
     */
    protected Map<String, String> getArtistAndImageUrlMap
            (DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetailsData) {
        List<DiscoveryMultiImageData> discoveryMultiImageList = multiAttractionImagesDetailsData.multiAttractionImagesList();
        Map<String, String> multiImages = new HashMap<>();

        for (DiscoveryMultiImageData discoveryMultiImageData : discoveryMultiImageList) {

            multiImages.put(discoveryMultiImageData.discoveryID(), DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(discoveryMultiImageData.images(), cardWidth));
        }

        return multiImages;
    }
}
