/*
 * Checks how WebServiceFactoryImpl routes op codes to service instances: S3 ops before any init,
 * IAS ops, UWD-TAP ops after initUwdTap, TAP ops after initTap and completeTapCertInit, and
 * unknown codes refused with UnsupportedOperationException naming the code. The factory is built
 * with loopback configs and shut down after each test.
 */
package com.obrenor.services;

import static org.junit.Assert.*;

import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.model.*;
import com.obrenor.services.tap.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DataManager's op codes reach the back-end that serves them (JOBS.md section 3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebServiceFactoryImplTest {

    private final WebServiceFactoryImpl factory = new WebServiceFactoryImpl(
            new AppServerConfigParams("https://127.0.0.1", "iapp_user", "secret", "7", "1.24.0"),
            new S3ConfigParams("127.0.0.1", "artists", "events", "messages", "prefs", "setlists", "users"), null, "Tickets", "1.24.0");

    @After
    public void tearDown() {
        factory.shutDown();
    }

    @Test
    public void eachOpGoesToItsServiceAndUnknownOpsAreRefused() {
        assertTrue(factory.getWebService(36, "en") instanceof S3WebService);
        // assertSame shows that ops 36 and 44 share one S3WebService instance instead of each
        // getting its own.
        assertSame(factory.getWebService(36, "en"), factory.getWebService(44, "en"));
        for (int op : new int[] {43, 110, 111, 112, 113}) {
            assertTrue("op " + op, factory.getWebService(op, "en") instanceof IASWebService);
        }
        // The UWD-TAP ops are asked for only after this call.
        factory.initUwdTap(null, "127.0.0.1", "127.0.0.1:9", null, "tickets-nz", true, false, "Tickets/1.24.0", "127.0.0.1", "uwd-key");
        for (int op : new int[] {24, 26, 46, 51}) {
            assertTrue("op " + op, factory.getWebService(op, "en") instanceof UwdTAPWebService);
        }
        // The certificate config is supplied lazily; completeTapCertInit runs before any TAP op is
        // requested.
        factory.initTap(() -> new WebServiceFactory.CertConfig("tm_nz", "p12", "pass", null, null),
                null, "127.0.0.1", "127.0.0.1:9", null, "tickets-nz", true, false);
        factory.completeTapCertInit();
        for (int op : new int[] {65, 90, 122}) {
            assertTrue("op " + op, factory.getWebService(op, "en") instanceof TAPWebService);
        }
        // TAP ops, like the S3 ones, share a single instance.
        assertSame(factory.getWebService(65, "en"), factory.getWebService(122, "en"));
        for (int op : new int[] {-1, 30, 999}) {
            try {
                factory.getWebService(op, "en");
                fail("op " + op + " was routed");
            } catch (UnsupportedOperationException expected) {
                // The message quotes the code, e.g. op 30 must yield text containing "30" in
                // double quotes.
                assertTrue(expected.getMessage().contains("\"" + op + "\""));
            }
        }
    }
}
