/*
 * Registers a new member with a name, email, password, country id and post code. doRequest adds
 * the current market id, read from UserPreference at request time, and passes everything to the
 * data manager's signUp. The resulting Member is delivered through the shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;

public class SignUpAction
    extends TmAppDataAction<Member>
{

    private String name;
    private String email;
    private String password;
    private int countryId;
    private String postCode;

    public SignUpAction(String name, String email, String password, int countryId, String postCode)
    {
        this.name = name;
        this.email = email;
        this.password = password;
        this.countryId = countryId;
        this.postCode = postCode;
    }

    @Override
    protected PendingResult<Member> doRequest() throws DataOperationException
    {
        return getDataManager()
                .signUp(
                        name,
                        email,
                        password,
                        countryId,
                        postCode,
                        UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()),
                        callback);
    }

}
