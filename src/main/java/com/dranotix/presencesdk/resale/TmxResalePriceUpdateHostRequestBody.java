package com.dranotix.presencesdk.resale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Model for the request payload to set the resale price for a ticket posting.
 */
class TmxResalePriceUpdateHostRequestBody {

    /**
     * Gson payload holding only "payout_price".
     */
    private static final String TAG = "TmxResalePriceUpdateHostRequestBody";
    /**
     * Created up front so callers can set currency and amount directly. With Gson's default
     * settings, null fields are left out of the JSON.
     */
    @SerializedName("payout_price")
    @Nullable
    PayoutPrice mPayoutPrice = new PayoutPrice();

    public static String toJson(@NonNull TmxResalePriceUpdateHostRequestBody payload) {
        return new Gson().toJson(payload);
    }

    /**
     * Inner class to represent the "payout_price" field in the request payload to set resale
     * price.
     */
    public static class PayoutPrice {
        @SerializedName("currency")
        @Nullable String mCurrency;

        @SerializedName("amount")
        @Nullable
        String mAmount;
    }
}
