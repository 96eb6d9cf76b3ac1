package com.obrenor.mobile.database;

import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistBio;
import com.obrenor.app.model.ArtistMap;
import com.obrenor.app.model.SetList;
import com.obrenor.app.model.Song;
import com.obrenor.app.model.Video;
import com.obrenor.app.model.ui.AdapterListArtist;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>ArtistSQLHelper</code> class implements the interface
 * <code>ArtistDAO</code> as a SQL database.
 * 
 */
public class ArtistSQLHelper implements ArtistDAO {
	private static Logger logger = LoggerFactory
			.getLogger(ArtistSQLHelper.class);
	private DatabaseManagerInterface helper;
	private static final boolean loggerStatement = true;

	/**
	 * Static fields initialize in textual order. logger and these table instances must stay above
	 * the SQL fields below: the get...SQL() builders log through logger, and the insert and update
	 * strings are read from the table instances.
	 */
	private static final ArtistTable artistTable = new ArtistTable();
	private static final SetListTable setListTable = new SetListTable();
	private static final SongTable songTable = new SongTable();
	private static final ArtistVideoTable artistVideoTable = new ArtistVideoTable();
	private static final String SQL_ARTIST_DETAIL = getArtistDetailSQL();
	private static final String SQL_ARTISTS_FOR_EVENT = getArtistsForEventSQL();
	private static final String SQL_ARTIST_VIDEOS = getArtistVideosSQL();
	private static final String SQL_FAVORITE_ARTISTS = getFavoriteArtistsSQL();
	private static final String SQL_FAVORITE_ONLY_ARTISTS = getFavoriteOnlyArtistsSQL();
	private static final String SQL_DELETE_FAVORITE_SIMILAR_ARTIST = getDeleteFavoriteSimilarArtistsSQL();
	private static final String SQL_ARTISTS_BY_ALPHA_INDEX = getArtistsByAlphaIndexSQL();
	private static final String SQL_ARTIST_SEARCH = getArtistSearchSQL();
	private static final String SQL_ARTIST_SETLISTS = getArtistSetListsSQL();
	private static final String SQL_SETLIST_DETAIL = getSetListDetailSQL();
	private static final String SQL_SETLIST_SONG = getSetListSongSQL();
	private static final String SQL_SETLIST_SONGS = getSetListSongsSQL();
	private static final String SQL_ALL_ARTISTS = getAllArtistsSQL();
	private static final String SQL_ALL_ARTISTS_SORTED_BY_LAST_MODIFIED = getAllArtistsSortedByLastModifiedSQL();
	private static final String SQL_INSERT_ARTIST = artistTable.getInsertSQL();
	private static final String SQL_UPDATE_ARTIST = artistTable.getUpdateSQL();
	private static final String SQL_UPSERT_ARTIST = artistTable.getReplaceSQL();
	private static final String SQL_UPDATE_SETLIST = setListTable.getUpdateSQL();
	private static final String SQL_UPDATE_VIDEO = artistVideoTable.getUpdateSQL();
	private static final String SQL_UPDATE_SONG = songTable.getUpdateSQL();

	public ArtistSQLHelper(DatabaseManagerInterface helper) {
		this.helper = helper;
	}

    @Override
    public Artist getArtistDetail(Artist inArtist) throws SQLException {
        String id = inArtist.getId();
        String tapId = inArtist.getTapId();
        String mbId = inArtist.getMusicBrainzId();
        String artistName = inArtist.getArtistName();
        String[] args = null;
        CursorInterface cursor = null;
        Artist dbArtist = null;

        // A missing identifier is replaced by "-9999", so every placeholder is bound to a non-null
        // value. A row then matches only through an identifier the caller actually supplied or
        // through a column equal to that text. Example: an artist with only a name binds
        // {"-9999","-9999","-9999","Name"}.
        if (id == null || id.length() < 1) {
            id = "-9999";
        }

        if (tapId == null || tapId.length() < 1) {
            tapId = "-9999";
        }

        if (mbId == null || mbId.length() < 1) {
            mbId = "-9999";
        }

        if (artistName == null || artistName.length() < 1) {
            artistName = "-9999";
        }

        args = new String[] { id, tapId, mbId, artistName };

        if (loggerStatement) {
            logger.debug("getArtistDetail dbId=" + id + ", tapId=" + tapId
                    + ", mbId=" + mbId + ", name=" + artistName);
        }

        cursor = helper.rawQuery(SQL_ARTIST_DETAIL, args);
        dbArtist = artistTable.mapRow(cursor);

        if (loggerStatement) {
            logger.debug("getArtistDetail dbartist=" + dbArtist);
        }

        cursor.close();
        return dbArtist;
    }

	private static String getArtistDetailSQL() {
        StringBuilder sb = new StringBuilder();
        // Any one of the four identifiers matching is enough, so rows found through different
        // identifiers can all qualify; mapRow decides which one is returned. Rows with DELETED set
        // are excluded, so upsertArtist treats a soft-deleted artist as absent and inserts a new
        // row.
        sb.append("SELECT * FROM ").append("artists")
                .append(" WHERE (")
                .append("_id").append("=?")
                .append(" OR ").append("TAP_ID")
                .append("=?").append(" OR ").append("MB_ID")
                .append("=?").append(" OR ").append("ARTIST_NAME")
                .append("=?").append(") AND ")
                .append("DELETED")
                .append("=")
                .append("0");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistDetailSQL(), SQL={}", sql); }
		return sql;
	}

