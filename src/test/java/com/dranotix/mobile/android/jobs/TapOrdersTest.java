package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.android.shared.imagecache.BitmapManager;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.iccp.myevents.ICCPMyEventsFragment;
import com.dranotix.mobile.android.library.ui.activity.MyMobileETicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.ui.views.BarcodeView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/**
 * My tickets in the older screens (the settings turn the tickets SDK off): a signed-in member opens My Events from the
 * drawer and sees their orders (op 66), opens one and sees its tickets (op 92), then a ticket with the barcode
 * image the server made from its barcode data (op 93).
 */
@RunWith(RobolectricTestRunner.class)
public class TapOrdersTest extends WithBackend {

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void startBackend() throws Exception {
        Map<String, Object> settings = Backend.start().data("settings");
        ((Map<String, Object>) settings.get("values")).put("disableTmxSdk", true);
    }

    @Before
    @org.junit.After
    public void newProcessOnAPhone() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void memberSeesOrdersTicketsAndBarcode() throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        assertTrue(MyTicketsTest.texts(main), TapJobs.await(10,
                () -> MyTicketsTest.texts(main).contains("| The Lanterns Live |")));
        assertTrue(MyTicketsTest.texts(main).contains("| 21-50010/AKL | Harbour Arena |"));
        assertFalse("another member's order", MyTicketsTest.texts(main).contains("Nova Quartet"));

        main.findViewById(R.id.click_frame).performClick();
        Activity tickets = Robolectric.buildActivity(MyTicketsActivity.class,
                shadowOf(Jobs.app()).getNextStartedActivity()).setup().get();
        assertTrue(MyTicketsTest.texts(tickets), TapJobs.await(10,
                () -> MyTicketsTest.texts(tickets).contains("| 3 | 11 | A | Ticket 1 of 2 |")));
        assertTrue(TapJobs.await(5, () -> BitmapManager.INSTANCE.isImageFileCached("700100110003")));
        // no ticket picked yet: the transfer button is inactive, and its label looks it
        TextView transfer = tickets.findViewById(R.id.layoutbtntransfer).findViewById(R.id.icon_text_button_label);
        assertEquals(tickets.getColor(R.color.tm_rebrand_body_secondary_grey), transfer.getCurrentTextColor());

        GridView seats = tickets.findViewById(R.id.ticket_listview);
        seats.getChildAt(0).findViewById(R.id.ticket_view).performClick();
        Activity ticket = Robolectric.buildActivity(MyMobileETicketsActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        Jobs.idleSeconds(2);
        BarcodeView barcodeView = Jobs.find(ticket.getWindow().getDecorView(), BarcodeView.class);
        ImageView image = barcodeView.findViewById(R.id.barcode_downloaded);
        Bitmap barcode = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // the stand-in's plain barcode, in the type and bar size the app asks: each character's four low bits as 3-pixel bars
        assertEquals(12 * 12, barcode.getWidth());
        for (int x = 0; x < barcode.getWidth(); x++) {
            boolean bar = ("700100110003".charAt(x / 12) >> (3 - x % 12 / 3) & 1) == 1;
            assertEquals(bar ? Color.BLACK : Color.WHITE, barcode.getPixel(x, barcode.getHeight() / 2));
        }
    }

    /** The settings turn the web page of My Events on: the drawer's My Events opens it, its toolbar the screen's. */
    @Test
    @SuppressWarnings("unchecked")
    public void myEventsWebPageOpens() throws Exception {
        Map<String, Object> settings = Backend.start().data("settings");
        Map<String, Object> values = (Map<String, Object>) settings.get("values");
        values.put("disableTmxSdk", true);
        values.put("enableICCPMyEvents", true);
        try {
            MainActivity main = MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
            ICCPMyEventsFragment events = (ICCPMyEventsFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("ICCPMyEventsFragment");
            assertNotNull(events.getView());
            assertEquals(main.getString(R.string.tm_navigation_drawer_events_text),
                    main.getSupportActionBar().getTitle());
        } finally {
            startBackend();
        }
    }
}
