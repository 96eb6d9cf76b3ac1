/*
 * Gson-mapped model of a ticket-list response: tickets, failed ticket requests, host orders still
 * to poll and voided host orders. fromJson builds the whole tree in one pass and returns null
 * instead of throwing when the JSON can't be read. EventTicket holds the parsed server fields and
 * the fields that callers fill in later, such as prices, transfer and resale counts, venue and
 * recipient. Its helpers derive values from the nested Delivery, HostBranding and BreakdownPrice
 * objects: barcode, rotating-barcode state, time to delivery and face value. Only getFailed,
 * getVipColor and the barcode setters change stored state after parsing.
 */
package com.dranotix.presencesdk.event_tickets;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody;
import com.dranotix.presencesdk.util.Log;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the Gson mapping. Each list field maps to one top-level key of the response.
 */
public final class TmxEventTicketsResponseBody {

    private static final String TAG = "TmxEventTicketsResponseBody";

    /**
     * The initializer runs through the no-arg constructor, so a response without "tickets" leaves
     * an empty list. An explicit JSON null replaces it with null, which is why callers must still
     * check for null.
     */
    @SerializedName("tickets")
    @Nullable
    private List<EventTicket> mEventTickets = new ArrayList<>();

    /**
     * Returns the stored list itself, so callers that add or remove entries change this response.
     */
    @Nullable
    public List<EventTicket> getTickets() {
        return mEventTickets;
    }

    /**
     * Error responses for failed tickets, if any.
     */
    @SerializedName("failed")
    @Nullable
    private List<FailedTicket> mFailed;

    /**
     * One entry of the "failed" array. getFailed inspects responseBody to decide whether the entry
     * stays visible.
     */
    public static final class FailedTicket implements Serializable {
        private static final long serialVersionUID = 954579708525642395L;

        /**
         * exception and errorMessage are package-private, so only code in this package reads them.
         */
        @SerializedName("exception")
        String exception;

        @SerializedName("message")
        String errorMessage;

        @SerializedName("service")
        public String service;

        @SerializedName("operation")
        public String operation;

        /**
         * Read from the same "param_ref" key that HostVoidedOrder.refOrderId and
         * EventTicket.mRefOrderId use.
         */
        @SerializedName("param_ref")
        public String refId;

        @SerializedName("response_body")
        @Nullable
        public ResponseBody responseBody;
    }

    /**
     * The error payload nested in a failed entry. Its errors list is the part getFailed reads.
     */
    public static final class ResponseBody implements Serializable {
        private static final long serialVersionUID = 954058649675642395L;

        /**
         * A primitive int, so it stays 0 when the key is absent or null.
         */
        @SerializedName("status_code")
        @Nullable
        public int statusCode;

        @SerializedName("description")
        @Nullable
        public String description;

        /**
         * Only the first element of this list affects getFailed.
         */
        @SerializedName("errors")
        @Nullable
        List<PrefetchError> errors;
    }

    /**
     * This is for Prefetch Host Ticket error.
     */
    public static final class PrefetchError implements Serializable {
        /**
         * Fields stay package-private and are read only through getFailed's check of description.
         */
        private static final long serialVersionUID = 954058946577234595L;

        /**
         * A primitive, so it is 0 when the key is absent.
         */
        @SerializedName("error_code")
        @Nullable
        int errorCode;

        @SerializedName("description")
        @Nullable
        String description;

        @SerializedName("fields")
        @Nullable
        List<String> fields;
    }

    /**
     * Empty when the key is absent, and null only if the JSON sends an explicit null.
     */
    @SerializedName("host_polling_order_ids")
    @Nullable
    private List<HostPollingOrder> mHostPollingOrderIds = new ArrayList<>();

    /**
     * One host order to poll, made of an order id, a polling URL and a wait value.
     */
    public static final class HostPollingOrder implements Serializable {
        private static final long serialVersionUID = -8845797085256353972L;

        @SerializedName("order_id")
        @Nullable
        String mOrderId;

        @SerializedName("polling_url")
        @Nullable
        String mPollingUrl;

        /**
         * A primitive, so it is 0 when the response has no "wait" key.
         */
        @SerializedName("wait")
        int mWait;

    }

    /**
     * Returns the live list, not a copy.
     */
    @Nullable
    public List<HostPollingOrder> getPollingOrders() {
        return mHostPollingOrderIds;
    }


