/*
 * Drives the tickets SDK's sell flow against a local backend and checks both the sheet's texts and
 * the backend's postings and tickets. The pricePage helper takes an event's tickets view to the
 * price page, and enter presses keypad buttons in order, so a price is typed as its digits. After
 * each change the event is left and opened again, so that its page shows the backend's new state.
 * One test builds the payment-account screen directly, with a policy and a payment flow in its
 * intent.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.resale.TmxResalePostingPolicyHostResponseBody.HostPostingPolicy;
import com.dranotix.presencesdk.resale.TmxSetupPaymentAccountView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Resale in the tickets SDK: from an event's tickets a member lists a ticket for resale: the price page gets the
 * event's posting policy, the entered price gets the seller's payout, and selling creates the posting in the server;
 * the listed ticket's edit changes the posting's price and its cancel removes the posting. A price outside the
 * policy is refused on the price page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkResaleTest extends WithBackend {

    /**
     * Starts the backend once for the class; unlike the older-screen test, no setting is changed
     * here.
     */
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
    public void listingATicketThenEditingAndCancellingTheListingChangesThePosting() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        TmxEventTicketsView tickets = MyTicketsTest.openFirstEvent(main);
        View sheet = pricePage(tickets);
        // The keypad digits 1, 2, 0 enter a price of 120.
        enter(sheet, R.id.presence_sdk_btn_one, R.id.presence_sdk_btn_two, R.id.presence_sdk_btn_zero);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();   // the confirmation, with the seller's payout
        Jobs.idleSeconds(2);
        String shown = MyTicketsTest.texts(sheet);
        // The confirmation shows the price, 120, and the seller's payout, 108, which is 90 percent
        // of it.
        assertTrue(shown, shown.contains("$108.0") && shown.contains("$120"));
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);

        Map<String, Object> posting = backend.find("postings", "member", "fan@example.com");
        // The posting holds exactly the one ticket chosen on the sell sheet.
        assertEquals(List.of("7001"), posting.get("tickets"));
        assertEquals("POSTED", backend.find("tickets", "id", "7001").get("postingStatus"));
        // Leaving and reopening the event makes its page show the backend's new state.
        MyTicketsTest.leave(tickets);
        TmxEventTicketsView listed = MyTicketsTest.openFirstEvent(main);
        shown = MyTicketsTest.texts(listed);
        assertTrue(shown, shown.contains("| Listed at $120.0 | You will earn $108 per ticket |"));

        // edit: the price page of the listing, a new price, its confirmation
        MyTicketsTest.clickable(listed.getWindow().getDecorView(), R.id.presence_sdk_btn_edit_posting).performClick();
        Jobs.idleSeconds(2);
        // The edit's price page opens in the event page's dialog, not in the sell sheet used
        // above.
        sheet = MyTicketsTest.pageDialog(listed).getDialog().getWindow().getDecorView();
        // Digits 1, 5, 0 enter 150; the first forward tap shows the confirmation and the second
        // saves it.
        enter(sheet, R.id.presence_sdk_btn_one, R.id.presence_sdk_btn_five, R.id.presence_sdk_btn_zero);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);
        // posting is the map fetched before the edit, so this assertion relies on the backend
        // changing that record in place; 135 is 90 percent of 150, as 108 was of 120.
        assertEquals("135", String.valueOf(((Map<?, ?>) posting.get("price")).get("amount")));
        MyTicketsTest.leave(listed);
        listed = MyTicketsTest.openFirstEvent(main);
        shown = MyTicketsTest.texts(listed);
        assertTrue(shown, shown.contains("| Listed at $150.0 | You will earn $135 per ticket |"));

        // cancel the listing: the ticket is the member's again
        MyTicketsTest.clickable(listed.getWindow().getDecorView(), R.id.presence_sdk_btn_cancel_posting).performClick();
        Jobs.idleSeconds(1);
        // Cancel opens a confirmation in the page dialog, and its Okay button is what removes the
        // posting.
        MyTicketsTest.pageDialog(listed).getDialog().getWindow().getDecorView().findViewById(R.id.presence_sdk_btn_okay_resale).performClick();
        Jobs.idleSeconds(2);
        // The cancel deletes the posting outright, so the postings list ends up empty.
        assertTrue(backend.list("postings").isEmpty());
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7001").get("postingStatus"));
        MyTicketsTest.leave(listed);
        shown = MyTicketsTest.texts(MyTicketsTest.openFirstEvent(main));
        assertFalse(shown, shown.contains("Listed"));
    }

    @Test
    public void aPriceOutsideThePolicyIsRefusedOnThePricePage() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        View sheet = pricePage(MyTicketsTest.openFirstEvent(main));
        // The count taken before the attempt shows afterwards that nothing was posted.
        int postings = backend.list("postings").size();
        // Digits 2, 0, 0 enter 200, which is above the policy's top of 180.0.
        enter(sheet, R.id.presence_sdk_btn_two, R.id.presence_sdk_btn_zero, R.id.presence_sdk_btn_zero);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);

        String shown = MyTicketsTest.texts(sheet);
        assertTrue(shown, shown.contains("| Enter a price between 40.0 and 180.0 |"));
        assertEquals(postings, backend.list("postings").size());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aClawbackCardChangeTheServerRefusesEndsTheProgressAndSaysSo() throws Exception {
        MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        // A policy with one credit card, id wallet-1, gives the screen a refund account to offer.
        HostPostingPolicy policy = new HostPostingPolicy();
        policy.mCreditCards.add(new HostPostingPolicy.CreditCard());
        policy.mCreditCards.get(0).mId = "wallet-1";
        // The payment-flow enum is looked up by name through reflection with raw types, which the
        // suppressed warnings cover.
        Serializable refund = Enum.valueOf((Class) Class.forName(
                "com.dranotix.presencesdk.resale.TmxResaleConfirmationView$PaymentFlow"), "REFUND");
        TmxSetupPaymentAccountView accounts = Robolectric.buildActivity(TmxSetupPaymentAccountView.class,
                new Intent(Jobs.app(), TmxSetupPaymentAccountView.class).putExtra("payment_flow_key", refund)
                        .putExtra("posting_policy", policy)).setup().get();
        Jobs.idleSeconds(1);

        accounts.findViewById(R.id.presence_sdk_tv_refund_account_name).performClick();   // the stand-in has no wallet
        Jobs.idleSeconds(2);

        // After the refused change, the progress dialog must be closed rather than left showing.
        assertFalse("progress", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Jobs.app().getString(R.string.presence_sdk_operation_failure_message), ShadowToast.getTextOfLatestToast());
    }

    /** From an event's tickets: sell, the first seat offered, on to the price page with the event's policy. */
    private static View pricePage(TmxEventTicketsView tickets) throws Exception {
        // The sell sheet is expected to be the first fragment of the tickets view's fragment
        // manager.
        tickets.findViewById(R.id.presence_sdk_btn_sell_tickets).performClick();
        Jobs.idleSeconds(1);
        DialogFragment sell = MyTicketsTest.dialog(tickets.getSupportFragmentManager().getFragments().get(0));
        View sheet = sell.getDialog().getWindow().getDecorView();
        // The walk climbs from the seat number's text view to its row, the direct child of the
        // RecyclerView, and the row is what gets clicked.
        View seat = sheet.findViewById(R.id.presence_sdk_tv_specific_seat_number);
        while (!(seat.getParent() instanceof RecyclerView)) {
            seat = (View) seat.getParent();
        }
        seat.performClick();
        Jobs.idleSeconds(1);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);
        return sheet;
    }

    /**
     * Clicks each keypad button in the given order, so the order of the digits is the order of the
     * price.
     */
    private static void enter(View sheet, int... keys) {
        for (int key : keys) {
            sheet.findViewById(key).performClick();
        }
    }
}
