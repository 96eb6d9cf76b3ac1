/*
 * Maps font names from a theme to Android's built-in typefaces. getFontType matches a name against
 * the sans, serif and monospace ids, ignoring case, and falls back to the normal font.
 */
package com.dranotix.mobile.android.library.checkout.theme;

import android.graphics.Typeface;

/**
 * An enum to define font types from theme
 */
public enum FontType {
    FONT_NORMAL(Typeface.DEFAULT, "normal"),
    FONT_SANS(Typeface.SANS_SERIF, "sans"),
    FONT_SERIF(Typeface.SERIF, "serif"),
    FONT_MONOSPACE(Typeface.MONOSPACE, "monospace");


    Typeface typeface;
    String id;

    FontType(Typeface typeface, String id) {
        this.typeface = typeface;
        this.id = id;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Null returns false instead of being compared.
     */
    public boolean compareId(String string) {
        //A null id never matches
        if(string != null) {
            return this.id.equalsIgnoreCase(string);
        }

        return false;
    }

    /**
     * For example, "SERIF" gives FONT_SERIF, while null, "normal" or an unknown name such as
     * "cursive" falls through all three checks and gives FONT_NORMAL.
     */
    public static FontType getFontType(String id) {
        FontType returnedFontType = FONT_NORMAL;

        if(FONT_SANS.compareId(id)) {
            returnedFontType = FONT_SANS;
        } else if(FONT_SERIF.compareId(id)) {
            returnedFontType = FONT_SERIF;
        } else if(FONT_MONOSPACE.compareId(id)) {
            returnedFontType = FONT_MONOSPACE;
        }

        return returnedFontType;
    }
}
