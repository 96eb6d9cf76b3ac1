/*
 * Backs a credit card spinner in which position 0 is a placeholder entry. In the closed spinner
 * the placeholder's text is shown only as a hint, and in the drop-down it is hidden.
 * getPositionForCode finds a card by type or code, and setSelection(PaymentMethod) uses it to turn
 * a payment method's issuer or sub-issuer into a position. It then selects that position through
 * the inherited setSelection(int), and compares against the inherited current selection.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenor.app.model.CreditCard;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.ListIterator;

import timber.log.Timber;

public class TmCreditCardSpinnerAdapter extends TmAbstractSpinnerAdapter<CreditCard> {

    public TmCreditCardSpinnerAdapter(Context context, List<CreditCard> creditCards) {
        super(context, creditCards);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The text is moved into the hint so that the placeholder renders as a grey prompt rather
        // than as a chosen value.
        if (position == 0) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            /*
             * Put the normal text in a hint, as the spinner in closed state will
             * appear blank
             */
            textView.setHint(textView.getText());
            // Set the text to nothing, so that only the hint is displayed
            textView.setText("");
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        if (position == 0) {
            /*
             * Return an empty view for the first entry, as we want to display
             * the hint for it in the closed appearance of the spinner
             */
            view = new View(ctx);
            view.setVisibility(View.GONE);
        } else {
            // A null convertView is passed so that a recycled empty placeholder view is never
            // handed to the superclass to reuse as a real row.
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }

    @Override
    protected String getTextAtPosition(int position) {
        // The card type string is the label shown for each row.
        return getItem(position).getCardType();
    }

    /**
     * Returns the index of the first card whose type or code exactly equals ccCode
     * (case-sensitive), or -1 for an empty code or no match. Example: with cards [placeholder,
     * VISA/VI], the code "VI" returns 1.
     */
    public int getPositionForCode(String ccCode) {
        Timber.d("creditcard test getPositionForCode(), id=" + ccCode);
        boolean foundMatch = false;
        int pos = 0;

        if (TmUtil.isEmpty(ccCode)) {
            return -1;
        }

        ListIterator<CreditCard> it = listIterator();
        // pos is incremented only on a miss, so when the loop stops on a match it holds that
        // match's index.
        while (it.hasNext() && !foundMatch) {
            CreditCard cc = it.next();
            Timber.d("creditcard test getPositionForCode(), pos=" + pos + ", cc=" + cc + " id= " + ccCode);
            if (cc.getCardType().equals(ccCode) || cc.getCode().equals(ccCode)) {
                foundMatch = true;
            } else {
                pos++;
            }
        }

        Timber.d("creditcard getPositionForCode(), foundMatch=" + foundMatch + ", pos=" + pos);

        if (foundMatch) {
            return pos;
        } else {
            return -1;
        }
    }

    public int setSelection(PaymentMethod pm) {
        // Returns 0 without selecting anything for a null method or an empty adapter; it does the
        // same below when the card or id is missing.
        if (pm == null || getCount() < 1) {
            return 0;
        }

        PaymentType type = (pm.getType() == null) ? PaymentType.CREDIT_CARD
                : pm.getType();
        PaymentCard card = pm.getPaymentCard();

        Timber.d("setSelection() type | card: {}, {}" + type
                + " " + card);
        final boolean tc = type != null && card != null &&
                !TmUtil.isEmpty(pm.getId());

        if (!tc)
            return 0;

        // A change is needed when nothing is selected yet, when the selected card type differs
        // from the payment type's name, or when its code differs from the card's issuer.
        boolean changeSelection = ((selection == null) || (selection.getCardType().equals(type.toString())) == false);
        changeSelection = changeSelection || (selection == null || selection.getCode().equals(card.getIssuer()) == false);

        Timber.d("creditcard changeSelection=" + changeSelection);
        if (changeSelection) {
            // Tries the issuer first, then the sub-issuer, and falls back to the placeholder at 0.
            // Example: if the issuer is not found and the sub-issuer matches at index 2, index 2
            // is selected and returned.
            int positionToSelect = getPositionForCode(card.getIssuer());
            if (positionToSelect == -1) {
                positionToSelect = getPositionForCode(card
                        .getSubIssuer());
            }

            positionToSelect = (positionToSelect == -1) ? 0
                    : positionToSelect;
            Timber.d("creditcard positionToSelect=" + positionToSelect);
            setSelection(positionToSelect);
            return positionToSelect;
        } else {
            return 0;
        }
    }
}
