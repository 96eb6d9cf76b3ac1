/*
 * Immutable model of an authentication challenge, built from an AuthChallengeDTO by fromDTO or
 * rebuilt from a Parcel, since its main constructor is private. It holds a type string, URLs and a
 * query key for the auth flow, a web view customization script and four Text values. Equality,
 * hashing and toString cover all eleven fields, each handling null per field. writeToParcel writes
 * the fields in the same order that the Parcel constructor reads them.
 */
package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.rallelio.sdk.internal.api.models.AuthChallengeDTO;
import com.rallelio.sdk.models.Text;

public class AuthChallenge implements Parcelable {

    /*
     *  Values indicative of AuthChallenge type.
     */
    public static final String AUTH_TYPE_SSO = "sso";
    /**
     * Matched exactly and case-sensitively by isSSOType and isOAuth2Type.
     */
    public static final String AUTH_TYPE_OAUTH2 = "oauth2";

    /**
     * Compared against AUTH_TYPE_SSO and AUTH_TYPE_OAUTH2 by the type checks; any other value, or
     * null, makes both checks return false.
     */
    private final String mType;

    private final String mAuthUrl;
    private final String mPostbackUrl;

    private final String mAuthProcessingUrl;
    private final String mAuthResultUrl;
    /**
     * The string fields, this one included, are copied from the DTO as they are, so any of them
     * may be null.
     */
    private final String mAuthResultQueryKey;

    /**
     * Exposed through getWebViewCustomizationScript, whose name differs from the field's.
     */
    private final String mCustomizationScript;

    /**
     * The four Text values are converted from their DTO form in fromDTO and travel through a
     * Parcel as nested Parcelables.
     */
    private final Text mGeneralErrorText;
    private final Text mWebViewLoadingText;
    private final Text mAccessDeniedText;
    private final Text mAuthProcessingText;

    /**
     * Private, so instances come only from fromDTO or from a Parcel; the argument order matches
     * the field order used by writeToParcel.
     */
    private AuthChallenge(String type,
                          String authUrl,
                          String postbackUrl,
                          String authProcessingUrl,
                          String authResultUrl,
                          String authResultQueryKey,
                          String customizationScript,
                          Text generalErrorText,
                          Text webViewLoadingText,
                          Text accessDeniedText,
                          Text authProccessingText) {

        mType = type;

        mAuthUrl = authUrl;
        mPostbackUrl = postbackUrl;

        mAuthProcessingUrl = authProcessingUrl;
        mAuthResultUrl = authResultUrl;
        mAuthResultQueryKey = authResultQueryKey;

        mCustomizationScript = customizationScript;

        mGeneralErrorText = generalErrorText;
        mWebViewLoadingText = webViewLoadingText;
        mAccessDeniedText = accessDeniedText;
        mAuthProcessingText = authProccessingText;
    }

    /*
     * Returns a model based on the properties of a DTO instance.
     */
    @Nullable
    public static AuthChallenge fromDTO(@Nullable AuthChallengeDTO challenge) {
        // Return early for null.
        if (challenge == null) {
            return null;
        }

        // Strings pass through unchanged, while each Text field goes through Text.fromDTO.
        return new AuthChallenge(
                challenge.mType,
                challenge.mAuthUrl,
                challenge.mPostbackUrl,
                challenge.mAuthProcessingUrl,
                challenge.mAuthResultUrl,
                challenge.mAuthResultQueryKey,
                challenge.mCustomizationScript,
                Text.fromDTO(challenge.mGeneralErrorText),
                Text.fromDTO(challenge.mWebViewLoadingText),
                Text.fromDTO(challenge.mAccessDeniedText),
                Text.fromDTO(challenge.mAuthProcessingText)
        );
    }

    public boolean isSSOType() {
        // The constant is the receiver of equals, so a null type gives false instead of throwing.
        return AUTH_TYPE_SSO.equals(getType());
    }

    public boolean isOAuth2Type() {
        return AUTH_TYPE_OAUTH2.equals(getType());
    }

    public String getType() {
        return mType;
    }

    public String getAuthUrl() {
        return mAuthUrl;
    }

    public String getPostbackUrl() {
        return mPostbackUrl;
    }

    public String getAuthProcessingUrl() {
        return mAuthProcessingUrl;
    }

    public String getAuthResultUrl() {
        return mAuthResultUrl;
    }

    public String getAuthResultQueryKey() {
        return mAuthResultQueryKey;
    }

    public String getWebViewCustomizationScript() {
        return mCustomizationScript;
    }

    public Text getGeneralErrorText() {
        return mGeneralErrorText;
    }

    public Text getWebViewLoadingText() {
        return mWebViewLoadingText;
    }

    public Text getAccessDeniedText() {
        return mAccessDeniedText;
    }

    public Text getAuthProcessingText() {
        return mAuthProcessingText;
    }

