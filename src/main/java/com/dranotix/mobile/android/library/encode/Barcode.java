/*
 * Holds the settings a Renderer reads when preparing a barcode: the format, a content type string
 * that Encoder uses to decide whether to prefix the content, and bar and background colors as ARGB
 * ints. The default type leaves content unchanged. The Context constructor resolves both colors
 * from resource ids, while the one-argument constructor keeps both at WHITE.
 */
package com.dranotix.mobile.android.library.encode;

import android.content.Context;

public class Barcode {
    private String type = "TEXT_TYPE";
    private int barColor = Renderer.WHITE;
    private int bgColor = Renderer.WHITE;
    private Format codeFormat;


    public Barcode(Format format) {
        setCodeFormat(format);
    }

    public Barcode(
            final Context context,
            final Format codeFormat,
            int bgColorId,
            int barColorId) {

        setCodeFormat(codeFormat);
        setBgColor(context.getResources().getColor(bgColorId));
        setBarColor(context.getResources().getColor(barColorId));
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public Format getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(final Format codeFormat) {
        this.codeFormat = codeFormat;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(final int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(final int barColor) {
        this.barColor = barColor;
    }
}
