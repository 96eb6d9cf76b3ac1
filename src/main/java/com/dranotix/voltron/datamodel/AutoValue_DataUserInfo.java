/*
 * Immutable value holding an optional list of TrackingFavoriteDeviceLink, created only by the
 * nested Builder. The list reference is stored exactly as passed in, so the builder, the caller
 * and the instance share one list. Equality and hashing follow the list's own element-by-element
 * contract.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_DataUserInfo extends DataUserInfo {

  private final List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks;

  private AutoValue_DataUserInfo(
      @Nullable List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks) {
    this.trackingFavoriteDeviceLinks = trackingFavoriteDeviceLinks;
  }

  @Nullable
  @Override
  public List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks() {
    return trackingFavoriteDeviceLinks;
  }

  @Override
  public String toString() {
    return "DataUserInfo{"
        + "trackingFavoriteDeviceLinks=" + trackingFavoriteDeviceLinks
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataUserInfo) {
      DataUserInfo that = (DataUserInfo) o;
      // Equal when both lists are null, or when both hold equal elements in the same order, as
      // List.equals defines.
      return (this.trackingFavoriteDeviceLinks == null) ? (that.trackingFavoriteDeviceLinks() == null) : this.trackingFavoriteDeviceLinks.equals(that.trackingFavoriteDeviceLinks());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The hash is computed from the shared list on each call, so it changes if that list is
    // modified after construction.
    h$ ^= (trackingFavoriteDeviceLinks == null) ? 0 : trackingFavoriteDeviceLinks.hashCode();
    return h$;
  }

  static final class Builder extends DataUserInfo.Builder {
    private List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks;
    Builder() {
    }
    Builder(DataUserInfo source) {
      this.trackingFavoriteDeviceLinks = source.trackingFavoriteDeviceLinks();
    }
    @Override
    public DataUserInfo.Builder trackingFavoriteDeviceLinks(@Nullable List<TrackingFavoriteDeviceLink> trackingFavoriteDeviceLinks) {
      // Null is accepted here and build() adds no check, so an instance with no list is valid.
      this.trackingFavoriteDeviceLinks = trackingFavoriteDeviceLinks;
      return this;
    }
    @Override
    public DataUserInfo build() {
      return new AutoValue_DataUserInfo(
          this.trackingFavoriteDeviceLinks);
    }
  }

}
