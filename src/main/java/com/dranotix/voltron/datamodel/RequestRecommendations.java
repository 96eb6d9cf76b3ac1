/*
 * Immutable record of the parameters of a recommendations request: caller id hash, filter, log
 * tag, backfill and recommendations type, all Strings. Every property is required. The generated
 * setters reject null, and build() throws IllegalStateException if any property is unset.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RequestRecommendations {

    @NonNull
    public abstract String callerIdHash();

    @NonNull
    public abstract String filter();

    @NonNull
    public abstract String logtag();

    @NonNull
    public abstract String backfill();

    @NonNull
    public abstract String recommendationsType();

    public static Builder builder() {
        return new AutoValue_RequestRecommendations.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * The parameter is named callerId, but it sets callerIdHash.
         */
        public abstract Builder callerIdHash(String callerId);

        public abstract Builder filter(String filter);

        public abstract Builder logtag(String logtag);

        public abstract Builder backfill(String backfill);

        public abstract Builder recommendationsType(String recommendationsType);

        public abstract RequestRecommendations build();
    }
}
