/*
 * Holds one event's id, optional date text, venue name and venue location as an immutable value
 * with equality, hashing and a text form. The constructor throws NullPointerException for a null
 * id, venueName or venueLocation. Builder gathers values, names every unset required one in a
 * single IllegalStateException from build(), and otherwise passes them to the
 * AutoValue_PreregistrationData_EventInfo constructor.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $$AutoValue_PreregistrationData_EventInfo extends PreregistrationData.EventInfo {

  private final String id;
  /**
   * Stored as a plain string with no parsing or format check; may be null.
   */
  private final String eventDate;
  private final String venueName;
  private final String venueLocation;

  $$AutoValue_PreregistrationData_EventInfo(
      String id,
      @Nullable String eventDate,
      String venueName,
      String venueLocation) {
    // Checked one at a time in parameter order, so only the first null argument is named in the
    // exception.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.eventDate = eventDate;
    if (venueName == null) {
      throw new NullPointerException("Null venueName");
    }
    this.venueName = venueName;
    if (venueLocation == null) {
      throw new NullPointerException("Null venueLocation");
    }
    this.venueLocation = venueLocation;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String eventDate() {
    return eventDate;
  }

  @Override
  public String venueName() {
    return venueName;
  }

  @Override
  public String venueLocation() {
    return venueLocation;
  }

  @Override
  public String toString() {
    return "EventInfo{"
        + "id=" + id + ", "
        + "eventDate=" + eventDate + ", "
        + "venueName=" + venueName + ", "
        + "venueLocation=" + venueLocation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreregistrationData.EventInfo) {
      PreregistrationData.EventInfo that = (PreregistrationData.EventInfo) o;
      // Compares through the accessors of any PreregistrationData.EventInfo; eventDate is the only
      // field where two nulls match, the others use String.equals.
      return (this.id.equals(that.id()))
           && ((this.eventDate == null) ? (that.eventDate() == null) : this.eventDate.equals(that.eventDate()))
           && (this.venueName.equals(that.venueName()))
           && (this.venueLocation.equals(that.venueLocation()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    // A null eventDate adds 0, which keeps the hash consistent with equals treating two null dates
    // as equal.
    h$ ^= (eventDate == null) ? 0 : eventDate.hashCode();
    h$ *= 1000003;
    h$ ^= venueName.hashCode();
    h$ *= 1000003;
    h$ ^= venueLocation.hashCode();
    return h$;
  }

  static final class Builder extends PreregistrationData.EventInfo.Builder {
    private String id;
    private String eventDate;
    private String venueName;
    private String venueLocation;
    Builder() {
    }
    /**
     * Starts from an existing event so that single fields can be replaced before rebuilding;
     * eventDate may be copied over as null.
     */
    Builder(PreregistrationData.EventInfo source) {
      this.id = source.id();
      this.eventDate = source.eventDate();
      this.venueName = source.venueName();
      this.venueLocation = source.venueLocation();
    }
    @Override
    public PreregistrationData.EventInfo.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public PreregistrationData.EventInfo.Builder eventDate(@Nullable String eventDate) {
      this.eventDate = eventDate;
      return this;
    }
    @Override
    public PreregistrationData.EventInfo.Builder venueName(String venueName) {
      this.venueName = venueName;
      return this;
    }
    @Override
    public PreregistrationData.EventInfo.Builder venueLocation(String venueLocation) {
      this.venueLocation = venueLocation;
      return this;
    }
    @Override
    public PreregistrationData.EventInfo build() {
      // With only id set, this fails with "Missing required properties: venueName venueLocation";
      // eventDate is never checked.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.venueName == null) {
        missing += " venueName";
      }
      if (this.venueLocation == null) {
        missing += " venueLocation";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreregistrationData_EventInfo(
          this.id,
          this.eventDate,
          this.venueName,
          this.venueLocation);
    }
  }

}
