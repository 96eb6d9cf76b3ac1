/*
 * Backs a ListView of resale offers for one event, holding every loaded offer in a master list and
 * the rows actually shown in a filtered list, and binding each offer's section, row, seats, price
 * and view-from-section controls. The activity seeds the adapter through initWithContent with page
 * 1 and the totals. After that, getView turns the last counted position into a loading row and
 * starts GetOffersHandler for nextPage. Its onSuccess appends to the master list, reapplies any
 * active price filter and calls evaluateProgressiveLoading, which asks for another page while
 * fewer than a page of rows are shown. The shared loading flag lets a new request start only when
 * none is marked in flight, and sorting empties both lists and restarts paging from page 1. Row
 * clicks end in goToCart, which stores the chosen offer on the activity and then leads to a
 * confirmation, sign-in or checkout.
 */
package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.model.resale.Offer;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.ExpandSectionViewParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class TmResaleListAdapter extends BaseAdapter {

    /**
     * Key looked up in the place view's "images" map to choose the image URL that updateView
     * stores and fetches for each row.
     */
    public final static String bgImageToDisplay = "280x420";
    public final static String hiResbgImageToDisplay = "720x1280";

    // Note that the initial load & subsequent pagination count must always match
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_START_PAGE = 1;
    public static final int EXTENDED_PAGE_SIZE = 50;

    /**
     * One instance of each listener serves every row, because each reads the row position from the
     * clicked view's Integer tag rather than holding it.
     */
    GoToCartListener goToCartListener;
    CloseVfsListener closeVfsListener;

    /**
     * Same object as context; it supplies the listings bean, view utils, image loader, scroll
     * state and the checkout entry points this adapter calls.
     */
    TmIntegratedListingsActivity associatedActivity;

    /**
     * Rows shown by the list; after initWithContent, applyPriceFilter, onSuccess and
     * applySortingToResaleResults, totalDisplayQuantity equals its size.
     */
    private List<Offer> filteredList;

    // Master or original list of offers (both filtered and unfiltered)
    private List<Offer> masterList;

    /**
     * Bounds of the whole result as reported by the service; a filter upper bound above
     * highMasterPrice lets every price through in applyPriceFilter.
     */
    private double highMasterPrice;
    private double highFilterPrice;
    private double lowMasterPrice;
    private double lowFilterPrice;

    /**
     * Used to size vfsIsOpenRecorder and, together with itemsLoaded, to decide whether more pages
     * remain to be fetched.
     */
    private int totalQuantity; // total available offers
    private int totalPages; // total pages of pagination
    /**
     * Ticket count passed to every fetch; also shown as the seat count for GA offers and compared
     * with each offer's quantity to decide on the unspecified-seats footnote.
     */
    private int searchQuantity;
    /**
     * Counts offers received across all pages before filtering, so it can exceed the number of
     * rows shown.
     */
    private int itemsLoaded;

    private boolean isAscendingOrderReqd = true;


    private final String RESALE_EXPAND = "resale expand";
    private final String RESALE_COLLAPSE = "resale collapse";

    private int totalDisplayQuantity;
    /**
     * Set true by GetOffersHandler.start and cleared on success, failure or cancel; getView and
     * evaluateProgressiveLoading start a request only while it is false.
     */
    private Boolean loading;
    private Context context;
    /**
     * Built once by getLoadingRow and returned for the last counted position while pages remain.
     */
    private View loadingRowView;


    // Whether a price filter has been applied to the list.
    private boolean applyFilter;
    private boolean applySort = false;

    private GetOffersHandler offersHandler;
    /**
     * Indexed by absolute row position; null until initWithContent sizes it to totalQuantity.
     */
    private Boolean[] vfsIsOpenRecorder; // one flag per offer row: whether its view from section is open
    private String eventId;
    /**
     * Page number the next request asks for; it is advanced as soon as a request starts, not when
     * the request succeeds.
     */
    private int nextPage;
    private String sortByCategory;
    /**
     * First parent passed to getView; evaluateProgressiveLoading casts it to a ListView to reach
     * its empty view, so it stays null until a row has been drawn.
     */
    private View parentView;


    /**
     * The activity is taken as both Context and activity, so the adapter can be built only from
     * that activity; quantity becomes the searched ticket count for every fetch.
     */
    public TmResaleListAdapter(TmIntegratedListingsActivity context, int quantity, String eventId) {

        this.searchQuantity = quantity;
        this.eventId = eventId;
        this.context = context;
        this.associatedActivity = context;
        itemsLoaded = 0;

        lowMasterPrice = 0d;
        highMasterPrice = 0d;

        totalQuantity = 0;
        totalDisplayQuantity = 0;

        applyFilter = false;
        nextPage = DEFAULT_START_PAGE;
        loading = false;
        masterList = new ArrayList<Offer>();
        filteredList = new ArrayList<Offer>();

        offersHandler = new GetOffersHandler();

        // Create a loading row
        getLoadingRow();
        
        closeVfsListener = new CloseVfsListener();
        goToCartListener = new GoToCartListener();

        applySort = false;


    }

    /**
     * The view is created lazily and then reused; the loading_row id lets getView recognise it
     * when it comes back as convertView, so that a real offer row is inflated in its place.
     */
    private View getLoadingRow() {
        if (loadingRowView == null) {
            loadingRowView = new FrameLayout(context);

            ProgressBar progressBar = new ProgressBar(context);
            ((FrameLayout) loadingRowView).addView(progressBar);
            loadingRowView.setId(R.id.loading_row);
        }
        return loadingRowView;
    }

    /*
      Called from TmIntegratedListingsActivty to add the resale offers that needs to be displayed for event.

  	 */
    public void initWithContent(List<Offer> listing, int totalQuantity, int totalPages, double lowMasterPrice, double highMasterPrice, boolean isAscendingOrderReqd,
                                String sortByCategory) {
        // ***************
        // This method is synchronized so that there is no collision with getItemCount()
        // Note that it uses "loading" for synchronization instead of "listing" or "filteredList" since
        // those objects can be re-bound.
        synchronized (loading) {
            // The content is taken only when no fetch is marked in progress; otherwise the call
            // does nothing.
            if (!loading) {
                loading = true;
                if (masterList == null) {
                    masterList = new ArrayList<Offer>();
                }
                // Offers are appended rather than replaced, so calling this twice adds the second
                // listing after the first.
                masterList.addAll(listing);
                /* Sized to the total quantity, with one flag per offer/row
                   indicating whether that offer has the view from section open
     		     */
                vfsIsOpenRecorder = new Boolean[totalQuantity];
                // Elements of a new Boolean array are null, and updateView unboxes them in its
                // checks, so every row must start as an explicit false.
                Arrays.fill(vfsIsOpenRecorder, Boolean.valueOf(false));

                itemsLoaded += listing.size();
                // The listing passed in counts as page 1, so the first fetch asks for page 2.
                nextPage = DEFAULT_START_PAGE + 1;

                this.totalQuantity = totalQuantity;
                this.totalPages = totalPages;

                filteredList.addAll(listing);
                // Display count grows with the filtered list, keeping getCount equal to the number
                // of offers that can be bound.
                totalDisplayQuantity += listing.size();

                this.lowMasterPrice = lowMasterPrice;
                this.highMasterPrice = highMasterPrice;

                loading = false;
                this.isAscendingOrderReqd = isAscendingOrderReqd;
                this.sortByCategory = sortByCategory;
            }
        }
    }


    public double getLowMasterPrice() {
        return this.lowMasterPrice;
    }

    public double getHighMasterPrice() {
        return this.highMasterPrice;
    }


    @Override
    public int getCount() {
        // Reports the shown rows only; getView replaces the last of them with the loading row
        // instead of adding an extra position.
        return totalDisplayQuantity;
    }

    /**
     * Service total, independent of any filter or of how many pages have arrived.
     */
    public int getTotalCount() {
        return totalQuantity;
    }


    @Override
    public Object getItem(int position) {
        synchronized (filteredList) {
            // Positions past the end give null, which updateView treats as nothing to bind.
            return filteredList != null && filteredList.size() > position ? filteredList.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //called when list view is being created; position of the resale offer.
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = null;

        if (parentView == null) {
            parentView = parent;
        }

        // Check if loading row should display and, if so, return loading row view
        if (itemsLoaded < totalQuantity && nextPage <= totalPages && position >= totalDisplayQuantity - 1) {
            rowView = getLoadingRow();

            synchronized (loading) {
                if (!loading) {
                    // Started only when no request is marked in flight; nextPage advances at once
                    // so the following request asks for the page after this one.
                    offersHandler.start(this.eventId, searchQuantity, nextPage, DEFAULT_PAGE_SIZE, isAscendingOrderReqd, sortByCategory);
                    nextPage++;
                }
            }
        }

        // Otherwise display content
        else {

            // Reuse the row view if it exists
            if ((convertView == null) || (convertView.getId() == R.id.loading_row)) {
                // The loading row carries no ViewHolder tag, so it cannot be rebound to an offer
                // and a fresh row is inflated instead.
                rowView = createView(parent);
            } else {
                rowView = convertView;
            }

            // Position indexes the filtered list, so it is the same index used for the open flags
            // and the goToCart lookup.
            updateView(rowView, (Offer) getItem(position), position);
        }
        return rowView;
    }
    
    class CloseVfsListener implements OnClickListener {

        @Override
        public void onClick(View view) {
        	// The tag is the Integer position written onto the view in updateView.
        	int positionOfView = (Integer) view.getTag();

            // Clicks on rows not marked open are ignored, so a collapse is only tracked once per
            // expansion.
            if (!vfsIsOpenRecorder[positionOfView]) {
                return;
            }

            associatedActivity.getViewUtils().resaleCollapseState((ImageView) view, true);

            trackVFS(associatedActivity.getIntegratedListingsBeanObj().isViewFromSectionEligible(), RESALE_COLLAPSE);
            // Clearing the flag lets the next bind of this position fetch its image and reset to
            // the collapsed state again.
            vfsIsOpenRecorder[positionOfView] = false;
        }
    }

    class GoToCartListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            int positionOfView = (Integer) view.getTag();
            // Shares the same checkout path as a click on an open row's section view.
            goToCart(positionOfView);
        }
    }


    /*
     * Binds the offer to the row: view from section image and listeners, section, row, seats and price.
     */
    private void updateView(View rowView, Offer item, final int position) {
        // Null comes from getItem for a position past the filtered list.
        if (item == null) {
            return;
        }

        // Positions beyond the array sized from totalQuantity are left without data.
        if (position < vfsIsOpenRecorder.length) {
            // The fee-display choice is copied from the event onto the offer each time the row
            // binds, ahead of the pricing calls below.
            item.setDisplayOfferWithFees(associatedActivity.getIntegratedListingsBeanObj().getEvent().shouldEventPriceBeDisplayedWithFees());

            rowView.setClickable(false);
            // Holder set by createView; getView never passes the loading row here, so the tag is
            // present.
            final ViewHolder holder = (ViewHolder) rowView.getTag();
            final VenueViewDetails venueViewDetails = item.getAttributes().getVenueViewDetails();

            // The image is fetched only while the row is closed and the place view carries an
            // "images" map; the URL is stored on the bean by position before the bean's image
            // loader fetches it.
            if (venueViewDetails != null && !vfsIsOpenRecorder[position] && venueViewDetails.getPlaceView() != null && venueViewDetails.getPlaceView().get(
                    "images") != null) {
                holder.imageUrl = (String) ((HashMap) venueViewDetails.getPlaceView().get("images")).get(bgImageToDisplay);
                // store the image url to the beans and then fetch it
                associatedActivity.getIntegratedListingsBeanObj().setImageUrlAtPosition(position, holder.imageUrl);

                associatedActivity.getIntegratedListingsBeanObj().getImageLoader()
                        .fetchImage(holder.imageUrl, context);
            }

            //can use tag to indicate which has been clicked
            if (holder.vfsViewLayout != null ) {
            	// Recycled rows still carry the position of the offer they last showed, so all
            	// three tags are rewritten on every bind.
            	holder.vfsViewLayout.setTag(Integer.valueOf(position));
            	holder.closeVfsIcon.setTag(Integer.valueOf(position));
            	holder.vfsPlaceHolder.setTag(Integer.valueOf(position));
            	holder.closeVfsIcon.setOnClickListener(closeVfsListener);
            	holder.vfsPlaceHolder.setOnClickListener(goToCartListener);
                // A new listener per bind captures this row's holder and offer; clicking an open
                // row goes to the cart, while clicking a closed one expands it, tracks the
                // expansion with section and price, and marks it open.
                holder.vfsViewLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int positionOfView = (Integer) v.getTag();
                        
                        if (vfsIsOpenRecorder[positionOfView]) {
                            goToCart(positionOfView);
                        } else {
                            associatedActivity.getViewUtils().resaleExpandState((LinearLayout) v, (Integer) v.getTag(), context,holder.vfsLoadingIcon);

                            trackVFS(associatedActivity.getIntegratedListingsBeanObj().isViewFromSectionEligible(), RESALE_EXPAND);

                            // Track
                            SharedParams sharedParams = associatedActivity.getSharedParams();
                            // The section-view event is logged only when the activity has shared
                            // params.
                            if (sharedParams != null) {
                                SharedToolkit.getEventTracker().logEvent(
                                        new ExpandSectionViewParams.Builder(sharedParams).sectionNumber(item.getAttributes().getSection())
                                                .sectionPrice(item.getTotalOffer().getAmount()).build());
                            }
                            
                            vfsIsOpenRecorder[positionOfView] = Boolean.valueOf(true);
                        }
                    }
                });
            }
            
            // Rows not marked open are put back in the collapsed state, since a recycled view may
            // still show another offer's expanded state.
            if ((position > vfsIsOpenRecorder.length)  || !vfsIsOpenRecorder[position] ) {
            	associatedActivity.getViewUtils().resaleCollapseState(holder.closeVfsIcon, false);
            }
            // Hide the view from section entry when the event isn't eligible for it
            if (!associatedActivity.getIntegratedListingsBeanObj().isViewFromSectionEligible()) {
            	// Besides hiding the icon, its ripple background is removed and the section view
            	// is made unclickable.
            	holder.openVfsIcon.setVisibility(View.INVISIBLE);
            	holder.vfsViewLayout.setClickable(false);
            	holder.openVfsIcon.setBackground(null);
            } else {
            	holder.openVfsIcon.setVisibility(View.VISIBLE);
            	if (holder.vfsViewLayout != null) {
            		holder.vfsViewLayout.setClickable(true);
            	}
            	holder.openVfsIcon.setBackgroundResource(R.drawable.transparent_ripple);
            }


            // Example: section "104" is digits only and gets the localized section label prefixed,
            // while a name like "Floor" is shown unchanged.
            if (TextUtils.isDigitsOnly(item.getAttributes().getSection())) {
                holder.section.setText(
                        rowView.getResources().getString(R.string.tm_view_integrated_listing_label_sec) + " " + item.getAttributes().getSection());
            } else {
                holder.section.setText(item.getAttributes().getSection());
            }

            // set row data
            holder.row.setText(" " + (item.getAttributes().getRow().isEmpty() ? "--" : item.getAttributes().getRow()) + ", ");

            String startSeat = item.getAttributes().getStartSeat();
            String endSeat = item.getAttributes().getEndSeat();
            // Equality is checked on the raw strings before any swap, so "7" and "7" count as a
            // single seat.
            boolean hasEqualSeats = startSeat.equals(endSeat);
            boolean isGA = item.getAttributes().isGA();
            // Example: an offer of 4 seats numbered 1-4 found by a search for 2 gets an asterisk
            // on the range and a footnote built from the searched count and the seat bounds.
            boolean showUnspecifiedSeats =
                    item.getQuantity() > searchQuantity;

            // Swap the seats when the range is reversed
            if (!hasEqualSeats && !TmUtil.isEmpty(startSeat) && !TmUtil.isEmpty(endSeat)
                    && TextUtils.isDigitsOnly(startSeat) && TextUtils.isDigitsOnly(endSeat)
                    && Integer.parseInt(startSeat)
                    > Integer.parseInt(endSeat)) {
                // Example: start "12" and end "9" are both digits and 12 > 9, so the range shows
                // as 9-12; non-numeric seats such as "A" and "C" keep their order.
                String originalStartSeat = item.getAttributes().getStartSeat();
                startSeat = endSeat;
                endSeat = originalStartSeat;
            }
            // set seats data

            if (isGA) {
                // GA offers show the searched quantity under the quantity abbreviation instead of
                // seat numbers.
                holder.seats.setText(" " + searchQuantity);
                holder.seatsTitle.setText(R.string.tm_abbrev_quantity);
            } else {
                // TODO Handle case when string plurals are different, ex. Japanese
                int labelQuantity = 2;
                // labelQuantity picks the singular seat title for one seat and the plural title
                // otherwise.
                if (hasEqualSeats) {
                    holder.seats.setText(" " + startSeat);
                    labelQuantity = 1;
                } else {
                    StringBuilder seatText = new StringBuilder(" ");
                    if (showUnspecifiedSeats) {
                        // A one-character spannable, so the span ranges 0 to 1 cover exactly the
                        // asterisk.
                        SpannableStringBuilder footnote = new SpannableStringBuilder().append("*");
                        // Add superscript
                        footnote.setSpan(new SuperscriptSpan(), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Smaller size text
                        footnote.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Add seat range text: e.g. 1-3
                        seatText.append(startSeat + "-" + endSeat).append(footnote);
                        // Set unspecified seats text
                        holder.unspecifiedSeats.setVisibility(View.VISIBLE);
                        // Converting through StringBuilder.toString drops the spans, so the
                        // footnote line starts with a plain-sized asterisk.
                        String footnoteTxt = new StringBuilder().append(footnote).append(rowView.getResources()
                                .getQuantityString(
                                        R.plurals.tm_unspecified_seats_text, searchQuantity,
                                        searchQuantity, startSeat, endSeat)).toString();
                        holder.unspecifiedSeats.setText(footnoteTxt);
                    } else {
                        seatText.append(startSeat + "-" + endSeat);
                        // Hiding the footnote matters because a recycled row may have shown it for
                        // another offer.
                        holder.unspecifiedSeats.setVisibility(View.GONE);
                    }
                    holder.seats.setText(seatText);
                }
                // Not reached for GA rows, which keep the quantity title set above.
                holder.seatsTitle.setText(rowView.getResources().getQuantityString(
                        R.plurals.tm_seat_title, labelQuantity));
            }

            // Store the row range text in the beans
            if (item.getAttributes().getVenueViewDetails() != null) {
                // Both bounds are needed; the text is stored in one bean slot, so each bound row
                // overwrites the value left by the previous one.
                if (item.getAttributes().getVenueViewDetails().getRowFrom() != null && item.getAttributes().getVenueViewDetails().getRowTo() != null) {
                    String rowFromToText = "Row " + item.getAttributes().getVenueViewDetails().getRowFrom() + "-" + item.getAttributes()
                            .getVenueViewDetails().getRowTo();
                    associatedActivity.getIntegratedListingsBeanObj().setRowFromToText(rowFromToText);
                }
            }

            // getOfferPrice picks between the breakout layout and a single total.
            holder.perTicket.setText(getOfferPrice(item));

            /* notifyDataSetChanged() is called to update the adapter with offers
             * as the user scrolls the list and can view more offers.
             * In case of a fast scrolling, the update is made only after the Scrolling stops
             * to avoid visual disturbance to the user.
             */
            refreshListview();
        }
    }

    /**
     * Called at the end of every bind; the data set is refreshed only when the activity reports
     * that scrolling has stopped.
     */
    public void refreshListview() {
        if (associatedActivity.hasScrollingStopped) {
            notifyDataSetChanged();
        }
    }

    // ************************
    // Initialize the row widgets
    private View createView(ViewGroup parent) {
        View rowView = null;
        // Inflating with attachToRoot false leaves attaching the row to the ListView.
        rowView = associatedActivity.getLayoutInflater().inflate(R.layout.tm_view_ilp_resale_row, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.section = (TextView) rowView.findViewById(R.id.section_name);
        holder.row = (TextView) rowView.findViewById(R.id.row_name);
        holder.seatsTitle = (TextView) rowView.findViewById(R.id.seats_title);
        holder.seats = (TextView) rowView.findViewById(R.id.seats_name);
        holder.perTicket = (TextView) rowView.findViewById(R.id.per_ticket_name);
        holder.unspecifiedSeats = (TextView) rowView.findViewById(R.id.unspecified_seats_text);

        holder.vfsLoadingIcon = (ImageView) rowView.findViewById(R.id.vfs_loading_icon);
        holder.vfsPlaceHolder = (RelativeLayout) rowView.findViewById(R.id.vfs_placeholder);
        holder.vfsViewLayout = (LinearLayout) rowView.findViewById(R.id.eye_view);
        holder.topView = (FrameLayout) rowView.findViewById(R.id.top_view);
        holder.openVfsIcon = (TextView) rowView.findViewById(R.id.vfs_row_textview);
        holder.closeVfsIcon = (ImageView) rowView.findViewById(R.id.close_vfs_icon);

        // The holder travels with the view so a recycled row skips the findViewById lookups.
        rowView.setTag(holder);
        return rowView;
    }

    /**
     * Records the offer and index on the activity first; if primary tickets are available the
     * activity shows a confirmation, otherwise a missing member leads to sign-in and a signed-in
     * member goes straight to resale checkout.
     */
    private void goToCart(int positionOfView) {
        // getItem returns null for a position past the filtered list, and that null is what gets
        // stored.
        associatedActivity.selectedResaleOffer = ((Offer) getItem(positionOfView));
        associatedActivity.selectedResaleIndex = positionOfView;
        if (associatedActivity.offersHandler.isPrimaryTicketsAvailable()) {
            associatedActivity.showReleaseResaleConfirmation();
        } else {
            if (MemberPreference.getMember(associatedActivity.getApplicationContext()) == null) {
                Timber.i("member is null, initiating sign in....");
                Intent loginIntent = LoginUtil.getSignInIntent(associatedActivity.getApplicationContext());
                // The extra and the resaleTicketSelected flag travel with the sign-in request,
                // whose result comes back to the activity under the sign-in result code.
                loginIntent.putExtra("INITIATE_CART", true);
                associatedActivity.resaleTicketSelected = true;
                associatedActivity.startActivityForResult(loginIntent, TmActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
            } else {
                associatedActivity.startResaleCheckout();
            }
        }
    }

    /**
     * Tracks VFS
     *
     * @param isViewFromSectionEligible whether the event supports view from section
     * @param displayStatus the expand or collapse state
     */
    private void trackVFS(boolean isViewFromSectionEligible, String displayStatus) {
        // Track VFS
        Tracker tracker = SharedToolkit.getTracker();
        // Nothing is tracked when the toolkit has no tracker.
        if (tracker != null) {
            TrackerParams trackerParams = getTrackerParams();
            trackerParams.setViewFromSectionEligibility(isViewFromSectionEligible);
            trackerParams.setVFSState(displayStatus);
            tracker.trackVFS(trackerParams);
        }
    }

    /**
     * Returns tracker params for the current event, its venue and headliner.
     */
    private TrackerParams getTrackerParams() {
        TrackerParams trackerParams = new TrackerParams();
        // Logs the event object the bean holds at the moment of tracking.
        Timber.d("TmIntegratedListingsActivity," + "getTrackerParams" + "," + "event={}" + associatedActivity.getIntegratedListingsBeanObj().getEvent());
        Event event = associatedActivity.getIntegratedListingsBeanObj().getEvent();
        if (event != null) {
            trackerParams.setEventParam(event);
            // A missing venue or headliner is filled from IDs stored on the bean; this changes the
            // event object itself, so later readers of the event see the filled values too.
            if (event.getVenue() == null) {
                Venue venue = new Venue();
                venue.setId(associatedActivity.getIntegratedListingsBeanObj().getVenueTapId());
                event.setVenue(venue);
            }
            if (event.getHeadlinerArtist() == null) {
                Artist artist = new Artist();
                artist.setTapId(associatedActivity.getIntegratedListingsBeanObj().getArtistTapId());
                artist.setArtistName(associatedActivity.getIntegratedListingsBeanObj().getArtistName());
                List<Artist> artists = new ArrayList<Artist>();
                artists.add(artist);
                // The event's artists are replaced by a one-item list holding the artist built
                // from the bean.
                event.setArtists(artists);
            }
            // Read back from the event, so they include any venue or artist filled in just above.
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
        }
        return trackerParams;
    }


    /**
     * Cached child views of one offer row, created in createView and kept as the row's tag.
     */
    private class ViewHolder {
        TextView section;
        TextView row;
        TextView seatsTitle;
        TextView seats;
        TextView perTicket;
        TextView unspecifiedSeats;
        String imageUrl;
        // view from section views
        ImageView vfsLoadingIcon;
        LinearLayout vfsViewLayout;
        FrameLayout topView;
        RelativeLayout vfsPlaceHolder;
        
        TextView openVfsIcon;
        ImageView closeVfsIcon;
        
    }

    /**
     * Get price for the offer.
     *
     * @param resaleOffer the offer to price
     * @return the displayed price
     */
    private CharSequence getOfferPrice(Offer resaleOffer) {
        // Stays empty only if no branch below assigns it, which every branch does.
        CharSequence displayedPrice = "";
        // Breakout pricing is used when the event asks for it, unless the app preference turns it
        // off.
        if (associatedActivity.getIntegratedListingsBeanObj().getEvent().shouldDisplayBreakoutFees() && !AppPreference.isDisableCanadaAllInPricing(
                associatedActivity)) {
            displayedPrice = getFormattedBreakoutFees(resaleOffer.getPrice());
        } else {
            Price totalOfferprice = resaleOffer.getTotalOffer(associatedActivity.getIntegratedListingsBeanObj().getEvent().shouldEventPriceBeDisplayedWithFees());
            if (totalOfferprice != null) {
                displayedPrice = new CurrencyFormat(totalOfferprice.getCurrency()).format(totalOfferprice.getAmount());
            } else {
                // A zero amount in the offer's currency is used when the offer has no total price.
                Price offerPrice = resaleOffer.getPrice();
                // When the offer has no price either, the fixed "$0.00" text is shown regardless
                // of currency.
                displayedPrice = offerPrice != null ? new CurrencyFormat(offerPrice.getCurrency()).format(0d) : "$0.00";
            }
        }

        return displayedPrice;
    }


    private CharSequence getFormattedBreakoutFees(Price offerPrice) {
        // Example: displayed amount 120 and base amount 100 give the total 120 in large text, then
        // "(100 + 20 fees)" in smaller text on the next line, each formatted in the offer's
        // currency.
        double mDisplayedPrice = offerPrice.getDisplayedAmount();
        CharSequence mDisplayPrice = new CurrencyFormat(offerPrice.getCurrency()).format(mDisplayedPrice);
        SpannableString displayedPriceSS = new SpannableString(mDisplayPrice);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(this.context.getResources().getDimensionPixelSize(R.dimen.adu_padding_30px));
        // Inclusive spans cover the whole formatted total, so it is drawn entirely at the larger
        // size.
        displayedPriceSS.setSpan(sizeSpan, 0, mDisplayPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mDisplayPrice = "("
                + new CurrencyFormat(offerPrice.getCurrency()).format(offerPrice.getAmount())
                + " + " + new CurrencyFormat(offerPrice.getCurrency())
                .format(offerPrice.getDisplayedAmount() - offerPrice.getAmount())
                + " fees)";
        SpannableString breakoutFeesSS = new SpannableString(mDisplayPrice);
        AbsoluteSizeSpan breakoutFeesSizeSpan = new AbsoluteSizeSpan(this.context.getResources().getDimensionPixelSize(R.dimen.adu_padding_20px));
        breakoutFeesSS.setSpan(breakoutFeesSizeSpan, 0, mDisplayPrice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The newline puts the fee breakdown on its own line under the total.
        CharSequence displayPrice = TextUtils.concat(displayedPriceSS, "\n", breakoutFeesSS);
        return displayPrice;
    }

    /**
     * Filters the offers by price and marks the list as filtered.
     *
     * @param lowerPrice lower bound, or -1 to keep the current one
     * @param higherPrice upper bound, or -1 to keep the current one
     * @param filteredList offers to filter, or null to filter the master list
     * @param applySort whether to close all open section views
     * @param isAdvancedFilter not used
     */
    public void applyPriceFilter(double lowerPrice, double higherPrice, List<Offer> filteredList, boolean applySort, boolean isAdvancedFilter) {
        // -1 keeps the previous bound, which is how onSuccess reapplies the current filter after
        // each new page.
        lowFilterPrice = (lowerPrice == -1) ? lowFilterPrice : lowerPrice;
        highFilterPrice = (higherPrice == -1) ? highFilterPrice : higherPrice;

        // Edge case filter is NOT inclusive.
        if (lowFilterPrice == highFilterPrice) {
            // Example: both bounds 50 become 50 to 51, so offers priced exactly 50 still pass.
            highFilterPrice += 1;
        }

        List<Offer> tempResaleOffers;

        if (filteredList == null) {
            // Null means every loaded offer is filtered; a caller-supplied list replaces that
            // source.
            tempResaleOffers = masterList;
        } else {
            tempResaleOffers = filteredList;
        }

        this.filteredList.clear();

        for (Offer ro : tempResaleOffers) {
            // Offers without a total price are left out of the filtered list whatever the bounds.
            Price offerPrice = ro.getTotalOffer(associatedActivity.getIntegratedListingsBeanObj().getEvent().shouldEventPriceBeDisplayedWithFees());
            if (offerPrice != null) {
                double displayedPriceDoubleValueUsed = offerPrice.getAmount();
                // For events priced with fees only the bounds are checked. In the other case, a
                // lower bound equal to the master low drops the lower check, so cheaper offers
                // still pass, and in both cases an upper bound above highMasterPrice drops the
                // upper check. Example: master 40 to 200 with filter 60 to 250 keeps every offer
                // from 60 up.
                if (associatedActivity.getIntegratedListingsBeanObj().getEvent().shouldEventPriceBeDisplayedWithFees()) {
                    if ((displayedPriceDoubleValueUsed >= lowFilterPrice) && ((highFilterPrice
                            > highMasterPrice) || (displayedPriceDoubleValueUsed <= highFilterPrice))) {
                        this.filteredList.add(ro);
                    }
                } else {
                    if ((lowFilterPrice != getLowMasterPrice()) && (displayedPriceDoubleValueUsed >= lowFilterPrice) && ((highFilterPrice
                    > highMasterPrice) || (displayedPriceDoubleValueUsed <= highFilterPrice))) {
                        this.filteredList.add(ro);
                    } else if ((lowFilterPrice == getLowMasterPrice()) && ((highFilterPrice
                    > highMasterPrice) || (displayedPriceDoubleValueUsed <= highFilterPrice))) {
                        this.filteredList.add(ro);
                    }
                }
            }
        }

        // Once set, later pages arriving in onSuccess are filtered too instead of being appended
        // directly.
        this.applyFilter = true;

        // The display count shrinks or grows to the filtered size, so getCount matches the rows
        // that can be bound.
        totalDisplayQuantity = this.filteredList.size();


        if (applySort) {
            // Open flags are indexed by position, and filtering moves offers to new positions.
            Arrays.fill(vfsIsOpenRecorder, Boolean.valueOf(false));
        }

        // A filter that leaves fewer than a page of rows triggers another fetch from here.
        evaluateProgressiveLoading();
    }

    /**
     * Evaluates displayed rows are < 20 & then loads the next page
     */
    private void evaluateProgressiveLoading() {
        // If the current filtered quantity is insufficient for display, perform another round of pagination.
        // TODO: WARNING - many unfiltered resale items returned by the backend might cause an infinite loop.
        // e.g. when all results have a price of $100 and a user is searching for a price of $1 to $50,
        // loading will continue page by page.
        synchronized (loading) {
            // Nothing starts while a request is marked in flight; the next onSuccess calls this
            // method again.
            if (!loading) {
                // Too few rows after filtering triggers another page. The empty view is only
                // updated once getView has set parentView to a ListView whose empty view is a FrameLayout.
                if ((totalDisplayQuantity < DEFAULT_PAGE_SIZE) && (itemsLoaded < totalQuantity) && (nextPage <= totalPages)) {
                    // The empty view switches to its progress bar while the extra page loads, and
                    // to its text once nothing can be shown and no more pages remain.
                    Timber.d("////////// loading more offers");
                    if (parentView != null) {
                        ((FrameLayout) ((ListView) parentView).getEmptyView()).findViewById(R.id.resale_listview_empty_view_progressbar).setVisibility(View.VISIBLE);
                        ((FrameLayout) ((ListView) parentView).getEmptyView()).findViewById(R.id.resale_listview_empty_view_text).setVisibility(View.GONE);
                    }
                    // Uses the current sort settings, so extra pages keep the chosen order.
                    offersHandler.start(this.eventId, searchQuantity, nextPage, DEFAULT_PAGE_SIZE, isAscendingOrderReqd, sortByCategory);
                    nextPage++;
                } else if (totalDisplayQuantity == 0 && parentView != null) {
                    ((FrameLayout) ((ListView) parentView).getEmptyView()).findViewById(R.id.resale_listview_empty_view_progressbar).setVisibility(View.GONE);
                    ((FrameLayout) ((ListView) parentView).getEmptyView()).findViewById(R.id.resale_listview_empty_view_text).setVisibility(View.VISIBLE);
                }
            }
        }

        // Calling notifyDataSetChanged(); to make sure list is refreshed and displays the next page
        notifyDataSetChanged();
    }
    
    /**
     * Only the ascending flag, category and paging state change here; the price filter flag stays
     * set, so the new page 1 is filtered on arrival.
     */
    public void applySortingToResaleResults(boolean isAscendingOrderReqd, String sortByCategory) {
        this.isAscendingOrderReqd = isAscendingOrderReqd;
        applySort = true;
        // Sorting restarts paging from page 1 and empties both lists. The call below then fetches
        // page 1 because the display count is 0. The totals are kept; any request in flight is
        // cancelled and the open flags are cleared.
        offersHandler.cancel();
        // Null when initWithContent has not yet run.
        if (vfsIsOpenRecorder != null) {
            Arrays.fill(vfsIsOpenRecorder, Boolean.valueOf(false));
        }
        itemsLoaded = 0;
        nextPage = DEFAULT_START_PAGE;
        this.sortByCategory = sortByCategory;
        masterList.clear();
        filteredList.clear();

        // Zero at this point, which satisfies the fewer-than-a-page test in
        // evaluateProgressiveLoading.
        totalDisplayQuantity = this.filteredList.size();

        evaluateProgressiveLoading();

        // Tracking is left to the activity after the reload has been requested.
        this.associatedActivity.trackSorting();
    }

    public double getLowFilterPrice() {
        return lowFilterPrice;
    }

    public double getHighFilterPrice() {
        return highFilterPrice;
    }

    public String getSortByCategory() {
        return sortByCategory;
    }

    public boolean isAscendingOrderReqd() {
        return isAscendingOrderReqd;
    }

    /**
     * Returns the adapter's own list, which later pages keep growing.
     */
    public List<Offer> getMasterList() {
        return masterList;
    }

    /**
     * Dedicated class to handle API loading of resale offers
     */
    private class GetOffersHandler implements DataCallback<AvailableOffers> {
        /**
         * Held so that a later start or cancel can stop the current request.
         */
        DataActionHandler handler;

        public void start(String eventId, int quantity, int page, int pageSize, boolean isAscendingOrderReqd_, String sortByCategory) {
            // Any request still running is cancelled first, so at most one response is expected.
            cancel();

            loading = true;
            // A non-blank category selects the request with sort order and category; otherwise the
            // default request is used, which takes no ascending flag.
            if (sortByCategory != null && sortByCategory.trim().length() > 0 ) {
            	handler = DataServicesCheckout.getAvailableOffers(eventId, quantity, page, pageSize, this, isAscendingOrderReqd_, sortByCategory);
            } else { 
            	handler = DataServicesCheckout.getAvailableOffers(eventId, quantity, page, pageSize, this);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Timber.d("+++++++++++++++++++++TmIntegratedListingsActivity," + "GetOffersHandler.onFailure() {}" + error);
            // Clearing the flag lets the next getView or evaluation retry the same page; nextPage
            // was already advanced when this request started.
            loading = false;
        }

        @Override
        public void onSuccess(AvailableOffers data) {
            // Cleared before the data is applied, so the applyPriceFilter and
            // evaluateProgressiveLoading calls below can start another page.
            loading = false;
            if (data != null && data.getOffers() != null) {
                masterList.addAll(data.getOffers());

                itemsLoaded = itemsLoaded + data.getOffers().size();

                // Totals from the response are used only when still zero, as when initWithContent
                // has not supplied them.
                if (totalQuantity == 0) {
                    totalQuantity = data.getQuantity();
                }

                if (totalPages == 0) {
                    totalPages = data.getTotalPages();
                }

                // Price bounds are replaced by each response, so the filter's master-bound checks
                // use the latest page's values.
                lowMasterPrice = data.getMinDisplayPrice().getAmount();
                highMasterPrice = data.getMaxDisplayPrice().getAmount();

                if (applyFilter) {
                	// Reapplies the stored bounds to the whole master list, including the new
                	// page.
                	applyPriceFilter(-1, -1, null, false, AlertDialogBox.getSeekBarWithPlus());
                } else {
                    filteredList.addAll(data.getOffers());
                    // Unfiltered offers are appended as they come, keeping the display count in
                    // step with the filtered list.
                    totalDisplayQuantity = totalDisplayQuantity + data.getOffers().size();
                }

                if (loading) {
                    loading = false;
                }
                // Asks for another page when the rows shown still fall short of a page.
                evaluateProgressiveLoading();
            }
        }

        @Override
        public void onFinish() {
            Timber.d("+++++++++++++++++++++GetOffersHandler.onFinish()");
            // A request started from onSuccess is left running; otherwise cancel() clears the handler.
            if (!loading) {
                cancel();
            }
        }

        @Override
        public void onProgress(Progress progress) {
        }

        /**
         * Clears the loading flag as well, so the next getView or evaluation can start a fetch.
         */
        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;

            if (loading) {
                loading = false;
            }
        }
    }
}
