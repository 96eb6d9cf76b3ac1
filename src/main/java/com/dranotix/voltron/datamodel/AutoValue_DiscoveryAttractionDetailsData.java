/*
 * Adds Parcel transport to an attraction details value whose fields and accessors live in the
 * parent class. writeToParcel writes ten values in a fixed order. CREATOR reads them back in that
 * same order into the package-private constructor, which forwards them to the parent.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;
import com.dranotix.voltron.datamodel.classification.DiscoveryClassificationData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;

import java.util.List;

final class AutoValue_DiscoveryAttractionDetailsData extends $AutoValue_DiscoveryAttractionDetailsData {

  private static final ClassLoader CL = AutoValue_DiscoveryAttractionDetailsData.class.getClassLoader();

  public static final Parcelable.Creator<AutoValue_DiscoveryAttractionDetailsData> CREATOR = new Parcelable.Creator<AutoValue_DiscoveryAttractionDetailsData>() {
    // Ten reads match the ten writes. The two boolean casts unbox the stored Boolean, so a null or
    // non-Boolean value at the sixth or seventh position throws.
    @Override
    public AutoValue_DiscoveryAttractionDetailsData createFromParcel(Parcel in) {
      // Read back in the order writeToParcel wrote them.
      return new AutoValue_DiscoveryAttractionDetailsData(
          (List) in.readValue(CL),
          (List) in.readValue(CL),
          (String) in.readValue(CL),
          (String) in.readValue(CL),
          (String) in.readValue(CL),
          (boolean) in.readValue(CL),
          (boolean) in.readValue(CL),
          (String) in.readValue(CL),
          (String) in.readValue(CL),
          (String) in.readValue(CL));
    }

    @Override
    public AutoValue_DiscoveryAttractionDetailsData[] newArray(int size) {
      return new AutoValue_DiscoveryAttractionDetailsData[size];
    }
  };

  AutoValue_DiscoveryAttractionDetailsData(
      List<DiscoveryClassificationData> classification,
      List<DiscoveryImageData> images,
      String id,
      String locale,
      String name,
      boolean test,
      boolean active,
      String type,
      String url,
      String legacyId) {
    super(classification, images, id, locale, name, test, active, type, url, legacyId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this order identical to createFromParcel; swapping two String fields on one side alone
    // would silently exchange their values.
    dest.writeValue(classification());
    dest.writeValue(images());
    dest.writeValue(id());
    dest.writeValue(locale());
    dest.writeValue(name());
    dest.writeValue(test());
    dest.writeValue(active());
    dest.writeValue(type());
    dest.writeValue(url());
    dest.writeValue(legacyId());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
