/*
 * Holds one legal item as an immutable value: a required id, an optional link, and two required
 * flags for whether it is mandatory and whether it starts preselected. Equality, hashing and the
 * text form cover all four fields. Builder keeps the flags boxed so an unset flag is caught in
 * build(), which then hands the values to the AutoValue_PreregistrationData_LegalItem constructor.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $$AutoValue_PreregistrationData_LegalItem extends PreregistrationData.LegalItem {

  private final String id;
  private final String linkURL;
  /**
   * Both flags are independent; the shown code accepts any combination, including mandatory but
   * not preselected.
   */
  private final boolean isMandatory;
  private final boolean isPreselected;

  $$AutoValue_PreregistrationData_LegalItem(
      String id,
      @Nullable String linkURL,
      boolean isMandatory,
      boolean isPreselected) {
    // id is the only value checked here; linkURL may be null and the booleans cannot be.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.linkURL = linkURL;
    this.isMandatory = isMandatory;
    this.isPreselected = isPreselected;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String linkURL() {
    return linkURL;
  }

  @Override
  public boolean isMandatory() {
    return isMandatory;
  }

  @Override
  public boolean isPreselected() {
    return isPreselected;
  }

  @Override
  public String toString() {
    return "LegalItem{"
        + "id=" + id + ", "
        + "linkURL=" + linkURL + ", "
        + "isMandatory=" + isMandatory + ", "
        + "isPreselected=" + isPreselected
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PreregistrationData.LegalItem) {
      PreregistrationData.LegalItem that = (PreregistrationData.LegalItem) o;
      // Matches any PreregistrationData.LegalItem with the same id, link and both flags, with two
      // null links counting as equal.
      return (this.id.equals(that.id()))
           && ((this.linkURL == null) ? (that.linkURL() == null) : this.linkURL.equals(that.linkURL()))
           && (this.isMandatory == that.isMandatory())
           && (this.isPreselected == that.isPreselected());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (linkURL == null) ? 0 : linkURL.hashCode();
    h$ *= 1000003;
    // 1231 for true and 1237 for false, as in Boolean.hashCode; each flag goes through its own
    // multiply step, so swapping the two flags gives a different hash.
    h$ ^= isMandatory ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isPreselected ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends PreregistrationData.LegalItem.Builder {
    private String id;
    private String linkURL;
    /**
     * Boxed so null means unset; the copy constructor autoboxes source values, so a copied builder
     * always has both flags.
     */
    private Boolean isMandatory;
    private Boolean isPreselected;
    Builder() {
    }
    Builder(PreregistrationData.LegalItem source) {
      this.id = source.id();
      this.linkURL = source.linkURL();
      this.isMandatory = source.isMandatory();
      this.isPreselected = source.isPreselected();
    }
    @Override
    public PreregistrationData.LegalItem.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public PreregistrationData.LegalItem.Builder linkURL(@Nullable String linkURL) {
      this.linkURL = linkURL;
      return this;
    }
    @Override
    public PreregistrationData.LegalItem.Builder isMandatory(boolean isMandatory) {
      this.isMandatory = isMandatory;
      return this;
    }
    @Override
    public PreregistrationData.LegalItem.Builder isPreselected(boolean isPreselected) {
      this.isPreselected = isPreselected;
      return this;
    }
    @Override
    public PreregistrationData.LegalItem build() {
      // With neither flag set the message is "Missing required properties: isMandatory
      // isPreselected"; linkURL is optional and not checked.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.isMandatory == null) {
        missing += " isMandatory";
      }
      if (this.isPreselected == null) {
        missing += " isPreselected";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PreregistrationData_LegalItem(
          this.id,
          this.linkURL,
          this.isMandatory,
          this.isPreselected);
    }
  }

}
