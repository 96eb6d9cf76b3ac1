/*
 * Implements the event data-access contract on a local SQLite store. It reads and writes events
 * and their links to markets, artists, categories and featured lists, plus a user's orders,
 * purchased tickets, ticket fees, e-ticket delivery methods, branding, countries and market
 * download metadata. Most SQL is built once by static builder methods into static final fields, so
 * the logger, the table helpers and the shared column projection must stay declared above the
 * constants that use them. Reads go through the injected database manager or, for some
 * cursor-returning paths, straight to DBHelper's readable SQLiteDatabase. Batch writers insert
 * rows, read back row ids by TAP_ID, then write join rows inside one manager transaction.
 */
package com.obrenor.mobile.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.obrenor.app.Utils;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.ArtistMap;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Market;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.mobile.database.android.AndroidCursor;
import com.obrenor.mobile.database.android.DBHelper;
import com.dranotix.common.TmUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances hold only the database manager; all SQL text and table helpers are static and shared.
 * Read methods that map rows close their cursor before returning. Methods that hand back a Cursor
 * or CursorInterface leave closing to the caller.
 */
public class EventSQLHelper implements EventDAO {
    /**
     * Declared first because the static SQL builders log while the class initializes. Java runs
     * static initializers in textual order, so moving this below them would make those calls hit a
     * null logger.
     */
    private static Logger logger = LoggerFactory.getLogger(EventSQLHelper.class.getSimpleName());

    /**
     * Database manager injected by the constructor. It runs most queries and every write
     * (executeSQL, insertBatch, updateBatch, transactions), and close() closes it.
     */
    private DatabaseManagerInterface helper;
    /**
     * Compile-time switch that makes each SQL builder log the statement it produced during class
     * initialization.
     */
    private static final boolean debug = true;

    //--------------------------------------------------
    //
    // table structs
    //
    //--------------------------------------------------
    private static EventTable eventTable = new EventTable();
    /**
     * Table helpers supply insert, update and replace SQL, column-name arrays, value arrays and
     * row mappers. Like the logger, they must be initialized before the SQL constants below that
     * call them.
     */
    private static ArtistEventTable artistEventTable = new ArtistEventTable();
    private static FeaturedEventTable featuredEventTable = new FeaturedEventTable();
    private static CategoryEventTable categoryEventTable = new CategoryEventTable();
    private static PurchasedTicketsTable purchasedTicketsTable = new PurchasedTicketsTable();
    private static OrderTable orderTable = new OrderTable();
    private static OrderEventTable orderEventTable = new OrderEventTable();
    private static CountryTable countryTable = new CountryTable();
    private static MarketTable marketTable = new MarketTable();
    private static MarketEventTable marketEventTable = new MarketEventTable();

    private static ETicketSubDeliveryMethodsTable eTicketSubDeliveryMethodsTable = new ETicketSubDeliveryMethodsTable();
    private static ChargeDetailTable ticketChargeDetailTable = new ChargeDetailTable();
    private static BrandingDetailTable brandingDetailTable = new BrandingDetailTable();

    //--------------------------------------------------
    //
    // SQL Statements
    //
    //--------------------------------------------------
    private static final String EVENT_COLUMNS_LIST = getEventColumnsListString();
    /**
     * The shared event projection in the previous field is built before this block because every
     * builder appends it. A static final field read before its own initializer would still be
     * null, so keep that field above these constants. This constant is the artistevent replace
     * statement, used for single artist joins.
     */
    private static final String SQL_UPSERT_ARTIST_EVENT = artistEventTable.getReplaceSQL();

    private static final String SQL_EVENTS_FOR_VENUE = getEventsForVenueSQL();
    private static final String SQL_EVENTS_AND_ORDERS_FOR_VENUE = getEventsAndOrdersForVenueSQL();
    private static final String SQL_EVENTS_FOR_ARTIST = getEventsForArtistSQL();
    private static final String SQL_EVENTS_AND_ORDERS_FOR_ARTIST = getEventsAndOrdersForArtistSQL();
    /**
     * Flags are (setLimitDate, setEndDate). (true,false) binds MARKET_ID then a lower start bound.
     * (true,true) adds an upper bound for a date window. (false,false) binds the market id only.
     */
    private static final String SQL_EVENTS_FOR_MARKET = getEventsForMarketSQL(true, false);
    private static final String SQL_EVENTS_FOR_MARKET_PER_DATE = getEventsForMarketSQL(true, true);
    /**
     * Flags are (filterOnCategory, returnOrderCount). With order counts, the user placeholder sits
     * in the join and must be bound first.
     */
    private static final String SQL_ALL_DAY_EVENTS_FOR_MARKET_CATEGORY_FILTERED = getAllDayEventsForMarketSQL(true, false);
    private static final String SQL_ALL_DAY_EVENTS_FOR_MARKET = getAllDayEventsForMarketSQL(false, false);
    private static final String SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET = getAllDayEventsForMarketSQL(false, true);
    private static final String SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED = getAllDayEventsForMarketSQL(true, true);
    /**
     * Count query binds market id, the day's start and the earliest start, in that order.
     */
    private static final String SQL_EVENTS_COUNT_FOR_MARKET = getEventsCountForMarketSQL(true);
    private static final String SQL_EVENT_IDS_FOR_MARKET = getEventIdsForMarketSQL();
    /**
     * Same bound layout as the unfiltered market query. It also requires at least one linked
     * category with SELECTED=1.
     */
    private static final String SQL_EVENTS_FOR_MARKET_CATEGORY_FILTERED = getEventsForMarketSQLCategoryFiltered(true, false);
    private static final String SQL_EVENTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE = getEventsForMarketSQLCategoryFiltered(true, true);
    private static final String SQL_EVENTS_COUNT_FOR_MARKET_CATEGORY_FILTERED = getEventsCountForMarketSQLCategoryFiltered(true);
    private static final String SQL_EVENTS_AND_ORDERS_FOR_MARKET = getEventsAndOrdersForMarketSQL();
    private static final String SQL_EVENTS_AND_ORDERS_FOR_MARKET_CATEGORY_FILTERED = getEventsAndOrdersForMarketSQLCategoryFiltered();
    /**
     * The flag adds an upper start bound, so the per-date variants bind user, market, earliest and
     * limit.
     */
    private static final String SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET = getEventsAndOrderCountsForMarketSQL(false);
    private static final String SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_PER_DATE = getEventsAndOrderCountsForMarketSQL(true);
    private static final String SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED = getEventsAndOrderCountsForMarketSQLCategoryFiltered(false);
    private static final String SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE = getEventsAndOrderCountsForMarketSQLCategoryFiltered(true);
    private static final String SQL_ALL_EVENTS_FOR_MARKET = getEventsForMarketSQL(false, false);
    /**
     * Upcoming and archived differ only in the comparison direction against the day's start and in
     * the start-date sort direction.
     */
    private static final String SQL_MY_UPCOMING_EVENTS = getMyEventsSQL(false);
    private static final String SQL_MY_ARCHIVED_EVENTS = getMyEventsSQL(true);
    /**
     * The flag adds a second start bound for all-day events, which raises the placeholder count
     * from three to five.
     */
    private static final String SQL_FAVORITE_EVENTS = getFavoriteEventsSQL(false);
    private static final String SQL_FAVORITE_EVENTS_INCLUDE_PASSED_ALLDAY_EVENTS = getFavoriteEventsSQL(true);


    /**
     * Arguments are (favoriteArtistEvents, includeAllDay). Both constants union direct favorites
     * with events of favorite artists.
     */
    private static final String SQL_ALL_FAVORITE_EVENTS_INCLUDE_PASSED_ALLDAY_EVENTS = getAllFavoriteEventsSQLByDateAndMarket(true, true);
    private static final String SQL_ALL_FAVORITE_EVENTS_BY_DATE_AND_MARKET = getAllFavoriteEventsSQLByDateAndMarket(true, false);
    /**
     * These two take no parameters and apply no date or market filter.
     */
    private static final String SQL_ALL_FAVORITE_EVENTS_EXCLUDES_ARTIST_EVENTS = getAllFavoriteEventsSQL(false);
    private static final String SQL_ALL_FAVORITE_EVENTS = getAllFavoriteEventsSQL(true);

    /**
     * Binds only the market id; deleted featured links are excluded.
     */
    private static final String SQL_FEATURED_EVENTS = getFeaturedEventsSQL();

    /**
     * Matches by row id and skips soft-deleted rows.
     */
    private static final String SQL_EVENT_DETAIL = getEventDetailSQL();
    private static final String SQL_EVENT_ID_BY_TAP_ID = getEventIdByTapIdSQL(); //join to get venue timezone
    /**
     * Matches by TAP_ID without a DELETED filter, so soft-deleted rows are still found. The upsert
     * paths rely on this to update an existing row instead of inserting a second one.
     */
    private static final String SQL_EVENT_BY_TAP_ID = getEventByTapIdSQL();
    private static final String SQL_EVENT_SEARCH = getEventSearchSQL();
    private static final String SQL_EVENT_SEARCH_WITH_ORDERS = getEventSearchWithOrdersSQL();

    /**
     * Removes every featured link of one market.
     */
    private static final String SQL_DELETE_FEATURED_EVENTS = getDeleteFeaturedEventsSQL();

    /**
     * Generated by the table helper. Values come from EventTable.getUpdateValues for the same
     * event.
     */
    private static final String SQL_UPDATE_EVENT = eventTable.getUpdateSQL();
    /**
     * Each of these three updates binds the new value first and the row id second.
     */
    private static final String SQL_UPDATE_LITE_EVENT = getUpdateLiteEventSQL();
    private static final String SQL_UPDATE_EVENT_START_DATE = getUpdateEventStartDateSQL();
    private static final String SQL_UPDATE_EVENT_END_DATE = getUpdateEventEndDateSQL();

    /**
     * Paired with EventTable.getDeleteValues. deleteEvent marks the event deleted before building
     * those values.
     */
    private static final String SQL_DELETE_EVENT = eventTable.getDeleteSQL();
    /**
     * Lists the TAP_ID of every event linked to one market.
     */
    private static final String SQL_MARKET_EVENT_TAP_IDS = getMarketEventTapIdsSQL();

    /**
     * Order deletes. The orderevent ones find rows through a subquery on orders, so they must run
     * before the matching orders rows are removed.
     */
    private static final String SQL_DELETE_ORDER = getDeleteOrderSQL();
    private static final String SQL_DELETE_ORDERS = getDeleteOrdersSQL();
    private static final String SQL_DELETE_ORDER_EVENT = getDeleteOrderEventSQL();
    private static final String SQL_DELETE_ORDER_EVENTS = getDeleteOrderEventsSQL();
    /**
     * Used by the batch ticket update together with getUpdateValues.
     */
    private static final String SQL_UPDATE_PURCHASED_TICKET = purchasedTicketsTable.getUpdateSQL();

    /**
     * Finds a ticket row by barcode and user; isBarcodeExpired treats no match as expired.
     */
    private static final String SQL_GET_TICKET_BARCODE_CHANGED = getPurchasedTicketBarcodeChangedSQL();
    /**
     * Ticket reads, all sorted by SEAT_INDEX.
     */
    private static final String SQL_GET_PURCHASED_TICKETS = getPurchasedTicketsSQL();
    private static final String SQL_GET_PURCHASED_TICKETS_BY_EVENT_AND_ORDER = getPurchasedTicketsByEventOrderSQL();
    /**
     * Matches tickets whose TRANSFER_STATUS shares at least one bit with the given eligibility
     * flag.
     */
    private static final String SQL_GET_PURCHASED_TICKETS_BY_ELIGIBILITY = getPurchasedTicketsByEligibilitySQL();
    private static final String SQL_DELETE_PURCHASED_TICKETS = getDeletePurchasedTicketsSQL();
    private static final String SQL_DELETE_PURCHASED_TICKETS_BY_ORDER = getDeletePurchasedTicketsSQLByOrder();

    /**
     * Event-order pairs, ordered by event row id, for one user or for every user.
     */
    private static final String SQL_ORDER_EVENTS_FOR_USER = getOrderEventsForUserSQL();
    private static final String SQL_ALL_ORDER_EVENTS = getAllOrderEventsSQL();
    private static final String SQL_ORDERS_FOR_EVENT = getOrdersForEventSQL();

    /**
     * Market download metadata is keyed by market id in its _id column.
     */
    private static final String SQL_MARKET_META_DATA = getMarketMetaDataSQL();
    /**
     * Insert and update are chosen by upsertMarketDownload depending on whether a row already
     * exists.
     */
    private static final String SQL_INSERT_MARKET_META_DATA = marketTable.getInsertSQL();
    private static final String SQL_UPDATE_MARKET_META_DATA = marketTable.getUpdateSQL();
    private static final String SQL_DELETE_MARKET_META_DATA = marketTable.getDeleteSQL();

    //kill script
    private static final String SQL_ALL_EVENTS = getAllEventsSQL();
    /**
     * Every TAP_ID, including soft-deleted events.
     */
    private static final String SQL_ALL_EVENT_TAP_IDS = getAllEventTAPidsSQL();
    /**
     * Purge candidates are selected by date with user-linked events excluded. The upgrade variant
     * ignores dates and favorites.
     */
    private static final String SQL_ALL_EVENTS_TO_DELETE = getAllEventsToDeleteSQL();
    /**
     * Upgrade purge keeps any event that has an order link or a purchased ticket.
     */
    private static final String SQL_ALL_EVENTS_TO_DELETE_ON_UPGRADE = getAllEventsToDeleteOnUpgradeSQL();

    //optimization scripts
    private static final List<String> SQL_CREATE_EVENT_INDEXES = eventTable.getCreateIndexSQL();
    /**
     * Index statements come from the event table helper and are run one by one by the create and
     * drop methods.
     */
    private static final List<String> SQL_DROP_EVENT_INDEXES = eventTable.getDropIndexSQL();

    /**
     * Enum-based form of the image prefetch query. Each constant carries the column name used in
     * the generated SQL.
     */
    public enum SQL_EVENT_QUERY_PREFETCH {
        event_image("IMAGE_URL"),
        /**
         * The no-argument constructor uses the constant's own name as its column, so this one
         * contributes the alias freq.
         */
        freq();
        /**
         * Static fields of an enum are initialized after its constants, so event_image.column is
         * already set here. Enum toString yields the name, giving a query equivalent to
         * getEventImagePrefetchListSQL.
         */
        public static String sql = "SELECT " + event_image.column + " , COUNT(*) AS " + freq + "  FROM events WHERE DELETED=0 GROUP BY " + event_image.column + " HAVING " + freq + ">=4";

        private String column;

        /**
         * Column defaults to the constant name when no column string is given.
         */
        SQL_EVENT_QUERY_PREFETCH() {
            this.column = name();
        }

        /**
         * Stores an explicit column name that differs from the constant's name.
         */
        SQL_EVENT_QUERY_PREFETCH(String column) {
            this.column = column;
        }

    }

    /**
     * Both reads below run on DBHelper's SQLiteDatabase rather than through the injected manager.
     */
    private static final String SQL_EVENT_IMAGE_PREFETCH_LIST = getEventImagePrefetchListSQL();
    /**
     * Groups events by calendar day of their start time.
     */
    private static final String SQL_EVENT_ALL_POSSIBLE_DATES = getEventsAllPossibleDatesSQL();

    //--------------------------------------------------
    //
    // ctor
    //
    //--------------------------------------------------
    public EventSQLHelper(DatabaseManagerInterface helper) {
        // The manager is not null-checked. Every later query and write dereferences it.
        this.helper = helper;
    }


    //--------------------------------------------------
    //
    // Read Methods
    //
    //--------------------------------------------------

    /** Gets all the events at a venue. */
    @Override
    public List<Event> getEventsForVenue(Venue venue, Date date, String username) throws SQLException {

        List<Event> list = null;

        // A null username selects the plain event query mapped with mapRows. Any other value, even
        // an empty string, selects the variant that joins that user's orders and is mapped with
        // mapEventOrderRows.
        if (username == null) {
            CursorInterface cursor = getEventsForVenueCursor(venue, date);
            list = eventTable.mapRows(cursor);
            // Closed once the mapper has consumed the rows, so the list is independent of the
            // cursor.
            cursor.close();
        }
        else {
            CursorInterface cursor = getEventsAndOrdersForVenueCursor(venue, date, username);
            list = eventTable.mapEventOrderRows(cursor);
            cursor.close();
        }

        return list;
    }

    private CursorInterface getEventsForVenueCursor(Venue venue, Date date) throws SQLException {

        // The cutoff is sent as epoch milliseconds in string form because rawQuery takes only
        // String arguments. Argument order must follow placeholder order: venue id, then start
        // bound.
        long startDate = date.getTime();

        String[] params = new String[]{venue.getId(), "" + startDate};

        CursorInterface cursor = helper.rawQuery(SQL_EVENTS_FOR_VENUE, params);

        return cursor;

    }

    private CursorInterface getEventsAndOrdersForVenueCursor(Venue venue, Date date, String username) throws SQLException {

        long limitToDate = date.getTime();

        // The username comes first because orders.USER_ID=? sits in the join clause, which
        // precedes the WHERE placeholders in the SQL text.
        String[] params = new String[]{username, "" + limitToDate, venue.getId()};
        CursorInterface cursor = helper.rawQuery(SQL_EVENTS_AND_ORDERS_FOR_VENUE, params);

        return cursor;
    }


    /**
     * Selects non-deleted events at one venue that start at or after the bound, or that carry a
     * date text.
     */
    private static String getEventsForVenueSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("VENUE_ID=?");
        sql.append(" AND (").append("EVENT_START_DATE>=?");
        // Rows with a date text pass whatever their start time, so events with only a text date
        // stay listed.
        sql.append(" OR COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND DELETED=0");
        // SQLite sorts NULL first in ascending order, so events without a date text come first, in
        // start order, followed by text-dated ones.
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");


        if (debug)
            logger.debug("getEventsForVenueSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Two placeholders: the new image URL, then the row id. getUpdateLiteValues must return them
     * in that order.
     */
    private static String getUpdateLiteEventSQL() {
        String sql =
                "UPDATE " + "events" +
                        " SET " + "IMAGE_URL" + "=?" +
                        " WHERE " + "_id" + "=?";

        if (debug)
            logger.debug("getUpdateLiteEventSQL(), SQL=" + sql);
        return sql;
    }

    /**
     * Two placeholders: the new start in epoch milliseconds, then the row id.
     */
    private static String getUpdateEventStartDateSQL() {
        String sql =
                "UPDATE " + "events" +
                        " SET " + "EVENT_START_DATE" + "=?" +
                        " WHERE " + "_id" + "=?";

        if (debug)
            logger.debug("getUpdateLiteEventSQL(), SQL=" + sql);
        return sql;
    }

    /**
     * Two placeholders: the new end in epoch milliseconds, then the row id.
     */
    private static String getUpdateEventEndDateSQL() {
        String sql =
                "UPDATE " + "events" +
                        " SET " + "EVENT_END_DATE" + "=?" +
                        " WHERE " + "_id" + "=?";

        if (debug)
            logger.debug("getUpdateLiteEventSQL(), SQL=" + sql);
        return sql;
    }

    /**
     * Adds the user's order columns to each venue event. An event linked to several orders yields
     * several rows, which mapEventOrderRows receives in one result.
     */
    private static String getEventsAndOrdersForVenueSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);

        // Aliased so the order id does not clash with the events _id in the projection.
        sql.append(", ").append("orders._id AS ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.DISPLAY_ID");
        sql.append(", ").append("orders.VOIDED");

