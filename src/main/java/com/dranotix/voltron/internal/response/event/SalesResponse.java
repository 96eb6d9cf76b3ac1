/*
 * Reads the key public, which is a Java keyword, into the publicSales field.
 */
package com.dranotix.voltron.internal.response.event;

import com.google.gson.annotations.SerializedName;

public class SalesResponse {
    @SerializedName("public")
    public PublicSalesResponse publicSales;
}
