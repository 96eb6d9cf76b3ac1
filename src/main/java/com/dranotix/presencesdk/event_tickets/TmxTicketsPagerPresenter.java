/*
 * Runs the tickets pager screen and sets its send, sell and experience buttons. The bundle names
 * stored ticket files, which are read into the all, resellable and transferrable lists; the
 * adapter pages through the all list. Call onTakeView after construction, then setTicketsLoading
 * and updateAdapter as data changes, and onDestroy last to unregister the receiver and detach the
 * view. Connectivity broadcasts and the loading flag re-run the button rules. A static
 * ExperienceService asks for event info for the first ticket's event code, and the game and event
 * ids from the reply feed the web view requests the view launches.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.experience.android.requests.WebViewRequest;
import com.experience.android.requests.doors.AddTicketsRequest;
import com.experience.android.requests.doors.FanExperienceRequest;
import com.experience.android.requests.doors.ReturnTicketsRequest;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.sal.ExperienceService;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.LocaleHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tickets view pager presenter
 */
class TmxTicketsPagerPresenter implements ExperienceService.ExperienceServiceListener {
    private static final String TAG = TmxEventTicketsPresenter.class.getSimpleName();

    private TmxTicketsPagerView mView;
    private TmxTicketsPagerAdapter mAdapter;
    private List<TmxEventTicketsResponseBody.EventTicket> mEventTicketList;
    private List<TmxEventTicketsResponseBody.EventTicket> mResellableTickets;
    private List<TmxEventTicketsResponseBody.EventTicket> mTransferrableTickets;
    /**
     * Read only from the bundle; when true, refreshView disables all three buttons and
     * updateButtonsState returns at once.
     */
    private boolean mIsPastEvent;
    private ConnectivityManager mConnectivityManager;
    /**
     * False until the connectivity receiver first runs, so updateButtonsState keeps send and sell
     * disabled until then.
     */
    private boolean mIsConnected;
    private boolean mIsTicketsLoading;
    private String mHostAccessToken;
    private String mArchticsAccessToken;
    /**
     * Game and event ids come from the first EventInfoResponse; they stay null until
     * onEventInfosResult gets a non-empty reply.
     */
    private String mGameId;
    private String mEventId;
    boolean mIsSeriesChild;
    /**
     * Ticket to page to in onTakeView, matched through the list's indexOf, so by equals rather
     * than by identity.
     */
    private TmxEventTicketsResponseBody.EventTicket mTicketToSelect;
    /**
     * Static, so one service is shared by every presenter; initExperienceService builds it once
     * per signed-in user and each presenter points its listener at itself.
     */
    private static ExperienceService mExperienceService;
    /**
     * Email and Archtics id the shared service was built for; initExperienceService compares them
     * to decide on a rebuild.
     */
    private static String mExperienceEmail;
    private static String mExperienceArchticsId;
    /**
     * True only when the forced locale equals "en-AU" ignoring case; it keeps the experience
     * button hidden in setExperienceData.
     */
    private boolean mIsAustralia;
    /**
     * Last event code requested and logged by setExperienceUI; the request and info line are
     * repeated only when the first ticket's code changes.
     */
    private String mAlreadyAsked = null;

