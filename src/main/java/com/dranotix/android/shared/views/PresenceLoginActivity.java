/*
 * Runs the PresenceSDK login flow and turns its listener callbacks into stored credentials,
 * tracking events and an activity result. Each start asks the SDK for a HOST access token with
 * this activity as listener, which brings up the SDK login screen. A HOST login stores the token
 * and cookies, and onMemberUpdated stores the member, posts the sign-in event, sets the subscriber
 * key and finishes with RESULT_CODE_USER_SIGNED_IN. Failures show an error dialog that logs out,
 * reopens the login and, once dismissed, goes back through onBackPressed. Finishing and dialog
 * display go through runOnUiThread, so they run on the UI thread whichever thread a callback
 * arrives on.
 */
package com.dranotix.android.shared.views;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.resource.AndroidResources;
import com.dranotix.android.shared.util.ContactKeyResolver;
import com.dranotix.android.shared.util.CookieUtil;
import com.dranotix.android.shared.util.FavoritesUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.UserInfoManager;

import timber.log.Timber;

public class PresenceLoginActivity extends AppCompatActivity implements PresenceLoginListener {
    private static final String SIGN_IN_WITH_PRESENCE = "Sign In (Presence)";
    private static final String HOST_CONSUMER_KEY = "com.dranotix.purchase.CONSUMER_KEY";
    private static final String TAG = "PresenceLoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_login);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, not only on creation, so coming back to this activity requests
        // the token again and shows the SDK screen anew.
        showPresenceSDKLogin();
    }

    private void showPresenceSDKLogin() {
        // Show presence sdk login screen
        PresenceSDK tmSDK = PresenceSDK.getPresenceSDK(PresenceLoginActivity.this);

        // The result never comes back from this call; it arrives later through the
        // PresenceLoginListener methods below.
        tmSDK.getAccessToken(TMLoginApi.BackendName.HOST, this);
    }

    @Override
    public void onBackPressed() {
        PresenceSDK presenceSDK =
                PresenceSDK.getPresenceSDK(getApplicationContext());
        // When the SDK can step back inside its own screens, normal back handling applies;
        // otherwise the SDK is stopped (if there is one) and the activity finishes.
        if (presenceSDK != null && presenceSDK.canGoBack(this)) {
            super.onBackPressed();
        } else {
            if (presenceSDK != null) {
                presenceSDK.stop();
            }
            runOnUiThread(() -> finish());
        }
    }

    @Override
    public void onCacheCleared() {

    }

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
            Log.i(TAG, "psdk onLoginSuccessful");
        // Only a HOST token is stored; a login on any other backend is treated as an error and
        // shows the team account dialog.
        if (backendName.equals(TMLoginApi.BackendName.HOST)) {
            MemberPreference.setOAuthToken(getApplicationContext(), accessToken);
            CookieUtil.addAllNaIdentityLoginCookies();
        } else {
            showTeamAccountError();
        }
        // Finishes here only if the stored member state already counts as signed in; otherwise the
        // activity stays open until another callback, such as onMemberUpdated, finishes it.
        if (MemberPreference.isSignedIn(getApplicationContext()))
        {
            runOnUiThread(() -> {
                    setResult(ActivityResultCode.RESULT_CODE_USER_SIGNED_IN);
                    finish();
                });
        }
    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) {
            Log.i(TAG, "psdk onLoginFailed:" + errorMessage);
        // The dialog logs out and reopens the login screen; the failure is then reported through
        // two separate tracker calls.
        showLoginError(errorMessage);
        SharedToolkit.getTracker().logIn(false, SIGN_IN_WITH_PRESENCE);
        SharedToolkit.getTracker().trackPresenceLogin(false, "LoginError", errorMessage);
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
            Log.i(TAG, "psdk onLoginCancelled");
        finish();
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onMemberUpdated(
            TMLoginApi.BackendName backendName,
            @Nullable UserInfoManager.MemberInfo memberInfo
    ) {
            Log.i(TAG, "psdk onMemberUpdated");
        // The member is logged only when TmUtil.isEmpty reports it non-empty, but every step below
        // still runs and receives memberInfo as it is.
        if (!TmUtil.isEmpty(memberInfo)) {
            Timber.d(memberInfo.toString());
        }

        // Stores the member, marks the user signed in and posts the sign-in event before tracking,
        // updating favorites and setting the subscriber key.
        MemberPreference.setMemberFromPresence(getApplicationContext(), memberInfo);
        MemberPreference.setUserHasSignedIn(getApplicationContext());
        MemberPreference.postUserSignInEvent();
        SharedToolkit.getTracker().trackGetMemberInfo(true);
        FavoritesUtil.mutateUserInfo();
        registerSfmc(memberInfo);
        SharedToolkit.getTracker().logIn(true, SIGN_IN_WITH_PRESENCE);
        SharedToolkit.getTracker().trackPresenceLogin(true, "NewSignIn", "");
        // Always finishes with the signed-in result, whatever memberInfo held.
        runOnUiThread(() -> {
            setResult(ActivityResultCode.RESULT_CODE_USER_SIGNED_IN);
            finish();
        });
    }

    @Override
    public void onLoginMethodUsed(
            TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod
    ) {

    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {

    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
            Log.i(TAG, "psdk onLogoutSuccessful");
    }

    @Override
    public void onLogoutAllSuccessful() {
            Log.i(TAG, "psdk onLogoutAllSuccessful");
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
            Log.i(TAG, "psdk onTokenRefreshed");
        // A refreshed token overwrites the one stored by onLoginSuccessful.
        MemberPreference.setOAuthToken(getApplicationContext(), accessToken);
        SharedToolkit.getTracker().trackOAuthTokenRefreshing(TAG, "Refresh OAuthToken Success");
        SharedToolkit.getTracker().trackPresenceLogin(true, "UpdatedCredentials", "");
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
            Log.i(TAG, "psdk onRefreshTokenFailed");
        SharedToolkit.getTracker().trackOAuthTokenRefreshing(TAG, "Refresh OAuthToken Fail");
        SharedToolkit.getTracker().trackPresenceLogin(false, "RefreshTokenError",
                                                      "token_refresh_error");
    }

    /**
     * Does nothing for an empty member; otherwise ContactKeyResolver receives the email, the hmac
     * id, the business unit id and the AppPreference flag, and its contact key becomes the
     * subscriber key.
     */
    private void registerSfmc(@Nullable UserInfoManager.MemberInfo memberInfo) {
        if (!TmUtil.isEmpty(memberInfo)) {

            ContactKeyResolver contactKeyResolver =
                    new ContactKeyResolver(memberInfo.getEmail(),
                                           memberInfo.getHmacId(),
                                           AndroidResources.getETBusinessUnitId(),
                                           AppPreference.isETUseHmacAsContactKey(
                                                   SharedToolkit.getApplicationContext()));
            SharedToolkit.getExactTargetTracker()
                    .setSubscriberKey(contactKeyResolver.getContactKey());
        }
    }

    /**
     * Reached when a login succeeds on a backend other than HOST.
     */
    private void showTeamAccountError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tm_dialog_box_title_error);
        builder.setMessage(R.string.tm_server_unavailable);

        // Dismissing the dialog runs onBackPressed, which either steps back within the SDK or
        // stops it and finishes the activity.
        builder.setOnDismissListener(dialog -> onBackPressed());

        // Skipped once the activity is finishing, so no dialog is shown over a closing window.
        if (!isFinishing()) {
            runOnUiThread(() -> {
                PresenceSDK tmSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
                // Logs out of the SDK and restarts the login before showing the dialog on top of
                // it.
                tmSDK.logOut();

                showPresenceSDKLogin();
                builder.create().show();
            });
        }
    }

    private void showLoginError(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tm_dialog_box_title_error));
        builder.setMessage(errorMsg);

        // Below API 17 no dismiss listener is attached, so dismissing the dialog leaves the user
        // on the reopened login screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(dialog -> onBackPressed());
        }
        if (!isFinishing()) {
            runOnUiThread(() -> {
                PresenceSDK tmSDK = PresenceSDK.getPresenceSDK(getApplicationContext());
                tmSDK.logOut();

                showPresenceSDKLogin();
                builder.create().show();
            });
        }
    }
}
