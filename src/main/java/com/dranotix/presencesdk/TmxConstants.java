/*
 * Holds the SDK's fixed values: shared date formatters, service URLs, preference and Intent extra
 * keys, serialized file names and status texts, grouped into nested classes by feature (tickets,
 * events, transfer, resale with payment and posting, analytics, global storage, login). Nearly
 * every field is a compile-time String or number constant, which javac copies into each class that
 * reads it, so editing one reaches callers only after they are recompiled too. The exceptions are
 * the five DateFormat instances and the four non-final static fields, which are single objects or
 * variables shared by all code that touches them.
 */
package com.dranotix.presencesdk;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * TMX SDK constants. For heavily used configs.
 */
@SuppressLint("SimpleDateFormat")
public final class TmxConstants {

    /**
     * Each formatter is one SimpleDateFormat built at class load with the device's default locale
     * and time zone, and the same instance is shared by every caller; a time of 14:05:09 formats
     * here as ...T14:05:09 with no zone suffix.
     */
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * The Z is quoted, so it is written and parsed as a literal letter only; the formatter does
     * not switch itself to UTC, and the hour fields follow whatever time zone the instance holds.
     */
    public static final DateFormat DATE_TIME_UTC_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * The unquoted Z writes a numeric zone offset such as +0200 or -0500, and on parsing expects
     * that form rather than a trailing letter.
     */
    public static final DateFormat DATE_TIME_OFFSET_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds only the time of day, so text parsed with it gives a Date on the epoch day in the
     * formatter's time zone.
     */
    public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    /**
     * File Extensions
     */
    public static final String SERIALIZED_FILE_EXTENSION = ".ser";

    /**
     * As a compile-time constant its false value is inlined where it is read, so flipping it
     * changes callers only once they are rebuilt.
     */
    public static final boolean FORCE_TM_APP = false;

    public static final String FTUE_BARCODE_URL_HOW_TO_USE = "https://help.vendor.example/s/article/MobileEntry";

    /**
     * Renaming this file name or any of the key strings below makes values saved under the old
     * text no longer found under the new one.
     */
    public static final String PSDK_SHARED_PREFERENCES_FILE = "psdk_shared_preferences_file";
    public static final String PSDK_SHARED_PREF_PDF_DIALOG_NEED_TO_SHOW = "psdk_shared_preferences_pdf_dialog_need_to_show";
    public static final String PSDK_SHARED_TRANSER_POPUP_NEED_TO_SHOW = "psdk_shared_transfer_popup_need_to_show";
    public static final String PSDK_SHARED_PREF_PASS_TUTORIAL_VIEWED = "psdk_shared_preferences_pass_tutorial_viewed";
    public static final String PSDK_SHARED_PREF_SECRET = "psdk_shared_preferences_secret";

    /**
     * These four fields are non-final, so any code can reassign them at run time and every later
     * reader in the process sees the new value.
     */
    public static boolean sForceUps = false;
    public static boolean sForceFlashSeats = false;
    /**
     * Defaults to the public NTP pool host name; being non-final, it can be pointed at another
     * host before it is read.
     */
    public static String sNtpHost = "pool.ntp.org";
    public static boolean isPresenceEnabledDevice = false;

    /**
     * Tickets and the other groups declared without static are inner classes; their fields are
     * still read as TmxConstants.Tickets.NAME because each is a compile-time constant, so no
     * instance is needed.
     */
    public final class Tickets {
        /**
         * Equals the platform's Intent.ACTION_VIEW text, whereas the event action on the next line
         * is not a platform action, so an implicit Intent using it resolves only to components
         * whose intent filter names that exact string.
         */
        public static final String JUMPTOORDER_INTENT_ACTION = "android.intent.action.VIEW";
        public static final String JUMPTOEVENT_INTENT_ACTION = "android.intent.action.VIEW_EVENT";
        /**
         * Scheme and host are kept as separate parts, so the caller must combine them into a full
         * address.
         */
        public static final String JTO_URI_SCHEME = "https";
        public static final String JTO_URI_AUTHORITY = "www.vendor.example";

        public static final String TICKET_INFO_OBJECT_KEY = "ticket_info_object_key";
        public static final String TICKET_INFO_POSITION_KEY = "ticket_position";

