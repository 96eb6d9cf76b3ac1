/*
 * Immutable review value with optional id, title and content strings and a required float rating,
 * supporting value equality, hashing and Parcel transfer. The Builder flags only rating, in bit 0
 * of PROPERTY_FLAGS, so build() throws IllegalStateException when rating was never set, while the
 * strings may stay null. The parcel layout is id, title, content, rating, and writeToParcel and
 * the Parcel constructor must keep it aligned.
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.BitSet;

/**
 * Immutable Parcelable ReviewData. Only the properties marked @Nullable may be left unset.
 */
final class AutoParcel_ReviewData extends ReviewData {
  public static final Parcelable.Creator<AutoParcel_ReviewData> CREATOR =
      new Parcelable.Creator<AutoParcel_ReviewData>() {
    @Override
    public AutoParcel_ReviewData createFromParcel(Parcel in) {
      return new AutoParcel_ReviewData(in);
    }

    @Override
    public AutoParcel_ReviewData[] newArray(int size) {
      return new AutoParcel_ReviewData[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_ReviewData.class.getClassLoader();

  private final String id;
  private final String title;
  private final String content;
  /**
   * Required and primitive, so it has no null state; the builder flag is what tells whether it was
   * supplied.
   */
  private final float rating;

  private AutoParcel_ReviewData(
      @Nullable String id,
      @Nullable String title,
      @Nullable String content,
      float rating) {
    this.id = id;
    this.title = title;
    this.content = content;
    this.rating = rating;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String content() {
    return content;
  }

  @Override
  public float rating() {
    return rating;
  }

  @Override
  public String toString() {
    return "ReviewData{"
        + "id=" + id
        + ", title=" + title
        + ", content=" + content
        + ", rating=" + rating
        + "}";
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ReviewData) {
      ReviewData that = (ReviewData) obj;
      // Strings compare null-safely; rating compares by its floatToIntBits pattern, so NaN equals
      // NaN while 0.0f and -0.0f are unequal, unlike with ==.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && ((this.content == null) ? (that.content() == null) : this.content.equals(that.content()))
           && (Float.floatToIntBits(this.rating) == Float.floatToIntBits(that.rating()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same bit pattern for rating as equals does, which keeps equal objects on equal
    // hashes; null strings add 0 after each multiply by 1000003.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : title.hashCode();
    h *= 1000003;
    h ^= (content == null) ? 0 : content.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(rating);
    return h;
  }

  /**
   * Reads the values in the order writeToParcel wrote them.
   */
  private AutoParcel_ReviewData(Parcel in) {
    // The fourth value comes back as a boxed Float and is unboxed by the cast; reading fields out
    // of writeToParcel's order would put values in the wrong fields or fail the casts.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (float) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(title);
    dest.writeValue(content);
    dest.writeValue(rating);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  static final class Builder extends ReviewData.Builder {
    private String id;
    private String title;
    private String content;
    private float rating;
    private final BitSet PROPERTY_FLAGS = new BitSet();

    Builder() {
    }

    /**
     * Not flagged: id is optional and stays null if never set.
     */
    @Override
    public ReviewData.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }

    @Override
    public ReviewData.Builder title(@Nullable String title) {
      this.title = title;
      return this;
    }

    @Override
    public ReviewData.Builder content(@Nullable String content) {
      this.content = content;
      return this;
    }

    @Override
    public ReviewData.Builder rating(float rating) {
      this.rating = rating;
      // Flagging rating lets 0.0f count as a real rating rather than an unset default.
      PROPERTY_FLAGS.set(0);
      return this;
    }

    @Override
    public ReviewData build() {
      // Only rating is checked; a builder given just a title throws with the message "Missing
      // required properties: rating".
      if (PROPERTY_FLAGS.cardinality() < 1) {
        String[] propertyNames = {"rating"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < propertyNames.length; i++) {
          if (!PROPERTY_FLAGS.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_ReviewData(
          this.id,
          this.title,
          this.content,
          this.rating);
    }
  }
}
