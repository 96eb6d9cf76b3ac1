package com.dranotix.android.shared.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Shows a drawable in place of the spanned text, with horizontal padding on each side. The
 * drawable's bounds give its size; verticalOffset shifts it down from the line top (pixels).
 */
public class DrawableSpan extends ReplacementSpan {

    private final Drawable drawable;
    private final int horizontalPadding;
    private final int verticalOffset;

    public DrawableSpan(Drawable drawable, int horizontalPadding, int verticalOffset) {
        this.drawable = drawable;
        this.horizontalPadding = horizontalPadding;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int width = drawable != null ? drawable.getBounds().width() : 0;
        return width + 2 * horizontalPadding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.translate(x + horizontalPadding, top + verticalOffset);
        drawable.draw(canvas);
        canvas.restore();
    }
}
