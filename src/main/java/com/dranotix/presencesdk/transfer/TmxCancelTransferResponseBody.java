/*
 * Holds the server's reply to a transfer-cancel request as a Gson-mapped object: polling hints,
 * the job's identity and status flags, and a history of status records. fromJson builds it from
 * response text and toJson writes it back, each through a fresh Gson instance, so no parser state
 * is shared between calls. The nested PollingLink and StatusRecord types are filled by the same
 * Gson pass from the polling_link object and the status_records array.
 */
package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class TmxCancelTransferResponseBody {

    /**
     * Read from the JSON key wait; as a primitive it stays 0 when the key is missing, so a zero
     * cannot be told apart from an absent value.
     */
    @SerializedName("wait")
    private int wait;

    @SerializedName("polling_url")
    @Nullable
    private String pollingUrl;

    /**
     * Structured form of the polling target, read from the polling_link object; it sits beside the
     * plain pollingUrl string, and either may be null on its own.
     */
    @SerializedName("polling_link")
    @Nullable
    private PollingLink pollingLink;

    @SerializedName("job_guid")
    @Nullable
    private String jobGuid;

    @SerializedName("job_type")
    @Nullable
    private String jobType;

    @SerializedName("current_status")
    @Nullable
    private String currentStatus;

    @SerializedName("last_updated")
    @Nullable
    private String lastUpdated;

    /**
     * The four flags below are primitives, so any of them missing from the JSON reads as false
     * rather than null.
     */
    @SerializedName("completed")
    private boolean completed;

    @SerializedName("succeeded")
    private boolean succeeded;

    @SerializedName("failed")
    private boolean failed;

    @SerializedName("inconsistent_state")
    private boolean inconsistentState;

    /**
     * Starts as an empty list; Gson builds this class through its implicit no-argument
     * constructor, so a reply without status_records keeps the empty list, while an explicit JSON
     * null replaces it with null.
     */
    @SerializedName("status_records")
    @Nullable
    private List<StatusRecord> statusRecords = new ArrayList<>();

    /**
     * Boxes the primitive field, so this getter never returns null even though its type allows it.
     */
    public Integer getWait() {
        return wait;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setWait(Integer wait) {
        this.wait = wait;
    }

    @Nullable
    public String getPollingUrl() {
        return pollingUrl;
    }

    public void setPollingUrl(String pollingUrl) {
        this.pollingUrl = pollingUrl;
    }

    @Nullable
    public PollingLink getPollingLink() {
        return pollingLink;
    }

    public void setPollingLink(PollingLink pollingLink) {
        this.pollingLink = pollingLink;
    }

    @Nullable
    public String getJobGuid() {
        return jobGuid;
    }

    public void setJobGuid(String jobGuid) {
        this.jobGuid = jobGuid;
    }

    @Nullable
    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    @Nullable
    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Nullable
    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @Nullable
    public List<StatusRecord> getStatusRecords() {
        return statusRecords;
    }

    /**
     * Stores the given reference as is, and null replaces the default empty list.
     */
    public void setStatusRecords(List<StatusRecord> statusRecords) {
        this.statusRecords = statusRecords;
    }

    public boolean isInconsistentState() {
        return inconsistentState;
    }

    public void setInconsistentState(boolean inconsistentState) {
        this.inconsistentState = inconsistentState;
    }

    /**
     * Returns null when json is null or empty, as Gson does for such input, and throws
     * JsonSyntaxException when the text is not valid JSON for this shape.
     */
    @Nullable
    public static TmxCancelTransferResponseBody fromJson(String json) {
        return new Gson().fromJson(json, TmxCancelTransferResponseBody.class);
    }

    /**
     * Gson leaves out null fields by default, so unset string, list and object fields do not
     * appear in the output, while the int and boolean fields are always written.
     */
    public static String toJson(TmxCancelTransferResponseBody cancelTransferResponse) {
        return new Gson().toJson(cancelTransferResponse);
    }

    /**
     * Mirror of the polling_link object; all four strings are optional and are copied straight
     * from the JSON keys of the same names.
     */
    public static final class PollingLink {

        @SerializedName("description")
        @Nullable
        private String description;

        @SerializedName("href")
        @Nullable
        private String href;

        @SerializedName("method")
        @Nullable
        private String method;

        @SerializedName("rel")
        @Nullable
        private String rel;

        @Nullable
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Nullable
        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        @Nullable
        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        @Nullable
        public String getRel() {
            return rel;
        }

        public void setRel(String rel) {
            this.rel = rel;
        }
    }

    /**
     * One entry of status_records; its succeeded and failed flags default to false when the entry
     * omits them.
     */
    public static final class StatusRecord {

        @SerializedName("status")
        @Nullable
        private String status;

        @SerializedName("timestamp")
        @Nullable
        private String timestamp;

        @SerializedName("succeeded")
        private boolean succeeded;

        @SerializedName("failed")
        private boolean failed;

        @Nullable
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Nullable
        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public void setSucceeded(boolean succeeded) {
            this.succeeded = succeeded;
        }

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }
    }
}
