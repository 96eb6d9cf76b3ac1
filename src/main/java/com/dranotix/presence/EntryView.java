package com.dranotix.presence;

import android.graphics.Bitmap;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This interface is to be implemented by views used to display secure entries.
 * A view implementing this interface should be able to display both QR codes and PDF417 barcodes.
 */
interface EntryView {

    /**
     * Render the token as a QR code.
     *
     * @param token  A QR code token
     * @see #setToken(String, String)
     */
    void setToken(String token);

    /**
     * Render the token as a QR code with the specified subtitle
     *
     * @param token  A QR code token
     * @param subtitle An optional subtitle to display below a QR code
     * @see #setToken(String)
     * @see #setQrCodeSubtitle(String)
     */
    void setToken(String token, @Nullable String subtitle);

    /**
     * Display an error message with specified {@link Bitmap} image.
     *
     * @param errorText The error message to display
     * @param brandedErrorImage Image to display with error text
     * @see #setErrorText(String)
     */
    void showError(@Nullable String errorText, @NonNull Bitmap brandedErrorImage);

    /**
     * Set the message to display when an error occurs.
     *
     * @see #showError(String, Bitmap)
     */
    void setErrorText(@Nullable String errorText);

    /**
     * This method is used to set the subtitle of the PDF417 barcode.
     *
     * @param subtitle The subtitle to display
     */
    void setPdf417Subtitle(String subtitle);

    /**
     * This method is used to set the subtitle of the Qr Code.
     *
     * @param subtitle The subtitle to display
     */
    void setQrCodeSubtitle(String subtitle);

    /**
     *  This method is used to set color of subtitle when branded subtitle is enabled. See {@link #enableBrandedSubtitle(boolean)}
     *
     * @param brandingColor Color of the text to use for subtitle.
     */
    void setBrandingColor(@ColorRes int brandingColor);

    /**
     * When this method is set to true. The subtitle text is rendered with the color set by {@link #setBrandingColor(int)}.
     *
     * @param brandedSubtitle Whether the subtitle will be rendered using branded subtitle.
     */
    void enableBrandedSubtitle(boolean brandedSubtitle);
}
