package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;

import com.obrenor.app.model.Country;

import java.util.List;

/**
 * Spinner of countries, shown by name and found by their id.
 */
public class TmCountrySpinnerAdapter extends TmAbstractSpinnerAdapter<Country> {

    public TmCountrySpinnerAdapter(Context context, List<Country> countries) {
        super(context, countries);
    }

    @Override
    protected String getTextAtPosition(int position) {
        return getItem(position).getCountryName();
    }

    public Country get(int position) {
        return getItem(position);
    }

    /**
     * The position of the country whose id equals countryId, or -1 when there is none.
     */
    public int getPositionForCountryId(String countryId) {
        if (countryId == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            if (countryId.equals(data.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the country with the given numeric id and returns its position; with no match the
     * selection is left as it was and -1 is returned.
     */
    public int setSelectionByCountryId(int countryId) {
        int position = getPositionForCountryId(String.valueOf(countryId));
        if (position != -1) {
            setSelection(position);
        }
        return position;
    }
}
