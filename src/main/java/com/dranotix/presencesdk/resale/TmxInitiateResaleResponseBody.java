/*
 * Models the JSON reply to a resale request and reduces it to one posting summary for callers.
 * fromJson binds the whole tree with Gson. getPostingResult then returns the host posting when
 * present, or otherwise the Archtics posting. Both posting classes implement PostingResult, so
 * callers read ticket count, price, posting id, payout method and refund method without knowing
 * which kind came back. The nested classes mostly carry JSON fields; the mapping logic lives in
 * the PostingResult getters, which turn raw strings and option objects into
 * AnalyticsConstants.PostingDetails enums.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Resale HTTP body information. Parsed from JSON.
 */
public class TmxInitiateResaleResponseBody {

    private static final String TAG = "TmxInitiateResaleResponseBody";

    public static @Nullable final TmxInitiateResaleResponseBody fromJson(final String str) {
        final Gson gson = new GsonBuilder().create();
        final TmxInitiateResaleResponseBody obj = gson.fromJson(str, TmxInitiateResaleResponseBody.class);
        return obj;
    }

    /**
     * Host posting wins when both are present, and archticsPosting is returned only when
     * hostPosting is null. When neither key was in the JSON, or both were explicit nulls, the
     * result is null, so callers must null-check before using the getters.
     */
    public PostingResult getPostingResult() {
        return mHostPosting == null ? mArchticsPosting : mHostPosting;
    }

    /**
     * Common view of the two posting shapes. Ticket count falls back to 0 when data is missing.
     * Price may be an empty string or null, and posting id, payout method and refund method may be
     * null, depending on which keys the reply carried.
     */
    public interface PostingResult {
        int getTicketCount();

        String getPrice();

        String getPostingId();

        AnalyticsConstants.PostingDetails.PaymentMethod getPayoutMethod();

        AnalyticsConstants.PostingDetails.RefundMethod getRefundMethod();
    }

    /**
     * Primitive flags are false when their key is absent from the JSON.
     */
    @SerializedName("empty")
    boolean mEmpty;


    @SerializedName("archticsUpdated")
    boolean mArchticsUpdated;

    /**
     * Left null when the key is missing or explicitly null; getPostingResult reads it only when
     * mHostPosting is null.
     */
    @SerializedName("archticsPosting")
    @Nullable
    ArchticsPosting mArchticsPosting;

    @SerializedName("hostPosting")
    @Nullable
    HostPosting mHostPosting;

    /**
     * Posting shape with snake_case keys: its ticket count comes from the id list, its price from
     * payout_price.valueDollars, and its payout method from the payout_method string. It never
     * reports a refund method.
     */
    static class ArchticsPosting implements PostingResult {
        @SerializedName("ticket_ids")
        @Expose
        @Nullable
        public List<String> ticketIds = null;

        @SerializedName("is_allow_splits")
        @Expose
        @Nullable
        public boolean isAllowSplits;

        @SerializedName("status")
        @Expose
        @Nullable
        public String status;

        @SerializedName("pricing_model")
        @Expose
        @Nullable
        public String pricingModel;

        @SerializedName("payout_method")
        @Expose
        @Nullable
        public String payoutMethod;

        @SerializedName("payout_price")
        @Expose
        @Nullable
        public PayoutPrice payoutPrice;

        @SerializedName("expiration_offset")
        @Expose
        @Nullable
        public int expirationOffset;

        @SerializedName("posting_id")
        @Expose
        @Nullable
        public String postingId;

        @Override
        public int getTicketCount() {
            // A missing or null ticket_ids list counts as 0. Duplicate ids are still counted, so
            // ["a","a"] gives 2.
            return ticketIds == null ? 0 : ticketIds.size();
        }

        @Override
        public String getPrice() {
            // Returns "" only when payout_price is absent. If payout_price is present without
            // valueDollars, the result is null.
            return payoutPrice == null ? "" : payoutPrice.valueDollars;
        }

        @Override
        public String getPostingId() {
            return postingId;
        }

        @Override
        public AnalyticsConstants.PostingDetails.PaymentMethod getPayoutMethod() {
            return getPayoutMethod(payoutMethod);
        }

        /**
         * Maps the raw payout string to an analytics enum. Null stays null, "account_credit" gives
         * SELLER_CREDIT, and "check" gives PERSONAL_CHECK. Every other string, including an empty
         * or unknown one, falls to ACH. Matching is exact and case-sensitive, so "Check" also
         * yields ACH.
         */
        static AnalyticsConstants.PostingDetails.PaymentMethod getPayoutMethod(String payoutMethod) {
            // Needed before the switch, because switching on a null String throws
            // NullPointerException.
            if (payoutMethod == null)
                return null;
            AnalyticsConstants.PostingDetails.PaymentMethod paymentMethod;
            switch (payoutMethod) {
                case "account_credit":
                    paymentMethod = AnalyticsConstants.PostingDetails.PaymentMethod.SELLER_CREDIT;
                    break;
                case "check":
                    paymentMethod = AnalyticsConstants.PostingDetails.PaymentMethod.PERSONAL_CHECK;
                    break;
                default:
                    paymentMethod = AnalyticsConstants.PostingDetails.PaymentMethod.ACH;
                    break;
            }
            return paymentMethod;
        }

