/*
 * Decides on each resume whether to show a sign-in prompt or embed the order SDK screen, based on
 * the stored member and on whether its tokens are valid. Sign-in and sign-out events raise
 * needsToHandleUserChange, so the next onResume reruns updateUI. Otherwise onResume only shows the
 * SDK screen if an earlier show was deferred. Invalid tokens are renewed either through
 * PresenceTokenManager, which answers in onTokenRefreshed or onRefreshTokenFailed, or through an
 * Identity sign-in with stored credentials; both paths end in showTmxSdkFragment. Fragment changes
 * are posted on a main-looper Handler with short delays, skipped while the activity's fragment
 * manager is destroyed or has saved state, and tracked in TmxSdkDelegate's static flags.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.crashlytics.android.Crashlytics;
import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserSignInEvent;
import com.dranotix.android.shared.preferences.UserSignOutEvent;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.android.shared.util.LorroviaUtil;
import com.dranotix.android.shared.util.VoltronToLegacyUtils;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.SignInToViewOrderView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.delegate.IndexingDelegate;
import com.dranotix.presencesdk.login.CompletionCallback;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityOauthHolder;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Shows the user's orders through the TMX Presence SDK, or a sign-in view when no member is stored.
 */
public class PresenceSdkOrdersFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, PresenceTokenListener {

    private static final String TAG = "PresenceSdkOrdersFragment";
    /**
     * removeTmxFragment looks up the embedded SDK fragment under this tag.
     */
    private static final String PSDK_VIEW_ID = "MainViewId";
    private AlertDialog connectivityDialog, connectivitySignInDialog;
    private SignInToViewOrderView notSignInLayout;
    private FrameLayout informationLayout;
    private View rootView;
    /**
     * Starts true so the first onResume runs updateUI; sign-in and sign-out events and a call
     * cancelled in onStop set it back to true, and updateUI clears it.
     */
    private boolean needsToHandleUserChange = true;
    /**
     * Pending Identity sign-in; non-null only while the call is in flight, so onStop can cancel
     * it.
     */
    private NetworkCall<UserAccountData> voltronNetworkCall;
    /**
     * Posts delayed fragment changes on the main thread; set to null in onDestroy, which is why
     * callers check it for null.
     */
    Handler tmxHandler;

