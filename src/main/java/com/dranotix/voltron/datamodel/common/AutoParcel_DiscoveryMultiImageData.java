/*
 * Immutable value holding a type string, a discovery ID, a list of image entries and an optional
 * legacy-ID record, with value equality and Android Parcel support. Instances come from either of
 * two paths. The nested Builder refuses to build until type, discoveryID and images have all been
 * set. CREATOR reads the four fields back from a Parcel in the same order that writeToParcel wrote
 * them. Both paths end in the private checking constructor, so a null required field is rejected
 * wherever it comes from.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

/**
 * The data model containing the list of image uris and the base image type
 */
final class AutoParcel_DiscoveryMultiImageData extends DiscoveryMultiImageData {
  /**
   * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate typed
   * arrays of them.
   */
  public static final Parcelable.Creator<AutoParcel_DiscoveryMultiImageData> CREATOR = new Parcelable.Creator<AutoParcel_DiscoveryMultiImageData>() {
    public AutoParcel_DiscoveryMultiImageData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryMultiImageData(in);
    }

    public AutoParcel_DiscoveryMultiImageData[] newArray(int size) {
      return new AutoParcel_DiscoveryMultiImageData[size];
    }
  };
  /**
   * This loader is handed to readValue so that Parcelable field types, such as the legacy record
   * and the image entries, resolve from this app's classes.
   */
  private static final ClassLoader CL = AutoParcel_DiscoveryMultiImageData.class.getClassLoader();

  private final String type;

  private final String discoveryID;

  private final List<DiscoveryImageData> images;

  @Nullable
  private final TmLegacyData legacyData;

  private AutoParcel_DiscoveryMultiImageData(
      String type,
      String discoveryID,
      List<DiscoveryImageData> images,
      @Nullable TmLegacyData legacyData) {
    // Required fields are checked here and not only in the builder, because the Parcel constructor
    // also arrives here. A parcel holding a null type fails with this exception.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (discoveryID == null) {
      throw new NullPointerException("Null discoveryID");
    }
    this.discoveryID = discoveryID;
    if (images == null) {
      throw new NullPointerException("Null images");
    }
    this.images = images;
    // legacyData is optional and is stored as given, null included.
    this.legacyData = legacyData;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String discoveryID() {
    return discoveryID;
  }

  @Override
  public List<DiscoveryImageData> images() {
    return images;
  }

  @Nullable
  @Override
  public TmLegacyData legacyData() {
    return legacyData;
  }

  @Override
  public String toString() {
    return "DiscoveryMultiImageData{"
        + "type=" + type
        + ", discoveryID=" + discoveryID
        + ", images=" + images
        + ", legacyData=" + legacyData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the accessors of any DiscoveryMultiImageData, not just this class.
    // The images match only when the lists are equal element by element and in order.
    if (o instanceof DiscoveryMultiImageData) {
      DiscoveryMultiImageData that = (DiscoveryMultiImageData) o;
      return (this.type.equals(that.type()))
           && (this.discoveryID.equals(that.discoveryID()))
           && (this.images.equals(that.images()))
           && ((this.legacyData == null) ? (that.legacyData() == null) : this.legacyData.equals(that.legacyData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field's hash is XORed in and the running value is multiplied by 1000003, so field order
    // affects the result. The products overflow int and wrap around, and a null legacyData adds 0.
    int h = 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= discoveryID.hashCode();
    h *= 1000003;
    h ^= images.hashCode();
    h *= 1000003;
    h ^= (legacyData == null) ? 0 : legacyData.hashCode();
    return h;
  }

  private AutoParcel_DiscoveryMultiImageData(Parcel in) {
    // Reads must stay in the exact order of writeToParcel below: type, discoveryID, images,
    // legacyData. Reordering either side would cast values into the wrong fields.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (List<DiscoveryImageData>) in.readValue(CL),
        (TmLegacyData) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.type);
    dest.writeValue(this.discoveryID);
    dest.writeValue(this.images);
    dest.writeValue(this.legacyData);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryMultiImageData.Builder {
    private String type;

    private String discoveryID;

    private List<DiscoveryImageData> images;

    @Nullable
    private TmLegacyData legacyData;

    /**
     * Bit 0 marks type, bit 1 marks discoveryID and bit 2 marks images. legacyData has no bit
     * because it is optional. A bit is set even when the value passed is null; build then passes
     * this check and the constructor throws instead.
     */
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copying through the setters also sets all three bits, so a builder made from an existing
     * value can build at once.
     */
    Builder(DiscoveryMultiImageData source) {
      this.type(source.type());
      this.discoveryID(source.discoveryID());
      this.images(source.images());
      this.legacyData(source.legacyData());
    }

    @Override
    public DiscoveryMultiImageData.Builder type(String type) {
      this.type = type;
      set$.set(0);
      return this;
    }

    @Override
    public DiscoveryMultiImageData.Builder discoveryID(String discoveryID) {
      this.discoveryID = discoveryID;
      set$.set(1);
      return this;
    }

    @Override
    public DiscoveryMultiImageData.Builder images(List<DiscoveryImageData> images) {
      this.images = images;
      set$.set(2);
      return this;
    }

    @Override
    public DiscoveryMultiImageData.Builder legacyData(@Nullable TmLegacyData legacyData) {
      this.legacyData = legacyData;
      return this;
    }

    @Override
    public DiscoveryMultiImageData build() {
      // Example: with only type set, cardinality is 1 and bits 1 and 2 are clear, so the message
      // reads "Missing required properties: discoveryID images".
      if (set$.cardinality() < 3) {
        String[] propertyNames = {"type", "discoveryID", "images"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 3; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:"+ missing);
      }
      return new AutoParcel_DiscoveryMultiImageData(type, discoveryID, images, legacyData);
    }
  }

}
