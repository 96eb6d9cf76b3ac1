/*
 * Hosts the SDK's screens inside one fragment. It swaps child fragments (federated entrance, event
 * list, error view) into a single container, and it starts activities for dual login and for a
 * selected event's tickets. onCreate registers it as a TMLoginApi login listener and onDestroy
 * unregisters it. onViewCreated hands the view to TmxMainPresenter. Login callbacks lead either to
 * loadEventList or to performReloadAfterRelogin, which reads relogin fields kept on TMLoginApi.
 * getSdkState combines static "shown" flags with the visible child fragment, and that state
 * decides whether banners are shown and how dialogs are delivered.
 */
package com.dranotix.presencesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.dranotix.presencesdk.common.TmxErrorCallback;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;
import com.dranotix.presencesdk.customui.ErrorBannerHelper;
import com.dranotix.presencesdk.customui.GameDayDialogFragment;
import com.dranotix.presencesdk.customui.TmxSnackbar;
import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.entrance.FederatedEntrancePresenterImpl;
import com.dranotix.presencesdk.entrance.FederatedEntranceView;
import com.dranotix.presencesdk.entrance.TermsOfUseDialogFragment;
import com.dranotix.presencesdk.entry.PresenceEntry;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListView;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.DualLoginView;
import com.dranotix.presencesdk.login.FederatedLoginAPI;
import com.dranotix.presencesdk.login.IdentityLoginView;
import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxSessionExpiredAlert;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.resale.TmxResaleDialogView;
import com.dranotix.presencesdk.transfer.TmxTransferDialogView;
import com.dranotix.presencesdk.util.GameDayHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * Our main view. All ui are show (or braodcast) via here.
 */
public final class MainView extends Fragment implements PresenceInternalLoginListener, TmxEventListView.OnListFragmentInteractionListener, TmxErrorCallback {

    /**
     * Returns a new instance with no arguments; all dependencies are obtained later in onCreate.
     */
    @SuppressWarnings("SameReturnValue")
    public static MainView newInstance() {
        return new MainView();
    }

    static final String TAG = MainView.class.getSimpleName();
    public final static String RELOGIN_TAG = "Relogin";
    /**
     * Action of the local broadcast sent by showReloginDialog while the tickets screen is shown;
     * the two extras below carry the backend and the state as strings.
     */
    public static final String FAILURE_DIALOG_BROADCAST = "TmxEventTicketsView.failureDialogBroadcast";
    public static final String FAILURE_DIALOG_PARAM_BACKEND = "FailureDialogParamBACKEND";
    public static final String FAILURE_DIALOG_PARAM_STATE = "FailureDialogParamSTATE";
    public static final String FRAG_ENTRANCE = "EntranceFragment";
    private static final String FRAG_EVENTS = "EventListFragment";
    private static final String FRAG_DIALOG_TERMS = "TermsOfUseDialogFragment";
    private static final String PREF_GAMEDAY_LAST_SHOWED = "pref_gameday_dialog_last_showed_time";
    /**
     * Minimum gap in milliseconds between two game-day prompts, compared in showGameDayDialog with
     * the stored last-shown time.
     */
    private static final long GAMEDAY_DIALOG_BLOCKED_PERIOD = 30000; // 30 sec
   /**
    * A no-argument Handler binds to the looper of the thread that constructs the fragment; login
    * callbacks post their UI work here, and onDestroy drops anything still pending.
    */
   private final Handler mHandler = new Handler();
    /**
     * Root view inflated in onCreateView; it is the parent for snackbars and error banners and
     * must exist before onLoginAllCompleted runs.
     */
    private View mView;
    private Context mContext;
    private TmxMainPresenter mPresenter;
    private ConfigManager mConfigManager;
    private TMLoginApi mLoginApi;
    private UserInfoManager mUserInfoManager;
    public static final String GAMEDAY_DIALOG_BROADCAST = "TmxEventTicketsView.gamedayDialogBroadcast";
    /**
     * The one banner currently shown; displayErrorBanner replaces it and hideErrorBanner dismisses
     * and clears it.
     */
    private TmxSnackbar errorBanner;
    /**
     * Determines if the Ticket Stub Sharing menu should be made available
     */
    private boolean isSharingTicketStubEnabled = false;
    /**
     * Kept so the next call to GameDayDialogFragment.showGameDayDialog receives the previous
     * dialog, then replaced by the returned one.
     */
    private GameDayDialogFragment gameDayDialogFragment;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginApi = TMLoginApi.getInstance(getContext());
        mConfigManager = ConfigManager.getInstance(getContext());
        mUserInfoManager = UserInfoManager.getInstance(getContext());
        mPresenter = new TmxMainPresenter(getContext());
        // NFC support is written to a static in TmxConstants, so other code reads it after this
        // fragment is created.
        TmxConstants.isPresenceEnabledDevice = PresenceEntry.shared.isNfcSupported(getContext());

