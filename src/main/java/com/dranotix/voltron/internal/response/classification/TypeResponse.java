package com.dranotix.voltron.internal.response.classification;

/**
 * The type of a Discovery classification.
 */
public class TypeResponse {
    public String id;
    public String name;
}
