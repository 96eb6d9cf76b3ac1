package com.dranotix.mobile.android.library.checkout.activity;

/**
 * Contains possible activity result value type.
 */

public class TmActivityResultCode {
    /**
     * activity result codes
     */
    public static final int RESULT_CODE_OK = 301;// standard ok
    /**
     * Custom codes start at 301, clear of the platform's RESULT_CANCELED (0) and RESULT_OK (-1).
     */
    public static final int RESULT_CODE_FAIL = 302;// standard fail
    /**
     * Cart screens pass this up for user-left-cart, timer-expired and cancel results, so one value
     * unwinds the whole chain.
     */
    public static final int RESULT_CODE_CANCEL = 303;// user has cancelled an action, time has expired, or empty inventory
    /**
     * Set when the timer-expired dialog is confirmed.
     */
    public static final int RESULT_CODE_TIMER_EXPIRED = 304;// user has been idle for too long
    public static final int RESULT_CODE_PURCHASE_SUCCESSFUL = 305; // order is successfully completed
    public static final int RESULT_CODE_PURCHASE_FAIL = 306;// order could not be completed
    public static final int RESULT_CODE_BACK = 307;// user wants to exit current checkout from the beginning
    public static final int RESULT_CODE_SHOW_EXIT_DIALOG = 308;// provide option to cancel purchase
    public static final int RESULT_CODE_LOCATION_CHANGED = 309;// used as a special case when user changes country code while purchasing
    public static final int RESULT_CODE_RELAUNCH = 310;// user wants to reorder transaction at payment confirmation screen
    public static final int RESULT_REFRESH_CAPTCHA = 311;// user wants to refresh captcha
    /**
     * 420 sits outside the 3xx run and among the 4xx result codes, so a new value must be checked
     * against both groups.
     */
    public static final int RESULT_CODE_CART_EXPIRED = 420;// cart timer has expired
    public static final int RESULT_CATEGORY_UPDATE = 312;// Category data changed, pickers should refresh
    public static final int RESULT_NO_CATEGORY_UPDATE = 313;// Nothing changed
    public static final int RESULT_BAD_PROMO_CODE = 314;// Apply promo code activity. The promo code seem to be bad
    /**
     * These large values follow server error codes rather than the 3xx/4xx numbering.
     */
    public static final int RESULT_CODE_INVALID_RESALE_INVENTORY_QUANTITY = 110016; //Restful error code 110016
    public static final int RESULT_CODE_RESALE_INVENTORY_ALREADY_PURCHASED = 110099; //Mobile API error code for an inventory that has already been purchased.
    public static final int RESULT_CODE_OFFLINE_MY_ORDERS = 110098; //Shared error code to represent the connectivity required state in myOrders.
    public static final int RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED = 316;
    public static final int RESULT_CODE_SIGN_IN_BACK_CODE = 417;// User has pressed back on the sign in activity calling this activity
    public static final int RESULT_CODE_PAYMENT_REJECTED = 416; // Payment provider has rejected the payment
    public static final int RESULT_CODE_PAYMENT_REMOVED = 417; //The payment option has been removed by an account volume offer ticket limit being exceeded
    /**
     * Set when the user-left-cart dialog is dismissed; the receiving cart screen turns it into
     * CANCEL.
     */
    public static final int RESULT_CODE_USER_LEFT_CART = 415;
    public static final int RESULT_CODE_ERROR = 418;// used by payment screen to give a new 'reserved shopping cart' to cart and the cart has no delivery options left. 
    public static final int RESULT_CODE_ORDER_REMEDIATION = 419;
    public static final int RESULT_CODE_INVALID_MEMBER = 421;// INVALID_MEMBER or member_sign_up_required which we treat nicely
    public static final int RESULT_CODE_GO_TO_PAYMENT_OPTIONS = 422;
    public static final int RESULT_CODE_USE_FACEBOOK_EMAIL_LIKES = 423;// User has information on a facebook account that needs to be transfered to TM
    /**
     * Activity Request Codes
     */
    public static final int ACTIVITY_CODE_OFFER_CARD_CHECKOUT = 201;
    /**
     * Request codes share numbers with result codes, e.g. 415 and 416. They are only compared
     * against the requestCode argument, never resultCode.
     */
    public static final int ACTIVITY_CODE_NO_TICKETS_REQUEST_CODE = 202;
    public static final int ACTIVITY_CODE_ORDER_DETAIL = 203;
    public static final int ACTIVITY_CODE_HOME_ACTIVITY = 204;
    public static final int ACTIVITY_CODE_CHECKOUT_PROGRESS = 205;
    public static final int ACTIVITY_CODE_CAPTCHA_ACTIVITY = 206;
    public static final int ACTIVITY_CODE_SIGN_UP_TAB_ACTIVITY = 207;
    public static final int ACTIVITY_CODE_SIGN_IN_TAB_ACTIVITY = 208;
    public static final int ACTIVITY_CODE_SIGN_UP_ACTIVITY = 209;
    public static final int ACTIVITY_CODE_SIGN_IN_ACTIVITY = 210;
    public static final int ACTIVITY_CODE_FAVORITE_ARTIST_ACTIVITY = 211;
    public static final int ACTIVITY_CODE_NOTIFICATION_ACTIVITY = 212;
    public static final int ACTIVITY_CODE_LOCATION_ACTIVITY = 213;
    public static final int ACTIVITY_CODE_SETTINGS_ACTIVITY = 214;
    public static final int ACTIVITY_CODE_SEARCH_ACTIVITY = 215;
    public static final int ACTIVITY_CODE_CATEGORY_SELECTOR_ACTIVITY = 216;
    public static final int ACTIVITY_CODE_NO_CONNECTIVITY_ACTIVITY = 217;
    public static final int ACTIVITY_CODE_NO_DELIVERY_OPTIONS_REQUEST_CODE = 218;
    public static final int ACTIVITY_CODE_SET_NEW_PASSWORD_ACTIVITY = 219;
    public static final int ACTIVITY_CODE_ISM_CHECKOUT = 220;
    public static final int ACTIVITY_CODE_WEBVIEW = 221;
    public static final int ACTIVITY_CODE_LINK_FACEBOOK_ACTIVITY = 222;
    public static final int ACTIVITY_CODE_SIGN_IN_VF = 223;
    /**
     * 409 lies among the cart request codes below, and none of them reuses it.
     */
    public static final int ACTIVITY_CODE_DATE_PICKER_ACTIVITY = 409;

