/*
 * Connects the barcode pager model to its view. start shows the tickets at the model's start
 * position, swapTickets replaces the list and redraws at the caller's index, and pageChanged only
 * refreshes the background.
 */
package com.dranotix.presencesdk.event_tickets;

import java.util.List;

final class TmxTicketBarcodePagerPresenter implements TmxTicketBarcodePagerContract.Presenter {

    private TmxTicketBarcodePagerContract.View mView;
    private TmxTicketBarcodePagerModel mModel;

    TmxTicketBarcodePagerPresenter(TmxTicketBarcodePagerContract.View view, TmxTicketBarcodePagerModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void start() {
        mView.displayTickets(mModel.getAvailableTickets(), mModel.getStartPosition());
        mView.displayBackgroundImage(mModel.getImageUrl(), mModel.getVipColor(mModel.getStartPosition()));
    }

    @Override
    public void swapTickets(List<TmxEventTicketsResponseBody.EventTicket> availableTickets, int currentIndex) {
        mModel.swapTickets(availableTickets);
        // The index comes from the caller rather than the model, so a refresh stays on the page
        // the user was viewing.
        mView.displayTickets(mModel.getAvailableTickets(), currentIndex);
        mView.displayBackgroundImage(mModel.getImageUrl(), mModel.getVipColor(currentIndex));
    }

    @Override
    public void pageChanged(int index) {
        mView.displayBackgroundImage(mModel.getImageUrl(), mModel.getVipColor(index));
    }
}
