/*
 * Looks up preregistration information by id from the Reggie service and hands it to a
 * ReggieCallbackListener. It keeps no request reference and has no cancel method, so each start
 * simply sends a new request.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.mobile.android.library.listener.ReggieCallbackListener;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Reggie;
import com.dranotix.voltron.datamodel.PreregistrationData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReggiePreregistrationCallback implements NetworkCallback<PreregistrationData> {
    private static final String TAG = "ReggiePreregistrationHandler";

    private ReggieCallbackListener listener;

    private final Logger LOGGER = LoggerFactory.getLogger(ReggiePreregistrationCallback.class.getSimpleName());

    public ReggiePreregistrationCallback(ReggieCallbackListener mAuthLoginListener) {
        this.listener = mAuthLoginListener;
    }

    @Override
    public void onSuccess(PreregistrationData result) {
        listener.onPreregistrationSuccess(result);
    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        // Only the HTTP code, server message and URL of the failure are passed on, not the
        // NetworkFailure itself.
        listener.onPreregistrationFailure(networkFailure.getHttpCode(),
                networkFailure.getServerMessage(), networkFailure.getUrl());

    }

    public void start(String preregistrationId) {
        LOGGER.debug("ReggiePreregistrationHandler.start");
        // execute takes this object as its callback, so the listener is told through onSuccess or
        // onFail.
        Reggie.getInstance().getPreregistrationInfo(preregistrationId).execute(this);
    }
}
