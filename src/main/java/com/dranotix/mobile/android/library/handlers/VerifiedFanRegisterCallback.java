/*
 * Posts a registration body through Reggie and adapts the network result for a simpler listener.
 * start executes the call with this object as the callback. Success passes the RegisterData on.
 * Failure is reduced to the HTTP code, server message and URL taken from the NetworkFailure. No
 * reference to the call is kept, so it cannot be cancelled from here.
 */
package com.dranotix.mobile.android.library.handlers;

import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.Reggie;
import com.dranotix.voltron.datamodel.RegisterData;
import com.dranotix.voltron.param.RegisterBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifiedFanRegisterCallback  implements NetworkCallback<RegisterData> {


    /**
     * Required: both callbacks call it without a null check.
     */
    private CallbackListener listener;

    private final Logger LOGGER = LoggerFactory.getLogger(ReggiePreregistrationCallback.class.getSimpleName());
    private static final String TAG = "FanPassRegisterHandler";

    public VerifiedFanRegisterCallback(CallbackListener callbackListener) {

        listener = callbackListener;
    }
    @Override
    public void onSuccess(RegisterData registerData) {
        listener.onSuccess(registerData);
    }

    @Override
    public void onFail(NetworkFailure networkFailure) {
        listener.onFailure(networkFailure.getHttpCode(), networkFailure.getServerMessage(), networkFailure.getUrl());
    }

    public void start(RegisterBody body) {

        LOGGER.debug("FanPassRegisterHandler.start");

        Reggie.getInstance().postRegister(body).execute(this);
    }


    public interface CallbackListener {
        void onSuccess(RegisterData registerData);
        void onFailure(int code, String message,String url);
    }
}
