/*
 * Holds shared string keys and fixed values as public static fields of one class, with no methods
 * and no other state. Nearly every field is a static final String, number or boolean set from a
 * literal or a constant expression. Java treats these as compile-time constants and copies them
 * into each class that uses them, so changing a value means recompiling those classes. Most key
 * values repeat their own constant name in upper case, but some use camelCase or other spellings.
 * Code that compares raw strings must use the value, not the name.
 */
package com.dranotix.android.shared;

/**
 * This class Contains all the global constants which are used in the application
 *
 * Best Practice is to use a format which is similar to {@link android.app.Activity}
 * Name Strictly All Upper Case
 */
public class Constants {


  /**
   * The URL, PAGE_TITLE and CAPTCHA values match their constant names exactly, so a key written
   * under the constant and one typed as a literal give the same string.
   */
  public static final String URL = "URL";
  public static final String PAGE_TITLE = "PAGE_TITLE";
  public static final String CAPTCHA = "CAPTCHA";
  /**
   * Unlike its neighbours, EMAIL holds the lower-case value "email", while PASSWORD below holds
   * "PASSWORD". The two keys do not follow one casing rule, so each must be used exactly as
   * written.
   */
  public static final String EMAIL = "email";
  public static final String PASSWORD = "PASSWORD";
  /**
   * Both registration keys use camelCase values that differ from their upper-case constant names.
   */
  public static final String VF_WEB_REGISTRATION_BASE_URL = "vfWebRegistrationBaseURL";
  public static final String VF_WEB_REGISTRATION_OAUTH_URL = "vfWebRegistrationOAuthURL";

  /**
   * This Constant is used to Convert Miles to Km.
   */
  public static final double KM_MILE = 1.609344;

  /**
   * Entry Points for the Library
   */
  public static final String ARTIST = "ARTIST";
  /**
   * In this group each value spells out its own constant name, so two places that agree on the
   * constant also agree on the string.
   */
  public static final String ARTIST_ID = "ARTIST_ID";
  public static final String ARTIST_MBID = "ARTIST_MBID";
  public static final String ARTIST_NAME = "ARTIST_NAME";
  public static final String ARTIST_TAP_ID = "ARTIST_TAP_ID";
  public static final String ARTIST_SETLIST = "ARTIST_SETLIST";
  public static final String EVENT_ID = "EVENT_ID";
  public static final String EVENT_TITLE = "EVENT_TITLE";
  public static final String EVENT_TAP_ID = "EVENT_TAP_ID";
  public static final String EVENT_SHORT_TITLE = "EVENT_SHORT_TITLE";
  public static final String EVENT_SEGMENT = "EVENT_SEGMENT";
  public static final String EVENT_EXTERNAL_URL = "EVENT_EXTERNAL_URL";
  /**
   * EVENT_FORMATTED_TIME breaks the group's pattern: its value is "formattedEventTime", not
   * "EVENT_FORMATTED_TIME".
   */
  public static final String EVENT_FORMATTED_TIME = "formattedEventTime";
  public static final String VENUE = "VENUE";
  public static final String CATEGORY_MAP = "CATEGORY_MAP";
  public static final String TAP_GROUP_ID = "TAP_GROUP_ID";
  public static final String EVENT = "EVENT";

  /**
   * Keys for Plugin Values
   */
  public static final String PLUGIN_EVENT_TYPE = "PLUGIN_EVENT_TYPE";
  public static final String EVENT_START_DATE = "EVENT_START_DATE";
  public static final String EVENT_END_DATE = "EVENT_END_DATE";

  public static final String VENUE_NAME = "VENUE_NAME";
  public static final String CHECKOUT_ONLY = "CHECKOUT_ONLY";
  public static final String DISCOVERY_DATA_PARCELABLE = "DISCOVERY_DATA_PARCELABLE";

