/*
 * Holds an immutable pair of minimum versions, an optional ios string and a required android int,
 * with value-based equality, hashing and a text form. Instances come from the subclass constructor
 * directly or through Builder, which keeps values in mutable fields and only checks at build()
 * that android was set before passing both to AutoValue_PreregistrationData_AppMinVersion.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $$AutoValue_PreregistrationData_AppMinVersion extends PreregistrationData.AppMinVersion {

  private final String ios;
  private final int android;

  $$AutoValue_PreregistrationData_AppMinVersion(
      @Nullable String ios,
      int android) {
    this.ios = ios;
    this.android = android;
  }

  @Nullable
  @Override
  public String ios() {
    return ios;
  }

  @Override
  public int android() {
    return android;
  }

  @Override
  public String toString() {
    return "AppMinVersion{"
        + "ios=" + ios + ", "
        + "android=" + android
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreregistrationData.AppMinVersion) {
      PreregistrationData.AppMinVersion that = (PreregistrationData.AppMinVersion) o;
      // Compares through the accessors of any PreregistrationData.AppMinVersion, so another
      // implementation with the same values also matches; two null ios values count as equal.
      return ((this.ios == null) ? (that.ios() == null) : this.ios.equals(that.ios()))
           && (this.android == that.android());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Multiplies then XORs once per field in declaration order; a null ios adds 0, so h$ is
    // 1000003 before the next multiply, which overflows and wraps in int arithmetic.
    h$ *= 1000003;
    h$ ^= (ios == null) ? 0 : ios.hashCode();
    h$ *= 1000003;
    h$ ^= android;
    return h$;
  }

  static final class Builder extends PreregistrationData.AppMinVersion.Builder {
    private String ios;
    /**
     * Boxed so that null can mean not yet set; build() rejects that, while the copy constructor
     * always fills it because source.android() returns an int.
     */
    private Integer android;
    Builder() {
    }
    Builder(PreregistrationData.AppMinVersion source) {
      this.ios = source.ios();
      this.android = source.android();
    }
    @Override
    public PreregistrationData.AppMinVersion.Builder ios(@Nullable String ios) {
      this.ios = ios;
      return this;
    }
    @Override
    public PreregistrationData.AppMinVersion.Builder android(int android) {
      this.android = android;
      return this;
    }
    @Override
    public PreregistrationData.AppMinVersion build() {
      String missing = "";
      if (this.android == null) {
        missing += " android";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreregistrationData_AppMinVersion(
          this.ios,
          this.android);
    }
  }

}