        // Secret storage and the onboarding preference are deleted on every creation of this
        // fragment, including re-creation.
        PresenceEntry.shared.deleteSecretStorage(getContext());
        PresenceEntry.shared.deleteOnBoardingPreference(getContext());

        // A federated login left unfinished is treated as invalid: the progress flag is cleared
        // and every backend is logged out before the listener is registered.
        if (getContext() != null && FederatedLoginAPI.hasLoginBeingInterrupted(getContext())) {
            Log.e("FederatedLoginAPI", "Federated Login being interrupted, logging out!");
            FederatedLoginAPI.storeProgress(getContext(), false);
            mLoginApi.logOutAll(); // reset everything
        }
        // observe user login/timeout
        mLoginApi.registerLoginListener(this);

        mContext = getContext();
        // Orientation is locked only when an activity is attached.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i(TAG, "Tmx sdk is starting.");
    }

    @SuppressWarnings("RedundantThrows")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.presence_sdk_fragment_main, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only once the view exists; the error view's retry calls onTakeView
        // again.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the runnables posted by onLoginFailed and onLoginSuccessful so they do not run
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mLoginApi.unregisterLoginListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by performReloadAfterRelogin when the relogin began outside the event list; the
        // relogin fields are cleared on the next resume instead of right away.
        if (dropReloginFlag) {
            dropReloginFlag = false;
            TMLoginApi.getInstance(getContext()).reloginPreviousBackend = null;
            TMLoginApi.getInstance(getContext()).reloginPreviousUser = null;
        }

        // Returning to this fragment while the game-day flow is marked as in the foreground marks
        // that flow as dismissed.
        if (GameDayHelper.isGameDayFlowInForeground()) {
            GameDayHelper.gameDayFlowIsDismissed();
        }
    }

    public void loadEntrance() {
        if (!isAdded()) return;

        TMLoginApi.getInstance(getContext()).setEntranceStart();

        Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAG_ENTRANCE);
        // With dual login enabled, a DualLoginView activity opens with a zero countdown; NEW_TASK
        // allows starting it from a non-activity context. Otherwise the entrance is shown as a
        // child fragment.
        if (ConfigManager.getInstance(getContext()).mDualLoginIdentityEnabled) {
            Log.d("ConfigFlowTAG", "MainView.loadEntrance() - launch DualLogin WebView");
            Intent intent = new Intent(getContext(), DualLoginView.class);
            intent.putExtra("CountDown_Timer_Num_Of_Sec_Key", 0);
            intent.putExtra("simple_webView_LOGIN_MODE", DualLoginView.LoginMode.dualLogin.name());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Log.d("ConfigFlowTAG", "MainView.loadEntrance() - launch FederatedLogin in fragment");

            // An existing entrance fragment found by tag is reused; a new federated one is created
            // only when none exists.
            if (fragment == null) {
                fragment = FederatedEntranceView.getInstance(null, new FederatedEntrancePresenterImpl());
            }

            FragmentManager fragmentManager = getChildFragmentManager();
            // popBackStackImmediate throws once state has been saved, so the old entrance entry is
            // popped (inclusive) only before that point.
            if (!fragmentManager.isStateSaved())
                fragmentManager.popBackStackImmediate(FRAG_ENTRANCE, FragmentManager.POP_BACK_STACK_INCLUSIVE);


            // The entrance goes on the back stack under its tag so the next loadEntrance can pop
            // it; commitAllowingStateLoss avoids an exception after onSaveInstanceState.
            fragmentManager.beginTransaction()
                    .replace(R.id.presence_sdk_TmxMainAcitivy_FragmentContainer, fragment, FRAG_ENTRANCE)
                    .addToBackStack(FRAG_ENTRANCE)
                    .commitAllowingStateLoss();
        }
    }

    void loadEventList(String hostAccessToken, String archticsAccessToken) {
        if (!isAdded()) return;
        // if member data is dirty, we need to get member info
        if (UserInfoManager.getInstance(getContext()).regetMemberInfoIfDirty()) {
            Log.d(TAG, "MemberInfo is dirty. Update MemberInfo before loading EventList.");
            return;
        }
        // note: we always load EventList with ARCHTICS MemberInfo.
        UserInfoManager.MemberInfo memberInfo = mUserInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
        // Terms of use are checked against the stored ARCHTICS member info before the list
        // fragment is created.
        UserInfoManager.getInstance(getContext()).checkTermsOfUse(memberInfo);

        // The list replaces whatever fills the container and is not added to the back stack.
        Fragment frag = TmxEventListView.newInstance(hostAccessToken, archticsAccessToken);
        if (isAdded())
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.presence_sdk_TmxMainAcitivy_FragmentContainer, frag, FRAG_EVENTS)
                    .commitAllowingStateLoss();
    }

    /**
     * Checks run in a fixed priority order. The transfer flag wins over resale, and resale wins
     * over tickets, so a resale dialog over the tickets screen reports Resale. Only when no flag
     * is set does the visible child fragment decide.
     */
    public SDKState getSdkState() {
        if (TmxTransferDialogView.isTransferDialogShown)
            return SDKState.Transfer;
        if (TmxResaleDialogView.isReasaleDialogShown)
            return SDKState.Resale;
        if (TmxEventTicketsView.isTicketsShown)
            return SDKState.Tickets;
        if (IdentityLoginView.isIdentityLoginShown)
            return SDKState.Login;
        if (DualLoginView.isDualLoginShown)
            return SDKState.Login;
        Fragment frag = getVisibleFragment();
        if (frag == null)
            return SDKState.Unknown;
        if (frag instanceof FederatedEntranceView || frag instanceof EntranceView)
            return SDKState.Login;
        else if (frag instanceof TmxEventListView)
            return SDKState.EventList;
        else if (frag instanceof TermsOfUseDialogFragment) {
            return SDKState.SystemDialog;
        }else if(frag instanceof GameDayDialogFragment){
            return SDKState.SystemDialog;
        }
        return SDKState.Unknown;
    }

    /**
     * Returns the last visible fragment in the child manager's list. An exception, for example
     * when the fragment is not attached, is logged and yields null.
     */
    private Fragment getVisibleFragment() {
        Fragment visibleFragment = null;
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f.isVisible()) {
                    visibleFragment = f;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fragment may be not attached");
        }
        return visibleFragment;
    }

    /**
     * Matches by substring of the fully qualified class name, and the last match wins. For
     * example, "EntranceView" matches both EntranceView and FederatedEntranceView.
     */
    Fragment getFragmentByClass(String className) {
        Fragment returnFrag = null;
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f.getClass().getName().contains(className)) {
                    returnFrag = f;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Fragment may be not attached");
        }
        return returnFrag;
    }

    /**
     * Enables ticket stub sharing.
     *
     * @param isSharingTicketStubEnabled flag to enable ticket stub sharing
     */
    public void setSharingTicketStubEnabled(boolean isSharingTicketStubEnabled) {
        // Read only when an event is opened, where it is passed as allow_ticketstub_share.
        this.isSharingTicketStubEnabled = isSharingTicketStubEnabled;
    }

    /**
     * Requires an attached activity. The dialog is added without a container under its own tag, so
     * getVisibleFragment can find it.
     */
    public void showTermsOfUse(final TermsOfUseDialogFragment.TermsOfUseListener listener) {
        if (getActivity() == null)
            return;
        TermsOfUseDialogFragment dialog = TermsOfUseDialogFragment.newInstance();
        dialog.setListener(listener);
        getChildFragmentManager().beginTransaction().add(dialog, FRAG_DIALOG_TERMS).commitAllowingStateLoss();
    }

    @Override
    public void onLoginFailed(final TMLoginApi.BackendName backendName, final String error) {
        // Posted to the handler; inside, mView and isAdded are checked again because the fragment
        // may detach before the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null || !isAdded()) return;
                // The entrance is reloaded only when the config does not identify a TM app; the
                // snackbar appears in both cases.
                if (!mConfigManager.checkIfTmApp()) {
                    loadEntrance();
                }
                // The snackbar is indefinite and stays until OK is tapped.
                final Snackbar snackbar = Snackbar.make(mView, getString(R.string.presence_sdk_login_error_member_info_failure_message), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.presence_sdk_login_error_user_button_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                }).show();

                // Analytics records the failure with a null email and success false, using the
                // backend's consumer key.
                if (mContext != null && mContext.getApplicationContext() != null) {
                    String consumerKey = mConfigManager.getLoginConfiguration(backendName).getConsumerKey();
                    PresenceSDK.getPresenceSDK(mContext.getApplicationContext()).getAnalyticsApi().trackLogin(backendName, null, consumerKey, false);
                }
            }
        });
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        // Acts only when a backend is given or an entrance flow is in progress; a pending relogin
        // then reloads through performReloadAfterRelogin.
        if (backendName != null || TMLoginApi.getInstance(getContext()).isEntrance) {
            TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
            if (!PresenceSDK.getPresenceSDK(getContext()).isLoggedIn()) // skip if already logged in
                loginApi.setEntranceCompleted();

            if (loginApi.reloginPreviousBackend != null) {
                performReloadAfterRelogin();
            }
        }
    }

    @Override
    public void onLoginSuccessful(final TMLoginApi.BackendName backendName, String accessToken) {
        // Success on a single backend only records analytics; the event list loads in
        // onLoginAllCompleted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
                if (loginApi == null) {
                    Log.d(TAG, "login api is null.");
                    return;
                }

                if (mContext != null && mContext.getApplicationContext() != null) {
                    final UserInfoManager.MemberInfo memberInfo = mUserInfoManager.getMemberInfoFromStorage(backendName);
                    // A missing member record is reported with an empty email instead of null.
                    String userEmail = (memberInfo == null) ? "" : memberInfo.getEmail();
                    String consumerKey = mConfigManager.getLoginConfiguration(backendName).getConsumerKey();
                    PresenceSDK.getPresenceSDK(mContext.getApplicationContext()).getAnalyticsApi().trackLogin(backendName, userEmail, consumerKey, true);
                }
            }
        });
    }

    @Override
    public void onLoginAllCompleted() {
        // The entrance is marked completed and the config refresh starts before the isAdded check,
        // so both happen even when the fragment is detached.
        TMLoginApi.getInstance(getContext()).setEntranceCompleted();
        ConfigManager.forceRefreshApigeeConfig(mView.getContext());
        if (!isAdded()) return;
        TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        if (loginApi == null) {
            Log.d(TAG, "login api is null.");
            return;
        }

        Log.d("FederatedLoginAPI", "Main View::onLoginAllCompleted() -> load EventList.");

        // A pending relogin goes through the email comparison in performReloadAfterRelogin;
        // otherwise the list loads with the current HOST and ARCHTICS tokens.
        if (loginApi.reloginPreviousBackend != null) {
            performReloadAfterRelogin();
        }
        // if we are not prompting a relogin alert, just simply load the event list
        else {
            loadEventList(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST),
                    TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        }
    }

    /**
     * Set when clearing the relogin fields must wait for onResume.
     */
    private boolean dropReloginFlag = false;

    private void performReloadAfterRelogin() {
        TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        // The previous member info and user are read before the relogin fields may be nulled
        // below, so the comparison still sees their values.
        UserInfoManager.MemberInfo memberInfo = mUserInfoManager.getMemberInfoFromStorage(loginApi.reloginPreviousBackend);
        String previousEmail = null;
        if (memberInfo != null) {
            previousEmail = memberInfo.getEmail();
        }

        String newone = loginApi.reloginPreviousUser;
        // Relogin from any state other than EventList defers clearing to onResume; from EventList
        // the fields are cleared at once.
        if (loginApi.reloginPreviousState != SDKState.EventList) {
            Log.d(RELOGIN_TAG, "MainView:: ReloginListener Cancelled - Postpone drop relogin flags");
            dropReloginFlag = true;
        } else {
            loginApi.reloginPreviousBackend = null;
            loginApi.reloginPreviousUser = null;
        }

        // Reloads unless the stored email for the previous backend equals reloginPreviousUser.
        // Equal strings skip the reload, while a different user or no member info (null email)
        // reloads the list.
        if (previousEmail != null && previousEmail.equals(newone)) {
            Log.d(RELOGIN_TAG, "MainView:: No need to reload after relogin");
        } else {
            Log.d(RELOGIN_TAG, "MainView:: reload EventList");
            loadEventList(TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST),
                    TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        }
    }

    @Override
    public void onListFragmentInteraction(TmxEventListModel.EventInfo item) {
        // Any banner is dismissed before the tickets activity opens so it does not remain over the
        // list.
        ErrorBannerHelper.dismissErrorBanner(errorBanner);
        Intent intent = new Intent(getActivity(), TmxEventTicketsView.class);
        Bundle bundle = new Bundle();
        TMLoginApi.getInstance(getActivity());
        // The tickets activity receives both tokens, the selected event as a Parcelable and the
        // ticket stub sharing flag.
        bundle.putString("host_access_token",TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST));
        bundle.putString("archtics_access_token", TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        bundle.putParcelable("selected_event", item);
        bundle.putBoolean("allow_ticketstub_share", isSharingTicketStubEnabled);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onError(TmxNotificationInfoView.NotificationInfoState state) {
        // Builds an error view for the given state and puts it in the shared container under the
        // tag "ErrorView".
        Bundle bundle = new Bundle();
        bundle.putString("error_type_key", "event_list_error");
        bundle.putSerializable("notification_info_state_key", state);
        TmxNotificationInfoView rv = TmxNotificationInfoView.newInstance(bundle);
        rv.setRetryCallback(new TmxNotificationInfoView.RetryCallback() {
            @Override
            public void onRetry(TmxNotificationInfoView.NotificationInfoState notificationInfoState) {
                // Only the offline, generic and zero-tickets states retry, by restarting the
                // presenter; any other state does nothing on retry.
                switch (notificationInfoState) {
                    case OFFLINE_ERROR:
                    case GENERIC_ERROR:
                    case ZERO_TICKETS_ERROR:
                        mPresenter.onTakeView(MainView.this);
                        break;
                }
            }
        });
        if (isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.presence_sdk_TmxMainAcitivy_FragmentContainer, rv, "ErrorView")
                    .commitAllowingStateLoss();
        }
    }

    public void displayErrorBanner(ErrorBannerHelper.ErrorType errorType, long lastUpdate, boolean isSyncing, TmxSnackbar.TmxSnackbarCallback callback) {
        // Builds a banner from the error type and sync details, then shows it through the
        // single-banner method below.
        TmxSnackbar snackbar = ErrorBannerHelper.makeErrorBanner((ViewGroup)mView, errorType, lastUpdate, isSyncing, callback, 0);
        displayErrorBanner(snackbar);
    }

    public void displayErrorBanner(String responseString, String action, TmxSnackbar.ButtonType buttonType, int autoDismiss) {
        TmxSnackbar snackbar = TmxSnackbar.make((ViewGroup) mView, responseString, action, buttonType, autoDismiss);
        displayErrorBanner(snackbar);
    }

    public void displayErrorBanner(TmxSnackbar snackbar) {
        // The old banner is hidden first, so in Login state the previous banner is removed and the
        // new one is neither shown nor stored.
        hideErrorBanner();
        if(getSdkState() == SDKState.Login) {
            // dont show snackbar error banner when SDK state is login
            return;
        }
        errorBanner = snackbar;
        if (errorBanner != null) {
            errorBanner.show((ViewGroup) mView);
        }
    }

    public void hideErrorBanner() {
        if (errorBanner != null) {
            errorBanner.dismiss();
            errorBanner = null;
        }
    }

    public void showReloginDialog(TMLoginApi.BackendName backend) {
        // The state comes from PresenceSDK, not this fragment's getSdkState.
        SDKState localState = PresenceSDK.getPresenceSDK(mContext).getSdkState();
        // While tickets are shown, the request goes out as a local broadcast with the backend and
        // state as strings; string concatenation turns a null into "null". Otherwise an alert is
        // shown on this activity.
        if (TmxEventTicketsView.isTicketsShown) {
            Intent intent = new Intent();
            intent.setAction(FAILURE_DIALOG_BROADCAST);
            intent.putExtra(FAILURE_DIALOG_PARAM_BACKEND, "" + backend);
            intent.putExtra(FAILURE_DIALOG_PARAM_STATE, "" + localState);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            TmxSessionExpiredAlert.showFailureAlertDialog(getActivity(), backend, localState);
        }
    }

    public void showGameDayDialog() {
        if (getActivity() == null)
            return;

        // Throttles prompts. If the stored time was 10000 ms ago, 10000 < 30000 and nothing
        // happens; at 30000 ms or more the prompt proceeds.
        long showPeriod = System.currentTimeMillis() - ErrorBannerHelper.getLastUpdate(PREF_GAMEDAY_LAST_SHOWED);
        if (showPeriod < GAMEDAY_DIALOG_BLOCKED_PERIOD)
            return;

        // The time is recorded before the delivery path is chosen, so a broadcast counts toward
        // the 30-second block just like a shown dialog.
        ErrorBannerHelper.logLastUpdate(PREF_GAMEDAY_LAST_SHOWED);
        if (TmxEventTicketsView.isTicketsShown) {
            Intent intent = new Intent();
            intent.setAction(GAMEDAY_DIALOG_BROADCAST);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            this.gameDayDialogFragment = GameDayDialogFragment.showGameDayDialog(gameDayDialogFragment, getActivity());
        }
    }

    /**
     * Returns true only when the visible child is a FederatedEntranceView that consumes the back
     * press; any other case reports it as not consumed.
     */
    public boolean handleBackInsideFragment() {
        boolean consumeBackButton = false;
        Fragment frag = getVisibleFragment();
        if (frag == null)
            return consumeBackButton;
        if (frag instanceof FederatedEntranceView) {
            consumeBackButton = ((FederatedEntranceView) frag).handleBack();
        }
        return consumeBackButton;
    }

    /**
     * This and the following login-listener callbacks take no action in this view.
     */
    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backend, String token) {

    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backend) {

    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backend) {

    }

    @Override
    public void onLogoutAllSuccessful() {

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backend) {

    }

    @Override
    public void onCacheCleared() {

    }

    /**
     * Member updates are ignored here; loadEventList checks member state through
     * regetMemberInfoIfDirty instead.
     */
    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backend, @Nullable UserInfoManager.MemberInfo memberInfo) {

    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backend, TMLoginApi.LoginMethod method) {

    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backend) {

    }
}
