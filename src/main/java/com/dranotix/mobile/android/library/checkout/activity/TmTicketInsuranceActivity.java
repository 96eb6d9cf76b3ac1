/*
 * Shows the insurance offer held by the cart manager as text blocks followed by a radio group of
 * choices, and returns the chosen choice id and a decline flag to the launching activity. Below
 * the choices, an order total is shown. It is the cart's ticket charges, computed once and cached
 * in orderDetails, plus, when a non-decline choice is checked, a per-ticket fee parsed from the
 * intro text multiplied by the ticket count. The activity listens to cart progress from onCreate
 * or onRestart until onStop, but acts only on timer expiry and processing errors. Pressing back
 * asks for confirmation before finishing with a cancel code.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.InsuranceChoice;
import com.obrenor.app.model.InsuranceOffer;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.UIElement;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.ui.ticketinsurance.OnLinkClickListenerTI;
import com.dranotix.mobile.android.library.checkout.ui.ticketinsurance.RadioButtonTI;
import com.dranotix.mobile.android.library.checkout.ui.ticketinsurance.RadioGroupTI;
import com.dranotix.mobile.android.library.checkout.ui.ticketinsurance.TextViewTI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class TmTicketInsuranceActivity extends AbstractCartActivity implements
        OnLinkClickListenerTI, View.OnClickListener, TmCartProgressListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Result extra holding the selected choice's id; it is an empty string when no button was
     * checked at submit.
     */
    public static String BUNDLE_KEY_CHOICE_ID = "BUNDLE_KEY_CHOICE_ID";
    /**
     * Result extra holding the decline flag; it is true when no button was checked at submit.
     */
    public static String BUNDLE_KEY_DECLINE = "BUNDLE_KEY_DECLINE";

    /**
     * Read from the launching intent, defaulting to 0. It only decides the boolean passed to the
     * exit dialog builder, which checks whether it is greater than 1.
     */
    private int quantityOfTickets = 0;
    private LinearLayout contentLayout;
    private RadioGroupTI radioGroupTI;
    private Button buttonSubmit;
    private TextView orderTotalTextView;
    /**
     * Per-ticket insurance amount parsed from the intro text. It stays 0.0 when parsing fails, so
     * choosing insurance then adds nothing to the total.
     */
    private double insuranceFee;
    /**
     * Filled on the first getOrdersDetails call and never rebuilt, so later cart changes do not
     * reach the displayed total.
     */
    private OrderDetails orderDetails;
    private AlertDialog dialogExit;
    /**
     * Kept so a new error, or onDestroy, can dismiss a dialog that is still showing.
     */
    AlertDialog errorDialog;

    /**
     * Cart totals used by the order-total line: the summed charges, the currency of the first
     * offer, and the number of tickets across all offers.
     */
    class OrderDetails {
        public double totalTicketCharge;
        public String currency;
        public int ticketCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_ticket_insurance);
        setToolbar(findViewById(R.id.tool_bar));

        // Paired with the removal in onStop. onRestart registers again because onCreate does not
        // run when the activity comes back from the stopped state.
        CheckoutFactory.addCartProgressListener(this);
        quantityOfTickets = this.getIntent().getIntExtra("BUNDLE_QUANTITY_TICKETS", 0);

        initUI();
        setTitle(getString(R.string.tm_ticket_insurance_title));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CheckoutFactory.addCartProgressListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CheckoutFactory.removeCartProgressListener(this);
    }

    /**
     * Adds the views in display order: intro, body, disclaimers and footer only when their lists
     * are non-empty, then the radio group. It reads the fee before the first total, so the
     * starting total excludes insurance because no choice is checked yet.
     */
    public void initUI() {

        Insurance insurance = CheckoutFactory.getCartManager().getInsuranceOffered();
        InsuranceOffer insuranceOffer = insurance.getInsuranceOffer();

        TextViewTI textViewInfo_A = createTextViewTI(insuranceOffer.getIntro());
        TextViewTI textViewInfo_B = createTextViewTI(insuranceOffer.getBody());
        ArrayList<UIElement> disclaimers = insuranceOffer.getDisclaimer();
        TextViewTI textViewInfo_C = createTextViewTI(disclaimers);
        ArrayList<UIElement> footer = insuranceOffer.getFooter();
        TextViewTI textViewInfo_D = createTextViewTI(footer);

        //modify fonts
        textViewInfo_A.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textViewInfo_B.setTextColor(getResources().getColor(R.color.tm_adu_dark_gray));
        textViewInfo_B.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewInfo_C.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewInfo_C.setTextColor(getResources().getColor(R.color.tm_adu_dark_gray));
        textViewInfo_D.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewInfo_D.setTextColor(getResources().getColor(R.color.tm_adu_dark_gray));

        //Build items in the layout
        getContentLayout().addView(textViewInfo_A);
        getContentLayout().addView(textViewInfo_B);
        if (disclaimers.size() > 0) {
            getContentLayout().addView(textViewInfo_C);
        }
        if (footer.size() > 0) {
            getContentLayout().addView(textViewInfo_D);
        }
        getContentLayout().addView(getRadioGroup());
        getButtonSubmit().setOnClickListener(this);

        getInsuranceFee(insuranceOffer.getIntro());
        updateOrderTotal(0.0);
    }

    /**
     * The group is built lazily from the offered choices on first access. Later calls return the
     * same instance, whose checked-change listener recomputes the total.
     */
    public RadioGroupTI getRadioGroup() {
        if (radioGroupTI == null) {
            Insurance insurance = CheckoutFactory.getCartManager().getInsuranceOffered();
            radioGroupTI = createRadioGroupTI(insurance.getInsuranceChoices());
            radioGroupTI.setOnCheckedChangeListener(this);
        }
        return radioGroupTI;
    }

    private TextViewTI createTextViewTI(ArrayList<UIElement> uiElements) {
        TextViewTI textView = new TextViewTI(this, this);
        textView.setText(uiElements);
        return textView;
    }

    private RadioGroupTI createRadioGroupTI(ArrayList<InsuranceChoice> insuranceChoices) {
        RadioGroupTI radioGroup = new RadioGroupTI(this);
        radioGroup.addRadioButton(insuranceChoices);
        return radioGroup;
    }

    public LinearLayout getContentLayout() {
        if (contentLayout == null) {
            contentLayout = (LinearLayout) findViewById(R.id.ticket_insurance_content_layout);
        }
        return contentLayout;
    }

    public Button getButtonSubmit() {
        if (buttonSubmit == null) {
            // Reuses the layout's button and replaces its label with the place-order text.
            buttonSubmit = (Button) findViewById(R.id.find_tickets_button);
            buttonSubmit.setText(R.string.tm_checkout_place_order_button_label);
        }
        return buttonSubmit;
    }

    private TextView getOrderTotalTextView() {
        if (orderTotalTextView == null) {
            orderTotalTextView = (TextView) findViewById(R.id.order_total_tv);
        }
        return orderTotalTextView;
    }

    @Override
    public void onBackPressed() {
        Timber.d("insurance TmTicketInsuranceActivity.onBackPressed()");
        getExitDialog().show();
    }

    /**
     * Built once and reused. The first listener finishes with the cancel result code, and the
     * second only closes the dialog so the user stays on the screen.
     */
    public AlertDialog getExitDialog() {
        if (dialogExit == null) {
            dialogExit = AlertDialogBox.exitCartDialog(this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialogExit.dismiss();
                            activityFinish(TmActivityResultCode.RESULT_CODE_CANCEL);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialogExit.dismiss();
                        }
                    }, quantityOfTickets > 1);
        }
        return dialogExit;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so no dialog window outlives the activity.
        dismissErrorDialog();
        super.onDestroy();
    }

    public void activityFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Only one error dialog is shown at a time. Acknowledging it hides the shield and finishes
     * with the error result code.
     */
    private void showErrorDialog(Throwable error) {
        dismissErrorDialog();
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissShield();
                dialog.dismiss();
                activityFinish(TmActivityResultCode.RESULT_CODE_ERROR);
            }
        };
        errorDialog = AlertDialogBox.createErrorDialog(this, getString(R.string.tm_sorry_dialog_title), error, ok);
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    //Deliver the id of the selected choice to the parent activity waiting for the result
    //The tag in the RadioButtonTI has the id for the choice
    @Override
    public void onClick(View view) {

        // The radio button's tag carries both the choice id and whether that choice is a decline,
        // so no lookup into the offer is needed here.
        if (getButtonSubmit() == view) {

            String choiceId = "";
            boolean isDecline = true;

            int selectedButtonId = getRadioGroup().getCheckedRadioButtonId();
            RadioButtonTI selectedButton = null;

            // RadioGroup reports -1 when nothing is checked. In that case the defaults, an empty
            // id and decline true, are returned.
            if (selectedButtonId != -1) {
                selectedButton = (RadioButtonTI) findViewById(selectedButtonId);
                RadioGroupTI.Tag tag = (RadioGroupTI.Tag) selectedButton.getTag();
                choiceId = tag.getId();
                isDecline = tag.isDecline();
            }

            Timber.d("------- onClick submit, choiceId = " + choiceId + ", isDecline=" + isDecline);

            Bundle result = new Bundle();
            result.putString(BUNDLE_KEY_CHOICE_ID, choiceId);
            result.putBoolean(BUNDLE_KEY_DECLINE, isDecline);

            Intent intent = new Intent();
            intent.putExtras(result);

            setResult(TmActivityResultCode.RESULT_CODE_OK, intent);
            finish();
        }
    }

    @Override
    public void onExpired() {
        Timber.d("TmTicketInsuranceActivity.onExpired()");
        showExpiredTimerDialog();
    }

    @Override
    public void onLinkClick(String linkText, String url) {
        // Links with an empty URL do nothing. The web view is started with request code 0, and its
        // result is not handled in this activity.
        if (!TmUtil.isEmpty(url)) {
            Intent intent = new Intent(TmTicketInsuranceActivity.this, TmCartWebViewActivity.class);
            intent.putExtra("BUNDLE_KEY_URL", url);
            intent.putExtra("BUNDLE_KEY_PAGE_TITLE", linkText);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void cancelRequest() {
        super.cancelRequest();
    }

    @Override
    public void onCartProcessingError(Throwable error) {
        Timber.d("Cart Processing error: " + error.getMessage());
        showErrorDialog(error);
    }

    @Override
    public void userRestricted(Throwable error) {
        // ignore
    }

    @Override
    public void displayCaptcha(Captcha captcha) {
        // ignore
    }

    @Override
    public void captchaVerified(boolean verified, Throwable error) {
        // ignore
    }

    @Override
    public void captchaNotRequired() {
        // ignore
    }

    @Override
    public void paymentMethodUpdateComplete(boolean paymentMethodSaved, PaymentMethod paymentMethod, Throwable error) {
        // ignore
    }

    @Override
    public void polling() {
        // ignore
    }

    @Override
    public void setProgress(TmCartProgress progress) {
        // ignore
    }

    @Override
    public void badPromotionCode(Throwable error) {
        // ignore
    }

    @Override
    public void paymentRemoved(Throwable error) {
        // ignore
    }

    @Override
    public void paymentRejected(Throwable error) {
        // ignore
    }

    @Override
    public void orderRemediation(Throwable error) {
        // ignore
    }

    @Override
    public void priceChanged(double originalAmount, double newOfferAmount, String currency, boolean pricesAccepted) {
        // ignore
    }

    @Override
    public void upsellsUpdated() {
        // ignore
    }

    @Override
    public void noTicketsFound() {
        // ignore
    }

    @Override
    public void displayInsurance(Insurance insurance) {
        // ignore
    }

    @Override
    public void noDeliveryOptionsFound() {
        // ignore
    }

    @Override
    public void captchaV2NotRequired() {
        // ignore
    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captchaV2) {
        // ignore
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // The checked id is read from the group rather than from checkedId, so both always refer
        // to this activity's own radio group.
        int selectedButtonId = getRadioGroup().getCheckedRadioButtonId();
        View selectedButton = null;
        boolean isDecline = true;

        if (selectedButtonId != -1) {
            selectedButton = findViewById(selectedButtonId);
            RadioGroupTI.Tag tag = (RadioGroupTI.Tag) selectedButton.getTag();
            isDecline = tag.isDecline();
        }

        // Example: a fee of 12.5 with 3 tickets in the cart adds 37.5. A decline choice, or no
        // checked choice, adds 0.0.
        double onSiteAmount = 0.0;
        if (!isDecline) {
            onSiteAmount = insuranceFee * getOrdersDetails().ticketCount;
        }
        updateOrderTotal(onSiteAmount);
    }

    //Parse the intro string from the insuranceOffer to extract the insurance fee amount
    //the amount is used for the order summary total
    private void getInsuranceFee(List<UIElement> uiElements) {
        String feeStringValue = getInsuranceFeeString(uiElements);

        try {
            insuranceFee = Double.valueOf(feeStringValue);
        } catch (Exception err) {
            Timber.e("TicketInsuranceerror:", err);
        }
    }

    /**
     * Takes the first non-empty element whose text contains "$" and keeps only its digits and
     * dots. For example, "$12.50 per ticket" becomes "12.50". If no element matches, it returns an
     * empty string.
     */
    private String getInsuranceFeeString(List<UIElement> list) {
        String feeString = "";
        for (UIElement element : list) {
            String value = element.getText();
            if (!TmUtil.isEmpty(value)) {
                if (value.contains("$")) {
                    feeString = value.replaceAll("[^.0-9]", "");
                    break;
                }
            }
        }
        return feeString;
    }

    /**
     * If the RadioButton selected is decline then we assume on-site fee is 0.0
     * otherwise we add the ticket charges with the on-site fee
     */
    private void updateOrderTotal(double onsiteFee) {
        // Example: ticket charges of 93.0 plus an on-site fee of 37.5 display as the total label,
        // two spaces, and 130.5 formatted in the cart's currency.
        String orderTotal = getResources().getString(R.string.tm_checkout_total_label) +
                "  " + new CurrencyFormat(getOrdersDetails().currency).format(getOrdersDetails().totalTicketCharge + onsiteFee);

        this.getOrderTotalTextView().setText(orderTotal);
    }

    /**
     * From the cart collect the ticket charges, by summing the fees of every offer
     * once per ticket, plus the cart's resale validation fees.
     */
    private OrderDetails getOrdersDetails() {
        if (orderDetails != null) {
            return orderDetails;
        }

        double totalTicketCharges = 0.0;
        int ticketQuanity = 0;
        String currency = "";

        Cart cart = CheckoutFactory.getCartManager().getCart();

        List<CartOffer> offerList = cart.getOffers();

        // With no offers, the charges and count stay 0 and the currency stays an empty string.
        // Only the cart-level fees below can still add to the total.
        if (!TmUtil.isEmpty(offerList)) {
            Iterator<CartOffer> cartOffersIterator = offerList.iterator();
            // The currency comes from the first offer only, and all other offers are summed as if
            // they used the same currency.
            currency = offerList.get(0).getTotalOffer().getCurrency();
            while (cartOffersIterator.hasNext()) {
                CartOffer cartOffer = cartOffersIterator.next();
                ticketQuanity += cartOffer.getQuantity();

                for (int qt = 0; qt < cartOffer.getQuantity(); qt++) {
                    for (Fee fee : cartOffer.getFees()) {
                        totalTicketCharges += fee.getAmount();
                    }
                }
            }
        }

        //Add the cart's resale validation fees
        if (cart.getFees() != null) {
            for (Fee singleFee : cart.getFees()) {
                if (FeeType.RESALE_VALIDATION.equals(singleFee.getType())) {
                    // Negative resale validation amounts are skipped, so only zero or positive
                    // amounts are added.
                    if (singleFee.getAmount() >= 0) {
                        totalTicketCharges += singleFee.getAmount();
                    }
                }

            }
        }

        orderDetails = new OrderDetails();
        orderDetails.totalTicketCharge = totalTicketCharges;
        orderDetails.ticketCount = ticketQuanity;
        orderDetails.currency = currency;

        return orderDetails;
    }
}
