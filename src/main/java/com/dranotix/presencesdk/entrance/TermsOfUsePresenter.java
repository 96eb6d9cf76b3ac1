/*
 * Links TermsOfUseDialogFragment to TermsOfUseModel. Each time a view is attached, it shows the
 * loading state and requests the terms, then keeps the loaded response so that acceptance can send
 * its version. Model callbacks update or dismiss the view only while one is attached.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.util.Log;

class TermsOfUsePresenter {
    private TermsOfUseModel mModel;

    private @Nullable TermsOfUseDialogFragment mView;
    private @Nullable TermsOfUseModel.TermsOfUseTextResponse textResponse;

    private static final String TAG = "TermsOfUsePresenter";

    TermsOfUsePresenter(Context context) {
        mModel = new TermsOfUseModel(this, context);
    }

    void onTakeView(TermsOfUseDialogFragment view) {
        this.mView = view;
        // Passing null detaches without loading; a non-null view starts a fresh load each time.
        refreshView();
    }

    private void refreshView() {
        // load terms of use from server
        if (mView != null) {
            mView.setLoading(true);

            mModel.loadTermsOfUse();
        }
    }

    void acceptTerms() {
        // Nothing is posted until the terms text has loaded, since the version comes from that
        // response.
        if (textResponse != null) {
            mModel.acceptTermsOfUse(textResponse.getVersion());
        }
    }

    void onTextLoaded(TermsOfUseModel.TermsOfUseTextResponse textResponse) {
        // A response that arrives after the view is detached is dropped and not stored.
        if (mView == null || textResponse == null) {
            return;
        }

        this.textResponse = textResponse;

        mView.setLoading(false);
        mView.showTermsText(textResponse.getText());
    }

    void onTermsAcceptedSuccessfully() {
        if (mView != null) {
            if (mView.listener != null) {
                // Notifies the listener and closes the dialog once the server confirms acceptance.
                mView.listener.onTermsAccepted();
            }

            mView.dismiss();
        }
    }

    // Any error is reported to the listener as a rejection of the terms
    void onError(String error) {
        Log.e(TAG, "TermsOfUse - error response:" + error);
        if (mView != null) {
            mView.setLoading(false);

            if (mView.listener != null) {
                mView.listener.onTermsRejected();
            }

            mView.dismiss();
        }
    }
}