        public static final String EXTRA_JUMPTOEVENT_SEARCH_STRING = "JUMPTOEVENT_search_string";
        public static final String EXTRA_JUMPTOEVENT_ID_TYPE = "JUMPTOEVENT_id_type";

        public static final String SELECTED_EVENT_NAME_KEY = "selected_event_name_key";
        public static final String SELECTED_EVENT_DESCRIPTION_KEY = "selected_event_description_key";
        public static final String SELECTED_EVENT_IMAGE_URL = "selected_event_image_url";
        public static final String SELECTED_EVENT_ID = "selected_event_id_key";
        public static final String SELECTED_EVENT_KEY = "selected_event";
        public static final String SELECTED_TICKETS = "selected_tickets";
        public static final String SELECTED_HOST_ORDER_IDS = "selected_host_order_id_key";
        public static final String POSTING_VERIFICATION_ERROR = "customer need to link account";

        public static final String VERIFICARION_CODE_URL = "https://app.vendor.example/tmx-prod/v1/postings/accountlink";

        public static final String SECRET_KEY = "SECRET_KEY";
        /**
         * These file names already end in .ser, so appending SERIALIZED_FILE_EXTENSION as well
         * would give names like VOIDED_ORDERS.ser.ser.
         */
        public static final String VOIDED_ORDER_SERIALIZED_FILE = "VOIDED_ORDERS.ser";
        public static final String PREFETCH_TICKETS_SERIALIZED_FILE = "prefetch_tickets.ser";

        // ticket delivery types
        public static final String TICKET_DELIVERY_PRINT_AT_HOME = "PRINTER";
        public static final String TICKET_DELIVERY_MAIL = "MAIL";
        public static final String TICKET_DELIVERY_CREDIT_CARD = "CREDITCARD";
        public static final String TICKET_DELIVERY_NONE = "NONE";
        public static final String TICKET_DELIVERY_PICKUP_INFO = "BOXOFFICE";
        public static final String TICKET_DELIVERY_TYPE_FLASH_SEAT = "FLASH";
        public static final String TICKET_DELIVERY_TYPE_UPS = "UPS";

        public static final String TICKET_TYPE_VIP = "VIP";

        public static final String SAVE_TO_ANDROID_PAY_URL = "https://www.android.com/payapp/savetoandroidpay/";
        public static final String UPS_DEFAULT_URL = "http://wwwapps.ups.com/";

        /**
         * These texts match the AVAILABLE and NOT AVAILABLE literals in Transfer and Resale
         * character for character, space included, so an equals check gives the same result
         * whichever class supplies the constant.
         */
        public static final String RENDER_STATUS_AVAILABLE = "AVAILABLE";
        public static final String RENDER_STATUS_NOT_AVAILABLE = "NOT AVAILABLE";

        public static final String RESELLABLE_TICKETS = "resellable_tickets";
        public static final String TRANSFERRABLE_TICKETS = "transferrable_tickets";
        public static final String EVENT_TICKETS = "event_tickets";
        public static final String CANCELLED_EVENT_TICKET = "cancelled_event_ticket";
        public static final String TICKET_TO_SELECT = "ticket_to_select";
        public static final String TMX_ALLOW_TICKETSTUB_SHARE = "allow_ticketstub_share";
        public static final String IS_SERIES_CHILD = "is_series_child";
        public static final String IS_POSTING_FLOW = "is_posting_flow";
        public static final String IS_PAST_EVENT = "is_past_event";
        public static final String SEAT_TYPE_GA = "GA";

        public static final String IS_TICKETS_LOADING = "is_loading";
        public static final String IS_TICKETS_LOADING_ACTION = "is_loading_action";
        public static final String TICKET_INFOS = "ticket_infos";

        public static final String TICKET_DETAILS_DIALOG_FRAGMENT_TAG = "ticket_details_dialog";

        // Posting and transfer detail file name markers
        public static final String HOST_POSTING_DETAILS_FILE_NAME_MARKER = "host_postingdetails";
        /**
         * Each marker is only a fragment of a file name, not a whole name.
         */
        public static final String ARCHTICS_POSTING_DETAILS_FILE_NAME_MARKER = "archtics_postingdetails";
        public static final String HOST_TRANSFER_DETAILS_FILE_NAME_MARKER = "host_transferdetails";
        public static final String ARCHTICS_TRANSFER_DETAILS_FILE_NAME_MARKER = "archtics_transferdetails";