  public static final String IMAGE_URL = "IMAGE_URL";
  public static final String VENUE_ID = "VENUE_ID";
  public static final String VENUE_CITY_STATE_ZIP = "VENUE_CITY_STATE_ZIP";
  public static final String VENUE_FORMATTED_ADDRESS = "VENUE_FORMATTED_ADDRESS";
  public static final String VENUE_STREET = "VENUE_STREET";
  public static final String VENUE_TIMEZONE = "VENUE_TIMEZONE";
  public static final String EVENT_IS_SHELL = "EVENT_IS_SHELL";
  /**
   * The value of IS_FROM_VIP_PACKAGE is matched character for character, so it must stay exactly
   * as written even though it does not repeat the constant name.
   */
  public static final String IS_FROM_VIP_PACKAGE = "isFromVIPPakage";
  public static final String EVENT_X = "EVENT_X";
  public static final String EVENT_Y = "EVENT_Y";


  public static final String ARTISTS_LIST = "ARTISTS_LIST";

  /**
   * EventOffer's user input values
   */

  public static final String SEAT = "SEAT";
  public static final String TICKET_TYPES = "TICKET_TYPES";

  public static final String OUTSIDE_APP_REGION = "OUTSIDE_APP_REGION";
  public static final String DEEPLINK_EVENTS = "DEEPLINK_EVENTS";


  /**
   * Event Details Page Extras
   */
  public static final String SETLIST_ID = "SETLIST_ID";
  public static final String SETLIST_ALPHA_KEY = "SETLIST_ALPHA_KEY";
  public static final String SETLIST_INDEX_ARRAY = "SETLIST_INDEX_ARRAY";
  public static final String SETLIST_OTHER = "SETLIST_OTHER";

  public static final String ARTIST_VIDEO_LIST = "ARTIST_VIDEO_LIST";
  public static final String EVENT_ARTISTS = "EVENT_ARTISTS";


  /**
   * IS_ARTIST ("IS_ARTIST") and ARTIST_QUERY_PARAM ("isArtist") are different strings, so one
   * cannot stand in for the other.
   */
  public static final String IS_ARTIST = "IS_ARTIST";

  /**
   * The Previous Page Title For Tracking
   */
  public static final String PREVIOUS_PAGE = "previousPage";

  /**
   * Keys for My Tickets
   */
  public static final String BUNDLE_KEY_ORDER = "BUNDLE_KEY_ORDER";
  public static final String BUNDLE_KEY_ORDER_DATE = "BUNDLE_KEY_ORDER_DATE";
  public static final String BUNDLE_KEY_ORDER_ID = "BUNDLE_KEY_ORDER_ID";
  public static final String BUNDLE_KEY_ORDER_DISPLAY_ID = "BUNDLE_KEY_ORDER_DISPLAY_ID";

