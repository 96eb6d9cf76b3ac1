/*
 * Loads the signed-in user's event list, combining a cached list in the local file
 * "TmxEventList.ser" with a GET request whose headers carry the Host and Archtics access tokens.
 * In presenter mode, startLoadingList shows the cached events first and then queues the request.
 * onResponse tags each event with a member filter, keeps nonzero counts from the cache, appends
 * cached events the response lacks, and stores the result. It then either hands the raw JSON to a
 * refresh listener or filters the list for the current account, gives it to the presenter and
 * starts ticket prefetching; onError falls back to the cached list. mRefreshEventList chooses
 * between the two paths and is cleared after the first result. EventInfo is the parcelable row
 * item built from each kept event.
 */
package com.dranotix.presencesdk.eventlist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.datastore.TmxObjectDataStorage;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PsdkFlavorHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Model for the My Events screen. It gets the event list from server and passes info to
 * Presenter
 */
public final class TmxEventListModel implements TmxNetworkRequestListener {
    private static final String TAG = TmxEventListModel.class.getName();
    /**
     * Separate log tag for the per-event id dump in onResponse, so those lines can be filtered
     * apart from the rest of the logs.
     */
    private static final String EVENT_IDS_DEBUG_TAG = "EventIDS:";

    /**
     * Both tokens are read during init and read again in getHeaders each time the request's
     * headers are built.
     */
    private String mArchticsAccessToken;
    private Context mContext;
    private String mHostAccessToken;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * Rebuilt by startLoadingList, so the member id and error flag are captured fresh for each
     * load; getEventListFromServer reuses the one built during init.
     */
    private TmxNetworkRequest mEventListRequest;
    /**
     * Replaced by each filterEvents result; onResponse clears it before handling new data.
     */
    List<EventInfo> mEventInfoList = new ArrayList<>();
    private TmxEventListPresenter mPresenter;
    /**
     * Static, so the value is shared by all instances and reflects the last list checked by any of
     * them.
     */
    private static boolean isEventsGameDay;
    /**
     * Fallback image link given to an EventInfo whose event has no image.
     */
    private static final String BROKEN_IMAGE_URL = "http://abc.com/favorite_image.png";
    /**
     * Held weakly so the model does not keep the listener alive; get() can return null, and that
     * is checked before each call.
     */
    private WeakReference<EventListUpdateListener> mEventListUpdateListener;
    /**
     * When true, the next response or error goes to the update listener instead of the presenter,
     * and the flag is then set back to false. getEventListFromServer sends only while it is true.
     */
    boolean mRefreshEventList = false;
    /**
     * Set to true when the device is offline or a request fails, and reset to false whenever a new
     * request is built.
     */
    AtomicBoolean receiveErrorResponse = new AtomicBoolean(false);
    /**
     * Member id captured when the request is built, so events in the response are tagged with the
     * account that asked for them, even if the current account changes before the reply arrives.
     */
    private String requestedMemberId;

    /**
     * Presenter mode: no listener is set and mRefreshEventList stays false, so results go through
     * the presenter path.
     */
    TmxEventListModel(Context context, TmxEventListPresenter presenter) {
        mPresenter = presenter;
        initTmxEventListModel(context);
    }

    /**
     * Refresh mode: mPresenter is left null here, so every presenter call in this class is skipped
     * for an instance built this way.
     */
    public TmxEventListModel(Context context, boolean refreshEventList, EventListUpdateListener eventListUpdateListener) {
        if (eventListUpdateListener != null) {
            mEventListUpdateListener = new WeakReference<>(eventListUpdateListener);
        }

        mRefreshEventList = refreshEventList;

        initTmxEventListModel(context);
    }

    /**
     * Shared by both constructors. It reads the current tokens and builds the first request, which
     * getEventListFromServer later queues as is.
     */
    private void initTmxEventListModel(Context context) {
        mContext = context;
        ConfigManager.getInstance(mContext).getLoginConfiguration(TMLoginApi.BackendName.ARCHTICS);
        mHostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        mEventInfoList = new ArrayList<>();

        mRequestQueue = TmxNetworkRequestQueue.getInstance(mContext);
        mEventListRequest = createEventListInfoRequest();
    }

