/*
 * Lets a seller type a per-ticket resale price and keeps the controls around that field in step
 * with it. Views from the inflated layout are looked up once and cached, and the first call to
 * getEditTextCost attaches the text, focus and editor-action listeners, which is why initView
 * calls it first. Each text change re-parses the field into one shared Price, checks it against
 * the upper limit from setPriceLimits, and enables or disables the buyer-price button. The lower
 * limit is checked only when the field loses focus. Gaining focus reports an edit-payout event
 * with the event, resale flag and posting id set earlier.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.PurchasedTicket;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ResalePayoutSummary extends LinearLayout {

    private TextView errorTextview;
    private TextView splitToSellTextview;
    private TextView buyerPayLabel;

    private EditText editTextCost;

    /**
     * The one Price object that getPricePerTicket overwrites on every parse and
     * getSellerPayoutPrice hands out; it stays null when the view runs in the layout editor.
     */
    private Price price = null;
    /**
     * Empty until setPriceLimits supplies it; it is used for every currency format in this view
     * and is stamped onto price after each non-empty parse.
     */
    private String currencyCode = "";

    /**
     * Together with ticketsAreGA, decides in updateView whether the split-to-sell hint appears.
     */
    private int numberOfTickets = 1;
    private boolean ticketsAreGA = true;

    /**
     * These defaults of 0 and 1000000 apply until setPriceLimits replaces them.
     */
    private double lowerPrice = 0.0d;
    private double higherPrice = 1000000.0d;

    private Button buyersPriceButton;
    private LinearLayout buyerPaysLayout;
    private TextView feeAndTaxLink;

    private TextView textViewPerTicketsLabel;

    private Context context;

    /**
     * Copied from the first ticket in initView and sent with the edit-payout tracking event.
     */
    public boolean isResale = false;

    private Event event;
    private String postingId;

    /**
     * Delegates to the two-argument constructor, which already inflates the layout and creates
     * price outside the layout editor.
     */
    public ResalePayoutSummary(Context context) {
        this(context, null);
        this.context = context;
        if (!isInEditMode()) {
            this.price = new Price();
        }
    }

    public ResalePayoutSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.tm_view_resale_payout_summary, this);
        if (!isInEditMode()) {
            this.price = new Price();
        }
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setPostingId(String postingId) {
        this.postingId = postingId;
    }

    /**
     * Resets the view for a new ticket list: it hides the error, shows the buyer-price button, and
     * hides the buyer-pays row and the split hint. The list must not be null, because size() is
     * called on it unconditionally.
     */
    public void initView(List<PurchasedTicket> purchasedTickets) {
        hideErrorLabel();
        // Called for its side effect: the first call finds the field and attaches its listeners.
        getEditTextCost();
        getBuyersPriceButton().setVisibility(View.VISIBLE);
        getBuyerPaysLayout().setVisibility(View.GONE);
        getSplitToSellTextview().setVisibility(View.GONE);

        if (purchasedTickets.size() > 1) {

            // The plural string receives the count both as the quantity and as the format
            // argument, so 3 tickets pick the "other" form with 3 filled in.
            String perTicketLabel = getResources().getQuantityString(R.plurals.tm_payout_per_ticket_price_label,
                    purchasedTickets.size(), purchasedTickets.size());
            Timber.i("ResalePayoutSummary,initView,numberOfTickets=" + numberOfTickets);
            Timber.i("ResalePayoutSummary,initView,perticketlabel=" + perTicketLabel);
            getTextViewPerTicketsLabel().setText(perTicketLabel);
        } else {
            getTextViewPerTicketsLabel().setVisibility(View.GONE);
        }

        // Stores the count used by updateView for the split hint and by getSellerTotal.
        updateNumberOfTicket(purchasedTickets.size());
        updateGA(purchasedTickets);
        if (purchasedTickets != null && purchasedTickets.size() > 0) {
            // Only the first ticket's resale flag is used for the whole list.
            isResale = purchasedTickets.get(0).isResale();
        }
    }

    public void hideTextViewPerTicketsLabel() {
        getTextViewPerTicketsLabel().setVisibility(View.GONE);

    }

    private TextView getTextViewPerTicketsLabel() {
        if (textViewPerTicketsLabel == null)
            textViewPerTicketsLabel = (TextView) findViewById(R.id.tm_payout_textview_per_ticket_price_label);
        return textViewPerTicketsLabel;
    }

    /**
     * Re-parses the field and applies the upper-limit check. It then shows the split hint for
     * three or more tickets, or for two when all are GA. For example, two tickets with one non-GA
     * leave the hint as it was. This method only ever shows the hint; initView is what hides it.
     */
    public void updateView() {
        Timber.i("ResalePayoutSummary,updateView(),pricePerTicket "+getPricePerTicket());
        handlePricePerTicketRangeError(getPricePerTicket().getAmount());
        if (numberOfTickets >= 3 || (numberOfTickets >= 2 && ticketsAreGA))
            getSplitToSellTextview().setVisibility(View.VISIBLE);
    }

    /**
     * Parses the field text into the shared Price. Every character except digits and dots is
     * stripped, so "$1,234.50" becomes "1234.50", which is 1234.5. A lone "$" or "." counts as 0.
     * If parsing fails, for example "1.2.3", or a lone symbol that strips to "", the previous
     * amount is kept and the exception is logged. Empty text sets the amount to 0.
     */
    private Price getPricePerTicket() {
        Editable editText = getEditTextCost().getText();
        if (editText != null) {
            String editTextStr = editText.toString();
            if (!TmUtil.isEmpty(editTextStr)) {
                String text = null;
                Timber.i("getPricePerTicket,price entered "+getEditTextCost().getText().toString());

                if (editTextStr.length()==1 && (editTextStr.startsWith("$") || editTextStr.startsWith("."))) {
                        price.setAmount(0.0d);
                } else {
                    text = getEditTextCost().getText().toString().replaceAll("[^0-9.]", "");
                    try {
                        price.setAmount(Double.parseDouble(text));
                    } catch (NumberFormatException e) {
                        Crashlytics.logException(e);
                    }
                }
                // The currency is stamped only when the text is non-empty; empty text sets only
                // the amount to 0.
                price.setCurrency(currencyCode);
            } else {
                price.setAmount(0.0d);
            }
        }
        return price;
    }

    public Price getSellerPayoutPrice() {
        return price;
    }

    /**
     * Re-parses the field first, so 3 tickets with "25.50" entered give 76.5.
     */
    public double getSellerTotal() {
        return getNumberOfTickets() * getPricePerTicket().getAmount();
    }

    /**
     * Above the upper limit, it shows the limit in the message, disables the button and sets the
     * error background. From just above 0 up to and including the limit, it clears all three. At 0
     * or below, it disables the button and hides the error but leaves the background unchanged.
     * With a limit of 500, 500 passes and 500.01 fails.
     */
    private void handlePricePerTicketRangeError(double pricePerTicket) {
        if (pricePerTicket > 0.0d) {
            if (pricePerTicket > this.higherPrice) {
                showErrorLabel(getContext().getString(R.string.tm_resale_price_below, new CurrencyFormat(currencyCode).format(this.higherPrice)));
                getBuyersPriceButton().setEnabled(false);
                getEditTextCost().setBackgroundResource(R.drawable.tm_ndroid_ticketperprice_error_container);
            } else {
                hideErrorLabel();
                getBuyersPriceButton().setEnabled(true);
                getEditTextCost().setBackgroundResource(R.drawable.tm_ndroid_ticketperprice_container);
            }
        } else {
            getBuyersPriceButton().setEnabled(false);
            hideErrorLabel();
        }
    }


    /**
     * setText fires the field's text watcher, so this also re-runs updateView on the formatted
     * value.
     */
    public void setPrice(double price) {
        String amount = new CurrencyFormat(this.currencyCode).format(price);
        getEditTextCost().setText(amount);
    }


    /**
     * Renders the formatted amount, one space, then the per-ticket string resource.
     */
    public void updateBuyerPaysLabel(double paysPrice) {
        String buyerPaysPrice = new CurrencyFormat(this.currencyCode).format(paysPrice);
        String buyerPaysLabel = getContext().getString(R.string.tm_resale_payout_per_ticket);
        getBuyerPayLabel().setText(buyerPaysPrice + " " + buyerPaysLabel);
    }


    private TextView getBuyerPayLabel() {
        if (this.buyerPayLabel == null) {
            this.buyerPayLabel = (TextView) findViewById(R.id.tm_resell_payout_buyerpay_label);
        }
        return this.buyerPayLabel;
    }

    private TextView getErrorLabel() {
        if (this.errorTextview == null) {
            this.errorTextview = (TextView) findViewById(R.id.tm_resell_payout_error_label);
        }
        return this.errorTextview;
    }

    /**
     * The first lookup also fills the link with HTML rendered from the string resource; later
     * calls reuse the cached view without resetting its text.
     */
    private TextView getFeeAndTextLabel() {
        if (this.feeAndTaxLink == null) {
            this.feeAndTaxLink = (TextView) findViewById(R.id.tm_resell_payout_feeandtax_label);
            this.feeAndTaxLink.setText(Html.fromHtml(String.format(context.getString(R.string.tm_resale_payout_link_includes_buyer_fee))));
        }
        return this.feeAndTaxLink;
    }

    public void setOnClickListenerHyperLinkFeeAndTaxes(OnClickListener onClickListener) {
        getFeeAndTextLabel().setOnClickListener(onClickListener);
    }

    public LinearLayout getBuyerPaysLayout() {
        if (buyerPaysLayout == null) {
            buyerPaysLayout = (LinearLayout) findViewById(R.id.tm_resell_payout_buyerpay_layout);
        }
        return buyerPaysLayout;
    }

    public Button getBuyersPriceButton() {
        if (this.buyersPriceButton == null) {
            this.buyersPriceButton = (Button) findViewById(R.id.tm_resell_payout_see_buyer_price_button);
        }
        return buyersPriceButton;
    }

    public void setOnClickListenerBuyersPriceButton(OnClickListener onClickListener) {
        getBuyersPriceButton().setOnClickListener(onClickListener);
    }

    /**
     * Returns 0 only when the shared Price is null.
     */
    public double getPriceInput() {
        Price pricePerTicket = getPricePerTicket();
        if (pricePerTicket != null) {
            return pricePerTicket.getAmount();
        }
        return 0.0d;
    }

    public void updateNumberOfTicket(int number) {
        this.numberOfTickets = number;
    }

    /**
     * The result is true only if every element is non-null and GA; an empty list leaves it true.
     */
    public void updateGA(List<PurchasedTicket> purchasedTicketList) {
        this.ticketsAreGA = true;
        for (PurchasedTicket purchasedTicket : purchasedTicketList) {
            this.ticketsAreGA = this.ticketsAreGA && purchasedTicket != null && purchasedTicket.isGA();
        }
    }

    public void showErrorLabel(String errorMessage) {
        getErrorLabel().setVisibility(VISIBLE);
        getErrorLabel().setText(errorMessage);
    }

    public void hideErrorLabel() {
        getErrorLabel().setVisibility(GONE);
    }


    private TextView getSplitToSellTextview() {
        if (this.splitToSellTextview == null) {
            this.splitToSellTextview = (TextView) findViewById(R.id.tm_resell_payout_splittosell_textview);
        }
        return this.splitToSellTextview;
    }

    /**
     * Added watchers run alongside the internal one attached in getEditTextCost.
     */
    public void addEditTextCostTextChangedListener(TextWatcher textWatcher) {
        getEditTextCost().addTextChangedListener(textWatcher);
    }

    public void removeEditTextCostTextChangedListener(TextWatcher textWatcher) {
        getEditTextCost().removeTextChangedListener(textWatcher);
    }


    /**
     * Null or non-positive totals leave the field untouched. Clearing and then appending places
     * the cursor after the text. The "#.##" pattern with US symbols always uses a dot and no
     * grouping, matching the parser's digit-and-dot filter: 1234.5 gives "1234.5" and 12.0 gives
     * "12".
     */
    public void setEditTextCost(Price sellerTotalPrice) {
        if (sellerTotalPrice != null && sellerTotalPrice.getAmount() > 0.0d) {
            getEditTextCost().setText("");
            getEditTextCost().append(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(sellerTotalPrice.getAmount()));
        }
    }

    /**
     * The listeners are attached only on the first call, when the cached field is still null, so
     * repeated calls never stack them.
     */
    public EditText getEditTextCost() {
        if (this.editTextCost == null) {
            this.editTextCost = (EditText) findViewById(R.id.tm_resell_payout_cost_edittext);

            this.editTextCost.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Timber.i("ResalePayoutSummary,TextWatcher,beforeTextChanged,text "+s);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    Timber.i("ResalePayoutSummary,TextWatcher,onTextChanged,text "+s);
                    // Any edit hides the buyer-pays row and brings back the button, so a buyer
                    // price computed for the old text no longer shows.
                    getBuyersPriceButton().setVisibility(VISIBLE);
                    getBuyerPaysLayout().setVisibility(GONE);
                    updateView();
                }

                @Override
                public void afterTextChanged(Editable s) {

                    Timber.i("ResalePayoutSummary,TextWatcher,afterTextChanged,text " + s);
                }
            });

            this.editTextCost.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Timber.i("ResalePayoutSummary,getEditTextCost,edittext hasFocus "+hasFocus);
                    // On focus gain, the formatted text is replaced with a plain number such as
                    // 25.5 for editing; an amount of 0 leaves the text as it is.
                    if (hasFocus) {
                        Price pricePerTicket = getPricePerTicket();
                        // The edit-payout event is reported on every focus gain, not only the
                        // first.
                        trackEditPayout();
                        if (pricePerTicket != null && pricePerTicket.getAmount() > 0.0d) {
                            getEditTextCost().setText("");
                            getEditTextCost().append(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(pricePerTicket.getAmount()));
                        }
                    } else {
                        // On focus loss, the parsed value is reformatted through setPrice, which
                        // also triggers the watcher's upper-limit check. The lower limit is then
                        // tested here only: with a lower limit of 10, entering 5 shows the error
                        // and disables the button.
                        setPrice(getPriceInput());
                        if (getPricePerTicket().getAmount() < lowerPrice) {
                            showErrorLabel(getContext().getString(R.string.tm_resale_price_above, new CurrencyFormat(currencyCode).format(lowerPrice)));
                            getBuyersPriceButton().setEnabled(false);
                            getEditTextCost().setBackgroundResource(R.drawable.tm_ndroid_ticketperprice_error_container);
                        }
                    }
                }
            });

            this.editTextCost.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    Timber.d("ResalePayoutSummary,getEditTextCost,edit text actionId ,event  = " + actionId + ", " + event);

                    // Handles Done, or an unspecified action coming from a key-down such as a
                    // hardware Enter. Clearing focus runs the focus-loss path above. Returning
                    // false lets the default editor handling continue.
                    if (v == getEditTextCost() && (actionId == EditorInfo.IME_ACTION_DONE || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null && event.getAction() == KeyEvent.ACTION_DOWN))) {
                        getEditTextCost().clearFocus();
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    return false;
                }
            });
        }
        return this.editTextCost;
    }

    private int getNumberOfTickets() {
        return this.numberOfTickets;
    }

    public void setNumberOfTickets(int nubmerOfTickets) {
        this.numberOfTickets = nubmerOfTickets;
    }

    /**
     * The currency code also drives parsing stamps and formatting, so this should be called before
     * the user edits the price.
     */
    public void setPriceLimits(double lowerPriceLimit, double higherPriceLimit, String currencyCode) {
        this.lowerPrice = lowerPriceLimit;
        this.higherPrice = higherPriceLimit;
        this.currencyCode = currencyCode;
    }

    /**
     * Does nothing when no tracker is available; artist and venue are added only when an event has
     * been set.
     */
    private void trackEditPayout() {
        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("ResalePayoutSummary,trackEditPayout,tracker="+tracker);
		if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            Timber.i("ResalePayoutSummary,trackEditPayout,event="+event);
            trackerParams.setResale(isResale);
            trackerParams.setEventParam(event);
            if (event != null) {
                trackerParams.setArtistParam(event.getHeadlinerArtist());
                trackerParams.setVenueParam(event.getVenue());
            }
            trackerParams.setPostingId(postingId);
            tracker.editPayout(trackerParams);
        }
    }
}
