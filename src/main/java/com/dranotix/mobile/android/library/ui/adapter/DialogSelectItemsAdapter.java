package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One-line rows for a pick-one dialog, such as the customer service regions to call.
 */
public class DialogSelectItemsAdapter extends ArrayAdapter<String> {

    public DialogSelectItemsAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
