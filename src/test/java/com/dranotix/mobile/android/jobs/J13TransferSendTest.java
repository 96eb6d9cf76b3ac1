package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferActivity;
import com.obrenor.app.DataCallback;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.Progress;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** J13: a signed-in member sends a ticket from the transfer screen (op 33); cancelling (op 15) gives it back. */
@RunWith(RobolectricTestRunner.class)
public class J13TransferSendTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void memberSendsATicketAndCancelsTheTransfer() throws Exception {
        TapJobs.signIn("fan@example.com", "Secret123");
        Event event = new Event();
        event.setTapId("24005A01");
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber("5001");
        ticket.setSeatId("24005A01", "7001");
        ArrayList<PurchasedTicket> tickets = new ArrayList<>();
        tickets.add(ticket);
        Intent intent = new Intent(Jobs.app(), TicketsTransferActivity.class)
                .putExtra("BUNDLE_KEY_EVENT", event)
                .putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", tickets);
        TicketsTransferActivity transfer = Robolectric.buildActivity(TicketsTransferActivity.class, intent).setup().get();

        transfer.findViewById(R.id.button_add_recipient).performClick();
        ShadowActivity.IntentForResult addRecipient = shadowOf(transfer).getNextStartedActivityForResult();
        shadowOf(transfer).receiveResult(addRecipient.intent, 301, new Intent()
                .putExtra("BUNDLE_KEY_FIRST_NAME", "Sam").putExtra("BUNDLE_KEY_LAST_NAME", "Friend")
                .putExtra("BUNDLE_KEY_EMAIL", "sam@example.com"));
        transfer.findViewById(R.id.ticket_transfer_button).performClick();

        assertTrue("transfer sent", TapJobs.await(15, transfer::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        Map<String, Object> sent = backend.find("transfers", "order", "5001");
        assertEquals("sam@example.com", ((Map<?, ?>) sent.get("recipient")).get("email"));
        assertEquals("PENDING", backend.find("tickets", "id", "7001").get("transferStatus"));

        AtomicReference<Object> cancelled = new AtomicReference<>();
        DataServices.cancelTransferRequest("5001", (String) sent.get("token"), new DataCallback<Boolean>() {
            public void onSuccess(Boolean result) { cancelled.set(result); }
            public void onFailure(Throwable t) { cancelled.set(t); }
            public void onProgress(Progress progress) { }
            public void onFinish() { }
        });
        assertTrue(TapJobs.await(15, () -> cancelled.get() != null));
        assertEquals(Boolean.TRUE, cancelled.get());
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7001").get("transferStatus"));
    }
}
