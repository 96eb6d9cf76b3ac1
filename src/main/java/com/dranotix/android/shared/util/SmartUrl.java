/*
 * Describes a parsed link that can be queried for the item IDs it carries and tested by host,
 * country domain, path kind and special query parameters. The constants give the separators, host
 * pieces, domain suffixes, path segments and parameter names and values that an implementation
 * works with.
 */
package com.dranotix.android.shared.util;

public interface SmartUrl {

    /**
     * In a query such as ?a=1&b=2, the first parameter follows "?", later ones follow "&", and "="
     * splits each name from its value.
     */
    String SEPARATOR_FIRST = "?";
    String SEPARATOR_NEXT = "&";
    String SEPARATOR_VALUE = "=";

    /**
     * The host constants include their dots, so each one is a piece of a host name rather than a
     * full host.
     */
    String HOST_WWW = "www.";
    String HOST_TICKETMASTER = ".ticketmaster.";
    String HOST_OBRENOR = ".obrenor.";
    String HOST_TICKETWEB = ".ticketweb.";
    String HOST_GOOGLE = ".google.";

    String DOMAIN_UNITED_STATES_OF_AMERICA = ".com";
    String DOMAIN_AUSTRALIA = ".com.au";
    String DOMAIN_CANADA = ".ca";
    String DOMAIN_IRELAND = ".ie";
    String DOMAIN_NEW_ZEALAND = ".co.nz";
    String DOMAIN_UNITED_KINGDOM = "co.uk";

    String PHRASE_DISTIL = "distil";

    String PATH_EVENTS = "events";
    String PATH_ARTIST = "artist";
    String PATH_PERFORMER = "performer";
    String PATH_EVENT = "event";
    String PATH_VENUE = "venue";
    String PATH_MAPS = "maps";

    String PATH_USER = "user";
    String PATH_CHECKOUT = "checkout";
    String PATH_RESERVE = "reserve";
    String PATH_ORDER = "order";


    String QUERY_PARAM_NAME_BLACKLISTED = "no_ccp";
    /**
     * Each parameter name pairs with the value on the line below it, giving f_app=true and
     * appview=1.
     */
    String QUERY_PARAM_NAME_EDP_ICCP = "f_app";
    String QUERY_PARAM_VALUE_EDP_ICCP= "true";
    String QUERY_PARAM_NAME_RCO_ICCP = "appview";
    String QUERY_PARAM_VALUE_RCO_ICCP = "1";

    String getEventId();

    String getVenueId();

    String getArtistId();

    boolean isVenue();

    boolean isArtist();

    boolean isEvent();

    boolean isEDPICCP();

    boolean isDistil();

    boolean isWww();

    boolean isObreNor();

    boolean isTicketMaster();

    boolean isTicketWeb();

    boolean isGoogleMap();

    boolean isCheckout();

    boolean isMyEvents();

    boolean isAustralia();

    boolean isCanada();

    boolean isIreland();

    boolean isNewZealand();

    boolean isUnitedStatesOfAmerica();

    boolean isUnitedKingdom();

    boolean isThirdParty();

    boolean isBlacklisted();

    boolean isRCOICCP();

    String getEDPICCP();

    String getRCOICCP();

}
