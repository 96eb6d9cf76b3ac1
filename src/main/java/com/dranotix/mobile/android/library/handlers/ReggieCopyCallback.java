/*
 * Fetches a piece of copy text from the Reggie service for a copy key and locale, and forwards the
 * result to a ReggieCallbackListener. start sends the request with this object as callback, so
 * onSuccess or onFail runs later.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.mobile.android.library.listener.ReggieCallbackListener;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Reggie;
import com.dranotix.voltron.datamodel.CopyData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReggieCopyCallback implements NetworkCallback<CopyData> {
    private static final String TAG = "ReggieCopyHandler";

    private ReggieCallbackListener listener;

    private final Logger LOGGER = LoggerFactory.getLogger(ReggiePreregistrationCallback.class.getSimpleName());

    public ReggieCopyCallback(ReggieCallbackListener mAuthLoginListener) {
        this.listener = mAuthLoginListener;
    }

    @Override
    public void onSuccess(CopyData result) {
        listener.onCopySuccess(result);
    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        // The failure is reduced to its HTTP code, server message and URL before it reaches the
        // listener.
        listener.onCopyFailure(networkFailure.getHttpCode(),
                networkFailure.getServerMessage(), networkFailure.getUrl());

    }

    public void start(String copyKey, String locale) {
        LOGGER.debug("ReggieCopyHandler.start");
        Reggie.getInstance().getCopy(copyKey, locale).execute(this);
    }
}
