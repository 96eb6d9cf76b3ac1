/*
 * Mediates between TmxTicketAccessContract.View and TmxTicketAccessModel: start renders the
 * initial screen, and later calls from the view update the model first and then push the derived
 * values back to the view.
 */
package com.dranotix.presencesdk.event_tickets;

import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.List;

final class TmxTicketAccessPresenter implements TmxTicketAccessContract.Presenter {

  private final TmxTicketAccessContract.View view;
  private final TmxTicketAccessModel model;

  TmxTicketAccessPresenter(TmxTicketAccessContract.View view, TmxTicketAccessModel model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public void start() {
    // Display title in toolbar
    view.displayEventTitle(model.getEventName());

    // decides if the page arrows will show or not
    view.displayPageNavigation(model.getAvailableTicketCount() > 1 || model.getVouchersCount() > 1);

    String[] tabTitles = model.getTabTitles();
    // Tabs are used only when the model reports added value and there are at least two titles;
    // otherwise a single tickets page is shown.
    if (model.hasAddedValue() && tabTitles.length > 1) {
      view.displayTicketsWithAddedValue(tabTitles, model.getAvailableTickets(), model.getVouchers(), model.getTicketPosition());
    } else {
      view.displayTickets(model.getAvailableTickets(), model.getTicketPosition());
    }

    view.sendAnalytics(model.getFirstAvailableTicket());
  }

  @Override
  public void updateTicketPosition(int ticketPosition){
    model.updateTicketPosition(ticketPosition);
  }

  @Override
  public void onBackPressed(int currentTicketPosition) {
     view.handleBackPressed(model.convertAvailableToAllTicketsPosition(currentTicketPosition));
  }

  @Override
  public void swapTickets(List<EventTicket> updatedTicketList) {
    model.swapTickets(updatedTicketList);
    // The view receives the model's available tickets after the swap, not the raw list passed in.
    view.refreshTickets(model.getAvailableTickets());
  }

  @Override
  public void backgroundChanged(String backgroundImageUrl, @ColorInt int vipColor) {
    // -1 marks no VIP colour; a colour takes precedence over the image URL, and with neither
    // present nothing is displayed.
    if (vipColor != -1){
      model.updateVipColor(vipColor);
      view.displayVipColor(model.getVipColor());
      return;
    } else if (!TextUtils.isEmpty(backgroundImageUrl)){
      model.updateImageUrl(backgroundImageUrl);
      view.displayBackgroundImage(model.getImageUrl());
      return;
    }
  }
}
