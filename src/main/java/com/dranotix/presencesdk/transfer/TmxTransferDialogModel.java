/*
 * Builds and sends the POST that starts a ticket transfer, using the recipient, the recipient type
 * and the note stored earlier through the setters. initiateTransfer takes its event id and backend
 * from the first selected ticket, queues the request with that backend's access token, and shows
 * progress. onResponse or onError then hide progress and pass the outcome on; clearState detaches
 * the presenter and listener so later callbacks do nothing.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the POST that starts a transfer of the selected tickets to the recipient set by the
 * presenter, and reports the result to the transfer listener.
 */
class TmxTransferDialogModel implements TmxNetworkRequestListener {

    private static final String TAG = TmxTransferDialogModel.class.getSimpleName();

    @Nullable
    private TmxTransferDialogPresenter mPresenter;
    @Nullable
    private Context mContext;
    private final List<TmxEventTicketsResponseBody.EventTicket> mEventTickets;
    @Nullable
    private TmxInitiateTransferListener mListener;
    @Nullable
    private TmxInitiateTransferPostBody.TransferRecipient mRecipient;
    @Nullable
    private String mNote;
    /**
     * Email is the default, and it is reported in onResponse unless setTransferRecipientType is
     * called first.
     */
    private TransferRecipientType mRecipientType = TransferRecipientType.RECIPIENT_TYPE_EMAIL;
    /**
     * Holds the tickets of the last transfer that was started, which is the list onResponse
     * reports.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> mTransferredTickets = new ArrayList<>();

    TmxTransferDialogModel(TmxTransferDialogPresenter presenter, Context context,
                           List<TmxEventTicketsResponseBody.EventTicket> eventTickets) {
        mPresenter = presenter;
        mContext = context;
        mEventTickets = eventTickets;
    }

    void setListener(@Nullable TmxInitiateTransferListener listener) {
        mListener = listener;
    }

    void setTransferRecipientType(TransferRecipientType type) {
        mRecipientType = type;
    }

    void setTransferNote(@Nullable String note) {
        mNote = note;
    }

    void setTransferParameters(TmxInitiateTransferPostBody.TransferRecipient recipient) {
        mRecipient = recipient;
    }

    /**
     * Drops the presenter, context and listener; a response arriving later is ignored.
     */
    void clearState() {
        // After this call, initiateTransfer also does nothing, because its mContext check fails.
        mPresenter = null;
        mContext = null;
        mListener = null;
    }

    /**
     * All tickets must be of one event and one backend (the first ticket decides).
     */
    void initiateTransfer(@Nullable List<TmxEventTicketsResponseBody.EventTicket> selectedTickets) {
        if (mContext == null || selectedTickets == null || selectedTickets.isEmpty()) {
            Log.e(TAG, "Nothing to transfer.");
            return;
        }
        // A copy, so that later changes to the caller's list do not change what onResponse
        // reports.
        mTransferredTickets = new ArrayList<>(selectedTickets);
        // Event id and backend come from the first ticket alone; other tickets are not checked
        // against it.
        final boolean isHost = selectedTickets.get(0).mIsHostTicket;

        TmxInitiateTransferPostBody body = new TmxInitiateTransferPostBody();
        body.mEventId = selectedTickets.get(0).mEventId;
        body.mTicketIds = new ArrayList<>();
        body.mSeatTransferIds = new ArrayList<>();
        for (TmxEventTicketsResponseBody.EventTicket ticket : selectedTickets) {
            body.mTicketIds.add(ticket.mTicketId);
            // Tickets without a seat transfer id add nothing here, so the two id lists can differ
            // in length. For example, three tickets, one lacking a seat id, give three ticket ids
            // and two seat transfer ids.
            if (ticket.mSeatTransferId != null) {
                body.mSeatTransferIds.add(ticket.mSeatTransferId);
            }
        }
        body.mRecipient = mRecipient;
        body.mNote = mNote;

        // A final local copy lets getHeaders still reach a context if clearState sets mContext to
        // null before Volley builds the headers.
        final Context context = mContext;
        TmxNetworkRequest request = new TmxNetworkRequest(context, Request.Method.POST,
                TmxConstants.Transfer.TRANSFER_DETAILS_URL, TmxInitiateTransferPostBody.toJson(body),
                new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (isHost) {
                    // The token is read from TokenManager when Volley builds the headers, not at
                    // the moment the transfer is started.
                    headers.put(TMX_HEADER_ACCESS_TOKEN_HOST_KEY,
                            TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST));
                } else {
                    headers.put(TMX_HEADER_ACCESS_TOKEN_ARCHTICS_KEY,
                            TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                }
                return headers;
            }
        };
        request.enableHostRequest(isHost);
        request.enableArchticsRequest(!isHost);
        request.setTag(RequestTag.START_TRANSFER);
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request);

        // Progress is shown only after the request has been queued.
        if (mPresenter != null) {
            mPresenter.showProgress();
        }
        if (mListener != null) {
            // The listener gets the body as it was sent, including recipient and note.
            mListener.onTransferInitiateStarted(body);
        }
    }

    @Override
    public void onError(int errorCode, @Nullable String error) {
        Log.e(TAG, "Transfer failed: " + errorCode);
        // On failure, progress is hidden and a retry message shown; the dialog stays open.
        if (mPresenter != null) {
            mPresenter.hideProgress();
            mPresenter.showErrorMessageToRetry();
        }
        if (mListener != null) {
            mListener.onTransferInitiateError(errorCode, error);
        }
    }

    /**
     * The response carries the transfer URL; type, recipient and note are those that were sent.
     * The tickets are reported as transferred before the response, and the dialog then closes.
     */
    @Override
    public void onResponse(@Nullable String response) {
        TmxInitiateTransferResponseBody responseBody = null;
        try {
            responseBody = TmxInitiateTransferResponseBody.fromJson(response);
        } catch (Exception e) {
            Log.e(TAG, "Cannot parse transfer response: " + e.getMessage());
        }
        // A body that fails to parse stays null and is still passed to the listener.
        if (responseBody != null) {
            // The server response does not carry these fields, so they are filled with the values
            // held by this model, the same values initiateTransfer sent.
            responseBody.transferType = mRecipientType;
            responseBody.recipient = mRecipient;
            responseBody.note = mNote;
        }
        if (mListener != null) {
            // onTransferInitiateCompleted receives the list held by this model, while
            // onTransferInitiateResponse receives a new copy of it.
            mListener.onTransferInitiateCompleted(mTransferredTickets);
            mListener.onTransferInitiateResponse(new ArrayList<>(mTransferredTickets), responseBody);
        }
        // The dialog closes even when the response could not be parsed.
        if (mPresenter != null) {
            mPresenter.hideProgress();
            mPresenter.dismissDialog();
        }
    }
}
