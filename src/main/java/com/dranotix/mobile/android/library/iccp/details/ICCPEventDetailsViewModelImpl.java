/*
 * Holds the data for an event details screen. It is built from an Intent by from() and combines a
 * classic Event model with optional discovery event data. Each call to setDiscoveryEvent,
 * including the one in the constructor, runs update(), which writes discovery data into the Event
 * in place. IDs, title and date text are filled only where they are empty, while orders, venue,
 * artists, dates and the on-sale range are overwritten. Getters such as getCountryCode and
 * getVenueName then read both sources in a fixed fallback order, and anyone holding the same Event
 * object sees the mutations.
 */
package com.dranotix.mobile.android.library.iccp.details;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.util.MarketHelper;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.iccp.IntentHelper;
import com.dranotix.mobile.android.library.iccp.data.DiscoveryAttractionToEventArtist;
import com.dranotix.mobile.android.library.iccp.data.DiscoveryVenueToEventVenueConverter;
import com.dranotix.mobile.android.library.iccp.tracking.Page;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class ICCPEventDetailsViewModelImpl implements ICCPEventDetailsViewModel {

    /**
     * Nullable, and changed in place by the update steps rather than replaced.
     */
    private final Event event;
    private final String discreteID, deepLinkURL;
    /**
     * Not final because setDiscoveryEvent can swap it after construction, and each swap re-runs
     * update().
     */
    private DiscoveryEventDetailsData discoveryEvent;
    private boolean inCalendar;
    /**
     * Stays null until setLastVisitedEDP is called.
     */
    private Page lastVisitedEDP;

    /**
     * Placeholder primary artist that is left on the Event when the discovery data lists no
     * attractions.
     */
    private static final String NO_PRIMARY_ARTIST = "No Primary Artist";

    /**
     * Private, so instances come from from(). The event field must be assigned before
     * setDiscoveryEvent, because update() reads the fields and would skip every Event step if
     * event were still null.
     */
    private ICCPEventDetailsViewModelImpl(@Nullable final Event event,
                                          @Nullable final DiscoveryEventDetailsData discoveryEvent,
                                          @Nullable final String discreteID,
                                          @Nullable final String deepLinkURL) {
        this.event = event;
        this.discreteID = discreteID;
        this.deepLinkURL = deepLinkURL;
        setDiscoveryEvent(discoveryEvent);
    }

    @Nullable
    @Override
    public String getTapID() {
        return event == null ? null : event.getTapId();
    }

    @Override
    public String getDiscreteID() {
        return discreteID;
    }

    @Override
    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    @Nullable
    @Override
    public String getCountryCode() {
        // Fallback chain: discovery URL domain, then discovery venue, then event shell URL, then
        // event venue, then the package's country code; the first non-empty result wins.
        String countryCode = null;
        // check the discovery first and retrieve the country code if available.
        if (hasDiscoveryEvent()) {
            countryCode = MarketHelper.getISOCountryCodeFromUrlDomain(discoveryEvent.url());
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = MarketHelper.getVenueCountryCode(discoveryEvent);
            }
        }
        // This branch also runs when discovery data exists but produced no code, not only when it
        // is absent.
        if (TextUtils.isEmpty(countryCode)) {
            // if discovery data is not available, try to get the country code from the classic model object.
            if (hasEvent()) {
                countryCode = MarketHelper.getISOCountryCodeFromUrlDomain(event.getShellURL());
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = MarketHelper.getVenueCountryCode(event);
                }
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = MarketHelper.getPackageISOCountryCode();
        }
        return countryCode;
    }

    @Nullable
    @Override
    public String getGoogleAdWordsTracking() {
        // Gives an empty string rather than null when there is no Event.
        if (!hasEvent()) {
            return "";
        }
        return event.hasGoogleAwtrc();
    }

    @Override
    public boolean hasEvent() {
        return event != null;
    }

    @Nullable
    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public boolean hasDiscoveryEvent() {
        return discoveryEvent != null;
    }

    @Nullable
    @Override
    public DiscoveryEventDetailsData getDiscoveryEvent() {
        return discoveryEvent;
    }

    /**
     * Every call re-applies all mapping steps to the Event. Even a null argument still clears the
     * Event's orders and may fill its date text.
     */
    @Override
    public void setDiscoveryEvent(@Nullable final DiscoveryEventDetailsData discoveryEvent) {
        this.discoveryEvent = discoveryEvent;
        update();
    }

    @Override
    public boolean isInCalendar() {
        return inCalendar;
    }

    @Override
    public void setInCalendar(final boolean inCalendar) {
        this.inCalendar = inCalendar;
    }

    @Override
    public boolean hasVenueName() {
        return hasEventVenueName() || hasDiscoveryVenueName();
    }

    /**
     * The Event's own venue name takes priority over discovery venues, and an empty string is
     * returned when neither has one.
     */
    @Override
    public String getVenueName() {
        if (hasEventVenueName()) {
            return getEventVenueName();
        } else if (hasDiscoveryVenueName()) {
            return getDiscoveryVenueName();
        } else {
            return "";
        }
    }

    @Override
    @Nullable
    public Page getLastVisitedEDP() {
        return lastVisitedEDP;
    }

    @Override
    public void setLastVisitedEDP(@NonNull Page lastVisitedEDP) {
        this.lastVisitedEDP = lastVisitedEDP;
    }

    /**
     * Most steps return early unless both Event and discovery data are present; updateOrders and
     * updateEventDateText need only the Event.
     */
    private void update() {
        updateIDs(event, discoveryEvent);
        updateTitle(event, discoveryEvent);
        updateOrders(event, discoveryEvent);
        updateVenue(event, discoveryEvent);
        updateArtist(event, discoveryEvent);
        updateEventDates(event, discoveryEvent);
        updateEventDateText(event, discoveryEvent);
        updateOnSaleDates(event, discoveryEvent);
    }

    private void updateIDs(@Nullable final Event event,
                           @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        // Existing IDs are kept; only empty ones are taken from the discovery legacyId and id.
        if (event == null || discoveryEvent == null) {
            return;
        }
        if (TmUtil.isEmpty(event.getTapId())) {
            event.setTapId(discoveryEvent.legacyId());
        }
        if (TmUtil.isEmpty(event.getDiscoveryID())) {
            event.setDiscoveryID(discoveryEvent.id());
        }
    }

    private void updateTitle(@Nullable final Event event,
                             @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null || discoveryEvent == null) {
            return;
        }
        // When the title is empty, both title and short title take the discovery name, overwriting
        // any existing short title.
        if (TmUtil.isEmpty(event.getTitle())) {
            event.setTitle(discoveryEvent.name());
            event.setShortTitle(discoveryEvent.name());
        }
    }

    private void updateOrders(@Nullable final Event event,
                              @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null) {
            return;
        }
        // Orders are cleared on every update whenever an Event exists, whatever the discovery data
        // holds.
        event.setOrders(null);
    }

    private void updateVenue(@Nullable final Event event,
                             @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null || discoveryEvent == null) {
            return;
        }
        // Only the first venue entry is mapped, and nothing changes when the list, or that first
        // entry, is reported empty by TmUtil.isEmpty.
        if (TmUtil.isEmpty(discoveryEvent.venueDataList())) {
            return;
        }
        if (TmUtil.isEmpty(discoveryEvent.venueDataList().get(0))) {
            return;
        }
        // The converted venue replaces whatever venue the Event already had.
        final Venue mappedVenue = new DiscoveryVenueToEventVenueConverter()
                .strictThanTolerant(discoveryEvent.venueDataList().get(0));
        event.setVenue(mappedVenue);
    }

    private void updateArtist(@Nullable final Event event,
                              @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null || discoveryEvent == null) {
            return;
        }
        // Set before the list check so that an event without attractions ends with the placeholder
        // instead of a stale name.
        event.setPrimaryArtist(NO_PRIMARY_ARTIST);
        if (TmUtil.isEmpty(discoveryEvent.attractionDataList())) {
            return;
        }
        List<DiscoveryAttractionDetailsData> attractionList = discoveryEvent.attractionDataList();
        // One Artist per attraction, in list order; the first becomes the primary artist.
        ArrayList<Artist> mappedArtists = new ArrayList<>(attractionList.size());
        DiscoveryAttractionToEventArtist artistConverter = new DiscoveryAttractionToEventArtist();
        for (DiscoveryAttractionDetailsData nextAttraction : attractionList) {
            Artist nextArtist = artistConverter.strictThanTolerant(nextAttraction);
            mappedArtists.add(nextArtist);
        }
        event.setArtists(mappedArtists);
        event.setPrimaryArtist(mappedArtists.get(0).getArtistName());
        // build secondary artists string
        StringBuilder secondaryArtistsBuilder = new StringBuilder();
        boolean firstArtist = true;
        boolean firstSecondArtist = true;
        // Example: artists A, B, C give primary "A" and secondary "B, C"; a single artist gives an
        // empty secondary string.
        for (Artist nextArtist : mappedArtists) {
            // skip the first artist as we already have him as Primary
            if (firstArtist) {
                firstArtist = false;
                continue;
            }
            if (firstSecondArtist) {
                firstSecondArtist = false;
            } else {
                // append a comma between two names
                secondaryArtistsBuilder.append(", ");
            }
            secondaryArtistsBuilder.append(nextArtist.getArtistName());
        }
        event.setSecondaryArtists(secondaryArtistsBuilder.toString());
    }

    private void updateEventDates(@Nullable final Event event,
                                  @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null || discoveryEvent == null) {
            return;
        }

        // For start and end alike, dateTime is preferred over localDate. A parse failure is only
        // logged and leaves the Event's previous date in place.
        if (discoveryEvent.dates() != null) {
            // parse and set start date
            if (discoveryEvent.dates().eventStartData() != null) {
                if (!TmUtil.isEmpty(discoveryEvent.dates().eventStartData().dateTime())) {
                    try {
                        event.setStartDate(DateParserHelper.parseGMTISO8601Date(
                                discoveryEvent.dates().eventStartData().dateTime()));
                    } catch (ParseException e) {
                        Timber.i("Error while parsing event start date");
                    }
                } else if (!TmUtil.isEmpty(discoveryEvent.dates().eventStartData().localDate())) {
                    try {
                        event.setStartDate(DateParserHelper.parseGMTISO8601Date(
                                discoveryEvent.dates().eventStartData().localDate()));
                    } catch (ParseException e) {
                        Timber.i("Error while parsing event start date");
                    }
                }
            }
            // parse and set end date
            if (discoveryEvent.dates().eventEndData() != null) {
                if (!TmUtil.isEmpty(discoveryEvent.dates().eventEndData().dateTime())) {
                    try {
                        event.setEndDate(DateParserHelper.parseGMTISO8601Date(
                                discoveryEvent.dates().eventEndData().dateTime()));
                    } catch (ParseException e) {
                        Timber.i("Error while parsing event end date");
                    }
                } else if (!TmUtil.isEmpty(discoveryEvent.dates().eventEndData().localDate())) {
                    try {
                        event.setEndDate(DateParserHelper.parseGMTISO8601Date(
                                discoveryEvent.dates().eventEndData().localDate()));
                    } catch (ParseException e) {
                        Timber.i("Error while parsing event end date");
                    }
                }
            }
        }
    }

    private void updateEventDateText(@Nullable final Event event,
                                     @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null) {
            return;
        }
        // Fills the text only when it is empty. The discovery data is not null-checked here and
        // may reach the formatter as null.
        if (TmUtil.isEmpty(event.getEventDateText())) {
            event.setEventDateText(DateFormatter.getFormattedDateForDiscoveryEvent(discoveryEvent));
        }
    }

    private void updateOnSaleDates(@Nullable final Event event,
                                   @Nullable final DiscoveryEventDetailsData discoveryEvent) {
        if (event == null || discoveryEvent == null) {
            return;
        }

        // Each date stays null when its source is missing or fails to parse.
        Date onSaleStart = null, onSaleEnd = null;

        // parse start date
        try {
            // A null anywhere in the sales chain throws NullPointerException, which the catch
            // below turns into a null date.
            final String onSaleStartSting =
                    discoveryEvent.sales().publicSalesData().startDateTime();
            onSaleStart = DateParserHelper.parseGMTISO8601Date(onSaleStartSting);
        } catch (final NullPointerException | ParseException e) {
            Timber.i("Error while parsing on sale start date");
        }

        // parse end date
        try {
            final String onSaleEndString = discoveryEvent.sales().publicSalesData().endDateTime();
            onSaleEnd = DateParserHelper.parseGMTISO8601Date(onSaleEndString);
        } catch (final NullPointerException | ParseException e) {
            Timber.i("Error while parsing on sale end date");
        }

        // With no start date the range is (0L, 0L); with a start but no end, the end becomes the
        // time update() ran, e.g. start T with no end gives (T, now).
        if (onSaleStart == null) {
            event.setOnSaleRange(new DateRange(0L, 0L));
        } else if (onSaleEnd == null) {
            // if we don't have an end date set to 'now'
            event.setOnSaleRange(new DateRange(onSaleStart, new Date()));
        } else {
            event.setOnSaleRange(new DateRange(onSaleStart, onSaleEnd));
        }
    }

    /**
     * Null-safe check through event, venue and name.
     */
    private boolean hasEventVenueName() {
        if (event == null) {
            return false;
        } else if (event.getVenue() == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(event.getVenue().getVenueName());
        }
    }

    /**
     * True if any listed venue has a non-empty name, not only the first one.
     */
    private boolean hasDiscoveryVenueName() {
        if (discoveryEvent == null) {
            return false;
        }
        if (discoveryEvent.venueDataList() == null) {
            return false;
        }
        if (discoveryEvent.venueDataList().isEmpty()) {
            return false;
        }
        for (final DiscoveryVenueDetailsData nextVenue : discoveryEvent.venueDataList()) {
            if (!TextUtils.isEmpty(nextVenue.name())) {
                return true;
            }
        }
        return false;
    }

    private String getEventVenueName() {
        if (hasEventVenueName()) {
            return event.getVenue().getVenueName();
        } else {
            return "";
        }
    }

    /**
     * Returns the first non-empty name, e.g. venues named "" and "Arena" yield "Arena".
     */
    private String getDiscoveryVenueName() {
        if (hasDiscoveryVenueName()) {
            for (final DiscoveryVenueDetailsData nextVenue : discoveryEvent.venueDataList()) {
                if (!TextUtils.isEmpty(nextVenue.name())) {
                    return nextVenue.name();
                }
            }
        }
        return "";
    }

    /**
     * All four values come from the intent through IntentHelper, and any of them may be null.
     */
    public static ICCPEventDetailsViewModel from(@NonNull final Intent intent) {
        return new ICCPEventDetailsViewModelImpl(IntentHelper.getEvent(intent),
                IntentHelper.getDiscoveryEvent(intent), IntentHelper.getDiscreteIdentifier(intent),
                IntentHelper.getDeepLinkURL(intent));
    }

}
