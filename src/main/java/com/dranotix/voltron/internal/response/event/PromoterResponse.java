/*
 * Identifies a promoter by a string id only.
 */
package com.dranotix.voltron.internal.response.event;

public class PromoterResponse {
    public String id;
}
