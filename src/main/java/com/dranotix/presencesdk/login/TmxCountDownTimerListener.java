package com.dranotix.presencesdk.login;

/**
 * Told when the login count down set with TMLoginApi.setCountDownValue runs out.
 */
public interface TmxCountDownTimerListener {
    void onTimeOut();
}
