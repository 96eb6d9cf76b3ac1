/*
 * Holds a polling URL and a wait value that Gson reads.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class PollResponse {
    @SerializedName("polling_url")
    public String pollingUrl;
    /**
     * Read from the key wait; no unit is stated here, and a missing value leaves 0.
     */
    @SerializedName("wait")
    public long timeToWait;
}
