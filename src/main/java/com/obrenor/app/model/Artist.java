/*
 * Models an artist record with name, biography, image and identifiers, and supplies the name keys
 * used for alphabetical indexing, sorting and filtering. compareTo orders artists by
 * getSortingAndFilteringName, ignoring case, and sortArtistsAlphabetically relies on it. toString
 * writes a comma-separated form that populateFromString reads back, with nullIfLiteral turning the
 * text "null" into null again. artistDataChanged compares only the name and the two source fields.
 */
package com.obrenor.app.model;

import com.obrenor.app.Utils;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryImageHelper;
import com.dranotix.common.TmUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.persistence.Column;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Artist extends AbstractEntity implements Serializable, Categorized, Comparable<Artist>
{
	private static Logger logger = LoggerFactory.getLogger(Artist.class);
	
	@Column(name="ARTIST_NAME")
	private String artistName;
	
	@Column(name="BIOGRAPHY")
	private String biography;

	@Column(name="IMAGE_URL")
	private String imageUrl;
	
	/**
	 * Defaults to true. hasMissingData can report missing data only while this flag stays set.
	 */
	@Column(name="HAS_BIO")
	private boolean hasBio = true;
	
	private int rank;
	
	private String musicBrainzId;
	
	private List<Category> categories;	
	
	private String sourceTapId;
	
	private String sourceArtistName;
	
	private boolean isMusicScape = false;
	
	public String getArtistName()
	{
		return artistName;
	}

	public String getBiography()
	{
		return biography;
	}

	public void setBiography(String bio)
	{
		biography = bio;
	}
	
	public void setArtistName(String name)
	{
		artistName = name;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public boolean hasBio()
	{
		return hasBio;
	}

	public void setHasBio(boolean hasBio) {
		this.hasBio = hasBio;
	}

  /**
   * setImageUrl
   */
  public void setImageUrl(String photoUrl)
  {
    imageUrl = photoUrl;
  }
	
	/**
	 * getRank
	 */
	public int getRank()
	{
		return rank;
	}
	
	public void setRank(int rank)
	{
		this.rank = rank;
	}

	public String getMusicBrainzId()
	{
		return musicBrainzId;
	}
  public void setMusicBrainzId(String id)
  {
    musicBrainzId = id;
  }

  public boolean isBioSet(){
    return (biography != null);
  }
	
  /**
   * Uses the first character of the artist name, so the name must be non-null and non-empty or
   * substring throws.
   */
  @Override
  public String getCategoryName(String marketTapId) {
    return getArtistName().substring(0,1);
  }
  
  /**
   * Tries to strip the prefix "The", then "the". If a result differs from the name it is returned;
   * otherwise the name comes back unchanged.
   */
  public String getAlphaIndexName(){
    if (artistName == null) return null;
    String preFixRemoved = Utils.removePrefix("The", artistName);
    if (artistName.equals(preFixRemoved))
        preFixRemoved = Utils.removePrefix("the",artistName);

    if (artistName.equals(preFixRemoved))
        return artistName;
    else
        return preFixRemoved;
  }

  public boolean hasMissingData()
  {
    // True only when a bio is expected and the biography is null or empty. With hasBio false the
    // result is always false.
    return hasBio &&
          (getBiography()==null || getBiography().equals(""));
  }

 public String getSourceTapId()
 {
     return sourceTapId;
 }

 public void setSourceTapId(String id)
 {
     sourceTapId = id;
 }

 public String getSourceArtistName()
 {
     return sourceArtistName;
 }
 
 public void setSourceArtistName(String name)
 {
     sourceArtistName = name;
 }

 public boolean hasTapId()
 {
     // A tapId of "0" counts as absent, even with surrounding spaces such as " 0 ".
     return ! TmUtil.isEmpty(tapId) && !"0".equals(tapId.trim());
 }

 public String toString()
 {
     StringBuilder sb = new StringBuilder();
     // StringBuilder appends null fields as the text "null", which populateFromString turns back
     // into null for the tapId, MusicBrainz id and image URL.
     sb.append("artist{")
         .append(getId())
         .append(",").append(tapId)
         .append(",").append(musicBrainzId)
         .append(",").append(artistName)
         .append(",").append(imageUrl)
         .append(", source=").append(sourceArtistName)
         .append("}");

     return sb.toString();
 }

 /**
  * Parses the output of toString() back into this artist
  */
 public void populateFromString(String input) {

   try {

     // Index 7 skips the "artist{" prefix that toString writes. Only the first five
     // comma-separated values are read, so the source part and the closing brace are ignored.
     String values = input.substring(7, input.length());
     logger.debug("populateFromString values = "+values);

     String[] valuesArray = values.split(",");

     setId(valuesArray[0]);
     setTapId(nullIfLiteral(valuesArray[1]));
     setMusicBrainzId(nullIfLiteral(valuesArray[2]));
     setArtistName(valuesArray[3]);
     setImageUrl(nullIfLiteral(valuesArray[4]));

   }catch (Exception ex){
     // Any parsing failure, such as too few values, is only logged. Fields set before the failure
     // keep their new values.
     logger.error("populateFromString unable to parse input string: "+input);
   }
 }

 public static boolean artistDataChanged(Artist a1, Artist a2) {
   boolean changed = false;

   // Checks the name, then sourceTapId, then sourceArtistName, stopping at the first mismatch.
   // tapId, image URL and biography are not compared.
   if (!Utils.stringsMatch(a1.getArtistName(), a2.getArtistName())) {
     changed = true;
   }
   else if (!Utils.stringsMatch(a1.getSourceTapId(), a2.getSourceTapId())) {
     changed = true;

   }
   else if (!Utils.stringsMatch(a1.getSourceArtistName(), a2.getSourceArtistName())) {
     changed = true;
   }

   return changed;
 }

 private static String nullIfLiteral(String value) {
   return "null".equals(value) ? null : value;
 }

 public List<Category> getCategories() {
   return categories;
 }

 public void setCategories(List<Category> categories){
   this.categories = categories;
 }

  public boolean hasUrlImage()
  {
    String url = getImageUrl();
    // An empty URL returns false without consulting CategoryImageHelper.
    if( TmUtil.isEmpty( url ) )
      return false;
    return CategoryImageHelper.isImageUrl(url);
  }

  public boolean hasCategoryImage()
  {
    String url = getImageUrl();
    if( TmUtil.isEmpty( url ) )
      return false;
    return CategoryImageHelper.isCategoryImageURL(url);
  }

  /**
   * This method handles removing "The" from the front of Artist Names for
   * sorting alphabetically
   * @return
   */
  public String getSortingAndFilteringName()
  {
    if (getArtistName() == null){
      return null;
    }
    // Trims first, then drops four characters when the name starts with "The " or "the ". For
    // example, " The Who " becomes "Who".
    final String key = artistName.trim();
    String name = key;
    if (key.startsWith( "The " ) || key.startsWith( "the " )){
      name = key.substring( 4 );
    }
    return name;
  }

  @Override
  public int compareTo(Artist another)
  {
    String myName = getArtistName();
    String anoName = another.getArtistName();

    // Names that TmUtil.isSame reports equal compare as 0 before any null check; otherwise a null
    // name sorts before any non-null one. Example: "The Beatles" against "beatles" compares
    // "Beatles" with "beatles" and gives 0.
    if(TmUtil.isSame(myName,anoName)){
      return 0;
    }
    if (myName == null){
      return -1;
    }
    if (anoName == null){
      return 1;
    }
    final String key1 = this.getSortingAndFilteringName();
    final String key2 = another.getSortingAndFilteringName();
    return key1.compareToIgnoreCase( key2 );
  }

  public static void sortArtistsAlphabetically(List<Artist> artists)
  {
    // Lists that are null or hold fewer than two artists are left untouched. Larger lists are
    // sorted in place by compareTo.
    if(artists == null || artists.size() < 1){
      return;
    }
    if(artists.size() == 1){
      return;
    }
    Collections.sort(artists);
  }

  public boolean isMusicScape() {
    return isMusicScape;
  }

  public void setMusicScape(boolean musicScape) {
    isMusicScape = musicScape;
  }


 }
