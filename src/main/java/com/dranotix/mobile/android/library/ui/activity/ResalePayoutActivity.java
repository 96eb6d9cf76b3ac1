/*
 * Runs the screen where a member sets a resale price for purchased tickets, picks how to get paid
 * and which card is held for clawback, then creates or updates a resale posting. onCreated reads
 * the event, order id, tickets and any existing posting from the intent and starts an asynchronous
 * posting-setup fetch behind a progress shield. When the setup arrives it replaces
 * currentPostingSetup, and updateUI applies its price limits, clawback card and payout text. Price
 * edits, results from the payout and clawback selection screens, and the list button all pass
 * through updateListTicketButtonState. Nested callback classes own the network requests, and a
 * posting result or an error dialog ends the activity with a result code.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.ACHAccount;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.Posting;
import com.obrenor.app.model.resale.PostingPriceBreakdown;
import com.obrenor.app.model.resale.PostingSetup;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.resource.CreditCardResource;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.activity.TmCartWebViewActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmResaleClawbackOptionsActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.views.ResalePayoutSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * The activity is its own TextWatcher for the price field, its own click listener for the list
 * button, get-paid row, card row and clawback text, and its own touch listener on the parent
 * layout.
 */
public class ResalePayoutActivity extends AbstractActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener {
    private Button listTicketButton;
    private ViewGroup getPaidLayout;
    private ViewGroup creditCardSelectedPaymentLayout;
    private ResalePayoutSummary payoutSummary;
    /**
     * Starts as an empty object rather than null, so code that reads it before the setup fetch
     * returns has an object to call. GetPostingSetupHandler replaces it, and the selection
     * screens' results change its payout and clawback options.
     */
    private PostingSetup currentPostingSetup = new PostingSetup();
    private GetPostingSetupHandler getPostingSetupHandler;
    private PostMemberHandler postHandler;
    /**
     * A single non-cancelable progress shield shared by every request. It is created on first use
     * by getProgressShield.
     */
    private com.dranotix.android.shared.views.ProgressShield dialog;
    private AlertDialog confirmClawbackDialog;
    private AlertDialog confirmEditPayoutDialog;
    private AlertDialog confirmDeleteDebitCardDialog;
    private AlertDialog feeAndTaxesDialog;
    private TextView getPaidTextView;
    private TextView creditCardDetailTextView;
    private TextView creditCardAddressTextView;
    private TextView creditCardCityStateTextView;
    private ImageView creditCardImageView;
    /**
     * Non-null when an existing listing is being edited. It routes the list button to the update
     * request, pre-fills the price, and its payout and clawback options override those of the
     * fetched setup.
     */
    private Posting existingPosting;
    private TextView termConditionTextView;
    private DeleteDebitHandler deleteAchAccountHandler;
    private TextView confirmClawbackTextview;
    /**
     * These three intent values serve only as fallbacks when the event has no venue or headliner
     * artist for tracking.
     */
    private String venueTapId;
    private String artistTapId;
    private String artistName;
    private String orderId;
    private List<PurchasedTicket> tickets;
    private Event event;
    /**
     * Built once and shared by both displayPostingErrorDialog overloads. Dismissing it finishes
     * the activity with RESULT_CODE_ERROR.
     */
    private AlertDialog postingErrorDialog;
    /**
     * updateUI shows this under the summary only when it is non-empty.
     */
    private String error = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow reuses onBackPressed, so both exits return RESULT_CODE_BACK.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The layout must be set before initUI, because every lazy view getter looks views up in
        // it.
        setContentView(R.layout.tm_activity_payout);
        setToolbar(findViewById(R.id.tool_bar));

        postHandler = new PostMemberHandler();
        // The event extra is required: its tap id is read below without a null check. The ticket
        // list and posting extras may be absent.
        event = (Event) getIntent().getSerializableExtra("BUNDLE_KEY_EVENT");
        orderId = getIntent().getStringExtra("BUNDLE_KEY_COP_ORDER_ID");
        tickets = (List<PurchasedTicket>) getIntent().getSerializableExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST");
        existingPosting = (Posting) getIntent().getSerializableExtra("BUNDLE_KEY_POSTING");

