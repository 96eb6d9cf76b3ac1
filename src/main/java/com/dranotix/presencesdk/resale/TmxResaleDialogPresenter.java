/*
 * Runs a paged resale dialog in one of two flows, chosen by the "is_resale_edit" argument:
 * creating a listing (seat selection, price, confirmation) or updating a price (price,
 * confirmation). It tracks an index into the chosen page array and asks the view to show a
 * fragment built for each page. Before moving onto the price page it loads the posting policy
 * through the shared static price model, and the policy callbacks resume the advance. Selected
 * tickets pass between pages through one fixed file name. Next on the last page submits through a
 * TmxResaleDialogModel, and the result goes to the view's listener before the dialog is dismissed
 * or shows an error.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.TmxConstants;
import com.dranotix.presencesdk.common.ErrorResponse;
import com.dranotix.presencesdk.common.TmxSpecificSeatSelectionView;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

class TmxResaleDialogPresenter implements TmxResalePriceModel.PostingPolicyListener, TmxInitiateResaleListener {

    private static final String TAG = TmxResaleDialogPresenter.class.getSimpleName();
    /**
     * Static so pages can reach it through getResalePriceModel(); it is null until
     * setSelectedTickets builds one, so loadPostingPolicy must not run before that.
     */
    static TmxResalePriceModel priceModel;
    /**
     * The create flow uses the enum constants in declaration order, so reordering ResaleFlowPage
     * reorders the pages.
     */
    private static final ResaleFlowPage[] RESALE_CREATE_PAGES = ResaleFlowPage.values();

    /**
     * The update flow has no seat selection, so index 0 means PRICE_PAGE here but
     * SEAT_SELECTION_PAGE in the create flow.
     */
    private static final ResaleFlowPage[] PRICE_UPDATE_PAGES = new ResaleFlowPage[]{
            ResaleFlowPage.PRICE_PAGE,
            ResaleFlowPage.CONFIRMATION_PAGE
    };

    private TmxResaleDialogView mView;
    /**
     * Index into whichever array getResaleFlowPages returns; the next and previous handlers keep
     * it within 0 to length - 1.
     */
    private int mCurrentPage;
    private List<TmxEventTicketsResponseBody.EventTicket> mSelectedTickets;

    private String mSalePrice;
    private String mListedPrice;
    private boolean mIsHost; // true when the first selected ticket is a host ticket.
    /**
     * Starts as an empty result so the confirmation page and the submission can read it before the
     * payment page reports; its fields stay null until then.
     */
    private PaymentOptionsResult paymentOptionsResult;
    private TmxResaleDialogModel mModel;
    private ResellFlowTypes mCurrentResellFlowType;
    /**
     * The fragment arguments; setSelectedTickets writes "resale_tickets" into them, so later reads
     * of that key see the stored file name.
     */
    private Bundle mBundle;

    /**
     * Set through setPaymentPageResult; only chosenPayoutMethod goes into the submission, and the
     * whole object is passed to the confirmation page.
     */
    static class PaymentOptionsResult {
        @Nullable
        String depositAccountLastDigits;
        @Nullable
        String refundAccountLastDigits;
        @Nullable
        TmxSetupPaymentAccountView.PaymentType depositAccountType;
        @Nullable
        String chosenPayoutMethod;
    }

    TmxResaleDialogPresenter(TmxResaleDialogView dialogWithHeaderFragment, Bundle bundle) {
        paymentOptionsResult = new PaymentOptionsResult();
        this.mView = dialogWithHeaderFragment;
        mBundle = bundle;
        // A missing flag counts as false, which selects the create flow.
        mCurrentResellFlowType = mBundle.getBoolean("is_resale_edit", false) ? ResellFlowTypes.PRICEUPDATE : ResellFlowTypes.RESALECREATE;
        priceModel = null; // Always start with a null pointer. After selection of tickets, model is instantiated.
    }

    void onCreateView(TmxResaleDialogView tmxDialogWithHeaderFragment) {
        mView = tmxDialogWithHeaderFragment;
        if (mCurrentResellFlowType == ResellFlowTypes.PRICEUPDATE) {
            // The update flow starts on the price page, so it loads the tickets, re-stores them,
            // builds the price model and starts the policy load at once. An empty file name is
            // only logged and retrieval still runs with it.
            String ticketsFileStoredName = mBundle.getString("resale_tickets");
            if (TextUtils.isEmpty(ticketsFileStoredName)) {
                Log.e(TAG, "Error fetching file name where resale tickets are stored.");
            }
            List<TmxEventTicketsResponseBody.EventTicket> selectedTickets = CommonUtils.retrieveTicketList(mView.getContext(),
                    ticketsFileStoredName);
            if (!selectedTickets.isEmpty()) {
                mIsHost = selectedTickets.get(0).mIsHostTicket;
            }
            setSelectedTickets(selectedTickets);
            loadPostingPolicy();

        } else {
            // In the create flow only mIsHost is taken here; the selected tickets and the price
            // model come later through setSelectedTickets.
            String ticketsFileStoredName = mBundle.getString("event_tickets");
            if (TextUtils.isEmpty(ticketsFileStoredName)) {
                Log.e(TAG, "Error fetching file name where event tickets are stored.");
            }
            List<TmxEventTicketsResponseBody.EventTicket> selectedTickets = CommonUtils.retrieveTicketList(mView.getContext(),
                    ticketsFileStoredName);
            if (!selectedTickets.isEmpty()) {
                mIsHost = selectedTickets.get(0).mIsHostTicket;
            }
        }

        // Shows the page at the current index, which is the first page of the flow for a new
        // presenter.
        ResaleFlowPage page = getResaleFlowPages()[mCurrentPage];
        mView.showPage(getFragmentForPage(page));
    }

    void onDestroyView() {
        mView = null;
        // The listener registry is static on TmxResalePriceModel, so without this a late policy
        // result would still reach this presenter after its view is gone.
        TmxResalePriceModel.removePostingPolicyListener(this);

        if (mModel != null) {
            mModel.removeResaleListener(this);
        }
    }

    private ResaleFlowPage[] getResaleFlowPages() {
        if (mCurrentResellFlowType == ResellFlowTypes.RESALECREATE) {
            return RESALE_CREATE_PAGES;
        }
        return PRICE_UPDATE_PAGES;
    }

    void onNextBtnClicked() {
        ResaleFlowPage[] pages = getResaleFlowPages();
        // Example: in the create flow the length is 3, so Next moves 0 to 1 and 1 to 2, and at 2
        // it submits. In the update flow it moves 0 to 1, then submits.
        if (mCurrentPage < pages.length - 1) {
            // If no policy is cached, it starts the load and returns without moving. A success
            // callback then calls this method again, finds the policy loaded and advances.
            if (pages[mCurrentPage + 1] == ResaleFlowPage.PRICE_PAGE && !isPostingPolicyLoaded()) {
                loadPostingPolicy();
                return;
            }

            mCurrentPage++;
            mView.showPage(getFragmentForPage(pages[mCurrentPage]));
            mView.setPreviousBtnVisibility(mCurrentPage > 0);
        } else {
            // Last page reached: submit the posting.
            createOrUpdatePosting();
        }
    }

    private void createOrUpdatePosting() {
        // Kept in mMembers so onDestroyView and the response handlers can unregister from it; each
        // submission builds a new model.
        mModel = new TmxResaleDialogModel(mView.getActivity());

        if (mCurrentResellFlowType == ResellFlowTypes.RESALECREATE) {
            mModel.addResaleListener(this);
            mView.showProgress(true);
            // The sale price is reduced to a plain number first; if parsing fails an empty string
            // is sent.
            mModel.initiateResale(mSelectedTickets, mIsHost, removeLocaleSymbolsFromPrice(mSalePrice), paymentOptionsResult.chosenPayoutMethod);
        } else {
            mModel.addResaleListener(this);
            mView.showProgress(true);
            String postingId = mBundle.getString("posting_id");
            // The posting id and the ticket with posting details come from the fragment arguments,
            // not from the selected tickets.
            TmxEventTicketsResponseBody.EventTicket ticketInfo = (TmxEventTicketsResponseBody.EventTicket) mBundle.getSerializable("ticket_info_object_key");


            // Without a posting there is no split flag or seat list, so it unregisters and clears
            // progress before showing the error, which sets the forward button to retry.
            if(ticketInfo.mPosting == null){
                Log.e(TAG, "createOrUpdatePosting: ticketInfo.mPosting is NULL!");
                mModel.removeResaleListener(this);
                mView.showProgress(false);
                mView.showError();
                return;
            }
            boolean hasSplitSeats = ticketInfo.mPosting.allowSplits();
            List<TmxPostingDetailsResponseBody.TmxPostingItem.SeatDescription> mSeatDescriptions = ticketInfo.mPosting.getSeatDescriptions();
            mModel.updateResalePostingPrice(mSelectedTickets, mIsHost, postingId, removeLocaleSymbolsFromPrice(mSalePrice), paymentOptionsResult.chosenPayoutMethod, hasSplitSeats, mSeatDescriptions);
        }
    }

    void onPreviousBtnClicked() {
        ResaleFlowPage[] pages = getResaleFlowPages();

        // On the first page Back does nothing.
        if (mCurrentPage > 0) {
            mCurrentPage--;
            mView.showPage(getFragmentForPage(pages[mCurrentPage]));
            mView.setPreviousBtnVisibility(mCurrentPage > 0);
        }
    }


    void setSelectedTickets(List<TmxEventTicketsResponseBody.EventTicket> tickets) {
        mSelectedTickets = tickets;
        // Overwrites the fixed file each time and points "resale_tickets" at it, so the price
        // model built next reads these tickets.
        CommonUtils.storeTicketList(mView.getContext(), mSelectedTickets, "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser");
        mBundle.putString("resale_tickets", "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser");
        // Replaces any earlier static model, so later getResalePriceModel() callers see the one
        // built for these tickets.
        priceModel = new TmxResalePriceModel(mView.getActivity(), mBundle);
    }


    void setSalePrice(String price) {
        mSalePrice = price;
    }

    void setListedPrice(String price) {
        mListedPrice = price;
    }

    void setPaymentOptionsResult(PaymentOptionsResult paymentOptionsResult) {
        this.paymentOptionsResult = paymentOptionsResult;
    }

    private void loadPostingPolicy() {
        TmxResalePriceModel.addPostingPolicyListener(this);
        // Requires priceModel to be set; results arrive through onStartLoadingPostingPolicy and
        // then one of the received or error callbacks.
        priceModel.getPostingPolicy();
    }

    boolean isHost() {
        return mIsHost;
    }

    @Nullable
    static TmxResalePriceModel getResalePriceModel() {
        return priceModel;
    }

    private boolean isPostingPolicyLoaded() {
        // A non-empty host or Archtics policy counts as loaded whatever mIsHost is. These are
        // static getters, so a policy loaded earlier skips the load.
        boolean isHostPolicyLoaded = TmxResalePriceModel.getHostPostingPolicy() != null && !TmxResalePriceModel.getHostPostingPolicy().isEmpty();
        boolean isArchticsPolicyLoaded = TmxResalePriceModel.getArchticsPostingPolicy() != null && !TmxResalePriceModel.getArchticsPostingPolicy().isEmpty();

        return isHostPolicyLoaded || isArchticsPolicyLoaded;
    }

    private Fragment getFragmentForPage(ResaleFlowPage page) {

        switch (page) {
            case SEAT_SELECTION_PAGE:
                // Seat selection reads the full event ticket list, not the selected-tickets file.
                final String ticketsFileStoredName = mBundle.getString("event_tickets");

                if (TextUtils.isEmpty(ticketsFileStoredName)) {
                    Log.e(TAG, "Error fetching file name where resale tickets are stored.");
                }

                return TmxSpecificSeatSelectionView.newInstance(ticketsFileStoredName, TmxSpecificSeatSelectionView.TicketOperation.RESELL);
            case PRICE_PAGE:
                // Store the selected tickets so the page can load them from file.

                CommonUtils.storeTicketList(mView.getContext(), mSelectedTickets, "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser");

                return TmxResalePriceView.newInstance("presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser"
                        , (mCurrentResellFlowType == ResellFlowTypes.PRICEUPDATE), null);
            case CONFIRMATION_PAGE:

                // Store the selected tickets so the page can load them from file.
                CommonUtils.storeTicketList(mView.getContext(), mSelectedTickets, "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser");

               // Prices and the payment result are passed as they are when the page is built;
               // mSalePrice keeps its locale symbols here, unlike the submission.
               return TmxResaleConfirmationView.newInstance(isHost(), (mCurrentResellFlowType == ResellFlowTypes.PRICEUPDATE), "presence_sdk_tickets_store_for_selected_ticket_in_resell_flow.ser", mListedPrice, mSalePrice, paymentOptionsResult);
            default:
                return null;
        }
    }

    @Override
    public void onStartLoadingPostingPolicy() {
        mView.showProgress(true);
    }

    @Override
    public void onReceivedHostPolicy() {
        // Unregisters first, so another load reaches this presenter only if it registers again.
        TmxResalePriceModel.removePostingPolicyListener(this);

        if (mView == null) {
            return;
        }
        mView.showProgress(false);
        // In the update flow the policy load comes from onCreateView on whatever page is shown,
        // so advancing here would skip a page or submit; it only hides progress. In the create flow
        // the load came from onNextBtnClicked, so calling it again finishes that advance.
        if (mCurrentResellFlowType == ResellFlowTypes.PRICEUPDATE) {
            return;
        }
        // On reentry onNextBtnClicked finds the policy loaded and moves onto the price page.
        onNextBtnClicked();
    }


    @Override
    public void onReceivedHostPolicyError(int errorCode, String errorMessage) {
        // mCurrentPage is unchanged, so the next Next click starts the load again.
        TmxResalePriceModel.removePostingPolicyListener(this);

        if (mView != null) {
            mView.showProgress(false);
            mView.showError();
        }
    }

    @Override
    public void onReceivedArchticsPolicy() {
        TmxResalePriceModel.removePostingPolicyListener(this);

        if (mView == null) {
            return;
        }
        mView.showProgress(false);
        // Same rule as for the host policy: the update flow only hides progress here.
        if (mCurrentResellFlowType == ResellFlowTypes.PRICEUPDATE) {
            return;
        }
        onNextBtnClicked();
    }

    @Override
    public void onReceivedArchticsPolicyError(int errorCode, String errorMessage) {
        TmxResalePriceModel.removePostingPolicyListener(this);

        if (mView == null) {
            return;
        }

        mView.showProgress(false);

        // errorMessage is parsed as a JSON error body. If any entry has the link-account code,
        // account linking opens instead of the error, and a successful result from it makes the
        // view call onNextBtnClicked again, which retries the load.
        if (!TextUtils.isEmpty(errorMessage)) {
            final ErrorResponse errorResponse = ErrorResponse.errorFromJson(errorMessage);
            if (errorResponse != null && errorResponse.errors != null) {
                for (final ErrorResponse.Error error : errorResponse.errors) {
                    if (error.errorCode == TmxConstants.Transfer.NEED_TO_LINK_ACCOUNT_ERROR_CODE) {
                        // Account needs linking; open the link account flow.
                        mView.linkAccount();
                        return;
                    }
                }
            }
        }
        mView.showError();

    }

    private String removeLocaleSymbolsFromPrice(String salePriceWithSymbols) {
        String sparsedPrice = "";
        // Parses with the default locale. For example, under a locale with comma grouping
        // "1,234.50" becomes 1234.5 and "12" becomes "12". Trailing text after the number is
        // ignored, but a leading symbol makes parse throw and an empty string is returned.
        NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.getDefault());

        try {
            sparsedPrice = String.valueOf(numberInstance.parse(salePriceWithSymbols));
        } catch (ParseException e) {
            Log.e(TAG, String.format("Failure to remove locale specific symbols in sale price: %s.", salePriceWithSymbols));
        }
        return sparsedPrice;
    }

    @Override
    public void onResaleInitiateResponse(@Nullable List<TmxEventTicketsResponseBody.EventTicket> tickets, @Nullable String imageId) {

        if (mView == null) {
            return;
        }

        mView.showProgress(false);
        // Read before dismiss, because the view's onDestroyView clears its listener.
        TmxInitiateResaleListener tmxInitiateResaleListener = mView.getResaleListener();
        mView.dismiss();
        if (tmxInitiateResaleListener != null) {
            tmxInitiateResaleListener.onResaleInitiateResponse(tickets, imageId);
        }
        // mModel is set, since this listener is registered only in createOrUpdatePosting, which
        // assigns it first.
        mModel.removeResaleListener(this);
    }

    @Override
    public void onResaleInitiateError() {
        if (mView == null) {
            return;
        }

        // The dialog stays open at the last page, so the next click submits again with a new
        // model.
        mView.showProgress(false);
        TmxInitiateResaleListener tmxInitiateResaleListener = mView.getResaleListener();
        if (tmxInitiateResaleListener != null) {
            tmxInitiateResaleListener.onResaleInitiateError();
        }
        mModel.removeResaleListener(this);
        mView.showError();
    }

    /**
     * Declaration order is the create flow's page order.
     */
    enum ResaleFlowPage {
        SEAT_SELECTION_PAGE, PRICE_PAGE, CONFIRMATION_PAGE
    }

    enum ResellFlowTypes {
        RESALECREATE,
        PRICEUPDATE
    }
}
