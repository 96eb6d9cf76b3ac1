/*
 * Immutable parcelable description of one image: a ratio text, a URL, a pixel width and height,
 * and a fallback flag. The Builder tracks each of the five properties in a BitSet, so even the
 * primitives must be set explicitly before build() succeeds. The constructor then rejects a null
 * ratio or url. Parceling writes and reads the five values in one fixed order, boxing and unboxing
 * the primitives along the way.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_DiscoveryImageData extends DiscoveryImageData {
  public static final Parcelable.Creator<AutoParcel_DiscoveryImageData> CREATOR =
      new Parcelable.Creator<AutoParcel_DiscoveryImageData>() {
    @Override
    public AutoParcel_DiscoveryImageData createFromParcel(Parcel in) {
      return new AutoParcel_DiscoveryImageData(in);
    }

    @Override
    public AutoParcel_DiscoveryImageData[] newArray(int size) {
      return new AutoParcel_DiscoveryImageData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_DiscoveryImageData.class.getClassLoader();

  private final String ratio;
  private final String url;
  private final int width;
  private final int height;
  private final boolean fallback;

  /**
   * Only the two strings are checked for null. width and height are taken as given, with no range
   * check, so zero or negative values pass.
   */
  private AutoParcel_DiscoveryImageData(
      String ratio,
      String url,
      int width,
      int height,
      boolean fallback) {
    if (ratio == null) {
      throw new NullPointerException("Null ratio");
    }
    this.ratio = ratio;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
    this.width = width;
    this.height = height;
    this.fallback = fallback;
  }

  @Override
  public String ratio() {
    return ratio;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public int width() {
    return width;
  }

  @Override
  public int height() {
    return height;
  }

  @Override
  public boolean fallback() {
    return fallback;
  }

  @Override
  public String toString() {
    return "DiscoveryImageData{"
        + "ratio=" + ratio
        + ", url=" + url
        + ", width=" + width
        + ", height=" + height
        + ", fallback=" + fallback
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any DiscoveryImageData and compares through the other side's accessors. The string
    // fields need no null guard because the constructor forbids null.
    if (obj instanceof DiscoveryImageData) {
      DiscoveryImageData that = (DiscoveryImageData) obj;
      return (this.ratio.equals(that.ratio()))
           && (this.url.equals(that.url()))
           && (this.width == that.width())
           && (this.height == that.height())
           && (this.fallback == that.fallback());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.ratio.hashCode();
    h *= 1000003;
    h ^= this.url.hashCode();
    h *= 1000003;
    h ^= this.width;
    h *= 1000003;
    h ^= this.height;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= this.fallback ? 1231 : 1237;
    return h;
  }

  /**
   * The three primitive casts unbox the values read. If the order here drifts from writeToParcel
   * so that a string lands where an int or boolean is expected, the cast throws
   * ClassCastException. Swapping width and height would pass unnoticed.
   */
  private AutoParcel_DiscoveryImageData(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (boolean) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(ratio);
    dest.writeValue(url);
    dest.writeValue(width);
    dest.writeValue(height);
    dest.writeValue(fallback);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends DiscoveryImageData.Builder {
    private String ratio;
    private String url;
    private int width;
    private int height;
    private boolean fallback;
    /**
     * Bit n is set by the setter for the property at index n of build()'s name array: ratio 0, url
     * 1, width 2, height 3, fallback 4. This is what tells an explicit 0 or false apart from an
     * unset default.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    /**
     * Goes through the setters so that all five bits are set and the copy can be built straight
     * away.
     */
    Builder(DiscoveryImageData source) {
      ratio(source.ratio());
      url(source.url());
      width(source.width());
      height(source.height());
      fallback(source.fallback());
    }

    @Override
    public DiscoveryImageData.Builder ratio(String ratio) {
      this.ratio = ratio;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public DiscoveryImageData.Builder url(String url) {
      this.url = url;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public DiscoveryImageData.Builder width(int width) {
      this.width = width;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public DiscoveryImageData.Builder height(int height) {
      this.height = height;
      PROPERTY_FLAGS.set(3);
      return this;
    }

    @Override
    public DiscoveryImageData.Builder fallback(boolean fallback) {
      this.fallback = fallback;
      PROPERTY_FLAGS.set(4);
      return this;
    }

    @Override
    public DiscoveryImageData build() {
      // Setting only ratio and url leaves bits 2 to 4 clear and a cardinality of 2. The loop then
      // throws "Missing required properties: width height fallback".
      if (PROPERTY_FLAGS.cardinality() < 5) {
        String[] propertyNames = {"ratio", "url", "width", "height", "fallback"};
        StringBuilder missing = new StringBuilder();
        for (int n = 0; n < propertyNames.length; n++) {
          if (!PROPERTY_FLAGS.get(n)) {
            missing.append(' ').append(propertyNames[n]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_DiscoveryImageData(
          this.ratio,
          this.url,
          this.width,
          this.height,
          this.fallback);
    }
  }

}
