/*
 * Parses the host posting-policy response into a list of HostPostingPolicy objects and checks it.
 * Each policy pairs price limits with the seller's deposit bank account or debit card and the
 * credit cards, one of which is the refund account. HostPostingPolicy, DepositDebitCardAccount and
 * CreditCard go into a Parcel as one JSON string written with Gson and come back by reading that
 * string with Gson. Nested types that are not Parcelable, such as the bank account and the
 * addresses, travel inside that JSON.
 */
package com.dranotix.presencesdk.resale;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the posting policy of host tickets: price limits, and the seller's payout
 * (deposit) and refund (clawback) accounts.
 */
public final class TmxResalePostingPolicyHostResponseBody {

    /**
     * Parses the list of policies. Like the Archtics body, a policy without a minimum and a
     * maximum price amount makes the whole response invalid.
     *
     * @throws Exception for a malformed or invalid response
     */
    public static List<HostPostingPolicy> fromJson(final String json) throws Exception {
        // The anonymous TypeToken subclass keeps the generic type List<HostPostingPolicy>, so Gson
        // builds HostPostingPolicy elements and not maps.
        Type type = new TypeToken<List<HostPostingPolicy>>() {
        }.getType();
        List<HostPostingPolicy> list = new Gson().fromJson(json, type);
        // Gson returns null for an empty body or a JSON null, and that case is reported as an
        // exception.
        if (list == null) {
            throw new Exception("Empty server response");
        }
        // An empty list passes the loop and is returned as is. The first bad element stops
        // parsing, and the exception reaches the caller.
        for (HostPostingPolicy policy : list) {
            // For example, a minimum_price object whose amount is "" fails just as a missing
            // minimum_price does. Listing prices and the seller fee are not checked and may be
            // null.
            if (policy == null || policy.mPostingPolicy == null
                    || policy.mPostingPolicy.mMinimumPrice == null
                    || policy.mPostingPolicy.mMaximumPrice == null
                    || TextUtils.isEmpty(policy.mPostingPolicy.mMinimumPrice.mAmount)
                    || TextUtils.isEmpty(policy.mPostingPolicy.mMaximumPrice.mAmount)) {
                throw new Exception("Not valid server response");
            }
        }
        return list;
    }

    /**
     * Parcelled as its JSON form, like the cards passed on their own between the payment screens.
     */
    public final static class HostPostingPolicy implements Parcelable {

        @SerializedName("posting_policy")
        @Nullable
        public PostingPolicy mPostingPolicy;

        @SerializedName("deposit_bank_account")
        @Nullable
        public DepositBankAccount mDepositBankAccount;

        @SerializedName("deposit_debit_card_account")
        @Nullable
        public DepositDebitCardAccount mDepositDebitCardAccount;

        /**
         * The card refunds (clawbacks) are charged to; one of {@link #mCreditCards}.
         */
        @SerializedName("refund_account")
        @Nullable
        public CreditCard mRefundAccount;

        /**
         * The initializer runs because Gson builds the object through its no-arg constructor. When
         * "credit_cards" is missing the list stays empty, but an explicit JSON null sets it to
         * null.
         */
        @SerializedName("credit_cards")
        @Nullable
        public List<CreditCard> mCreditCards = new ArrayList<>();

        /**
         * Gson calls this constructor, which lets field initializers such as the empty card list
         * run. Without a no-arg constructor Gson would allocate the object without running them,
         * and mCreditCards would be null whenever the key is missing.
         */
        public HostPostingPolicy() {
        }

        /**
         * fromJson guarantees only mMinimumPrice and mMaximumPrice, with non-empty amounts; the
         * other prices may be null.
         */
        public static final class PostingPolicy {
            @SerializedName("minimum_price")
            @Nullable
            public ResalePostingPrice mMinimumPrice;

            @SerializedName("maximum_price")
            @Nullable
            public ResalePostingPrice mMaximumPrice;

            @SerializedName("minimum_listing_price")
            @Nullable
            public ResalePostingPrice mMinimumListingPrice;

            @SerializedName("maximum_listing_price")
            @Nullable
            public ResalePostingPrice mMaximumListingPrice;

            @SerializedName("seller_fee")
            @Nullable
            public ResalePostingPrice mSellerFee;
        }

        /**
         * This type is not Parcelable. It crosses screens only inside the JSON of its
         * HostPostingPolicy.
         */
        public static final class DepositBankAccount {
            @SerializedName("id")
            @Nullable
            public String mId;

            @SerializedName("last_four")
            @Nullable
            public String mLastFour;

            @SerializedName("account_type")
            @Nullable
            public String mAccountType;

            @SerializedName("first_name")
            @Nullable
            public String mFirstName;

            @SerializedName("last_name")
            @Nullable
            public String mLastName;