        @Override
        public AnalyticsConstants.PostingDetails.RefundMethod getRefundMethod() {
            // Not available for Archtics
            return null;
        }

        /**
         * getPrice reports valueDollars as-is, without using currency or the integer value.
         */
        static class PayoutPrice {
            @SerializedName("currency")
            @Expose
            @Nullable
            public String currency;

            @SerializedName("valueDollars")
            @Expose
            @Nullable
            public String valueDollars;

            @SerializedName("value")
            @Expose
            @Nullable
            public int value;
        }
    }

    /**
     * Posting shape with richer data. Ticket count is the quantity field and price is
     * price.amount. The payout method depends on which payout option object is present, and the
     * refund method comes from clawback_option.type.
     */
    static class HostPosting implements PostingResult {
        private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting";

        /**
         * Starts as an empty list, so a reply without posting_items yields no items rather than
         * null. An explicit JSON null still replaces it with null.
         */
        @SerializedName("posting_items")
        @Nullable
        List<PostingItem> mPostingItems = new ArrayList<>();

        /**
         * Per-seat entry. The initial values apply only when a key is missing: an absent
         * seat_index reads as -1, and absent prices become empty Price objects.
         */
        static class PostingItem {
            private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$PostingItem";

            @SerializedName("section")
            @Nullable
            String mSection = "";

            @SerializedName("row")
            @Nullable
            String mRow = "";

            @SerializedName("seat")
            @Nullable
            String mSeat = "";

            @SerializedName("seat_index")
            int mSeatIndex = -1;

            @SerializedName("barcode")
            @Nullable
            String mBarcode = "";

            @SerializedName("original_value")
            @Nullable
            Price mOriginalValue = new Price();

            @SerializedName("last_sold_value")
            @Nullable
            Price mLastSoldValue = new Price();
        }

        /**
         * Amount and currency are kept as the strings sent; no numeric parsing happens here.
         */
        static class Price {
            private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$Price";

            @SerializedName("currency")
            @Nullable
            String mCurrency = "";

            @SerializedName("amount")
            @Nullable
            String mAmount = "";
        }

        @SerializedName("id")
        @Nullable
        String mId;

        @SerializedName("order_id")
        @Nullable
        String mOrderId;

        @SerializedName("event_id")
        @Nullable
        String mEventId;

        @SerializedName("price")
        @Nullable
        Price mPrice;

        @SerializedName("seller_fee")
        @Nullable
        Price mSellerFee;

        @SerializedName("buyer_cost")
        @Nullable
        Price mBuyerCost;

        /**
         * Reported as the ticket count; 0 when the key is absent.
         */
        @SerializedName("quantity")
        int mQuantity;

        @SerializedName("seller_payout")
        @Nullable
        Price mSellerPayout;

        @SerializedName("creation_date")
        @Nullable
        String mCreationDate;

        @SerializedName("posting_status")
        @Nullable
        String mPostingStatus;

        @SerializedName("order_src")
        @Nullable
        String mOrerSrc;

        /**
         * getPayoutMethod checks only whether this and debitPayoutOption are null; their contents
         * are not read there.
         */
        @SerializedName("payout_option")
        @Nullable
        PayoutOption mPayoutOption;

        @SerializedName("clawback_option")
        ClawbackOption clawbackOption;

        @SerializedName("debit_payout_option")
        DebitPayoutOption debitPayoutOption;

        @SerializedName("debit_payout_option_disabled")
        boolean mDebitPayoutOptionDisabled;
        @Override
        public int getTicketCount() {
            return mQuantity;
        }

        @Override
        public String getPrice() {
            // Returns "" when price is absent. When price is present without an amount key, its
            // default "" is returned, while an explicit null amount gives null.
            return mPrice == null ? "" : mPrice.mAmount;
        }

        @Override
        public String getPostingId() {
            // The posting id is the top-level id key of hostPosting, not order_id or event_id.
            return mId;
        }

        @Override
        public AnalyticsConstants.PostingDetails.PaymentMethod getPayoutMethod() {
            // Debit card is checked first, so a reply carrying both debit_payout_option and
            // payout_option maps to DEBIT_CARD. With neither present the result is null.
            // mDebitPayoutOptionDisabled plays no part in this choice.
            if (debitPayoutOption != null) {
                return AnalyticsConstants.PostingDetails.PaymentMethod.DEBIT_CARD;
            } else if (mPayoutOption != null) {
                return AnalyticsConstants.PostingDetails.PaymentMethod.ACH;
            } else {
                return null;
            }
        }

        @Override
        public AnalyticsConstants.PostingDetails.RefundMethod getRefundMethod() {
            // A missing clawback_option is passed as "". A present option with no type key passes
            // null. RefundMethod.getEnumByString does the string-to-enum mapping.
            return AnalyticsConstants.PostingDetails.RefundMethod.getEnumByString(clawbackOption == null ? "" : clawbackOption.mType);
        }

