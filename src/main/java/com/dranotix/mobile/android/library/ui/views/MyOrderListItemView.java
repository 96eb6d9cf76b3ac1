/*
 * Shows one list row in one of two modes on the same views: a text header (displayHeader) or an
 * event with its orders (displayMyOrders). displayMyOrders fills in the event name, date text and
 * venue, then calls displayOrder to rebuild one MyOrderLayout row per order. Clicks on order rows
 * and on the event area go through onClick to the OnOrderClickListener, and clicks on the header
 * are ignored. The item field holds the event being shown for those callbacks; header mode sets it
 * to null.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class MyOrderListItemView extends LinearLayout implements OnClickListener {
    private MyOrderEventLayout eventLayout;
    private LinearLayout orderLayout;
    private OnOrderClickListener listener;
    private AdapterItemEvent item;
    /**
     * Stays -1 until setIndex is called; nothing in this class reads it.
     */
    private int index = -1;
    private Context context;

    /**
     * The one-argument constructor inflates a different layout from the attribute constructor. The
     * later id lookups search whichever layout was inflated.
     */
    public MyOrderListItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recycler_listitem_event_redesign, this);
        this.context = context;
    }

    public MyOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.listitem_myorder, this);
        this.context = context;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public MyOrderEventLayout getMyOrderEventLayout() {
        if (eventLayout == null) {
            eventLayout = (MyOrderEventLayout) findViewById(R.id.myorder_event_layout);
        }

        return eventLayout;
    }

    private LinearLayout getOrderLayout() {
        if (orderLayout == null) {
            orderLayout = (LinearLayout) findViewById(R.id.listitem_myorder_order_layout);
        }

        return orderLayout;
    }

    /**
     * Removes the previous order rows first, so rebinding a recycled view never stacks duplicates.
     * The list returned by getOrders is sorted in place by Order's natural ordering before rows
     * are built.
     */
    private void displayOrder(AdapterItemEvent item) {
        getOrderLayout().removeAllViews();

        Event event = item.getEvent();
        if (event != null && event.getOrders() != null && event.getOrderCount() > 0) {
            List<Order> orders = event.getOrders();
            Collections.sort(orders);

            for (Order order : orders) {
                MyOrderLayout orderLayout = new MyOrderLayout(getContext());
                int numOfTicket = item.getNumberOfTickets(order.getId());
                item.getNumberOfUpsells(order.getId());
                // A ticket count of zero or less shows the generic "view tickets" label. Otherwise
                // it shows the plural ticket count, for example "3 tickets".
                String ticketDesc = (numOfTicket <= 0) ?
                        getResources().getString(R.string.tm_label_view_tickets) :
                        getResources().getQuantityString(R.plurals.tm_tickets, numOfTicket, numOfTicket);

                // todayMs is midnight at the start of today in local time. eventDateMs is 0 when
                // the event has no start date.
                Time now = new Time();
                now.setToNow();
                now.second = 0;
                now.minute = 0;
                now.hour = 0;
                long todayMs = now.toMillis(true);
                Date eventDate = event.getStartDate();
                long eventDateMs = (eventDate != null) ? eventDate.getTime() : 0;

                // The description stays visible for an undated event that has date text, and for
                // events starting at or after today's midnight. For example, an event at 09:00
                // today stays visible, while one yesterday turns INVISIBLE and keeps its space in
                // the layout.
                orderLayout.setOrderDescVisibility(
                        ((eventDateMs <= 0 && !TmUtil.isEmpty(event.getEventDateText())) || todayMs <= eventDateMs)
                                ? View.VISIBLE
                                : View.INVISIBLE);
                orderLayout.setOrder(order, ticketDesc);
                orderLayout.setBackgroundResource(BackgroundResource.BG_ODD);
                orderLayout.setOnClickListener(this);
                getOrderLayout().addView(orderLayout);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are dropped.
        if (listener == null)
            return;

        if (v instanceof MyOrderLayout) {
            // The order row is disabled for three seconds before the callback runs, so a quick
            // second tap is not delivered again.
            preventDoubleClick(v, 3000);

            final MyOrderLayout orderLayout = (MyOrderLayout) v;
            Timber.d("MyOrderListItemView,onclick,MyOrderLayout,view="
                    + orderLayout + ",item=" + item);
            listener.onOrderClick(orderLayout.getOrder(), item.getEvent());

        } else if (v == getMyOrderEventLayout().getHeader()) {
            // do nothing

        } else if (v == getMyOrderEventLayout()) {
            // item is null in header mode, so event clicks are skipped there.
            if (item != null) {
                listener.onEventClick(item.getEvent());
            }
        }

    }

    /**
     * Switches the row to header mode: it clears item, shows only the header text, hides the event
     * and order areas, and removes the old order rows. The event layout also loses its background
     * and clickability.
     */
    public void displayHeader(String desc) {
        this.item = null;

        getMyOrderEventLayout().getHeader().setOnClickListener(this);
        getMyOrderEventLayout().setClickable(false);
        getMyOrderEventLayout().getHeader().setText(desc);
        getMyOrderEventLayout().setBackgroundResource(0);
        getMyOrderEventLayout().getHeader().setVisibility(View.VISIBLE);
        getMyOrderEventLayout().getEventLayout().setVisibility(View.GONE);
        getOrderLayout().setVisibility(View.GONE);
        getOrderLayout().removeAllViews();
    }

    /**
     * item must be non-null, because its event is read right away. The caller's DateFormat has its
     * time zone changed here, and that change stays in effect after the call.
     */
    public void displayMyOrders(AdapterItemEvent item, DateFormat format) {
        this.item = item;
        getMyOrderEventLayout().getHeader().setVisibility(View.GONE);
        getMyOrderEventLayout().getEventLayout().setVisibility(View.VISIBLE);
        getMyOrderEventLayout().setBackgroundResource(BackgroundResource.BG_EVEN);
        getMyOrderEventLayout().setOnClickListener(this);
        getOrderLayout().setVisibility(View.VISIBLE);

        Event event = item.getEvent();
        String shortTitle = event.getShortTitle();
        getMyOrderEventLayout().getEventName().setText(shortTitle != null ? shortTitle.toUpperCase() : "");
        Date date = event.getStartDate();

        // The time zone comes from the event, then from its venue. If it is still empty, the
        // device default is used below.
        String timeZone = "";
        if (event.getTimeZone() != null) {
            timeZone = event.getTimeZone();
        } else {
            if (event.getVenue() != null) {
                timeZone = event.getVenue().getTimeZone();
            }
        }
        String eventTimeText = "";
        // Only a start date with a positive time is formatted. A missing or zero date leaves the
        // text empty.
        if (date != null && date.getTime() > 0) {

            TimeZone tz;
            if (!TmUtil.isEmpty(timeZone)) {
                tz = TimeZone.getTimeZone(timeZone);
            } else {
                tz = TimeZone.getDefault();
            }

            // All-day events use the date-only formatter so no clock time is shown.
            if (!event.isAllDayEvent()) {
                format.setTimeZone(tz);
                eventTimeText = format.format(date);
            } else {
                DateFormat standardDateFormatter = Utils.getEventDateOnlyDisplayFormatter();
                standardDateFormatter.setTimeZone(tz);
                eventTimeText = standardDateFormatter.format(date);
            }
        }
        // If no formatted date resulted, the event's own date text is shown instead, when it has
        // one.
        if (TmUtil.isEmpty(eventTimeText) && !TmUtil.isEmpty(event.getEventDateText())) {
            getMyOrderEventLayout().getTimeDesc().setText(event.getEventDateText());
        } else {
            getMyOrderEventLayout().getTimeDesc().setText(eventTimeText);
        }
        getMyOrderEventLayout().getVenueDesc().setText(event.getVenue() != null ? event.getVenue().getVenueName() : "");
        getMyOrderEventLayout().getTicketIcon().setVisibility(INVISIBLE);

        // Sets the event's short title as the accessibility description on the event layout's
        // grandparent.
        LinearLayout linearLayout = (LinearLayout) getMyOrderEventLayout().getParent().getParent();
        if (linearLayout != null) {
            linearLayout.setContentDescription(event.getShortTitle());
        }

        displayOrder(item);
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public void setDefaultImage(int resId) {
        getMyOrderEventLayout().getImage().setDefaultImageTo(resId);
    }

    public void loadImage(Event event) {
        getMyOrderEventLayout().getImage().loadImage(event);
    }

    public void loadImageLite(Event event) {
        getMyOrderEventLayout().getImage().loadImageLite(event);
    }

    /**
     * While the view is disabled it receives no clicks. A Runnable posted to the view's handler
     * re-enables it after the given number of milliseconds.
     */
    protected void preventDoubleClick(final View view, final long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
