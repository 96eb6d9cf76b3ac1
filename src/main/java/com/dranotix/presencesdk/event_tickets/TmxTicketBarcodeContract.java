/*
 * Declares the presenter and view roles for a single ticket's barcode screen: the presenter starts
 * the screen, takes updated tickets and the save-to-wallet click, and the view renders the
 * heading, seat details, secure entry, progress, wallet button and a no-connection dialog.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

public interface TmxTicketBarcodeContract {

  interface Presenter {
    void start(boolean delayUpdateScreen);
    void updateTickets(EventTicket updatedTicket);

    void saveToAndroidPayClicked();
  }

  interface View {
    /**
     * Blocks screen capture of this view.
     */
    void disableScreenCapture();

    /**
     * Updates this view with the specified {@link EventTicket}.
     *
     * @param ticket Identifies this event ticket.
     */
    void updateTickets(EventTicket ticket);

    void displayTicketHeading(String ticketHeading);

    void displayDeliverableTicket(String title, boolean shouldDisplayBody);

    void displayGeneralTicketInfo(String gateInfo, String sectionInfo, String rowInfo, String seatInfo);

    void displaySecuredEntryView(String secureToken);

    void showProgress(boolean visible);

    void displaySaveToPhoneButton(boolean visible);

    void displayAndroidPay(String saveToAndroidPayUrl, String walletJWT);

    void showNoInternetDialog();
  }

}
