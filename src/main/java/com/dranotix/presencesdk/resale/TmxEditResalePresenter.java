/*
 * Keeps the posting id and both access tokens taken from the fragment arguments and passes them on
 * to the cancel-posting dialog. The view is attached through onTakeView and the listener through
 * setListener, and showCancelPostingDialog needs both to show anything.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;

import androidx.annotation.Nullable;

class TmxEditResalePresenter {
    private String mHostAccessToken;
    private String mArchticsAccessToken;
    private String mPostingId;
    @Nullable
    private TmxEditResaleView mView;
    @Nullable
    private TmxCancelResaleListener mListener;

    /**
     * A null bundle leaves all three values null, and they are then passed to the dialog as null.
     */
    TmxEditResalePresenter(Bundle bundle) {
        if (bundle != null) {
            mHostAccessToken = bundle.getString("host_access_token");
            mArchticsAccessToken = bundle.getString("archtics_access_token");
            mPostingId = bundle.getString("posting_id");
        }
    }

    void onTakeView(TmxEditResaleView view) {
        mView = view;
        if (mView != null) {
            refreshView();
        }
    }

    void setListener(TmxCancelResaleListener listener) {
        mListener = listener;
    }

    void showCancelPostingDialog() {
        // Without a listener no dialog is built; with a listener but no view, the dialog is built
        // but never shown.
        if (mListener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("posting_id", mPostingId);
        bundle.putString("host_access_token", mHostAccessToken);
        bundle.putString("archtics_access_token", mArchticsAccessToken);

        TmxCancelResaleView dialog = TmxCancelResaleView.newInstance(bundle);
        dialog.setListener(mListener);
        if (mView != null) {
            dialog.show(mView.getChildFragmentManager(), dialog.getTag());
        }
    }

    private void refreshView() {

    }
}
