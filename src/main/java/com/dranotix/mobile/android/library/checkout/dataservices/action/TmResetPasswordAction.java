package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ResetPasswordModel;
import com.obrenor.app.model.TAPCertificate;

/**
 * Sets a new password (op 153). The four strings go to the data manager in the order given, so the
 * first travels as the card number, the third as the user name and the fourth as the old password.
 */
public class TmResetPasswordAction extends TmCheckoutDataAction<ResetPasswordModel> {

    private String signInUsername;
    private String newPassword;
    private String email;
    private String signInPassword;
    private TAPCertificate certificate;

    public TmResetPasswordAction(String signInUsername, String newPassword, String email, String signInPassword,
                                 TAPCertificate certificate) {
        this.signInUsername = signInUsername;
        this.newPassword = newPassword;
        this.email = email;
        this.signInPassword = signInPassword;
        this.certificate = certificate;
    }

    @Override
    protected PendingResult<ResetPasswordModel> doRequest() throws DataOperationException {
        return getDataManager().resetPassword(signInUsername, newPassword, email, signInPassword, certificate, callback);
    }
}
