/*
 * Runs a one-off post-launch routine on a five-thread scheduled pool. A caller passes a START or
 * STOP message and a listener to sendMsgRequest, which schedules a PostLaunchInitializerMsg with
 * zero delay; its run then calls startPostLaunchInitializer or stopPostLaunchInitializer. Starting
 * sends a SafetyNet request, whose result comes back here because this class is the SafetyNet
 * listener. It also revalidates the stored member, either by refreshing a presence token or by
 * signing in again through Identity. The listener and executor fields are shared by the pool
 * thread and the callbacks. Once stop nulls the executor, later requests go straight to
 * onPostLaunchInitializationFailed.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.PresenceTokenListener;
import com.dranotix.android.shared.dataservices.PresenceTokenManager;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.util.SafetyNetApiUtil;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.voltron.Identity;
import com.dranotix.voltron.IdentityOauthHolder;
import com.dranotix.voltron.NetworkCall;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.UserAccountData;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PostLaunchInitializer
        implements SafetyNetApiUtil.SafetNetApiListener {

    private static final String TAG = PostLaunchInitializer.class.getSimpleName();

    /**
     * START and STOP are the only values PostLaunchInitializerMsg.run acts on; its switch ignores
     * any other int.
     */
    public static final int START = 0;
    public static final int STOP = 1;
    /**
     * Source-retention marker for int parameters meant to hold START or STOP; nothing checks the
     * value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)

    public @interface MessageType {

    }
    /**
     * Set to null by stopPostLaunchInitializer, and sendMsgRequest treats that null as the signal
     * to report failure instead of scheduling.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    /**
     * Replaced on every sendMsgRequest call and cleared on stop, so every callback null-checks it
     * before use.
     */
    private PostLaunchListener listener;
    private NetworkCall<UserAccountData> voltronNetworkCall;

    /**
     * Callback for the presence-token refresh. A new token is saved to MemberPreference. A failure
     * reaches the listener only while the device is connected, so failing offline is not reported
     * as invalid credentials.
     */
    private final PresenceTokenListener presenceTokenListener = new PresenceTokenListener() {
        @Override
        public void onTokenRefreshed(TMLoginApi.BackendName backendName, String oAuthToken) {
            Log.i(TAG, "validateMember: onTokenRefreshed");
            MemberPreference.setOAuthToken(SharedToolkit.getApplicationContext(), oAuthToken);
        }

        @Override
        public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
            Log.i(TAG, "validateMember: onRefreshTokenFailed");
            if(listener != null && SharedToolkit.isConnected()) {
                listener.onMemberCredentialsInvalid();
            }
        }
    };

    /**
     * Initiates Post Launch setup, setup runs in the executor.
     *
     * Calls the listeners success and failed callback methods when complete or failed.
     */
    public void startPostLaunchInitializer(){
        // The flag is set true as soon as validateMember returns, but the SafetyNet and sign-in
        // results arrive later through callbacks, so true means the calls were issued, not that
        // they finished.
        Crashlytics.setBool("PostAppInitializerComplete", false);
        startSafetyNetApiRequest();
        validateMember();
        Crashlytics.setBool("PostAppInitializerComplete", true);
    }

    /**
     * Passes this object as the listener, so the result lands in onSafetyNetApiSuccess or
     * onSafetyNetApiFailure, and both of those stop the initializer.
     */
    private void startSafetyNetApiRequest() {
        SafetyNetApiUtil.getInstance().
                getSafetyNetApitResult(this, SharedToolkit.getApplicationContext());
    }

    /**
     * Cleans up all created objects in post launch initializer.
     */
    public synchronized void stopPostLaunchInitializer(){

        // shutdown refuses new tasks, and nulling the field makes later sendMsgRequest calls fail
        // at once; a second stop does nothing.
        if(executor != null){
            executor.shutdown();
            executor = null;
        }
        listener = null;
    }

    /**
     * Only signed-in members are checked. With presence login the access token is refreshed.
     * Otherwise, international builds sign in again with the stored encrypted credentials, and
     * every other signed-in member is signed out. An international member with no stored email is
     * left as is.
     */
    private void validateMember() {
        if (MemberPreference.isSignedIn(SharedToolkit.getApplicationContext())) {

            if (AppPreference.isPresenceLoginEnabled(SharedToolkit.getApplicationContext())){
                Log.i(TAG, "validateMember: psdk");
                PresenceTokenManager.getInstance(SharedToolkit.getApplicationContext()).refreshAccessToken(presenceTokenListener);
            } else if(SharedToolkit.isInternationalBuild()) {
                final Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
                if (member != null && member.getEmail() != null) {
                    Log.i(TAG, "validateMember: identity");
                    Identity identity = Identity.getInstance();
                    try {
                        // Both stored credentials are decrypted first. A GeneralSecurityException
                        // or IOException is only logged, and validation is skipped.
                        voltronNetworkCall = identity.signInWithCredentials(Utils.decrypt(member.getEmail()),
                                Utils.decrypt(member.getPassword()));

                        voltronNetworkCall.execute(new NetworkCallback<UserAccountData>() {
                            @Override
                            public void onSuccess(UserAccountData userAccountData) {
                                Log.i(TAG, "validateMember: onSuccess");
                                // The fresh token and its refresh token go to IdentityOauthHolder,
                                // and the access token and expiry are copied onto the member,
                                // which is saved back so later reads see them.
                                IdentityOauthHolder.setAuthToken(userAccountData.oauthToken(),
                                        userAccountData.oauthToken().refreshToken());
                                member.setOAuthToken (userAccountData.oauthToken().accessToken(),
                                        userAccountData.oauthToken().expiresIn());
                                MemberPreference.setMember(
                                        SharedToolkit.getApplicationContext(), member);
                            }

                            @Override
                            public void onFail(NetworkFailure networkFailure) {
                                Log.i(TAG, "validateMember: onFail " + networkFailure.getHttpCode());
                                // Only HTTP 401 counts as bad credentials; other failures are
                                // logged and ignored.
                                if(networkFailure.getHttpCode() == 401 && listener != null) {
                                    listener.onMemberCredentialsInvalid();
                                }
                            }
                        });
                    } catch (GeneralSecurityException e) {
                        Timber.e(e);
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                }
            }else{
                MemberPreference.signOut(SharedToolkit.getApplicationContext());
            }
        }
    }

    @Override
    public void onSafetyNetApiSuccess(String response) {
        if(listener != null){
            listener.onSafetyNetApiSuccess(response);
        }
        // SafetyNet finishing, in either outcome, stops the initializer and drops the listener, so
        // a sign-in callback arriving afterwards finds listener null.
        stopPostLaunchInitializer();
    }

    @Override
    public void onSafetyNetApiFailure(String response) {
        if(listener != null){
            listener.onSafetyNetApiFailure(response);
        }
        stopPostLaunchInitializer();
    }

    private class PostLaunchInitializerMsg implements Runnable{

        private int type;

        public PostLaunchInitializerMsg(@MessageType int type){
            this.type = type;
        }

        @Override
        public void run() {

            switch (type){

                case START:
                    startPostLaunchInitializer();
                    break;
                case STOP:
                    stopPostLaunchInitializer();
                    break;
            }
        }
    }

    /**
     * Sends msg request to  executor.
     * @param listener callback listner
     * @param messageType type of message we are sending (Start Initializer, Stop Initializer);
     */
    public synchronized void sendMsgRequest(PostLaunchListener listener, @MessageType int messageType){
        // The listener is stored even when the executor is gone, so the failure callback below can
        // reach it.
        this.listener = listener;
        if(executor != null){
            try{
                // Zero delay runs the message on a pool thread as soon as one is free; a rejection
                // is only logged and the listener is not told.
                executor.schedule(new PostLaunchInitializerMsg(messageType), 0, TimeUnit.MILLISECONDS);
            }catch (RejectedExecutionException e){
                Timber.i("AppInitializer RejectedExecutionException on sendMsgRequest");
            }
        }else{
            if(this.listener !=null){
                this.listener.onPostLaunchInitializationFailed();
            }
        }
    }
}
