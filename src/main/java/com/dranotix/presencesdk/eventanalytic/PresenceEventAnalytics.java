/*
 * Publishes SDK analytics signals as in-process Intents through LocalBroadcastManager, and defines
 * the action strings and extra keys those Intents use. A caller builds an Intent with one of the
 * Action values and may attach extras keyed by Data constants. It then passes the Intent to
 * sendAnalyticEvent. Receivers registered with the same LocalBroadcastManager under a matching
 * action filter receive it. Nothing here checks that an action or extra key comes from these
 * lists.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class PresenceEventAnalytics {
    /**
     * A null context makes this a silent no-op. Otherwise the broadcast stays inside the app
     * process, because LocalBroadcastManager delivers only to receivers registered with it.
     */
    public static void sendAnalyticEvent(Context context, Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Convenience form for signals with no extras; the Intent carries only the action.
     */
    public static void sendAnalyticEvent(Context context, String action) {
        sendAnalyticEvent(context, new Intent(action));
    }

    /**
     * Each value is a full action string that receivers must register in an IntentFilter. The
     * constant name and its string are not always the same text, so filters should use the
     * constant.
     */
    public static final class Action {
        /**
         * Game-day flow outcomes. These strings keep the ACTION_ prefix inside the value, unlike
         * most of the later constants.
         */
        public static final String ACTION_GAME_DAY_FLOW_ACCEPTED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_ACCEPTED";
        public static final String ACTION_GAME_DAY_FLOW_REJECTED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_FLOW_REJECTED";

        /**
         * Signals for the FED_LOGIN link-accounts screen: shown, dismissed, and the two button
         * choices. A further signal marks dismissal after a successful login with no link.
         */
        public static final String ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_SHOWED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_SHOWED";
        public static final String ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED";
        public static final String ACTION_FED_LOGIN_LINK_ACCOUNTS_BUTTON_PRESSED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_BUTTON_PRESSED";
        public static final String ACTION_FED_LOGIN_NO_THANKS_BUTTON_PRESSED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_NO_THANKS_BUTTON_PRESSED";
        public static final String ACTION_FED_LOGIN_SCREEN_DISMISSED_AFTER_SUCCESS_LOGIN_NO_LINK = "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_SCREEN_DISMISSED_AFTER_SUCCESS_LOGIN_NO_LINK";

        public static final String ACTION_GAME_DAY_MODAL_SHOWED = "com.dranotix.presencesdk.eventanalytic.action.ACTION_GAME_DAY_MODAL_SHOWED";

        /**
         * From here most values drop the ACTION_ prefix and run the words together, as in
         * TICKETDETAILSSCREENSHOWED.
         */
        public static final String ACTION_TICKETDETAILSSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED";
        /**
         * The constant name says UPDATED but its string ends in RESALEEDITED, so a receiver
         * filtering by literal text must use the RESALEEDITED form.
         */
        public static final String ACTION_RESALEUPDATED = "com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED";
        public static final String ACTION_CANCELPOSTINGSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.CANCELPOSTINGSCREENSHOWED";
        public static final String ACTION_RESALECANCELLED
                = "com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED";
        public static final String ACTION_REVIEWPOSTINGSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.REVIEWPOSTINGSCREENSHOWED";
        public static final String ACTION_ADDPAYMENTINFOSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED";
        public static final String ACTION_POSTINGCONFIRMATIONSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.POSTINGCONFIRMATIONSCREENSHOWED";
        public static final String ACTION_RESALEINITIATED
                = "com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED";
        public static final String ACTION_MANAGETICKETSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED";
        public static final String ACTION_CANCELPOSTINGCONFIRMSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.CANCELPOSTINGCONFIRMSCREENSHOWED";
        public static final String ACTION_MYTICKETBARCODESCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED";
        public static final String ACTION_TRANSFERINITIATED
                = "com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED";
        public static final String ACTION_TRANSFERCANCELLED
                = "com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED";
        public static final String ACTION_TRANSFERACCEPTED
                = "com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED";
        public static final String ACTION_TICKETSTUBIMAGESHARED
                = "com.dranotix.presencesdk.eventanalytic.action.TICKETSTUBIMAGESHARED";
        /**
         * This value keeps the ACTION_ prefix, like the game-day and login strings above.
         */
        public static final String ACTION_ADD_TO_WALLET_INITIATE
                = "com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE";

        public static final String ACTION_MYTICKETSCREENSHOWED
                = "com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED";
    }

    /**
     * Keys for Intent extras. They only name the slots: the sender picks each value's type, so
     * sender and receiver must agree on it.
     */
    public final static class Data {
        /**
         * Resale keys, grouped by the step named in each key: update, cancel, initiate, and the
         * seller and buyer amounts.
         */
        public static final String CURRENT_TICKET_COUNT = "current_ticket_count";
        public static final String UPDATE_RESALE_PRICE = "update_resale_price";
        public static final String UPDATE_RESALE_POSTING_ID = "update_resale_posting_id";
        public static final String CANCEL_RESALE_POSTING_ID = "cancel_resale_posting_id";

        public static final String INITIATE_RESALE_PRICE = "initiate_resale_price";
        public static final String INITIATE_RESALE_TICKET_COUNT = "initiate_resale_ticket_count";
        public static final String INITIATE_RESALE_TICKET_SERIALIZABLE = "initiate_resale_ticket_serializable";
        public static final String INITIATE_TRANSFER_TICKET_FACEVALUE = "initiate_transfer_ticket_facevalue";
        public static final String INITIATE_TRANSFER_TICKET_COUNT = "initiate_transfer_ticket_count";
        public static final String INITIATE_TRANSFER_TICKET_SERIALIZABLE = "initiate_transfer_ticket_serializable";

        public static final String RESALE_SELLER_PAYOUT = "resale_seller_payout";
        public static final String RESALE_SELLER_FEES = "resale_seller_fees";
        public static final String RESALE_ORIGINAL_FACE_VALUE = "resale_original_face_value";
        public static final String RESALE_BUYER_FEES = "resale_buyer_fees";

        /**
         * Event and venue details, plus SHARE_TICKET keys that name an event, an image directory
         * and a file name.
         */
        public static final String VENUE_ID = "venu_id";
        public static final String VENUE_NAME = "venue_name";
        public static final String EVENT_NAME = "event_name";
        public static final String EVENT_ID = "event_id";
        public static final String EVENT_DATE = "event_date";
        public static final String EVENT_IMAGE_URL = "event_image_url";
        public static final String EVENT_ARTIST_ID = "artist_id";
        public static final String EVENT_ARTIST_NAME = "artist_name";
        public static final String SHARE_TICKET_EVENT_NAME = "share_ticket_event_name";
        public static final String SHARE_TICKET_EVENT_ID = "share_ticket_event_id";
        public static final String SHARE_TICKET_IMAGE_DIR = "share_ticket_image_path";
        public static final String SHARE_TICKET_IMAGE_FILENAME = "share_ticket_image_filename";

        /**
         * Three distinct key strings, so a cancel-transfer order id, a transfer id and an event
         * order id can share one Intent without overwriting each other.
         */
        public static final String CANCEL_TRANSFER_ORDER_ID = "cancel_transfer_order_id";
        public static final String CANCEL_TRANSFER_ID = "cancel_transfer_id";
        public static final String EVENT_ORDER_ID = "event_order_id";
    }
}
