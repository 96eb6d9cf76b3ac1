/*
 * Holds one required favorite id as an immutable tracking value. It is created only through the
 * nested builder, because the constructor is private. build() throws IllegalStateException when
 * the id was never set or was set to null, so equals and hashCode can read it without a null
 * check.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_TrackingFavoriteDeviceLink extends TrackingFavoriteDeviceLink {

  private final String favoriteId;

  private AutoValue_TrackingFavoriteDeviceLink(
      String favoriteId) {
    this.favoriteId = favoriteId;
  }

  /*
   The id of the favorite given by Device Link
   */
  @Override
  @NonNull
  public String favoriteId() {
    return favoriteId;
  }

  @Override
  public String toString() {
    return "TrackingFavoriteDeviceLink{"
        + "favoriteId=" + favoriteId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TrackingFavoriteDeviceLink) {
      TrackingFavoriteDeviceLink that = (TrackingFavoriteDeviceLink) o;
      return (this.favoriteId.equals(that.favoriteId()));
    }
    return false;
  }

  /**
   * With one field, the result is 1000003 XOR the id's hash; for an id whose hashCode() is 0, the
   * result is 1000003.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= favoriteId.hashCode();
    return h;
  }

  static final class Builder extends TrackingFavoriteDeviceLink.Builder {
    private String favoriteId;
    Builder() {
    }
    /**
     * Copies the favorite id from an existing instance, so a changed copy can be built.
     */
    Builder(TrackingFavoriteDeviceLink source) {
      this.favoriteId = source.favoriteId();
    }
    @Override
    public TrackingFavoriteDeviceLink.Builder favoriteId(String favoriteId) {
      this.favoriteId = favoriteId;
      return this;
    }
    @Override
    public TrackingFavoriteDeviceLink build() {
      String missing = "";
      if (this.favoriteId == null) {
        missing += " favoriteId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TrackingFavoriteDeviceLink(
          this.favoriteId);
    }
  }

}