        sql.append(" FROM ");
        sql.append("events");
        // A LEFT JOIN keeps events with no orderevent link; their order columns come back null.
        sql.append(" LEFT JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        // The user condition sits in the join, not the WHERE clause. An event whose links belong
        // to another user still appears, with null order columns, instead of vanishing.
        sql.append(" AND ");
        sql.append("orders.USER_ID=?");
        sql.append(" WHERE ");
        sql.append("(EVENT_START_DATE>=? OR COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND ").append("events.DELETED=0");

        sql.append(" AND ");
        sql.append("events.VENUE_ID=?");
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");

        if (debug)
            logger.debug("getEventsAndOrdersForVenueSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets all the events for an artist. */
    @Override
    public List<Event> getEventsForArtist(Artist artist, Date date, ArtistDAO artistDAO, String username) throws SQLException {

        // When the artist has no local row id, it is resolved through the artist DAO and written
        // back onto the caller's Artist. If that lookup finds nothing, the query binds the empty
        // id and matches no events.
        if (TmUtil.isEmpty(artist.getId())) {
            Artist newArtist = artistDAO.getArtistDetail(artist);
            if (newArtist != null && !TmUtil.isEmpty(newArtist.getId()))
                artist.setId(newArtist.getId());
        }

        List<Event> list = null;

        // Same username switch as the venue read: null means no order join.
        if (username == null) {
            CursorInterface cursor = getEventsForArtistCursor(artist, date, artistDAO);
            list = eventTable.mapRows(cursor);
            cursor.close();
        }
        else {
            CursorInterface cursor = getEventsAndOrdersForArtistCursor(artist, date, artistDAO, username);
            list = eventTable.mapEventOrderRows(cursor);
            cursor.close();
        }

        return list;
    }

    private CursorInterface getEventsForArtistCursor(Artist artist, Date date, ArtistDAO artistDAO) throws SQLException {

        logger.debug("getEventsForArtistCursor, artist id={}", artist.getId());

        // Parameters follow placeholder order: artist id, then start bound.
        long limitToDate = date.getTime();
        String[] params = new String[]{artist.getId(), "" + limitToDate};

        CursorInterface cursor = helper.rawQuery(SQL_EVENTS_FOR_ARTIST, params);

        return cursor;
    }


    private CursorInterface getEventsAndOrdersForArtistCursor(Artist artist, Date date, ArtistDAO artistDAO, String username) throws SQLException {

        logger.debug("getEventsAndOrdersForArtistCursor, artist id={}", artist.getId());

        long limitToDate = date.getTime();
        // Parameter order is username (join), start bound (WHERE), then artist id.
        String[] params = new String[]{username, "" + limitToDate, artist.getId()};

        CursorInterface cursor = helper.rawQuery(SQL_EVENTS_AND_ORDERS_FOR_ARTIST, params);

        return cursor;
    }

    /**
     * Joins artistevent to events in the WHERE clause, so only events linked to the artist return.
     * Each row also carries the venue's CITY.
     */
    private static String getEventsForArtistSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(", ");
        sql.append("venues.CITY");
        sql.append(" FROM ");
        sql.append("artistevent");
        sql.append(", ");
        sql.append("events");
        // events.VENUE_ID is matched against venues.TAP_ID. The LEFT JOIN keeps events whose venue
        // row is missing, with a null city.
        sql.append(" LEFT JOIN ");
        sql.append("venues");
        sql.append(" ON ");
        sql.append("events.VENUE_ID");
        sql.append("=");
        sql.append("venues.TAP_ID");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("artistevent.EVENT_ID");
        sql.append(" AND ");
        sql.append("artistevent.ARTIST_ID=?");
        sql.append(" AND ");
        sql.append("(EVENT_START_DATE>=? OR COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND ").append("events.DELETED=0");
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");

        if (debug)
            logger.debug("getEventsForArtistSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * The INNER JOIN on artistevent restricts rows to the artist. The two LEFT JOINs add the venue
     * city and the user's orders without dropping events.
     */
    private static String getEventsAndOrdersForArtistSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(", ").append("orders._id AS ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.DISPLAY_ID");
        sql.append(", ").append("orders.VOIDED");
        sql.append(", ").append("venues.CITY");

        sql.append(" FROM ");
        sql.append("events");
        sql.append(" INNER JOIN ");
        sql.append("artistevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("artistevent.EVENT_ID");
        sql.append(" LEFT JOIN ");
        sql.append("venues");
        sql.append(" ON ");
        sql.append("venues.TAP_ID");
        sql.append("=");
        sql.append("events.VENUE_ID");
        sql.append(" LEFT JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("orders.USER_ID=?");
        sql.append(" WHERE ");
        sql.append("(EVENT_START_DATE>=? OR COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND ");
        sql.append("events.DELETED=0");

        sql.append(" AND ");
        sql.append("artistevent.ARTIST_ID=?");

        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");

        if (debug)
            logger.debug("getEventsAndOrdersForArtistSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Maps every stored event, deleted ones included, by TAP_ID. If two rows share a TAP_ID, the
     * later row replaces the earlier in the map.
     */
    @Override
    public Map<String, Event> getAllEventsMap() throws SQLException {

        CursorInterface cursor = getAllEventsCursor();
        List<Event> eventsList = eventTable.mapRows(cursor);
        cursor.close();

        Map<String, Event> eventsMap = new HashMap<String, Event>();
        if (eventsList != null)
            for (Event event : eventsList) {
                eventsMap.put(event.getTapId(), event);
            }

        return eventsMap;
    }

    /** Gets a list of every TAP ID for every event in the local database. */
    @Override
    public Set<String> getAllEventsTapIds() throws SQLException {
        // Returns an empty set, not null, when the query yields no cursor or no rows.
        CursorInterface cursor = getAllEventTapIdsCursor();
        Set<String> eventTapIds = new HashSet<String>();
        if (cursor == null || cursor.isResultEmpty()) {
            if (cursor != null)
                cursor.close();
            return eventTapIds;
        }

        // Column names are read before moving, so the first column can be checked as TAP_ID before
        // any value is collected. Otherwise the set stays empty.
        String[] columns = cursor.getColumnNames();
        //MoveToFirst will be true if at least one row exits.
        if (cursor.moveToFirst() && "TAP_ID".equals(columns[0])) {
            eventTapIds.add(cursor.getString(0));
            while (cursor.moveToNext()) {
                eventTapIds.add(cursor.getString(0));
            }
        }
        cursor.close();
        return eventTapIds;
    }


    /** Gets a list of every TAP ID for every event in the local database. */
    public CursorInterface getAllEventTapIdsCursor() throws SQLException {
        // Unfiltered TAP_ID query; the caller must close the cursor.
        CursorInterface cursor = helper.rawQuery(SQL_ALL_EVENT_TAP_IDS, null);
        return cursor;
    }

    /** Gets a list of every event in the local database. */
    public CursorInterface getAllEventsCursor() throws SQLException {
        // Returns every row, soft-deleted ones included; the caller must close the cursor.
        CursorInterface cursor = helper.rawQuery(SQL_ALL_EVENTS, null);
        return cursor;
    }

    /**
     * No WHERE clause, so deleted events are part of the result.
     */
    private static String getAllEventsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events");

        if (debug)
            logger.debug("getAllEventsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Single-column query; getAllEventsTapIds relies on TAP_ID being column zero.
     */
    private static String getAllEventTAPidsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("TAP_ID");
        sql.append(" FROM ");
        sql.append("events");

        if (debug)
            logger.debug("getAllEventTAPidsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets the content image URLs shared by at least four events, with their usage counts. */
    @Override
    public Map<String, Integer> getEventImagePrefetchList() {

        // Fills the map with image URL to usage count for URLs shared by at least four non-deleted
        // events. An SQLite error leaves whatever was collected before it.
        Map<String, Integer> prefetchMap = new HashMap<String, Integer>();

        Cursor cursor;
        try {
            DBHelper helper = DBHelper.getInstance();
            SQLiteDatabase db = helper.getReadableDatabase();
            // Asks DBHelper to explain the plan of the same statement before it runs.
            helper.explainQueryPlan(SQL_EVENT_IMAGE_PREFETCH_LIST, null);

            cursor = db.rawQuery(SQL_EVENT_IMAGE_PREFETCH_LIST, null);
            if (cursor != null) {
                // Works for an empty result too: after moveToFirst on no rows, isAfterLast is
                // already true and the loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    if (debug)
                        logger.debug("getEventImagePrefetchList(), url={}, count={}", cursor.getString(0), cursor.getInt(1));

                    prefetchMap.put(cursor.getString(0), cursor.getInt(1));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Lists every table and index name and prints them with DatabaseUtils.dumpCursor,
            // which writes to standard output. The map is unaffected.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' OR type = 'index'", null);

            DatabaseUtils.dumpCursor(cursor);

            cursor.close();
        }
        catch (SQLiteException e) {
            logger.debug("getEventImagePrefetchList SQL Error", e);
        }
        logger.debug("getEventImagePrefetchList() sql={}", SQL_EVENT_IMAGE_PREFETCH_LIST);
        return prefetchMap;
    }


    /**
     * Groups non-deleted events by IMAGE_URL and keeps groups of four or more. For example, a URL
     * used by five events returns with count 5, and one used by three is dropped.
     */
    private static String getEventImagePrefetchListSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("IMAGE_URL");
        sql.append(" , COUNT(*) AS freq ");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("DELETED=0");
        sql.append(" GROUP BY ");
        sql.append("IMAGE_URL");
        sql.append(" HAVING freq>=4");


        if (debug)
            logger.debug("getEventImagePrefetchListSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets a cursor over the days that have events, with the number of events on each day. */
    @Override
    public Cursor getEventsAllPossibleDates() throws SQLException {

        // Returns null if SQLite throws, so callers must check for null before use and close the
        // cursor otherwise.
        Cursor cursor = null;
        try {
            DBHelper helper = DBHelper.getInstance();
            SQLiteDatabase db = helper.getReadableDatabase();
            helper.explainQueryPlan(SQL_EVENT_ALL_POSSIBLE_DATES, null);
            cursor = db.rawQuery(SQL_EVENT_ALL_POSSIBLE_DATES, null);
        }
        catch (SQLiteException e) {
            logger.debug("getAllEventsDays SQL Error", e);
        }
        logger.debug("getAllEventsDays() sql={}", SQL_EVENT_ALL_POSSIBLE_DATES);
        return cursor;
    }


    private static String getEventsAllPossibleDatesSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("EVENT_START_DATE");
        // strftime with unixepoch turns start milliseconds, divided by 1000, into a UTC day key: a
        // four-digit year followed by the three-digit day of the year. Two events on the same UTC
        // day share one key whatever their hours.
        sql.append(" , strftime('%Y%j',").append("EVENT_START_DATE/1000,'unixepoch') AS ndays");
        sql.append(" , count(*) AS nevents");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("DELETED=0");
        sql.append("   and ");
        sql.append("EVENT_START_DATE NOT NULL ");
        sql.append(" GROUP BY ");
        // One row per day key with its event count. EVENT_START_DATE is a bare column, so SQLite
        // supplies it from one row of the group.
        sql.append(" ndays ");
        sql.append(" ORDER BY  ");
        sql.append("EVENT_START_DATE");
        sql.append(" ASC ");

        logger.debug("getEventsAllPossibleDatesSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets all events for a particular market. */
    @Override
    public AdapterListEvent getEventsForMarket(String marketId, Date date, String username, boolean filterByCategory) throws SQLException {

        // Returns null when the user query finds no events. Without a user, the result is whatever
        // mapRows builds for mode 1.
        AdapterListEvent list = null;

        if (username == null) {
            CursorInterface cursor = getEventsForMarketCursor(marketId, date, filterByCategory);
            // The second argument selects the sectioned adapter layout; the user branch builds
            // AdapterListEvent with the same value 1.
            list = eventTable.mapRows(cursor, 1);
            cursor.close();
        }
        else {
            //get the list using the cursor
            CursorInterface cursor = getEventsAndOrdersForMarketCursor(marketId, date, username, filterByCategory);
            List<Event> events = eventTable.mapEventOrderRows(cursor);
            cursor.close();
            // A section is computed per event by the list itself before each item is added, so
            // items must be added in query order.
            if (!TmUtil.isEmpty(events)) {
                list = new AdapterListEvent(false, 1);
                for (Event event : events) {
                    list.addEvent(new AdapterItemEvent(event, list.getSection(event)));
                }
            }
        }

        return list;
    }

    /** Gets all events for a particular market. */
    @Override
    public List<Event> getAllEventsListForMarket(String marketId, Date date, String username, boolean filterByCategory) throws SQLException {

        // Uses the plain query even when a username is given, so no order columns are mapped.
        CursorInterface cursor = getEventsForMarketCursor(marketId, date, filterByCategory);
        List<Event> events = eventTable.mapRows(cursor);
        cursor.close();

        return events;
    }

    /** Gets all events for a particular market. */
    @Override
    public AdapterListEvent getEventsForMarketAdapter(String marketId) throws SQLException {
        //fetch all the events in the market
        CursorInterface cursor = getEventsForMarketCursor(marketId);

        // All non-deleted events of the market, up to the 500-row cap, in start order, as a
        // sectioned list.
        AdapterListEvent list = eventTable.mapRows(cursor, 1);
        cursor.close();

        return list;
    }

    /**
     * Bypasses the manager and returns a raw Android Cursor from DBHelper's readable database; the
     * caller owns and must close it.
     */
    public Cursor getEventsCursorForMarketAdapter(String marketId) throws SQLException {
        String[] params = new String[]{marketId};

        logger.debug("rawQueryCursor,query:{}", SQL_ALL_EVENTS_FOR_MARKET);
        SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();
        Cursor cursor = mDatabase.rawQuery(SQL_ALL_EVENTS_FOR_MARKET, params);
        return cursor;
    }

    /** Gets all events for a particular market. */
    @Override
    public Map<String, Event> getEventsForMarketMap(String marketId) throws SQLException {
        //fetch all the events in the market
        CursorInterface cursor = getEventsForMarketCursor(marketId);

        // Map keyed by TAP_ID, holding at most the 500 rows the query returns.
        List<Event> list  = eventTable.mapRows(cursor);
        cursor.close();

        Map<String, Event> eventsMap = new HashMap<String, Event>();
        if (list != null)
            for (Event event : list) {
                eventsMap.put(event.getTapId(), event);
            }

        return eventsMap;
    }

    public CursorInterface getEventsAndOrdersForMarketCursor(String marketId, Date date, String username, boolean filterByCategory) throws SQLException {

        // Binds user, market, the start of the given day and the exact time. For a date at 18:30,
        // events starting exactly at midnight of that day, or at or after 18:30, match.
        String[] params = new String[]{username, marketId, Long.toString(Utils.getStartOfDay(date).getTime()), "" + date.getTime()};
        CursorInterface cursor;
        if (filterByCategory) {
            logger.debug(SQL_EVENTS_AND_ORDERS_FOR_MARKET_CATEGORY_FILTERED);
            cursor = helper.rawQuery(SQL_EVENTS_AND_ORDERS_FOR_MARKET_CATEGORY_FILTERED, params);
        }
        else {
            logger.debug(SQL_EVENTS_AND_ORDERS_FOR_MARKET);
            cursor = helper.rawQuery(SQL_EVENTS_AND_ORDERS_FOR_MARKET, params);
        }
        return cursor;
    }

    @Override
    public CursorInterface getEventsAndOrderCountsForMarketCursor(String marketId, Date date, String username, boolean filterOnCategory) throws SQLException {

        // Falls back to the plain market query when there is no user, so the cursor then lacks
        // ORDER_COUNT.
        if (TmUtil.isEmpty(username)) {
            return getEventsForMarketCursor(marketId, date, filterOnCategory);
        }

        // Only three values: the count queries here use the no-end-date form, which binds user,
        // market and lower bound.
        String[] params = new String[]{username, marketId, Long.toString(Utils.getStartOfDay(date).getTime())};
        CursorInterface cursor;
        if (filterOnCategory) {
            cursor = helper.rawQuery(SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED, params);
        }
        else {
            cursor = helper.rawQuery(SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET, params);
        }
        return cursor;
    }

    private CursorInterface getEventsForMarketCursor(String marketId, Date date, boolean filterByCategory) throws SQLException {

        // Market id, then the lower start bound as epoch milliseconds.
        String[] params = new String[]{marketId, date.getTime() + ""};
        CursorInterface cursor;
        if (filterByCategory) {
            cursor = helper.rawQuery(SQL_EVENTS_FOR_MARKET_CATEGORY_FILTERED, params);
        }
        else {
            cursor = helper.rawQuery(SQL_EVENTS_FOR_MARKET, params);
        }
        return cursor;
    }

    public CursorInterface getEventsForMarketCursor(String marketId) throws SQLException {

        // Single parameter: the full-market query has no date placeholders.
        String[] params = new String[]{marketId};
        CursorInterface cursor = helper.rawQuery(SQL_ALL_EVENTS_FOR_MARKET, params);
        return cursor;
    }

    //this returns only all-day events for a given day

    private static String getAllDayEventsForMarketSQL(boolean filterOnCategory, boolean returnOrderCount) {
        // Selects events of a market that start exactly at the day's start or within [earliest,
        // limit). No all-day column is tested here.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        // If we are to return the order count add it to the query and grouping
        if (returnOrderCount) {
            // Order counting left-joins orderevent and orders and later groups by event, so
            // ORDER_COUNT is zero for events without the user's orders.
            sql.append(", ");
            sql.append("COUNT(orders._id) AS ");
            sql.append("ORDER_COUNT");
            sql.append(" FROM ");
            sql.append("events");
            sql.append(" LEFT OUTER JOIN ");
            sql.append("orderevent");
            sql.append(" ON ");
            sql.append("events._id");
            sql.append("=");
            sql.append("orderevent.EVENT_ID");
            sql.append(" LEFT OUTER JOIN ");
            sql.append("orders");
            sql.append(" ON ");
            sql.append("orders._id");
            sql.append("=");
            sql.append("orderevent.ORDER_ID");
            sql.append(" AND ");
            // The user test in the join means COUNT sees only that user's orders. An event with
            // three links, two of them the user's, gets ORDER_COUNT 2.
            sql.append("USER_ID=?");
        }
        else {
            sql.append(" FROM ");
            sql.append("events");
        }
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND (");
        // Bound in order as the day's start, earliest and limit. With midnight, 08:00 and a limit
        // 27 days on, an event at midnight or at any time from 08:00 up to the limit matches.
        sql.append("EVENT_START_DATE=? ");
        sql.append(" OR ");
        sql.append(" (").append("EVENT_START_DATE>=?").append(" AND EVENT_START_DATE<? ").append("))");
        // The category branch qualifies DELETED with events because the subquery also reads
        // events, and keeps only events linked to a selected category.
        if (filterOnCategory) {
            sql.append(" AND ").append("events.DELETED=0");
            sql.append(" AND ").
                    append("events._id").append(" IN (");
            sql.append("SELECT ");
            sql.append("events._id");
            sql.append(" FROM ").append("events, categoryevent, categories");
            sql.append(" WHERE ").append("categoryevent.EVENT_ID").append("=");
            sql.append("events._id");
            sql.append(" AND ").append("categoryevent.CATEGORY_ID").append("=");
            sql.append("categories._id");
            sql.append(" AND ").append("categories.SELECTED=1");
            sql.append(")");
        }
        else {
            sql.append(" AND DELETED=0");
        }
        // Group the event-orders by events
        if (returnOrderCount) {
            // Grouping by event id collapses the joined order rows into one row per event for
            // COUNT.
            sql.append(" GROUP BY ");
            sql.append("events._id");
        }
        // TAP_ID breaks ties between equal start times, so the order is repeatable across runs.
        sql.append(" ORDER BY ").append("EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getAllDayEventsForMarketSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Builds the market event list with optional start bounds, sorted by start, date text and
     * TAP_ID.
     */
    private static String getEventsForMarketSQL(boolean setLimitDate, boolean setEndDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        // Both flags true produce " AND (EVENT_START_DATE>=? AND EVENT_START_DATE<? )". Only the
        // limit flag produces the lower bound alone.
        if (setLimitDate || setEndDate) {
            sql.append(" AND (");
            if (setLimitDate) {
                sql.append("EVENT_START_DATE>=?");
                if (setEndDate)
                    sql.append(" AND ");
            }
            if (setEndDate)
                sql.append("EVENT_START_DATE<? ");
            sql.append(")");
        }
        sql.append(" AND DELETED=0");
        sql.append(" ORDER BY EVENT_START_DATE ASC, ");
        sql.append("COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("TAP_ID ASC ");
        // Caps each result at 500 rows. The windowed cursor path therefore returns at most 500
        // events per window.
        sql.append("LIMIT 500");

        if (debug)
            logger.debug("getEventsForMarketSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Counts non-deleted market events that start exactly at the first bound or at or after the
     * second bound.
     */
    private static String getEventsCountForMarketSQL(boolean setLimitDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("COUNT(*)");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        if (setLimitDate) {
            sql.append(" AND (");
            // Bound as the day's start and then the given time. Events at midnight count, as do
            // events from that time onward.
            sql.append("EVENT_START_DATE=?");
            sql.append(" OR ").append("EVENT_START_DATE>=? )");
        }
        sql.append(" AND DELETED=0");
        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsCountForMarketSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Same bounds as getEventsForMarketSQL, with no row cap. It also demands a link to a category
     * whose SELECTED flag is 1.
     */
    private static String getEventsForMarketSQLCategoryFiltered(boolean setLimitDate, boolean setEndDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        if (setLimitDate || setEndDate) {
            sql.append(" AND (");
            if (setLimitDate) {
                sql.append("EVENT_START_DATE>=?");
                if (setEndDate)
                    sql.append(" AND ");
            }
            if (setEndDate)
                sql.append("EVENT_START_DATE<? ");
            sql.append(")");
        }
        sql.append(" AND ").append("events.DELETED=0");
        // The subquery keeps events having at least one categoryevent row pointing to a selected
        // category. An event linked to two selected categories still appears once, because IN
        // tests membership.
        sql.append(" AND ").
                append("events._id").append(" IN (");
        sql.append("SELECT ");
        sql.append("events._id");
        sql.append(" FROM ").append("events, categoryevent, categories");
        sql.append(" WHERE ").append("categoryevent.EVENT_ID").append("=");
        sql.append("events._id");
        sql.append(" AND ").append("categoryevent.CATEGORY_ID").append("=");
        sql.append("categories._id");
        sql.append(" AND ").append("categories.SELECTED=1");
        sql.append(")");

        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsForMarketSQLCategoryFiltered(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Count counterpart of the category-filtered list, with the same two start placeholders as the
     * unfiltered count.
     */
    private static String getEventsCountForMarketSQLCategoryFiltered(boolean setLimitDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("COUNT(*)");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        if (setLimitDate) {
            sql.append(" AND (");
            sql.append("EVENT_START_DATE=?");
            sql.append(" OR ").append("EVENT_START_DATE>=? )");
        }
        sql.append(" AND ").append("events.DELETED=0");
        sql.append(" AND ").
                append("events._id").append(" IN (");
        sql.append("SELECT ");
        sql.append("events._id");
        sql.append(" FROM ").append("events, categoryevent, categories");
        sql.append(" WHERE ").append("categoryevent.EVENT_ID").append("=");
        sql.append("events._id");
        sql.append(" AND ").append("categoryevent.CATEGORY_ID").append("=");
        sql.append("categories._id");
        sql.append(" AND ").append("categories.SELECTED=1");
        sql.append(")");

        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsCountForMarketSQLCategoryFiltered(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * User-order join plus the category filter. Bound order is user, market, day start, then time.
     */
    private static String getEventsAndOrdersForMarketSQLCategoryFiltered() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);

        sql.append(", ").append("orders._id AS ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.DISPLAY_ID");
        sql.append(", ").append("orders.VOIDED");

        sql.append(" FROM ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("USER_ID=?");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND (");
        // Either an exact match on the day's start or a start at or after the given time.
        sql.append("EVENT_START_DATE=? OR EVENT_START_DATE>=? )");

        sql.append(" AND ").append("events.DELETED=0");
        sql.append(" AND ").
                append("events._id").append(" IN (");
        sql.append("SELECT ");
        sql.append("events._id");
        sql.append(" FROM ").append("events, categoryevent, categories");
        sql.append(" WHERE ").append("categoryevent.EVENT_ID").append("=");
        sql.append("events._id");
        sql.append(" AND ").append("categoryevent.CATEGORY_ID").append("=");
        sql.append("categories._id");
        sql.append(" AND ").append("categories.SELECTED=1");
        sql.append(")");

        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsAndOrdersForMarketSQLCategoryFiltered(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Per-event order counts for the user in category-filtered market queries. The flag adds an
     * upper start bound for windowed reads.
     */
    private static String getEventsAndOrderCountsForMarketSQLCategoryFiltered(boolean setEndDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(", ");
        sql.append("COUNT(orders._id) AS ");
        sql.append("ORDER_COUNT");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("USER_ID=?");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND ");
        // Lower bound always; the upper bound only when setEndDate is true, so two or three
        // date-related values are bound after user and market.
        sql.append("(");
        sql.append("EVENT_START_DATE>=? ");

        if (setEndDate) {
            sql.append(" AND ");
            sql.append("EVENT_START_DATE<? ");
        }
        sql.append(")");
        sql.append(" AND ").append("events.DELETED=0");
        sql.append(" AND ").
                append("events._id").append(" IN (");
        sql.append("SELECT ");
        sql.append("events._id");
        sql.append(" FROM ").append("events, categoryevent, categories");
        sql.append(" WHERE ").append("categoryevent.EVENT_ID").append("=");
        sql.append("events._id");
        sql.append(" AND ").append("categoryevent.CATEGORY_ID").append("=");
        sql.append("categories._id");
        sql.append(" AND ").append("categories.SELECTED=1");
        sql.append(")");
        // Group the event-orders by event
        sql.append(" GROUP BY ");
        sql.append("events._id");

        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsAndOrderCountsForMarketSQLCategoryFiltered(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Like the category-filtered variant without the selected-category subquery. It returns one
     * row per event-order pair, not one per event.
     */
    private static String getEventsAndOrdersForMarketSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);

        sql.append(", ").append("orders._id AS ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.DISPLAY_ID");
        sql.append(", ").append("orders.VOIDED");

        sql.append(" FROM ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("USER_ID=?");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND (");
        sql.append("EVENT_START_DATE=? OR EVENT_START_DATE>=? )");

        sql.append(" AND DELETED=0");
        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsForMarketSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Unfiltered order-count query. GROUP BY event turns joined order rows into a single count per
     * event.
     */
    private static String getEventsAndOrderCountsForMarketSQL(boolean setEndDate) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(", ");
        sql.append("COUNT(orders._id) AS ");
        sql.append("ORDER_COUNT");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("USER_ID=?");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND (");
        sql.append("EVENT_START_DATE>=?");
        if (setEndDate) {
            sql.append(" AND ");
            sql.append("EVENT_START_DATE<? ");
        }
        sql.append(")");
        sql.append(" AND ").append("DELETED=0");
        // Group the event-orders by event
        sql.append(" GROUP BY ");
        sql.append("events._id");
        sql.append(" ORDER BY EVENT_START_DATE ASC , ");
        sql.append("TAP_ID ASC");

        if (debug)
            logger.debug("getEventsAndOrderCountsForMarketSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets all of a user's events. */
    @Override
    public AdapterListEvent getMyEvents(String username) throws SQLException {
        // The cutoff is the start of today in local time. The Calendar round trip just yields its
        // epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        Date startOfToday = Utils.getStartOfToday();

        calendar.setTime(startOfToday);
        long limitToHour = calendar.getTimeInMillis();

        //get a cursor for the desired type of listing
        CursorInterface cursor = getMyUpcomingEventsCursor(username, limitToHour);
        // Upcoming and archived rows come from separate queries with the same cutoff and are
        // mapped with their order columns.
        List<Event> eventsList = eventTable.mapEventOrderRows(cursor);
        cursor.close();

        cursor = getMyArchivedEventsCursor(username, limitToHour);
        List<Event> archivedEventsList = eventTable.mapEventOrderRows(cursor);
        cursor.close();

        // Mode 3 is the layout used for a user's own events; each item's section comes from
        // list.getSection.
        AdapterListEvent list = new AdapterListEvent(false, 3);

        if (!TmUtil.isEmpty(eventsList)) {
            for (Event event : eventsList) {
                // Kept when the event has no date text, a date text containing a slash, a zero
                // start, or a start not yet reached. Other text-dated events whose start has
                // passed are skipped even if the query returned them.
                AdapterItemEvent itemEvent = new AdapterItemEvent(event, list.getSection(event));
                //skip dated events that have already started
                if (event.getEventDateText() == null || event.getEventDateText().contains("/") || event.getStartDate().getTime() == 0 || event.getStartDate().getTime() >= new Date().getTime()) {
                    list.addEvent(itemEvent);
                    addOrderInfo(event, itemEvent, username);
                }
            }
        }

        // Archived rows are added after all upcoming rows, each with its per-order ticket counts.
        if (!TmUtil.isEmpty(archivedEventsList)) {
            for (Event event : archivedEventsList) {
                AdapterItemEvent itemEvent = new AdapterItemEvent(event, list.getSection(event));
                if (event.getStartDate().getTime() != 0 || event.getStartDate().getTime() <= new Date().getTime()) {
                    list.addEvent(itemEvent);
                    addOrderInfo(event, itemEvent, username);
                }
            }
        }

        return list;
    }

    /** Stores, per order, the number of tickets the user still holds. */
    public void addOrderInfo(Event event, AdapterItemEvent itemEvent, String username) throws SQLException {

        // Runs one ticket query per order. For each order it counts tickets that are of type
        // TICKET and not SOLD, VOIDED or COMPLETE.
        for (Order order : event.getOrders()) {
            List<PurchasedTicket> tickets = getPurchasedTickets(event, order.getId(), username, false);
            int availableTickets = 0;
            for (PurchasedTicket purchasedTicket : tickets) {
                // Example: four tickets in an order, one SOLD and one of a non-TICKET type, give
                // an available count of 2.
                if (purchasedTicket.hasEligibility(PurchasedTicket.Eligibility.SOLD) ||
                        purchasedTicket.hasEligibility(PurchasedTicket.Eligibility.VOIDED) ||
                        purchasedTicket.hasEligibility(PurchasedTicket.Eligibility.COMPLETE))
                    continue;
                if (TicketType.TICKET.equals(purchasedTicket.getType()))
                    availableTickets++;
            }
            // The third argument is passed as zero for every order.
            itemEvent.putOrderQuantity(order.getId(), availableTickets, 0);
        }

    }

    private CursorInterface getMyUpcomingEventsCursor(String username, long limitToHour) throws SQLException {

        // The cutoff fills both date placeholders: the end-date test and the start-date test.
        String[] params = new String[]{username, limitToHour + "", limitToHour + ""};
        CursorInterface cursor = helper.rawQuery(SQL_MY_UPCOMING_EVENTS, params);
        return cursor;
    }

    /**
     * Lists events the user has orders for, with venue seating chart, time zone and name from a
     * LEFT JOIN on venues.TAP_ID.
     */
    private static String getMyEventsSQL(boolean getArchivedEvents) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(", ").append("orderevent.ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.DISPLAY_ID");
        sql.append(", ").append("orders.VOIDED");

        sql.append(", ").append("orders.ORDER_TYPE");
        sql.append(", ").append("venues.SEATING_CHART_URL");
        sql.append(", ").append("venues.TIMEZONE AS VENUE_TIME_ZONE");
        sql.append(", ").append("venues.VENUE_NAME");

        sql.append(" FROM ");
        sql.append("orderevent");
        sql.append(", ");
        sql.append("orders");
        sql.append(", ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("venues");
        sql.append(" ON ");
        sql.append("events.VENUE_ID");
        sql.append("=");
        sql.append("venues.TAP_ID");
        sql.append(" WHERE ");

        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" AND ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("USER_ID=?");

        // For events that end after they start, the end date decides the bucket. With end later
        // than start and end at or after midnight today, the event is upcoming even if it began
        // days ago.
        sql.append(" AND (");
        sql.append("(");
        sql.append("EVENT_END_DATE");
        sql.append(" > ");
        sql.append("EVENT_START_DATE");
        sql.append(" AND ");

        sql.append("EVENT_END_DATE");
        sql.append(getArchivedEvents ? " <?" : " >=? ");
        sql.append(")");
        // Events with no end, a 'TBD' date text or an end not after the start are bucketed by
        // start date instead.
        sql.append(" OR ((");
        sql.append("EVENT_END_DATE").append(" ISNULL OR ");
        sql.append("COLUMN_EVENT_DATE_TEXT").append(" = 'TBD' OR ");
        sql.append("EVENT_START_DATE");
        sql.append(" >= ");
        sql.append("EVENT_END_DATE");
        sql.append(") AND ");
        sql.append("EVENT_START_DATE");
        sql.append(getArchivedEvents ? " <?" : " >=? ");
        sql.append(")");
        sql.append(")");

        sql.append(" AND ");
        sql.append("events.DELETED=0");

        // Upcoming rows run soonest first; archived rows run most recent first. DATE then orders
        // multiple orders of one event.
        sql.append(" ORDER BY ");
        sql.append("COLUMN_EVENT_DATE_TEXT ASC, ");
        if (!getArchivedEvents)
            sql.append("EVENT_START_DATE ASC, ");
        else
            sql.append("EVENT_START_DATE DESC, ");
        sql.append("DATE ASC ");

        if (debug)
            logger.debug("getMyEventsSQL({}), SQL={}", getArchivedEvents, sql.toString());

        return sql.toString();
    }

    private CursorInterface getMyArchivedEventsCursor(String username, long limitToHour) throws SQLException {

        // Same two bindings as the upcoming cursor; the SQL flips each comparison to less-than.
        String[] params = new String[]{username, limitToHour + "", limitToHour + ""};
        CursorInterface cursor = helper.rawQuery(SQL_MY_ARCHIVED_EVENTS, params);
        return cursor;
    }

    @Override
    public AdapterListEvent getFavoriteEvents(String marketId, Date date, boolean callFromScreen, String username) throws SQLException {
        CursorInterface cursor = getFavoriteEventsCursor(marketId, date, callFromScreen, false);

        AdapterListEvent list = eventTable.mapRows(cursor, 2);
        logger.debug("getFavoriteEvents found list={}", list);
        cursor.close();

        // Returns the mapped list unchanged when there is no user or nothing to decorate.
        if (username == null || list == null || TmUtil.isEmpty(list.getList())) return list;

        // One query loads every event-order pair of the user, then each list item is matched by
        // event row id instead of querying per event.
        Map<String, List<Order>> allOrdersMap = getOrderEventMap(username);
        if (allOrdersMap == null) return list;

        for (AdapterItemEvent baseItem : list.getList()) {
            if (!baseItem.isSectionHeader() && baseItem.getEvent() != null) {
                Event event = baseItem.getEvent();
                logger.debug("getFavoriteEvents event={}", event);
                // The map may lack the event, so addOrders can receive null for events the user
                // has no orders for.
                event.addOrders(allOrdersMap.get(event.getId()));
            }
        }

        return list;
    }

    @Override
    public AdapterListEvent getFavoriteEventsWithArtistJoins(String marketId, Date date, boolean includeAllDayEvents, String username) throws SQLException {
        // Same flow as getFavoriteEvents, but the cursor is built from the union with
        // favorite-artist events.
        CursorInterface cursor = getFavoriteEventsCursor(marketId, date, includeAllDayEvents, true);

        AdapterListEvent list = eventTable.mapRows(cursor, 2);
        logger.debug("getFavoriteEvents found list={}", list);
        cursor.close();

        if (username == null || list == null || TmUtil.isEmpty(list.getList())) return list;

        Map<String, List<Order>> allOrdersMap = getOrderEventMap(username);
        if (allOrdersMap == null) return list;

        for (AdapterItemEvent baseItem : list.getList()) {
            if (!baseItem.isSectionHeader() && baseItem.getEvent() != null) {
                Event event = baseItem.getEvent();
                logger.debug("getFavoriteEvents event={}", event);
                event.addOrders(allOrdersMap.get(event.getId()));
            }
        }

        return list;
    }

    @Override
    public AdapterListEvent getFavoriteEvents(boolean favoriteArtistEvents) throws SQLException {

        // Takes no date or market; the flag only decides whether favorite-artist events are
        // unioned in.
        CursorInterface cursor = getFavoriteEventsCursor(favoriteArtistEvents);

        AdapterListEvent list = eventTable.mapRows(cursor, 2);

        cursor.close();

        return list;
    }


    @Override
    public List<Event> getFavoriteEventList(boolean favoriteArtistEvents) throws SQLException {

        CursorInterface cursor = getFavoriteEventsCursor(favoriteArtistEvents);

        List<Event> list = eventTable.mapRows(cursor);

        cursor.close();

        return list;
    }

    private CursorInterface getFavoriteEventsCursor(boolean favoriteArtistEvents) throws SQLException {

        String[] params = new String[0];

        // Defaults to direct favorites only; the flag switches to the union query.
        String query = SQL_ALL_FAVORITE_EVENTS_EXCLUDES_ARTIST_EVENTS;
        if (favoriteArtistEvents) {
            query = SQL_ALL_FAVORITE_EVENTS;
        }
        CursorInterface cursor = helper.rawQuery(query, params);


        return cursor;
    }

    private CursorInterface getFavoriteEventsCursor(String marketId, Date date, boolean includeAllDayEvents, boolean favoriteArtistEvents) throws SQLException {
        CursorInterface cursor;
        // The current time as epoch milliseconds; it binds every "start at or after" placeholder.
        String todayDateString = date.getTime() + "";

        // With all-day events included, the midnight of the given date is bound as a second lower
        // bound. An all-day event that began earlier today still matches.
        if (includeAllDayEvents) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Clears the time fields in the default time zone, so the midnight value is local.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                String todayStartOfDay = cal.getTimeInMillis() + "";

                // Five values in placeholder order: time and midnight for the first branch, the
                // same pair for the second branch, then market id.
                String[] params = new String[]{todayDateString, todayStartOfDay, todayDateString, todayStartOfDay, marketId};
                logger.debug(" getFavoriteEventsCursor {}", SQL_FAVORITE_EVENTS_INCLUDE_PASSED_ALLDAY_EVENTS);
                if (!favoriteArtistEvents) {
                    cursor = helper.rawQuery(SQL_FAVORITE_EVENTS_INCLUDE_PASSED_ALLDAY_EVENTS, params);
                }
                else {
                    cursor = helper.rawQuery(SQL_ALL_FAVORITE_EVENTS_INCLUDE_PASSED_ALLDAY_EVENTS, params);
                }
            }
            catch (Exception ee) {
                // Any exception leaves the cursor null, and the null is returned to the caller.
                ee.printStackTrace();
                cursor = null;
            }
        }
        else {

            // Three values: time for each branch, then market id.
            String[] params = new String[]{todayDateString, todayDateString, marketId};
            logger.debug(" getFavoriteEventsCursor {}", SQL_FAVORITE_EVENTS);
            if (!favoriteArtistEvents) {
                cursor = helper.rawQuery(SQL_FAVORITE_EVENTS, params);
            }
            else {
                cursor = helper.rawQuery(SQL_ALL_FAVORITE_EVENTS_BY_DATE_AND_MARKET, params);
            }
        }
        return cursor;
    }


    /**
     * Direct favorites and favorite-artist events, merged with UNION, which also drops rows
     * present in both branches. All rows are from events.*.
     */
    private static String getFavoriteEventsSQL(boolean includeAllDay) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("events.* ");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(", ");
        sql.append("favorites");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("favorites.EVENT_ID");
        sql.append(" AND ").append(getEventDateQueryString(includeAllDay));
        sql.append(" AND events.DELETED=0");

        // UNION removes duplicate rows, so an event that is both favorited and by a favorite
        // artist appears once.
        sql.append(" UNION ");

        sql.append("SELECT ");
        sql.append("events.* ");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(", ");
        sql.append("artistevent");
        sql.append(", ");
        sql.append("favorites");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("artistevent.EVENT_ID");
        sql.append(" AND ");
        sql.append("favorites.ARTIST_ID");
        sql.append("=");
        sql.append("artistevent.ARTIST_ID");
        sql.append(" AND ").append(getEventDateQueryString(includeAllDay));
        // Only the artist branch is limited to the market; directly favorited events match in any
        // market.
        sql.append(" AND events._id IN (");
        sql.append("SELECT EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND events.DELETED=0");
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");


        if (debug)
            logger.debug("getFavoriteEventsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Builds the shared date clause. With all-day events it reads "(( EVENT_START_DATE>=? OR
     * (EVENT_START_DATE>=? AND COLUMN_EVENT_ALL_DAY>0 ) ) OR COLUMN_EVENT_DATE_TEXT NOT NULL )",
     * which has two placeholders, otherwise one.
     */
    private static String getEventDateQueryString(boolean includeAllDayEvents) {

        StringBuilder sb = new StringBuilder();

        sb.append(" (( ").append("EVENT_START_DATE>=?");
        if (includeAllDayEvents) {
            sb.append(" OR (").append("EVENT_START_DATE>=?").
                    append(" AND COLUMN_EVENT_ALL_DAY>0").append(" ) ");
        }
        sb.append(" ) ").append("OR COLUMN_EVENT_DATE_TEXT NOT NULL )");

        return sb.toString();

    }

    /**
     * Both constants pass favoriteArtistEvents as true. The market filter is appended at the end,
     * so it lands in the last SELECT of the union.
     */
    private static String getAllFavoriteEventsSQLByDateAndMarket(boolean favoriteArtistEvents, boolean includeAllDay) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("events.* FROM ");
        sql.append("events");
        sql.append(", ");
        sql.append("favorites");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("favorites.EVENT_ID");
        sql.append(" AND ").append(getEventDateQueryString(includeAllDay));
        sql.append(" AND events.DELETED=0");
        // When the flag is false, the market filter attaches to the direct-favorites SELECT
        // instead.
        if (favoriteArtistEvents) {
            sql.append(" UNION ");
            sql.append("SELECT ");
            sql.append("events.* FROM ");
            sql.append("events");
            sql.append(", ");
            sql.append("artistevent");
            sql.append(", ");
            sql.append("favorites");
            sql.append(" WHERE ");
            sql.append("events._id");
            sql.append("=");
            sql.append("artistevent.EVENT_ID");
            sql.append(" AND ");
            sql.append("favorites.ARTIST_ID");
            sql.append("=");
            sql.append("artistevent.ARTIST_ID");
            sql.append(" AND events.DELETED=0");
            sql.append(" AND ").append(getEventDateQueryString(includeAllDay));
        }
        sql.append(" AND events._id IN (");
        sql.append("SELECT EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");

        if (debug)
            logger.debug("getAllFavoriteEventsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Parameterless variant with only the DELETED test in each branch.
     */
    private static String getAllFavoriteEventsSQL(boolean favoriteArtistEvents) {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("events.* FROM ");
        sql.append("events");
        sql.append(", ");
        sql.append("favorites");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("favorites.EVENT_ID");
        sql.append(" AND events.DELETED=0");
        if (favoriteArtistEvents) {
            sql.append(" UNION ");
            sql.append("SELECT ");
            sql.append("events.* FROM ");
            sql.append("events");
            sql.append(", ");
            sql.append("artistevent");
            sql.append(", ");
            sql.append("favorites");
            sql.append(" WHERE ");
            sql.append("events._id");
            sql.append("=");
            sql.append("artistevent.EVENT_ID");
            sql.append(" AND ");
            sql.append("favorites.ARTIST_ID");
            sql.append("=");
            sql.append("artistevent.ARTIST_ID");
            sql.append(" AND events.DELETED=0");
        }
        sql.append(" ORDER BY COLUMN_EVENT_DATE_TEXT ASC, ");
        sql.append("EVENT_START_DATE ASC ");

        if (debug)
            logger.debug("getAllFavoriteEventsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /** Gets all the featured events. */
    @Override
    public List<Event> getFeaturedEvents(Date date, String marketId) throws SQLException {
        //get the events
        CursorInterface cursor = getFeaturedEventsCursor(date, marketId);
        // Binds only the market id; the date argument does not reach the query.
        List<Event> list = eventTable.mapRows(cursor);
        cursor.close();

        return list;
    }

    private CursorInterface getFeaturedEventsCursor(Date date, String marketId) throws SQLException {
        String[] params = new String[]{marketId};
        CursorInterface cursor = helper.rawQuery(SQL_FEATURED_EVENTS, params);
        return cursor;
    }

    /**
     * Joins featuredevents to events on row id and excludes deleted featured links. It does not
     * test events.DELETED.
     */
    private static String getFeaturedEventsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events").append(", ").append("featuredevents");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append("=");
        sql.append("featuredevents.EVENT_ID");

        sql.append(" AND ");
        sql.append("featuredevents.MARKET_ID=?");
        sql.append(" AND ");
        sql.append("featuredevents.DELETED=0");


        if (debug)
            logger.debug("getFeaturedEventsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }


    /**
     * Plain delete by market id, with no other condition.
     */
    private static String getDeleteFeaturedEventsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("featuredevents").append(" WHERE ").append("MARKET_ID").append("=?");
        return sql.toString();
    }

    /** Gets a non-deleted event by its row id. */
    @Override
    public Event getEventDetail(String eventId) throws SQLException {
        // Returns whatever mapRow yields for the first row of a non-deleted match on _id.
        String[] params = new String[]{eventId};
        CursorInterface cursor = helper.rawQuery(SQL_EVENT_DETAIL, params);
        Event event = eventTable.mapRow(cursor);
        cursor.close();
        return event;
    }

    /**
     * Selects all event columns, not the shared projection, so table columns outside that list are
     * available to mapRow.
     */
    private static String getEventDetailSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("_id=?");
        sql.append(" AND ");
        sql.append("DELETED=0");

        if (debug)
            logger.debug("getEventDetailSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /** Gets an event's id, image url, venue id and venue timezone by tap id. */
    @Override
    public Event getEventIdByTapId(String eventTapId) throws SQLException {
        String sql;
        String[] params;
        // Uses the narrow query, so the Event carries only row id, image URL, venue id and venue
        // time zone as mapped.
        sql = SQL_EVENT_ID_BY_TAP_ID;
        params = new String[]{eventTapId};

        //get the event
        CursorInterface cursor = helper.rawQuery(sql, params);
        Event event = eventTable.mapRow(cursor);
        cursor.close();
        return event;
    }

    /** Gets an event by tap id. */
    @Override
    public Event getEventByTapId(String eventTapId) throws SQLException, IllegalStateException {
        String sql;
        String[] params;
        // Full projection by TAP_ID, including soft-deleted rows.
        sql = SQL_EVENT_BY_TAP_ID;
        params = new String[]{eventTapId};

        //get the event
        CursorInterface cursor = helper.rawQuery(sql, params);
        Event event = eventTable.mapRow(cursor);
        cursor.close();
        return event;
    }

    private static String getEventByTapIdSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(EVENT_COLUMNS_LIST).append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("TAP_ID=?");

        if (debug)
            logger.debug("getEventDetailSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * The LEFT OUTER JOIN keeps the event when its venue is missing. The time zone is aliased
     * VENUE_TIME_ZONE to match the mapper's column name.
     */
    private static String getEventIdByTapIdSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("events._id").append(", ");
        sql.append("events.IMAGE_URL").append(", ");
        sql.append("events.VENUE_ID").append(",");
        sql.append("venues.TIMEZONE").append(" AS VENUE_TIME_ZONE");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" LEFT OUTER JOIN ");
        sql.append("venues");
        sql.append(" ON ");
        sql.append("events.VENUE_ID");
        sql.append("=");
        sql.append("venues.TAP_ID");
        sql.append(" WHERE ");
        sql.append("events.TAP_ID");
        sql.append("=?");

        //provides venue timezone
        if (debug)
            logger.debug("getEventIdDetailSQL(), SQL=" + sql.toString());
        return sql.toString();
    }

    @Override
    public List<Event> getEventsByEventTapId(Collection<Event> events) throws SQLException {
        new StringBuilder(events.size() * 20);
        String[] tapIds = null;
        // Collects tap ids in the collection's iteration order and delegates to the array-based
        // lookup.
        if (events != null) {
            tapIds = new String[events.size()];
            int i = 0;
            for (Event event : events) {
                tapIds[i] = event.getTapId();
                i++;
            }
        }
        return getEventsByTapId(tapIds);
    }

    @Override
    public List<Event> getEventsByTapId(Collection<String> eventTapIds) throws SQLException {
        new StringBuilder(eventTapIds.size() * 20);
        String[] tapIds = null;
        // Copies the tap ids into an array in iteration order, since the batch helper and rawQuery
        // take arrays.
        if (eventTapIds != null) {
            tapIds = new String[eventTapIds.size()];
            int i = 0;
            for (String tapId : eventTapIds) {
                tapIds[i] = tapId;
                i++;
            }
        }
        return getEventsByTapId(tapIds);
    }

    /**
     * Maps every matching row, deleted ones included, as the query has no DELETED filter.
     */
    private List<Event> getEventsByTapId(String[] tapIds) throws SQLException {
        CursorInterface cursor = getEventsByTapIdCursor(tapIds);
        List<Event> list = eventTable.mapRows(cursor);
        cursor.close();
        return list;
    }

    /**
     * Builds "SELECT <projection> FROM events WHERE TAP_ID" and finishes it either as a batch IN
     * clause or with a placeholder per id.
     */
    private CursorInterface getEventsByTapIdCursor(String[] tapIds) throws SQLException {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("TAP_ID");

        //large id lists are split into batches by the database manager
        if (tapIds.length > 800) {
            // Over 800 ids, the statement is handed over ending at TAP_ID so the manager can add
            // IN lists per batch. This keeps each statement's bound-argument count below SQLite's
            // host parameter limit.
            logger.debug("getEventsByTapIdCursor(), batch in clause SQL={}", sql);
            return helper.rawBatchInClauseQuery(sql.toString(), tapIds);
        }

        // One "?," per id, then the final comma is removed. Three ids produce IN (?,?,?).
        sql.append(" IN (");
        for (String tapId : tapIds) {
            sql.append("?,");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");

        logger.debug("getEventsByTapIdCursor(), SQL={}", sql);
        return helper.rawQuery(sql.toString(), tapIds);
    }

    /** Maps event tap ids to row ids. */
    public Map<String, String> getEventIdMap(Collection<Event> events) throws SQLException {
        // Same tap id collection as getEventsByEventTapId, but the cursor is reduced to a TAP_ID
        // to row id map by the table helper.
        String[] tapIds = null;
        if (events != null) {
            tapIds = new String[events.size()];
            int i = 0;
            for (Event event : events) {
                tapIds[i] = event.getTapId();
                i++;
            }
        }
        CursorInterface cursor = getEventsByTapIdCursor(tapIds);
        Map<String, String> idMap = eventTable.getIdMap(cursor);
        cursor.close();
        return idMap;
    }

    /** Maps event tap ids, read from the TAP_ID values, to row ids. */
    public Map<String, String> getEventRowIdMap(List<Map<String, Object>> rows) throws SQLException {
        // Reads TAP_ID from each row map. A missing or non-String value would bind null or fail
        // the cast.
        String[] tapIds = null;
        if (rows != null) {
            tapIds = new String[rows.size()];
            int i = 0;
            for (Map<String, Object> row : rows) {
                tapIds[i] = (String) row.get("TAP_ID");
                i++;
            }
        }
        CursorInterface cursor = getEventsByTapIdCursor(tapIds);
        Map<String, String> idMap = eventTable.getIdMap(cursor);
        cursor.close();
        return idMap;
    }

    /** Maps tap ids to the stored events, setting the market id on events that belong to the market. */
    @Override
    public Map<String, Event> getTapIdMap(Collection<Event> events, String marketId) throws SQLException {
        // Loads the stored events by tap id and the market's event ids before the empty check,
        // then returns null when none of the events are stored.
        List<Event> dbEvents = getEventsByEventTapId(events);
        Set<String> marketEventIds = getMarketEventIds(marketId);
        if (TmUtil.isEmpty(dbEvents))
            return null;

        Map<String, Event> tapIdMap = new HashMap<String, Event>();
        for (Event event : dbEvents) {
            // The market id is cleared first and set back only for events linked to this market.
            // Each returned event reflects membership in exactly this market.
            event.setMarketId(null);
            if (marketEventIds.contains(event.getId())) {
                event.setMarketId(marketId);
            }
            tapIdMap.put(event.getTapId(), event);
        }
        return tapIdMap;
    }

    private Set<String> getMarketEventIds(String marketId) throws SQLException {
        String[] params = new String[]{marketId};
        CursorInterface cursor = helper.rawQuery(SQL_EVENT_IDS_FOR_MARKET, params);
        // The marketevent mapper yields a set of event row ids, so membership tests are by row id.
        Set<String> eventIds = marketEventTable.mapRows(cursor);
        cursor.close();
        return eventIds;
    }

    private static String getEventIdsForMarketSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");

        if (debug)
            logger.debug("getEventIdsForMarketSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    @Override
    public void insertFeaturedEvents(List<String> eventTapIds, String marketId) throws SQLException {
        // Row ids are looked up with a literal IN list. Each tap id is quoted with
        // sqlEscapeString, so quotes inside an id are doubled rather than ending the literal.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("_id");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("TAP_ID");
        sql.append(" IN (");
        for (String tapId : eventTapIds) {
            // String.valueOf turns a null tap id into the text "null", which matches no real
            // TAP_ID.
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(tapId)));
            sql.append(",");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(")");

        logger.debug("insertFeaturedEvents(), SQL={}", sql.toString());

        CursorInterface cursor = helper.rawQuery(sql.toString(), null);
        List<String> eventIds = new ArrayList<String>();
        // Returns without inserting when no stored event matches any tap id.
        if (cursor == null || cursor.isResultEmpty()) {
            if (cursor != null)
                cursor.close();
            return;
        }

        if (cursor.moveToFirst()) {
            eventIds.add(cursor.getString(0));
            while (cursor.moveToNext()) {
                eventIds.add(cursor.getString(0));
            }
        }
        cursor.close();

        if (eventIds.size() == 0)
            return;

        // One row of featuredevents values per resolved event, all for the same market. The second
        // dimension is replaced by each getInsertValues array.
        String[][] values = new String[eventIds.size()][featuredEventTable.getInsertColumnNames().length];
        int i = 0;
        for (String eventId : eventIds) {
            values[i] = featuredEventTable.getInsertValues(eventId, marketId);
            i++;
        }
        // Inserted as a batch; the flag false is passed through to the manager.
        helper.insertBatch(featuredEventTable, values, false);
    }

    @Override
    public void insertFeaturedEvents(Collection<Event> events, String marketId) throws SQLException {
        // Skips the work entirely for an empty collection, so the IN list is never built without
        // ids.
        List<String> eventTapIds = getEventTapIds(events);
        if (!TmUtil.isEmpty(eventTapIds)) {
            insertFeaturedEvents(eventTapIds, marketId);
        }
    }

    /**
     * Never returns null; an empty or null collection gives an empty list.
     */
    private List<String> getEventTapIds(Collection<Event> events) {
        List<String> eventTapIds = new ArrayList<String>();
        if (!TmUtil.isEmpty(events)) {
            for (Event event : events) {
                eventTapIds.add(event.getTapId());
            }
        }
        return eventTapIds;
    }


    /**
     * Case behaviour follows SQLite LIKE on the SEARCH column. Binds search token, start bound and
     * market id in that order.
     */
    private static String getEventSearchSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append(EVENT_COLUMNS_LIST);
        sql.append(" FROM ").append("events").append(" WHERE ").append("SEARCH").append(" LIKE ? ");

        sql.append(" AND ").append("(").append("EVENT_START_DATE>=?").append(" OR COLUMN_EVENT_DATE_TEXT NOT NULL )");


        sql.append(" AND events._id IN (");
        sql.append("SELECT EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");

        sql.append(" AND ").append("DELETED=0");
        sql.append(" ORDER BY EVENT_START_DATE ASC");

        //Maximum return events limit
        sql.append(" LIMIT 8000");

        if (debug)
            logger.debug("getEventSearchSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Search with the user's orders. Binds user, market, start bound and search token, matching
     * the placeholder order in the text.
     */
    private static String getEventSearchWithOrdersSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");
        sql.append("events.*");
        sql.append(", ").append("orders._id AS ORDER_ID");
        sql.append(", ").append("orders.USER_ID");
        sql.append(", ").append("orders.DATE");
        sql.append(", ").append("orders.VOIDED");
        sql.append(", ").append("orders.DISPLAY_ID");

        sql.append(" FROM ").append("events");
        sql.append(" LEFT JOIN ");
        sql.append("orderevent");
        sql.append(" ON ");
        sql.append("events._id");
        sql.append("=");
        sql.append("orderevent.EVENT_ID");
        sql.append(" LEFT JOIN ");
        sql.append("orders");
        sql.append(" ON ");
        sql.append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");
        sql.append(" AND ");
        sql.append("orders.USER_ID=?");
        sql.append(" WHERE ");
        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");
        sql.append(" AND ");
        sql.append("(").append("EVENT_START_DATE>=?").append(" OR COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND events.DELETED=0");
        // The search condition comes last here, so its token is the fourth argument, unlike the
        // plain search where it is the first.
        sql.append(" AND events.SEARCH LIKE ?");
        sql.append(" ORDER BY EVENT_START_DATE ASC");
        //Maximum return events limit
        sql.append(" LIMIT 8000");

        if (debug)
            logger.debug("getEventSearchWithOrdersSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    private static String getDeleteEventFromMarketSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("DELETE FROM ").append("marketevent");
        sql.append(" WHERE ").append("MARKET_ID=?");
        sql.append(" AND ").append("EVENT_ID=?");

        return sql.toString();
    }

    /** Does an event search. */
    @Override
    public List<Event> doEventSearch(String searchTerm, String marketId, Date date, String username) throws SQLException {

        // Null username selects the plain search; otherwise rows carry order columns and are
        // mapped per event-order.
        List<Event> eventList = null;

        if (username == null) {
            CursorInterface cursor = doEventSearchCursor(searchTerm, marketId, date);
            eventList = eventTable.mapRows(cursor);
            cursor.close();
        }
        else {
            CursorInterface cursor = doEventSearchWithOrdersCursor(searchTerm, marketId, date, username);
            eventList = eventTable.mapEventOrderRows(cursor);
            cursor.close();
        }

        return eventList;
    }

    private CursorInterface doEventSearchCursor(String searchTerm, String marketId, Date date) throws SQLException {
        // Wraps the term in % so it matches anywhere: "rock" becomes "%rock%". A % or _ typed in
        // the term also acts as a LIKE wildcard.
        String searchToken = "%" + searchTerm + "%";
        String startDate = date.getTime() + "";

        String[] params = new String[]{searchToken, startDate, marketId};
        CursorInterface cursor = helper.rawQuery(SQL_EVENT_SEARCH, params);
        return cursor;
    }


    private CursorInterface doEventSearchWithOrdersCursor(String searchTerm, String marketId, Date date, String username) throws SQLException {
        String searchToken = "%" + searchTerm + "%";
        String startDate = date.getTime() + "";

        // Argument order differs from the plain search because of where each placeholder sits in
        // the SQL.
        String[] params = new String[]{username, marketId, startDate, searchToken};
        CursorInterface cursor = helper.rawQuery(SQL_EVENT_SEARCH_WITH_ORDERS, params);
        return cursor;
    }

    @Override
    public Cursor getEventsForMarketRealCursor(String marketId, Date date, String username, boolean filterByCategory, CategoryDAO categoryDAO) throws SQLException {

        List<Cursor> cursors = new ArrayList<Cursor>();
        boolean filterOnCategory;
        // Category filtering is applied only when requested, a category DAO is given, and some but
        // not all categories are selected. Otherwise every event of the market is eligible.
        if (!filterByCategory || categoryDAO == null || categoryDAO.hasSelectedAllCategories() || !categoryDAO.hasSelectedCategories()) {
            filterOnCategory = false;
        }
        else {
            filterOnCategory = true;
        }

        logger.debug("getEventsForMarketRealMergeCursor() filterOnCategory={}", filterOnCategory);
        Cursor cursor;
        // Reads in widening windows from the given time. The first window covers 27 days, then
        // windows of 81, 243, 729, 2187, 6561 and 19683 days follow, each starting where the
        // previous one ended.
        Date earliestDate = date;
        //a period
        Date limitDate = Utils.addDays(earliestDate, 27);

        logger.debug("Cursor Stack earliestDate={} limitDate {}", earliestDate, limitDate);

        //first leave should be all day already started
        if (username == null)
            cursor = getAllDayEventsForMarketRealCursor(marketId, earliestDate, limitDate, filterOnCategory);
        else
            cursor = getAllDayEventsAndOrdersForMarketRealCursor(marketId, earliestDate, limitDate, username, filterOnCategory);

        // The first window uses the day-start/window query. An empty first cursor is closed at
        // once and left out.
        if (cursor.moveToFirst()) {
            cursors.add(cursor);
        }
        else {
            cursor.close();
        }

        //each following period is three times longer than the previous one
        int stepSize = 81;
        // The next window begins at the first window's limit and runs for the initial step of 81
        // days.
        earliestDate = limitDate;
        limitDate = Utils.addDays(earliestDate, stepSize);

        boolean isCursorEmpty = false;
        // Up to six more windows are read. The loop stops after the first empty window, so events
        // beyond an empty window are not read even if they exist.
        for (int i = 1; i <= 6; i++) {
            if (isCursorEmpty) break;

            if (username == null) {
                cursor = getEventsForMarketRealCursor(marketId, earliestDate, limitDate, filterOnCategory);
            }
            else {
                cursor = getEventsAndOrdersForMarketRealCursor(marketId, earliestDate, limitDate, username, filterOnCategory);
            }


            logger.debug("Cursor Stack earliestDate={} limitDate {}", earliestDate, limitDate);

            // Only cursors with a first row are kept. An empty cursor stays in the variable so it
            // can be closed or returned below.
            if (cursor.moveToFirst()) {
                cursors.add(cursor);
            }
            else {
                isCursorEmpty = true;
            }

            // Tripling the step makes each window three times longer than the previous one.
            stepSize = stepSize * 3;
            earliestDate = limitDate;
            limitDate = Utils.addDays(earliestDate, stepSize);
        }

        // Kept cursors are stitched into one MergeCursor in window order. An empty cursor that
        // ended the loop is closed first since it is not part of the merge.
        if (!TmUtil.isEmpty(cursors)) {
            if (isCursorEmpty)
                cursor.close();
            return new MergeCursor(cursors.toArray(new Cursor[0]));
        }
        else {
            // With nothing kept, the last cursor produced (empty) is returned, so callers always
            // receive a cursor to check and close.
            return cursor;
        }
    }

    @Override
    public int getEventsCountForMarketRealCursor(String marketId, Date date, String username, boolean filterByCategory, CategoryDAO categoryDAO) throws SQLException {

        boolean filterOnCategory;
        // Same category rule as the windowed cursor: filter only when some, but not all,
        // categories are selected.
        if (!filterByCategory || categoryDAO == null || categoryDAO.hasSelectedAllCategories() || !categoryDAO.hasSelectedCategories()) {
            filterOnCategory = false;
        }
        else {
            filterOnCategory = true;
        }

        logger.debug("getEventsCountForMarketRealCursor() filterOnCategory={}", filterOnCategory);
        logger.debug("getEventsCountForMarketRealCursor() earliestDate={}", date);

        return getEventsCountForMarketRealCursor(marketId, date, filterOnCategory);
    }

    private Cursor getAllDayEventsAndOrdersForMarketRealCursor(String marketId, Date earliestDate, Date limitDate, String username, boolean filterOnCategory) throws SQLException {

        String limitDateStr = limitDate.getTime() + "";
        String earliestDateStr = earliestDate.getTime() + "";
        // The day start of the earliest date, in the time zone Utils uses, feeds the exact-match
        // placeholder.
        String todayStartOfDayStr = Long.toString(Utils.getStartOfDay(earliestDate).getTime());

        // Five values: user in the join, market, day start, then the window's lower and upper
        // bounds.
        String[] rawParams = {username, marketId, todayStartOfDayStr, earliestDateStr, limitDateStr};

        final SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();

        Cursor cursor;
        if (filterOnCategory) {
            logger.debug("getAllDayEventsAndOrdersForMarketRealCursor,query:{}", SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED);
            cursor = mDatabase.rawQuery(SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED, rawParams);
        }
        else {
            logger.debug("getAllDayEventsAndOrdersForMarketRealCursor,query:{}", SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET);
            cursor = mDatabase.rawQuery(SQL_ALL_DAY_EVENTS_AND_ORDER_COUNTS_FOR_MARKET, rawParams);
        }
        return cursor;
    }

    private Cursor getEventsAndOrdersForMarketRealCursor(String marketId, Date earliestDate, Date limitDate, String username, boolean filterOnCategory) throws SQLException {

        String earliestDateStr = earliestDate.getTime() + "";
        String limitDateStr = limitDate.getTime() + "";

        // Four values for the windowed order-count query: user, market, lower bound, upper bound.
        String[] rawParams = {username, marketId, earliestDateStr, limitDateStr};

        final SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();

        Cursor cursor;
        if (filterOnCategory) {
            logger.debug("getEventsAndOrdersForMarketRealCursor,query:{}", SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE);
            cursor = mDatabase.rawQuery(SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE, rawParams);
        }
        else {
            logger.debug("getEventsAndOrdersForMarketRealCursor,query:{}", SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_PER_DATE);
            cursor = mDatabase.rawQuery(SQL_EVENTS_AND_ORDER_COUNTS_FOR_MARKET_PER_DATE, rawParams);
        }
        return cursor;
    }

    private Cursor getEventsForMarketRealCursor(String marketId, Date earliestDate, Date limitDate, boolean filterOnCategory) throws SQLException {

        String earliestDateStr = earliestDate.getTime() + "";
        String limitDateStr = limitDate.getTime() + "";

        // Three values for the per-date market query: market, lower bound, upper bound.
        String[] rawParams = {marketId, earliestDateStr, limitDateStr};

        final SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();

        Cursor cursor;
        if (filterOnCategory) {
            logger.debug("getEventsForMarketRealCursor,query:{}", SQL_EVENTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE);
            cursor = mDatabase.rawQuery(SQL_EVENTS_FOR_MARKET_CATEGORY_FILTERED_PER_DATE, rawParams);
        }
        else {
            logger.debug("getEventsForMarketRealCursor,query:{}", SQL_EVENTS_FOR_MARKET_PER_DATE);
            cursor = mDatabase.rawQuery(SQL_EVENTS_FOR_MARKET_PER_DATE, rawParams);
        }
        return cursor;
    }

    private Cursor getAllDayEventsForMarketRealCursor(String marketId, Date earliestDate, Date limitDate, boolean filterOnCategory) throws SQLException {

        String earliestDateStr = earliestDate.getTime() + "";
        String limitDateStr = limitDate.getTime() + "";
        String todayStartOfDayStr = Long.toString(Utils.getStartOfDay(earliestDate).getTime());

        // Four values: market, day start, lower bound and upper bound.
        String[] rawParams = {marketId, todayStartOfDayStr, earliestDateStr, limitDateStr};

        final SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();

        Cursor cursor;
        if (filterOnCategory) {
            logger.debug("getAllDayEventsForMarketRealCursor,query:{}", SQL_ALL_DAY_EVENTS_FOR_MARKET_CATEGORY_FILTERED);
            cursor = mDatabase.rawQuery(SQL_ALL_DAY_EVENTS_FOR_MARKET_CATEGORY_FILTERED, rawParams);
        }
        else {
            logger.debug("getAllDayEventsForMarketRealCursor,query:{}", SQL_ALL_DAY_EVENTS_FOR_MARKET);
            cursor = mDatabase.rawQuery(SQL_ALL_DAY_EVENTS_FOR_MARKET, rawParams);
        }
        return cursor;
    }

    private int getEventsCountForMarketRealCursor(String marketId, Date date, boolean filterOnCategory) throws SQLException {

        int count = 0;
        String startDate = date.getTime() + "";
        String todayStartOfDayStr = Long.toString(Utils.getStartOfDay(date).getTime());
        // Market, day start and start time, matching the count query's exact-or-later test.
        String[] rawParams = {marketId, todayStartOfDayStr, startDate};

        final SQLiteDatabase mDatabase = DBHelper.getInstance().getReadableDatabase();

        Cursor cursor;
        if (filterOnCategory) {
            logger.debug("getEventsCountForMarketRealCursor,query:{}", SQL_EVENTS_COUNT_FOR_MARKET_CATEGORY_FILTERED);
            cursor = mDatabase.rawQuery(SQL_EVENTS_COUNT_FOR_MARKET_CATEGORY_FILTERED, rawParams);
        }
        else {
            logger.debug("getEventsCountForMarketRealCursor,query:{}", SQL_EVENTS_COUNT_FOR_MARKET);
            cursor = mDatabase.rawQuery(SQL_EVENTS_COUNT_FOR_MARKET, rawParams);
        }

        // Zero is returned when the query yields no row; the cursor is closed either way.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public List<String> getMarketEventTapIds(String marketId) throws SQLException {
        String[] params = new String[]{marketId};
        CursorInterface cursor = helper.rawQuery(SQL_MARKET_EVENT_TAP_IDS, params);
        // A null cursor gives null; a query with no rows gives an empty list.
        if (cursor == null) return null;

        List<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            list.add(cursor.getString(0));
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Tap ids of every event linked to the market, deleted ones included.
     */
    private static String getMarketEventTapIdsSQL() {
        StringBuilder sql = new StringBuilder();

        //SELECT TAP_ID FROM events WHERE _id IN (SELECT EVENT_ID FROM marketevent WHERE MARKET_ID=?)
        sql.append("SELECT ");
        sql.append("TAP_ID");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ").append("_id IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        sql.append("MARKET_ID=?");
        sql.append(")");

        if (debug)
            logger.debug("getMarketEventTapIdsSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    @Override
    public Map<String, List<Order>> getOrderEventMap(String username) throws SQLException {

        // Stays null when the user has no orders, so callers must null-check before lookups.
        Map<String, List<Order>> orderEventMap = null;
        String[] params = new String[]{username};
        CursorInterface cursor = helper.rawQuery(SQL_ORDER_EVENTS_FOR_USER, params);
        List<Event> events = eventTable.mapEventOrderRows(cursor);
        cursor.close();

        if (!TmUtil.isEmpty(events)) {
            orderEventMap = new HashMap<String, List<Order>>();
            for (Event event : events) {
                // Keys are event row ids; each value is the order list mapEventOrderRows gathered
                // for that event.
                orderEventMap.put(event.getId(), event.getOrders());
            }
        }

        return orderEventMap;
    }

    @Override
    public Map<String, List<Order>> getAllOrderEventMap() throws SQLException {

        Map<String, List<Order>> orderEventMap = null;
        // Same as the per-user map but across every user, since the query has no user filter.
        CursorInterface cursor = helper.rawQuery(SQL_ALL_ORDER_EVENTS, null);
        List<Event> events = eventTable.mapEventOrderRows(cursor);
        cursor.close();

        if (!TmUtil.isEmpty(events)) {
            orderEventMap = new HashMap<String, List<Order>>();
            for (Event event : events) {
                orderEventMap.put(event.getId(), event.getOrders());
            }
        }

        return orderEventMap;
    }


    /**
     * Inner joins keep only events with at least one order of the user. Ordering by event id keeps
     * each event's rows adjacent for the mapper.
     */
    private static String getOrderEventsForUserSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").
                append("events._id").
                append(",").
                append("events.TAP_ID").
                append(",").
                append("orderevent.ORDER_ID").
                append(",").
                append("orders.USER_ID").
                append(",").
                append("orders.VOIDED").
                append(", ").
                append("orders.DATE").
                append(", ").
                append("orders.DISPLAY_ID");

        sql.append(" FROM ").
                append("events").
                append(",").
                append("orderevent").
                append(",").
                append("orders");

        sql.append(" WHERE ").
                append("events._id").
                append("=").
                append("orderevent.EVENT_ID").
                append(" AND ").
                append("orders._id").
                append("=").
                append("orderevent.ORDER_ID").
                append(" AND ").
                append("USER_ID=?");

        sql.append(" ORDER BY ").append("events._id");

        if (debug)
            logger.debug("getOrderEventsForUserSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * Every event-order pair regardless of user, in event id order.
     */
    private static String getAllOrderEventsSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").
                append("events._id").
                append(",").
                append("events.TAP_ID").
                append(",").
                append("orderevent.ORDER_ID").
                append(",").
                append("orders.USER_ID").
                append(",").
                append("orders.VOIDED").
                append(", ").
                append("orders.DATE").
                append(", ").
                append("orders.DISPLAY_ID");

        sql.append(" FROM ").
                append("events").
                append(",").
                append("orderevent").
                append(",").
                append("orders");

        sql.append(" WHERE ").
                append("events._id").
                append("=").
                append("orderevent.EVENT_ID").
                append(" AND ").
                append("orders._id").
                append("=").
                append("orderevent.ORDER_ID");

        sql.append(" ORDER BY ").append("events._id");

        if (debug)
            logger.debug("getOrderEventsForUserSQL(), SQL={}", sql.toString());
        return sql.toString();
    }


    //--------------------------------------------------
    //
    // Write Methods
    //
    //--------------------------------------------------

    /**
     * Inserts an event.Throws a {@link SQLException} if the insert failed.
     * @return The row ID of the newly inserted row.
     */
    @Override
    public long insertEvent(Event event) throws SQLException {

        // Rejects null outright rather than inserting an empty row.
        if (event == null)
            throw new IllegalArgumentException();

        long rowId;

        //set timestamp
        event.setLastModified(System.currentTimeMillis());

        //insert the row
        rowId = helper.insertOrThrow(eventTable, event);

        //add the event to the specified market
        if (rowId != -1 && !TmUtil.isEmpty(event.getMarketId())) {
            // The new row id is stored on the event before the marketevent values are built, since
            // the join row needs it.
            event.setId(Long.toString(rowId));
            String sql = marketEventTable.getInsertSQL();
            String[] values = marketEventTable.getInsertValues(event);
            // The market link is written only when the insert produced a row and the event names a
            // market.
            helper.executeSQL(sql, values, true);
        }

        return rowId;
    }

    public void insertFeaturedEvent(Event event) throws SQLException {

        if (event == null)
            throw new IllegalArgumentException();

        // When the event has no row id, the stored copy is loaded by tap id to supply it.
        // Otherwise the given event is used as is.
        Event dbEvent = (event.getId() == null || "".equals(event.getId())) ? getEventByTapId(event.getTapId()) : event;
        //add the event to the specified market
        String sql = featuredEventTable.getInsertSQL();
        String[] values = featuredEventTable.getInsertValues(dbEvent);
        helper.executeSQL(sql, values, true);
    }

    /**
     * Inserts a single event or updates an existing one.
     * Throws an {@link SQLException} if the insert failed.
     * @return The row ID of the event.
     */
    private long upsertEventOnly(Event event) throws SQLException, IllegalStateException {

        // Stamps the event, then looks it up by tap id (deleted rows included) to choose between
        // update and insert. The event's id is set to the stored or new row id before returning.
        long rowId;

        //set timestamp
        event.setLastModified(System.currentTimeMillis());

        //now check to see if the event exists
        Event existingEvent = getEventByTapId(event.getTapId());
        // existingEvent is the row found by tap id, or null when none exists.
        logger.debug("upsertEvent existingEvent={}", existingEvent);

        if (existingEvent != null) {
            logger.debug("upsertEvent executing update on event with tap id:{}", event.getTapId());

            // Id and time zone are copied only when the caller had no id. getUpdateValues then
            // sees the stored row's id and the time zone already held locally.
            if (TmUtil.isEmpty(event.getId())) {
                event.setId(existingEvent.getId());
                event.setTimeZone(existingEvent.getTimeZone());
            }

            // The update runs with values taken from the incoming event, including the time zone
            // it now holds.
            helper.executeSQL(SQL_UPDATE_EVENT, EventTable.getUpdateValues(event), true);
            // After the update the id is forced to the stored row's id, even when the caller had
            // supplied a different one.
            event.setId(existingEvent.getId());
            //get the id
            rowId = Long.parseLong(event.getId());

            logger.debug("upsertEvent update completed");
        }
        else {
            //insert it

            rowId = insertEvent(event);

            // insertEvent returns the new row id and, when the event has a market, adds the
            // marketevent link.
            event.setId(Long.toString(rowId));
            logger.debug("upsertEvent insert completed, id={}", rowId);

        }

        return rowId;
    }

    /**
     * Writes the event's venue: insert when unknown, full update when the incoming venue has a
     * city/state/zip line. Otherwise only a new seating chart URL is merged into the stored venue.
     */
    private void upsertVenueEvent(Event event, VenueDAO venueDAO) throws SQLException {

        Venue venue = event.getVenue();
        logger.debug("upsertEvent venue={}", venue);
        if (venue != null) {
            Venue existingVenue = venueDAO.getVenueDetail(venue.getId());

            if (existingVenue == null) {
                venueDAO.insertVenue(venue);
            }
            else if (!TmUtil.isEmpty(venue.getFormattedCityStateZip())) {
                venueDAO.updateVenue(venue);
            }
            else if (!TmUtil.isEmpty(venue.getSeatingChartURL())) {
                existingVenue.setSeatingChartURL(venue.getSeatingChartURL());
                venueDAO.updateVenue(existingVenue);
            }
        }
    }

    /**
     * Resolves each artist's row id, inserting unknown artists, then writes one artistevent
     * replace row per artist with an id. The artist dictionary is loaded at most once per call.
     */
    private void upsertArtistsEvent(Event event, ArtistDAO artistDao) throws SQLException {
        logger.debug("upsertEvent starting artist upsert");
        ArtistMap artistDictionary = null;
        for (Artist artist : event.getArtists()) {
            logger.debug("upsertEvent executing upsert on artist with tap id:{}", artist.getTapId());

            if (TmUtil.isEmpty(artist.getId())) {
                // The id map is loaded lazily, only when an artist actually lacks an id.
                if (artistDictionary == null) {
                    artistDictionary = artistDao.getArtistsIdMap();
                }
                //try look up in dictionary first
                Artist dbArtist = artistDictionary.getArtist(artist);
                logger.debug("upsertEvent mappedArtist={}", dbArtist);
                if (dbArtist != null && !TmUtil.isEmpty(dbArtist.getId())) {
                    artist.setId(dbArtist.getId());
                }
                else {
                    logger.debug("upsertEvent inserting artist={}", artist);
                    // After a successful insert, the new id is read back through getArtistDetail.
                    if (artistDao.insertArtist(artist)) {
                        // The new artist is added to the dictionary so later artists in the same
                        // call resolve without another insert.
                        artist.setId(artistDao.getArtistDetail(artist).getId());
                        logger.debug("upsertEvent artist inserted, artist={}", artist);
                        //add it to the dictionary for perf
                        artistDictionary.addArtist(artist);
                    }
                }
            }

            // Artists still without an id, for example after a failed insert, get no join row.
            if (!TmUtil.isEmpty(artist.getId())) {
                String sql = SQL_UPSERT_ARTIST_EVENT;
                String[] values = artistEventTable.getUpsertValues(event, artist);
                helper.executeSQL(sql, values, true);
            }
        }
    }

    /**
     * Inserts or updates an Event and its artist joins.
     * Throws an {@link SQLException} if insert failed.
     */
    @Override
    public long upsertEventAndArtists(Event event, ArtistDAO artistDao) throws SQLException {

        // The tap id is read for logging before the null check, so a null event fails here with a
        // NullPointerException rather than IllegalArgumentException.
        logger.debug("upsertEvent about to upsert event with tap id:{}", event.getTapId());

        if (event == null)
            throw new IllegalArgumentException();

        long rowId;

        // The event row is written first so its row id exists when the artist join rows are built.
        rowId = upsertEventOnly(event);

        //now upsert dependencies
        upsertArtistsEvent(event, artistDao);

        logger.debug("upsertEvent finished writing rows");
        return rowId;
    }


    /**
     * Null events are ignored. Only the image URL of the row with the event's id changes.
     */
    @Override
    public void updateLiteEvent(Event event) throws SQLException {
        if (event == null)
            return;
        helper.executeSQL(SQL_UPDATE_LITE_EVENT, EventTable.getUpdateLiteValues(event), true);
    }

    @Override
    public void updateEventStartDate(Event event) throws SQLException {
        if (event == null)
            return;
        helper.executeSQL(SQL_UPDATE_EVENT_START_DATE, EventTable.getUpdateEventStartDate(event), true);
    }

    @Override
    public void updateEventEndDate(Event event) throws SQLException {
        if (event == null)
            return;
        helper.executeSQL(SQL_UPDATE_EVENT_END_DATE, EventTable.getUpdateEventEndDate(event), true);
    }

    @Override
    public long upsertEvent(Event event, ArtistDAO artistDao, VenueDAO venueDao) throws SQLException {

        logger.debug("upsertEvent about to upsert event with tap id:{}", event.getTapId());

        if (event == null)
            throw new IllegalArgumentException();

        long rowId;

        // Order matters: the event row, then the venue, then the artist links that reference the
        // event id.
        rowId = upsertEventOnly(event);

        //upsert event venue
        upsertVenueEvent(event, venueDao);

        upsertArtistsEvent(event, artistDao);

        logger.debug("upsertEvent finished writing rows");
        return rowId;
    }

    /**
     * Inserts or updates an Event and its artist joins.
     * Throws an {@link SQLException} if insert or update failed.
     */
    @Override
    public long upsertEvent(Event event) throws SQLException {
        // Standalone upsert with different ordering from upsertEventOnly. The update values are
        // built from the incoming event before its id is set, and the stored time zone is copied
        // afterwards.
        logger.debug("about to upsert event with tap id:{}", event.getTapId());
        if (event == null)
            throw new IllegalArgumentException();
        long rowId;
        //set timestamp
        event.setLastModified(System.currentTimeMillis());
        //now check to see if the event exists
        Event existingEvent = getEventByTapId(event.getTapId());
        logger.debug("existingEvent={}", existingEvent);
        if (existingEvent != null) {
            logger.debug("executing update on event with tap id:{}", event.getTapId());
            // The update runs before the stored id is copied onto the event, so it uses whatever
            // id the caller supplied.
            helper.executeSQL(SQL_UPDATE_EVENT, EventTable.getUpdateValues(event), true);
            event.setId(existingEvent.getId());
            //get the id
            rowId = Long.parseLong(event.getId());
            // The stored time zone replaces the incoming one after the update, so the returned
            // event carries the local value.
            event.setTimeZone(existingEvent.getTimeZone());
            logger.debug("update completed");
        }
        else {
            //insert it
            rowId = insertEvent(event);
            event.setId(Long.toString(rowId));
        }
        //now upsert dependencies
        List<Artist> artists = event.getArtists();
        // Artists are linked with whatever ids they already carry. Unlike upsertArtistsEvent, no
        // artist lookup or insert happens here.
        if (artists != null) {
            for (Artist artist : artists) {
                logger.debug("executing upsert on artist with tap id:{}", artist.getId());
                String sql = SQL_UPSERT_ARTIST_EVENT;
                String[] values = artistEventTable.getUpsertValues(event, artist);
                helper.executeSQL(sql, values, true);
            }
        }
        logger.debug("finished writing rows");
        return rowId;
    }

    /**
     * Marks the specified event as deleted. Throws an {@link IllegalArgumentException} if event fields are not correctly set.
     * Throws an {@link SQLException} if update failed.
     */
    @Override
    public int deleteEvent(Event event) throws SQLException {

        // Requires a row id because the soft delete targets that row.
        if (event == null || event.getId() == null)
            throw new IllegalArgumentException();
        event.setLastModified(System.currentTimeMillis());
        event.setDeleted(true);
        helper.executeSQL(SQL_DELETE_EVENT, EventTable.getDeleteValues(event), true);
        // Returns 1 whenever executeSQL returns, without checking how many rows changed.
        return 1;
    }

    /** Deletes the featured events of a market. */
    @Override
    public void deleteFeaturedEvents(String marketId) throws SQLException {
        // Removes every featured link for the market in one statement.
        helper.executeSQL(SQL_DELETE_FEATURED_EVENTS, new String[]{marketId}, true);
    }

    /**
     * Inserts a batch of events. Throws a {@link SQLException} if insert failed.
     */
    @Override
    public void insertEvents(Collection<Event> events, ArtistDAO artistDao) throws SQLException {

        // Empty input returns before a transaction is opened.
        if (events == null || events.size() == 0)
            return;

        // All inserts below share one transaction: events, then market, artist and category links.
        // Commit runs only after the last batch.
        helper.startTransaction();
        helper.insertBatch(eventTable, getEventBatchInsertValues(events), false, false);
        // Row ids are read back by tap id because a batch insert returns no ids. Each join row
        // needs the event's row id.
        Map<String, String> eventTapIdMap = getEventIdMap(events);

        for (Event event : events) {
            event.setId(eventTapIdMap.get(event.getTapId()));
        }

        // The flag false tells the batch builder not to look ids up again, since they were just
        // set.
        helper.insertBatch(marketEventTable, getMarketEventBatchInsertValues(events, false), false, false);

        // One artist id map serves every event in the batch.
        ArtistMap artistDictionary = artistDao.getArtistsIdMap();

        // Artist links use the dictionary to fill artist ids. Artists absent from it keep their
        // current id, which may be empty.
        helper.insertBatch(artistEventTable, getArtistEventBatchInsertValues(events, artistDictionary, false), false, false);
        helper.insertBatch(categoryEventTable, getCategoryEventBatchInsertValues(events, false), false, false);

        helper.commitTransaction();
        helper.endTransaction();
    }

    /** Inserts many events and does not add them to a market. Throws a {@link SQLException} if insert failed. */
    @Override
    public void insertEventsOnly(Collection<Event> events) throws SQLException {
        // Inserts event rows and resolves their row ids in one transaction, without market, artist
        // or category links.
        if (events == null || events.size() == 0)
            return;

        helper.startTransaction();
        helper.insertBatch(eventTable, getEventBatchInsertValues(events), false, false);
        Map<String, String> eventTapIdMap = getEventIdMap(events);

        for (Event event : events) {
            event.setId(eventTapIdMap.get(event.getTapId()));
        }

        helper.commitTransaction();
        helper.endTransaction();
    }

    /** Updates many events and does not add them to a market. Throws a {@link SQLException} if update failed. */
    public void upsertEventsOnly(Collection<Event> events) throws SQLException {
        if (events == null || events.size() == 0)
            return;

        helper.startTransaction();

        // Updates the event rows in a transaction, then reloads row ids by tap id so each event
        // carries its id.
        helper.updateBatch(eventTable, getEventBatchUpdateValues(events), false, false);
        Map<String, String> eventTapIdMap = getEventIdMap(events);

        for (Event event : events) {
            event.setId(eventTapIdMap.get(event.getTapId()));
        }

        helper.commitTransaction();
        helper.endTransaction();
    }

    @Override
    public void insertEventsToMarket(Collection<Event> events, String marketId) throws SQLException {

        if (events == null || events.size() == 0)
            return;

        // Resolves row ids by tap id and inserts one marketevent row per event from its own
        // values; the marketId argument is not bound here.
        helper.insertBatch(marketEventTable, getMarketEventBatchInsertValues(events), false);
    }

    /**
     * Updates a batch of events and upserts their venues. Throws a {@link SQLException} if update failed.
     */
    @Override
    public void updateEvents(Collection<Event> events, VenueDAO venueDao) throws SQLException {
        // Same as the three-argument form with no venue dictionary.
        updateEvents(events, venueDao, null);
    }

    @Override
    public void updatePurchasedTickets(Collection<PurchasedTicket> purchasedTickets) throws SQLException {
        if (TmUtil.isEmpty(purchasedTickets))
            return;

        helper.startTransaction();

        // Ticket rows are updated in one transaction; each ticket's last-modified time is stamped
        // by the value builder.
        helper.updateBatch(purchasedTicketsTable, getPurchasedTicketBatchUpdateValues(purchasedTickets), false, false);

        helper.commitTransaction();
        helper.endTransaction();
    }

    /**
     * Updates a batch of events and upserts their venues. Throws a {@link SQLException} if update failed.
     */
    @Override
    public void updateEvents(Collection<Event> events, VenueDAO venueDao, Map<String, Venue> dictionary) throws SQLException {

        // Empty input returns before a transaction is opened.
        if (events == null || events.size() == 0)
            return;

        helper.startTransaction();

        List<Venue> venues = null;
        Map<String, String> eventTapIdMap = null;

        //first update
        for (Event event : events) {

            // The tap id map is built once, and only if some event lacks a row id.
            if (TmUtil.isEmpty(event.getId())) {

                if (eventTapIdMap == null) {
                    eventTapIdMap = getEventIdMap(events);
                }

                event.setId(eventTapIdMap.get(event.getTapId()));
            }

            //process the venue
            Venue venue = event.getVenue();
            // Only venues with both an id and a name are collected for upsert.
            if (venue != null && !TmUtil.isEmpty(venue.getId()) && !TmUtil.isEmpty(venue.getVenueName())) {

                if (venues == null) {
                    venues = new ArrayList<Venue>();
                }

                // A venue without a market inherits the event's market before being saved.
                if (venue.getMarketId() == null && event.getMarketId() != null) {
                    venue.setMarketId(event.getMarketId());
                }
                venues.add(venue);
            }
        }

        // Venues are written before the event rows inside the same transaction. The list may still
        // be null when no event had a usable venue.
        venueDao.upsertVenues(venues, dictionary);

        // Update values are built after ids were filled in above, so rows are matched on resolved
        // ids.
        helper.updateBatch(eventTable, getEventBatchUpdateValues(events), false, false);

        helper.commitTransaction();
        helper.endTransaction();
    }

    @Override
    public void insertOrders(String username, Collection<Event> events) throws SQLException {

        if (events == null || events.size() == 0)
            return;

        // Orders keyed by order id. When the same order is attached to several events, only the
        // first instance is inserted into orders.
        Map<String, Order> orderMap = new HashMap<String, Order>();

        for (Event event : events) {
            // Events without a row id are looked up by tap id and inserted when missing. The join
            // rows below then always have an event id.
            if (TmUtil.isEmpty(event.getId())) {
                Event existingEvent = getEventByTapId(event.getTapId());
                if (existingEvent!= null)
                    event.setId(existingEvent.getId());
                else {
                    logger.debug("inserting event:{}", event);
                    event.setId(Long.toString(insertEvent(event)));
                }
            }

            List<Order> newOrderList = event.getOrders();
            List<Order> insertOrderList = new ArrayList<Order>();

            if (!TmUtil.isEmpty(newOrderList)) {

                for (Order order : newOrderList) {

                    // Every order is stamped with the username before insert.
                    order.setUserId(username);

                    //add order to batch to be inserted
                    if (orderMap.get(order.getId()) == null) {
                        // The map keeps the first order object seen for each id; later duplicates
                        // are not re-added.
                        orderMap.put(order.getId(), order);
                    }

                    // Every order stays on its event even when deduplicated in the map, so each
                    // event gets its own join row.
                    insertOrderList.add(order);
                }

                // Replaces the event's order list with the same orders in the same order, now
                // carrying the user id.
                event.setOrders(insertOrderList);
            }
        }


        // Orders are inserted first, then the event links, which are deduplicated by event-order
        // pair.
        helper.insertBatch(orderTable, getOrderBatchInsertValues(orderMap.values()), false);
        helper.insertBatch(orderEventTable, getOrderEventBatchInsertValues(events), false);
    }

    @Override
    public void insertOrder(Order order, String eventId) throws SQLException {
        logger.debug("insertOrder({}, {})", order, eventId);

        // Orders without data or without an event id are ignored.
        if (order == null || !order.hasData() || TmUtil.isEmpty(eventId))
            return;

        //check if it exists
        CursorInterface cursor = getOrdersForEventCursor(eventId, order.getUserId());
        // Loads this user's orders for the event into a map keyed by order id to check for an
        // existing copy.
        Map<String, Order> map = orderTable.getIdMapRow(cursor);
        cursor.close();

        if (!TmUtil.isEmpty(map.values())) {
            // An existing order with the same id is deleted (links first, then row) before the
            // fresh insert.
            Order existingOrder = map.get(order.getId());
            if (existingOrder != null) {
                //delete if it does
                deleteOrder(order.getUserId(), order.getId());
            }
        }

        //insert order
        String sql = orderTable.getInsertSQL();
        logger.debug("insertOrder order sql={}", sql);
        // The order row is written before its event link.
        helper.executeSQL(sql, orderTable.getInsertValues(order), true);
        sql = orderEventTable.getInsertSQL();
        logger.debug("insertOrder orderevent sql={}", sql);
        // Binds the event id and the order id for the single orderevent row.
        helper.executeSQL(sql, new String[]{eventId, order.getId()}, true);
    }


    @Override
    public void upsertOrders(String username, Collection<Event> events, VenueDAO venueDAO) throws SQLException {

        // The synchronizer works out which orders to delete, update and insert. A null result
        // means nothing is written.
        SynchronizedOrdersWithServer synchronizedOrdersWithServer = new SynchronizedOrdersWithServer(this, venueDAO);
        SynchronizedOrdersWithServer.BatchValues batchValues = synchronizedOrdersWithServer.synchronizeOrders(username, events);
        if (batchValues == null) return;

        // All order changes run in one transaction. Old links go first, because their delete finds
        // rows through the user's orders.
        helper.startTransaction();

        //delete old + insert new order event
        deleteOrdersEvents(username);
        //delete old orders
        helper.deleteBatch(orderTable, batchValues.getDeleteOrdervalues(), false);
        //update existing orders
        helper.updateBatch(orderTable, batchValues.getUpsertOrdervalues(), false);
        //insert new orders
        helper.insertBatch(orderTable, getOrderBatchValues(batchValues.getInsertOrderValues()), false);
        //insert new order events
        helper.insertBatch(orderEventTable, getOrderEventBatchInsertValues(events), false);

        // Commit then end; the link rows for every given event are inserted fresh.
        helper.commitTransaction();
        helper.endTransaction();
    }

    public void deleteOrder(String username, String orderId) throws SQLException {

        // Both user and order id are required; either missing throws.
        if (TmUtil.isEmpty(username) || TmUtil.isEmpty(orderId))
            throw new IllegalArgumentException();

        String[] params = new String[]{username, orderId};

        // The link delete runs first because its subquery selects the order by user and id.
        // Removing the order first would leave the links behind.
        helper.executeSQL(SQL_DELETE_ORDER_EVENT, params, true);
        helper.executeSQL(SQL_DELETE_ORDER, params, true);
    }

    @Override
    public void deleteOrdersEvents(String username) throws SQLException {

        // Removes every orderevent link of the user's orders, leaving the orders themselves.
        if (username == null)
            throw new IllegalArgumentException();

        String[] params = new String[]{username};

        helper.executeSQL(SQL_DELETE_ORDER_EVENTS, params, true);
    }

    @Override
    public void deleteOrders(String username) throws SQLException {
        if (username == null)
            throw new IllegalArgumentException();

        String[] params = new String[]{username};

        // Links first, then orders, for the same subquery reason as deleteOrder.
        helper.executeSQL(SQL_DELETE_ORDER_EVENTS, params, true);
        helper.executeSQL(SQL_DELETE_ORDERS, params, true);
    }


    //--------------------------------------------------
    //
    // SQL Statements
    //
    //--------------------------------------------------
    private static String getPurchasedTicketBarcodeChangedSQL() {
        // Matches a ticket row by barcode id and user id.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("BARCODE_ID=?");
        sql.append(" AND ").append("USER_ID=?");
        if (debug)
            logger.debug("getPurchasedTicketBarcodeChangedSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * The link is found through orders so only the given user's order is unlinked.
     */
    private static String getDeleteOrderEventSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("orderevent");
        sql.append(" WHERE ");
        sql.append("ORDER_ID IN (");
        sql.append("SELECT ").append("_id");
        sql.append(" FROM ").append("orders");
        sql.append(" WHERE ").append("USER_ID=? AND ");
        sql.append("_id=?)");
        if (debug)
            logger.debug("getDeleteOrderEventSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * Unlinks all of a user's orders in one statement.
     */
    private static String getDeleteOrderEventsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("orderevent");
        sql.append(" WHERE ");
        sql.append("ORDER_ID IN (");
        sql.append("SELECT ").append("_id");
        sql.append(" FROM ").append("orders");
        sql.append(" WHERE ").append("USER_ID=?)");
        return sql.toString();
    }

    /**
     * Deletes one order of one user.
     */
    private static String getDeleteOrderSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("orders");
        sql.append(" WHERE ").append("USER_ID=? AND ");
        sql.append("_id=?");
        return sql.toString();
    }

    private static String getDeleteOrdersSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("orders");
        sql.append(" WHERE ").append("USER_ID=?");
        return sql.toString();
    }

    /**
     * Map-per-row form of order values, each stamped with the current time.
     */
    private List<Map<String, Object>> getOrderBatchValues(Collection<Order> orders) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Order order : orders) {
            order.setLastModified(System.currentTimeMillis());
            list.add(orderTable.getContentMap(order));
        }
        return list;
    }

    /**
     * One insert-value row per order, stamped with the current time.
     */
    private String[][] getOrderBatchInsertValues(Collection<Order> orders) {
        String[][] values = new String[orders.size()][orderTable.getInsertColumnNames().length];

        int i = 0;
        for (Order order : orders) {
            order.setLastModified(System.currentTimeMillis());
            values[i] = orderTable.getInsertValues(order);
            i++;
        }
        return values;
    }

    /**
     * One map per event-order pair; events without orders contribute nothing.
     */
    private List<Map<String, Object>> getOrderEventBatchValues(Collection<Event> events) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Event event : events) {
            List<Order> orders = event.getOrders();
            if (TmUtil.isEmpty(orders))
                continue;
            for (Order order : orders) {
                list.add(orderEventTable.getContentMap(order, event));
            }
        }

        return list;
    }

    /**
     * Builds orderevent insert rows and drops repeated event-order pairs. The first two insert
     * values of each row form the duplicate key.
     */
    private String[][] getOrderEventBatchInsertValues(Collection<Event> events) {
        List<String[]> values = new ArrayList<String[]>();

        // Keys are held in a list, so each check scans all earlier keys.
        List<String> dups = new ArrayList<String>();
        logger.debug("OrderEventBatchInsertValues:");

        for (Event event : events) {
            List<Order> orders = event.getOrders();
            if (TmUtil.isEmpty(orders))
                continue;
            for (Order order : orders) {
                String[] orderEventInsertArray = orderEventTable.getInsertValues(order, event);

                // Two rows with the same first two values, such as event 12 with order 7, share
                // the key "[12,7]". The second one is logged and skipped.
                String orderEventInsert = String.format("[%s,%s]", orderEventInsertArray[0], orderEventInsertArray[1]);
                if (!dups.contains(orderEventInsert)) {
                    dups.add(orderEventInsert);
                    values.add(orderEventInsertArray);
                }
                else {
                    logger.debug("DUPLICATE EVENTORDER DETECTED" + orderEventInsert);
                }
            }
        }

        // Converts the kept rows to the array shape the batch insert expects.
        return values.toArray(new String[values.size()][orderEventTable.getInsertColumnNames().length]);
    }

    /**
     * Stamps each event and builds a featured-event map per event.
     */
    private List<Map<String, Object>> getFeaturedEventBatchValues(Collection<Event> events) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(events.size());
        for (Event event : events) {
            event.setLastModified(System.currentTimeMillis());
            list.add(featuredEventTable.getContentMap(event));
        }
        return list;
    }

    /**
     * Stamps each event and builds its full content map.
     */
    private List<Map<String, Object>> getEventBatchValues(Collection<Event> events) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(events.size());
        for (Event event : events) {
            event.setLastModified(System.currentTimeMillis());
            list.add(eventTable.getContentMap(event));
        }
        return list;
    }

    /**
     * Insert arrays in iteration order, each event stamped with the current time.
     */
    private String[][] getEventBatchInsertValues(Collection<Event> events) {
        String[][] values = new String[events.size()][eventTable.getInsertColumnNames().length];

        int i = 0;
        for (Event event : events) {
            event.setLastModified(System.currentTimeMillis());
            values[i] = eventTable.getInsertValues(event);
            i++;
        }
        return values;
    }

    /**
     * Update arrays in iteration order; the row id inside each array comes from the event's
     * current id.
     */
    private String[][] getEventBatchUpdateValues(Collection<Event> events) {
        String[][] values = new String[events.size()][eventTable.getUpdateColumnNames().length];

        int i = 0;
        for (Event event : events) {
            event.setLastModified(System.currentTimeMillis());
            values[i] = EventTable.getUpdateValues(event);
            i++;
        }
        return values;
    }

    /**
     * Stamps each ticket and builds its update values in iteration order.
     */
    private String[][] getPurchasedTicketBatchUpdateValues(Collection<PurchasedTicket> tickets) {
        String[][] values = new String[tickets.size()][purchasedTicketsTable.getUpdateColumnNames().length];

        int i = 0;
        for (PurchasedTicket item : tickets) {
            item.setLastModified(System.currentTimeMillis());
            values[i] = PurchasedTicketsTable.getUpdateValues(item);
            i++;
        }
        return values;
    }

    private List<Map<String, Object>> getMarketEventBatchValues(Collection<Event> events) throws SQLException {
        // Default form resolves event row ids by tap id before building rows.
        return getMarketEventBatchValues(events, true);
    }

    private List<Map<String, Object>> getMarketEventBatchValues(Collection<Event> events, boolean generateIdMap) throws SQLException {

        // With generateIdMap, row ids are looked up by tap id and written onto each event. An
        // empty map leaves ids unchanged.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(events.size());

        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));
            list.add(marketEventTable.getContentMap(event));
        }

        return list;
    }

    private String[][] getMarketEventBatchInsertValues(Collection<Event> events) throws SQLException {
        // Default form resolves event row ids first.
        return getMarketEventBatchInsertValues(events, true);
    }

    private String[][] getMarketEventBatchInsertValues(Collection<Event> events, boolean generateIdMap) throws SQLException {
        // One query maps all tap ids to row ids before any row is built.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;

        String[][] values = new String[events.size()][marketEventTable.getInsertColumnNames().length];

        int i = 0;
        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));
            values[i] = marketEventTable.getInsertValues(event);
            i++;
        }
        return values;
    }

    private List<Map<String, Object>> getArtistEventBatchValues(Collection<Event> events, ArtistMap artistDictionary, boolean generateIdMap) throws SQLException {

        // Optional id resolution as in the market builder, then one join map per event-artist
        // pair.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));

            List<Artist> artists = event.getArtists();
            if (TmUtil.isEmpty(artists))
                continue;

            for (Artist artist : artists) {

                //get the id
                Artist dbArtist = artistDictionary.getArtist(artist);
                // Artists found in the dictionary take its id; others keep their current id.
                if (dbArtist != null && !TmUtil.isEmpty(dbArtist.getId()))
                    artist.setId(dbArtist.getId());
                list.add(artistEventTable.getContentMap(artist, event));

            }
        }

        return list;
    }

    private String[][] getArtistEventBatchInsertValues(Collection<Event> events, ArtistMap artistDictionary, boolean generateIdMap) throws SQLException {

        // Same resolution steps as the map form, but produces replace-value arrays for the batch
        // insert.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;

        List<String[]> values = new ArrayList<String[]>();

        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));

            List<Artist> artists = event.getArtists();
            if (TmUtil.isEmpty(artists))
                continue;

            for (Artist artist : artists) {

                //get the id
                Artist dbArtist = artistDictionary.getArtist(artist);
                if (dbArtist != null && !TmUtil.isEmpty(dbArtist.getId()))
                    artist.setId(dbArtist.getId());
                // Row values come from the event's row id and the artist's resolved id.
                values.add(artistEventTable.getUpsertValues(event, artist));

            }
        }

        return values.toArray(new String[values.size()][artistEventTable.getInsertColumnNames().length]);
    }

    private List<Map<String, Object>> getCategoryEventBatchValues(Collection<Event> events, boolean generateIdMap) throws SQLException {

        // Optional id resolution, then one join map per event-category pair.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));

            List<Category> categories = event.getCategories();
            if (TmUtil.isEmpty(categories))
                continue;

            for (Category category : categories) {
                list.add(categoryEventTable.getContentMap(category.getId(), event));
            }
        }

        return list;
    }

    private String[][] getCategoryEventBatchInsertValues(Collection<Event> events, boolean generateIdMap) throws SQLException {

        // Optional id resolution, then one categoryevent row per event-category pair.
        Map<String, String> eventTapIdMap = generateIdMap ? getEventIdMap(events) : null;

        List<String[]> values = new ArrayList<String[]>();
        for (Event event : events) {
            if (generateIdMap && !TmUtil.isEmpty(eventTapIdMap))
                event.setId(eventTapIdMap.get(event.getTapId()));

            List<Category> categories = event.getCategories();
            if (TmUtil.isEmpty(categories))
                continue;

            for (Category category : categories) {
                // The integer category id is passed as text because every batch value is a string.
                values.add(categoryEventTable.getUpsertValues(event, Integer.toString(category.getId())));
            }
        }

        return values.toArray(new String[values.size()][categoryEventTable.getInsertColumnNames().length]);
    }

    /**
     * Stamps each country and builds its content map.
     */
    private List<Map<String, Object>> getCountryBatchValues(Collection<Country> countries) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(countries.size());
        for (Country country : countries) {
            country.setLastModified(System.currentTimeMillis());
            list.add(countryTable.getContentMap(country));
        }
        return list;
    }

    private String[][] getCountryBatchInsertValues(Collection<Country> countries) {
        // Stamps each country and builds insert values in iteration order.
        String[][] values = new String[countries.size()][countryTable.getInsertColumnNames().length];
        int i = 0;
        for (Country country : countries) {
            country.setLastModified(System.currentTimeMillis());
            values[i] = countryTable.getInsertValues(country);
            i++;
        }
        return values;
    }

    //--------------------------------------------------
    //
    // Deletes
    //
    //--------------------------------------------------

    /** Marks the given events of a market as deleted, leaving orders and tickets unaffected. */
    @Override
    public void deleteEvents(Collection<String> eventTapIds, String marketId) throws SQLException {

        // Soft delete: sets DELETED=1 and a fresh LAST_MODIFIED on the market's events whose
        // TAP_ID is listed. Order and ticket rows are left as they are.
        if (TmUtil.isEmpty(eventTapIds))
            return;

        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append("events");
        sql.append(" SET ");
        sql.append("DELETED=1");
        sql.append(", ");
        // The timestamp is inlined as a number when the statement is built, so every matched row
        // gets the same value.
        sql.append("LAST_MODIFIED=" + System.currentTimeMillis());

        sql.append(" WHERE ");

        sql.append("events._id");
        sql.append(" IN (");
        sql.append("SELECT ");
        sql.append("EVENT_ID");
        sql.append(" FROM ");
        sql.append("marketevent");
        sql.append(" WHERE ");
        // The market id and each tap id are quoted with sqlEscapeString, so a quote inside a value
        // is doubled rather than ending the literal.
        sql.append("MARKET_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(marketId)));
        sql.append(")");

        sql.append(" AND ");
        sql.append("TAP_ID IN (");

        for (String tapId : eventTapIds) {
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(tapId)));
            sql.append(",");
        }

        // Removes the comma after the last tap id only when one is present.
        if (sql.charAt(sql.length() - 1) == ',')
            sql.deleteCharAt(sql.length() - 1);
        sql.append(")");

        logger.info("deleteEvents, {} rows to delete,  sql={}", (eventTapIds == null) ? "null" : eventTapIds.size(), sql.toString());

        // Runs as a single statement with no bound arguments.
        helper.executeSQL(sql.toString(), null, true);

        logger.info("delete successful");
    }

    @Override
    public void deleteEventsFromMarket(Collection<String> eventTapIds, String marketId) throws SQLException {

        if (TmUtil.isEmpty(eventTapIds))
            return;

        // Removes marketevent links of the listed tap ids for one market. Event rows and their
        // links to other markets stay.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append("marketevent");

        sql.append(" WHERE ");

        sql.append("MARKET_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(marketId)));
        sql.append(" AND ");
        sql.append("EVENT_ID IN (");
        sql.append("SELECT ");
        sql.append("_id");
        sql.append(" FROM ");
        sql.append("events");
        sql.append(" WHERE ");
        sql.append("TAP_ID IN (");

        for (String tapId : eventTapIds) {
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(tapId)));
            sql.append(",");
        }

        if (sql.charAt(sql.length() - 1) == ',')
            sql.deleteCharAt(sql.length() - 1);
        // Two closing parentheses: one for the inner TAP_ID list, one for the EVENT_ID subquery.
        sql.append("))");

        logger.info("deleteEventsFromMarket, {} rows to delete,  sql={}", (eventTapIds == null) ? "null" : eventTapIds.size(), sql.toString());

        helper.executeSQL(sql.toString(), null, true);

        logger.info("deleteEventsFromMarket successful");
    }

    //--------------------------------------------------
    //
    // Country Methods
    //
    //--------------------------------------------------

    /** Gets a list of countries */
    @Override
    public List<Country> getCountriesList(int[] selectedIDs) throws SQLException {

        // The selected ids are inlined as numbers, so no parameters are passed.
        CursorInterface cursor = helper.rawQuery(getCountryListSQL(selectedIDs), null);

        List<Country> list = countryTable.mapRows(cursor);

        cursor.close();

        return list;
    }

    private static String getCountryListSQL(int[] selectedIDs) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append("countries");
        sql.append(" WHERE ");
        sql.append("DELETED=0");
        // A null or empty id array lists every non-deleted country. For example [3, 7] adds " AND
        // _id IN (3,7)".
        if (selectedIDs != null && selectedIDs.length > 0) {
            sql.append(" AND ");
            sql.append("_id");
            sql.append(" IN (");
            for (int i = 0; i < selectedIDs.length; i++) {
                sql.append(selectedIDs[i]);
                if (i + 1 < selectedIDs.length) {
                    sql.append(",");
                }
            }
            sql.append(")");
        }

        String sqlString = sql.toString();

        if (debug)
            logger.debug("getCountryListSQL(), SQL={}", sqlString);

        return sqlString;
    }

    @Override
    public void insertCountries(List<Country> countries) throws SQLException {
        // Empty or null input writes nothing.
        if (countries == null || countries.size() == 0)
            return;
        helper.insertBatch(countryTable, getCountryBatchInsertValues(countries), false);
    }

    //--------------------------------------------------
    //
    // Ticket Methods
    //
    //--------------------------------------------------

    @Override
    public List<PurchasedTicket> getPurchasedTickets(Event event, String username) throws SQLException {


        // Without a row id, the id is loaded by tap id. Without either, the method returns null
        // rather than an empty list.
        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return null;
            event.setId(getEventByTapId(tapId).getId());
        }

        // Event row id then username, matching the placeholder order.
        String[] params = new String[]{event.getId(), username};

        CursorInterface cursor = helper.rawQuery(SQL_GET_PURCHASED_TICKETS, params);

        List<PurchasedTicket> purchasedTickets = purchasedTicketsTable.mapRows(cursor);

        // this will add fees details to this purchasedticket object
        if (!TmUtil.isEmpty(purchasedTickets)) {
            for (PurchasedTicket ticket : purchasedTickets) {
                // Fees are loaded with one extra query per ticket.
                ticket.setFees(getTicketChargesDetail(ticket.getId()));
            }
        }

        cursor.close();

        return purchasedTickets;
    }

    @Override
    public List<PurchasedTicket> getPurchasedTickets(Event event, String orderID, String username, boolean populateDeliveryMethod) throws SQLException {
        // A missing order id returns null before any lookup.
        if (TmUtil.isEmpty(orderID)) return null;
        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return null;

            event.setId(getEventByTapId(tapId).getId());
        }

        String[] params = new String[]{orderID, event.getId(), username};

        CursorInterface cursor = helper.rawQuery(SQL_GET_PURCHASED_TICKETS_BY_EVENT_AND_ORDER, params);

        List<PurchasedTicket> purchasedTickets = purchasedTicketsTable.mapRows(cursor);

        // attach the e-ticket sub delivery methods to tickets delivered as e-tickets
        if (populateDeliveryMethod) {
            // Each ticket gets the event's tap id. Tickets whose delivery service level counts as
            // an e-ticket also get their sub-delivery methods.
            for (PurchasedTicket purchasedTicket : purchasedTickets) {
                purchasedTicket.setEventTapId(event.getTapId()); //set the event tap id on the ticket as well
                DeliveryOption purchasedTicketDeliveryOption = purchasedTicket.getDeliveryOption();
                // check if the purchased ticket has a e-ticket delivery type
                if (purchasedTicketDeliveryOption != null && (DeliveryServiceType.isETicket(purchasedTicketDeliveryOption.getServiceLevel()))) {
                    //run query to search delivery methods for e-tickets
                    String[] parameter = new String[]{purchasedTicket.getId()};
                    // The ticket rows are already mapped, so running this nested query while the
                    // outer cursor is still open is fine.
                    CursorInterface deliveryCursor = helper.rawQuery(eTicketSubDeliveryMethodsTable.getETicketSubDeliverySQL(), parameter);
                    List<ETicketDeliveryMethod> ticketDelivery = eTicketSubDeliveryMethodsTable.mapRows(deliveryCursor);
                    if (deliveryCursor != null)
                        deliveryCursor.close();
                    // The loaded methods are stored on the ticket's own delivery option object,
                    // which is then set back on the ticket.
                    purchasedTicketDeliveryOption.setDeliveryOptionServiceLevels(ticketDelivery);
                    purchasedTicket.setDeliveryOption(purchasedTicketDeliveryOption);
                }
            }
        }
        cursor.close();

        // this will add fees details to this purchasedticket object
        if (!TmUtil.isEmpty(purchasedTickets)) {
            // Fees are attached after the cursor is closed, one query per ticket.
            for (PurchasedTicket ticket : purchasedTickets) {
                ticket.setFees(getTicketChargesDetail(ticket.getId()));
            }
        }

        return purchasedTickets;
    }


    @Override
    public List<PurchasedTicket> getPurchasedTicketPerEligibility(PurchasedTicket.Eligibility eligibility, String username) throws SQLException {
        // The flag is bound as decimal text for the bitwise test.
        String[] params = new String[]{username, String.valueOf(eligibility.flag)};

        CursorInterface cursor = helper.rawQuery(SQL_GET_PURCHASED_TICKETS_BY_ELIGIBILITY, params);

        List<PurchasedTicket> purchasedTickets = purchasedTicketsTable.mapRows(cursor);
        // this will add fees details to this purchasedticket object
        if (!TmUtil.isEmpty(purchasedTickets)) {
            for (PurchasedTicket ticket : purchasedTickets) {
                ticket.setFees(getTicketChargesDetail(ticket.getId()));
            }
        }
        cursor.close();

        return purchasedTickets;
    }


    /**
     * Tickets of one order, event and user, sorted by SEAT_INDEX.
     */
    private static String getPurchasedTicketsByEventOrderSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("ORDER_ID=?");
        sql.append(" AND ").append("EVENT_ID=?");
        sql.append(" AND ").append("USER_ID=?");
        sql.append(" ORDER BY ").append("SEAT_INDEX ASC ");

        if (debug)
            logger.debug("getPurchasedTicketsByOrderSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * All tickets of one event for one user, sorted by SEAT_INDEX.
     */
    private static String getPurchasedTicketsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("EVENT_ID=?");
        sql.append(" AND ").append("USER_ID=?");
        sql.append(" ORDER BY ").append("SEAT_INDEX ASC ");

        if (debug)
            logger.debug("getPurchasedTicketsSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    private static String getPurchasedTicketsByEligibilitySQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("USER_ID=?");
        // A bitwise AND keeps rows sharing any bit with the flag. With flag 4, status 6 matches
        // and status 3 does not.
        sql.append(" AND (").append("TRANSFER_STATUS & ? !=0)");
        sql.append(" ORDER BY ").append("SEAT_INDEX ASC ");

        if (debug)
            logger.debug("getPurchasedTicketsSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    @Override
    public void insertPurchasedTickets(String username, Collection<PurchasedTicket> purchasedTickets, Event event) throws SQLException {
        // Empty input is ignored. Without a row id or tap id on the event nothing is written.
        if (purchasedTickets == null || purchasedTickets.size() == 0)
            return;
        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return;
            event.setId(getEventByTapId(tapId).getId());
        }
        // Every ticket is stamped with the user and the event row id before its values are built.
        for (PurchasedTicket ticket : purchasedTickets) {
            ticket.setUsername(username);
            ticket.setEventRowId(event.getId());
        }

        // Inserted as one batch; the flag false is passed through to the manager.
        helper.insertBatch(purchasedTicketsTable, getPurchasedTicketInsertBatchValues(purchasedTickets), false);
    }

    @Override
    public void upsertPurchasedTicketsByOrder(String username, Collection<PurchasedTicket> purchasedTickets, Event event, String orderID) throws SQLException {
        // Replaces one order's tickets: the old rows for event, order and user are deleted, then
        // the given tickets are inserted.
        if (purchasedTickets == null || purchasedTickets.size() == 0 || event == null)
            return;

        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return;
            event.setId(getEventByTapId(tapId).getId());
        }

        // The delete precedes the insert so the order ends up holding exactly the given tickets.
        deletePurchasedTickets(event, orderID, username);
        insertPurchasedTickets(username, purchasedTickets, event);
    }

    @Override
    public boolean deleteETicketSubDelivery(String ticketID) throws SQLException {
        // Deletes the ticket's sub-delivery rows with SQL built by the table helper from the
        // ticket id.
        if (TmUtil.isEmpty(ticketID)) throw new IllegalArgumentException();
        helper.executeSQL(eTicketSubDeliveryMethodsTable.getDeleteSQL(ticketID), null, true);
        return true;
    }

    @Override
    public void upsertPurchasedTickets(String username, Collection<PurchasedTicket> purchasedTickets, Event event) throws SQLException {
        // Replaces all of the user's tickets for the event: delete by event and user, then insert.
        if (purchasedTickets == null || purchasedTickets.size() == 0 || event == null)
            return;

        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return;
            event.setId(getEventByTapId(tapId).getId());
        }

        deletePurchasedTickets(event, username);

        insertPurchasedTickets(username, purchasedTickets, event);
    }

    @Override
    public long insertPurchasedTicket(PurchasedTicket purchasedTicket, String orderNumber, Event event) throws SQLException {
        logger.debug("insertPurchasedTicket({})", purchasedTicket);
        // Returns -1 without writing when the ticket, order number or event is missing.
        if (purchasedTicket == null || TmUtil.isEmpty(orderNumber) || event == null)
            return -1;

        // Missing tap id, event row id and order number are filled from the arguments; values
        // already present are kept.
        if (TmUtil.isEmpty(purchasedTicket.getEventTapId()))
            purchasedTicket.setEventTapId(event.getTapId());
        if (TmUtil.isEmpty(purchasedTicket.getEventRowId()))
            purchasedTicket.setEventRowId(event.getId());
        if (TmUtil.isEmpty(purchasedTicket.getOrderNumber()))
            purchasedTicket.setOrderNumber(orderNumber);

        // insertOrThrow returns the new row id, which becomes the key of the charge rows.
        long id = helper.insertOrThrow(purchasedTicketsTable, purchasedTicket);
        List<Fee> chargesList = purchasedTicket.getFees();
        // Charges are replaced: existing rows for this id are deleted first. A null or empty fee
        // list only deletes.
        upsertTicketCharges(String.valueOf(id), chargesList);
        return id;
    }

    @Override
    public Map<String, PurchasedTicket> getPurchasedTicketsMap(Event event, String orderID, String username) throws SQLException {
        // The event id is resolved from the tap id as in the other ticket readers, returning null
        // when neither exists.
        if (TmUtil.isEmpty(event.getId())) {
            String tapId = event.getTapId();
            if (TmUtil.isEmpty(tapId)) return null;
            event.setId(getEventByTapId(tapId).getId());
        }

        String[] params = new String[]{orderID, event.getId(), username};

        CursorInterface cursor = helper.rawQuery(SQL_GET_PURCHASED_TICKETS_BY_EVENT_AND_ORDER, params);

        // The map's keys come from the table helper's ticket mapper.
        Map<String, PurchasedTicket> purchasedTicketsMap = purchasedTicketsTable.getTicketMap(cursor);

        cursor.close();

        // Each ticket gets its fees, loaded one query per ticket, and the event's tap id.
        for (String id : purchasedTicketsMap.keySet()) {
            PurchasedTicket purchasedTicket = purchasedTicketsMap.get(id);
            // this will add fees details to this purchasedticket object
            purchasedTicket.setFees(getTicketChargesDetail(purchasedTicket.getId()));

            purchasedTicket.setEventTapId(event.getTapId());

        }
        return purchasedTicketsMap;
    }

    @Override
    public boolean isBarcodeExpired(String id, String barcodeId) throws SQLException {
        // Null arguments count as expired.
        if (id == null || barcodeId == null) return true;

        // The first argument fills BARCODE_ID and the second fills USER_ID, so the id parameter is
        // compared with the user column.
        String[] params = new String[]{barcodeId, id};
        CursorInterface cursor = helper.rawQuery(SQL_GET_TICKET_BARCODE_CHANGED, params);
        if (cursor == null) return true;
        // Expired means no row matches; any match means the barcode is still current.
        boolean expired = !cursor.moveToFirst();
        cursor.close();

        return expired;
    }

    @Override
    public void deletePurchasedTickets(Event event, String orderID, String username) throws SQLException {
        // Username is required. The event must already carry its row id, which is bound as is.
        if (username == null)
            throw new IllegalArgumentException();

        String[] params = new String[]{event.getId(), orderID, username};

        helper.executeSQL(SQL_DELETE_PURCHASED_TICKETS_BY_ORDER, params, true);
    }

    /**
     * Deletes every ticket of the user for the event, across all orders.
     */
    public void deletePurchasedTickets(Event event, String username) throws SQLException {
        if (username == null)
            throw new IllegalArgumentException();

        String[] params = new String[]{event.getId(), username};

        helper.executeSQL(SQL_DELETE_PURCHASED_TICKETS, params, true);
    }

    /**
     * Delete by event row id and user.
     */
    private static String getDeletePurchasedTicketsSQL() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("EVENT_ID=?");
        sql.append(" AND ").append("USER_ID=?");
        return sql.toString();
    }

    /**
     * Delete by event row id, order and user.
     */
    private static String getDeletePurchasedTicketsSQLByOrder() {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("purchasedtickets");
        sql.append(" WHERE ");
        sql.append("EVENT_ID=?");
        sql.append(" AND ").append("ORDER_ID=?");
        sql.append(" AND ").append("USER_ID=?");
        return sql.toString();
    }

    /**
     * Stamps each ticket and builds its content map.
     */
    private List<Map<String, Object>> getPurchasedTicketBatchValues(Collection<PurchasedTicket> tickets) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(tickets.size());
        for (PurchasedTicket ticket : tickets) {
            ticket.setLastModified(System.currentTimeMillis());
            list.add(purchasedTicketsTable.getContentMap(ticket));
        }
        return list;
    }

    /**
     * Stamps each ticket and builds insert values in iteration order.
     */
    private String[][] getPurchasedTicketInsertBatchValues(Collection<PurchasedTicket> tickets) {
        String[][] values = new String[tickets.size()][purchasedTicketsTable.getInsertColumnNames().length];

        int i = 0;
        for (PurchasedTicket ticket : tickets) {
            ticket.setLastModified(System.currentTimeMillis());
            values[i] = purchasedTicketsTable.getInsertValues(ticket);
            i++;
        }
        return values;
    }

    @Override
    public Event getEventFromCursorRow(Cursor cursor) throws SQLException {
        // Wraps the Android cursor so the shared mapper reads the row at the cursor's current
        // position.
        CursorInterface iface = new AndroidCursor(cursor);

        Event event = eventTable.mapRow(iface);
        return event;
    }

    @Override
    public long getEventDateFromCursorRow(Cursor cursor) throws SQLException {
        // A null cursor gives -1.
        if (cursor == null) {
            return -1;
        }
        // Reads EVENT_START_DATE from the current row by name; the cursor must already be
        // positioned on a row.
        long start_date = cursor.getLong(cursor.getColumnIndex("EVENT_START_DATE"));

        return start_date;
    }

    @Override
    public List<Order> getOrdersForEvent(Event event, String userId) throws SQLException {
        // Resolves the row id by tap id when missing. If no stored event exists, the query binds
        // the empty id and returns no orders.
        if (TmUtil.isEmpty(event.getId())) {
            Event dbEvent = getEventByTapId(event.getTapId());
            if (dbEvent != null && !TmUtil.isEmpty(dbEvent.getId()))
                event.setId(dbEvent.getId());
        }

        // Orders of this event that belong to the given user.
        CursorInterface cursor = getOrdersForEventCursor(event.getId(), userId);

        List<Order> orders = orderTable.mapRows(cursor);

        cursor.close();

        return orders;
    }

    private CursorInterface getOrdersForEventCursor(String eventId, String userId) throws SQLException {

        logger.debug("getOrdersForEventCursor, event id={}", eventId);

        // Event id then user id, in placeholder order.
        String[] params = new String[]{eventId, userId};

        CursorInterface cursor = helper.rawQuery(SQL_ORDERS_FOR_EVENT, params);

        return cursor;
    }

    /**
     * Inner join of orderevent and orders returns the full order rows linked to the event for the
     * user.
     */
    private static String getOrdersForEventSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append("orders.*");

        sql.append(" FROM ").append("orderevent").append(",").append("orders");

        sql.append(" WHERE ").append("orders._id");
        sql.append("=");
        sql.append("orderevent.ORDER_ID");

        sql.append(" AND ");
        sql.append("orderevent.EVENT_ID=?");

        sql.append(" AND ");
        sql.append("USER_ID=?");

        if (debug)
            logger.debug("getOrderEventsForUserSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * One metadata row per market, looked up by _id.
     */
    private static String getMarketMetaDataSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT *");
        sql.append(" FROM ").append("marketdownloads");

        sql.append(" WHERE ").append("_id=?");


        if (debug)
            logger.debug("getMarketMetaDataSQL(), SQL={}", sql.toString());
        return sql.toString();
    }

    /**
     * The shared projection of 17 event columns used by most list queries. Mappers fed by these
     * queries can rely only on these columns plus any extras the query adds.
     */
    private static String getEventColumnsListString() {
        StringBuilder sql = new StringBuilder();
        return sql
                .append("events._id")
                .append(",")
                .append("events.TAP_ID")
                .append(",")
                .append("events.EVENT_START_DATE")
                .append(",")
                .append("events.EVENT_END_DATE")
                .append(",")
                .append("events.COLUMN_EVENT_DATE_TEXT")
                .append(",")
                .append("events.EVENT_TITLE")
                .append(",")
                .append("events.EVENT_SHORT_TITLE")
                .append(",")
                .append("events.TIMEZONE")
                .append(",")
                .append("events.VENUE_ID")
                .append(",")
                .append("events.VENUE_NAME")
                .append(",")
                .append("events.CITY")
                .append(",")
                .append("events.REGION")
                .append(",")
                .append("events.GREY_TEXT")
                .append(",")
                .append("events.SUPPORTS_BARCODES")
                .append(",")
                .append("events.BARCODE_FORMAT")
                .append(",")
                .append("events.COLUMN_EVENT_ALL_DAY")
                .append(",")
                .append("events.IMAGE_URL")
                .toString();
    }

    //--------------------------------------------------
    //
    // Managing market metadata
    //
    //--------------------------------------------------

    /**
     * Gets meta data for a market. Throws a {@link SQLException} if the operation failed.
     * @return A valid market if metadata exists. Otherwise null.
     */
    @Override
    public Market getMarketDownloadMetaData(String marketId) throws SQLException {
        // Null when no metadata row exists.
        String[] params = new String[]{marketId};
        CursorInterface cursor = helper.rawQuery(SQL_MARKET_META_DATA, params);
        Market market = marketTable.mapRow(cursor);
        cursor.close();
        return market;
    }

    /**
     * Deletes market metadata values. Throws a {@link SQLException} if the operation failed.
     */
    @Override
    public void deleteMarketDownload(String marketId) throws SQLException {
        // Deletes only when a row exists, inside its own transaction.
        Market existingMeta = getMarketDownloadMetaData(marketId);

        if (existingMeta != null) {
            helper.startTransaction();
            helper.executeSQL(SQL_DELETE_MARKET_META_DATA, new String[]{marketId}, true);
            helper.commitTransaction();
            helper.endTransaction();
        }
    }

    /**
     * Inserts or updates the market metadata values. Throws a {@link SQLException} if the operation failed.
     */
    @Override
    public void upsertMarketDownload(String marketId, long downloadTime, long fileTimestamp) throws SQLException {
        // Reads the current row before opening the transaction to choose between insert and
        // update.
        Market existingMeta = getMarketDownloadMetaData(marketId);

        helper.startTransaction();

        // Insert when absent, otherwise update, both with the same three values.
        if (existingMeta == null) {
            helper.executeSQL(SQL_INSERT_MARKET_META_DATA, marketTable.getInsertValues(marketId, downloadTime, fileTimestamp), true);
        }
        else {
            helper.executeSQL(SQL_UPDATE_MARKET_META_DATA, MarketTable.getUpdateValues(marketId, downloadTime, fileTimestamp), true);
        }
        helper.commitTransaction();
        helper.endTransaction();
    }

    //--------------------------------------------------
    //
    // Manage Events
    //
    //--------------------------------------------------

    @Override
    public void purgeEvents() throws SQLException {
        logger.debug("purgeEvents");
        // Selects events that started before today's start, or that carry a date text. Events that
        // are favorited, ordered or ticketed are skipped.
        CursorInterface cursor = helper.rawQuery(SQL_ALL_EVENTS_TO_DELETE, new String[]{Long.toString(Utils.getStartOfToday().getTime())});
        if (cursor == null || cursor.isResultEmpty()) {
            if (cursor != null)
                cursor.close();
            return;
        }

        StringBuilder eventIds = new StringBuilder();
        // Row ids are joined as "12,15,20," and the trailing comma is removed below.
        if (cursor.moveToFirst()) {
            eventIds.append(cursor.getString(0));
            eventIds.append(",");
            while (cursor.moveToNext()) {
                eventIds.append(cursor.getString(0));
                eventIds.append(",");
            }
        }

        // The cursor has at least one row here, since an empty result already returned, so there
        // is a comma to remove.
        eventIds.deleteCharAt(eventIds.length() - 1);

        cursor.close();

        String eventIdList = eventIds.toString();

        if (TmUtil.isEmpty(eventIdList))
            return;

        // Runs six deletes in sequence: featured, category, artist, market and branding links
        // first, then the event rows.
        String[] sqlStatements = getPurgeEventsSQL(eventIdList);

        for (String sqlStatement : sqlStatements) {
            helper.executeSQL(sqlStatement, null, true);
        }
    }


    @Override
    public int clearEventsOnUpgrade() throws SQLException {

        // Selects every event without an order link or a purchased ticket, whatever its date or
        // favorite status.
        CursorInterface cursor = helper.rawQuery(SQL_ALL_EVENTS_TO_DELETE_ON_UPGRADE, null);
        if (cursor == null || cursor.isResultEmpty()) {
            if (cursor != null)
                cursor.close();
            return 0;
        }


        // Counts rows as they are read, so the return value equals the number of ids purged.
        int deleteCount = 0;
        StringBuilder eventIds = new StringBuilder();
        if (cursor.moveToFirst()) {
            deleteCount++;
            eventIds.append(cursor.getString(0));
            eventIds.append(",");
            while (cursor.moveToNext()) {
                deleteCount++;
                eventIds.append(cursor.getString(0));
                eventIds.append(",");
            }
        }

        eventIds.deleteCharAt(eventIds.length() - 1);

        cursor.close();

        String eventIdList = eventIds.toString();

        if (TmUtil.isEmpty(eventIdList))
            return 0;

        String[] sqlStatements = getPurgeEventsSQL(eventIdList);

        for (String sqlStatement : sqlStatements) {
            helper.executeSQL(sqlStatement, null, true);
        }

        // Returns the count even if a later delete statement affected fewer rows.
        return deleteCount;
    }

    /**
     * The date test is grouped in parentheses so the three NOT IN exclusions apply to both
     * alternatives.
     */
    private static String getAllEventsToDeleteSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append("events._id");

        sql.append(" FROM ").append("events");

        sql.append(" WHERE ");
        sql.append("(");
        // Bound with the start of today, so anything that began before today qualifies.
        sql.append("events.EVENT_START_DATE<?");
        sql.append(" OR ");
        sql.append("events.COLUMN_EVENT_DATE_TEXT NOT NULL )");
        sql.append(" AND ");
        sql.append("events._id").
                append(" NOT IN (").
                append("SELECT ").
                append("EVENT_ID").
                append(" FROM ").
                append("favorites").
                append(")");

        sql.append(" AND ").
                append("events._id").
                append(" NOT IN (").
                append("SELECT ").
                append("EVENT_ID").
                append(" FROM ").
                append("orderevent").
                append(")");

        sql.append(" AND ").
                append("events._id").
                append(" NOT IN (").
                append("SELECT ").
                append("EVENT_ID").
                append(" FROM ").
                append("purchasedtickets").
                append(")");

        if (debug)
            logger.debug("getAllEventsToDeleteSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * No date filter: only events with orders or tickets survive.
     */
    private static String getAllEventsToDeleteOnUpgradeSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append("events._id");

        sql.append(" FROM ").append("events");

        sql.append(" WHERE ").
                append("events._id").
                append(" NOT IN (").
                append("SELECT ").
                append("EVENT_ID").
                append(" FROM ").
                append("orderevent").
                append(")");

        sql.append(" AND ").
                append("events._id").
                append(" NOT IN (").
                append("SELECT ").
                append("EVENT_ID").
                append(" FROM ").
                append("purchasedtickets").
                append(")");

        if (debug)
            logger.debug("getAllEventsToDeleteSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * The id list is inlined into each IN clause. It comes from row ids read out of the events
     * table.
     */
    private static String[] getPurgeEventsSQL(String eventIdArray) {
        StringBuilder sqlDeleteCategories = new StringBuilder();
        sqlDeleteCategories.append("DELETE FROM ").append("featuredevents");
        sqlDeleteCategories.append(" WHERE ").append("EVENT_ID IN (");
        sqlDeleteCategories.append(eventIdArray);
        sqlDeleteCategories.append(")");

        StringBuilder sqlDeleteCategoryEvents = new StringBuilder();
        sqlDeleteCategoryEvents.append("DELETE FROM ").append("categoryevent");
        sqlDeleteCategoryEvents.append(" WHERE ").append("EVENT_ID IN (");
        sqlDeleteCategoryEvents.append(eventIdArray);
        sqlDeleteCategoryEvents.append(")");

        StringBuilder sqlDeleteArtits = new StringBuilder();
        sqlDeleteArtits.append("DELETE FROM ").append("artistevent");
        sqlDeleteArtits.append(" WHERE ").append("EVENT_ID IN (");
        sqlDeleteArtits.append(eventIdArray);
        sqlDeleteArtits.append(")");

        StringBuilder sqlDeleteMarkets = new StringBuilder();
        sqlDeleteMarkets.append("DELETE FROM ").append("marketevent");
        sqlDeleteMarkets.append(" WHERE ").append("EVENT_ID IN (");
        sqlDeleteMarkets.append(eventIdArray);
        sqlDeleteMarkets.append(")");

        StringBuilder sqlDeleteBranding = new StringBuilder();
        sqlDeleteBranding.append("DELETE FROM ").append("brandingdetail");
        sqlDeleteBranding.append(" WHERE ").append("EVENT_ID IN (");
        sqlDeleteBranding.append(eventIdArray);
        sqlDeleteBranding.append(")");

        StringBuilder sqlDeleteEvents = new StringBuilder();
        sqlDeleteEvents.append("DELETE FROM ").append("events");
        sqlDeleteEvents.append(" WHERE ").append("_id IN (");
        sqlDeleteEvents.append(eventIdArray);
        sqlDeleteEvents.append(")");


        // Link tables come first and the events table last, so no link row is left pointing at a
        // deleted event.
        return new String[]{sqlDeleteCategories.toString(),
                sqlDeleteCategoryEvents.toString(),
                sqlDeleteArtits.toString(),
                sqlDeleteMarkets.toString(),
                sqlDeleteBranding.toString(),
                sqlDeleteEvents.toString()};

    }


    //--------------------------------------------------
    //
    // Optimizations
    //
    //--------------------------------------------------

    /** Creates the event table indexes. Throws a {@link SQLException} if there was an error. */
    @Override
    public void createDatabaseTableIndicies() throws SQLException {
        // Runs each index statement from the event table helper in order.
        List<String> statements = SQL_CREATE_EVENT_INDEXES;

        for (String statement : statements) {
            helper.executeSQL(statement, null, true);
        }
    }

    /** Drops the event table indexes. Throws a {@link SQLException} if there was an error. */
    @Override
    public void dropDatabaseTableIndicies() throws SQLException {
        // Runs each drop-index statement in order.
        List<String> statements = SQL_DROP_EVENT_INDEXES;

        for (String statement : statements) {
            helper.executeSQL(statement, null, true);
        }
    }

    /** Throws a {@link SQLException} if there was an error. */
    @Override
    public void setPragmaSynchronous(boolean val) throws SQLException {

        // Turning synchronous off stops SQLite from waiting for writes to reach storage, trading
        // durability on power loss for speed.
        if (val) {
            helper.executeSQL("PRAGMA synchronous=ON", null, true);
        }
        else {
            helper.executeSQL("PRAGMA synchronous=OFF", null, true);
        }
    }

    @Override
    public void close() throws SQLException {
        // Closes the injected manager, so this DAO cannot run further queries afterwards.
        helper.close();
    }

    @Override
    public void insertBrandingDetail(BrandingDetail brandingDetail, String eventId) throws SQLException {
        // Uses the same replace statement as upsertBrandingDetail, keyed by the event id.
        helper.executeSQL(brandingDetailTable.getReplaceSQL(), brandingDetailTable.getUpsertValues(brandingDetail, eventId), true);
    }

    @Override
    public void upsertBrandingDetail(BrandingDetail brandingDetail, String eventId) throws SQLException {
        // Replace semantics: a row whose unique key matches is replaced instead of duplicated.
        helper.executeSQL(brandingDetailTable.getReplaceSQL(), brandingDetailTable.getUpsertValues(brandingDetail, eventId), true);
    }

    @Override
    public void deleteBrandingDetail(String eventId) throws SQLException {
        // Removes branding rows for one event.
        String sql = brandingDetailTable.getDeleteByEventIdSQL();
        helper.executeSQL(sql, new String[]{eventId}, true);
    }

    @Override
    public BrandingDetail getBrandingDetail(String eventId) throws SQLException {
        // Null when the event has no branding row.
        String[] params = new String[]{eventId};
        CursorInterface cursor = helper.rawQuery(getBrandingDetailSQL(), params);
        BrandingDetail brandingDetail = brandingDetailTable.mapRow(cursor);
        cursor.close();
        return brandingDetail;
    }

    /**
     * Loads the fee rows whose PURCHASED_ID equals the ticket row id.
     */
    private List<Fee> getTicketChargesDetail(String ticketId) throws SQLException {
        String[] params = new String[]{ticketId};
        CursorInterface cursor = helper.rawQuery(getChargesDetailSQL(), params);
        List<Fee> chargesList = ticketChargeDetailTable.mapRows(cursor);
        cursor.close();
        return chargesList;
    }

    /**
     * All branding columns for one event.
     */
    private static String getBrandingDetailSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT * ");

        sql.append(" FROM ");
        sql.append("brandingdetail");

        sql.append(" WHERE ");
        sql.append("EVENT_ID=?");


        if (debug)
            logger.debug("getBrandingDetailSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    /**
     * Charges are keyed by the purchased ticket's row id.
     */
    private static String getChargesDetailSQL() {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT * ");

        sql.append(" FROM ");
        sql.append("chargedetail");

        sql.append(" WHERE ");
        sql.append("PURCHASED_ID=?");


        if (debug)
            logger.debug("getChargesDetailSQL(), SQL={}", sql.toString());

        return sql.toString();
    }

    @Override
    public boolean insertETicketSubDelivery(String ticketId, ETicketDeliveryMethod eTicketDeliveryMethod) throws SQLException {
        // A missing ticket id is logged and rejected.
        if (TmUtil.isEmpty(ticketId)) {
            logger.error("ETicketSubDeliveryMethodsSQLHelper.insertETicketSubDelivery() ticketId is missing.");
            throw new IllegalArgumentException("ETicketSubDeliveryMethodsSQLHelper.insertETicketSubDelivery() ticketId is missing.");
        }

        // Stamped before the values are built, so the row carries the insert time.
        eTicketDeliveryMethod.setLastModified(System.currentTimeMillis());
        helper.executeSQL(eTicketSubDeliveryMethodsTable.getInsertSQL(), eTicketSubDeliveryMethodsTable.getInsertSQLValues(ticketId, eTicketDeliveryMethod), true);

        return true;
    }


    @Override
    public boolean upsertETicketSubDelivery(String ticketId, ETicketDeliveryMethod eTicketDeliveryMethod) throws SQLException {
        // start the remove ticket delivery method first
        deleteETicketSubDelivery(ticketId);

        // Delete then insert, so the ticket ends with exactly this one method.
        insertETicketSubDelivery(ticketId, eTicketDeliveryMethod);

        return true;
    }

    @Override
    public boolean upsertTicketCharges(String id, List<Fee> chargesList) throws SQLException {
        // An empty id is rejected before any delete.
        if (TmUtil.isEmpty(id)) {
            throw new IllegalArgumentException();
        }
        // Logs "0" instead of a size when the list is null.
        logger.debug("upsertTicketCharges PurchasedId={} charges.size()={}", id, chargesList != null ? chargesList.size() : "0");
        // start the remove ticket charge details first
        deleteTicketCharges(id);
        //if there is input, then push it
        if (!TmUtil.isEmpty(chargesList)) {
            // The true flag is passed to the manager for this batch.
            helper.insertBatch(ticketChargeDetailTable, getTicketChargesInsertBatchValues(chargesList, id), true);
        }

        return true;
    }

    public void deleteTicketCharges(String id) throws SQLException {
        if (TmUtil.isEmpty(id))
            throw new IllegalArgumentException();

        // The delete SQL is built by the table helper with the id inside it.
        String sql = ticketChargeDetailTable.getDeleteSQL(id);
        helper.executeSQL(sql, null, true);
    }

    private String[][] getTicketChargesInsertBatchValues(Collection<Fee> charges, String eTicketId) {
        // One insert row per fee, each tied to the same ticket id.
        String[][] values = new String[charges.size()][ticketChargeDetailTable.getInsertColumnNames().length];
        int i = 0;
        for (Fee entry : charges) {
            values[i] = ticketChargeDetailTable.getInsertValues(entry, eTicketId);
            i++;
        }
        return values;
    }

    @Override
    public boolean upsertETicketSubDelivery(String ticketId, List<ETicketDeliveryMethod> eTicketDeliveryMethod) throws SQLException {
        // start the remove ticket delivery method first
        deleteETicketSubDelivery(ticketId);

        // Clears existing methods, then inserts each one. An empty list leaves the ticket with
        // none.
        for (ETicketDeliveryMethod ticketMethod : eTicketDeliveryMethod) {
            insertETicketSubDelivery(ticketId, ticketMethod);
        }
        return true;
    }

    @Override
    public List<ETicketDeliveryMethod> getETicketSubDelivery(String ticketID) throws SQLException {
        // Loads the ticket's sub-delivery methods and closes the cursor.
        String[] parameter = new String[]{ticketID};
        CursorInterface deliveryCursor = helper.rawQuery(eTicketSubDeliveryMethodsTable.getETicketSubDeliverySQL(), parameter);
        List<ETicketDeliveryMethod> ticketDelivery = eTicketSubDeliveryMethodsTable.mapRows(deliveryCursor);
        deliveryCursor.close();
        return ticketDelivery;
    }

}
