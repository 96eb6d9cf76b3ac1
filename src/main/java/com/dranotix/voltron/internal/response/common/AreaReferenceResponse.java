/*
 * Refers to an area by a long id alone, which is 0 if unset.
 */
package com.dranotix.voltron.internal.response.common;

public class AreaReferenceResponse {
    public long id;
}
