/*
 * Presenter for the cancel-transfer screen. It creates the cancel model from the view's activity
 * and reads the access tokens and the transferred ticket count from the arguments. cancelTransfer
 * records analytics and then asks the model to send the request. onDestroy detaches the view and
 * the listener, and clearState releases the model, after which cancelTransfer sends nothing.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.PresenceSDK;

class TmxCancelTransferPresenter {

    private static final String TAG = "TmxCancelTransferPresenter";
    @Nullable
    private TmxCancelTransferModel mModel;
    @Nullable
    private TmxCancelTransferView mView;
    private String mHostAccessToken;
    private String mArchticsAccessToken;
    /**
     * Stays 0 when the arguments are null or lack "transfer_quantity"; this count is sent with the
     * cancel analytics event.
     */
    private int mTransferredTicketsCount;

    TmxCancelTransferPresenter(TmxCancelTransferView view, Bundle arguments) {
        mView = view;
        mModel = new TmxCancelTransferModel(mView.getActivity());
        if (arguments != null) {
            mHostAccessToken = arguments.getString("host_access_token");
            mArchticsAccessToken = arguments.getString("archtics_access_token");
            mTransferredTicketsCount = arguments.getInt("transfer_quantity");
        }
    }

    void setListener(@Nullable TmxCancelTransferListener listener) {
        if (mModel != null) {
            mModel.setListener(listener);
        }
    }

    String getHostAccessToken() {
        return mHostAccessToken;
    }

    String getArchticsAccessToken() {
        return mArchticsAccessToken;
    }

    void cancelTransfer(String transferId, String orderId, boolean isHostTicket) {
        // With no view attached, neither the analytics nor the request happen.
        if (mView == null) return;

        mView.sendTransferCancelAnalyticEvent();
        Context context = null;
        if (mView != null) context = mView.getContext();
        // Analytics go through the PresenceSDK of the application context and are skipped when no
        // context is available.
        if (context != null && context.getApplicationContext() != null) {
            PresenceSDK.getPresenceSDK(context.getApplicationContext()).getAnalyticsApi().trackTransferCancel(mTransferredTicketsCount);
        }

        if (mModel != null) {
            mModel.cancelTransfer(transferId, orderId, isHostTicket);
        }
    }

    void clearState() {
        if (mModel != null) {
            mModel.clearState();
            mModel = null;
        }
    }

    void onDestroy() {
        mView = null;
        // Clearing the model's listener keeps late network results from reaching a destroyed
        // screen.
        setListener(null);
    }
}
