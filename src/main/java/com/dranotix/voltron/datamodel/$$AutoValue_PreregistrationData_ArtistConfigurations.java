/*
 * Holds one artist's configuration as an immutable value: enabled events, legal items, a mobile
 * flag, localized markup and an optional map of feature flags, with equality, hashing and a text
 * form. The constructor throws NullPointerException for a null value in any field except features.
 * Builder gathers values in mutable fields, reports every unset required field together in build()
 * and then calls the AutoValue_PreregistrationData_ArtistConfigurations constructor.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

abstract class $$AutoValue_PreregistrationData_ArtistConfigurations extends PreregistrationData.ArtistConfigurations {

  private final List<PreregistrationData.EventInfo> enabledEvents;
  private final List<PreregistrationData.LegalItem> legalItems;
  private final boolean mobileEnabled;
  private final PreregistrationData.LocalizedMarkup localizedMarkup;
  /**
   * The only optional field; null is stored as is and matches only another null in equals.
   */
  private final Map<String, Boolean> features;

  $$AutoValue_PreregistrationData_ArtistConfigurations(
      List<PreregistrationData.EventInfo> enabledEvents,
      List<PreregistrationData.LegalItem> legalItems,
      boolean mobileEnabled,
      PreregistrationData.LocalizedMarkup localizedMarkup,
      @Nullable Map<String, Boolean> features) {
    // Checks run in parameter order, so when several arguments are null the message names only the
    // first of enabledEvents, legalItems and localizedMarkup.
    if (enabledEvents == null) {
      throw new NullPointerException("Null enabledEvents");
    }
    this.enabledEvents = enabledEvents;
    if (legalItems == null) {
      throw new NullPointerException("Null legalItems");
    }
    this.legalItems = legalItems;
    this.mobileEnabled = mobileEnabled;
    if (localizedMarkup == null) {
      throw new NullPointerException("Null localizedMarkup");
    }
    this.localizedMarkup = localizedMarkup;
    this.features = features;
  }

  @Override
  public List<PreregistrationData.EventInfo> enabledEvents() {
    return enabledEvents;
  }

  @Override
  public List<PreregistrationData.LegalItem> legalItems() {
    return legalItems;
  }

  @Override
  public boolean mobileEnabled() {
    return mobileEnabled;
  }

  @Override
  public PreregistrationData.LocalizedMarkup localizedMarkup() {
    return localizedMarkup;
  }

  @Nullable
  @Override
  public Map<String, Boolean> features() {
    return features;
  }

  @Override
  public String toString() {
    return "ArtistConfigurations{"
        + "enabledEvents=" + enabledEvents + ", "
        + "legalItems=" + legalItems + ", "
        + "mobileEnabled=" + mobileEnabled + ", "
        + "localizedMarkup=" + localizedMarkup + ", "
        + "features=" + features
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreregistrationData.ArtistConfigurations) {
      PreregistrationData.ArtistConfigurations that = (PreregistrationData.ArtistConfigurations) o;
      // List.equals is order-sensitive, so the same events in a different order make two
      // configurations unequal, while Map.equals on features ignores entry order.
      return (this.enabledEvents.equals(that.enabledEvents()))
           && (this.legalItems.equals(that.legalItems()))
           && (this.mobileEnabled == that.mobileEnabled())
           && (this.localizedMarkup.equals(that.localizedMarkup()))
           && ((this.features == null) ? (that.features() == null) : this.features.equals(that.features()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= enabledEvents.hashCode();
    h$ *= 1000003;
    h$ ^= legalItems.hashCode();
    h$ *= 1000003;
    // Uses the same constants as Boolean.hashCode, 1231 for true and 1237 for false, so the flag
    // changes the hash either way.
    h$ ^= mobileEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= localizedMarkup.hashCode();
    h$ *= 1000003;
    h$ ^= (features == null) ? 0 : features.hashCode();
    return h$;
  }

  static final class Builder extends PreregistrationData.ArtistConfigurations.Builder {
    private List<PreregistrationData.EventInfo> enabledEvents;
    private List<PreregistrationData.LegalItem> legalItems;
    /**
     * Boxed so null marks mobileEnabled as unset; a false value passed to the setter still counts
     * as present in build().
     */
    private Boolean mobileEnabled;
    private PreregistrationData.LocalizedMarkup localizedMarkup;
    private Map<String, Boolean> features;
    Builder() {
    }
    /**
     * Copies each value from source, so the builder starts with every required field set and
     * build() succeeds unless a later setter call passes null.
     */
    Builder(PreregistrationData.ArtistConfigurations source) {
      this.enabledEvents = source.enabledEvents();
      this.legalItems = source.legalItems();
      this.mobileEnabled = source.mobileEnabled();
      this.localizedMarkup = source.localizedMarkup();
      this.features = source.features();
    }
    @Override
    public PreregistrationData.ArtistConfigurations.Builder enabledEvents(List<PreregistrationData.EventInfo> enabledEvents) {
      this.enabledEvents = enabledEvents;
      return this;
    }
    @Override
    public PreregistrationData.ArtistConfigurations.Builder legalItems(List<PreregistrationData.LegalItem> legalItems) {
      this.legalItems = legalItems;
      return this;
    }
    @Override
    public PreregistrationData.ArtistConfigurations.Builder mobileEnabled(boolean mobileEnabled) {
      this.mobileEnabled = mobileEnabled;
      return this;
    }
    @Override
    public PreregistrationData.ArtistConfigurations.Builder localizedMarkup(PreregistrationData.LocalizedMarkup localizedMarkup) {
      this.localizedMarkup = localizedMarkup;
      return this;
    }
    @Override
    public PreregistrationData.ArtistConfigurations.Builder features(@Nullable Map<String, Boolean> features) {
      this.features = features;
      return this;
    }
    @Override
    public PreregistrationData.ArtistConfigurations build() {
      // Collects all unset required fields before failing; with enabledEvents and localizedMarkup
      // unset the message reads "Missing required properties: enabledEvents localizedMarkup".
      // features is not checked because it may be null.
      String missing = "";
      if (this.enabledEvents == null) {
        missing += " enabledEvents";
      }
      if (this.legalItems == null) {
        missing += " legalItems";
      }
      if (this.mobileEnabled == null) {
        missing += " mobileEnabled";
      }
      if (this.localizedMarkup == null) {
        missing += " localizedMarkup";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreregistrationData_ArtistConfigurations(
          this.enabledEvents,
          this.legalItems,
          this.mobileEnabled,
          this.localizedMarkup,
          this.features);
    }
  }

}
