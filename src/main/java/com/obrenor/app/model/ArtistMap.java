/*
 * Indexes artists by one key derived from whichever identifier each artist has, for lookup,
 * removal and membership checks. The backing HashMap is created only on the first addArtist, so
 * until then size is 0, lookups return null and values returns null. Every method that takes an
 * artist recomputes its key through getMapKeyForArtist.
 */
package com.obrenor.app.model;

import com.dranotix.common.TmUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ArtistMap is designed to provide a convenient way to hold onto artists
 * which provide a way to reference the artist
 *
 */
public class ArtistMap
{
  private Map<String, Artist> map;

  public void addArtist(Artist a)
  {
    String id = getMapKeyForArtist(a);
    if(TmUtil.isEmpty(id)){
      throw new IllegalStateException("ArtistMap.addArtist() - Can't find a map key for this artist:"+a);
    }
    if(map == null){
      map = new HashMap<String, Artist>();
    }
    // An artist whose key is already present replaces the earlier entry.
    map.put(id, a);
  }

  public Artist getArtist(Artist a)
  {
    String id = getMapKeyForArtist(a);
    if(TmUtil.isEmpty(id)){
      throw new IllegalStateException("ArtistMap.getArtist(artist) - Can't find a map key for this artist:"+a);
    }
    return (map == null) ? null : map.get(id);
  }

   public Artist getArtist(String mapKey)
   {
     // An empty key or "0" throws IllegalStateException rather than returning null.
     if(TmUtil.isEmpty(mapKey) || "0".equals(mapKey)){
       throw new IllegalStateException("ArtistMap.getArtist(key) - Can't find an artist with this key:"+mapKey);
     }
     if(map == null || !map.containsKey(mapKey)) {
       return null;
     }
     return map.get(mapKey);
   }

  public Artist removeArtist(Artist a)
  {
    String id = getMapKeyForArtist(a);
    if(TmUtil.isEmpty(id)){
      throw new IllegalStateException("ArtistMap.removeArtist() - Can't find a map key for this artist:"+a);
    }
    return (map == null) ? null : map.remove(id);
  }

  public boolean contains(Artist a)
  {
    if(map == null){
      return false;
    }
    String id = getMapKeyForArtist(a);
    // An artist with no key gives a null lookup key, which returns false here instead of throwing
    // as the other artist-based methods do.
    return map.containsKey(id);
  }


  public static String getMapKeyForArtist(Artist artist)
  {
    if(artist == null){
      return null;
    }
    // Fallback order is tapId unless it is empty or "0", then musicBrainzId, then id, then name.
    // Example: tapId "0", no MusicBrainz id and id "42" give the key "42".
    String id = artist.getTapId();
    if(TmUtil.isEmpty(id) || "0".equals(id)){
      id = artist.getMusicBrainzId();
      if(TmUtil.isEmpty(id)){
        id = artist.getId();
        if(TmUtil.isEmpty(id)){
          id = artist.getArtistName();
        }
      }
    }
    return id;
  }

  public int size(){
    return (map == null) ? 0 : map.size();
  }

  public Collection<Artist> values(){
    // Returns null, not an empty collection, when no artist was ever added. After clear it returns
    // the map's live, empty view.
    return (map == null) ? null : map.values();
  }

  public void clear(){
    if(map != null){
      map.clear();
    }
  }
}
