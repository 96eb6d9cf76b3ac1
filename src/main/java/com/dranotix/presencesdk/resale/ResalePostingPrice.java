/*
 * Resale posting price holding a currency, a decimal amount string and the same amount in cents.
 * It moves between activities as a Parcelable and to and from JSON through Gson. Both JSON paths
 * derive cents from the amount string. Reading fills in cents only when they are missing or zero,
 * while writing always recomputes them.
 */
package com.dranotix.presencesdk.resale;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ResalePostingPrice implements Parcelable {
    private static final String TAG = "ResalePostingPrice";

    @SerializedName("currency")
    @Nullable
    String mCurrency;
    @SerializedName("amount")
    @Nullable
    String mAmount;

    @SerializedName("amountInCents")
    int mAmountInCents;

    ResalePostingPrice() {
    }

    // Fields are read in the same order writeToParcel writes them: currency, amount, cents.
    ResalePostingPrice(Parcel in) {
        mCurrency = in.readString();
        mAmount = in.readString();
        mAmountInCents = in.readInt();
    }

    public static final Creator<ResalePostingPrice> CREATOR = new Creator<ResalePostingPrice>() {
        @Override
        public ResalePostingPrice createFromParcel(Parcel in) {
            return new ResalePostingPrice(in);
        }

        @Override
        public ResalePostingPrice[] newArray(int size) {
            return new ResalePostingPrice[size];
        }
    };

    /**
     * Deserialization from JSON
     *
     * @return object from JSON or null if can't perform deserialization
     */
    @Nullable
    static ResalePostingPrice fromJSON(String json) {

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // Gson returns null for empty input, which is handled just below.
            ResalePostingPrice price = gson.fromJson(json, ResalePostingPrice.class);
            if (price == null) {
                Log.e(TAG, "Price: empty JSON (" + json + ")");
                return null;
            }

            int amountInCents = 0;

            if (price.mAmount != null) {
                // A non-numeric amount throws NumberFormatException, which passes out of this
                // method because the catch below does not cover it.
                double value = Double.parseDouble(price.mAmount);
                // Rounding rather than casting matters here: "19.99" times 100 is about
                // 1998.9999999999998, which rounds to 1999 but would cast to 1998.
                amountInCents = (int) Math.round(value * 100.0);

                // Cents from the JSON win when non-zero. Amount "19.99" with amountInCents 2000
                // keeps 2000; with 0 or a missing field it becomes 1999.
                if (price.mAmountInCents == 0 && amountInCents != price.mAmountInCents) {
                    price.mAmountInCents = amountInCents;
                }
            } else {
                Log.e(TAG, "Price: incorrect value. Price.mAmount is null");
                // A price without an amount is rejected even if it has cents.
                return null;
            }

            return price;
        } catch (JsonSyntaxException | IllegalStateException e) {
            Log.e(TAG, "Price: JSON parsing exception:" + e.getMessage() + "  (" + json + ")");
            return null;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrency);
        dest.writeString(mAmount);
        dest.writeInt(mAmountInCents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialization into JSON
     *
     * @return JSON object
     */
    @Nullable
    JSONObject toJSON() {

        // Unlike fromJSON, this always replaces mAmountInCents with the value derived from
        // mAmount. Amount "19.99" with cents 2000 is written out as 1999.
        if (mAmount != null) {
            double value = Double.parseDouble(mAmount);
            int amountInCents = (int) Math.round(value * 100.0);
            if (amountInCents != mAmountInCents) {
                mAmountInCents = amountInCents;
            }
        }

        JSONObject json = null;

        Gson gson = new Gson();
        // Gson writes the fields under their SerializedName keys. It skips static members such as
        // TAG and CREATOR by default.
        String jsonString = gson.toJson(this);
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            // On a conversion error the method returns null.
            Log.e(TAG, "Error converting Price to JSON");
        }

        return json;
    }

}
