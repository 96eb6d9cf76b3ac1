/*
 * Runs a ticket transfer through the app's older ticket screens against a Backend whose settings
 * have disableTmxSdk set, then checks both the screens' text and the backend's records. The main
 * test chains screens by hand: each activity a tap starts is read from the shadow, built with
 * Robolectric, and its result is passed back with receiveResult. A second test registers the
 * Contacts provider, so the contact book screen reads two fixed data rows. policy reads the
 * transfer policy URL from the settings the backend serves.
 */
package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferActivity;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferAndroidContactBookActivity;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferAddRecipientActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import backend.Backend;

/**
 * Transfer in the older screens (the settings turn the tickets SDK off): on an order's tickets a signed-in member checks a
 * ticket and taps Transfer (two-factor authentication first), adds a recipient and sends it (op 33); the ticket shows
 * its pending transfer and recipient (the order's transfers); Cancel transfer (op 15) makes it available again.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSendTest extends WithBackend {
    /**
     * Shared by every test in the class; its ticket and transfer records change as the main test
     * sends and cancels.
     */
    private static Backend backend;

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void startBackend() throws Exception {
        // disableTmxSdk is put into the map that data returns before any test runs.
        backend = Backend.start();
        ((Map<String, Object>) backend.<Map<String, Object>>data("settings").get("values")).put("disableTmxSdk", true);
    }

    @Before
    @After
    public void endProcess() throws Exception {
        // Runs before and after each test: the process ends, then Play services are set up again.
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void memberSendsATicketSeesItPendingAndCancelsTheTransfer() throws Exception {
        // Signs in, opens My Events and the first order, and returns once the tickets grid has
        // rows.
        Activity tickets = TapJobs.openFirstOrder("fan@example.com", "Secret123");
        // Returns the intent started for a result after waiting up to 10 s, because two-factor
        // authentication comes before the transfer screen.
        ShadowActivity.IntentForResult open = TapJobs.checkFirstTicketAndTap(tickets, R.id.layoutbtntransfer);
        TicketsTransferActivity transfer = Robolectric.buildActivity(TicketsTransferActivity.class, open.intent).setup().get();
        // Terms of use: the settings' transfer policy in the app's web view
        TextView terms = transfer.findViewById(R.id.ticket_transfer_terms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // Tapping the terms span starts WebViewActivity, and building it from that intent makes
        // the URL it loads readable.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
        String loaded = shadowOf(Jobs.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The loaded URL is the policy followed by a query string, so only the prefix up to "?" is
        // compared.
        assertTrue(loaded, loaded.startsWith(policy(backend) + "?"));

        transfer.findViewById(R.id.button_add_recipient).performClick();
        ShadowActivity.IntentForResult add = shadowOf(transfer).getNextStartedActivityForResult();
        Activity recipient = Robolectric.buildActivity(TicketsTransferAddRecipientActivity.class, add.intent).setup().get();
        ((EditText) recipient.findViewById(R.id.tm_edittext_firstname)).setText("Sam");
        ((EditText) recipient.findViewById(R.id.tm_edittext_lastname)).setText("Friend");
        ((EditText) recipient.findViewById(R.id.tm_edittext_email)).setText("sam@example.com");
        recipient.findViewById(R.id.button_done).performClick();
        // The recipient reaches the transfer screen only through this call, which uses the same
        // intent the screen was started with.
        shadowOf(transfer).receiveResult(add.intent, shadowOf(recipient).getResultCode(), shadowOf(recipient).getResultIntent());
        transfer.findViewById(R.id.ticket_transfer_button).performClick();

        // The transfer screen finishing marks the send as done.
        assertTrue("transfer sent", TapJobs.await(15, transfer::isFinishing));
        assertEquals("PENDING", backend.find("tickets", "id", "7001").get("transferStatus"));
        // The tickets screen gets the transfer screen's result the same way and is then polled for
        // the pending row.
        shadowOf(tickets).receiveResult(open.intent, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        assertTrue(MyTicketsTest.texts(tickets), TapJobs.await(15,
                () -> MyTicketsTest.texts(tickets).contains("| Pending transfer to \nSent to Sam Friend |")));

        // The status text has a newline between its two lines and must match exactly as texts
        // renders it.
        TapJobs.tapStatusAndConfirm(tickets, "Pending transfer to \nSent to Sam Friend", "Cancel transfer", "Yes, cancel it");

        assertTrue(MyTicketsTest.texts(tickets), TapJobs.await(15,
                () -> MyTicketsTest.texts(tickets).contains("| Eligible for Transfer & Sell |")));
        assertEquals("AVAILABLE", backend.find("tickets", "id", "7001").get("transferStatus"));
        // Cancelling sets ticket 7001 back to AVAILABLE and the transfer of order 5001 to
        // CANCELLED.
        assertEquals("CANCELLED", backend.find("transfers", "order", "5001").get("status"));
    }

    /** The contact book lists a contact by its name and email, two data rows of the contact, and returns the one picked. */
    @Test
    public void contactBookReturnsThePickedContactsNameAndEmail() {
        // Registers Contacts under the contacts authority, so the contact book's queries read the
        // rows inserted below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity book = Robolectric.buildActivity(TicketsTransferAndroidContactBookActivity.class).setup().get();
        ListView list = book.findViewById(R.id.listview);
        // Both data rows belong to contact 1, so the list shows a single entry.
        assertEquals(1, list.getCount());
        // A null view is enough here; the result is read from the shadow straight after the click.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent picked = shadowOf(book).getResultIntent();
        assertEquals("Sam", picked.getStringExtra(TicketsTransferAndroidContactBookActivity.BUNDLE_KEY_FIRST_NAME));
        assertEquals("Friend", picked.getStringExtra(TicketsTransferAndroidContactBookActivity.BUNDLE_KEY_LAST_NAME));
        assertEquals("sam@example.com", picked.getStringExtra(TicketsTransferAndroidContactBookActivity.BUNDLE_KEY_EMAIL));
    }

    /** The host's contacts: one contact's data rows, whose data1..data3 mean what the row's mimetype says. */
    public static class Contacts extends ContentProvider {
        /**
         * An in-memory database, since the path is null, created along with the provider.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id, contact_id, lookup, display_name, mimetype, data1, data2, data3)");
            // Both rows share raw_contact_id, contact_id and lookup, so they make one contact. The
            // name row keeps the given and family names in data2 and data3. The email row keeps
            // the address in data1 and type 1 in data2.
            db.execSQL("INSERT INTO data (raw_contact_id, contact_id, lookup, display_name, mimetype, data1, data2, data3) VALUES"
                    + " (1, 1, 'sam', 'Sam Friend', '" + StructuredName.CONTENT_ITEM_TYPE + "', 'Sam Friend', 'Sam', 'Friend'),"
                    + " (1, 1, 'sam', 'Sam Friend', '" + Email.CONTENT_ITEM_TYPE + "', 'sam@example.com', 1, NULL)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only a path of exactly /data/emails reads through a subquery of the Email rows;
            // every other URI queries the whole data table. Projection, selection and order are
            // passed straight to SQLite, so any column they name must exist in the table above.
            String table = uri.getPath().equals("/data/emails") ? "(SELECT * FROM data WHERE mimetype = '" + Email.CONTENT_ITEM_TYPE + "')" : "data";
            return db.query(table, projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // Only query is backed; getType, insert, delete and update return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The transfer policy page the stand-in's settings name. */
    @SuppressWarnings("unchecked")
    static String policy(Backend backend) {
        // TransferAcceptTest also calls this, so both tests compare against the same settings
        // value.
        return (String) ((Map<String, Object>) backend.<Map<String, Object>>data("settings").get("values")).get("transfer_policy_url");
    }
}
