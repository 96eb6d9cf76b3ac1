package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

/**
 * Receives cancel-transfer progress: a start once the request is queued, then either an error code
 * and description or the parsed response.
 */
public interface TmxCancelTransferListener {
    void onTransferCancelStarted(@Nullable String transferId);
    void onTransferCancelError(int errorCode, @Nullable String errorDescription);
    void onTransferCancelResponse(@Nullable TmxCancelTransferResponseBody tmxCancelTransferResponseBody);
}