  /**
   * This value omits the "KEY_" part of its constant name ("BUNDLE_EVENT_HAS_EVENT_ID_ONLY"), so a
   * literal built from the name would not match it.
   */
  public static final String BUNDLE_KEY_EVENT_HAS_EVENT_ID_ONLY = "BUNDLE_EVENT_HAS_EVENT_ID_ONLY";
  public static final String BUNDLE_KEY_EVENT = "BUNDLE_KEY_EVENT";
  public static final String BUNDLE_KEY_EVENT_DATE_LONG = "BUNDLE_KEY_EVENT_DATE_LONG";
  public static final String BUNDLE_KEY_UPDATED_ACH = "BUNDLE_KEY_UPDATED_ACH";
  public static final String BUNDLE_KEY_OFFER_LIST = "BUNDLE_KEY_OFFER_LIST";
  public static final String BUNDLE_KEY_TIME_SELECTED = "BUNDLE_KEY_TIME_SELECTED";
  public static final String BUNDLE_KEY_IS_TRANSFER = "BUNDLE_KEY_IS_TRANSFER";
  public static final String BUNDLE_KEY_PURCHASED_TICKET_COUNT = "BUNDLE_KEY_PURCHASED_TICKET_COUNT";
  public static final String BUNDLE_KEY_PURCHASED_TICKET = "BUNDLE_KEY_PURCHASED_TICKET";
  public static final String BUNDLE_KEY_PURCHASE_TICKET_LIST = "BUNDLE_KEY_PURCHASE_TICKET_LIST";
  public static final String BUNDLE_KEY_AUTH_CODE = "BUNDLE_KEY_AUTH_CODE";
  public static final String BUNDLE_KEY_CC_IMAGE = "BUNDLE_KEY_CC_IMAGE";
  public static final String BUNDLE_KEY_MY_TICKET_VIEW = "BUNDLE_KEY_MY_TICKET_VIEW";
  public static final String BUNDLE_KEY_MY_TICKET_TYPE_ID = "BUNDLE_KEY_MY_TICKET_TYPE_ID";
  public static final String BUNDLE_KEY_FROM_LOCAL_NOTIFICATION = "BUNDLE_KEY_FROM_LOCAL_NOTIFICATION";
  public static final String BUNDLE_KEY_EVENT_ID = "BUNDLE_KEY_EVENT_ID";
  public static final String BUNDLE_KEY_POSTING_ID = "BUNDLE_KEY_POSTING_ID";
  public static final String BUNDLE_KEY_START_TIME_LONG = "BUNDLE_KEY_START_TIME_LONG";
  public static final String BUNDLE_KEY_END_TIME_LONG = "BUNDLE_KEY_END_TIME_LONG";
  public static final String BUNDLE_KEY_SELECTED_CLAWBACK = "BUNDLE_KEY_SELECTED_CLAWBACK";
  public static final String ARRIVED_FROM = "ARRIVED_FROM";
  public static final String BUNDLE_KEY_NOTIFICATION_PREFERENCE = "BUNDLE_KEY_NOTIFICATION_PREFERENCE";
  public static final String BUNDLE_KEY_NOTIFICATION_PREFERENCE_STATE = "BUNDLE_KEY_NOTIFICATION_PREFERENCE_STATE";
  public static final String BUNDLE_KEY_NOTIFICATION_PREFERENCE_TYPE = "BUNDLE_KEY_NOTIFICATION_PREFERENCE_TYPE";
  public static final String BUNDLE_KEY_POSTING_SETUP = "BUNDLE_KEY_POSTING_SETUP";
  public static final String BUNDLE_KEY_POSTING = "BUNDLE_KEY_POSTING";
  /**
   * The BUNDLE_IS_RESALE_CHECKOUT, BUNDLE_EDIT_POSTING and BUNDLE_QUANTITY_TICKETS names below
   * drop the "KEY_" part the rest of this group uses, but their values still match their names.
   */
  public static final String BUNDLE_IS_RESALE_CHECKOUT = "BUNDLE_IS_RESALE_CHECKOUT";
  public static final String BUNDLE_EDIT_POSTING = "BUNDLE_EDIT_POSTING";
  public static final String BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION = "BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION";
  public static final String BUNDLE_KEY_SEARCH_SUGGESTION = "BUNDLE_KEY_SEARCH_SUGGESTION";
  public static final String BUNDLE_KEY_RECIPIENT = "BUNDLE_KEY_RECIPIENT";
  public static final String BUNDLE_KEY_SEARCH_TERM = "BUNDLE_KEY_SEARCH_TERM";
  public static final String BUNDLE_QUANTITY_TICKETS = "BUNDLE_QUANTITY_TICKETS";
  public static final String BUNDLE_KEY_MARKET_ID = "BUNDLE_KEY_MARKET_ID";
  public static final String BUNDLE_KEY_USERNAME = "BUNDLE_KEY_USERNAME";
  public static final String BUNDLE_KEY_AUTH_TOKEN = "BUNDLE_KEY_AUTH_TOKEN";
  public static final String BUNDLE_KEY_CLASS_NAME = "BUNDLE_KEY_CLASS_NAME";
  public static final String BUNDLE_KEY_COP_ORDER_ID = "BUNDLE_KEY_COP_ORDER_ID";
  public static final String BUNDLE_KEY_LOAD_TICKETS = "BUNDLE_KEY_LOAD_TICKETS";

