/*
 * A fragment that shows the user's events in a pull-to-refresh list, optionally as a grid.
 * onCreate reads the host and archtics tokens from its arguments and gives them to a
 * TmxEventListPresenter. That presenter starts loading once the activity exists and updates the
 * view through package-private methods for the adapter, the spinner and errors. Pull-to-refresh is
 * throttled by a counter kept in the fragment: the first refresh always goes through, and later
 * ones need one or five minutes since the last recorded update. From resume until destroy, local
 * broadcasts update a single event, or all events from a stored ticket file.
 */
package com.dranotix.presencesdk.eventlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.TmxErrorCallback;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.DateUtil;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * A fragment representing a list of events.
 * <p/>
 * The parent fragment must implement {@link TmxErrorCallback} and may implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public final class TmxEventListView extends Fragment {

    private final static String TAG = TmxEventListView.class.getSimpleName();

    /**
     * Read in onCreate, but newInstance never puts it in the arguments, so fragments built that
     * way keep one column and a linear list.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String HOST_ACCESS_TOKEN_KEY = "Host_Access_Token_Key";
    /**
     * Public so other components can send these actions; the receiver matches them ignoring case.
     */
    public static final String UPDATE_EVENT_BROADCAST = "com.dranotix.presencesdk.eventupdate";
    public static final String UPDATE_ALLEVENTS_BROADCAST = "com.dranotix.presencesdk.alleventsupdate";
    private static final String ARCHTICS_ACCESS_TOKEN_KEY = "Archtics_Access_Token_Key";
    private static final long EVENTS_REFRESH_LIMIT_SHORT = 60000;  // events can't refresh more often than every 1 minute. Refresh attempts within this limit will get an error banner and will not hit the network
    private static final long EVENTS_REFRESH_LIMIT_LONG = 300000;  // events can't refresh more often than every 5 minutes. Refresh attempts within this limit will get an error banner and will not hit the network
    /**
     * Created in onCreate and used in onCreateView, so it relies on that lifecycle order.
     */
    private AccountSwitchPresenter accountSwitchPresenter;

    TmxErrorCallback mErrorCallback;
    private int mColumnCount = 1;
    /**
     * Set only when the parent fragment implements the interface, so it can stay null.
     */
    OnListFragmentInteractionListener mListener;
    private TmxEventListPresenter mPresenter;

    private SwipeRefreshLayout m_swEventList;
    private RecyclerView m_rvEventList;

    // Keeps track of how many times event list refresh has happened since the app was loaded
    private int refreshCount = 0;
    // Keeps track of whether refresh quota error banner has been displayed (so banner is only displayed once if the refresh quota is hit multiple times)
    private boolean refreshQuotaErrorBannerShown = false;

    private View view;

    /**
     * The tokens go into the fragment's arguments Bundle, so a fragment that the fragment manager
     * recreates can read them again in onCreate.
     */
    public static TmxEventListView newInstance(String hostAccessToken, String archticsAccessToken) {
        TmxEventListView fragment = new TmxEventListView();
        Bundle b = new Bundle();
        b.putString(HOST_ACCESS_TOKEN_KEY, hostAccessToken);
        b.putString(ARCHTICS_ACCESS_TOKEN_KEY, archticsAccessToken);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TmxEventListView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so a parent that is not a TmxErrorCallback stops creation before any
        // presenter is built.
        onAttachToParentFragment(getParentFragment());
        String hostToken = "";
        String cloudToken = "";
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT, 1);
            // A missing token becomes an empty string, not null, before it reaches the presenter.
            hostToken = getArguments().getString(HOST_ACCESS_TOKEN_KEY, "");
            cloudToken = getArguments().getString(ARCHTICS_ACCESS_TOKEN_KEY, "");
        }

        // get parent fragment just for OnListFragmentInteractionListener interface
        Fragment fragment = getParentFragment();
        if (fragment != null && (fragment instanceof OnListFragmentInteractionListener)) {
            mListener = (OnListFragmentInteractionListener) fragment;
        }

        // Keeps a presenter that already exists instead of replacing it, so a fragment instance
        // gets only one.
        if (mPresenter == null) {
            mPresenter = new TmxEventListPresenter(this, hostToken, cloudToken);
        }

        accountSwitchPresenter = new AccountSwitchPresenter(getActivity());

    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(TmxEventListModel.EventInfo item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.presence_sdk_fragment_events_list, container, false);
        this.view = view;
        m_swEventList = view.findViewById(R.id.presence_sdk_sw_event_list);
        m_swEventList.setColorSchemeResources(R.color.presence_sdk_tm_brand_blue);
        m_swEventList.setOnRefreshListener(EventListRefreshListener);

        m_rvEventList = view.findViewById(R.id.presence_sdk_rv_event_list);

        // Inside the TM app the account switch panel is hidden. Otherwise it is bound to this
        // view, and any touch on the list collapses it.
        if (ConfigManager.getInstance(getContext()).checkIfTmApp()) {
            accountSwitchPresenter.hideWiew(view);
        } else {
            accountSwitchPresenter.takeView(view);
            m_rvEventList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    accountSwitchPresenter.collapse();
                    // Returning false leaves the touch unconsumed, so the RecyclerView still
                    // scrolls and handles clicks.
                    return false;
                }
            });
        }

        // A column count of 0, 1 or below uses a vertical list; anything higher uses a grid with
        // that many columns.
        if (mColumnCount <= 1) {
            m_rvEventList.setLayoutManager(new LinearLayoutManager(m_rvEventList.getContext()));
        } else {
            m_rvEventList.setLayoutManager(new GridLayoutManager(m_rvEventList.getContext(), mColumnCount));
        }

        // Called after the RecyclerView and refresh layout are set up, since the presenter may
        // drive them at once.
        mPresenter.onTakeView(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreate because the views created in onCreateView
        // must already exist.
        mPresenter.startLoadingList();
    }

    private final SwipeRefreshLayout.OnRefreshListener EventListRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Always allow one refresh every time the app is loaded. Shorter time limit is used to handle the case user is force-refreshing events.
            if (TmxNetworkUtil.isDeviceConnected(getContext())) {
                // When this returns true, the refresh ends at once: the spinner stops, and
                // refreshCount and the throttle are left unchanged.
                if (UserInfoManager.getInstance(getContext()).regetMemberInfoIfDirty()) {
                    m_swEventList.setRefreshing(false);
                    return;
                }

                MainView mainView = PresenceSDK.getPresenceSDK(getContext()).getMainView();
                long timeDiff, timeNow = System.currentTimeMillis();

                // Throttle trace: with refreshCount 0, the refresh always runs. At 1, the gap
                // since events_last_updated must reach 60 s; at 2 or more, it must reach 300 s.
                // For example, with refreshCount 2 and the last update 120 s ago, 120000 < 300000,
                // so the attempt is blocked.
                if (refreshCount > 0) {
                    long refreshLimit;

                    // After first refresh, switch refresh limit to a longer interval
                    long lastUpdate = ErrorBannerHelper.getLastUpdate("events_last_updated");
                    refreshLimit = (refreshCount > 1) ? EVENTS_REFRESH_LIMIT_LONG : EVENTS_REFRESH_LIMIT_SHORT;
                    timeDiff = timeNow - lastUpdate;

                    Log.d(TAG, "Refresh limit: " + (refreshLimit / 1000) + " seconds. Time since last update: " + (timeDiff / 1000.0) + " seconds");

                    if (timeDiff < refreshLimit) {
                        // The banner shows only for the first blocked attempt; later blocked
                        // attempts just stop the spinner until a refresh gets through and clears
                        // the flag.
                        if (!refreshQuotaErrorBannerShown) {
                            String timeText = DateUtil.makeIntervalTimeText(getContext(), timeDiff);
                            mainView.displayErrorBanner(getString(R.string.presence_sdk_refresh_quota_line_1, timeText),
                                    getString(R.string.presence_sdk_refresh_quota_line_2),
                                    TmxSnackbar.ButtonType.BUTTON_OK,
                                    0);
                            refreshQuotaErrorBannerShown = true;
                        }
                        m_swEventList.setRefreshing(false);
                        return;
                    }
                }
                // perform refresh
                refreshQuotaErrorBannerShown = false;
                refreshCount++;
                mainView.hideErrorBanner();
                mPresenter.startLoadingList();
                ConfigManager.forceRefreshApigeeConfig(getContext());
            } else {
                // Offline, the spinner stops and the no-connection banner appears, and
                // refreshCount stays as it was, so going offline never uses up a refresh.
                m_swEventList.setRefreshing(false);
                mPresenter.displayErrorBanner(ErrorBannerHelper.ErrorType.ERROR_BANNER_NO_CONNECTION);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onDestroy; an earlier registration is dropped first. Both go
        // through the application context's LocalBroadcastManager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_EVENT_BROADCAST);
        intentFilter.addAction(UPDATE_ALLEVENTS_BROADCAST);
        if (getActivity() != null) {
            // Unregistering a receiver that LocalBroadcastManager does not hold does nothing, so
            // this is harmless on the first resume.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(updateReceiver);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(updateReceiver, intentFilter);
        } else {
            Log.e(TAG, "TmxEventListView::onResume() - activity is null");
        }

        // Send open tab event analytics
        PresenceEventAnalytics.sendAnalyticEvent(getContext(), "com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED");

        // Record if app was in gameday flow
        if (GameDayHelper.isGameDayFlowInForeground()) GameDayHelper.gameDayFlowIsDismissed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered through onPause and is removed only here. The call is
        // skipped when the activity is already gone.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(updateReceiver);
        }
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The single-event update takes a parcelable EventInfo from the selected_event extra
            // and passes it straight to the presenter.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(UPDATE_EVENT_BROADCAST)) {
                TmxEventListModel.EventInfo info = intent.getParcelableExtra("selected_event");
                Log.d(TAG, "Updating event...");
                mPresenter.updateItem(info);
            }
            // This check is separate from the one above, so one intent is tested against both
            // actions. Only an intent with extras can trigger the all-events update.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(UPDATE_ALLEVENTS_BROADCAST) && intent.getExtras() != null) {
                String ticketFileName = intent.getExtras().getString("event_tickets");
                // The broadcast carries only the name of a file holding the tickets; without it
                // there is nothing to load, so the update is dropped after logging.
                if (TextUtils.isEmpty(ticketFileName)) {
                    Log.e(TAG, "Error fetching file name where event tickets are stored.");
                    return;
                }
                // Reads the ticket list back from that file, then lets the presenter update every
                // item from it.
                List<TmxEventTicketsResponseBody.EventTicket> ticketList = CommonUtils.retrieveTicketList(getContext(), ticketFileName);
                Log.d(TAG, "Updating ALL events...");
                mPresenter.updateAllItems(ticketList);
            }
        }
    };

    /**
     * The spinner and adapter methods are package-private, so the presenter in this package can
     * call them.
     */
    void showProgress() {
        m_swEventList.setRefreshing(true);
    }

    void hideProgress() {
        m_swEventList.setRefreshing(false);
    }

    void populateEventList(TmxEventListRecyclerViewAdapter adapter) {
        m_rvEventList.setAdapter(adapter);
    }

    void setSwipeRefreshLayoutRefreshing(boolean refreshing) {
        m_swEventList.setRefreshing(refreshing);
    }

    /**
     * Passes errors to the parent's TmxErrorCallback, which onAttachToParentFragment set during
     * onCreate.
     */
    void reportError(TmxNotificationInfoView.NotificationInfoState error) {
        mErrorCallback.onError(error);
    }

    /**
     * Casts the given parent to TmxErrorCallback. If the cast fails, it throws a new
     * ClassCastException whose message names that parent.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            mErrorCallback = (TmxErrorCallback) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement TmxErrorCallback");
        }
    }
}
