/*
 * Binds one location selector row of the search suggestions into a RecyclerView item: the TextView
 * shows the item's name with its icon drawn to the left, and the row at position 0 is tinted brand
 * blue while every other row is gray.
 */
package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.search.suggestitems.RedesignYourLocationSelector;

public class YourLocationSearchSuggestViewHolder extends RecyclerView.ViewHolder {
    public TextView locationText;

    public YourLocationSearchSuggestViewHolder(View itemView) {
        super(itemView);
        locationText = (TextView) itemView.findViewById(R.id.location_field);
    }

    public void bind(RedesignYourLocationSelector.RedesignLocationSelector item, int position) {
        locationText.setText(item.getLocationName());
        // Compound drawables need explicit bounds before setCompoundDrawables; sizing them to the
        // intrinsic width and height draws the icon at its natural size.
        Drawable drawable = ContextCompat.getDrawable(locationText.getContext(), item.getLocationIcon());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        locationText.setCompoundDrawables(drawable, null, null, null);

        if (position == 0) {
            locationText.setTextColor(
                    ContextCompat.getColor(locationText.getContext(), R.color.tm_brand_blue));
        } else {
            locationText.setTextColor(
                    ContextCompat.getColor(locationText.getContext(), R.color.gray_1));
        }
    }
}
