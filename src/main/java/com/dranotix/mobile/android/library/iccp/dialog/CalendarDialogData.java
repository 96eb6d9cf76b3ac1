package com.dranotix.mobile.android.library.iccp.dialog;

import java.util.Date;

/**
 * What CalendarDialog shows: the event title, its start (a date, or a text when no date is known)
 * and whether the event is already in the calendar.
 */
public class CalendarDialogData {

    private final String eventTitle;
    private final Date eventStartDate;
    private final String eventStartDateText;
    private final boolean eventInCalendar;

    public CalendarDialogData(String eventTitle, Date eventStartDate, String eventStartDateText, boolean eventInCalendar) {
        this.eventTitle = eventTitle;
        this.eventStartDate = eventStartDate;
        this.eventStartDateText = eventStartDateText;
        this.eventInCalendar = eventInCalendar;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public boolean hasEventStartDate() {
        return eventStartDate != null;
    }

    public Date getEventStartDate() {
        return eventStartDate;
    }

    public boolean hasEventStartDateText() {
        return eventStartDateText != null && !eventStartDateText.isEmpty();
    }

    public String getEventStartDateText() {
        return eventStartDateText;
    }

    public boolean isEventInCalendar() {
        return eventInCalendar;
    }
}