  public static final String VENUE_CONCERT_COUNT = "VENUE_CONCERT_COUNT";


  /**
   * Order URL Handling
   */
  public static final String USERNAME = "USERNAME";
  public static final String ANDORID_SECURE_ID = "ANDROID_SECURE_ID";
  public static final String IDENTITY_SECURE_TOKEN = "IDENTITY_SECURE_TOKE";
  public static final String HMAC_ID = "HMAC_ID";
  public static final String CIN = "CIN";
  public static final String ORDERS = "ORDERS";
  public static final String ORDER_COUNT = "ORDER_COUNT";
  /**
   * Cookie URL
   */
  public static final String COOKIE_URL_US = ".dranotix.com";
  /**
   * Every cookie domain value starts with a dot, which under the usual cookie domain rules covers
   * the named domain and its subdomains. Each entry is a separate country-specific domain.
   */
  public static final String COOKIE_URL_UK = ".ticketmaster.co.uk";
  public static final String COOKIE_URL_IE = ".ticketmaster.ie";
  public static final String COOKIE_URL_AU = ".dranotix.com.au";
  public static final String COOKIE_URL_NZ = ".ticketmaster.co.nz";
  public static final String VERIFY_ACCOUNT = "VERIFY_ACCOUNT";

  /**
   * Order Deep Link Handling
   */
  public static final String ORDER_NUMBER = "orderNumber";
  /**
   * A field named UUID lives in a different namespace from the java.util.UUID type, so Java tells
   * them apart by context. Qualify the field as Constants.UUID where the type is also imported, to
   * keep readers from confusing them.
   */
  public static final String UUID = "UUID";
  public static final String ORDER_DEEPLINK = "ORDER_DEEPLINK";

  /**
   * Plugin Option
   */
  public static final String EVENT_LIST_ACTIVITY_DISPLAY_CATEGORY_TYPE = "DISPLAY_CATEGORY_TYPE";


  /**
   * Event List  >  Open Event's Scroll
   */
  public static final String OPEN_ADAPTER_POSITIONED = "OPEN_ADAPTER_POSITIONED";

  /**
   * Unlike most keys here, this value is camelCase.
   */
  public static final String ARTIST_QUERY_PARAM = "isArtist";

  /**
   * Plugin Event Passing Extra
   */
  public static final String EVENT_DATA_SERIALIZABLE = "EVENT_DATA_SERIALIZABLE";
  public static final String SHOW_FILTERS = "SHOW_FILTERS";
  public static final String SHOW_SHARE = "SHOW_SHARE";
  public static final String ERROR = "ERROR";
  /**
   * Like most keys in this class, the values in this group repeat their constant names in upper
   * case.
   */
  public static final String NOTIFY_DATETIME_DISCREPANCY = "NOTIFY_DATETIME_DISCREPANCY";

  /**
   * Message Content Fragment Content
   */
  public static final String MESSAGE = "MESSAGE";
  public static final String MESSAGE_COUNT = "MESSAGE_COUNT";
  public static final String CLEAR_NOTIFICATIONS = "CLEAR_NOTIFICATIONS";
  public static final String SELECTED_MESSAGE_INDEX = "SELECTED_MESSAGE_INDEX";

  /**
   * Reset password response key
   */
  public static final String RESET_PASSWORD_TOKEN = "token";

