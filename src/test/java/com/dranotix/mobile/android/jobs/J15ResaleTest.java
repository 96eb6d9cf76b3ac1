package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;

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

/**
 * J15: a signed-in member sells a ticket on the payout screen: the posting setup (op 80) gives the price range,
 * the buyer price (op 68) follows the entered price, listing (op 18) posts the ticket; cancelling (op 13) removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class J15ResaleTest {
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
    public void memberListsATicketAndCancelsThePosting() throws Exception {
        TapJobs.signIn("fan@example.com", "Secret123");
        Event event = new Event();
        event.setTapId("24005A01");
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber("5001");
        ticket.setSeatId("24005A01", "7002");
        ticket.setPostingId("7002");
        ArrayList<PurchasedTicket> tickets = new ArrayList<>();
        tickets.add(ticket);
        Intent intent = new Intent(Jobs.app(), ResalePayoutActivity.class)
                .putExtra("BUNDLE_KEY_EVENT", event)
                .putExtra("BUNDLE_KEY_COP_ORDER_ID", "5001")
                .putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", tickets);
        ResalePayoutActivity payout = Robolectric.buildActivity(ResalePayoutActivity.class, intent).setup().get();
        Jobs.idleSeconds(3);

        ((EditText) payout.findViewById(R.id.tm_resell_payout_cost_edittext)).setText("100");
        payout.findViewById(R.id.tm_resale_getpaid_layout).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(payout).getNextStartedActivityForResult();
        shadowOf(payout).receiveResult(payment.intent, Activity.RESULT_OK, payment.intent);
        payout.findViewById(R.id.tm_resell_payout_see_buyer_price_button).performClick();
        TextView buyerPays = payout.findViewById(R.id.tm_resell_payout_buyerpay_label);
        assertTrue("buyer price", TapJobs.await(10, () -> buyerPays.getText().toString().contains("110")));

        payout.findViewById(R.id.resale_list_ticket_button).performClick();

        assertTrue("listed", TapJobs.await(10, payout::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(payout).getResultCode());
        Map<String, Object> posting = backend.find("postings", "order", "5001");
        assertEquals("POSTED", backend.find("tickets", "id", "7002").get("postingStatus"));

        AtomicReference<Object> cancelled = new AtomicReference<>();
        DataServices.cancelMemberPosting((String) posting.get("id"), new DataCallback<Boolean>() {
            public void onSuccess(Boolean result) { cancelled.set(result); }
            public void onFailure(Throwable t) { cancelled.set(t); }
            public void onProgress(Progress progress) { }
            public void onFinish() { }
        });
        assertTrue(TapJobs.await(10, () -> cancelled.get() != null));
        assertEquals(Boolean.TRUE, cancelled.get());
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7002").get("postingStatus"));
    }
}
