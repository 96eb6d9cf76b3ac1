/*
 * Declares a parcelable artist biography record: an id plus short and full biography text, created
 * through the Builder that builder() returns.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

public abstract class ArtistBioData implements Parcelable {

    public static Builder builder() {
        return new AutoParcel_ArtistBioData.Builder();
    }

    public abstract long id();

    public abstract String shortBiography();

    public abstract String biography();

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder shortBiography(String shortBiography);

        public abstract Builder biography(String biography);

        public abstract ArtistBioData build();
    }
}
