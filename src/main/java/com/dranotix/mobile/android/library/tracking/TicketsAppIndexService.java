/*
 * Background IntentService that passes each collected order event's order and event to
 * FirebaseIndexingUtil.updateIndexableFromOrderEvent. It also declares itself a listener for order
 * updates coming from the server.
 */
package com.dranotix.mobile.android.library.tracking;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.app.model.ui.AdapterOrderEvent;
import com.dranotix.mobile.android.library.handlers.OrdersUpdateEventsFromServerHandler;

import java.util.ArrayList;
import java.util.List;

public class TicketsAppIndexService extends IntentService implements OrdersUpdateEventsFromServerHandler.OrdersUpdateFromServerListenter {

    private static Uri BASE_APP_URI;
    private final static String appURIFormat = "android-app://%s/ticketmaster/event/";

    OrdersUpdateEventsFromServerHandler ordersUpdateEventsFromServerHandler;


    public TicketsAppIndexService() {
        super("TicketsAppIndexService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        BASE_APP_URI = Uri.parse(String.format(appURIFormat, getPackageName()));

        for (AdapterOrderEvent ae : getAllOrdersIterator()) {
            // Entries missing either the event or the order are skipped, because the indexing call
            // takes both.
            if(ae.getEvent() != null && ae.getOrder() != null) {

                FirebaseIndexingUtil.updateIndexableFromOrderEvent(ae.getOrder(), ae.getEvent());
            }
        }
    }


    private List<AdapterOrderEvent> getAllOrdersIterator() {
        ArrayList<AdapterOrderEvent> adapterOrderEvents = new ArrayList<>();
        return adapterOrderEvents;
    }


    @Override
    public void onOrdersFromServerFailure(Throwable throwable) {

    }

    @Override
    public void onOrdersFromServerFinish() {

    }


    @Override
    public void onOrdersFromServerSuccess(AdapterListEvent adapterListEvent) {

    }
}
