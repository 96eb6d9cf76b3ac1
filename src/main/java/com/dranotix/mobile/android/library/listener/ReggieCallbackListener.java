/*
 * Callbacks for two operations, copy and preregistration: each reports success with its data
 * model, or failure with an error code, a message and an rrid string.
 */
package com.dranotix.mobile.android.library.listener;

import com.dranotix.voltron.datamodel.CopyData;
import com.dranotix.voltron.datamodel.PreregistrationData;

public interface ReggieCallbackListener {
    void onCopySuccess(final CopyData data);

    void onCopyFailure(final int errorCode, final String errorMessage, final String rrid);

    void onPreregistrationSuccess(final PreregistrationData data);

    void onPreregistrationFailure(final int errorCode, final String errorMessage, final String rrid);
}