	private static String getArtistBioSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ").append("TAP_ID")
        .append(" , ").append("BIOGRAPHY").append(" FROM ")
        .append("artists")
                .append(" WHERE ")
                .append("TAP_ID")
                .append("=?").append(" AND ")
                .append("DELETED")
                .append("=")
                .append("0");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistDetailSQL(), SQL={}", sql); }
		return sql;
	}

	@Override
	public List<Artist> getArtistsForEvent(String eventId) throws SQLException {

		String[] args = new String[] { eventId };
		CursorInterface cursor = helper.rawQuery(SQL_ARTISTS_FOR_EVENT, args);
		List<Artist> artistList = artistTable.mapRows(cursor);
		cursor.close();
		return artistList;
	}

	/**
	 * Get the artist's biography text
	 * 
	 * @param artistId
	 * @return the biography, or null if nothing was found
	 * @throws SQLException
	 */
	@Override
	public ArtistBio getArtistBio(String artistId) throws SQLException {

		ArtistBio artistBio = new ArtistBio();

		String[] args = new String[] { artistId };
		CursorInterface cursor = helper.rawQuery(getArtistBioSQL(), args);

		// A missing cursor or no matching row gives null, not an empty ArtistBio.
		if (cursor == null || cursor.isResultEmpty()) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		// The query selects only TAP_ID and BIOGRAPHY; any other column fails loudly instead of
		// being ignored. The id set on the result is the tap id the query matched on.
		String[] columnNames = cursor.getColumnNames();
		for (int i = 0; i < columnNames.length; i++) {
			if ("TAP_ID".equals(columnNames[i])) {
				artistBio.setId(cursor.getString(i));

			} else if ("BIOGRAPHY".equals(columnNames[i])) {
				artistBio.setBio(cursor.getString(i));

			} else {
				throw new SQLException("artist column <" + columnNames[i] + "> is not "
						+ "mapped to an attribute in the Artist object");
			}
		}

		cursor.close();
		return artistBio;
	}

    /**
     * Artists are linked to events through the artistevent table; deleted artists are excluded.
     */
    private static String getArtistsForEventSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("artists")
        .append(".* FROM ").append("artists")
        .append(", ").append("artistevent")
        .append(" WHERE ").append("artistevent")
        .append(".").append("ARTIST_ID")
        .append("=").append("artists")
        .append(".").append("_id")
                .append(" AND ")
                .append("artistevent")
                .append(".")
                .append("EVENT_ID")
                .append("=?")
                .append(" AND ")
                .append("artists")
                .append(".")
                .append("DELETED")
                .append("=")
                .append("0");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistForEventSQL(), SQL={}", sql); }
		return sql;
	}

	@Override
	public List<Video> getArtistVideos(Artist artist) throws SQLException {

		String[] args = new String[] { artist.getId() };
		CursorInterface cursor = helper.rawQuery(SQL_ARTIST_VIDEOS, args);
		List<Video> menuEventList = artistVideoTable.mapRows(cursor);
		cursor.close();

		return menuEventList;
	}

	private static String getArtistVideosSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ")
                .append("artistvideo")
                .append(" WHERE ")
                .append("ARTIST_ID")
                .append("=?")
                .append(" AND ")
                .append("DELETED")
                .append("=")
                .append("0")
				.append(" ORDER BY ")
                .append("VIDEO_NAME")
                .append(" ASC ");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistVideos(), SQL={}", sql); }
		return sql;
	}

	@Override
	public AdapterListArtist getFavoriteArtists() throws SQLException {

		CursorInterface cursor = helper.rawQuery(SQL_FAVORITE_ARTISTS, null);
		AdapterListArtist artistList = artistTable.artistListMapper(cursor, 4);
		cursor.close();
		return artistList;
	}

    @Override
    public List<Artist> getFavoriteArtistList() throws SQLException {

        CursorInterface cursor = helper.rawQuery(SQL_FAVORITE_ARTISTS, null);
        List<Artist> artistList = artistTable.mapRows(cursor);
        cursor.close();
        return artistList;
    }

    /**
     * Get the artists that the user has favorited and, optionally, their respective similar artists.
     *
     * @param includeSimilarArtists set to true to include the similar artists.
     * @return
     * @throws SQLException
     */
    @Override
    public AdapterListArtist getFavoriteSimilarArtists(boolean includeSimilarArtists) throws SQLException {

        // true runs the query over all favorites, false the one excluding artists with
        // SOURCE_ARTIST_NAME set.
        CursorInterface cursor = helper.rawQuery((includeSimilarArtists ? SQL_FAVORITE_ARTISTS : SQL_FAVORITE_ONLY_ARTISTS), null); // get all favorite artists or only those that are not similar artists
        AdapterListArtist artistList = artistTable.artistListMapper(cursor, 4);
        cursor.close();
        return artistList;
    }

    /**
     * Delete the similar artists.
     *
     * @throws SQLException
     */
    @Override
    public void deleteFavoriteSimilarArtists() throws SQLException {
        helper.executeSQL(SQL_DELETE_FAVORITE_SIMILAR_ARTIST, null, true);
    }

	private static String getFavoriteArtistsSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("artists")
        .append(".* FROM ").append("artists")
        .append(", ").append("favorites")
        .append(" WHERE ").append("artists")
        .append(".").append("_id")
        .append("=").append("favorites")
        .append(".").append("ARTIST_ID")
		.append(" ORDER BY ")
        .append("artists")
        .append(".")
        .append("ARTIST_NAME")
        .append(" ASC ");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getFavoriteArtistsSQL(), SQL={}", sql); }
		return sql;
	}

    /**
     * Sql query to get the artists that the user has favorited.
     *
     * @return
     */
	private static String getFavoriteOnlyArtistsSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("artists")
                .append(".* FROM ").append("artists")
                .append(", ").append("favorites")
                .append(" WHERE ").append("artists")
                .append(".").append("_id")
                .append("=").append("favorites")
                .append(".").append("ARTIST_ID")
                .append(" AND ")
                .append("artists")
                .append(".").append("SOURCE_ARTIST_NAME")
                .append(" IS NULL ")
                .append(" ORDER BY ")
                .append("artists")
                .append(".")
                .append("ARTIST_NAME")
                .append(" ASC ");
        final String sql = sb.toString();
        if(loggerStatement){ logger.debug("getFavoriteOnlyArtistsSQL(), SQL={}", sql); }
        return sql;
	}

    /**
     * Sql query to delete the similar artists.
     *
     * @return
     */
    private static String getDeleteFavoriteSimilarArtistsSQL() {

        // Removes favorites entries whose artist has SOURCE_ARTIST_NAME set. The artist rows
        // themselves stay in the artists table.
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append("favorites")
                .append(" WHERE ").append("favorites")
                .append(".").append("ARTIST_ID")
                .append(" IN ")
                    .append("( SELECT ").append("favorites")
                    .append(".").append("ARTIST_ID")
                    .append(" FROM ").append("artists")
                    .append(", ").append("favorites")
                    .append(" WHERE ").append("artists")
                    .append(".").append("_id")
                    .append("=").append("favorites")
                    .append(".").append("ARTIST_ID")
                    .append(" AND ").append("artists")
                    .append(".").append("SOURCE_ARTIST_NAME")
                    .append(" IS NOT NULL ")
                .append(")");

        final String sql = sb.toString();
        if(loggerStatement){ logger.debug("getFavoriteArtistsSQL(), SQL={}", sql); }
        return sql;
    }

    /**
     * Query for artists based on the alphabet. This can include numbers
     * and some symbols.
     *
     * @throws SQLException
     */
    @Override
    public List<Artist> getArtistsByAlphaIndex(String alphaIndex) throws SQLException {

        CursorInterface cursor = helper.rawQuery(SQL_ARTISTS_BY_ALPHA_INDEX, null);
        List<Artist> artistList = artistTable.mapRows(cursor);
        cursor.close();

        if (artistList == null) {
            return artistList;
        }

        // The SQL loads every non-deleted artist; the index filter runs here in Java on the
        // sorting name. An artist with an empty sorting name is always dropped. A null alphaIndex
        // keeps all the others. Example: "a" keeps names starting with "a" or "A".
        List<Artist> inRangeArtist = new ArrayList<Artist>();
        for (Artist anArtist : artistList) {
            String tmpSortName = anArtist.getSortingAndFilteringName();
            if (TmUtil.isEmpty(tmpSortName)) {
                continue;
            }
            if ((alphaIndex != null)
                    && !tmpSortName.startsWith(alphaIndex.toLowerCase())
                    && !tmpSortName.startsWith(alphaIndex.toUpperCase())) {
                continue;
            }
            inRangeArtist.add(anArtist);
        }

        // The SQL orders by ARTIST_NAME but the filter uses the sorting name, so the result is
        // re-sorted.
        Artist.sortArtistsAlphabetically(inRangeArtist);

        return inRangeArtist;
    }

    private static String getArtistsByAlphaIndexSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("artists")
        .append(" WHERE ")
                .append("DELETED")
                .append("=0")
                .append(" ORDER BY ")
                .append("ARTIST_NAME")
                .append(" ASC ");
        final String sql = sb.toString();
        if(loggerStatement){ logger.debug("getArtistsByAlphaIndexSQL(), SQL={}", sql); }
        return sql;
    }

    @Override
    public List<Artist> getArtistsByOtherIndex(String[] alphaBeForbidden) throws SQLException {

        String[] args = getPercentageLetters(alphaBeForbidden);
        CursorInterface cursor = helper.rawQuery(getArtistsByOtherIndexSQL(args), args);
        List<Artist> artistList = artistTable.mapRows(cursor);
        cursor.close();

        return artistList;
    }

    private static String getArtistsByOtherIndexSQL(String[] alphaBeForbidden) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("artists")
        .append(" WHERE ");
        // One "ALPHA_INDEX NOT LIKE ?" per forbidden prefix, joined by AND, then AND DELETED=0.
        // Example: {"A","B"} gives two placeholders bound to "A%" and "B%". The placeholder count
        // must equal the argument count; both come from the same array.
        if (alphaBeForbidden != null && alphaBeForbidden.length > 0) {
            for (int i = 0; i < alphaBeForbidden.length; i++) {
                sb.append("ALPHA_INDEX").append(" NOT LIKE ? ");
                if (i < (alphaBeForbidden.length - 1)) {
                    sb.append(" AND ");
                }
            }
            sb.append(" AND ");
        }
        sb.append("DELETED")
                .append("=0")
                .append(" ORDER BY ")
                .append("ARTIST_NAME")
                .append(" ASC ");
        final String sql = sb.toString();
        if(loggerStatement){ logger.debug("getArtistsByOtherIndexSQL(), SQL={}", sql); }
        return sql;
    }

    /**
     * Helper which add a % at the end of each item of the String array.
     * @param alphaBeForbidden
     * @return String[], or null if the given array is null or empty
     */
    private String[] getPercentageLetters(String[] alphaBeForbidden) {
        String[] letters = null;
        // A null or empty input gives null, so no LIKE placeholders are built and the query binds
        // no arguments.
        if (alphaBeForbidden != null && alphaBeForbidden.length > 0) {
            letters = new String[alphaBeForbidden.length];
            for (int i = 0; i < alphaBeForbidden.length; i++) {
                letters[i] = alphaBeForbidden[i] + "%";
            }
        }
        return letters;
    }

	@Override
	public List<Artist> doArtistSearch(String searchStr) throws SQLException {

		// Wrapping in % gives a substring match. Any % or _ inside searchStr also acts as a LIKE
		// wildcard.
		String[] args = new String[] { "%" + searchStr + "%" };
		CursorInterface cursor = helper.rawQuery(SQL_ARTIST_SEARCH, args);
		List<Artist> artistList = artistTable.mapRows(cursor);
		cursor.close();
		return artistList;
	}

	private static String getArtistSearchSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("artists")
        .append(" WHERE ")
                .append("ARTIST_NAME")
                .append(" LIKE ?").append(" AND ")
                .append("DELETED")
                .append("=0")
                .append(" ORDER BY ")
                .append("ARTIST_NAME")
                .append(" ASC ");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistSearchSQL(), SQL={}", sql); }
		return sql;
	}

	@Override
	public List<SetList> getSetListsForArtist(Artist artist)
			throws SQLException {

		String aId = artist.getId();
		String aTapId = artist.getTapId();
		String aMbId = artist.getMusicBrainzId();

		// Unlike getArtistDetail, only null identifiers are replaced; an empty string is bound as
		// it is.
		if (aId == null) {
			aId = "-9999";
		}
		if (aTapId == null) {
			aTapId = "-9999";
		}
		if (aMbId == null) {
			aMbId = "-9999";
		}

		String[] args = new String[] { aId, aTapId, aMbId };
		CursorInterface cursor = helper.rawQuery(SQL_ARTIST_SETLISTS, args);
		List<SetList> artistSetListList = setListTable.mapRows(cursor);
		cursor.close();

		return artistSetListList;
	}

	/**
	 * Setlists are found through their artist by local id, tap id or MusicBrainz id, excluding
	 * deleted setlists, newest SETLIST_DATE first.
	 */
	private static String getArtistSetListsSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("setlists").append(".* FROM ")
                .append("setlists").append(",")
                .append("artists")
                .append(" WHERE ")
                .append("setlists")
                .append(".")
                .append("ARTIST_ID")
                .append("=").append("artists")
                .append(".").append("_id") // join
                .append(" AND (").append("artists").append(".")
                .append("_id").append("=?") // parameters
                .append(" OR ").append("artists").append(".")
                .append("TAP_ID").append("=?") // taps id
                .append(" OR ").append("artists").append(".")
                .append("MB_ID").append("=?") // mb id
                .append(")")
                .append(" AND ")
                .append("setlists")
                .append(".")
                .append("DELETED")
                .append("=0") // remove deleted setlist
                .append(" ORDER BY ")
                .append("SETLIST_DATE")
                .append(" DESC ");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getArtistSetListsSQL(), SQL={}", sql); }
		return sql;
	}

	/**
	 * Convenience method to return a map of the list of setlists for an artist
	 * so a check can be done on this list to see if a setlist exists. The
	 * server id will be the map key.
	 * 
	 * @param artist
	 * @return
	 * @throws SQLException
	 */
	private Map<String, SetList> getArtistSetListsServerIdMap(Artist artist)
			throws SQLException {
		// Keyed by server id; if two stored setlists share a server id, the later one in date
		// order replaces the earlier in the map.
		List<SetList> artistSetLists = getSetListsForArtist(artist);

		Map<String, SetList> setListsServerIdMap = new HashMap<String, SetList>();
		for (SetList setList : artistSetLists) {
			setListsServerIdMap.put(setList.getServerId(), setList);
		}

		return setListsServerIdMap;
	}

	@Override
	public SetList getSetListDetail(String serverId) throws SQLException {

		SetList setList = null;
		String[] args = new String[] { serverId };
		CursorInterface cursor = helper.rawQuery(SQL_SETLIST_DETAIL, args);
		setList = setListTable.mapRow(cursor);

		cursor.close();

		return setList;
	}

	private static String getSetListDetailSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("setlists")
        .append(" WHERE ")
                .append("SERVER_ID")
                .append("=?")
                .append(" AND ")
                .append("DELETED")
                .append("=0"); // remove deleted setlist
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getSetListDetailSQL(), SQL={}", sql); }
		return sql;
	}

	@Override
	public List<Song> getSetListSongs(String setListId) throws SQLException {

		List<Song> songList = null;
		String[] args = new String[] { setListId };
		CursorInterface cursor = helper.rawQuery(SQL_SETLIST_SONGS, args);
		songList = songTable.mapRows(cursor);

		cursor.close();

		return songList;
	}

	private static String getSetListSongsSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ").append("songs")
		  .append(" WHERE ")
		  .append("SETLIST_ID")
		  .append("=?")
		  .append(" AND ")
		  .append("DELETED")
		  .append("=0") // remove deleted songs
		  .append(" ORDER BY ")
		  .append("SEQUENCE")
		  .append(" ASC ");
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getSetListSongsSQL(), SQL={}", sql); }
		return sql;
	}

	public Song getSetListSong(String setListId, int sequence)
			throws SQLException {

		Song song = null;
		// The sequence is bound as text to fill the second placeholder.
		String[] args = new String[] { setListId, Integer.toString(sequence) };
		CursorInterface cursor = helper.rawQuery(SQL_SETLIST_SONG, args);
		song = songTable.mapRow(cursor);

		cursor.close();

		return song;
	}

	/**
	 * Songs are identified by setlist id plus sequence among non-deleted rows; upsertSong relies
	 * on this pair to decide update or insert.
	 */
	private static String getSetListSongSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("songs")
        .append(" WHERE ")
                .append("SETLIST_ID")
                .append("=?")
                .append(" AND ")
                .append("SEQUENCE")
                .append("=?")
                .append(" AND ")
                .append("DELETED")
                .append("=0"); // remove deleted songs
		final String sql = sb.toString();
		if(loggerStatement){ logger.debug("getSetListSongSQL(), SQL={}", sql); }
		return sql;
	}

    @Override
    public ArtistMap getArtistsIdMap() throws SQLException {

        CursorInterface cursor = helper.rawQuery(SQL_ALL_ARTISTS, null);
        List<Artist> artistList = artistTable.mapRows(cursor);
        cursor.close();
        // The map is built even when no rows come back, so callers always get a non-null map.
        ArtistMap artistMap = new ArtistMap();
        if (artistList != null) {
            for (Artist anArtist : artistList) {
                artistMap.addArtist(anArtist);
            }
        }
        return artistMap;
    }

    @Override
    public List<Artist> getArtistsSortedByLastModified() throws SQLException {

        CursorInterface cursor = helper.rawQuery(SQL_ALL_ARTISTS_SORTED_BY_LAST_MODIFIED, null);
        List<Artist> artistList = artistTable.mapRows(cursor);
        cursor.close();
        return artistList;
    }

    /**
     * No DELETED filter: the map built from this includes soft-deleted artists.
     */
    private static String getAllArtistsSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("artists");
        final String sql = sb.toString();

        if (loggerStatement) {
            logger.debug("getAllArtistsSQL(), SQL={}", sql);
        }
        return sql;
    }

    /**
     * Includes soft-deleted artists, oldest LAST_MODIFIED first.
     */
    private static String getAllArtistsSortedByLastModifiedSQL() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append("artists")
        .append(" ORDER BY ")
                .append("LAST_MODIFIED")
                .append(" ASC ");
        final String sql = sb.toString();

        if(loggerStatement){ logger.debug("getAllArtistsSQL(), SQL={}", sql); }
        return sql;
    }

	/**
	 * Convenience method which blindly inserts an artist into the database
	 * without checking whether it already exists.
	 * 
	 * @param artist
	 * @throws SQLException
	 */
	@Override
	public boolean insertArtist(Artist artist) throws SQLException {

		// lastModified is stamped before the values are built, so the stored row carries the
		// insert time. There is no duplicate check, and the method always returns true.
		if (artist == null) {
			throw new IllegalArgumentException();
		}

        artist.setLastModified(System.currentTimeMillis()); // TODO : Should this belong to the Artist constructor ???

		// insert artist
		final String sql = SQL_INSERT_ARTIST;
        helper.executeSQL(sql, artistTable.getInsertValues(artist), true);
        return true;
	}

	/**
	 * Convenience method
	 * 
	 * @param artist
	 * @throws SQLException
	 */
	@Override
	public long upsertArtist(Artist artist) throws SQLException {

		if (artist == null) {
			throw new IllegalArgumentException();
		}

        artist.setLastModified(System.currentTimeMillis());                     // TODO: Should this belong to the Artist constructor ???

        Artist dbArtist = getArtistDetail(artist);
        long key;

        // Existence is decided by getArtistDetail, matching on id, tap id, MusicBrainz id or name.
        if (dbArtist != null) {                                                 // artist in db?

			// When the caller gives no id, the stored id is adopted so the update and the returned
			// key refer to the stored row. A non-empty caller id is kept as it is.
			if (TmUtil.isEmpty(artist.getId())) {
				artist.setId(dbArtist.getId());
			}

			if (Artist.artistDataChanged(artist, dbArtist)) {                   // checking if there is some differences in the fields.
                if(loggerStatement){ logger.debug("upsertArtist  updating artist with id={} {}", artist.getId(), SQL_UPDATE_ARTIST); }

                // update artist
                final String sql = SQL_UPDATE_ARTIST;
                helper.executeSQL(sql, ArtistTable.getUpdateValues(artist), true);
            }
            // Long.valueOf throws NumberFormatException unless the id is a numeric string.
            key = Long.valueOf(artist.getId());
        } else {
            if (loggerStatement) {logger.debug("upsertArtist  inserting artist with name={} and tap id {}", artist.getArtistName(), artist.getTapId()); }
            key = helper.insertOrThrow(artistTable, artist);                         // Inserting an artist
        }
		return key;
	}

	/**
	 * Convenience method which upserts (blindly) the specified artist based on
	 * the specified ID.
	 * 
	 * @param artist
	 *            the artist to upsert
	 * @throws SQLException
	 */
	@Override
	public long upsertArtistLastModified(Artist artist) throws SQLException {

        if(artist==null){
            throw new IllegalArgumentException();
        }
        artist.setLastModified(System.currentTimeMillis()); // TODO: should this belong to the Artist() ???

        if (loggerStatement) {
            logger.debug("upsertArtistLastModified  updating artist with id={} {}", artist.getId(), SQL_UPDATE_ARTIST);
        }
        // update artist
        final String sql = SQL_UPDATE_ARTIST;
        helper.executeSQL(sql, ArtistTable.getUpdateValues(artist), true);
        // The update runs unconditionally and assumes the row exists. The id must be a numeric
        // string, or Long.valueOf throws NumberFormatException.
        return Long.valueOf(artist.getId());

	}

	/**
	 * Convenience method to upsert the specified list of artists into local
	 * persistent storage.
	 * 
	 * @param artistList
	 * @throws SQLException
	 */
	@Override
	public long upsertArtists(List<Artist> artistList) throws SQLException {

        // first get all the artists from persistent storage so we can check
        // them against the ones in the list; if the data changes, update it
        if (artistList == null) {
            throw new IllegalArgumentException();
        }

        // The artists query has no DELETED filter, so soft-deleted artists still count as existing
        // and are updated rather than inserted again.
        ArtistMap dbArtistsIdMap = getArtistsIdMap();

        // getArtistsIdMap always returns a map, so this branch is taken exactly when the artists
        // table is empty. This path inserts the whole list as given: input duplicates and artists
        // with an empty map key are not filtered, and the full list size is returned.
        if (dbArtistsIdMap != null && dbArtistsIdMap.size() < 1) {
            // If there are no artists in the database, just insert everything.
            // This is a performance improvement over the ultra-safe path so
            // we can batch insertArtist everything. The implementation of
            // insertArtists is batching.
            insertArtists(artistList);
            return artistList.size();

        } else { // ultra safe path

            List<Artist> artistsToUpdate = new ArrayList<Artist>();
            List<Artist> artistsToInsert = new ArrayList<Artist>();
            Set<String> addedMapKeys = new HashSet<String>();     // helper to eliminate duplicates

            for (Artist anArtist : artistList) {

				// Copying the source artist's name marks this artist as a similar artist. The
				// favorites queries and the similar-artist delete select on SOURCE_ARTIST_NAME
				// being null or not. The source is looked up only among artists already stored,
				// not in the incoming list.
				if (anArtist.getSourceTapId() != null) {
					Artist sourceArtist = dbArtistsIdMap.getArtist(anArtist
							.getSourceTapId());
					if (sourceArtist != null) {
						anArtist.setSourceArtistName(sourceArtist
								.getArtistName());
					}
				}

				String anArtistMapKey = ArtistMap
						.getMapKeyForArtist(anArtist);

				// Artists without a map key cannot be matched against the database and are skipped
				// on this path.
				if (TmUtil.isEmpty(anArtistMapKey)) {
                    continue;
                }
                Artist dbArtist = dbArtistsIdMap.getArtist(anArtist);
                //the list is for a INSERT
                if (dbArtist == null && !addedMapKeys.contains(anArtistMapKey)) {
                    if (loggerStatement) {logger.debug("upsertArtists, insert this one:{}", anArtist);}
                    addedMapKeys.add(anArtistMapKey);
                    artistsToInsert.add(anArtist);
                //the list is for an UPDATE
                } else if (dbArtist != null) {
					if (Artist.artistDataChanged(anArtist, dbArtist)) {
						// The database id is copied only when the incoming artist has none, so the
						// batch update targets the stored row.
						if (anArtist.getId() == null) {
							if (dbArtist.getId() != null) {
								anArtist.setId(dbArtist.getId());
							}
						}
                        if(loggerStatement){logger.debug("upsertArtists, update this one:{}", anArtist);}
                        artistsToUpdate.add(anArtist);
                    }
                }
            }
            // Inserts run before updates. The return value counts queued rows, not rows actually
            // changed.
            insertArtists(artistsToInsert);
            updateArtists(artistsToUpdate);
            return artistsToInsert.size() + artistsToUpdate.size();

        }
    }

	/**
	 * Convenience method to upsert the specified list of setlists into local
	 * persistent storage.
	 * 
	 * @param setListList
	 * @param artist
	 * @throws SQLException
	 */
	@Override
	public int upsertArtistSetLists(List<SetList> setListList, Artist artist)
			throws SQLException {

		if (setListList == null) {
			throw new IllegalArgumentException();
		}

		// An artist without a local id is resolved first. If it is not stored yet, it is inserted
		// and then read back, because insertArtist returns only true and the generated id is
		// needed below.
		if (artist != null && TmUtil.isEmpty(artist.getId())) {
			Artist dbArtist = getArtistDetail(artist);
			if (dbArtist == null) {
				insertArtist(artist);
				artist = getArtistDetail(artist);
			} else {
				artist = dbArtist;
			}
		}

		// Every setlist must carry a non-null artist here. Only setlists whose artist has no id
		// are pointed at the resolved artist.
		if (artist != null) { // set list duties
			for (SetList aSetList : setListList) {
				if (TmUtil.isEmpty(aSetList.getArtist().getId())) {
					aSetList.getArtist().setId(artist.getId());
				}
			}
		}

		// getSetListsForArtist filters out deleted setlists. An incoming setlist whose server id
		// belongs to a soft-deleted one is therefore inserted as a new row.
		Map<String, SetList> dbArtistSetListsServerIdMap = getArtistSetListsServerIdMap(artist);
		if (dbArtistSetListsServerIdMap != null
				&& dbArtistSetListsServerIdMap.size() < 1) { // nothing stored yet, insert everything

			insertSetLists(setListList);
			return setListList.size();

		} else { // compare against the stored setlists

			List<SetList> setListsToUpdate = new ArrayList<SetList>();
			List<SetList> setListsToInsert = new ArrayList<SetList>();
			List<String> serverIdList = new ArrayList<String>();
			for (SetList aSetList : setListList) {

				serverIdList.add(aSetList.getServerId());

				SetList setListPeer = dbArtistSetListsServerIdMap.get(aSetList
						.getServerId());

				if (setListPeer == null) {
					setListsToInsert.add(aSetList);

				} else if (!SetList.setListsMatch(aSetList, setListPeer)) {
					setListsToUpdate.add(aSetList);
				}
			}

			// look for setlists server-side which have been deleted
			for (Map.Entry<String, SetList> mapEntry : dbArtistSetListsServerIdMap
					.entrySet()) {
				if (!serverIdList.contains(mapEntry.getKey())) {
					SetList sl = mapEntry.getValue();
					sl.setDeleted(true);
					setListsToUpdate.add(sl);
				}
			}

			insertSetLists(setListsToInsert);
			updateSetLists(setListsToUpdate);

			return setListsToInsert.size() + setListsToUpdate.size();
		}
	}

	/**
	 * Upsert a single setlist, including songs.
	 * 
	 * @param inSetList
	 *            a setlist object
	 * @return 1 if the setlist was updated, otherwise the key of the inserted row
	 * @throws SQLException
	 */
	@Override
	public long upsertSetList(SetList inSetList) throws SQLException {

		SetList setList = null;
		if (inSetList == null) {
			throw new IllegalArgumentException();
		}

		if (inSetList.getId() == null) {

			String serverId = inSetList.getServerId();

			if (serverId != null) {
				// getSetListDetail skips rows with DELETED set, so a server id that only matches a
				// soft-deleted setlist is treated as new and inserted again.
				setList = getSetListDetail(serverId);
				if(setList == null){
					setList = inSetList;
				} else {
				    // A stored setlist with the same server id becomes the object written back.
				    // Only the incoming songs (re-pointed at the stored id) and later the artist
				    // id and lastModified are applied to it; its other fields keep the stored
				    // values.
				    if (setList.getId() != null) {
				        List<Song> songs = inSetList.getSongs();
				        for (Song aSong : songs) {
				            aSong.setSetListId(setList.getId());
				        }
				        setList.setSongs(songs);
				    } else {
				        setList = inSetList;
				    }
				}
			}
            else {
                setList = inSetList;
            }
        } else { // not new, so just use it
            setList = inSetList;
        }

		Artist dupArtist = setList.getArtist();
		if (dupArtist != null && TmUtil.isEmpty(dupArtist.getId())) {
			Artist artist = getArtistDetail(dupArtist);
			if (artist != null && !TmUtil.isEmpty(artist.getId())) {
				setList.getArtist().setId(artist.getId());
			}
		}

        setList.setLastModified(System.currentTimeMillis()); // TODO: should this belong to the SetList constructor ???

		final long key;
        // Update setlist
        if (setList.getId() != null) {
            final String sql = SQL_UPDATE_SETLIST;
            helper.executeSQL(sql, setListTable.getUpdateValues(setList), true);
            // An update returns 1, while an insert returns the generated row key. A caller cannot
            // tell an update from an insert whose key is 1.
            key = 1;

            // Upsert songs
            upsertSetListSongs(setList);

        } else { // Insert setlist
            // The songs need the generated key as their setlist id, so they can only be inserted
            // after the setlist row exists.
            key = helper.insertOrThrow(setListTable, setList);

            // Insert songs
            List<Song> songs = setList.getSongs();
            if (!TmUtil.isEmpty(songs)) {
                for (Song aSong : songs) {
                    aSong.setSetListId(Long.toString(key));
                }
                insertSongs(songs);
            }
        }
		return key;
	}

	/**
	 * Upsert a video. Put it in persistence storage. It uses the video item id
	 * to determine if the object exists in the database and upsert accordingly.
	 * 
	 * @param video
	 * @return
	 * @throws SQLException
	 */
	@Override
	public long upsertVideo(Video video) throws SQLException {

		if (video == null) {
			throw new IllegalArgumentException();
		}
        video.setLastModified(System.currentTimeMillis()); // TODO: Should this belong to the Video() ?

        long r = 0;
        // update
        if (video.getId() != null) {
            final String sql = SQL_UPDATE_VIDEO;
            helper.executeSQL(sql, artistVideoTable.getUpdateValues(video), true);
            r = 1;
            // insert
        } else {
            // A video from the web service names its artist by tap id only; ARTIST_ID takes the
            // artist's row id, resolved (the artist stored first if need be) as for set lists.
            Artist artist = video.getArtist();
            if (TmUtil.isEmpty(artist.getId())) {
                Artist dbArtist = getArtistDetail(artist);
                if (dbArtist == null) {
                    insertArtist(artist);
                    dbArtist = getArtistDetail(artist);
                }
                artist.setId(dbArtist.getId());
            }
            r = helper.insertOrThrow(artistVideoTable, video);
        }

		return r;
	}

	/**
	 * Upsert the song object into the database persistence storage.
	 * 
	 * @param song
	 * @return
	 */
	@Override
	public long upsertSong(Song song) throws SQLException {
		// Sequence numbers start at 1; a song without a setlist id or with a sequence below 1 is
		// rejected.
		if (song == null || song.getSetListId() == null
				|| song.getSequence() < 1) {
			throw new IllegalArgumentException();
		}

        song.setLastModified(System.currentTimeMillis()); // TODO: should this belong to the Song() constructor ?


		long r = 0;
		// update song if exist
        if (getSetListSong(song.getSetListId(), song.getSequence()) != null) {
            if(loggerStatement){logger.debug("upsertSong  updating song with id={} {}", song.getId(), SQL_UPDATE_SONG);}

            final String sql = SQL_UPDATE_SONG;
            helper.executeSQL(sql, SongTable.getUpdateValues(song), true);
            r = 1;
            // insert song
        }else {
            if(loggerStatement){logger.debug("upsertSong  inserting song with name={}and sequence {}", song.getName(),song.getSequence());}

            r = helper.insertOrThrow(songTable, song);
        }

		return r;
    }

    /**
     * Helper for the upsertSetList method, method to upsert songs from a setlist.
     *
     * @param setList
     * @return
     * @throws SQLException
     */
    @Override
    public int upsertSetListSongs(SetList setList) throws SQLException
    {
        if (setList == null || setList.getId() == null) {
            throw new IllegalArgumentException();
        }

        List<Song> inSongs = setList.getSongs();
        if (TmUtil.isEmpty(inSongs)) {
            return 0;
        }
        // getSequenceOrderedSongs sorts the given list in place, so setList.getSongs() is
        // reordered by sequence as a side effect.
        Song[] inSequenceOrderedSongs = getSequenceOrderedSongs(inSongs);

        for (Song song : inSequenceOrderedSongs) {
            // Every incoming song is tied to this setlist's id before any comparison. songsMatch
            // and the later insert or update then see the stored setlist id, whatever id the
            // incoming song carried.
            song.setSetListId(setList.getId()); // song duties -- the existing songs that end up in the db should be tied to the existing setlist, regardless of what the server sent us
        }

        List<Song> dbSetListSongs = getSetListSongs(setList.getId());
        Song[] dbSequenceOrderedSongs = getSequenceOrderedSongs(dbSetListSongs);

        if (dbSequenceOrderedSongs == null) { // setlist does not have songs - check to see if inSongs has songs; if so, perform insert and go home
            if (inSequenceOrderedSongs != null) {
                insertSongs(inSongs);
                return inSongs.size();
            }
        } else { // setlist has songs; inSongs may or may not have songs

            // Songs are matched by position in sequence order, not by equal sequence numbers.
            // Example: stored sequences 1,2,3 against incoming 1,2,4,5 compare 1-1, 2-2 and 3-4.
            // The incoming song at the fourth position (sequence 5) is then inserted.
            if (inSequenceOrderedSongs != null) { // general case - compare songs position by position over the shorter array, then mark leftover db songs as deleted or insert leftover new songs
                int smallerArrayLength = Math.min(inSequenceOrderedSongs.length, dbSequenceOrderedSongs.length);

                List<Song> updateSongs = new ArrayList<Song>();
                List<Song> insertSongs = new ArrayList<Song>();

                for(int i = 0; i < smallerArrayLength; i++) {
                    if(!Song.songsMatch(inSequenceOrderedSongs[i], dbSequenceOrderedSongs[i])) {
                        updateSongs.add(inSequenceOrderedSongs[i]);
                    }
                }

                // Stored songs beyond the incoming count are not removed; they are flagged deleted
                // and written back by update. Example: 5 stored, 3 incoming marks the stored songs
                // at positions 3 and 4.
                if (inSequenceOrderedSongs.length < dbSequenceOrderedSongs.length) { // case where number of songs decreased
                    for (int i = smallerArrayLength; i < dbSequenceOrderedSongs.length; i++) {
                        dbSequenceOrderedSongs[i].setDeleted(true);
                        updateSongs.add(dbSequenceOrderedSongs[i]);
                    }
                }
                if (inSequenceOrderedSongs.length > dbSequenceOrderedSongs.length) { // case where number of songs increased
                    for (int i = smallerArrayLength; i < inSequenceOrderedSongs.length; i++) {
                        insertSongs.add(inSequenceOrderedSongs[i]);
                    }
                }

                insertSongs(insertSongs);
                updateSongs(updateSongs);
                return insertSongs.size() + updateSongs.size();

            } else if (dbSequenceOrderedSongs != null){ // degenerate case - setlist has songs, but server sent none, so delete all songs from the database
                for (int i = 0; i < dbSequenceOrderedSongs.length; i++) {
                    dbSequenceOrderedSongs[i].setDeleted(true);
                }
                updateSongs(dbSetListSongs);
                return dbSetListSongs.size();
            }
        }

        return 0;
    }

	/**
	 * Method to insert a list of artist objects. This method must not be used
	 * for objects already in persistence storage. A performance boost can be
	 * achieved by ensuring stricly novel objects are passed here due to not
	 * search for duplicates.
	 * 
	 * @param artistCol
	 * @throws SQLException
	 */
    @Override
    public void insertArtists(Collection<Artist> artistCol) throws SQLException {
        // Null or empty collections are a no-op, so callers may pass lists that ended up empty
        // after filtering.
        if ((artistCol == null) || artistCol.size() == 0) {
            return;
        }

        helper.insertBatch(artistTable, getArtistBatchInsertValues(artistCol), false);
    }

    /**
     * Method to insert a list of setlist objects. This method must not be used
     * for objects already in persistence storage. A performance boost can be
     * achieved by ensuring stricly novel objects are passed here due to not
     * search for duplicates.
     *
     * @param setListCol
     * @throws SQLException
     */
    public void insertSetLists(Collection<SetList> setListCol) throws SQLException {
        if ((setListCol == null) || setListCol.size() == 0) {
            return;
        }

        helper.insertBatch(setListTable, getSetListBatchInsertValues(setListCol), false);
    }

    /**
     * Method to insert a list of song objects. This method must not be used
     * for objects already in persistence storage. A performance boost can be
     * achieved by ensuring stricly novel objects are passed here due to not
     * search for duplicates.
     *
     * @param songCol
     * @throws SQLException
     */
    public void insertSongs(Collection<Song> songCol) throws SQLException {
        if ((songCol == null) || songCol.size() == 0) {
            return;
        }

        helper.insertBatch(songTable, getSongBatchInsertValues(songCol), false);
    }

    /**
	 * Method to update a list of artist objects. This method must not be used
	 * for new objects, i.e. objects that are not already in persistence
	 * storage. A performance boost can be achieved by ensuring stricly old
	 * objects (i.e. objects which already exist in the database) so we don't
	 * have to search for them first.
	 * 
	 * @param artistCol
	 */
    @Override
    public void updateArtists(Collection<Artist> artistCol) throws SQLException {
        if ((artistCol == null) || artistCol.size() == 0) {
            return;
        }

        helper.updateBatch(artistTable, getArtistBatchUpdateValues(artistCol), false);
    }

    /**
     * Method to update a list of setlist objects. This method must not be used
     * for new objects, i.e. objects that are not already in persistence
     * storage. A performance boost can be achieved by ensuring stricly old
     * objects (i.e. objects which already exist in the database) so we don't
     * have to search for them first.
     *
     * @param setListCol
     */
    public void updateSetLists(Collection<SetList> setListCol) throws SQLException {
        if ((setListCol == null) || setListCol.size() == 0) {
            return;
        }

        helper.updateBatch(setListTable, getSetListBatchUpdateValues(setListCol), false);
    }

    /**
     * Method to update a list of song objects. This method must not be used
     * for new objects, i.e. objects that are not already in persistence
     * storage. A performance boost can be achieved by ensuring stricly old
     * objects (i.e. objects which already exist in the database) so we don't
     * have to search for them first.
     *
     * @param songCol
     */
    public void updateSongs(Collection<Song> songCol) throws SQLException {
        if ((songCol == null) || songCol.size() == 0) {
            return;
        }

        helper.updateBatch(songTable, getSongBatchUpdateValues(songCol), false);
    }

    /**
     * Generate a list of maps that contain the row values in each map.
     *
     * @param artistList
     * @return
     */
    private List<Map<String, Object>> getArtistBatchValues(Collection<Artist> artistList) {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>(artistList.size());

        for (Artist artist : artistList) {
            artist.setLastModified(System.currentTimeMillis()); // TODO: should Last Modified be a part of the Artist Constructor ?
            Map<String, Object> artistContentMap = artistTable.getContentMap(artist);
            values.add(artistContentMap);
        }

        return values;
    }

    /**
     * Generate a two-dimensional array of values which will be used for batch
     * insertion.
     *
     * @param artistList
     * @return
     */
    private String[][] getArtistBatchInsertValues(Collection<Artist> artistList) {
        // The row count must equal the collection size; each row is replaced by the table's own
        // value array for that artist.
        String[][] values = new String[artistList.size()][artistTable.getInsertColumnNames().length];

        int rowIndex = 0;

        for (Artist artist : artistList) {
            artist.setLastModified(System.currentTimeMillis());
            values[rowIndex] = artistTable.getInsertValues(artist);
            rowIndex++;
        }

        return values;
    }

	/**
	 * Generate a two-dimensional array of values which will be used for batch
	 * update. The insert order MUST correspond to the column name order in the
	 * ArtistTable class.
	 * 
	 * @param artistList
	 * @return
	 */
	private String[][] getArtistBatchUpdateValues(Collection<Artist> artistList) {

		// Each row must follow the ArtistTable update column order, since the batch binds values
		// by position.
		String[][] values = new String[artistList.size()][artistTable
				.getUpdateColumnNames().length];

		int rowIndex = 0;
        for (Artist artist : artistList) {
            artist.setLastModified(System.currentTimeMillis()); //TODO: should Last Modified be a part of the Artist Constructor ?
            values[rowIndex] = ArtistTable.getUpdateValues(artist);
            rowIndex++;
        }

        return values;
    }

    private List<Map<String, Object>> getSetListBatchValues(Collection<SetList> setListList) {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>(setListList.size());

        for (SetList setList : setListList) {
            setList.setLastModified(System.currentTimeMillis());
            Map<String, Object> setListContentMap = setListTable.getContentMap(setList);
            values.add(setListContentMap);
        }

        return values;
    }

    private String[][] getSetListBatchInsertValues(Collection<SetList> setListList) {
        String[][] values = new String[setListList.size()][setListTable.getInsertColumnNames().length];

        int rowIndex = 0;
        for (SetList setList : setListList) {
			setList.setLastModified(System.currentTimeMillis()); // TODO : should Last Modified be a part of the setList constructor ???
            values[rowIndex] = setListTable.getInsertValues(setList);
            rowIndex++;
        }

        return values;
    }

    private String[][] getSetListBatchUpdateValues(Collection<SetList> setListList) {
        String[][] values = new String[setListList.size()][setListTable.getUpdateColumnNames().length];

        int rowIndex = 0;
        for (SetList setList : setListList) {
			setList.setLastModified(System.currentTimeMillis()); // TODO : should Last Modified be a part of the setList constructor ???
            values[rowIndex] = setListTable.getUpdateValues(setList);
            rowIndex++;
        }

        return values;
    }

    private List<Map<String, Object>> getSongBatchValues(Collection<Song> songList) {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>(songList.size());

        for (Song song : songList) {
            song.setLastModified(System.currentTimeMillis()); // TODO: should Last Modified be set in the Song constructor ???
            Map<String, Object> songContentMap = songTable.getContentMap(song);
            values.add(songContentMap);
        }

        return values;
    }

    private String[][] getSongBatchInsertValues(Collection<Song> songList) {
        String[][] values = new String[songList.size()][songTable.getInsertColumnNames().length];

        int rowIndex = 0;
        for (Song song : songList) {
			song.setLastModified(System.currentTimeMillis()); // TODO: should Last Modified be set in the Song constructor ???
            values[rowIndex] = songTable.getInsertValues(song);
            rowIndex++;
        }

        return values;
    }

    private String[][] getSongBatchUpdateValues(Collection<Song> songList) {
        String[][] values = new String[songList.size()][songTable.getUpdateColumnNames().length];

        int rowIndex = 0;
        for (Song song : songList) {
			song.setLastModified(System.currentTimeMillis()); // TODO: should Last Modified be set in the Song constructor ???

            values[rowIndex] = SongTable.getUpdateValues(song);
            rowIndex++;
        }

        return values;
    }

	/**
	 * Generate an array of songs from the list in order from lowest to highest
	 * sequence.
	 * 
	 * @param origSongList
	 * @return if origSongList is null or empty, null will be returned
	 */
	private Song[] getSequenceOrderedSongs(List<Song> origSongList) {

		// Null and empty lists both give null, not an empty array. Callers test for null to tell
		// "no songs" apart.
		if (TmUtil.isEmpty(origSongList)) {
			return null;
		}

        // Sorts the caller's list in place and leaves the reordered list with the caller.
        // Collections.sort is stable, so songs with equal sequence keep their input order.
        Collections.sort(origSongList, new Comparator<Song>() {
            @Override
            public int compare(Song o1, Song o2) {
                return (o1.getSequence() - o2.getSequence());
            }
        });

        Song[] songsOrdered = new Song[origSongList.size()];
        int arrayIndex = 0;
        for (Song song : origSongList) {
            song.getSequence();
            songsOrdered[arrayIndex] = song;
            arrayIndex++;
        }

        return songsOrdered;
    }

	/**
	 * Closes the helper given to the constructor; this instance holds no other resources.
	 */
	@Override
	public void close() throws SQLException {
		helper.close();
	}
}
