/*
 * Loads resale ticket offers for an event and, together with primary cart data, lays out the
 * integrated listings screen of the hosting activity. start() sends the offers request with this
 * object as the callback. onSuccess() or onFailure() fills the resale adapter and its count label,
 * and onFinish() then decides between a no-tickets screen, auto-expanded resale and the normal
 * layout. onFinish() builds the layout through initUI() and then updateUI(), and updateUI()
 * renders the best available primary offer with its per-ticket prices and subtotal. The handler
 * shares state with the activity's adapter, its bean and the cart manager.
 * setPrimaryTicketsAvailable() has to be called before onFinish(), because onFinish() reads that
 * flag.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.animation.CustomAnimation;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.impressions.BestAvailableFindTicketsResultsParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.activity.TmNoTicketsActivity;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class GetOffersHandler implements
        DataCallback<AvailableOffers>, TmIntegratedListingsActivity.PrimaryImageDownloadListener {
    public static final String EN_AU = "en_au";
    /**
     * Cart taken from the cart manager in updateUI(). onSuccess() marks it resale-eligible only if
     * it was already set by then.
     */
    Cart cart;
    Context context;
    DataActionHandler handler;
    TmIntegratedListingsActivity activity;
    /**
     * Last non-empty offers result. It stays null when the request fails or returns no offers,
     * which turns off resale auto-expansion in onFinish().
     */
    AvailableOffers offer;
    /**
     * Section, row and seat of the last primary offer drawn by setBestAvailablePrimaryOffer().
     * updateUI() passes them to the view-from-section image request right after that call.
     */
    private String vfsSection;
    private String vfsRow;
    private String vfsSeat;
    private GetViewFromSectionPrimaryImagePathHandler viewFromSectionPrimaryImagePathHandler;

    private boolean resaleTicketsAvailable = false;
    private boolean primaryTicketsAvailable = false;
    private AlertDialog resaleSortingDialog;
    private AlertDialog resaleFilteringDialog;
    private ProgressBar includeResaleLoading;
    TmIntegratedListingsBean integratedListingsBeanObj;
    // Sort Button States
    private String sortCategory;
    /**
     * One price TextView per matching primary offer, in cart order. A price-only refresh fills
     * them again by index.
     */
    private List<TextView> priceDisplayViews;
    /**
     * Error details kept from a DataOperationException in onFailure(). They are sent with the
     * no-tickets tracking call in onFinish().
     */
    private String errorMesage;
    private String errorCode;
    /**
     * Both flags are cleared together in onFinish(). onDataRequestsComplete() does nothing while
     * either one is still true.
     */
    private boolean waitingForResaleDetails = true;
    private boolean waitingForPrimaryDetails = true;
    /**
     * Set when onFinish() has already tracked the no-tickets page. It keeps
     * onDataRequestsComplete() from also logging a normal page view.
     */
    private boolean trackingAlreadyDone = false;

    /**
     * Sort direction passed to initWithContent(). Nothing in this class changes it from false.
     */
    boolean isAscendingOrderReqd = false;

    /**
     * The context has to be the TmIntegratedListingsActivity itself, because it is cast directly.
     * The loading spinner and the shared bean are looked up once here and used by every later UI
     * update.
     */
    public GetOffersHandler(Context context) {
        this.context = context;
        activity = (TmIntegratedListingsActivity) context;
        includeResaleLoading = (ProgressBar) activity.findViewById(R.id.include_resale_loading);
        integratedListingsBeanObj = activity.getIntegratedListingsBeanObj();
    }

    /**
     * Starts the resale offers request, or skips it and goes straight to onFinish() so the screen
     * is still laid out.
     */
    public void start(String eventId, int quantity) {

        // When the resource flag is off, no request is made. The resale label shows a count of 0
        // and the spinner is hidden before finishing.
        boolean shouldCallDoTapGetOffersV2 = activity.getResources().getBoolean(R.bool.supports_tap_v2);
        // We should not make this call in these cases.
        if (!shouldCallDoTapGetOffersV2) {
            Timber.d("TmIntegratedListingsActivity,GetOffersHandler.start() no need to make this call.  supports_tap_v2={}" + shouldCallDoTapGetOffersV2);
            // Show a resale count of 0
            integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setText(
                    activity.getString(R.string.tm_resale_include_resale_text_quantity, 0));
            integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.VISIBLE);
            includeResaleLoading.setVisibility(View.GONE);
            onFinish();
            return;
        }

        // A suppressed handler or a missing event id also finishes at once, but the resale label
        // is left as it was.
        if (integratedListingsBeanObj.isSuppressGetOffersHandler() || TmUtil.isEmpty(eventId)) {
            Timber.d("+++++++++++++++++++++TmIntegratedListingsActivity,GetOffersHandler suppressed.. go directly to OnFinished(),eventId={}" + eventId);
            onFinish();
            return;
        }

        // Any request still running is cancelled first, so results from an older event or quantity
        // cannot reach this callback.
        if (handler != null) {
            cancel();
        }
        Timber.d("+++++++++++++++++++++TmIntegratedListingsActivity,GetOffersHandler.start(),eventId={}" + eventId);
        // This handler is the callback, so the results arrive in onSuccess()/onFailure() and
        // completion arrives in onFinish(). The returned handle is kept so cancel() can stop the
        // request.
        handler = DataServicesCheckout.getAvailableOffers(eventId, quantity, 1, 20, this);
    }

    /**
     * Only a DataOperationException carries an error code and message. Any other Throwable leaves
     * the earlier values in place. In every case the resale label drops to a count of 0 and the
     * spinner is hidden.
     */
    @Override
    public void onFailure(Throwable e) {
        Timber.d("+++++++++++++++++++++TmIntegratedListingsActivity,GetOffersHandler.onFailure() {}" + e);
        if (e instanceof DataOperationException) {
            DataOperationException ex = (DataOperationException) e;
            errorCode = ex.getErrorCode();
            errorMesage = ex.getDetailMessage();
        }
        // Show a resale count of 0
        integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setText(
                activity.getString(R.string.tm_resale_include_resale_text_quantity, 0));
        integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.VISIBLE);
        includeResaleLoading.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(AvailableOffers result) {
        Timber.d("+++++++++++++++++++++GetOffersHandler.onSuccess(),result={}" + result);
        if (result == null || result.getOffers() == null || result.getOffers().size() <= 0) {
            // Show a resale count of 0
            integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setText(
                    activity.getString(R.string.tm_resale_include_resale_text_quantity, 0));
            integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.VISIBLE);
            includeResaleLoading.setVisibility(View.GONE);
            return;
        }

        offer = result;

        // Resale counts as available only when the reported quantity is positive. If the offers
        // list is non-empty but the quantity is 0, the adapter is still filled while the flag
        // stays false.
        if (result.getQuantity() > 0) {
            resaleTicketsAvailable = true;

            if (cart != null) {
                cart.setResaleEligibleEvent(resaleTicketsAvailable);
            }
            integratedListingsBeanObj.setNumberOfResaleListings(result.getQuantity());
        }
        // Gives the adapter the listings, the page count and the min/max display prices, which set
        // the price-filter bounds. The current sort state goes along too, so a re-fetch keeps the
        // chosen ordering.
        activity.getAdapter().initWithContent(result.getOffers(), result.getQuantity(), result.getTotalPages(),
                        result.getMinDisplayPrice().getAmount(), result.getMaxDisplayPrice().getAmount(), isAscendingOrderReqd, sortCategory);
        // Show the resale count from the adapter
        integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setText(
                activity.getString(R.string.tm_resale_include_resale_text_quantity, activity.getAdapter().getTotalCount()));
        integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.VISIBLE);
        includeResaleLoading.setVisibility(View.GONE);
        integratedListingsBeanObj.setSourceRegionId(result.getSourceRegionId());
    }

    @Override
    public void onFinish() {
        Timber.d("GetOffersHandler.onFinish() primaryTicketsAvailable: {} resaleTicketsAvailable: {}" + isPrimaryTicketsAvailable() + " " + resaleTicketsAvailable);
        // no primary and resale list return - then show no tickets found.
        if (!isPrimaryTicketsAvailable() && !resaleTicketsAvailable) {
            Intent i = new Intent(context, TmNoTicketsActivity.class);
            activity.startActivityForResult(i, TmActivityResultCode.ACTIVITY_CODE_NO_TICKETS_REQUEST_CODE);

            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null && SharedToolkit.isConnected(context)) {
                TrackerParams params = activity.getTrackerParams();
                params.setTapErrorMessage(errorMesage);
                params.setTapErrorCode(errorCode);
                tracker.trackNoTicketsFoundPage(params);
                trackingAlreadyDone = true;
            }
        }
        // initUI() has to run first: it reports whether a seating chart URL exists, and updateUI()
        // uses that to choose the chart layout.
        boolean isSeatingChartAvailable = initUI();
        updateUI(isSeatingChartAvailable);

        //if primary offer is not present we are auto expanding the resale listings.
        if (offer != null && (!isPrimaryTicketsAvailable() && resaleTicketsAvailable)) {
            Timber.d("GetOffersHandler.onFinish() offer.isAutoExpandResaleNTF(): {} " + offer.isAutoExpandResaleNTF());
            activity.getResaleSection().displayResaleTickets(offer.isAutoExpandResaleNTF());
            activity.trackSeeResaleLink();
        }

        // The request is finished, so the handle is released. Both waiting flags are then cleared
        // so that onDataRequestsComplete() logs the page view and dismisses the shield.
        cancel();
        waitingForPrimaryDetails = false;
        waitingForResaleDetails = false;
        integratedListingsBeanObj.setLoadingOffersHasFinished(true);
        onDataRequestsComplete();
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
        handler = null;
    }

    /**
     * Runs its work only once both waiting flags are false. The page view is skipped when
     * onFinish() already tracked the no-tickets page. The activity's shield is dismissed either
     * way.
     */
    public void onDataRequestsComplete() {
        if (!waitingForPrimaryDetails && !waitingForResaleDetails) {
            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null && SharedToolkit.isConnected(context) && !trackingAlreadyDone) {
                tracker.pageViewed(activity.getClass(), activity.getTrackerParams());
            }
            activity.dismissShield();
        }
    }

    /**
     * Sets up the primary and resale layouts and loads the seating chart image url.
     * Returns 'true' if a seating chart is there, else 'false'.
     */
    public boolean initUI() {
        // The venue and date string built here is not passed anywhere within this method.
        Event event = integratedListingsBeanObj.getEvent();
        if (event != null) {

            StringBuilder venueAndDateTime = new StringBuilder();
            if (event.getVenue() != null) {
                venueAndDateTime.append(event.getVenue().getVenueName());
                venueAndDateTime.append(", ");
            }
            venueAndDateTime.append(event.getShortFormattedEventDateTime());

        }

        // Without primary tickets show the no primary tickets layout instead of the best available offer
        if (!isPrimaryTicketsAvailable()) {
            integratedListingsBeanObj.getNoPrimaryTicketsLayout().setVisibility(View.VISIBLE);
            integratedListingsBeanObj.getBestAvailablePrimary().setVisibility(View.GONE);

            // There is no regular inventory, so clear all cart listeners.
            if (CheckoutFactory.getCartManager() != null) {
                CheckoutFactory.getCartManager().clearListeners();
            }
        } else {
            integratedListingsBeanObj.getBestAvailablePrimary().setVisibility(View.VISIBLE);

        }
        View primaryHolderLayout = activity.findViewById(R.id.primaryHolderLayout);
        primaryHolderLayout.setVisibility(View.VISIBLE);

        integratedListingsBeanObj.getIncludeResaleLayout();

        // The resale list and the include-resale row are shown only when onSuccess() saw a
        // positive quantity. Otherwise both are hidden.
        if (resaleTicketsAvailable) {
            integratedListingsBeanObj.getResaleView().setVisibility(View.VISIBLE);
            activity.getListView().setVisibility(View.VISIBLE);
            integratedListingsBeanObj.getIncludeResaleLayout().setVisibility(View.VISIBLE);
        } else {
            // No Resale Listings available
            integratedListingsBeanObj.getResaleView().setVisibility(View.GONE);
            integratedListingsBeanObj.getIncludeResaleLayout().setVisibility(View.GONE);
        }

        // Check whether SeatingChartURL is available
        boolean isSeatingChartURLAvailable = false;
        // True only when the event, its venue and a non-empty seating chart URL all exist. The
        // short-circuit keeps event.getVenue() from being dereferenced when event is null.
        isSeatingChartURLAvailable = event != null && event.getVenue() != null
                && !TmUtil.isEmpty(event.getVenue().getSeatingChartURL());
        if (isSeatingChartURLAvailable) {

            Timber.d("+++++++++++++++ seatingChartUrl: {}" + event.getVenue().getSeatingChartURL());
            // The URL is wrapped into an HTML string and loaded as text/html into the seating
            // chart view, with a null encoding.
            StringBuilder data = Utils.setSeatingChartImageUrl(event.getVenue().getSeatingChartURL());

            // Load the seating chart image
            integratedListingsBeanObj.getSeatingChartImage().loadData(data.toString(), "text/html", null);
        }

        return isSeatingChartURLAvailable;
    }


    /**
     * Refreshes the cart, draws the primary offer, and sets the resale loading state, the
     * view-from-section controls and the seating chart placement.
     */
    public void updateUI(boolean isSeatingChartAvailable) {
        // Per ticket View
        if (CheckoutFactory.getCartManager() != null) {
            // The cart has to be refreshed before setBestAvailablePrimaryOffer(), which returns
            // early while cart is null.
            cart = CheckoutFactory.getCartManager().getCart();
        }
        // This full rebuild also sets vfsSection, vfsRow and vfsSeat, which the view-from-section
        // request below relies on.
        setBestAvailablePrimaryOffer(false);


        if (resaleTicketsAvailable) {
            //take out the progress bar and show the include resale button
            if (activity.getAdapter() != null && activity.getAdapter().getCount() != 0) {
                includeResaleLoading.setVisibility(View.GONE);
                integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.VISIBLE);

                // Show the resale count from the adapter
                integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setText(activity.getString(R.string.tm_resale_include_resale_text_quantity, activity.getAdapter().getTotalCount()));
            }
            // adapter has no listings yet, keep showing the loading indicator
            else {
                integratedListingsBeanObj.getIncludeResaleButtonLayoutText().setVisibility(View.GONE);
                includeResaleLoading.setVisibility(View.VISIBLE);
            }
        }

        // Show the view from section eye only when eligible, otherwise hide it.
        if (integratedListingsBeanObj.isViewFromSectionEligible()) {

            // Asks for the view-from-section image of the best primary seat. This handler is also
            // the PrimaryImageDownloadListener, so a finished download can call
            // callPrimaryExpand().
            getViewFromSectionPrimaryImagePathHandler().start(
                    integratedListingsBeanObj.getEvent().getTapId(), vfsSection, vfsRow, vfsSeat);
            integratedListingsBeanObj.getEyeViewLayout().setVisibility(View.VISIBLE);
            integratedListingsBeanObj.getVfsViewLayout().setClickable(true);
            integratedListingsBeanObj.getEyeViewLayout().setBackgroundResource(
                    R.drawable.transparent_ripple);
        } else {
            integratedListingsBeanObj.getEyeViewLayout().setVisibility(View.GONE);
            integratedListingsBeanObj.getVfsViewLayout().setClickable(false);
            integratedListingsBeanObj.getEyeViewLayout().setBackground(null);
        }

        if (isSeatingChartAvailable) {
            // Push the seating chart up when primary tickets are there without both resale and view from section,
            // otherwise drop it down and show the FAB.
            if (isPrimaryTicketsAvailable() && (!resaleTicketsAvailable || !integratedListingsBeanObj.isViewFromSectionEligible())) {
                // The include-resale layout gets bottom padding equal to the chart's current
                // height, so its content stays clear of the raised chart. getHeight() is 0 if the
                // chart has not been laid out yet.
                int height = integratedListingsBeanObj.getSeatingChartView().getHeight();
                integratedListingsBeanObj.getIncludeResaleLayout().setPadding(0, 0, 0, height);
                CustomAnimation.dragUpAndShowView(integratedListingsBeanObj.getSeatingChartView());
                integratedListingsBeanObj.getSeatChartFAB().setVisibility(View.GONE);
            } else {
                integratedListingsBeanObj.getSeatChartFAB().setVisibility(View.VISIBLE);
                CustomAnimation.dropDownViewAndShowFab(integratedListingsBeanObj.getSeatingChartView(),
                        integratedListingsBeanObj.getSeatChartFAB());
            }

        } else {
            integratedListingsBeanObj.getSeatingChartView().setVisibility(View.GONE);
            integratedListingsBeanObj.getSeatChartFAB().setVisibility(View.GONE);

        }
    }

    /**
     * Built lazily once and reused. Each radio choice sets the sort key to price or section and
     * sorts ascending or descending. The dialog closes after any change.
     */
    public AlertDialog getResaleSortingDialog() {
        if (resaleSortingDialog == null) {
            resaleSortingDialog = AlertDialogBox.createResaleSortDialog(context, new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.price_low_to_high) {
                        // Only sortCategory is stored for later fetches. The direction goes
                        // straight to the adapter and is not saved in isAscendingOrderReqd.
                        sortCategory = integratedListingsBeanObj.getSortCategory(TmIntegratedListingsBean.SortCategory.PRICE);
                        activity.getAdapter().applySortingToResaleResults(true, sortCategory);
                    } else if (checkedId == R.id.price_high_to_low) {
                        sortCategory = integratedListingsBeanObj.getSortCategory(TmIntegratedListingsBean.SortCategory.PRICE);
                        activity.getAdapter().applySortingToResaleResults(false, sortCategory);
                    } else if (checkedId == R.id.sec_low_to_high) {
                        sortCategory = integratedListingsBeanObj.getSortCategory(TmIntegratedListingsBean.SortCategory.SECTION);
                        activity.getAdapter().applySortingToResaleResults(true, sortCategory);
                    } else if (checkedId == R.id.sec_high_to_low) {
                        sortCategory = integratedListingsBeanObj.getSortCategory(TmIntegratedListingsBean.SortCategory.SECTION);
                        activity.getAdapter().applySortingToResaleResults(false, sortCategory);
                    }
                    resaleSortingDialog.dismiss();
                }
            });
        }
        return resaleSortingDialog;
    }

    /**
     * Built lazily once, so the price range shown is the adapter's low/high master price at the
     * moment of the first call. Later changes to the adapter's range do not reach an existing
     * dialog.
     */
    public AlertDialog getResaleFilteringDialog() {
        if (resaleFilteringDialog == null) {
            resaleFilteringDialog = AlertDialogBox.createResaleFilterDialog(context,
                    activity.getAdapter().getLowMasterPrice(), activity.getAdapter().getHighMasterPrice(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The seek bar range and the plus flag are read from AlertDialogBox's
                            // static state after dismissal, then applied as a price filter, and
                            // the sort/filter action is tracked.
                            int high = AlertDialogBox.getSeekBarHighRange();
                            int low = AlertDialogBox.getSeekBarLowRange();
                            activity.getAdapter().applyPriceFilter(low, high, null, true,
                                    AlertDialogBox.getSeekBarWithPlus());
                            activity.trackSorting();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        }
        return resaleFilteringDialog;
    }

    /**
     * Created lazily on first use and then reused, so repeated updateUI() calls share one
     * image-path handler.
     */
    public GetViewFromSectionPrimaryImagePathHandler getViewFromSectionPrimaryImagePathHandler() {
        if (viewFromSectionPrimaryImagePathHandler == null)
            viewFromSectionPrimaryImagePathHandler = new GetViewFromSectionPrimaryImagePathHandler(context);
        return viewFromSectionPrimaryImagePathHandler;
    }

    @Override
    public void onProgress(Progress p) {

    }

    /**
     * Draws the primary cart offers into the best available block. With false, the price rows are
     * rebuilt and impressions are tracked. With true, only the text of the existing price rows is
     * updated. A true call needs the same number and order of matching offers as the last rebuild,
     * because the rows are reused by index.
     */
    public void setBestAvailablePrimaryOffer(boolean isUpdatePrice) {

        if (cart == null) {
            return;
        }

        View bestAvailableItem = activity.findViewById(R.id.best_available_include);
        // A cart that has no offers list hides the best available block.
        if (cart.getOffers() == null) {
            Timber.d("setBestAvailablePrimaryOffer,primary tickets not found!");

            bestAvailableItem.setVisibility(View.GONE);
            return;
        }

        initFeesDisclamerView(bestAvailableItem);

        TextView sectionName = (TextView) bestAvailableItem.findViewById(R.id.section_name);
        TextView rowName = (TextView) bestAvailableItem.findViewById(R.id.row_name);
        TextView seatsTitle = (TextView) bestAvailableItem.findViewById(R.id.seats_title);
        TextView seatsName = (TextView) bestAvailableItem.findViewById(R.id.seats_name);

        List<CartOffer> cartItems = cart.getOffers();
        Iterator<CartOffer> iterator = cartItems.iterator();

        // The density scale and totalAmount start values are local to each call, so the subtotal
        // is computed from scratch every time.
        final float scale = context.getResources().getDisplayMetrics().density;
        double totalAmount = 0.00f;
        String currency = "USD";
        int count = 0;
        CartOffer cartItem;

        if (!isUpdatePrice) {
            priceDisplayViews = new ArrayList<TextView>();
            ((LinearLayout) activity.findViewById(R.id.per_ticket_layout)).removeAllViews();
        }

        if (!isUpdatePrice) {
            trackSearchResults();
        }
        // Every offer writes into the same section, row and seat views, so the last offer's
        // attributes stay on screen and feed the view-from-section fields.
        while (iterator.hasNext()) {
            cartItem = iterator.next();
            Timber.d("setBestAvailablePrimaryOffer,cartItem section:{}" + cartItem.getAttributes().getSection());
            Timber.d("setBestAvailablePrimaryOffer,cartItem row:{}" + cartItem.getAttributes().getRow());
            Timber.d("setBestAvailablePrimaryOffer,cartItem start seat:{}" + cartItem.getAttributes().getStartSeat());
            Timber.d("setBestAvailablePrimaryOffer,cartItem end seat:{}" + cartItem.getAttributes().getEndSeat());
            sectionName.setText(cartItem.getAttributes().getSection());
            String rowname = cartItem.getAttributes().getRow();
            // A null or empty row shows as "--". The value is padded so it reads as " 12, " after
            // the row label.
            rowName.setText(" " + (rowname == null || rowname.equals("") ? "--" : rowname) + ", ");
            String startSeatNum = "";
            if (cartItem.getAttributes().getStartSeat() != null) {
                startSeatNum = cartItem.getAttributes().getStartSeat();
            }

            String endSeatNum = "";
            if (cartItem.getAttributes().getEndSeat() != null) {
                endSeatNum = cartItem.getAttributes().getEndSeat();
            }

            vfsSection = cartItem.getAttributes().getSection();
            vfsRow = cartItem.getAttributes().getRow();
            vfsSeat = startSeatNum;

            // Two empty seat values also count as a single seat. The plural title then uses
            // quantity 1, otherwise 2.
            boolean singleSeat = startSeatNum.equals(endSeatNum);
            boolean isGA = cartItem.getAttributes().isGA();

            if (isGA) {
                seatsTitle.setText(R.string.tm_abbrev_quantity);
            } else {
                seatsTitle.setText(context.getResources().getQuantityString(
                        R.plurals.tm_seat_title, singleSeat ? 1 : 2));
            }
            try {
                // Only compare distinct, non-empty seat values
                if (!singleSeat && !TmUtil.isEmpty(startSeatNum) && !TmUtil.isEmpty(endSeatNum)) {
                    int startSeatNumber = Integer.parseInt(startSeatNum);
                    int endSeatNumber = Integer.parseInt(endSeatNum);
                    if (startSeatNumber > endSeatNumber) {
                        // Seat values in reverse order, i.e. 5-1, switch order
                        // to 1-5
                        String temp = startSeatNum;
                        startSeatNum = endSeatNum;
                        endSeatNum = temp;
                    }
                }
            } catch (NumberFormatException e) {
                Timber.d("String seat cannot be caste to int:" + startSeatNum);
            }

            // GA offers show the ticket quantity instead of seats. An empty section, or one
            // already equal to "GA", shows just "GA". A section such as "Floor" becomes "GA
            // Floor".
            if (isGA) {
                seatsName.setText(" " + integratedListingsBeanObj.getQuantityOfTickets());
                if (TmUtil.isEmpty(sectionName.getText().toString())
                        || sectionName.getText().toString().equalsIgnoreCase("GA")) {
                    sectionName.setText("GA");
                } else {
                    sectionName.setText("GA " + sectionName.getText());
                    Timber.d("GA offer. Section is: " + sectionName.getText().toString());
                }
            } else if (singleSeat) {
                seatsName.setText(" " + startSeatNum);
            } else {
                seatsName.setText(" " + startSeatNum + "-" + endSeatNum);
            }
            // EventSection with only digits, should be identified as numbers
            if (TextUtils.isDigitsOnly(sectionName.getText())) {
                sectionName.setText(context.getResources().getString(R.string.tm_view_integrated_listing_label_sec) + " " + sectionName.getText());
            }

            String externalEventId = cartItem.getExternalEventId();
            LinearLayout perTicketLayout = (LinearLayout) activity.findViewById(R.id.per_ticket_layout);
            // Only offers for this event's tap id are priced and tracked. Other cart offers still
            // update the seat views above but add nothing to the totals.
            if (externalEventId != null && externalEventId.equals(integratedListingsBeanObj.getEvent().getTapId()) && cartItem != null) {
                cartItems.size();
                Timber.d("setBestAvailablePrimaryOffer,ticket description:{}" + cartItem.getDescription());
                Timber.d("setBestAvailablePrimaryOffer,ticket quantity:{}" + cartItem.getQuantity());
                TextView perTicket;

                trackTicketPurchaseSearch(cartItem.getDescription());
                List<Fee> fees = cartItem.getFees();
                if (fees != null) {
                    // The currency resets to "USD" for each offer. Every fee with a non-empty
                    // currency then overwrites it, so the last one wins.
                    currency = "USD";
                    // ticket_price_without_fees adds up every fee amount. ticket_price takes the
                    // same sum when fee-inclusive prices apply. Otherwise it takes the first PRICE
                    // or FACE_VALUE amount in list order: fees [FACE_VALUE 45, PRICE 50, other 8]
                    // give 45 and 103.
                    double ticket_price = 0, ticket_price_without_fees = 0;
                    for (Fee fee : fees) {

                        ticket_price_without_fees += fee.getAmount();

                        if (this.integratedListingsBeanObj.getEvent().shouldEventPriceBeDisplayedWithFees()
                                || AppPreference.isDefaultPricesWithFees(SharedToolkit.getApplicationContext())) {
                            ticket_price += fee.getAmount();
                        } else if (fee.getType() == FeeType.PRICE && ticket_price == 0) {
                            ticket_price = fee.getAmount();
                        } else if (fee.getType() == FeeType.FACE_VALUE && ticket_price == 0) {
                            ticket_price = fee.getAmount();
                        }

                        if (!TmUtil.isEmpty(fee.getCurrency())) {
                            currency = fee.getCurrency();
                        }
                    }

                    //If some fees have invalid currency, then we should get the currency from cart.
                    List<Fee> listFees = cart.getTotalFees();

                    for (Fee fe : listFees) {
                        if (!TmUtil.isEmpty(fe.getCurrency())) {
                            currency = fe.getCurrency();
                        }
                    }

                    if (!isUpdatePrice) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View perTickInflatedLayout = inflater.inflate(R.layout.tm_view_integrated_listing_price, null);
                        perTicket = (TextView) perTickInflatedLayout.findViewById(R.id.per_ticket_name);
                        priceDisplayViews.add(perTicket);
                        // Tags start at 1 and follow the order of the matching offers. count is
                        // also the index used when reusing priceDisplayViews.
                        count++;
                        perTicket.setTag(count);
                        displayTicketPriceAndDescription(perTicket, currency, ticket_price, ticket_price_without_fees, cartItem);
                        perTicketLayout.addView(perTickInflatedLayout);
                    } else {
                        displayTicketPriceAndDescription(priceDisplayViews.get(count++), currency, ticket_price, ticket_price_without_fees, cartItem);
                    }

                    // The subtotal always uses the sum of all fees times the quantity, e.g. 103 ×
                    // 2 = 206, whichever per-ticket price is displayed.
                    totalAmount += ticket_price_without_fees * cartItem.getQuantity();
                }
            }
        }
        String orderProcessingFee = integratedListingsBeanObj.getEvent().getOrderProcessingFee();
        // The event's order processing fee arrives as a string and is parsed to a double before
        // the subtotal is shown.
        double ofp = Double.parseDouble(orderProcessingFee);

        displaySubtotalAndOFP(currency, totalAmount, ofp);
    }

    /**
     * Shows or hides the fee disclaimer and its divider together, depending on the disable
     * preference.
     */
    private void initFeesDisclamerView(View bestAvailableItem) {
        int visibility = (AppPreference.isDisableShowFeesDisclaimer(SharedToolkit.getApplicationContext())) ? View.GONE : View.VISIBLE;
        bestAvailableItem.findViewById(R.id.tvFeesDisclaimer).setVisibility(visibility);
        bestAvailableItem.findViewById(R.id.tvFeesDisclaimerDivider).setVisibility(visibility);
    }

    /**
     * With the order processing fee shown, the subtotal includes it, e.g. 206 + 5 = 211, and the
     * fee gets its own line. With breakout fees, the subtotal is the bare total and the fee view
     * is left untouched. Both branches require Canada all-in pricing not to be disabled. If
     * neither applies, no view changes.
     */
    private void displaySubtotalAndOFP(String currency, double totalAmount, double ofp) {
        TextView tvSubTotal = activity.findViewById(R.id.sub_total);
        TextView tvIncludeTax = activity.findViewById(R.id.include_tax);
        TextView tvOFP = activity.findViewById(R.id.order_processing_fee);

        if (this.integratedListingsBeanObj.getEvent().shouldDisplayOrderProcessingFee() && !AppPreference.isDisableCanadaAllInPricing(activity)) {
            // SUB-TOTAL = TOTAL AMOUNT + ORDER PROCESSING FEE
            tvOFP.setVisibility(View.VISIBLE);
            tvSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setText(tvSubTotal.getResources().getString(R.string.sub_total) + ": " + new CurrencyFormat(currency).format(totalAmount + ofp));
            tvIncludeTax.setVisibility(View.VISIBLE);
            tvOFP.setText(tvOFP.getResources().getString(R.string.order_processing_fee) + ": " + new CurrencyFormat(currency).format(ofp));
        } else if (this.integratedListingsBeanObj.getEvent().shouldDisplayBreakoutFees() && !AppPreference.isDisableCanadaAllInPricing(activity)) {
            tvSubTotal.setVisibility(View.VISIBLE);
            tvSubTotal.setText(tvSubTotal.getResources().getString(R.string.sub_total) + ": " + new CurrencyFormat(currency).format(totalAmount));
            tvIncludeTax.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the all-fees sum when prices are shown with fees, when the order processing fee is
     * shown without Canada all-in pricing disabled, or when fees are broken out. Otherwise it
     * shows the single base price chosen in setBestAvailablePrimaryOffer().
     */
    private void displayTicketPriceAndDescription(TextView perTicket, String currency, double ticket_price, double ticket_price_without_fees, CartOffer cartItem) {
        if (this.integratedListingsBeanObj.getEvent().shouldEventPriceBeDisplayedWithFees() ||
                (((!AppPreference.isDisableCanadaAllInPricing(activity) && this.integratedListingsBeanObj.getEvent().shouldDisplayOrderProcessingFee())
                        || this.integratedListingsBeanObj.getEvent().shouldDisplayBreakoutFees()))) {
            perTicket.setText(getTicketPriceAndDescription(currency, ticket_price_without_fees, cartItem.getQuantity(), cartItem.getDescription()));
        } else {
            perTicket.setText(getTicketPriceAndDescription(currency, ticket_price, cartItem.getQuantity(), cartItem.getDescription()));
        }
    }

    /**
     * Builds "description: quantity x price", e.g. "Standard: 2 x " followed by the price
     * formatted in the given currency.
     */
    private CharSequence getTicketPriceAndDescription(String currency, double ticket_price, int quantity, String description) {

        final StringBuilder pricePerTicket = new StringBuilder(new CurrencyFormat(currency).format(ticket_price));
        return TextUtils.concat(description, ": ", quantity + " x " + pricePerTicket.toString());

    }

    /**
     * Logs a commerce impression for all of the cart's offers in the cart currency, with the
     * activity's shared event params. Nothing is logged when those params are null.
     */
    private void trackSearchResults() {

        List<CartOffer> cartItems = cart.getOffers();

        if (activity != null && cart != null) {
            SharedParams sharedParams = activity.getSharedParams();

            if (sharedParams != null) {
                BestAvailableFindTicketsResultsParams params = new BestAvailableFindTicketsResultsParams(
                        new ProductParamBuilder().initWithOffers(cartItems,
                                cart.getCurrency()).eventParams(sharedParams.getParams()));
                SharedToolkit.getCommerceTracker().logImpression(params);
            }
        }
    }

    /**
     * Called once for each matching offer on every draw, including price-only refreshes. The
     * activity's tracker params are tagged with the offer description.
     */
    private void trackTicketPurchaseSearch(String description) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams params = activity.getTrackerParams();
            params.setTicketType(description);
            tracker.trackTicketPurchaseSearch(params);
        }
    }

    public boolean isPrimaryTicketsAvailable() {
        return primaryTicketsAvailable;
    }

    /**
     * The activity sets this before onFinish(). It drives the no-tickets check, resale
     * auto-expansion and the chart placement.
     */
    public void setPrimaryTicketsAvailable(boolean primaryTicketsAvailable) {
        this.primaryTicketsAvailable = primaryTicketsAvailable;
    }

    @Override
    public void callPrimaryExpand() {
        if (cart != null && !integratedListingsBeanObj.isDisabledAutoExpandPrimary()) {
            cart.getOffers();
            activity.getViewUtils().primaryExpandState(context, integratedListingsBeanObj.getVfs_url());
        }
    }
}
