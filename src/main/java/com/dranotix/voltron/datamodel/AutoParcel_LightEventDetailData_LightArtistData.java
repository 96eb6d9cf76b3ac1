/*
 * Holds one artist entry as an immutable value with a name, a numeric id, a url and a list of
 * images, none of which may be null. Instances come from the nested Builder or from CREATOR. The
 * Builder records in a BitSet which properties were assigned and refuses to build until all four
 * are present. CREATOR reads the fields back from a Parcel in the exact order writeToParcel wrote
 * them. equals and hashCode cover all four fields, read through the parent type's accessors.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_LightEventDetailData_LightArtistData extends LightEventDetailData.LightArtistData {

  private final String name;
  private final long id;
  private final String url;
  private final List<LightEventDetailData.LightArtistData.LightImageData> images;

  private AutoParcel_LightEventDetailData_LightArtistData(
      String name,
      long id,
      String url,
      List<LightEventDetailData.LightArtistData.LightImageData> images) {
    // Each reference field is null-checked here. A Builder handed null for a property still passes
    // its set-check, but construction then fails at this point with a message such as "Null name".
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.id = id;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
    if (images == null) {
      throw new NullPointerException("Null images");
    }
    this.images = images;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public List<LightEventDetailData.LightArtistData.LightImageData> images() {
    return images;
  }

  @Override
  public String toString() {
    return "LightArtistData{"
        + "name=" + name + ", "
        + "id=" + id + ", "
        + "url=" + url + ", "
        + "images=" + images
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LightEventDetailData.LightArtistData) {
      LightEventDetailData.LightArtistData that = (LightEventDetailData.LightArtistData) o;
      return (this.name.equals(that.name()))
           && (this.id == that.id())
           && (this.url.equals(that.url()))
           && (this.images.equals(that.images()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    // Folds the 64-bit id into the hash by XORing its high half onto its low half, and the
    // compound ^= keeps only the low 32 bits. For id 4294967296 (1L << 32) the fold gives
    // 4294967297, which contributes 1.
    h ^= (this.id >>> 32) ^ this.id;
    h *= 1000003;
    h ^= this.url.hashCode();
    h *= 1000003;
    h ^= this.images.hashCode();
    return h;
  }

  static final class Builder extends LightEventDetailData.LightArtistData.Builder {
    private String name;
    private long id;
    private String url;
    private List<LightEventDetailData.LightArtistData.LightImageData> images;
    /**
     * Bit i is set once the i-th property has been assigned, even to null: 0 is name, 1 is id, 2
     * is url and 3 is images. build reads these bits to find what is missing.
     */
    private final BitSet set$ = new BitSet();
    Builder() {
    }
    /**
     * Copies every property from an existing instance, so all four bits get set and build succeeds
     * unless a later setter replaces a value with null.
     */
    Builder(LightEventDetailData.LightArtistData source) {
      name(source.name());
      id(source.id());
      url(source.url());
      images(source.images());
    }
    @Override
    public LightEventDetailData.LightArtistData.Builder name(String name) {
      this.name = name;
      set$.set(0);
      return this;
    }
    @Override
    public LightEventDetailData.LightArtistData.Builder id(long id) {
      this.id = id;
      set$.set(1);
      return this;
    }
    @Override
    public LightEventDetailData.LightArtistData.Builder url(String url) {
      this.url = url;
      set$.set(2);
      return this;
    }
    @Override
    public LightEventDetailData.LightArtistData.Builder images(List<LightEventDetailData.LightArtistData.LightImageData> images) {
      this.images = images;
      set$.set(3);
      return this;
    }
    @Override
    public LightEventDetailData.LightArtistData build() {
      // Fewer than four bits means some property was never assigned, and the loop lists the
      // missing names in index order. If only name and url were set, the message is "Missing
      // required properties: id images".
      if (set$.cardinality() < 4) {
        String[] propertyNames = {"name", "id", "url", "images"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 4; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_LightEventDetailData_LightArtistData(
          this.name,
          this.id,
          this.url,
          this.images);
    }
  }

  /**
   * Passed to every readValue so the Parcel can resolve this app's classes, such as the Parcelable
   * elements inside the images list.
   */
  private static final ClassLoader CL = AutoParcel_LightEventDetailData_LightArtistData.class.getClassLoader();

  private AutoParcel_LightEventDetailData_LightArtistData(Parcel in) {
    // Reads must follow the write order in writeToParcel exactly. id was written boxed as a Long,
    // so it is read as a Long and unboxed.
    this(
      (String) in.readValue(CL),
      (long) ((Long) in.readValue(CL)),
      (String) in.readValue(CL),
      (List<LightEventDetailData.LightArtistData.LightImageData>) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(name);
    dest.writeValue(id);
    dest.writeValue(url);
    dest.writeValue(images);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_LightEventDetailData_LightArtistData> CREATOR = new Parcelable.Creator<AutoParcel_LightEventDetailData_LightArtistData>() {
    @Override
    public AutoParcel_LightEventDetailData_LightArtistData createFromParcel(Parcel in) {
      return new AutoParcel_LightEventDetailData_LightArtistData(in);
    }

    @Override
    public AutoParcel_LightEventDetailData_LightArtistData[] newArray(int size) {
      return new AutoParcel_LightEventDetailData_LightArtistData[size];
    }
  };
}
