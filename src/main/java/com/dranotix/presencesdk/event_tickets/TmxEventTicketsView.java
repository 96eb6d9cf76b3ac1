package com.dranotix.presencesdk.event_tickets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.presencesdk.MainView;
import com.dranotix.presencesdk.SDKState;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.GameDayDialogFragment;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.entrance.VerificationCodeActivity;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxSessionExpiredAlert;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * Screen of the tickets of one event. It is started from the event list with the event in the
 * extras ("selected_event"), or by the jump-to-order/event intents of PresenceSDK. The tickets are
 * shown by a {@link TmxTicketsPagerView}; while they load a progress indicator shows, and a failed
 * load shows a {@link TmxNotificationInfoView}.
 */
public class TmxEventTicketsView extends TmxBaseActivity implements TmxTicketsPagerView.RequestTickets {

    private static final String TAG = TmxEventTicketsView.class.getSimpleName();
    private static final String FRAG_TICKETS = "TicketsPagerFragment";
    private static final String FRAG_ERROR = "ErrorView";
    private static final String TICKETS_FILE = "presence_sdk_event_tickets.ser";
    private static final String RESELLABLE_TICKETS_FILE = "presence_sdk_resellable_tickets.ser";
    private static final String TRANSFERRABLE_TICKETS_FILE = "presence_sdk_transferrable_tickets.ser";
    /**
     * Request code of the barcode screen, started by TmxTicketsPagerView.barcodeSelected.
     */
    private static final int REQUEST_BARCODE_VIEW = 2001;
    private static final int REQUEST_LINK_ACCOUNT = 2002;

    /**
     * True while this screen is in the foreground; MainView then routes its dialogs here.
     */
    public static boolean isTicketsShown = false;

    private TmxEventTicketsPresenter mPresenter;
    private Toolbar mToolbar;
    private LinearLayout mRootView;
    private FrameLayout mContentView;
    private ProgressBar mLoadingView;
    private int mContainerId;
    @Nullable
    private TmxSnackbar mErrorBanner;
    @Nullable
    private GameDayDialogFragment mGameDayDialogFragment;

