/*
 * Loads, caches and reshapes the ticket list for one selected event, then hands sorted lists to
 * the presenter. getData cancels pending ticket requests, can first show data read from serialized
 * files, and then queues one ticket request per host order, or a single request for other events.
 * Each successful ticket response calls makeTransferRequests, which starts the posting and
 * transfer-detail lookups. Every handler writes into mLoadingTempData, which replaces mData once
 * the queue reports it is finished and tickets, postings and transfers are all flagged loaded. The
 * updateLocalTickets methods patch mData and the cached files after a transfer or resale listing
 * is started or cancelled, and recomputeCount rewrites the counters on the shared mEventInfo.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.common.ErrorResponse;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.entry.PresenceEntry;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.eventlist.GetTicketsUrlBuilder;
import com.dranotix.presencesdk.eventlist.ShortEvent;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.TmEvent;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.NetworkCodes;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsListener;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsPresenter;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PsdkFlavorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers itself as the ticket-info listener of the shared request queue, so
 * onTicketInfoRequestsFinished is where a network loading cycle is either published or turned into
 * an error screen.
 */
@SuppressWarnings("deprecation")
public class TmxEventTicketsModel implements TmxNetworkRequestQueue.TicketInfoRequestsListener {

    private static final String TAG = "TmxEventTicketsModel";
    /**
     * Joins event id, kind suffix and extension: event "E1" with "archtics_postingdetails" and
     * ".ser" gives "E1_archtics_postingdetails.ser", the name used for both reading and writing
     * that cache.
     */
    private static final String FILE_FORMAT_STRING = "%s_%s%s";
    private static final String NO_MAPPED_ORDER_ID_CACHED_FILE = "No mapped order id found to update order cached file";
    private static final String FAILED_TO_UPDATE_TICKETS_CACHE = "failed to update the cached tickets in order serialized file";
    /**
     * Ids sent to the host transfer-details lookup. getData fills it with each host order's legacy
     * id, falling back to its order id, and processTicketsFromServer removes orders that come back
     * voided.
     */
    private List<String> mLegacyOrderids;
    private Context mContext;
    private TmxEventTicketsPresenter mPresenter;
    /**
     * Data currently on screen. A finished load replaces it with the temp instance, and the
     * updateLocalTickets methods edit its lists in place.
     */
    private TmxEventTicketsData mData = new TmxEventTicketsData();
    /**
     * Accumulator for the load in progress. Every response and error handler appends here, and it
     * is swapped for a new instance after each publish or error decision, so the next cycle starts
     * empty while mData keeps the published object.
     */
    private TmxEventTicketsData mLoadingTempData = new TmxEventTicketsData();
    /**
     * Built in getData for non-host events only. It is enqueued later by makeTransferRequests and
     * by the postings retry banner, and stays null for host events.
     */
    private TmxNetworkRequest mPostingArchticsRequest;
    private TmxEventListModel.EventInfo mEventInfo;
    private TmxFakeTicketHelper mTmxFakeTicketHelper;
    private TmxNetworkRequestQueue mRequestQueue;
    private String mHostAccessToken;
    private String mArchticsAccessToken;
    /**
     * Number of ticket responses that carried voided orders in the current cycle; getData resets
     * it to zero.
     */
    private int mNumOfVoidedOrders = 0;
    /**
     * Ticket responses that returned tickets or voided orders. For host events
     * makeTransferRequests waits until this equals the number of host order ids; polling responses
     * do not raise it.
     */
    private int mNumOfResponse = 0;
    /**
     * Keeps at most one error banner up at a time. Any banner display sets it, and only a banner's
     * retry action clears it.
     */
    private boolean bannerAlreadyShown = false;
    /**
     * Passed to every banner to say a retry has already been attempted; it is set by retry actions
     * and never cleared in this class.
     */
    private boolean retryRepeated = false;
    private Handler mHandler;
    /**
     * True only after a publish that happened while the queue reported no remaining requests;
     * onExit broadcasts the updated event only in that state.
     */
    private AtomicBoolean mCompletedAllEndpointCalls = new AtomicBoolean(false);

    /**
     * The three loaded flags together gate publishing in onTicketInfoRequestsFinished. Each is set
     * when its call succeeds, fails or is skipped, and getData resets all three.
     */
    private boolean mTransfersLoaded = false;
    private boolean mPostingsLoaded = false;
    private boolean mTicketsLoaded = false;
    /**
     * Zero after a successful ticket response; otherwise the HTTP status of the last failed ticket
     * call, or 1 when the error had no network response. It picks the voided-order screen over the
     * generic error when nothing can be shown.
     */
    private int ticketListStatus = 0;

    /**
     * Needs a presenter that has a view. Otherwise only the context and presenter are stored and
     * the queue, handler, event info and fake-ticket helper stay null, so the loading methods are
     * only usable when both exist.
     */
    TmxEventTicketsModel(Context context, Bundle bundle, TmxEventTicketsPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
        mCompletedAllEndpointCalls.set(false);
        if (mPresenter != null && mPresenter.mView != null) {
            mHostAccessToken = TokenManager.getInstance(mPresenter.mView.getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
            mArchticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
            // The event comes in as a parcelable under "selected_event", the same key
            // updateEventGlobally uses when it broadcasts the event back with its recomputed
            // counts.
            mEventInfo = bundle.getParcelable("selected_event");
            mTmxFakeTicketHelper = new TmxFakeTicketHelper(mContext, mEventInfo);
            mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
            // Registering here is what makes the queue call onTicketInfoRequestsFinished;
            // onDestroy removes the registration.
            mRequestQueue.setTicketInfoListener(this);
            // Handler bound to the constructing thread's looper; processTicketsFromServer uses it
            // to schedule delayed polling requests.
            mHandler = new Handler();
        } else {
            Log.e(TAG, "Presenter or view object is null.");
        }
    }

    /**
     * Detaches from the shared queue, cancels queued ticket requests and drops any delayed polling
     * runnables still waiting on the handler.
     */
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.removeTicketsInfoListener();
            mRequestQueue.cancelTicketInfoRequests();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Broadcasts the event only if the last publish happened with no requests pending, so a screen
     * left mid-load does not push partial counts.
     */
    void onExit() {
        if (mCompletedAllEndpointCalls.get()) {
            updateEventGlobally();
        }
    }

    /**
     * Reads the token fresh on every call, unlike mHostAccessToken, which is refreshed only in the
     * constructor and getData.
     */
    String getHostAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
    }

    String getArchticsAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    /**
     * Load offline data.
     */
    private void showOfflineData(boolean isConnectedToTheInternet) {
        // Rebuilds the screen from serialized files only: tickets for each host order (or one file
        // for other events), then postings and transfers. It publishes only when every order
        // produced tickets or a voided record. ticketNotFound turns true as soon as any order has
        // neither.
        boolean ticketNotFound = false;

        if (mEventInfo.mIsHostEvent && mEventInfo.mHostOrderIds != null) {
            for (String orderId :  mEventInfo.mHostOrderIds) {
                // Host events keep one tickets file per order id, named by buildTicketsFilename
                // from the event, that order and the member id.
                String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                        UserInfoManager.getInstance(mContext).getMemberId());
                List<EventTicket> ticketList = new TmxListDataStorage<>(mContext, EventTicket.class)
                        .getLatestKnownDataFromLocalFile(cachedFileName);
                if (ticketList == null) {
                    // With no tickets file, the order may have been voided. VOIDED_ORDERS.ser is
                    // searched for the same order id, ignoring case, and a match becomes a
                    // placeholder card instead of a missing order.
                    List<TmxEventTicketsResponseBody.HostVoidedOrder> voidedOrders = new TmxListDataStorage<>(mContext, TmxEventTicketsResponseBody.HostVoidedOrder.class)
                            .getLatestKnownDataFromLocalFile("VOIDED_ORDERS.ser");
                    boolean voidedOrderFound = false;
                    if (voidedOrders != null) {
                        for (TmxEventTicketsResponseBody.HostVoidedOrder order : voidedOrders) {
                            if (!TextUtils.isEmpty(order.mOrderId) && order.mOrderId.equalsIgnoreCase(orderId)) {
                                List<TmxEventTicketsResponseBody.HostVoidedOrder> voidedOrder = new ArrayList<>();
                                voidedOrder.add(order);
                                EventTicket fakeTicket = mTmxFakeTicketHelper.createFakeTicketForVoidedOrder(voidedOrder);
                                mLoadingTempData.mShowableTicketsList.add(fakeTicket);
                                voidedOrderFound = true;
                                break;
                            }
                        }
                    }
                    // An order counts as missing only when neither its tickets nor a voided record
                    // exist; one missing order is enough to block the publish below.
                    ticketNotFound |= !voidedOrderFound;
                } else {
                    mLoadingTempData.mAllTicketsList.addAll(ticketList);
                    populateEventTicketList(ticketList, true);
                }
            }

            // Folds all voided placeholders into the first one: three voided cards holding ids B,
            // A and C become one card whose ids are sorted to A, B, C, and the other two are
            // removed from the list.
            EventTicket foundVoidOrder = null;
            for (Iterator<EventTicket> iterator = mLoadingTempData.mShowableTicketsList.iterator(); iterator.hasNext(); ) {
                EventTicket eventTicket = iterator.next();
                if (eventTicket.isVoidedOrder && foundVoidOrder == null) {
                    foundVoidOrder = eventTicket;
                } else if (eventTicket.isVoidedOrder) {
                    foundVoidOrder.voidedOrderIds.addAll(eventTicket.voidedOrderIds);
                    iterator.remove();
                }
            }
            if (foundVoidOrder != null) {
                Collections.sort(foundVoidOrder.voidedOrderIds);
            }
        } else {
            // Non-host events cache all their tickets in a single file built with an empty order
            // id.
            String cachedFileName = buildTicketsFilename(mEventInfo,
                    "", UserInfoManager.getInstance(mContext).getMemberId());
            List<EventTicket> ticketList = new TmxListDataStorage<>(mContext, EventTicket.class)
                    .getLatestKnownDataFromLocalFile(cachedFileName);
            if (ticketList == null) {
                ticketNotFound = true;
            } else {
                mLoadingTempData.mAllTicketsList.addAll(ticketList);
                populateEventTicketList(ticketList, true);
            }
        }

        // load postings
        if (!mEventInfo.mIsHostEvent) {
            // Only non-host events have a cached postings file. A missing file adds nothing, so
            // posting-state tickets held aside by populateEventTicketList stay off screen here.
            String cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                    "archtics_postingdetails", ".ser");

            List<TmxPostingDetailsResponseBody.TmxPostingItem> postingList = new TmxListDataStorage<>(mContext, TmxPostingDetailsResponseBody.TmxPostingItem.class)
                    .getLatestKnownDataFromLocalFile(cachedPostingFileName);

