/*
 * Holds a single GoogleApiClient configured for the App Indexing API and fans its connection event
 * out to registered listeners. connectGoogleApiClient must run first: it builds the client and
 * connects it only when Play Services reports success and indexing is not disabled by preference.
 * Until that connection completes, getClient throws. The class also acts as a sign-in callback
 * that records the email sign-in and broadcasts a UserSignInEvent on the default EventBus.
 */
package com.dranotix.mobile.android.library.delegate;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserSignInEvent;
import com.dranotix.mobile.android.library.checkout.handlers.SignInHandler;
import com.dranotix.mobile.android.library.checkout.handlers.SignInUsingIdentityHandler;
import com.dranotix.voltron.NetworkFailure;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Creates shared GoogleApiClient to implement Google APIs in the Ticketmaster app.
 */
public class GoogleApiDelegate implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, SignInUsingIdentityHandler.SignInListener,
    SignInHandler.SignInCallback {

    /**
     * Replaced on each connectGoogleApiClient call, and stays null until the first call.
     */
    private GoogleApiClient client;
    /**
     * Listeners notified in registration order from onConnected. Registering the same callback
     * twice makes it fire twice.
     */
    private ArrayList<GoogleApiConnectedCallback> callbackList = new ArrayList<>();

    /**
     * Returns a GoogleApiClient if it is available, and connected, otherwise shoots exception.
     */
    public GoogleApiClient getClient() throws ClientNotConnectedException {
        // Callers must handle the checked exception. A client that is built but still connecting
        // also counts as not connected.
        if (client == null || !client.isConnected()) throw new ClientNotConnectedException("Google Api Client was null, or not connected");
        return client;
    }

    /**
     * Create and connect a GoogleApiClient. If Google Services is OK and api is not disabled.
     * @param activity the current activity
     */
    public void connectGoogleApiClient(@NonNull final Activity activity) {
        // Starts at -1 so that a finishing activity, or a failed availability check, leaves a
        // value that never equals SUCCESS, and the client is then built but not connected.
        int playServices = -1;
        client = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(AppIndex.API)
                .build();
        // The availability check is skipped entirely for a finishing activity.
        if(!activity.isFinishing()) {
            try {
                playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            } catch(IllegalAccessError e) {
                // The error is logged rather than rethrown, so connection setup fails quietly and
                // the client stays unconnected.
                Crashlytics.logException(e);
            }
        }
        // A preference can switch off indexing per install, and in that case the client is left
        // unconnected even though Play Services is available.
        if (playServices == ConnectionResult.SUCCESS && !AppPreference.isDisableGoogleAppIndexingApi(activity) && client != null) {
            client.connect();
        }
    }

    /**
     * Notify all listeners of GoogleApiClient connection.
     * @param bundle connection data bundle
     */
    @Override
    public void onConnected(@Nullable final Bundle bundle) {
        // Each listener gets a no-argument onConnected and must call getClient to obtain the
        // client.
        for(int i = 0; i < callbackList.size(); i++) {
            callbackList.get(i).onConnected();
        }
    }

    /**
     * Suspension and connection failure are ignored, so listeners only ever hear of successful
     * connections.
     */
    @Override
    public void onConnectionSuspended(final int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull final ConnectionResult connectionResult) {

    }

    /**
     * Register before the client connects. A listener added after onConnected has fired is not
     * called back for that connection.
     */
    public synchronized void registerListener(final GoogleApiConnectedCallback callback) {
        callbackList.add(callback);
    }

    public synchronized void deregisterListener(final GoogleApiConnectedCallback callback) {
        callbackList.remove(callback);
    }

    @Override
    public void onSignInFailure(final NetworkFailure networkFailure, final String email) {

    }

    @Override
    public void onSignInSuccess(final Member member) {
        // The sign-in is recorded with the method label "email" before the event is posted.
        SharedToolkit.getUserTracker().signIn("email");
        broadcastSignInStatus();
    }

    /**
     * Subscribers on the default EventBus receive an empty UserSignInEvent. Failures post nothing.
     */
    private void broadcastSignInStatus() {
        final UserSignInEvent signInEvent =  new UserSignInEvent();
        EventBus.getDefault().post(signInEvent);
    }

    public interface GoogleApiConnectedCallback {
        void onConnected();
    }

    /**
     * Thrown only by getClient. Being a non-static inner class, it is created through an enclosing
     * delegate.
     */
    public class ClientNotConnectedException extends Exception{
        ClientNotConnectedException(String message) {
            super(message);
        }
    }

}
