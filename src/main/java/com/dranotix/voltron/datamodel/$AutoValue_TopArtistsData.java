/*
 * Holds an immutable list of ArtistData with value semantics. The constructor rejects a null list,
 * and equals and hashCode depend only on that list. The nested Builder collects the list, then
 * build checks it is present and constructs the concrete subclass.
 */
package com.dranotix.voltron.datamodel;

import java.util.List;

abstract class $AutoValue_TopArtistsData extends TopArtistsData {

  private final List<ArtistData> artists;

  $AutoValue_TopArtistsData(
      List<ArtistData> artists) {
    // The list is stored as given, not copied here, so later changes a caller makes to it show
    // through artists().
    if (artists == null) {
      throw new NullPointerException("Null artists");
    }
    this.artists = artists;
  }

  @Override
  public List<ArtistData> artists() {
    return artists;
  }

  @Override
  public String toString() {
    return "TopArtistsData{"
        + "artists=" + artists
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TopArtistsData) {
      TopArtistsData that = (TopArtistsData) o;
      return (this.artists.equals(that.artists()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For an empty list, whose hashCode is 1, h becomes 1000003 ^ 1 = 1000002.
    int h = 1000003;
    h ^= artists.hashCode();
    return h;
  }

  static final class Builder extends TopArtistsData.Builder {
    private List<ArtistData> artists;
    Builder() {
    }
    Builder(TopArtistsData source) {
      this.artists = source.artists();
    }
    @Override
    public TopArtistsData.Builder artists(List<ArtistData> artists) {
      this.artists = artists;
      return this;
    }
    @Override
    public TopArtistsData build() {
      // The message names each unset property; with no list set it reads "Missing required
      // properties: artists".
      String missing = "";
      if (artists == null) {
        missing += " artists";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TopArtistsData(
          artists);
    }
  }

}
