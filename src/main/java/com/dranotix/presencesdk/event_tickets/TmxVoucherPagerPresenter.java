/*
 * Links a voucher pager view to its model: start shows the model's vouchers from the first page,
 * and swapVouchers rebuilds the model from new tickets, then redisplays them at the given
 * position.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.List;

final class TmxVoucherPagerPresenter implements TmxVoucherPagerContract.Presenter {
  private TmxVoucherPagerContract.View view;
  private TmxVoucherModel model;

  TmxVoucherPagerPresenter(TmxVoucherPagerContract.View view, TmxVoucherModel model) {
    this.view = view;
    this.model = model;
  }

  @Override
  public void start() {
    view.displayVouchers(model.getVouchers(), 0);
  }

  @Override
  public void swapVouchers(List<EventTicket> newVouchers, int position) {
    model.createVouchers(newVouchers);
    view.displayVouchers(model.getVouchers(), position);
  }
}