    //region Object methods

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            // Because the classes are compared with getClass, a subclass instance never equals an
            // AuthChallenge, even when all fields match.
            return false;
        }

        AuthChallenge other = (AuthChallenge) obj;
        // Each field matches when both sides are null, or when equals on this side's non-null
        // value returns true.
        return ((mType != null) ? mType.equals(other.mType) : other.mType == null)
                && ((mAuthUrl != null) ? mAuthUrl.equals(other.mAuthUrl) : other.mAuthUrl == null)
                && ((mPostbackUrl != null)
                    ? mPostbackUrl.equals(other.mPostbackUrl)
                    : other.mPostbackUrl == null
                ) && ((mAuthProcessingUrl != null)
                    ? mAuthProcessingUrl.equals(other.mAuthProcessingUrl)
                    : other.mAuthProcessingUrl == null
                ) && ((mAuthResultUrl != null)
                    ? mAuthResultUrl.equals(other.mAuthResultUrl)
                    : other.mAuthResultUrl == null
                ) && ((mAuthResultQueryKey != null)
                    ? mAuthResultQueryKey.equals(other.mAuthResultQueryKey)
                    : other.mAuthResultQueryKey == null
                ) && ((mCustomizationScript != null)
                    ? mCustomizationScript.equals(other.mCustomizationScript)
                    : other.mCustomizationScript == null
                ) && ((mGeneralErrorText != null)
                        ? mGeneralErrorText.equals(other.mGeneralErrorText)
                        : other.mGeneralErrorText == null
                ) && ((mWebViewLoadingText != null)
                    ? mWebViewLoadingText.equals(other.mWebViewLoadingText)
                    : other.mWebViewLoadingText == null
                ) && ((mAccessDeniedText != null)
                    ? mAccessDeniedText.equals(other.mAccessDeniedText)
                    : other.mAccessDeniedText == null
                ) && ((mAuthProcessingText != null)
                    ? mAuthProcessingText.equals(other.mAuthProcessingText)
                    : other.mAuthProcessingText == null);
    }

    @Override
    public int hashCode() {
        // Uses the same eleven fields and null rule as equals, so equal objects hash alike. Each
        // step multiplies by 31 and adds the next field's hash, or 0 for null. For example, if
        // only mType is set with hash h, the result is h times 31 to the tenth power, wrapped to
        // an int.
        int result = (mType != null) ? mType.hashCode() : 0;
        result = 31 * result + ((mAuthUrl != null) ? mAuthUrl.hashCode() : 0);
        result = 31 * result + ((mPostbackUrl != null) ? mPostbackUrl.hashCode() : 0);
        result = 31 * result + ((mAuthProcessingUrl != null) ? mAuthProcessingUrl.hashCode() : 0);
        result = 31 * result + ((mAuthResultUrl != null) ? mAuthResultUrl.hashCode() : 0);
        result = 31 * result + ((mAuthResultQueryKey != null) ? mAuthResultQueryKey.hashCode() : 0);
        result = 31 * result
                + ((mCustomizationScript != null) ? mCustomizationScript.hashCode() : 0);
        result = 31 * result
                + ((mGeneralErrorText != null) ? mGeneralErrorText.hashCode() : 0);
        result = 31 * result
                + ((mWebViewLoadingText != null) ? mWebViewLoadingText.hashCode() : 0);
        result = 31 * result + ((mAccessDeniedText != null) ? mAccessDeniedText.hashCode() : 0);
        result = 31 * result + ((mAuthProcessingText != null) ? mAuthProcessingText.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and Text fields through their own toString; a null
        // field prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("AuthChallenge");
        sb.append("{");
        sb.append("mType='").append(mType).append('\'');
        sb.append(", mAuthUrl='").append(mAuthUrl).append('\'');
        sb.append(", mPostbackUrl='").append(mPostbackUrl).append('\'');
        sb.append(", mAuthProcessingUrl='").append(mAuthProcessingUrl).append('\'');
        sb.append(", mAuthResultUrl='").append(mAuthResultUrl).append('\'');
        sb.append(", mAuthResultQueryKey='").append(mAuthResultQueryKey).append('\'');
        sb.append(", mCustomizationScript='").append(mCustomizationScript).append('\'');
        sb.append(", mGeneralErrorText=").append(mGeneralErrorText);
        sb.append(", mWebViewLoadingText=").append(mWebViewLoadingText);
        sb.append(", mAccessDeniedText=").append(mAccessDeniedText);
        sb.append(", mAuthProcessingText=").append(mAuthProcessingText);
        sb.append('}');
        return sb.toString();
    }

    //endregion

    //region Parcelable methods

    @Override
    public int describeContents() {
        // 0 means no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; a Parcel carries no
        // field names, so reordering one side shifts every later value.
        dest.writeString(mType);
        dest.writeString(mAuthUrl);
        dest.writeString(mPostbackUrl);
        dest.writeString(mAuthProcessingUrl);
        dest.writeString(mAuthResultUrl);
        dest.writeString(mAuthResultQueryKey);
        dest.writeString(mCustomizationScript);
        dest.writeParcelable(mGeneralErrorText, flags);
        dest.writeParcelable(mWebViewLoadingText, flags);
        dest.writeParcelable(mAccessDeniedText, flags);
        dest.writeParcelable(mAuthProcessingText, flags);
    }

    /**
     * Reads the fields in writeToParcel's order; being protected, it is reachable from CREATOR,
     * subclasses and this package.
     */
    protected AuthChallenge(Parcel in) {
        this.mType = in.readString();

        this.mAuthUrl = in.readString();
        this.mPostbackUrl = in.readString();

        this.mAuthProcessingUrl = in.readString();
        this.mAuthResultUrl = in.readString();
        this.mAuthResultQueryKey = in.readString();

        this.mCustomizationScript = in.readString();

        // Text's class loader lets readParcelable find the Text class; a null Text written by
        // writeParcelable reads back as null.
        this.mGeneralErrorText = in.readParcelable(Text.class.getClassLoader());
        this.mWebViewLoadingText = in.readParcelable(Text.class.getClassLoader());
        this.mAccessDeniedText = in.readParcelable(Text.class.getClassLoader());
        this.mAuthProcessingText = in.readParcelable(Text.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, such as when one is read back from
     * an Intent extra.
     */
    public static final Creator<AuthChallenge> CREATOR = new Creator<AuthChallenge>() {
        @Override
        public AuthChallenge createFromParcel(Parcel source) {
            return new AuthChallenge(source);
        }

        @Override
        public AuthChallenge[] newArray(int size) {
            // Only allocates an array of the given size; its slots start as null.
            return new AuthChallenge[size];
        }
    };

    //endregion
}
