/*
 * Keeps a date as a raw value string paired with its format string, without parsing it.
 */
package com.dranotix.voltron.internal.response.common;

public class EventDateResponse {
    public String value;
    public String format;
}