        /**
         * Bank-account payout details; getPayoutMethod treats any non-null instance as ACH.
         */
        static class PayoutOption {
            private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$PayoutOption";

            @SerializedName("id")
            @Nullable
            String mId;

            @SerializedName("first_name")
            @Nullable
            String mFirstName;

            @SerializedName("last_name")
            @Nullable
            String mLastName;

            @SerializedName("routing")
            @Nullable
            String mRouting;

            @SerializedName("last_digits")
            @Nullable
            String mLastDigits;

            @SerializedName("account_type")
            @Nullable
            String mAccountType;

            @SerializedName("validated")
            boolean mValidated;

            @SerializedName("currency")
            @Nullable
            String mCurrency;

            /**
             * Resolves to HostPosting.Country, the same type the billing address below uses.
             */
            @SerializedName("country")
            @Nullable
            Country mCountry;
        }

        /**
         * Shared by PayoutOption and ClawbackOption.BillingAddress; its fields are empty strings
         * when their keys are missing.
         */
        static final class Country {
            private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$Country";

            @SerializedName("id")
            @Nullable
            String mId = "";

            @SerializedName("abbrev")
            @Nullable
            String mAbbrev = "";

            @SerializedName("standard")
            @Nullable
            String mStandard = "";
        }

        /**
         * Card or account used for refunds. getRefundMethod reads only its type.
         */
        static final class ClawbackOption {
            private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$ClawbackOption";

            @SerializedName("id")
            @Nullable
            String mId;

            @SerializedName("issuer")
            @Nullable
            String mIssuer;

            @SerializedName("type")
            @Nullable
            String mType;

            @SerializedName("first_name")
            @Nullable
            String mFirstName;

            @SerializedName("last_name")
            @Nullable
            String mLastName;

            /**
             * expire_month and expire_year are bound as JSON integers; a missing key leaves 0.
             */
            @SerializedName("expire_month")
            int mMonth;

            @SerializedName("expire_year")
            int mYear;

            @SerializedName("last_digits")
            @Nullable
            String mLastDigits;

            @SerializedName("description")
            @Nullable
            String mDescription;

            @SerializedName("is_clawback")
            boolean mIsClawback;

            @SerializedName("phone")
            @Nullable
            Phone mPhone;

            @SerializedName("billing_id")
            @Nullable
            String mBillingId;

            @SerializedName("billing_address")
            @Nullable
            BillingAddress mBillingAddress;

            static final class Phone {
                private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$ClawbackOption$Phone";

                @SerializedName("number")
                @Nullable
                String mNumber = "";
            }

            static final class BillingAddress {
                private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$ClawbackOption$BillingAddress";

                @SerializedName("line1")
                @Nullable
                String mLineOne;

                @SerializedName("city")
                @Nullable
                String mCity;

                @SerializedName("region")
                @Nullable
                Region mRegion;

                /**
                 * Resolves by lexical scope to HostPosting.Country, since no Country type is
                 * declared inside ClawbackOption or BillingAddress.
                 */
                @SerializedName("country")
                @Nullable
                Country mCountry;

                @SerializedName("postal_code")
                @Nullable
                String mPostalCode;

                static final class Region {
                    private static final String TAG = "TmxInitiateResaleResponseBody$HostPosting$ClawbackOption$BillingAddress$Region";

                    @SerializedName("abbrev")
                    @Nullable
                    String mAbbrev = "";
                }
            }
        }

        /**
         * getPayoutMethod looks only at whether this object is present, and selects DEBIT_CARD
         * when it is. Gson fills the private fields directly by reflection, so parsing does not go
         * through the setters.
         */
        final static class DebitPayoutOption {
            @SerializedName("id")
            @Expose
            private String id;

            @SerializedName("validated")
            @Expose
            private boolean validated;

            @SerializedName("last_digits")
            @Expose
            private String lastDigits;

            @SerializedName("card_holder_name")
            @Expose
            private String cardHolderName;

            @SerializedName("postal_code")
            @Expose
            private String postalCode;

            /**
             * Expiry month and year are strings here, unlike ClawbackOption's integer expire_month
             * and expire_year.
             */
            @SerializedName("expiry_month")
            @Expose
            private String expiryMonth;

            @SerializedName("expiry_year")
            @Expose
            private String expiryYear;

            public String getCardHolderName() {
                return cardHolderName;
            }

            public void setCardHolderName(String cardHolderName) {
                this.cardHolderName = cardHolderName;
            }

            public String getExpiryMonth() {
                return expiryMonth;
            }

            public void setExpiryMonth(String expiryMonth) {
                this.expiryMonth = expiryMonth;
            }

            public String getExpiryYear() {
                return expiryYear;
            }

            public void setExpiryYear(String expiryYear) {
                this.expiryYear = expiryYear;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLastDigits() {
                return lastDigits;
            }

            public void setLastDigits(String lastDigits) {
                this.lastDigits = lastDigits;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public void setPostalCode(String postalCode) {
                this.postalCode = postalCode;
            }

            public boolean isValidated() {
                return validated;
            }

            public void setValidated(boolean validated) {
                this.validated = validated;
            }
        }
    }
}
