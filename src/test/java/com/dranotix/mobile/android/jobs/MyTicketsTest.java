package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.presence.SecureEntryView;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.event_tickets.TmxTicketAccessPagerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A signed-in member opens My Events from the drawer; the tickets SDK shows their events from the
 * stand-in, an event's tickets (section, row, seat), and a ticket's barcode drawn from its data.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketsTest extends WithBackend {

    @org.junit.Before
    @org.junit.After
    public void newProcessOnAPhone() throws Exception {
        Jobs.endProcess();
        Jobs.playServices();
    }

    @Test
    public void myEventsShowsTheMembersEventsTicketsAndBarcode() throws Exception {
        MainActivity main = openMyEvents("fan@example.com", "Secret123");
        String events = texts(main);
        assertTrue(events, events.contains("The Lanterns Live"));
        assertTrue(events, events.contains("Sat, Jun 1, 7:30 PM - Harbour Arena"));
        assertTrue(events, events.contains("2 tickets"));

        TmxEventTicketsView tickets = openFirstEvent(main);
        String seats = texts(tickets);
        assertTrue(seats, seats.contains("| 3 | 11 | A |") && seats.contains("| 3 | 12 | A |"));
        // an available ticket shows its own controls only, none of a sent or listed ticket's
        assertTrue(seats, seats.contains("| A | View barcode | Ticket details |"));
        assertFalse(seats, seats.contains("Cancel") || seats.contains("listing") || seats.contains("wallet"));

        tickets.findViewById(R.id.presence_sdk_view_barcode_btn_borderless).performClick();
        Intent open = shadowOf(Jobs.app()).getNextStartedActivity();
        Activity access = Robolectric.buildActivity(TmxTicketAccessPagerView.class, open).setup().get();
        Jobs.idleSeconds(2);
        SecureEntryView entry = Jobs.find(access.getWindow().getDecorView(), SecureEntryView.class);
        java.lang.reflect.Field image = entry.getChildAt(0).getClass().getSuperclass().getDeclaredField("imageBitmap");
        image.setAccessible(true);
        Bitmap barcode = (Bitmap) image.get(entry.getChildAt(0));
        BitMatrix expected = new PDF417Writer().encode("700100110003", BarcodeFormat.PDF_417, 900, 300);
        for (int x = 0; x < expected.getWidth(); x++) {
            int y = expected.getHeight() / 2;
            assertEquals(expected.get(x, y) ? Color.BLACK : Color.WHITE, barcode.getPixel(x, y));
        }
    }

    /** A data-file member, signed in, opens My Events from the drawer (the app signs in to Identity again for the SDK). */
    static MainActivity openMyEvents(String email, String password) throws Exception {
        Member member = new Member();
        member.setEmail(Utils.encrypt(email));
        member.setPassword(Utils.encrypt(password));
        MemberPreference.setMember(Jobs.app(), member);
        MemberPreference.setUserHasSignedIn(Jobs.app());
        // a returning user: the app ran this version before (a first run signs a stored member out)
        UserPreference.setGCMAppVersion(Jobs.app(), com.dranotix.mobile.android.BuildConfig.VERSION_CODE);
        MainActivity main = Jobs.openDrawer("DRAWER_MAIN_ORDERLIST");
        Jobs.idleSeconds(4);
        return main;
    }

    static TmxEventTicketsView openFirstEvent(MainActivity main) throws Exception {
        return openEvent(main, 0);
    }

    /** The member scrolls their events to the one at this position and opens it. */
    static TmxEventTicketsView openEvent(MainActivity main, int position) throws Exception {
        RecyclerView events = main.findViewById(R.id.presence_sdk_rv_event_list);
        events.scrollToPosition(position);
        Jobs.idle(100);
        events.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent open = shadowOf(Jobs.app()).getNextStartedActivity();
        TmxEventTicketsView tickets = Robolectric.buildActivity(TmxEventTicketsView.class, open).setup().get();
        Jobs.idleSeconds(3);
        return tickets;
    }

    /** The visible texts of a screen, in view order, each after " | ". */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.append(" |").toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static DialogFragment dialog(Fragment parent) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child instanceof DialogFragment) {
                return (DialogFragment) child;
            }
        }
        return null;
    }

    /** The dialog a ticket page of the event's tickets shows. */
    static DialogFragment pageDialog(TmxEventTicketsView tickets) {
        DialogFragment shown = null;
        for (Fragment page : tickets.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            shown = shown != null ? shown : dialog(page);
        }
        return shown;
    }

    /** The member leaves a screen: Android ends it (paused, stopped, destroyed), its receivers with it. */
    static void leave(Activity screen) {
        screen.finish();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(screen);
        android.callActivityOnStop(screen);
        android.callActivityOnDestroy(screen);
    }

    /** The view with this id that answers clicks (the ticket layouts also hold unwired views under the same id). */
    static View clickable(View view, int id) {
        return Jobs.find(view, found -> found.getId() == id && found.hasOnClickListeners());
    }
}
