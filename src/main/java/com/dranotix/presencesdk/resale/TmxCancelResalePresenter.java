/*
 * Thin layer between the cancel-resale dialog and its model. It builds the model from the dialog's
 * arguments, forwards listener, delete and clear calls, and keeps the host and Archtics tokens
 * from the arguments for the model's request headers.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class TmxCancelResalePresenter {
    private TmxCancelResaleModel mModel;
    private Context mContext;
    private Bundle mArgs;
    private String mHostAccessToken;
    private String mArchticsAccessToken;

    TmxCancelResalePresenter(@NonNull Context context, @Nullable Bundle arguments) {
        mContext = context;
        mArgs = arguments;
        mModel = new TmxCancelResaleModel(mContext, this,arguments);
        // The tokens are read after the model is built; that order is fine because the model only
        // asks for them when the request's headers are built.
        if (arguments != null) {
            mHostAccessToken = arguments.getString("host_access_token");
            mArchticsAccessToken = arguments.getString("archtics_access_token");
        }
    }

    void setListener(TmxCancelResaleListener listener) {
        mModel.setListener(listener);
    }

    String getHostAccessToken() {
        return mHostAccessToken;
    }

    String getArchticsAccessToken() {
        return mArchticsAccessToken;
    }

    void deleteResale() {
        mModel.deleteResale();
    }

    void clearState() {
        mModel.clearState();
    }
}
