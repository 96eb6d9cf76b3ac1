package com.dranotix.mobile.android.library.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.dataservices.DataServices;

/**
 * Holds at most one legal-text request. start() cancels any running request before issuing a new
 * one, and all callbacks go to the single listener.
 */
public class MatlockLegalTextHandler implements DataCallback<String> {

    public interface MatlockLegalListener {
        public void onMatlockLegalTextSuccess(String text);

        public void onMatlockLegalTextFailure(Throwable error);

        public void onMatlockLegalTextFinish();
    }

    ;

    private DataActionHandler handler;

    private MatlockLegalListener listener;

    /**
     * The listener is called without null checks, so it must not be null.
     */
    public MatlockLegalTextHandler(MatlockLegalListener listener) {
        // The listener is notified (via interface methods) of the results of
        // this handler
        this.listener = listener;
    }

    /*
     * Retrieve the Legal text from the server.
     */
    public void start(String matlockLegalTextKey, String countryCode) {

        // If a handler is already running
        if (handler != null) {
            // cancel the running handler
            cancel();
        }
        // Create a new handler passing this classes instance as the call-back
        // listener.
        handler = DataServices.getMatlockLegalText(matlockLegalTextKey,countryCode,
                this);
    }

    @Override
    public void onFailure(Throwable error) {
        listener.onMatlockLegalTextFailure(error);
    }

    @Override
    public void onFinish() {
        listener.onMatlockLegalTextFinish();
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(String matlockLegalText) {
        listener.onMatlockLegalTextSuccess(matlockLegalText);
    }

    /**
     * Can be called with nothing running. The handler is cleared either way, so the next start()
     * always creates a new request.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }
}
