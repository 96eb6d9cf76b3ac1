/*
 * Immutable image description with three required ints (rank, height, width) and three optional
 * strings (location, name, type), supporting value equality, hashing and Parcel transfer. The
 * Builder tracks only the ints in PROPERTY_FLAGS; the strings stay null when never set.
 * writeToParcel and the Parcel constructor share one field order: rank, height, width, location,
 * name, type.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable ImageData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_ImageData extends ImageData {
  public static final Parcelable.Creator<AutoParcel_ImageData> CREATOR =
      new Parcelable.Creator<AutoParcel_ImageData>() {
    @Override
    public AutoParcel_ImageData createFromParcel(Parcel in) {
      return new AutoParcel_ImageData(in);
    }

    @Override
    public AutoParcel_ImageData[] newArray(int size) {
      return new AutoParcel_ImageData[size];
    }
  };

  /**
   * Loader given to readValue; the three ints return boxed, and the strings return as String or
   * null.
   */
  private static final ClassLoader CL = AutoParcel_ImageData.class.getClassLoader();

  private final int rank;
  private final int height;
  private final int width;
  private final String location;
  private final String name;
  private final String type;

  private AutoParcel_ImageData(
      int rank,
      int height,
      int width,
      @Nullable String location,
      @Nullable String name,
      @Nullable String type) {
    this.rank = rank;
    this.height = height;
    this.width = width;
    this.location = location;
    this.name = name;
    this.type = type;
  }

  @Override
  public int rank() {
    return rank;
  }

  @Override
  public int height() {
    return height;
  }

  @Override
  public int width() {
    return width;
  }

  @Nullable
  @Override
  public String location() {
    return location;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String type() {
    return type;
  }

  @Override
  public String toString() {
    return "ImageData{"
        + "rank=" + rank
        + ", height=" + height
        + ", width=" + width
        + ", location=" + location
        + ", name=" + name
        + ", type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ImageData) {
      ImageData that = (ImageData) obj;
      // Ints compare by value and strings compare null-safely through the other object's
      // accessors, so two images match only when all six properties agree.
      return (this.rank == that.rank())
           && (this.height == that.height())
           && (this.width == that.width())
           && ((this.location == null) ? (that.location() == null) : this.location.equals(that.location()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR chain over all six fields; a null string contributes 0,
    // exactly as a string whose hash is 0 would.
    int h = 1;
    h *= 1000003;
    h ^= rank;
    h *= 1000003;
    h ^= height;
    h *= 1000003;
    h ^= width;
    h *= 1000003;
    h ^= (location == null) ? 0 : location.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_ImageData(Parcel in) {
    // Reads six values by position; inserting a field in only one of this constructor and
    // writeToParcel shifts every later cast and either throws ClassCastException or assigns values
    // to the wrong fields.
    this(
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (int) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each int is boxed to Integer for writeValue's Object parameter, and writeValue then writes a
    // type tag followed by the value.
    dest.writeValue(rank);
    dest.writeValue(height);
    dest.writeValue(width);
    dest.writeValue(location);
    dest.writeValue(name);
    dest.writeValue(type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends ImageData.Builder {
    private int rank;
    private int height;
    private int width;
    private String location;
    private String name;
    private String type;
    /**
     * Bits 0, 1 and 2 mark rank, height and width as set; the optional strings leave no bit.
     */
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    @Override
    public ImageData.Builder rank(int rank) {
      this.rank = rank;
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public ImageData.Builder height(int height) {
      this.height = height;
      PROPERTY_FLAGS.set(1);
      return this;
    }

    @Override
    public ImageData.Builder width(int width) {
      this.width = width;
      PROPERTY_FLAGS.set(2);
      return this;
    }

    @Override
    public ImageData.Builder location(@Nullable String location) {
      // Optional: this setter sets no flag, and passing null is the same as never calling it.
      this.location = location;
      return this;
    }

    @Override
    public ImageData.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }

    @Override
    public ImageData.Builder type(@Nullable String type) {
      this.type = type;
      return this;
    }

    @Override
    public ImageData build() {
      // All three bits are needed; for example, setting only rank gives "Missing required
      // properties: height width". The loop walks the names by index, so propertyNames must list
      // the fields in bit order.
      if (PROPERTY_FLAGS.cardinality() < 3) {
        String[] propertyNames = {"rank", "height", "width"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_ImageData(
          this.rank,
          this.height,
          this.width,
          this.location,
          this.name,
          this.type);
    }
  }
}
