package com.dranotix.presencesdk.util;

import android.graphics.Color;

/**
 * Theme of the content drawn on the branding color: LIGHT puts white text and icons on a dark
 * branding color, DARK puts black ones on a light branding color.
 */
public enum PresenceSdkTheme {
    LIGHT(Color.WHITE),
    DARK(Color.BLACK);

    private final int color;

    PresenceSdkTheme(int color) {
        this.color = color;
    }

    /**
     * Color of text and icons drawn on the branding color.
     */
    public int getColor() {
        return color;
    }

    /**
     * {@link #getColor()} as "#RRGGBB".
     */
    public String getHexColor() {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