            /**
             * The JSON key routing_number is stored under the shorter field name mRouting.
             */
            @SerializedName("routing_number")
            @Nullable
            public String mRouting;
        }

        /**
         * This type can be parcelled on its own, using the same write-JSON and read-JSON scheme as
         * HostPostingPolicy.
         */
        public static final class DepositDebitCardAccount implements Parcelable {
            @SerializedName("id")
            @Nullable
            public String mId;

            @SerializedName("last_four")
            @Nullable
            public String mLastFour;

            /**
             * Card brand, e.g. "Visa Debit".
             */
            @SerializedName("description")
            @Nullable
            public String mDescription;

            @SerializedName("card_holder_name")
            @Nullable
            public String mCardHolderName;

            @SerializedName("expiry_month")
            @Nullable
            public String mExpiryMonth;

            /**
             * Four digits, e.g. "2024".
             */
            @SerializedName("expiry_year")
            @Nullable
            public String mExpiryYear;

            @SerializedName("address")
            @Nullable
            public BillingAddress mAddress;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // The whole object, including the nested address, is written as a single string.
                // createFromParcel must therefore read exactly one string back.
                parcel.writeString(new Gson().toJson(this));
            }

            public static final Creator<DepositDebitCardAccount> CREATOR = new Creator<DepositDebitCardAccount>() {
                @Override
                public DepositDebitCardAccount createFromParcel(Parcel parcel) {
                    // If the parcel holds a null string, Gson returns null and the creator hands
                    // back null.
                    return new Gson().fromJson(parcel.readString(), DepositDebitCardAccount.class);
                }

                @Override
                public DepositDebitCardAccount[] newArray(int size) {
                    return new DepositDebitCardAccount[size];
                }
            };
        }

        public static final class CreditCard implements Parcelable {
            @SerializedName("id")
            @Nullable
            public String mId;

            /**
             * This is a primitive, so a missing key leaves it false.
             */
            @SerializedName("is_clawback")
            public boolean mIsClawback;

            @SerializedName("last_four")
            @Nullable
            public String mLastFour;

            /**
             * Card brand, e.g. "Visa".
             */
            @SerializedName("type")
            @Nullable
            public String mType;

            @SerializedName("first_name")
            @Nullable
            public String mFirstName;

            @SerializedName("last_name")
            @Nullable
            public String mLastName;

            /**
             * This is a primitive int, so a missing key leaves it 0 and not null; the same holds
             * for mExpireYear.
             */
            @SerializedName("expire_month")
            public int mExpireMonth;

            /**
             * Four digits, e.g. 2024.
             */
            @SerializedName("expire_year")
            public int mExpireYear;

            /**
             * Though package-private, this field is still serialized by Gson, so it survives the
             * JSON parcelling along with the public fields.
             */
            @SerializedName("phone")
            @Nullable
            TmxCreatePaymentRequestBody.Phone mPhone;

            @SerializedName("billing_address")
            @Nullable
            public BillingAddress mBillingAddress;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(new Gson().toJson(this));
            }

            public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
                @Override
                public CreditCard createFromParcel(Parcel parcel) {
                    return new Gson().fromJson(parcel.readString(), CreditCard.class);
                }

                @Override
                public CreditCard[] newArray(int size) {
                    return new CreditCard[size];
                }
            };
        }

        /**
         * Both DepositDebitCardAccount.mAddress and CreditCard.mBillingAddress use this type.
         */
        public static final class BillingAddress {
            @SerializedName("line1")
            @Nullable
            public String mLine1;

            @SerializedName("city")
            @Nullable
            public String mCity;

            @SerializedName("postal_code")
            @Nullable
            public String mPostalCode;

            @SerializedName("region")
            @Nullable
            public Region mRegion;

            @SerializedName("country")
            @Nullable
            public Country mCountry;
        }

        public static final class Region {
            @SerializedName("abbrev")
            @Nullable
            public String mAbbrev;
        }

        public static final class Country {
            /**
             * A missing country id reads as 0, because the field is a primitive.
             */
            @SerializedName("id")
            public int mId;

            @SerializedName("abbrev")
            @Nullable
            public String mAbbrev;
        }

        /**
         * Returns 0 because the parcel holds only a string and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The nested posting policy, deposit accounts and every credit card all go into this
            // one JSON string, so none of them has to be parcelled on its own.
            parcel.writeString(new Gson().toJson(this));
        }

        public static final Creator<HostPostingPolicy> CREATOR = new Creator<HostPostingPolicy>() {
            @Override
            public HostPostingPolicy createFromParcel(Parcel parcel) {
                // This reads back the single string written by writeToParcel; if the order of
                // writes and reads ever differs, the object cannot be rebuilt.
                return new Gson().fromJson(parcel.readString(), HostPostingPolicy.class);
            }

            @Override
            public HostPostingPolicy[] newArray(int size) {
                return new HostPostingPolicy[size];
            }
        };
    }
}
