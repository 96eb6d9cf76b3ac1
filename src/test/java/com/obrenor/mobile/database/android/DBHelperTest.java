/*
 * Tests the database schema and its upgrades. Each upgrade test first stores an order with a
 * ticket through TestDb.open at an older version, then calls TestDb.open(28) and checks the same
 * rows afterwards. The version 25 test expects stored user ids to become encrypted, except empty
 * ones. The version 1 test expects tables to be rebuilt with rows, ids and the unique tap id index
 * kept. A further test stores a video named only by its artist's tap id and name, then reads it
 * back through the stored artist.
 */
package com.obrenor.mobile.database.android;

import static org.junit.Assert.*;

import com.obrenor.app.Utils;
import com.obrenor.app.db.CursorInterface;
import com.obrenor.app.model.*;
import com.obrenor.mobile.database.ArtistSQLHelper;
import com.obrenor.mobile.database.EventSQLHelper;
import com.obrenor.mobile.database.OrderTable;

import java.sql.SQLException;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The database AndroidLibToolkit opens ("ObreNor", version 28): creation and DBSchemaHelper's upgrade paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBHelperTest {

    /**
     * The user id stored with every order and ticket written here.
     */
    private static final String USER = "fan@example.com";

    @After
    public void tearDown() {
        TestDb.close();
    }

    @Test
    public void upgradeFrom25EncryptsTheStoredUserIdsOfOrdersAndTickets() throws Exception {
        DBHelper db = TestDb.open(25);
        // Before version 26 user ids were stored in plain text.
        storeOrderWithTicket(db, "TAP-25", "ORD-25");
        OrderTable orders = new OrderTable();
        Order anonymous = new Order();
        anonymous.setId("ORD-ANON");
        anonymous.setUserId("");
        // An order with an empty user id. After the upgrade it must still be empty, not encrypted.
        db.executeSQL(orders.getInsertSQL(), orders.getInsertValues(anonymous), true);

        // Opening with version 28 runs the upgrade over the rows stored above.
        db = TestDb.open(28);

        // Tickets are looked up with encrypt(USER) below, so encrypting the same id must give the
        // same stored value.
        String encrypted = Utils.encrypt(USER);
        List<Order> stored = orders.mapRows(db.rawQuery("SELECT * FROM orders ORDER BY _id", null));
        assertEquals(USER, Utils.decrypt(stored.get(0).getUserId()));
        // Ordering by _id puts the empty-id order second.
        assertEquals("", stored.get(1).getUserId());
        // purchasedtickets is upgraded with orders: its tickets stay reachable under the same (encrypted) user.
        EventSQLHelper events = new EventSQLHelper(db);
        assertEquals(1, events.getPurchasedTickets(events.getEventByTapId("TAP-25"), "ORD-25", encrypted, false).size());
    }

    @Test
    public void upgradeFrom1RebuildsChangedTablesKeepingRowsAndIndexes() throws Exception {
        Event event = storeOrderWithTicket(TestDb.open(1), "TAP-1", "ORD-1");

        DBHelper db = TestDb.open(28);

        // No table whose name ends in Temp may be left after the rebuild.
        assertEquals(0, count(db, "sqlite_master WHERE type='table' AND name LIKE '%Temp'"));
        EventSQLHelper events = new EventSQLHelper(db);
        Event reread = events.getEventByTapId("TAP-1");
        // The rebuilt table keeps the event's original row id and its title.
        assertEquals(event.getId() + " Show", reread.getId() + " " + reread.getTitle());
        assertEquals(1, events.getOrdersForEvent(reread, USER).size());
        PurchasedTicket ticket = events.getPurchasedTickets(reread, "ORD-1", USER, false).get(0);
        assertEquals("B 12", ticket.getSection() + " " + ticket.getSeat());
        // The unique index on the tap id is back on the rebuilt events table.
        try {
            // A second row with the same TAP_ID must be rejected with an SQLException.
            db.executeSQL("INSERT INTO events (TAP_ID, LAST_MODIFIED) VALUES (?, ?)", new String[] {"TAP-1", "1"}, true);
            fail("a second event with the same tap id was stored");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void aFetchedVideoIsStoredUnderTheArtistsRowAndReadBack() throws Exception {
        ArtistSQLHelper artists = new ArtistSQLHelper(TestDb.open(28));
        Artist artist = new Artist();
        artist.setTapId("TAP-7");
        artist.setArtistName("The Lanterns");
        // The row id returned by upsertArtist is set on the artist used for the lookup at the end.
        artist.setId(String.valueOf(artists.upsertArtist(artist)));
        // The web service's videos name their artist by tap id and name only.
        Artist named = new Artist();
        named.setTapId("TAP-7");
        named.setArtistName("The Lanterns");
        Video video = new Video();
        video.setArtist(named);
        video.setVideoName("Live");
        video.setVideoUrl("https://videos.example/1");
        video.setVideoImage("https://videos.example/1.jpg");
        // This video's artist has only a tap id and a name, with no row id.
        artists.upsertVideo(video);

        // Read back through the stored artist, which has the row id.
        assertEquals("Live", artists.getArtistVideos(artist).get(0).getVideoName());
    }

    /**
     * Writes at whatever version the given database was opened with. The ticket uses section B and
     * seat 12.
     */
    private static Event storeOrderWithTicket(DBHelper db, String tapId, String orderId) throws SQLException {
        Event event = new Event();
        event.setTapId(tapId);
        event.setTitle("Show");
        event.setStartDate(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000));
        Order order = new Order();
        order.setId(orderId);
        event.setOrders(new ArrayList<Order>(Collections.singletonList(order)));
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber(orderId);
        ticket.setSection("B");
        ticket.setSeat("12");
        EventSQLHelper events = new EventSQLHelper(db);
        events.insertOrders(USER, Collections.singletonList(event));
        events.insertPurchasedTickets(USER, Collections.singletonList(ticket), event);
        return event;
    }

    private static int count(DBHelper db, String from) throws SQLException {
        // The from text is appended as is, so it may carry a WHERE clause.
        CursorInterface c = db.rawQuery("SELECT COUNT(*) FROM " + from, null);
        // COUNT(*) returns exactly one row, so the cursor is moved to it before its first column
        // is read.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
