package com.obrenor.app.db;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.ArtistMap;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Song;
import com.obrenor.app.model.Video;
import com.obrenor.app.model.ui.AdapterListArtist;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * The interface for operations which work on artist data.
 */
public interface ArtistDAO {
	
	public void close() throws SQLException;
	
	/**
	 * Get the artists corresponding to a named event. 
	 * @param eventTapId
	 * @return
	 * @throws SQLException
	 */
	public List<Artist> getArtistsForEvent(String eventTapId) throws SQLException;
	
	public List<Artist> getArtistsByAlphaIndex(String alphaIndex) throws SQLException;
	
	/**
	 * Takes several index values in one call, unlike getArtistsByAlphaIndex, which takes one.
	 */
	public List<Artist> getArtistsByOtherIndex(String[] alphaIndexes) throws SQLException;

	public List<Video> getArtistVideos(Artist artist) throws SQLException;

	public Artist getArtistDetail(Artist artist) throws SQLException;

	public ArtistBio getArtistBio(String tapId) throws SQLException;
	
	/**
	 * Create a map of artists where the artists in the map can be looked up
	 * by their map key
	 * 
	 * @return
	 * @throws SQLException
	 */
	public ArtistMap getArtistsIdMap() throws SQLException;
	
	public List<SetList> getSetListsForArtist(Artist artist) throws SQLException;

	public SetList getSetListDetail(String setlistId) throws SQLException;

	public List<Song> getSetListSongs(String setlistId) throws SQLException;
	
	
	/**
	 * Saves the list of set lists to the database
	 *
	 * @param setlists - The list of Set Lists to save
	 * @param artist - The artist to associate to all the set lists
	 * @return Number of rows impacted
	 * @throws SQLException
	 */
	public int upsertArtistSetLists(List<SetList> setlists, Artist artist) throws SQLException;
	
	/**
	 * Batch form of upsertArtist. It returns a long, while upsertArtistSetLists returns an int row
	 * count.
	 */
	public long upsertArtists(List<Artist> artists) throws SQLException;
	
	public long upsertArtist(Artist artist) throws SQLException;
	
	public long upsertArtistLastModified(Artist artist) throws SQLException;
	
	public long upsertSetList(SetList setlist) throws SQLException;
	
	public long upsertSong(Song song) throws SQLException;
	
	public int upsertSetListSongs(SetList setlist) throws SQLException;
	
	public long upsertVideo(Video video) throws SQLException;

	public List<Artist> getFavoriteArtistList() throws SQLException;
	
	public AdapterListArtist getFavoriteArtists() throws SQLException;

	public AdapterListArtist getFavoriteSimilarArtists(boolean includeEventCount) throws SQLException;

	public List<Artist> doArtistSearch(String searchString) throws SQLException;

	/**
	 * Deletes the favorite similar artists from the DB
	 */
	public void deleteFavoriteSimilarArtists() throws SQLException;
	
	/**
	 * Returns a List, not an ArtistMap.
	 */
	public List<Artist> getArtistsSortedByLastModified() throws SQLException ;
	
	/**
	 * Accepts any Collection. ArtistMap.values() returns null for a map that never had an artist
	 * added, so check that before passing it here.
	 */
	public void updateArtists(Collection<Artist> index) throws SQLException ;
	
	public void insertArtists(Collection<Artist> index) throws SQLException ;
	
	/**
	 * Reports its result as a boolean, unlike the long that upsertArtist returns.
	 */
	public boolean insertArtist(Artist artist) throws SQLException ;


}
