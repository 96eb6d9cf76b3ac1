/*
 * Collects a search event's attributes in a Builder and hands the Builder's two maps, not copies,
 * to the built event. Dates and selected categories go into the attribute map. addCustomFlags
 * reads the two dates already stored there, so it must run after addFromDate and addToDate.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;

import java.util.Map;

/**
 * The user applied the discover filter: its date range and the selected categories.
 */
public class FilterDiscoverViewParams implements ParamProvider {
    private static final String EVENT_NAME = "Filter Discover View";

    private final Map<String, String> params;
    private final Map<String, String> customFlags;

    /**
     * Takes the Builder's maps themselves, so a Builder method called after build still changes
     * the built event.
     */
    private FilterDiscoverViewParams(Builder builder) {
        params = builder.params;
        customFlags = builder.customFlags;
    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Search;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customFlags;
    }

    public static class Builder {
        private static final String FROM_DATE = "From Date";
        private static final String TO_DATE = "To Date";

        private final Map<String, String> params = new ArrayMap<>();
        private final Map<String, String> customFlags = new ArrayMap<>();

        public Builder addFromDate(String fromDate) {
            params.put(FROM_DATE, fromDate);
            return this;
        }

        public Builder addToDate(String toDate) {
            params.put(TO_DATE, toDate);
            return this;
        }

        /** A selected category is reported as its label with the value "true". */
        public Builder addTrueCategory(String categoryLabel) {
            // Category labels share the attribute map with the date keys, so a label equal to
            // "From Date" or "To Date" replaces that date.
            params.put(categoryLabel, String.valueOf(true));
            return this;
        }

        /** Google category "Discover"; the label is the date range, "from - to". */
        public Builder addCustomFlags() {
            customFlags.put("Google.Category", "Discover");
            // A missing date is joined as the text "null": addFromDate("A") alone, then this call,
            // gives the label "A - null".
            customFlags.put("Google.Label", params.get(FROM_DATE) + " - " + params.get(TO_DATE));
            return this;
        }

        public FilterDiscoverViewParams build() {
            return new FilterDiscoverViewParams(this);
        }
    }
}
