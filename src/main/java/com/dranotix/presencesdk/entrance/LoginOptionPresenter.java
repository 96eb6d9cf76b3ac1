/*
 * Keeps the view passed to onTakeView and forwards sign-in actions to the TMLoginApi given at
 * construction; only the host-backend path calls logIn, while the team-account path just logs a
 * warning.
 */
package com.dranotix.presencesdk.entrance;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.Log;

class LoginOptionPresenter {
    private final String TAG = getClass().getSimpleName();
    @Nullable private LoginOptionView mView;
    private TMLoginApi mLoginApi;

    LoginOptionPresenter(TMLoginApi loginApi) {
        mLoginApi = loginApi;
    }

    /**
     * View callback fired when the view has been attached.
     * @param view attached view
     */
    void onTakeView(LoginOptionView view) {
        // mView stays null until this call, which is why the field is marked Nullable.
        mView = view;
        refreshView();
    }

    void signIntoTicketmaster() {
        mLoginApi.logIn(TMLoginApi.BackendName.HOST);
    }

    @SuppressLint("ShowToast")
    void signIntoTeamAccount() {
        Log.w(TAG, "Feature not yet implemented");
    }

    private void refreshView() {
    }
}
