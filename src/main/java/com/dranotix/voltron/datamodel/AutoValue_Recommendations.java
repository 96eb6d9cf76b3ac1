/*
 * Holds an immutable recommendations response made of four values: a timestamp and a response id
 * that must be set, plus an optional request description and optional recommendation data.
 * Instances come only from the nested builder, because the constructor is private. Its build()
 * refuses to create one while either required value is unset. Equality and hashing look at all
 * four values, and two nulls in an optional slot count as equal.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AutoValue_Recommendations extends Recommendations {

  /**
   * timestamp and responseId are never null here, because the only caller of the private
   * constructor is build(), which throws when either is unset.
   */
  private final Double timestamp;
  private final String responseId;
  private final RequestRecommendations request;
  private final PersonalizedRecommendations personalizedRecommendations;

  /**
   * No null checks happen here, since the builder has already verified the two required values.
   */
  private AutoValue_Recommendations(
      Double timestamp,
      String responseId,
      @Nullable RequestRecommendations request,
      @Nullable PersonalizedRecommendations personalizedRecommendations) {
    this.timestamp = timestamp;
    this.responseId = responseId;
    this.request = request;
    this.personalizedRecommendations = personalizedRecommendations;
  }

  @Override
  @NonNull
  public Double timestamp() {
    return timestamp;
  }

  /*
   The response body of the recommendations was echoed in the response_id
   */
  @Override
  @NonNull
  public String responseId() {
    return responseId;
  }

  /*
   The response body of the recommendations may include some additional properties
   regarding the request for instance.
   filter - the filter details applied by the caller
   logtag - the logtag passed on the filter
   recommendations_type - The type of recommendations returned
   backfill - The value of specific backfill properties
   */
  @Override
  @Nullable
  public RequestRecommendations request() {
    return request;
  }

  /*
  The recommendations data
  */
  @Override
  @Nullable
  public PersonalizedRecommendations personalizedRecommendations() {
    return personalizedRecommendations;
  }

  @Override
  public String toString() {
    return "Recommendations{"
        + "timestamp=" + timestamp + ", "
        + "responseId=" + responseId + ", "
        + "request=" + request + ", "
        + "personalizedRecommendations=" + personalizedRecommendations
        + "}";
  }

  /**
   * Accepts any Recommendations implementation, not just this class, and reads the other side
   * through its accessors. Optional values match when both are null or when equals() holds.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Recommendations) {
      Recommendations that = (Recommendations) o;
      return (this.timestamp.equals(that.timestamp()))
           && (this.responseId.equals(that.responseId()))
           && ((this.request == null) ? (that.request() == null) : this.request.equals(that.request()))
           && ((this.personalizedRecommendations == null) ? (that.personalizedRecommendations() == null) : this.personalizedRecommendations.equals(that.personalizedRecommendations()));
    }
    return false;
  }

  /**
   * Folds each value into h in declaration order by multiplying by 1000003 and then XOR-ing the
   * value's hash, with int overflow wrapping silently. A null optional value contributes 0, so
   * objects that are equal under equals() get the same hash.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= timestamp.hashCode();
    h *= 1000003;
    h ^= responseId.hashCode();
    h *= 1000003;
    h ^= (request == null) ? 0 : request.hashCode();
    h *= 1000003;
    h ^= (personalizedRecommendations == null) ? 0 : personalizedRecommendations.hashCode();
    return h;
  }

  /**
   * Gathers values through chained setters that each return the builder itself. build() reads
   * whatever the fields hold at that moment and may be called more than once.
   */
  static final class Builder extends Recommendations.Builder {
    private Double timestamp;
    private String responseId;
    private RequestRecommendations request;
    private PersonalizedRecommendations personalizedRecommendations;
    Builder() {
    }
    /**
     * Copies all four values from an existing instance, so a caller can change some of them and
     * build a new object while the source stays as it was.
     */
    Builder(Recommendations source) {
      this.timestamp = source.timestamp();
      this.responseId = source.responseId();
      this.request = source.request();
      this.personalizedRecommendations = source.personalizedRecommendations();
    }
    @Override
    public Recommendations.Builder timestamp(Double timestamp) {
      this.timestamp = timestamp;
      return this;
    }
    @Override
    public Recommendations.Builder responseId(String responseId) {
      this.responseId = responseId;
      return this;
    }
    @Override
    public Recommendations.Builder request(@Nullable RequestRecommendations request) {
      this.request = request;
      return this;
    }
    @Override
    public Recommendations.Builder personalizedRecommendations(@Nullable PersonalizedRecommendations personalizedRecommendations) {
      this.personalizedRecommendations = personalizedRecommendations;
      return this;
    }
    @Override
    public Recommendations build() {
      // Each unset required value adds its name after a leading space, so with neither set the
      // message reads "Missing required properties: timestamp responseId". The two optional values
      // are not checked.
      String missing = "";
      if (this.timestamp == null) {
        missing += " timestamp";
      }
      if (this.responseId == null) {
        missing += " responseId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Recommendations(
          this.timestamp,
          this.responseId,
          this.request,
          this.personalizedRecommendations);
    }
  }

}
