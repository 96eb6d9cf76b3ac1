/*
 * Renders a ticket entry token as a barcode inside one of two child views, a PDF417 view and a QR
 * view, and only one of them is visible at a time. setToken picks the format from the token's
 * characters, encodes the token with ZXing into a BitMatrix, turns that into a black-and-white
 * bitmap and then swaps visibility. An empty or unencodable token goes through showError instead,
 * which reuses the QR view to show a blank image with the stored error text. Branding color and
 * subtitle styling go to both child views, so whichever is shown next already has them.
 */
package com.dranotix.presence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * View that renders an entry token as a barcode. A numeric token (a classic ticket barcode) is
 * drawn as a PDF417 barcode with its animated bars; any other token as a QR code. When a token
 * cannot be rendered, the error text set with {@link #setErrorText(String)} is shown.
 */
public class SecureEntryView extends FrameLayout implements EntryView {

    /**
     * Pixel sizes asked of the ZXing writers: a square QR code and a PDF417 target three times as
     * wide as it is tall.
     */
    private static final int QR_SIZE_PX = 512;
    private static final int PDF417_WIDTH_PX = 900;
    private static final int PDF417_HEIGHT_PX = 300;

    /**
     * Both child views are created in init and never replaced, so every method uses them without
     * null checks.
     */
    private Pdf417View pdf417View;
    private QrCodeView qrCodeView;
    @Nullable
    private String errorText;

    public SecureEntryView(Context context) {
        super(context);
        init(context);
    }

    public SecureEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecureEntryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pdf417View = new Pdf417View(context);
        qrCodeView = new QrCodeView(context);
        addView(pdf417View, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(qrCodeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Until a token is set, only the empty PDF417 view is visible.
        qrCodeView.setVisibility(View.GONE);
    }

    @Override
    public void setToken(String token) {
        setToken(token, null);
    }

    @Override
    public void setToken(String token, @Nullable String subtitle) {
        // For a null or "" token, the stored error text is shown over a 1x1 white bitmap.
        if (TextUtils.isEmpty(token)) {
            showError(errorText, blankBitmap());
            return;
        }
        // A token of only digits, e.g. "123456789012", picks PDF417; any other character, as in
        // "AB12", picks QR.
        boolean pdf417 = TextUtils.isDigitsOnly(token);
        try {
            if (pdf417) {
                pdf417View.setImageBitmap(toBitmap(new PDF417Writer()
                        .encode(token, BarcodeFormat.PDF_417, PDF417_WIDTH_PX, PDF417_HEIGHT_PX)));
                // A null subtitle leaves the view's previous subtitle in place.
                if (subtitle != null) {
                    pdf417View.setSubtitleText(subtitle);
                }
            } else {
                qrCodeView.setImageBitmap(toBitmap(new QRCodeWriter()
                        .encode(token, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX)));
                if (subtitle != null) {
                    qrCodeView.setSubtitleText(subtitle);
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            // The writers throw WriterException or IllegalArgumentException for content they can't
            // encode; returning here skips the visibility swap below, so the error stays on
            // screen.
            showError(errorText, blankBitmap());
            return;
        }
        // Visibility changes only after a bitmap was set successfully.
        pdf417View.setVisibility(pdf417 ? View.VISIBLE : View.GONE);
        qrCodeView.setVisibility(pdf417 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the image with the error text below it in place of a barcode.
     */
    @Override
    public void showError(@Nullable String errorText, @NonNull Bitmap brandedErrorImage) {
        // The QR view doubles as the error view; its barcode image comes back only with the next
        // successful QR token.
        qrCodeView.setImageBitmap(brandedErrorImage);
        qrCodeView.setSubtitleText(errorText == null ? "" : errorText);
        pdf417View.setVisibility(View.GONE);
        qrCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setErrorText(@Nullable String errorText) {
        this.errorText = errorText;
    }

    @Override
    public void setPdf417Subtitle(String subtitle) {
        pdf417View.setSubtitleText(subtitle);
    }

    @Override
    public void setQrCodeSubtitle(String subtitle) {
        qrCodeView.setSubtitleText(subtitle);
    }

    @Override
    public void setBrandingColor(@ColorRes int brandingColor) {
        // The resource id is resolved once to a color int and given to both views.
        int color = ContextCompat.getColor(getContext(), brandingColor);
        pdf417View.setBrandingColor(color);
        qrCodeView.setBrandingColor(color);
    }

    @Override
    public void enableBrandedSubtitle(boolean brandedSubtitle) {
        pdf417View.enableBrandedSubtitle(brandedSubtitle);
        qrCodeView.enableBrandedSubtitle(brandedSubtitle);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        // Sizes are read from the matrix, not from the constants, so the bitmap matches whatever
        // size the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row: with width 900, the module at x=5, y=2 lands at index
            // 2*900+5 = 1805.
            int row = y * width;
            for (int x = 0; x < width; x++) {
                // Each set module becomes opaque black and each unset one opaque white.
                pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap blankBitmap() {
        // A single white pixel serves as the error image when no branded image is supplied.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
