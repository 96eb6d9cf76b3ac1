/*
 * Immutable, parcelable record of five optional string IDs, each of which may be null, with value
 * equality over all five. It is built either through the nested Builder, which stores whatever it
 * is given, or from a Parcel via CREATOR. CREATOR reads the five strings back in the order
 * writeToParcel wrote them. No field is required, so an instance with every ID null is valid and
 * equals any other all-null record.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

final class AutoParcel_DiscoveryMultiImageData_TmLegacyData extends DiscoveryMultiImageData.TmLegacyData {
  /**
   * CREATOR is the static hook Android uses to turn a Parcel back into this type and to size
   * arrays of it.
   */
  public static final Parcelable.Creator<AutoParcel_DiscoveryMultiImageData_TmLegacyData> CREATOR = new Parcelable.Creator<AutoParcel_DiscoveryMultiImageData_TmLegacyData>() {
    public AutoParcel_DiscoveryMultiImageData_TmLegacyData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryMultiImageData_TmLegacyData(in);
    }

    public AutoParcel_DiscoveryMultiImageData_TmLegacyData[] newArray(int size) {
      return new AutoParcel_DiscoveryMultiImageData_TmLegacyData[size];
    }
  };
  /**
   * This class loader is passed to every readValue call in the Parcel constructor.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryMultiImageData_TmLegacyData.class.getClassLoader();

  @Nullable
  private final String usID;

  @Nullable
  private final String ukID;

  @Nullable
  private final String auID;

  @Nullable
  private final String nzID;

  @Nullable
  private final String ieID;

  /**
   * There are no null checks: every field is optional and is stored as passed.
   */
  private AutoParcel_DiscoveryMultiImageData_TmLegacyData(
      @Nullable String usID,
      @Nullable String ukID,
      @Nullable String auID,
      @Nullable String nzID,
      @Nullable String ieID) {
    this.usID = usID;
    this.ukID = ukID;
    this.auID = auID;
    this.nzID = nzID;
    this.ieID = ieID;
  }

  @Nullable
  @Override
  public String usID() {
    return usID;
  }

  @Nullable
  @Override
  public String ukID() {
    return ukID;
  }

  @Nullable
  @Override
  public String auID() {
    return auID;
  }

  @Nullable
  @Override
  public String nzID() {
    return nzID;
  }

  @Nullable
  @Override
  public String ieID() {
    return ieID;
  }

  @Override
  public String toString() {
    return "TmLegacyData{"
        + "usID=" + usID
        + ", ukID=" + ukID
        + ", auID=" + auID
        + ", nzID=" + nzID
        + ", ieID=" + ieID
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TmLegacyData, comparing through its accessors. Each pair is equal when both are
    // null or when String.equals holds, so "x" against null is unequal.
    if (o instanceof DiscoveryMultiImageData.TmLegacyData) {
      DiscoveryMultiImageData.TmLegacyData that = (DiscoveryMultiImageData.TmLegacyData) o;
      return ((this.usID == null) ? (that.usID() == null) : this.usID.equals(that.usID()))
           && ((this.ukID == null) ? (that.ukID() == null) : this.ukID.equals(that.ukID()))
           && ((this.auID == null) ? (that.auID() == null) : this.auID.equals(that.auID()))
           && ((this.nzID == null) ? (that.nzID() == null) : this.nzID.equals(that.nzID()))
           && ((this.ieID == null) ? (that.ieID() == null) : this.ieID.equals(that.ieID()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixing works as in the parent record: XOR each field's hash, multiply by 1000003 between
    // fields, and count null as 0. Example: with only usID set to "a" (hash 97) and the rest null,
    // the first step gives 1000003 ^ 97 = 999970. Four multiplications by 1000003 then wrap in int
    // arithmetic, and each XOR with 0 leaves the value unchanged.
    int h = 1000003;
    h ^= (usID == null) ? 0 : usID.hashCode();
    h *= 1000003;
    h ^= (ukID == null) ? 0 : ukID.hashCode();
    h *= 1000003;
    h ^= (auID == null) ? 0 : auID.hashCode();
    h *= 1000003;
    h ^= (nzID == null) ? 0 : nzID.hashCode();
    h *= 1000003;
    h ^= (ieID == null) ? 0 : ieID.hashCode();
    return h;
  }

  private AutoParcel_DiscoveryMultiImageData_TmLegacyData(Parcel in) {
    // The order of reads must mirror writeToParcel: usID, ukID, auID, nzID, ieID. Because
    // writeValue records null, each ID survives the round trip either as null or as its string.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.usID);
    dest.writeValue(this.ukID);
    dest.writeValue(this.auID);
    dest.writeValue(this.nzID);
    dest.writeValue(this.ieID);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryMultiImageData.TmLegacyData.Builder {
    @Nullable
    private String usID;

    @Nullable
    private String ukID;

    @Nullable
    private String auID;

    @Nullable
    private String nzID;

    @Nullable
    private String ieID;

    /**
     * Unlike the parent's builder, no setter here marks a bit, because none of the five IDs is
     * required.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copies all five IDs from an existing record, so calling one setter afterwards yields a
     * modified copy.
     */
    Builder(DiscoveryMultiImageData.TmLegacyData source) {
      this.usID(source.usID());
      this.ukID(source.ukID());
      this.auID(source.auID());
      this.nzID(source.nzID());
      this.ieID(source.ieID());
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData.Builder usID(@Nullable String usID) {
      this.usID = usID;
      return this;
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData.Builder ukID(@Nullable String ukID) {
      this.ukID = ukID;
      return this;
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData.Builder auID(@Nullable String auID) {
      this.auID = auID;
      return this;
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData.Builder nzID(@Nullable String nzID) {
      this.nzID = nzID;
      return this;
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData.Builder ieID(@Nullable String ieID) {
      this.ieID = ieID;
      return this;
    }

    @Override
    public DiscoveryMultiImageData.TmLegacyData build() {
      if (set$.cardinality() < 0) {
        StringBuilder missing = new StringBuilder();
        throw new IllegalStateException("Missing required properties:"+ missing);
      }
      // The builder keeps no reference to the built record, so later setter calls affect only
      // later builds.
      return new AutoParcel_DiscoveryMultiImageData_TmLegacyData(usID, ukID, auID, nzID, ieID);
    }
  }

}
