/*
 * Holds a public sale window as raw date-time strings, plus a flag for a start to be decided.
 */
package com.dranotix.voltron.internal.response.event;

public class PublicSalesResponse {
    public boolean startTBD;
    public String startDateTime;
    public String endDateTime;
}
