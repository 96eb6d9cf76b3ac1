/*
 * Rebuilds an Event for the event detail screens from launch data and fills the custom action bar
 * from it. processIntent turns a matching web link into EVENT_TAP_ID and TAP_GROUP_ID extras on
 * the intent. extractEventFromBundle reads those and related keys from the bundle it is given into
 * a new Event, and caches the formatted event time. setActionBar falls back to that cached time
 * when the event itself yields no date. Subclasses supply the current event through getEvent,
 * which the tracking-parameter builder reads.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.Constants;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Common logic for the event detail screens.
 */
public abstract class BaseEventDetailActivity extends DrawerActivity {

    /**
     * Set only by processIntent, and only when a web link had the expected path shape; subclasses
     * can read it to tell deep-link launches apart.
     */
    protected boolean isLaunchedByDeepLink = false;
    /**
     * Cached formatted event time: filled from the bundle in extractEventFromBundle and refreshed
     * by setActionBar whenever DateFormatter returns a value, so a later call can fall back to it.
     */
    private String eventTimeFormatted;
    /**
     * Exact number of path segments a web link must have; it is compared with ==, not used as an
     * upper bound.
     */
    private final int MAX_PATH_SEGMENT_SIZE = 3;

    /**
     * Sets the tap group id and event tap id extras for event links opened from the web.
     */
    protected Intent processIntent(Intent intent) {
        if (intent != null) {
            final Uri data = intent.getData();
            if (data != null) {
                final String scheme = data.getScheme();
                // Only http and https links are rewritten; links with other schemes pass through
                // unchanged.
                if (scheme.equals("http") || scheme.equals("https")) {
                    final List<String> segments = data.getPathSegments();
                    if(segments.size() == MAX_PATH_SEGMENT_SIZE) {
                        // Starting from the existing extras keeps them, and putExtras merges the
                        // two new keys back into the intent.
                        Bundle bundle = intent.getExtras() == null ? new Bundle() : intent.getExtras();
                        bundle.putString("EVENT_TAP_ID", segments.get(2));
                        bundle.putString("TAP_GROUP_ID", "DRAWER_MAIN_EVENTLIST");
                        intent.putExtras(bundle);
                        isLaunchedByDeepLink = true;
                    }

                }
            }
        }
        return intent;
    }

    /**
     * Gets the Event Object from the Intent bundles and Sends back the event
     * object to be rendered onto the screen.
     */
    public Event extractEventFromBundle(Bundle savedInstanceState) {

        String eventId = "";
        // Tap id precedence is the intent's eventIdentifier extra, then EVENT_TAP_ID, then
        // EVENT_ID from the given bundle; if all are empty the tap id stays an empty string. The
        // bundle must be non-null, because the later branches and reads call it directly.
        if (getIntent().getExtras() != null && !TmUtil.isEmpty(getIntent().getExtras().getString("eventIdentifier"))) {
            Timber.i("branch.eventIdentifier");
            eventId = getIntent().getExtras().getString("eventIdentifier");
        } else if (!TmUtil.isEmpty(savedInstanceState.getString("EVENT_TAP_ID"))) {
            eventId = savedInstanceState.getString("EVENT_TAP_ID");
        } else if (!TmUtil.isEmpty(savedInstanceState.getString("EVENT_ID"))) {
            eventId = savedInstanceState.getString("EVENT_ID");
        }
        // The event id always comes from EVENT_ID, whichever key supplied the tap id above.
        String eventTapId = savedInstanceState.getString("EVENT_ID");
        String eventTitle = savedInstanceState.getString("EVENT_TITLE");
        String eventVenueName = savedInstanceState.getString("VENUE_NAME");
        String eventArtistName = savedInstanceState.getString("ARTIST_NAME");
        String eventVenueId = savedInstanceState.getString("VENUE_ID");
        String eventArtistId = savedInstanceState.getString("ARTIST_ID");
        // Bundle.getBoolean yields false when the key is absent, so an event without the flag is
        // treated as non-shell.
        Boolean isEventShell = savedInstanceState.getBoolean("EVENT_IS_SHELL");
        ArrayList orders = (ArrayList) savedInstanceState.getSerializable("ORDERS");
        String segment = savedInstanceState.getString("EVENT_SEGMENT");
        List<DiscoveryAttractionDetailsData> mAttractionData = savedInstanceState.getParcelableArrayList("ARTISTS_LIST");

        Event event = new Event();

        event.setTapId(eventId);

        event.setId(eventTapId);

        event.setTitle(eventTitle);

        event.setSegment(segment);

        // The discovery id is set only when present, so an absent key leaves the Event's default.
        if (!TmUtil.isEmpty(savedInstanceState.getString(Constants.DISCOVERY_ID))) {
            event.setDiscoveryID(savedInstanceState.getString(Constants.DISCOVERY_ID));
        }

        // A Venue is always attached, even with a null name and id, which lets setActionBar call
        // getVenue without a null check.
        Venue vn = new Venue();
        vn.setVenueName(eventVenueName);
        vn.setId(eventVenueId);
        event.setVenue(vn);

        List<Artist> artists = new ArrayList<Artist>();

        // Artists are converted only when the parcelled list is non-empty, keeping just the name
        // and the legacy id as tap id; otherwise setArtists is never called.
        if(!TmUtil.isEmpty(mAttractionData)) {
            for (int i = 0; i < mAttractionData.size(); i++) {
                Artist artist = new Artist();
                DiscoveryAttractionDetailsData discoveryArtist = mAttractionData.get(i);
                artist.setArtistName( discoveryArtist.name());
                artist.setTapId( discoveryArtist.legacyId());
                artists.add(artist);
            }
            event.setArtists(artists);
        }

        event.setShellEvent(isEventShell);

        if (null != orders) {
            event.setOrders(orders);
        }

        // The null default lets setActionBar tell a missing cached time apart from a present one.
        eventTimeFormatted = savedInstanceState.getString("formattedEventTime", null);

        return event;
    }

