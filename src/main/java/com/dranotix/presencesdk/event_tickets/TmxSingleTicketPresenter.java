/*
 * Drives one ticket card's view from the model. initTicket runs on start and on every loading
 * change; it picks one branch from the resale flag, then transfer status, posting status, voided
 * and fake flags, and render status, and calls the matching view and view-variant setup. For a
 * third-party PDF, downloadThirdPartyTicket picks a file name and either reuses a stored file or
 * queues a download with this presenter as listener. onResponse then saves the bytes, and
 * showThirdPartyTicket opens either a details dialog or the viewer. takeVariantView must come
 * before start, because initTicket's branches call viewVariant without a null check.
 */
package com.dranotix.presencesdk.event_tickets;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.util.Log;

class TmxSingleTicketPresenter implements TmxSingleTicketContract.Presenter, Response.Listener<byte[]>, Response.ErrorListener {

    private static final String TAG = "TmxSingleTicketPresenter";

    /**
     * Base name used when the ticket has no order id; model.deleteFile removes only a file with
     * this name after viewing.
     */
    static final String TEMP_PDF_FILE_NAME = "tempThirdPartyTicket";
    static final String TMX_PDF_PROVIDER_NAME = "TmxProvider";

    TmxSingleTicketContract.View mView;
    TmxSingleTicketModel mModel;
    private TmxSingleTicketContract.ViewVariant viewVariant;
    /**
     * Starts false, so a first onConnectionChanged(false) changes nothing, while a first true
     * enables the buttons.
     */
    private boolean isConnected;