    /**
     * Cart request codes run from 402 to 416 with 409 taken above. A new code must avoid every
     * value already listed.
     */
    public static final int CART_ACTIVITY_CODE_CIN_VALIDATION = 402;
    public static final int CART_ACTIVITY_CODE_PURCHASE_PROGRESS = 403;
    public static final int CART_ACTIVITY_CODE_TICKET_DETAILS = 404;
    public static final int CART_ACTIVITY_CODE_DELIVERY_OPTION = 405;
    public static final int CART_ACTIVITY_CODE_SEATING_CHART_OPTION = 406;
    public static final int CART_ACTIVITY_CODE_PAYMENT_OPTION = 407;
    public static final int CART_ACTIVITY_CODE_NEW_CREDIT_CARD = 408;
    public static final int CART_ACTIVITY_CODE_UPSELL = 411;
    public static final int CART_ACTIVITY_CODE_UPSELL_PICKER = 416;
    public static final int CART_ACTIVITY_CODE_CLAWBACK_OPTION = 415;
    public static final int CART_ACTIVITY_CODE_INSURANCE = 412;
    public static final int CART_ACTIVITY_CODE_LISTINGS_FILTER = 413;
    public static final int CART_ACTIVITY_CODE_RESALE_CHECKOUT_PROGRESS = 414;
    public static final int CART_ACTIVITY_CODE_CHECKOUT_PROGRESS = 410;


}
