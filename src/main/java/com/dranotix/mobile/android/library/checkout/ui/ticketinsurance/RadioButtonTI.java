/*
 * Radio button whose label is built from a list of styled UI elements by rendering them through a
 * TextViewTI and copying the resulting styled text.
 */
package com.dranotix.mobile.android.library.checkout.ui.ticketinsurance;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.obrenor.app.model.UIElement;

import java.util.Collections;
import java.util.List;

public class RadioButtonTI extends RadioButton {
    final int RADIO_BUTTON_WIDTH = 50;
    final int RADIO_BUTTON_HEIGHT = 50;
    private TextViewTI textvw;

    public RadioButtonTI(Context context) {
        super(context);
    }

    public void setText(List<UIElement> elements) {

        //make sure the elements are sorted
        Collections.sort(elements);

        // The sort above reorders the caller's own list; the helper view serves only to build the
        // spanned label.
        textvw = new TextViewTI(getContext());
        textvw.setText(elements);
        setText(textvw.getText());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Padding is in pixels: 5 left, 20 top, 0 right, 20 bottom.
        setPadding(5,20,0, 20);
    }
}
