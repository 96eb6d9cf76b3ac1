/*
 * Drives the login screen: once onTakeView hands it the view, it gets TMLoginApi and ConfigManager
 * from the application context. If the backend is not logged in, it loads the OAuth authorize
 * page, or backs out when there is no configuration. It can also run an optional on-screen
 * countdown whose length comes from TMLoginApi and whose expiry goes to a listener held there.
 * getLoginModel builds the WebViewClient that handles redirects for this presenter.
 */
package com.dranotix.presencesdk.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

/**
 * Presenter part of the MVP(Model View Presenter) architecture to build the Login screen.
 * A presenter mediates between a view and a model.
 */
class TmxLoginPresenter {
    private static final String TAG = TmxLoginPresenter.class.getSimpleName();

    static final int mFrequency = 1;

    private ConfigManager mConfigManager;

    TmxLoginView mView;
    TMLoginApi mLogin;
    TMLoginApi.BackendName mBackendName;
    TmxCountDownTimer mTimer;

    TmxLoginPresenter(TMLoginApi.BackendName backendName) {
        mBackendName = backendName;
    }

    /**
     * Must run before refreshView, which relies on mLogin and mConfigManager; both are fetched
     * only once and reused if a view is taken again.
     */
    void onTakeView(final TmxLoginView loginView) {
        mView = loginView;

        if (mLogin == null) {
            mLogin = TMLoginApi.getInstance(mView.getApplicationContext());
        }

        if (mConfigManager == null) {
            mConfigManager = ConfigManager.getInstance(mView.getApplicationContext());
        }

        refreshView();
    }

    void refreshView() {
        if (mView != null && !mLogin.isLoggedIn(mBackendName)) {
            Intent intent = mView.getIntent();
            // The intent extra only switches the timer on; its length comes from
            // mLogin.mCountDownValueInSeconds, not from this value.
            if (intent.getIntExtra("CountDown_Timer_Num_Of_Sec_Key", 0) > 0) {
                mView.setShowCountDownTimer(true);
                runCountDown();
            }

            TMLoginConfiguration TmxLoginConfiguration = mConfigManager.getCurrentLoginConfiguration(mBackendName);
            if (TmxLoginConfiguration != null) {
                String TmxOAuthUrl = TmxLoginConfiguration.getCompleteOAuthAuthorizeUrl(mBackendName);
                mView.showLogInPage(TmxOAuthUrl);
            } else {
                // Without a configuration there is no page to load, so the screen goes back
                // instead.
                mView.onBackPressed();
            }
        }
    }

    TmxLoginModel getLoginModel() {
        return new TmxLoginModel(mView, mBackendName, this);
    }

    /**
     * Handler-driven countdown; the Handler binds to the Looper of the thread that builds it, so
     * every tick runs on that thread.
     */
    private class TmxCountDownTimer {

        private long millisInFuture;
        private long countDownInterval;
        private Handler mHandler;

        public TmxCountDownTimer(long millisInFuture, long countDownInterval) {
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
            mHandler = new Handler();
        }

        @SuppressLint("defaultLocale")
        String formatCurrentTimerValue(long secsUntilFinished) {
            long minutes = secsUntilFinished / 60;
            long seconds = secsUntilFinished % 60;

            return String.format("%d:%02d", minutes, seconds);
        }

        /**
         * With 3000 ms and a 1000 ms interval, ticks after 1, 2 and 3 seconds show 0:03, 0:02 and
         * 0:01, and the fourth shows 0:00 and fires the timeout.
         */
        public void start() {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (millisInFuture <= 0) {
                        if (mView != null) {
                            mView.updateCountDownTimerValue(formatCurrentTimerValue(0));
                        }

                        if (mLogin != null) {

                            if (mLogin.mCountDownListenerWeakRef != null) {
                                final TmxCountDownTimerListener countDownListener = mLogin.mCountDownListenerWeakRef.get();

                                if (countDownListener != null) {
                                    // onTimeOut runs on a new background thread, not on the
                                    // Handler's thread, and the listener is only held weakly.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            countDownListener.onTimeOut();
                                        }
                                    }).start();
                                }
                            }
                        }
                    } else {
                        long secsUntilFinished = millisInFuture / 1000;
                        // Once the view is gone the chain stops posting, so no timeout fires.
                        if (mView != null) {
                            mView.updateCountDownTimerValue(formatCurrentTimerValue(secsUntilFinished));

                            millisInFuture -= countDownInterval;
                            mHandler.postDelayed(this, countDownInterval);
                        }
                    }
                }
            };

            mHandler.postDelayed(runnable, countDownInterval);
        }
    }

    void runCountDown() {
        if (mTimer != null) {
            // Drops pending ticks of the previous timer so only one countdown runs at a time.
            mTimer.mHandler.removeCallbacksAndMessages(null);
        }
        mTimer = new TmxCountDownTimer(mLogin.mCountDownValueInSeconds * 1000, 1000L);
        mTimer.start();
    }

    /**
     * Needs mView set by onTakeView, since the API is looked up from its application context.
     */
    void onLoginCancelled() {
        TMLoginApi.getInstance(mView.getApplicationContext()).notifyLoginCancelled(mBackendName);
    }
}
