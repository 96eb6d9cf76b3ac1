package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

/**
 * Legacy TAP sign-up (op 123) through the checkout data manager. The first value is sent as the
 * member's name; optForEmail may be null and is then left out of the request.
 */
public class TmSignUpAction extends TmCheckoutDataAction<Member> {

    private String name;
    private String postCode;
    private String email;
    private int countryId;
    private String password;
    private Boolean optForEmail;

    public TmSignUpAction(String name, String postCode, String email, int countryId, String password, Boolean optForEmail) {
        this.name = name;
        this.postCode = postCode;
        this.email = email;
        this.countryId = countryId;
        this.password = password;
        this.optForEmail = optForEmail;
    }

    @Override
    protected PendingResult<Member> doRequest() throws DataOperationException {
        return getDataManager().signUp(name, email, password, countryId, postCode, optForEmail, callback);
    }
}
