package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

/**
 * Legacy TAP sign-in (op 122) through the checkout data manager. Email and password are sent as
 * given, encrypted or not.
 */
public class TmSignInAction extends TmCheckoutDataAction<Member> {

    private String email;
    private String password;

    public TmSignInAction(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected PendingResult<Member> doRequest() throws DataOperationException {
        return getDataManager().signIn(email, password, callback);
    }
}
