/*
 * Lists the member's stored payment methods, read from the shared TmCartTransferManager singleton,
 * with the currently selected one marked, and lets the user pick a card or open the add-card
 * screen. A pick is checked for expiry, then for whether its type is allowed for tickets, and is
 * then handed to the manager with updateSelectedPayment. The activity registers itself as a cart
 * progress listener when created and unregisters in cancelRequest. While registered,
 * setProgress(DELIVERY_OPTION_SELECTED) finishes the screen with RESULT_OK, and
 * onCartProcessingError finishes it with an error code. Back navigation returns the manager's
 * selected payment as an extra, or RESULT_CANCELED when none is selected.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.activity.TmAbstractCartActivity;
import com.dranotix.mobile.android.library.checkout.cart.AbstractCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.transfer.TmCartTransferManager;
import com.dranotix.mobile.android.library.ui.adapter.TmSelectCardListAdapter;
import com.dranotix.mobile.android.library.ui.views.ListViewSelectCard;

import java.util.List;

import timber.log.Timber;

/**
 * The Credit Card selection screen that is displayed to the user prior to making a payment.
 *
 */
public class TicketTransferSelectCardActivity extends TmAbstractCartActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TmCartProgressListener
{

    /**
     * Extra key under which onBackPressed returns the selected PaymentMethod. It is public and not
     * final, so other code can reassign it.
     */
    public static String BUNDLE_KEY_PAYMENT_METHOD = "BUNDLE_KEY_PAYMENT_METHOD";
    /* Activity request codes */
    private static final int ACTIVITY_RESULT_NEW_CREDIT_CARD = 5;

    ///////////////////////////////////////////////////////////////////////////
    // FOOTER VIEW TO ALLOW ADD NEW CREDIT CARD
    ///////////////////////////////////////////////////////////////////////////
    private ListViewSelectCard footer;

    /**
     * The adapter, list view, dialog and dialog listener are created lazily by their getters and
     * then reused for the life of the activity.
     */
    private TmSelectCardListAdapter adapter;
    private ListView listView;
    /**
     * Built once and cached. Its OK listener dismisses this same cached instance.
     */
    private AlertDialog expiredCardDialog;
    private DialogInterface.OnClickListener onClicklistenerOKButton;

