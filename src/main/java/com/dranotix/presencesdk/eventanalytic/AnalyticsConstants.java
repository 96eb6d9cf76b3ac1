/*
 * Holds the shared tuning values, Gson-mapped payload classes, enums and event-name strings used
 * by the analytics package. Each payload class extends a common base that holds a token, and its
 * fields carry @SerializedName keys. A Gson serialization therefore writes readable labels such as
 * "Ticket Count" instead of the Java field names. The package-private constants are read by
 * AnalyticsQueue in the same package. The nested enums supply a Gson name, a display value through
 * getValue(), or both.
 */
package com.dranotix.presencesdk.eventanalytic;

import com.google.gson.annotations.SerializedName;

public class AnalyticsConstants {
    /**
     * Events per outgoing batch until setBatchSize changes it. AnalyticsQueue starts a send once
     * its queue holds at least this many events.
     */
    static final int DEFAULT_BATCH_SIZE = 20;
    /**
     * Upper bound on queued events kept while no send happens. AnalyticsQueue drops the oldest
     * entries beyond it, so with 500 queued, adding one more evicts the head.
     */
    static final int DEFAULT_MAX_CACHE_SIZE = 500;
    /**
     * Log tag used by every log line in AnalyticsQueue.
     */
    static final String ANALYTICS_TAG = "TMXAnalytics";

    /**
     * Pairs each outcome with the text label it reports, so getValue() returns "Success" or
     * "Failure" rather than the constant name.
     */
    public enum Result {
        SUCCESS("Success"),
        FAILURE("Failure");

