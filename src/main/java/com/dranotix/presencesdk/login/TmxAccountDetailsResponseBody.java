/*
 * Gson model of an account-details response that carries two optional member records, read from
 * the keys "archticsMember" and "hostMember". fromJson and toJson each build a default Gson and
 * match fields by their @SerializedName keys, so a Java field can be renamed freely but changing a
 * key string changes what is parsed. The nested member and country types implement Serializable
 * and keep package-level fields, read directly by same-package code. Their TAG strings chain the
 * enclosing class names with "$".
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * POJO containing data corresponding to a network response.
 */
public final class TmxAccountDetailsResponseBody {

    private static final String TAG = TmxAccountDetailsResponseBody.class.getSimpleName();

    /**
     * Starts as an empty record; Gson calls the no-argument constructor, so a missing key keeps
     * this instance, while an explicit JSON null replaces it with null.
     */
    @Nullable
    @SerializedName("archticsMember")
    private TmxArchticsMemberInfo mArchticsGetMemberInfo = new TmxArchticsMemberInfo();

    @Nullable
    @SerializedName("hostMember")
    private TmxHostMemberInfo mHostGetMemberInfo = new TmxHostMemberInfo();

    /**
     * Gson uses this package-private no-argument constructor, which is why the field initializers
     * apply to parsed objects.
     */
    TmxAccountDetailsResponseBody() {
    }

    void setArchticsGetMemberInfo(@Nullable final TmxArchticsMemberInfo tmxArchticsGetMemberInfo) {
        mArchticsGetMemberInfo = tmxArchticsGetMemberInfo;
    }

    void setHostGetMemberInfo(@Nullable final TmxHostMemberInfo tmxHostGetMemberInfo) {
        mHostGetMemberInfo = tmxHostGetMemberInfo;
    }

    /**
     * Builds a new default Gson on every call; malformed text makes Gson throw a
     * JsonSyntaxException, and empty text yields null rather than an object.
     */
    static TmxAccountDetailsResponseBody fromJson(@NonNull final String text) {
        return new GsonBuilder().create().fromJson(text, TmxAccountDetailsResponseBody.class);
    }

    /**
     * Default Gson settings leave out fields whose value is null, and a null argument gives the
     * text "null".
     */
    static String toJson(final TmxAccountDetailsResponseBody tmxAccountDetailsResponseBody) {
        return new GsonBuilder().create().toJson(tmxAccountDetailsResponseBody);
    }

    @Nullable
    TmxArchticsMemberInfo getArchticsMemberInfo() {
        return mArchticsGetMemberInfo;
    }

    @Nullable
    TmxHostMemberInfo getHostMemberInfo() {
        return mHostGetMemberInfo;
    }

    /**
     * Member record under "archticsMember"; the fixed serialVersionUID keeps Java-serialized
     * copies readable while the fields stay compatible.
     */
    public final static class TmxArchticsMemberInfo implements Serializable {
        private static final String TAG = TmxAccountDetailsResponseBody.TAG + "$" + TmxArchticsMemberInfo.class.getSimpleName();
        private static final long serialVersionUID = -642851492884003467L;

        @Nullable
        @SerializedName("member_id")
        String mArchticsMemberId;

        @Nullable
        @SerializedName("first_name")
        String mFirstName;

        @Nullable
        @SerializedName("middle_name")
        String mMiddleName;

        @Nullable
        @SerializedName("last_name")
        String mLastName;

        @Nullable
        @SerializedName("title")
        String mTitle;

        @Nullable
        @SerializedName("email")
        String mEmail;

        @Nullable
        @SerializedName("phone")
        String mPhone;

        @Nullable
        @SerializedName("birth_date")
        String mBirthDate;

        @Nullable
        @SerializedName("company_name")
        String mCompanyName;

        @Nullable
        @SerializedName("gender")
        String mGender;

        @Nullable
        @SerializedName("terms_of_use_version")
        String mTermsOfUseVersion;

        @Nullable
        @SerializedName("member_type")
        String mMemberType;

        /**
         * Boolean flags are primitives, so a key missing from the JSON leaves them false, and a
         * JSON null is ignored.
         */
        @SerializedName("is_terms_of_use_acceptance_required")
        boolean mIsTouAcceptanceRequired;

