/*
 * Drives the older resale and payout screens against a local backend and checks both what the
 * screens show and what the backend's records hold after each tap. Each test builds its screens
 * with Robolectric and moves between activities by taking the intent one screen starts and
 * building the next from it. Results are handed back by hand with receiveResult. One test changes
 * the shared checkout connectivity status and puts it back in a finally block.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.activity.TmNewResaleClawbackCreditCardActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmResaleClawbackOptionsActivity;
import com.dranotix.mobile.android.library.checkout.ui.views.TmDatePicker;
import com.dranotix.mobile.android.library.ui.activity.DebitCardActivity;
import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.resale.PostingSetup;
import com.obrenor.app.ws.ConnectivityStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import backend.Backend;

/**
 * Resale in the older screens (the settings turn the tickets SDK off): on an order's tickets a signed-in member checks a
 * ticket and taps Sell (two-factor authentication first); on the payout screen the posting setup (op 80) gives the
 * event's posting policy, the buyer price (op 68) follows the entered price, listing (op 18) posts the ticket, which
 * shows as listed; Remove from sale (op 13) makes it available again. Adding a clawback card, the expiry field opens
 * the month/year picker, which stays open when the screen is recreated (a rotation); offline, the screen opens and shows
 * the error. Updating a payout debit card added earlier sends its own number, not the masked text.
 */
@RunWith(RobolectricTestRunner.class)
public class ResaleTest extends WithBackend {
    /**
     * Started once for the class; tests read its ticket and posting records to see what the
     * screens sent.
     */
    private static Backend backend;

