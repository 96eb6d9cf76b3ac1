/*
 * Drives a two-step federated sign-in screen. It validates email and password, logs in against two
 * backends at once, and routes the outcome to an error message, a second password page or the
 * event list. The view is held weakly and fetched through getView() on each use, so callbacks that
 * arrive after the view is gone log and return. The scenario field records why the second page
 * opened, and passwordEnterPressed uses it to choose between the first-page login and the
 * second-page host retry. setView must run before updateSignInButton or unbindView, because both
 * read the config manager that setView creates.
 */
package com.dranotix.presencesdk.entrance;

import android.text.TextUtils;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.FederatedLoginAPI;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static com.dranotix.presencesdk.login.TMLoginApi.BackendName.HOST;

public class FederatedEntrancePresenterImpl implements FederatedEntrancePresenter {

    private static final String TAG = FederatedEntrancePresenterImpl.class.getSimpleName();
    /**
     * Starts as LOGIN and is changed only by proceedToSecondPage; nothing in this class sets it
     * back to LOGIN.
     */
    private Scenario scenario = Scenario.LOGIN;
    /**
     * Last input pushed by the view, kept so the button state can be recomputed when config
     * arrives without new typing; the empty defaults fail validation until the user enters text.
     */
    private String emailInput = "";
    private String passwordInput = "";

    /**
     * Created lazily in the first setView from the view's context and reused by later setView
     * calls.
     */
    private ConfigManager configManager;

    @Override
    public void updateSignInButton(String email, String password) {
        // The inputs are stored first because the private overload validates these fields, not
        // parameters.
        emailInput = email;
        passwordInput = password;
        updateSignInButton();
    }

    enum Scenario {LOGIN, LINK_ACCOUNTS, RETRY_LOGIN_HOST}

