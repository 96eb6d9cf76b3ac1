/*
 * Requests a page of resale offers for an event. Which of three data manager queries runs depends
 * on the fields the chosen constructor filled. A sort category, if set, selects the sorted query;
 * otherwise a non-zero top picks price selects the section-and-price query; otherwise the plain
 * paged query runs. Every branch passes the member from getMember(), the inherited callback and
 * returnData.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.resale.AvailableOffers;

public class TmAvailableOffersAction extends TmCheckoutDataAction<AvailableOffers> {

    private String eventId;
    private int quantity;
    private int pageNum;
    private int pageSize;
    boolean returnData = true;

    /**
     * Stays 0.0 unless the ReserveTicketsParams constructor sets it, and doRequest uses that to
     * tell that constructor apart.
     */
    private double topPicksPrice;
    private String section;
    private String sortByCategory;
    /**
     * Defaults to true. Only the sorting constructor changes it, and only the sorted query reads
     * it.
     */
    boolean isAscendingOrderReqd = true;


    public TmAvailableOffersAction(final String eventId, final int quantity, final int pageNum, final int pageSize) {
        this.eventId = eventId;
        this.quantity = quantity;
        this.pageNum = pageNum;
        this.pageSize = pageSize;

    }

    /**
     * Requests offers sorted by the given category.
     *
     * @param eventId
     * @param quantity
     * @param pageNum
     * @param pageSize
     * @param isAscendingOrderReqd
     * @param sortByCategory
     */
    public TmAvailableOffersAction(final String eventId, final int quantity, final int pageNum, final int pageSize, boolean isAscendingOrderReqd, String sortByCategory) {
        this.eventId = eventId;
        this.quantity = quantity;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.isAscendingOrderReqd = isAscendingOrderReqd;
        this.sortByCategory = sortByCategory;
    }

    /**
     * Takes quantity, price and section from the top picks parameters.
     *
     * @param eventId
     * @param reserveTicketsParams
     * @param pageNum
     */
    public TmAvailableOffersAction(final String eventId, final ReserveTicketsParams reserveTicketsParams, final int pageNum) {
        this.eventId = eventId;
        this.quantity = reserveTicketsParams.getTopPicksQuantity();
        this.topPicksPrice = reserveTicketsParams.getTopPicksPrice();
        this.section = reserveTicketsParams.getSection();
        this.pageNum = pageNum;
        // Page size is fixed at 50 here, and sortByCategory stays null, so the sort branch never
        // runs for this constructor.
        this.pageSize = 50;

    }

    @Override
    protected PendingResult<AvailableOffers> doRequest() throws DataOperationException {
        // Sort takes priority over price. For example, quantity 2, page 1, size 20 with a category
        // goes here even if topPicksPrice were non-zero. A top picks price of exactly zero falls
        // through to the plain query and drops the section.
        if (sortByCategory != null) {
            return getDataManager().getAvailableOffersWithSortOption(eventId,
                    quantity, pageNum, pageSize, getMember(), callback, returnData, isAscendingOrderReqd, sortByCategory);
        } else if (topPicksPrice != 0f) {
            return getDataManager().getAvailableOffersWithSectionAndPrice(eventId,
                    quantity, pageNum, pageSize, topPicksPrice, section, getMember(), callback, returnData);
        } else {
            return getDataManager().getAvailableOffers(eventId,
                    quantity, pageNum, pageSize, getMember(), callback, returnData);
        }

    }
}
