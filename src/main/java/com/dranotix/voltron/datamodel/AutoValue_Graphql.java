/*
 * Immutable wrapper around one required Data value, made by the nested Builder; build() throws
 * IllegalStateException while data is unset, so every instance holds non-null data and equals and
 * hashCode defer to it.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.NonNull;

final class AutoValue_Graphql extends Graphql {

  private final Data data;

  private AutoValue_Graphql(
      Data data) {
    this.data = data;
  }

  @NonNull
  @Override
  public Data data() {
    return data;
  }

  @Override
  public String toString() {
    return "Graphql{"
        + "data=" + data
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Graphql) {
      Graphql that = (Graphql) o;
      // Dereferencing this.data without a null check relies on build() having rejected null.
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

  static final class Builder extends Graphql.Builder {
    private Data data;
    Builder() {
    }
    Builder(Graphql source) {
      this.data = source.data();
    }
    @Override
    public Graphql.Builder data(Data data) {
      this.data = data;
      return this;
    }
    @Override
    public Graphql build() {
      // Names of unset required properties are appended to this string, which gives the message
      // "Missing required properties: data" when data is absent.
      String missing = "";
      if (this.data == null) {
        missing += " data";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Graphql(
          this.data);
    }
  }

}
