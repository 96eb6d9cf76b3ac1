/*
 * Gson body for starting a resale on the host side: seat posting ids, event id, payout price,
 * clawback instrument id and order ids. Null fields are omitted by the default Gson.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class TmxInitiateResaleHostPostBody {

    @SerializedName("seat_posting_ids")
    @Nullable
    public List<String> mSeatPostingIds = new ArrayList<>();
    @SerializedName("event_id")
    @Nullable
    public String mEventId;
    @SerializedName("payout_price")
    @Nullable
    public PayoutPrice mPayoutPrice = new PayoutPrice();
    @SerializedName("clawback_instrument_id")
    @Nullable
    public String mClawbackInstrumentId;
    /**
     * The JSON key includes the brackets, "order_id[]", exactly as written.
     */
    @SerializedName("order_id[]")
    @Nullable
    public List<String> mOrderIds = new ArrayList<>();

    /**
     * A null body serializes to the string "null".
     */
    @Nullable
    public static String toJson(TmxInitiateResaleHostPostBody body) {
        return new Gson().toJson(body);
    }

    public static class PayoutPrice {

        @SerializedName("amount")
        @Nullable
        public String mAmount;
        @SerializedName("currency")
        @Nullable
        public String mCurrency;
    }
}
