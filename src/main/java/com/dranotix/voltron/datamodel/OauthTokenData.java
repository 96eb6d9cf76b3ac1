/*
 * Parcelable OAuth token result holding an access token, an expiresIn value and an optional
 * refresh token. expiresIn is a boxed Long but not @Nullable, so it is required just like the
 * access token. Only refreshToken may be absent.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class OauthTokenData implements Parcelable {

    public abstract String accessToken();
    public abstract Long expiresIn();
    @Nullable
    public abstract String refreshToken();

    public static Builder builder() {
        return new AutoParcel_OauthTokenData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder{

        public abstract Builder accessToken(String token);
        public abstract Builder expiresIn(Long expiresIn);
        public abstract Builder refreshToken(String refreshToken);

        public abstract OauthTokenData build();
    }
}
