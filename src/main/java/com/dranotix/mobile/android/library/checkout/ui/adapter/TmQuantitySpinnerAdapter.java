/*
 * Shows ticket quantities in a spinner, rendering each Integer through its toString, so 4 appears
 * as 4.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.mobile.android.library.checkout.R;

import java.util.List;

public class TmQuantitySpinnerAdapter extends TmAbstractSpinnerAdapter<Integer> {

    public TmQuantitySpinnerAdapter( Context context, List<Integer> quantities ) {
        super(context, quantities);
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        return super.getView(position, convertView, R.layout.tm_view_ticketform_spinner_row, parent);
    }

    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {
        // After the base fills the drop-down row, a space is prepended to the text in
        // android.R.id.text1, so 4 appears as " 4" in the open list but as 4 in the closed
        // spinner.
        View view = getDropDownView(position, convertView, R.layout.tm_view_ticketform_spinner_row_dropdown, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(" " + textView.getText());
        return view;
    }

    @Override
    protected String getTextAtPosition( int position ) {
        return getItem(position).toString();
    }

}
