/*
 * Connects the event list screen to its data: it builds a TmxEventListModel (handing it this
 * presenter) and one adapter that lives as long as the presenter, hands that adapter to each view
 * attached through onTakeView, and asks the model to load events. Loaded results come back through
 * onLoadFinished, where an empty list becomes an offline, generic or zero-tickets error state.
 * Ticket counts are changed in the model's mEventInfoList, either one event at a time (updateItem)
 * or all at once from a ticket list (updateAllItems). After such a change the counts are written
 * to the model's cache and the adapter is refreshed. A retry banner can trigger a new server
 * fetch.
 */
package com.dranotix.presencesdk.eventlist;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.customui.TmxWebURLHelper;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;

final class TmxEventListPresenter {
    private static final String TAG = "TmxEventListPresenter";

    @NonNull
    private TmxEventListView mView;
    /**
     * Made once in the constructor with its own empty list; every later list change reaches it
     * through swapList, which copies rows into that list.
     */
    private TmxEventListRecyclerViewAdapter mAdapter;
    @Nullable
    private Context mContext;
    TmxEventListModel mModel;
    /**
     * Set to true the first time the user taps retry on an error banner and passed to each later
     * banner; nothing here sets it back to false.
     */
    private boolean alreadyRetried;

    TmxEventListPresenter(@NonNull TmxEventListView view, String clientId, String clientSecret) {
        mView = view;

        mContext = mView.getContext();

        // The model and adapter both need a context, so without one the constructor logs and
        // returns, leaving both unset.
        if (null == mContext) {
            Log.e(TAG, "context is null in constructor");
            return;
        }

        mModel = new TmxEventListModel(mContext, this);
        mAdapter = new TmxEventListRecyclerViewAdapter(mContext,
                new ArrayList<TmxEventListModel.EventInfo>(), mView.mListener);
    }

    /**
     * Rebinds to a new view instance and gives it the same adapter, so rows already loaded appear
     * again without a reload.
     */
    void onTakeView(@NonNull TmxEventListView view) {
        mView = view;
        mContext = mView.getContext();
        refreshView();
    }

    private void refreshView() {
        if (null != mView)
            mView.populateEventList(mAdapter);
    }

    /**
     * An entry is replaced when its event id equals the new one ignoring case and the member
     * filters agree: both empty, or equal ignoring case (stored "A1" matches incoming "a1", but
     * stored empty never matches incoming "A1").
     */
    void updateItem(TmxEventListModel.EventInfo eventInfo) {
        for (int i = 0; i < mModel.mEventInfoList.size(); i++) {
            TmxEventListModel.EventInfo info = mModel.mEventInfoList.get(i);
            if (!TextUtils.isEmpty(info.mEventId) && info.mEventId.equalsIgnoreCase(eventInfo.mEventId)) {
                if ((TextUtils.isEmpty(info.memberIdFilter) && TextUtils.isEmpty(eventInfo.memberIdFilter)) ||
                        (!TextUtils.isEmpty(info.memberIdFilter) && info.memberIdFilter.equalsIgnoreCase(eventInfo.memberIdFilter))) {

                    mModel.mEventInfoList.set(i, eventInfo);
                    mAdapter.swapList(mModel.mEventInfoList);
                }
            }
        }
        // Runs even when no entry matched, so the cache is rewritten after every call.
        mModel.updateTicketCountInEventListCache();
    }

    void updateAllItems(List<? extends TmxEventTicketsResponseBody.EventTicket> eventTicketList) {
        if (null == mContext)
            return;
        String currentMemberId = UserInfoManager.getInstance(mContext).getMemberId();
        for (int i = 0; i < mModel.mEventInfoList.size(); i++) {
            TmxEventListModel.EventInfo info = mModel.mEventInfoList.get(i);

            // A null filter matches any member; otherwise it must equal the signed-in member id
            // exactly, case included, unlike the case-insensitive test in updateItem.
            if ((info.memberIdFilter == null || info.memberIdFilter.equals(currentMemberId))
                    && !TextUtils.isEmpty(info.mEventId)) {
                recomputeCount(info, eventTicketList);

                mModel.mEventInfoList.set(i, info);
            }
        }

        mModel.updateTicketCountInEventListCache();
        mAdapter.swapList(mModel.mEventInfoList);
    }