    TmxSingleTicketPresenter(TmxSingleTicketContract.View view, TmxSingleTicketModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void takeVariantView(TmxSingleTicketContract.ViewVariant viewVariant) {
        this.viewVariant = viewVariant;
    }

    @Override
    public TmxSingleTicketModel getModel() {
        return mModel;
    }

    @Override
    public int getPosition() {
        return mModel.getPosition();
    }

    @Override
    public void start(boolean clearTabs) {
        initTicket(clearTabs);
    }

    /**
     * A missing or empty wallet JWT reports an error; otherwise the view opens the save URL with
     * the JWT appended.
     */
    @Override
    public void onSaveToAndroidPayClicked() {
        TmxEventTicketsResponseBody.EventTicket ticket = mModel.getTicketInfo();
        if (ticket.mDelivery == null || ticket.mDelivery.getAndroidWalletJwt() == null ||
                ticket.mDelivery.getAndroidWalletJwt().length() == 0) {
            mView.onAndroidPayPresenceError();
        } else {
            mView.showUrl(ticket, "https://www.android.com/payapp/savetoandroidpay/" +
                    ticket.mDelivery.getAndroidWalletJwt());
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void downloadThirdPartyTicket(boolean displayPdfDialog) {
        String pdfUrl = null;
        mModel.setDisplayPdfDialog(displayPdfDialog);

        TmxEventTicketsResponseBody.EventTicket ticketInfo = mModel.getTicketInfo();

        if (ticketInfo.mDelivery != null) {
            pdfUrl = ticketInfo.mDelivery.mThirdPartyUrl;
        }

        if (pdfUrl == null || pdfUrl.length() == 0) {
            Log.e(TAG, "3PE pdf url is empty or null");
            mView.displayTmxToast();
        } else {
            String tmpPdfPathAndFilePrefix;

            if (ticketInfo.mOrderId != null && ticketInfo.mOrderId.length() != 0) {
                tmpPdfPathAndFilePrefix = ticketInfo.mOrderId;
            } else {
                tmpPdfPathAndFilePrefix = TEMP_PDF_FILE_NAME;
            }

            tmpPdfPathAndFilePrefix = String.format("%s.pdf", tmpPdfPathAndFilePrefix);

            if (mModel.fileExists(tmpPdfPathAndFilePrefix)) {
                showThirdPartyTicket(tmpPdfPathAndFilePrefix, displayPdfDialog);
            } else {
                mView.showDownloadingProgress(true);

                // The name must be set before queuing, because saveToInternalStorage in onResponse
                // writes under it.
                mModel.setDownloadFileName(tmpPdfPathAndFilePrefix);
                mModel.downloadThirdPartyTicket(pdfUrl, this, this);
            }
        }
    }

    private void showThirdPartyTicket(String filePath, boolean displayPdfDialog) {
        // Stores the name so showPdfViewer, which is also reachable from the dialog through the
        // contract, can find the file.
        mModel.setDownloadPdfName(filePath);
        if (displayPdfDialog) {
            mView.showPdfDetailsDialog();
        } else {
            showPdfViewer();
        }
    }

    /**
     * A null or empty name does nothing, and a missing file only logs. After the path goes to the
     * intent chooser, only the generic temp file is deleted, so order-id PDFs stay stored and
     * later downloadThirdPartyTicket calls reuse them.
     */
    @Override
    public void showPdfViewer() {
        String filePath = mModel.getDownloadedPdfName();

        if (filePath != null && !filePath.isEmpty()) {
            if (!mModel.fileExists(filePath)) {
                Log.d(TAG, "pdf does not exist");
                return;
            }

            mView.displayIntentChooser(filePath);

            if (mModel.deleteFile(filePath)) {
                Log.d(TAG, "temp pdf was deleted!");
            }
        }
    }

    @Override
    public void onConnectionChanged(boolean newState) {

        // Acts only on a real change; repeated notices with the same state leave the three buttons
        // untouched.
        if (isConnected == newState) {
            return;
        }

        mView.setCancelPostingButtonState(newState/*enabled*/);
        mView.setEditPostingButtonState(newState/*enabled*/);
        mView.setCancelTransferButtonState(newState);
        isConnected = newState;
    }

    @Override
    public void onLoadingChanged(boolean newState, boolean clearTabs) {
        // The flag is stored before re-rendering because the transfer and posting branches pass
        // isTicketsLoading to the variant.
        mModel.setIsTicketsLoading(newState);
        initTicket(clearTabs);
    }

    @SuppressWarnings("RedundantIfStatement")
    private void initTicket(boolean clearTabs) {
        TmxEventTicketsResponseBody.EventTicket ticket = mModel.getTicketInfo();
        mView.applyBranding(ticket);
        mView.displayEventNameAndDescription(mModel.getEventName(), mModel.getEventDescription());
        mView.displaySectionAndRow(mModel.getDisplayTextForLabel(ticket.mSectionLabel), mModel.getDisplayTextForLabel(ticket.mRowLabel));

        // Seat text shows unless the ticket is a valid resale that is not general admission, in
        // which case an info icon shows instead.
        if(!mModel.isValidThirdPartyResale() || mModel.isGeneralAdmission()) {
            mView.displaySeatInfo(mModel.getSeatInfo());
        } else {
            mView.displayInfoIcon(true);
        }

        // The order of checks decides the display: resale first, then transfer status, then
        // posting status, then voided, fake and finally available. For example, a voided ticket
        // whose posting status is "SOLD" renders as resold.
        if (mModel.isValidThirdPartyResale()) {
            initThirdPartyResale();

        } else if ("TRANSFER PENDING".equalsIgnoreCase(ticket.mTransferStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.SENT);

            viewVariant.setupPendingTransfer(
                    ticket.mOrderId,
                    mModel.isTicketsLoading(),
                    ticket.mTransferId,
                    ticket.mTransferDate,
                    mModel.getFirstName(),
                    mModel.getLastName(),
                    ticket.mTransferSentCount
            );

            mView.checkIfSeatRangeFits();
        } else if ("TRANSFER COMPLETE".equalsIgnoreCase(ticket.mTransferStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.COMPLETED);

            viewVariant.setupCompletedTransfer(
                    ticket.mOrderId,
                    ticket.mTransferDate,
                    mModel.getFirstName(),
                    mModel.getLastName(),
                    ticket.mTransferClaimedCount
            );

            mView.checkIfSeatRangeFits();
        } else if ("POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.SENT);
            // The posting's add date is passed, or "" when there is no posting; the same rule
            // applies in the other posting branches.
            viewVariant.setupPostedTicket(
                    ticket.mPosting,
                    ticket.mOrderId,
                    false/*pending*/,
                    mModel.isTicketsLoading(),
                    ticket.mResaleListedCount,
                    ticket.mPosting != null ? ticket.mPosting.getAddDatetime() : ""
            );
        } else if ("PENDING POSTED".equalsIgnoreCase(ticket.mPostingStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.SENT);
            viewVariant.setupPostedTicket(
                    ticket.mPosting,
                    ticket.mOrderId,
                    true/*pending*/,
                    mModel.isTicketsLoading(),
                    ticket.mResaleListedCount,
                    ticket.mPosting != null ? ticket.mPosting.getAddDatetime() : ""
            );

        } else if ("SOLD".equalsIgnoreCase(ticket.mPostingStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.COMPLETED);
            viewVariant.setupResoldTicket(
                    ticket.mPosting,
                    ticket.mOrderId,
                    ticket.mIsHostTicket,
                    ticket.mResaleSoldCount,
                    ticket.mPosting != null ? ticket.mPosting.getAddDatetime() : ""
            );

        } else if (ticket.isVoidedOrder) {
            // Voided and fake tickets show the verified logo only when the ticket is flagged as a
            // resale.
            mView.displayVerifiedLogo(ticket.mThirdPartyResale);
            mView.displayOverlayForState(ThirdPartyOrderState.ERROR);
            viewVariant.setupVoidedOrder(ticket.voidedOrderIds);
        } else if (ticket.isFakeTicket) {
            mView.displayNoInfoTicketHeader();
            mView.displayVerifiedLogo(ticket.mThirdPartyResale);
            mView.displayOverlayForState(ThirdPartyOrderState.ERROR);
            viewVariant.setupFakeTicket(ticket.voidedOrderIds);
        } else {
            initAvailableTicket(ticket, clearTabs);
        }
    }

    @Override
    public void ticketDetailsTapped() {
        mView.displayTicketDetails(mModel.getTicketInfo());
    }

    @Override
    public void editPostedTicketTapped() {
        mView.displayEditPosting(mModel.getTicketInfo());
    }

    @Override
    public void cancelPostedTicketTapped() {
        mView.displayCancelPostedTicket(mModel.getTicketInfo());
    }

    @Override
    public void cancelTransferTapped() {
        mView.displayCancelTransferForTicket(mModel.getTicketInfo());
    }

    @Override
    public void ticketInfoIconTapped() {
        mView.displayTicketInfo(mModel.getTicketInfo());
    }

    @Override
    public void viewBarcodeTapped() {
        mView.displayBarcodedTicket(mModel.getPosition(), mModel.getTicketInfo());
    }

    @Override
    public void viewFlashSeatsTapped() {
        mView.displayFlashSeatsTickets(mModel.getTicketInfo());
    }

    @Override
    public void viewParkwhizTapped() {
        mView.displayParkwhizTickets(mModel.getTicketInfo());
    }

    @Override
    public void viewUPSTrackPackageTapped() {
        mView.displayUPSTrackPackage(mModel.getTicketInfo());
    }

    @Override
    public void loadAvailableTicket(boolean clearTabs) {
        initAvailableTicket(mModel.getTicketInfo(), clearTabs);
    }


    @Override
    public void onResponse(byte[] response) {
        // Progress is hidden first; a null body then leaves nothing else shown.
        mView.showDownloadingProgress(false);

        if (response != null) {
            String fileName = mModel.saveToInternalStorage(response);
            // Routes the saved file using the dialog choice recorded in downloadThirdPartyTicket.
            showThirdPartyTicket(fileName, mModel.shouldDisplayPdfDialog());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mView.showDownloadingProgress(false);
        mView.displayDownloadError();
    }

    /**
     * A normal ticket needs "AVAILABLE", or "NOT AVAILABLE" with a barcode or barcode URL while
     * clearTabs is false, and no countdown. Failing that, a countdown wins, then a delivery
     * service type other than empty or "NONE", then the unavailable layout. Any other status
     * leaves only setAvailableTicket; for example, "AVAILABLE" with a positive countdown shows the
     * timer variant.
     */
    private void initAvailableTicket(TmxEventTicketsResponseBody.EventTicket ticket, boolean clearTabs) {
        mView.setAvailableTicket();

        if (("AVAILABLE".equalsIgnoreCase(ticket.mRenderStatus)
                || ("NOT AVAILABLE".equalsIgnoreCase(ticket.mRenderStatus) && !clearTabs
                && (!TextUtils.isEmpty(ticket.getBarcode()) || !TextUtils.isEmpty(ticket.getBarcodeUrl()))))
                && !mModel.shouldShowCountDownTimer()) {
            viewVariant.setupAvailableTicket(ticket.mEntryGate, ticket.mDelivery);
        } else if (mModel.shouldShowCountDownTimer()) {
            viewVariant.setupAvailableTicketWithTimer(ticket, mModel.getCountDownDuration());
        } else if(ticket.mDeliveryServiceType != null && ticket.mDeliveryServiceType.length() != 0 &&
                !ticket.mDeliveryServiceType.equals("NONE")) {
            viewVariant.setupAvailableTicketForDeliveryType(ticket.mEntryGate, ticket.mDeliveryServiceType);
        } else if ("NOT AVAILABLE".equalsIgnoreCase(ticket.mRenderStatus)) {
            viewVariant.setupUnavailableTicket(ticket.mEntryGate);
        }

    }

    @SuppressWarnings("Duplicates")
    private void initThirdPartyResale() {
        mView.displayVerifiedLogo(true);
        TmxEventTicketsResponseBody.EventTicket ticket = mModel.getTicketInfo();
        // In every status below UPS is checked before FlashSeats and Parkwhiz, so when both force
        // flags are set the UPS layout is used; anything else falls back to the PDF layout.
        if ("COMPLETED".equalsIgnoreCase(ticket.mOrderStatus)) {
                if(mModel.isUPS()) {
                    viewVariant.displayThirdPartyTicketCompletedUPS(ticket);
                } else if(mModel.isFlashSeats()){
                    viewVariant.displayThirdPartyTicketCompletedFlashSeats(ticket);
                } else if(mModel.isParkwhiz()){
                    viewVariant.displayThirdPartyTicketParkwhiz(ticket);
                } else {
                    viewVariant.displayThirdPartyTicketPDF();
                }

        } else if ("CONFIRMED".equalsIgnoreCase(ticket.mOrderStatus)) {
            mView.displayOverlayForState(ThirdPartyOrderState.THIRD_PARTY_CONFIRMED);

            if(mModel.isUPS()) {
                viewVariant.displayThirdPartyTicketInProgressUPS(ticket);
            } else if(mModel.isFlashSeats()){
                viewVariant.displayThirdPartyTicketInProgressFlashSeats(ticket);
            } else if(mModel.isParkwhiz()){
                viewVariant.displayThirdPartyTicketParkwhiz(ticket);
            } else {
                // The "ready by" date needs both month and day. For example, with a parsable
                // delivery date and an event ten days away it shows the date, while an event two
                // days away shows in progress.
                String month = mModel.getMonthFromDate();
                String dateOfMonth = mModel.getDayFromDate();

                boolean shouldShowDate = !TextUtils.isEmpty(month) && !TextUtils.isEmpty(dateOfMonth);

                if (mModel.isTicketInProgress() || !shouldShowDate) {
                    viewVariant.displayThirdPartyTicketInProgress();
                } else {
                    viewVariant.displayThirdPartyTicketReadyBy(ticket.mThirdPartySeatQty, month, dateOfMonth);
                }
            }
        } else if ("TICKET_NOTIFICATION".equalsIgnoreCase(ticket.mOrderStatus)) {
            // FlashSeats and UPS tickets get the delayed overlay; every other ticket gets the
            // notification overlay.
            mView.displayOverlayForState(mModel.isFlashSeats() || mModel.isUPS() ?
                    ThirdPartyOrderState.THIRD_PARTY_DELAYED : ThirdPartyOrderState.THIRD_PARTY_NOTIFICATION);

            if(mModel.isUPS()) {
                viewVariant.displayThirdPartyTicketDelayedUPS(ticket);
            } else if(mModel.isFlashSeats()){
                viewVariant.setupThirdPartyNotificationFlashSeatsTicket(ticket);
            } else if(mModel.isParkwhiz()){
                viewVariant.displayThirdPartyTicketParkwhiz(ticket);
            } else {
                viewVariant.setupThirdPartyNotificationTicket(ticket);
            }
        } else {
            // Covers any other order status, including null, since equalsIgnoreCase(null) is
            // false.
            viewVariant.setupUnknownTicketPlaceholder(ticket);
        }
    }

    /**
     * Overlay states passed to displayOverlayForState to mark the ticket card.
     */
    enum ThirdPartyOrderState {
        SENT,
        COMPLETED,
        ERROR,
        THIRD_PARTY_CONFIRMED,
        THIRD_PARTY_NOTIFICATION,
        THIRD_PARTY_DELAYED
    }
}
