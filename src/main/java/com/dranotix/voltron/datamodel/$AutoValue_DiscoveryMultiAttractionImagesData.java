/*
 * Holds an immutable pair of image details and pagination, both required, with value-based equals,
 * hashCode and toString. The nested Builder collects the two values, reports every unset one in a
 * single IllegalStateException from build(), and otherwise creates
 * AutoValue_DiscoveryMultiAttractionImagesData. The constructor repeats the null checks with
 * NullPointerException for callers that reach it without the builder.
 */
package com.dranotix.voltron.datamodel;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

abstract class $AutoValue_DiscoveryMultiAttractionImagesData extends DiscoveryMultiAttractionImagesData {

  private final DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails;

  private final DiscoveryPaginationData pagination;

  $AutoValue_DiscoveryMultiAttractionImagesData(
      DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails,
      DiscoveryPaginationData pagination) {
    // Checks run in field order, so when both arguments are null the message names
    // multiAttractionImagesDetails and pagination is never checked.
    if (multiAttractionImagesDetails == null) {
      throw new NullPointerException("Null multiAttractionImagesDetails");
    }
    this.multiAttractionImagesDetails = multiAttractionImagesDetails;
    if (pagination == null) {
      throw new NullPointerException("Null pagination");
    }
    this.pagination = pagination;
  }

  @Override
  public DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails() {
    return multiAttractionImagesDetails;
  }

  @Override
  public DiscoveryPaginationData pagination() {
    return pagination;
  }

  @Override
  public String toString() {
    return "DiscoveryMultiAttractionImagesData{"
        + "multiAttractionImagesDetails=" + multiAttractionImagesDetails + ", "
        + "pagination=" + pagination
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoveryMultiAttractionImagesData) {
      DiscoveryMultiAttractionImagesData that = (DiscoveryMultiAttractionImagesData) o;
      // Both fields are non-null after construction, so equals can call them directly; matching
      // goes through the other object's accessors, so any DiscoveryMultiAttractionImagesData with
      // equal values counts as equal.
      return (this.multiAttractionImagesDetails.equals(that.multiAttractionImagesDetails()))
           && (this.pagination.equals(that.pagination()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Starts from 1 and, for each field in order, multiplies by 1000003 and then xors in that
    // field's hash; overflow wraps within int.
    h$ *= 1000003;
    h$ ^= multiAttractionImagesDetails.hashCode();
    h$ *= 1000003;
    h$ ^= pagination.hashCode();
    return h$;
  }

  static final class Builder extends DiscoveryMultiAttractionImagesData.Builder {
    private DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails;
    private DiscoveryPaginationData pagination;
    Builder() {
    }
    /**
     * Copies both values from an existing instance through its accessors, so a caller can change
     * one field and rebuild.
     */
    Builder(DiscoveryMultiAttractionImagesData source) {
      this.multiAttractionImagesDetails = source.multiAttractionImagesDetails();
      this.pagination = source.pagination();
    }
    @Override
    public DiscoveryMultiAttractionImagesData.Builder multiAttractionImagesDetails(DiscoveryMultiAttractionImagesData.DiscoveryMultiAttractionImagesDetailsData multiAttractionImagesDetails) {
      this.multiAttractionImagesDetails = multiAttractionImagesDetails;
      return this;
    }
    @Override
    public DiscoveryMultiAttractionImagesData.Builder pagination(DiscoveryPaginationData pagination) {
      this.pagination = pagination;
      return this;
    }
    @Override
    public DiscoveryMultiAttractionImagesData build() {
      // Each missing property appends a space and its name, so with neither set the message reads
      // "Missing required properties: multiAttractionImagesDetails pagination".
      String missing = "";
      if (multiAttractionImagesDetails == null) {
        missing += " multiAttractionImagesDetails";
      }
      if (pagination == null) {
        missing += " pagination";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoveryMultiAttractionImagesData(
          multiAttractionImagesDetails,
          pagination);
    }
  }

}
