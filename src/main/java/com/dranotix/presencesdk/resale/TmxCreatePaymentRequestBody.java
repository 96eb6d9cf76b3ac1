/*
 * Request body for creating a payment item, serialized to JSON with Gson. One class carries both
 * bank-account fields (routing and account numbers, account type) and card fields (card type, last
 * digits, expiry, encrypted card number), and callers fill only the set they need. Gson's default
 * settings drop null fields, so unset fields are left out of the output. Address, Region, Country
 * and Phone are nested objects written under their own keys.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class TmxCreatePaymentRequestBody {

    @SerializedName("first_name")
    @Nullable
    String mFirstName;
    @SerializedName("last_name")
    @Nullable
    String mLastName;
    @SerializedName("middle_name")
    @Nullable
    String mMiddleName;
    /**
     * Separate from the billing address below; it stays null unless set, so the "address" key is
     * absent by default.
     */
    @SerializedName("address")
    @Nullable
    Address mAchAddress;
    @SerializedName("routing_number")
    @Nullable
    String mRoutingNumber;
    @SerializedName("encrypted_account_number")
    @Nullable
    String mEncryptedAccountNumber;
    @SerializedName("account_number")
    @Nullable
    String mAccountNumber;
    @SerializedName("account_type")
    @Nullable
    String mAccountType;
    @SerializedName("type")
    @Nullable
    String mCardType;
    @SerializedName("encryption_certificate_id")
    @Nullable
    String mEncryptionCertId;
    @SerializedName("last_digits")
    @Nullable
    String mLastDigits;
    @SerializedName("expire_month")
    @Nullable
    String mExpirationMonth;
    @SerializedName("expire_year")
    @Nullable
    String mExpirationYear;
    /**
     * Primitive, so it is always written, as false unless changed.
     */
    @SerializedName("is_clawback")
    boolean mIsClawback;
    @SerializedName("encrypted_card_number")
    @Nullable
    String mEncryptedCardNumber;
    @SerializedName("billing_address")
    @Nullable
    Address mAddress;
    @SerializedName("phone")
    @Nullable
    Phone mPhoneNumber;

    /**
     * Because the billing address starts as an empty object, "billing_address" is always written,
     * as {} when none of its fields are set.
     */
    TmxCreatePaymentRequestBody() {
        mIsClawback = false;
        mAddress = new Address();
    }

    /**
     * Uses a default Gson, so null fields are omitted and the output is compact.
     */
    final String toJson() {
        return new GsonBuilder().create().toJson(this);
    }

    public static class Address {

        @SerializedName("line1")
        @Nullable
        String mStreetNumber;
        @SerializedName("line2")
        @Nullable
        String mAptSuiteNumber;
        @SerializedName("city")
        @Nullable
        String mCity;
        @SerializedName("postal_code")
        @Nullable
        String mPostalCode;
        @SerializedName("region")
        @Nullable
        Region mRegion;
        @SerializedName("country")
        @Nullable
        Country mCountry;

        Address() {
        }

        Address(Region region, Country country) {
            mRegion = region;
            mCountry = country;
        }

        public static class Region {
            @SerializedName("abbrev")
            @Nullable
            String mRegionAbbrev;

            /**
             * Defaults to an empty string, so "abbrev" is written as "" rather than left out.
             */
            Region() {
                mRegionAbbrev = "";
            }

            Region(String regionAbbrev) {
                mRegionAbbrev = regionAbbrev;
            }
        }

        public static class Country {
            @SerializedName("id")
            public int mId;
            @SerializedName("abbrev")
            @Nullable
            public String mCountryAbbrev;
            /**
             * The JSON key is literally "mCC"; both ints are primitives and are written as 0 when
             * unset.
             */
            @SerializedName("mCC")
            public int mCC;

            public Country() {
                mCountryAbbrev = "";
            }

            public Country(int countryId, String countryAbbrev) {
                mId = countryId;
                mCountryAbbrev = countryAbbrev;
            }
        }
    }

    static class Phone {

        @SerializedName("number")
        @Nullable
        String mNumber;

        Phone(String phoneNumber) {
            mNumber = phoneNumber;
        }
    }
}
