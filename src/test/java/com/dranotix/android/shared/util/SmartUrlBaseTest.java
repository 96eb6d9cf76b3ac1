/*
 * Checks how SmartUrlBase sorts links by country domain, host and path segments. It also checks
 * how it takes ids from the segment after a keyword and how it appends the in-app query parameters
 * exactly once. Each test builds SmartUrlBase objects from literal URLs and reads them only
 * through the SmartUrl interface.
 */
package com.dranotix.android.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartUrlBaseTest {

    @Test
    public void classifiesLinksByCountryHostAndPath() {
        SmartUrl event = new SmartUrlBase("https://www.ticketmaster.co.nz/some-show-tickets/event/24005A1B?brand=x");
        assertTrue(event.isWww());
        assertTrue(event.isTicketMaster());
        assertTrue(event.isNewZealand());
        assertFalse(event.isAustralia());
        assertFalse(event.isThirdParty());
        assertTrue(event.isEvent());
        // The id is the path segment right after "event", without the query string that follows
        // it.
        assertEquals("24005A1B", event.getEventId());
        // A link with no venue segment gives an empty string, not null.
        assertEquals("", event.getVenueId());

        SmartUrl venue = new SmartUrlBase("https://www.ticketmaster.com.au/venue/123456");
        assertTrue(venue.isAustralia());
        assertTrue(venue.isVenue());
        assertEquals("123456", venue.getVenueId());

        // artist id falls back to the "performer" segment; a trailing segment yields no id
        assertEquals("987", new SmartUrlBase("https://www.obrenor.com/performer/987").getArtistId());
        // Here the keyword is the last segment, with nothing after it, so the id is empty rather
        // than an error.
        assertEquals("", new SmartUrlBase("https://www.obrenor.com/artist").getArtistId());

        // A host other than the app's own sites counts as third party, and this maps host and path
        // is also recognised as a map link.
        SmartUrl outside = new SmartUrlBase("https://maps.google.com/maps/place/x");
        assertTrue(outside.isThirdParty());
        assertTrue(outside.isGoogleMap());

        // a link with no host, as a page's mail or phone link, is no page of the app
        assertFalse(new SmartUrlBase("mailto:help@example.com").isWww());
    }

    @Test
    public void checkoutAndMyEventsNeedAdjacentSegments() {
        // Checkout needs "order" or "reserve" directly after "checkout"; a segment in between, or
        // the reverse order, does not count.
        assertTrue(new SmartUrlBase("https://www.ticketmaster.co.nz/checkout/order/1").isCheckout());
        assertTrue(new SmartUrlBase("https://www.ticketmaster.co.nz/checkout/reserve").isCheckout());
        assertFalse(new SmartUrlBase("https://www.ticketmaster.co.nz/checkout/x/order").isCheckout());
        assertFalse(new SmartUrlBase("https://www.ticketmaster.co.nz/order/checkout").isCheckout());
        // The same adjacency rule applies to "user" followed directly by "events".
        assertTrue(new SmartUrlBase("https://www.ticketmaster.co.nz/user/events").isMyEvents());
        assertFalse(new SmartUrlBase("https://www.ticketmaster.co.nz/events/user").isMyEvents());
    }

    @Test
    public void iccpUrlsGetTheirQueryParameterExactlyOnce() {
        SmartUrl plain = new SmartUrlBase("https://www.ticketmaster.co.nz/event/1");
        assertFalse(plain.isEDPICCP());
        // With no query, the parameter is added after "?"; when a query already exists, it is
        // added after "&", as the next case shows.
        assertEquals("https://www.ticketmaster.co.nz/event/1?f_app=true", plain.getEDPICCP());
        assertEquals("https://www.ticketmaster.co.nz/event/1?appview=1", plain.getRCOICCP());

        SmartUrl withQuery = new SmartUrlBase("https://www.ticketmaster.co.nz/event/1?x=2");
        assertEquals("https://www.ticketmaster.co.nz/event/1?x=2&f_app=true", withQuery.getEDPICCP());

        // A URL that already holds both parameters comes back unchanged from both getters, so
        // applying them again never doubles a parameter.
        SmartUrl already = new SmartUrlBase("https://www.ticketmaster.co.nz/event/1?f_app=true&appview=1&no_ccp=1");
        assertTrue(already.isEDPICCP());
        assertTrue(already.isRCOICCP());
        // isBlacklisted is true for this query, which carries no_ccp=1.
        assertTrue(already.isBlacklisted());
        assertEquals(already.toString(), already.getEDPICCP());
        assertEquals(already.toString(), already.getRCOICCP());
    }
}
