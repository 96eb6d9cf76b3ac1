/*
 * Signs a member in with an email and password and returns the Member through the shared callback.
 * The current market id is read from UserPreference when doRequest runs, not when the action is
 * built.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

public class SignInAction
    extends TmAppDataAction<Member>
{

    private String email;
    private String password;

    public SignInAction(String email, String password)
    {
        this.email = email;
        this.password = password;
    }

    @Override
    protected PendingResult<Member> doRequest() throws DataOperationException
    {
        return getDataManager()
                .signIn(
                        email,
                        password,
                        UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
                        callback);
    }
}
