/*
 * Presenter for the accept-transfer fragment, built from the fragment's arguments. When a view is
 * attached through onTakeView, it creates the model and reads the HOST and ARCHTICS tokens that
 * the model sends as headers. It then fills in the event title, date and quantity on the view. It
 * also builds the cancel-confirmation dialog and passes claim, success and failure between view
 * and model. Methods that use mModel or mView assume onTakeView has already run with a non-null
 * view.
 */
package com.dranotix.presencesdk.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TmxAcceptTransferPresenter {

    static final String ACTION_KEY = "action";
    static final String URI_KEY = "uri";
    private Bundle mDeepLinkData;
    private TmxAcceptTransferView mView;
    private TmxAcceptTransferModel mModel;
    private String mHostAccessToken;
    private String mArchticsAccesssToken;
    private DateFormat mDfEventDate;

    TmxAcceptTransferPresenter(Context context, Bundle deepLinkData) {
        // The pattern comes from a string resource and is formatted in UTC, so the date shown is
        // the UTC calendar date whatever the device time zone.
        mDfEventDate = new SimpleDateFormat(context.getString(R.string.presence_sdk_date_format_transfer_tickets), Locale.getDefault());
        mDfEventDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A missing bundle is replaced by an empty one, so the getString calls below return null
        // instead of throwing.
        mDeepLinkData = deepLinkData != null ? deepLinkData : new Bundle();
    }

    void onTakeView(TmxAcceptTransferView view) {
        this.mView = view;
        // Passing null detaches the view but keeps the model; a later non-null view runs
        // interceptDeepLink again and replaces the model.
        if (mView != null) interceptDeepLink();
    }

    private void interceptDeepLink() {
        if (mView == null) return;

        // The model is built on the view's context, so it is created only once a view is attached.
        mModel = new TmxAcceptTransferModel(this, mView.getContext());
        // These keys match the ones the activity writes; a backend that is not logged in yields
        // null here, and the model's header code skips null.
        mHostAccessToken = mDeepLinkData.getString("host_access_token");
        mArchticsAccesssToken = mDeepLinkData.getString("archtics_access_token");
        mDeepLinkData.getString(ACTION_KEY);
        Uri data = mDeepLinkData.getParcelable(URI_KEY);

        if (data != null) {
            Log.d("deeplink", "Data : " + data.toString());
        }

        // Placeholder event details
        if (mView != null) {
            mView.setEventTitle("Fitz & The Tantrums");
            // The current time is formatted with the UTC date pattern, then a separator and the
            // venue text are appended.
            mView.setEventDate(mDfEventDate.format(new Date(System.currentTimeMillis())) + " ⋅ Greek Theatre");
            mView.setTicketQuantity(2);
        }
    }

    String getHostAccessToken(){
        return mHostAccessToken;
    }

    String getArchticsAccessToken(){
        return mArchticsAccesssToken;
    }

    Dialog getCancelDialog() {
        // Needs an attached view, because mView.getActivity() and getString are called directly.
        return (new AlertDialog.Builder(mView.getActivity()))
                .setCancelable(false)
                .setTitle(mView.getString(R.string.presence_sdk_dialog_title_cancel_transfer))
                .setMessage(mView.getString(R.string.presence_sdk_dialog_message_cancel_transfer))
                .setPositiveButton(mView.getString(R.string.presence_sdk_okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK finishes the hosting activity and leaves the transfer screen; Cancel
                        // only closes the dialog.
                        mView.getActivity().finish();
                    }
                })
                .setNegativeButton(mView.getString(R.string.presence_sdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    void clearState() {
        // Needs interceptDeepLink to have run, since mModel is created only there.
        mModel.clearState();
    }

    void claimTransfer() {
        mModel.acceptTransfer(null);
    }

    void transferAccepted(String transferId) {
        mView.transferAccepted(transferId);
    }

    void transferFailed() {
        mView.transferFailed();
    }
}
