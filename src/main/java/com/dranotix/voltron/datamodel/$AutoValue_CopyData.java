/*
 * Wraps an optional string-to-string map as an immutable value. Both the constructor and the
 * Builder accept null, so build() never throws and always returns an AutoValue_CopyData.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.Map;

abstract class $AutoValue_CopyData extends CopyData {

  private final Map<String, String> copyMap;

  $AutoValue_CopyData(
      @Nullable Map<String, String> copyMap) {
    // The map reference is stored as given with no check, so changes made to the map later show up
    // in equals and hashCode.
    this.copyMap = copyMap;
  }

  @Nullable
  @Override
  public Map<String, String> copyMap() {
    return copyMap;
  }

  @Override
  public String toString() {
    return "CopyData{"
        + "copyMap=" + copyMap
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CopyData) {
      CopyData that = (CopyData) o;
      // A null map equals only another null map. Otherwise the maps are compared with Map.equals.
      return ((this.copyMap == null) ? (that.copyMap() == null) : this.copyMap.equals(that.copyMap()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null map contributes 0, so its hash is 1000003 XOR 0, which is 1000003.
    h$ ^= (copyMap == null) ? 0 : copyMap.hashCode();
    return h$;
  }

  static final class Builder extends CopyData.Builder {
    private Map<String, String> copyMap;

    Builder() {
    }

    Builder(CopyData source) {
      this.copyMap = source.copyMap();
    }

    @Override
    public CopyData.Builder copyMap(@Nullable Map<String, String> copyMap) {
      this.copyMap = copyMap;
      return this;
    }

    /**
     * The map is optional and nothing is checked, so a fresh builder yields a value whose copyMap
     * is null.
     */
    @Override
    public CopyData build() {
      return new AutoValue_CopyData(
          this.copyMap);
    }
  }

}
