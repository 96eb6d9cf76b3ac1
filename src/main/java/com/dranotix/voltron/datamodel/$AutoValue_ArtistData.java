/*
 * Holds an artist as an immutable value with one required name, which drives toString, equals and
 * hashCode. Its Builder's build() refuses to create an AutoValue_ArtistData until a name is set.
 */
package com.dranotix.voltron.datamodel;

abstract class $AutoValue_ArtistData extends ArtistData {

  private final String name;

  $AutoValue_ArtistData(
      String name) {
    if (name == null) {
      // A null name is rejected here, so the other methods can use the field without a null guard.
      throw new NullPointerException("Null name");
    }
    this.name = name;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "ArtistData{"
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ArtistData) {
      ArtistData that = (ArtistData) o;
      return (this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is 1000003 XOR name.hashCode(), following the same multiply-then-XOR step used
    // for larger values.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    return h$;
  }

  static final class Builder extends ArtistData.Builder {
    private String name;

    Builder() {
    }

    Builder(ArtistData source) {
      this.name = source.name();
    }

    @Override
    public ArtistData.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public ArtistData build() {
      String missing = "";
      // Without a name, the message is "Missing required properties: name".
      if (this.name == null) {
        missing += " name";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ArtistData(
          this.name);
    }
  }

}