    /**
     * Resets all five counters, then counts only tickets whose refEventId equals this event's id.
     * Transfer status is checked before posting status, so a ticket lands in at most one of the
     * transfer or resale groups. For tickets marked TRANSFER COMPLETE, TRANSFER PENDING, SOLD,
     * POSTED and one with no status, the result is ticket 5, transfer 2, transfer complete 1,
     * resale 2, resale sold 1.
     */
    private void recomputeCount(TmxEventListModel.EventInfo info, List<? extends TmxEventTicketsResponseBody.EventTicket> eventTicketList) {
        info.mTransferCount = 0;
        info.mResaleCount = 0;
        info.mTicketCount = 0;
        info.mResaleSoldCount = 0;
        info.mTransferCompleteCount = 0;

        for (TmxEventTicketsResponseBody.EventTicket t : eventTicketList) {

            // Tickets with no event reference are logged and left out of every count.
            if (TextUtils.isEmpty(t.refEventId)) {
                Log.e(TAG, "Event ticket ref event id is null.");
                continue;
            }
            if (!t.refEventId.equals(info.mEventId)) continue;
            info.mTicketCount++;

            if ("TRANSFER COMPLETE".equalsIgnoreCase(t.mTransferStatus)) {
                info.mTransferCompleteCount++;
                info.mTransferCount++;
            } else if ("TRANSFER PENDING".equalsIgnoreCase(t.mTransferStatus)) {
                info.mTransferCount++;
            } else if ("SOLD".equalsIgnoreCase(t.mPostingStatus)) {
                info.mResaleSoldCount++;
                info.mResaleCount++;
            } else if ("POSTED".equalsIgnoreCase(t.mPostingStatus)) {
                info.mResaleCount++;
            }
        }
    }

    void startLoadingList() {
        if (null != mView) {
            mView.showProgress();
        }
        mModel.startLoadingList();
        TmxWebURLHelper.checkIfShowWebURL(mContext);
    }

    /**
     * An empty result leaves the adapter's current rows untouched and only sets an error state.
     * That state is offline when there is no connection, generic when the model recorded an error
     * response, and zero tickets otherwise.
     */
    void onLoadFinished(List<TmxEventListModel.EventInfo> eventInfoList) {
        if (null != mView) {
            mView.hideProgress();
        }

        if (eventInfoList.isEmpty()) {
            if (TmxNetworkUtil.isDeviceConnected(mContext)) {
                if (mModel.receiveErrorResponse.get())
                    mView.reportError(TmxNotificationInfoView.NotificationInfoState.GENERIC_ERROR);
                else
                    mView.reportError(TmxNotificationInfoView.NotificationInfoState.ZERO_TICKETS_ERROR);
            } else {
                mView.reportError(TmxNotificationInfoView.NotificationInfoState.OFFLINE_ERROR);
            }
        } else {
            mAdapter.swapList(eventInfoList);
        }
    }

    void swapList(List<TmxEventListModel.EventInfo> eventInfoList) {
        mAdapter.swapList(eventInfoList);
    }

    public void hideProgress() {
        if (null != mView)
            mView.hideProgress();
    }

    void updateSwipeRefreshLayoutStatus(boolean isRefreshing) {
        if (null != mView) {
            mView.setSwipeRefreshLayoutRefreshing(isRefreshing);
        }
    }

    void launchGameDayDialog() {
        if (mContext != null) {
            GameDayHelper.launchGameDayIfEnabledAndArchticsSignedIn(mContext);
        }
    }

    /**
     * Retry marks the model for a refresh and fetches from the server again. The banner appears
     * only when a context and the SDK's main view exist; it carries the time stored under
     * "events_last_updated".
     */
    void displayErrorBanner(ErrorBannerHelper.ErrorType errorType) {
        TmxSnackbar.TmxSnackbarCallback snackbarCallback = new TmxSnackbar.TmxSnackbarCallback() {
            @Override
            public void onAction() {
                mModel.mRefreshEventList = true;
                alreadyRetried = true;
                Log.d("ErrorBanners", "RETRY eventList");
                mModel.getEventListFromServer();
            }
        };
        if (mContext != null) {
            PresenceSDK presence = PresenceSDK.getPresenceSDK(mContext);
            if (presence != null && presence.getMainView() != null)
                presence.getMainView().displayErrorBanner(errorType,
                        ErrorBannerHelper.getLastUpdate("events_last_updated"), alreadyRetried, snackbarCallback);
        }
    }
}
