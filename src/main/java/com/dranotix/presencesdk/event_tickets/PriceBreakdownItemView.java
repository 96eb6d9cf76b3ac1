/*
 * A horizontal row pairing a price description with its amount in a price breakdown; setTotalStyle
 * makes both texts bold for a total line.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.presencesdk.R;

import java.util.Locale;

public class PriceBreakdownItemView extends LinearLayout {
    private TextView priceDescription;
    private TextView priceValue;

    public PriceBreakdownItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        View view = inflate(getContext(), R.layout.presence_sdk_fragment_ticketdetailsitem_price_item, this);
        priceDescription = view.findViewById(R.id.presence_sdk_tv_price_description);
        priceValue = view.findViewById(R.id.presence_sdk_tv_price_value);
    }

    public void bind(String description, double price) {
        priceDescription.setText(description);
        // The dollar sign is fixed, while the number uses the default locale with two decimals:
        // 12.5 gives "$12.50", or "$12,50" in a locale with a decimal comma.
        String value = String.format("%s%s", "$", String.format(Locale.getDefault(), "%.2f", price));
        priceValue.setText(value);
    }

    public void setTotalStyle() {
        // Passing the current typeface keeps its family and only adds the bold style.
        priceDescription.setTypeface(priceDescription.getTypeface(), Typeface.BOLD);
        priceValue.setTypeface(priceValue.getTypeface(), Typeface.BOLD);
    }
}
