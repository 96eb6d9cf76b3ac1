/*
 * Holds a tracking value for a favorite: a required favorite id plus an optional legacy id and an
 * optional entity id type. The private constructor is reached only from the nested builder, and
 * build() checks only the favorite id, so the two optional values may be null in any instance.
 * Equality and hashing treat a null optional value as matching only another null.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AutoValue_TrackingFavoritePushBatch extends TrackingFavoritePushBatch {

  private final String favoriteId;
  private final String legacyId;
  private final String entityIdType;

  private AutoValue_TrackingFavoritePushBatch(
      String favoriteId,
      @Nullable String legacyId,
      @Nullable String entityIdType) {
    this.favoriteId = favoriteId;
    this.legacyId = legacyId;
    this.entityIdType = entityIdType;
  }

  /*
   The id of the favorite
   */
  @Override
  @NonNull
  public String favoriteId() {
    return favoriteId;
  }

  /*
   The legacy id of the favorite
   */
  @Override
  @Nullable
  public String legacyId() {
    return legacyId;
  }

  /*
   The entity id type of the favorite
   */
  @Override
  @Nullable
  public String entityIdType() {
    return entityIdType;
  }

  @Override
  public String toString() {
    return "TrackingFavoritePushBatch{"
        + "favoriteId=" + favoriteId + ", "
        + "legacyId=" + legacyId + ", "
        + "entityIdType=" + entityIdType
        + "}";
  }

  /**
   * Any TrackingFavoritePushBatch implementation may compare equal. The favorite ids are compared
   * directly, and the optional ones through the null-aware ternaries.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TrackingFavoritePushBatch) {
      TrackingFavoritePushBatch that = (TrackingFavoritePushBatch) o;
      return (this.favoriteId.equals(that.favoriteId()))
           && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()))
           && ((this.entityIdType == null) ? (that.entityIdType() == null) : this.entityIdType.equals(that.entityIdType()));
    }
    return false;
  }

  /**
   * Runs three rounds of multiply by 1000003 then XOR, and a null legacy id or entity id type
   * contributes 0. So a value with both optional fields unset hashes as ((1000003 ^ idHash) *
   * 1000003) * 1000003 in wrapping int arithmetic.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= favoriteId.hashCode();
    h *= 1000003;
    h ^= (legacyId == null) ? 0 : legacyId.hashCode();
    h *= 1000003;
    h ^= (entityIdType == null) ? 0 : entityIdType.hashCode();
    return h;
  }

  static final class Builder extends TrackingFavoritePushBatch.Builder {
    private String favoriteId;
    private String legacyId;
    private String entityIdType;
    Builder() {
    }
    /**
     * Copies all three values from an existing instance, nulls included.
     */
    Builder(TrackingFavoritePushBatch source) {
      this.favoriteId = source.favoriteId();
      this.legacyId = source.legacyId();
      this.entityIdType = source.entityIdType();
    }
    @Override
    public TrackingFavoritePushBatch.Builder favoriteId(String favoriteId) {
      this.favoriteId = favoriteId;
      return this;
    }
    @Override
    public TrackingFavoritePushBatch.Builder legacyId(@Nullable String legacyId) {
      this.legacyId = legacyId;
      return this;
    }
    @Override
    public TrackingFavoritePushBatch.Builder entityIdType(@Nullable String entityIdType) {
      this.entityIdType = entityIdType;
      return this;
    }
    @Override
    public TrackingFavoritePushBatch build() {
      // Only favoriteId is required, and leaving it out gives the message "Missing required
      // properties: favoriteId". A null legacy id or entity id type passes straight through to the
      // constructor.
      String missing = "";
      if (this.favoriteId == null) {
        missing += " favoriteId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TrackingFavoritePushBatch(
          this.favoriteId,
          this.legacyId,
          this.entityIdType);
    }
  }

}
