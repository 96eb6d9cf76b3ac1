/*
 * Tests S3WebService against LocalHttpServer: the service gets the server's redirecting client, a
 * cached thread pool and an S3 config, and each op 36 call through makeAPICall is awaited on its
 * future. The tests check the parsed AppSettings, the signed request headers, failures on 304 and
 * S3 error bodies, the shift of the signing clock after a skew error, an unreadable body, and a
 * refused set-list search. Each test queues answers before the call and inspects the recorded
 * requests afterwards.
 */
package com.obrenor.services;

import static org.junit.Assert.*;

import com.obrenor.app.*;
import com.obrenor.app.model.AppSettings;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.requests.ArtistSetListsFMRequest;

import java.util.*;
import java.util.concurrent.*;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The S3 content service: app settings (op 36, the first step of the start) from the preference bucket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class S3WebServiceTest {

    /**
     * Returned by the server as Last-Modified; the service hands it back in the settings and as
     * the 304 failure's message.
     */
    private static final String LAST_MODIFIED = "Tue, 01 Apr 2025 10:00:00 GMT";
    private final LocalHttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final S3WebService s3;

    public S3WebServiceTest() throws Exception {
        server = new LocalHttpServer();
        // The fifth bucket name, "prefs", is the one op 36 reads, showing up as the first path
        // segment.
        S3ConfigParams config = new S3ConfigParams("127.0.0.1", "artists", "events", "messages", "prefs", "setlists", "users");
        config.setUserAgent("TicketsTest/1.0");
        s3 = new S3WebService("inst-9", server.httpClient(), executor, config);
    }

    @After
    public void tearDown() {
        // shutdownNow stops the pool's threads and stop frees the server's port after each test.
        executor.shutdownNow();
        server.stop();
    }

    @Test
    public void appSettingsAreReadFromThePreferenceBucketWithASignedRequest() throws Exception {
        server.answer(200, "{\"minimumVersionCode\":25,\"latestVersionCode\":31,\"optionalUpgradeMsg\":\"A new version\"}",
                "Content-Type", "application/json", "Last-Modified", LAST_MODIFIED);

        // The If-Modified-Since value passed in params must come out as the request header of that
        // name.
        AppSettings settings = (AppSettings) s3.makeAPICall(36, params("Mon, 31 Mar 2025 08:00:00 GMT"), null).get(10, TimeUnit.SECONDS);

        assertEquals(25, settings.getMinimumVersion());
        assertEquals(31, settings.getLatestVersion());
        assertEquals(LAST_MODIFIED, settings.getAppSettingsLastModified());
        LocalHttpServer.Seen request = server.takeRequest();
        assertEquals("GET /prefs/android_settings.json", request.method + " " + request.path);
        assertEquals("Mon, 31 Mar 2025 08:00:00 GMT", request.header("If-Modified-Since"));
        assertEquals("TicketsTest/1.0", request.header("User-Agent"));
        // Recomputes the expected signature: method, empty Content-MD5, content type, the Date
        // header as sent and the /bucket/key resource, joined by newlines, HMAC'd with the secret
        // and Base64-encoded.
        String signature = Utils.encodeB64(Utils.calculateRFC2104HMAC("GET\n\napplication/json\n" + request.header("Date")
                + "\n/prefs/android_settings.json", S3WebService.getAccessSecret()));
        assertEquals("AWS " + S3WebService.getAccessId() + ":" + signature, request.header("Authorization"));
    }

    @Test
    public void unchangedSettingsAndS3ErrorsFailAndAClockSkewMovesTheNextSignature() throws Exception {
        server.answer(304, "", "Last-Modified", LAST_MODIFIED);
        DataOperationException notModified = (DataOperationException) failure();
        // A 304 surfaces as a failure whose error code is the status, with the Last-Modified value
        // carried as its cause's message.
        assertEquals("304", notModified.getErrorCode());
        assertEquals(LAST_MODIFIED, ((HttpResponseException) notModified.getCause()).getMessage());
        // The Date this first request was signed with is the baseline for the clock-shift check
        // below.
        long before = dateOf(server.takeRequest());

        // RequestTime equals LAST_MODIFIED and ServerTime is fifteen minutes later, so the service
        // learns its clock is 15 minutes behind.
        server.answer(403, "<?xml version=\"1.0\"?><Error><Code>RequestTimeTooSkewed</Code><Message>Too skewed</Message>"
                + "<RequestTime>" + LAST_MODIFIED + "</RequestTime><ServerTime>2025-04-01T10:15:00Z</ServerTime></Error>",
                "Content-Type", "application/xml");
        S3ErrorException skew = (S3ErrorException) failure();
        assertTrue(Utils.isDateTimeDiscrepancyError(skew));
        server.takeRequest();

        // The next request is signed with the server's clock, 15 minutes ahead.
        server.answer(200, "{}", "Content-Type", "application/json");
        s3.makeAPICall(36, params(null), null).get(10, TimeUnit.SECONDS);
        long shift = dateOf(server.takeRequest()) - before;
        // Allows one minute either side of 15 to cover the time between requests and the Date
        // header's second precision.
        assertTrue("signed " + shift + " ms later", shift >= 14 * 60 * 1000 && shift <= 16 * 60 * 1000);
    }

    @Test
    public void settingsWhoseBodyCannotBeReadFail() throws Exception {
        // marked gzip but sent plain, so the body can't be read
        server.answer(200, "{}", "Content-Type", "application/json", "Content-Encoding", "gzip");
        // The gzip decoder fails on plain "{}", giving a ZipException cause under error code
        // "null_error".
        Throwable unreadable = failure();
        assertTrue(String.valueOf(unreadable), unreadable.getCause() instanceof java.util.zip.ZipException);
        assertEquals("null_error", ((DataOperationException) unreadable).getErrorCode());
    }

    @Test
    public void aSetListSearchTheServerRefusesFailsWithItsStatus() throws Exception {
        server.answer(503, "Service Unavailable", "Content-Type", "text/plain");
        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();
        params.put(ParameterKey.ARTIST_NAME, "Band");
        // op 168's request, sent here: the test's hosts file doesn't name the set list host
        ArtistSetListsFMRequest search = new ArtistSetListsFMRequest(params, null) {
            @Override
            protected String getURIHost() {
                return "127.0.0.1/rest/0.1";
            }
        };
        search.setHttpClient(server.httpClient());
        try {
            // call runs the request on this thread, so the refusal arrives as a thrown
            // DataOperationException rather than through a future.
            search.call();
            fail("the refused search succeeded");
        } catch (DataOperationException e) {
            assertEquals("503", e.getErrorCode());
        }
    }

    /**
     * Runs op 36 without If-Modified-Since and returns the failure unwrapped from the
     * ExecutionException; an AssertionError here is not caught, so success fails the test.
     */
    private Throwable failure() throws Exception {
        try {
            s3.makeAPICall(36, params(null), null).get(10, TimeUnit.SECONDS);
            throw new AssertionError("the request succeeded");
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    /**
     * FILENAME names the object in the preference bucket; the header entry is added only when a
     * value is given.
     */
    private static Map<ParameterKey, Object> params(String ifModifiedSince) {
        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();
        params.put(ParameterKey.FILENAME, "android_settings.json");
        if (ifModifiedSince != null) {
            params.put(ParameterKey.HEADER_IF_MODIFIED_SINCE, ifModifiedSince);
        }
        return params;
    }

    private static long dateOf(LocalHttpServer.Seen request) throws Exception {
        String date = request.header("Date");
        // Drops the last four characters, the " GMT" suffix, before parsing, and returns epoch
        // milliseconds.
        return Utils.getGMTLongDateTimeFormatter().parse(date.substring(0, date.length() - 4)).getTime();
    }
}
