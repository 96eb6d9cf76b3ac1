/*
 * Drives a single ticket's barcode page. start shows the gate, section, row, seat and heading
 * while a progress indicator is up, then chooses between a barcode and a delivery message.
 * updateTickets swaps the ticket in the model and makes that choice again as a dynamic update.
 */
package com.dranotix.presencesdk.event_tickets;

import android.text.TextUtils;

import androidx.annotation.NonNull;

class TmxTicketBarcodePresenter implements TmxTicketBarcodeContract.Presenter {

    private TmxTicketBarcodeContract.View mView;
    private TmxTicketBarcodeModel model;

    TmxTicketBarcodePresenter(@NonNull TmxTicketBarcodeContract.View view,
                              @NonNull TmxTicketBarcodeModel ticketBarcodeModel) {
        mView = view;
        model = ticketBarcodeModel;
    }

    @Override
    public void start(boolean dynamicUpdate) {
        mView.showProgress(true);
        mView.displayGeneralTicketInfo(model.getEntryGate(), model.getSectionInfo(),
                model.getRowInfo(), model.getSeatInfo());
        mView.displayTicketHeading(model.getTicketHeading());
        displayTicket(dynamicUpdate);
        mView.showProgress(false);
    }

    private void displayTicket(boolean dynamicUpdate) {
        // The status is matched case-insensitively. "AVAILABLE" always shows the barcode. "NOT
        // AVAILABLE" shows it only outside a dynamic update and only when a barcode or barcode URL
        // is present. A null status or any other status goes to the delivery view.
        if (model.getRenderStatus() != null && (model.getRenderStatus().equalsIgnoreCase(
                "AVAILABLE") || model.getRenderStatus()
                .equalsIgnoreCase("NOT AVAILABLE")
                && !dynamicUpdate && (!TextUtils.isEmpty(model.getBarcode())
                || !TextUtils.isEmpty(model.getBarcodeUrl())))) {
            handleTicketDisplay();
        } else {
            mView.displayDeliverableTicket(model.getDeliveryServiceType(), false);
        }
    }

    /**
     * With V2, a null segment type shows nothing. ROTATING_SYMBOLOGY hides saving and blocks
     * capture. NFC_ROTATING_SYMBOLOGY offers saving when a wallet JWT exists and also blocks
     * capture. Any other type only offers saving.
     */
    private void handleTicketDisplay() {
        if (model.isBarcodeV2Enabled()) {
            //New way of accessing Barcodes
            if (model.getSegmentType() != null) {
                String secureTokenOrBarcode = model.getSecureTokenOrBarcode();
                mView.displaySecuredEntryView(secureTokenOrBarcode);
                if (model.getSegmentType().equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.ROTATING_SYMBOLOGY.name())) {
                    mView.displaySaveToPhoneButton(false);
                    mView.disableScreenCapture();
                } else {
                    mView.displaySaveToPhoneButton(model.getAndroidWalletJwt() != null);
                    if (model.getSegmentType().equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.NFC_ROTATING_SYMBOLOGY.name())) {
                        mView.disableScreenCapture();
                    }
                }
            }
        } else {
            mView.displaySecuredEntryView(model.getBarcode());
            mView.displaySaveToPhoneButton(model.getAndroidWalletJwt() != null);
        }
    }

    @Override
    public void updateTickets(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Because this always passes true, a "NOT AVAILABLE" ticket goes to the delivery view
        // after an update.
        model.updateEventTicket(ticket);
        displayTicket(true);
    }

    @Override
    public void saveToAndroidPayClicked() {
        mView.displayAndroidPay(model.getSaveToAndroidPayUrl(), model.getEventTicket().mEventId);
    }
}