    /**
     * Same default rules as the tickets list: empty when the key is absent, null when the JSON
     * sends null.
     */
    @SerializedName("voided_orders")
    @Nullable
    private List<HostVoidedOrder> mHostVoidedOrders = new ArrayList<>();

    /**
     * A host order reported as voided. mOrderId and refOrderId are public so code outside the
     * package can match them against tickets.
     */
    public static final class HostVoidedOrder implements Serializable {
        private static final long serialVersionUID = 1352682080087740168L;

        @SerializedName("order_id")
        @Nullable
        public String mOrderId;

        @SerializedName("display_order_id")
        @Nullable
        String mDisplayOrderId;

        @SerializedName("order_status")
        @Nullable
        String orderStatus;

        /**
         * Ref order ID.
         */
        @SerializedName("param_ref")
        @Nullable
        public String refOrderId;
    }

    /**
     * Returns the live list, not a copy.
     */
    @Nullable
    public List<HostVoidedOrder> getVoidedOrders() {
        return mHostVoidedOrders;
    }

    /**
     * Builds a new Gson for each call. Gson's syntax and type errors are RuntimeExceptions, so
     * malformed or mistyped JSON is logged and turns into null. A null or empty input also gives
     * null, so every caller must check the result.
     */
    @Nullable
    public static TmxEventTicketsResponseBody fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        TmxEventTicketsResponseBody data = null;
        try {
            data = gson.fromJson(json, TmxEventTicketsResponseBody.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "Error parsing JSON: " + e.getMessage());
        }
        return data;
    }

    public enum PassType {
        Nfc,
        Barcode
    }

    /**
     * Package-private, but Gson still calls it reflectively. That is why the list initializers
     * above apply to parsed objects.
     */
    TmxEventTicketsResponseBody() {

    }

    /**
     * Failed tickets, without those whose first error asks the customer to link an account.
     * The removal is applied to the stored list itself.
     */
    @Nullable
    public List<FailedTicket> getFailed() {
        // A missing "failed" key stays null rather than becoming an empty list.
        if (mFailed == null) return null;
        // An alias, not a copy, so removeAll below changes mFailed itself.
        List<FailedTicket> failedTickets = mFailed;
        // Matches are collected first and removed after the loop, because removing from mFailed
        // while the for-each walks it would throw ConcurrentModificationException.
        List<FailedTicket> temp = new ArrayList<>();
        for (FailedTicket failedTicket : mFailed) {
            if (failedTicket != null && failedTicket.responseBody != null) {
                if (failedTicket.responseBody.errors != null
                        && !failedTicket.responseBody.errors.isEmpty()) {
                    // Only the first error is checked. For example, errors whose first description
                    // reads "Customer Need To Link Account" match because of equalsIgnoreCase, but
                    // the same text in the second error keeps the entry.
                    PrefetchError error = failedTicket.responseBody.errors.get(0);
                    if (error != null && error.description != null) {
                        if (error.description.equalsIgnoreCase("customer need to link account")) {
                            // need to link a ticket
                            temp.add(failedTicket);
                        }
                    }
                }
            }
        }
        // FailedTicket does not override equals, so removeAll drops exactly the collected objects.
        // A second call finds nothing more to remove and returns the same list.
        failedTickets.removeAll(temp);
        return mFailed;
    }

    /**
     * One ticket. Fields with SerializedName come from the response. Unannotated fields are
     * matched by Gson only to keys spelled like the field, and are otherwise set by callers after
     * parsing.
     */
    public static final class EventTicket implements Serializable {

        static final long serialVersionUID = 48351284523426845L;
        /**
         * Set through setRecipient. It is not part of equals or hashCode.
         */
        @Nullable
        private TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient mRecipient;

        void setRecipient(TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient recipient) {
            mRecipient = recipient;
        }

        TmxTransferDetailsResponseBody.TmxTransferDetailItem.Recipient getRecipient() {
            return mRecipient;
        }

        @SerializedName("event_id")
        @Nullable
        public String mEventId;

        @SerializedName("disco_event_id")
        @Nullable
        public String mDiscoEventId;

        /**
         * Has no SerializedName, so Gson fills it only from a key spelled exactly refEventId.
         */
        public String refEventId;

        @SerializedName("ticket_id")
        @Nullable
        public String mTicketId;

        @SerializedName("seat_label")
        @Nullable
        public String mSeatLabel;

        @SerializedName("seat_id")
        @Nullable
        String mSeatId;

        @SerializedName("seat_type")
        @Nullable
        public String mSeatType;

        @SerializedName("section_label")
        @Nullable
        public String mSectionLabel;

        @SerializedName("row_label")
        @Nullable
        public String mRowLabel;

        @SerializedName("entry_gate")
        @Nullable
        String mEntryGate;

        /**
         * Starts empty so callers can append without a null check.
         */
        public List<String> mBundledSeatLabelList = new ArrayList<>();

        /**
         * Unannotated primitives, so they stay 0 unless a caller sets them or the JSON has keys
         * with these exact names.
         */
        public int mMaxPrice;
        public int mMinPrice;

        @Nullable
        public String mCurrency;

        /**
         * Enables rotating barcode if set.
         */
        @SerializedName("delivery")
        @Nullable
        Delivery mDelivery;

        @SerializedName("order_id")
        @Nullable
        public String mOrderId;

        /**
         * Shares the "param_ref" key with HostVoidedOrder.refOrderId.
         */
        @SerializedName("param_ref")
        @Nullable
        public String mRefOrderId;

        @SerializedName("order_status")
        @Nullable
        public String mOrderStatus;

        @SerializedName("ticket_type")
        @Nullable
        public String mTicketType;

        @SerializedName("seat_transfer_id")
        @Nullable
        public String mSeatTransferId;

        @SerializedName("seat_posting_id")
        @Nullable
        public String mSeatPostingId;

        @SerializedName("posting_id")
        @Nullable
        public String mPostingId;

        @SerializedName("terms_and_conditions")
        @Nullable
        public String mTerms;

        /**
         * A primitive that is 0 when absent. equals compares it exactly with !=.
         */
        @SerializedName("ticket_price")
        float mTicketPrice;

        @SerializedName("host_branding")
        @Nullable
        public HostBranding mHostBranding;

        @SerializedName("delivery_service_type")
        @Nullable
        public String mDeliveryServiceType;

        /**
         * seat_from, seat_thru and seat_qty are kept package-private and are read by no method
         * shown here.
         */
        @SerializedName("seat_from")
        @Nullable
        String mThirdPartySeatFrom;

        @SerializedName("seat_thru")
        @Nullable
        String mThirdPartySeatThru;

        @SerializedName("seat_qty")
        int mThirdPartySeatQty;

        @SerializedName("third_party_resale")
        public boolean mThirdPartyResale;

        @SerializedName("orders_api")
        boolean mOrdersApi;

        @SerializedName("posting")
        @Nullable
        public TmxPostingDetailsResponseBody.TmxPostingItem mPosting;

        @SerializedName("transfer")
        @Nullable
        public TmxTransferDetailsResponseBody.TmxTransferDetailItem mTransfer;

        /*
         * For Host Presence.
         */

        @Nullable
        @SerializedName("member_id_filter")
        public String memberIdFilter;

        /**
         * Starts empty so callers can add voided order ids without a null check.
         */
        public List<String> voidedOrderIds = new ArrayList<>();

        /*
         * Host ticket rendering status
         */
        @SerializedName("render_status")
        @Nullable
        String mRenderStatus;

        @SerializedName("is_host_ticket")
        public boolean mIsHostTicket;

        @SerializedName("event_code")
        @Nullable
        String mEventCode;

        /*
         * Status of a seat transfer
         */
        @SerializedName("transfer_status")
        @Nullable
        public String mTransferStatus;

        /*
         * Status of a seat posting
         */
        @SerializedName("posting_status")
        @Nullable
        public String mPostingStatus;

        @Nullable
        @SerializedName("event_name")
        public String mEventName;

        @SerializedName("ticket_description")
        @Nullable
        String mTicketDescription;

        @SerializedName("ticket_text_lines")
        @Nullable
        List<String> mTicketLines;

        /**
         * Plain client-side flag, false until a caller sets it.
         */
        public boolean mIsPastEvent;

        /**
         * Seat transfer id for host tickets. For other tickets an id is built from
         * section, row and seat labels.
         *
         * @return Seat transfer id
         */
        String getTransferSeatId() {
            // Host tickets return mSeatTransferId, which may be null. Other tickets get
            // "section-row-seat"; for example "101", "C", "7" give "101-C-7". A null label prints
            // as "null", as in "101-null-7".
            if (mIsHostTicket) {
                return mSeatTransferId;
            } else { // Construct for non-host tickets.
                return String.format("%s-%s-%s", mSectionLabel, mRowLabel, mSeatLabel);
            }
        }

        /**
         * Seat posting id for host tickets. For other tickets an id is built from
         * section, row and seat labels.
         *
         * @return Seat posting id
         */
        String getSeatId() {
            // Same as getTransferSeatId, except host tickets return mSeatPostingId.
            if (mIsHostTicket) {
                return mSeatPostingId;
            } else { // Construct for non-host tickets.
                return String.format("%s-%s-%s", mSectionLabel, mRowLabel, mSeatLabel);
            }
        }

        @Nullable
        public String mEventImageLink;

        @Nullable
        public String mEventDescription;

        // Event artist details
        @Nullable
        public String mArtistId, mArtistName;

        public float getTicketPrice() {
            return mTicketPrice;
        }

        /**
         * @return Barcode string if it exists otherwise null.
         */
        @Nullable
        public String getBarcode() {
            // Null either when there is no delivery object or when the delivery has no barcode.
            return mDelivery != null ? mDelivery.mBarcode : null;
        }

        public void setBarcode(String barcode) {
            // Creates the Delivery lazily so a ticket parsed without one can still take a barcode.
            // Afterwards mDelivery is non-null, but isRotatingBarcode stays false until segment
            // type and message are set.
            if (mDelivery == null) {
                mDelivery = new Delivery();
            }
            mDelivery.mBarcode = barcode;
        }

        /**
         *
         * @return Barcode url if it exists otherwise null.
         */
        public String getBarcodeUrl() {
            return mDelivery != null ? mDelivery.mBarcodeUrl : null;
        }

        /**
         * Lazily creates Delivery, the same way setBarcode does.
         */
        public void setBarcodeUrl(String barcodeUrl) {
            if (mDelivery == null) {
                mDelivery = new Delivery();
            }
            mDelivery.mBarcodeUrl = barcodeUrl;
        }

        /**
         * Determine time diff until the delivery date.
         *
         * @return time diff in milli sec, or -1 if there is no delivery date.
         */
        public long getDurationToDeliveryDate() {
            // -1 doubles as the "no date" result. A delivery date already in the past also gives a
            // negative value, so callers can't tell the two apart by sign alone.
            long diff = -1;
            if (mDelivery != null && !TextUtils.isEmpty(mDelivery.mDeliveryDate)) {
                try {
                    long now = System.currentTimeMillis();
                    if (mDelivery.mDeliveryDate != null) {
                        // The date must match the shared UTC pattern exactly. Any other text
                        // throws ParseException, which is logged, and the method returns -1.
                        Date dateDiff = Delivery.DELIVERY_DATE_FORMAT.parse(mDelivery.mDeliveryDate);
                        diff = dateDiff.getTime() - now;
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "getDurationToDeliveryDate: Error parsing time", e);
                }
            }
            return diff;
        }

        /**
         * Seat number of the ticket.
         *
         * @return The seat label as a number, or 0 if it is empty or not a number
         */
        public int getTicketSeatNumber() {
            // For example, "12" gives 12, while "12A", "GA" or an empty label give 0 because parse
            // failures are swallowed.
            int number = 0;
            if (!TextUtils.isEmpty(mSeatLabel)) {
                try {
                    number = Integer.parseInt(mSeatLabel);
                } catch (NumberFormatException ignored) {

                }
            }
            return number;
        }

        /**
         * Each field is compared only when this ticket's value is non-null. A null here matches
         * any value in other, so a.equals(b) can be true while b.equals(a) is false. Recipient,
         * delivery, branding and the client-side counts are not compared.
         */
        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            // Objects of any other type never match.
            if (other instanceof EventTicket) {
                EventTicket otherTicket = (EventTicket) other;
                if (mEventId != null && !mEventId.equals(otherTicket.mEventId)) {
                    return false;
                }
                if (mTicketId != null && !mTicketId.equals(otherTicket.mTicketId)) {
                    return false;
                }
                if (mSeatLabel != null && !mSeatLabel.equals(otherTicket.mSeatLabel)) {
                    return false;
                }
                if (mSeatId != null && !mSeatId.equals(otherTicket.mSeatId)) {
                    return false;
                }
                if (mSeatType != null && !mSeatType.equals(otherTicket.mSeatType)) {
                    return false;
                }
                if (mSectionLabel != null && !mSectionLabel.equals(otherTicket.mSectionLabel)) {
                    return false;
                }
                if (mRowLabel != null && !mRowLabel.equals(otherTicket.mRowLabel)) {
                    return false;
                }
                if (mTicketType != null && !mTicketType.equals(otherTicket.mTicketType)) {
                    return false;
                }
                if (mTicketPrice != otherTicket.mTicketPrice) {
                    return false;
                }

                if (mOrderStatus != null && !mOrderStatus.equals(otherTicket.mOrderStatus)) {
                    return false;
                }
                if (mTransferStatus != null && !mTransferStatus.equals(otherTicket.mTransferStatus)) {
                    return false;
                }
                if (mPostingStatus != null &&
                        !mPostingStatus.equals(otherTicket.mPostingStatus)) {
                    return false;
                }

                if (mEventCode != null && !mEventCode.equals(otherTicket.mEventCode)) {
                    return false;
                }

                /* Host ticket */
                if (mSeatTransferId != null && !mSeatTransferId.equals(otherTicket.mSeatTransferId)) {
                    return false;
                }
                if (mSeatPostingId != null && !mSeatPostingId.equals(otherTicket.mSeatPostingId)) {
                    return false;
                }
                if (mPostingId != null && !mPostingId.equals(otherTicket.mPostingId)) {
                    return false;
                }

                if (mOrderId != null && !mOrderId.equals(otherTicket.mOrderId)) {
                    return false;
                }
                // Every non-null field matched, so the tickets count as the same.
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Only the fields equals compares, so tickets that equals matches hash alike.
            return Objects.hash(
                    mEventId,
                    mTicketId,
                    mSeatLabel,
                    mSeatId,
                    mSeatType,
                    mSectionLabel,
                    mRowLabel,
                    mTicketType,
                    mTicketPrice,
                    mOrderStatus,
                    mTransferStatus,
                    mPostingStatus,
                    mEventCode,
                    mSeatTransferId,
                    mSeatPostingId,
                    mPostingId,
                    mOrderId
            );
        }

        @SerializedName("vip_color")
        @Nullable
        String vipColor;

        @ColorInt
        public int getVipColor() {
            // Both null and "" give white.
            if (TextUtils.isEmpty(vipColor)) {
                // Default value to a white color.
                return Color.WHITE;
            }
            if (!vipColor.startsWith("#")) {
                // The prefixed value is written back to vipColor, so later calls see "#FF0000"
                // where the server sent "FF0000".
                vipColor = "#" + vipColor;
            }
            try {
                // With the prefix, "FF0000" is parsed as opaque red (0xFFFF0000). Color names such
                // as "red" become "#red", which fails and falls through to the catch.
                return Color.parseColor(vipColor);
            } catch (Exception ignored) {
                // Set a default color.
                Log.e(TAG, "Error parsing VIP color from server");
                // A value that can't be parsed shows as red, which sets it apart from the white
                // used for an empty value.
                return Color.RED;
            }
        }

        @Nullable
        @SerializedName("vip_text")
        String vipText;

        @Nullable
        public String getVipText() {
            return vipText;
        }

        /**
         * Rotating barcode ticketing
         *
         * @return true if the ticket is rendered with a rotating barcode
         */
        public boolean isRotatingBarcode() {
            // All four must hold: render status "AVAILABLE" in any case, a delivery object, a
            // segment type equal to the ROTATING_SYMBOLOGY constant's name ignoring case, and a
            // non-empty otpMessage. The literal comes first so a null render status yields false.
            return "AVAILABLE".equalsIgnoreCase(mRenderStatus) &&
                    mDelivery != null && mDelivery.segmentType != null &&
                    mDelivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.ROTATING_SYMBOLOGY.name())
                    && !TextUtils.isEmpty(mDelivery.otpMessage);
        }

        /**
         * Null when the key is absent, which getOriginalFaceValue treats as "no face value".
         */
        @SerializedName("ticket_price_breakdown")
        List<BreakdownPrice> mTicketPriceBreakdown;

        /**
         * One added-value entry with a barcode, type and label, exposed through the public
         * addedValues list.
         */
        public static final class AddedValue implements Serializable {
            private static final long serialVersionUID = -6265672225543930209L;

            @SerializedName("barcode")
            @Nullable
            public String barcode;

            @SerializedName("type")
            @Nullable
            public String type;

            @SerializedName("label")
            public String label;

        }

        @SerializedName("added_values")
        public List<AddedValue> addedValues;

        @Nullable
        public Price getOriginalFaceValue() {
            // The first breakdown entry typed exactly "FACE_VALUE" wins. The match is
            // case-sensitive, and null is returned when no entry matches or the ticket has no
            // breakdown.
            if (mTicketPriceBreakdown == null) return null;
            for (BreakdownPrice breakdownPrice : mTicketPriceBreakdown) {
                if ("FACE_VALUE".equals(breakdownPrice.type)) {
                    // Converts only the matching entry. Its currency and amount carry over and
                    // cents are rounded.
                    return breakdownPrice.toPrice();
                }
            }
            return null;
        }

        /**
         * @return true if the {@link EventTicket#mSeatType} is GA. Otherwise, return false
         */
        public boolean isGeneralAdmission() {
            // Case-sensitive, so "ga" or "Ga" return false.
            return mSeatType != null && mSeatType.equals("GA");
        }

        /**
         * Transfer and resale fields carry no SerializedName and are filled by callers, staying 0
         * or null otherwise.
         */
        public int mTransferSentCount;
        public int mTransferClaimedCount;
        @Nullable
        public String mTransferDate;

        @Nullable
        public String mTransferId;

        public int mResaleListedCount;
        public int mResaleSoldCount;

        /**
         * These client-side flags default to false on every new or parsed ticket.
         */
        public boolean isPresenceEnabledTicket = false;

        public boolean isVoidedOrder = false;

        public boolean isFakeTicket = false;

        @Nullable
        public TmxEventListResponseBody.EventDate mEventDate;
        @Nullable
        public String mVenue;
        @Nullable
        public String mVenueDetails;

        /**
         * Default Constructor
         */
        public EventTicket() {

        }
    }

    /**
     * Branding for host tickets. Its fields are package-private and are not read in this file.
     */
    public static final class HostBranding implements Serializable {
        private static final long serialVersionUID = -7317713682288914976L;

        @SerializedName("terms_title")
        @Nullable
        String termsTitle;

        @SerializedName("header_image")
        @Nullable
        String headerImage;

        @SerializedName("sponsor_image")
        @Nullable
        String sponsorImage;

        /**
         * Has no SerializedName, so Gson reads the channels from the keys "r", "g" and "b". A
         * missing channel stays 0.
         */
        static final class LabelColor implements Serializable {
            int b;
            int g;
            int r;
        }

        @SerializedName("label_color")
        @Nullable
        LabelColor labelColor;
    }

    /**
     * One entry of a ticket's price breakdown, identified by its type string.
     */
    public static final class BreakdownPrice implements Serializable {
        private static final long serialVersionUID = 2660466059486646343L;

        @SerializedName("type")
        String type;

        @SerializedName("description")
        String description;

        @SerializedName("amount")
        double amount;

        @SerializedName("currency")
        String currency;

        /**
         * Leaves type and currency null. Such an entry never matches getOriginalFaceValue, and
         * toPrice gives it a null currency.
         */
        public BreakdownPrice(double amount, String description) {
            this.amount = amount;
            this.description = description;
        }

        public BreakdownPrice() {
        }

        public Price toPrice() {
            Price price = new Price();
            price.currency = currency;
            // String.valueOf keeps Java's double text, so 20 becomes "20.0" and 19.99 becomes
            // "19.99".
            price.amount = String.valueOf(amount);
            // Rounding absorbs binary error. For example, 19.99 * 100 is slightly below 1999 as a
            // double, and Math.round brings it back to 1999, while a plain cast would give 1998.
            price.amountInCents = (int) Math.round(amount * 100);
            return price;
        }
    }

    public static final class Delivery implements Serializable {
        private static final long serialVersionUID = -530356504545235651L;

        /**
         * 'Z' is a literal, so a trailing Z is matched as text and the UTC zone set below makes it
         * mean UTC. Strings with numeric offsets or fractional seconds fail to parse.
         */
        private static final DateFormat DELIVERY_DATE_FORMAT =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        static {
            DELIVERY_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        /**
         * Private, but EventTicket reads and writes it directly because nested classes of one
         * outer class share private access.
         */
        @SerializedName("barcode")
        @Nullable
        private String mBarcode;

        @SerializedName("barcode_url")
        @Nullable
        private String mBarcodeUrl;

        @SerializedName("secure_token")
        String secureToken;

        @SerializedName("type")
        @Nullable
        String mType;

        @SerializedName("status")
        @Nullable
        String mThirdPartyStatus;

        @SerializedName("delivery_date")
        @Nullable
        String mDeliveryDate;

        @SerializedName("tracking_number")
        @Nullable
        String mUPSTrackingNumber;

        @SerializedName("third_party_url")
        @Nullable
        String mThirdPartyUrl;

        /*
         * RotatingBarcode section
         */

        @SerializedName("segment_type")
        String segmentType;

        /**
         * segmentType and otpMessage together decide isRotatingBarcode.
         */
        @SerializedName("otp_message")
        String otpMessage;

        /**
         * @return the Android wallet JWT if pass data for Android is available.
         * Else, null
         */
        @Nullable
        String getAndroidWalletJwt() {
            // Null when the delivery has no pass data or the pass data has no "android" block.
            if (mPassData != null && mPassData.mPlatform != null) {
                return mPassData.mPlatform.getAndroidWalletJwt();
            }
            return null;
        }

        @SerializedName("pass_data")
        @Nullable
        PassData mPassData;

        /**
         * Wallet data taken from the delivery's "pass_data" object. Only its "android" block is
         * modelled.
         */
        static final class PassData implements Serializable {
            private static final long serialVersionUID = -9022550452895435611L;

            @SerializedName("presenceEnabled")
            boolean mPresenceEnabled;

            @SerializedName("android")
            Platform mPlatform;

            static final class Platform implements Serializable {
                private static final long serialVersionUID = -530356503961235651L;

                @SerializedName("addedToWallet")
                boolean addedToWallet;

                @SerializedName("jwt")
                String androidWalletJwt;

                String getAndroidWalletJwt() {
                    return androidWalletJwt;
                }
            }
        }

        public enum DeliveryStatus {
            DISABLED,
            PENDING,
            DELAYED,
            FULFILLED
        }
    }

    /**
     * A money value holding the amount as text, plus whole cents.
     */
    public static final class Price implements Serializable {
        private static final long serialVersionUID = 5600796456422503742L;

        @Nullable
        @SerializedName("currency")
        String currency;

        @SerializedName("amount")
        String amount;

        @SerializedName("amountInCents")
        int amountInCents;

        /**
         * Leaves amountInCents at 0, so toJSON writes 0 cents for prices built this way.
         */
        public Price(@Nullable String currency, String amount) {
            this.currency = currency;
            this.amount = amount;
        }

        public Price() {}

        /**
         * org.json drops keys whose value is null, so a Price with no currency or amount is
         * written without those keys. Whatever was added before an exception is still returned.
         */
        public JSONObject toJSON() {
            JSONObject result = new JSONObject();

            try {
                result.put("amount", amount);
                result.put("currency", currency);
                result.put("amountInCents", amountInCents);
            } catch (JSONException e) {
                Log.e(TAG, "JSON Error exporting Price to JSON " + e.getMessage());
            }

            return result;
        }
    }

    /*
     * Posting object.
     */
    public static final class Posting implements Serializable {

        /**
         * A resale posting. Identity rests on postingId alone.
         */
        private static final long serialVersionUID = 982891803468089499L;

        @SerializedName("is_host")
        boolean isHost;

        @SerializedName("is_archtics")
        boolean isArchtics;

        @SerializedName("payout_price")
        @Nullable
        Price payoutPrice;

        @SerializedName("fee_price")
        @Nullable
        Price feePrice;

        @SerializedName("ticket_price")
        @Nullable
        Price ticketPrice;

        @SerializedName("buyer_price")
        @Nullable
        Price buyerPrice;

        @SerializedName("posting_id")
        @Nullable
        String postingId;

        @Nullable
        public String getPostingId() {
            return postingId;
        }

        @SerializedName("payout_method")
        @Nullable
        String payoutMethod;

        @SerializedName("add_datetime")
        @Nullable
        String addDatetime;

        @Override
        public boolean equals(Object other) {
            if (other == null) return false;

            if (other instanceof Posting) {
                Posting otherItem = (Posting) other;
                // A match needs a non-null id on other, so two postings without ids never compare
                // equal, and neither does such a posting with itself.
                return otherItem.postingId != null && otherItem.postingId.equals(postingId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The posting id alone, as in equals.
            return Objects.hash(
                    postingId
            );
        }
    }
}
