/*
 * Immutable value describing one recommended event: a required eventId plus seven optional values.
 * Instances come only from the nested Builder, whose build() rejects a missing eventId, so eventId
 * is non-null in every instance while the rest may be null. equals and hashCode cover all eight
 * fields in declaration order and stay consistent with each other.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class AutoValue_EventRecommendations extends EventRecommendations {

  /**
   * Never null in a built instance, because build() checks it; equals and hashCode dereference it
   * directly.
   */
  private final String eventId;

  private final Long eventUtc;

  private final Boolean resaleEligible;

  private final String tmEventId;

  /**
   * A boxed Double, while eventUtc is a boxed Long; equality uses Double.equals, so 0.0 and -0.0
   * differ and NaN equals NaN.
   */
  private final Double onsaleUtc;

  private final String imageUrl;

  private final String eventUrl;

  private final String eventName;

  /**
   * Private, so it is reached only through Builder.build(), which is what guarantees the eventId
   * check.
   */
  private AutoValue_EventRecommendations(
      String eventId,
      @Nullable Long eventUtc,
      @Nullable Boolean resaleEligible,
      @Nullable String tmEventId,
      @Nullable Double onsaleUtc,
      @Nullable String imageUrl,
      @Nullable String eventUrl,
      @Nullable String eventName) {
    this.eventId = eventId;
    this.eventUtc = eventUtc;
    this.resaleEligible = resaleEligible;
    this.tmEventId = tmEventId;
    this.onsaleUtc = onsaleUtc;
    this.imageUrl = imageUrl;
    this.eventUrl = eventUrl;
    this.eventName = eventName;
  }

  @NonNull
  @Override
  public String eventId() {
    return eventId;
  }

  @Nullable
  @Override
  public Long eventUtc() {
    return eventUtc;
  }

  @Nullable
  @Override
  public Boolean resaleEligible() {
    return resaleEligible;
  }

  @Nullable
  @Override
  public String tmEventId() {
    return tmEventId;
  }

  @Nullable
  @Override
  public Double onsaleUtc() {
    return onsaleUtc;
  }

  @Nullable
  @Override
  public String imageUrl() {
    return imageUrl;
  }

  @Nullable
  @Override
  public String eventUrl() {
    return eventUrl;
  }

  @Nullable
  @Override
  public String eventName() {
    return eventName;
  }

  @Override
  public String toString() {
    return "EventRecommendations{"
        + "eventId=" + eventId + ", "
        + "eventUtc=" + eventUtc + ", "
        + "resaleEligible=" + resaleEligible + ", "
        + "tmEventId=" + tmEventId + ", "
        + "onsaleUtc=" + onsaleUtc + ", "
        + "imageUrl=" + imageUrl + ", "
        + "eventUrl=" + eventUrl + ", "
        + "eventName=" + eventName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventRecommendations) {
      EventRecommendations that = (EventRecommendations) o;
      // Matches any EventRecommendations by reading its accessors. eventId is compared directly,
      // and each optional field matches only when both are null or both are equal by equals.
      return (this.eventId.equals(that.eventId()))
           && (this.eventUtc == null ? that.eventUtc() == null : this.eventUtc.equals(that.eventUtc()))
           && (this.resaleEligible == null ? that.resaleEligible() == null : this.resaleEligible.equals(that.resaleEligible()))
           && (this.tmEventId == null ? that.tmEventId() == null : this.tmEventId.equals(that.tmEventId()))
           && (this.onsaleUtc == null ? that.onsaleUtc() == null : this.onsaleUtc.equals(that.onsaleUtc()))
           && (this.imageUrl == null ? that.imageUrl() == null : this.imageUrl.equals(that.imageUrl()))
           && (this.eventUrl == null ? that.eventUrl() == null : this.eventUrl.equals(that.eventUrl()))
           && (this.eventName == null ? that.eventName() == null : this.eventName.equals(that.eventName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and XORs in the next field's hash, with 0
    // for null, and int overflow simply wraps. With eventId "a" (hash 97), the first step gives
    // 1000003 XOR 97 = 999970, which is then multiplied again for eventUtc.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= eventId.hashCode();
    h$ *= 1000003;
    h$ ^= (eventUtc == null) ? 0 : eventUtc.hashCode();
    h$ *= 1000003;
    h$ ^= (resaleEligible == null) ? 0 : resaleEligible.hashCode();
    h$ *= 1000003;
    h$ ^= (tmEventId == null) ? 0 : tmEventId.hashCode();
    h$ *= 1000003;
    h$ ^= (onsaleUtc == null) ? 0 : onsaleUtc.hashCode();
    h$ *= 1000003;
    h$ ^= (imageUrl == null) ? 0 : imageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (eventUrl == null) ? 0 : eventUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (eventName == null) ? 0 : eventName.hashCode();
    return h$;
  }

  /**
   * Mutable holder of the eight values whose setters return the builder for chaining; build() is
   * the only place any value is checked.
   */
  static final class Builder extends EventRecommendations.Builder {
    private String eventId;
    private Long eventUtc;
    private Boolean resaleEligible;
    private String tmEventId;
    private Double onsaleUtc;
    private String imageUrl;
    private String eventUrl;
    private String eventName;
    Builder() {
    }
    /**
     * Copies all eight values from an existing instance, so setting one field and calling build()
     * gives an altered copy.
     */
    Builder(EventRecommendations source) {
      this.eventId = source.eventId();
      this.eventUtc = source.eventUtc();
      this.resaleEligible = source.resaleEligible();
      this.tmEventId = source.tmEventId();
      this.onsaleUtc = source.onsaleUtc();
      this.imageUrl = source.imageUrl();
      this.eventUrl = source.eventUrl();
      this.eventName = source.eventName();
    }
    @Override
    public EventRecommendations.Builder eventId(String eventId) {
      this.eventId = eventId;
      return this;
    }
    @Override
    public EventRecommendations.Builder eventUtc(@Nullable Long eventUtc) {
      this.eventUtc = eventUtc;
      return this;
    }
    @Override
    public EventRecommendations.Builder resaleEligible(@Nullable Boolean resaleEligible) {
      this.resaleEligible = resaleEligible;
      return this;
    }
    @Override
    public EventRecommendations.Builder tmEventId(@Nullable String tmEventId) {
      this.tmEventId = tmEventId;
      return this;
    }
    @Override
    public EventRecommendations.Builder onsaleUtc(@Nullable Double onsaleUtc) {
      this.onsaleUtc = onsaleUtc;
      return this;
    }
    @Override
    public EventRecommendations.Builder imageUrl(@Nullable String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
    }
    @Override
    public EventRecommendations.Builder eventUrl(@Nullable String eventUrl) {
      this.eventUrl = eventUrl;
      return this;
    }
    @Override
    public EventRecommendations.Builder eventName(@Nullable String eventName) {
      this.eventName = eventName;
      return this;
    }
    @Override
    public EventRecommendations build() {
      // Collects the names of unset required properties, each with a leading space. Only eventId
      // is checked, so a builder with just eventId set builds, and one without it throws
      // IllegalStateException "Missing required properties: eventId".
      String missing = "";
      if (this.eventId == null) {
        missing += " eventId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EventRecommendations(
          this.eventId,
          this.eventUtc,
          this.resaleEligible,
          this.tmEventId,
          this.onsaleUtc,
          this.imageUrl,
          this.eventUrl,
          this.eventName);
    }
  }

}
