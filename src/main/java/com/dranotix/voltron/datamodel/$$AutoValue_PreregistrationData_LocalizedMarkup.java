/*
 * Holds two string-to-string maps, splash and confirmation, as an immutable value whose equality
 * and hash follow the map contents. The constructor throws NullPointerException if either map is
 * null. Builder collects both maps, lists whichever are unset in one IllegalStateException from
 * build(), and otherwise passes them to the AutoValue_PreregistrationData_LocalizedMarkup
 * constructor.
 */
package com.dranotix.voltron.datamodel;

import java.util.Map;

abstract class $$AutoValue_PreregistrationData_LocalizedMarkup extends PreregistrationData.LocalizedMarkup {

  private final Map<String, String> splash;
  private final Map<String, String> confirmation;

  $$AutoValue_PreregistrationData_LocalizedMarkup(
      Map<String, String> splash,
      Map<String, String> confirmation) {
    // splash is checked first, so if both are null only splash is named.
    if (splash == null) {
      throw new NullPointerException("Null splash");
    }
    this.splash = splash;
    if (confirmation == null) {
      throw new NullPointerException("Null confirmation");
    }
    this.confirmation = confirmation;
  }

  @Override
  public Map<String, String> splash() {
    return splash;
  }

  @Override
  public Map<String, String> confirmation() {
    return confirmation;
  }

  @Override
  public String toString() {
    return "LocalizedMarkup{"
        + "splash=" + splash + ", "
        + "confirmation=" + confirmation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreregistrationData.LocalizedMarkup) {
      PreregistrationData.LocalizedMarkup that = (PreregistrationData.LocalizedMarkup) o;
      // Map.equals compares entries regardless of order, so two maps with the same keys and values
      // match even if they are different Map types.
      return (this.splash.equals(that.splash()))
           && (this.confirmation.equals(that.confirmation()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Map.hashCode sums its entry hashes, so the result agrees with the order-free equality above.
    h$ ^= splash.hashCode();
    h$ *= 1000003;
    h$ ^= confirmation.hashCode();
    return h$;
  }

  static final class Builder extends PreregistrationData.LocalizedMarkup.Builder {
    private Map<String, String> splash;
    private Map<String, String> confirmation;
    Builder() {
    }
    /**
     * Takes the same map objects that source returns, so the builder and source refer to those
     * maps.
     */
    Builder(PreregistrationData.LocalizedMarkup source) {
      this.splash = source.splash();
      this.confirmation = source.confirmation();
    }
    @Override
    public PreregistrationData.LocalizedMarkup.Builder splash(Map<String, String> splash) {
      this.splash = splash;
      return this;
    }
    @Override
    public PreregistrationData.LocalizedMarkup.Builder confirmation(Map<String, String> confirmation) {
      this.confirmation = confirmation;
      return this;
    }
    @Override
    public PreregistrationData.LocalizedMarkup build() {
      // An empty map counts as set; only null is reported as missing.
      String missing = "";
      if (this.splash == null) {
        missing += " splash";
      }
      if (this.confirmation == null) {
        missing += " confirmation";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreregistrationData_LocalizedMarkup(
          this.splash,
          this.confirmation);
    }
  }

}
