/*
 * Defines int request codes named after the screens they identify, so a started screen's result
 * can be matched to its source. The 11000 to 11024 block holds each value once, and two codes sit
 * outside it.
 */
package com.dranotix.mobile.android.library.activity;

public class ActivityRequestCode {

    /**
     * The values are not in file order (11000 and 11004 appear later), so check the whole list
     * before picking a new code.
     */
    public static final int ACTIVITY_EVENT_DETAIL = 11001;
    public static final int ACTIVITY_ORDER_DETAIL = 11002;
    public static final int ACTIVITY_MESSAGE_DETAIL = 11003;
    public static final int ACTIVITY_TICKET_DETAIL = 11005;
    public static final int ACTIVITY_TICKET_LIST = 11006;
    public static final int ACTIVITY_INTEGRATED_LIST = 11007;
    public static final int ACTIVITY_ARTIST_DETAIL = 11000;
    public static final int ACTIVITY_VENUE_DETAIL = 11004;
    public static final int ACTIVITY_VENUE_UPCOMING_EVENTS = 11009;
    public static final int ACTIVITY_ARTIST_UPCOMING_EVENTS = 11008;

    public static final int ACTIVITY_SETLIST = 11010;
    public static final int ACTIVITY_PLAYLIST = 11011;
    /**
     * Request code for transfer review
     */
    public static final int ACTIVITY_TRANSFER_REVIEW = 11012;

    /**
     * Request code for ISM
     */
    public static final int ACTIVITY_ISM = 11014;
    /**
     * 11013 is declared after 11014; together they still fill the block with no gaps.
     */
    public static final int ACTIVITY_REDEMPTION = 11013;
    public static final int ACTIVITY_FANPASS_UPCOMING = 11015;
    public static final int ACTIVITY_FANPASS_REGISTRATION = 11016;
    public static final int ACTIVITY_SIGNIN = 11017;
    public static final int ACTIVITY_FANPSS_SELECT_COUNTRY = 11018;

    public static final int ACTIVITY_RESET_PASSWORD = 11019;
    public static final int ACTIVITY_MEMBER_PAYMENTS = 11020;
    public static final int ACTIVITY_WEBVIEW = 11021;
    public static final int ACTIVITY_CCP_EXPERIENCE = 11022;
    public static final int ACTIVITY_CCP_CHECKOUT = 11023;
    public static final int ACTIVITY_NEW_ONBOARDING = 11024;

    /**
     * Kept apart from the 11000 block so it cannot collide with the numbered screen codes.
     */
    public static final int TMX_BACK_NAVIGATION_REQUEST_CODE = 1501;

    public static final int GOOGLE_LOCATION_ALERT_REQUEST_CODE = 65749;
}
