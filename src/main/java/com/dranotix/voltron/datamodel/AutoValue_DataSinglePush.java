/*
 * Immutable value wrapping one required TrackingFavoritePushV2, created only through the nested
 * Builder. build() rejects a missing value, so the field is never null once an instance exists.
 * That is why equals, hashCode and toString use it without null checks.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_DataSinglePush extends DataSinglePush {

  private final TrackingFavoritePushV2 trackingFavoritePushV2;

  private AutoValue_DataSinglePush(
      TrackingFavoritePushV2 trackingFavoritePushV2) {
    this.trackingFavoritePushV2 = trackingFavoritePushV2;
  }

  @NonNull
  @Override
  public TrackingFavoritePushV2 trackingFavoritePushV2() {
    return trackingFavoritePushV2;
  }

  @Override
  public String toString() {
    return "DataSinglePush{"
        + "trackingFavoritePushV2=" + trackingFavoritePushV2
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataSinglePush) {
      DataSinglePush that = (DataSinglePush) o;
      // Compares through the other object's accessor, so any DataSinglePush with an equal push
      // value is equal, whatever its class.
      return this.trackingFavoritePushV2.equals(that.trackingFavoritePushV2());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= trackingFavoritePushV2.hashCode();
    return h$;
  }

  static final class Builder extends DataSinglePush.Builder {
    private TrackingFavoritePushV2 trackingFavoritePushV2;
    Builder() {
    }
    /**
     * Starts from an existing instance's value, so a changed copy can be built.
     */
    Builder(DataSinglePush source) {
      this.trackingFavoritePushV2 = source.trackingFavoritePushV2();
    }
    @Override
    public DataSinglePush.Builder trackingFavoritePushV2(TrackingFavoritePushV2 trackingFavoritePushV2) {
      this.trackingFavoritePushV2 = trackingFavoritePushV2;
      return this;
    }
    @Override
    public DataSinglePush build() {
      // Collects the names of unset required properties, each with a leading space; with the push
      // unset the message reads "Missing required properties: trackingFavoritePushV2".
      String missing = "";
      if (this.trackingFavoritePushV2 == null) {
        missing += " trackingFavoritePushV2";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataSinglePush(
          this.trackingFavoritePushV2);
    }
  }

}
