/*
 * Final concrete value type that passes the artist name unchanged to its abstract parent's
 * constructor.
 */
package com.dranotix.voltron.datamodel;

final class AutoValue_ArtistData extends $AutoValue_ArtistData {

  AutoValue_ArtistData(
      String name) {
    super(name);
  }
}
