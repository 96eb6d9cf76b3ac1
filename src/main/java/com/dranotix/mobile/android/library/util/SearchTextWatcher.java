package com.dranotix.mobile.android.library.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for search fields: it hands the field's whole text to validate once the text has
 * changed, and ignores the other two callbacks.
 */
public abstract class SearchTextWatcher implements TextWatcher {

    /** @param text the text of the field after the change, never null */
    public abstract void validate(String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate(s == null ? "" : s.toString());
    }
}