        public static final String TMX_EVENTTICKET_URL = "https://app.vendor.example/tmx-prod/v1/events/securetickets";

        public static final String TMX_MEMBER_SECRET_URL = "https://app.vendor.example/tmx-prod/v1/member/createSecretKey";
        public static final String TMX_OTP_TICKETS_URL = "https://app.vendor.example/tmx-prod/v1/events/tickets/deliveries";

        public static final String COP_ORDER_PREFIX = "cop-order-";

        public final class ThirdPartyTickets {
            /**
             * Ends with id= so that an app package name appended directly after it yields a store
             * listing link.
             */
            public static final String MARKET_URL = "https://play.google.com/store/apps/details?id=";
            public static final String FLASH_SEATS_APP_SIGNATURE = "com.flashseats.v2";

            public final class OrderStatus {
                public static final String ORDER_STATUS_KEY = "third_party_order_status_key";
                public static final String TICKET_NOTIFICATION = "TICKET_NOTIFICATION";
                /**
                 * An hour count: 72 hours is three days, or 72 × 3,600,000 = 259,200,000 ms, which
                 * still fits in an int.
                 */
                public static final int DELIVERY_DATE_DIFF_HOURS = 72;

                public static final String CONFIRMED = "CONFIRMED";
                public static final String FAILED = "FAILED";
                public static final String COMPLETED = "COMPLETED";
                public static final String REFUNDED = "REFUNDED";

                public static final String TICKET_NOTIFICATION_CONTACT_US_URL = "http://www.vendor.example/h/customer-service.html?tm_link=help_nav_4_contact";
                public static final String TICKET_NOTIFICATION_HELP_CENTER_US = "https://help.vendor.example/s/article/resale";
                public static final String TICKET_NOTIFICATION_HELP_CENTER_CA = "https://www.vendor-ca.example/h/resale.html";

                // Customer support contact pages
                public static final String TICKET_NOTIFICATION_CONTACT_FUN_SUPPORT_US = "https://help.vendor.example/s/article/How-do-I-contact-Customer-Service?language=en_US";
                public static final String TICKET_NOTIFICATION_CONTACT_FUN_SUPPORT_CA = "https://www.google.com/url?q=https://www.vendor-ca.example/h/customer-service.html?tm_link%3Dhelp_nav_4_contact&sa=D&ust=1551305892589000&usg=AFQjCNF9bb_4MEXKyxj41S5LCjLS0Yq-8g";
            }
        }
    }

    public final class Events {
        public static final String ALL_TICKETS_URL = "https://app.vendor.example/tmx-prod/v1/events/securetickets.json";

        public static final String TMX_EVENTLIST_URL = "https://app.vendor.example/tmx-prod/v1/events.json";
        public static final String EVENTLIST_SER_FILENAME = "TmxEventList.ser";

        public static final String POLLING_URL_PARAM = "pollingUrl";
        public static final String IS_HOST_EVENT = "is_host_event";
        /**
         * The [] suffix is part of the query key itself; repeating the key once per id sends a
         * list, e.g. eventIds[]=1&eventIds[]=2.
         */
        public static final String TICKETS_URL_PARAM_EVENT_IDS = "eventIds[]";
        public static final String TICKETS_URL_PARAM_ORDER_IDS = "orderIds[]";
        public static final String TICKETS_URL_TAP_EVENT_IDS = "tapEventIds[]";
        public static final String TICKETS_URL_PARAM_TAPORDER_IDS = "tapOrderIds[]";
        public static final String TICKETS_URL_PARAM_NFC_CAPABLE_DEVICE = "nfcCapableDevice";

        public final class EventStatus {
            public static final String OFFSALE = "OFFSALE";
            public static final String ACTIVE = "ACTIVE";
            public static final String RESCHEDULED = "RESCHEDULED";
            public static final String POSTPONED = "POSTPONED";
            public static final String ONSALE = "ONSALE";
            public static final String CANCELLED = "CANCELLED";
        }
    }

    /**
     * Transfer, its Params, Global and Login are static nested classes, unlike the groups above;
     * Transfer and Params also have private constructors, so they cannot be instantiated.
     */
    public static final class Transfer {