    /**
     * A missing active network counts as disconnected; every connectivity broadcast re-runs the
     * button rules with the new flag.
     */
    private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                mIsConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                updateButtonsState();
            }
        }
    };

    /**
     * Presenter constructor
     * @param view view to manage
     * @param bundle bundle to unpack data from
     */
    TmxTicketsPagerPresenter(TmxTicketsPagerView view, Bundle bundle) {
        // Each list key holds a file name; a missing or empty name leaves that list null, which
        // the button rules treat as empty.
        mView = view;
        if (bundle != null) {
            mHostAccessToken = bundle.getString("host_access_token");
            mArchticsAccessToken = bundle.getString("archtics_access_token");
            String ticketsFileName = bundle.getString("event_tickets");
            if (!TextUtils.isEmpty(ticketsFileName)) {
                mEventTicketList = CommonUtils.retrieveTicketList(mView.getContext(), ticketsFileName);
            }
            String resellableTickets = bundle.getString("resellable_tickets");
            if (!TextUtils.isEmpty(resellableTickets)) {
                mResellableTickets = CommonUtils.retrieveTicketList(mView.getContext(), resellableTickets);
            }
            String transferrableTickets = bundle.getString("transferrable_tickets");
            if (!TextUtils.isEmpty(transferrableTickets)) {
                mTransferrableTickets = CommonUtils.retrieveTicketList(mView.getContext(), transferrableTickets);
            }

            mIsPastEvent = bundle.getBoolean("is_past_event", false);
            mIsSeriesChild = bundle.getBoolean("is_series_child", false);
            mIsTicketsLoading = bundle.getBoolean("is_loading", false);
            if (bundle.containsKey("ticket_to_select"))
                mTicketToSelect = (TmxEventTicketsResponseBody.EventTicket) bundle.getSerializable("ticket_to_select");
        }
    }

    /**
     * Method is called when the view get created
     */
    void onTakeView() {
        // The adapter must exist before refreshView, which returns without doing anything while
        // mAdapter is null.
        mAdapter = new TmxTicketsPagerAdapter(mView.getChildFragmentManager(), mEventTicketList, mHostAccessToken, mArchticsAccessToken, mIsTicketsLoading);
        mIsAustralia = "en-AU".equalsIgnoreCase(LocaleHelper.getForcedLocale(mView.getContext()));
        initExperienceService();
        refreshView();
        if (mView != null && mView.getActivity() != null) {
            // The connectivity manager is assigned before the receiver is registered, because
            // onReceive dereferences it.
            mConnectivityManager = (ConnectivityManager) mView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            mView.getActivity().registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            if (mTicketToSelect != null) {
                // indexOf gives -1 when the ticket is absent, so the range check skips navigation
                // in that case.
                int index = mEventTicketList.indexOf(mTicketToSelect);
                if (index >= 0 && index < mEventTicketList.size())
                    mView.navigateTo(index);
            }
        }
    }

    /**
     * Method is called when the view is about to be destroyed
     */
    void onDestroy() {
        // The receiver is unregistered only while an activity is attached, matching the condition
        // under which onTakeView registered it.
        if (mView != null && mView.getActivity() != null) {
            mView.getActivity().unregisterReceiver(mConnectionChangeReceiver);
        }
        if (mExperienceService != null) {
            // Detaches this presenter from the shared static service; a later presenter reattaches
            // itself in initExperienceService.
            mExperienceService.setListener(null);
        }
        mConnectionChangeReceiver = null;
        mConnectivityManager = null;
        // With the view cleared, onEventInfosResult and onExperienceError return early instead of
        // reaching a destroyed view.
        mView = null;
    }

    /**
     * Set tickets loading flag
     *
     * @param isLoading flag that indicates whether tickets are still loading or not
     */
    void setTicketsLoading(boolean isLoading) {
        mIsTicketsLoading = isLoading;
        // Buttons are updated before the adapter so they reflect the new loading flag even while
        // mAdapter is still null.
        updateButtonsState();
        if (mAdapter != null && mView != null) {
            mAdapter.setTicketsLoading(isLoading, mView.getContext());
        }
    }

    /**
     * Refresh corresponding view
     */
    private void refreshView() {
        if (mView == null || mAdapter == null) {
            return;
        }
        mView.populateEventList(mAdapter);
        mView.updateBtnVisibility(mIsAustralia);
        // setExperienceUI runs after this block and sets the experience button from the SDK
        // setting, keeping it disabled for past events.
        if (mIsPastEvent) {
            mView.setSendButtonState(false);
            mView.setSellButtonState(false);
            mView.setExperienceButtonState(false);
        } else {
            // A null ticket list counts as empty.
            if (getTransferrableTickets() == null || getTransferrableTickets().isEmpty()) {
                mView.setSendButtonState(false);
            } else {
                mView.setSendButtonState(true);
            }
            if (getResellableTickets() == null || getResellableTickets().isEmpty()) {
                mView.setSellButtonState(false);
            } else {
                mView.setSellButtonState(true);
            }
        }
        setExperienceUI();
    }

    @VisibleForTesting
    void setExperienceUI() {
        PresenceSDK presence = PresenceSDK.getPresenceSDK(mView.getContext().getApplicationContext());
        mView.setExperienceButtonState(presence.isExperienceEnabled() && !mIsPastEvent);
        if (presence.isExperienceEnabled() && mExperienceService != null && getAllTickets() != null && !getAllTickets().isEmpty()) {
            ArrayList<String> eventCodes = new ArrayList<>();
            TmxEventTicketsResponseBody.EventTicket ticket = getAllTickets().get(0);
            eventCodes.add(ticket.mEventCode);
            // An empty code clears mAlreadyAsked, so a later non-empty code is requested again,
            // and it clears the experience data, which hides the button.
            if (ticket.mEventCode == null || ticket.mEventCode.isEmpty()) {
                Log.i(TAG, "EventCode is null, no Experience data will be requested");
                mAlreadyAsked = null;
                setExperienceData(null);
            } else {
                if (mAlreadyAsked == null || !mAlreadyAsked.equals(ticket.mEventCode)) {
                    mAlreadyAsked = ticket.mEventCode;
                    Log.i(TAG, "EventCode=" + ticket.mEventCode + " typeIsHost=" + ticket.mIsHostTicket);
                    // Results arrive through onEventInfosResult.
                    mExperienceService.getEventInfos(eventCodes, ticket.mIsHostTicket ? TicketSystem.TICKETMASTER_TAP : TicketSystem.TICKETMASTER);
                }
            }
        }
    }

    private void setExperienceData(@Nullable EventInfoResponse data) {
        if (mView != null) {
            // The button shows only outside Australia and with data; null data is still passed so
            // the view can clear what it shows.
            mView.showExperienceBtn(!mIsAustralia && data != null);
            mView.updateExperienceData(data);
        }
    }

    /**
     * Update content of adapter with new tickets list
     *
     * @param ticketList new tickets list to update with
     */
    void updateAdapter(List<TmxEventTicketsResponseBody.EventTicket> ticketList) {
        // Does nothing before onTakeView builds the adapter, so tickets passed earlier are
        // dropped.
        if (mAdapter != null) {
            // Contents are replaced in place, so the list object held here stays the same; a
            // missing list is created first.
            if (mEventTicketList == null) {
                mEventTicketList = new ArrayList<>();
            }
            // The identity check matters: if the caller passes the stored list itself, clear would
            // empty it before addAll copied anything.
            if (mEventTicketList != ticketList) {
                mEventTicketList.clear();
                mEventTicketList.addAll(ticketList);
            }
            // The adapter receives the caller's list, while this presenter keeps its own copy of
            // the contents.
            mAdapter.swapData(ticketList);
            refreshView();
        }
    }

    /**
     * Get all tickets to display for this event
     *
     * @return tickets list
     */
    List<TmxEventTicketsResponseBody.EventTicket> getAllTickets() {
        return mEventTicketList;
    }

    /**
     * Get transferrable tickets to display for this event
     *
     * @return transferrable tickets list
     */
    List<TmxEventTicketsResponseBody.EventTicket> getTransferrableTickets() {
        return mTransferrableTickets;
    }

    /**
     * Get resellable tickets to display for this event
     *
     * @return resellable tickets list
     */
    List<TmxEventTicketsResponseBody.EventTicket> getResellableTickets() {
        return mResellableTickets;
    }

    /**
     * Set resellable tickets to this presenter
     * @param resellableTickets resellable tickets list
     */
    void setResellableTickets(List<TmxEventTicketsResponseBody.EventTicket> resellableTickets) {
        // Setting a list does not touch the buttons; the change shows at the next refreshView or
        // updateButtonsState.
        mResellableTickets = resellableTickets;
    }

    /**
     * Set transferrable tickets to this presenter
     * @param transferrableTickets transferrable tickets list
     */
    void setTransferrableTickets(List<TmxEventTicketsResponseBody.EventTicket> transferrableTickets) {
        mTransferrableTickets = transferrableTickets;
    }

    /**
     * Update send and sell buttons state according to connectivity state and tickets loading status
     */
    private void updateButtonsState() {
        // Send needs a non-empty transferrable list, a connection and no load in progress, e.g.
        // two transferrable tickets while offline leave it disabled.
        if (mIsPastEvent) { // don't update buttons for past events (they're disabled)
            return;
        }
        if (mView != null){
            mView.setSendButtonState(getTransferrableTickets() != null && !getTransferrableTickets().isEmpty() && mIsConnected && !mIsTicketsLoading);
            mView.setSellButtonState(getResellableTickets() != null && !getResellableTickets().isEmpty() && mIsConnected && !mIsTicketsLoading);
            // The experience button is enabled when the resellable list exists but is empty, the
            // same test experienceBtnClick uses.
            mView.setExperienceButtonState(getResellableTickets() != null && getResellableTickets().isEmpty() && mIsConnected && !mIsTicketsLoading);
        }
    }

    /**
     * Get corresponding event name
     * @return event name
     */
    public String getEventName() {
        // Falls back to the first transferrable ticket's name, and then to an empty string when
        // both lists are null or empty.
        if (mEventTicketList != null && !mEventTicketList.isEmpty()) {
            return mEventTicketList.get(0).mEventName;
        } else if (mTransferrableTickets != null && !mTransferrableTickets.isEmpty()) {
            return mTransferrableTickets.get(0).mEventName;
        } else {
            return "";
        }
    }

    private void initExperienceService() {
        PresenceSDK presence = PresenceSDK.getPresenceSDK(mView.getContext().getApplicationContext());
        if (presence.isExperienceEnabled()) {
            // Built once and rebuilt when the stored email or Archtics id changes.
            UserInfoManager userInfoManager = UserInfoManager.getInstance(mView.getContext());
            UserInfoManager.MemberInfo memberInfo = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
            // Without stored member info, both email and Archtics id are empty strings, and those
            // empty values are stored as the identity.
            String email = memberInfo == null ? "" : memberInfo.getEmail();
            String archticsId = memberInfo == null ? "" : UserInfoManager.getArchticsAccountId(memberInfo.getMemberId());
            // TextUtils.equals treats two nulls as equal, so the first run rebuilds only because
            // the service is null.
            if (mExperienceService == null || !TextUtils.equals(email, mExperienceEmail) || !TextUtils.equals(archticsId, mExperienceArchticsId)) {
                // Without a configuration no service is built and no listener is set.
                if (presence.getExperienceConfiguration() == null) {
                    Log.e(TAG, "Experience configuration is null while presence.isExperienceEnabled() is true. set up ExperienceConfiguration first");
                    return;
                }
                mExperienceService = new ExperienceService(presence.getExperienceConfiguration().getExperience(), email, archticsId);
                mExperienceEmail = email;
                mExperienceArchticsId = archticsId;
            }
            // The listener is reattached even when the service is reused, so callbacks reach the
            // newest presenter.
            mExperienceService.setListener(this);
        }
    }

    @Override
    public void onEventInfosResult(List<EventInfoResponse> response) {
        if (null == mView) {
            Log.e(TAG, "ExperienceSDK info comes, but no view. Ignored");
            return;
        }
        Log.i(TAG, "Experience event info comes:" + (response == null ? "NULL" : response.size()));
        // Only the first response is used; its game and event ids are kept for the three
        // experience actions.
        if (response == null || response.isEmpty()) {
            setExperienceData(null);
        } else {
            mGameId = response.get(0).getGameId();
            mEventId = response.get(0).getEventId();
            setExperienceData(response.get(0));
        }
    }

    @Override
    public void onExperienceError(String errorMessage) {
        if (null == mView) {
            return;
        }
        mView.showError(errorMessage);
    }

    void doUpgradeTickets() {
        mView.hideExperienceButtonBar();
        // The ticket system again comes from the first ticket's host flag, matching the one used
        // for the info request.
        TicketSystem type = getAllTickets().get(0).mIsHostTicket ? TicketSystem.TICKETMASTER_TAP : TicketSystem.TICKETMASTER;
        String eventId = mEventId;
        launchExperienceActivity(new FanExperienceRequest(type, eventId, true));
    }

    void doSitwithfriendsTickets() {
        mView.hideExperienceButtonBar();
        launchExperienceActivity(new AddTicketsRequest(mGameId, true));
    }

    void doNotgoingTickets() {
        mView.hideExperienceButtonBar();
        launchExperienceActivity(new ReturnTicketsRequest(mGameId, true));
    }

    private void launchExperienceActivity(WebViewRequest request) {
        // Each launch passes a freshly constructed UserInfo together with the request.
        mView.launchExperienceActivity(new UserInfo(), request);
    }

    void experienceBtnClick(){
        // Opens the experience bar only when the resellable list exists and is empty; a null list
        // does nothing.
        if (getResellableTickets() != null && getResellableTickets().isEmpty()){
            mView.showExperienceButtonBar();
        }
    }

    void sellTicketsClicked() {
        // Resale starts only when at least one resellable ticket exists.
        if (getResellableTickets() != null && getResellableTickets().size() > 0){
            mView.showResaleInitiate();
        }
    }
}