    /**
     * Runs once before any test, so the settings flag is in the backend's values before any screen
     * starts.
     */
    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void startBackend() throws Exception {
        backend = Backend.start();
        ((Map<String, Object>) backend.<Map<String, Object>>data("settings").get("values")).put("disableTmxSdk", true);
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void memberListsATicketAndRemovesTheListing() throws Exception {
        Activity tickets = TapJobs.openFirstOrder("fan@example.com", "Secret123");
        // The Sell tap starts the payout screen for a result; its intent is kept so that the
        // result can later be handed back to the tickets screen under the same request.
        ShadowActivity.IntentForResult open = TapJobs.checkFirstTicketAndTap(tickets, R.id.layoutbtnsell);
        ResalePayoutActivity payout = Robolectric.buildActivity(ResalePayoutActivity.class, open.intent).setup().get();
        // Lets the payout screen's startup requests settle before the price field is used.
        Jobs.idleSeconds(3);

        EditText cost = payout.findViewById(R.id.tm_resell_payout_cost_edittext);
        cost.setText("150");
        // Clearing a price that was valid must disable the buyer-price button again, not merely
        // leave it disabled from the start.
        cost.setText("");
        assertFalse("cleared price", payout.findViewById(R.id.tm_resell_payout_see_buyer_price_button).isEnabled());
        cost.setText("150");
        payout.findViewById(R.id.tm_resale_getpaid_layout).performClick();
        // The get-paid row starts a payout-method screen for a result; instead of building that
        // screen, the test returns its own intent with RESULT_OK as the picked method.
        ShadowActivity.IntentForResult payment = shadowOf(payout).getNextStartedActivityForResult();
        shadowOf(payout).receiveResult(payment.intent, Activity.RESULT_OK, payment.intent);
        payout.findViewById(R.id.tm_resell_payout_see_buyer_price_button).performClick();
        TextView buyerPays = payout.findViewById(R.id.tm_resell_payout_buyerpay_label);
        // Polls until the label shows 165, the buyer price the backend is expected to give for the
        // entered 150, or until the limit passes.
        assertTrue("buyer price", TapJobs.await(10, () -> buyerPays.getText().toString().contains("165")));

        payout.findViewById(R.id.resale_list_ticket_button).performClick();

        // Listing closes the payout screen, so its finishing marks the post as done before the
        // backend record is checked.
        assertTrue("listed", TapJobs.await(10, payout::isFinishing));
        assertEquals("POSTED", backend.find("tickets", "id", "7001").get("postingStatus"));
        // Delivers the payout screen's result code and intent to the tickets screen, as the
        // platform would when the payout screen returns.
        shadowOf(tickets).receiveResult(open.intent, shadowOf(payout).getResultCode(), shadowOf(payout).getResultIntent());
        assertTrue(MyTicketsTest.texts(tickets), TapJobs.await(15,
                () -> MyTicketsTest.texts(tickets).contains("| Listed for sale |")));

        // Taps the ticket's status text, then the action and the confirm button with the given
        // labels.
        TapJobs.tapStatusAndConfirm(tickets, "Listed for sale", "Remove from sale", "Remove listing");

        assertTrue(MyTicketsTest.texts(tickets), TapJobs.await(15,
                () -> MyTicketsTest.texts(tickets).contains("| Eligible for Transfer & Sell |")));
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7001").get("postingStatus"));
        // The posting is still found by its order after removal, because removal marks it
        // cancelled rather than deleting it.
        assertEquals("CANCELLED", backend.find("postings", "order", "5001").get("posting_status"));
    }

    @Test
    public void addingAClawbackCardOpensTheExpiryPickerWhichOutlivesARotation() throws Exception {
        TapJobs.signIn("fan@example.com", "Secret123");
        Activity options = Robolectric.buildActivity(TmResaleClawbackOptionsActivity.class).setup().get();
        // The add button starts the card screen for a result, and that intent is what the card
        // screen is built from.
        options.findViewById(R.id.fab_add_new_card).performClick();
        ActivityController<TmNewResaleClawbackCreditCardActivity> card = Robolectric.buildActivity(
                TmNewResaleClawbackCreditCardActivity.class, shadowOf(options).getNextStartedActivityForResult().intent).setup();
        Jobs.idleSeconds(2);

        card.get().findViewById(R.id.newcreditcardview_spinner_exp_date).performClick();
        Jobs.idle(100);
        assertTrue("picker", ShadowDialog.getLatestDialog() instanceof TmDatePicker && ShadowDialog.getLatestDialog().isShowing());
        // recreate destroys the activity and builds a new one, as a rotation does, so the old
        // dialog object is gone; the picker is looked up again in the new activity's fragment
        // manager under the tag datePicker.
        card.recreate();
        Jobs.idle(100);
        DialogFragment picker = (DialogFragment) card.get().getFragmentManager().findFragmentByTag("datePicker");
        assertTrue("picker after rotation", picker.getDialog() instanceof TmDatePicker && picker.getDialog().isShowing());
    }

    @Test
    public void addingAClawbackCardOfflineShowsTheErrorDialog() throws Exception {
        TapJobs.signIn("fan@example.com", "Secret123");
        Activity options = Robolectric.buildActivity(TmResaleClawbackOptionsActivity.class).setup().get();
        options.findViewById(R.id.fab_add_new_card).performClick();
        // the device loses its network: checkout requests fail at once, on the calling thread
        Checkout.getInstance(Jobs.app()).getDataManager().setConnectivityStatus(ConnectivityStatus.DISCONNECTED);
        // The status is set on the instance that getInstance hands out, so the finally block
        // restores connected even when an assertion fails.
        try {
            TmNewResaleClawbackCreditCardActivity card = Robolectric.buildActivity(TmNewResaleClawbackCreditCardActivity.class,
                    shadowOf(options).getNextStartedActivityForResult().intent).setup().get();

            // Offline, the card screen must stay open and show an error dialog rather than close.
            assertFalse("open", card.isFinishing());
            assertTrue("error dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Checkout.getInstance(Jobs.app()).getDataManager().setConnectivityStatus(ConnectivityStatus.CONNECTED);
        }
    }

    @Test
    public void updateOfADebitCardAddedEarlierSendsItsNumber() {
        // a payout card added earlier holds its number; reopened, the screen shows it masked and locked.
        // The screen's years come from android's clock, its expiry check from the wall clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PaymentCard card = new PaymentCard();
        card.setNumber("4111111111111111");
        card.setLast4Digits("1111");
        card.setExpirationMonth(12);
        // An expiry of December next year keeps the card from counting as expired against the wall
        // clock.
        card.setExpirationYear(Calendar.getInstance().get(Calendar.YEAR) + 1);
        PaymentMethod payout = new PaymentMethod();
        payout.setType(PaymentType.DEBIT);
        payout.setDebitCard(card);
        payout.setAddress(new Address());
        payout.getAddress().setPostCode("1010");
        PostingSetup setup = new PostingSetup();
        setup.setPayoutOption(payout);
        // The setup goes in under the screen's extra key, so the screen opens as it does for a
        // card added earlier.
        DebitCardActivity screen = Robolectric.buildActivity(DebitCardActivity.class, new Intent(Jobs.app(),
                DebitCardActivity.class).putExtra("BUNDLE_KEY_POSTING_SETUP", setup)).setup().get();

        screen.getButton().performClick();

        // The screen writes the updated setup back into its own intent under the same key, and the
        // test reads it from there.
        PostingSetup sent = screen.getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");
        // The button reads Update, which shows that the screen took the card as an existing one.
        assertEquals("Update", screen.getButton().getText().toString());
        // The full number must come back, not the masked text the screen shows for it.
        assertEquals("4111111111111111", sent.getPayoutOption().getDebitCard().getNumber());
    }
}