        public static final String KEY_TRANSFER_EVENT_NAME = "transfer_event_name";
        public static final String KEY_TRANSFER_QUANTITY = "transfer_quantity";
        public static final String KEY_TRANSFER_URL = "transfer_url";
        public static final String DETAIL_STATUS_COMPLETE = "complete";
        public static final String DETAIL_STATUS_PENDING = "pending";
        public static final String KEY_TRANSFER_TICKETS = "transfer_tickets";
        public static final String KEY_EVENT_ID = "event_id";
        public static final String TM_URI = "tm_uri";
        public static final String TM_TRANSFER_ID = "transfer_id";
        public static final String TM_ORDER_ID = "order_id";
        public static final String TM_IS_HOST_TICKET = "is_host_ticket";
        public static final String TM_ACTION = "tm_action";

        /**
         * Declared as double, so comparing it with an int code widens the int first, and 33 ==
         * 33.0 holds.
         */
        public static final double TRANSFER_DISABLED_ON_SERVER = 33;
        public static final String TRANSFER_STATUS_AVAILABLE = "AVAILABLE";
        public static final String TRANSFER_STATUS_NOT_AVAILABLE = "NOT AVAILABLE";
        public static final String TRANSFER_STATUS_PENDING = "TRANSFER PENDING";
        public static final String TRANSFER_STATUS_COMPLETE = "TRANSFER COMPLETE";
        public static final int NEED_TO_LINK_ACCOUNT_ERROR_CODE = 5001;
        /**
         * The + of two literals is folded at compile time, so this is one constant string ending
         * in transfers.json, used exactly like a single literal.
         */
        public static final String TRANSFER_DETAILS_URL =
                "https://app.vendor.example/tmx-prod/v1/transfers" + ".json";

        /**
         * The %s is a String.format placeholder for one id: String.format(TRANSFER_URL, "abc")
         * gives .../v1/transfers/abc.json, while calling format with no argument throws
         * MissingFormatArgumentException.
         */
        public static final String TRANSFER_URL = "https://app.vendor.example/tmx-prod/v1/transfers/%s" + ".json";

        private Transfer() {
        }

        public static final class Params {
            public static final String ORDER_ID = "orderId";
            public static final String EVENT_ID = "eventId";
            /**
             * Same key text as Events.TICKETS_URL_PARAM_ORDER_IDS, while Posting uses order_ids[]
             * with an underscore; the two spellings are different query keys and are not
             * interchangeable.
             */
            public static final String ORDER_IDS = "orderIds[]";

            private Params() {
            }
        }
    }

    public final class Resale {

        public static final String POSTING_STATUS_AVAILABLE = "AVAILABLE";
        public static final String POSTING_STATUS_NOT_AVAILABLE = "NOT AVAILABLE";
        public static final String POSTING_STATUS_POSTED = "POSTED";
        public static final String POSTING_STATUS_PENDING_POSTED = "PENDING POSTED";
        public static final double POSTING_DISABLED_ON_SERVER = 32;
        public static final String POSTING_STATUS_SOLD = "SOLD";
        /**
         * Spelled CANCELED with one L, unlike EventStatus.CANCELLED; equality checks are exact, so
         * these two texts never match each other.
         */
        public static final String POSTING_STATUS_PENDING_CANCELLED = "PENDING CANCELED";

        public final class Payment {

            /**
             * Only a path with no host; being private, it is visible to code inside TmxConstants
             * alone.
             */
            private static final String TMX_RESALE_ACH_URL = "/tmx-prod/v1/member/wallet/achAccounts";
            public static final String PAYOUT_METHOD_CHECK = "check";
            public static final String PAYOUT_METHOD_BANK_ACCOUNT = "bank_account";
            public static final String PAYOUT_METHOD_ACCOUNT_CREDIT = "account_credit";
            public static final String TMX_RESALE_ALL_PAYMENT_INFO_URL = "https://app.vendor.example/tmx" + "-prod/v1/member/wallet.json";
            public static final String TMX_RESALE_ALL_PAYMENT_SER_FILE = "tmx_all_payments.ser";

