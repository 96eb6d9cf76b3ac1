package com.dranotix.presencesdk.network;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton around one Volley queue. It tracks ticket info requests so a listener
 * learns when the whole batch has finished or been cancelled.
 */
public final class TmxNetworkRequestQueue
    implements RequestQueue.RequestFinishedListener<String> {

    private static final String TAG = "TmxNetworkRequestQueue";
    private static TmxNetworkRequestQueue sInstance;

    public interface TicketInfoRequestsListener {
        void onTicketInfoRequestsFinished(boolean cancelled);
    }

    private final RequestQueue mRequestQueue;
    private final List<TmxNetworkRequest> mTicketInfoRequests;
    private AtomicInteger numberOfRequests = new AtomicInteger();
    @Nullable
    private TicketInfoRequestsListener mListener;

    private TmxNetworkRequestQueue(Context context) {
        mRequestQueue = TmxNetworkUtil.initializeRequestQueue(context);
        mRequestQueue.addRequestFinishedListener(this);
        mTicketInfoRequests = new ArrayList<>();
    }

    /**
     * Only the first caller's context is used, and the queue is built from its application
     * context.
     */
    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TmxNetworkRequestQueue(context);
        }
        return sInstance;
    }

    /**
     * Fill queue with new network request
     * @param request {@link Request} that should be added
     */
    public synchronized void addNewRequest(Request<String> request) {
        mRequestQueue.add(request);
        numberOfRequests.incrementAndGet();
        // Ticket info requests
        if (request instanceof TmxNetworkRequest) {
            final TmxNetworkRequest ticketRequest = (TmxNetworkRequest) request;
            if (ticketRequest.getTag() == null)
                return;
            Log.d(TAG, "Added " + ticketRequest.getTag() + ": " + request);
            switch (ticketRequest.getTag()) {
                case GET_EVENT_ORDER:
                case GET_TRANSFER_INFO:
                case GET_RESELL_INFO:
                case POST_DELIVERY_TICKETS:
                    mTicketInfoRequests.add(ticketRequest);
                    Log.d(TAG, "Ticket info requests = " + mTicketInfoRequests.size());
                    break;
            }
        }
    }

    /**
     * Interface from {@link RequestQueue.RequestFinishedListener}. Removes finished ticket info
     * requests and notifies the listener once all of them are done.
     */
    @Override
    public synchronized void onRequestFinished(Request<String> request) {
        Log.d(TAG, "Finished " + request.getTag() + ": " + request);
        numberOfRequests.decrementAndGet();
        // Check if all ticket info requests are finished
        if (!mTicketInfoRequests.isEmpty() && !request.isCanceled()) {
            mTicketInfoRequests.remove(request);
            Log.d(TAG, "Ticket info requests = " + mTicketInfoRequests.size());
            // Notify listener that all ticket info requests are finished
            if (mListener != null && mTicketInfoRequests.isEmpty()) {
                mListener.onTicketInfoRequestsFinished(false);
            }
        }
    }

    /**
     * Cancel all ticket info requests
     */
    public synchronized void cancelTicketInfoRequests() {
        Log.d(TAG, "Cancel ticket info requests");
        // Do nothing if queue is empty
        if (mTicketInfoRequests.isEmpty())
            return;
        // Cancel all ticket info requests
        if (mListener != null) {
            mListener.onTicketInfoRequestsFinished(true);
        }
        mTicketInfoRequests.clear();
        Log.d(TAG, "Ticket info requests = " + mTicketInfoRequests.size());
        mRequestQueue.cancelAll(RequestTag.GET_EVENT_ORDER);
        mRequestQueue.cancelAll(RequestTag.GET_TRANSFER_INFO);
        mRequestQueue.cancelAll(RequestTag.GET_RESELL_INFO);
        mRequestQueue.cancelAll(RequestTag.POST_DELIVERY_TICKETS);
    }

    /**
     * Set listener for ticket info requests in queue
     * @param listener listener to notify when all ticket info requests are finished/cancelled
     */
    public synchronized void setTicketInfoListener(TicketInfoRequestsListener listener) {
        Log.d(TAG, "Set ticket info listener");
        mListener = listener;
    }

    /**
     * Remove the ticket info listener
     */
    public synchronized void removeTicketsInfoListener() {
        Log.d(TAG, "Remove tickets info listener");
        mListener = null;
    }

    @VisibleForTesting
    public int getNumberOfRequests(){
        return numberOfRequests.get();
    }
}
