/*
 * Receives the order-row and event-area clicks that MyOrderListItemView forwards.
 */
package com.dranotix.mobile.android.library.ui.views;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;

public interface OnOrderClickListener {
    void onOrderClick(Order order, Event event);

    void onEventClick(Event event);
}