    /**
     * The title always shows the event title. The subtitle is made visible in every case but gets
     * text only when eventNameNeeded is true and the date or venue yields something. Example: date
     * text D and venue V give "D - V"; no date and no cached time give " - V"; neither leaves the
     * subtitle's current text. Nothing happens once the activity is finishing or when there is no
     * action bar.
     */
    protected void setActionBar(Event currentEvent, boolean eventNameNeeded) {

        if (!isFinishing() && getSupportActionBar() != null) {
            View layout = getSupportActionBar().getCustomView();
            TextView title = ((TextView) layout.findViewById(R.id.title));
            title.setTextSize(16f);
            title.setText(currentEvent.getTitle());

            TextView subTitle = ((TextView) layout.findViewById(R.id.subtitle));
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setTextSize(14f);

            if (eventNameNeeded) {
                String subTitleText = "";
                // DateFormatter's result takes priority over the cached time and refreshes the
                // cache for later calls.
                if (DateFormatter.getFormattedDate(currentEvent) != null) {
                    eventTimeFormatted = DateFormatter.getFormattedDate(currentEvent);
                    subTitleText += eventTimeFormatted;
                } else if (eventTimeFormatted != null) {
                    subTitleText += eventTimeFormatted;
                }

                String venueName = currentEvent.getVenue().getVenueName();
                if (venueName != null && !venueName.isEmpty()) {
                    subTitleText += " - " + venueName;
                }

                if (!subTitleText.isEmpty()) {
                    subTitle.setText(subTitleText);
                }
            }
        }
    }

    /**
     * Fades the subtitle to full opacity from whatever alpha it currently has.
     */
    protected void startActionbarAnimation() {
        TextView actionBarTitle = ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.subtitle));
        if (null != actionBarTitle) {
            actionBarTitle.animate().alpha(1f).start();
        }
    }

    /**
     * Current event of the subclass; getSharedParamsBuilder reads it three times, so each call
     * must return a non-null event.
     */
    public abstract Event getEvent();

    /**
     * Returns an unbuilt builder so subclasses can add fields before building; getSharedParams
     * builds it as is.
     */
    protected SharedParams.MapBuilder getSharedParamsBuilder() {
        return new SharedParams.MapBuilder().initWithStoredMarketInfo()
                .initWithEvent(getEvent())
                .initWithVenue(getEvent().getVenue())
                .initWithPromoter(getEvent().getPromoter())
                .bestAvailableAvailable(true)
                .listViewAvailable(false);
    }

    protected SharedParams getSharedParams() {
        return getSharedParamsBuilder().build();
    }
}
