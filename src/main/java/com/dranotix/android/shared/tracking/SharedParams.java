/*
 * Builds the string key/value maps that describe an event, venue, artist, order, user and page for
 * analytics calls. Callers chain MapBuilder setters, which mostly skip null or empty strings,
 * while the init methods pull fields from model objects or stored preferences into the same params
 * map. build() then derives the promoted-event flag, the modules list and two custom flags from
 * what is already in params, so it has to run after every setter. The resulting SharedParams holds
 * the builder's own two maps rather than copies, and the string constants here are the keys and
 * fixed values those maps use.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.LatLon;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SharedParams {

    /**
     * Compared as strings against the Promoter ID param in build(); an id equal to one of these
     * makes the promoted-event flag "y", and any other or absent id gives "n".
     */
    public static final String[] LIVE_NATION_PROMOTER_IDS = {"420", "422", "653", "679", "712", "845",
            "849", "850", "859", "1056", "1031", "2605", "3481", "2990", "1055", "1648","494","8675309"};

    /**
     * Order matters: index 0 is Monday, which addDayOfWeek relies on when it turns Calendar's
     * Sunday-first numbering into an index.
     */
    public static final String[] DAYS = {DayOfTheWeek.MONDAY, DayOfTheWeek.TUESDAY, DayOfTheWeek.WEDNESDAY,
            DayOfTheWeek.THURSDAY, DayOfTheWeek.FRIDAY, DayOfTheWeek.SATURDAY, DayOfTheWeek.SUNDAY};
    /**
     * Key written by tapReserveParams for the session id passed in.
     */
    public static final String SID = "SID";
    /**
     * Shared by every builder for event and on-sale dates; the static block below pins it to UTC
     * so output does not depend on the device time zone, and the trailing Z is a quoted literal,
     * not a pattern letter.
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * Keys from here down are the names under which values land in params; the dotted page info
     * keys group page-level data while the spaced ones describe the event, user and purchase.
     */
    public static final String PRODUCT_TYPE = "Product Type";
    public static final String EVENT_NAME = "Event Name";
    public static final String EVENT_DATE = "Event Date";
    public static final String EVENT_ON_SALE_DATE = "Event Onsale Date";
    public static final String DAY_OF_WEEK = "Day of Week";
    public static final String PRIMARY_ARTIST = "Primary Artist";
    public static final String VENUE_COUNTRY = "Venue Country";
    public static final String LOGIN_STATUS = "Login Status";
    public static final String TICKET_TYPE = "Ticket Type";
    public static final String RESALE_FLAG = "Resale Flag";
    public static final String RESALE_ELIGIBLE = "Event Resale Eligible";
    public static final String USER_FAVORITES_COUNT = "digitalData.user.favorites.total";
    public static final String DEEP_LINK_URL = "incoming_url";
    public static final String BROWSE_MARKET_ID = "Browse Market ID";
    public static final String BROWSE_LOCATION = "Browse Location";
    public static final String BROWSE_LONGITUDE = "Browse Longitude";
    public static final String BROWSE_LATITUDE = "Browse Latitude";
    public static final String GOOGLE_LABEL = "Google.Label";
    public static final String GOOGLE_CATEGORY = "Google.Category";
    public static final String EVENT_ID = "Event ID";
    public static final String MAJOR_CAT_ID = "Major Cat ID";
    public static final String MAJOR_CAT_NAME = "Major Cat Name";
    public static final String MINOR_CAT_ID = "Minor Cat ID";
    public static final String MINOR_CAT_NAME = "Minor Cat Name";
    public static final String ARTIST_ID = "Artist ID";
    public static final String ARTIST_NAME = "Artist Name";
    public static final String SECONDARY_ARTISTS = "Secondary Artists";
    public static final String VENUE_ID = "Venue ID";
    public static final String VENUE_NAME = "Venue Name";
    public static final String VENUE_CITY = "Venue City";
    public static final String VENUE_STATE = "Venue State";
    public static final String VENUE_ADDRESS = "Venue Address";
    public static final String VENUE_ZIP = "Venue Zip";
    public static final String VENUE_LAT = "Venue Latitude";
    public static final String VENUE_LONG = "Venue Longitude";
    public static final String DEFAULT_EVENT_DISPLAY_TYPE = "Default Event Display Type";
    public static final String MODULES_AVAILABLE = "Modules Available";
    public static final String OBRENOR_PROMOTED_EVENT = "Obrenor Promoted Event";
    public static final String PROMOTER_ID = "Promoter ID";
    public static final String PROMOTER_NAME = "Promoter Name";
    public static final String PAGE_NAME_DETAILED = "Page Name Detailed";
    public static final String MEMBER_ID = "Member ID";

    public static final String APP_PLATFORM = "App Platform";

    public static final String SOURCE_EDP = "Source EDP";
    public static final String SECONDAR_ARTISTLIST = "Secondary ArtistList";

    public static final String QUANTITY = "Quantity";

    /**
     * The setters for these page info keys store their argument without an empty check, unlike
     * most event keys.
     */
    public static final String PLATFORM = "page.pageInfo.platform";
    public static final String PUBLISHER = "page.pageInfo.publisher";
    public static final String PUBLISH_DIVISION = "page.pageInfo.publisherDivision";
    public static final String PAGE_ID = "page.pageInfo.pageID";
    public static final String PAGE_CHANNEL = "page.pageInfo.pageChannel";
    public static final String FAV_DOMAIN = "page.pageInfo.domain";
    public static final String FAV_VERSION = "page.pageInfo.version";
    public static final String SYSENV = "page.pageInfo.sysEnv";
    public static final String MARKET_ID = "page.pageInfo.marketID";
    public static final String REFERRING_URL = "page.pageInfo.referringURL";
    public static final String LANGUAGE = "page.pageInfo.language";

    /**
     * Keys below are formed by prefixing and so have the same shape as the literal page info keys
     * above; initFavoritesPageInfo reads both kinds from a source map.
     */
    public static final String FAV_PAGEVIEW_PREFIX = "page.pageInfo.";

    public static final String BRAND = "brand";
    public static final String FRAMEWORK = FAV_PAGEVIEW_PREFIX + "framework";
    public static final String PAGE_TYPE = FAV_PAGEVIEW_PREFIX + "pageType";
    public static final String GEO_REGION = FAV_PAGEVIEW_PREFIX + "geoRegion";
    public static final String DESTINATION_URL = FAV_PAGEVIEW_PREFIX + "destinationURL";
    public static final String PAGE_NAME = FAV_PAGEVIEW_PREFIX + "pageName";
    public static final String IS_TEST_ENTITY = FAV_PAGEVIEW_PREFIX + "isTestEntity";
    public static final String PAGE_EXPERIENCE = FAV_PAGEVIEW_PREFIX + "pageExperience";
    public static final String PAGE_INSTANCE_ID = FAV_PAGEVIEW_PREFIX + "pageInstanceId";

    public static final String ATTRIBUTION = "attibution";

    /**
     * Both maps arrive from build() as the builder's own instances, so this object and its builder
     * see the same entries.
     */
    private final Map<String, String> params;
    private final Map<String, String> customFlags;

    static {
        // Runs once at class load, before any builder can format a date.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Keeps the given maps as they are; build() passes its live ArrayMaps, so nothing is copied.
     */
    public SharedParams(Map<String, String> params, Map<String, String> customFlags) {
        this.params = params;
        this.customFlags = customFlags;
    }

    /**
     * Returns the stored map itself; changes made through it are visible to every holder,
     * including the builder that produced it.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    /**
     * Fluent builder whose setters mostly return this. Later writes to a key overwrite earlier
     * ones, so the order of calls decides which value wins: initWithEvent writes Artist ID from
     * the headliner, and a later initWithArtist replaces it.
     */
    public static class MapBuilder {
        /**
         * Holds all ordinary tracking values; customFlags is only filled in build().
         */
        protected final Map<String, String> params = new ArrayMap<>();
        protected final Map<String, String> customFlags = new ArrayMap<>();
        /**
         * The three module flags are only stored by their setters and read in build(), where any
         * true one adds Modules Available.
         */
        private boolean isBestAvailableAvailable;
        private boolean isListViewAvailable;
        private boolean isIsmAvailable;

        /**
         * Reads the stored market location, id and name from preferences; each is written only
         * when present, and a market id of -1 counts as unset, so with nothing stored none of the
         * four browse keys is added.
         */
        public MapBuilder initWithStoredMarketInfo() {
            LatLon latLon = UserPreference.getMarketLocation(SharedToolkit.getApplicationContext());
            int marketId = UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());
            String siteSelectionName = UserPreference.getCurrentLocationName(SharedToolkit.getApplicationContext());

            if (latLon != null) {
                // Coordinates go in as their string form; browseLatitude and browseLongitude skip
                // them only if that string is empty.
                this.browseLatitude(String.valueOf(latLon.getLat()));
                this.browseLongitude(String.valueOf(latLon.getLon()));
            }

            if (marketId != -1) {
                this.browseMarketId(String.valueOf(marketId));
            }

            if (!TmUtil.isEmpty(siteSelectionName)) {
                this.browseLocation(siteSelectionName);
            }

            return this;
        }

        /**
         * Always writes both Login Status and Member ID, because memberHmacID turns a missing id
         * into "Not Signed In"; this overwrites any Member ID set earlier by memberID.
         */
        public MapBuilder initWithLoginStatus() {
            boolean isSignedIn = MemberPreference.isSignedIn(SharedToolkit.getApplicationContext());
            String memberHmacId = MemberPreference.getTmMemberHmacid(SharedToolkit.getApplicationContext());

            this.isSignedIn(isSignedIn);
            this.memberHmacID(memberHmacId);
            return this;
        }

        /**
         * Reads the stored count and always writes it as a decimal string under the favorites key.
         */
        public MapBuilder userFavoritesCount() {

            int userFavoritesCount = UserPreference.getUserFavoritesCount(SharedToolkit.getApplicationContext());

            this.favoritesCount(userFavoritesCount);
            return this;
        }

        /**
         * A null event leaves the builder untouched. Headliner-derived artist name and id fall
         * back to the literal "error" when there is no headliner, and each other setter skips
         * empty values, so a field missing on the event keeps whatever was set before.
         */
        public MapBuilder initWithEvent(@NonNull Event event) {
            if (event != null) {
                this.majorCatId(event.getMajorCategoryIdForAnalytics());
                this.majorCatName(event.getMajorCategoryNameForAnalytics());
                this.minorCatId(event.getMinorCategoryIdForAnalytics());
                this.minorCatName(event.getMinorCategoryNameForAnalytics());
                this.eventId(event.getTapId());
                this.eventName(event.getTitle());
                this.primaryArtist(event.getPrimaryArtist());
                this.secondaryArtistList(event.getSecondaryArtists());
                this.discoveryVenueCountry(event.getVenueCountry());
                this.artistName(event.getHeadlinerArtist() != null ? event.getHeadlinerArtist().getArtistName() : "error");
                this.artistId(event.getHeadlinerArtist() != null ? event.getHeadlinerArtist().getTapId() : "error");
                this.addSecondaryArtists(event);
                this.addEventDate(event);
                this.addOnSaleDate(event);
                this.addDayOfWeek(event);
                // Always called, but a null promoter writes nothing, so promoter keys set earlier
                // survive.
                this.initWithPromoter(event.getPromoter());
            }
            return this;
        }

        /**
         * Prefers the start date formatted in UTC, falls back to the event's date text, and writes
         * "error" only when both are null; an empty date text writes nothing because eventDate
         * skips it.
         */
        private void addEventDate(@NonNull Event event) {
            Date eventDate = event.getStartDate();
            if (eventDate != null) {
                eventDate(formatter.format(eventDate));
            } else if (event.getEventDateText() != null) {
                eventDate(event.getEventDateText());
            } else {
                eventDate("error");
            }
        }

        /**
         * A missing range writes nothing; a start of 0 gets a fixed "unknown" text, since new
         * Date(0) would format as the epoch, and any other millisecond start is formatted in UTC.
         */
        private void addOnSaleDate(Event event) {
            DateRange range = event.getOnSaleRange();

            if (range != null) {
                long onsaleStart = range.getStart();

                if (onsaleStart == 0) {
                    this.onSaleDate("OnsaleDate Unknown");
                } else {
                    Date onsaleDate = new Date(onsaleStart);
                    this.onSaleDate(formatter.format(onsaleDate));
                }
            }
        }

        private void addDayOfWeek(Event event) {
            if (event.getStartDate() != null) {
                // The day comes from Calendar.getInstance, i.e. the default time zone and locale.
                // Example: Wednesday is 4, and (4 + 5) % 7 = 2 picks DAYS[2], Wednesday; Sunday is
                // 1 and gives index 6.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(event.getStartDate());
                // Calendar counts from Sunday (1), DAYS starts on Monday
                this.dayOfWeek(DAYS[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
            } else {
                // Without a start date the date text is written as is, and dayOfWeek skips it if
                // empty.
                this.dayOfWeek(event.getEventDateText());
            }
        }

        /**
         * Copies the artist list so removing the headliner leaves the event's own list unchanged;
         * remove drops only the first entry equal to the headliner. If the headliner was the only
         * artist, the joined string is empty and nothing is written.
         */
        private void addSecondaryArtists(Event event) {
            if (!TmUtil.isEmpty(event.getArtists())) {
                List<Artist> secondaryArtists = new ArrayList<>(event.getArtists());
                secondaryArtists.remove(event.getHeadlinerArtist());
                secondaryArtists(makeSecondaryArtistList(secondaryArtists));
            }
        }

        /**
         * Joins tap ids with ", ", so ids "a1" and "b2" give "a1, b2"; appendCommaIfNeeded adds
         * the separator before every id but the first.
         */
        private String makeSecondaryArtistList(List<Artist> secondaryArtists) {
            if (!TmUtil.isEmpty(secondaryArtists)) {
                StringBuilder sb = new StringBuilder();
                for (Artist artist : secondaryArtists) {
                    appendCommaIfNeeded(sb);
                    sb.append(artist.getTapId());
                }
                return sb.toString();
            }
            return "";
        }

        /**
         * A null venue writes nothing. The country is reduced to its abbreviation and shares the
         * Venue Country key with discoveryVenueCountry, so whichever runs later wins.
         */
        public MapBuilder initWithVenue(Venue venue) {
            if (venue != null) {
                this.venueId(venue.getId());
                this.venueAddress(venue.getFormattedAddress());
                this.venueZip(venue.getPostCode());
                this.venueName(venue.getVenueName());
                this.venueCity(venue.getCity());
                this.venueState(venue.getVenueState());

                if (venue.getCountry() != null) {
                    this.venueCountry(venue.getCountry().getAbbrev());
                }
            }
            return this;
        }

        /**
         * When called after initWithEvent this replaces its Artist ID and Name, except where the
         * artist's values are empty.
         */
        public MapBuilder initWithArtist(Artist artist) {
            if (artist != null) {
                this.artistId(artist.getTapId());
                this.artistName(artist.getArtistName());
            }
            return this;
        }

        /**
         * Same as memberID; adds nothing else.
         */
        public MapBuilder initWithMemeber(String userId) {
            memberID(userId);
            return this;
        }

        /**
         * Both values stay null for a null promoter, and the setters skip null, so nothing is
         * written then.
         */
        public MapBuilder initWithPromoter(Promoter promoter) {
            String promoterName = null;
            String promoterId = null;

            if (promoter != null) {
                promoterName = promoter.getName();
                promoterId = String.valueOf(promoter.getId());
            }

            this.promoterName(promoterName);
            this.promoterId(promoterId);

            return this;
        }

        /**
         * Shares the Member ID key with memberHmacID but skips empty ids, so it never writes a
         * signed-out marker.
         */
        public MapBuilder memberID(@Nullable String userId) {
            if (!TmUtil.isEmpty(userId)) {
                params.put(MEMBER_ID, userId);
            }
            return this;
        }

        public MapBuilder eventId(@Nullable String eventID) {
            if (!TmUtil.isEmpty(eventID)) {
                params.put(EVENT_ID, eventID);
            }
            return this;
        }

        /**
         * Unlike memberID, an empty id still writes a value, so Member ID is always present after
         * this call.
         */
        public MapBuilder memberHmacID(@Nullable String userId) {
            if (!TmUtil.isEmpty(userId)) {
                params.put(MEMBER_ID, userId);
            } else {
                params.put(MEMBER_ID, "Not Signed In");
            }
            return this;
        }

        public MapBuilder eventName(@Nullable final String eventName) {
            if (!TmUtil.isEmpty(eventName)) {
                params.put(EVENT_NAME, eventName);
            }
            return this;
        }

        /**
         * With no offers the key is left alone. resaleFlag(boolean) writes the same key but uses
         * "Not Resale" instead of "Primary".
         */
        public MapBuilder initResaleFlag(@Nullable Cart cart) {
            if (cart != null && cart.getOffers() != null && !TmUtil.isEmpty(cart.getOffers())) {
                // Only the first offer decides the flag.
                final boolean isResale = cart.getOffers().get(0).isResale();
                final String value = isResale ? "Resale" : "Primary";
                params.put(RESALE_FLAG, value);
            }
            return this;
        }

        /**
         * Needs both cart and event; if either is null the key stays unset. Eligible when the cart
         * reports it or the event has a top-picks resale offer.
         */
        public MapBuilder initResaleEligible(@Nullable TrackerParams trackerParams) {
            if (trackerParams != null && trackerParams.getCartParam() != null
                    && trackerParams.getEventParam() != null) {
                final Cart cart = trackerParams.getCartParam();
                final Event event = trackerParams.getEventParam();
                final boolean isResaleEligible = cart.isResaleEligibleEvent() || event.hasTopPicksResaleOffer();
                final String value = isResaleEligible ? "Resale Eligible" : "Not Resale Eligible";
                params.put(RESALE_ELIGIBLE, value);
            }
            return this;
        }

        /**
         * Writes one of the same two values as the overload above, without needing model objects.
         */
        public MapBuilder initResaleEligible(boolean isResaleEligible) {
            if (isResaleEligible) {
                params.put(RESALE_ELIGIBLE, "Resale Eligible");
            } else {
                params.put(RESALE_ELIGIBLE, "Not Resale Eligible");
            }
            return this;
        }

        /**
         * Always writes Product Type: "Tickets" by default, "Upsells" as soon as one purchased
         * ticket has a type in UPSELL_TYPES, and the loop stops at that first match.
         */
        public MapBuilder initProductType(@Nullable Order order) {
            String productType = "Tickets";

            if (order != null) {
                List<PurchasedTicket> ticketList = order.getPurchasedTickets();
                if (!TmUtil.isEmpty(ticketList)) {
                    for (PurchasedTicket t : ticketList) {
                        if (TicketType.UPSELL_TYPES.contains(t.getType())) {
                            productType = "Upsells";
                            break;
                        }
                    }
                }
            }
            params.put(PRODUCT_TYPE, productType);
            return this;
        }

        /**
         * Each non-empty description is followed by a space, so tickets "Adult" and "Child" give
         * "Adult Child " with a trailing space; if no ticket has a description an empty string is
         * still written.
         */
        public MapBuilder initTicketType(@Nullable Order order) {
            if (order != null && !TmUtil.isEmpty(order.getPurchasedTickets())) {
                StringBuilder sb = new StringBuilder();
                for (PurchasedTicket t : order.getPurchasedTickets()) {
                    if (!TmUtil.isEmpty(t.getTicketTypeDescription())) {
                        sb.append(t.getTicketTypeDescription());
                        sb.append(" ");
                    }
                }
                params.put(TICKET_TYPE, sb.toString());
            }
            return this;
        }

        /**
         * Same shape as the order overload but uses each selection's ticket id; both write Ticket
         * Type, so the later call wins.
         */
        public MapBuilder initTicketType(@Nullable ReserveTicketsParams reserveTicketsParams) {
            if (reserveTicketsParams != null && !TmUtil.isEmpty(reserveTicketsParams.getTicketSelections())) {
                final StringBuilder sb = new StringBuilder();
                for (ReserveTicketsParams.TicketSelection ts : reserveTicketsParams.getTicketSelections()) {
                    if (!TmUtil.isEmpty(ts.getTicketId())) {
                        sb.append(ts.getTicketId());
                        sb.append(" ");
                    }
                }
                params.put(TICKET_TYPE, sb.toString());
            }
            return this;
        }

        /**
         * Writes the same Venue Country key as venueCountry.
         */
        public MapBuilder discoveryVenueCountry(@Nullable final String venueCountry) {
            if (!TmUtil.isEmpty(venueCountry)) {
                params.put(VENUE_COUNTRY, venueCountry);
            }
            return this;
        }

        public MapBuilder eventDate(@Nullable final String eventDate) {
            if (!TmUtil.isEmpty(eventDate)) {
                params.put(EVENT_DATE, eventDate);
            }
            return this;
        }

        public MapBuilder onSaleDate(@Nullable final String onSaleDate) {
            if (!TmUtil.isEmpty(onSaleDate)) {
                params.put(EVENT_ON_SALE_DATE, onSaleDate);
            }
            return this;
        }

        /**
         * Private; only initWithEvent fills this key.
         */
        private MapBuilder primaryArtist(final String primaryArtist) {
            if (!TmUtil.isEmpty(primaryArtist)) {
                params.put(PRIMARY_ARTIST, primaryArtist);
            }
            return this;
        }

        /**
         * Writes Secondary ArtistList, a key distinct from Secondary Artists, which
         * addSecondaryArtists fills with tap ids.
         */
        private MapBuilder secondaryArtistList(final String secondaryArtist) {
            if (!TmUtil.isEmpty(secondaryArtist)) {
                params.put(SECONDAR_ARTISTLIST, secondaryArtist);
            }
            return this;
        }

        public MapBuilder dayOfWeek(@Nullable final String dayOfWeek) {
            if (!TmUtil.isEmpty(dayOfWeek)) {
                params.put(DAY_OF_WEEK, dayOfWeek);
            }
            return this;
        }

        /**
         * The annotation marks EventDisplayType constants as the expected values; empty input is
         * skipped.
         */
        public MapBuilder defaultEventDisplayType(@Nullable @EventDisplayType final String eventDisplayType) {
            if (!TmUtil.isEmpty(eventDisplayType)) {
                params.put(DEFAULT_EVENT_DISPLAY_TYPE, eventDisplayType);
            }
            return this;
        }

        /**
         * Only records the flag; build() turns the three flags into Modules Available.
         */
        public MapBuilder bestAvailableAvailable(final boolean bestAvailableAvailable) {
            this.isBestAvailableAvailable = bestAvailableAvailable;
            return this;
        }

        public MapBuilder ismAvailable(final boolean ismAvailable) {
            this.isIsmAvailable = ismAvailable;
            return this;
        }

        public MapBuilder listViewAvailable(final boolean listViewAvailable) {
            this.isListViewAvailable = listViewAvailable;
            return this;
        }

        public MapBuilder majorCatId(@Nullable final String majorCatId) {
            if (!TmUtil.isEmpty(majorCatId)) {
                params.put(MAJOR_CAT_ID, majorCatId);
            }
            return this;
        }

        public MapBuilder majorCatName(@Nullable final String majorCatName) {
            if (!TmUtil.isEmpty(majorCatName)) {
                params.put(MAJOR_CAT_NAME, majorCatName);
            }
            return this;
        }

        public MapBuilder minorCatId(@Nullable final String minorCatId) {
            if (!TmUtil.isEmpty(minorCatId)) {
                params.put(MINOR_CAT_ID, minorCatId);
            }
            return this;
        }

        public MapBuilder minorCatName(@Nullable final String minorCatName) {
            if (!TmUtil.isEmpty(minorCatName)) {
                params.put(MINOR_CAT_NAME, minorCatName);
            }
            return this;
        }

        public MapBuilder secondaryArtists(@Nullable final String secondaryArtists) {
            if (!TmUtil.isEmpty(secondaryArtists)) {
                params.put(SECONDARY_ARTISTS, secondaryArtists);
            }
            return this;
        }

        public MapBuilder venueId(@Nullable final String venueId) {
            if (!TmUtil.isEmpty(venueId)) {
                params.put(VENUE_ID, venueId);
            }
            return this;
        }

        public MapBuilder venueName(@Nullable final String venueName) {
            if (!TmUtil.isEmpty(venueName)) {
                params.put(VENUE_NAME, venueName);
            }
            return this;
        }

        public MapBuilder venueCity(@Nullable final String venueCity) {
            if (!TmUtil.isEmpty(venueCity)) {
                params.put(VENUE_CITY, venueCity);
            }
            return this;
        }

        public MapBuilder venueState(@Nullable final String venueState) {
            if (!TmUtil.isEmpty(venueState)) {
                params.put(VENUE_STATE, venueState);
            }
            return this;
        }

        public MapBuilder venueCountry(@Nullable final String venueCountry) {
            if (!TmUtil.isEmpty(venueCountry)) {
                params.put(VENUE_COUNTRY, venueCountry);
            }
            return this;
        }

        public MapBuilder venueAddress(@Nullable final String venueAddress) {
            if (!TmUtil.isEmpty(venueAddress)) {
                params.put(VENUE_ADDRESS, venueAddress);
            }
            return this;
        }

        public MapBuilder venueZip(@Nullable final String venueZip) {
            if (!TmUtil.isEmpty(venueZip)) {
                params.put(VENUE_ZIP, venueZip);
            }
            return this;
        }

        public MapBuilder artistId(@Nullable final String artistId) {
            if (!TmUtil.isEmpty(artistId)) {
                params.put(ARTIST_ID, artistId);
            }
            return this;
        }

        public MapBuilder artistName(@Nullable final String artistName) {
            if (!TmUtil.isEmpty(artistName)) {
                params.put(ARTIST_NAME, artistName);
            }
            return this;
        }

        public MapBuilder browseMarketId(@Nullable final String marketId) {
            if (!TmUtil.isEmpty(marketId)) {
                params.put(BROWSE_MARKET_ID, marketId);
            }
            return this;
        }

        public MapBuilder browseLocation(@Nullable final String browseLocation) {
            if (!TmUtil.isEmpty(browseLocation)) {
                params.put(BROWSE_LOCATION, browseLocation);
            }
            return this;
        }

        public MapBuilder browseLatitude(@Nullable final String browseLatitude) {
            if (!TmUtil.isEmpty(browseLatitude)) {
                params.put(BROWSE_LATITUDE, browseLatitude);
            }
            return this;
        }

        public MapBuilder browseLongitude(@Nullable final String browseLongitude) {
            if (!TmUtil.isEmpty(browseLongitude)) {
                params.put(BROWSE_LONGITUDE, browseLongitude);
            }
            return this;
        }

        public MapBuilder promoterId(@Nullable final String promoterId) {
            if (!TmUtil.isEmpty(promoterId)) {
                params.put(PROMOTER_ID, promoterId);
            }

            return this;
        }

        public MapBuilder promoterName(@Nullable final String promoterName) {
            if (!TmUtil.isEmpty(promoterName)) {
                params.put(PROMOTER_NAME, promoterName);
            }

            return this;
        }

        public MapBuilder sourceEDP(@Nullable final String sourceEDP) {
            if (!TmUtil.isEmpty(sourceEDP)) {
                params.put(SOURCE_EDP, sourceEDP);
            }
            return this;
        }

        public MapBuilder pageNameDetailed(@Nullable final String pageNameDetailed) {
            if (!TmUtil.isEmpty(pageNameDetailed)) {
                params.put(PAGE_NAME_DETAILED, pageNameDetailed);
            }
            return this;
        }

        /**
         * Always writes one of two labels, never an empty value.
         */
        public MapBuilder isSignedIn(boolean isSignedIn) {
            String value = isSignedIn ? "Logged In" : "Not Logged In";
            params.put(LOGIN_STATUS, value);
            return this;
        }

        /**
         * Always writes, so zero favorites shows as "0".
         */
        public MapBuilder favoritesCount(int numFavorites) {
            params.put(USER_FAVORITES_COUNT, String.valueOf(numFavorites));
            return this;
        }

        /**
         * Stored without an empty check, so a null url puts a null value under the key.
         */
        public MapBuilder fromDeepLink(String url) {
            params.put(DEEP_LINK_URL, url);
            return this;
        }

        public MapBuilder resaleFlag(boolean isResale) {
            String value = isResale ? "Resale" : "Not Resale";
            params.put(RESALE_FLAG, value);
            return this;
        }

        /**
         * Overwrites whatever initTicketType built.
         */
        public MapBuilder ticketType(String ticketType) {
            params.put(TICKET_TYPE, ticketType);
            return this;
        }

        /**
         * Overwrites the value initProductType derived.
         */
        public MapBuilder productType(String productType) {
            params.put(PRODUCT_TYPE, productType);
            return this;
        }

        /**
         * This and the page info setters that follow store their argument directly, so a null
         * argument stores a null value rather than being skipped.
         */
        public MapBuilder appPlatform(String platformType) {
            params.put(APP_PLATFORM, platformType);
            return this;
        }

        public MapBuilder frameWork(String framework) {
            params.put(FRAMEWORK, framework);
            return this;
        }

        public MapBuilder pageType(String pageType) {
            params.put(PAGE_TYPE, pageType);
            return this;
        }

        public MapBuilder geoRegion(String geoRegion) {
            params.put(GEO_REGION, geoRegion);
            return this;
        }

        public MapBuilder platform(String platform) {
            params.put(PLATFORM, platform);
            return this;
        }

        public MapBuilder publisher(String publisher) {
            params.put(PUBLISHER, publisher);
            return this;
        }

        public MapBuilder publishDivision(String publishDivision) {
            params.put(PUBLISH_DIVISION, publishDivision);
            return this;
        }

        public MapBuilder pageID(String pageID) {
            params.put(PAGE_ID, pageID);
            return this;
        }

        public MapBuilder pageChannel(String pageChannel) {
            params.put(PAGE_CHANNEL, pageChannel);
            return this;
        }

        public MapBuilder favDomain(String domain) {
            params.put(FAV_DOMAIN, domain);
            return this;
        }

        public MapBuilder sysEnv(String sysEnv) {
            params.put(SYSENV, sysEnv);
            return this;
        }

        public MapBuilder marketID(String marketID) {
            params.put(MARKET_ID, marketID);
            return this;
        }

        public MapBuilder referringURL(String referringURL) {
            params.put(REFERRING_URL, referringURL);
            return this;
        }

        public MapBuilder language(String language) {
            params.put(LANGUAGE, language);
            return this;
        }

        /**
         * Empty values are skipped here, so a blank brand leaves any earlier one in place.
         */
        public MapBuilder brand(@Nullable String brand) {
            if (!TmUtil.isEmpty(brand)) {
                params.put(BRAND, brand);
            }
            return this;
        }

        /**
         * Copies every entry of the given map into the tracked params, overwriting existing keys.
         */
        public MapBuilder addAll(Map<String, String> trackingObject) {
            // Entries copied here can still be overwritten by later setters and by build(), which
            // always rewrites the promoted-event flag.
            params.putAll(trackingObject);
            return this;
        }

        /**
         * utility method for quickly transferring pageInfo params to this tracker
         */
        public MapBuilder initFavoritesPageInfo(Map<String, String> map) {
            // Copies nineteen page info keys; a key missing from the source map is still written,
            // with a null value. An empty map writes nothing.
            if (!TmUtil.isEmpty(map)) {
                frameWork(map.get(FRAMEWORK));
                pageType(map.get(PAGE_TYPE));
                geoRegion(map.get(GEO_REGION));
                platform(map.get(PLATFORM));
                publisher(map.get(PUBLISHER));
                publishDivision(map.get(PUBLISH_DIVISION));
                pageID(map.get(PAGE_ID));
                pageChannel(map.get(PAGE_CHANNEL));
                favDomain(map.get(FAV_DOMAIN));
                sysEnv(map.get(SYSENV));
                marketID(map.get(MARKET_ID));
                referringURL(map.get(REFERRING_URL));
                language(map.get(LANGUAGE));
                destinationURL(map.get(DESTINATION_URL));
                pageName(map.get(PAGE_NAME));
                isTestEntity(map.get(IS_TEST_ENTITY));
                pageExperience(map.get(PAGE_EXPERIENCE));
                favVersion(map.get(FAV_VERSION));
                pageInstanceId(map.get(PAGE_INSTANCE_ID));
            }
            return this;
        }

        public MapBuilder destinationURL(String url) {
            params.put(DESTINATION_URL, url);
            return this;
        }

        public MapBuilder pageName(String pageName) {
            params.put(PAGE_NAME, pageName);
            return this;
        }

        public MapBuilder isTestEntity(String isTestEntity) {
            params.put(IS_TEST_ENTITY, isTestEntity);
            return this;
        }

        public MapBuilder pageExperience(String pageExperience) {
            params.put(PAGE_EXPERIENCE, pageExperience);
            return this;
        }

        public MapBuilder favVersion(String version) {
            params.put(FAV_VERSION, version);
            return this;
        }

        public MapBuilder pageInstanceId(String pageInstanceId) {
            params.put(PAGE_INSTANCE_ID, pageInstanceId);
            return this;
        }

        /**
         * Derived values are computed here, so every setter call must come before build(). Each
         * call writes the Obrenor flag, and also the modules list when any module flag is set.
         */
        public SharedParams build() {

            // Read at build time, so whichever of initWithEvent or initWithPromoter set the
            // promoter last decides; with no promoter id, contains(null) is false and the flag is
            // "n".
            String promoterId = params.get(PROMOTER_ID);
            obreNorPromotedEvent(Arrays.asList(LIVE_NATION_PROMOTER_IDS).contains(promoterId));

            // Modules Available is written only when a module flag is true; otherwise any value
            // set earlier through modulesAvailable remains.
            if (hasModulesAvailable()) {
                modulesAvailable(buildModulesAvailable());
            }

            //google
            customFlags.put(GOOGLE_LABEL, params.get(MAJOR_CAT_ID));
            // The label takes Major Cat ID and the category takes Event ID; either stores null
            // when that param was never set.
            customFlags.put(GOOGLE_CATEGORY, params.get(EVENT_ID));
            // The new object holds the builder's maps, so setters called after build() still
            // change it, and calling build() again reruns the derivations.
            return new SharedParams(params, customFlags);
        }

        private boolean hasModulesAvailable() {
            return isBestAvailableAvailable || isListViewAvailable || isIsmAvailable;
        }

        private void obreNorPromotedEvent(boolean isObrenor) {
            String yesNo = isObrenor ? "y" : "n";
            params.put(OBRENOR_PROMOTED_EVENT, yesNo);
        }

        /**
         * Public and void, so it ends a chain; build() overwrites it whenever any module flag is
         * true.
         */
        public void modulesAvailable(@NonNull String value) {
            params.put(MODULES_AVAILABLE, value);
        }

        /**
         * Lists modules in a fixed order; with best available and interactive map set and list
         * view unset the result is "Best Available, Interactive Map".
         */
        private String buildModulesAvailable() {
            StringBuilder modulesAvailable = new StringBuilder();
            if (isBestAvailableAvailable) {
                modulesAvailable.append(EventDisplayType.BEST_AVAILABLE);
            }

            if (isListViewAvailable) {
                appendCommaIfNeeded(modulesAvailable);
                modulesAvailable.append(EventDisplayType.LIST_VIEW);
            }

            if (isIsmAvailable) {
                appendCommaIfNeeded(modulesAvailable);
                modulesAvailable.append(EventDisplayType.INTERACTIVE_MAP);
            }

            return modulesAvailable.toString();
        }

        /**
         * Shared by the module list and the secondary artist ids; adds ", " only when something
         * already precedes.
         */
        protected void appendCommaIfNeeded(final StringBuilder sb) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
        }

        /**
         * Upper-cases the code onto a fixed brand prefix, so "ca" becomes the prefix plus "CA";
         * null uses the US default, and an empty code leaves only the prefix with its trailing
         * space.
         */
        public MapBuilder initBrandWithCountryCode(String brandValue) {
            if (brandValue != null) {
                brand("Ticketmaster " + brandValue.toUpperCase());
            } else {
                brand("Ticketmaster US");
            }
            return this;
        }

        /**
         * Writes all three keys with no empty checks; success is stored as "true" or "false".
         */
        public MapBuilder tapReserveParams(boolean isSuccess, @NonNull String errorCode, @NonNull String sid) {
            params.put(SharedParams.RESERVE_SUCCESS, String.valueOf(isSuccess));
            params.put(SharedParams.TAP_ERROR_CODE, errorCode);
            params.put(SharedParams.SID, sid);
            return this;
        }

    }

    /**
     * Constant holder also used as a string-typed annotation on defaultEventDisplayType; three of
     * its values name the modules that build() lists.
     */
    public @interface EventDisplayType {
        String ACCOUNT = "Account";
        String TRANSFER = "Transfer";
        String RESALE_BEFORE_ONSALE = "Resale before Onsale";
        String RESALE_MAINTENANCE_MODE = "Resale in Maintenance Mode";
        String NATIVE_EXPERIENCE = "Native Experience";
        String BEST_AVAILABLE = "Best Available";
        String LIST_VIEW = "List View";
        String INTERACTIVE_MAP = "Interactive Map";
        String ICCP_EXPERIENCE = "ICCP Experience";
        String CCP_EXPERIENCE = "CCP Experience";
    }

    /**
     * Its values fill DAYS in Monday-first order.
     */
    public @interface DayOfTheWeek {
        String MONDAY = "Monday";
        String TUESDAY = "Tuesday";
        String WEDNESDAY = "Wednesday";
        String THURSDAY = "Thursday";
        String FRIDAY = "Friday";
        String SATURDAY = "Saturday";
        String SUNDAY = "Sunday";
    }

    /**
     * Source retention, so it exists only for compile-time checks of string arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
        String NATIVE = "Native";
        String CCP = "CCP";
        String ICCP = "ICCP";
    }

    /**
     * Keys written by tapReserveParams alongside SID.
     */
    public static final String RESERVE_SUCCESS = "ReserveSuccess";
    public static final String TAP_ERROR_CODE = "TAP-ErrorCode";
}
