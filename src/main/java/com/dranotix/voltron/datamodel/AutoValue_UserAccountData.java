/*
 * Immutable account record of thirteen values, six required and seven optional, assembled only
 * through the nested Builder. build() lists every unset required field in one exception before
 * constructing. equals, hashCode and toString each walk all thirteen fields in declaration order,
 * with null-aware handling only for the optional ones.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

final class AutoValue_UserAccountData extends UserAccountData {

    /**
     * email, pictureUrl, hmacId, marketId, id and oauthToken are never null once built, since
     * build() rejects them. firstName, lastName, displayName, postCode, fbUserId, fbToken and
     * nuDataPayload may be null.
     */
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String displayName;
    private final String pictureUrl;
    private final String hmacId;
    private final String marketId;
    private final String postCode;
    private final String id;
    private final String fbUserId;
    private final OauthTokenData oauthToken;
    private final String fbToken;
    private final String nuDataPayload;

    private AutoValue_UserAccountData(
            String email,
            @Nullable String firstName,
            @Nullable String lastName,
            @Nullable String displayName,
            String pictureUrl,
            String hmacId,
            String marketId,
            @Nullable String postCode,
            String id,
            @Nullable String fbUserId,
            OauthTokenData oauthToken,
            @Nullable String fbToken,
            @Nullable String nuDataPayload) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.hmacId = hmacId;
        this.marketId = marketId;
        this.postCode = postCode;
        this.id = id;
        this.fbUserId = fbUserId;
        this.oauthToken = oauthToken;
        this.fbToken = fbToken;
        this.nuDataPayload = nuDataPayload;
    }

    @Override
    public String email() {
        return email;
    }

    @Nullable
    @Override
    public String firstName() {
        return firstName;
    }

    @Nullable
    @Override
    public String lastName() {
        return lastName;
    }

    @Nullable
    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public String pictureUrl() {
        return pictureUrl;
    }

    @Override
    public String hmacId() {
        return hmacId;
    }

    @Override
    public String marketId() {
        return marketId;
    }

    @Nullable
    @Override
    public String postCode() {
        return postCode;
    }

    @Override
    public String id() {
        return id;
    }

    @Nullable
    @Override
    public String fbUserId() {
        return fbUserId;
    }

    @Override
    public OauthTokenData oauthToken() {
        return oauthToken;
    }

    @Nullable
    @Override
    public String fbToken() {
        return fbToken;
    }

    /**
     * This accessor has no public modifier, so callers outside the package can't read it through
     * this type. It is still part of toString, equals, hashCode and the copying Builder
     * constructor.
     */
    @Nullable
    @Override
    String nuDataPayload() {
        return nuDataPayload;
    }

    /**
     * Prints every field, including nulls as "null", and prints oauthToken through its own
     * toString.
     */
    @Override
    public String toString() {
        return "UserAccountData{"
                + "email=" + email + ", "
                + "firstName=" + firstName + ", "
                + "lastName=" + lastName + ", "
                + "displayName=" + displayName + ", "
                + "pictureUrl=" + pictureUrl + ", "
                + "hmacId=" + hmacId + ", "
                + "marketId=" + marketId + ", "
                + "postCode=" + postCode + ", "
                + "id=" + id + ", "
                + "fbUserId=" + fbUserId + ", "
                + "oauthToken=" + oauthToken + ", "
                + "fbToken=" + fbToken + ", "
                + "nuDataPayload=" + nuDataPayload
                + "}";
    }

    /**
     * Fails fast at the first differing field. Required fields are compared with equals directly
     * because they can't be null here; optional ones count two nulls as a match and a null against
     * a value as a mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserAccountData) {
            UserAccountData that = (UserAccountData) o;
            return (this.email.equals(that.email()))
                    && (this.firstName == null ? that.firstName() == null : this.firstName.equals(that.firstName()))
                    && (this.lastName == null ? that.lastName() == null : this.lastName.equals(that.lastName()))
                    && (this.displayName == null ? that.displayName() == null : this.displayName.equals(that.displayName()))
                    && (this.pictureUrl.equals(that.pictureUrl()))
                    && (this.hmacId.equals(that.hmacId()))
                    && (this.marketId.equals(that.marketId()))
                    && (this.postCode == null ? that.postCode() == null : this.postCode.equals(that.postCode()))
                    && (this.id.equals(that.id()))
                    && (this.fbUserId == null ? that.fbUserId() == null : this.fbUserId.equals(that.fbUserId()))
                    && (this.oauthToken.equals(that.oauthToken()))
                    && (this.fbToken == null ? that.fbToken() == null : this.fbToken.equals(that.fbToken()))
                    && (this.nuDataPayload == null ? that.nuDataPayload() == null : this.nuDataPayload.equals(that.nuDataPayload()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Thirteen rounds, each multiplying by 1000003 and XOR-ing one field's hash in declaration
        // order, with a null optional field adding 0. For example, an email with hash 97 makes the
        // first round 999970. Reordering fields would change every hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= email.hashCode();
        h$ *= 1000003;
        h$ ^= (firstName == null) ? 0 : firstName.hashCode();
        h$ *= 1000003;
        h$ ^= (lastName == null) ? 0 : lastName.hashCode();
        h$ *= 1000003;
        h$ ^= (displayName == null) ? 0 : displayName.hashCode();
        h$ *= 1000003;
        h$ ^= pictureUrl.hashCode();
        h$ *= 1000003;
        h$ ^= hmacId.hashCode();
        h$ *= 1000003;
        h$ ^= marketId.hashCode();
        h$ *= 1000003;
        h$ ^= (postCode == null) ? 0 : postCode.hashCode();
        h$ *= 1000003;
        h$ ^= id.hashCode();
        h$ *= 1000003;
        h$ ^= (fbUserId == null) ? 0 : fbUserId.hashCode();
        h$ *= 1000003;
        h$ ^= oauthToken.hashCode();
        h$ *= 1000003;
        h$ ^= (fbToken == null) ? 0 : fbToken.hashCode();
        h$ *= 1000003;
        h$ ^= (nuDataPayload == null) ? 0 : nuDataPayload.hashCode();
        return h$;
    }

    /**
     * Holds values while the caller sets them; every field starts null, and no setter validates
     * its argument.
     */
    static final class Builder extends UserAccountData.Builder {
        private String email;
        private String firstName;
        private String lastName;
        private String displayName;
        private String pictureUrl;
        private String hmacId;
        private String marketId;
        private String postCode;
        private String id;
        private String fbUserId;
        private OauthTokenData oauthToken;
        private String fbToken;
        private String nuDataPayload;
        Builder() {
        }
        /**
         * Copies all thirteen values, including nuDataPayload. If the source came from build(),
         * its required fields are already non-null, so building again succeeds unless a setter
         * nulls one.
         */
        Builder(UserAccountData source) {
            this.email = source.email();
            this.firstName = source.firstName();
            this.lastName = source.lastName();
            this.displayName = source.displayName();
            this.pictureUrl = source.pictureUrl();
            this.hmacId = source.hmacId();
            this.marketId = source.marketId();
            this.postCode = source.postCode();
            this.id = source.id();
            this.fbUserId = source.fbUserId();
            this.oauthToken = source.oauthToken();
            this.fbToken = source.fbToken();
            this.nuDataPayload = source.nuDataPayload();
        }
        @Override
        public UserAccountData.Builder email(String email) {
            this.email = email;
            return this;
        }
        @Override
        public UserAccountData.Builder firstName(@Nullable String firstName) {
            this.firstName = firstName;
            return this;
        }
        @Override
        public UserAccountData.Builder lastName(@Nullable String lastName) {
            this.lastName = lastName;
            return this;
        }
        @Override
        public UserAccountData.Builder displayName(@Nullable String displayName) {
            this.displayName = displayName;
            return this;
        }
        @Override
        public UserAccountData.Builder pictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }
        @Override
        public UserAccountData.Builder hmacId(String hmacId) {
            this.hmacId = hmacId;
            return this;
        }
        @Override
        public UserAccountData.Builder marketId(String marketId) {
            this.marketId = marketId;
            return this;
        }
        @Override
        public UserAccountData.Builder postCode(@Nullable String postCode) {
            this.postCode = postCode;
            return this;
        }
        @Override
        public UserAccountData.Builder id(String id) {
            this.id = id;
            return this;
        }
        @Override
        public UserAccountData.Builder fbUserId(@Nullable String fbUserId) {
            this.fbUserId = fbUserId;
            return this;
        }
        @Override
        public UserAccountData.Builder oauthToken(OauthTokenData oauthToken) {
            this.oauthToken = oauthToken;
            return this;
        }
        @Override
        public UserAccountData.Builder fbToken(@Nullable String fbToken) {
            this.fbToken = fbToken;
            return this;
        }
        @Override
        public UserAccountData.Builder nuDataPayload(@Nullable String nuDataPayload) {
            this.nuDataPayload = nuDataPayload;
            return this;
        }
        /**
         * Checks the six required fields in a fixed order and reports all of them at once. If only
         * email and id were set, the message reads "Missing required properties: pictureUrl hmacId
         * marketId oauthToken". Optional fields are passed through without checks.
         */
        @Override
        public UserAccountData build() {
            String missing = "";
            if (this.email == null) {
                missing += " email";
            }
            if (this.pictureUrl == null) {
                missing += " pictureUrl";
            }
            if (this.hmacId == null) {
                missing += " hmacId";
            }
            if (this.marketId == null) {
                missing += " marketId";
            }
            if (this.id == null) {
                missing += " id";
            }
            if (this.oauthToken == null) {
                missing += " oauthToken";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_UserAccountData(
                    this.email,
                    this.firstName,
                    this.lastName,
                    this.displayName,
                    this.pictureUrl,
                    this.hmacId,
                    this.marketId,
                    this.postCode,
                    this.id,
                    this.fbUserId,
                    this.oauthToken,
                    this.fbToken,
                    this.nuDataPayload);
        }
    }

}