    @Override
    public void logInPressed(String email, String password) {
        if (getView() == null) {
            Log.e(TAG, "FederatedLogin Log In pressed, but view is null.");
            return;
        }
        getView().hideKeyboard();
        // On failure the error is shown and the field marked, and no request is sent.
        if (!validateLoginData(email, password, true)) return;

        final TMLoginApi theApi = TMLoginApi.getInstance(getView().getContext());
        final FederatedLoginAPI federatedLogin = theApi.federatedLogin;
        // Flags the federated login as in progress; proceedToEventsScreen later stores false.
        FederatedLoginAPI.storeProgress(getView().getContext(), true);
        List<FederatedLoginAPI.OneLoginData> logins = new ArrayList<>();
        // The same credentials go to both backends as one batch; the listener fires once for the
        // batch, and each backend's result is read back afterwards with findAccount.
        logins.add(new FederatedLoginAPI.OneLoginData(email, password, BackendName.HOST));
        logins.add(new FederatedLoginAPI.OneLoginData(email, password, BackendName.ARCHTICS));
        getView().showProgress(true);
        federatedLogin.loginAll(logins, new FederatedLoginAPI.LoginListener() {
            @Override
            public void onLoginCompleted() {
                if (getView() == null) {
                    Log.e(TAG, "FederatedLogin Success comes but view is null.");
                    return;
                }
                getView().showProgress(false);
                TMLoginApi.getInstance(getView().getContext());
                loginCompletedFlow();
            }

            // login states: 5 = success, 2 = host password failed, 1 and 4 = other finished states
            void loginCompletedFlow() {
                int resultHost = federatedLogin.findAccount(HOST).getState();
                int resultArchtics = federatedLogin.findAccount(BackendName.ARCHTICS).getState();

                Log.i(TAG, "FEDERATED LOGIN completed." +
                        "HOST: " + resultHost +
                        " ARCHTICS: " + resultArchtics);

                // Neither backend succeeded: the locked message is shown if the host error
                // mentions one or two remaining attempts or a locked account, otherwise the
                // generic failure.
                if (resultHost != 5 && resultArchtics != 5) { // showing errors or account locked error popups
                    FederatedLoginAPI.OneLoginData hostAccount = federatedLogin.findAccount(HOST);
                    if (hostAccount != null && hostAccount.error != null &&
                            (hostAccount.error.contains("PASSWORD_INVALID_1_ATTEMPTS_REMAINING") ||
                                    hostAccount.error.contains("PASSWORD_INVALID_2_ATTEMPTS_REMAINING") ||
                                    hostAccount.error.contains("ACCOUNT_LOCKED"))) {
                        getView().showErrorMessage(R.string.presence_sdk_error_login_locked);
                    } else {
                        getView().showErrorMessage(R.string.presence_sdk_error_login_failed);
                    }
                    return;
                }
                // At least one side is 5 here. Both 5 opens the link page; host 2 with Archtics 5
                // opens the host retry page; every other mix goes to the event list, and only
                // combinations with no 4 on either side are logged as unknown. Example: host 3,
                // Archtics 5 is logged, then the event list opens; host 4, Archtics 5 goes
                // straight there.
                if (resultHost == 5 && resultArchtics == 5) {
                    proceedToSecondPage(Scenario.LINK_ACCOUNTS);
                } else if (resultHost == 2 && resultArchtics == 5) {
                    proceedToSecondPage(Scenario.RETRY_LOGIN_HOST);
                } else if ((resultHost == 1 && resultArchtics == 5)
                        || (resultHost == 5 && resultArchtics == 1)) {
                    proceedToEventsScreen();
                } else if (resultHost != 4 && resultArchtics != 4) {
                    Log.e(TAG, "FEDERATED LOGIN unknown logic case." +
                            "HOST: " + FederatedLoginAPI.OneLoginData.loginStateName(resultHost) +
                            " ARCHTICS: " + FederatedLoginAPI.OneLoginData.loginStateName(resultArchtics));
                    proceedToEventsScreen();
                } else {
                    proceedToEventsScreen();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (getView() == null) {
                    Log.e(TAG, "FederatedLogin Error comes but view is null. Error:" + errorMessage);
                    return;
                }
                getView().showProgress(false);
                // Connectivity is checked first, so an offline device gets the no-connection
                // message whatever errorMessage says; the other two branches show the same
                // message, and a non-empty errorMessage is only logged.
                if (!TmxNetworkUtil.isDeviceConnected(getView().getContext())) {
                    getView().showErrorMessage(R.string.presence_sdk_error_no_connection);
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    Log.e(TAG, "FEDERATED LOGIN request fails:" + errorMessage);
                    getView().showErrorMessage(R.string.presence_sdk_error_unknown);
                } else {
                    getView().showErrorMessage(R.string.presence_sdk_error_unknown);
                }
            }
        });
    }

    @Override
    public void noThanksPressed() {
        PresenceEventAnalytics.sendAnalyticEvent(getView().getContext(), "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_NO_THANKS_BUTTON_PRESSED");
        TMLoginApi theApi = TMLoginApi.getInstance(getView().getContext());
        // Only the host backend is logged out, so the Archtics result of the first page is left in
        // place before leaving the screen.
        theApi.logOut(HOST, false);
        getView().hideKeyboard();
        proceedToEventsScreen();
    }

    @Override
    public void linkAccountsPressed(String password) {
        PresenceEventAnalytics.sendAnalyticEvent(getView().getContext(), "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_BUTTON_PRESSED");
        getView().hideKeyboard();
        TMLoginApi theApi = TMLoginApi.getInstance(getView().getContext());
        // Checked before any request; only the password is new here, because the stored host entry
        // keeps its other fields from the first-page login.
        if (TextUtils.isEmpty(password)) {
            getView().showErrorMessage(R.string.presence_sdk_error_empty_password);
            getView().markPassword();
            return;
        }
        // Both scenarios take the same path below; this branch only changes the debug log.
        if (scenario == Scenario.LINK_ACCOUNTS) {
            Log.d(TAG, "2nd page scenario => LINK_ACCOUNTS");
        } else if (scenario == Scenario.RETRY_LOGIN_HOST) {
            Log.d(TAG, "2nd page scenario => RETRY_LOGIN_HOST  Retrying HOST login with new password");
        }

        // If the first batch left no host entry, the retry is skipped and the user goes straight
        // to the event list.
        FederatedLoginAPI.OneLoginData hostEntry = theApi.federatedLogin.findAccount(HOST);
        if (hostEntry == null) {
            Log.e(TAG, "Could not found former HOST account, proceed to EventList (2)");
            proceedToEventsScreen();
            return;
        }
        hostEntry.setPassword(password);
        List<FederatedLoginAPI.OneLoginData> logins = new ArrayList<>();
        logins.add(hostEntry);
        getView().showProgress(true);

        // Only the host entry is resubmitted, so the Archtics result from the first page stays as
        // it was.
        theApi.federatedLogin.loginAll(logins, new FederatedLoginAPI.LoginListener() {

            @Override
            public void onLoginCompleted() {
                if (getView() == null) {
                    Log.e(TAG, "FederatedLogin Error comes but view is null.");
                    return;
                }
                getView().showProgress(false);

                FederatedLoginAPI.OneLoginData hostEntry = theApi.federatedLogin.findAccount(HOST);
                if (hostEntry == null) {
                    Log.e(TAG, "Could not found former HOST account, proceed to EventList (3)");
                    proceedToEventsScreen();
                    return;
                }
                // Success leaves the screen; any other state keeps the user on the second page
                // with the password marked, using the same locked-message rule as the first page.
                if (hostEntry.getState() == 5) {
                    proceedToEventsScreen();
                    return;
                }

                if (hostEntry.error != null &&
                        (hostEntry.error.contains("PASSWORD_INVALID_1_ATTEMPTS_REMAINING") ||
                                hostEntry.error.contains("PASSWORD_INVALID_2_ATTEMPTS_REMAINING") ||
                                hostEntry.error.contains("ACCOUNT_LOCKED"))) {
                    getView().showErrorMessage(R.string.presence_sdk_error_login_locked);
                } else {
                    getView().showErrorMessage(R.string.presence_sdk_error_login_failed);
                }
                getView().markPassword();
            }

            @Override
            public void onError(String errorMessage) {
                if (getView() == null) {
                    Log.e(TAG, "FederatedLogin Error comes but view is null. Error:" + errorMessage);
                    return;
                }
                getView().showProgress(false);
                // Same rules as the first page: the offline check wins, and both other branches
                // show the unknown-error message.
                if (!TmxNetworkUtil.isDeviceConnected(getView().getContext())) {
                    getView().showErrorMessage(R.string.presence_sdk_error_no_connection);
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    Log.e(TAG, "FederatedLoginFailed(linkAccount screen):" + errorMessage);
                    getView().showErrorMessage(R.string.presence_sdk_error_unknown);
                } else {
                    Log.e(TAG, "FederatedLoginFailed(linkAccount screen): Unknown error");
                    getView().showErrorMessage(R.string.presence_sdk_error_unknown);
                }
            }
        });
    }

    @Override
    public void passwordEnterPressed(String email, String password) {
        // Enter on the first page runs the full email and password login; on the second page only
        // the password is used for the host retry.
        if (scenario == Scenario.LOGIN) {
            logInPressed(email, password);
        } else {
            linkAccountsPressed(password);
        }
    }

    @Override
    public void forgotPasswordArchtics() {
        getView().hideSlidingPanel();
        EntranceView.launchForgotPasswordArchtics(getView().getContext());
    }

    @Override
    public void forgotPasswordHost() {
        getView().hideSlidingPanel();
        EntranceView.launchWebView(getView().getContext(), HOST, 20);
    }

    @Override
    public void createAccountArchtics() {
        getView().hideSlidingPanel();
        EntranceView.launchForgotPasswordArchtics(getView().getContext());
    }

    @Override
    public void createAccountHost() {
        getView().hideSlidingPanel();
        EntranceView.launchWebView(getView().getContext(), HOST, 10);
    }

    @Override
    public void forgotPasswordPressed() {
        // On the link page the host reset opens directly instead of the panel that offers both
        // backends.
        if (!getView().isLinkAccountsPageDisplayed()) {
            getView().showSlidingPanelForgotPassword();
        } else {
            forgotPasswordHost();
        }
    }

    @Override
    public void createAccountPressed() {
        getView().showSlidingPanelCreateAccount();
    }

    @Override
    public void termsPressed() {
        EntranceView.showTermsAndConditions(getView().getContext());
    }

    //-----------------------------------------------------View stuff
    private WeakReference<FederatedEntranceView> viewRef;

    @Override
    public void setView(FederatedEntranceView view) {
        // Replaces any earlier reference; the config listener is registered on every call, while
        // the config manager is created only once.
        viewRef = new WeakReference<>(view);
        if (configManager == null) {
            configManager = ConfigManager.getInstance(getView().getContext());
        }
        configManager.registerConfigListener(configListener);
    }

    @Override
    public void unbindView(FederatedEntranceView view) {
        // The view argument is not used and viewRef is kept, so getView can still return the view
        // after unbinding.
        configManager.unregisterConfigListener(configListener);
    }

    @Override
    public FederatedEntranceView getView() {
        // Null until setView runs; WeakReference.get also returns null once the view has been
        // collected, which is why callers check.
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    /**
     * Success and failure trigger the same recompute, because updateSignInButton reads the current
     * config state itself.
     */
    private PresenceSdkConfigListener configListener = new PresenceSdkConfigListener() {
        @Override
        public void onPresenceSdkConfigSuccessful() {
            updateSignInButton();
        }

        @Override
        public void onPresenceSdkConfigFailed(String errorMessage) {
            updateSignInButton();
        }
    };


    //--------------------1 validation stuff
    private boolean validateLoginData(String email, String password, boolean showErrorMessages) {

        // Checks run in order (empty email, malformed email, empty password) and the first failure
        // returns false, so at most one message appears; with showErrorMessages false the check is
        // silent and only decides whether the button is enabled.
        if (TextUtils.isEmpty(email)) {
            if (showErrorMessages) {
                getView().showErrorMessage(R.string.presence_sdk_error_empty_email);
                getView().markEmail();
            }
            return false;
        }
        if (!CommonUtils.isEmailValid(email)) {
            if (showErrorMessages) {
                getView().showErrorMessage(R.string.presence_sdk_error_invalid_email);
                getView().markEmail();
            }
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            if (showErrorMessages) {
                getView().showErrorMessage(R.string.presence_sdk_error_empty_password);
                getView().markPassword();
            }
            return false;
        }
        return true;
    }

    private void updateSignInButton() {
        // The button is enabled only when the config entry is present and the inputs pass the
        // silent check; for example, a valid email and password with the entry missing leave it
        // disabled and show the pending message if a fetch is running, otherwise the unknown
        // error.
        boolean validateApigeeEntry = configManager.isApigeeEntryPresent();
        boolean validateLoginData = validateApigeeEntry && validateLoginData(emailInput, passwordInput, false);
        if (getView() == null) {
            Log.e(TAG, "FederatedLogin Log In pressed, but view is null.");
            return;
        }
        getView().toggleSignInButton(validateLoginData);

        if (!validateApigeeEntry) {
            if (configManager.fetchingApigeeDataInProgress()) {
                getView().showErrorMessage(R.string.presence_sdk_error_pending);
            } else {
                getView().showErrorMessage(R.string.presence_sdk_error_unknown);
            }
        }
    }

    //------------- 2 navigation stuff
    private void proceedToSecondPage(Scenario scenario) {
        // Saved so that Enter on the second page routes to linkAccountsPressed and not to the
        // first-page login.
        this.scenario = scenario;
        getView().showLinkAccounts();
    }

    private void proceedToEventsScreen() {
        // The dismissal event depends on which page is showing; afterwards the progress flag is
        // cleared and TMLoginApi takes over navigation to the event list.
        String eventName = getView().isLinkAccountsPageDisplayed() ?
                "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_LINK_ACCOUNTS_SCREEN_DISMISSED" :
                "com.dranotix.presencesdk.eventanalytic.action.ACTION_FED_LOGIN_SCREEN_DISMISSED_AFTER_SUCCESS_LOGIN_NO_LINK";
        PresenceEventAnalytics.sendAnalyticEvent(getView().getContext(), eventName);
        FederatedLoginAPI.storeProgress(getView().getContext(), false);
        TMLoginApi theApi = TMLoginApi.getInstance(getView().getContext());
        theApi.proceedToEventList();
    }

}
