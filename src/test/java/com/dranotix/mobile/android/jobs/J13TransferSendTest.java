package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferActivity;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferAddRecipientActivity;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J13: the transfer screen, opened as My Tickets opens it, leads on to adding a recipient. */
@RunWith(RobolectricTestRunner.class)
public class J13TransferSendTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void transferScreenOpensTheAddRecipientStep() {
        Event event = new Event();
        event.setTapId("EV1");
        PurchasedTicket ticket = new PurchasedTicket();
        ticket.setOrderNumber("ORD-1");
        ArrayList<PurchasedTicket> tickets = new ArrayList<>();
        tickets.add(ticket);
        Intent intent = new Intent(Jobs.app(), TicketsTransferActivity.class)
                .putExtra("BUNDLE_KEY_EVENT", event)
                .putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", tickets);

        TicketsTransferActivity transfer = Robolectric.buildActivity(TicketsTransferActivity.class, intent).setup().get();
        transfer.findViewById(R.id.button_add_recipient).performClick();

        Intent next = shadowOf(transfer).getNextStartedActivity();
        assertEquals(TicketsTransferAddRecipientActivity.class.getName(), next.getComponent().getClassName());
    }
}
