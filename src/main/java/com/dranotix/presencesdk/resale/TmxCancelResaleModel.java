/*
 * Sends the DELETE request that cancels a resale posting and reports the outcome to a
 * TmxCancelResaleListener. The ticket comes from the "cancelled_event_ticket" argument when the
 * model is built. deleteResale signals the start, builds the posting URL from the ticket's posting
 * id and queues the request with the access token for the ticket's backend. The outcome comes back
 * through onResponse or onError, and on success an analytics event is sent as well. clearState
 * drops the listener, context and presenter, after which results are ignored.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxCancelResaleModel implements TmxNetworkRequestListener {
    private static final String TAG = "TmxCancelResaleModel";
    private Context mContext;
    private TmxEventTicketsResponseBody.EventTicket mEventTicket;
    private TmxCancelResalePresenter mPresenter;
    private TmxNetworkRequestQueue mRequestQueue;
    private TmxCancelResaleListener mListener;

    TmxCancelResaleModel(Context context, TmxCancelResalePresenter presenter, Bundle arguments) {
        mContext = context;
        mPresenter = presenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
        if (arguments != null) {
            String jsonEvent = arguments.getString("cancelled_event_ticket");
            // Only the first ticket of the parsed list is used.
            List<TmxEventTicketsResponseBody.EventTicket> cancelledTicketList = CommonUtils.retrieveTicketList(mContext, jsonEvent);
            if (!cancelledTicketList.isEmpty()) {
                mEventTicket = cancelledTicketList.get(0);
            }
        }
        // An empty ticket is used when arguments are missing or hold no ticket, so later field
        // reads never meet a null ticket.
        if (mEventTicket == null) {
            mEventTicket = new TmxEventTicketsResponseBody.EventTicket();
        }
    }

    void setListener(TmxCancelResaleListener listener) {
        mListener = listener;
    }

    /**
     * Reached when the dialog is declined; the presenter is also dropped, so getHeaders can add
     * neither token after this.
     */
    void clearState() {
        mListener = null;
        mContext = null;
        mPresenter = null;
    }

    void deleteResale() {
        // The start is reported before the URL is built, even when the posting id turns out to be
        // missing.
        if (mListener != null) {
            mListener.onResaleDeleteStarted();
        }
        String cancelUrl = getCancelUrl();
        TmxNetworkRequest cancelResaleRequest = new TmxNetworkRequest(mContext, Request.Method.DELETE,
                cancelUrl, "", new TmxNetworkResponseListener(this), new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // Prefer the stored token; fall back to the one passed in the arguments once the context is cleared
                if (mEventTicket.mIsHostTicket) {
                    if (mContext != null) {
                        headers.put("Access-Token-Host", TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST));
                    } else if (mPresenter != null) {
                        headers.put("Access-Token-Host", mPresenter.getHostAccessToken());
                    }
                } else {
                    if (mContext != null) {
                        headers.put("Access-Token-Archtics", TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else if (mPresenter != null) {
                        headers.put("Access-Token-Archtics", mPresenter.getArchticsAccessToken());
                    }
                }
                return headers;
            }
        };
        // Exactly one backend flag is enabled, matching the header chosen in getHeaders.
        cancelResaleRequest.enableHostRequest(mEventTicket.mIsHostTicket);
        cancelResaleRequest.enableArchticsRequest(!mEventTicket.mIsHostTicket);
        cancelResaleRequest.setTag(RequestTag.CANCEL_RESELL);
        mRequestQueue.addNewRequest(cancelResaleRequest);
    }

    private String getCancelUrl() {
        final String BASE_URL = "https://app.dranotix.com/tmx-prod/v1/postings/";
        StringBuilder builder = new StringBuilder(BASE_URL);
        // Posting id "P1" gives the base URL followed by "P1"; a null or empty id is logged and an
        // empty string is returned, which deleteResale still passes to the request.
        if (!TextUtils.isEmpty(mEventTicket.mPostingId)) {
            builder.append(mEventTicket.mPostingId);
        } else {
            Log.e(TAG, "Posting id is missing for a cancel posting endpoint call.");
            return "";
        }
        return builder.toString();
    }

    @Override
    public void onError(int requestCode, String response) {
        // The request code and response body are not used; only the listener is told.
        if (mListener != null) {
            mListener.onResaleDeleteFailed();
        }
    }

    @Override
    public void onResponse(String response) {
        // Analytics is sent only when a listener is still set, so a success after clearState is
        // neither reported nor tracked.
        if (mListener != null) {
            mListener.onResaleDeleteSuccess(mEventTicket.mPostingId);
            sendResaleCancelAnalyticsEvent();
        }
    }

    private void sendResaleCancelAnalyticsEvent() {
        // Extras carry the posting, event and artist fields; the event description is sent under
        // "event_date".
        Intent intent = new Intent("com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED");
        Bundle extras = new Bundle();
        if (mEventTicket == null) {
            return;
        }
        extras.putString("cancel_resale_posting_id", mEventTicket.mPostingId);
        extras.putString("event_id", mEventTicket.mEventId);
        extras.putString("event_name", mEventTicket.mEventName);
        extras.putString("event_image_url", mEventTicket.mEventImageLink);
        extras.putString("event_date", mEventTicket.mEventDescription);
        extras.putString("artist_id", mEventTicket.mArtistId);
        extras.putString("artist_name", mEventTicket.mArtistName);

        intent.putExtras(extras);
        PresenceEventAnalytics.sendAnalyticEvent(mContext, intent);
        // The analytics API is reached through the application context and is skipped when there
        // is no context.
        if (mContext != null && mContext.getApplicationContext() != null) {
            PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(mContext.getApplicationContext());
            presenceSDK.getAnalyticsApi().trackPostingCancelled(mEventTicket.mResaleListedCount, mEventTicket.mPostingId);
        }
    }
}
