/*
 * Holds paging counters rows, start and total as ints, each 0 when unset.
 */
package com.dranotix.voltron.internal.response.common;

public class PaginationResponse {
    public int rows;
    public int start;
    public int total;
}
