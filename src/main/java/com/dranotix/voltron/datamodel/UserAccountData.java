/*
 * Immutable AutoValue record for a user account: identity, profile names, picture URL, an
 * OauthTokenData, marketId, hmacId, fbUserId and fbToken, a postal code and a payload string. The
 * required fields are id, email, pictureUrl, oauthToken, marketId and hmacId, and build() throws
 * IllegalStateException if any of them is unset. The other seven fields are @Nullable.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UserAccountData {
    public abstract String id();
    public abstract String email();
    @Nullable
    public abstract String firstName();
    @Nullable
    public abstract String lastName();
    @Nullable
    public abstract String displayName();
    public abstract String pictureUrl();
    public abstract OauthTokenData oauthToken();
    public abstract String marketId();
    public abstract String hmacId();
    @Nullable
    public abstract String fbUserId();
    @Nullable
    public abstract String fbToken();
    @Nullable
    public abstract String postCode();
    /**
     * nuDataPayload has package-private access, so code outside this package cannot read it, even
     * though its builder setter is public.
     */
    @Nullable
    abstract String nuDataPayload();

    public static Builder builder() {
        return new AutoValue_UserAccountData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(String value);
        public abstract Builder email(String value);
        public abstract Builder firstName(String value);
        public abstract Builder lastName(String value);
        public abstract Builder displayName(String value);
        public abstract Builder pictureUrl(String value);
        public abstract Builder oauthToken(OauthTokenData value);
        public abstract Builder marketId(String value);
        public abstract Builder hmacId(String value);
        public abstract Builder fbUserId(String value);
        public abstract Builder fbToken(String value);
        public abstract Builder postCode(String value);
        public abstract Builder nuDataPayload(String value);
        public abstract UserAccountData build();
    }
}
