/*
 * Shows a web page under a custom action bar holding an event title and a date-and-venue subtitle,
 * both filled from the launching intent's extras. After the base class finishes setting up the
 * screen, onCreated copies the extras into fields, reports a page view, then builds the action
 * bar, so both later steps depend on those fields being set first. The page view reports a
 * temporary Event model built from the extras, together with the loaded URL.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.voltron.datamodel.SearchResultsAttractionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Shows a web view with a custom set action bar.
 */
public class ShelledEventWebViewActivity extends WebViewActivity {

    private View actionBarView;

    private List<SearchResultsAttractionData> artistList;
    private String startDate;
    private String timezone;
    private String eventTitle;
    private String eventId;
    private String venueName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // Expects the launching intent to carry extras; a missing bundle throws here. Any single
        // key may be absent, which leaves its field null.
        Bundle bundle = getIntent().getExtras();
        startDate = bundle.getString("EVENT_START_DATE");
        timezone = bundle.getString("VENUE_TIMEZONE");
        eventTitle = bundle.getString("PAGE_TITLE");
        eventId = bundle.getString("EVENT_ID");
        artistList = bundle.getParcelableArrayList("ARTIST");
        venueName = bundle.getString("VENUE_NAME");
        trackWebView();
        setActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void setActionBar() {
        // Inflates and installs the custom bar only if none is set yet; the title and subtitle
        // views below are refreshed on every call.
        if (getSupportActionBar().getCustomView() == null) {
            actionBarView = getLayoutInflater().inflate(R.layout.tm_action_bar, null);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.close_mapview);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView title = (TextView) actionBarView.findViewById(R.id.title);
        TextView subTitle = (TextView) actionBarView.findViewById(R.id.subtitle);

        title.setText(eventTitle);
        String subtitleText = "";
        // Subtitle becomes "<date> - <venue>", or " - <venue>" without a date, or just the date
        // without a venue; when both are absent the subtitle view is left untouched.
        if (startDate != null) {
            subtitleText = subtitleText + DateFormatter.getFormattedDate(startDate, timezone);
        }

        if (venueName != null && !venueName.isEmpty()) {
            subtitleText = subtitleText + " - " + venueName;
        }

        if (!subtitleText.isEmpty()) {
            subTitle.setText(subtitleText);
            subTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when no tracker is configured. Both id and tapId of the temporary event are set
     * to the intent's event id.
     */
    public void trackWebView() {
        Tracker tracker = SharedToolkit.getTracker();

        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            Event event = new Event();
            event.setId(eventId);
            event.setTapId(eventId);
            event.setTitle(eventTitle);
            // Parses startDate with a UTC pattern ending in a literal Z, and sets it only when
            // DateFormatter can also format it; a parse failure is logged and the start date is
            // left unset.
            SimpleDateFormat _ISO8601Date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            _ISO8601Date.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                if (!TmUtil.isEmpty(startDate)) {
                    String formattedDate = DateFormatter.getFormattedDate(startDate, timezone);
                    if (formattedDate != null) {
                        event.setStartDate(_ISO8601Date.parse(startDate));
                    }
                }
            } catch (ParseException | NullPointerException parseException) {
                Timber.e("ShelledEventWebViewActivity", parseException);
            }
            // Search-result attractions are converted to Artist models carrying name, id and
            // tapId, since the event model holds Artist objects.
            if (!TmUtil.isEmpty(artistList)) {
                List<Artist> artists = new ArrayList<>();
                for (SearchResultsAttractionData artist : artistList) {
                    Artist legacyArtist = new Artist();
                    legacyArtist.setArtistName(artist.name());
                    legacyArtist.setTapId(artist.id());
                    legacyArtist.setId(artist.id());
                    artists.add(legacyArtist);
                }
                event.setArtists(artists);
            }
            trackerParams.setEventParam(event);
            // url is the field inherited from WebViewActivity.
            trackerParams.setWebViewUrl(this.url);
            tracker.pageViewed(this.getClass(), trackerParams);
        }
    }
}