  /**
   * Ticket Type Selection Screen
   */
  public static final String TM_NUMBER_POSTING_TICKETS = "TM_NUMBER_POSTING_TICKETS";
  /**
   * The three availability keys share the "TM_" prefix and differ only in their middle word, so
   * each must be chosen exactly.
   */
  public static final String TM_RESALE_TICKETS_AVAILABLE = "TM_RESALE_TICKETS_AVAILABLE";
  public static final String TM_PRIMARY_TICKETS_AVAILABLE = "TM_PRIMARY_TICKETS_AVAILABLE";
  public static final String TM_NO_TICKETS_AVAILABLE = "TM_NO_TICKETS_AVAILABLE";

  /**
   * Bundle Key for Remove
   */
  public static final String STARTED_FROM_CART = "STARTED_FROM_CART";

  /**
   * Used for evaluating if a value is present or not
   */
  public static final String NO = "No";
  /**
   * YES and NO are mixed case ("Yes", "No") and NOT_AVAILABLE is "N/A". String.equals is
   * case-sensitive, so "yes" or "YES" will not match these.
   */
  public static final String YES = "Yes";
  public static final String NOT_AVAILABLE = "N/A";

  /**
   * The array holds a null entry, the NOT_AVAILABLE marker and one fixed literal. Compare in the
   * form candidate.equals(entry) or with Objects.equals, because entry.equals(candidate) throws a
   * NullPointerException on the null slot. Unlike the strings, an array is not a compile-time
   * constant, so it is read at run time.
   */
  public static final String[] BAD_DEVICE_IDS = {
      null,
      NOT_AVAILABLE,
      "9774d56d682e549c"
  };

  /**
   * Static fields
   */
  public static final long MS_DAYS = 1000 * 24 * 60 * 60;
  /**
   * MS_DAYS above is computed in int arithmetic as 86,400,000 and then widened to long, which fits
   * because int tops out near 2.147 billion. Multiplying further in int overflows:
   * 1000*24*60*60*30 would be 2,592,000,000, so use MS_DAYS itself, e.g. 3 * MS_DAYS = 259,200,000
   * ms. MS_SEC is 1000 and MS_MIN is 60,000.
   */
  public static final long MS_SEC = 1000;
  public static final long MS_MIN = 1000 * 60;
  /**
   * Being a static final boolean set from a literal, this flag is copied into calling classes when
   * they compile, so flipping it has no effect on classes that are not recompiled.
   */
  public static final boolean IS_DIALOGBOX_CANCELABLE = true;

  /**
   * Resale Filters Discrete Identifier key
   */
  public static final String DISCRETE_IDENTIFIER = "did";

  /**
   * Resale Language constants
   */
  public static final String ENGLISH_CANADA = "en-ca";
  /**
   * The two language codes have different forms: "en-ca" carries a region part and "fr" does not.
   */
  public static final String FRENCH_CANADA = "fr";

  /**
   * Delivery method constants
   */
  public static final String UPS = "UPS";
  /**
   * UPS_DELIVERY_REQUIRED is camelCase, while UPS is the upper-case literal "UPS".
   */
  public static final String UPS_DELIVERY_REQUIRED = "upsDeliveryRequired";

  /**
   * Fan Pass DID Param Value
   */
  public static final String FANPASS_DID_VALUE = "fanpass";

  /**
   * Listing Filter Strict Values
   */
  public static final String PRIMARY = "primary";
  /**
   * PRIMARY and RESALE hold lower-case values, unlike the upper-case keys elsewhere.
   */
  public static final String RESALE = "resale";

  /**
   * Flags to open related activity
   */
  public static final String IS_HTTP_DEEP_LINK_SUPPORTED = "isHttpDeepLinkSupported";
  /**
   * These flag keys are camelCase strings that begin with "is".
   */
  public static final String IS_RESALE_TOGGLED = "isResaleToggled";
  public static final String IS_INBOX_ITEM_CONTENT = "isInboxItemContent";

  /**
   * Empty Page URL
   */
  public static final String EMPTY_PAGE = "about:blank";

  /**
   * Clear Flags
   */
  public static final String CLEAR_STACK = "CLEAR_STACK";

