/*
 * Fetches every ticket for a list of events in one GET request. It caches the tickets to per-order
 * files and to transfer and posting detail files, then reports completion with a local broadcast.
 * prefetchTickets builds static lookup tables from the events and queues the request. onResponse
 * writes the raw body to prefetch_tickets.ser and queues TicketsCacheService, whose background
 * work calls processTicketsFromServer. That method stores each ticket, drops voided orders and
 * re-requests failed entries up to the retry limit, then sets the status, saves the gathered
 * tickets and broadcasts their file name. Network errors set STATUS_FAILED and show a banner whose
 * retry action replays the last full URL.
 */
package com.dranotix.presencesdk.eventlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.datastore.TmxObjectDataStorage;
import com.dranotix.presencesdk.entry.PresenceEntry;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsModel;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.FailedTicket;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.HostVoidedOrder;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.HostOrder;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.TmEvent;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PsdkFlavorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TmxTicketsPrefetcher implements TmxNetworkRequestListener {
    public static final String TAG = TmxTicketsPrefetcher.class.getName();
    @SuppressLint("StaticFieldLeak")
    private static TmxTicketsPrefetcher prefetcher;
    /**
     * Intent extra key that carries the cache file name from onResponse to
     * TicketsCacheService.onHandleWork.
     */
    private static final String BODY_EXTRA = "body_extra";
    /**
     * Upper bound compared against retryCount before each retry in processTicketsFromServer.
     */
    private static final int MAX_NUMBER_OF_RETRYS = 4;

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Tokens are refreshed by each createAllTicketsRequest and read back by the request's
     * getHeaders when headers are built. An empty token leaves that backend disabled for the
     * request.
     */
    private static String mArchticsAccessToken = "";
    private static String mHostAccessToken = "";
    private RequestQueue mRequestQueue;
    /**
     * URL of the last full prefetch. relaunchPrefetch replays it and does nothing while it is
     * null.
     */
    private String requestUrl = null;
    /**
     * Member id read when a prefetch starts. It is sent as the Member-Id header and is part of
     * every per-order ticket file name.
     */
    private static String mStoredMemberId;
    /**
     * Tickets gathered from the first response and all retry responses of one prefetch, kept
     * unique by ticket id. A new list is made on each prefetch or relaunch, and it is saved for
     * the barcode view when the prefetch finishes.
     */
    private static List<EventTicket> cachedTickets;
    /**
     * Number of retry requests sent in the current prefetch. It is reset to 0 by prefetchTickets
     * and relaunchPrefetch.
     */
    private static int retryCount;
    /**
     * Passed to the error banner. It becomes true when the user taps retry, and nothing here
     * resets it.
     */
    private boolean retryRepeated = false;


    /**
     * Lookup tables rebuilt by makeOrdersHash and read by the static find methods, so those return
     * nothing useful before a prefetch. A later entry with the same key overwrites an earlier one.
     */
    private static HashMap<String, ShortEvent> eventForOrderId = new HashMap<>();
    private static HashMap<String, ShortEvent> eventForTapId = new HashMap<>();
    private static HashMap<String, ShortEvent> eventForEventId = new HashMap<>();
    private static HashMap<String, String> orderIdForTapOrderId = new HashMap<>();
    private static HashMap<String, String> tapOrderIdForOrderId = new HashMap<>();
    /**
     * Every event from the last makeOrdersHash. findEventsByOrder scans this list so it can return
     * all events that share an order id.
     */
    private static ArrayList<ShortEvent> allEvents = new ArrayList<>();

    /**
     * Set in onResponse when a cache job is queued and cleared in TicketsCacheService.onDestroy.
     * While it is set, further responses are only logged.
     */
    private static boolean isServiceStarted = false;
    /**
     * Values returned by getStatus: NONE before any prefetch, PROGRESS while requests run, FAILED
     * after a network error, PARTLY when failures remain after retries, and SUCCESS otherwise.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_PARTLY = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SUCCESS = 4;

    private static int status = STATUS_NONE;


    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized TmxTicketsPrefetcher getInstance(Context context) {
        if (prefetcher == null) {
            prefetcher = new TmxTicketsPrefetcher();
            mContext = context;
        }
        return prefetcher;
    }

    void prefetchTickets(List<TmEvent> events) {
        // The member id is read first because the request headers and the cache file names built
        // later depend on it.
        mStoredMemberId = UserInfoManager.getInstance(mContext).getMemberId();
        cachedTickets = new CopyOnWriteArrayList<EventTicket>();
        // The tables must exist before the response is processed, because addTicketToCache and the
        // transfer and posting helpers resolve events through them.
        makeOrdersHash(events);
        requestUrl = GetTicketsUrlBuilder.buildGetAllTicketsUrl(events, PresenceSDK.getPresenceSDK(mContext).isBarcodeV2Enabled(), PresenceEntry.shared.isNfcSupported(mContext));
        Log.d(TAG, "PrefetchTickets Request:" + requestUrl);
        retryCount = 0;
        // If createAllTicketsRequest returns null below, the status stays STATUS_PROGRESS and
        // nothing is sent.
        status = STATUS_PROGRESS;
        TmxNetworkRequest request = createAllTicketsRequest(requestUrl);
        if (request == null) {
            return;
        }
        // The queue is created on first use and reused by later prefetches, relaunches and
        // retries.
        if (mRequestQueue == null) {
            mRequestQueue = TmxNetworkUtil.initializeRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }

    /**
     * Relaunch Previous prefetch request. Useful on ERROR. Works only if prefetchTickets was called before (store request)
     */
    private void relaunchPrefetch() {
        // Unlike prefetchTickets, this keeps the lookup tables and member id from the last
        // prefetch and only resets the ticket list, retry count and status.
        if (requestUrl == null) {
            Log.e(TAG, "Relaunch Prefetch requested but no cached request");
            return;
        }
        cachedTickets = new CopyOnWriteArrayList<EventTicket>();
        Log.d(TAG, "PrefetchTickets Relaunch Request:" + requestUrl);
        retryCount = 0;
        status = STATUS_PROGRESS;
        TmxNetworkRequest request = createAllTicketsRequest(requestUrl);
        if (request == null) {
            return;
        }
        if (mRequestQueue == null) {
            mRequestQueue = TmxNetworkUtil.initializeRequestQueue(mContext);
        }
        mRequestQueue.add(request);

    }

    /**
     * Returns null when no TMLoginApi instance exists. Otherwise it copies the current host and
     * Archtics tokens into static fields and builds a GET whose success and failure come back to
     * onResponse and onError.
     */
    private TmxNetworkRequest createAllTicketsRequest(String url) {
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        if (loginApi == null) {
            Log.e(TAG, "Failed to get oAuth tokens.");
            return null;
        }
        mHostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "", new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)) {
            // Builds on the parent headers and returns null when no context is set. A host token
            // adds a Bearer Authorization header (except in the mock flavor) and
            // Access-Token-Host. An Archtics token adds its token header and the branding color. A
            // stored member id replaces any Member-Id already present.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (TmxTicketsPrefetcher.mContext == null) {
                    Log.e(TmxTicketsPrefetcher.TAG, "context is null.");
                    return null;
                }
                if (!TextUtils.isEmpty(TmxTicketsPrefetcher.mHostAccessToken)) {
                    // override authorization to Bearer
                    if (!PsdkFlavorHelper.isMockFlavor()) {
                        headers.put("Authorization", String.format("Bearer %s", TmxTicketsPrefetcher.mHostAccessToken));
                    }
                    headers.put("Access-Token-Host", TmxTicketsPrefetcher.mHostAccessToken);
                }
                if (!TextUtils.isEmpty(TmxTicketsPrefetcher.mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", TmxTicketsPrefetcher.mArchticsAccessToken);
                    headers.put("x-tmx-branding-color", PresenceSdkBrandingColor.getHexBrandingColor(TmxTicketsPrefetcher.mContext));
                }

                if (TmxTicketsPrefetcher.mStoredMemberId != null) {
                    if (headers.containsKey("Member-Id")) {
                        headers.remove("Member-Id");
                    }
                    headers.put("Member-Id", TmxTicketsPrefetcher.mStoredMemberId);
                }
                return headers;
            }
        };

        // Each backend is enabled only when its token is non-empty, matching which token headers
        // getHeaders adds.
        request.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken));
        request.enableArchticsRequest(!TextUtils.isEmpty(mArchticsAccessToken));
        request.setTag(RequestTag.GET_ALL_TICKETS);
        return request;
    }

    /**
     * Display error banner
     */
    private void displayError() {
        // The status becomes FAILED even when there is no main view to show the banner.
        status = STATUS_FAILED;
        // Time of the last finished prefetch, recorded by processTicketsFromServer under the same
        // key.
        long lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
        if (PresenceSDK.getPresenceSDK(mContext).getMainView() == null) {
            Log.e(TAG, "ERROR_BANNER_PREFETCH_ALL but cannot evoke ErrorBanner, view is null");
            return;
        }
        // retryRepeated tells the banner whether this failure followed a retry the user asked for.
        PresenceSDK.getPresenceSDK(mContext).getMainView().displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_PREFETCH_ALL, lastUpdate, retryRepeated, new TmxSnackbar.TmxSnackbarCallback() {

            @Override
            public void onAction() {
                // The flag is set before relaunching, so a failure of the relaunched request
                // reaches the banner as a repeated retry.
                TmxTicketsPrefetcher.this.retryRepeated = true;
                relaunchPrefetch();
            }
        });

    }


    /**
     * Called for the first response and for each retry response. The synchronized check lets only
     * one cache job be queued until the service is destroyed, and a response that arrives while
     * the flag is set is not written or processed.
     */
    @Override
    public void onResponse(@Nullable String response) {
        Log.d(TAG, "tickets prefetch COMES:" + response);
        synchronized (this) {
            if (!isServiceStarted) {
                isServiceStarted = true;
                // The body is written before the job is queued, so the job can read it back by
                // file name instead of carrying it in the intent.
                serializeAndWriteToFileWithResponseObject(response);
                Intent intent = new Intent(mContext, TicketsCacheService.class);
                intent.putExtra(BODY_EXTRA, "prefetch_tickets.ser");
                TicketsCacheService.enqueueWork(mContext, intent);
            } else {
                Log.d(TAG, "TicketsCacheService is already running");
            }
        }
    }

    private void serializeAndWriteToFileWithResponseObject(String responseBody) {
        TmxObjectDataStorage<String> dataStorage = new TmxObjectDataStorage<String>(mContext);
        boolean success = dataStorage.storeLatestDataToLocalFile(responseBody, "prefetch_tickets.ser");
        if (!success) {
            Log.e(TAG, "Failed to cache prefetch response data to file storage.");
        }

    }

    /**
     * Job that reads the stored response and runs processTicketsFromServer on the background
     * thread JobIntentService provides. Its onDestroy clears isServiceStarted so that the next
     * response can queue work.
     */
    public static class TicketsCacheService extends JobIntentService {
        private boolean isServiceProcessing = false;
        /**
         * JobIntentService expects the same job id for every enqueueWork call on this service
         * class.
         */
        static final int JOB_ID = 428482;

        static void enqueueWork(Context context, Intent work) {
            enqueueWork(context, TicketsCacheService.class, JOB_ID, work);
        }

        /**
         * Returns an empty string when the read fails, which processTicketsFromServer treats as
         * nothing to process.
         */
        private String retrieveResponseDataWith(String fileName) {
            TmxObjectDataStorage<String> dataStorage = new TmxObjectDataStorage<String>(mContext);
            String responseBody = dataStorage.getLatestKnownDataFromLocalFile(fileName);
            if (responseBody == null) {
                Log.e(TAG, "Failed to retreive prefetched cached data from file storage.");
                return "";
            }
            return responseBody;
        }


        @Override
        public void onStart(@Nullable Intent intent, int startId) {
            super.onStart(intent, startId);
            Log.d(TAG, "Prefetch tickets Service started");
        }

        @Override
        public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        protected void onHandleWork(@Nullable Intent intent) {
            synchronized (this) {
                // Only an intent that carries the file extra, arriving while no other work runs in
                // this instance, goes on. Others return without processing.
                if (intent != null && intent.hasExtra(BODY_EXTRA) && !isServiceProcessing) {
                    isServiceProcessing = true;
                } else {
                    return;
                }
            }
            String file = intent.getStringExtra(BODY_EXTRA);
            String responseBody = retrieveResponseDataWith(file);
            PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
            // The prefetcher comes from PresenceSDK rather than from getInstance.
            TmxTicketsPrefetcher prefetcher = presenceSDK.getPrefetcher();
            prefetcher.processTicketsFromServer(responseBody);
            // Cleared after processing so that later work on this service instance is accepted.
            isServiceProcessing = false;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Log.d(TAG, "Tickets Prefetch Service finished");
            // Clears the static flag set in onResponse, which re-opens the path for the next
            // response.
            isServiceStarted = false;
        }

    }

    /**
     * Any error status ends in STATUS_FAILED and a banner. There is no automatic retry here; only
     * the banner action relaunches.
     */
    @Override
    public void onError(int statusCode, @Nullable String response) {
        Log.e(TAG, "prefetch tickets ERROR comes:" + response);
        displayError();
    }

    private void processTicketsFromServer(String responseBody) {
        // An empty or unparsable body returns without changing the status or broadcasting.
        if (TextUtils.isEmpty(responseBody)) {

            return;
        }
        TmxEventTicketsResponseBody responseTicketBody = TmxEventTicketsResponseBody.fromJson(responseBody);
        if (responseTicketBody == null) {
            return;
        }
        List<EventTicket> tickets = responseTicketBody.getTickets();
        if (tickets != null && !tickets.isEmpty()) {
            // Each ticket goes into the per-order cache first, and then into the transfer and
            // posting files when it carries that data.
            for (EventTicket ticket : tickets) {
                addTicketToCache(ticket);
                if (ticket.mTransfer != null) {
                    addTicketTransferToCache(ticket);
                }
                if (ticket.mPosting != null) {
                    addTicketPostingToCache(ticket);
                }
            }
        }
        // Voided orders are handled after the tickets, so tickets from a voided order in this same
        // response are removed again.
        List<HostVoidedOrder> voidedOrders = responseTicketBody.getVoidedOrders();
        if (voidedOrders != null && voidedOrders.size() > 0) {
            subVoidedTicketsFromCache(voidedOrders);
        }
        List<FailedTicket> failedTickets = responseTicketBody.getFailed();
        // With MAX_NUMBER_OF_RETRYS = 4, retries are sent while retryCount is 0 to 4, so at most
        // five retry requests follow the first response. The sixth response takes the PARTLY
        // path only if it still lists failures.
        if (failedTickets != null && GetTicketsUrlBuilder.countRepeatEntry(failedTickets) != 0 && retryCount <= MAX_NUMBER_OF_RETRYS) {
            // try re-launch
            retryCount++;
            // Only the failed entries are requested again. Their tickets join the same
            // cachedTickets list, because retries do not reset it.
            String failedCallUrl = GetTicketsUrlBuilder.buildGetAllTicketsUrlFromFailedThin(failedTickets);
            // An empty retry URL or a null request returns with the status still at
            // STATUS_PROGRESS and no broadcast.
            if (TextUtils.isEmpty(failedCallUrl)) {
                return;
            }
            Log.d(TAG, "RETRY PrefetchTickets Request:" + failedCallUrl);
            TmxNetworkRequest request = createAllTicketsRequest(failedCallUrl);
            if (request == null) {
                return;
            }
            if (mRequestQueue == null) {
                mRequestQueue = TmxNetworkUtil.initializeRequestQueue(mContext);
            }
            mRequestQueue.add(request);
        } else {
            // Failures remain but retries are used up.
            if (failedTickets != null && GetTicketsUrlBuilder.countRepeatEntry(failedTickets) != 0) {
                Log.e(TAG, "Prefetch number of Retry attempts exceeded!");
                status = STATUS_PARTLY;
                long lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
                if (PresenceSDK.getPresenceSDK(mContext).getMainView() == null) {
                    Log.e(TAG, "ERROR_BANNER_PREFETCH_PARTIAL but cannot evoke ErrorBanner, view is null");
                } else {
                    // The partial banner gets no retry callback and always a false repeat flag.
                    PresenceSDK.getPresenceSDK(mContext).getMainView().displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_PREFETCH_PARTIAL, lastUpdate, false, null);
                }
            } else {
                status = STATUS_SUCCESS;
                Log.d(TAG, "Prefetch completed tickets cached:" + (cachedTickets == null ? "None" : cachedTickets.size()));
                // The event list timestamps are stamped only on full success.
                logLastUpdateTickets();
            }
            // The finish time is recorded for both PARTLY and SUCCESS, and displayError and the
            // partial banner read it back.
            ErrorBannerHelper.logLastUpdate("prefetch_last_updated");
            Intent intent = new Intent();
            intent.setAction("com.dranotix.presencesdk.alleventsupdate");
            Bundle extras = new Bundle();
            // Receivers get only the file name, under the event_tickets key, and read the ticket
            // list from that file.
            CommonUtils.storeTicketList(mContext, cachedTickets, "presence_sdk_tickets_for_barcode_view.ser");
            extras.putString("event_tickets", "presence_sdk_tickets_for_barcode_view.ser");
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            // Analytics run on the final list, after any voided tickets have been removed.
            sendAnalytics(cachedTickets);
        }
    }

    private void logLastUpdateTickets() {
        Log.d("ErrorBanners", "Save last update(Prefetch)");
        // One timestamp is shared by all events. If TmxEventList.ser cannot be read, nothing is
        // stamped.
        long currentTimeMs = System.currentTimeMillis();
        TmxListDataStorage<TmEvent> dataStorage = new TmxListDataStorage<TmEvent>(mContext, TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> cachedEvents = dataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");
        if (cachedEvents == null) {
            return;
        }
        for (TmEvent event : cachedEvents) {
            event.setLastUpdate(currentTimeMs);
        }
        boolean success = dataStorage.storeLatestDataToLocalFile(cachedEvents, "TmxEventList.ser");
        if (!success) {
            Log.e(TAG, "Failed to update ticket count in a local file.");
        }
    }


    private void addTicketToCache(EventTicket ticket) {
        // Non-host tickets keep an empty order id, so the null check below only stops host tickets
        // that have no reference order id.
        String refOrderId = "";
        if (ticket.mIsHostTicket) {
            refOrderId = ticket.mRefOrderId;
        }

        if (refOrderId == null) {
            Log.e(TAG, "storing ticket cache. ref order ID is null, this ticket won't be cached");
            return;
        }
        String file;
        if (ticket.mIsHostTicket) {
            ShortEvent shortEvent = findEventByOrder(refOrderId);
            if (shortEvent == null) {
                Log.e(TAG, "storing ticket cache. ref event ID is null, this ticket won't be cached");
                return;
            }
            // The host file name comes from the event that owns the order, the order id and the
            // member id, and the ticket is linked to that event's id.
            file = TmxEventTicketsModel.buildTicketsFilename(shortEvent, refOrderId, mStoredMemberId);
            ticket.refEventId = shortEvent.getEventId();
            // Host tickets carry no member filter, while non-host tickets take the filter of their
            // event.
            ticket.memberIdFilter = null; // reset
        } else {
            String eventId = ticket.mEventId;
            ShortEvent shortEvent = findEventByEventId(eventId);
            if (shortEvent == null) {
                Log.e(TAG, "storing ticket cache. ref event ID is null, this ticket won't be cached");
                return;
            }

            // Non-host file names use the event id with the empty order id.
            file = TmxEventTicketsModel.buildTicketsFilename(eventId, refOrderId, mStoredMemberId);
            ticket.refEventId = eventId;
            ticket.memberIdFilter = shortEvent.memberIdFilter;
        }
        // The in-memory list stays unique by ticket id. Tickets without an id never match, so each
        // one is appended.
        boolean ifTicketContainedCachedTickets = false;
        for (EventTicket cachedTicket : cachedTickets) {
            if (cachedTicket.mTicketId != null && ticket.mTicketId != null && cachedTicket.mTicketId.equals(ticket.mTicketId)) {
                ifTicketContainedCachedTickets = true;
                break;
            }
        }
        if (!ifTicketContainedCachedTickets) {
            cachedTickets.add(ticket);
        }
        // Per-file merge: the stored list is read, the first entry equal to this ticket is
        // replaced so the newest data wins, or the ticket is appended; then the whole list is
        // written back.
        TmxListDataStorage<EventTicket> dataStorage = new TmxListDataStorage<EventTicket>(mContext, EventTicket.class);
        List<EventTicket> tickets = dataStorage.getLatestKnownDataFromLocalFile(file);
        boolean contain = false;
        if (tickets != null) {
            for (EventTicket t : tickets) {
                if (t.equals(ticket)) {
                    int idx = tickets.indexOf(t);
                    if (idx > -1) {
                        tickets.set(idx, ticket);
                    }
                    contain = true;
                    break;
                }
            }
        } else {
            // No stored file yet, so the list starts empty.
            tickets = new CopyOnWriteArrayList<>();
        }
        if (!contain) {
            tickets.add(ticket);
        }
        boolean success = dataStorage.storeLatestDataToLocalFile(tickets, file);
        if(!success) {
            Log.d(TAG, "failed to update the cached tickets in order serialized file");
        }
    }

    private void subVoidedTicketsFromCache(List<HostVoidedOrder> voidedOrders) {
        TmxListDataStorage<HostVoidedOrder> dataStorageVoidedOrders = new TmxListDataStorage<HostVoidedOrder>(mContext, HostVoidedOrder.class);
        // The response's voided list is stored under VOIDED_ORDERS.ser before any ticket files are
        // touched.
        boolean result = dataStorageVoidedOrders.storeLatestDataToLocalFile(voidedOrders, "VOIDED_ORDERS.ser");
        if (!result) {
            Log.d(TAG, "failed to store voided orders in serialized file");
        }

        TmxListDataStorage<EventTicket> dataStorage = new TmxListDataStorage<EventTicket>(mContext, EventTicket.class);
        for (HostVoidedOrder voidedOrder : voidedOrders) {
            String orderId = voidedOrder.refOrderId;
            // Orders with an empty id, or whose event is not in the lookup table, are skipped.
            if (TextUtils.isEmpty(orderId)) {
                continue;
            }
            ShortEvent event = findEventByOrder(orderId);
            if (event == null) {
                continue;
            }
            // Same file name builder as the host path of addTicketToCache, so this deletes the
            // file that path writes for the order.
            String f = TmxEventTicketsModel.buildTicketsFilename(event, orderId, mStoredMemberId);
            dataStorage.deleteFile(f);
            // Matches are collected first and then removed in one call, after the scan over
            // cachedTickets.
            List<EventTicket> toRemoveTickets = new ArrayList<>();
            for (EventTicket cachedTicket : cachedTickets) {
                if (cachedTicket.mIsHostTicket && cachedTicket.mRefOrderId != null && cachedTicket.mRefOrderId.equals(orderId)) {
                    toRemoveTickets.add(cachedTicket);
                }
            }
            cachedTickets.removeAll(toRemoveTickets);
        }
    }

    private void addTicketTransferToCache(EventTicket ticket) {
        String refOrderId = "";
        if (ticket.mIsHostTicket) {
            refOrderId = ticket.mRefOrderId;
        }
        if (refOrderId == null) {
            Log.e(TAG, "storing ticket cache. ref order ID is null, this ticket won't be cached");
            return;
        }
        // The event id comes from the order table for host tickets and from the ticket itself
        // otherwise. If it cannot be resolved, nothing is saved.
        String eventIdFilter = null;
        if (ticket.mIsHostTicket) {
            if (findEventByOrder(refOrderId) != null) {
                eventIdFilter = findEventByOrder(refOrderId).getEventId();
            }
        } else {
            eventIdFilter = ticket.mEventId;
        }
        if (eventIdFilter == null) {
            return;
        }
        // For example, host event E1 gives E1_host_transferdetails.ser, and the same event as
        // Archtics gives E1_archtics_transferdetails.ser.
        String transfersFileName = String.format("%s_%s%s",
                eventIdFilter,
                ticket.mIsHostTicket ? "host_transferdetails" : "archtics_transferdetails",
                ".ser");

        TmxListDataStorage<TmxTransferDetailItem> transferDetailItemDataStorage =
                new TmxListDataStorage<>(
                        mContext,
                        TmxTransferDetailItem.class);
        List<TmxTransferDetailItem> transferDetailsCacheList =
                transferDetailItemDataStorage.getLatestKnownDataFromLocalFile(transfersFileName);
        if (transferDetailsCacheList == null) {
            transferDetailsCacheList = new CopyOnWriteArrayList<>();
        }
        TmxTransferDetailItem ticketTransfer = ticket.mTransfer;
        if (ticketTransfer == null) {
            Log.e(TAG, "transfer item from ticket in GET_ALL_TICKETS response is null.");
            return;
        }

        // After the loop, true means a transfer with this id was already stored, whether the seat
        // was added to it or was already there.
        boolean ticketCashed = false;
        for (TmxTransferDetailItem transferedItem : transferDetailsCacheList) {
            if (ticketTransfer.getTransferId() != null && ticketTransfer.getTransferId().equals(transferedItem.getTransferId())) {
                List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> tickets = transferedItem.getTickets();
                if (tickets != null) {
                    for (TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket tranTicket : tickets) {
                        // A seat matches when section, row and seat labels are all non-empty and
                        // equal ignoring case.
                        if (!TextUtils.isEmpty(tranTicket.getSectionLabel())
                                && tranTicket.getSectionLabel().equalsIgnoreCase(ticket.mSectionLabel)
                                && !TextUtils.isEmpty(tranTicket.getRowLabel())
                                && tranTicket.getRowLabel().equalsIgnoreCase(ticket.mRowLabel)
                                && !TextUtils.isEmpty(tranTicket.getSeatLabel())
                                && tranTicket.getSeatLabel().equalsIgnoreCase(ticket.mSeatLabel)
                        ) {

                            //if ticket is already cashed.
                            ticketCashed = true;
                            break;
                        }
                    }
                    if (!ticketCashed) {
                        TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket tTicket
                                = new TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket();
                        tTicket.setSectionLabel(ticket.mSectionLabel);
                        tTicket.setRowLabel(ticket.mRowLabel);
                        tTicket.setSeatLabel(ticket.mSeatLabel);
                        tTicket.setIsHostTicket(ticket.mIsHostTicket);
                        tTicket.setSeatType(ticket.mSeatType);
                        transferedItem.getTickets().add(tTicket);
                    }
                }
                // Once the transfer id matches, the search stops whatever the seat result.
                ticketCashed = true;
                break;
            }
        }
        // New transfer: this ticket's seat is appended to the transfer's own list, if it has one,
        // and the transfer is stored.
        if (!ticketCashed) {
            // is not transfer already
            List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> tickets = ticketTransfer.getTickets();
            if (tickets != null) {
                TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket tTicket
                        = new TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket();
                tTicket.setSectionLabel(ticket.mSectionLabel);
                tTicket.setRowLabel(ticket.mRowLabel);
                tTicket.setSeatLabel(ticket.mSeatLabel);
                tTicket.setIsHostTicket(ticket.mIsHostTicket);
                tTicket.setSeatType(ticket.mSeatType);
                ticketTransfer.getTickets().add(tTicket);
            }
            transferDetailsCacheList.add(ticketTransfer);
        }
        // The whole list for the event is written back, including entries that did not change.
        boolean success
                = transferDetailItemDataStorage
                .storeLatestDataToLocalFile(
                        transferDetailsCacheList,
                        transfersFileName);
        if (!success) {
            Log.d(TAG, "Failed to write locally updated transfer details data.");
            return;
        }
    }

    /**
     * Mirrors addTicketTransferToCache for resale postings. Posting ids are compared ignoring
     * case, and any seat entry added here is marked POSTED.
     */
    private void addTicketPostingToCache(EventTicket ticket) {
        String refOrderId = "";
        if (ticket.mIsHostTicket) {
            refOrderId = ticket.mRefOrderId;
        }
        if (refOrderId == null) {
            Log.e(TAG, "storing ticket cache. ref order ID is null, this ticket won't be cached");
            return;
        }
        String eventIdFilter = null;
        if (ticket.mIsHostTicket) {
            if (findEventByOrder(refOrderId) != null) {
                eventIdFilter = findEventByOrder(refOrderId).getEventId();
            }
        } else {
            eventIdFilter = ticket.mEventId;
        }
        if (eventIdFilter == null) {
            return;
        }
        String postingFileName = String.format("%s_%s%s",
                eventIdFilter,
                ticket.mIsHostTicket ? "host_postingdetails" : "archtics_postingdetails",
                ".ser");

        TmxListDataStorage<TmxPostingItem> postingDetailsItemDataStorage =
                new TmxListDataStorage<>(
                        mContext,
                        TmxPostingItem.class);
        List<TmxPostingItem> postingDetailsList =
                postingDetailsItemDataStorage.getLatestKnownDataFromLocalFile(postingFileName);
        if (postingDetailsList == null) {
            postingDetailsList = new CopyOnWriteArrayList<>();
        }
        // The caller only runs this when mPosting is non-null.
        TmxPostingItem ticketPosting = ticket.mPosting;
        boolean ticketCashed = false;
        for (TmxPostingItem postingItem : postingDetailsList) {
            if (ticketPosting != null && ticketPosting.getPostingId() != null
                    && ticketPosting.getPostingId().equalsIgnoreCase(postingItem.getPostingId())) {
                List<TmxPostingDetailsResponseBody.TmxPostingItem.Ticket> tickets = postingItem.getTickets();
                if (tickets != null) {
                    for (TmxPostingDetailsResponseBody.TmxPostingItem.Ticket pTicket : tickets) {
                        if (pTicket != null
                                && !TextUtils.isEmpty(pTicket.sectionLabel)
                                && pTicket.sectionLabel.equalsIgnoreCase(ticket.mSectionLabel)
                                && !TextUtils.isEmpty(pTicket.rowLabel)
                                && pTicket.rowLabel.equalsIgnoreCase(ticket.mRowLabel)
                                && !TextUtils.isEmpty(pTicket.seatLabel)
                                && pTicket.seatLabel.equalsIgnoreCase(ticket.mSeatLabel)
                        ) {
                            //if ticket is already cashed.
                            ticketCashed = true;
                            break;
                        }
                    }
                    if (!ticketCashed) {
                        TmxPostingItem.Ticket tTicket
                                = new TmxPostingItem.Ticket();
                        tTicket.sectionLabel = ticket.mSectionLabel;
                        tTicket.rowLabel = ticket.mRowLabel;
                        tTicket.seatLabel = ticket.mSeatLabel;
                        tTicket.postingStatus = "POSTED";
                        postingItem.getTickets().add(tTicket);
                    }
                }
                // Once the posting id matches, the search stops whatever the seat result.
                ticketCashed = true;
                break;
            }
        }
        // New posting: this seat is appended to the posting's own ticket list, if it has one, and
        // the posting is stored.
        if (!ticketCashed) {
            // is not Posting already
            if (ticketPosting != null) {
                List<TmxPostingItem.Ticket> tickets = ticketPosting.getTickets();
                if (tickets != null) {
                    TmxPostingItem.Ticket tTicket
                            = new TmxPostingItem.Ticket();
                    tTicket.sectionLabel = ticket.mSectionLabel;
                    tTicket.rowLabel = ticket.mRowLabel;
                    tTicket.seatLabel = ticket.mSeatLabel;
                    tTicket.postingStatus = "POSTED";
                    ticketPosting.getTickets().add(tTicket);
                }
            }
            postingDetailsList.add(ticketPosting);
        }
        boolean success
                = postingDetailsItemDataStorage
                .storeLatestDataToLocalFile(
                        postingDetailsList,
                        postingFileName);
        if (!success) {
            Log.d(TAG, "Failed to write the mPosting details cached file during update.");
            return;
        }
    }

    /**
     * Builds the lookup tables order -> event, tap order -> order, order -> tap order and event id -> event.
     */
    private void makeOrdersHash(List<TmEvent> events) {
        // All six tables are emptied so that entries from an earlier event list do not remain.
        if (!eventForOrderId.isEmpty()) {
            eventForOrderId.clear();
        }
        if (!eventForTapId.isEmpty()) {
            eventForTapId.clear();
        }
        if (!eventForEventId.isEmpty()) {
            eventForEventId.clear();
        }
        if (!orderIdForTapOrderId.isEmpty()) {
            orderIdForTapOrderId.clear();
        }
        if (!tapOrderIdForOrderId.isEmpty()) {
            tapOrderIdForOrderId.clear();
        }
        if (!allEvents.isEmpty()) {
            allEvents.clear();
        }
        // Example: a host event E with order O1 and legacy id L1 maps O1 to E and L1 to E, L1 to
        // O1 and O1 to L1. A non-host event is only keyed by its Archtics event id.
        for (TmEvent e : events) {
            ShortEvent shortEvent = new ShortEvent(e);
            allEvents.add(shortEvent);
            if (e.isHostEvent()) {
                List<HostOrder> hostOrders = e.getHostOrders();
                if (hostOrders != null) {
                    for (HostOrder hostOrder : hostOrders) {
                        eventForOrderId.put(hostOrder.mOrderId, shortEvent);
                        eventForTapId.put(hostOrder.mLegacyOrderId, shortEvent);
                        orderIdForTapOrderId.put(hostOrder.mLegacyOrderId, hostOrder.mOrderId);
                        tapOrderIdForOrderId.put(hostOrder.mOrderId, hostOrder.mLegacyOrderId);
                    }
                }
            } else {
                eventForEventId.put(e.mArchticsEventId, shortEvent);
            }
        }
    }


    /**
     * Returns the single event stored for the order. When events share an order id, the last one
     * in the list wins. A miss is logged and returns null.
     */
    public static ShortEvent findEventByOrder(String refOrderId) {
        if (refOrderId == null) {
            return null;
        }
        ShortEvent ret = eventForOrderId.get(refOrderId);
        if (ret == null) {
            Log.e(TAG, "findEventByOrder(" + refOrderId + ") - not found");
        }
        return ret;
    }

    /**
     * Returns an empty list when nothing matches and null only for a null id. An event is added
     * once per matching order, so an event that lists the same order twice appears twice.
     */
    public static List<ShortEvent> findEventsByOrder(String refOrderId) {
        if (refOrderId == null) {
            return null;
        }
        List<ShortEvent> orderEvents = new ArrayList<>();
        for (ShortEvent event : allEvents) {
            if (event.getHostOrders() == null) {
                continue;
            }
            for (HostOrder orders : event.getHostOrders()) {
                if (orders.mOrderId.equals(refOrderId)) {
                    orderEvents.add(event);
                }
            }
        }
        return orderEvents;
    }

    /**
     * @param refNewId tap order ID
     * @return order ID. If no such order id is found returns an empty string.
     */
    public static String findOrderIdByOrderTapId(String refNewId) {
        // An empty id or a miss both return an empty string, so callers cannot tell the two apart.
        if (TextUtils.isEmpty(refNewId)) {
            return "";
        }
        String orderId = orderIdForTapOrderId.get(refNewId);

        if (orderId == null) {
            Log.e(TAG, "findOrderIdByOrderTapId(" + refNewId + ") - not found");
            return "";
        }

        return orderId;
    }

    /**
     * Only non-host events are keyed here, so a host event id always misses.
     */
    public static ShortEvent findEventByEventId(String refNewId) {
        if (refNewId == null) {
            return null;
        }
        ShortEvent ret = eventForEventId.get(refNewId);
        if (ret == null) {
            Log.e(TAG, "findEventByEventId(" + refNewId + ") - not found");
        }
        return ret;
    }


    /**
     * @param refNewId order ID
     * @return tap order ID. If no such order id is found returns an empty string.
     */
    public static String findTapOrderIdByOrderId(String refNewId) {
        if (TextUtils.isEmpty(refNewId)) {
            Log.e(TAG, "refNewId is null or empty.");
            return "";
        }
        String tapId = tapOrderIdForOrderId.get(refNewId);

        if (tapId == null) {
            Log.e(TAG, "findTapOrderIdByOrderId(" + refNewId + ") - not found");
            return "";
        }

        return tapId;
    }

    /**
     * The static status, shared by every instance.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Example: two tickets for Archtics event A, one host ticket for event H with order O1, and
     * one third-party ticket for event T with order O2 give eventCount 3, orderCount 3 and
     * ticketCount 4.
     */
    private static void sendAnalytics(List<EventTicket> tickets) {
        if (tickets == null) {
            return;
        }
        AnalyticsConstants.AccountDetails details = new AnalyticsConstants.AccountDetails();
        Set<String> archticsEventIds = new HashSet<>();
        Set<String> hostEventIds = new HashSet<>();
        Set<String> hostThirdPartyEventIds = new HashSet<>();
        Set<String> orderIds = new HashSet<>();

        for (EventTicket ticket : tickets) {
            // Third-party resale is checked first, so a ticket that is both third-party and host
            // counts only as third-party.
            if (ticket.mThirdPartyResale) {
                hostThirdPartyEventIds.add(ticket.mEventId);
                orderIds.add(ticket.mOrderId);
            } else if (ticket.mIsHostTicket) {
                hostEventIds.add(ticket.mEventId);
                orderIds.add(ticket.mOrderId);
            } else {
                archticsEventIds.add(ticket.mEventId);
                // For Archtics tickets the event id stands in the order set, so each Archtics
                // event counts as one order.
                orderIds.add(ticket.mEventId);
            }
            if ("VIP".equalsIgnoreCase(ticket.mTicketType)) {
                details.vipTicketCount++;
            }

            if (ticket.mPostingStatus != null) {
                // A sold ticket also counts as posted.
                if (ticket.mPostingStatus.equalsIgnoreCase("SOLD")) {
                    details.soldTicketCount++;
                    details.postedTicketCount++;
                } else if (ticket.mPostingStatus.equalsIgnoreCase("POSTED") ||
                        ticket.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
                    details.postedTicketCount++;
                }
            }

            if (ticket.mTransferStatus != null) {
                if (ticket.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
                    details.claimedTicketCount++;
                } else if (ticket.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
                    details.transferredTicketCount++;
                }
            }
        }
        // The sum of the three set sizes, so an event id found in two sets is counted twice.
        details.eventCount = archticsEventIds.size() + hostEventIds.size() + hostThirdPartyEventIds.size();
        details.thirdPartyEventCount = hostThirdPartyEventIds.size();
        details.archticsEventCount = archticsEventIds.size();
        details.hostEventCount = hostEventIds.size();
        details.ticketCount = tickets.size();
        details.orderCount = orderIds.size();
        PresenceSDK.getPresenceSDK(mContext).getAnalyticsApi().trackAccountDetails(details);
    }

}