        @SerializedName("can_resale")
        boolean mCanResale;

        @SerializedName("can_transfer")
        boolean mCanTransfer;

        @SerializedName("has_inventory")
        boolean mHasInventory;

        @SerializedName("can_render")
        boolean mCanRender;

        @SerializedName("can_edit")
        boolean mCanEdit;

        @SerializedName("can_edit_password")
        boolean mCanEditPassword;

        /**
         * Unlike the host record's country, this one has no initializer, so it is null whenever
         * the key is absent.
         */
        @Nullable
        @SerializedName("country")
        Country mCountry;

        @Nullable
        @SerializedName("postal_code")
        String mPostalCode;

        /**
         * An absent key yields this empty list rather than null; an explicit JSON null still
         * clears it.
         */
        @Nullable
        @SerializedName("member_related_accounts")
        List<MemberRelatedAccount> mMemberRelatedAccounts = new ArrayList<>();

        @SerializedName("is_using_temporary_password")
        boolean mIsUsingTemporaryPassword;

        @SerializedName("can_sit_with_friends_in_venue")
        boolean mCanSitWithFriendsInVenue;

        @SerializedName("can_upgrade_in_venue")
        boolean mCanUpgradeInVenue;

        @SerializedName("can_return_ticket_in_venue")
        boolean mCanReturnTicketInVenue;

        TmxArchticsMemberInfo() {
        }

        /**
         * Parses a bare member object, without the outer "archticsMember" wrapper, using a new
         * default Gson.
         */
        static TmxArchticsMemberInfo fromJson(@NonNull final String text) {
            return new GsonBuilder().create().fromJson(text, TmxArchticsMemberInfo.class);
        }

        /**
         * One linked account entry; its fields are public, unlike the rest of this record.
         */
        public final static class MemberRelatedAccount implements Serializable {
            private static final String TAG = TmxArchticsMemberInfo.TAG + "$" + MemberRelatedAccount.class.getSimpleName();
            private static final long serialVersionUID = -534861324884003467L;

            @Nullable
            @SerializedName("member_id")
            public String mMemberId;

            @Nullable
            @SerializedName("name")
            public String mName;

            @SerializedName("is_default")
            public boolean mIsDefault;

            @SerializedName("is_current")
            public boolean mIsCurrent;
        }

        public final static class Country implements Serializable {
            private static final String TAG = TmxArchticsMemberInfo.TAG + "$" + Country.class.getSimpleName();

            @Nullable
            @SerializedName("country_id")
            String mCountryId;

            @Nullable
            @SerializedName("name")
            String mName;
        }
    }

    /**
     * Member record under "hostMember"; it declares no serialVersionUID, so Java serialization
     * derives one from the class shape.
     */
    public final static class TmxHostMemberInfo implements Serializable {
        private static final String TAG = TmxAccountDetailsResponseBody.TAG + "$" + TmxHostMemberInfo.class.getSimpleName();

        @Nullable
        @SerializedName("member_id")
        String mHostMemberId;

        @Nullable
        @SerializedName("first_name")
        String mFirstName;

        @Nullable
        @SerializedName("last_name")
        String mLastName;

        @Nullable
        @SerializedName("email")
        String mEmail;

        /**
         * Starts as an empty Country, so an absent key keeps a non-null object whose id is 0.
         */
        @Nullable
        @SerializedName("country")
        Country mCountry = new Country();

        @Nullable
        @SerializedName("postal_code")
        String mPostalCode;

        @Nullable
        @SerializedName("market")
        String mMarket;

        @Nullable
        @SerializedName("preferred_lang")
        String mPreferredLang;

        String mHmacId;

        TmxHostMemberInfo() {
        }

        void setHmacId(final String hmacId) {
            mHmacId = hmacId;
        }

        public final static class Country implements Serializable {
            private static final String TAG = TmxHostMemberInfo.TAG + "$" + Country.class.getSimpleName();

            /**
             * Primitive int, so a missing or null "id" leaves 0.
             */
            @SerializedName("id")
            int mId;

            @Nullable
            @SerializedName("standard")
            String mStandard;
        }
    }
}
