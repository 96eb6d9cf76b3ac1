package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrenor.app.model.Country;

import java.util.List;

/**
 * Country spinner of the sign-up forms. Closed and drop-down rows both use the row layout given
 * by the screen, so the spinner follows that screen's theme.
 */
public class TmSignUpSpinnerAdapter extends TmCountrySpinnerAdapter {

    private final int rowLayout;

    public TmSignUpSpinnerAdapter(Context context, int rowLayout, List<Country> countries) {
        super(context, countries);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, rowLayout, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, rowLayout, parent);
    }
}
