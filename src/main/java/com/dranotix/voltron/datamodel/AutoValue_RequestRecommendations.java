/*
 * Holds five request details echoed in a recommendations response as one immutable value: filter,
 * logtag, recommendations type, backfill and caller id hash. All five are required, because the
 * private constructor is reached only through the builder, whose build() throws if any of them is
 * null. Equality and hashing can therefore compare the five strings directly, without null checks.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_RequestRecommendations extends RequestRecommendations {

  /**
   * All five fields are non-null in every instance, as guaranteed by the checks in build().
   */
  private final String filter;
  private final String logtag;
  private final String recommendationsType;
  private final String backfill;
  private final String callerIdHash;

  private AutoValue_RequestRecommendations(
      String filter,
      String logtag,
      String recommendationsType,
      String backfill,
      String callerIdHash) {
    this.filter = filter;
    this.logtag = logtag;
    this.recommendationsType = recommendationsType;
    this.backfill = backfill;
    this.callerIdHash = callerIdHash;
  }

  /*
   The filter details applied by the caller
   */
  @Override
  @NonNull
  public String filter() {
    return filter;
  }

  /*
   The logtag passed on the filter
   */
  @Override
  @NonNull
  public String logtag() {
    return logtag;
  }

  /*
   The type of recommendations returned
   */
  @Override
  @NonNull
  public String recommendationsType() {
    return recommendationsType;
  }

  /*
   The value of specific backfill properties
   */
  @Override
  @NonNull
  public String backfill() {
    return backfill;
  }

  /*
   The hashed representation of the caller id specified in the request
   */
  @Override
  @NonNull
  public String callerIdHash() {
    return callerIdHash;
  }

  @Override
  public String toString() {
    return "RequestRecommendations{"
        + "filter=" + filter + ", "
        + "logtag=" + logtag + ", "
        + "recommendationsType=" + recommendationsType + ", "
        + "backfill=" + backfill + ", "
        + "callerIdHash=" + callerIdHash
        + "}";
  }

  /**
   * Accepts any RequestRecommendations implementation and compares the five strings with equals()
   * in field order, stopping at the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RequestRecommendations) {
      RequestRecommendations that = (RequestRecommendations) o;
      return (this.filter.equals(that.filter()))
           && (this.logtag.equals(that.logtag()))
           && (this.recommendationsType.equals(that.recommendationsType()))
           && (this.backfill.equals(that.backfill()))
           && (this.callerIdHash.equals(that.callerIdHash()));
    }
    return false;
  }

  /**
   * Starts h at 1 and runs five multiply-by-1000003-then-XOR rounds, one per string in field
   * order. Because each round multiplies before mixing, the same strings placed in different
   * fields give a different hash.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= filter.hashCode();
    h *= 1000003;
    h ^= logtag.hashCode();
    h *= 1000003;
    h ^= recommendationsType.hashCode();
    h *= 1000003;
    h ^= backfill.hashCode();
    h *= 1000003;
    h ^= callerIdHash.hashCode();
    return h;
  }

  /**
   * Builder fields start as null and are filled by chained setters that each return the builder.
   * The setters accept null, which is caught only later, by build().
   */
  static final class Builder extends RequestRecommendations.Builder {
    private String filter;
    private String logtag;
    private String recommendationsType;
    private String backfill;
    private String callerIdHash;
    Builder() {
    }
    /**
     * Starts a builder from an existing instance by copying all five values, so a modified copy
     * can be built.
     */
    Builder(RequestRecommendations source) {
      this.filter = source.filter();
      this.logtag = source.logtag();
      this.recommendationsType = source.recommendationsType();
      this.backfill = source.backfill();
      this.callerIdHash = source.callerIdHash();
    }
    @Override
    public RequestRecommendations.Builder filter(String filter) {
      this.filter = filter;
      return this;
    }
    @Override
    public RequestRecommendations.Builder logtag(String logtag) {
      this.logtag = logtag;
      return this;
    }
    @Override
    public RequestRecommendations.Builder recommendationsType(String recommendationsType) {
      this.recommendationsType = recommendationsType;
      return this;
    }
    @Override
    public RequestRecommendations.Builder backfill(String backfill) {
      this.backfill = backfill;
      return this;
    }
    @Override
    public RequestRecommendations.Builder callerIdHash(String callerIdHash) {
      this.callerIdHash = callerIdHash;
      return this;
    }
    @Override
    public RequestRecommendations build() {
      // Each null field adds its name after a space, and every missing value is listed in one
      // exception rather than just the first. For example, a builder with only filter and logtag
      // set fails with "Missing required properties: recommendationsType backfill callerIdHash".
      String missing = "";
      if (this.filter == null) {
        missing += " filter";
      }
      if (this.logtag == null) {
        missing += " logtag";
      }
      if (this.recommendationsType == null) {
        missing += " recommendationsType";
      }
      if (this.backfill == null) {
        missing += " backfill";
      }
      if (this.callerIdHash == null) {
        missing += " callerIdHash";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RequestRecommendations(
          this.filter,
          this.logtag,
          this.recommendationsType,
          this.backfill,
          this.callerIdHash);
    }
  }

}
