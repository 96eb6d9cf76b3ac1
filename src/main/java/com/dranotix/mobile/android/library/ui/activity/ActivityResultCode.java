/*
 * Collects shared integer codes: the ACTIVITY_ and CART_ constants label activities being started
 * and the RESULT_CODE_ constants label how they ended, so code on both sides of an activity result
 * can compare against one set of numbers.
 */
package com.dranotix.mobile.android.library.ui.activity;

/**
 * This is the activity result code for the activities
 */

public class ActivityResultCode {
    /**
     * Every field is a static final int literal, so each is a compile-time constant copied into
     * the classes that read it; after changing a value, every class that uses it must be
     * recompiled to see the new number.
     */
    public static final int ACTIVITY_CODE_CONTACTLIST = 224;
    public static final int ACTIVITY_CODE_DELIVERY_OPTION = 225;
    public static final int ACTIVITY_CODE_SELECT_CREDIT_CARD = 224;
    public static final int ACTIVITY_CODE_PERSONAL_INFO = 226;
    public static final int ACTIVITY_CODE_NO_CONNECTIVITY_ACTIVITY = 217;
    public static final int ACTIVITY_CODE_SIGN_IN_ACTIVITY = 210;
    public static final int ACTIVITY_CODE_HOME_ACTIVITY = 204;
    public static final int ACTIVITY_CODE_SEARCH_ACTIVITY = 215;
    public static final int ACTIVITY_CODE_SETTINGS_ACTIVITY = 214;
    public static final int ACTIVITY_CODE_LOCATION_ACTIVITY = 213;
    public static final int ACTIVITY_CODE_DEEPLINK_ACTIVITY = 221;
    public static final int ACTIVITY_CODE_ADD_RECIPIENT_ACTIVITY = 223;
    public static final int ACTIVITY_CODE_SENDTO = 227;
    public static final int ACTIVITY_CODE_INFO = 229;
    public static final int ACTIVITY_OFFLINE_MODE = 230;
    public static final int ACTIVITY_EDPCOMBINED_PRICE_AND_SECTION_PICKER = 231;
    public static final int ACTIVITY_CODE_VERIFIED_TICKETS =232 ;
    public static final int ACTIVITY_CODE_SIGN_IN_TO_MANAGE_PAYMENT = 233;
    public static final int ACTIVITY_CODE_ADU_WALKTHROUGH_ACTIVITY = 10002;

    public static final int CART_ACTIVITY_CODE_PAYMENT_OPTION = 407;
    
    //Generic purpose result codes
    public static final int RESULT_CODE_OK = 0x12d;
    /**
     * The hex literals beside this are 0x12d = 301 and 0x12f = 303, so OK, fail and cancel form
     * the run 301, 302, 303.
     */
    public static final int RESULT_CODE_FAIL = 302;
    //Action is cancelled
    public static final int RESULT_CODE_CANCEL = 0x12f;

    /**
     * The values below are spread over the 3xx and 4xx bands rather than numbered in sequence, so
     * check the whole class for a clash before choosing a new one.
     */
    public static final int RESULT_CODE_LAUNCH_EVENTLIST = 315;

    public static final int RESULT_CODE_USER_LEFT_CART = 415;

    public static final int RESULT_CODE_START_HOME_PAGE = 408;

    public static final int RESULT_CODE_LOCATION_CHANGED = 309;

    public static final int RESULT_CODE_RELAUNCH = 310;

    public static final int RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED = 316;

    /**
     * Sign-in and payment outcomes use the consecutive values 421 through 425.
     */
    public static final int RESULT_CODE_USER_NOT_SIGNED_IN = 421;
    public static final int RESULT_CODE_USER_SIGNED_IN = 422;
    public static final int RESULT_CODE_CIN_REQUIRED = 423;
    public static final int RESULT_CODE_PAYMENT_NOT_AVAILABLE = 424;
    public static final int RESULT_CODE_RECIPIENT_DATA_INCOMPLETE = 425;
}