  /**
   * SOTC Param/Key/Cookie Name
   */
  public static final String FAN_PASS_LOCALIZED_COPIES = "fanPassLocalizedCopies";
  /**
   * DISCOVERY_ID and SOTC_COOKIE are not final. They are read at run time rather than copied into
   * callers, and any assignment to them changes the value for the whole process.
   */
  public static String DISCOVERY_ID = "DISCOVERY_ID";
  public static String SOTC_COOKIE = "SOTC";
  /**
   * GCM_TACKING_CODE is used under that exact name. Its value is the camelCase string
   * "gcmTrackingCode".
   */
  public static final String GCM_TACKING_CODE = "gcmTrackingCode";
  public static final String PRESALE_CODE = "presaleCode";

  /**
   * Ticket Info Configurations Used Across Registration Activities
   */
  public static final String REGISTRATION_INFO_CONFIGURATIONS = "registrationInfoConfigurations";
  /**
   * The registration keys are camelCase and share the "registration" prefix.
   */
  public static final String REGISTRATION_LEGAL_ITEMS = "registrationLegalItems";
  public static final String REGISTRATION_SELECTED_COUNTRY = "registrationSelectedCountry";

  /**
   * Share Param's Key
   */
  public static final String SOCIAL_SHARE = "socialShare";

  /**
   * Metrics Tracking Keys
   */
  public static final String MAJOR_EVENT_CATEGORY = "Major Event Category";
  /**
   * These two values contain spaces and title-case words, unlike every other key in the class.
   */
  public static final String MINOR_EVENT_CATEGORY = "Minor Event Category";

  /**
   * Logging Event Type
   */
  public static final String ARTIST_FAVORITES = "artistFavorites";
  /**
   * The favorites values are camelCase, and PLATFORM_ANDROID below holds the capitalised word
   * "Android".
   */
  public static final String VENUE_FAVORITES = "venueFavorites";
  public static final String USER_FAVORITES = "userFavorites";
  public static final String FAVORITES = "favorites";
  public static final String PLATFORM_ANDROID = "Android";


  /**
   * TicketMaster Discrete Identifier Keys
   */
  public static final String BRANCH_ARTIST_IDENTIFIER = "artistIdentifier";
  /**
   * The identifier values here are camelCase, and BRANCH_UPCOMING_EVENTS drops the "Identifier"
   * suffix the others share.
   */
  public static final String BRANCH_VENUE_IDENTIFIER = "venueIdentifier";
  public static final String BRANCH_EVENT_IDENTIFIER = "eventIdentifier";
  public static final String BRANCH_DEALS_IDENTIFIER = "dealsIdentifier";
  public static final String BRANCH_UPCOMING_EVENTS = "upcomingEvents";
  public static final String BRANCH_RESERVE_ARTIST_IDENTIFIER = "reserveArtistIdentifier";
  public static final String BRANCH_HOME_IDENTIFIER = "homeIdentifier";
  public static final String BRANCH_FAN_BASED_MARKETING_IDENTIFIER = "fanBasedMarketingIdentifier";
  /**
   * Fan Based Marketing URL
   */
  public static final String BRANCH_FAN_BASED_MARKETING_URL = "livenationforbrands.com";
  /**
   * The leading "~", "+" and "$" characters of these values are part of the keys themselves and
   * must be kept. BRANCH_REFERRAL_ID is the short string "ref".
   */
  public static final String BRANCH_CAMPAIGN_ID = "~campaign";
  public static final String BRANCH_PHONE_NUMBER = "+phone_number";
  public static final String BRANCH_REFERRAL_ID = "ref";
  /**
   * This value is a dotted package-style string, not a short key. It has to match that full string
   * exactly.
   */
  public static final String CUSTOM_KEY_EXACT_TARGET = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";
  public static final String CANONICAL_URL = "$canonical_url";
  /**
   * AD_WORDS_TRACKING is a short lower-case key whose value does not spell out its constant name.
   */
  public static final String AD_WORDS_TRACKING = "awtrc";

}
