package com.dranotix.voltron.internal.response.classification;

/**
 * The segment of a Discovery classification.
 */
public class SegmentResponse {
    public String id;
    public String name;
}
