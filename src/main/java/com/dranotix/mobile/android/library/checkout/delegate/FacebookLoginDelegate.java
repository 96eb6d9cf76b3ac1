/*
 * Runs sign-in through a Facebook account inside a host activity. Login results arrive through the
 * CallbackManager given to the constructor. The Facebook token then goes to identity sign-in, and
 * a successful sign-in finishes the activity with a result code. If sign-in fails, the delegate
 * asks the Graph API for the user's email and then picks a path from the failure's HTTP code: open
 * the account-linking screen, or hand the failure to the shared failure delegate. State moves
 * between these asynchronous callbacks through fields, so onSuccess must run before the sign-in
 * callbacks, and onSignInFailure must run before onCompleted.
 */
package com.dranotix.mobile.android.library.checkout.delegate;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.handlers.SignInFailureDelegate;
import com.dranotix.mobile.android.library.checkout.handlers.SignInUsingIdentityHandler;
import com.dranotix.mobile.android.library.checkout.mvp.view.LinkFacebookActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.NetworkFailure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

public class FacebookLoginDelegate implements FacebookCallback<LoginResult>,
        SignInUsingIdentityHandler.SignInListener, GraphRequest.GraphJSONObjectCallback {

    /**
     * These HTTP codes are read from the stored sign-in failure in onCompleted. Any other code
     * matches no case, so nothing happens.
     */
    private final static int IDENTITY_LOGIN_ERROR_ACCOUNT_NOT_FOUND = 406;
    private final static int IDENTITY_LOGIN_ERROR_ACCOUNT_NOT_LINKED = 409;
    private static final int IDENTITY_LOGIN_ERROR_ACCOUNT_LOCKED = 423;
    private FragmentActivity activity;
    private String facebookToken;
    private String facebookUserId;
    private SignInUsingIdentityHandler signInHandler;
    private LoginManager loginManager;
    private AccessToken accessToken;
    private NetworkFailure signInNetworkFailure;
    private ArrayList<String> deniedPermissions;

    /**
     * Registering here sends login results from the given CallbackManager to onSuccess, onCancel
     * or onError.
     */
    public FacebookLoginDelegate(FragmentActivity activity, LoginManager loginManager, CallbackManager callbackManager) {
        this.activity = activity;
        this.signInHandler = new SignInUsingIdentityHandler(this);
        this.loginManager = loginManager;
        this.loginManager.registerCallback(callbackManager, this);
    }

    public void loginWithFacebook() {
        // Any current Facebook session is dropped before login is requested again with the email,
        // likes and public-profile read permissions.
        loginManager.logOut();
        loginManager.logInWithReadPermissions(activity, Arrays.asList(LoginUtil.FACEBOOK_EMAIL,
                LoginUtil.FACEBOOK_USER_LIKES, LoginUtil.FACEBOOK_PUBLIC_PROFILE));
    }

    private void startLinkFacebookActivity(String userEmail, String userId, String facebookToken,
                                           int linkingEntry) {
        Intent intent = new Intent(activity, LinkFacebookActivity.class);
        intent.putExtra("BUNDLE_KEY_EMAIL", userEmail);
        intent.putExtra("BUNDLE_KEY_FACEBOOK_ID", userId);
        intent.putExtra("BUNDLE_KEY_FACEBOOK_TOKEN", facebookToken);
        intent.putExtra("BUNDLE_KEY_CURRENT_PAGE", linkingEntry);
        Intent activityIntent = activity.getIntent();
        // The cart flag is copied only when the launching intent carries it. When hasExtra is
        // true, getExtras holds that extra.
        if (activityIntent != null && activityIntent.hasExtra("STARTED_FROM_CART")) {
            intent.putExtra("STARTED_FROM_CART",
                    activityIntent.getExtras().getBoolean("STARTED_FROM_CART", false));
        }
        // The linking screen's result returns to the host activity under this request code.
        activity.startActivityForResult(intent, TmActivityResultCode.ACTIVITY_CODE_LINK_FACEBOOK_ACTIVITY);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void fetchUserEmail(AccessToken accessToken) {
        // Only the email field of the "me" object is requested. The reply arrives asynchronously
        // in onCompleted.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, this);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // These values are kept for later callbacks: onSignInFailure reuses accessToken, and
        // onCompleted reuses the token, the user id and the denied permissions.
        accessToken = loginResult.getAccessToken();
        facebookToken = accessToken.getToken();
        facebookUserId = accessToken.getUserId();
        Identity.getInstance().setFacebookToken(facebookToken);
        Set<String> recentPermissions = loginResult.getRecentlyGrantedPermissions();
        deniedPermissions = new ArrayList<>(loginResult.getRecentlyDeniedPermissions());
        // If email was not granted in this login, sign-in is skipped and the linking screen opens
        // with an empty email and entry value 0. Otherwise the token goes to identity sign-in,
        // which answers through onSignInSuccess or onSignInFailure.
        if (!recentPermissions.contains(LoginUtil.FACEBOOK_EMAIL)) {
            startLinkFacebookActivity("", facebookUserId, facebookToken, 0);
            LoginUtil.trackFacebookLogin(LoginUtil.FACEBOOK_DENIED);
            SharedToolkit.getUserTracker().facebookEmailDenied();
        } else {
            LoginUtil.trackFacebookLogin(LoginUtil.FACEBOOK_LOGIN);
            signInHandler.startWithToken("fb-token", facebookToken);
        }
    }

    @Override
    public void onCancel() {
        Timber.i("Facebook login canceled");
    }

    @Override
    public void onError(FacebookException error) {
        Timber.e(error, "Facebook login error: %s", error.getMessage());
    }

    @Override
    public void onSignInSuccess(Member member) {
        Intent startIntent = activity.getIntent();
        // The result code depends on whether the launching intent asked to manage payment options
        // from the account. Finishing the activity delivers that code to the caller.
        boolean startedFromAccount = startIntent.getBooleanExtra("MANAGE_PAYMENT_OPTIONS_FROM_ACCOUNT", false);
        if(startedFromAccount) {
            activity.setResult(TmActivityResultCode.RESULT_CODE_GO_TO_PAYMENT_OPTIONS);
        } else {
            activity.setResult(TmActivityResultCode.RESULT_CODE_OK_BUT_ACTIVITY_FINISH_NOT_REQUIRED);
        }
        SharedToolkit.getUserTracker().signIn("facebook");
        activity.finish();
    }

    @Override
    public void onSignInFailure(NetworkFailure failure, String errorMessage) {
        // The failure is stored before the email request, so onCompleted can branch on its HTTP
        // code once the reply arrives.
        signInNetworkFailure = failure;
        fetchUserEmail(accessToken);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            // Any exception here, such as a missing email field, is caught below and only logged,
            // so no screen opens.
            String userEmail = object.getString(LoginUtil.FACEBOOK_EMAIL);
            switch (signInNetworkFailure.getHttpCode()) {
                case IDENTITY_LOGIN_ERROR_ACCOUNT_NOT_LINKED:
                    // The entry value is 2 unless email appears among the permissions denied in
                    // the latest login, in which case it is 0. For example, an empty denied list
                    // gives 2.
                    int linkingEntry = (!deniedPermissions.contains(LoginUtil.FACEBOOK_EMAIL) ? 2 : 0);
                    startLinkFacebookActivity(userEmail, facebookUserId, facebookToken, linkingEntry);
                    break;
                case IDENTITY_LOGIN_ERROR_ACCOUNT_NOT_FOUND:
                    startLinkFacebookActivity(userEmail, facebookUserId, facebookToken, 3);
                    break;
                case IDENTITY_LOGIN_ERROR_ACCOUNT_LOCKED:
                    // A locked account goes to the shared failure handling with an empty message
                    // instead of the linking screen.
                    SignInFailureDelegate failureDelegate = new SignInFailureDelegate();
                    failureDelegate.processFailure(signInNetworkFailure, "", activity);
                    break;
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }
}
