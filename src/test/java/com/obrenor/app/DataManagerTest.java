/*
 * Tests DataManager wired to a WebServiceFactoryImpl that points at a local server, and to
 * SQL-backed DAOs on a test database. The first test drives notification preferences through four
 * states: offline, success, error status and unreachable server. Each outcome is read through a
 * RecordingCallback that blocks until onFinish. The second stores bounding boxes and resolves
 * points to markets, including inclusive edges, the empty-list case and replacement. The third
 * fetches branding for an event whose branding info is null. tearDown shuts the manager down,
 * stops any server still running, and closes the test database.
 */
package com.obrenor.app;

import static org.junit.Assert.*;

import com.obrenor.app.model.*;
import com.obrenor.app.ws.ConnectivityStatus;
import com.obrenor.mobile.database.BoundingBoxSQLHelper;
import com.obrenor.mobile.database.EventSQLHelper;
import com.obrenor.mobile.database.android.TestDb;
import com.obrenor.services.LocalHttpServer;
import com.obrenor.services.WebServiceFactoryImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DataManager joined to WebServiceFactoryImpl and the DAOs the way AndroidLibToolkit wires them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataManagerTest {

    /**
     * A new manager for each test, built with the constructor flag true and shut down in tearDown.
     */
    private final DataManager dataManager = new DataManager(true);
    private LocalHttpServer server;

    @After
    public void tearDown() {
        // The manager is shut down before its server and database go away.
        dataManager.shutDown();
        // The server is null when a test never started one or already stopped it itself.
        if (server != null) {
            server.stop();
        }
        TestDb.close();
    }

    @Test
    public void notificationPreferenceGoesToTheAppServerAndReportsItsAnswer() throws Exception {
        server = new LocalHttpServer();
        // Base URL, user, password, region 7 and version 1.24.0. The region and version come back
        // as the x-region and x-version headers, and inst-1 is sent as user_id.
        dataManager.setWsFactory(new WebServiceFactoryImpl(
                new AppServerConfigParams("http://127.0.0.1:" + server.port(), "iapp_user", "secret", "7", "1.24.0"), null, "inst-1", "app", "1.24.0"));
        // Offline, a request fails at once with the no-network code.
        dataManager.setConnectivityStatus(ConnectivityStatus.DISCONNECTED);
        RecordingCallback<Boolean> offline = new RecordingCallback<Boolean>();
        // Offline, the method returns null and the callback gets a DataOperationException with
        // code android_4000.
        assertNull(dataManager.setNotificationPrefConcertAnnounce(true, offline));
        assertEquals("android_4000", ((DataOperationException) offline.await().failure).getErrorCode());
        // Back online for the requests that follow.
        dataManager.setConnectivityStatus(ConnectivityStatus.CONNECTED);

        server.answer(200, "{\"success\":true}", "Content-Type", "application/json");
        RecordingCallback<Boolean> ok = new RecordingCallback<Boolean>();
        // The flag false must arrive in the body as the string "false".
        dataManager.setNotificationPrefConcertAnnounce(false, ok);
        // assertSame passes only if the result is the shared Boolean.TRUE, as autoboxing yields,
        // not a newly created Boolean.
        assertSame(Boolean.TRUE, ok.await().result);
        LocalHttpServer.Seen request = server.takeRequest();
        assertEquals("POST /users/setpref/notify_of_concert_announce", request.method + " " + request.path);
        assertEquals("7", request.header("x-region"));
        assertEquals("1.24.0", request.header("x-version"));
        // The exact body is checked, spacing included.
        assertEquals("{\"user_id\": \"inst-1\",\"announce_notify_enabled\": \"false\"}", request.body);

        // An error status reaches the callback as a failure, and so does a server that can't be reached.
        server.answer(500, "down", "Content-Type", "text/plain");
        RecordingCallback<Boolean> failed = new RecordingCallback<Boolean>();
        dataManager.setNotificationPrefLiveRecording(true, failed);
        // A 500 status reaches the callback as a failure whose message contains status code:500.
        assertTrue(failed.await().failure.getMessage().contains("status code:500"));

        // After stopping the server the next request cannot connect. Nulling the field keeps
        // tearDown from stopping it a second time.
        server.stop();
        server = null;
        RecordingCallback<Boolean> unreachable = new RecordingCallback<Boolean>();
        dataManager.setNotificationPrefConcertUpdate(true, unreachable);
        // An unreachable server is reported with the code null_error.
        assertEquals("null_error", ((DataOperationException) unreachable.await().failure).getErrorCode());
    }

    @Test
    public void boundingBoxesCachedInTheDatabaseIdentifyTheMarket() throws Exception {
        // A database opened with version 28 backs the bounding box DAO.
        dataManager.setBoundingBoxDAO(new BoundingBoxSQLHelper(TestDb.open(28)));
        RecordingCallback<List<BoundingBox>> stored = new RecordingCallback<List<BoundingBox>>();
        // The first box covers latitude 40 to 41 and longitude -74 to -73. The second covers
        // latitude 39 to 42 and longitude -75 to -72, so it contains the first.
        dataManager.replaceBoundingBoxes(Arrays.asList(box(12, "Metro", 40.0, -73.0, 41.0, -74.0),
                box(34, "Region", 39.0, -72.0, 42.0, -75.0)), stored);
        assertEquals(2, stored.await().result.size());

        // Inside both boxes the first stored wins; bounds are inclusive.
        assertMarket("12 Metro", new LatLon(40.5, -73.5));
        // A point exactly on the first box's north-west corner (41.0, -74.0) still matches it.
        assertMarket("12 Metro", new LatLon(41.0, -74.0));
        // The point (41.5, -74.5) lies only inside the second box.
        assertMarket("34 Region", new LatLon(41.5, -74.5));

        // An empty list fails and keeps the cached boxes; a new list replaces them.
        RecordingCallback<List<BoundingBox>> empty = new RecordingCallback<List<BoundingBox>>();
        dataManager.replaceBoundingBoxes(Collections.<BoundingBox>emptyList(), empty);
        assertTrue(empty.await().failure instanceof DataOperationException);
        assertMarket("12 Metro", new LatLon(40.5, -73.5));
        // A null callback is passed here. The check below shows the replacement still happens.
        dataManager.replaceBoundingBoxes(Collections.singletonList(box(56, "Isles", -37.0, 175.0, -36.0, 174.0)), null);
        // The earlier boxes are gone, so a point inside them now resolves to null.
        assertNull(dataManager.getMarketIdForInternational(new LatLon(40.5, -73.5)));
        // -36.8 lies between -37 and -36, and 174.7 lies between 174 and 175, so the point falls
        // inside the only stored box.
        assertMarket("56 Isles", new LatLon(-36.8, 174.7));
    }

    @Test
    public void brandingOfAnEventWithoutBrandingInfoKeepsItsEventId() throws Exception {
        server = new LocalHttpServer();
        dataManager.setWsFactory(new WebServiceFactoryImpl(
                new AppServerConfigParams("http://127.0.0.1:" + server.port(), "iapp_user", "secret", "7", "1.24.0"), null, "inst-1", "app", "1.24.0"));
        // The branding lookup is given an event DAO on a version 28 database.
        dataManager.setEventDAO(new EventSQLHelper(TestDb.open(28)));
        dataManager.setConnectivityStatus(ConnectivityStatus.CONNECTED);
        // The answer has null branding_info but an event_id.
        server.answer(200, "{\"branding_info\":null,\"event_id\":\"E1\"}", "Content-Type", "application/json");
        RecordingCallback<BrandingDetail> branding = new RecordingCallback<BrandingDetail>();
        dataManager.getBrandingDetailEvent("E1", "nz", "http://127.0.0.1", false, branding);
        // Even without branding info, the detail keeps the event id E1.
        assertEquals("E1", branding.await().result.getEventTapId());
    }

    private void assertMarket(String expected, LatLon location) {
        MarketId market = dataManager.getMarketIdForInternational(location);
        assertEquals(expected, market.getId() + " " + market.getMarketName());
    }

    /**
     * Arguments are the market id, the city, then the south-east and north-west corners, each as
     * latitude and longitude.
     */
    private static BoundingBox box(int market, String city, double seLat, double seLon, double nwLat, double nwLon) {
        BoundingBox box = new BoundingBox();
        box.setMarketId(market);
        box.setCity(city);
        box.setSouthEastLatitude(seLat);
        box.setSouthEastLongitude(seLon);
        box.setNorthWestLatitude(nwLat);
        box.setNorthWestLongitude(nwLon);
        return box;
    }
}
