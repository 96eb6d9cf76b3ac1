// Stand-in for Play services Places (not served by any registry here): answers from the platform Geocoder.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/** One suggested place: its name (primary text), the region it lies in (secondary text) and an id. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    /** Primary and secondary text joined by ", ". */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        String full = secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
        return styled(full, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public String getPlaceId() {
        return placeId;
    }

    /** With a style, the text matching the start of the query is marked with it. */
    private CharSequence styled(String text, CharacterStyle matchStyle) {
        if (matchStyle == null || query.isEmpty()) {
            return text;
        }
        int end = 0;
        while (end < text.length() && end < query.length()
                && Character.toLowerCase(text.charAt(end)) == Character.toLowerCase(query.charAt(end))) {
            end++;
        }
        SpannableString spannable = new SpannableString(text);
        if (end > 0) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
