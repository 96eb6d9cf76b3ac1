/*
 * Draws an image on a rounded background, with an optional single-line subtitle centred near the
 * bottom. Subclasses supply the edit-mode preview image, the default subtitle, the corner radius
 * and the internal padding, and they fill the shared rectangles and paints that onDraw reads.
 * Subtitle text is cut to fit the measured width minus the padding. Its colour switches between a
 * stored branding colour and the default text colour depending on whether branding is enabled.
 */
package com.dranotix.presence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

abstract class BaseEntryView extends View {
    /**
     * Package-visible so subclasses in this package can set the rectangles, image and subtitle
     * directly before drawing.
     */
    String subtitleText;
    Bitmap imageBitmap;
    Paint barcodePaint;
    RectF barcodeRectF;
    Paint subtitlePaint;
    RectF backgroundRectF;

    private boolean brandedSubtitleEnabled;
    private Paint backgroundPaint;

    /**
     * Kept separately so that enabling branding later can apply it; holds 0 until setBrandingColor
     * runs.
     */
    private int brandingColor;

    public BaseEntryView(Context context) {
        this(context, null);
    }

    public BaseEntryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEntryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            // Only in layout-editor previews; at runtime imageBitmap stays unset until
            // setImageBitmap is called.
            imageBitmap = getEditModeBitmap();
        }

        backgroundRectF = new RectF();
        barcodeRectF = new RectF();
        barcodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.se_sdk_white));

        subtitleText = getDefaultSubtitleText();
        subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.se_sdk_text_size_screenshot));
        subtitlePaint.setColor(getResources().getColor(R.color.se_sdk_text_color));
        // The font is loaded from the app's assets each time a view is initialised.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Averta-Regular.otf");
        subtitlePaint.setTypeface(font);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(backgroundRectF, getBackgroundRadius(), getBackgroundRadius(), backgroundPaint);
        // A null source rectangle means the whole bitmap is scaled into barcodeRectF.
        canvas.drawBitmap(imageBitmap, null, barcodeRectF, barcodePaint);

        if (TextUtils.isEmpty(subtitleText)) {
            // Don't draw the empty string
            return;
        }
        float textWidth = subtitlePaint.measureText(subtitleText);

        // Center the text horizontally, one text height above the bottom edge
        float viewWidth = getWidth();
        // Example: a width of 400 and a text width of 100 give x = 150; a height of 500 and a text
        // size of 40 put the baseline at 460.
        float textX = (viewWidth / 2) - (textWidth / 2);
        float textY = getMeasuredHeight() - subtitlePaint.getTextSize();
        canvas.drawText(subtitleText, textX, textY, subtitlePaint);

    }

    abstract Bitmap getEditModeBitmap();

    abstract String getDefaultSubtitleText();

    abstract float getInternalPadding();

    abstract int getBackgroundRadius();

    int getSubtitleColor() {
        return subtitlePaint.getColor();
    }

    String getSubtitleText() {
        return subtitleText;
    }

    /**
     * Stores the color and applies it to the subtitle when the branded subtitle is enabled. Otherwise
     * the subtitle picks it up when enableBrandedSubtitle(true) is called, since that copies the value.
     */
    protected void setBrandingColor(@ColorInt int color) {
        brandingColor = color;
        if (brandedSubtitleEnabled) {
            subtitlePaint.setColor(color);
        }
        invalidate();
    }

    final void setSubtitleText(String text) {
        if (text == null) {
            return;
        }

        // Clamped at 0. Before the first measure, or when the padding exceeds the width, max is 0
        // and the text is kept whole.
        float max = Math.max(0f, getMeasuredWidth() - getInternalPadding());

        // Example: a width of 300 and a padding of 40 give max = 260, and a string measuring under
        // 260 is stored as is.
        if (subtitlePaint.measureText(text) < max || max == 0) {
            // No truncation needed, set and return
            subtitleText = text;
            requestLayout();
            invalidate();
            return;
        }

        // max is positive here, so the else branch only fires for blank text, which becomes empty
        // and is then skipped by onDraw.
        if (text.trim().length() > 0 && max > 0) {
            // Truncate the string to be smaller than that max length
            int end = text.length();
            // Drops one character at a time from the end until the prefix measures at most max.
            while (subtitlePaint.measureText(text.substring(0, end)) > max) {
                end--;
            }
            // Trimming removes any trailing space before the ellipsis is appended.
            subtitleText = text.substring(0, end).trim();
            subtitleText = subtitleText.concat("...");
        } else {
            subtitleText = "";
        }

        requestLayout();
        invalidate();
    }

    final void setImageBitmap(Bitmap bitmap) {
        // invalidate redraws the view, and requestLayout lets a subclass resize it for the new
        // image.
        imageBitmap = bitmap;
        invalidate();
        requestLayout();
    }

    final void enableBrandedSubtitle(boolean brandedSubtitle) {
        brandedSubtitleEnabled = brandedSubtitle;
        if (brandedSubtitleEnabled) {
            // Uses whatever colour was last stored, so setBrandingColor can come before or after
            // this call.
            subtitlePaint.setColor(brandingColor);
        } else {
            // Turning branding off restores the default text colour from resources, not any
            // earlier paint colour.
            subtitlePaint.setColor(getResources().getColor(R.color.se_sdk_text_color));
        }
        invalidate();
    }
}