    ////////////////////////////////////////////////////////////////////////////////////////////////
                         //////////////  ACTIVITY LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreated(Bundle savedInstanceState)
    {
        super.onCreated(savedInstanceState);
        setContentView(R.layout.listlayout_w_toolbar);
        setToolbar(findViewById(R.id.tool_bar));
        // initUI calls getListView, which adds the footers before setAdapter is called. Older
        // ListView versions reject addFooterView once an adapter is set.
        initUI();
        // Needed for setProgress and onCartProcessingError to be called. The matching removal is
        // in cancelRequest.
        TmCartTransferManager.getInstance().addCartProgressListener(this);

        setCustomActionBarTitle(getString(R.string.tm_resale_select_credit_card));

        //disable taking screenshots as payment information is shown on this screen
        if(!SharedToolkit.isDebuggable()) {
            // FLAG_SECURE blocks screenshots and blanks the window in the recents view. It is
            // applied only in non-debuggable builds.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow goes through onBackPressed, so the result intent is set the same
        // way as for the hardware back key.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void cancelRequest()
    {
        // Stops the singleton manager from calling back into this activity once the request is
        // cancelled.
        TmCartTransferManager.getInstance().removeCartProgressListener(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
                            //////////////  UI LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initUI()
    {
        Timber.i("initUI  " + TicketTransferSelectCardActivity.class.getSimpleName());

        // When the list is empty, the adapter gets no data and only the footers show.
        List<PaymentMethod> pml = TmCartTransferManager.getInstance().getMemberPaymentMethods();
        if (!TmUtil.isEmpty(pml))
        {
            // Stays empty when the manager has no selected payment, so the adapter is given an
            // empty id.
            String paymentMethodId = "";

            PaymentMethod paymentMethod = TmCartTransferManager.getInstance().getSelectedPayment();
            if (paymentMethod != null)
            {
                paymentMethodId = paymentMethod.getId();
            }

            getAdapter().setData(pml, paymentMethodId);
        }

        // Attaching the adapter here is what makes the rows visible. The first getListView call
        // also installs the footers and the item click listener.
        getListView().setAdapter(getAdapter());
    }

    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////
    public ListView getListView() {
        if (this.listView == null) {
            this.listView = (ListView) this.findViewById(R.id.listview);
            // The footers sit after the adapter rows: the add-card row first, then the agreement
            // text. With 3 cards, positions 0–2 are cards, 3 is add-card and 4 is the text, which
            // is why onItemClick filters on the adapter count.
            this.listView.addFooterView(getFooterAddNewCreditCard());
            TextView textFooter = new TextView(getApplicationContext());
            textFooter.setTextAppearance(getApplicationContext(), R.style.ticket_transfer_select_credit_card_info_text);
            // setPadding takes raw pixels, so this is 10 px, not density-scaled.
            textFooter.setPadding(10, 10, 10, 10);
            textFooter.setText(getString(R.string.tm_tickets_transfer_select_credit_card_agreement));
            this.listView.addFooterView(textFooter);
            this.listView.setOnItemClickListener(this);
        }
        return listView;
    }

    public View getFooterAddNewCreditCard()
    {
        if (this.footer == null)
        {
            // Reuses the card row view as an "add card" row with no card icon and a trailing
            // "more" icon.
            this.footer = new ListViewSelectCard(this.getApplicationContext());
            this.footer.hideCardIcon();
            this.footer.setTitleText(getString(R.string.tm_tickets_transfer_select_credit_card_add_credit_card_button));
            this.footer.displayMoreIcon();
            // The footer has its own click listener, so its clicks arrive in onClick(View) rather
            // than in onItemClick.
            this.footer.setOnClickListener(this);
        }
        return this.footer;
    }

    public TmSelectCardListAdapter getAdapter()
    {
        if (this.adapter == null) {
            this.adapter = new TmSelectCardListAdapter(this.getApplicationContext());
        }
        return adapter;
    }


    /**
     * Created on first request, with the expired-card message and title and the shared OK
     * listener.
     */
    public AlertDialog getExpiredCardDialog(){
        if(this.expiredCardDialog == null){
            this.expiredCardDialog = AlertDialogBox.createNotificationDialog(this, getString(R.string.tm_payment_invalid_expired), getString(R.string.tm_payment_invalid_title), getInvalidPaymentDialogOnClickListener());
        }
        return expiredCardDialog;
    }

    public DialogInterface.OnClickListener getInvalidPaymentDialogOnClickListener()
    {
        if (onClicklistenerOKButton == null)
        {
            onClicklistenerOKButton = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Goes through the getter, which returns the cached dialog, so the instance
                    // that was shown is the one dismissed.
                    getExpiredCardDialog().dismiss();
                }
            };
        }
        return onClicklistenerOKButton;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UPDATER METHODS
    ///////////////////////////////////////////////////////////////////////////
    public void updateList(List<PaymentMethod> paymentMethods)
    {
        // The one-argument overload marks the first entry in the list as selected. String
        // concatenation turns its id into a String.
        if (paymentMethods != null)
        {
            String paymentMethodId = "" + paymentMethods.get(0).getId();
            updateList(paymentMethods, paymentMethodId);
        }
    }

    public void updateList(List<PaymentMethod> paymentMethods, String paymentMethodId)
    {
        if (paymentMethods != null)
        {
            // A null list leaves the adapter unchanged. Otherwise the data and selected id are
            // replaced and the list is redrawn.
            getAdapter().setData(paymentMethods, paymentMethodId);
            getAdapter().notifyDataSetChanged();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // UI LISTENERS
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Handles item clicks for select the credit card that will be used as the payment
     * method.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Footer positions are at or beyond the adapter count, so they are skipped here. The
        // add-card footer is handled in onClick instead.
        if (position < getAdapter().getCount())
        {
            final PaymentMethod paymentMethod = getAdapter().getItem(position);

            // The adapter highlights the row before any check runs, so even an expired or
            // disallowed card shows as selected in the list.
            getAdapter().setSelectedPayment(paymentMethod.getId());
            CheckoutFactory.getCartManager();
            // An expired card only shows the dialog. When the type is not allowed for tickets,
            // nothing further happens and the screen stays open.
            if(AbstractCartManager.isPaymentExpired(paymentMethod)){
                getExpiredCardDialog().show();
            } else {
                if (TmCartTransferManager.getInstance().isPaymentTypeAllowedForTickets(paymentMethod))
                {
                    // If the update returns true, the screen closes at once with RESULT_OK. If it
                    // returns false, the shield stays up until setProgress or
                    // onCartProcessingError dismisses it and finishes the activity.
                    if (TmCartTransferManager.getInstance().updateSelectedPayment((paymentMethod)))
                    {
                        final Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    } else
                        showShield();
                }
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        // Compared by identity with the cached footer, so only that exact view starts the add-card
        // flow.
        if (v == getFooterAddNewCreditCard())
        {
            final Intent intent = new Intent(this, TicketsTransferNewCreditCardActivity.class);
            // The result comes back in onActivityResult under request code 5.
            startActivityForResult(intent, ACTIVITY_RESULT_NEW_CREDIT_CARD);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The result follows the manager's selected payment, not the row highlighted in the
        // adapter.
        PaymentMethod pymtMethod = TmCartTransferManager.getInstance().getSelectedPayment();

        if (pymtMethod != null)
        {
            final Intent data = new Intent();
            // The PaymentMethod is stored as a Parcelable extra under BUNDLE_KEY_PAYMENT_METHOD.
            data.putExtra(BUNDLE_KEY_PAYMENT_METHOD, (Parcelable) pymtMethod);
            setResult(RESULT_OK, data);
        }
        else
            setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add refreshes the list. Cancels and other request codes leave it as it
        // is.
        if (requestCode == ACTIVITY_RESULT_NEW_CREDIT_CARD && resultCode == RESULT_OK)
        {
            final TmCartTransferManager cartManager = TmCartTransferManager.getInstance();
            // The list and selection are reread from the manager, so the list shows whatever the
            // manager holds after the add screen returns.
            final List<PaymentMethod> paymentMethods = cartManager.getMemberPaymentMethods();

            String paymentMethodId = "";
            if (cartManager.getSelectedPayment() != null) {
                paymentMethodId = cartManager.getSelectedPayment().getId();
            }

            updateList(paymentMethods, paymentMethodId);
        }
    }

    @Override
    public void setProgress(TmCartProgress type) {
        // Every other progress type is ignored. This one closes the shield raised in onItemClick
        // and finishes without result data.
        if (type.equals(TmCartProgress.DELIVERY_OPTION_SELECTED)) {
            dismissShield();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This callback and the other empty ones below are required by TmCartProgressListener. Only
     * setProgress and onCartProcessingError act on events.
     */
    @Override
    public void priceChanged(double oldPrice, double newPrice, String currencyCodes, boolean isTotalPriceChanged) {
        /*no - op*/
    }

    @Override
    public void noDeliveryOptionsFound() {
        /*no - op*/
    }

    @Override
    public void noTicketsFound() {
        /*no - op*/
    }

    @Override
    public void polling() {
        /*no - op*/
    }

    @Override
    public void paymentMethodUpdateComplete(boolean success, PaymentMethod selectedPayment, Throwable cause) {
        /*no - op*/
    }

    @Override
    public void badPromotionCode(Throwable cause) {
        /*no - op*/
    }

    @Override
    public void paymentRejected(Throwable cause) {
        /*no - op*/
    }

    @Override
    public void upsellsUpdated() {
        /*no - op*/
    }

    @Override
    public void captchaNotRequired() {
        /*no - op*/
    }

    @Override
    public void captchaVerified(boolean success, Throwable cause) {
        /*no - op*/
    }

    @Override
    public void userRestricted(Throwable cause) {
        /*no - op*/
    }

    @Override
    public void captchaV2NotRequired() {
        /*no - op*/
    }

    @Override
    public void paymentRemoved(Throwable cause) {
        /*no - op*/
    }

    @Override
    public void onCartProcessingError(Throwable cause) {
        dismissShield();
        // A dedicated error code lets the caller tell a failure apart from RESULT_OK and
        // RESULT_CANCELED.
        setResult(TmActivityResultCode.RESULT_CODE_ERROR);
        finish();
    }

    @Override
    public void orderRemediation(Throwable cause) {
        /*no - op*/
    }

    @Override
    public void onExpired() {
        /*no - op*/
    }

    @Override
    public void onTick(String tick) {
        /*no - op*/
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
        /*no - op*/
    }

    @Override
    public void displayInsurance(Insurance insurance) {
        /*no - op*/
    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {
        /*no - op*/
    }
}