    /**
     * Does nothing unless the instance was created in refresh mode. With the listener constructor
     * there is no presenter, so when offline the call ends without any callback.
     */
    public void getEventListFromServer() {
        if (mRefreshEventList) {
            if (TmxNetworkUtil.isDeviceConnected(mContext)) {
                mRequestQueue.addNewRequest(mEventListRequest);
            } else {
                if (mPresenter != null) {
                    mPresenter.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION);
                }
            }
        }
    }

    /**
     * Order matters: the list and request are reset first, cached events are shown right away, and
     * only then is the network tried. With no cache file, filterEvents returns an empty list, so
     * onLoadFinished still gets a non-null list when offline.
     */
    void startLoadingList() {
        mEventInfoList = new ArrayList<>();
        mEventListRequest = createEventListInfoRequest();
        TmxListDataStorage<TmxEventListResponseBody.TmEvent> eventListDataStorage =
                new TmxListDataStorage<>(mContext, TmxEventListResponseBody.TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> latestKnownEvents =
                eventListDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");
        List<EventInfo> list = filterEvents(latestKnownEvents);

        // The presenter gets the cached list only when a cache file yielded a list; otherwise it
        // waits for the network result.
        if (latestKnownEvents != null) {
            if (mPresenter != null) {
                mPresenter.swapList(list);
            }
        }

        // Offline: the error flag is set and loading finishes with the cached, filtered list
        // without queuing the request.
        if (!TmxNetworkUtil.isDeviceConnected(mContext)) {
            receiveErrorResponse.set(true);
            if (mPresenter != null) {
                mPresenter.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION);
                mPresenter.onLoadFinished(list);
            }
            return;
        }

        mRequestQueue.addNewRequest(mEventListRequest);
    }

    /**
     * Resets the error flag and captures the member id before building the request, so both belong
     * to this load.
     */
    private TmxNetworkRequest createEventListInfoRequest() {
        receiveErrorResponse.set(false);
        requestedMemberId = UserInfoManager.getInstance(mContext).getMemberId();

        String url = constructCompleteUrl();

        TmxNetworkRequest eventListRequest = new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            // Runs when the queue sends the request, so the tokens are read again at send time; a
            // token refreshed after the request was built is still used.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }

                if (mContext != null) {
                    mHostAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
                    mArchticsAccessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                }

                // The Bearer Authorization header is added only outside the mock flavor.
                // Access-Token-Host is added whenever the host token is non-empty.
                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    if (!PsdkFlavorHelper.isMockFlavor()) {
                        String accessToken = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
                        headers.put("Authorization", String.format("Bearer %s", accessToken));
                    }
                    headers.put("Access-Token-Host", mHostAccessToken);
                    Log.d(TAG, "Request EventList HEADERS host:Access-Token-Host set");
                }

                // The Archtics token and the branding colour header go together and only when the
                // Archtics token is non-empty; with both tokens empty only the base headers are
                // sent.
                if (!TextUtils.isEmpty(mArchticsAccessToken)) {
                    headers.put("Access-Token-Archtics", mArchticsAccessToken);
                    headers.put("x-tmx-branding-color", PresenceSdkBrandingColor.getHexBrandingColor(mContext));
                    Log.d(TAG, "Request EventList HEADERS arth:Access-Token-Archtics set");
                }

                return headers;
            }
        };

        // These flags use the tokens as read when the request is built, while getHeaders reads
        // them again at send time.
        eventListRequest.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken));
        eventListRequest.enableArchticsRequest(!TextUtils.isEmpty(mArchticsAccessToken));
        eventListRequest.setTag(RequestTag.GET_ALL_EVENTS);

        return eventListRequest;
    }

    /**
     * Replaces mEventInfoList with the events kept for the current account, pushes them to the
     * presenter and recomputes the static game-day flag from that list.
     */
    private void populateEventInfoList(@NonNull List<TmxEventListResponseBody.TmEvent> events) {
        mEventInfoList = filterEvents(events);
        if (mPresenter != null) {
            mPresenter.swapList(mEventInfoList);
            mPresenter.hideProgress();
        }

        checkIfGameDayOnList(mEventInfoList);
    }

    /**
     * Host events are kept only when the current account is the default account. Other events are
     * kept when no member id is set or it equals the event's memberIdFilter. Example: member "A"
     * and events tagged "A", "B" and a host event give "A" plus the host event only if the account
     * is default; "B" is dropped. A null input gives an empty list.
     */
    private List<EventInfo> filterEvents(List<TmxEventListResponseBody.TmEvent> events) {
        List<EventInfo> eventInfos = new ArrayList<>();
        if (events == null) {
            return eventInfos;
        }

        String memberIdFilter = UserInfoManager.getInstance(mContext).getMemberId();
        boolean addHostEvent = UserInfoManager.getInstance(mContext).isDefaultAccount();

        for (TmxEventListResponseBody.TmEvent event : events) {
            if (event.mHostEvent) {
                if (addHostEvent) {
                    eventInfos.add(new EventInfo(event));
                }
            } else if (null == memberIdFilter || memberIdFilter.equals(event.memberIdFilter)) {
                eventInfos.add(new EventInfo(event));
            }
        }
        return eventInfos;
    }

    /**
     * Only non-host events are checked, and the scan stops at the first game-day event. An empty
     * list or a list of host events leaves the flag false.
     */
    private void checkIfGameDayOnList(List<EventInfo> events) {
        isEventsGameDay = false;

        for (EventInfo event : events) {
            if (!event.mIsHostEvent) {
                isEventsGameDay = DateUtil.isGameDay(event.mEventDate, false);

                if (isEventsGameDay) {
                    return;
                }
            }
        }
    }

    /**
     * Turns off the presenter's swipe-refresh state first. If the body cannot be parsed, it
     * returns before touching the list or the cache, and onLoadFinished is not called.
     */
    @Override
    public void onResponse(String success) {
        Log.d(TAG, "Model::EventList response Comes:" + success);

        if (null != mPresenter) {
            mPresenter.updateSwipeRefreshLayoutStatus(false);
        }

        TmxEventListResponseBody eventListResponseBody = TmxEventListResponseBody.fromJson(success);
        if (null == eventListResponseBody) {
            return;
        }

        // In refresh mode this cleared list stays empty, because populateEventInfoList is skipped
        // on that path.
        mEventInfoList.clear();
        List<TmxEventListResponseBody.TmEvent> tmEvents = eventListResponseBody.getEvents();
        Log.d(TAG, "Events comes:" + tmEvents.size());
        for (TmxEventListResponseBody.TmEvent event : tmEvents) {
            Log.d(EVENT_IDS_DEBUG_TAG, "======= EventName:" + event.mName);
            // The first host order, if any, supplies the logged ids; an event without host orders
            // logs "No orders".
            Log.d(EVENT_IDS_DEBUG_TAG, "hostLegacyOrderId=" + ((event.getHostOrders() != null && event.getHostOrders().size() > 0) ? event.getHostOrders().get(0).mLegacyOrderId : "No orders"));
            Log.d(EVENT_IDS_DEBUG_TAG, "hostOrderId=" + ((event.getHostOrders() != null && event.getHostOrders().size() > 0) ? event.getHostOrders().get(0).mOrderId : "No orders"));
            Log.d(EVENT_IDS_DEBUG_TAG, "hostLegacyEventId=" + event.mHostEventId);
            Log.d(EVENT_IDS_DEBUG_TAG, "archticsDsnEventId=" + event.tapEventId);

            // Non-host events are tagged with the member id captured when the request was built,
            // which may be null. Host events all share the "*HOST*" tag, so they match cached host
            // events whatever the member.
            if (event.mHostEvent != true) {
                event.memberIdFilter = requestedMemberId;
            } else {
                event.memberIdFilter = "*HOST*";
            }
        }

        TmxListDataStorage<TmxEventListResponseBody.TmEvent> eventListDataStorage =
                new TmxListDataStorage<>(mContext, TmxEventListResponseBody.TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> latestKnownEvents =
                eventListDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");

        // For a response event that matches a cached event by Archtics event id and
        // memberIdFilter, each nonzero cached count replaces the response's count. Example: cached
        // tickets 4 and response 6 gives 4; cached 0 and response 2 keeps 2. A response event with
        // a null tag takes no counts.
        if (latestKnownEvents != null) {
            for (TmxEventListResponseBody.TmEvent newEvent : tmEvents) {
                for (TmxEventListResponseBody.TmEvent oldEvent : latestKnownEvents) {
                    if (null != oldEvent.getArchticsEventId() && oldEvent.getArchticsEventId().equals(newEvent.getArchticsEventId())) {
                        if(null!= newEvent.memberIdFilter && newEvent.memberIdFilter.equals(oldEvent.memberIdFilter)) {
                            if (oldEvent.mTicketCount != 0) {
                                newEvent.mTicketCount = oldEvent.mTicketCount;
                            }
                            if (oldEvent.mTransferCount != 0) {
                                newEvent.mTransferCount = oldEvent.mTransferCount;
                            }
                            if (oldEvent.mResaleSoldCount != 0) {
                                newEvent.mResaleSoldCount = oldEvent.mResaleSoldCount;
                            }
                            if (oldEvent.mTransferCompleteCount != 0) {
                                newEvent.mTransferCompleteCount = oldEvent.mTransferCompleteCount;
                            }
                            if (oldEvent.mResaleCount != 0) {
                                newEvent.mResaleCount = oldEvent.mResaleCount;
                            }
                        }
                    }
                }
            }
            // Appends cached events that the response lacks to tmEvents, so the list stored below
            // and used further on is the union of both.
            mergeEvents(tmEvents, latestKnownEvents);

        }
        // A failed write is only logged; the in-memory flow continues with the merged list.
        if (!eventListDataStorage.storeLatestDataToLocalFile(tmEvents, "TmxEventList.ser")) {
            Log.e(TAG, "Failed to persist the latest event list to a local file.");
        }

        // The refresh listener gets the raw JSON string, not the merged list. Clearing the flag
        // sends later results down the presenter path, and prefetching is skipped on this path.
        if (mRefreshEventList) {
            if (null != mEventListUpdateListener && success != null) {
                EventListUpdateListener listener = mEventListUpdateListener.get();
                if (listener != null) {
                    listener.onResponse(success);
                }
            }
            mRefreshEventList = false;
            return;
        }

        populateEventInfoList(tmEvents);
        // Records the update time under the "events_last_updated" key after the presenter list is
        // rebuilt.
        ErrorBannerHelper.logLastUpdate("events_last_updated");

        if (null != mPresenter) {
            mPresenter.onLoadFinished(mEventInfoList);
        }

        // Before prefetching, each host event's stored transfer details file is deleted. For
        // example, host event id "123" gives "123_host_transferdetails.ser". The whole merged list
        // is then passed to the prefetcher when it is non-empty.
        boolean isPrefetchDisabled = PresenceSDK.getPresenceSDK(mContext).isPrefetchDisabled();

        if(!isPrefetchDisabled) {
            for (TmxEventListResponseBody.TmEvent event : tmEvents) {
                // if HOST event
                TmxObjectDataStorage hostTransferTicketsDataStorage =
                        new TmxObjectDataStorage<>(mContext);
                if (event.mHostEvent) {
                    String transferAndStashDetailsFileName = String.format("%s_%s%s", event.mHostEventId,
                            "host_transferdetails", ".ser");
                    if (null != mContext) {
                        hostTransferTicketsDataStorage.deleteFile(mContext.getFilesDir().getAbsolutePath(), transferAndStashDetailsFileName);
                    }
                }
            }
            if (!tmEvents.isEmpty()) {
                TmxTicketsPrefetcher.getInstance(mContext).prefetchTickets(tmEvents);
            }
        }
    }

    /**
     * Changes tmEvents in place. A cached event is appended unless some response event has the
     * same Archtics event id and memberIdFilter. Example: cached [X/A, Y/A] and response [X/A]
     * leave tmEvents as [X/A, Y/A]. A cached event with a null id or tag is always appended.
     */
    private void mergeEvents(List<TmxEventListResponseBody.TmEvent> tmEvents, List<TmxEventListResponseBody.TmEvent> latestKnownEvents) {
        for(TmxEventListResponseBody.TmEvent oldEvent: latestKnownEvents) {
            boolean exitsInNewList = false;
            for(TmxEventListResponseBody.TmEvent newEvent: tmEvents) {
                if(null != oldEvent.getArchticsEventId() && oldEvent.getArchticsEventId().equals(newEvent.getArchticsEventId())) {
                    if(null!= oldEvent.memberIdFilter && oldEvent.memberIdFilter.equals(newEvent.memberIdFilter))
                    exitsInNewList = true;
                }
            }
            if (!exitsInNewList) {
                tmEvents.add(oldEvent);
            }
        }
    }

    /**
     * Sets the error flag before any early return. An empty error with status -1 is logged and
     * dropped without telling the presenter or the listener.
     */
    @Override
    public void onError(int statusCode, String error) {
        Log.d(TAG, "EventList reports Error. Status code: " + statusCode + " error: " + error);
        receiveErrorResponse.set(true);

        if (statusCode == -1 && TextUtils.isEmpty(error)) {
            Log.d(TAG, "Volley reports an empty error");
            return;
        }

        if (mContext == null) {
            Log.e(TAG, "Context is null.");
            return;
        }

        // The failure banner is shown only while the device is connected and the SDK has a main
        // view.
        if (TmxNetworkUtil.isDeviceConnected(mContext) &&
                PresenceSDK.getPresenceSDK(mContext).getMainView() != null) {
            if (mPresenter != null) {
                mPresenter.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_EVENTS_FAILED);
            }
        }

        // Refresh mode forwards the status and message to the listener, clears the flag and skips
        // the cache fallback.
        if (mRefreshEventList) {
            if (null != mEventListUpdateListener) {
                EventListUpdateListener listener = mEventListUpdateListener.get();
                if (listener != null) {
                    listener.onError(statusCode, error);
                }
            }
            mRefreshEventList = false;
            return;
        }

        if (null == mPresenter) {
            Log.e(TAG, "Presenter object is null.");
            return;
        }

        TMLoginApi.getInstance(mContext).isLoggedIn(TMLoginApi.BackendName.ARCHTICS);

        // Presenter mode falls back to the cached list. Without a cache, onLoadFinished gets the
        // current mEventInfoList, which is empty right after startLoadingList.
        TmxListDataStorage<TmxEventListResponseBody.TmEvent> eventListDataStorage =
                new TmxListDataStorage<>(mContext, TmxEventListResponseBody.TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> latestKnownEvents =
                eventListDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");

        if (latestKnownEvents != null) {
            populateEventInfoList(latestKnownEvents);
            mPresenter.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_GET_EVENTS_FAILED);
        }
        mPresenter.onLoadFinished(mEventInfoList);
    }


    /**
     * Writes the ticket counts of the current event list back to the cached event list.
     */
    void updateTicketCountInEventListCache() {
        // Matches by id: host cache entries by host event id, others by Archtics id, and both also
        // need the same memberIdFilter. Empty ids are skipped. All five counts are copied,
        // including zeros, unlike onResponse, which keeps only nonzero cached counts. Nothing is
        // written if there is no cache file.
        if (mEventInfoList == null) {
            return;
        }

        TmxListDataStorage<TmxEventListResponseBody.TmEvent> eventListDataStorage =
                new TmxListDataStorage<>(mContext, TmxEventListResponseBody.TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> latestKnownEvents =
                eventListDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");

        if (latestKnownEvents == null) {
            return;
        }

        for (EventInfo eventInfo : mEventInfoList) {
            for (TmxEventListResponseBody.TmEvent event : latestKnownEvents) {
                String eventId = eventInfo.mEventId;
                String latestEventId;

                if (event.isHostEvent()) {
                    latestEventId = event.mHostEventId;
                } else {
                    latestEventId = event.getArchticsEventId();
                }

                if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(latestEventId)) {
                    continue;
                }

                if (eventId.equals(latestEventId)) {
                    if (null != event.memberIdFilter && event.memberIdFilter.equals(eventInfo.memberIdFilter)) {
                        event.setTicketCount(eventInfo.mTicketCount);
                        event.setResaleCount(eventInfo.mResaleCount);
                        event.setResaleSoldCount(eventInfo.mResaleSoldCount);
                        event.setTransferCompleteCount(eventInfo.mTransferCompleteCount);
                        event.setTransferCount(eventInfo.mTransferCount);
                    }
                }
            }
        }
        if (!eventListDataStorage.storeLatestDataToLocalFile(latestKnownEvents, "TmxEventList.ser")) {
            Log.e(TAG, "Failed to update ticket count in a local file.");
        }
    }

    /**
     * Keeps only events from the other backend. HOST drops host events, and any other backend name
     * drops non-host events. Example: for ARCHTICS, a host event gives true != false and is kept.
     * The method is static, so it can be called without a model instance.
     */
    public static void removeCacheEvents(Context context, TMLoginApi.BackendName backendName) {
        TmxListDataStorage<TmxEventListResponseBody.TmEvent> eventListDataStorage =
                new TmxListDataStorage<>(context, TmxEventListResponseBody.TmEvent.class);
        List<TmxEventListResponseBody.TmEvent> latestKnownEvents =
                eventListDataStorage.getLatestKnownDataFromLocalFile("TmxEventList.ser");

        if (latestKnownEvents == null) {
            return;
        }

        ArrayList<TmxEventListResponseBody.TmEvent> filteredKnownEvents = new ArrayList<>();
        for (TmxEventListResponseBody.TmEvent event : latestKnownEvents) {
            if (event.isHostEvent() != (backendName == TMLoginApi.BackendName.HOST)) {
                filteredKnownEvents.add(event);
            }
        }

        if (!eventListDataStorage.storeLatestDataToLocalFile(filteredKnownEvents, "TmxEventList.ser")) {
            Log.e(TAG, "Failed to update ticket count in a local file.");
        }

    }

    /**
     * Fixed endpoint with no query parameters; per-member filtering happens on the client through
     * memberIdFilter.
     */
    private String constructCompleteUrl() {
        return "https://app.dranotix.com/tmx-prod/v1/events.json";
    }

    /**
     * Flattened view of one TmEvent for the list. It is Parcelable so it can cross Parcel
     * boundaries, and CREATOR is the factory that Parcelable requires.
     */
    public static class EventInfo implements Parcelable {
        public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
            @Override
            public EventInfo createFromParcel(Parcel source) {
                return new EventInfo(source);
            }

            @Override
            public EventInfo[] newArray(int size) {
                return new EventInfo[size];
            }
        };

        /**
         * For host events this holds the host event id, otherwise the Archtics event id;
         * updateTicketCountInEventListCache matches cache entries on it.
         */
        public @Nullable
        String mEventId;
        public @Nullable String mEventName;
        public @Nullable
        TmxEventListResponseBody.EventDate mEventDate;
        public @Nullable
        String mEventVenue;
        public @Nullable
        String mEventVenueDetails;
        public @Nullable
        String mEventImageLink;
        public @Nullable
        List<String> mHostOrderIds;
        /**
         * These counts come from the event and are written back to the cache by
         * updateTicketCountInEventListCache.
         */
        public int mTicketCount;
        public int mTransferCount;
        public int mResaleSoldCount;
        public int mTransferCompleteCount;
        public int mResaleCount;
        @Nullable
        String mEventCode;
        public boolean mIsHostEvent;
        public @Nullable
        String mHostEventId;
        public @Nullable
        String mEventTimeZone;
        public boolean mIsPastEvent;
        public @Nullable
        String mArtistId;
        public @Nullable
        String mArtistName;
        public @Nullable
        List<TmxEventListResponseBody.HostOrder> mHostOrders;
        @Nullable
        String eventStatus;
        public boolean mThirdPartyResale;
        /**
         * Not set by the TmEvent constructor, so it stays 0 unless assigned elsewhere; it is
         * carried through the Parcel.
         */
        public long lastUpdate = 0;
        public @Nullable
        String tapEventId;
        private boolean seriesChild;
        /**
         * Tag copied from the TmEvent: "*HOST*" for host events and the requesting member id
         * otherwise. Cache matching compares it.
         */
        public @NonNull
        String memberIdFilter;

        /**
         * Fields must be read in exactly the order writeToParcel writes them, and a new field
         * needs the same position in both. Booleans travel as single bytes, where nonzero means
         * true.
         */
        private EventInfo(Parcel in) {
            this.mEventId = in.readString();
            this.mHostOrderIds = new ArrayList<>();
            in.readStringList(this.mHostOrderIds);
            this.mEventName = in.readString();
            this.mEventDate = (TmxEventListResponseBody.EventDate) in.readSerializable();
            this.mEventVenue = in.readString();
            this.mEventVenueDetails = in.readString();
            this.mEventImageLink = in.readString();
            this.mTicketCount = in.readInt();
            this.mTransferCount = in.readInt();
            this.mResaleSoldCount = in.readInt();
            this.mTransferCompleteCount = in.readInt();
            this.mResaleCount = in.readInt();
            this.mEventCode = in.readString();
            this.mIsHostEvent = in.readByte() != 0;
            this.mHostEventId = in.readString();
            this.mEventTimeZone = in.readString();
            this.mIsPastEvent = in.readByte() != 0;
            this.mArtistId = in.readString();
            this.mArtistName = in.readString();
            this.mHostOrders = new ArrayList<>();
            this.mHostOrders = (List) in.readSerializable();
            eventStatus = in.readString();
            this.mThirdPartyResale = in.readByte() != 0;
            this.lastUpdate = in.readLong();
            this.tapEventId = in.readString();
            this.seriesChild = in.readByte() != 0;
            this.memberIdFilter = in.readString();
        }

        /**
         * If the venue is missing, the venue name and time zone become empty while the details
         * stay null. A missing image uses the fallback link, and a missing attraction leaves both
         * artist fields null.
         */
        public EventInfo(TmxEventListResponseBody.TmEvent event) {
            this.mEventId = event.mHostEvent ? event.mHostEventId : event.mArchticsEventId;
            this.mHostOrderIds = event.mHostOrderIds;
            this.mEventName = event.getEventName();
            this.mEventDate = event.mEventDate;
            this.memberIdFilter = event.memberIdFilter;

            if (event.getVenue() != null) {
                this.mEventVenue = event.getVenue().getVenueName();
                this.mEventVenueDetails = event.getVenue().getVenueAddress();
            } else {
                this.mEventVenue = "";
            }

            if (event.getEventImage() != null) {
                this.mEventImageLink = event.getEventImage().getEventImageUrl();
            } else {
                this.mEventImageLink = BROKEN_IMAGE_URL;
            }

            this.mEventCode = event.mEventCode;
            this.mIsHostEvent = event.mHostEvent;
            this.mHostEventId = event.mHostEventId;
            this.mEventTimeZone = event.getVenue() == null ? "" : event.getVenue().mTimeZone;
            this.mIsPastEvent = event.isPastEvent();
            this.eventStatus = event.mEventStatus;

            if (event.mAttraction != null) {
                this.mArtistId = event.mAttraction.mId;
                this.mArtistName = event.mAttraction.mName;
            }

            this.mHostOrders = event.getHostOrders();
            this.mThirdPartyResale = event.mThirdPartyResale;
            this.mTicketCount = event.getTicketCount();
            this.mTransferCompleteCount = event.getTransferCompleteCount();
            this.mTransferCount = event.getTransferCount();
            this.mResaleSoldCount = event.getResaleSoldCount();
            this.mResaleCount = event.getResaleCount();
            this.tapEventId = event.getTapEventId();
            this.seriesChild = event.isSeriesChild();
        }

        @Override
        public String toString() {
            // String.format prints "null" for a missing name or venue.
            return String.format("%s %s", mEventName, mEventVenue);
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mEventId);
            dest.writeStringList(this.mHostOrderIds);
            dest.writeString(this.mEventName);
            dest.writeSerializable(this.mEventDate);
            dest.writeString(this.mEventVenue);
            dest.writeString(this.mEventVenueDetails);
            dest.writeString(this.mEventImageLink);
            dest.writeInt(this.mTicketCount);
            dest.writeInt(this.mTransferCount);
            dest.writeInt(this.mResaleSoldCount);
            dest.writeInt(this.mTransferCompleteCount);
            dest.writeInt(this.mResaleCount);
            dest.writeString(this.mEventCode);
            dest.writeByte(this.mIsHostEvent ? (byte) 1 : (byte) 0);
            dest.writeString(this.mHostEventId);
            dest.writeString(this.mEventTimeZone);
            dest.writeByte(this.mIsPastEvent ? (byte) 1 : (byte) 0);
            dest.writeString(this.mArtistId);
            dest.writeString(this.mArtistName);
            // The cast requires the host orders list instance to be Serializable; otherwise it
            // throws ClassCastException.
            dest.writeSerializable((Serializable) this.mHostOrders);
            dest.writeString(this.eventStatus);
            dest.writeByte(this.mThirdPartyResale ? (byte) 1 : (byte) 0);
            dest.writeLong(this.lastUpdate);
            dest.writeString(this.tapEventId);
            dest.writeByte(this.seriesChild ? (byte) 1 : (byte) 0);
            dest.writeString(this.memberIdFilter);
        }

        public boolean isSeriesChild() {
            return seriesChild;
        }
    }

    /**
     * Receives the first result of a refresh-mode model: onResponse gets the raw response body,
     * and onError gets the status code and message.
     */
    public interface EventListUpdateListener {
        void onResponse(String response);
        void onError(int errorCode, String message);
    }
}
