/*
 * Immutable value holding one nullable list of UserItem, created only through the nested Builder,
 * which is the sole caller of the private constructor. Equality and hashing go by the list's
 * contents, so any DataItems with an equal list, or with both lists null, compares equal.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_DataItems extends DataItems {

  private final List<UserItem> items;

  private AutoValue_DataItems(
      @Nullable List<UserItem> items) {
    this.items = items;
  }

  @Nullable
  @Override
  public List<UserItem> items() {
    return items;
  }

  @Override
  public String toString() {
    return "DataItems{"
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataItems) {
      DataItems that = (DataItems) o;
      return (this.items == null) ? (that.items() == null) : this.items.equals(that.items());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is 1000003 XOR the list's hash: a null list gives 1000003, and an empty list
    // (hash 1) gives 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (items == null) ? 0 : items.hashCode();
    return h$;
  }

  static final class Builder extends DataItems.Builder {
    private List<UserItem> items;
    Builder() {
    }
    Builder(DataItems source) {
      this.items = source.items();
    }
    @Override
    public DataItems.Builder items(@Nullable List<UserItem> items) {
      this.items = items;
      return this;
    }
    @Override
    public DataItems build() {
      return new AutoValue_DataItems(
          this.items);
    }
  }

}
