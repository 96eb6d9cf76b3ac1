/*
 * Immutable value of ExplanationRecommendations with four optional fields, reachable only through
 * the nested Builder because the constructor is private. Builder setters store each value and
 * return the builder for chaining, and build() copies whatever is set into a new instance. equals
 * and hashCode cover the same four fields and treat null as an ordinary value, so instances with
 * matching fields act as the same map key.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

final class AutoValue_ExplanationRecommendations extends ExplanationRecommendations {

  private final String artistName;

  private final Double score;

  private final String reason;

  private final Integer legacyId;

  /**
   * No argument is checked, so null is accepted for every field and callers of the accessors must
   * handle null.
   */
  private AutoValue_ExplanationRecommendations(
      @Nullable String artistName,
      @Nullable Double score,
      @Nullable String reason,
      @Nullable Integer legacyId) {
    this.artistName = artistName;
    this.score = score;
    this.reason = reason;
    this.legacyId = legacyId;
  }

  @Nullable
  @Override
  public String artistName() {
    return artistName;
  }

  @Nullable
  @Override
  public Double score() {
    return score;
  }

  @Nullable
  @Override
  public String reason() {
    return reason;
  }

  @Nullable
  @Override
  public Integer legacyId() {
    return legacyId;
  }

  @Override
  public String toString() {
    return "ExplanationRecommendations{"
        + "artistName=" + artistName + ", "
        + "score=" + score + ", "
        + "reason=" + reason + ", "
        + "legacyId=" + legacyId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ExplanationRecommendations qualifies, and the other side is read through its accessors
    // rather than its fields; two fields that are both null count as equal.
    if (o instanceof ExplanationRecommendations) {
      ExplanationRecommendations that = (ExplanationRecommendations) o;
      return ((this.artistName == null) ? (that.artistName() == null) : this.artistName.equals(that.artistName()))
           && ((this.score == null) ? (that.score() == null) : this.score.equals(that.score()))
           && ((this.reason == null) ? (that.reason() == null) : this.reason.equals(that.reason()))
           && ((this.legacyId == null) ? (that.legacyId() == null) : this.legacyId.equals(that.legacyId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as h = h * 1000003 ^ fieldHash, in the fixed order artistName,
    // score, reason, legacyId, with 0 used for a null field and int overflow simply wrapping;
    // instances whose fields are all null therefore share one hash value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (artistName == null) ? 0 : artistName.hashCode();
    h$ *= 1000003;
    h$ ^= (score == null) ? 0 : score.hashCode();
    h$ *= 1000003;
    h$ ^= (reason == null) ? 0 : reason.hashCode();
    h$ *= 1000003;
    h$ ^= (legacyId == null) ? 0 : legacyId.hashCode();
    return h$;
  }

  static final class Builder extends ExplanationRecommendations.Builder {
    private String artistName;
    private Double score;
    private String reason;
    private Integer legacyId;
    Builder() {
    }
    /**
     * Copies every field from an existing value so a caller can change some of them and build a
     * modified copy; the source is not altered.
     */
    Builder(ExplanationRecommendations source) {
      this.artistName = source.artistName();
      this.score = source.score();
      this.reason = source.reason();
      this.legacyId = source.legacyId();
    }
    @Override
    public ExplanationRecommendations.Builder artistName(@Nullable String artistName) {
      this.artistName = artistName;
      return this;
    }
    @Override
    public ExplanationRecommendations.Builder score(@Nullable Double score) {
      this.score = score;
      return this;
    }
    @Override
    public ExplanationRecommendations.Builder reason(@Nullable String reason) {
      this.reason = reason;
      return this;
    }
    @Override
    public ExplanationRecommendations.Builder legacyId(@Nullable Integer legacyId) {
      this.legacyId = legacyId;
      return this;
    }
    /**
     * There is no required-field check here, so an untouched builder yields an instance whose four
     * fields are all null.
     */
    @Override
    public ExplanationRecommendations build() {
      return new AutoValue_ExplanationRecommendations(
          this.artistName,
          this.score,
          this.reason,
          this.legacyId);
    }
  }

}
