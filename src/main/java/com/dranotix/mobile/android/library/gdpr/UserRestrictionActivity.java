/*
 * Gates a signed-in user behind a restriction screen whose choices depend on whether the server
 * reports any orders for them. On creation the layout is bound, a loading shield is shown with the
 * button container hidden, and an orders request is started with credentials read from member
 * preferences, with the activity itself as the listener. When the result arrives, the container
 * reappears. With orders, the main button opens the order list and the secondary one signs out;
 * with none, or on failure, only sign-out is offered. Back must be pressed twice in a row to sign
 * out, and the request is cancelled when the activity is destroyed.
 */
package com.dranotix.mobile.android.library.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obrenor.app.model.Member;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.handlers.OrdersUpdateEventsFromServerHandler;
import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;
import com.dranotix.mobile.android.library.ui.fragment.MyOrderListsFragment;

public class UserRestrictionActivity extends AbstractActivity
        implements OrdersUpdateEventsFromServerHandler.OrdersUpdateFromServerListenter {

    /**
     * Created in checkTickets during onCreated, which is why onDestroy can cancel it without a
     * null check.
     */
    private OrdersUpdateEventsFromServerHandler ordersUpdateEventsFromServerHandler;

    private Button mainButton;

    private View secondaryButton;
    private View container;

    /**
     * The first back press sets this flag and onResume clears it, so a press made before leaving
     * and returning does not count toward sign-out.
     */
    private boolean wasBackPressed;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_user_restriction);
        initUI();
        checkTickets();
    }

    private void initUI() {
        mainButton = findViewById(R.id.main_button);
        secondaryButton = findViewById(R.id.secondary_button);
        container = findViewById(R.id.container);
    }

    private void checkTickets() {
        showShield();
        // Stays hidden until a success or failure callback decides which buttons to show, so no
        // choice can be tapped while the request is pending.
        container.setVisibility(View.GONE);
        ordersUpdateEventsFromServerHandler = new OrdersUpdateEventsFromServerHandler(this);
        Member member = new Member();
        // Both credentials are taken in their stored encrypted form from MemberPreference.
        member.setEmail(MemberPreference.getEncryptedMemberEmail(this));
        member.setPassword(MemberPreference.getEncryptedMemberPassword(this));
        ordersUpdateEventsFromServerHandler.start(member);
    }

    private void showFullRestriction() {
        mainButton.setText(R.string.tm_sign_out_button_label);
        mainButton.setOnClickListener(view -> signOut());
        secondaryButton.setVisibility(View.GONE);
    }

    private void showPartialRestriction() {
        mainButton.setText(R.string.tm_navigation_drawer_events_text);
        mainButton.setOnClickListener(v -> showTickets());
        secondaryButton.setOnClickListener(v -> signOut());
    }

    private void showTickets() {
        container.setVisibility(View.GONE);
        MyOrderListsFragment myEventOrderListFragment = new MyOrderListsFragment();
        Bundle args = new Bundle();
        // The fragment receives this flag key set to true as its only argument.
        args.putBoolean("orders.restricted.user.flag", true);
        myEventOrderListFragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, myEventOrderListFragment)
                .commit();
    }


    private void signOut() {
        // Signs out through MemberPreference, then opens MainActivity and finishes this screen so
        // it leaves the back stack.
        MemberPreference.signOut(this);
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mainActivityIntent);
        finish();
    }

    @Override
    public void onOrdersFromServerFinish() {
    }

    @Override
    public void onOrdersFromServerSuccess(AdapterListEvent adapterListEvent) {
        dismissShield();
        container.setVisibility(View.VISIBLE);
        // Example: an empty order list leaves only the sign-out button, while one or more orders
        // switch the main button to the order list.
        if (adapterListEvent.getList().isEmpty()) {
            showFullRestriction();
        } else {
            showPartialRestriction();
        }
    }

    @Override
    public void onOrdersFromServerFailure(Throwable throwable) {
        // A failed lookup is handled like having no orders: the shield is dropped and only
        // sign-out is offered.
        dismissShield();
        container.setVisibility(View.VISIBLE);
        showFullRestriction();
    }

    @Override
    protected void cancelRequest() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        wasBackPressed = false;
    }

    @Override
    public void onBackPressed() {
        // A second consecutive press signs out; the first press only sets the flag and shows a
        // hint.
        if (wasBackPressed) {
            signOut();
        } else {
            wasBackPressed = true;
            Toast.makeText(this, R.string.press_back_again_to_sign_out, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending orders request before the activity is torn down.
        ordersUpdateEventsFromServerHandler.cancel();
        super.onDestroy();
    }
}
