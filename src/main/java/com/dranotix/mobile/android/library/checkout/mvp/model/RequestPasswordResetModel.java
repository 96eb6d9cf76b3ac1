/*
 * Declares the reset screen's model: an address check, the offline flag, and a cancellable reset
 * request that reports to a listener.
 */
package com.dranotix.mobile.android.library.checkout.mvp.model;

import com.dranotix.mobile.android.library.checkout.listeners.RequestPasswordResetListener;

/**
 * Model of the request-password-reset screen.
 */
public interface RequestPasswordResetModel {

    void requestPwReset(String email, RequestPasswordResetListener listener);

    void cancelRequest();

    boolean isEmailIdValid(String inputEmail);

    boolean isOfflineMode();
}
