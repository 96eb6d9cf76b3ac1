/*
 * Entry activity for accepting a ticket transfer, opened by an intent whose action and data URI
 * are passed on. When the HOST or ARCHTICS backend is logged in, it packs the available access
 * tokens with the action and URI into arguments and adds a TmxAcceptTransferView fragment on first
 * creation. If neither backend is logged in, only the layout is shown. The activity implements the
 * fragment's Callbacks and turns a successful transfer into a local broadcast.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

public class TmxAcceptTransferActivity extends AppCompatActivity implements TmxAcceptTransferView.Callbacks {

    /**
     * Tag under which the fragment is added, so the fragment manager can find it again by tag.
     */
    private static final String TAG_ATF = "AcceptTransferFragment";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_sdk_activity_accept_transfer);

        TMLoginApi tmLoginApi = TMLoginApi.getInstance(this);
        TokenManager mTokenManager = TokenManager.getInstance(this);
        boolean isHostLoggedIn = tmLoginApi.isLoggedIn(TMLoginApi.BackendName.HOST);
        boolean isArchticsLoggedIn = tmLoginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS);

        if(isHostLoggedIn || isArchticsLoggedIn) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();

            // Runs only on first creation: after a configuration change the fragment manager
            // restores the existing fragment, and adding another would stack a duplicate.
            if (savedInstanceState == null) {

                Bundle arguments = new Bundle();

                // Each token key is written only for a logged-in backend, so the presenter reads
                // null for the other one.
                if (tmLoginApi.isLoggedIn(TMLoginApi.BackendName.HOST)) {
                    arguments.putString("host_access_token", mTokenManager.getAccessToken(TMLoginApi.BackendName.HOST));
                }
                if (tmLoginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS)) {
                    arguments.putString("archtics_access_token", mTokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                }

                arguments.putString("action", action);
                arguments.putParcelable("uri", data);

                TmxAcceptTransferView fragment = TmxAcceptTransferView.newInstance(arguments);

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.presence_sdk_transfer_container, fragment, TAG_ATF)
                        .commit();
            }
        }
    }

    @Override
    public void onTransferSuccessful(String transferId) {
        // The broadcast stays within this app, and receivers match it by the action string
        // resource; the transfer id travels under the extra key "event_id".
        Intent intent = new Intent();
        intent.setAction(this.getString(R.string.presence_sdk_action_transfer_successful));
        intent.putExtra("event_id", transferId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTransferFailed() {
    }
}
