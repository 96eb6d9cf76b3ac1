/*
 * Draws a QR code entry on the shared base view, sized from the height spec. Without a subtitle
 * the view is square; with one, it widens to fit the subtitle text plus padding on both sides.
 * onMeasure then lays out the background and barcode rectangles, keeping the barcode square and
 * centered and leaving room for the subtitle below it.
 */
package com.dranotix.presence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

final class QrCodeView extends BaseEntryView {

    public QrCodeView(final Context context) {
        this(context, null);
    }

    public QrCodeView(final Context context,
                      final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeView(final Context context,
                      final AttributeSet attrs,
                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    Bitmap getEditModeBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.se_sdk_qr_placeholder);
    }

    @Override
    float getInternalPadding() {
        return getResources().getDimensionPixelSize(R.dimen.se_sdk_qr_code_padding);
    }

    @Override
    String getDefaultSubtitleText() {
        return getResources().getString(R.string.se_sdk_default_screenshot_prompt);
    }

    @Override
    int getBackgroundRadius() {
        return 24;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return getResources().getDimensionPixelSize(R.dimen.se_sdk_qr_code_min_width);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // Only the size of the height spec is used, whatever its mode, and the width spec is
        // ignored.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int width;

        if (TextUtils.isEmpty(subtitleText)) {
            width = height;
        } else {
            // Example: with a height of 300, text 400 wide and padding of 20, the width is
            // max(440, 300) = 440.
            width = (int) Math.max(subtitlePaint.measureText(subtitleText) +
                    (getInternalPadding() * 2), height);
        }
        setMeasuredDimension(width, height);

        //Set the facing sizes of the background
        backgroundRectF.left = 0;
        backgroundRectF.top = 0;
        backgroundRectF.bottom = getMeasuredHeight();
        backgroundRectF.right = getMeasuredWidth();

        //Set the sizes of the barcode holder - internal padding or subtitle if it exists
        barcodeRectF.top = backgroundRectF.top + getInternalPadding();
        if(TextUtils.isEmpty(subtitleText)) {
            barcodeRectF.left = backgroundRectF.left + getInternalPadding();
            barcodeRectF.right = backgroundRectF.right - getInternalPadding();
            barcodeRectF.bottom = backgroundRectF.bottom - getInternalPadding();
        } else {
            //Figure out if the width has grown to fit the subtitle, and
            //shift the barcode inward to keep it centered
            float horizontalShift = (width > height) ? width - height : 0;

            //Leave enough room for text below the QR code
            barcodeRectF.left = backgroundRectF.left + getInternalPadding() + (horizontalShift / 2);
            barcodeRectF.right = backgroundRectF.right - getInternalPadding() - (horizontalShift / 2);
            // One text size is reserved below the code for the subtitle.
            barcodeRectF.bottom = backgroundRectF.bottom - getInternalPadding() -
                    subtitlePaint.getTextSize();
        }
    }
}
