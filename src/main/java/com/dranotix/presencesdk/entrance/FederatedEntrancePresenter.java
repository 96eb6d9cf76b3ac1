package com.dranotix.presencesdk.entrance;

/**
 * Presenter of {@link FederatedEntranceView}, the combined host and team sign-in screen.
 */
public interface FederatedEntrancePresenter {
    void setView(FederatedEntranceView view);

    void unbindView(FederatedEntranceView view);

    FederatedEntranceView getView();

    void updateSignInButton(String email, String password);

    void logInPressed(String email, String password);

    void passwordEnterPressed(String email, String password);

    void noThanksPressed();

    void linkAccountsPressed(String password);

    void forgotPasswordPressed();

    void createAccountPressed();

    void termsPressed();

    void forgotPasswordArchtics();

    void forgotPasswordHost();

    void createAccountArchtics();

    void createAccountHost();
}
