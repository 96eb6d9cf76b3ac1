package com.dranotix.android.shared.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One delivery method row: the method's icon at the start of its description text, built in
 * code. Callers set the icon, the text and its appearance; a row can also open a help page.
 */
public class DeliveryOptionSection extends TextView {

    public DeliveryOptionSection(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public DeliveryOptionSection(Context context, int width, int height) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        float density = getResources().getDisplayMetrics().density;
        setCompoundDrawablePadding((int) (10 * density + 0.5f));
        setPadding(0, (int) (15 * density + 0.5f), 0, 0);
    }

    /**
     * Puts the drawable before the text.
     */
    public void setIcon(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Underlines the text and makes the row open the given help screen when tapped.
     */
    public void setMoreInfoLink(final Context context, final Intent intent) {
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setClickable(true);
        setOnClickListener(v -> context.startActivity(intent));
    }
}
