/*
 * Handles an expired session by storing the user email, backend and SDK state on the TMLoginApi
 * singleton for a later relogin and logging that backend out. It then shows a non-cancelable
 * dialog whose OK button starts a new login on the same backend. A static flag limits this to one
 * alert at a time and is reset on both the shown and the not-shown paths.
 */
package com.dranotix.presencesdk.login;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.SDKState;
import com.dranotix.presencesdk.util.Log;

public class TmxSessionExpiredAlert {

    private static final String TAG = TmxSessionExpiredAlert.class.getSimpleName();
    private static boolean isDisplayed = false;

    public static void showFailureAlertDialog(final Activity activity, final TMLoginApi.BackendName backendName, SDKState reloginPreviousState) {
        if (activity == null) {
            Log.e(TAG, "Context is null.");
            return;
        }

        // One alert at a time across all activities. The flag is cleared by the OK button, or right
        // away if the dialog is not shown.
        if (isDisplayed)
            return;
        isDisplayed = true;

        TMLoginApi loginApi = TMLoginApi.getInstance(activity);
        UserInfoManager.MemberInfo memberInfo = UserInfoManager.getInstance(activity).getMemberInfoFromStorage(backendName);
        // Without stored member info, the previous user field is left as it was.
        if (memberInfo != null) loginApi.reloginPreviousUser = memberInfo.getEmail();
        loginApi.reloginPreviousBackend = backendName;
        loginApi.reloginPreviousState = reloginPreviousState;
        Log.e("Relogin", "Expiration occurs in state:" + reloginPreviousState);

        // Logout happens before the activity check, so the backend is logged out even when no
        // dialog can be shown.
        loginApi.logOut(backendName, false);

        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity, R.style.PresenceSdkBrandingColorDialogStyle)
                    .setTitle(activity.getString(R.string.presence_sdk_session_expired))
                    .setMessage(activity.getString(R.string.presence_sdk_please_signed_in_again))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.presence_sdk_login_error_user_button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reset before logIn so that a later expiry can raise a new alert.
                            isDisplayed = false;
                            TMLoginApi.getInstance(activity).logIn(backendName);
                        }
                    })
                    .create()
                    .show();
        } else {
            isDisplayed = false;
        }

    }

}
