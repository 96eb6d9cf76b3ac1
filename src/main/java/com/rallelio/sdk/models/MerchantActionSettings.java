/*
 * Immutable options made only through Builder or from a parcel. Instances cross component
 * boundaries as Parcelables. The single flag is written as one byte and read back by the matching
 * CREATOR.
 */
package com.rallelio.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of a merchant action. startUnattributedActionEnabled (default true) lets the web
 * fallback open when no attributed app action is found.
 */
public class MerchantActionSettings implements Parcelable {

    private final boolean startUnattributedActionEnabled;

    /**
     * Private, so instances come only from Builder.build and CREATOR.
     */
    private MerchantActionSettings(boolean startUnattributedActionEnabled) {
        this.startUnattributedActionEnabled = startUnattributedActionEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean startUnattributedActionEnabled() {
        return startUnattributedActionEnabled;
    }

    public static final class Builder {
        /**
         * Starts true, so builder().build() gives a setting with the flag on.
         */
        private boolean startUnattributedActionEnabled = true;

        /**
         * Returns the builder for chaining, as in
         * builder().setStartUnattributedActionEnabled(false).build(), which gives false.
         */
        public Builder setStartUnattributedActionEnabled(boolean enabled) {
            this.startUnattributedActionEnabled = enabled;
            return this;
        }

        public MerchantActionSettings build() {
            return new MerchantActionSettings(startUnattributedActionEnabled);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as byte 1 and false as byte 0.
        dest.writeByte((byte) (startUnattributedActionEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantActionSettings> CREATOR = new Creator<MerchantActionSettings>() {
        @Override
        public MerchantActionSettings createFromParcel(Parcel in) {
            // Any non-zero byte reads as true, which matches the 1 written for true.
            return new MerchantActionSettings(in.readByte() != 0);
        }

        @Override
        public MerchantActionSettings[] newArray(int size) {
            return new MerchantActionSettings[size];
        }
    };
}
