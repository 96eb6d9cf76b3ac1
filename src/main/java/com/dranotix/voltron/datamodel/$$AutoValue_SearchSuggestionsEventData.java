/*
 * Represents one event suggestion as an immutable value. id and name are required, while
 * discoveryId, startDate, venueTimezone, venueName and externalUrl may each be null. The
 * constructor enforces the two required fields. equals and hashCode treat a null optional field as
 * a value of its own, and toString prints it as "null". The nested Builder takes fields in any
 * order and build() creates an AutoValue_SearchSuggestionsEventData, failing only when id or name
 * was never set.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $$AutoValue_SearchSuggestionsEventData extends SearchSuggestionsEventData {

  private final String id;

  private final String discoveryId;

  private final String name;

  private final String startDate;

  private final String venueTimezone;

  private final String venueName;

  private final String externalUrl;

  /**
   * id is checked before name, so when both are null the exception names only id. The five
   * optional strings are stored with no check.
   */
  $$AutoValue_SearchSuggestionsEventData(
      String id,
      @Nullable String discoveryId,
      String name,
      @Nullable String startDate,
      @Nullable String venueTimezone,
      @Nullable String venueName,
      @Nullable String externalUrl) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.discoveryId = discoveryId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.startDate = startDate;
    this.venueTimezone = venueTimezone;
    this.venueName = venueName;
    this.externalUrl = externalUrl;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String discoveryId() {
    return discoveryId;
  }

  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String startDate() {
    return startDate;
  }

  @Nullable
  @Override
  public String venueTimezone() {
    return venueTimezone;
  }

  @Nullable
  @Override
  public String venueName() {
    return venueName;
  }

  @Nullable
  @Override
  public String externalUrl() {
    return externalUrl;
  }

  @Override
  public String toString() {
    return "SearchSuggestionsEventData{"
        + "id=" + id + ", "
        + "discoveryId=" + discoveryId + ", "
        + "name=" + name + ", "
        + "startDate=" + startDate + ", "
        + "venueTimezone=" + venueTimezone + ", "
        + "venueName=" + venueName + ", "
        + "externalUrl=" + externalUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchSuggestionsEventData) {
      SearchSuggestionsEventData that = (SearchSuggestionsEventData) o;
      // Compares id and name directly, since neither can be null. Each optional field is compared
      // null-safely: two nulls match, but a null against a non-null does not. The other object can
      // be any SearchSuggestionsEventData and is read through its accessors.
      return (this.id.equals(that.id()))
           && ((this.discoveryId == null) ? (that.discoveryId() == null) : this.discoveryId.equals(that.discoveryId()))
           && (this.name.equals(that.name()))
           && ((this.startDate == null) ? (that.startDate() == null) : this.startDate.equals(that.startDate()))
           && ((this.venueTimezone == null) ? (that.venueTimezone() == null) : this.venueTimezone.equals(that.venueTimezone()))
           && ((this.venueName == null) ? (that.venueName() == null) : this.venueName.equals(that.venueName()))
           && ((this.externalUrl == null) ? (that.externalUrl() == null) : this.externalUrl.equals(that.externalUrl()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the seven fields in declaration order: each step multiplies by 1000003, then XORs in
    // the field's hash. A null optional field contributes 0 here, the same as a string whose
    // hashCode is 0, and equals still tells those two cases apart.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (discoveryId == null) ? 0 : discoveryId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (startDate == null) ? 0 : startDate.hashCode();
    h$ *= 1000003;
    h$ ^= (venueTimezone == null) ? 0 : venueTimezone.hashCode();
    h$ *= 1000003;
    h$ ^= (venueName == null) ? 0 : venueName.hashCode();
    h$ *= 1000003;
    h$ ^= (externalUrl == null) ? 0 : externalUrl.hashCode();
    return h$;
  }

  /**
   * Every field starts null. For the optional ones null is also an acceptable final value, which
   * is why build() checks only id and name.
   */
  static final class Builder extends SearchSuggestionsEventData.Builder {
    private String id;
    private String discoveryId;
    private String name;
    private String startDate;
    private String venueTimezone;
    private String venueName;
    private String externalUrl;

    Builder() {
    }

    /**
     * Copies all seven properties from an existing event, so build() succeeds at once and single
     * setters can then replace chosen values.
     */
    Builder(SearchSuggestionsEventData source) {
      this.id = source.id();
      this.discoveryId = source.discoveryId();
      this.name = source.name();
      this.startDate = source.startDate();
      this.venueTimezone = source.venueTimezone();
      this.venueName = source.venueName();
      this.externalUrl = source.externalUrl();
    }

    @Override
    public SearchSuggestionsEventData.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder discoveryId(@Nullable String discoveryId) {
      this.discoveryId = discoveryId;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder startDate(@Nullable String startDate) {
      this.startDate = startDate;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder venueTimezone(@Nullable String venueTimezone) {
      this.venueTimezone = venueTimezone;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder venueName(@Nullable String venueName) {
      this.venueName = venueName;
      return this;
    }

    @Override
    public SearchSuggestionsEventData.Builder externalUrl(@Nullable String externalUrl) {
      this.externalUrl = externalUrl;
      return this;
    }

    @Override
    public SearchSuggestionsEventData build() {
      // For example, a builder given only a name throws with the message "Missing required
      // properties: id".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.name == null) {
        missing += " name";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SearchSuggestionsEventData(
          this.id,
          this.discoveryId,
          this.name,
          this.startDate,
          this.venueTimezone,
          this.venueName,
          this.externalUrl);
    }
  }

}
