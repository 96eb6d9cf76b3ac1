/*
 * Immutable value holding one optional TrackingFavoritesV2, created only through the nested
 * Builder, whose build() accepts a null value. Equality and hashing handle null, so two instances
 * that both hold null are equal and hash alike.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

final class AutoValue_DataUserFavorites extends DataUserFavorites {

  private final TrackingFavoritesV2 trackingFavoritesV2;

  private AutoValue_DataUserFavorites(
      @Nullable TrackingFavoritesV2 trackingFavoritesV2) {
    this.trackingFavoritesV2 = trackingFavoritesV2;
  }

  @Nullable
  @Override
  public TrackingFavoritesV2 trackingFavoritesV2() {
    return trackingFavoritesV2;
  }

  @Override
  public String toString() {
    return "DataUserFavorites{"
        + "trackingFavoritesV2=" + trackingFavoritesV2
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataUserFavorites) {
      DataUserFavorites that = (DataUserFavorites) o;
      // A null here equals only a null from the other side; otherwise the check is delegated to
      // TrackingFavoritesV2.equals.
      return (this.trackingFavoritesV2 == null) ? (that.trackingFavoritesV2() == null) : this.trackingFavoritesV2.equals(that.trackingFavoritesV2());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null value contributes 0, leaving the hash at 1000003; a non-null value gives 1000003 XOR
    // its hash.
    h$ ^= (trackingFavoritesV2 == null) ? 0 : trackingFavoritesV2.hashCode();
    return h$;
  }

  static final class Builder extends DataUserFavorites.Builder {
    private TrackingFavoritesV2 trackingFavoritesV2;
    Builder() {
    }
    /**
     * Starts from an existing instance's value, so a modified copy can be built.
     */
    Builder(DataUserFavorites source) {
      this.trackingFavoritesV2 = source.trackingFavoritesV2();
    }
    @Override
    public DataUserFavorites.Builder trackingFavoritesV2(@Nullable TrackingFavoritesV2 trackingFavoritesV2) {
      this.trackingFavoritesV2 = trackingFavoritesV2;
      return this;
    }
    @Override
    public DataUserFavorites build() {
      return new AutoValue_DataUserFavorites(
          this.trackingFavoritesV2);
    }
  }

}
