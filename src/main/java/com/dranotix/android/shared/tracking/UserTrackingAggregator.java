/*
 * Account-event contract whose calls carry plain values such as a login type or failure reason
 * rather than UserTrackingData. It also has setters for deep-link user attributes and a Google-bot
 * flag, and declares two login-type string constants.
 */
package com.dranotix.android.shared.tracking;

import java.util.HashMap;

public interface UserTrackingAggregator {

    String LOGIN_TYPE_EMAIL = "email";
    String LOGIN_TYPE_FACEBOOK = "facebook";

    void signIn(String loginType);

    void signInFailure(String reason);

    void signUp(boolean isEmailSignUp);

    void signUpFailure(String reason);

    void signOut();

    void resetPassword();

    void resetPasswordFailure();

    void facebookEmailDenied();

    void linkFacebook();

    void facebookSignIn(String loginType);

    void facebookSignOut();

    void setDeepLinkUserAttributes(HashMap<String, String> attributes);

    void setIsGoogleBot(boolean isGoogleBot);
}
