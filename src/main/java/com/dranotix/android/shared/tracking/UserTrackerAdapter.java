/*
 * Implements every UserTracker callback with an empty body, so calls to it have no effect. A
 * tracker can extend it and override only the events it reports, leaving the rest as no-ops. A
 * method added to UserTracker needs an empty override here too, or this class stops compiling.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.NonNull;

public class UserTrackerAdapter implements UserTracker {
    @Override
    public void signIn(@NonNull UserTrackingData data, String loginType) {

    }

    @Override
    public void signInFailure(@NonNull UserTrackingData data, String reason) {

    }

    @Override
    public void signUp(@NonNull UserTrackingData data, boolean isEmailSignUp) {

    }

    @Override
    public void signUpFailure(@NonNull UserTrackingData data, String reason) {

    }

    @Override
    public void resetPassword(@NonNull UserTrackingData data) {

    }

    @Override
    public void resetPasswordFailure(@NonNull UserTrackingData data) {

    }

    @Override
    public void linkFacebook(UserTrackingData data) {

    }

    @Override
    public void facebookSignIn(String facebookId) {

    }

    @Override
    public void facebookSignOut() {

    }

    @Override
    public void facebookEmailDenied() {

    }

    @Override
    public void signOut() {

    }
}
