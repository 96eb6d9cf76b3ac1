/*
 * Drives the tickets SDK's send flow against a local backend and checks the backend's transfers
 * and tickets after each step. The send sheet is walked in order: the first seat's row, then
 * forward, then the recipient form, then the transfer button. A ticket's page is left and opened
 * again so that it shows the backend's new state. The cancelTransfer helper taps the cancel button
 * and its confirmation, and both tests end through it.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Transfer in the tickets SDK: from an event's tickets a member sends a ticket to a recipient (name, email); the server
 * holds the transfer and the ticket shows as sent; cancelling the transfer gives the ticket back. A ticket the data
 * file holds as sent shows its recipient and cancels the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTransferTest extends WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static Backend backend;

    @org.junit.Before
    @org.junit.After
    public void newProcessOnAPhone() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void sendingATicketCreatesATransferAndCancellingRestoresIt() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        TmxEventTicketsView tickets = MyTicketsTest.openFirstEvent(main);
        tickets.findViewById(R.id.presence_sdk_btn_send_tickets).performClick();
        Jobs.idleSeconds(1);
        DialogFragment send = MyTicketsTest.dialog(tickets.getSupportFragmentManager().getFragments().get(0));
        View sheet = send.getDialog().getWindow().getDecorView();
        View seat = sheet.findViewById(R.id.presence_sdk_tv_specific_seat_number);   // seat 11, the first
        // Climbs from the seat number to its row, the direct child of the RecyclerView, and that
        // row is what gets clicked.
        while (!(seat.getParent() instanceof RecyclerView)) {
            seat = (View) seat.getParent();
        }
        seat.performClick();
        Jobs.idleSeconds(1);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(1);
        View add = sheet.findViewById(R.id.presence_sdk_transfer_add_recipient);
        String page = MyTicketsTest.texts(sheet);
        // The add-recipient button must be shown with a nonzero height, that is laid out on
        // screen, not merely present in the view tree.
        assertTrue(page, page.contains("| Add recipient | Select from contacts |") && add.isShown() && add.getHeight() > 0);
        add.performClick();
        Jobs.idleSeconds(1);
        page = MyTicketsTest.texts(sheet);
        // After Add recipient, the form shows the chosen seat's section, row and seat above the
        // three recipient fields.
        assertTrue(page, page.contains("| Section  | A | , Row  | 3 | , Seat  | 11 | First name | Last name | Email or mobile number |"));
        ((EditText) sheet.findViewById(R.id.presence_sdk_send_first_name)).setText("Robin");
        ((EditText) sheet.findViewById(R.id.presence_sdk_send_last_name)).setText("Guest");
        ((EditText) sheet.findViewById(R.id.presence_sdk_send_mail_or_mobile)).setText("robin@example.net");
        sheet.findViewById(R.id.presence_sdk_btn_initiate_transfer).performClick();
        Jobs.idleSeconds(2);

        // The transfer is picked by its ticket list, exactly the one ticket sent; orElseThrow
        // fails the test when none matches.
        Map<String, Object> transfer = backend.list("transfers").stream()
                .filter(t -> List.of("7001").equals(t.get("tickets"))).findFirst().orElseThrow();
        assertEquals("PENDING", transfer.get("status"));
        assertEquals("robin@example.net", ((Map<?, ?>) transfer.get("recipient")).get("email"));
        // The send dialog is dismissed before the event page is left.
        send.dismiss();
        MyTicketsTest.leave(tickets);
        TmxEventTicketsView pending = MyTicketsTest.openFirstEvent(main);
        String shown = MyTicketsTest.texts(pending);
        // Reopened, the ticket shows the recipient's full name as entered in the form.
        assertTrue(shown, shown.contains("| Robin Guest |"));

        cancelTransfer(pending);
        // transfer is the record fetched earlier, so this assertion relies on the backend changing
        // it in place on cancel.
        assertEquals("CANCELLED", transfer.get("status"));
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7001").get("transferStatus"));
        MyTicketsTest.leave(pending);
        shown = MyTicketsTest.texts(MyTicketsTest.openFirstEvent(main));
        assertFalse(shown, shown.contains("Robin Guest"));
    }

    @Test
    public void aTicketTheDataHoldsAsSentShowsItsRecipientAndCancellingRestoresIt() throws Exception {
        // A second member, whose data holds a ticket that was already sent.
        MainActivity main = MyTicketsTest.openMyEvents("sam@example.com", "Other456");
        String events = MyTicketsTest.texts(main);
        // The event list must show the member's first event with its ticket count before the
        // second event is opened.
        assertTrue(events, events.contains("| Nova Quartet in Concert | 1 ticket |"));
        TmxEventTicketsView sent = MyTicketsTest.openEvent(main, 1);   // The Lanterns Acoustic, sent to Alex Fan
        String shown = MyTicketsTest.texts(sent);
        assertTrue(shown, shown.contains("| Cancel transfer |") && shown.contains("| Waiting for recipient | Alex Fan |"));

        cancelTransfer(sent);
        // The data file's transfer is found by its token.
        assertEquals("CANCELLED", backend.find("transfers", "token", "TR-1001").get("status"));
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7004").get("transferStatus"));
    }

    /** On the sent ticket's page: Cancel transfer, and the confirmation's Okay. */
    private static void cancelTransfer(TmxEventTicketsView tickets) throws InterruptedException {
        // The cancel button is reached through the clickable helper on the page's decor view; the
        // confirmation then opens in the page dialog.
        MyTicketsTest.clickable(tickets.getWindow().getDecorView(), R.id.presence_sdk_btn_cancel_transfer).performClick();
        Jobs.idleSeconds(1);
        MyTicketsTest.pageDialog(tickets).getDialog().getWindow().getDecorView().findViewById(R.id.presence_sdk_btn_okay).performClick();
        Jobs.idleSeconds(2);
    }
}
