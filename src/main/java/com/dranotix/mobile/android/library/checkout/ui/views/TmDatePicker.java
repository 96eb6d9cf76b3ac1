/*
 * Dialog with two NumberPickers for a card expiration month and year. Wheel moves are stored in
 * mMonth and mYear, and the right button hands them to the listener. The month wheel runs 1 to 12
 * and shows two-digit labels; the year wheel covers twelve years starting at the current year. The
 * left button dismisses the dialog, but the right button does not, so the listener must dismiss it
 * if needed.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatDialog;

import com.dranotix.mobile.android.library.checkout.R;

public class TmDatePicker extends AppCompatDialog {
    private final OnDateSetListener mDateSetListener;
    /**
     * Parsed to ints for the wheel range, so wheel value v shows MONTHS[v - 1].
     */
    private static final String[] MONTHS = new String[] {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private static final int YEAR_LIST_SIZE = 12;

    private int mMonth;
    private int mYear;


    public TmDatePicker(final Context context, final OnDateSetListener callBack, int month, int year) {
        super(context, R.style.rebrand_DialogTheme);
        setContentView(R.layout.tm_credit_card_expiration_date_picker);
        setTitle(context.getResources().getString(R.string.tm_expiration_date));

        // The initial values are kept until a wheel moves, so confirming without scrolling returns
        // them unchanged.
        mMonth = month;
        mYear = year;
        mDateSetListener = callBack;

        NumberPicker monthsPicker = (NumberPicker) findViewById(R.id.month_number_picker);
        monthsPicker.setMaxValue(Integer.valueOf(MONTHS[MONTHS.length - 1]));
        monthsPicker.setMinValue(Integer.valueOf(MONTHS[0]));
        monthsPicker.setDisplayedValues(MONTHS);
        monthsPicker.setValue(month);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        monthsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setMonth(newVal);
            }
        });

        String[] yearsList = getYearArray();

        NumberPicker yearsPicker = (NumberPicker) findViewById(R.id.year_number_picker);
        // With current year Y, the range is Y to Y + 11, and each value displays as the matching
        // string in yearsList.
        yearsPicker.setMaxValue(Integer.valueOf(yearsList[YEAR_LIST_SIZE - 1]));
        yearsPicker.setMinValue(Integer.valueOf(yearsList[0]));
        yearsPicker.setDisplayedValues(yearsList);
        yearsPicker.setValue(year);
        yearsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setYear(newVal);
            }
        });

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the confirm button do nothing.
                if (mDateSetListener != null) {
                    mDateSetListener.onSetDate(TmDatePicker.this, getMonth(), getYear());
                }
            }
        });
    }

    public static interface OnDateSetListener{
        public void onSetDate(TmDatePicker dialog, int month, int year);
    }

    private int getMonth() {
        return mMonth;
    }

    private void setMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    private int getYear() {
        return mYear;
    }

    private void setYear(int mYear) {
        this.mYear = mYear;
    }

    /**
     * Builds twelve consecutive year strings starting at the current year, read through
     * android.text.format.Time.
     */
    private static String[] getYearArray(){

        Time now = new Time();
        now.setToNow();
        int currentYear = now.year;

        String[] yearsList = new String[YEAR_LIST_SIZE];
        for(int i=0; i<yearsList.length; i++){
            yearsList[i] = Integer.toString(currentYear + i);
        }

        return yearsList;
    }
}
