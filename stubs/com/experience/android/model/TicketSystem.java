// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.model;

/** The ticketing back end an event belongs to. */
public enum TicketSystem {
    TICKETMASTER,
    TICKETMASTER_TAP
}
