/*
 * Callback contract for reporting account events: sign-in, sign-up and password reset with their
 * failures, Facebook linking and sign-in/out, and sign-out. Most calls carry UserTrackingData with
 * the member and Facebook id.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.NonNull;

public interface UserTracker {

    void signIn(@NonNull UserTrackingData data, String loginType);

    void signInFailure(@NonNull UserTrackingData data, String reason);

    void signUp(@NonNull UserTrackingData data, boolean isEmailSignUp);

    void signUpFailure(@NonNull UserTrackingData data, String reason);

    void resetPassword(@NonNull UserTrackingData data);

    void resetPasswordFailure(@NonNull UserTrackingData data);

    void linkFacebook(UserTrackingData data);

    void facebookSignIn(String facebookId);

    void facebookSignOut();

    void facebookEmailDenied();

    void signOut();
}
