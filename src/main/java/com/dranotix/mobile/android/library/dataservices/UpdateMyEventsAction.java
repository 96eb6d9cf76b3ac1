/*
 * Loads the member's events from the server for the current market and returns them as an
 * AdapterListEvent through the shared callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.UserPreference;

public class UpdateMyEventsAction
    extends TmAppDataAction<AdapterListEvent>
{
    boolean returnData = true;
    private Member member;

    public UpdateMyEventsAction(Member member, boolean returnData)
    {
        this.member = member;
        this.returnData = returnData;
    }

    @Override
    protected PendingResult<AdapterListEvent> doRequest() throws DataOperationException {
        // When the TAPV2-disable preference is set, the V1 call is used; otherwise the default
        // call. Both receive the same member, market id, callback and returnData flag.
        if(AppPreference.isDisableTAPV2(SharedToolkit.getApplicationContext())){
            return getDataManager().
                    getMyEventsFromServerV1(member,
                            UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()), callback, returnData);
        }else{
            return getDataManager().
                    getMyEventsFromServer(member,
                            UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()), callback, returnData);
        }
    }
}