            if (postingList != null) {
                mLoadingTempData.mPostingDetails = postingList;
                processPostingDetails();
            }
        }

        // load transfers
        List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> transferList;
        String cachedTransferFileName;
        if (mEventInfo.mIsHostEvent) {
            cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                    "host_transferdetails", ".ser");

        } else {
            cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                    "archtics_transferdetails", ".ser");

        }

        transferList = new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class)
                .getLatestKnownDataFromLocalFile(cachedTransferFileName);

        // With a cached transfer list, placeholder cards come from it; without one,
        // processTransferDetailsError rebuilds transfer cards from the ticket list itself.
        if (transferList != null) {
            processTransferDetails(transferList);
        } else {
            processTransferDetailsError();
        }

        // Offline with a missing order shows the offline error. Online with a missing order
        // publishes nothing yet and leaves the network load in getData to fill the screen.
        if (ticketNotFound && !isConnectedToTheInternet) {
            mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.OFFLINE_ERROR);
        } else if (!ticketNotFound) {
            // The temp data becomes the shown data only when every order was found.
            mData = mLoadingTempData;

            Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());

            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, null, isConnectedToTheInternet);

        }
        // A new accumulator is needed because getData's network phase appends to mLoadingTempData;
        // keeping the cached tickets in it would show them twice.
        mLoadingTempData = new TmxEventTicketsData();
    }

    /**
     * Orchestrate entire data flows
     */
    public void getData(final boolean loadOffline) {
        // cancel pending requests whenever we try to exc new call for tickets
        mRequestQueue.cancelTicketInfoRequests();

        // Per-cycle state starts from zero here. The handlers depend on it: for example
        // mNumOfResponse must climb from 0 to the host order count before host transfer details
        // are requested.
        mNumOfVoidedOrders = 0;
        mTicketsLoaded = false;
        mPostingsLoaded = false;
        mTransfersLoaded = false;
        mData.clear();
        mLoadingTempData = new TmxEventTicketsData();
        mNumOfResponse = 0;
        boolean isConnected = TmxNetworkUtil.isDeviceConnected(mContext);
        // When offline, one no-connection banner is shown per cycle; its retry action clears the
        // banner flag and runs getData again with the same offline flag.
        if (!isConnected && !bannerAlreadyShown) {
            if (mPresenter.mView != null) {
                bannerAlreadyShown = true;
                long lastUpdate = mEventInfo.lastUpdate;
                // A zero lastUpdate means logLastUpdateTickets has never stamped this event, so
                // the stored prefetch timestamp is shown instead.
                if (lastUpdate == 0) {
                    lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
                }
                mPresenter.mView.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION,
                        lastUpdate,
                        retryRepeated,
                        new TmxSnackbar.TmxSnackbarCallback() {
                            @Override
                            public void onAction() {
                                bannerAlreadyShown = false;
                                retryRepeated = true;
                                getData(loadOffline);
                            }
                        });
            }
        }
        if (mEventInfo != null) {
            // Cached data is shown first when asked for. Offline, the method stops after that,
            // because no request could succeed.
            if (loadOffline) {
                showOfflineData(isConnected);
                if (!isConnected) {
                    return;
                }
            }
        }

        // Tokens are re-read here so the request headers built below use the current values.
        mHostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);

        // Postings shown in the previous cycle are dropped before new requests go out.
        if (mData.mPostingDetails == null)
            mData.mPostingDetails = new ArrayList<>();
        mData.mPostingDetails.clear();

        // One request per host order, each carrying its order id. A host event with no orders
        // queues nothing here.
        if (mEventInfo.mIsHostEvent) {
            if (mEventInfo.mHostOrders != null && !mEventInfo.mHostOrders.isEmpty()) {
                for (TmxEventListResponseBody.HostOrder hostOrder : mEventInfo.mHostOrders) {
                    mRequestQueue.addNewRequest(createEventTicketInfoRequests(hostOrder.mOrderId, null));
                }
            }
        } else {
            // Non-host events fetch all their tickets with one request using an empty order id.
            mRequestQueue.addNewRequest(createEventTicketInfoRequests("", null));
        }

        // The legacy id list is rebuilt each cycle, one entry per host order; makeTransferRequests
        // later sends it to the host transfer-details lookup.
        if (mEventInfo.mIsHostEvent) {
            mLegacyOrderids = new ArrayList<>();
            if (mEventInfo.mHostOrders != null && !mEventInfo.mHostOrders.isEmpty()) {
                for (TmxEventListResponseBody.HostOrder hostOrder : mEventInfo.mHostOrders) {
                    if (!TextUtils.isEmpty(hostOrder.mLegacyOrderId)) {
                        mLegacyOrderids.add(hostOrder.mLegacyOrderId);
                    } else {
                        mLegacyOrderids.add(hostOrder.mOrderId);
                    }
                }
            }
        } else {
            // The postings request is only built here. makeTransferRequests enqueues it after a
            // ticket response, and only when the member is allowed to resell.
            String postingUrl = GetTicketsUrlBuilder.buildGetPostingsUrlArchtics(mEventInfo.mEventId);
            mPostingArchticsRequest = createPostingInfoRequest(postingUrl, TMLoginApi.BackendName.ARCHTICS);
        }
    }

    /**
     * Append all the views list for rendering
     */
    private void populateEventTicketList(List<EventTicket> orderTicketList, boolean fromCachedData) {
        // Copies event fields onto each ticket and sorts it into the temp lists by transfer and
        // posting status. Tickets that share a posting id are folded into one card per posting.
        // fromCachedData only decides whether available host tickets get their resale counters
        // raised. Keys of bundledTickets are posting ids and each value is the first ticket seen,
        // which becomes the card.
        Map<String, EventTicket> bundledTickets = new HashMap<>();
        for (EventTicket ticket : orderTicketList) {
            ticket.mEventDescription = mTmxFakeTicketHelper.prepareEventDateTimeDescription();
            ticket.mEventName = mEventInfo.mEventName;
            ticket.mEventImageLink = mEventInfo.mEventImageLink;
            ticket.mIsPastEvent = mEventInfo.mIsPastEvent;
            ticket.mArtistId = mEventInfo.mArtistId;
            ticket.mArtistName = mEventInfo.mArtistName;
            ticket.mEventDate = mEventInfo.mEventDate;
            ticket.mVenue = mEventInfo.mEventVenue;
            ticket.mVenueDetails = mEventInfo.mEventVenueDetails;

            // Voided tickets are added to the shown list before any status check, so they appear
            // even when both statuses are empty.
            if (ticket.isVoidedOrder) {
                mLoadingTempData.mShowableTicketsList.add(ticket);
            }

            // Apart from that voided case, a ticket missing either status is only logged and never
            // placed in any list.
            if (!TextUtils.isEmpty(ticket.mTransferStatus) && !TextUtils.isEmpty(ticket.mPostingStatus)) {

                // Transfer-state tickets are held aside with a count of one.
                // processTransferDetails, or an empty or failed transfer lookup, later decides
                // whether they become cards.
                if ("TRANSFER COMPLETE".equalsIgnoreCase(ticket.mTransferStatus)) {
                    ticket.mTransferClaimedCount = 1;
                    mLoadingTempData.mShowableTransferStateTickets.add(ticket);
                } else if ("TRANSFER PENDING".equalsIgnoreCase(ticket.mTransferStatus)) {
                    ticket.mTransferSentCount = 1;
                    mLoadingTempData.mShowableTransferStateTickets.add(ticket);
                }

                // Listed and sold tickets are held aside too. They are added to the shown list
                // only when the posting lookup returns an empty list or fails without a cache.
                if ("POSTED".equalsIgnoreCase(ticket.mPostingStatus) ||
                        "SOLD".equalsIgnoreCase(ticket.mPostingStatus)) {
                    mLoadingTempData.mShowablePostingStateTickets.add(ticket);
                }

                // Listed, pending or sold tickets that carry a posting id collapse into one card
                // per posting. For example, three tickets in posting P, two POSTED and one SOLD,
                // give one card with listed count 2, sold count 1 and three seat labels. The
                // continue skips the transferrable and resellable checks for them.
                if (!TextUtils.isEmpty(ticket.mPostingId) && ("POSTED".equalsIgnoreCase(ticket.mPostingStatus)
                        || "PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)
                        || "SOLD".equalsIgnoreCase(ticket.mPostingStatus))) {
                    if (bundledTickets.containsKey(ticket.mPostingId)) {
                        EventTicket bundledTicket = bundledTickets.get(ticket.mPostingId);
                        if (bundledTicket != null) {
                            if ("POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
                                bundledTicket.mResaleListedCount++;
                            } else if ("PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
                                bundledTicket.mResaleListedCount++;
                            } else if ("SOLD".equalsIgnoreCase(ticket.mPostingStatus)) {
                                bundledTicket.mResaleSoldCount++;
                            }
                            bundledTicket.mBundledSeatLabelList.add(ticket.mSeatLabel);
                        }
                    } else {
                        if ("POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
                            ticket.mResaleListedCount++;
                        } else if ("PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
                            ticket.mResaleListedCount++;
                        } else if ("SOLD".equalsIgnoreCase(ticket.mPostingStatus)) {
                            ticket.mResaleSoldCount++;
                        }
                        ticket.mBundledSeatLabelList.add(ticket.mSeatLabel);
                        bundledTickets.put(ticket.mPostingId, ticket);
                    }
                    continue;
                } else if (mEventInfo.mIsHostEvent &&
                        (ticket.mTransferStatus.equalsIgnoreCase("AVAILABLE") ||
                                ticket.mTransferStatus.equalsIgnoreCase("NOT AVAILABLE"))) {
                    // Only server data (fromCachedData false) has its resale counters raised in
                    // this branch; cached host tickets keep the counts they already carry.
                    if (!fromCachedData) {
                        if (!TextUtils.isEmpty(ticket.mPostingStatus)) {
                            if (ticket.mPostingStatus.equalsIgnoreCase("POSTED")) {
                                ticket.mResaleListedCount++;
                            } else if (ticket.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
                                ticket.mResaleListedCount++;
                            } else if (ticket.mPostingStatus.equalsIgnoreCase("SOLD")) {
                                ticket.mResaleSoldCount++;
                            }
                        }
                    }
                    // Host tickets whose transfer status is AVAILABLE or NOT AVAILABLE are shown
                    // whatever their posting status.
                    mLoadingTempData.mShowableTicketsList.add(ticket);
                } else if (!mEventInfo.mIsHostEvent && (ticket.mTransferStatus.equalsIgnoreCase("AVAILABLE") ||
                        ticket.mTransferStatus.equalsIgnoreCase("NOT AVAILABLE"))) {
                    // Non-host tickets in any posting state are left to the posting cards, so only
                    // tickets outside every posting state are shown directly.
                    if (!ticket.mPostingStatus.equalsIgnoreCase("POSTED") &&
                            !ticket.mPostingStatus.equalsIgnoreCase("SOLD") &&
                            !ticket.mPostingStatus.equalsIgnoreCase("PENDING POSTED") &&
                            !ticket.mPostingStatus.equalsIgnoreCase("PENDING CANCELED")) {
                        mLoadingTempData.mShowableTicketsList.add(ticket);
                    }
                } else if ((ticket.mPostingStatus.equalsIgnoreCase("AVAILABLE") ||
                        ticket.mPostingStatus.equalsIgnoreCase("NOT AVAILABLE")) &&
                        !ticket.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE") &&
                        !ticket.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
                    // Tickets that are not in a transfer-status branch but are available for
                    // resale are shown unless they are part of a transfer.
                    mLoadingTempData.mShowableTicketsList.add(ticket);
                }

                // Transferrable means transfer status exactly "AVAILABLE" (this comparison is
                // case-sensitive) and a posting that is not pending.
                if (!TextUtils.isEmpty(ticket.mTransferStatus) && ticket.mTransferStatus.equals("AVAILABLE")) {
                    if (!TextUtils.isEmpty(ticket.mPostingStatus) && !ticket.mPostingStatus.equalsIgnoreCase("PENDING POSTED")) {
                        mLoadingTempData.mTransferrableTickets.add(ticket);
                    }
                }

                // Resellable means posting status exactly "AVAILABLE" (case-sensitive) and a
                // transfer that is not complete.
                if (!TextUtils.isEmpty(ticket.mPostingStatus) && ticket.mPostingStatus.equals("AVAILABLE")) {
                    if (!TextUtils.isEmpty(ticket.mTransferStatus) && !ticket.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
                        mLoadingTempData.mResellableTickets.add(ticket);
                    }
                }
            } else {
                Log.d(TAG, String.format("Transfer Status: %s Posting Status: %s", TextUtils.isEmpty(ticket.mTransferStatus), TextUtils.isEmpty(ticket.mPostingStatus)));
            }
        }

        // Each posting card is added after the loop. With more than one seat its label becomes a
        // first-to-last range after a string sort: labels "12", "10", "11" sort to "10", "11",
        // "12" and give "10-12".
        for (String key : bundledTickets.keySet()) {
            EventTicket bundledTicket = bundledTickets.get(key);
            if (bundledTicket.mBundledSeatLabelList.size() > 1) {
                Collections.sort(bundledTicket.mBundledSeatLabelList);
                bundledTicket.mSeatLabel = bundledTicket.mBundledSeatLabelList.get(0) + "-" + bundledTicket.mBundledSeatLabelList.get(bundledTicket.mBundledSeatLabelList.size() - 1);
            }
            mLoadingTempData.mShowableTicketsList.add(bundledTicket);
        }
    }

    /**
     * To prevent duplicates check
     */
    private boolean isTicketNotPresent(List<EventTicket> orderTicketList, EventTicket ticket) {
        // Returns false when an equal ticket is already among the held transfer-state tickets,
        // using EventTicket.equals for the comparison.
        boolean isNotPresent = true;
        for (EventTicket item : mLoadingTempData.mShowableTransferStateTickets ) {
            if (item.equals(ticket)) {
                isNotPresent = false;
                break;
            }
        }
        return isNotPresent;
    }

    /**
     * Adds one placeholder card per transfer item, built against all loaded tickets. It then shows
     * each held transfer-state ticket that no transfer item covers, matching on section, row and
     * seat with case ignored. Counts are recomputed at the end.
     */
    private void processTransferDetails(List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> list) {
        mLoadingTempData.mTransferDetails.addAll(list);
        for (TmxTransferDetailsResponseBody.TmxTransferDetailItem transferDetailItem : list) {
            mLoadingTempData.mShowableTicketsList.add(mTmxFakeTicketHelper.createFakeTicket(transferDetailItem, mLoadingTempData.mAllTicketsList));
        }

        for (EventTicket ticket : mLoadingTempData.mShowableTransferStateTickets) {
            boolean contains = false;
            for (TmxTransferDetailsResponseBody.TmxTransferDetailItem transferDetailItem : list) {
                // A held ticket missing its section, row or seat label never matches, so it is
                // always shown as its own card.
                if (!TextUtils.isEmpty(ticket.mSectionLabel) &&
                        !TextUtils.isEmpty(ticket.mRowLabel) &&
                        !TextUtils.isEmpty(ticket.mSeatLabel)) {

                    List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> ticketList = transferDetailItem.getTickets();
                    if (ticketList != null && !ticketList.isEmpty()) {
                        for (TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket transferTicket : ticketList) {
                            if (ticket.mSectionLabel.equalsIgnoreCase(transferTicket.getSectionLabel())
                                    && ticket.mRowLabel.equalsIgnoreCase(transferTicket.getRowLabel())
                                    && ticket.mSeatLabel.equalsIgnoreCase(transferTicket.getSeatLabel())) {
                                contains = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (!contains) {
                // The recipient from the ticket's own transfer is copied onto the card so it can
                // be displayed without the transfer item.
                if (ticket.mTransfer != null && ticket.mTransfer.getRecipient() != null) {
                    ticket.setRecipient(ticket.mTransfer.getRecipient());
                }
                mLoadingTempData.mShowableTicketsList.add(ticket);
            }
        }

        recomputeCount();
    }

    /**
     * Fallback when no transfer details exist: each ticket whose transfer is complete or pending
     * and whose posting is AVAILABLE or NOT AVAILABLE becomes a card. Event fields are copied onto
     * it and its claimed or sent count is raised by one.
     */
    private void processTransferDetailsError() {
        for (EventTicket ticket : mLoadingTempData.mAllTicketsList) {
            if (!TextUtils.isEmpty(ticket.mTransferStatus) && !TextUtils.isEmpty(ticket.mPostingStatus)) {
                if ((ticket.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE") ||
                        ticket.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) &&
                        (ticket.mPostingStatus.equalsIgnoreCase("AVAILABLE") ||
                                ticket.mPostingStatus.equalsIgnoreCase("NOT AVAILABLE"))) {
                    ticket.mEventDescription = mTmxFakeTicketHelper.prepareEventDateTimeDescription();
                    ticket.mEventName = mEventInfo.mEventName;
                    ticket.mEventImageLink = mEventInfo.mEventImageLink;
                    ticket.mIsPastEvent = mEventInfo.mIsPastEvent;
                    ticket.mArtistId = mEventInfo.mArtistId;
                    ticket.mArtistName = mEventInfo.mArtistName;

                    if (ticket.mTransferStatus.equalsIgnoreCase("TRANSFER COMPLETE")) {
                        ticket.mTransferClaimedCount++;
                    } else if (ticket.mTransferStatus.equalsIgnoreCase("TRANSFER PENDING")) {
                        ticket.mTransferSentCount++;
                    }

                    mLoadingTempData.mShowableTicketsList.add(ticket);
                }
            } else {
                Log.d(TAG, String.format("Transfer Status: %s Posting Status: %s", TextUtils.isEmpty(ticket.mTransferStatus), TextUtils.isEmpty(ticket.mPostingStatus)));
            }
        }

        recomputeCount();
    }

    /**
     * Append new list of tickets
     */
    void updateLocalTicketsInitiateTransfer(List<EventTicket> ticketList) {
        // After a transfer starts, the first ticket of the group becomes one pending card standing
        // for all of them. The group's tickets leave the shown, transferrable and resellable
        // lists, and the cached tickets and transfer files are updated. The range label takes the
        // first and last ticket, so the list order decides it.
        if (ticketList != null && !ticketList.isEmpty()) {
            ArrayList<EventTicket> orderTicketList = new ArrayList<>();
            orderTicketList.addAll(mData.mAllTicketsList);
            orderTicketList.addAll(mData.mShowableTicketsList);

            // The sent count equals the group size: three tickets with seats 4, 5 and 6 give a
            // card labelled "4-6" with a sent count of 3.
            EventTicket modifyTicket = ticketList.get(0);
            modifyTicket.mTransferStatus = "TRANSFER PENDING";
            modifyTicket.mTransferSentCount = ticketList.size();

            if (ticketList.size() > 1) {
                modifyTicket.mSeatLabel = modifyTicket.mSeatLabel + "-" + ticketList.get(ticketList.size() - 1).mSeatLabel;
            }

            for (EventTicket item : orderTicketList) {
                for (EventTicket transferTicket : ticketList) {
                    // A shown or loaded ticket belongs to the group when its seat id matches the
                    // transfer seat id, or when its seat-section-row key matches, with case
                    // ignored either way.
                    String keyItem = String.format("%s-%s-%s", item.mSeatLabel, item.mSectionLabel, item.mRowLabel);
                    String keyTransfer = String.format("%s-%s-%s", transferTicket.mSeatLabel, transferTicket.mSectionLabel, transferTicket.mRowLabel);
                    if ((!TextUtils.isEmpty(item.mSeatId) &&
                            item.mSeatId.equalsIgnoreCase(transferTicket.getTransferSeatId()))
                            || keyItem.equalsIgnoreCase(keyTransfer)) {
                        mData.mShowableTicketsList.remove(item);
                        mData.mTransferrableTickets.remove(item);
                        mData.mResellableTickets.remove(item);
                    }
                }
            }

            // The card is added after the removals, so the loop cannot remove it again, and it is
            // passed to the presenter along with the lists.
            mData.mShowableTicketsList.add(modifyTicket);
            Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());
            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, modifyTicket, false);

            if (!ticketList.isEmpty()) {
                TmxListDataStorage<EventTicket> ticketDataStorage = new TmxListDataStorage<>(mContext, EventTicket.class);
                String orderId = "";
                // Host tickets carry the legacy order id, but the cache files are named by host
                // order id, so the legacy id is mapped first. Without a match the screen is
                // already updated but the caches are left as they were.
                if (mEventInfo.mIsHostEvent) {
                    if (mEventInfo.mHostOrders != null) {
                        for (TmxEventListResponseBody.HostOrder order : mEventInfo.mHostOrders) {
                            if (ticketList.get(0).mOrderId != null &&
                                    ticketList.get(0).mOrderId.equalsIgnoreCase(order.mLegacyOrderId)) {
                                orderId = order.mOrderId;
                                break;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(orderId)) {
                        Log.d(TAG, NO_MAPPED_ORDER_ID_CACHED_FILE);
                        return;
                    }
                }
                String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                        UserInfoManager.getInstance(mContext).getMemberId());
                List<EventTicket> latestEventTickets = ticketDataStorage.getLatestKnownDataFromLocalFile(cachedFileName);
                if (latestEventTickets != null) {
                    for (EventTicket transferTicket : ticketList) {
                        for (EventTicket eventTicket : latestEventTickets) {
                            // Cached tickets are matched by transfer seat id and marked pending;
                            // the first match per transfer ticket ends the inner search.
                            if (eventTicket.getTransferSeatId().equalsIgnoreCase(transferTicket.getTransferSeatId())) {
                                eventTicket.mTransferStatus = "TRANSFER PENDING";
                                break;
                            }
                        }
                    }
                }
                if (latestEventTickets != null && !ticketDataStorage.storeLatestDataToLocalFile(latestEventTickets, cachedFileName)) {
                    Log.d(TAG, FAILED_TO_UPDATE_TICKETS_CACHE);
                }

                String cachedTransferFileName;
                if (mEventInfo.mIsHostEvent) {
                    cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "host_transferdetails", ".ser");
                } else {
                    cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "archtics_transferdetails", ".ser");
                }
                TmxListDataStorage<TmxTransferDetailsResponseBody.TmxTransferDetailItem> transferDetailDataStorage = new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class);
                List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> latestTransferDetails = transferDetailDataStorage.getLatestKnownDataFromLocalFile(cachedTransferFileName);
                if (latestTransferDetails == null) {
                    Log.i(TAG, "Failed to read transfer details cached file.");
                    latestTransferDetails = new ArrayList<>();
                }
                // A pending transfer item built from the group is appended both to the cached
                // transfer list and to mData, so the next offline load shows the same card.
                TmxTransferDetailsResponseBody.TmxTransferDetailItem transferDetailItem = new TmxTransferDetailsResponseBody.TmxTransferDetailItem();
                transferDetailItem.setStatus("pending");
                transferDetailItem.setTickets(convertOrderTicketsToTransferDetailsTickets(ticketList));
                transferDetailItem.setTransferId(modifyTicket.mTransferId);
                transferDetailItem.setTransferDate(modifyTicket.mTransferDate);
                latestTransferDetails.add(transferDetailItem);
                mData.mTransferDetails.add(transferDetailItem);
                if (!transferDetailDataStorage.storeLatestDataToLocalFile(latestTransferDetails, cachedTransferFileName)) {
                    Log.d(TAG, "Failed to write locally updated transfer details data.");
                }
            }
        }
    }

    /**
     * Seat labels that are ranges keep only the part before the first dash, so a card labelled
     * "4-6" is stored with seat "4".
     */
    private List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> convertOrderTicketsToTransferDetailsTickets(List<EventTicket> orderTickets) {
        List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> transferDetailsTickets = new ArrayList<>();
        for (EventTicket ticket : orderTickets) {
            TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket transferDetailsTicket = new TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket();

            transferDetailsTicket.setEventId(ticket.mEventId);
            transferDetailsTicket.setEventName(ticket.mEventName);
            transferDetailsTicket.setIsHostTicket(ticket.mIsHostTicket);
            transferDetailsTicket.setSectionLabel(ticket.mSectionLabel);
            transferDetailsTicket.setRowLabel(ticket.mRowLabel);
            if (!TextUtils.isEmpty(ticket.mSeatLabel) && ticket.mSeatLabel.contains("-")) {
                transferDetailsTicket.setSeatLabel(ticket.mSeatLabel.substring(0, ticket.mSeatLabel.indexOf("-")));
            } else {
                transferDetailsTicket.setSeatLabel(ticket.mSeatLabel);
            }
            transferDetailsTicket.setOrderId(ticket.mOrderId);
            transferDetailsTicket.setSeatId(ticket.getTransferSeatId());
            transferDetailsTickets.add(transferDetailsTicket);
        }

        return transferDetailsTickets;
    }

    /**
     * Reverses a transfer on screen and in the caches. Tickets with this transfer id, ignoring
     * case, return to AVAILABLE with no transfer id. The transfer item leaves the cached transfer
     * file, and the cached tickets listed in it are set back to AVAILABLE.
     */
    void updateLocalTicketsCancelTransfer(String transferId) {
        ArrayList<EventTicket> orderTicketList = new ArrayList<>();
        orderTicketList.addAll(mData.mAllTicketsList);
        orderTicketList.addAll(mData.mShowableTicketsList);
        for (Iterator<EventTicket> iterator = orderTicketList.iterator(); iterator.hasNext(); ) {
            EventTicket item = iterator.next();
            if (item.mTransferId != null && item.mTransferId.equalsIgnoreCase(transferId)) {
                item.mTransferStatus = "AVAILABLE";
                item.mTransferId = null;

                String seatLabel = item.mSeatLabel;
                List<String> stringList = new ArrayList<>();
                if (!TextUtils.isEmpty(seatLabel) && seatLabel.contains("-")) {
                    stringList = Arrays.asList(seatLabel.split("-"));
                }
                int transferredTicketsCount = item.mTransferSentCount;
                // A card standing for N tickets is added N-1 more times to the shown list, each
                // time as the same object with seat label "-"; a sent count of 3 gives two extra
                // entries.
                while (transferredTicketsCount > 1) {
                    item.mSeatLabel = "-";
                    mData.mShowableTicketsList.add(item);
                    transferredTicketsCount--;
                }
                item.mTransferSentCount = 0;
            }
        }

        Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());
        mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, null, false);

        String cachedTransferFileName;
        if (mEventInfo.mIsHostEvent) {
            cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                    "host_transferdetails", ".ser");
        } else {
            cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                    "archtics_transferdetails", ".ser");
        }
        TmxListDataStorage<TmxTransferDetailsResponseBody.TmxTransferDetailItem> transferDetailDataStorage = new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class);
        List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> latestTransferDetails = transferDetailDataStorage.getLatestKnownDataFromLocalFile(cachedTransferFileName);
        if (latestTransferDetails == null) {
            Log.d(TAG, "Failed to read transfer details cached file.");
            return;
        }
        List<TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket> cancelledTransferTickets = null;
        TmxTransferDetailsResponseBody.TmxTransferDetailItem item;
        for (Iterator<TmxTransferDetailsResponseBody.TmxTransferDetailItem> iterator = latestTransferDetails.iterator(); iterator.hasNext(); ) {
            item = iterator.next();
            // An item without a transfer id ends the whole update here, before the cached transfer
            // file or ticket file is written.
            if (item == null || TextUtils.isEmpty(item.getTransferId())) {
                Log.d(TAG, "transfer item from cached file is not available");
                return;
            }
            if (item.getTransferId().equalsIgnoreCase(transferId)) {
                cancelledTransferTickets = item.getTickets();
                iterator.remove();
                break;
            }
        }

        if (!transferDetailDataStorage.storeLatestDataToLocalFile(latestTransferDetails, cachedTransferFileName)) {
            Log.d(TAG, "Failed to write the transfer details cached file during update.");
        }

        TmxListDataStorage<EventTicket> ticketDataStorage = new TmxListDataStorage<>(mContext, EventTicket.class);
        String orderId = "";

        // For host events the first cancelled ticket's order id is matched against each order's
        // legacy id to find the file name. If the transfer was not found in the cache, no order
        // matches and the method returns.
        if (mEventInfo.mIsHostEvent) {
            for (TmxEventListResponseBody.HostOrder order : mEventInfo.mHostOrders) {
                if (cancelledTransferTickets != null && !cancelledTransferTickets.isEmpty() &&
                        cancelledTransferTickets.get(0).getOrderId() != null &&
                        order != null &&
                        order.mLegacyOrderId != null &&
                        cancelledTransferTickets.get(0).getOrderId().equalsIgnoreCase(order.mLegacyOrderId)) {
                    orderId = order.mOrderId;
                    break;
                }
            }
            if (TextUtils.isEmpty(orderId)) {
                Log.d(TAG, NO_MAPPED_ORDER_ID_CACHED_FILE);
                return;
            }
        }

        String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                UserInfoManager.getInstance(mContext).getMemberId());
        List<EventTicket> latestEventTickets = ticketDataStorage.getLatestKnownDataFromLocalFile(cachedFileName);
        if (latestEventTickets != null && cancelledTransferTickets != null) {
            for (TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket cancelledTransferTicket :
                    cancelledTransferTickets) {
                for (EventTicket eventTicket : latestEventTickets) {
                    // Cached tickets are matched by transfer seat id against the seat ids stored
                    // in the removed transfer item.
                    if (eventTicket.getTransferSeatId().equalsIgnoreCase(cancelledTransferTicket.getSeatId())) {
                        eventTicket.mTransferStatus = "AVAILABLE";
                        break;
                    }
                }
            }
        }

        if (latestEventTickets != null && !ticketDataStorage.storeLatestDataToLocalFile(latestEventTickets, cachedFileName)) {
            Log.d(TAG, FAILED_TO_UPDATE_TICKETS_CACHE);
        }
    }

    /**
     * Marks every ticket with this posting id as pending cancel, expands multi-ticket posting
     * cards, and updates the caches. For non-host events the posting item leaves the posting file
     * and cached tickets that match by ticket id return to AVAILABLE. Host events reset every
     * ticket in the mapped order's file.
     */
    void updateLocalTicketsCancelPosting(String postingId) {
        if (postingId != null && !TextUtils.isEmpty(postingId)) {
            ArrayList<EventTicket> orderTicketList = new ArrayList<>();
            orderTicketList.addAll(mData.mAllTicketsList);
            orderTicketList.addAll(mData.mShowableTicketsList);
            String orderId = "";
            for (EventTicket item : orderTicketList) {
                if (postingId.equalsIgnoreCase(item.mPostingId)) {
                    item.mPostingStatus = "PENDING CANCELED";
                    // The order id is taken from the first matching ticket; the host branch below
                    // maps it to the file's order id.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = item.mOrderId;
                    }
                    int cancelledPostingsCount = item.mResaleListedCount;
                    // As in cancelling a transfer, a card listing N tickets is added N-1 more
                    // times to the shown list, with its listed count set to 1.
                    while (cancelledPostingsCount > 1) {
                        item.mResaleListedCount = 1;
                        if (item.mDelivery != null) {
                            if (item.mSeatLabel != null && item.mSeatLabel.contains("-")) {
                                item.mSeatLabel = "-";
                            }
                        }
                        mData.mShowableTicketsList.add(item);
                        cancelledPostingsCount--;
                    }
                }
            }

            Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());
            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, null, false);

            if (!mEventInfo.mIsHostEvent) {
                String cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                        mEventInfo.mIsHostEvent ? "host_postingdetails" : "archtics_postingdetails", ".ser");
                TmxListDataStorage<TmxPostingDetailsResponseBody.TmxPostingItem> postingDetailDataStorage = new TmxListDataStorage<>(mContext, TmxPostingDetailsResponseBody.TmxPostingItem.class);
                List<TmxPostingDetailsResponseBody.TmxPostingItem> latestPostingDetails = postingDetailDataStorage.getLatestKnownDataFromLocalFile(cachedPostingFileName);
                if (latestPostingDetails == null && !mEventInfo.mIsHostEvent) {
                    Log.d(TAG, "Failed to read mPosting details cached file.");
                    return;
                }
                List<TmxPostingDetailsResponseBody.TmxPostingItem.Ticket> cancelledPostingTickets = null;
                TmxPostingDetailsResponseBody.TmxPostingItem item;
                for (Iterator<TmxPostingDetailsResponseBody.TmxPostingItem> iterator = latestPostingDetails.iterator(); iterator.hasNext(); ) {
                    item = iterator.next();
                    // An item without a posting id ends the update before the posting file is
                    // rewritten.
                    if (item == null || TextUtils.isEmpty(item.getPostingId())) {
                        Log.d(TAG, "mPosting item from cached file is not available");
                        return;
                    }
                    if (item.getPostingId().equalsIgnoreCase(postingId)) {
                        cancelledPostingTickets = item.getTickets();
                        iterator.remove();
                        break;
                    }
                }

                // The posting file is written back without the cancelled item even when no item
                // matched.
                if (!postingDetailDataStorage.storeLatestDataToLocalFile(latestPostingDetails, cachedPostingFileName)) {
                    Log.d(TAG, "Failed to write the mPosting details cached file during update.");
                }
                TmxListDataStorage<EventTicket> ticketDataStorage = new TmxListDataStorage<>(mContext, EventTicket.class);
                orderId = "";
                if (mEventInfo.mIsHostEvent) {
                    for (TmxEventListResponseBody.HostOrder order : mEventInfo.mHostOrders) {
                        if (cancelledPostingTickets != null && !cancelledPostingTickets.isEmpty() &&
                                cancelledPostingTickets.get(0).orderId != null && cancelledPostingTickets.get(0).orderId.equalsIgnoreCase(order.mLegacyOrderId)) {
                            orderId = order.mOrderId;
                        }
                    }
                    if (TextUtils.isEmpty(orderId)) {
                        Log.d(TAG, NO_MAPPED_ORDER_ID_CACHED_FILE);
                        return;
                    }
                }
                String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                        UserInfoManager.getInstance(mContext).getMemberId());
                List<EventTicket> latestEventTickets = ticketDataStorage.getLatestKnownDataFromLocalFile(cachedFileName);
                if (latestEventTickets != null && cancelledPostingTickets != null) {
                    for (TmxPostingDetailsResponseBody.TmxPostingItem.Ticket cancelledTransferTicket : cancelledPostingTickets) {
                        for (EventTicket eventTicket : latestEventTickets) {
                            if (mEventInfo.mIsHostEvent) {
                                if (eventTicket.mSeatPostingId != null && eventTicket.mSeatPostingId.equalsIgnoreCase(cancelledTransferTicket.seatPostingId)) {
                                    eventTicket.mPostingId = "";
                                    eventTicket.mPostingStatus = "AVAILABLE";
                                    break;
                                }
                            } else {
                                if (eventTicket.mTicketId != null && eventTicket.mTicketId.equalsIgnoreCase(cancelledTransferTicket.ticketId)) {
                                    eventTicket.mPostingId = "";
                                    eventTicket.mPostingStatus = "AVAILABLE";
                                    break;
                                }
                            }
                        }
                    }
                }

                if (latestEventTickets != null && !ticketDataStorage.storeLatestDataToLocalFile(latestEventTickets, cachedFileName)) {
                    Log.d(TAG, FAILED_TO_UPDATE_TICKETS_CACHE);
                }

            } else {
                // Host events map the legacy order id to the host order id, then set every cached
                // ticket in that order's file to AVAILABLE with an empty posting id, not only the
                // ones in the posting.
                TmxListDataStorage<EventTicket> ticketDataStorage = new TmxListDataStorage<>(mContext, EventTicket.class);
                String mappedOrderId = "";
                if (mEventInfo.mHostOrders != null) {
                    for (TmxEventListResponseBody.HostOrder order : mEventInfo.mHostOrders) {
                        if (orderId.equalsIgnoreCase(order.mLegacyOrderId)) {
                            mappedOrderId = order.mOrderId;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(mappedOrderId)) {
                    Log.d(TAG, NO_MAPPED_ORDER_ID_CACHED_FILE);
                    return;
                }
                String cachedFileName = buildTicketsFilename(mEventInfo, mappedOrderId,
                        UserInfoManager.getInstance(mContext).getMemberId());
                List<EventTicket> latestEventTickets = ticketDataStorage.getLatestKnownDataFromLocalFile(cachedFileName);
                if (latestEventTickets != null) {
                    for (EventTicket eventTicket : latestEventTickets) {
                        eventTicket.mPostingId = "";
                        eventTicket.mPostingStatus = "AVAILABLE";
                    }
                }

                if (latestEventTickets != null && !ticketDataStorage.storeLatestDataToLocalFile(latestEventTickets, cachedFileName)) {
                    Log.d(TAG, FAILED_TO_UPDATE_TICKETS_CACHE);
                }
            }
        } else {
            Log.d(TAG, "postingId is null or empty.");
        }
    }

    /**
     * Removes the first ticket whose row, section and seat labels all match, ignoring case, and
     * reports whether one was found; at most one entry is removed per call.
     */
    private boolean removeTicketFromExistingList(List<EventTicket> eventTickets, EventTicket obsoleteTicket) {
        EventTicket foundTicket = null;

        for (EventTicket eventTicket : eventTickets) {
            if (eventTicket.mRowLabel != null && eventTicket.mRowLabel.equalsIgnoreCase(obsoleteTicket.mRowLabel) &&
                    eventTicket.mSectionLabel != null && eventTicket.mSectionLabel.equalsIgnoreCase(obsoleteTicket.mSectionLabel) &&
                    eventTicket.mSeatLabel != null && eventTicket.mSeatLabel.equalsIgnoreCase(obsoleteTicket.mSeatLabel)) {
                foundTicket = eventTicket;
                break;
            }
        }

        if (foundTicket != null) {
            eventTickets.remove(foundTicket);
            return true;
        }
        return false;
    }


    /**
     * After a resale listing is created, the group's tickets leave all three shown lists and the
     * first ticket becomes a pending-posted card for the group. Cached host tickets are replaced
     * by that card, while other cached tickets are marked pending posted. Non-host groups also get
     * a posting item appended to the cached posting file.
     */
    void updateLocalTicketsCreatePosting(List<EventTicket> ticketList, String postingId) {
        if (ticketList != null && !ticketList.isEmpty()) {
            for (EventTicket ticket : ticketList) {
                removeTicketFromExistingList(mData.mShowableTicketsList, ticket);
                removeTicketFromExistingList(mData.mResellableTickets, ticket);
                removeTicketFromExistingList(mData.mTransferrableTickets, ticket);
            }

            EventTicket modifyTicket = ticketList.get(0);
            modifyTicket.mPostingStatus = "PENDING POSTED";
            modifyTicket.mPosting = new TmxPostingDetailsResponseBody.TmxPostingItem();

            TmxListDataStorage<EventTicket> ticketDataStorage = new TmxListDataStorage<>(mContext, EventTicket.class);
            String orderId = "";

            // Host tickets may carry either the legacy or the host order id, so both are tried
            // when looking for the cache file's order id; with no match the screen lists have
            // already been changed but nothing further happens.
            if (ticketList.get(0).mIsHostTicket) {
                if (mEventInfo.mHostOrders != null) {
                    for (TmxEventListResponseBody.HostOrder order : mEventInfo.mHostOrders) {
                        if (ticketList.get(0).mOrderId != null &&
                                ((order.mLegacyOrderId != null && ticketList.get(0).mOrderId.equalsIgnoreCase(order.mLegacyOrderId))
                                        || (order.mOrderId != null && ticketList.get(0).mOrderId.equalsIgnoreCase(order.mOrderId)))) {
                            orderId = order.mOrderId;
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(orderId)) {
                    Log.d(TAG, NO_MAPPED_ORDER_ID_CACHED_FILE);
                    return;
                }
            }

            // A ticket with no listed count gets the group size: four tickets give a card listing
            // 4. Otherwise it keeps its existing count.
            if (ticketList.get(0).mResaleListedCount == 0) {
                modifyTicket.mResaleListedCount = ticketList.size();
            } else {
                modifyTicket.mResaleListedCount = ticketList.get(0).mResaleListedCount;
            }

            String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                    UserInfoManager.getInstance(mContext).getMemberId());
            List<EventTicket> latestEventTickets = ticketDataStorage.getLatestKnownDataFromLocalFile(cachedFileName);
            if (latestEventTickets != null) {
                List<EventTicket> foundTickets = new ArrayList<>();
                for (EventTicket listedTicket : ticketList) {
                    for (EventTicket eventTicket : latestEventTickets) {
                        // Cached tickets are matched by seat id. Host matches are collected for
                        // replacement, while non-host matches are marked pending posted in place.
                        if (!TextUtils.isEmpty(eventTicket.getSeatId()) && eventTicket.getSeatId().equalsIgnoreCase(listedTicket.getSeatId())) {
                            if (eventTicket.mIsHostTicket) {
                                foundTickets.add(eventTicket);
                            } else {
                                eventTicket.mPostingStatus = "PENDING POSTED";
                            }
                            break;
                        }
                    }
                }
                // The collected host tickets are replaced in the cache by the single card; with no
                // matches the cache keeps its tickets unchanged.
                if (!foundTickets.isEmpty()) {
                    latestEventTickets.removeAll(foundTickets);
                    latestEventTickets.add(modifyTicket);
                }
            }

            // The range label is set before the cache is written below, so the stored card carries
            // the same first-to-last label as the one shown.
            if (ticketList.size() > 1) {
                modifyTicket.mSeatLabel = ticketList.get(0).mSeatLabel + "-" + ticketList.get(ticketList.size() - 1).mSeatLabel;
            }

            mData.mShowableTicketsList.add(modifyTicket);
            Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());
            // Given the guard at the top, this is always the first ticket of the group.
            final EventTicket ticket = ticketList.isEmpty() ? null : ticketList.get(0);
            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, ticket, false);

            if (latestEventTickets != null && !ticketDataStorage.storeLatestDataToLocalFile(latestEventTickets, cachedFileName)) {
                Log.d(TAG, FAILED_TO_UPDATE_TICKETS_CACHE);
            }

            if (!ticketList.get(0).mIsHostTicket) {
                String cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                        "archtics_postingdetails", ".ser");
                TmxListDataStorage<TmxPostingDetailsResponseBody.TmxPostingItem> postingDetailDataStorage = new TmxListDataStorage<>(mContext, TmxPostingDetailsResponseBody.TmxPostingItem.class);
                List<TmxPostingDetailsResponseBody.TmxPostingItem> latestPostingDetails = postingDetailDataStorage.getLatestKnownDataFromLocalFile(cachedPostingFileName);
                if (latestPostingDetails == null) {
                    Log.d(TAG, "Failed to read mPosting details cached file. Maybe there is no tickets in any posting states.");
                    latestPostingDetails = new ArrayList<>();
                }
                // The new posting item holds only converted tickets; no posting id is set on it
                // here.
                TmxPostingDetailsResponseBody.TmxPostingItem postingDetailItem = new TmxPostingDetailsResponseBody.TmxPostingItem();
                postingDetailItem.setTickets(convertOrderTicketsToPostingDetailsTickets(ticketList));
                latestPostingDetails.add(postingDetailItem);
                if (!postingDetailDataStorage.storeLatestDataToLocalFile(latestPostingDetails, cachedPostingFileName)) {
                    Log.d(TAG, "Failed to write locally updated mPosting details data.");
                }
            }
        }
    }

    /**
     * Every converted ticket is marked pending posted, and range seat labels are trimmed to their
     * first part, as in the transfer conversion.
     */
    private List<TmxPostingDetailsResponseBody.TmxPostingItem.Ticket> convertOrderTicketsToPostingDetailsTickets(List<EventTicket> orderTickets) {
        List<TmxPostingDetailsResponseBody.TmxPostingItem.Ticket> postingDetailsTickets = new ArrayList<>();
        for (EventTicket ticket : orderTickets) {
            TmxPostingDetailsResponseBody.TmxPostingItem.Ticket postingDetailsTicket = new TmxPostingDetailsResponseBody.TmxPostingItem.Ticket();

            postingDetailsTicket.eventId = ticket.mEventId;
            postingDetailsTicket.eventName = ticket.mEventName;
            postingDetailsTicket.isHostTicket = ticket.mIsHostTicket;
            postingDetailsTicket.postingStatus = "PENDING POSTED";
            postingDetailsTicket.renderStatus = ticket.mRenderStatus;
            postingDetailsTicket.transferStatus = ticket.mTransferStatus;
            postingDetailsTicket.sectionLabel = ticket.mSectionLabel;
            postingDetailsTicket.rowLabel = ticket.mRowLabel;
            if (!TextUtils.isEmpty(ticket.mSeatLabel) && ticket.mSeatLabel.contains("-")) {
                postingDetailsTicket.seatLabel = ticket.mSeatLabel.substring(0, ticket.mSeatLabel.indexOf("-"));
            } else {
                postingDetailsTicket.seatLabel = ticket.mSeatLabel;
            }
            postingDetailsTicket.orderId = ticket.mOrderId;
            postingDetailsTickets.add(postingDetailsTicket);
        }

        return postingDetailsTickets;
    }

    /**
     * Receives the transfer-details result for one backend. The backend chooses between the host
     * and archtics cache file names, and both callbacks mark transfers as loaded.
     */
    private class TransferDetailsReceiver implements TmxTransferDetailsListener {

        TMLoginApi.BackendName mBackendName;

        TransferDetailsReceiver(TMLoginApi.BackendName backendName) {
            mBackendName = backendName;
        }

        @Override
        public void onDetailsResponse(List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> detailsList) {
            // The flag is set before anything else, so a null list still lets
            // onTicketInfoRequestsFinished publish once the other calls are done.
            mTransfersLoaded = true;

            if (detailsList != null) {
                String cachedTransferFileName = "";
                if (TMLoginApi.BackendName.HOST == mBackendName) {
                    cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "host_transferdetails", ".ser");
                } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                    cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "archtics_transferdetails", ".ser");
                }
                TmxListDataStorage<TmxTransferDetailsResponseBody.TmxTransferDetailItem> transferDetailDataStorage = new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class);
                if (!transferDetailDataStorage.storeLatestDataToLocalFile(detailsList, cachedTransferFileName)) {
                    Log.e(TAG, "Failed to store latest mPosting details info in local storage.");
                }

                // An empty list means no transfers exist, so the held transfer-state tickets are
                // shown directly instead of placeholder cards.
                if (!detailsList.isEmpty()) {
                    processTransferDetails(detailsList);
                } else {
                    mLoadingTempData.mShowableTicketsList.addAll(mLoadingTempData.mShowableTransferStateTickets);
                }
            }
        }

        @Override
        public void onDetailsError(int errorCode, String json) {
            // Transfers count as loaded even on failure, so the cycle can still finish.
            Log.e("DETAILS", "Transfer details error ->  statusCode" + errorCode + " erorr " + json);
            mTransfersLoaded = true;
            ErrorResponse errorResponse = ErrorResponse.errorFromJson(json);

            // An error whose code matches the one this log line describes as transfer info being
            // disabled ends handling: no cached cards are added and no banner appears.
            if (errorResponse != null && errorResponse.errors != null) {
                for (ErrorResponse.Error error : errorResponse.errors) {
                    if (error.errorCode == 33) {
                        Log.e(TAG, "it seems TransferInfo is disabled on server. Error:" + error.description);
                        return;
                    }
                }
            }

            List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> transferList;
            String cachedTransferFileName="";
            if (TMLoginApi.BackendName.HOST == mBackendName) {
                cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                        "host_transferdetails", ".ser");
            } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                        "archtics_transferdetails", ".ser");
            }

            transferList = new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class)
                    .getLatestKnownDataFromLocalFile(cachedTransferFileName);

            // The fallback order is: no cache means cards rebuilt from tickets; a non-empty cache
            // means placeholder cards from it; an empty cache means the held transfer-state
            // tickets are shown.
            if (transferList == null) {
                Log.e(TAG, "Failed to retrieve latest transfer details info from local storage. But we will rely on GetEventTickets result to show the transfer ticket cards on UI.");
                processTransferDetailsError();
            } else if (!transferList.isEmpty()) {
                processTransferDetails(transferList);
            } else {
                mLoadingTempData.mShowableTicketsList.addAll(mLoadingTempData.mShowableTransferStateTickets);
            }

            // Errors that NetworkCodes classes as client errors still get the cached fallback
            // above but no banner.
            if (NetworkCodes.isClientError(errorCode)) {
                return;
            }

            if (!bannerAlreadyShown && mPresenter.mView != null) {
                bannerAlreadyShown = true;
                long lastUpdate = mEventInfo.lastUpdate;
                if (lastUpdate == 0) {
                    lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
                }
                mPresenter.mView.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_POSTING_TRANSFER_FAILED,
                        lastUpdate,
                        retryRepeated,
                        new TmxSnackbar.TmxSnackbarCallback() {
                            @Override
                            public void onAction() {
                                bannerAlreadyShown = false;
                                retryRepeated = true;
                                // Retry runs makeTransferRequests again; for non-host events that
                                // also re-enqueues the postings request.
                                makeTransferRequests();
                            }
                        }
                );
            }
        }
    }

    /**
     * A new transfer-details presenter is built for each call, given only the host token; the
     * receiver reports back into this model's temp data.
     */
    private void getTransferDetailsHost(List<String> ids, TMLoginApi.BackendName backendName) {
        Bundle bundle = new Bundle();
        bundle.putString("host_access_token", mHostAccessToken);

        TmxTransferDetailsPresenter transferDetailsPresenter = new TmxTransferDetailsPresenter(mContext, bundle);
        transferDetailsPresenter.setListener(new TransferDetailsReceiver(backendName));
        transferDetailsPresenter.getTransferDetailsHost(ids);
    }

    /**
     * Same as the host variant, but keyed by event id and given only the archtics token.
     */
    private void getTransferDetailsArchtics(String eventId, TMLoginApi.BackendName backendName) {
        Bundle bundle = new Bundle();
        bundle.putString("archtics_access_token", mArchticsAccessToken);

        TmxTransferDetailsPresenter transferDetailsPresenter = new TmxTransferDetailsPresenter(mContext, bundle);
        transferDetailsPresenter.setListener(new TransferDetailsReceiver(backendName));
        transferDetailsPresenter.getTransferDetailsArchtics(eventId);
    }

    /**
     * Builds the GET for one order, or for a polling URL when one is given, with the
     * barcode-version and NFC flags folded into the URL. Success processes the tickets and then
     * tries the follow-up lookups; failure falls back to the cache through processError.
     */
    private TmxNetworkRequest createEventTicketInfoRequests(final String orderId, final String pollingUrl) {
        String url = GetTicketsUrlBuilder.buildCompleteEventTicketsUrl(mEventInfo, orderId, pollingUrl,
                PresenceSDK.getPresenceSDK(mContext).isBarcodeV2Enabled(),
                PresenceEntry.shared.isNfcSupported(mContext));

        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // A successful response clears any error status left by an earlier failure in this
                // cycle.
                ticketListStatus = 0;
                processTicketsFromServer(json, orderId);
                // Runs after every successful ticket response. For host events it only acts once
                // all orders have answered, while for non-host events each call enqueues the
                // postings request and transfer lookup.
                makeTransferRequests();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                processError(error, orderId, pollingUrl);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers from the base request are kept, and each backend token is added only
                // when present.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    headers.put("Access-Token-Host", mHostAccessToken);
                    // The Bearer header is read fresh from the token manager, and is left out in
                    // the mock flavor.
                    if (!PsdkFlavorHelper.isMockFlavor()) {
                        headers.put("Authorization",
                                String.format("Bearer %s", TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST)));
                    }
                }
                if (!TextUtils.isEmpty(mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", mArchticsAccessToken);
                }

                return headers;
            }
        };

        // The backend flags follow which tokens exist, using the values read when getData ran.
        request.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken));
        request.enableArchticsRequest(!TextUtils.isEmpty(mArchticsAccessToken));
        request.setTag(RequestTag.GET_EVENT_ORDER);
        return request;
    }

    private void processError(VolleyError error, final String orderId, final String pollingUrl) {
        // Status 1 stands for a failure without a network response; a real response overwrites it
        // with its HTTP status.
        ticketListStatus = 1;
        if (error != null && error.networkResponse != null) {
            ticketListStatus = error.networkResponse.statusCode;
        }

        if (!bannerAlreadyShown && mPresenter.mView != null) {
            bannerAlreadyShown = true;
            long lastUpdate = mEventInfo.lastUpdate;
            if (lastUpdate == 0) {
                lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
            }

            mPresenter.mView.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_TICKETS_FAILED,
                    lastUpdate,
                    retryRepeated,
                    new TmxSnackbar.TmxSnackbarCallback() {
                        @Override
                        public void onAction() {
                            bannerAlreadyShown = false;
                            retryRepeated = true;
                            // Retry queues only this order's request again, with the same polling
                            // URL.
                            mRequestQueue.addNewRequest(createEventTicketInfoRequests(orderId,
                                    pollingUrl));
                        }
                    });
        }
        Log.e(TAG, String.format("Retrieving ticket info from cached file. Server response error for order : %s", orderId));
        String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                UserInfoManager.getInstance(mContext).getMemberId());
        //Retrieve from serialized file
        List<EventTicket> ticketList = null;
        ticketList = new TmxListDataStorage<>(mContext, EventTicket.class)
                .getLatestKnownDataFromLocalFile(cachedFileName);
        // With a usable cache the order's tickets are shown from it; either way tickets are
        // flagged loaded below so the cycle can end.
        if (ticketList == null || ticketList.size() == 0) {

            Log.e(TAG, "Failed to retrieve latest event tickets info in local storage. Maybe cached file does not exist:" + cachedFileName);
        } else {
            Log.i(TAG, "Retrieving local cached tickets works, and they will be shown on the UI.");
            if (mLoadingTempData != null) {
                mLoadingTempData.mAllTicketsList.addAll(ticketList);
                populateEventTicketList(ticketList, true);

                recomputeCount();
            }
        }
        mTicketsLoaded = true;
    }

    private void makeTransferRequests() {

        // Host transfer details wait until every order has answered: with three host order ids,
        // only the third counted response triggers the lookup.
        if (mEventInfo.mIsHostEvent) {
            if (mEventInfo.mHostOrderIds != null && mNumOfResponse == mEventInfo.mHostOrderIds.size()) {
                boolean getTransferDetailsLoaded = false;
                mCompletedAllEndpointCalls.set(false);
                // Host events have no postings request, so postings are marked loaded right away.
                mPostingsLoaded = true;
                if (mEventInfo != null && mEventInfo.mHostOrderIds != null && mEventInfo.mHostOrderIds.size() > 0 && (mLegacyOrderids != null && !mLegacyOrderids.isEmpty())) {
                    getTransferDetailsLoaded = true;

                    getTransferDetailsHost(mLegacyOrderids, TMLoginApi.BackendName.HOST);
                }
                // With no legacy ids, for example when every order was voided, the cached host
                // transfers are emptied and transfers count as loaded.
                if (!getTransferDetailsLoaded) {
                    clearHostTransferCache();
                    mTransfersLoaded = true;
                }
            }
        } else {
            mCompletedAllEndpointCalls.set(false);
            // For non-host events stored member permissions decide which lookups run. Null member
            // info leaves both flags unset, so the all-loaded branch of
            // onTicketInfoRequestsFinished cannot be taken in this cycle.
            UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(mContext).getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
            if (memberInfo != null) {
                if (memberInfo.canResell()) {
                    mRequestQueue.addNewRequest(mPostingArchticsRequest);
                } else {
                    mPostingsLoaded = true;
                }

                if (memberInfo.canTransfer()) {
                    getTransferDetailsArchtics(mEventInfo.mEventId, TMLoginApi.BackendName.ARCHTICS);
                } else {
                    mTransfersLoaded = true;
                }
            }
        }

    }

    /**
     * Writes an empty list rather than deleting the file, so a later offline load finds a cache
     * with no transfer items.
     */
    private void clearHostTransferCache() {
        String cachedTransferFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                "host_transferdetails", ".ser");
        if (!new TmxListDataStorage<>(mContext, TmxTransferDetailsResponseBody.TmxTransferDetailItem.class)
                .storeLatestDataToLocalFile(new ArrayList<TmxTransferDetailsResponseBody.TmxTransferDetailItem>(), cachedTransferFileName)) {
            Log.e(TAG, "Failed to clear transfer details.");
        }
    }

    private void processTicketsFromServer(String json, final String orderId) {
        // An empty body is ignored completely and tickets are not flagged loaded by it.
        if (!TextUtils.isEmpty(json)) {
            mTicketsLoaded = true;
            TmxEventTicketsResponseBody responseBody = TmxEventTicketsResponseBody.fromJson(json);
            if (responseBody != null) {
                List<EventTicket> eventTickets = responseBody.getTickets();
                // With tickets: the response is counted, written to the order's cache file,
                // accumulated, sorted into lists by populateEventTicketList and counted.
                if (eventTickets != null && !eventTickets.isEmpty()) {
                    mNumOfResponse++;
                    String cachedFileName = buildTicketsFilename(mEventInfo, orderId,
                            UserInfoManager.getInstance(mContext).getMemberId());

                    if (!new TmxListDataStorage<>(mContext, EventTicket.class)
                            .storeLatestDataToLocalFile(eventTickets, cachedFileName)) {
                        Log.e(TAG, "Failed to store latest event tickets info in local storage.");
                    }

                    mLoadingTempData.mAllTicketsList.addAll(eventTickets);
                    populateEventTicketList(eventTickets, false);
                    recomputeCount();
                } else {
                    // Voided orders with no tickets: the response is counted and merged into a
                    // single voided card for the event; the first one creates the card and later
                    // ones add their ids, kept sorted.
                    if (responseBody.getVoidedOrders() != null && responseBody.getVoidedOrders().size() > 0) {
                        mNumOfResponse++;
                        mNumOfVoidedOrders++;
                        EventTicket existingVoidedTicket = null;
                        for (EventTicket ticket : mLoadingTempData.mShowableTicketsList) {
                            if (ticket.isVoidedOrder) {
                                existingVoidedTicket = ticket;
                                break;
                            }
                        }
                        if (existingVoidedTicket == null) {
                            EventTicket voidedTicket = mTmxFakeTicketHelper.createFakeTicketForVoidedOrder(responseBody.getVoidedOrders());
                            mLoadingTempData.mShowableTicketsList.add(voidedTicket);
                        } else {
                            mTmxFakeTicketHelper.bundleVoidedOrders(existingVoidedTicket, responseBody.getVoidedOrders());
                            Collections.sort(existingVoidedTicket.voidedOrderIds);
                        }

                        // The order's cache file receives a placeholder built from this response
                        // only, so showOfflineData later reads it back as a voided ticket.
                        if (!new TmxListDataStorage<>(mContext, EventTicket.class).storeLatestDataToLocalFile(Arrays.asList(mTmxFakeTicketHelper.createFakeTicketForVoidedOrder(responseBody.getVoidedOrders())),
                                buildTicketsFilename(mEventInfo, orderId, UserInfoManager.getInstance(mContext).getMemberId()))) {

                            Log.e(TAG, "Failed to store latest voided orders in local storage.");
                        }
                        for (TmxEventTicketsResponseBody.HostVoidedOrder voidedOrder : responseBody.getVoidedOrders()) {
                            // Voided orders are dropped from the transfer lookup ids; removal is
                            // by order id, so only entries stored under that same id are removed.
                            mLegacyOrderids.remove(voidedOrder.mOrderId);
                        }
                        return;
                    }

                    // Neither tickets nor voided orders: each polling order is requested again
                    // after its wait in seconds, so a wait of 5 schedules it 5000 ms later. These
                    // responses do not raise mNumOfResponse.
                    List<TmxEventTicketsResponseBody.HostPollingOrder> pollingOrders = responseBody.getPollingOrders();
                    if (pollingOrders != null && !pollingOrders.isEmpty()) {
                        for (final TmxEventTicketsResponseBody.HostPollingOrder pollingOrder : pollingOrders) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRequestQueue.addNewRequest(createEventTicketInfoRequests(pollingOrder.mOrderId,
                                            pollingOrder.mPollingUrl));
                                }
                            }, pollingOrder.mWait * 1000);
                        }
                    }
                }
            }
        }
    }

    private TmxNetworkRequest createPostingInfoRequest(String url, final TMLoginApi.BackendName backendName) {
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // Postings count as loaded on any success, even when the body cannot be parsed and
                // nothing is added.
                mPostingsLoaded = true;
                List<TmxPostingDetailsResponseBody.TmxPostingItem> responseBody = TmxPostingDetailsResponseBody.fromJson(json);
                if (responseBody != null) {
                    mLoadingTempData.mPostingDetails = responseBody;
                    String cachedPostingFileName = "";
                    if (TMLoginApi.BackendName.HOST == backendName) {
                        cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                                "host_postingdetails", ".ser");
                    } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
                        cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                                "archtics_postingdetails", ".ser");
                    }

                    if (!new TmxListDataStorage<>(mContext, TmxPostingDetailsResponseBody.TmxPostingItem.class)
                            .storeLatestDataToLocalFile(mLoadingTempData.mPostingDetails, cachedPostingFileName)) {
                        Log.e(TAG, "Failed to store latest mPosting details info in local storage.");
                    }
                    // Non-empty postings become placeholder cards; an empty list shows the held
                    // posting-state tickets instead.
                    if (!mLoadingTempData.mPostingDetails.isEmpty()) {
                        processPostingDetails();
                    } else {
                        mLoadingTempData.mShowableTicketsList.addAll(mLoadingTempData.mShowablePostingStateTickets);
                    }
                }
            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("get Postings Error", "error: " + error);
                if (error != null && error.getCause() != null && !TextUtils.isEmpty(error.getCause().getMessage())) {
                    ErrorResponse errorResponse = ErrorResponse.errorFromJson(error.getCause().getMessage());

                    if (errorResponse != null && errorResponse.errors != null) {
                        for (ErrorResponse.Error singleError : errorResponse.errors) {
                            // An error whose code matches the one logged as posting info being
                            // disabled marks postings loaded and stops; the account-link error
                            // does the same after asking the presenter to link an account.
                            if (singleError.errorCode == 32) {
                                Log.e(TAG, "it seems PostingInfo is disabled on server. Error:" + singleError.description);
                                mPostingsLoaded = true;
                                return;
                            }
                            if (singleError.errorCode == TmxConstants.Transfer.NEED_TO_LINK_ACCOUNT_ERROR_CODE && mPresenter != null) {
                                mPostingsLoaded = true;
                                mPresenter.linkAccount();
                                return;
                            }
                        }
                    }
                }
                // Client-error statuses, as NetworkCodes classes them, skip the banner but still
                // use the cache below.
                boolean clientErrorCode = error != null && error.networkResponse != null && NetworkCodes.isClientError(error.networkResponse.statusCode);
                if (!bannerAlreadyShown && mPresenter != null && mPresenter.mView != null && !clientErrorCode) {
                    bannerAlreadyShown = true;
                    long lastUpdate = mEventInfo.lastUpdate;
                    if (lastUpdate == 0) {
                        lastUpdate = ErrorBannerHelper.getLastUpdate("prefetch_last_updated");
                    }

                    mPresenter.mView.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_POSTING_TRANSFER_FAILED,
                            lastUpdate,
                            retryRepeated,
                            new TmxSnackbar.TmxSnackbarCallback() {
                                @Override
                                public void onAction() {
                                    bannerAlreadyShown = false;
                                    retryRepeated = true;
                                    Log.d("ErrorBanners", "Postings requested RETRY");
                                    // Retry re-enqueues the same stored request object.
                                    mRequestQueue.addNewRequest(mPostingArchticsRequest);
                                }
                            });
                }
                String cachedPostingFileName = "";
                if (TMLoginApi.BackendName.HOST == backendName) {
                    cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "host_postingdetails", ".ser");
                } else if (TMLoginApi.BackendName.ARCHTICS == backendName) {
                    cachedPostingFileName = String.format(FILE_FORMAT_STRING, mEventInfo.mEventId,
                            "archtics_postingdetails", ".ser");
                }

                List<TmxPostingDetailsResponseBody.TmxPostingItem> postingList = new TmxListDataStorage<>(mContext, TmxPostingDetailsResponseBody.TmxPostingItem.class)
                        .getLatestKnownDataFromLocalFile(cachedPostingFileName);

                // The fallback order matches the transfer side: no cache shows the held
                // posting-state tickets, a non-empty cache becomes posting cards, and an empty
                // cache also shows the held tickets.
                if (postingList == null) {
                    Log.e(TAG, "Failed to retrieve posting detail info from local storage. We will use data from GetTickets call");
                    mLoadingTempData.mShowableTicketsList.addAll(mLoadingTempData.mShowablePostingStateTickets);
                } else {
                    Log.i(TAG, "Successfully retrieved locally cached posting details data");
                    if (!postingList.isEmpty()) {
                        mLoadingTempData.mPostingDetails = postingList;
                        processPostingDetails();
                    } else {
                        mLoadingTempData.mShowableTicketsList.addAll(mLoadingTempData.mShowablePostingStateTickets);
                    }
                }
                mPostingsLoaded = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    headers.put("Access-Token-Host", mHostAccessToken);
                }
                if (!TextUtils.isEmpty(mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", mArchticsAccessToken);
                }
                return headers;

            }
        };
        request.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken));
        request.enableArchticsRequest(!TextUtils.isEmpty(mArchticsAccessToken));
        request.setTag(RequestTag.GET_RESELL_INFO);
        return request;
    }

    /**
     * Called by the queue whenever ticket-info requests settle; hasRequests says whether more are
     * still pending. It publishes, shows an error, adds a placeholder or does nothing, then always
     * resets the temp data.
     */
    @Override
    public void onTicketInfoRequestsFinished(boolean hasRequests) {

        if (mLoadingTempData == null) {
            return;
        }

        // The last-update stamp is saved whenever all three calls have finished, even if nothing
        // ends up shown.
        if (mTicketsLoaded && mPostingsLoaded && mTransfersLoaded) {
            logLastUpdateTickets();
        }

        // Publish only when all three calls are done and at least one list has something. The
        // completion flag read by onExit is true only when no requests remain.
        if (mTicketsLoaded && mPostingsLoaded && mTransfersLoaded && (mLoadingTempData.mShowableTicketsList.size() > 0 ||
        mLoadingTempData.mTransferrableTickets.size() > 0 || mLoadingTempData.mResellableTickets.size() > 0)) {
            mCompletedAllEndpointCalls.set(!hasRequests);
            mData = mLoadingTempData;
            Collections.sort(mData.mShowableTicketsList, new EventTicketComparator());
            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, null, false);

        } else if ((mData != null && mData.mShowableTicketsList != null && !mData.mShowableTicketsList.isEmpty()) || mLoadingTempData.mAllTicketsList.size() != 0) {
            if (!mPresenter.hasLoaded()) {
                mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.GENERIC_ERROR);
                if (bannerAlreadyShown && mPresenter.mView != null) {
                    mPresenter.mView.hideErrorBanner();
                }
            }
        } else if (mEventInfo.mHostOrders != null && mEventInfo.mHostOrders.size() > 0) {
            EventTicket voidedOrdersTicket = mTmxFakeTicketHelper.createFakeTicketForNonEmptyOrder(mEventInfo.mHostOrders);
            mData.mShowableTicketsList.add(voidedOrdersTicket);
            mPresenter.showTickets(mData.mShowableTicketsList, mData.mResellableTickets, mData.mTransferrableTickets, null, false);
        } else {
            if (bannerAlreadyShown && mPresenter.mView != null) {
                mPresenter.mView.hideErrorBanner();
            }
            // A last successful ticket call means the orders exist but hold no tickets, giving the
            // voided-order error; any recorded failure gives the generic error.
            if (ticketListStatus == 0) {
                mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.VOIDED_ORDER_ERROR);
            } else {
                mPresenter.showError(TmxNotificationInfoView.NotificationInfoState.GENERIC_ERROR);
            }
        }
        // A fresh accumulator keeps late responses from landing in the object that may now be
        // mData.
        mLoadingTempData = new TmxEventTicketsData();
    }

    private void logLastUpdateTickets() {
        Log.d("ErrorBanners", "Save last update(one tickets)");
        // The stamp is set on the in-memory event first, so getData's banners can use it even if
        // the file update below fails.
        mEventInfo.lastUpdate = System.currentTimeMillis();
        final TmxListDataStorage<TmEvent> listDataStorage = new TmxListDataStorage<>(mContext, TmEvent.class);

        List<TmEvent> allEvents = listDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");
        if (allEvents == null) return;
        for (TmEvent event : allEvents) {
            // The matching entry in the cached event list is found by archtics event id; every
            // event with that id gets the new stamp.
            if (event.getArchticsEventId().equals(mEventInfo.mEventId))
                event.setLastUpdate(mEventInfo.lastUpdate);
        }
        if (!listDataStorage.storeLatestDataToLocalFile(allEvents, "TmxEventList.ser")) {
            Log.e(TAG, "Failed to update ticket count in a local file.");
        }
    }

    /**
     * Builds a tickets info local file path
     *
     * @param eventInfo    whose path we are initializing
     * @param orderId      which is of interest
     * @param memberId     that belongs to a logged in user
     * @return             a tickets info local file path
     */
    public static String buildTicketsFilename(EventInfo eventInfo, String orderId, String memberId) {
        // Host events use "host" as the prefix and other events use the member id with dots turned
        // into dashes. Slashes in the order id become dashes, and series children with a tap event
        // id get a suffix: host event E1, order "A/B" gives "host_E1_A-B_.ser", and with tap id T
        // gives "host_E1_A-B_-T.ser".
        return String.format("%s_%s_%s_%s%s",
                (eventInfo.mIsHostEvent ? "host" : memberId.replace(".", "-")),
                eventInfo.mEventId,
                orderId.replace("/", "-"),
                (eventInfo.isSeriesChild() && !TextUtils.isEmpty(eventInfo.tapEventId)) ? "-" + eventInfo.tapEventId : "",
                ".ser");
    }

    /**
     * Builds a tickets info local file path
     *
     * @param eventInfo    whose path we are initializing
     * @param orderId      which is of interest
     * @param memberId     that belongs to a logged in user
     * @return             a tickets info local file path
     */
    public static String buildTicketsFilename(ShortEvent eventInfo, String orderId, String memberId) {
        // Same layout as the EventInfo variant, with the host flag, event id, child flag and tap
        // event id read through ShortEvent getters.
        return String.format("%s_%s_%s_%s%s",
                (eventInfo.isHost() ? "host" : memberId.replace(".", "-")),
                eventInfo.getEventId(),
                orderId.replace("/", "-"),
                (eventInfo.isChild() && !TextUtils.isEmpty(eventInfo.getTapEventId())) ? "-" + eventInfo.getTapEventId() : "",
                ".ser");
    }

    /**
     * Builds a tickets info local file path
     *
     * @param eventInfo    id of the event whose path we are initializing
     * @param orderId      which is of interest
     * @param memberId     that belongs to a logged in user
     * @return             a tickets info local file path
     */
    public static String buildTicketsFilename(String eventInfo, String orderId, String memberId) {
        // Always uses the member prefix and never adds a suffix: event "E1", order "O1" and member
        // "a.b" give "a-b_E1_O1_.ser".
        return String.format("%s_%s_%s_%s%s",
                (memberId.replace(".", "-")),
                eventInfo,
                orderId.replace("/", "-"),
                "",
                ".ser");
    }

    /**
     * Builds analytics details from the event counters as last recomputed and from the shown
     * cards. The type check gives third-party resale precedence over host and host over archtics.
     */
    AnalyticsConstants.EventDetails getEventDetails() {
        AnalyticsConstants.EventDetails eventDetails = new AnalyticsConstants.EventDetails(mEventInfo.mEventId);

        if (mEventInfo.mThirdPartyResale) {
            eventDetails.type = AnalyticsConstants.Type.THIRDPARTY;
        } else if (mEventInfo.mIsHostEvent) {
            eventDetails.type = AnalyticsConstants.Type.HOST;
        } else {
            eventDetails.type = AnalyticsConstants.Type.ARCHTICS;
        }

        // milliseconds in one day
        eventDetails.daysToEvent = (int) (DateUtil.getMillisToEventStart(mEventInfo.mEventDate) / DateUtil.MILLIS_ONE_DAY);
        // These counts come from mEventInfo, so they match the last recomputeCount run rather than
        // the cards counted below.
        eventDetails.ticketCount = mEventInfo.mTicketCount;
        eventDetails.postedTicketCount = mEventInfo.mResaleCount;
        eventDetails.soldTicketCount = mEventInfo.mResaleSoldCount;
        eventDetails.claimedTicketCount = mEventInfo.mTransferCompleteCount;
        // Transfers not yet claimed: 5 transfers with 2 claimed report 3 transferred.
        eventDetails.transferredTicketCount = mEventInfo.mTransferCount - mEventInfo.mTransferCompleteCount;

        // Each voided card adds one per order id it bundles, so a card holding three voided orders
        // adds 3.
        for (EventTicket ticket : mData.mShowableTicketsList) {
            if (ticket.isVoidedOrder) {
                eventDetails.voidedOrderCount += ticket.voidedOrderIds.size();
            }

            if ("VIP".equalsIgnoreCase(ticket.mTicketType)) {
                eventDetails.vipTicketCount++;
            }

            // A ticket counts as delayed when its delivery date is still in the future.
            boolean isDelayed = ticket.mDelivery != null && !TextUtils.isEmpty(ticket.mDelivery.mDeliveryDate) && ticket.getDurationToDeliveryDate() > 0;
            // Entry methods are checked in order, so each card counts toward at most one: barcode
            // first, then delayed delivery, then the delivery service type.
            if ("AVAILABLE".equalsIgnoreCase(ticket.mRenderStatus) &&
                    ticket.mDelivery != null && ticket.mDelivery.segmentType != null &&
                    ticket.mDelivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.BARCODE.name())) {
                eventDetails.barcodeEntryTicketCount++;
            } else if (isDelayed &&
                    ("AVAILABLE".equalsIgnoreCase(ticket.mTransferStatus) || "NOT AVAILABLE".equalsIgnoreCase(ticket.mTransferStatus)) &&
                    ("AVAILABLE".equalsIgnoreCase(ticket.mPostingStatus) || "NOT AVAILABLE".equalsIgnoreCase(ticket.mPostingStatus))) {
                eventDetails.delayedEntryTicketCount++;
            } else if (!TextUtils.isEmpty(ticket.mDeliveryServiceType)) {
                if ("CREDITCARD".equalsIgnoreCase(ticket.mDeliveryServiceType)) {
                    eventDetails.creditCardEntryCount++;
                } else if ("PRINTER".equalsIgnoreCase(ticket.mDeliveryServiceType)) {
                    eventDetails.printAtHomeCount++;
                } else if ("BOXOFFICE".equalsIgnoreCase(ticket.mDeliveryServiceType)) {
                    eventDetails.willCallCount++;
                } else if ("MAIL".equalsIgnoreCase(ticket.mDeliveryServiceType)) {
                    eventDetails.sentByMailCount++;
                }
            }
        }

        return eventDetails;
    }

    /**
     * Sends the event, with its recomputed counts and last-update stamp, in a local broadcast
     * under the same "selected_event" key it arrived with.
     */
    private void updateEventGlobally() {
        Intent localIntent = new Intent();
        localIntent.setAction("com.dranotix.presencesdk.eventupdate");
        localIntent.putExtra("selected_event", mEventInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntent);
    }

    /**
     * Adds one placeholder card per posting item whose first ticket has a posting status other
     * than AVAILABLE, built against all loaded tickets, then recomputes counts.
     */
    void processPostingDetails() {
        for (TmxPostingDetailsResponseBody.TmxPostingItem postingItem : mLoadingTempData.mPostingDetails) {
            if (postingItem != null && postingItem.getTickets() != null && !postingItem.getTickets().isEmpty() &&
                    !TextUtils.isEmpty(postingItem.getTickets().get(0).postingStatus) && !postingItem.getTickets().get(0).postingStatus.equalsIgnoreCase("AVAILABLE")) {
                EventTicket fakeTicket = mTmxFakeTicketHelper.createFakeTicketPosting(postingItem, mLoadingTempData.mAllTicketsList);
                mLoadingTempData.mShowableTicketsList.add(fakeTicket);
            }
        }

        recomputeCount();
    }

    /**
     * Zeroes the event counters and rebuilds them from the temp shown list, so they reflect the
     * cycle in progress rather than mData. Example: an available ticket, a transfer-complete card
     * claiming 2 and a POSTED card listing 3 and selling 1 give transfer count 2, resale count 4
     * and ticket count 1+2+4=7.
     */
    private void recomputeCount() {
        int availableTicketCount = 0;

        mEventInfo.mTransferCount = 0;
        mEventInfo.mResaleCount = 0;
        mEventInfo.mTicketCount = 0;
        mEventInfo.mResaleSoldCount = 0;
        mEventInfo.mTransferCompleteCount = 0;


        for (EventTicket eventTicket : mLoadingTempData.mShowableTicketsList) {
            // The branches are checked in order, so a card whose transfer is complete is never
            // also counted as sold or available.
            if ("TRANSFER COMPLETE".equalsIgnoreCase(eventTicket.mTransferStatus)) {
                mEventInfo.mTransferCompleteCount += eventTicket.mTransferClaimedCount;
            } else if ("SOLD".equalsIgnoreCase(eventTicket.mPostingStatus)) {
                mEventInfo.mResaleSoldCount += eventTicket.mResaleSoldCount;
            } else if ("AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus) ||
                    "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mTransferStatus)) {
                if (!"POSTED".equalsIgnoreCase(eventTicket.mPostingStatus) &&
                        !"SOLD".equalsIgnoreCase(eventTicket.mPostingStatus) &&
                        !"PENDING POSTED".equalsIgnoreCase(eventTicket.mPostingStatus) &&
                        !"PENDING CANCELED".equalsIgnoreCase(eventTicket.mPostingStatus)) {
                    availableTicketCount++;
                }
            } else if ("AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus) ||
                    "NOT AVAILABLE".equalsIgnoreCase(eventTicket.mPostingStatus)) {
                if (!"TRANSFER COMPLETE".equalsIgnoreCase(eventTicket.mTransferStatus) &&
                        !"TRANSFER PENDING".equalsIgnoreCase(eventTicket.mTransferStatus)) {
                    availableTicketCount++;
                }
            } else {//skipped
                Log.d("Skipped", "ticket was skipped " + eventTicket.getBarcode());
            }

            // Transfer and resale totals are added for every card, whichever branch above it took.
            mEventInfo.mTransferCount += eventTicket.mTransferClaimedCount + eventTicket.mTransferSentCount;
            mEventInfo.mResaleCount += eventTicket.mResaleSoldCount + eventTicket.mResaleListedCount;
        }
        // The ticket total is the available cards plus every transferred and every resale ticket.
        mEventInfo.mTicketCount = availableTicketCount + mEventInfo.mTransferCount + mEventInfo.mResaleCount;
    }
}
