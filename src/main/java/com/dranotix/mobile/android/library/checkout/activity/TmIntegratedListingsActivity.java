package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.resale.Offer;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;
import com.dranotix.mobile.android.library.checkout.dataservices.GetOffersHandler;
import com.dranotix.mobile.android.library.checkout.model.TmIntegratedListingsBean;
import com.dranotix.mobile.android.library.checkout.ui.adapter.TmResaleListAdapter;
import com.dranotix.mobile.android.library.checkout.ui.views.TmIntegratedListingsResaleSection;
import com.dranotix.mobile.android.library.checkout.ui.views.ViewUtils;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import timber.log.Timber;

/**
 * Listings screen shown when the searched quantity found no primary tickets ("TM_PRIMARY_TICKETS_
 * AVAILABLE" / "TM_RESALE_TICKETS_AVAILABLE"). The primary offer, the seat map and the resale list
 * are filled by GetOffersHandler and the views in ui/views, which reach this activity through the
 * getters below. Choosing a resale offer starts a resale checkout: a signed-out user signs in first
 * (request 210), and a held primary cart is released only after confirmation.
 */
public class TmIntegratedListingsActivity extends AbstractCartActivity implements AbsListView.OnScrollListener,
        View.OnClickListener {

    /**
     * Told when the primary offer's view-from-section image is ready to be expanded.
     */
    public interface PrimaryImageDownloadListener {
        void callPrimaryExpand();
    }

    private static final int REQUEST_CODE_SIGN_IN = 210;
    private static final int REQUEST_CODE_RESALE_CHECKOUT = 201;

    /**
     * The resale adapter refreshes its rows only while the list is at rest.
     */
    public boolean hasScrollingStopped = true;
    public Offer selectedResaleOffer;
    public int selectedResaleIndex = -1;
    public GetOffersHandler offersHandler;
    /**
     * Set before the sign-in started from a resale row, so its result resumes that choice.
     */
    public boolean resaleTicketSelected;

    private TmIntegratedListingsBean integratedListingsBeanObj;
    private ViewUtils viewUtils;
    private TmIntegratedListingsResaleSection resaleSection;
    private TmResaleListAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_integrated_listings);
        setToolbar(findViewById(R.id.tool_bar));

        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            setTitle(event.getTitle());
        }
        int quantity = CheckoutFactory.getCartManager() == null ? 0 : CheckoutFactory.getCartManager().getQuantity();
        String eventId = event == null ? null : event.getTapId();

        // The bean, view helpers and resale section all read this activity back through the
        // getters, so they are built in this order before the handler that uses them.
        integratedListingsBeanObj = new TmIntegratedListingsBean(this);
        integratedListingsBeanObj.setEvent(event);
        viewUtils = new ViewUtils(this);
        resaleSection = new TmIntegratedListingsResaleSection(this);

        adapter = new TmResaleListAdapter(this, quantity, eventId);
        listView = (ListView) findViewById(R.id.resale_listview);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        showShield();
        offersHandler = new GetOffersHandler(this);
        offersHandler.setPrimaryTicketsAvailable(getIntent().getBooleanExtra("TM_PRIMARY_TICKETS_AVAILABLE", false));
        offersHandler.start(eventId, quantity);
    }

    public TmIntegratedListingsBean getIntegratedListingsBeanObj() {
        return integratedListingsBeanObj;
    }

    public ViewUtils getViewUtils() {
        return viewUtils;
    }

    public TmIntegratedListingsResaleSection getResaleSection() {
        return resaleSection;
    }

    public TmResaleListAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Clicks of the views the bean wires to this activity: the resale prompt, sort and filter,
     * the seat map's close button, and the primary offer's view from section.
     */
    @Override
    public void onClick(View v) {
        TmIntegratedListingsBean bean = integratedListingsBeanObj;
        if (v == bean.getIncludeResaleButtonLayout()) {
            resaleSection.showIncludeResaleConfirmation();
        } else if (v == bean.getSortingButton()) {
            offersHandler.getResaleSortingDialog().show();
        } else if (v == bean.getFilteringButton()) {
            offersHandler.getResaleFilteringDialog().show();
        } else if (v == bean.getCloseMapButtonLayout()) {
            bean.getSeatingChartView().setVisibility(View.GONE);
        } else if (v == bean.getCloseVfsIcon()) {
            viewUtils.primaryCollapseState(this, getAdapter().getCount());
        } else {
            // The placeholder, the eye view, the primary offer and best available all open the
            // primary offer's view from section.
            viewUtils.primaryExpandState(this, bean.getVfs_url());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        hasScrollingStopped = scrollState == SCROLL_STATE_IDLE;
        if (hasScrollingStopped) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public TrackerParams getTrackerParams() {
        TrackerParams trackerParams = new TrackerParams();
        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            trackerParams.setEventParam(event);
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
        }
        return trackerParams;
    }

    /**
     * Event-level analytics parameters, or null without an event.
     */
    public SharedParams getSharedParams() {
        Event event = CheckoutFactory.getEvent();
        if (event == null) {
            return null;
        }
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithPromoter(event.getPromoter())
                .initWithVenue(event.getVenue())
                .build();
    }

    public void trackSeeResaleLink() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.seeResaleClicked(getTrackerParams());
        }
    }

    public void trackSorting() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.trackFilterFabButtonClicked(getTrackerParams());
        }
    }

    /**
     * Primary tickets are held while a resale offer is chosen; going on releases them.
     */
    public void showReleaseResaleConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.tm_dialog_box_resale_include_title)
                .setMessage(R.string.tm_resale_release_primary_confirmation)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (MemberPreference.getMember(getApplicationContext()) == null) {
                        resaleTicketSelected = true;
                        startActivityForResult(LoginUtil.getSignInIntent(getApplicationContext()), REQUEST_CODE_SIGN_IN);
                    } else {
                        startResaleCheckout();
                    }
                })
                .show();
    }

    /**
     * Replaces the cart manager with a resale one holding the chosen offer, then hands over to the
     * progress screen, which reserves it. Without a chosen offer nothing happens.
     */
    public void startResaleCheckout() {
        if (selectedResaleOffer == null) {
            return;
        }
        Event event = CheckoutFactory.getEvent();
        int quantity = CheckoutFactory.getCartManager() == null ? 0 : CheckoutFactory.getCartManager().getQuantity();
        Timber.d("startResaleCheckout offer=" + selectedResaleOffer + " quantity=" + quantity);

        TmResaleCartManager resaleCartManager = new TmResaleCartManager(SharedParams.DEFAULT_EVENT_DISPLAY_TYPE);
        CheckoutFactory.createCartManager(resaleCartManager);
        CheckoutFactory.setEvent(event);
        resaleCartManager.setEvent(event);
        resaleCartManager.setQuantity(quantity);
        ReserveTicketsParams params = new ReserveTicketsParams(event == null ? null : event.getTapId());
        params.setCartOffer(selectedResaleOffer);
        resaleCartManager.setReserveTicketsParams(params);

        Intent intent = new Intent(this, TmIntegratedCheckoutProgressActivity.class);
        intent.putExtra("BUNDLE_IS_RESALE_CHECKOUT", true);
        startActivityForResult(intent, REQUEST_CODE_RESALE_CHECKOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            boolean signedIn = MemberPreference.getMember(getApplicationContext()) != null;
            if (resaleTicketSelected && signedIn) {
                resaleTicketSelected = false;
                startResaleCheckout();
            }
            resaleTicketSelected = false;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any other finished step (no tickets, checkout) ends the listings with its result.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (offersHandler != null) {
            offersHandler.cancel();
        }
        super.onDestroy();
    }
}
