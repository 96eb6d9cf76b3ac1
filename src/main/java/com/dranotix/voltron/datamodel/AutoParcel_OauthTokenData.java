/*
 * Holds an immutable OAuth token record: an access token, a lifetime value and an optional refresh
 * token. Instances come either from the nested Builder or from CREATOR reading a Parcel, and both
 * routes end in the private three-argument constructor. That constructor rejects a null access
 * token or lifetime, so every instance has both set. writeToParcel and the Parcel constructor use
 * one shared field order. equals and hashCode work by value against any OauthTokenData.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * AutoValue:Parcel
 * Wrapper for OauthTokenData
 */
final class AutoParcel_OauthTokenData extends OauthTokenData {
    private final String accessToken;

    private final Long expiresIn;

    private final String refreshToken;

    /**
     * All null checks run here. Both the Builder and the Parcel constructor delegate to this
     * constructor, so a missing required value shows up as a NullPointerException naming the
     * field.
     */
    private AutoParcel_OauthTokenData(
            String accessToken,
            Long expiresIn,
            String refreshToken) {
        if (accessToken == null) {
            throw new NullPointerException("Null accessToken");
        }
        this.accessToken = accessToken;
        if (expiresIn == null) {
            throw new NullPointerException("Null expiresIn");
        }
        this.expiresIn = expiresIn;
        // refreshToken is optional and is stored as given, null included.
        this.refreshToken = refreshToken;
    }

    @Override
    public String accessToken() {
        return accessToken;
    }

    @Override
    public Long expiresIn() {
        return expiresIn;
    }

    @Nullable
    @Override
    public String refreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "OauthTokenData{"
                + "accessToken=" + accessToken + ", "
                + "expiresIn=" + expiresIn + ", "
                + "refreshToken=" + refreshToken
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any OauthTokenData and reads the other side through its accessors, so a
        // different implementation holding equal values compares equal.
        if (o instanceof OauthTokenData) {
            OauthTokenData that = (OauthTokenData) o;
            return ((this.accessToken.equals(that.accessToken()))
                 && (this.expiresIn.equals(that.expiresIn()))
                 && ((this.refreshToken == null) ? (that.refreshToken() == null) : this.refreshToken.equals(that.refreshToken())));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003, XORs in each field's hash, and multiplies by 1000003 between
        // fields, so field order affects the result. Overflow wraps as int arithmetic, and a null
        // refresh token contributes 0.
        int h = 1000003;
        h ^= accessToken.hashCode();
        h *= 1000003;
        h ^= expiresIn.hashCode();
        h *= 1000003;
        h ^= (refreshToken == null) ? 0 : refreshToken.hashCode();
        return h;
    }

    /**
     * Reads in the order writeToParcel writes: access token, lifetime, refresh token. Changing one
     * order without the other misassigns the values or makes the casts fail.
     */
    private AutoParcel_OauthTokenData(Parcel in) {
        this(
        (String) in.readValue(CL),
        (Long) in.readValue(CL),
        (String) in.readValue(CL));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accessToken);
        dest.writeValue(expiresIn);
        dest.writeValue(refreshToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AutoParcel_OauthTokenData> CREATOR
            = new Parcelable.Creator<AutoParcel_OauthTokenData>() {
        @Override
        public AutoParcel_OauthTokenData createFromParcel(Parcel in) {
            return new AutoParcel_OauthTokenData(in);
        }

        @Override
        public AutoParcel_OauthTokenData[] newArray(int size) {
            return new AutoParcel_OauthTokenData[size];
        }
    };

    /**
     * Passed to readValue to load the classes of parcelled values. It is read only when a parcel
     * is unpacked, after static setup, so declaring it after CREATOR does no harm.
     */
    private static final ClassLoader CL = AutoParcel_OauthTokenData.class.getClassLoader();

    static final class Builder extends OauthTokenData.Builder {
        private String accessToken;
        private Long expiresIn;
        private String refreshToken;
        /**
         * Bit 0 records an accessToken call and bit 1 an expiresIn call. refreshToken has no bit
         * because it is optional.
         */
        private final BitSet setFlags = new BitSet();
        Builder() {
        }
        /**
         * Copies every value through the setters, so all required bits are set.
         */
        Builder(OauthTokenData source) {
            accessToken(source.accessToken());
            expiresIn(source.expiresIn());
            refreshToken(source.refreshToken());
        }
        @Override
        public OauthTokenData.Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            setFlags.set(0);
            return this;
        }
        @Override
        public OauthTokenData.Builder expiresIn(Long expiresIn) {
            this.expiresIn = expiresIn;
            setFlags.set(1);
            return this;
        }
        @Override
        public OauthTokenData.Builder refreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }
        @Override
        public OauthTokenData build() {
            // Fewer than two bits means a required setter was never called. Example: calling only
            // accessToken(...) gives cardinality 1 with bit 1 clear, and the message "Missing
            // required properties: expiresIn". A setter called with null still sets its bit, so
            // that case passes here and fails in the constructor instead.
            if (setFlags.cardinality() < 2) {
                String[] propertyNames = {"accessToken","expiresIn",};
                StringBuilder missing = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!setFlags.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoParcel_OauthTokenData(
                this.accessToken,
                this.expiresIn,
                this.refreshToken);
        }
    }

}
