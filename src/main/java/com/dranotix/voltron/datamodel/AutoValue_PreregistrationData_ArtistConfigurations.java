/*
 * Parcelable support for PreregistrationData.ArtistConfigurations, which bundles the enabled
 * events, legal items, a mobile flag, localized markup and a feature map. writeToParcel writes
 * these five values in constructor order and createFromParcel reads them back in that same order,
 * so the two must change together.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

final class AutoValue_PreregistrationData_ArtistConfigurations
        extends $AutoValue_PreregistrationData_ArtistConfigurations {

    AutoValue_PreregistrationData_ArtistConfigurations(
            List<PreregistrationData.EventInfo> enabledEvents,
            List<PreregistrationData.LegalItem> legalItems,
            boolean mobileEnabled,
            PreregistrationData.LocalizedMarkup localizedMarkup,
            Map<String, Boolean> features) {
        super(enabledEvents, legalItems, mobileEnabled, localizedMarkup, features);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData_ArtistConfigurations> CREATOR =
            new Parcelable.Creator<AutoValue_PreregistrationData_ArtistConfigurations>() {
                @Override
                public AutoValue_PreregistrationData_ArtistConfigurations createFromParcel(Parcel in) {
                    // Each read passes the class loader of the element type it expects so the
                    // Parcel can rebuild those objects. The mobile flag is true only for 1, and
                    // features comes back as a HashMap read with the Boolean class loader.
                    return new AutoValue_PreregistrationData_ArtistConfigurations(
                            in.readArrayList(PreregistrationData.EventInfo.class.getClassLoader()),
                            in.readArrayList(PreregistrationData.LegalItem.class.getClassLoader()),
                            in.readInt() == 1,
                            (PreregistrationData.LocalizedMarkup) in.readParcelable(PreregistrationData.LocalizedMarkup.class.getClassLoader()),
                            in.readHashMap(Boolean.class.getClassLoader()));
                }

                @Override
                public AutoValue_PreregistrationData_ArtistConfigurations[] newArray(int size) {
                    return new AutoValue_PreregistrationData_ArtistConfigurations[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Lists go out through writeList and the map through writeMap, matching readArrayList and
        // readHashMap on the reading side.
        parcel.writeList(enabledEvents());
        parcel.writeList(legalItems());
        parcel.writeInt(mobileEnabled() ? 1 : 0);
        parcel.writeParcelable(localizedMarkup(), i);
        parcel.writeMap(features());
    }
}
