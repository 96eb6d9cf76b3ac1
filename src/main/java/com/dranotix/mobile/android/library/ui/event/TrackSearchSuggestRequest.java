package com.dranotix.mobile.android.library.ui.event;

/**
 * Posted when a search suggestion is used, so the presenter can track which kind of suggestion
 * (the suffix) led where, with the text of the chosen row.
 */
public class TrackSearchSuggestRequest {

    /**
     * The kind of suggestion used; the suffix closes the tracked search term.
     */
    public enum TrackingSuffix {
        NO_SUGG(" | no suggestion"),
        SUGG_HIST(" | search history"),
        SUGG_EDP(" | suggested event"),
        SUGG_ADP(" | suggested artist"),
        SUGG_VDP(" | suggested venue"),
        SUGG_TOP_EDP(" | top suggestion event"),
        SUGG_TOP_ADP(" | top suggestion artist"),
        SUGG_TOP_MORE_EVENTS(" | top suggestion more events");

        private final String suffix;

        TrackingSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    private final TrackingSuffix trackingSuffix;
    private final String eventDescription;

    public TrackSearchSuggestRequest(TrackingSuffix trackingSuffix, String eventDescription) {
        this.trackingSuffix = trackingSuffix;
        this.eventDescription = eventDescription;
    }

    public TrackingSuffix getTrackingSuffix() {
        return trackingSuffix;
    }

    public String getEventDescription() {
        return eventDescription;
    }
}
