/*
 * Fetches a list of DeliveryOption for a member supplied explicitly, a region id and an event id,
 * and delivers it through the inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmGetResaleDeliveryOptionsAction extends TmCheckoutDataAction<List<DeliveryOption>> {

    private Member member;
    boolean returnData = true;
    private String regionId;
    private String eventTapId;

    public TmGetResaleDeliveryOptionsAction(Member member, String regionId, String eventTapId) {
        this.member = member;
        this.regionId = regionId;
        this.eventTapId = eventTapId;
    }

    @Override
    protected PendingResult<List<DeliveryOption>> doRequest() throws DataOperationException {
        // The order is member, region id, event id, callback, returnData. Both ids are Strings, so
        // swapping them would still compile.
        return getDataManager().getResaleDeliveryOptions(member, regionId, eventTapId, callback, returnData);
    }
}
