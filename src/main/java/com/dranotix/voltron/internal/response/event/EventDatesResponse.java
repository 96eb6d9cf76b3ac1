/*
 * Gson target for a Discovery event's "dates" object: the access window, start, end, status and
 * time zone, all held as raw strings and flags without parsing.
 */
package com.dranotix.voltron.internal.response.event;

/**
 * The "dates" object of a Discovery event.
 */
public class EventDatesResponse {
    public Access access;
    public End end;
    public Start start;
    public Status status;
    public boolean spanMultipleDays;
    public String timezone;

    public static class Access {
        public String startDateTime;
        public boolean startApproximate;
        public String endDateTime;
        public boolean endApproximate;
    }

    /**
     * When the JSON leaves out a flag, it stays false, because Gson leaves primitive fields at
     * their default.
     */
    public static class Start {
        public String localDate;
        public String localTime;
        public String dateTime;
        public boolean dateTBD;
        public boolean dateTBA;
        public boolean timeTBA;
        public boolean noSpecificTime;
    }

    public static class End {
        public String localDate;
        public String dateTime;
        public boolean approximate;
        public boolean noSpecificTime;
    }

    public static class Status {
        /**
         * The status code is kept as the raw string, and no set of allowed values is enforced
         * here.
         */
        public String code;
    }
}
