/*
 * Keeps the state of the ticket transfer dialog between its view and its model: the event tickets
 * loaded from a file named in the arguments, the tickets the user selected, and the recipient
 * name, address and note gathered by child screens. setView must follow construction and hands the
 * event tickets to the view for seat selection. onTransferClicked checks connectivity and form
 * input, passes recipient, note and listener to the model, picks email or SMS delivery, and starts
 * the transfer. After clearState drops the view and model, the methods that check them for null do
 * nothing.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

class TmxTransferDialogPresenter {

    private List<TmxEventTicketsResponseBody.EventTicket> mEventTickets;
    private List<TmxEventTicketsResponseBody.EventTicket> mSelectedTickets;
    @Nullable
    private TmxTransferDialogModel mModel;
    private Context mContext;
    @Nullable
    private TmxTransferDialogView mView;
    private final static String TAG = "TmxTransferDialog";

    private String contactFirstName;
    private String contactLastName;
    private String contactEmailOrPhone;
    private String note;

    private TransferRecipientType mTransferRecipientType;

    TmxTransferDialogPresenter(Context context, Bundle args) {
        mContext = context;
        // A missing Bundle or key only logs an error; retrieveTicketList is still called with the
        // null or empty name.
        String fileName = args != null ? args.getString("event_tickets") : null;
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "Error fetching file name where event tickets are stored.");
        }
        mEventTickets = CommonUtils.retrieveTicketList(context, fileName);
        mModel = new TmxTransferDialogModel(this, context, mEventTickets);
    }

    void setView(TmxTransferDialogView view) {
        mView = view;
        // Seat selection is the first screen and is shown as soon as the view is attached.
        mView.showSeatSelectionFragment(mEventTickets);
    }

    /**
     * The model clears its own state before both links are dropped, so neither side keeps the
     * other once the dialog is gone.
     */
    void clearState() {
        mView = null;
        if (mModel != null) {
            mModel.clearState();
        }
        mModel = null;
    }

    void setSelectedTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
        mSelectedTickets = tickets;
    }

    List<TmxEventTicketsResponseBody.EventTicket> getSelectedTickets() {
        return mSelectedTickets;
    }

    List<TmxEventTicketsResponseBody.EventTicket> getEventTickets() {
        return mEventTickets;
    }

    public String getHostAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
    }

    public String getArchticsAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    void dismissDialog() {
        if (mView == null){
            return;
        }
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // instance state, where a plain dismiss would throw.
        mView.dismissAllowingStateLoss();
    }

    void showProgress() {
        if (mView != null) {
            mView.showProgress(true);
        }
    }

    void hideProgress() {
        if (mView != null) {
            mView.showProgress(false);
        }
    }

    private void initiateTransfer(List<TmxEventTicketsResponseBody.EventTicket> selectedTickets) {
        if (mModel != null) {
            mModel.initiateTransfer(selectedTickets);
        }
    }

    void showErrorMessageToRetry() {
        if (mView != null) {
            mView.showErrorMessageToRetry();
        }
    }

    void setContactName(String firstName, String lastName) {
        // Names are trimmed and null becomes empty, so once set the getters return non-null names;
        // before any call they return null.
        this.contactFirstName = firstName != null ? firstName.trim() : "";
        this.contactLastName = lastName != null ? lastName.trim() : "";
    }

    void setContactEmailOrPhone(String contactEmail) {
        this.contactEmailOrPhone = contactEmail;
    }

    void setNote(String note) {
        this.note = note;
    }

    String getContactFirstName() {
        return contactFirstName;
    }

    String getContactLastName() {
        return contactLastName;
    }

    String getContactEmailOrPhone() {
        return contactEmailOrPhone;
    }

    String getNote() {
        return note;
    }

    /**
     * Empties the name and address but leaves the note.
     */
    void resetContactDetails() {
        this.contactFirstName = "";
        this.contactLastName = "";
        this.contactEmailOrPhone = "";
    }

    public void onTransferClicked() {
        if (mView == null) {
            Log.e(TAG, "TransferDialogView is null");
            return;
        }

        // The checks run in order: view present, device online, send-tickets form showing, form
        // input valid, model present. Any failure returns before the model is touched.
        if (!TmxNetworkUtil.isDeviceConnected(mView.getContext())) {
            mView.showOfflineError();
            return;
        }

        if (mView.childFragment == null || !(mView.childFragment instanceof TmxSendTicketsView)) {
            Log.e(TAG, "TransferDialogView has wrong childFragment (should be TmxSendTicketsView)");
            return;
        }

        boolean hasValidInput = ((TmxSendTicketsView) mView.childFragment).isFormInputValid();

        if (!hasValidInput) {
            return;
        }

        if (mModel == null) {
            Log.e(TAG, "TransferDialogModel is null");
            return;
        }

        mModel.setTransferNote(getNote());
        mModel.setTransferParameters(new TmxInitiateTransferPostBody.TransferRecipient(getContactFirstName(), getContactLastName(), getContactEmailOrPhone()));
        mModel.setListener(mView.listener);

        // An address that passes the email check is sent by email; anything else, such as a phone
        // number, is treated as SMS.
        boolean isEmailValid = CommonUtils.isEmailValid(getContactEmailOrPhone());
        if (isEmailValid) {
            mModel.setTransferRecipientType(TransferRecipientType.RECIPIENT_TYPE_EMAIL);
        } else {
            mModel.setTransferRecipientType(TransferRecipientType.RECIPIENT_TYPE_SMS);
        }

        // Transfers exactly the list last stored through setSelectedTickets.
        initiateTransfer(getSelectedTickets());
    }
}
