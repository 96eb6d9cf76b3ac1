/*
 * Builds the JSON body for a price-update request. The constructor fills the event id, the payout
 * price and fixed listing settings, and toJson serializes the object with Gson. Gson names each
 * field by its SerializedName and, by default, skips the static TAG fields and omits null values.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class TmxResalePriceUpdateArchticsRequestBody {

    private static final String TAG = "TmxResalePriceUpdateArchticsRequestBody";
    @SerializedName("event")
    @Nullable
    private Event mEvent;
    /**
     * Always 61 when built through the constructor; no unit appears in this code.
     */
    @SerializedName("expiration_offset")
    private int mExpirationOffset;
    @SerializedName("is_allow_splits")
    boolean mIsAllowSplits;
    /**
     * The constructor leaves this at its initializer value, so it is sent as "bank_account" unless
     * changed after construction.
     */
    @SerializedName("payout_method")
    @Nullable
    String mPayoutMethod = "bank_account";
    @SerializedName("payout_price")
    @Nullable
    PayoutPrice mPayoutPrice;
    @SerializedName("pricing_model")
    @Nullable
    private String mPriceModel = "fixed";
    @SerializedName("seat_descriptions")
    @Nullable
    List<SeatDescription> mSeatDescriptions;

    /**
     * Copies the description and required flag from a posting-details seat description. The main
     * constructor starts the list empty, so entries appear only if added afterwards.
     */
    static final class SeatDescription {

        private static final String TAG = "TmxResalePriceUpdateArchticsRequestBody$SeatDescription";
        @SerializedName("description")
        @Nullable
        String mDescription;
        @SerializedName("is_required")
        boolean mIsRequired;

        SeatDescription(TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription seat) {
            this.mDescription = seat.description;
            this.mIsRequired = seat.isRequired;
        }
    }

    /**
     * The no-argument constructor plus setters lets amount and currency be filled separately; the
     * three-argument body constructor uses the two-argument form instead.
     */
    static final class PayoutPrice {

        private static final String TAG = "TmxResalePriceUpdateArchticsRequestBody$PayoutPrice";
        @SerializedName("amount")
        @Nullable
        private String mAmount;
        @SerializedName("currency")
        @Nullable
        private String mCurrency;

        void setAmount(String amount) {
            this.mAmount = amount;
        }

        void setCurrency(String currency) {
            this.mCurrency = currency;
        }

        PayoutPrice() {
        }

        PayoutPrice(@Nullable String curr, @Nullable String amount) {
            this.mCurrency = curr;
            this.mAmount = amount;
        }
    }

    static final class Event {

        private static final String TAG = "TmxResalePriceUpdateArchticsRequestBody$Event";
        @SerializedName("event_id")
        @Nullable
        private String mEventId;

        Event(@Nullable String eventId) {
            this.mEventId = eventId;
        }
    }

    /**
     * Currency, amount and event id are stored as given. A null one is left out of the JSON by
     * default Gson, while splits are allowed and the seat description list starts empty.
     */
    TmxResalePriceUpdateArchticsRequestBody(@Nullable String currency, @Nullable String amount, @Nullable String eventId) {
        this.mEvent = new Event(eventId);
        this.mExpirationOffset = 61;
        this.mPayoutPrice = new PayoutPrice(currency, amount);
        this.mIsAllowSplits = true;
        this.mSeatDescriptions = new ArrayList<>();
    }

    public static String toJson(@NonNull TmxResalePriceUpdateArchticsRequestBody body) {
        return new Gson().toJson(body);
    }
}
