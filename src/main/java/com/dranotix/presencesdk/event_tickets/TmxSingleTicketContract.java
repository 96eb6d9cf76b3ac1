/*
 * Declares the contract for a single-ticket screen split into three roles. View holds the general
 * display calls: ticket details, branding, barcodes, button states, downloads and error prompts.
 * ViewVariant holds the setup calls for specific ticket states: transfers, resale postings, voided
 * orders, placeholder tickets and third-party delivery. Presenter receives user taps and lifecycle
 * signals, exposes its model and list position, and is given its ViewVariant through
 * takeVariantView. Only method signatures are declared here; the order of calls depends on the
 * implementations.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;

import java.util.List;

/**
 * TmxSingleTicketContract includes nested interfaces for View, ViewVariant and Presenter.
 */

interface TmxSingleTicketContract {

    /**
     * The general display surface. It takes whole EventTicket objects or preformatted strings, so
     * formatting is left to the caller.
     */
    interface View {
        void applyBranding(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayFlashSeatsTickets(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayParkwhizTickets(TmxEventTicketsResponseBody.EventTicket ticket);

        /**
         * Takes no arguments, so the implementation must measure the seat range it has already
         * displayed.
         */
        void checkIfSeatRangeFits();

        void setAvailableTicket();

        void displaySectionAndRow(String section, String row);

        void displayTicketDetails(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayUPSTrackPackage(TmxEventTicketsResponseBody.EventTicket ticket);

        void displaySeatInfo(String seatInfo);

        void displayTicketInfo(TmxEventTicketsResponseBody.EventTicket ticket);

        /**
         * Uses the presenter's ThirdPartyOrderState enum, which ties this view to that presenter's
         * state model.
         */
        void displayOverlayForState(TmxSingleTicketPresenter.ThirdPartyOrderState state);

        void displayEventNameAndDescription(String eventName, String eventDescription);

        void displayEditPosting(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayCancelTransferForTicket(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayCancelPostedTicket(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayNoInfoTicketHeader();

        void displayInfoIcon(boolean visible);

        void displayVerifiedLogo(boolean visible);

        /**
         * Receives a numeric ticket id alongside the ticket itself.
         */
        void displayBarcodedTicket(int ticketId, TmxEventTicketsResponseBody.EventTicket ticket);

        void displayIntentChooser(String title);

        void displayDownloadError();

        void showDownloadingProgress(boolean show);

        void showNoInternetDialog();

        /**
         * The three button-state setters take a plain enable flag, so the deciding logic must live
         * outside the view.
         */
        void setCancelPostingButtonState(boolean enable);

        void setCancelTransferButtonState(boolean enable);

        void setEditPostingButtonState(boolean enable);

        void showUrl(TmxEventTicketsResponseBody.EventTicket mTicket, String ticketId);

        void displayTmxToast();

        void showPdfDetailsDialog();

        void onAndroidPayPresenceError();
    }

    /**
     * State-specific setup calls, installed on the presenter through takeVariantView.
     */
    interface ViewVariant {
        void displayThirdPartyTicketInProgress();

        void setupUnavailableTicket(String hostOrderId);

        void displayThirdPartyTicketCompletedUPS(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayThirdPartyTicketCompletedFlashSeats(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayThirdPartyTicketDelayedUPS(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayThirdPartyTicketInProgressFlashSeats(TmxEventTicketsResponseBody.EventTicket ticket);

        void displayThirdPartyTicketInProgressUPS(TmxEventTicketsResponseBody.EventTicket ticket);

        /**
         * Receives a ticket limit and the first and last ready dates as preformatted strings.
         */
        void displayThirdPartyTicketReadyBy(int ticketLimit, String firstTicketReadyDate, String lastTicketReadyDate);

        void displayThirdPartyTicketParkwhiz(TmxEventTicketsResponseBody.EventTicket ticket);

        /**
         * Placeholder and voided-order setups receive only lists of order id strings, not tickets.
         */
        void setupFakeTicket(List<String> orders);

        void setupUnknownTicketPlaceholder(TmxEventTicketsResponseBody.EventTicket ticket);

        void setupAvailableTicket(String hostOrderId, TmxEventTicketsResponseBody.Delivery delivery);

        void setupAvailableTicketForDeliveryType(String hostOrderId, String deliveryType);

        void setupAvailableTicketWithTimer(TmxEventTicketsResponseBody.EventTicket ticket, long endTime);

        void setupThirdPartyNotificationTicket(TmxEventTicketsResponseBody.EventTicket ticket);

        void setupThirdPartyNotificationFlashSeatsTicket(TmxEventTicketsResponseBody.EventTicket ticket);

        /**
         * The resale setups take the posting item itself plus an owner name, a cancel flag, a seat
         * count and an error message; the posted variant also takes an edit flag.
         */
        void setupResoldTicket(TmxPostingDetailsResponseBody.TmxPostingItem posting, String ownerName, boolean canCancel, int seatCount, String errorMessage);

        void setupPostedTicket(TmxPostingDetailsResponseBody.TmxPostingItem posting, String ownerName, boolean canCancel, boolean canEdit, int seatCount, String errorMessage);

        void setupVoidedOrder(List<String> orders);

        void displayThirdPartyTicketPDF();

        /**
         * Every transfer detail is passed as a separate primitive or string, so the caller must
         * extract them from the ticket first.
         */
        void setupPendingTransfer(String orderId, boolean flashList, String seats, String orderType, String seatText, String transferState, int numTickets);

        /**
         * Receives an order type plus separate type texts for a single ticket and for several
         * tickets, together with the size of the seat range.
         */
        void setupCompletedTransfer(String orderId, String orderType, String multipleTicketType, String singleTicketType, int seatsRangeSize);
    }

    /**
     * Receives taps and lifecycle events from the views and drives both of them.
     */
    interface Presenter {
        /**
         * Takes an init flag, which lets a first start be told apart from a later restart.
         */
        void start(boolean init);

        /**
         * The forceUpdate flag here and on downloadThirdPartyTicket lets the caller request a
         * reload instead of reusing what was loaded before.
         */
        void loadAvailableTicket(boolean forceUpdate);

        void ticketInfoIconTapped();

        void takeVariantView(ViewVariant viewVariant);

        TmxSingleTicketModel getModel();

        void onConnectionChanged(boolean connected);

        void downloadThirdPartyTicket(boolean forceUpdate);

        void ticketDetailsTapped();

        void viewFlashSeatsTapped();

        /**
         * Reports two separate loading flags, one for the ticket data and one for barcodes.
         */
        void onLoadingChanged(boolean dataLoaded, boolean loadingBarcodes);

        void viewUPSTrackPackageTapped();

        void viewParkwhizTapped();

        void editPostedTicketTapped();

        void cancelPostedTicketTapped();

        void cancelTransferTapped();

        void showPdfViewer();

        void viewBarcodeTapped();

        void onSaveToAndroidPayClicked();

        /**
         * Returns the ticket's position as an int, not its id.
         */
        int getPosition();
    }


}
