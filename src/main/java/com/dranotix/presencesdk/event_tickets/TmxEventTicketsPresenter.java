/*
 * Drives the ticket screen for one event: it resolves which event to show, creates the ticket
 * model, and passes ticket lists back to the view. The event comes from the launching intent's
 * "selected_event" extra, or from a jump-to-order or jump-to-event deep link that is resolved
 * against the cached event list file. When the cache lacks the event, an event-list fetch is
 * started with this presenter as listener, and onResponse/onError retry with growing delays until
 * a match is found or the retry limit is reached. A match creates the model, whose data later
 * arrives through showTickets.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TmxToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class TmxEventTicketsPresenter implements TmxEventListModel.EventListUpdateListener
{
    private static final String TAG = TmxEventTicketsPresenter.class.getSimpleName();
    /**
     * Ceiling on the inquiry counter used by onError; the counter is shared with onResponse
     * retries.
     */
    private static final int MAX_NUMBER_OF_RETRYS = 15;
    /**
     * Ceiling used by onResponse when a fetch succeeds but the event is still not found; starting
     * from the first fetch, this allows four fetches before the screen closes.
     */
    private static final int MAX_NUMBER_OF_SUCCESS_RETRYS = 3; //max retry when success is true
    @Nullable
    TmxEventListModel.EventInfo eventInfo = null;
    @Nullable
    TmxEventTicketsView mView;
    Bundle mEventDetailsInfoBundle; // event data info about the events from event list response
    private String mJTEventId;
    private String mJTOrderId;
    private PresenceSDK.EventIdType mEventIdType;
    /**
     * Counts event-list fetches started for a deep link; it also sets the retry delay in seconds.
     */
    private int mNumOfEventListInquiry = 0;
    /**
     * False until the first ticket delivery after a (re)load; it decides whether showTickets does
     * a full load with ticket selection or only a reload.
     */
    private boolean mHasLoaded = false;
    private Handler handler = new Handler();

    /**
     * Ticket id found when a transfer or posting is cancelled, so that ticket is preselected on
     * the next full load.
     */
    private String ticketIdToSelect;

    /**
     * Latest ticket list from showTickets, searched by the cancel handlers to find the ticket id
     * to reselect.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> data = new ArrayList<>();

    @Nullable
    private TmxEventTicketsModel mModel;

    /**
     * When no bundle can be built, the constructor returns before showing the loading view and
     * leaves the model null. When the bundle exists but has no "selected_event" (a deep link
     * awaiting a server fetch), the loading view is shown and the model is created later in
     * onResponse.
     */
    TmxEventTicketsPresenter(@NonNull TmxEventTicketsView view)
    {
        mView = view;
        mEventDetailsInfoBundle = getEventInfoInBundle();

        if (mEventDetailsInfoBundle == null)
        {
            return;
        }

        if (mEventDetailsInfoBundle.getParcelable("selected_event") != null)
        {
            eventInfo = mEventDetailsInfoBundle.getParcelable("selected_event");
            mModel = new TmxEventTicketsModel(mView, mEventDetailsInfoBundle, this);
        }

        mView.showLoadingView();
    }

    /**
     * Returns an empty string while no model exists, for example during a pending deep-link
     * lookup.
     */
    String getHostAccessToken()
    {
        if (mModel != null)
        {
            return mModel.getHostAccessToken();
        }
        return "";
    }

    String getArchticsAccessToken()
    {
        return mModel != null ? mModel.getArchticsAccessToken() : "";
    }

    void getData()
    {
        if (mModel != null)
        {
            mModel.getData(true);
        }
    }

    /**
     * Clearing mView makes later callbacks (showTickets, onResponse, onError) return early, and
     * removing all handler messages cancels any pending delayed event-list retry.
     */
    void onDestroy()
    {
        mView = null;
        if (mModel != null)
        {
            mModel.onDestroy();
            mModel = null;
        }
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    void onPause()
    {
        if (mModel != null)
        {
            mModel.onExit();
        }
    }

    void showError(TmxNotificationInfoView.NotificationInfoState notificationInfoState)
    {
        if (mView != null)
        {
            mView.loadError(notificationInfoState);
        }
    }

    void linkAccount()
    {
        if (mView != null)
        {
            mView.showVerificationCodeActivity();
        }
    }

    synchronized boolean hasLoaded()
    {
        return mHasLoaded;
    }

    /**
     * The first delivery after a load picks the ticket to preselect, loads the details and sends
     * the screen-shown analytics. Later deliveries only reload the view with the caller's
     * selection. data is stored even when the view is gone.
     */
    synchronized void showTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets,
                                  List<TmxEventTicketsResponseBody.EventTicket> cancelList,
                                  List<TmxEventTicketsResponseBody.EventTicket> postList,
                                  @Nullable TmxEventTicketsResponseBody.EventTicket selectedTicket,
                                  boolean shouldCheckCheckInStatus)
    {
        this.data = tickets;
        if (mView == null)
        {
            return;
        }

        if (!mHasLoaded)
        {
            mHasLoaded = true;
            selectedTicket = selectTicket(tickets, selectedTicket);
            mView.loadTicketDetails(tickets, cancelList, postList, selectedTicket, shouldCheckCheckInStatus);
            sendEventTicketShownAnalytics();
        }
        else
        {
            mView.reloadData(tickets, cancelList, postList, selectedTicket, shouldCheckCheckInStatus);
        }
    }

    /**
     * Remembers the ticket whose transfer id matches (case-insensitive, first match), then clears
     * mHasLoaded so the refetched data goes through the full-load path in showTickets and that
     * ticket is reselected.
     */
    void updateLocalTicketsCancelTransferStarted(String transferId)
    {
        if (transferId != null)
        {
            for (TmxEventTicketsResponseBody.EventTicket ticket : data)
            {
                if (ticket.mTransferId != null && ticket.mTransferId.equalsIgnoreCase(transferId))
                {
                    ticketIdToSelect = ticket.mTicketId;
                    break;
                }
            }
        }
        // Reset even when no ticket matched, so the next delivery still reloads fully and sends
        // analytics again.
        mHasLoaded = false;

        if (mModel != null)
        {
            mModel.getData(false);
        }
        if (mView != null)
        {
            mView.showLoadingView();
        }
    }

    void updateLocalTicketsInitiateTransfer(List<TmxEventTicketsResponseBody.EventTicket> transferList)
    {
        if (mModel != null)
        {
            mModel.updateLocalTicketsInitiateTransfer(transferList);
        }
    }

    /**
     * Same flow as the transfer-cancel handler, but the match is on posting id.
     */
    void updateLocalTicketsCancelPosting(String postingId)
    {
        if (postingId != null)
        {
            for (TmxEventTicketsResponseBody.EventTicket ticket : data)
            {
                if (ticket.mPostingId != null && ticket.mPostingId.equalsIgnoreCase(postingId))
                {
                    ticketIdToSelect = ticket.mTicketId;
                    break;
                }
            }
        }
        mHasLoaded = false;

        if (mModel != null)
        {
            mModel.getData(false);
        }
        if (mView != null)
        {
            mView.showLoadingView();
        }
    }

    void updateLocalTicketsInitiatePosting(List<TmxEventTicketsResponseBody.EventTicket> postList, String eventId)
    {
        if (mModel != null)
        {
            mModel.updateLocalTicketsCreatePosting(postList, eventId);
        }
    }

    /**
     * Builds the bundle for the screen. An intent whose extras already hold "selected_event" is
     * used as is. A VIEW deep link yields an order id, and a VIEW_EVENT intent yields an event
     * search string plus id type; each is looked up in the cache. A failed lookup still returns an
     * empty bundle and starts a server fetch, so the constructor shows loading and waits for
     * onResponse. Any other action returns null.
     */
    private Bundle getEventInfoInBundle()
    {
        if (mView != null && (mView.getIntent().getExtras() != null && mView.getIntent().getExtras().getParcelable("selected_event") != null))
        {
            return mView.getIntent().getExtras();
        }

        Bundle bundle = null;
        if (Intent.ACTION_VIEW.equals(mView.getIntent().getAction()))
        {
            Uri jtoData = mView.getIntent().getData();

            // Only https links with the expected authority are accepted; any other VIEW link
            // returns null, so the constructor returns without showing the loading view.
            if (jtoData != null && "https".equals(jtoData.getScheme()) && "www.eventvendor.example".equals(jtoData.getAuthority()))
            {
                String jtoUrl = jtoData.toString();
                int orderIdMarker = jtoUrl.indexOf('#');
                // The order id is everything after the first '#': a link ending in "#A1B2" gives
                // "A1B2", and a link without '#' gives "", which ends the lookup with null.
                mJTOrderId = orderIdMarker >= 0 ? jtoUrl.substring(orderIdMarker + 1) : "";  // Order Id is suffix of jumpToOrder URL
                Log.d(TAG, "JTO url path: " + jtoUrl);

                if (TextUtils.isEmpty(mJTOrderId))
                {
                    Log.d(TAG, String.format("order id not found for jumping to order: %s", mJTOrderId));
                    return null;
                }

                bundle = new Bundle();

                TmxEventListModel.EventInfo jumpToOrderEvent = findEventInfoFromCacheFile(mJTOrderId);
                if (jumpToOrderEvent == null)
                {
                    //Order id is not recognized, refresh event inquiry
                    TmxEventListModel tmxEventListModel = new TmxEventListModel(mView, true, this);
                    tmxEventListModel.getEventListFromServer();
                    mNumOfEventListInquiry++;
                    Log.d(TAG, String.format("JTO orde number: %s Number of times refreshing eventlist : %s", mJTOrderId, mNumOfEventListInquiry));
                }
                else
                {
                    bundle.putParcelable("selected_event", jumpToOrderEvent);
                }
            }
            else
            {
                Log.d(TAG, "Incorrect scheme or authority in uri for jump to order.");
                return null;
            }
        }

        if ("android.intent.action.VIEW_EVENT".equals(mView.getIntent().getAction()))
        {
            mJTEventId = mView.getIntent().getStringExtra("JUMPTOEVENT_search_string");
            // Enum.valueOf throws if the id type extra is missing or is not an EventIdType
            // constant name.
            mEventIdType = PresenceSDK.EventIdType.valueOf(mView.getIntent().getStringExtra("JUMPTOEVENT_id_type"));

            Log.d(TAG, "JTEvent id: " + mJTEventId);

            if (TextUtils.isEmpty(mJTEventId))
            {
                Log.d(TAG, String.format("order id not found for jumping to order: %s", mJTEventId));
                return null;
            }

            bundle = new Bundle();
            // Unlike the order path, this lookup is case-insensitive and can match event ids as
            // well as order ids, depending on mEventIdType.
            TmxEventListModel.EventInfo jumpToEvent = findEventInfoFromCacheFileCustom(mJTEventId, mEventIdType);
            if (jumpToEvent == null)
            {
                //Order id is not recognized, refresh event inquiry
                TmxEventListModel tmxEventListModel = new TmxEventListModel(mView, true, this);
                tmxEventListModel.getEventListFromServer();
                mNumOfEventListInquiry++;
                Log.d(TAG, String.format("JTO orde number: %s Number of times refreshing eventlist : %s", mJTOrderId, mNumOfEventListInquiry));
            }
            else
            {
                bundle.putParcelable("selected_event", jumpToEvent);
            }
        }

        return bundle;
    }

    // Search through cached file to return the EventInfo.
    @Deprecated
    @Nullable
    private TmxEventListModel.EventInfo findEventInfoFromCacheFile(String orderNumber)
    {
        List<TmxEventListResponseBody.TmEvent> localFileEvents = new TmxListDataStorage<>(mView, TmxEventListResponseBody.TmEvent.class).getLatestKnownDataFromLocalFile("TmxEventList.ser");
        TmxEventListResponseBody.TmEvent matchedEvent = null;

        if (localFileEvents != null)
        {
            tmEventLoop:
            for (TmxEventListResponseBody.TmEvent event : localFileEvents)
            {
                List<TmxEventListResponseBody.HostOrder> orders = event.mHostOrders;
                if (orders == null)
                {
                    continue;
                }

                for (TmxEventListResponseBody.HostOrder hostOrder : orders)
                {
                    // A legacy order id is replaced by the matching current order id
                    if (orderNumber != null && orderNumber.equals(hostOrder.mLegacyOrderId))
                    {
                        orderNumber = hostOrder.mOrderId;
                        mJTOrderId = hostOrder.mOrderId;
                    }

                    if (orderNumber != null && orderNumber.equals(hostOrder.mOrderId))
                    {
                        matchedEvent = event;
                        break tmEventLoop;
                    }
                }
            }
        }

        return matchedEvent != null ? new TmxEventListModel.EventInfo(matchedEvent) : null;
    }

    @Nullable
    private TmxEventListModel.EventInfo findEventInfoFromCacheFileCustom(@NonNull final String searchString, PresenceSDK.EventIdType eventIdType)
    {
        List<TmxEventListResponseBody.TmEvent> localFileEvents = new TmxListDataStorage<>(mView, TmxEventListResponseBody.TmEvent.class).getLatestKnownDataFromLocalFile("TmxEventList.ser");
        TmxEventListResponseBody.TmEvent matchedEvent = null;

        if (localFileEvents != null)
        {
            tmEventLoop:
            for (TmxEventListResponseBody.TmEvent event : localFileEvents)
            {
                boolean isEventFound = false;

                if((eventIdType == PresenceSDK.EventIdType.order || eventIdType == PresenceSDK.EventIdType.any))
                {
                    if(eventHasInOrders(event, searchString))
                    {
                        isEventFound = true;
                    }
                }

                if(eventIdType == PresenceSDK.EventIdType.event || eventIdType == PresenceSDK.EventIdType.any)
                {
                    if (searchString.equalsIgnoreCase(event.mHostEventId) || searchString.equalsIgnoreCase(event.mArchticsEventId) || searchString.equalsIgnoreCase(event.tapEventId) || searchString.equalsIgnoreCase(event.mArchticsEventCode))
                    {
                        isEventFound = true;
                    }
                }

                if(isEventFound)
                {
                    matchedEvent = event;
                    break tmEventLoop;
                }
            }
        }

        return matchedEvent != null ? new TmxEventListModel.EventInfo(matchedEvent) : null;
    }

    /**
     * Case-insensitive match against each order's legacy, current and display ids; an event with
     * no host order list never matches.
     */
    private boolean eventHasInOrders(TmxEventListResponseBody.TmEvent event, String orderId)
    {
        List<TmxEventListResponseBody.HostOrder> orders = event.mHostOrders;
        if(orders == null)
        {
            return false;
        }
        for(TmxEventListResponseBody.HostOrder hostorder : orders)
        {
            if (orderId.equalsIgnoreCase(hostorder.mLegacyOrderId) || orderId.equalsIgnoreCase(hostorder.mOrderId) || orderId.equalsIgnoreCase(hostorder.mDisplayOrderId))
            {
                return true;
            }

        }

        return false;
    }

    /**
     * Sends nothing when a bundle exists but eventInfo is null. With no bundle, the broadcast goes
     * out without extras. Model-based event details are tracked only when a model exists.
     */
    private void sendEventTicketShownAnalytics()
    {
        if (mView == null)
        {
            return;
        }

        Intent manageTicketsTicketsScreenShowedIntent = new Intent("com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED");
        if (mEventDetailsInfoBundle != null)
        {
            if (eventInfo == null)
            {
                return;
            }

            Bundle eventBundle = new Bundle();
            eventBundle.putString("event_id", eventInfo.mEventId);
            eventBundle.putString("event_name", eventInfo.mEventName);
            eventBundle.putStringArrayList("event_order_id", (ArrayList<String>) eventInfo.mHostOrderIds);
            eventBundle.putString("event_image_url", eventInfo.mEventImageLink);

            String date = DateUtil.getFormattedDate(eventInfo.mEventDate);
            // The date is added only when the formatter returns a value, so receivers may find no
            // "event_date" key.
            if (date != null)
            {
                eventBundle.putString("event_date", date);
            }
            manageTicketsTicketsScreenShowedIntent.putExtras(eventBundle);
        }

        PresenceEventAnalytics.sendAnalyticEvent(mView, manageTicketsTicketsScreenShowedIntent);

        if (mModel != null)
        {
            AnalyticsConstants.EventDetails eventDetails = mModel.getEventDetails();
            PresenceSDK.getPresenceSDK(mView.getApplicationContext()).getAnalyticsApi().trackEventDetails(eventDetails);
        }
    }

    @Override
    public void onResponse(String result)
    {
        if (mView == null)
        {
            return;
        }

        TmxEventListModel.EventInfo jumpToEvent = null;
        if (mJTEventId != null)
        {
            Log.d(TAG, "JumpToEvent - got response from Server");
            jumpToEvent = findEventInfoFromCacheFileCustom(mJTEventId, mEventIdType);
        }

        TmxEventListModel.EventInfo jumpToOrderEvent;
        // A pending order id takes priority: its lookup result replaces the event-id result, even
        // when that result is null.
        if (mJTOrderId != null)
        {
            jumpToOrderEvent = findEventInfoFromCacheFile(mJTOrderId);
            jumpToEvent = jumpToOrderEvent;
        }

        if (jumpToEvent != null)
        {
            // The bundle here is the one created in getEventInfoInBundle before the fetch started,
            // so it is non-null. The pending ids are cleared so later responses do not rebuild the
            // model.
            mEventDetailsInfoBundle.putParcelable("selected_event", jumpToEvent);
            eventInfo = jumpToEvent;
            mModel = new TmxEventTicketsModel(mView, mEventDetailsInfoBundle, this);
            mModel.getData(true);

            mJTEventId = null;
            mJTOrderId = null;
        }
        else if (mNumOfEventListInquiry <= MAX_NUMBER_OF_SUCCESS_RETRYS) //Try a few times
        {
            retryLoadEventList();
        }
        else
        {
            mJTEventId = null;
            mJTOrderId = null;
            TmxToast.showLong(mView, "Failed to get event info to show order in JTO scenario.");
            mView.finish();
        }
    }

    @Override
    public void onError(int id, String errorMessage)
    {
        if (mView == null)
        {
            return;
        }

        if (mNumOfEventListInquiry <= MAX_NUMBER_OF_RETRYS)
        {
            retryLoadEventList();
        }
        else
        {
            Log.e(TAG, "There is a failure due to an error response from the server in event info inquiry for JTO scenario.");
            mView.finish();
        }
    }

    void reloadTickets()
    {
        if (mModel != null)
        {
            mModel.getData(false);
        }
    }

    /**
     * The delay is taken from the counter when the retry is posted, and the counter is raised only
     * when the runnable runs. Each retry therefore waits one second longer than the one before.
     */
    private void retryLoadEventList()
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Uses whatever mView holds when the runnable runs. onDestroy removes pending
                // runnables so they do not run after teardown.
                TmxEventListModel tmxEventListModel = new TmxEventListModel(mView, true, TmxEventTicketsPresenter.this);
                tmxEventListModel.getEventListFromServer();
                Log.w(TAG, String.format("JTO orde number: %s Number of times refreshing eventlist : %s", mJTOrderId, mNumOfEventListInquiry));
                mNumOfEventListInquiry++;
            }
        }, TimeUnit.SECONDS.toMillis(mNumOfEventListInquiry));
    }

    @Nullable
    private TmxEventTicketsResponseBody.EventTicket selectTicket(@NonNull List<TmxEventTicketsResponseBody.EventTicket> ticketList, @Nullable TmxEventTicketsResponseBody.EventTicket selectedTicket)
    {
        if (!TextUtils.isEmpty(ticketIdToSelect))
        {
            for (TmxEventTicketsResponseBody.EventTicket ticket : ticketList)
            {
                if (ticket.mTicketId != null && ticket.mTicketId.equalsIgnoreCase(ticketIdToSelect))
                {
                    selectedTicket = ticket;
                    break;
                }
            }
        }

        return selectedTicket;
    }

    /**
     * The helper receives the application context, not the activity, so it does not hold the view.
     */
    void launchGameDayDialog()
    {
        if (mView != null)
        {
            GameDayHelper.launchGameDayIfEnabledAndArchticsSignedIn(mView.getApplicationContext());
        }
    }
}
