package com.dranotix.mobile.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.mvp.view.SignInActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part shared by the TAP job tests: a member of the data file signs in on the app's sign-in screen, or
 * opens an order's tickets.
 */
final class TapJobs {
    private TapJobs() {
    }

    static void signIn(String email, String password) throws InterruptedException {
        Jobs.startFacebookProvider();
        Intent intent = LoginUtil.getSignInIntent(Jobs.app());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        for (int i = 0; i < 10 && !MemberPreference.isSignedIn(activity); i++) {
            Jobs.idleSeconds(1);
        }
        if (!MemberPreference.isSignedIn(activity)) {
            throw new AssertionError("sign-in of " + email);
        }
    }

    /**
     * A data-file member, signed in, opens My Events (the settings turn the tickets SDK off) and taps their first
     * order: its tickets screen (op 92), once it lists them.
     */
    static Activity openFirstOrder(String email, String password) throws Exception {
        MainActivity main = MyTicketsTest.openMyEvents(email, password);
        if (!await(10, () -> main.findViewById(R.id.click_frame) != null)) {
            throw new AssertionError(MyTicketsTest.texts(main));
        }
        main.findViewById(R.id.click_frame).performClick();
        Activity tickets = Robolectric.buildActivity(MyTicketsActivity.class,
                shadowOf(Jobs.app()).getNextStartedActivity()).setup().get();
        shadowOf(Jobs.app()).clearNextStartedActivities();
        GridView seats = tickets.findViewById(R.id.ticket_listview);
        if (!await(10, () -> seats.getChildCount() > 0)) {
            throw new AssertionError(MyTicketsTest.texts(tickets));
        }
        return tickets;
    }

    /**
     * On an order's tickets the member checks the first ticket and taps an action (Transfer, Sell): the screen it
     * starts for a result, once started (at most 10 s: two-factor authentication comes first).
     */
    static ShadowActivity.IntentForResult checkFirstTicketAndTap(Activity tickets, int action) throws InterruptedException {
        ((GridView) tickets.findViewById(R.id.ticket_listview)).getChildAt(0).findViewById(R.id.checkbox_icon).performClick();
        tickets.findViewById(action).performClick();
        await(10, () -> shadowOf(tickets).peekNextStartedActivityForResult() != null);
        return shadowOf(tickets).getNextStartedActivityForResult();
    }

    /** On the first ticket the member taps its status, then the action it turns into, and confirms in the dialog. */
    static void tapStatusAndConfirm(Activity tickets, String status, String action, String confirm) {
        GridView seats = tickets.findViewById(R.id.ticket_listview);
        SearchJobs.tap(seats.getChildAt(0), status);
        Jobs.idle(100);
        SearchJobs.tap(seats.getChildAt(0), action);
        SearchJobs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm);
    }

    /** Waits (simulated and real time) until the condition holds, at most the given seconds. */
    static boolean await(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            Jobs.idle(100);
        }
        return condition.getAsBoolean();
    }
}