        // The venue and artist values live under separate checkout keys and are read only when the
        // intent carries extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            venueTapId = (String) bundle.get("TM_CHECKOUT_BUNDLE_KEY_VENUE_TAP_ID");
            artistTapId = (String) bundle.get("TM_CHECKOUT_BUNDLE_KEY_ARTIST_TAP_ID");
            artistName = (String) bundle.get("TM_CHECKOUT_BUNDLE_KEY_ARTIST_NAME");
            Timber.d("ResalePayoutActivity,onCreated,venueTapId=" + venueTapId
                + ",artistTapId=" + artistTapId
                + ",artistName=" + artistName);
        }
        Timber.d("ResalePayoutActivity,onCreated,eventId=" + event.getTapId()
            + ",orderId=" + orderId
            + ",numberOfTickets=" + (tickets != null ? tickets.size() : "null")
            + ",existingPosting=" + (existingPosting != null ? existingPosting.getId() : "null"));

        // The handlers are created before the setup request starts. The request's result arrives
        // later and calls updateUI, while initUI below only lays down placeholder state.
        deleteAchAccountHandler = new DeleteDebitHandler();
        getPostingSetupHandler = new GetPostingSetupHandler();
        getPostingSetupHandler.start(orderId, event.getTapId(), tickets);

        // The shield covers the screen until the setup handler's onSuccess or onFinish dismisses
        // it.
        showShield();
        initUI();
    }

    /**
     * Puts the views into their initial state: card prompt, payout prompt and terms link. Several
     * lazy getters are called purely because they register this activity as click listener on
     * first lookup, which wires those clicks.
     */
    public void initUI() {
        setOutsideTextTouchListener();
        getPayoutSummary().initView(tickets);
        getPayoutSummary().setEvent(event);

        if (existingPosting == null) {
            // The per-ticket label is hidden for a new listing and left as the summary sets it
            // when editing.
            getPayoutSummary().hideTextViewPerTicketsLabel();
        }
        getListTicketButton();

        initPaymentData();
        setupTermCondition();
        getConfirmClawbackTextview();
        getGetPaidLayout();
        getCreditCardSelectedPaymentLayout();
        // The clawback confirmation text is made visible unconditionally, whatever the layout's
        // default is.
        confirmClawbackTextview.setVisibility(View.VISIBLE);

        setTitle(getString(R.string.tm_resale_payout_title));
    }

    /**
     * Re-applies everything that depends on the setup: price limits, clawback card, payout label
     * and summary refresh. It then rebinds the two summary click handlers and recomputes the list
     * button. It runs after each setup fetch and before every listing attempt.
     */
    public void updateUI() {
        if (currentPostingSetup != null) {
            // The lower and upper price amounts come from the setup, and the currency comes from
            // the upper price only.
            getPayoutSummary().setPriceLimits(
                currentPostingSetup.getLowerPrice().getAmount(),
                currentPostingSetup.getHigherPrice().getAmount(),
                currentPostingSetup.getHigherPrice().getCurrency());
            updateClawbackMethod(currentPostingSetup.getClawbackOption());
            updatePayoutMethod(currentPostingSetup.getPayoutOption());
        }
        getPayoutSummary().updateView();

        if (!TmUtil.isEmpty(error)) {
            getPayoutSummary().showErrorLabel(error);
        }

        // The fee-and-tax listener is replaced on each updateUI call. It clears focus from the
        // price field before showing the cached dialog.
        getPayoutSummary().setOnClickListenerHyperLinkFeeAndTaxes(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getPayoutSummary().getEditTextCost().clearFocus();
                AlertDialog dialog = getFeeAndTaxesDialog(getString(R.string.tm_dialog_posting_buyer_fee_message), "");
                dialog.show();
                // Must call show() prior to fetching text view
                //centerize
                TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                // The message view may not be found, so it is centered only when present.
                if (messageView != null) {
                    messageView.setGravity(Gravity.CENTER);
                }
            }
        });

        // Fetches the buyer's total only under the same conditions that enable listing. Example:
        // with limits 20 to 150, an input of 10 returns silently and sends no request, while 40
        // proceeds.
        getPayoutSummary().setOnClickListenerBuyersPriceButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((getPayoutSummary().getSellerPayoutPrice().getAmount() > 0) && (currentPostingSetup != null) && currentPostingSetup.isCreatePostingReady()) {
                    double amountInput = getPayoutSummary().getPriceInput();
                    double higherPriceLimit = currentPostingSetup.getHigherPrice().getAmount();
                    double lowerPriceLimit = currentPostingSetup.getLowerPrice().getAmount();

                    // An out-of-range price returns before the shield is shown, so nothing is left
                    // to dismiss.
                    if ((amountInput > higherPriceLimit) || (amountInput < lowerPriceLimit)) {
                        return;
                    }

                    showShield();
                    getPayoutSummary().getEditTextCost().clearFocus();

                    // A fresh handler is created for each tap. Its onFinish dismisses the shield
                    // shown above, and its onSuccess swaps the button for the buyer-pays total.
                    GetPostingBuyersPriceHandler postPriceBreakdownHandler = new GetPostingBuyersPriceHandler();
                    postPriceBreakdownHandler.start(event.getTapId(), getPayoutSummary().getSellerPayoutPrice().getAmount(),
                        currentPostingSetup.getHigherPrice().getCurrency());
                }
            }
        });

        updateListTicketButtonState();

        if (existingPosting != null) {
            getPayoutSummary().getEditTextCost().requestFocus();
            getPayoutSummary().getEditTextCost().clearFocus();
        }
    }

    /**
     * Resets both payment rows to their prompt text. updateClawbackMethod and updatePayoutMethod
     * overwrite them once data exists.
     */
    public void initPaymentData() {
        initCreditCard();
        initPaidLabel();
    }

    /**
     * Builds the text as prefix plus link label and makes only the label clickable. Example: a
     * 30-character prefix and a 12-character label give a span from 30 to 42.
     */
    public void setupTermCondition() {
        String termsOfUsesUrl = getString(R.string.tm_payout_terms_url);

        String termsLablePre = getString(R.string.tm_payout_terms_postfix);
        String termsLableAfter = getString(R.string.tm_payout_terms_link_label);

        // The preference URL is read here only for logging. The click handler reads it afresh when
        // tapped, so a later change to the preference is picked up.
        String defaultTermsUrl = AppPreference.getTermsOfUsesUrl(this);
        if (!TmUtil.isEmpty(defaultTermsUrl)) {
            Timber.i("ResalePayoutActivity.setupTermCondition() appsetting tos url:" + defaultTermsUrl);
        }

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(termsLablePre + termsLableAfter);
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        getTermConditionTextView().setMovementMethod(LinkMovementMethod.getInstance());

        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(),
                    TmCartWebViewActivity.class);
                intent.putExtra("BUNDLE_KEY_URL", AppPreference.getTermsOfUsesUrl(getApplicationContext()));
                intent.putExtra("BUNDLE_KEY_PAGE_TITLE", getString(R.string.tm_payout_terms_link_label));

                // Request code 0 matches neither branch in onActivityResult, so returning from the
                // terms page only recomputes the list button state.
                startActivityForResult(intent, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, termsLablePre.length(), termsLablePre.length() + termsLableAfter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getTermConditionTextView().setText(spanTxt);

    }

    /**
     * Looks the summary up once and registers this activity as its price-field watcher at that
     * moment. For an edit, it also passes the posting id on that first lookup.
     */
    public ResalePayoutSummary getPayoutSummary() {
        if (payoutSummary == null) {
            payoutSummary = (ResalePayoutSummary) findViewById(R.id.tm_resale_payoutsummary);
            payoutSummary.addEditTextCostTextChangedListener(this);

            if (existingPosting != null) {
                payoutSummary.setPostingId(existingPosting.getId());
            }
        }
        return payoutSummary;
    }

    /**
     * Touches on the parent layout reach onTouch, which drops focus and the keyboard when a tap
     * lands outside the price field.
     */
    private void setOutsideTextTouchListener() {
        LinearLayout checkOutLayout = (LinearLayout) findViewById(R.id.tm_resale_payout_parent);
        checkOutLayout.setOnTouchListener(this);

    }

    public Button getListTicketButton() {
        if (listTicketButton == null) {
            listTicketButton = (Button) findViewById(R.id.resale_list_ticket_button);
            listTicketButton.setOnClickListener(this);

            // Setting a null outline provider on API 20 and later gives the button no outline, so
            // it casts no elevation shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                listTicketButton.setOutlineProvider(null);
            }
        }
        return listTicketButton;
    }

    @Override
    protected void cancelRequest() {
        if (postHandler != null) {
            postHandler.cancel();
        }
        if (getPostingSetupHandler != null) {
            getPostingSetupHandler.cancel();
        }
        if (deleteAchAccountHandler != null) {
            deleteAchAccountHandler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Hands back the launching intent unchanged, together with RESULT_CODE_BACK.
        setResult(TmActivityResultCode.RESULT_CODE_BACK, getIntent());
        finish();
    }

    /**
     * Dispatches by identity against the cached views. The getters return the same instance each
     * time, so == matches the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v == getListTicketButton()) {
            //hits when attempting to list ticket
            updateUI();
            // A request is sent only when the button state allows it. An edit uses the posting-id
            // overload; a new listing uses the order id.
            if (updateListTicketButtonState()) {
                //update/create post
                if (existingPosting != null) {
                    postHandler.start(event.getTapId(), existingPosting, getPayoutSummary().getSellerPayoutPrice(), tickets);
                } else {
                    postHandler.start(event.getTapId(), orderId, getPayoutSummary().getSellerPayoutPrice(), tickets);
                }
            }
        } else if (v == getGetPaidLayout()) {
            // True when debit payouts are now disabled but the existing posting pays out to a
            // debit card. That case skips the edit confirmation and lets the user pick another
            // method directly.
            boolean isUserEditingDebitCard = false;
            if (!isDebitCardEnabled() && existingPosting != null && existingPosting.getPayoutOption() != null) {
                if (existingPosting.getPayoutOption().getType() == PaymentType.DEBIT) {
                    if (existingPosting.getPayoutOption().getType() == PaymentType.DEBIT) {
                        isUserEditingDebitCard = true;
                    }
                }
            }
            // With no existing posting, no stored payout, or the disabled-debit case, the user
            // goes straight to selection or to the delete prompt. Otherwise the edit must be
            // confirmed first.
            if (existingPosting == null || existingPosting.getPayoutOption() == null || isUserEditingDebitCard) {
                // When the chosen debit card expires before the event, the user is offered
                // deletion of that card instead of the selection screen.
                if (currentPostingSetup != null && currentPostingSetup.getPayoutOption() != null && isInvalidDebitCard(currentPostingSetup.getPayoutOption())) {
                    getConfirmDeletePayoutDialog(getString(R.string.tm_dialog_box_delete_debit_card_message_text), null).show();
                } else {
                    startEditPayoutActivity();
                }
            } else {
                getConfirmEditPayoutDialog(getString(R.string.tm_dialog_box_edit_payout_message_text), getString(R.string.tm_dialog_box_edit_payout_title_text)).show();
            }
        } else if (v == getCreditCardSelectedPaymentLayout()) {
            Timber.i("ResalePayoutActivity,onclick,credit card clicked.");
            //user clicked credit card payment
            currentPostingSetup.setPayoutPrice(getPayoutSummary().getSellerPayoutPrice());

            Intent intent = new Intent(this, TmResaleClawbackOptionsActivity.class);
            intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
            // The event date travels as epoch milliseconds, and only when the event has a start
            // date.
            if (event.getStartDate() != null) {
                intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", event.getStartDate().getTime());
            }
            startActivityForResult(intent, TmActivityResultCode.CART_ACTIVITY_CODE_CLAWBACK_OPTION);
        } else if (v == getConfirmClawbackTextview()) {
            Timber.i("ResalePayoutActivity,onclick,confirm clawback clicked.");
            //user clicked on confirm clawback text view
            getPayoutSummary().getEditTextCost().clearFocus();
            getConfirmClawbackDialog(getString(R.string.tm_dialog_confirm_clawback_message), getString(R.string.tm_dialog_confirm_clawback_title)).show();
        }
    }

    /**
     * Built on the first call. Later calls ignore their message and title arguments and return the
     * same dialog. Only the positive button opens payout selection; either button dismisses.
     */
    public AlertDialog getConfirmEditPayoutDialog(String message, String title) {
        if (confirmEditPayoutDialog == null) {
            confirmEditPayoutDialog = AlertDialogBox.createConfirmEditPayoutDialog(this, message, title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) { //positive button opens the payout options
                        startEditPayoutActivity();
                    }
                    confirmEditPayoutDialog.dismiss();
                }
            });
        }
        return confirmEditPayoutDialog;
    }

    /**
     * Copies the seller price into the setup and opens payout selection. The result comes back in
     * the payment branch of onActivityResult under
     * ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION, which must match the check there.
     */
    public void startEditPayoutActivity() {
        Timber.i("ResalePayoutActivity,onclick,direct deposit clicked.");
        currentPostingSetup.setPayoutPrice(getPayoutSummary().getSellerPayoutPrice());

        Intent intent = new Intent(this, ResalePostingSelectPaymentActivity.class);
        intent.putExtra("BUNDLE_KEY_POSTING_SETUP", currentPostingSetup);
        if (event != null && event.getStartDate() != null) {
            intent.putExtra("BUNDLE_KEY_EVENT_DATE_LONG", event.getStartDate().getTime());
        }
        startActivityForResult(intent, ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
    }

    private com.dranotix.android.shared.views.ProgressShield getProgressShield() {

        if (dialog == null) {
            dialog = new com.dranotix.android.shared.views.ProgressShield(this, null);
            // Non-cancelable, so the back key cannot remove the shield while a request is running.
            dialog.setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void showShield() {
        getProgressShield().show();
    }

    @Override
    public void dismissShield() {
        getProgressShield().dismiss();
    }

    /**
     * True only when an existing posting already pays out to a debit card.
     */
    public boolean hasStoredDebitCard() {
        return (existingPosting != null && existingPosting.getPayoutOption() != null && existingPosting.getPayoutOption().getType() == PaymentType.DEBIT);
    }

    /**
     * Acts only on ACTION_DOWN while the price field has focus, comparing raw screen coordinates
     * with the field's on-screen rectangle. Example: with the field at (100,400) to (600,480), a
     * touch at (300,700) is outside, so focus is cleared and the keyboard hidden. Returning false
     * lets the touch continue to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        Timber.i("ResalePayoutActivity touched!");
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getPayoutSummary().getEditTextCost().isFocused()) {
            Timber.i("ResalePayoutActivity edittext is focused!");
            Rect outRect = new Rect();
            getPayoutSummary().getEditTextCost().getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                Timber.i("ResalePayoutActivity clicked outside edittext,clearing focus!");
                getPayoutSummary().getEditTextCost().clearFocus();

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * Each of these getters caches its view on first lookup and relies on the layout set in
     * onCreated containing that id.
     */
    public TextView getGetPaidTextView() {
        if (getPaidTextView == null) {
            getPaidTextView = (TextView) findViewById(R.id.tm_resale_getpaid_label);
        }
        return getPaidTextView;
    }

    public TextView getCreditCardDetailTextView() {
        if (creditCardDetailTextView == null) {
            creditCardDetailTextView = (TextView) findViewById(R.id.tm_resale_cc_detail);
        }
        return creditCardDetailTextView;
    }

    public TextView getCreditCardAddressTextView() {
        if (creditCardAddressTextView == null) {
            creditCardAddressTextView = (TextView) findViewById(R.id.tm_resale_cc_address);
        }
        return creditCardAddressTextView;
    }

    public TextView getCreditCardCityStateTextView() {
        if (creditCardCityStateTextView == null) {
            creditCardCityStateTextView = (TextView) findViewById(R.id.tm_resale_cc_statecity);
        }
        return creditCardCityStateTextView;
    }

    public TextView getTermConditionTextView() {
        if (termConditionTextView == null) {
            termConditionTextView = (TextView) findViewById(R.id.ticket_transfer_terms);
        }
        return termConditionTextView;
    }

    public ImageView getCreditCardImageView() {
        if (creditCardImageView == null) {
            creditCardImageView = (ImageView) findViewById(R.id.tm_resale_cc_image);
        }
        return creditCardImageView;
    }

    public void initPaidLabel() {
        getGetPaidTextView().setText(getString(R.string.tm_resale_payout_select_payment_method));
    }

    /**
     * Puts twelve asterisks between the two parts. Example: "4" and "1234" give
     * "4************1234".
     */
    public void updatePaidLabel(String prefex, String postfix) {
        String lable = prefex + "************" + postfix;
        getGetPaidTextView().setText(lable);
    }

    /**
     * Hides the card-brand image and shows a bold prompt until updateClawbackMethod fills the row.
     */
    public void initCreditCard() {
        getCreditCardImageView().setVisibility(View.GONE);
        getCreditCardDetailTextView().setText(getString(R.string.tm_resale_payout_select_credit_card));
        getCreditCardDetailTextView().setTypeface(null, Typeface.BOLD);
    }

    /**
     * A null method leaves everything unchanged. A card that fails the checks below clears the
     * setup's clawback option and leaves the card views as they were.
     */
    public void updateClawbackMethod(PaymentMethod method) {
        if (method == null) {
            return;
        }

        PaymentCard aCard = method.getPaymentCard();
        boolean isEventDateAvailable = !TmUtil.isEmpty(event.getEventDateText());
        // Rejects a card that is missing, has expiry year 0 or empty last digits, or has neither
        // an event start date nor date text. When there is no date text but a start date exists,
        // it also rejects a card expiring in an earlier year, or in the same year with an earlier
        // month. Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
        // Example: for an event in March 2025 (getYear 125, getMonth 2), a 02/2025 card is
        // rejected and a 03/2025 card passes.
        if (aCard == null || aCard.getExpirationYear() == 0 || TmUtil.isEmpty(aCard.getLast4Digits()) || (event.getStartDate() == null && !isEventDateAvailable) ||
            (!isEventDateAvailable && event.getStartDate() != null && aCard.getExpirationYear() < event.getStartDate().getYear() + 1900)
            || (!isEventDateAvailable && event.getStartDate() != null && aCard.getExpirationYear() == event.getStartDate().getYear() + 1900 && aCard.getExpirationMonth() < event.getStartDate().getMonth() + 1)) {

            currentPostingSetup.setClawbackOption(null);
            return;
        }

        getCreditCardImageView().setVisibility(View.VISIBLE);
        // The card image is chosen by the card's sub-issuer.
        getCreditCardImageView().setImageResource(CreditCardResource.getCreditCardImage(aCard.getSubIssuer()));

        String cardDetails = ToolkitHelper.getFormattedPaymentCard(this, aCard);
        getCreditCardDetailTextView().setText(cardDetails);

        // Without an address, the card detail is updated but the address rows keep their previous
        // text and visibility.
        Address address = method.getAddress();
        if (address == null) {
            return;
        }

        getCreditCardAddressTextView().setText(address.getStreetLine1());
        String city = address.getCity();
        String state = address.getRegion();
        String postCode = address.getPostCode();
        // City, region and post code are joined with single spaces. Java string concatenation
        // renders a null part as the word null.
        getCreditCardCityStateTextView().setText(city + " " + state + " " + postCode);

        getCreditCardDetailTextView().setVisibility(View.VISIBLE);
        getCreditCardAddressTextView().setVisibility(View.VISIBLE);
        getCreditCardCityStateTextView().setVisibility(View.VISIBLE);
    }

    /**
     * A null method shows a prompt whose wording depends on whether debit payouts are enabled.
     * Account types other than debit, savings and checking, and ACH data without last digits,
     * return and leave the label unchanged.
     */
    public void updatePayoutMethod(PaymentMethod method) {
        Timber.i("ResalePayoutActivity,isDebitCardEnabled " + isDebitCardEnabled());
        if (method == null) {
            if (isDebitCardEnabled()) {
                getGetPaidTextView().setText(R.string.tm_resale_payout_select_payment_method);
            } else {
                getGetPaidTextView().setText(R.string.tm_resale_payout_select_payment_method_debit_card_disabled);
            }
            return;
        }

        String payoutText;
        switch (method.getType()) {
        case DEBIT:
            // For a DEBIT method the debit card must be present, since its last digits are read
            // here. When debit payouts are disabled, the disabled-debit prompt replaces the card
            // text.
            payoutText = getString(R.string.tm_payout_pament_option_debit, method.getDebitCard().getLast4Digits());
            if (!isDebitCardEnabled()) {
                payoutText = getString(R.string.tm_resale_payout_select_payment_method_debit_card_disabled);
            }
            break;
        case ACH_ACCOUNT:
            if (method.getAchAccount() == null || TmUtil.isEmpty(method.getAchAccount().getLastDigits())) {
                return;
            }
            if (method.getAchAccount().getAccountType() == ACHAccount.AccountType.SAVINGS) {
                payoutText = getString(R.string.tm_payout_pament_option_saving, method.getAchAccount().getLastDigits());
            } else if (method.getAchAccount().getAccountType() == ACHAccount.AccountType.CHECKING) {
                payoutText = getString(R.string.tm_payout_pament_option_checking, method.getAchAccount().getLastDigits());
            } else {
                return;
            }
            break;
        default:
            return;
        }

        final SpannableString methodTxt = new SpannableString(payoutText);
        // An expired debit card colors the whole label red. Example: a 20-character label gets a
        // span from 0 to 20.
        if (isInvalidDebitCard(method)) {
            methodTxt.setSpan(new ForegroundColorSpan(Color.RED), 0, payoutText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        getGetPaidTextView().setText(methodTxt);
    }

    private boolean isInvalidDebitCard(PaymentMethod method) {
        // False whenever debit payouts are disabled, the method is not DEBIT, or the event has no
        // start date. Otherwise it is the negation of the expiry check.
        return (isDebitCardEnabled() && method.getType() == PaymentType.DEBIT && event.getStartDate() != null && !isValidateDebitCard(event.getStartDate(),
            method.getDebitCard()));
    }

    /**
     * A card counts as valid through 23:59:59 on the last day of its expiry month in local time. A
     * null date or card counts as valid.
     */
    public boolean isValidateDebitCard(Date date, PaymentCard aCard) {
        if (date == null || aCard == null) {
            return true;
        }

        long expirationDate;
        long eventDate;

        Time lastDay = new Time();
        Timber.i("ResalePayoutActivity.isValidateDebitCard() month:" + aCard.getExpirationMonth());
        Timber.i("ResalePayoutActivity.isValidateDebitCard() year:" + aCard.getExpirationYear());
        // Time.set takes second, minute, hour, day, zero-based month and year. Example: 02/2024
        // becomes month 1, and getActualMaximum then moves the day to 29, giving 29 February 2024
        // at 23:59:59.
        lastDay.set(59, 59, 23, 1, aCard.getExpirationMonth() - 1, aCard.getExpirationYear());
        lastDay.monthDay = lastDay.getActualMaximum(Time.MONTH_DAY);
        expirationDate = lastDay.toMillis(true);

        lastDay.set(59, 59, 23, 1, date.getDate() - 1, aCard.getExpirationYear());
        eventDate = date.getTime();

        // An expiry instant equal to or before the event start makes the card invalid. Example:
        // expiry at 29 February 2024 23:59:59 against an event on 1 March 2024 returns false.
        if (expirationDate <= eventDate) {
            return false;
        }
        return true;
    }

    public boolean isDebitCardEnabled() {
        Timber.i("ResalePayoutActivity,isDebitCardEnabled,AppPreference.isDisablePayoutByDebit=" + AppPreference.isDisablePayoutByDebit(this));
        Timber.i("ResalePayoutActivity,isDebitCardEnabled,currentPostingSetup.isDebitPayoutOptionDisabled()=" + currentPostingSetup.isDebitPayoutOptionDisabled());
        // Debit payouts are enabled only when the app preference does not disable them and the
        // setup, if any, does not mark the debit option disabled.
        return !AppPreference.isDisablePayoutByDebit(this) && ((currentPostingSetup == null) || !currentPostingSetup.isDebitPayoutOptionDisabled());
    }

    /**
     * Cached after the first call, so the message and title of that first call stay in effect. Its
     * button only dismisses.
     */
    public AlertDialog getFeeAndTaxesDialog(String message, String title) {
        if (feeAndTaxesDialog == null) {
            feeAndTaxesDialog = AlertDialogBox.createResaleFeesAndTaxesDialog(this, message, title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    feeAndTaxesDialog.dismiss();
                }

            });
        }
        return feeAndTaxesDialog;
    }

    /**
     * Cached like the fee dialog. It only informs the user, and its button just dismisses it.
     */
    public AlertDialog getConfirmClawbackDialog(String message, String title) {
        if (confirmClawbackDialog == null) {
            confirmClawbackDialog = AlertDialogBox.createConfirmClawbackDialog(this, message, title, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmClawbackDialog.dismiss();
                }

            });
        }
        return confirmClawbackDialog;
    }

    /**
     * Replaces the buyer's price button with the buyer-pays row showing the breakdown's total. A
     * null breakdown changes nothing.
     */
    private void updateCurrentPostingBuyersPrice(PostingPriceBreakdown result) {
        if (result != null) {
            double totalPrice = result.getTotal().getAmount();
            getPayoutSummary().getBuyersPriceButton().setVisibility(View.GONE);
            getPayoutSummary().updateBuyerPaysLabel(totalPrice);
            getPayoutSummary().getBuyerPaysLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cached after the first call, and it always passes a null title. YES sends a deletion request
     * for the current payout option's id. After a successful deletion the setup is fetched again.
     */
    public AlertDialog getConfirmDeletePayoutDialog(String message, String title) {
        if (confirmDeleteDebitCardDialog == null) {
            confirmDeleteDebitCardDialog = AlertDialogBox.createConfirmDeletePayoutDialog(this, message, null, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) { //User selected YES. Let's delete the debit card
                        String payoutId = currentPostingSetup.getPayoutOption().getId();
                        deleteAchAccountHandler.start(payoutId);
                        Timber.i("-----DELETE DEBIT CARD CALL MADE-----PAYOUT_ID  " + payoutId);
                    }
                    confirmDeleteDebitCardDialog.dismiss();
                }
            });
        }
        return confirmDeleteDebitCardDialog;
    }

    private TextView getConfirmClawbackTextview() {
        if (confirmClawbackTextview == null) {
            confirmClawbackTextview = (TextView) findViewById(R.id.tm_resell_payout_clawback_confirm_textview);
            confirmClawbackTextview.setOnClickListener(this);
            // Renders the terms string resource as HTML, and registers the click listener once on
            // first lookup.
            confirmClawbackTextview.setText(Html.fromHtml(
                    String.format(getString(R.string.tm_resale_payout_credit_card_terms))
            ));
        }
        return confirmClawbackTextview;
    }

    /**
     * Registers this activity as click listener on first lookup, which is how taps on the row
     * reach onClick.
     */
    public ViewGroup getGetPaidLayout() {
        if (getPaidLayout == null) {
            getPaidLayout = (ViewGroup) findViewById(R.id.tm_resale_getpaid_layout);
            getPaidLayout.setOnClickListener(this);
        }
        return getPaidLayout;
    }

    public ViewGroup getCreditCardSelectedPaymentLayout() {
        if (creditCardSelectedPaymentLayout == null) {
            creditCardSelectedPaymentLayout = (ViewGroup) findViewById(R.id.checkout_selected_payment_layout);
            creditCardSelectedPaymentLayout.setOnClickListener(this);
        }
        return creditCardSelectedPaymentLayout;
    }

    /**
     * Replaces the cached layout without registering a click listener on the new view.
     */
    public void setCreditCardSelectedPaymentLayout(ViewGroup creditCardSelectedPaymentLayout) {
        this.creditCardSelectedPaymentLayout = creditCardSelectedPaymentLayout;
    }


    /**
     * Handles two results: a chosen clawback card and an updated posting setup. Any other request
     * code or a non-OK result falls through to the button refresh at the end.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Timber.i("ResalePayoutActivity,onActivityResult,requestCode=" + requestCode + ", resultCode=" + (resultCode == RESULT_OK ? "RESULT_OK" : resultCode));
        if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_CLAWBACK_OPTION && resultCode == RESULT_OK) {
            Timber.i("ResalePayoutActivity,onActivityResult requestCode == CART_ACTIVITY_CODE_CLAWBACK_OPTION && resultCode == RESULT_OK");
            PaymentMethod clawback = (PaymentMethod) intent.getParcelableExtra("BUNDLE_KEY_SELECTED_CLAWBACK");
            Timber.i("ResalePayoutActivity,onActivityResult,updatedClawback=" + clawback);
            //update the clawback
            if (clawback != null) {
                // The card views are refreshed first, then the returned method becomes the setup's
                // clawback option.
                updateClawbackMethod(clawback);
                if (currentPostingSetup != null) {
                    currentPostingSetup.setClawbackOption(clawback);
                }
            }
        } else if (requestCode == ActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == RESULT_OK) {
            Timber.i("ResalePayoutActivity,onActivityResult requestCode == CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == RESULT_OK");

            PostingSetup updatedPostingSetup = (PostingSetup) intent.getParcelableExtra("BUNDLE_KEY_POSTING_SETUP");
            Timber.i("it can reach here in resalepayoutactivity 01");

            if (updatedPostingSetup != null) {
                Timber.i("it can reach here in resalepayoutactivity 02");
                //update the Payout
                currentPostingSetup.setPayoutOption(updatedPostingSetup.getPayoutOption());

                if (existingPosting != null) {
                    // Mirroring the choice into the existing posting keeps onClick's
                    // edit-or-confirm routing and hasStoredDebitCard in step with the new payout.
                    existingPosting.setPayoutOption(updatedPostingSetup.getPayoutOption());
                }
                updatePayoutMethod(currentPostingSetup.getPayoutOption());
            }
        }
        // Runs after every result, including cancellations and the terms page.
        updateListTicketButtonState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change to the price text re-evaluates whether listing is allowed.
        updateListTicketButtonState();
    }

    /**
     * Enables the button when the seller payout is above zero, the setup reports it is ready, and
     * the input lies within the inclusive limits. Example: with limits 20 to 150, an input of 150
     * enables it and 150.01 does not. A debit payout must also be enabled and unexpired at the
     * event date.
     */
    public boolean updateListTicketButtonState() {
        boolean enabled = false;
        if ((getPayoutSummary().getSellerPayoutPrice().getAmount() > 0) && (currentPostingSetup != null) && currentPostingSetup.isCreatePostingReady()) {
            double amountInput = getPayoutSummary().getPriceInput();
            double higherPriceLimit = currentPostingSetup.getHigherPrice().getAmount();
            double lowerPriceLimit = currentPostingSetup.getLowerPrice().getAmount();

            if (amountInput <= higherPriceLimit && amountInput >= lowerPriceLimit) {
                enabled = true;
            }
        }

        if (currentPostingSetup != null
            && currentPostingSetup.getPayoutOption() != null
            && currentPostingSetup.getPayoutOption().getType() == PaymentType.DEBIT
            && currentPostingSetup.getPayoutOption().getDebitCard() != null) {

            // This can only narrow the result: an expired debit card disables listing even at a
            // valid price.
            enabled = enabled
                && isDebitCardEnabled()
                && isValidateDebitCard(event.getStartDate(), currentPostingSetup.getPayoutOption().getDebitCard());
        }

        getListTicketButton().setEnabled(enabled);
        return enabled;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        /*
         * clean up listener
         */
        getPayoutSummary().removeEditTextCostTextChangedListener(this);
    }

    /**
     * Deletes a stored payout card by id for the signed-in member. On success it fetches the setup
     * again; on failure it shows an error dialog built from the throwable.
     */
    private class DeleteDebitHandler implements DataCallback<String> {
        DataActionHandler handler;
        String achId;

        /**
         * Any running request is cancelled first. With no stored member or email, only a log line
         * is written: no request is made and no callback runs.
         */
        public void start(String achId) {
            this.achId = achId;
            if (handler != null) {
                cancel();
            }

            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());

            if (member == null || TmUtil.isEmpty(member.getEmail())) {
                Timber.i("Delete ACHAccountHandler.start(): username is not known, user must be signed in for this action.");
            } else {
                handler = DataServicesCheckout.deleteDebitCard(member, achId, DeleteDebitHandler.this);
            }
        }

        @Override
        public void onSuccess(String result) {
            Timber.d(getClass().getSimpleName() + ".onSuccess(), result=" + result);
            dismissShield();
            deleteCompleted();
        }

        /**
         * A new setup handler refetches the setup, and its onSuccess replaces currentPostingSetup
         * and refreshes the screen. The shield is shown after the request starts and dismissed by
         * that handler.
         */
        private void deleteCompleted() {
            GetPostingSetupHandler getPostingSetupHandler = new GetPostingSetupHandler();
            getPostingSetupHandler.start(orderId, event.getTapId(), tickets);

            showShield();
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            dismissShield();
            DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            };
            AlertDialogBox.createErrorDialog(ResalePayoutActivity.this, "", throwable, okButton).show();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d(getClass().getSimpleName() + ".onProgress(), progress=" + progress);
        }

        @Override
        public void onFinish() {
            Timber.i("AddACHAccountHandler onFinish()");
        }

        /**
         * Safe to call repeatedly; it clears the handle after cancelling.
         */
        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    };

    /**
     * Fetches the order's posting setup. Success replaces currentPostingSetup; a null result or a
     * failure shows the posting error dialog, whose dismissal closes the screen with
     * RESULT_CODE_ERROR.
     */
    private class GetPostingSetupHandler implements DataCallback<PostingSetup> {
        DataActionHandler handler;

        public void start(String orderId, String eventId, List<PurchasedTicket> tickets) {
            if (handler == null) {
                cancel();
            }
            // Keeping the returned handle lets cancel() abort this request.
            handler = DataServices.getPostingSetup(orderId, eventId, tickets, GetPostingSetupHandler.this);
        }

        @Override
        public void onSuccess(PostingSetup result) {
            Timber.d(getClass().getSimpleName() + ".onSuccess(), result=" + result);
            dismissShield();
            if (result != null) {
                currentPostingSetup = result;
                // For an edit, the posting's clawback, payout and seller price are applied before
                // updateUI, so the screen shows the posting's choices rather than the setup's
                // defaults.
                if (existingPosting != null) {
                    currentPostingSetup.setClawbackOption(existingPosting.getClawbackOption());
                    currentPostingSetup.setPayoutOption(existingPosting.getPayoutOption());//seller payout option
                    getPayoutSummary().setEditTextCost(existingPosting.getSellerPayout());
                }

                updateUI();
            } else {
                displayPostingErrorDialog();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            displayPostingErrorDialog(throwable);
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("GetPostingSetupHandler onProgress(), progress= " + progress);
        }

        @Override
        public void onFinish() {
            Timber.i("GetPostingSetupHandler onFinish()");
            dismissShield();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    };

    /**
     * Prices what a buyer would pay for the entered seller amount. A failure shows the posting
     * error dialog, which ends the screen when dismissed.
     */
    private class GetPostingBuyersPriceHandler implements DataCallback<PostingPriceBreakdown> {
        DataActionHandler handler;

        public void start(String eventTapId, double price, String currencyCode) {
            Timber.d(getClass().getSimpleName() + ".start(), eventId=" + eventTapId + ",price=" + price + ",currencyCode=" + currencyCode);
            if (handler == null) {
                cancel();
            }
            handler = DataServices.getPostingBuyersPrice(eventTapId, price, currencyCode, GetPostingBuyersPriceHandler.this);
        }

        @Override
        public void onSuccess(PostingPriceBreakdown result) {
            Timber.d(getClass().getSimpleName() + ".onSuccess(), result=" + result);
            if (result != null) {
                updateCurrentPostingBuyersPrice(result);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
            displayPostingErrorDialog();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d(getClass().getSimpleName() + ".onProgress(), progress=" + progress);
        }

        @Override
        public void onFinish() {
            Timber.i("GetPostingSetupHandler onFinish()");
            dismissShield();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    };

    /**
     * Creates a posting from an order id or updates one by posting id. Success requires a
     * non-empty posting id. The activity then finishes with RESULT_OK, the edit flag and the first
     * ticket's post request id.
     */
    private class PostMemberHandler implements DataCallback<Posting> {
        DataActionHandler handler;

        public void start(String eventTapId, String orderId, Price amount, List<PurchasedTicket> purchasedTickets1) {
            // Both the price and the ticket list are dereferenced in these log lines, so callers
            // must pass non-null values.
            Timber.d("CreatePostMemberHandler: eventId" + eventTapId + " orderId " + orderId + " price: " + amount.getAmount() + " number of Tickets: " + purchasedTickets1.size());
            showShield();
            handler = DataServices.createMemberPosting(orderId, amount, eventTapId, purchasedTickets1, PostMemberHandler.this);
        }

        public void start(String eventTapId, Posting posting, Price amount, List<PurchasedTicket> purchasedTickets1) {
            Timber.d("UpdatePostMemberHandler: eventId" + eventTapId + " price: " + amount.getAmount() + " number of Tickets: " + purchasedTickets1.size());
            showShield();
            DataServices.updateMemberPosting(amount, eventTapId, posting.getId(), purchasedTickets1, PostMemberHandler.this);
        }


        @Override
        public void onSuccess(Posting result) {
            Timber.i("CreatePostMemberHandler onSuccess result: " + result);
            if (result != null && !TmUtil.isEmpty(result.getId())) {
                Intent data = new Intent();
                data.putExtra("BUNDLE_EDIT_POSTING", true);
                // The first ticket is read here, so the ticket list must not be empty.
                data.putExtra("BUNDLE_KEY_POSTING_ID", tickets.get(0).getPostRequestId());
                trackPostingConfirmation(result);
                activityFinish(RESULT_OK, data);
            } else {
                displayPostingErrorDialog();
            }
        }

        @Override
        public void onFailure(Throwable result) {
            Timber.i("CreatePostMemberHandler onFailure result: " + result);
            displayPostingErrorDialog();
        }

        @Override
        public void onFinish() {
            Timber.i("CreatePostMemberHandler onFinish ");
            dismissShield();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.i("CreatePostMemberHandler onProgress progress: " + progress);
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
                handler = null;
            }
        }
    }

    /**
     * Sends a posting-confirmation tracking event. If the event lacks a venue or headliner artist,
     * one is built from the intent ids and set on the event itself, which changes the shared event
     * object.
     */
    public void trackPostingConfirmation(Posting posting) {
        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("MyTicketsActivity,trackPostingConfirmation,tracker=" + tracker);
        if (tracker != null) {
            TrackerParams params = new TrackerParams();
            Timber.i("MyTicketsActivity,trackPostingConfirmation,event " + event);
            // The resale flag comes from the first ticket and is false for a null or empty list.
            params.setResale(tickets != null && tickets.size() > 0 ? tickets.get(0).isResale() : false);
            params.setEventParam(event);

            if (event != null) {
                if (event.getVenue() == null) {
                    Venue venue = new Venue();
                    venue.setId(venueTapId);
                    event.setVenue(venue);
                }

                if (event.getHeadlinerArtist() == null) {
                    Artist a = new Artist();
                    a.setTapId(artistTapId);
                    a.setArtistName(artistName);
                    List<Artist> artists = new ArrayList<>();
                    artists.add(a);
                    event.setArtists(artists);
                }

                params.setArtistParam(event.getHeadlinerArtist());
                params.setVenueParam(event.getVenue());
            }
            Order cop = new Order();
            cop.setId(orderId);
            params.setOrderParam(cop);
            params.setPurchasedTickets(tickets);

            if (posting != null) {
                params.setPostingId(posting.getId());
            }
            // Reads the field directly; it is already set because initUI called getPayoutSummary.
            params.setPostedFaceValuePerTicket(payoutSummary.getPriceInput());

            params.setPostingClawbackOption(posting.getClawbackOption());

            Timber.i("trackPostingConfirmation posting: " + posting);
            Price priceCurrency = posting.getBuyerCost();
            Price priceSeller = posting.getSellerPayout();
            Price priceFee = posting.getSellerFee();
            // Buyer fees per ticket are buyer cost minus seller payout minus seller fee, and are
            // set only when all three are present. Example: 120 - 100 - 5 gives 15.
            if ((priceCurrency != null) && (priceSeller != null) && (priceFee != null)) {
                params.setBuyerFeesPerPostedTicket(priceCurrency.getAmount() - priceSeller.getAmount() - priceFee.getAmount());
            }
            tracker.postingConfirmation(params);
        }
    }

    /**
     * Creates the shared error dialog with a generic server message on first use. Whichever
     * overload runs first fixes its content, and later calls reuse it. The dialog is not shown
     * while the activity is finishing.
     */
    private void displayPostingErrorDialog() {
        if (postingErrorDialog == null) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String errorMessage = getString(R.string.tm_server_unavailable);
            String errorTitle = getString(R.string.tm_dialog_box_title_sorry);
            postingErrorDialog = AlertDialogBox.createNotificationDialog(this, errorMessage, errorTitle, clickListener);
            postingErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activityFinish(TmActivityResultCode.RESULT_CODE_ERROR, null);
                }
            });
        }
        if (!isFinishing()) {
            postingErrorDialog.show();
        }
    }

    /**
     * Same caching and dismissal behavior as the generic overload, but the first dialog's text is
     * built from the throwable.
     */
    private void displayPostingErrorDialog(Throwable throwable) {
        if (postingErrorDialog == null) {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            postingErrorDialog = AlertDialogBox.createErrorDialog(this, null, throwable, clickListener);
            postingErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activityFinish(TmActivityResultCode.RESULT_CODE_ERROR, null);
                }
            });
        }
        if (!isFinishing()) {
            postingErrorDialog.show();
        }
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        Timber.i("ResalePayoutActivity,getTrackerParams,event=" + event);
        params.setResale(tickets != null && tickets.size() > 0 ? tickets.get(0).isResale() : false);
        if (event != null) {
            params.setEventParam(event);

            if (event.getVenue() == null) {
                Venue venue = new Venue();
                venue.setId(venueTapId);
                event.setVenue(venue);
            }

            if (event.getHeadlinerArtist() == null) {
                Artist a = new Artist();
                a.setTapId(artistTapId);
                a.setArtistName(artistName);
                List<Artist> artists = new ArrayList<>();
                artists.add(a);
                event.setArtists(artists);
            }

            params.setVenueParam(event.getVenue());
            params.setArtistParam(event.getHeadlinerArtist());
            if (existingPosting != null) {
                params.setPostingId(existingPosting.getId());
            }

            Timber.i("ResalePayoutActivity,getTrackerParams,artist=" + event.getHeadlinerArtist());
            Timber.i("ResalePayoutActivity,getTrackerParams,venue=" + event.getVenue());
        }
        return params;
    }

    private void activityFinish(int resultCode, Intent data) {
        // The result is set before finish so the caller receives it.
        setResult(resultCode, data);
        finish();
    }
}
