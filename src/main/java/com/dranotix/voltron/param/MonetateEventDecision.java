/*
 * Describes a decision-request event that adds a request id and a reporting flag, which Gson
 * writes under the keys requestId and includingReporting, and fixes the inherited event type.
 */
package com.dranotix.voltron.param;

import com.google.gson.annotations.SerializedName;

public class MonetateEventDecision extends MonetateEvent{
    @SerializedName("requestId")
    private String mRequestId;
    
    @SerializedName("includingReporting")
    private boolean mIncludingReporting;
    
    public MonetateEventDecision(){
        super();
        // Set on every construction, so no caller has to supply the type.
        setEventType("monetate:decision:DecisionRequest");
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public boolean isIncludingReporting() {
        return mIncludingReporting;
    }

    public void setIncludingReporting(boolean includingReporting) {
        this.mIncludingReporting = includingReporting;
    }
    
}
