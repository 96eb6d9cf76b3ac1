/*
 * Runs the Discovery unit against a local HTTP server. setUp installs a shared client that allows
 * cleartext, releases any units left behind, and registers a Discovery whose base URL is the
 * server's port. The first test executes a call asynchronously and idles the main looper until the
 * callback fires, then checks the mapped event and the request the server recorded. The second
 * test runs calls synchronously on a worker thread and checks an error status, a body without
 * _embedded, and the offline case. tearDown releases the units, restores the default client and
 * stops the worker and the server.
 */
package com.dranotix.voltron;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;
import com.obrenor.services.LocalHttpServer;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.*;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Discovery unit as App.setupVoltron() registers it: event details through NetworkCall and the event mappers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryTest {

    /**
     * One event in the response shape. The tests read its id, source id, source name, name,
     * softLanding flag and the first venue and attraction names.
     */
    private static final String EVENT = "{\"name\":\"Rock Night\",\"id\":\"G5vZ1\","
            + "\"dates\":{\"start\":{\"localDate\":\"2025-06-01\",\"dateTime\":\"2025-06-01T08:00:00Z\"},\"status\":{\"code\":\"onsale\"}},"
            + "\"source\":{\"id\":\"2400\",\"name\":\"ticketmaster\"},\"priceRanges\":[{\"currency\":\"NZD\",\"min\":50.0,\"max\":120.0}],"
            + "\"extensions\":{\"ticketmaster\":{\"display\":{\"softLanding\":true},\"host\":{\"eventType\":\"TM\",\"ticketsReadyOffset\":3}}},"
            + "\"_embedded\":{\"venues\":[{\"name\":\"Harbour Arena\",\"id\":\"KovZ9\"}],\"attractions\":[{\"name\":\"The Band\",\"id\":\"K8vZ7\"}]}}";

    private LocalHttpServer server;
    /**
     * A single thread, so synchronous calls run one at a time and off the test thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        // A new server for each test. Its port becomes part of the Discovery base URL below.
        server = new LocalHttpServer();
        // The shared client speaks TLS only; the local server is plain http.
        OkHttpProviderAccess.set(new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build());
        // An earlier test's app may have left Voltron set up with its own Discovery unit: with() would keep that one.
        Voltron.releaseAllUnits();
        // The second Discovery argument is the API key. It must come back as the last apikey query
        // parameter.
        Voltron.with(RuntimeEnvironment.getApplication(), new VoltronConfig.Builder().build(),
                new Discovery("http://127.0.0.1:" + server.port(), "disco-key", "ticketmaster-us"));
    }

    @After
    public void tearDown() throws Exception {
        // Units are released before the shared client is cleared, so no unit is left holding the
        // test's client.
        Voltron.releaseAllUnits();
        // Passing null makes OkHttpProvider build its default client again.
        OkHttpProviderAccess.set(null);
        // shutdownNow interrupts a worker task that may still be blocked on a call.
        worker.shutdownNow();
        server.stop();
    }

    @Test
    public void eventDetailsAreRequestedWithTheApiKeyAndMappedForTheCaller() throws Exception {
        // A page wrapper with a single event under _embedded.events and totalElements 1.
        server.answer(200, "{\"_embedded\":{\"events\":[" + EVENT + "]},\"page\":{\"size\":20,\"totalElements\":1,\"totalPages\":1,\"number\":0}}",
                "Content-Type", "application/json");
        // A one-slot array, because the anonymous callback cannot assign a local variable. It ends
        // up holding either the mapped data or the NetworkFailure.
        final Object[] delivered = new Object[1];
        // Two ids and the flag true. The flag is expected back as the verifiedFanCache header
        // value.
        Discovery.getInstance().getEventDetails(Arrays.asList("G5vZ1", "G5vZ2"), true).execute(new NetworkCallback<DiscoveryEventsContainerData>() {
            public void onSuccess(DiscoveryEventsContainerData data) {
                delivered[0] = data;
            }

            public void onFail(NetworkFailure failure) {
                delivered[0] = failure;
            }
        });
        // Polls for up to 10 s, idling the main looper every 10 ms so a callback posted there can
        // run. It stops as soon as either result lands.
        for (long end = System.currentTimeMillis() + 10000; delivered[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If a failure was delivered instead, this cast throws ClassCastException and the test
        // fails.
        DiscoveryEventsContainerData container = (DiscoveryEventsContainerData) delivered[0];
        DiscoveryEventDetailsData event = container.events().get(0);
        assertEquals("G5vZ1 2400 ticketmaster Rock Night", event.id() + " " + event.legacyId() + " " + event.source() + " " + event.name());
        assertTrue(event.isResaleSoftLanding());
        assertEquals("Harbour Arena", event.venueDataList().get(0).name());
        assertEquals("The Band", event.attractionDataList().get(0).name());
        LocalHttpServer.Seen request = server.takeRequest();
        assertEquals("/discovery/v2/events/legacy", request.path);
        // The query is decoded before matching because the comma may be percent-encoded. Both ids
        // must be joined into one id parameter.
        assertTrue(request.query, URLDecoder.decode(request.query, "UTF-8").contains("id=G5vZ1,G5vZ2"));
        // endsWith requires the key to be the final query parameter.
        assertTrue(request.query, request.query.endsWith("apikey=disco-key"));
        assertEquals("true", request.header("verifiedFanCache"));
    }

    @Test
    public void errorStatusesNoMatchesAndNoNetworkComeBackAsSuch() throws Exception {
        // A 404 with an error body. The synchronous result must carry that status.
        server.answer(404, "{\"errors\":[{\"code\":\"DIS1004\"}]}", "Content-Type", "application/json");
        ResponseHolder<DiscoveryEventsContainerData> notFound = executeOffMainThread();
        assertFalse(notFound.hasSucceeded());
        assertEquals(404, notFound.getFailure().getHttpCode());

        // No "_embedded": no events at all, which callers tell apart from an empty list.
        server.answer(200, "{\"page\":{\"size\":20,\"totalElements\":0,\"totalPages\":0,\"number\":0}}", "Content-Type", "application/json");
        ResponseHolder<DiscoveryEventsContainerData> none = executeOffMainThread();
        // Without _embedded the container reports null events, not an empty list.
        assertNull(none.getSuccessResponse().events());

        // Offline: the call fails without a request.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No request is made offline, so there is no HTTP status and the failure carries 0.
        assertEquals(0, executeOffMainThread().getFailure().getHttpCode());
    }

    private ResponseHolder<DiscoveryEventsContainerData> executeOffMainThread() throws Exception {
        // A new call with a single id each time. Its execute method is used as the Callable.
        Callable<ResponseHolder<DiscoveryEventsContainerData>> task = Discovery.getInstance().getEventDetails(Collections.singletonList("G5vZ1"))::execute;
        // Waits at most 15 s. A timeout throws TimeoutException and fails the test.
        return worker.submit(task).get(15, TimeUnit.SECONDS);
    }
}