            /**
             * This base ends without a slash and the *_PATH names below start without one, so
             * joining them needs a '/' between, e.g. .../wallet/achAccounts.json.
             */
            public static final String TMX_RESALE_PAYMENT_URL = "https://app.vendor.example/tmx-prod/v1/member/wallet";
            public static final String TMX_RESALE_PAYMENT_ACH_PATH = "achAccounts.json";
            public static final String TMX_RESALE_PAYMENT_CREDIT_CARD_PATH = "creditCards" + ".json";
            public static final String TMX_RESALE_PAYMENT_DEBIT_CARD_PATH = "debitCards" + ".json";
            /**
             * The delete and edit URLs for credit cards, and likewise for ACH accounts, are the
             * same text, so the string alone cannot tell the two operations apart.
             */
            public static final String TMX_RESALE_DELETE_ACH_URL_PATH = "https://app.vendor.example/tmx-prod" + "/v1/member/wallet/achAccounts";

            public static final String CHOSEN_PAYOUT_METHOD = "payout_method";
            public static final String TMX_RESALE_DELETE_CREDIT_URL_PATH = "https://app.vendor.example/tmx-prod" + "/v1/member/wallet/creditCards";
            public static final String TMX_RESALE_EDIT_CREDIT_URL_PATH = "https://app.vendor.example/tmx-prod" + "/v1/member/wallet/creditCards";
            public static final String TMX_RESALE_DELETE_DEBIT_URL_PATH = "https://app.vendor.example/tmx-prod" + "/v1/member/wallet/debitCards";
            public static final String TMX_RESALE_EDIT_ACH_URL_PATH = "https://app.vendor.example/tmx-prod/v1/member" + "/wallet/achAccounts";
            public static final String TMX_RESALE_PAYMENT_ACCOUNT_DETAILS = "payment_account_details";
            public static final String BREAKDOWN_PRICE_TYPE_FEE = "FEE";
            public static final String BREAKDOWN_PRICE_TYPE_FACE_VALUE = "FACE_VALUE";

            public final class Certificate {

                /**
                 * A path piece for joining with TMX_RESALE_PAYMENT_CERT_URL, which likewise has no
                 * trailing slash.
                 */
                public static final String TMX_RESALE_PAYMENT_CERT_PATH = "paymentEncryption" + ".json";
                public static final String TMX_RESALE_PAYMENT_CERT_URL = "https://app.vendor.example/tmx-prod" + "/v1/member/wallet/certificates";
            }
        }

        public final class Posting {

            public static final String POSTINGS_ORDER_IDS_PARAM = "order_ids[]";
            public static final String POSTING_ID = "posting_id";
            public static final String TMX_POSTING_LISTING_PRICE = "https://app.vendor.example/tmx-prod/v1/postings/price";
            public static final String TMX_POSTING_POLICY = "https://app.vendor.example/tmx-prod/v1/postings/policy";
            public static final String TMX_RESALE_INITIATE_URL = "https://app.vendor.example/tmx-prod/v1/postings" + ".json";
            public static final String TMX_RESALE_SECTION_KEY = "section";
            public static final String TMX_RESALE_ORDER_ID_KEY = "order_id";
            public static final String TMX_RESALE_SEAT_IDS_KEY = "ticket_ids[]";
            public static final String RESALE_TICKETS = "resale_tickets";
            public static final String TMX_IS_RESALE = "is_resale";
            public static final String TMX_IS_RESALE_EDIT = "is_resale_edit";
            public static final String TMX_RESALE_POSTING_SEAT_IDS_KEY = "seat_posting_ids[]";
            public static final String STRATEGY_ROUND_UP_DOLLAR = "round_up_dollar";
            public static final String AMOUNT_NAME = "listingPrice";
            public static final String CURRENCY_NAME = "currency";
            public static final String POSTING_RESALE_UPDATE_URL = "https://app.vendor.example/tmx-prod/v1/postings";
            /**
             * Unlike POSTING_RESALE_UPDATE_URL on the line above, this ends with a slash, so a
             * posting id can be appended directly, e.g. .../postings/123.
             */
            public static final String POSTING_DELETE = "https://app.vendor.example/tmx-prod/v1/postings/";
            public static final String POSTING_WALLET_ID = "clawback_option_id";
            public static final String POSTING_PRICE = "posting_price";
            public static final String POSTING_CURRENCY = "posting_currency";
            public static final String TMX_TICKET_QUANTITY_COUNT = "quantity_count";
            public static final String TMX_TICKET_QUANTITY_ACTION = "quantity_action";
            public static final String LISTING_PRICE = "listing_price";
            public static final String TMX_RESALE_REFUND_ACCOUNT_KEY = "refund_account_key";
            public static final String TMX_RESALE_REFUND_ACCOUNT_LAST_DIGITS_KEY = "refund_account_last_digits_key";
            public static final String TMX_RESALE_DEPOSIT_ACH_ACCOUNT_KEY = "deposit_ach_account_key";
            public static final String TMX_RESALE_DEPOSIT_ACCOUNT_TYPE_KEY = "deposit_account_type_key";
            public static final String TMX_RESALE_DEPOSIT_ACCOUNT_LAST_DIGITS_KEY = "deposit_account_last_digits_key";
            public static final String TMX_RESALE_DEPOSIT_DEBIT_ACCOUNT_KEY = "deposit_debit_account_key";
            public static final String POSTINGS_GET = "https://app.vendor.example/tmx-prod/v1/postings/postings";
            public static final String TMX_SELLER_PROFILE = "https://app.vendor.example/tmx-prod/v1/postings/profile";

