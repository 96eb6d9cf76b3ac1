/*
 * Exercises UwdTAPWebService built through its Builder with LocalHttpServer's client:
 * UWDConfiguration is set up statically with the API key, the builder sets hostnames, app
 * identifier, user agent and environment, and the language is set to en-nz. Tests queue an answer,
 * call makeAPICall with an op code and await the future, then check the parsed result and the
 * recorded path, query and headers. One test parses an ACH payment answer directly with
 * AchAccountParser.
 */
package com.obrenor.services.tap;

import static org.junit.Assert.*;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.category.*;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.LocalHttpServer;
import com.obrenor.services.parsers.AchAccountParser;
import com.obrenor.services.uwd.UWDConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The UWD-TAP service as WebServiceFactoryImpl.initUwdTap builds it: categories (op 46, a start step) and TAP errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UwdTAPWebServiceTest {

    private final LocalHttpServer server;
    private final UwdTAPWebService uwd;

    public UwdTAPWebServiceTest() throws Exception {
        server = new LocalHttpServer();
        // Static configuration, set again by every test instance before the builder runs; its key
        // is the value expected in the api-key query parameter.
        UWDConfiguration.init("127.0.0.1", "uwd-key");
        UWDConfiguration.setIsInternationalNoUwd(false);
        uwd = new UwdTAPWebService.Builder(server.httpClient(), Executors.newCachedThreadPool())
                .initServerHostname("127.0.0.1").initAuthServerHostname("127.0.0.1").initAppIdentifier("tickets-nz")
                .initUserAgent("TicketsTest/2.0").initEnv("127.0.0.1", "uwd-key").build();
        // This language is what the requests must carry as Accept-Language.
        uwd.setLanguage("en-nz");
    }

    @After
    public void tearDown() {
        uwd.shutDown();
        server.stop();
    }

    @Test
    public void categoriesAreFetchedWithTheApiKeyAndParsedAndTapErrorsBecomeTheFailure() throws Exception {
        // Two top-level categories; Music has two subcategories, Sports none, and the unknown
        // "extra" field in Pop must not stop parsing.
        server.answer(200, "{\"meta\":{\"count\":2},\"categories\":[{\"id\":10001,\"name\":\"Music\",\"subcategories\":"
                + "[{\"id\":1,\"name\":\"Rock\"},{\"id\":2,\"name\":\"Pop\",\"extra\":{\"x\":1}}]},{\"id\":10004,\"name\":\"Sports\"}]}",
                "Content-Type", "application/json");

        CategoryMap categories = (CategoryMap) uwd.makeAPICall(46, null).get(10, TimeUnit.SECONDS);

        assertEquals(2, categories.getParentCategories().size());
        assertEquals("Music", categories.getCategoryParent(10001).getLabel());
        List<Category> music = categories.getSubCategoryList(10001);
        assertEquals("Rock", music.get(0).getLabel());
        LocalHttpServer.Seen request = server.takeRequest();
        // Only the prefix is fixed; anything after "categories" is allowed.
        assertTrue(request.path, request.path.startsWith("/tap/endpoint/restv1/categories"));
        assertEquals("api-key=uwd-key", request.query);
        assertEquals("en-nz", request.header("Accept-Language"));
        assertEquals("1", request.header("X-TM-API-MINOR-VERSION"));

        // A TAP error body becomes the failure.
        server.answer(400, "{\"error\":{\"code\":10301,\"message\":\"Category service unavailable\",\"information_code\":\"CAT-1\"}}",
                "Content-Type", "application/json");
        // The error object's code, message and information_code become the failure's error code,
        // message and service info code, e.g. 10301 turns into "10301".
        DataOperationException tapError = null;
        try {
            uwd.makeAPICall(46, null).get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            tapError = (DataOperationException) e.getCause();
        }
        assertEquals("Category service unavailable", tapError.getMessage());
        assertEquals("10301", tapError.getErrorCode());
        assertEquals("CAT-1", tapError.getServiceInfoCode());

        // the user agent WebServiceFactoryImpl.initUwdTap hands to the builder
        assertEquals("TicketsTest/2.0", request.header("User-Agent"));
    }

    @Test
    public void searchTermsAreSentWholeAndEncodedOnce() throws Exception {
        server.answer(200, "{\"artists\":[]}", "Content-Type", "application/json");
        Map<ParameterKey, Object> params = new HashMap<>();
        params.put(ParameterKey.SEARCH_FILTER, "Simon & Garfunkel");
        uwd.makeAPICall(24, params).get(10, TimeUnit.SECONDS);
        // For op 24, spaces become %20 and "&" becomes %26, with api-key first; a second encoding
        // would have shown %2526.
        assertEquals("api-key=uwd-key&q=Simon%20%26%20Garfunkel", server.takeRequest().query);

        server.answer(200, "{\"venues\":[]}", "Content-Type", "application/json");
        params.put(ParameterKey.SEARCH_FILTER, "Rock & Roll Caf\u00e9");
        uwd.makeAPICall(29, params).get(10, TimeUnit.SECONDS);
        // Op 29 encodes form style instead: spaces as "+", "é" as its UTF-8 bytes %C3%A9, and q
        // comes before api-key.
        assertEquals("q=Rock+%26+Roll+Caf%C3%A9&api-key=uwd-key", server.takeRequest().query);
    }

    @Test
    public void anAchAccountAnswerKeepsItsAccountTypeAndRoutingNumber() throws Exception {
        // The parser reads raw UTF-8 bytes; the id, account_type and routing fields sit under
        // "details".
        PaymentMethod method = new AchAccountParser().parse(("{\"meta\":{},\"details\":{\"id\":\"ACH-7\","
                + "\"account_type\":\"savings\",\"routing\":\"123456789\"}}").getBytes("UTF-8"));
        assertEquals("ACH-7", method.getId());
        assertEquals("123456789", method.getAchAccount().getRoutingNumber());
        assertEquals("savings", method.getAchAccount().getAccountType().getType());
    }
}
