package com.dranotix.android.shared.util;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.ui.AdapterItemEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups an event list into month sections for the sectioned recycler views.
 */
public final class RecyclerSubsectionsUtil {

    private RecyclerSubsectionsUtil() {
    }

    /**
     * Walks the items in order and starts a new section whenever the month of the event's start
     * date changes: section i gets the header "MMMM yyyy" at headers[i] and its events under key
     * i in children. Items without an event are skipped; events without a start date share one
     * section with an empty header.
     */
    public static void getSubsectionsByMonth(List<AdapterItemEvent> items, Map<Long, List<Event>> children,
                                             List<String> headers) {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String currentHeader = null;
        List<Event> currentSection = null;
        for (AdapterItemEvent item : items) {
            Event event = item != null ? item.getEvent() : null;
            if (event == null) {
                continue;
            }
            Date startDate = event.getStartDate();
            String header = startDate != null ? monthFormat.format(startDate) : "";
            if (currentSection == null || !header.equals(currentHeader)) {
                currentHeader = header;
                currentSection = new ArrayList<>();
                children.put((long) headers.size(), currentSection);
                headers.add(header);
            }
            currentSection.add(event);
        }
    }

    /** The events of all sections in section order (keys 0, 1, 2, ...). */
    public static List<Event> prepareFavoriteEventList(Map<Long, List<Event>> children) {
        List<Event> events = new ArrayList<>();
        for (long key = 0; key < children.size(); key++) {
            List<Event> section = children.get(key);
            if (section != null) {
                events.addAll(section);
            }
        }
        return events;
    }
}