            public static final String TMX_RESALE_EDIT_MIN_PRICE = "resale_edit_min_price";
            public static final String TMX_RESALE_EDIT_MAX_PRICE = "resale_edit_max_price";
            public static final String TMX_RESALE_EVENT_ID_KEY = "event_id";
            public static final String TMX_RESALE_POSTING_POLICY = "posting_policy";
        }
    }

    public final class Analytics {
        /**
         * Both operands are constants, so this is still a compile-time constant resolving to
         * .../tmx-prod/v1/analytics; it is the only URL in these files built from TMX_BASE_URL, so
         * changing that field leaves every literal URL here as written.
         */
        public static final String ANALYTICS_URL = TmxGlobalConstants.TMX_BASE_URL
                + "/tmx-prod/v1/analytics";
    }

    /**
     * Each name is split across two literals that fold into one constant, and all of them already
     * carry the .ser ending.
     */
    public static final class Global {
        public static final String TICKETS_FOR_BARCODE_VIEW_FILE_NAME = "presence_sdk_tickets_for_barcode_view"
                + ".ser";
        public static final String VOUCHERS_FOR_BARCODE_VIEW_FILE_NAME = "presence_sdk_vouchers_for_barcode_view"
                + ".ser";
        public static final String SELECTED_TICKETS_STORE_FOR_RESELL_FLOW_FILE_NAME = "presence_sdk"
                + "_tickets_store_for_selected_ticket_in_resell_flow.ser";
        public static final String TICKETS_STORE_FOR_RESELL_FLOW_FILE_NAME = "presence_sdk_tickets_store_for_resell"
                + "_flow.ser";
        public static final String TICKETS_STORE_FOR_SEND_FLOW_FILE_NAME = "presence_sdk_tickets_store_for_send_flow"
                + ".ser";
        /**
         * Holds the same text as Login.ARCHTICS_ACCESS_TOKEN_KEY, and HOST_ACCESS_TOKEN matches
         * Login.HOST_ACCESS_TOKEN_KEY, so a value stored under one name is found under the other;
         * changing one of a pair without the other splits them.
         */
        public static final String ARCHTICS_ACCESS_TOKEN = "archtics_access_token";
        public static final String HOST_ACCESS_TOKEN = "host_access_token";
    }

    public static final class Login {
        /**
         * Has no .ser ending, unlike the other serialized file names here.
         */
        public static final String APIGEE_SERIALIZED_FILE_NAME = "ApigeeConfig";
        public static final String CONSUMER_KEY = "consumer_key";
        public static final String CONSUMER_SECRET = "consumer_secret";
        public static final String CALLBACK_URL = "callback_url";
        public static final String HOST_ACCESS_TOKEN_KEY = "host_access_token";
        public static final String ARCHTICS_ACCESS_TOKEN_KEY = "archtics_access_token";
        public static final String POST_ACCEPT_TERMS_URL = "https://app.vendor.example/tmx-prod/v1/member/account" +
                "/termsOfUse/accept";
        public static final String POST_ACCEPT_TERMS_VERSION_FIELD = "version";
        public static final String GET_TERMS_URL = "https://app.vendor.example/tmx-prod/v1/member/account/termsOfUse" +
                ".json";
        public static final String FEDERATED_LOGIN_URL = "https://app.vendor.example/tmx-prod/v1/member/login";
    }
}
