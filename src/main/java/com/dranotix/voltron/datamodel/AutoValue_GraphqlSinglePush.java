/*
 * Immutable wrapper for one required DataSinglePush value. The nested Builder gathers the value
 * through a chained setter, and build() throws IllegalStateException if it is still null. That
 * lets toString, equals and hashCode use data without null checks.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_GraphqlSinglePush extends GraphqlSinglePush {

  private final DataSinglePush data;

  private AutoValue_GraphqlSinglePush(
      DataSinglePush data) {
    this.data = data;
  }

  @NonNull
  @Override
  public DataSinglePush data() {
    return data;
  }

  @Override
  public String toString() {
    return "GraphqlSinglePush{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any GraphqlSinglePush implementation and compares only the data payloads.
    if (o instanceof GraphqlSinglePush) {
      GraphqlSinglePush that = (GraphqlSinglePush) o;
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

  static final class Builder extends GraphqlSinglePush.Builder {
    private DataSinglePush data;
    Builder() {
    }
    Builder(GraphqlSinglePush source) {
      this.data = source.data();
    }
    @Override
    public GraphqlSinglePush.Builder data(DataSinglePush data) {
      this.data = data;
      return this;
    }
    @Override
    public GraphqlSinglePush build() {
      // The string stays empty when data is set; otherwise it becomes " data" and the exception
      // reads "Missing required properties: data".
      String missing = "";
      if (this.data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphqlSinglePush(
          this.data);
    }
  }

}
