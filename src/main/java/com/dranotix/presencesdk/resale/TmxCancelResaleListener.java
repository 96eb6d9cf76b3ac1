/*
 * Callbacks for the start, success (with posting id) and failure of a resale cancellation.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

public interface TmxCancelResaleListener {
    void onResaleDeleteStarted();
    void onResaleDeleteSuccess(@Nullable String postId);
    void onResaleDeleteFailed();
}