    private final BroadcastReceiver mDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MainView.FAILURE_DIALOG_BROADCAST.equals(intent.getAction())) {
                showFailureDialog(intent.getStringExtra(MainView.FAILURE_DIALOG_PARAM_BACKEND),
                        intent.getStringExtra(MainView.FAILURE_DIALOG_PARAM_STATE));
            } else if (MainView.GAMEDAY_DIALOG_BROADCAST.equals(intent.getAction())) {
                mGameDayDialogFragment = GameDayDialogFragment.showGameDayDialog(mGameDayDialogFragment, TmxEventTicketsView.this);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views are built before super.onCreate so the base class finds the toolbar, and
        // before the presenter, whose constructor shows the loading view.
        mRootView = new LinearLayout(this);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        mRootView.addView(mToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = new FrameLayout(this);
        mContainerId = View.generateViewId();
        mContentView.setId(mContainerId);
        mRootView.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mLoadingView = new ProgressBar(this);
        setContentView(mRootView);
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(MainView.FAILURE_DIALOG_BROADCAST);
        filter.addAction(MainView.GAMEDAY_DIALOG_BROADCAST);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDialogReceiver, filter);

        mPresenter = new TmxEventTicketsPresenter(this);
        mPresenter.getData();
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isTicketsShown = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTicketsShown = false;
        mPresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDialogReceiver);
        hideErrorBanner();
        mPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BARCODE_VIEW && resultCode == RESULT_OK && data != null) {
            // The barcode screen returns the ticket it ended on; the pager follows it.
            TmxTicketsPagerView pagerView = getPagerView();
            if (pagerView != null) {
                pagerView.setCurrentPageItem(data.getIntExtra("ticket_infos", 0));
            }
        } else if (requestCode == REQUEST_LINK_ACCOUNT) {
            // Once the account is linked the tickets are loaded again; without linking they stay
            // as they are.
            if (resultCode == RESULT_OK) {
                showLoadingView();
                mPresenter.reloadTickets();
            }
        }
    }

    void showLoadingView() {
        if (mLoadingView.getParent() == null) {
            mContentView.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * First display of the tickets. The lists travel to the pager through files, as the pager
     * reads them.
     */
    void loadTicketDetails(List<EventTicket> tickets, List<EventTicket> resellableTickets,
                           List<EventTicket> transferrableTickets, @Nullable EventTicket selectedTicket,
                           boolean shouldCheckCheckInStatus) {
        if (isFinishing()) {
            return;
        }
        hideLoadingView();
        CommonUtils.storeTicketList(this, tickets, TICKETS_FILE);
        CommonUtils.storeTicketList(this, resellableTickets, RESELLABLE_TICKETS_FILE);
        CommonUtils.storeTicketList(this, transferrableTickets, TRANSFERRABLE_TICKETS_FILE);

        Bundle bundle = new Bundle();
        bundle.putString("host_access_token", mPresenter.getHostAccessToken());
        bundle.putString("archtics_access_token", mPresenter.getArchticsAccessToken());
        bundle.putString("event_tickets", TICKETS_FILE);
        bundle.putString("resellable_tickets", RESELLABLE_TICKETS_FILE);
        bundle.putString("transferrable_tickets", TRANSFERRABLE_TICKETS_FILE);
        if (mPresenter.eventInfo != null) {
            bundle.putBoolean("is_past_event", mPresenter.eventInfo.mIsPastEvent);
            bundle.putBoolean("is_series_child", mPresenter.eventInfo.isSeriesChild());
        }
        if (selectedTicket != null) {
            bundle.putSerializable("ticket_to_select", selectedTicket);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, TmxTicketsPagerView.newInstance(bundle), FRAG_TICKETS)
                .commitAllowingStateLoss();

        if (shouldCheckCheckInStatus) {
            mPresenter.launchGameDayDialog();
        }
    }

    /**
     * Later updates go into the shown pager; without one the tickets are loaded from scratch.
     */
    void reloadData(List<EventTicket> tickets, List<EventTicket> resellableTickets,
                    List<EventTicket> transferrableTickets, @Nullable EventTicket selectedTicket,
                    boolean shouldCheckCheckInStatus) {
        TmxTicketsPagerView pagerView = getPagerView();
        if (pagerView == null || pagerView.getView() == null) {
            loadTicketDetails(tickets, resellableTickets, transferrableTickets, selectedTicket, shouldCheckCheckInStatus);
            return;
        }
        hideLoadingView();
        pagerView.swapAdapterData(tickets, resellableTickets, transferrableTickets, selectedTicket);
    }

    void loadError(TmxNotificationInfoView.NotificationInfoState state) {
        if (isFinishing()) {
            return;
        }
        hideLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString(TmxNotificationInfoView.ERROR_TYPE, TmxNotificationInfoView.ERROR_TICKETS_LIST);
        bundle.putSerializable(TmxNotificationInfoView.NOTIFICATION_INFO_STATE, state);
        TmxNotificationInfoView errorView = TmxNotificationInfoView.newInstance(bundle);
        errorView.setRetryCallback(new TmxNotificationInfoView.RetryCallback() {
            @Override
            public void onRetry(TmxNotificationInfoView.NotificationInfoState notificationInfoState) {
                showLoadingView();
                mPresenter.getData();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(mContainerId, errorView, FRAG_ERROR)
                .commitAllowingStateLoss();
    }

    void showVerificationCodeActivity() {
        startActivityForResult(new Intent(this, VerificationCodeActivity.class), REQUEST_LINK_ACCOUNT);
    }

    void displayErrorBanner(ErrorBannerHelper.ErrorType errorType, long lastUpdate, boolean isSyncing,
                            TmxSnackbar.TmxSnackbarCallback callback) {
        hideErrorBanner();
        mErrorBanner = ErrorBannerHelper.makeErrorBanner(mContentView, errorType, lastUpdate, isSyncing, callback, 0);
        if (mErrorBanner != null) {
            mErrorBanner.show(mContentView);
        }
    }

    void hideErrorBanner() {
        if (mErrorBanner != null) {
            mErrorBanner.dismiss();
            mErrorBanner = null;
        }
    }

    /**
     * Root view of the screen.
     */
    public View getView() {
        return mRootView;
    }

    /**
     * Height in pixels of the window area hidden by the soft keyboard; 0 when it is closed.
     */
    public int calcSoftKeyboardSize() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return Math.max(0, root.getHeight() - visible.bottom);
    }

    private void showFailureDialog(@Nullable String backend, @Nullable String state) {
        TMLoginApi.BackendName backendName = null;
        SDKState previousState = SDKState.Unknown;
        try {
            if (backend != null && !"null".equals(backend)) {
                backendName = TMLoginApi.BackendName.valueOf(backend);
            }
            if (state != null && !"null".equals(state)) {
                previousState = SDKState.valueOf(state);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Unknown relogin dialog parameter: " + e.getMessage());
        }
        TmxSessionExpiredAlert.showFailureAlertDialog(this, backendName, previousState);
    }

    @Nullable
    private TmxTicketsPagerView getPagerView() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAG_TICKETS);
        return fragment instanceof TmxTicketsPagerView ? (TmxTicketsPagerView) fragment : null;
    }

    @Override
    public void onInitiatePostingStarted(List<EventTicket> eventTickets, String postingId) {
        mPresenter.updateLocalTicketsInitiatePosting(eventTickets, postingId);
    }

    @Override
    public void onCancelPostingStarted(String postingId) {
        mPresenter.updateLocalTicketsCancelPosting(postingId);
    }

    @Override
    public void onInitiateTransferStarted(List<EventTicket> tickets) {
        mPresenter.updateLocalTicketsInitiateTransfer(tickets);
    }

    @Override
    public void onCancelTransferStarted(String transferId) {
        mPresenter.updateLocalTicketsCancelTransferStarted(transferId);
    }

    @Override
    public void onTicketsChanged(int pageNumber, boolean refreshTickets) {
        TmxTicketsPagerView pagerView = getPagerView();
        if (pagerView != null && pagerView.getView() != null) {
            pagerView.navigateTo(pageNumber);
        }
        if (refreshTickets) {
            mPresenter.reloadTickets();
        }
    }
}
