/*
 * Checkout data action that asks the data manager to send a password-reset email to the address
 * given at construction, yielding a ResetPasswordModel.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ResetPasswordModel;

public class TmSendEmailAction extends TmCheckoutDataAction<ResetPasswordModel> {
	
	private String email; 
	public TmSendEmailAction(String email){
		this.email = email;
	}
	

    @Override
    protected PendingResult<ResetPasswordModel> doRequest() throws DataOperationException {
        return getDataManager().sendEmailForPasswordReset(email, callback);
    }
}
