/*
 * Immutable wrapper holding a single required DataUserFavorites value, created through the nested
 * Builder. build() checks that data was set before calling the private constructor, so every
 * instance carries non-null data, and equals, hashCode and toString all derive from that one
 * value.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_GraphqlUserFavorites extends GraphqlUserFavorites {

  private final DataUserFavorites data;

  private AutoValue_GraphqlUserFavorites(
      DataUserFavorites data) {
    this.data = data;
  }

  @NonNull
  @Override
  public DataUserFavorites data() {
    return data;
  }

  @Override
  public String toString() {
    return "GraphqlUserFavorites{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphqlUserFavorites) {
      GraphqlUserFavorites that = (GraphqlUserFavorites) o;
      // this.data is non-null because build() refuses to construct an instance without it, so the
      // result depends only on DataUserFavorites.equals.
      return this.data.equals(that.data());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= data.hashCode();
    return h$;
  }

  static final class Builder extends GraphqlUserFavorites.Builder {
    private DataUserFavorites data;
    Builder() {
    }
    /**
     * Copy constructor that reuses the same data reference, so the builder can swap it out and
     * build a changed instance.
     */
    Builder(GraphqlUserFavorites source) {
      this.data = source.data();
    }
    @Override
    public GraphqlUserFavorites.Builder data(DataUserFavorites data) {
      this.data = data;
      return this;
    }
    @Override
    public GraphqlUserFavorites build() {
      String missing = "";
      if (this.data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphqlUserFavorites(
          this.data);
    }
  }

}
