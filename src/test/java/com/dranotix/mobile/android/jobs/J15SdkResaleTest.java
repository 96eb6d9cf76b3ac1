package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * J15 in the tickets SDK: from an event's tickets a member lists a ticket for resale: the price page gets the
 * event's posting policy, the entered price gets the seller's payout, and selling creates the posting in the server.
 */
@RunWith(RobolectricTestRunner.class)
public class J15SdkResaleTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    private static Backend backend;

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @org.junit.Before
    public void newProcessOnAPhone() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void listingATicketGetsThePolicyAndPriceAndCreatesAPosting() throws Exception {
        MainActivity main = J12MyTicketsTest.openMyEvents("fan@example.com", "Secret123");
        TmxEventTicketsView tickets = J12MyTicketsTest.openFirstEvent(main);
        tickets.findViewById(R.id.presence_sdk_btn_sell_tickets).performClick();
        Jobs.idleSeconds(1);
        DialogFragment sell = dialog(tickets.getSupportFragmentManager().getFragments().get(0));
        View sheet = sell.getDialog().getWindow().getDecorView();
        View seat = sheet.findViewById(R.id.presence_sdk_tv_specific_seat_number);   // seat 11, the first
        while (!(seat.getParent() instanceof RecyclerView)) {
            seat = (View) seat.getParent();
        }
        seat.performClick();
        Jobs.idleSeconds(1);
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();   // the price page, with the event's policy
        Jobs.idleSeconds(2);
        sheet.findViewById(R.id.presence_sdk_btn_one).performClick();
        sheet.findViewById(R.id.presence_sdk_btn_two).performClick();
        sheet.findViewById(R.id.presence_sdk_btn_zero).performClick();
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();   // the confirmation, with the seller's payout
        Jobs.idleSeconds(2);
        String shown = J12MyTicketsTest.texts(sheet);
        assertTrue(shown, shown.contains("$108.0") && shown.contains("$120"));
        sheet.findViewById(R.id.presence_sdk_tv_forward).performClick();
        Jobs.idleSeconds(2);

        Map<String, Object> posting = backend.find("postings", "member", "fan@example.com");
        assertEquals(List.of("7001"), posting.get("tickets"));
        assertEquals("POSTED", backend.find("tickets", "id", "7001").get("postingStatus"));
    }

    private static DialogFragment dialog(Fragment parent) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child instanceof DialogFragment) {
                return (DialogFragment) child;
            }
        }
        return null;
    }
}
