/*
 * Supplies formatted ticket prices to a spinner, using one row layout for the closed spinner and
 * another for its drop-down. The base adapter fills each row from getTextAtPosition.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrenor.app.ResourceFetcher;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.TicketPrice;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.List;

import timber.log.Timber;

public class TmPriceSpinnerAdapter extends TmAbstractSpinnerAdapter<TicketPrice> {

    public TmPriceSpinnerAdapter(Context context, List<TicketPrice> prices) {
        super(context, prices);


        for(TicketPrice price : prices){
            if(price != null && price.getId() != null && price.getCurrency() != null){
                break;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, R.layout.tm_view_ticketform_spinner_row, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, R.layout.tm_view_ticketform_spinner_row_dropdown, parent);
    }

    @Override
    protected String getTextAtPosition(int position) {
        return getFormattedAmount(getItem(position));
    }

    /**
     * Returns an empty string for a null price. The displayed amount replaces the base amount only
     * when it is above zero: amount 45.0 with displayed 50.0 formats 50.0, while displayed 0
     * formats 45.0. A price with no id is shown as the any-price option text instead of a currency
     * amount.
     */
    public String getFormattedAmount(Price price) {
        if (price == null) {
            return "";
        }
        Timber.d("PriceSpinnerAdapter,getFormattedAmount,currencyCode:" + price.getCurrency());

        double amount = price.getAmount();

        if (price.getDisplayedAmount() > 0) {
            Timber.d("PriceSpinnerAdapter,getFormattedAmount,currencyCode,price :" + price.getAmount());
            Timber.d("PriceSpinnerAdapter,getFormattedAmount,currencyCode,displayedAmount :" + price.getDisplayedAmount());
            amount = price.getDisplayedAmount();
        }

        // The amount is formatted with the price's own currency code, so each row can carry a
        // different currency.
        return price.getId() != null ? new CurrencyFormat(price.getCurrency()).format(amount) : ResourceFetcher.getAnyPriceOption();
    }

}
