/*
 * Parses the create-payment response and exposes only the wallet item id; any other keys in the
 * JSON are ignored.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

class TmxCreatePaymentResponseBody {

    @SerializedName("wallet_item_id")
    @Nullable
    private String mWalletItemId;

    /**
     * Returns null for null or empty input; malformed JSON makes Gson throw JsonSyntaxException.
     */
    @Nullable
    static TmxCreatePaymentResponseBody fromJson(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, TmxCreatePaymentResponseBody.class);
    }

    String getWalletItemId() {
        return mWalletItemId;
    }
}
