/*
 * Parcelable, immutable profile of a member: name parts, title, market, preferred language, email,
 * country, postal code, gender and birthday. AutoParcel generates the implementation and builder.
 * Properties marked @Nullable may be left unset. The rest (member id, first name, preferred
 * language, email, country standard, country id and postal code) are required, and build() fails
 * when one of them is missing.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import auto.parcel.AutoParcel;

@AutoParcel
public abstract class MemberDetailData implements Parcelable {

    public abstract String memberId();
    public abstract String firstName();
    @Nullable
    public abstract String lastName();
    @Nullable
    public abstract String middleName();
    @Nullable
    public abstract String title();
    @Nullable
    public abstract String market();
    public abstract String preferredLang();
    public abstract String email();
    public abstract String countryStandard();
    /**
     * countryId is a primitive long, so it has no null state, but it still has to be set on the
     * builder.
     */
    public abstract long countryId();
    public abstract String postalCode();
    @Nullable
    public abstract String gender();
    /**
     * birthday is kept as an optional String. Nothing here parses it or checks its format.
     */
    @Nullable
    public abstract String birthday();

    public static Builder builder() {
        return new AutoParcel_MemberDetailData.Builder();
    }

    @AutoParcel.Builder
    public abstract static class Builder{

        public abstract Builder memberId(String memberId);
        public abstract Builder firstName(String firstName);
        public abstract Builder lastName(String lastName);
        public abstract Builder middleName(String middleName);
        public abstract Builder title(String title);
        public abstract Builder market(String market);
        public abstract Builder preferredLang(String preferredLang);
        public abstract Builder email(String email);
        public abstract Builder countryStandard(String countryStandard);
        public abstract Builder countryId(long countryId);
        public abstract Builder postalCode(String postalCode);
        public abstract Builder gender(String gender);
        public abstract Builder birthday(String birthday);

        public abstract MemberDetailData build();
    }
}
