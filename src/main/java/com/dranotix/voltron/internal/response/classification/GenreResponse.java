package com.dranotix.voltron.internal.response.classification;

/**
 * The genre of a Discovery classification.
 */
public class GenreResponse {
    public String id;
    public String name;
}
