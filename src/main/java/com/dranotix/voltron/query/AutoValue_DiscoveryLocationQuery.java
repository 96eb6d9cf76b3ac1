/*
 * Immutable value type holding the latitude, longitude, radius and unit of a location query. Its
 * nested Builder collects boxed values, starting empty or copied from an existing query, and build
 * refuses to create an instance until all four are set, so unit is never null afterward; equals
 * and hashCode compare field by field against any DiscoveryLocationQuery.
 */
package com.dranotix.voltron.query;

final class AutoValue_DiscoveryLocationQuery extends DiscoveryLocationQuery {

  private final double latitude;
  private final double longitude;
  private final int radius;
  private final String unit;

  private AutoValue_DiscoveryLocationQuery(
      double latitude, 
      double longitude, 
      int radius, 
      String unit) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.unit = unit;
  }

  @Override
  double latitude() {
    return latitude;
  }

  @Override
  double longitude() {
    return longitude;
  }

  @Override
  int radius() {
    return radius;
  }

  @Override
  String unit() {
    return unit;
  }

  @Override
  public String toString() {
    return "DiscoveryLocationQuery{"
        + "latitude=" + latitude + ", "
        + "longitude=" + longitude + ", "
        + "radius=" + radius + ", "
        + "unit=" + unit
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DiscoveryLocationQuery) {
      DiscoveryLocationQuery that = (DiscoveryLocationQuery) o;
      // Comparing raw bits makes NaN equal to NaN and tells 0.0 from -0.0, matching the hash code
      // below; unit can be dereferenced because build rejects a null unit.
      return (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude()))
           && (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude()))
           && (this.radius == that.radius())
           && (this.unit.equals(that.unit()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before folding in each field; each double's 64 bits are folded to 32
    // by XOR of the high and low halves, the compound assignment dropping the upper bits.
    int h = 1;
    h *= 1000003;
    h ^= (Double.doubleToLongBits(latitude) >>> 32) ^ Double.doubleToLongBits(latitude);
    h *= 1000003;
    h ^= (Double.doubleToLongBits(longitude) >>> 32) ^ Double.doubleToLongBits(longitude);
    h *= 1000003;
    h ^= radius;
    h *= 1000003;
    h ^= unit.hashCode();
    return h;
  }

  static final class Builder extends DiscoveryLocationQuery.Builder {
    /**
     * Boxed so null can mark a property never set; a primitive default of 0 would be
     * indistinguishable from a real zero.
     */
    private Double latitude;
    private Double longitude;
    private Integer radius;
    private String unit;
    Builder() {
    }
    Builder(DiscoveryLocationQuery source) {
      this.latitude = source.latitude();
      this.longitude = source.longitude();
      this.radius = source.radius();
      this.unit = source.unit();
    }
    @Override
    public DiscoveryLocationQuery.Builder setLatitude(double latitude) {
      this.latitude = latitude;
      return this;
    }
    @Override
    public DiscoveryLocationQuery.Builder setLongitude(double longitude) {
      this.longitude = longitude;
      return this;
    }
    @Override
    public DiscoveryLocationQuery.Builder setRadius(int radius) {
      this.radius = radius;
      return this;
    }
    @Override
    public DiscoveryLocationQuery.Builder setUnit(String unit) {
      this.unit = unit;
      return this;
    }
    @Override
    public DiscoveryLocationQuery build() {
      // Collects every missing name before failing, so one message lists them all; with only
      // radius and unit unset it reads Missing required properties: radius unit.
      String missing = "";
      if (this.latitude == null) {
        missing += " latitude";
      }
      if (this.longitude == null) {
        missing += " longitude";
      }
      if (this.radius == null) {
        missing += " radius";
      }
      if (this.unit == null) {
        missing += " unit";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DiscoveryLocationQuery(
          this.latitude,
          this.longitude,
          this.radius,
          this.unit);
    }
  }

}
