/*
 * A RecyclerView adapter that lists ticket details as label/value pairs. A String value is shown
 * in a two-text row. A non-empty list whose first element is a BreakdownPrice gets a price row
 * that builds one item view per price, and the last of these is styled as the total. The view type
 * chosen in getItemViewType decides which holder is created, and onBindViewHolder then fills it by
 * checking the holder's class.
 */
package com.dranotix.presencesdk.event_tickets;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;

import java.util.List;

class TmxTicketDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor and not copied, so the caller's list is what gets
     * rendered.
     */
    private final List<Pair<String, ?>> mValues;
    private final int STANDARD_SECTION = 0;
    private final int PRICE_SECTION = 1;

    TmxTicketDetailsAdapter(List<Pair<String, ?>> values) {
        mValues = values;
    }

    @Override
    public int getItemViewType(int position) {
        // For a null value, an empty list or a list of another type, none of the branches match
        // and -1 is returned; onCreateViewHolder treats -1 as standard. For example, ("Price",
        // empty list) shows the key with an empty value.
        Object secondPartObject = mValues.get(position).second;
        if (secondPartObject instanceof String) {
            return STANDARD_SECTION;
        } else if (secondPartObject instanceof List) {
            List secondPartList = (List) secondPartObject;
            // Only the first element is checked; the unchecked cast in onBindViewHolder treats
            // every element as a BreakdownPrice.
            if (!secondPartList.isEmpty()
                    && secondPartList.get(0) instanceof TmxEventTicketsResponseBody.BreakdownPrice) {
                return PRICE_SECTION;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than PRICE_SECTION, including -1, falls through to the standard row
        // layout.
        if (viewType == PRICE_SECTION) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.presence_sdk_fragment_ticketdetailsitem_price, parent, false);
            return new PriceViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.presence_sdk_fragment_ticketdetailsitem, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Pair<String, ?> item = mValues.get(position);
        // Binding depends on the holder class, not the position's view type; a standard holder
        // shows a value that is not a String as empty.
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ((ViewHolder) viewHolder).mTicketAttributeKey.setText(item.first);
            ((ViewHolder) viewHolder).mTicketAttributeValue.setText(item.second instanceof String ? (String) item.second : "");
        } else if (viewHolder != null && viewHolder instanceof PriceViewHolder) {
            ((PriceViewHolder) viewHolder).mTicketAttributeKey.setText(item.first);
            List<TmxEventTicketsResponseBody.BreakdownPrice> priceList = (List<TmxEventTicketsResponseBody.BreakdownPrice>) item.second;
            ((PriceViewHolder) viewHolder).mPriceLayout.removeAllViews();
            // Old children are removed first because recycled holders still hold price rows from
            // an earlier binding. With three prices, rows for indices 0, 1 and 2 are added, and
            // only index 2 gets setTotalStyle.
            for (int i = 0; i < priceList.size(); i++) {
                TmxEventTicketsResponseBody.BreakdownPrice price = priceList.get(i);
                PriceBreakdownItemView priceItemView = new PriceBreakdownItemView(((PriceViewHolder) viewHolder).itemView.getContext());
                ((PriceViewHolder) viewHolder).mPriceLayout.addView(priceItemView);
                // bind runs after the item view has been added to the layout.
                priceItemView.bind(price.description, price.amount);
                if (i == priceList.size() - 1) {
                    priceItemView.setTotalStyle();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        final AppCompatTextView mTicketAttributeKey;
        final AppCompatTextView mTicketAttributeValue;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mTicketAttributeKey = view.findViewById(R.id.presence_sdk_ticket_detail_attribute_key);
            mTicketAttributeValue = view.findViewById(R.id.presence_sdk_ticket_detail_attribute_value);
        }

        @Override
        public String toString() {
            // Appends the two text view objects themselves, not their text, to the default
            // description.
            return super.toString() + "'" + mTicketAttributeKey + "' '" + mTicketAttributeValue + "'";
        }
    }

    static class PriceViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView mTicketAttributeKey;
        final LinearLayout mPriceLayout;

        PriceViewHolder(View view) {
            super(view);
            mTicketAttributeKey = view.findViewById(R.id.presence_sdk_ticket_detail_attribute_key);
            mPriceLayout = view.findViewById(R.id.presence_sdk_price_layout);
        }
    }
}
