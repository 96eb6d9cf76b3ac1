package com.dranotix.voltron.internal.response.common;

/**
 * The "page" object of a Discovery list response.
 */
public class DiscoveryPaginationResponse {
    public int size;
    public int totalElements;
    public int totalPages;
    public int number;
}
