package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Drawable that draws a piece of text. Its intrinsic size is the size of the laid-out text, so it
 * can be placed (e.g. centered) inside a LayerDrawable.
 */
public class TextDrawable extends android.graphics.drawable.Drawable {

    private final Context mContext;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private Layout.Alignment mTextAlignment = Layout.Alignment.ALIGN_NORMAL;
    @Nullable
    private StaticLayout mTextLayout;

    public TextDrawable(Context context) {
        mContext = context;
    }

    public void setText(@Nullable CharSequence text) {
        mText = text == null ? "" : text;
        measureContent();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param unit a TypedValue.COMPLEX_UNIT_* constant
     */
    public void setTextSize(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(px);
        measureContent();
    }

    public void setTextAlign(Layout.Alignment align) {
        mTextAlignment = align;
        measureContent();
    }

    private void measureContent() {
        int width = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint));
        mTextLayout = new StaticLayout(mText, mTextPaint, width, mTextAlignment, 1.0f, 0.0f, false);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mTextLayout == null ? -1 : mTextLayout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mTextLayout == null ? -1 : mTextLayout.getHeight();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mTextLayout == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        mTextLayout.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
