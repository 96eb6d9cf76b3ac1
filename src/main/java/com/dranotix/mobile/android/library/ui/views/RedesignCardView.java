package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * The card of the redesigned event rows; declared in their layouts under R.id.card_view.
 */
public class RedesignCardView extends CardView {

    public RedesignCardView(Context context) {
        super(context);
    }

    public RedesignCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedesignCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
