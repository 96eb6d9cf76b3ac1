package com.obrenor.mobile.database;

/**
 * Sort direction of a column in an index or an ORDER BY clause.
 */
public enum Sort {
    ASC,
    DESC
}
