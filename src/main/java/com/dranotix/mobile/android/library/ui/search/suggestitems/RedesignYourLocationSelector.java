/*
 * Holds the choices for the location-field section and reports them as the YOUR_LOCATION type, one
 * row per choice; each choice pairs a label with a drawable resource id that the row draws before
 * it.
 */
package com.dranotix.mobile.android.library.ui.search.suggestitems;

import androidx.annotation.DrawableRes;

import java.util.List;

/**
 * The location choices shown while the location field is empty, such as "your location".
 */
public class RedesignYourLocationSelector implements RedesignSearchSuggestItem {

    /**
     * The list is kept as passed in, so rows reflect it as given at construction.
     */
    private final List<RedesignLocationSelector> redesignLocationSelectors;

    public RedesignYourLocationSelector(List<RedesignLocationSelector> redesignLocationSelectors) {
        this.redesignLocationSelectors = redesignLocationSelectors;
    }

    public List<RedesignLocationSelector> getRedesignLocationSelectors() {
        return redesignLocationSelectors;
    }

    @Override
    public int getItemType() {
        return YOUR_LOCATION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty section, so the adapter gets zero rows rather than
        // failing on size().
        return redesignLocationSelectors == null ? 0 : redesignLocationSelectors.size();
    }

    /**
     * One choice: its label and the icon drawn before it.
     */
    public static class RedesignLocationSelector {
        private final String locationName;
        /**
         * Annotated so lint checks that callers pass a drawable resource id and not an arbitrary
         * int.
         */
        @DrawableRes
        private final int locationIcon;

        public RedesignLocationSelector(String locationName, @DrawableRes int locationIcon) {
            this.locationName = locationName;
            this.locationIcon = locationIcon;
        }

        public String getLocationName() {
            return locationName;
        }

        @DrawableRes
        public int getLocationIcon() {
            return locationIcon;
        }
    }
}
