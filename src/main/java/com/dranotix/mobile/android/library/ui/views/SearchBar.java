/*
 * Wraps an inflated search field so one click listener serves both the bar and its text field, and
 * hasView tells whether a clicked view is either one.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranotix.mobile.android.library.R;

public class SearchBar extends LinearLayout {

    private EditText editText;

    public SearchBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.searchbar_view, this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        getEditText().setOnClickListener(l);
    }

    public boolean hasView(View v) {
        return v == this || v == getEditText();
    }

    private EditText getEditText() {
        if (editText == null) {
            editText = (EditText) findViewById(R.id.edittext);
        }
        return editText;
    }

    /**
     * Acts only after getEditText has cached the field, for example through setOnClickListener or
     * hasView; before that, the text is dropped.
     */
    public void setEditText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void setHintText(String hintSearchText) {
        if (editText != null) {
            editText.setHint(hintSearchText);
        }
    }
}
