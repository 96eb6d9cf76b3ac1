package com.dranotix.voltron.internal.response.event;

/**
 * One entry of a Discovery event's "priceRanges".
 */
public class PriceRangeResponse {
    public String type;
    public String currency;
    public double min;
    public double max;
}
