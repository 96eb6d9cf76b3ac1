/*
 * Immutable value for PersonalizedRecommendations with four optional fields: status, a list of
 * ArtistRecommendations, a user id and a market id. Instances come from the nested Builder, whose
 * build() performs no checks, so any field can be null. equals, hashCode and toString each cover
 * the same four fields.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_PersonalizedRecommendations extends PersonalizedRecommendations {

  private final String status;

  /**
   * Holds the very reference handed to the builder, with no copy, so later changes made to that
   * list through another reference show up here, including in equals and hashCode.
   */
  private final List<ArtistRecommendations> artists;

  private final String userId;

  private final Integer marketId;

  private AutoValue_PersonalizedRecommendations(
      @Nullable String status,
      @Nullable List<ArtistRecommendations> artists,
      @Nullable String userId,
      @Nullable Integer marketId) {
    this.status = status;
    this.artists = artists;
    this.userId = userId;
    this.marketId = marketId;
  }

  @Nullable
  @Override
  public String status() {
    return status;
  }

  @Nullable
  @Override
  public List<ArtistRecommendations> artists() {
    return artists;
  }

  @Nullable
  @Override
  public String userId() {
    return userId;
  }

  @Nullable
  @Override
  public Integer marketId() {
    return marketId;
  }

  @Override
  public String toString() {
    return "PersonalizedRecommendations{"
        + "status=" + status + ", "
        + "artists=" + artists + ", "
        + "userId=" + userId + ", "
        + "marketId=" + marketId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersonalizedRecommendations) {
      PersonalizedRecommendations that = (PersonalizedRecommendations) o;
      // Each pair of fields counts as equal when both are null or equals() holds; artists compares
      // through List.equals, so the same elements in a different order are not equal.
      return ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
           && ((this.artists == null) ? (that.artists() == null) : this.artists.equals(that.artists()))
           && ((this.userId == null) ? (that.userId() == null) : this.userId.equals(that.userId()))
           && ((this.marketId == null) ? (that.marketId() == null) : this.marketId.equals(that.marketId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in the order status, artists, userId, marketId, multiplies
    // by 1000003 and XORs in the field's hash, using 0 for null; int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (status == null) ? 0 : status.hashCode();
    h$ *= 1000003;
    h$ ^= (artists == null) ? 0 : artists.hashCode();
    h$ *= 1000003;
    h$ ^= (userId == null) ? 0 : userId.hashCode();
    h$ *= 1000003;
    h$ ^= (marketId == null) ? 0 : marketId.hashCode();
    return h$;
  }

  static final class Builder extends PersonalizedRecommendations.Builder {
    private String status;
    private List<ArtistRecommendations> artists;
    private String userId;
    private Integer marketId;
    Builder() {
    }
    /**
     * Seeds the builder from an existing value so one field can be changed and a new copy built;
     * the artists list reference is shared, not duplicated.
     */
    Builder(PersonalizedRecommendations source) {
      this.status = source.status();
      this.artists = source.artists();
      this.userId = source.userId();
      this.marketId = source.marketId();
    }
    @Override
    public PersonalizedRecommendations.Builder status(@Nullable String status) {
      this.status = status;
      return this;
    }
    @Override
    public PersonalizedRecommendations.Builder artists(@Nullable List<ArtistRecommendations> artists) {
      this.artists = artists;
      return this;
    }
    @Override
    public PersonalizedRecommendations.Builder userId(@Nullable String userId) {
      this.userId = userId;
      return this;
    }
    @Override
    public PersonalizedRecommendations.Builder marketId(@Nullable Integer marketId) {
      this.marketId = marketId;
      return this;
    }
    @Override
    public PersonalizedRecommendations build() {
      return new AutoValue_PersonalizedRecommendations(
          this.status,
          this.artists,
          this.userId,
          this.marketId);
    }
  }

}
