package com.obrenor.app.db;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;

import java.sql.SQLException;
import java.util.List;

/**
 * Favorites are kept per kind. Events, venues and artists each have their own insert, upsert,
 * delete and membership check.
 */
public abstract interface FavoriteDAO
{
	public void close() throws SQLException;
	
	public boolean insertFavoriteEvent(Event event) throws SQLException ;
	
	public boolean deleteFavoriteEvent(Event event) throws SQLException ;
	
	/**
	 * Used to return true if event exist in E_FAVORITE_EVENT Table
	 * @param event
	 * @return
	 * @throws java.sql.SQLException
	 */
	public boolean isFavoriteEvent(Event event) throws SQLException ;
	
	/**
	 * Will update E_FAVORITE_EVENT table
	 * @param promoterUrl
	 * @return
	 * @throws java.sql.SQLException
	 */
	public boolean upsertFavoriteEvent(String promoterUrl) throws SQLException ;
	
	/**
	 * Deletes All the favorite records
	 */
	public void deleteAllFavorite() throws SQLException;
	

	public boolean insertFavoriteVenue(Venue venue) throws SQLException ;
	
	public boolean upsertFavoriteVenue(String promoterUrl) throws SQLException ;
	
	public boolean deleteFavoriteVenue(Venue venue) throws SQLException ;
	
	/**
	 * return true if venue exists in E_FAVORITE_VENUE Table
	 * @param venue
	 * @return
	 * @throws java.sql.SQLException
	 */
	public boolean isFavoriteVenue(Venue venue) throws SQLException ;

	public boolean insertFavoriteArtist(Artist artist) throws SQLException ;

	/**
	 * Works by tap id string rather than an Artist. The overload below adds the scapeAdded flag,
	 * and isFavoriteArtistMusicScaped is queried by the same tap id.
	 */
	public boolean upsertFavoriteArtist(String tapID) throws SQLException ;

	public boolean upsertFavoriteArtist(String tapID, boolean scapeAdded) throws SQLException ;

	/**
	 * Batch form of upsertFavoriteArtist. It reports one boolean for the whole list.
	 */
	public boolean upsertFavoriteArtists(List<String> tapIDs, boolean scapeAdded) throws SQLException ;

	public boolean isFavoriteArtistMusicScaped(String tapID) throws SQLException ;

	public boolean deleteFavoriteArtist(Artist artist) throws SQLException ;

	public boolean isFavoriteArtist(Artist artist) throws SQLException ;
	
}
