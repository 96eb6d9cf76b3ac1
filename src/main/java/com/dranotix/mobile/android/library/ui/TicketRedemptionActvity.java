/*
 * Shows the ticket-claim screen opened by the /redeem deep link. The token query parameter from
 * the launching link goes into the arguments of a TicketRedemptionFragment placed in the root
 * view. A successful sign-in result restarts that fragment's redemption step, and any other
 * sign-in result closes the screen.
 */
package com.dranotix.mobile.android.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractActivity;
import com.dranotix.mobile.android.library.deeplink.MyOrderDeepLink;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.dranotix.mobile.android.library.ui.fragment.TicketRedemptionFragment;

@MyOrderDeepLink("/redeem")
public class TicketRedemptionActvity extends TmAbstractActivity {

    /**
     * Stays null when the screen comes back from recent history or the link has no token
     * parameter, and the fragment then receives null under KEY_REDEMPTION_TOKEN_ID.
     */
    private String redeemTokenId = null;
    public final static String KEY_REDEMPTION_TOKEN_ID = "KEY_REDEMPTION_TOKEN_ID";
    private TicketRedemptionFragment ticketRedemptionFragment;

    /**
     * There is nothing to cancel here; the base class calls this from every onStop.
     */
    @Override
    protected void cancelRequest() {

    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.claim_tickets_activity);
        Intent intent = getIntent();
        // A task reopened from recent history gets its original intent again, so the token is read
        // only on a fresh launch.
        if (intent != null && !ToolkitHelper.isLaunchedFromRecentHistory(getIntent())) {
            redeemTokenId = intent.getData().getQueryParameter("token");
        }
        initView();
    }

    private void initView() {
        setToolbar(findViewById(R.id.redemption_tool_bar));
        setCustomActionBarView();
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_password_request);
        setCustomActionBarTitle("Claim Tickets");
        Bundle args = new Bundle();
        args.putString(KEY_REDEMPTION_TOKEN_ID, redeemTokenId);
        ticketRedemptionFragment = TicketRedemptionFragment.newInstance(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.root_view, so only this instance sits
        // there.
        fragmentTransaction.replace(R.id.root_view, ticketRedemptionFragment);
        fragmentTransaction.show(ticketRedemptionFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super is not called, so the base class's search-result handling does not run for this
        // screen.
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY) {
            // Both OK codes count as a successful sign-in. Any other result closes the screen, and
            // results for other request codes are ignored.
            if (resultCode == ActivityResultCode.RESULT_CODE_OK || resultCode == ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED) {
                ticketRedemptionFragment.startRedemptionInfoHandler();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The close button reports RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED to the
            // caller before finishing.
            setResult(ActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
