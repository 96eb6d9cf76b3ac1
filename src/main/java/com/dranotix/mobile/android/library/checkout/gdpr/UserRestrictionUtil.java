package com.dranotix.mobile.android.library.checkout.gdpr;

import android.content.Context;
import android.content.Intent;

import com.obrenor.app.DataOperationException;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.gdpr.UserRestrictionActivity;

/**
 * Helpers for restricted (GDPR) accounts. A restriction is reported by the TAP error code 40181,
 * the same code UserRestrictionChecker looks for, and is only acted on while GDPR is enabled.
 */
public class UserRestrictionUtil {

    static final String USER_RESTRICTED_ERROR_CODE = "40181";

    private UserRestrictionUtil() {
    }

    /**
     * True only for a DataOperationException carrying the restriction code while GDPR is on. Null
     * and other failures are not handled here.
     */
    public static boolean canHandleUserRestrictionError(Throwable throwable) {
        if (!(throwable instanceof DataOperationException)) {
            return false;
        }
        return AppPreference.isGDPREnabled(SharedToolkit.getApplicationContext())
                && USER_RESTRICTED_ERROR_CODE.equals(((DataOperationException) throwable).getErrorCode());
    }

    /**
     * The restriction screen reads the member's stored credentials, so they are kept before the
     * sign-in that may be refused. Without GDPR, or with a missing value, nothing is stored.
     */
    public static void storeUserCredentialsBeforeSignInIfNeeded(String encryptedEmail, String encryptedPassword) {
        Context context = SharedToolkit.getApplicationContext();
        if (!AppPreference.isGDPREnabled(context) || encryptedEmail == null || encryptedPassword == null) {
            return;
        }
        MemberPreference.setEncryptedMemberEmail(context, encryptedEmail);
        MemberPreference.setEncryptedMemberPassword(context, encryptedPassword);
    }

    /**
     * The restriction screen replaces the whole task, so back does not return into checkout.
     */
    public static Intent createUserRestrictionIntent() {
        Intent intent = new Intent(SharedToolkit.getApplicationContext(), UserRestrictionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
