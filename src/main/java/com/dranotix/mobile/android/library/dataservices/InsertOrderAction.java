/*
 * Keeps the event's id and the order until execute, then has the data manager write the order to
 * the database keyed by that id; the callback gets a Boolean outcome.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Order;

/**
 * Stores a purchased order under its event in the database.
 */
public class InsertOrderAction extends TmAppDataAction<Boolean> {
    private String eventTapId;
    private Order order;

    public InsertOrderAction(String eventTapId, Order order) {
        this.eventTapId = eventTapId;
        this.order = order;
    }

    @Override
    protected PendingResult<Boolean> doRequest() throws DataOperationException {
        return getDataManager().insertOrderDatabase(eventTapId, order, callback);
    }
}
