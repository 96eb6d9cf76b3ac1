/*
 * Classifies one URL by testing the host, path segments and query parameters of an android Uri
 * built from it once in the constructor, and pulls out ids that sit right after known path
 * segments. Each public method works out its answer on first call and stores it in one of two
 * per-instance HashMaps, keyed by the private string constants, so later calls only read the map.
 * Some answers build on others: isThirdParty uses three host checks, isUnitedStatesOfAmerica uses
 * isAustralia, and each id getter uses the matching isArtist, isEvent or isVenue. The getEDPICCP
 * and getRCOICCP methods return the URL with an app-view query parameter appended unless the
 * parameter is already there.
 */
package com.dranotix.android.shared.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartUrlBase implements SmartUrl {

    /**
     * Keys into strCache, one for each string-returning method.
     */
    private static final String artistId = "artistId";
    private static final String eventId = "eventId";
    private static final String venueId = "venueId";
    private static final String EDPICCP = "EDPICCP";
    private static final String RCOICCP = "RCOICCP";

    /**
     * Keys into boolCache, each spelled like the method whose result it stores.
     */
    private static final String isAustralia = "isAustralia";
    private static final String isArtist = "isArtist";
    private static final String isBlacklisted = "isBlacklisted";
    private static final String isCanada = "isCanada";
    private static final String isCheckout = "isCheckout";
    private static final String isDistil = "isDistil";
    private static final String isEvent = "isEvent";
    private static final String isEDPICCP = "isEDPICCP";
    private static final String isRCOICCP = "isRCOICCP";
    private static final String isIreland = "isIreland";
    private static final String isObreNor = "isObreNor";
    private static final String isGoogleMap = "isGoogleMap";
    private static final String isMyEvents = "isMyEvents";
    private static final String isNewZealand = "isNewZealand";
    private static final String isThirdParty = "isThirdParty";
    private static final String isTicketMaster = "isTicketMaster";
    private static final String isTicketWeb = "isTicketWeb";
    private static final String isUnitedKingdom = "isUnitedKingdom";
    private static final String isUnitedStatesOfAmerica = "isUnitedStatesOfAmerica";
    private static final String isVenue = "isVenue";
    private static final String isWww = "isWww";

    /**
     * NOT_FOUND is the position returned when a path segment is absent, and NOT_ID is the result
     * of every id lookup that finds nothing.
     */
    private static final int NOT_FOUND = -1;
    private static final String NOT_ID = "";

    private final String url;
    private final Uri uri;
    /**
     * A key present in boolCache or strCache means that answer is already computed; values are
     * never removed, so each answer is fixed for the life of the instance.
     */
    private final Map<String, Boolean> boolCache;
    private final Map<String, String> strCache;

    /**
     * The raw string is kept for toString and isDistil, while the parsed uri serves all structural
     * checks.
     */
    public SmartUrlBase(final String url) {
        this.url = url;
        this.uri = Uri.parse(url);
        this.boolCache = new HashMap<>();
        this.strCache = new HashMap<>();
    }

    /**
     * Delegates through toString so url and uri always describe the same text.
     */
    public SmartUrlBase(final Uri uri) {
        this(uri.toString());
    }

    /**
     * A Uri with no host, such as a relative one, makes this and containsHostSegment return false.
     */
    private boolean startsWithHostSegment(final String host) {
        return uri.getHost() != null && uri.getHost().startsWith(host);
    }

    /**
     * Plain substring test on the host, not anchored at its end, so ".ca" matches "shop.ca" and
     * also any host with ".ca" in the middle.
     */
    private boolean containsHostSegment(final String host) {
        return uri.getHost() != null && uri.getHost().contains(host);
    }

    private boolean containsPathSegment(final String segment) {
        return getPathSegmentPos(segment) != NOT_FOUND;
    }

    /**
     * Returns the index of the first segment equal to the argument, and the loop stops once pos is
     * set; for "/event/123/x" the segments are [event, 123, x], so "event" gives 0. An empty or
     * null argument gives NOT_FOUND.
     */
    private int getPathSegmentPos(final String segment) {
        int pos = NOT_FOUND;

        if (!TextUtils.isEmpty(segment)) {
            final List<String> segments = uri.getPathSegments();
            for (int i = 0; i < segments.size() && pos == NOT_FOUND; i++) {
                if (segment.equals(segments.get(i))) {
                    pos = i;
                }
            }
        }

        return pos;
    }

    /**
     * The bounds check lets callers pass a position one past the last segment and get NOT_ID
     * instead of an exception.
     */
    private String getPathSegmentAt(final int pos) {
        String segment = NOT_ID;

        if (pos > NOT_FOUND && pos < uri.getPathSegments().size()) {
            segment = uri.getPathSegments().get(pos);
        }

        return segment;
    }

    /**
     * Only the presence of the parameter name counts, so "?no_ccp" and "?no_ccp=0" both return
     * true.
     */
    private boolean containsQueryParam(final String param) {
        boolean contains = false;

        if (!TextUtils.isEmpty(param)) {
            final Set<String> qParamNames = uri.getQueryParameterNames();
            final Iterator<String> paramIter = qParamNames.iterator();
            while (!contains && paramIter.hasNext()) {
                if (param.equals(paramIter.next())) {
                    contains = true;
                }
            }
        }

        return contains;
    }

    private String addQueryParam(final String url, final String param, final String value) {
        final StringBuilder urlBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }

        urlBuilder.append(param).append("=").append(value);

        return urlBuilder.toString();
    }



    @Override
    public boolean isArtist() {
        // Either segment anywhere in the path is enough.
        if (!boolCache.containsKey(isArtist)) {
            boolCache.put(isArtist, containsPathSegment("artist")
                    || containsPathSegment("performer"));
        }

        return boolCache.get(isArtist);
    }

    @Override
    public boolean isAustralia() {
        if (!boolCache.containsKey(isAustralia)) {
            boolCache.put(isAustralia, containsHostSegment(".com.au"));
        }

        return boolCache.get(isAustralia);
    }

    @Override
    public boolean isBlacklisted() {
        if (!boolCache.containsKey(isBlacklisted)) {
            boolCache.put(isBlacklisted, containsQueryParam("no_ccp"));
        }

        return boolCache.get(isBlacklisted);
    }

    @Override
    public boolean isCanada() {
        if (!boolCache.containsKey(isCanada)) {
            boolCache.put(isCanada, containsHostSegment(".ca"));
        }

        return boolCache.get(isCanada);
    }

    @Override
    public boolean isCheckout() {
        if (!boolCache.containsKey(isCheckout)) {
            // True only when the first "checkout" segment is directly followed by "order" or
            // "reserve": "/checkout/order/5" gives positions 0 and 1, so true, while
            // "/order/checkout" gives false.
            final int checkoutPos = getPathSegmentPos("checkout");
            final int orderPos = getPathSegmentPos("order");
            final int reservePos = getPathSegmentPos("reserve");

            boolCache.put(isCheckout, checkoutPos != NOT_FOUND
                    && ((checkoutPos + 1 == orderPos) || (checkoutPos + 1 == reservePos)));
        }

        return boolCache.get(isCheckout);
    }

    @Override
    public boolean isDistil() {
        if (!boolCache.containsKey(isDistil)) {
            // Searches the whole raw string, path and query included, not just the host.
            boolCache.put(isDistil, url.contains("distil"));
        }

        return boolCache.get(isDistil);
    }

    @Override
    public boolean isEvent() {
        if (!boolCache.containsKey(isEvent)) {
            boolCache.put(isEvent, containsPathSegment("event"));
        }

        return boolCache.get(isEvent);
    }

    @Override
    public boolean isEDPICCP() {
        if (!boolCache.containsKey(isEDPICCP)) {
            // Needs the value "true" in any letter case; "f_app=1" or a missing parameter, which
            // yields null, gives false.
            boolCache.put(isEDPICCP, "true".equalsIgnoreCase(uri.getQueryParameter("f_app")));
        }

        return boolCache.get(isEDPICCP);
    }

    @Override
    public boolean isRCOICCP() {
        if (!boolCache.containsKey(isRCOICCP)) {
            // Unlike isEDPICCP, any value of appview, or none, counts.
            boolCache.put(isRCOICCP, containsQueryParam("appview"));
        }

        return boolCache.get(isRCOICCP);
    }

    @Override
    public boolean isIreland() {
        if (!boolCache.containsKey(isIreland)) {
            boolCache.put(isIreland, containsHostSegment(".ie"));
        }

        return boolCache.get(isIreland);
    }

    @Override
    public boolean isObreNor() {
        if (!boolCache.containsKey(isObreNor)) {
            boolCache.put(isObreNor, containsHostSegment(".obrenor."));
        }

        return boolCache.get(isObreNor);
    }

    @Override
    public boolean isGoogleMap() {
        if (!boolCache.containsKey(isGoogleMap)) {
            boolCache.put(isGoogleMap, containsHostSegment(".google.")
                    && containsPathSegment("maps"));
        }

        return boolCache.get(isGoogleMap);
    }

    @Override
    public boolean isMyEvents() {
        if (!boolCache.containsKey(isMyEvents)) {
            // True only when "events" is the segment right after the first "user", as in
            // "/user/events".
            final int userPos = getPathSegmentPos("user");
            final int eventsPos = getPathSegmentPos("events");

            boolCache.put(isMyEvents, userPos != NOT_FOUND
                    && ((userPos + 1 == eventsPos)));
        }

        return boolCache.get(isMyEvents);
    }

    @Override
    public boolean isNewZealand() {
        if (!boolCache.containsKey(isNewZealand)) {
            boolCache.put(isNewZealand, containsHostSegment(".co.nz"));
        }

        return boolCache.get(isNewZealand);
    }

    @Override
    public boolean isThirdParty() {
        if (!boolCache.containsKey(isThirdParty)) {
            // Each of the three calls fills its own cache entry as a side effect.
            boolCache.put(isThirdParty, !isObreNor() && !isTicketMaster() && !isTicketWeb());
        }

        return boolCache.get(isThirdParty);
    }

    @Override
    public boolean isTicketMaster() {
        if (!boolCache.containsKey(isTicketMaster)) {
            boolCache.put(isTicketMaster, containsHostSegment(".ticketmaster."));
        }

        return boolCache.get(isTicketMaster);
    }

    @Override
    public boolean isTicketWeb() {
        if (!boolCache.containsKey(isTicketWeb)) {
            boolCache.put(isTicketWeb, containsHostSegment(".ticketweb."));
        }

        return boolCache.get(isTicketWeb);
    }

    @Override
    public boolean isUnitedKingdom() {
        if (!boolCache.containsKey(isUnitedKingdom)) {
            boolCache.put(isUnitedKingdom, containsHostSegment("co.uk"));
        }

        return boolCache.get(isUnitedKingdom);
    }

    @Override
    public boolean isUnitedStatesOfAmerica() {
        if (!boolCache.containsKey(isUnitedStatesOfAmerica)) {
            boolCache.put(isUnitedStatesOfAmerica, containsHostSegment(".com") && !isAustralia());
        }

        return boolCache.get(isUnitedStatesOfAmerica);
    }

    @Override
    public boolean isVenue() {
        if (!boolCache.containsKey(isVenue)) {
            boolCache.put(isVenue, containsPathSegment("venue"));
        }

        return boolCache.get(isVenue);
    }

    @Override
    public boolean isWww() {
        if (!boolCache.containsKey(isWww)) {
            boolCache.put(isWww, startsWithHostSegment("www."));
        }

        return boolCache.get(isWww);
    }

    @Override
    public String getArtistId() {
        if (!strCache.containsKey(artistId)) {
            if (isArtist()) {
                // The segment after "artist" wins; "performer" is tried only when that gives
                // nothing, e.g. "/artist" as the last segment followed later by "/performer/42"
                // yields "42".
                String id = containsPathSegment("artist") ? getPathSegmentAt(getPathSegmentPos("artist") + 1) : NOT_ID;
                if (TextUtils.isEmpty(id) && containsPathSegment("performer")) {
                    id = getPathSegmentAt(getPathSegmentPos("performer") + 1);
                }
                strCache.put(artistId, id);
            } else {
                strCache.put(artistId, NOT_ID);
            }
        }

        return strCache.get(artistId);
    }

    @Override
    public String getEventId() {
        if (!strCache.containsKey(eventId)) {
            if (isEvent()) {
                // isEvent guarantees a found position, so the index passed is at least 1; if
                // "event" is the last segment the result is NOT_ID.
                strCache.put(eventId, getPathSegmentAt(getPathSegmentPos("event") + 1));
            } else {
                strCache.put(eventId, NOT_ID);
            }
        }

        return strCache.get(eventId);
    }

    @Override
    public String getVenueId() {
        if (!strCache.containsKey(venueId)) {
            if (isVenue()) {
                strCache.put(venueId, getPathSegmentAt(getPathSegmentPos("venue") + 1));
            } else {
                strCache.put(venueId, NOT_ID);
            }
        }

        return strCache.get(venueId);
    }

    @Override
    public String getEDPICCP() {
        if (!strCache.containsKey(EDPICCP)) {
            final String edpurl;

            // Already carrying f_app=true means the URL is returned as is; any other case,
            // including f_app with another value, gets f_app=true appended.
            if (isEDPICCP()) {
                edpurl = uri.toString();
            } else {
                edpurl = addQueryParam(uri.toString(), "f_app", "true");
            }

            strCache.put(EDPICCP, edpurl);
        }

        return strCache.get(EDPICCP);
    }

    @Override
    public String getRCOICCP() {
        if (!strCache.containsKey(RCOICCP)) {
            final String rcourl;

            if (isRCOICCP()) {
                rcourl = uri.toString();
            } else {
                // The same presence test as isRCOICCP decides, so an existing appview of any value
                // is left unchanged.
                rcourl = addQueryParam(uri.toString(), "appview", "1");
            }

            strCache.put(RCOICCP, rcourl);
        }

        return strCache.get(RCOICCP);
    }

    @Override
    public String toString() {
        // Returns the string given to the constructor, not the re-serialized uri.
        return url;
    }
}
