/*
 * Holds an immutable pair of an attractions list and an optional pagination value, with
 * value-based equals, hashCode and toString. Instances come either from the Builder, whose build()
 * rejects a missing list and then creates AutoValue_DiscoveryAttractionsContainerData, or from
 * that subclass calling the constructor directly.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.DiscoveryPaginationData;

import java.util.List;

abstract class $AutoValue_DiscoveryAttractionsContainerData extends DiscoveryAttractionsContainerData {

  private final List<DiscoveryAttractionDetailsData> attractions;

  private final DiscoveryPaginationData pagination;

  $AutoValue_DiscoveryAttractionsContainerData(
      List<DiscoveryAttractionDetailsData> attractions,
      @Nullable DiscoveryPaginationData pagination) {
    // The list is required while pagination may be null; the list is stored by reference, so
    // changing it later also changes what equals and hashCode report.
    if (attractions == null) {
      throw new NullPointerException("Null attractions");
    }
    this.attractions = attractions;
    this.pagination = pagination;
  }

  @NonNull
  @Override
  public List<DiscoveryAttractionDetailsData> attractions() {
    return attractions;
  }

  @Nullable
  @Override
  public DiscoveryPaginationData pagination() {
    return pagination;
  }

  @Override
  public String toString() {
    return "DiscoveryAttractionsContainerData{"
        + "attractions=" + attractions + ", "
        + "pagination=" + pagination
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoveryAttractionsContainerData) {
      DiscoveryAttractionsContainerData that = (DiscoveryAttractionsContainerData) o;
      // Compares through the other object's accessors, so any DiscoveryAttractionsContainerData
      // with equal values matches, and a null pagination equals only another null pagination.
      return (this.attractions.equals(that.attractions()))
           && (this.pagination == null ? that.pagination() == null : this.pagination.equals(that.pagination()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field step multiplies by 1000003 and then xors in the field's hash, with a null
    // pagination adding 0; int overflow simply wraps.
    h$ *= 1000003;
    h$ ^= attractions.hashCode();
    h$ *= 1000003;
    h$ ^= (pagination == null) ? 0 : pagination.hashCode();
    return h$;
  }

  static final class Builder extends DiscoveryAttractionsContainerData.Builder {
    private List<DiscoveryAttractionDetailsData> attractions;
    private DiscoveryPaginationData pagination;
    Builder() {
    }
    Builder(DiscoveryAttractionsContainerData source) {
      this.attractions = source.attractions();
      this.pagination = source.pagination();
    }
    @Override
    public DiscoveryAttractionsContainerData.Builder attractions(List<DiscoveryAttractionDetailsData> attractions) {
      this.attractions = attractions;
      return this;
    }
    @Override
    public DiscoveryAttractionsContainerData.Builder pagination(@Nullable DiscoveryPaginationData pagination) {
      this.pagination = pagination;
      return this;
    }
    @Override
    public DiscoveryAttractionsContainerData build() {
      // The builder setters accept null, so the check happens here: with no list set this throws
      // IllegalStateException with the message "Missing required properties: attractions".
      String missing = "";
      if (attractions == null) {
        missing += " attractions";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoveryAttractionsContainerData(
          attractions,
          pagination);
    }
  }

}
