/*
 * Describes a venue's box office as a Parcelable value made of thirteen @Nullable text fields,
 * covering payment, general and phone details, parking, public transit, will-call, directions,
 * accessibility contact and hours, and house rules. A value is assembled by taking a builder from
 * builder(), chaining its setters and finishing with build(). Because every accessor is @Nullable,
 * callers must be ready for null from any of them.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;
import androidx.annotation.Nullable;

/**
 * Box office details of a venue.
 */
public abstract class BoxOfficeData implements Parcelable {

    @Nullable
    public abstract String paymentOptions();

    @Nullable
    public abstract String generalInfo();

    @Nullable
    public abstract String phoneInfo();

    @Nullable
    public abstract String miscInfo();

    @Nullable
    public abstract String parkingInfo();

    @Nullable
    public abstract String publicTransitInfo();

    @Nullable
    public abstract String willCallInfo();

    @Nullable
    public abstract String directions();

    @Nullable
    public abstract String adaPhone();

    @Nullable
    public abstract String adaHours();

    /**
     * The accessor and the Builder setter are both spelled adaDesciption, so renaming one means
     * renaming the other.
     */
    @Nullable
    public abstract String adaDesciption();

    @Nullable
    public abstract String generalRules();

    @Nullable
    public abstract String childRules();

    public static Builder builder() {
        return new AutoParcel_BoxOfficeData.Builder();
    }

    /**
     * Each setter returns the builder so calls can be chained; build() produces the BoxOfficeData.
     */
    public abstract static class Builder {
        public abstract Builder paymentOptions(String paymentOptions);

        public abstract Builder generalInfo(String generalInfo);

        public abstract Builder phoneInfo(String phoneInfo);

        public abstract Builder miscInfo(String miscInfo);

        public abstract Builder parkingInfo(String parkingInfo);

        public abstract Builder publicTransitInfo(String publicTransitInfo);

        public abstract Builder willCallInfo(String willCallInfo);

        public abstract Builder directions(String directions);

        public abstract Builder adaPhone(String adaPhone);

        public abstract Builder adaHours(String adaHours);

        public abstract Builder adaDesciption(String adaDesciption);

        public abstract Builder generalRules(String generalRules);

        public abstract Builder childRules(String childRules);

        public abstract BoxOfficeData build();
    }
}
