/*
 * Immutable wrapper for a required DataUserInfo value. Construction goes only through the nested
 * Builder: set data with the chained setter, then call build(), which throws IllegalStateException
 * if data is null. equals and hashCode follow data alone.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_GraphqlUserInfo extends GraphqlUserInfo {

  private final DataUserInfo data;

  private AutoValue_GraphqlUserInfo(
      DataUserInfo data) {
    this.data = data;
  }

  @NonNull
  @Override
  public DataUserInfo data() {
    return data;
  }

  @Override
  public String toString() {
    // Produces "GraphqlUserInfo{data=...}", with data rendered by its own toString.
    return "GraphqlUserInfo{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphqlUserInfo) {
      GraphqlUserInfo that = (GraphqlUserInfo) o;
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

  static final class Builder extends GraphqlUserInfo.Builder {
    private DataUserInfo data;
    Builder() {
    }
    Builder(GraphqlUserInfo source) {
      this.data = source.data();
    }
    @Override
    public GraphqlUserInfo.Builder data(DataUserInfo data) {
      this.data = data;
      return this;
    }
    @Override
    public GraphqlUserInfo build() {
      // Only data is required, so this string ends up either empty or " data", and the instance is
      // built only when it is empty.
      String missing = "";
      if (this.data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphqlUserInfo(
          this.data);
    }
  }

}
