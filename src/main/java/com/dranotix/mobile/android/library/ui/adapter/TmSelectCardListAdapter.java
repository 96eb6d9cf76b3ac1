/*
 * Lists the member's payment methods as select-card rows and marks the one whose id equals the
 * selected id. setData copies the list and records the selection, setSelectedPayment moves the
 * mark and redraws, and getView builds each row from the card brand and last four digits or,
 * lacking a card, the payer's name.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.ui.views.ListViewSelectCard;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's cards to pay a ticket transfer with. The selected card shows the check mark.
 */
public class TmSelectCardListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PaymentMethod> paymentMethods = new ArrayList<>();
    private String selectedPaymentId;

    public TmSelectCardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the cards and marks the one with the given id (none when the id is empty).
     */
    public void setData(List<PaymentMethod> data, String selectedPaymentId) {
        // Copied into an owned list, so later changes to the caller's list don't alter the rows;
        // null data leaves it empty.
        paymentMethods.clear();
        if (data != null) {
            paymentMethods.addAll(data);
        }
        this.selectedPaymentId = selectedPaymentId;
    }

    public void setSelectedPayment(String paymentId) {
        selectedPaymentId = paymentId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public PaymentMethod getItem(int position) {
        return paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a ListViewSelectCard is reused; any other recycled view is replaced with a new row.
        ListViewSelectCard row = convertView instanceof ListViewSelectCard
                ? (ListViewSelectCard) convertView : new ListViewSelectCard(context);
        PaymentMethod paymentMethod = getItem(position);
        PaymentCard card = paymentMethod.getPaymentCard();
        row.hideCardIcon();
        if (card != null) {
            row.setTitleText(card.getBrand());
            // Last four digits 4242 show as "**** 4242".
            row.setCardNumber("**** " + card.getLast4Digits());
        } else {
            row.setTitleText(paymentMethod.getFirstName() + " " + paymentMethod.getLastName());
            row.hideCardNumber();
        }
        // Each branch sets the icon one way or the other, because a recycled row may still show
        // the previous item's mark.
        if (!TmUtil.isEmpty(selectedPaymentId) && selectedPaymentId.equals(paymentMethod.getId())) {
            row.displayCheckActionIcon();
        } else {
            row.hideActionIcon();
        }
        return row;
    }
}
