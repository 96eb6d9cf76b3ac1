package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** J15: selling a ticket opens the payout screen, which asks for the posting setup (op 80); offline it reports the failure. */
@RunWith(RobolectricTestRunner.class)
public class J15ResaleTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void payoutScreenRequestsThePostingSetupAndReportsItsFailure() {
        Event event = new Event();
        event.setTapId("EV1");
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber("ORD-1");
        ArrayList<PurchasedTicket> tickets = new ArrayList<>();
        tickets.add(ticket);
        Intent intent = new Intent(Jobs.app(), ResalePayoutActivity.class)
                .putExtra("BUNDLE_KEY_EVENT", event)
                .putExtra("BUNDLE_KEY_COP_ORDER_ID", "ORD-1")
                .putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", tickets);

        Robolectric.buildActivity(ResalePayoutActivity.class, intent).setup();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Jobs.idle(100);
        }

        assertNotNull("posting setup failure dialog", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