        Result(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * Base of every payload class here; the token is serialized under the key "token" alongside
     * each subclass's own fields.
     */
    public abstract static class AnalyticProperties {
        @SerializedName("token")
        public String token;
    }

    /**
     * Per-event counters. The constructor sets only the event id, so every count starts at zero
     * and type starts null until the caller fills them in.
     */
    public static class EventDetails extends AnalyticProperties {
        @SerializedName("Days To Event")
        public int daysToEvent;
        @SerializedName("Type")
        public Type type;
        @SerializedName("Event ID")
        public String eventId;
        @SerializedName("Ticket Count")
        public int ticketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("Delayed Entry Ticket Count")
        public int delayedEntryTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
        @SerializedName("Print At Home Ticket Count")
        public int printAtHomeCount;
        @SerializedName("Credit Card Entry Ticket Count")
        public int creditCardEntryCount;
        @SerializedName("Sent by Mail Ticket Count")
        public int sentByMailCount;
        @SerializedName("Pick-up Info Ticket Count")
        public int willCallCount;
        @SerializedName("Barcode Entry Ticket Count")
        public int barcodeEntryTicketCount;
        @SerializedName("Voided Order Count")
        public int voidedOrderCount;

        public EventDetails(String eventId) {
            this.eventId = eventId;
        }
    }

    /**
     * Describes a resale posting. The price is held as a string, so it is serialized exactly as
     * given with no numeric formatting.
     */
    public static class PostingDetails extends AnalyticProperties {
        @SerializedName("Ticket Count")
        public int ticketsNumber;
        @SerializedName("Posting ID")
        public String postingId;
        @SerializedName("Payment Method")
        public PaymentMethod paymentMethod;
        @SerializedName("Refund Method")
        public RefundMethod refundMethod;
        @SerializedName("Listing Price")
        public String listingPrice;

        public PostingDetails(int ticketsNumber, String postingId, String listingPrice) {
            this.ticketsNumber = ticketsNumber;
            this.postingId = postingId;
            this.listingPrice = listingPrice;
        }

        /**
         * No-arg form leaves the count at zero and every reference field null, for callers that
         * set fields one by one.
         */
        public PostingDetails() {}

        public enum RefundMethod {
            VISA, AMEX, MC, DINERS, DISCOVER;

            /**
             * Matches the code against each constant name ignoring case, so "visa" and "VISA" both
             * give VISA. An unknown code gives null, and a null code throws NullPointerException
             * because equalsIgnoreCase is called on it.
             */
            public static RefundMethod getEnumByString(String code) {
                for (RefundMethod e : RefundMethod.values()) {
                    if (code.equalsIgnoreCase(e.name())) {
                        return e;
                    }
                }
                return null;
            }
        }

        /**
         * These constants carry only Gson names, so a serialized PaymentMethod appears as, for
         * example, "Debit Card", while name() still returns DEBIT_CARD.
         */
        public enum PaymentMethod {
            @SerializedName("Debit Card")
            DEBIT_CARD,
            @SerializedName("ACH")
            ACH,
            @SerializedName("Seller Credit")
            SELLER_CREDIT,
            @SerializedName("Personal Check")
            PERSONAL_CHECK
        }
    }

    /**
     * Each constant uses one label for both its Gson name and getValue(), so THIRDPARTY serializes
     * and reports as "3PE".
     */
    public enum Type {
        @SerializedName("Host")
        HOST("Host"),
        @SerializedName("Archtics")
        ARCHTICS("Archtics"),
        @SerializedName("3PE")
        THIRDPARTY("3PE");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * getValue() gives the display label, for example "Pick-up Info" for PICK_UP_INFO. Unlike
     * Type, these constants have no Gson name, so Gson would write the constant name.
     */
    public enum EntryType {
        BARCODE("Barcode"),
        CREDIT_CARD("Credit Card"),
        PICK_UP_INFO("Pick-up Info"),
        PRINT_AT_HOME("Print At Home"),
        SENT_BY_MAIL("Sent by Mail"),
        PRESENCE("Presence"),
        PDF("PDF");

        private String value;

        EntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Account-wide totals. Every counter defaults to zero until set, and only the token comes from
     * the base class.
     */
    public static class AccountDetails extends AnalyticProperties {
        @SerializedName("Ticket Count")
        public int ticketCount;
        @SerializedName("Sold Ticket Count")
        public int soldTicketCount;
        @SerializedName("Posted Ticket Count")
        public int postedTicketCount;
        @SerializedName("Transferred Ticket Count")
        public int transferredTicketCount;
        @SerializedName("Claimed Ticked Count")
        public int claimedTicketCount;
        @SerializedName("Order Count")
        public int orderCount;
        @SerializedName("Event Count")
        public int eventCount;
        @SerializedName("Host Event Count")
        public int hostEventCount;
        @SerializedName("Archtics Event Count")
        public int archticsEventCount;
        @SerializedName("3PE Event Count")
        public int thirdPartyEventCount;
        @SerializedName("VIP Ticket Count")
        public int vipTicketCount;
    }

    /**
     * Event names and parameter keys grouped by feature. Editing a string here changes that label
     * wherever the constant is used, while renaming the constant does not change the label.
     */
    public static final class Login {
        static final String EVENT_NAME_LOGIN = "PSDK: Login";
        static final String EVENT_NAME_LOGOUT = "PSDK: Logout";
        static final String EVENT_PARAM_TEAM_CLIENT_ID = "Team Client Id";
        static final String EVENT_PARAM_EMAIL = "Email";
        static final String EVENT_PARAM_RESULT = "Result";
    }

    public static final class Posting {
        static final String EVENT_NAME_POSTING_INITIATED = "PSDK: Posting Initiated";
        static final String EVENT_NAME_POSTING_EDITED = "PSDK: Posting Edit";
        static final String EVENT_NAME_POSTING_CANCELLED = "PSDK: Posting Cancelled";
        static final String EVENT_PARAM_POSTING_ID = "Posting ID";
    }

    public static final class Transfer {
        static final String EVENT_NAME_TRANSFER_INIT = "PSDK: Transfer Initiated";
        static final String EVENT_NAME_TRANSFER_CANCEL = "PSDK: Transfer Cancelled";
    }

    /**
     * Package-private, unlike the other groups, so these keys are reachable only from this
     * package.
     */
    static final class Device {
        static final String EVENT_NAME_DEVICE = "PSDK: Device";
        static final String EVENT_PARAM_SDK_VERSION = "SDK Version";
        static final String EVENT_PARAM_OSTYPE = "OS Type";
        static final String EVENT_PARAM_OSVER = "OS Version";
        static final String EVENT_PARAM_SCREENSIZE = "Resolution";
        static final String EVENT_PARAM_NFC = "NFC Enabled";
    }

    static final String EVENT_NAME_EVENT_DETAILS = "PSDK: Event Details";
    static final String EVENT_NAME_TICKET_DETAILS = "PSDK: Ticket Details";
    static final String EVENT_NAME_ACCOUNT_DETAILS = "PSDK: Account Details";
    static final String EVENT_NAME_ENTRY_METHOD = "PSDK: Entry Method";
    static final String EVENT_PARAM_EVENT_ID = "Event ID";
    static final String EVENT_PARAM_TYPE = "Type";
    static final String EVENT_PARAM_TICKETSNUMBER = "Ticket Count";
    static final String EVENT_NAME_WALLET = "PSDK: Add To Wallet";
}
