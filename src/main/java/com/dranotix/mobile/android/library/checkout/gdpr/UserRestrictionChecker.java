/*
 * Checks whether an account is restricted by attempting a sign-in with the stored credentials. The
 * sign-in error code decides the answer, which goes to a caller callback. Empty credentials answer
 * false at once without a request. The inner callback holds the caller's callback weakly, so the
 * answer is dropped if the caller has been collected.
 */
package com.dranotix.mobile.android.library.checkout.gdpr;

import android.text.TextUtils;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import java.lang.ref.WeakReference;

public class UserRestrictionChecker {

    public interface UserRestrictionCallback {
        void onUserRestrictionChecked(boolean hasRestriction);
    }

    private final String encryptedEmail;
    private final String encryptedPassword;

    private DataActionHandler<Member> handler;

    /**
     * Both fields keep strong references to the in-flight sign-in and its callback wrapper while
     * the request runs.
     */
    private LegacySignInCallback legacySignInCallback;

    UserRestrictionChecker() {
        this(null, null);
    }

    UserRestrictionChecker(String email, String password) {
        this.encryptedEmail = email;
        this.encryptedPassword = password;
    }

    /**
     * A null callback ends the check with no request and no answer.
     */
    public void start(UserRestrictionCallback callback) {
        if (callback == null) {
            return;
        }

        // Missing credentials mean no sign-in can be attempted, so the account is reported as
        // unrestricted.
        if(TextUtils.isEmpty(encryptedEmail) || TextUtils.isEmpty(encryptedPassword)) {
            callback.onUserRestrictionChecked(false);
            return;
        }

        legacySignInCallback = new LegacySignInCallback(callback);
        handler = DataServicesCheckout.signIn(encryptedEmail, encryptedPassword, legacySignInCallback);
    }

    protected class LegacySignInCallback implements DataCallback<Member>, UserRestrictionCallback {

        private final WeakReference<UserRestrictionCallback> weakCallback;

        public LegacySignInCallback(final UserRestrictionCallback callback) {
            weakCallback = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(Member result) {
            // A successful sign-in means no restriction.
            onUserRestrictionChecked(false);
        }

        @Override
        public void onFailure(Throwable throwable) {
            // Null failures and failures that are not DataOperationException report false, because
            // only a DataOperationException carries the error code being checked.
            if (throwable == null) {
                onUserRestrictionChecked(false);
                return;
            }

            if (!(throwable instanceof DataOperationException)) {
                onUserRestrictionChecked(false);
                return;
            }

            final DataOperationException exception = (DataOperationException) throwable;
            // Sign-in error code that marks a restricted account
            onUserRestrictionChecked("40181".equals(exception.getErrorCode()));
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onUserRestrictionChecked(boolean hasRestriction) {
            // If the caller's callback has been collected, the result is silently discarded.
            final UserRestrictionCallback callback = weakCallback.get();
            if (callback != null) {
                callback.onUserRestrictionChecked(hasRestriction);
            }
        }
    }


}