    public PresenceSdkOrdersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so events posted while the fragment
        // is stopped still set the flag for the next resume.
        EventBus.getDefault().register(this);
        tmxHandler = new Handler(Looper.getMainLooper());
        // A new instance starts with no SDK fragment shown, so the shared flag is reset.
        TmxSdkDelegate.setIsShowingTmxSdk(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the returned view, so it is inflated without a parent.
        rootView = inflater.inflate(R.layout.presence_drawer_fragment, null, false);
        setupDrawerToolbar(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A user change needs the full check of member and tokens; otherwise only a show deferred
        // by showPresenceFragment is retried.
        if (needsToHandleUserChange) {
            updateUI();
        } else {
            if (TmxSdkDelegate.shouldShowTmxSdk()) {
                showTmxSdkFragment();
            }
        }
    }

    /**
     * Only marks the change; the work happens in updateUI on the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSignInEvent(UserSignInEvent event) {
        needsToHandleUserChange = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSignOutEvent(UserSignOutEvent event) {
        // Signs out of the SDK at once; removing its fragment waits for updateUI.
        TmxSdkDelegate.signOutTmx();
        needsToHandleUserChange = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sign-in was cut off before updateUI's work finished, so the flag is raised again and
        // the next resume retries.
        if (voltronNetworkCall != null) {
            voltronNetworkCall.cancel();
            voltronNetworkCall = null;
            needsToHandleUserChange = true;
        }
    }

    private void setupDrawerToolbar(View rootView) {
        Toolbar myToolbar = rootView.findViewById(R.id.toolbar);
        if (myToolbar != null) {
            ((DrawerActivity) getActivity()).setSupportActionBar(myToolbar);
            ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionbar.setTitle(getString(R.string.tm_events_tab_text));
            actionbar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    //---
    // User State
    //---

    @Override
    public void onClick(View v) {
        // Compares by identity with the button of the lazily built sign-in view, the only view
        // that registers this listener.
        if (v == getNotSignInLayout().getNotSignInButton()) {
            if (!SharedToolkit.isConnected()) {
                getNoConnectivitySignInDialog().show();
            } else {
                startActivity(LoginUtil.getSignInIntent(getActivity()));
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void updateUI() {

        // Does nothing once the fragment is detached or the activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Member member = MemberPreference.getMember(getActivity().getApplicationContext());
        if (member == null) {
            // After a sign-out, any SDK screen still shown is signed out and its fragment is
            // removed 250 ms later.
            if (needsToHandleUserChange && TmxSdkDelegate.isShowingTmxSdk()) {
                TmxSdkDelegate.signOutTmx();
                tmxHandler.postDelayed(this::removeTmxFragment, 250);
            }
            // Clears any deferred show so a later onResume cannot bring the SDK screen back for a
            // signed-out user.
            TmxSdkDelegate.setShouldShowTmxSdk(false);
            showLoginRequiredState();
        } else {
            if (needsToHandleUserChange) {
                getInfomationLayout().setVisibility(View.GONE);
                if (TmxSdkDelegate.isShowingTmxSdk()) {
                    TmxSdkDelegate.signOutTmx();
                    tmxHandler.postDelayed(this::removeTmxFragment, 250);
                }
            }

            // Renewal is taken only when online and either token is invalid. Example: online,
            // presence token valid, Identity token expired → renewal; offline with expired tokens
            // → showTmxSdkFragment directly.
            if (SharedToolkit.isConnected() && (!PresenceTokenManager.getInstance(SharedToolkit.getApplicationContext()).hasValidAccessToken() || !Identity.getInstance().isTokenValid())) {
                if (AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
                    PresenceTokenManager.getInstance(SharedToolkit.getApplicationContext()).refreshAccessToken(this);
                } else {
                    fetchNewOauthTokenFromIdentityApi(member);
                }
            } else {
                showTmxSdkFragment();
            }
        }

        // Cleared even while a renewal is still pending; onStop raises it again if that call is
        // cancelled.
        needsToHandleUserChange = false;
    }

    private void showLoginRequiredState() {
        getInfomationLayout().setVisibility(View.VISIBLE);
        // The sign-in view is a single cached instance, and adding a view that already has a
        // parent throws, so old children are removed first.
        getInfomationLayout().removeAllViews();
        getInfomationLayout().addView(getNotSignInLayout());
    }

    private void showOfflineState() {
        getInfomationLayout().setVisibility(View.VISIBLE);
        getInfomationLayout().removeAllViews();
        getInfomationLayout().addView(getNotSignInLayout());
    }

    /**
     * Lazy lookup that needs getView to be non-null, so it is only valid between onCreateView and
     * onDestroyView.
     */
    public FrameLayout getInfomationLayout() {
        if (informationLayout == null) {
            informationLayout = getView().findViewById(R.id.information_layout);
        }
        return informationLayout;
    }

    /**
     * Built once and reused; the fragment itself handles its button's clicks.
     */
    public SignInToViewOrderView getNotSignInLayout() {
        if (notSignInLayout == null) {
            notSignInLayout = new SignInToViewOrderView(getActivity());
            notSignInLayout.getNotSignInTextView().setText(getString(R.string.tm_signin_to_view_order));
            notSignInLayout.getNotSignInButton().setText(R.string.tm_log_in_button_label);
            notSignInLayout.getNotSignInButton().setOnClickListener(this);
        }
        return notSignInLayout;
    }

    //---
    // Dialogs
    //---

    private AlertDialog getNoConnectivitySignInDialog() {
        if (connectivitySignInDialog == null) {
            // Cached after the first call; this fragment's dialog listener dismisses it on any
            // button.
            connectivitySignInDialog = AlertDialogBox.adu_offlineModeSignDialog(getActivity(), this);
        }
        return connectivitySignInDialog;
    }

    //---
    // Analytics
    //---

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent each time the view is created, including when it is recreated.
        LorroviaUtil.getLorrovia(SharedToolkit.getApplicationContext()).sendEvent(SharedToolkit.getApplicationContext(), "myevents_tab_view");
    }

    final AlertDialog getNoConnectivityDialog() {
        if (connectivityDialog == null) {
            DialogInterface.OnClickListener onClickListener = (DialogInterface dialog, int which) -> {
                dialog.dismiss();
            };
            this.connectivityDialog =
                    AlertDialogBox.noConnectivityNetworkDialog(getActivity(), onClickListener);
        }
        return connectivityDialog;
    }

    /*************************************************************************
     * Voltron Related Code
     *************************************************************************/

    /*
     * Store Information received from Voltron Identity Call
     */
    private void updateMember(UserAccountData userAccountData) {
        MemberPreference.getMember(SharedToolkit.getApplicationContext());

        // Stores the access and refresh tokens first, then the hmac id, then a Member built from
        // the response plus the stored decrypted password, with access token and expiry set before
        // saving.
        IdentityOauthHolder.setAuthToken(userAccountData.oauthToken(), userAccountData.oauthToken().refreshToken());
        MemberPreference.setTmMemberHmacid(SharedToolkit.getApplicationContext(), userAccountData.hmacId());
        Member member = VoltronToLegacyUtils.mapToMember(userAccountData, MemberPreference.getDecryptedMemberPassword(SharedToolkit.getApplicationContext()));
        member.setOAuthToken(userAccountData.oauthToken().accessToken(), userAccountData.oauthToken().expiresIn());
        MemberPreference.setMember(SharedToolkit.getApplicationContext(), member);
   }

   /*
   * Voltron Identity Network Call Callback
   */
   private final NetworkCallback<UserAccountData> voltronIdentityCallback = new NetworkCallback<UserAccountData>() {
       @Override
       public void onSuccess(UserAccountData userAccountData) {
            // Clearing the call means a later onStop will not cancel it or raise the user-change
            // flag.
            voltronNetworkCall = null;
            // isAtLeast(INITIALIZED) is false only once the activity is DESTROYED.
            if (getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                updateMember(userAccountData);
                showTmxSdkFragment();
            }
       }

       @Override
       public void onFail(NetworkFailure networkFailure) {
            voltronNetworkCall = null;
            // Views are touched only while the fragment still has its view.
            if (getView() != null) {
                showLoginRequiredState();
            }
       }
   };

