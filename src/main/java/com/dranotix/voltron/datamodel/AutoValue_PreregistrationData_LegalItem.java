/*
 * Parcelable support for PreregistrationData.LegalItem, which carries an id, an optional link URL
 * and two flags. writeToParcel and createFromParcel use the same order: id, a null marker plus
 * linkURL, isMandatory, then isPreselected.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

final class AutoValue_PreregistrationData_LegalItem extends $AutoValue_PreregistrationData_LegalItem {

    AutoValue_PreregistrationData_LegalItem(
            String id,
            @Nullable String linkURL,
            boolean isMandatory,
            boolean isPreselected) {
        super(id, linkURL, isMandatory, isPreselected);
    }

    public static final Parcelable.Creator<AutoValue_PreregistrationData_LegalItem> CREATOR =
            new Parcelable.Creator<AutoValue_PreregistrationData_LegalItem>() {
                @Override
                public AutoValue_PreregistrationData_LegalItem createFromParcel(Parcel in) {
                    // A marker of 0 means linkURL follows; the next two ints become isMandatory
                    // and isPreselected, each true only when it equals 1.
                    return new AutoValue_PreregistrationData_LegalItem(in.readString(),
                            in.readInt() == 0 ? in.readString() : null, in.readInt() == 1,
                            in.readInt() == 1);
                }

                @Override
                public AutoValue_PreregistrationData_LegalItem[] newArray(int size) {
                    return new AutoValue_PreregistrationData_LegalItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id());
        // A null linkURL is written as marker 1 with no string, which the reader relies on to stay
        // aligned.
        if (linkURL() == null) {
            parcel.writeInt(1);
        } else {
            parcel.writeInt(0);
            parcel.writeString(linkURL());
        }

        // The booleans go out as 1 or 0 in the order the reader expects.
        parcel.writeInt(isMandatory() ? 1 : 0);
        parcel.writeInt(isPreselected() ? 1 : 0);
    }
}
