/*
 * Loads the member's wallet into a list and lets the seller return one card to the caller.
 * onCreated reads the current clawback id and the event date. It then wires the list and the add
 * button and calls loadWallet. WalletCallback hands the cards to the adapter with the selected id.
 * Every request to add or edit a card shares one request code. So any RESULT_OK from those
 * screens, add or edit, calls loadWallet again. loadWallet cancels the request still running
 * before starting the next.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.resale.PostingSetup;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmResaleClawbackListAdapter;

import java.util.List;

/**
 * Lets a seller pick the card that backs a resale posting (the clawback card). The wallet is read
 * from the server each time the screen opens; the posting's current clawback card is shown as
 * selected. A tap on a card valid through the event ("BUNDLE_KEY_EVENT_DATE_LONG") returns it as
 * "BUNDLE_KEY_SELECTED_CLAWBACK" with RESULT_OK; adding or editing a card opens
 * TmNewResaleClawbackCreditCardActivity and reloads the wallet on RESULT_OK.
 */
public class TmResaleClawbackOptionsActivity extends TmAbstractActivity implements
        AdapterView.OnItemClickListener, TmResaleClawbackListAdapter.TmResaleClawbackOptionsListener {

    /**
     * Shared by the add button and onEditCreditCard, so onActivityResult cannot tell an add from
     * an edit.
     */
    private static final int REQUEST_CODE_EDIT_CARD = 5;

    private TmResaleClawbackListAdapter adapter;
    private DataActionHandler<List<PaymentMethod>> walletHandler;
    /**
     * Stays null when the posting or its clawback option is missing, and then no card is marked as
     * selected.
     */
    private String selectedId;
    private long eventDateMs;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_payment_option);
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();
        setCustomActionBarTitle(getString(R.string.tm_select_card));

        PostingSetup postingSetup = getIntent().getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");
        if (postingSetup != null && postingSetup.getClawbackOption() != null) {
            selectedId = postingSetup.getClawbackOption().getId();
        }
        // Without an event date, cards are checked against the current month.
        eventDateMs = getIntent().getLongExtra("BUNDLE_KEY_EVENT_DATE_LONG", System.currentTimeMillis());

        adapter = new TmResaleClawbackListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.paymentoptionview_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.fab_add_new_card).setOnClickListener(
                v -> startActivityForResult(new Intent(this, TmNewResaleClawbackCreditCardActivity.class), REQUEST_CODE_EDIT_CARD));

        loadWallet();
    }

    private void loadWallet() {
        // Cancels any wallet request still running, so only the newest reply fills the adapter.
        cancelRequest();
        showShield();
        walletHandler = DataServicesCheckout.getMemberWallet(MemberPreference.getMember(getApplicationContext()), new WalletCallback());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PaymentMethod method = adapter.getItem(position);
        // A card that expires before the event date shows a notice and the screen stays open.
        if (TmResaleClawbackListAdapter.isPaymentExpiredBeforeEvent(method, eventDateMs)) {
            AlertDialogBox.createNotificationDialog(this, getString(R.string.tm_payment_invalid_expired),
                    getString(R.string.tm_payment_invalid_title), (dialog, which) -> dialog.dismiss()).show();
            return;
        }
        Intent data = new Intent();
        // The cast relies on PaymentMethod being Parcelable; a card that is not throws
        // ClassCastException.
        data.putExtra("BUNDLE_KEY_SELECTED_CLAWBACK", (Parcelable) method);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onEditCreditCard(PaymentMethod method) {
        Intent intent = new Intent(this, TmNewResaleClawbackCreditCardActivity.class);
        intent.putExtra(TmNewResaleClawbackCreditCardActivity.INSTRUMENT_ID, method.getId());
        // Tells the edit screen whether this card is the posting's current clawback card; a card
        // without an id is never treated as selected.
        intent.putExtra(TmNewResaleClawbackCreditCardActivity.IS_SELECTED, method.getId() != null && method.getId().equals(selectedId));
        startActivityForResult(intent, REQUEST_CODE_EDIT_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_CARD && resultCode == RESULT_OK) {
            loadWallet();
        }
    }

    @Override
    protected void cancelRequest() {
        if (walletHandler != null) {
            walletHandler.cancel();
            walletHandler = null;
        }
        // The shield comes down here too, because a cancelled request may never reach onFinish.
        dismissShield();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        return new TrackerParams();
    }

    private class WalletCallback implements DataCallback<List<PaymentMethod>> {

        @Override
        public void onSuccess(List<PaymentMethod> result) {
            // Passing selectedId with every load keeps the current choice marked after a reload.
            adapter.setData(result, selectedId);
        }

        @Override
        public void onFailure(Throwable t) {
            AlertDialogBox.createErrorDialog(TmResaleClawbackOptionsActivity.this,
                    getString(R.string.tm_select_card), t, (dialog, which) -> dialog.dismiss()).show();
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
            dismissShield();
        }
    }
}
