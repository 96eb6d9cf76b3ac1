/*
 * Final concrete value type that passes the artist list unchanged to its abstract parent's
 * constructor.
 */
package com.dranotix.voltron.datamodel;

import java.util.List;

final class AutoValue_TopArtistsData extends $AutoValue_TopArtistsData {

  AutoValue_TopArtistsData(
      List<ArtistData> artists) {
    super(artists);
  }
}
