/*
 * Immutable holder for one required DataFavoriteRemove value. Instances come only from the nested
 * Builder, which can start empty or be seeded from an existing instance and is filled through the
 * chained data setter. build() rejects a missing value, and equality and hashing follow data
 * alone.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_GraphqlFavoriteRemove extends GraphqlFavoriteRemove {

  private final DataFavoriteRemove data;

  private AutoValue_GraphqlFavoriteRemove(
      DataFavoriteRemove data) {
    this.data = data;
  }

  @NonNull
  @Override
  public DataFavoriteRemove data() {
    return data;
  }

  @Override
  public String toString() {
    return "GraphqlFavoriteRemove{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphqlFavoriteRemove) {
      GraphqlFavoriteRemove that = (GraphqlFavoriteRemove) o;
      return this.data.equals(that.data());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The result is 1000003 XOR data.hashCode(), so instances with equal data hash alike.
    h$ ^= data.hashCode();
    return h$;
  }

  static final class Builder extends GraphqlFavoriteRemove.Builder {
    private DataFavoriteRemove data;
    Builder() {
    }
    /**
     * Starting from an existing instance lets a caller replace data and build a new copy.
     */
    Builder(GraphqlFavoriteRemove source) {
      this.data = source.data();
    }
    @Override
    public GraphqlFavoriteRemove.Builder data(DataFavoriteRemove data) {
      this.data = data;
      return this;
    }
    @Override
    public GraphqlFavoriteRemove build() {
      String missing = "";
      if (this.data == null) {
        missing += " data";
      }
      // A null passed to data(...) counts as missing too, so build() throws IllegalStateException.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphqlFavoriteRemove(
          this.data);
    }
  }

}
