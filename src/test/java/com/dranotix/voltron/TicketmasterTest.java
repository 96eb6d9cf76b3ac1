package com.dranotix.voltron;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dranotix.voltron.datamodel.CartData;
import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.exception.CaptchaException;
import com.dranotix.voltron.internal.datamapper.AuthTokenMapper;
import com.dranotix.voltron.internal.datamapper.CartMapper;
import com.dranotix.voltron.internal.response.CartResponse;
import com.dranotix.voltron.internal.security.AuthTokenHolder;
import com.dranotix.voltron.internal.security.ServiceTokenHelper;
import com.obrenor.services.LocalHttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.*;

import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Ticketmaster unit on the UWD gateway (TapUWDInterceptor), as App.setupVoltron() registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketmasterTest {

    /**
     * Created in the constructor, before the interceptor that reads its port is built.
     */
    private final LocalHttpServer server;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * JUnit creates a new instance for each test method, so every test gets its own server and
     * client.
     */
    public TicketmasterTest() throws Exception {
        server = new LocalHttpServer();
        // The TAP host is fixed: its requests go to the local server instead.
        OkHttpProviderAccess.set(new OkHttpClient.Builder()
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(server.port()).build()).build()))
                .build());
    }

    @After
    public void tearDown() throws Exception {
        Voltron.releaseAllUnits();
        OkHttpProviderAccess.set(null);
        worker.shutdownNow();
        server.stop();
    }

    @Test
    public void categoriesGoThroughTheGatewayWithItsKeyAndHeaders() throws Exception {
        // Production endpoint with UWD authentication, and null as the third argument.
        Voltron.with(RuntimeEnvironment.getApplication(), new VoltronConfig.Builder().build(),
                new Ticketmaster(Ticketmaster.Endpoint.ENDPOINT_PRODUCTION, Ticketmaster.Authentication.AUTHENTICATION_UWD, null));
        // Two categories. The first has one subcategory with rank 2; the second has no
        // subcategories key at all.
        server.answer(200, "{\"categories\":[{\"id\":10001,\"name\":\"Music\",\"subcategories\":[{\"id\":1,\"name\":\"Rock\",\"rank\":2}]},"
                + "{\"id\":10004,\"name\":\"Sports\"}]}", "Content-Type", "application/json");

        List<CategoryData> categories = execute(Ticketmaster.getInstance().getCategoriesList()).getSuccessResponse();

        assertEquals(2, categories.size());
        assertEquals("Rock 2", categories.get(0).subcategories().get(0).name() + " " + categories.get(0).subcategories().get(0).rank());
        // A category without a subcategories key still maps to an empty list, not null.
        assertTrue(categories.get(1).subcategories().isEmpty());
        LocalHttpServer.Seen request = server.takeRequest();
        assertEquals("/tap/categories", request.path);
        // full=true comes first, then the api-key parameter. Its value is not checked.
        assertTrue(request.query, request.query.startsWith("full=true&api-key="));
        // Only the presence of the session header is checked, not its value.
        assertNotNull(request.header("X-TM-SESSION-SID"));
        assertEquals("en-us", request.header("Accept-Language"));
        assertTrue(request.header("User-Agent"), request.header("User-Agent").startsWith("Ticketmaster/"));

        // The next request gets a 503 with plain text, which must come back as a failure carrying
        // that status.
        server.answer(503, "down", "Content-Type", "text/plain");
        assertEquals(503, execute(Ticketmaster.getInstance().getCategoriesList()).getFailure().getHttpCode());
    }

    @Test
    public void aCartItemWithoutTotalsDropsOnlyItsOwnPart() {
        // Feeds the mapper Gson output directly. Item 1 is a ticket with no totals; item 2 is a
        // processing item with totals.
        CartData cart = new CartMapper().mapSerializeResponse(GsonProvider.getGson().fromJson("{\"cart\":{\"hold_time\":300,\"items\":["
                + "{\"id\":1,\"type\":\"ticket\",\"event_id\":\"E1\",\"section\":\"101\"},{\"id\":2,\"type\":\"processing\",\"totals\":"
                + "{\"currency_code\":\"USD\",\"merchandise\":\"0\",\"fee\":\"2.50\",\"tax\":\"0\",\"grand\":\"2.50\"}}]}}", CartResponse.class));
        // The ticket item without totals yields no ticket group. The processing item's grand total
        // (2.50) and the hold time (300) still come through.
        assertNull(cart.ticketGroup());
        assertEquals("2.50 300", cart.processingLineItem().totals().grand() + " " + cart.holdTime());
    }

    @Test
    public void anUnhandledTagBeforeTheAuthTokenFieldsIsPassedOver() throws Exception {
        // A SOAP envelope whose response holds status, protocol version, token, key, key id and
        // ttl, in that order.
        String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<generateAuthTokenResponse><status>OK</status><authTokenProtocolVersion>2.1.1</authTokenProtocolVersion><authToken>T1</authToken>"
                + "<key>K</key><keyid>7</keyid><ttl>3600</ttl></generateAuthTokenResponse></soap:Body></soap:Envelope>";
        // A hand-built OkHttp Response with a text/xml body. Response.Builder.build needs a
        // request, protocol, code and message, so all four are set.
        AuthTokenHolder holder = new AuthTokenMapper().mapResponse(new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(MediaType.parse("text/xml"), soap)).build());
        // The auth data joins the version, key and key id and ends with seq=1. The ttl does not
        // appear in it.
        assertEquals("T1 version=2.1.1;key=K;keyid=7;seq=1", holder.getAuthToken() + " " + holder.getAuthData());
    }

    @Test
    public void aCaptchaDialogClosedOtherwiseEndsTheWait() throws Exception {
        Voltron.with(RuntimeEnvironment.getApplication(), new VoltronConfig.Builder().build(),
                new Ticketmaster(Ticketmaster.Endpoint.ENDPOINT_PRODUCTION, Ticketmaster.Authentication.AUTHENTICATION_UWD, null));
        // An activity is built and set up before the captcha is requested.
        Robolectric.buildActivity(Activity.class).setup();
        // showCaptcha blocks until the captcha ends, so it runs on the worker while the test
        // thread drives the main looper.
        Future<String> captcha = worker.submit(() -> new ServiceTokenHelper("http://127.0.0.1:" + server.port() + "/captcha")
                .showCaptcha(Headers.of("X-TM-SESSION-SID", "S1")));
        // Up to 50 rounds of 100 ms, about 5 s, idling the main looper until a dialog has
        // appeared.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().dismiss();   // closed by neither back press nor solution
        // Once the dialog is dismissed, the blocked call must end within 5 s. Its exception
        // arrives wrapped in ExecutionException.
        ExecutionException e = assertThrows(ExecutionException.class, () -> captcha.get(5, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof CaptchaException);
    }

    /**
     * Runs any call synchronously on the worker with a 15 s limit, for both successful and failing
     * responses.
     */
    private <D> ResponseHolder<D> execute(NetworkCall<D> call) throws Exception {
        Callable<ResponseHolder<D>> task = call::execute;
        return worker.submit(task).get(15, TimeUnit.SECONDS);
    }
}
