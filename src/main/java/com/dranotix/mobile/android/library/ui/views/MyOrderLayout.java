/*
 * Shows one order as a row with an order number line and a description line, inflating its own
 * child layout in either constructor. setOrder picks the order's display id, or its internal id
 * when that is empty, and passes the order's resale flag as the masking switch to setOrderNumber.
 * The two TextViews are found on first use and cached, and the order is kept so click handlers can
 * read it back with getOrder.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.Order;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

public class MyOrderLayout extends LinearLayout {
    public static final String ORDER_NUMBER_POSTFIX = "ORDER# ";

    private TextView textViewOrderNumber;
    private TextView textViewDesc;
    private Order order;

    public MyOrderLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listitem_order_layout, this);
    }

    public MyOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.listitem_order_layout, this);
    }

    public void setOrderDesc(String desc) {
        getTextViewDesc().setText(desc);
    }

    public void setOrderNumber(String orderNumber, boolean masked) {
        // Empty ids and ids of four characters or fewer leave the row's number text unchanged.
        // When masked, only the last five characters follow a star, so "123456789" shows as
        // "ORDER# *56789", and a five-character id keeps all five characters.
        if (!TmUtil.isEmpty(orderNumber) && orderNumber.length() > 4) {
            int length = orderNumber.length();
            getTextViewOrderNumber().setText(ORDER_NUMBER_POSTFIX + ((masked) ? ("*" + orderNumber.subSequence(length - 5, length)) : orderNumber));

            // Sets the same order text as the accessibility description on the view three parents
            // up from the number text. The cast requires that ancestor to be a LinearLayout.
            LinearLayout linearLayout = (LinearLayout) getTextViewOrderNumber().getParent().getParent().getParent();
            if (linearLayout != null) {
                linearLayout.setContentDescription(ORDER_NUMBER_POSTFIX + ((masked) ? ("*" + orderNumber.subSequence(length - 5, length)) : orderNumber));
            }
        }
    }

    /**
     * Looked up once from the inflated layout and then reused, so repeated binds skip the view
     * search.
     */
    private TextView getTextViewDesc() {
        if (textViewDesc == null)
            textViewDesc = (TextView)findViewById(R.id.order_desc);
        return textViewDesc;
    }

    private TextView getTextViewOrderNumber() {
        if (textViewOrderNumber == null)
            textViewOrderNumber = (TextView)findViewById(R.id.order_number);
        return textViewOrderNumber;
    }

    /**
     * The order must be non-null. Its display id decides what the row shows, and an empty display
     * id falls back to the internal id.
     */
    public void setOrder(Order order, String desc) {
        this.order = order;

        String id;
        if (TmUtil.isEmpty(order.getDisplayId())) {
            // if displayId not available, show internal id
            id = order.getId();
        } else {
            // show display id
            id = order.getDisplayId();
        }

        setOrderNumber(id, order.isResale());
        setOrderDesc(desc);
    }

    public void setOrderDescVisibility(int visibility) {
        getTextViewDesc().setVisibility(visibility);
    }

    public Order getOrder() {
        return order;
    }
}
