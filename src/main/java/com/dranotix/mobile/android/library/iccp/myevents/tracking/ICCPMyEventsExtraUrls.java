/*
 * Collects an order's receipt URL plus each ticket's transfer and print URLs, so callers can check
 * whether a given URL is one of them. The Builder reads one order-details object in build() and
 * hands the results to the private constructor. The query methods then match by string equality
 * only.
 */
package com.dranotix.mobile.android.library.iccp.myevents.tracking;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ICCPMyEventsExtraUrls {
    private final String receiptUrl;
    private final List<String> transferUrls;
    private final List<String> printUrls;

    private ICCPMyEventsExtraUrls(String receiptUrl, List<String> transferUrls, List<String> printUrls) {
        this.receiptUrl = receiptUrl;
        this.transferUrls = transferUrls;
        this.printUrls = printUrls;
    }

    /**
     * Exact, case-sensitive match. receiptUrl is never null here because build() always passes
     * either the order's non-empty receipt URL or an empty string.
     */
    public boolean isReceiptUrl(String url) {
        return receiptUrl.equals(url);
    }

    public boolean isTransferUrl(String url) {
        // List.contains compares with equals against every ticket's URL. With no tickets the list
        // is empty and this returns false.
        return transferUrls.contains(url);
    }

    public boolean isPrintUrl(String url) {
        return printUrls.contains(url);
    }

    public static final class Builder {
        private ICCPMyEventsWebOrderDetails orderDetails;

        public Builder fromOrderDetails(ICCPMyEventsWebOrderDetails orderDetails) {
            this.orderDetails = orderDetails;
            return this;
        }

        public ICCPMyEventsExtraUrls build() {
            // Immutable empty lists are used when there are no order details or no ticket list, so
            // the query methods still work on a bare instance.
            List<String> transferUrls = Collections.emptyList();
            List<String> printUrls = Collections.emptyList();

            String receiptUrl = "";

            if (orderDetails != null) {
                if (!TextUtils.isEmpty(orderDetails.getReceiptUrl()))
                {
                    receiptUrl = orderDetails.getReceiptUrl();
                }
                if (orderDetails.getTickets() != null) {
                    // Both lists are sized to the ticket count and filled in the same loop, so
                    // index i in each list belongs to the same ticket.
                    transferUrls = new ArrayList<>(orderDetails.getTickets().size());
                    printUrls = new ArrayList<>(orderDetails.getTickets().size());

                    for (ICCPMyEventsWebPurchasedTicket ticket : orderDetails.getTickets()) {
                        transferUrls.add(ticket.getTransferUrl());
                        printUrls.add(ticket.getPrintUrl());
                    }
                }
            }

            return new ICCPMyEventsExtraUrls(receiptUrl, transferUrls, printUrls);
        }
    }
}