    /*
    * Voltron Identity Network Call
    */
    private void fetchNewOauthTokenFromIdentityApi(Member member) {

        // The stored values are kept as fallbacks; if decryption throws, they are sent unchanged.
        String tmEmail = member.getEmail();
        String tmPassword = member.getPassword();
        try {
            tmEmail = Utils.decrypt(member.getEmail());
            tmPassword = Utils.decrypt(member.getPassword());
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }

        // Kept in the field so onStop can cancel it; the callback clears it on either outcome.
        this.voltronNetworkCall = Identity.getInstance().signInWithCredentials(tmEmail, tmPassword);
        voltronNetworkCall.execute(this.voltronIdentityCallback);
   }

    /*************************************************************************
     * Presence Sdk Related Code
     *************************************************************************/

    private final CompletionCallback presenceLoginCompletionCallback = new CompletionCallback() {
        @Override
        public void onCompletion(boolean success, @Nullable String errorMessage) {
            // Drops the result once the fragment is destroyed or its handler has been released.
            if(tmxHandler == null || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)){
                return;
            }

            if (success) {
                Timber.i("Tmx: onLoginSuccessful");
                tmxHandler.postDelayed( () -> showPresenceFragment(), 250);
            } else {
                // An unauthorized error clears the stored member and opens sign-in for a result.
                if(errorMessage != null && errorMessage.contains("401 - Unauthorized")){
                    MemberPreference.signOut(SharedToolkit.getApplicationContext());
                    Intent intentSignIn = LoginUtil.getSignInIntent(getActivity());
                    IndexingDelegate.isAppLaunchedByDeepLink = false;
                    startActivityForResult(intentSignIn, ActivityRequestCode.ACTIVITY_SIGNIN);
                } else {
                    // Any other failure shows the no-connectivity dialog after 200 ms; dismissing
                    // it finishes the activity.
                    tmxHandler.postDelayed( () -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getNoConnectivityDialog().setOnDismissListener(dialogInterface -> getActivity().finish());
                            getNoConnectivityDialog().show();
                        }
                    }, 200);
                }
                // Logged on both failure branches.
                Timber.e("Tmx: login failure");
                Crashlytics.log("Error passing login to TMX");
            }
        }
    };

    /**
     * Show TMX fragment or Error Modal
     */
    public void showTmxSdkFragment() {
        // Credentials are handed to the SDK only when presence login is disabled; the fragment is
        // posted below in either case, 250 ms later, regardless of the login result.
        if(!AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())) {
            TmxSdkDelegate.passLoginToTmxSdk(getActivity(), presenceLoginCompletionCallback);
        }

        if (tmxHandler != null ) {
            tmxHandler.postDelayed( () -> showPresenceFragment(), 250);
        }
    }

    /**
     * Load TMX fragment
     */
    final void showPresenceFragment() {
        // When fragments cannot change now, the show is remembered and retried by onResume when no
        // user change is pending.
        if(!isReadyToChangeFragment()) {
            TmxSdkDelegate.setShouldShowTmxSdk(true);
            return;
        }

        TmxSdkDelegate.printOauthCredentials();
        // The SDK screen goes into the presence_sdk_holder container of the host activity.
        TmxSdkDelegate.showTmx((AppCompatActivity) getActivity(), R.id.presence_sdk_holder, null );
        TmxSdkDelegate.setIsShowingTmxSdk(true);
    }

    private boolean isReadyToChangeFragment() {
        AppCompatActivity currentActivity = (AppCompatActivity)getActivity();
        // Needs an attached activity whose fragment manager is neither destroyed nor past saving
        // state, where a commit would throw.
        return currentActivity != null && !currentActivity.getSupportFragmentManager().isDestroyed() && !currentActivity.getSupportFragmentManager().isStateSaved();
    }

    /**
     * Remove TMX fragment
     */
    private void removeTmxFragment() {
        if(!isReadyToChangeFragment()){
            return;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(PSDK_VIEW_ID);
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            // Tolerates the transaction being lost if state is saved right after the check.
            ft.commitAllowingStateLoss();
        }

        // Cleared even when no fragment with the tag was found.
        TmxSdkDelegate.setIsShowingTmxSdk(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runnables already posted still run and check readiness themselves; later calls skip
        // posting.
        tmxHandler = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String jwtToken) {
        Log.i(TAG, "psdk: onTokenRefreshed");
        // The new token is stored before the SDK screen is requested.
        MemberPreference.setOAuthToken(SharedToolkit.getApplicationContext(), jwtToken);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            showTmxSdkFragment();
        }
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        Log.i(TAG, "psdk: onRefreshTokenFailed");
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            // A failed refresh sends the user to the sign-in screen unless the fragment is
            // destroyed.
            startActivity(LoginUtil.getSignInIntent(getActivity()));
        }
    }
}
