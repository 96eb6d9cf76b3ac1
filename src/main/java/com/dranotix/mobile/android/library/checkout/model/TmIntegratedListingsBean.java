/*
 * Caches views of a TmIntegratedListingsActivity and holds listing state for that screen. The
 * constructor keeps the activity. Each view getter runs findViewById on its first call and caches
 * the result. For interactive views it also registers the activity as click listener, so repeat
 * calls return the same instance without wiring it again. Some getters wire related views:
 * getResaleView also sets up the sort and filter buttons, and getIncludeResaleLayout sets up its
 * button layout. The other members are plain state, except getQuantityOfTickets, which refreshes
 * from the cart manager. Getters that configure a view use the lookup result directly, so the
 * activity's layout must be set before they are called.
 */
package com.dranotix.mobile.android.library.checkout.model;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrenor.app.model.Event;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.ImageLoader;

import java.util.HashMap;

public class TmIntegratedListingsBean {

    private WebView seatChartWebView;
    private TextView eyeViewLayout;
    private FrameLayout vfsPlaceHolder;
    private ImageView vfsLoadingIcon;
    private ImageView closeVfsIcon;
    private String rowFromToText;
    private RelativeLayout seatChartLayout;
    private RelativeLayout vfsViewLayout;
    private LinearLayout resaleHeaderLayout;
    private TextView tvTimer;
    private TextView includeResaleButtonLayoutText;
    private FrameLayout includeResaleButtonLayout;
    private FrameLayout primaryFrameLayout;
    private ImageView closeSeatChartButton;
    private FrameLayout includeResaleLayout;
    private LinearLayout resaleView;
    private Button sortingButton;
    private Button filteringButton;
    private RelativeLayout resaleAnchorLayout;
    private View bestAvailablePrimary;
    private LinearLayout noPrimaryTicketsLayout;
    private String sourceRegionId;
    /**
     * Numeric and boolean fields start at 0 or false until a setter changes them.
     */
    private int numberOfResaleListings = 0;
    /**
     * Holds the last count read from the cart manager, so a value is still available when the cart
     * manager is absent.
     */
    private int quantityOfTickets = 0;
    private boolean loadingOffersHasFinished = false;
    private Event event;
    /**
     * Created on the first set. Entries are written only once per index.
     */
    private HashMap<Integer, String> imageUrlAtPosition;
    private String vfs_hi_res_url;
    private String vfs_url;
    private String venueTapId;
    private String artistTapId;
    private String artistName;
    private ImageLoader downloadImage;
    private TmIntegratedListingsActivity activity;
    /**
     * Only stored and returned here. Whatever suppression it causes happens in the code that reads
     * it.
     */
    private boolean suppressGetOffersHandler = false;
    private boolean isViewFromSectionEligible = false;
    private boolean isDisabledAutoExpandPrimary = false;
    private boolean isDisabledAutoExpandSecondary = false;
    /**
     * Package-private, so same-package code can assign it directly. getSeatChartFAB looks it up
     * only while it is null.
     */
    FloatingActionButton seatChartFAB;
    public static final String PRICE_CATEGORY = "price";
    public static final String SECTION_CATEGORY = "section";

    /**
     * The context must be a TmIntegratedListingsActivity, otherwise the cast throws. All lookups
     * and click registrations go through it.
     */
    public TmIntegratedListingsBean(Context context){
        activity = (TmIntegratedListingsActivity) context;
    }

    /**
     * Settings are applied once, on first lookup. Overview mode with a wide viewport fits the page
     * to the view width, zoom is enabled, and the default zoom is FAR. Software layer rendering is
     * forced.
     */
    public WebView getSeatingChartImage() {
        if( seatChartWebView == null){
            seatChartWebView = (WebView)activity.findViewById(R.id.seatchartview_webimage);
            seatChartWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            seatChartWebView.getSettings().setLoadWithOverviewMode(true);
            seatChartWebView.getSettings().setUseWideViewPort(true);
            seatChartWebView.getSettings().setBuiltInZoomControls(true);
            seatChartWebView.getSettings().setSupportZoom(true);
            seatChartWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            seatChartWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        return seatChartWebView;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public TextView getEyeViewLayout(){
        if( eyeViewLayout == null){
            eyeViewLayout = (TextView)activity.findViewById(R.id.vfs_row_textview);
        }

        return eyeViewLayout;
    }

    /**
     * Registering the activity compiles only because the activity is a View.OnClickListener.
     * Clicks on the placeholder therefore reach the activity's onClick.
     */
    public FrameLayout getVfsPlaceholder(){
        if( vfsPlaceHolder == null){
            vfsPlaceHolder = (FrameLayout)activity.findViewById(R.id.vfs_placeholder);
            vfsPlaceHolder.setClickable(true);
            vfsPlaceHolder.setOnClickListener(activity);
        }

        return vfsPlaceHolder;
    }

    public ImageView getVfsLoadingIcon(){
        if(vfsLoadingIcon == null){
            vfsLoadingIcon = (ImageView)activity.findViewById(R.id.vfs_loading_icon);
        }

        return  vfsLoadingIcon;
    }

    public String getRowFromToText(){
        return rowFromToText;
    }

    public void setRowFromToText(String rowNumber){
        rowFromToText = rowNumber;
    }

    public ImageView getCloseVfsIcon(){
        if(closeVfsIcon == null){
            closeVfsIcon = (ImageView)activity.findViewById(R.id.close_vfs_icon);
            closeVfsIcon.setClickable(true);
            closeVfsIcon.setOnClickListener(activity);
        }

        return closeVfsIcon;
    }

    public RelativeLayout getSeatingChartView(){
        if(seatChartLayout == null){
            seatChartLayout = (RelativeLayout)activity.findViewById(R.id.seatchartview_layout);
        }
        return seatChartLayout;
    }

    public RelativeLayout getVfsViewLayout(){
        if(vfsViewLayout == null){
            vfsViewLayout = (RelativeLayout)activity.findViewById(R.id.eye_view);
            vfsViewLayout.setClickable(true);
            vfsViewLayout.setOnClickListener(activity);
        }
        return vfsViewLayout;
    }

    public LinearLayout getResaleHeaderLayout(){
        if(resaleHeaderLayout == null){
            resaleHeaderLayout = (LinearLayout)activity.findViewById(R.id.resale_header);
        }
        return resaleHeaderLayout;
    }

    public RelativeLayout getResaleAnchorLayout(){
        if(resaleAnchorLayout == null){
            resaleAnchorLayout = (RelativeLayout)activity.findViewById(R.id.resale_anchor);
        }
        return  resaleAnchorLayout;
    }

    public TextView getTextViewTimer(){
        if(tvTimer == null){
            tvTimer = (TextView)activity.findViewById(R.id.timer_text);
        }
        return tvTimer;
    }

    public TextView getIncludeResaleButtonLayoutText(){
        if(includeResaleButtonLayoutText == null){
            includeResaleButtonLayoutText = (TextView)activity.findViewById(R.id.include_resale_btn_text_quantity);
        }
        return includeResaleButtonLayoutText;
    }

    public FrameLayout getIncludeResaleButtonLayout(){
        if(includeResaleButtonLayout == null){
            includeResaleButtonLayout = (FrameLayout)activity.findViewById(R.id.include_resale_btn_layout);
            includeResaleButtonLayout.setOnClickListener(activity);
        }
        return includeResaleButtonLayout;
    }

    public FrameLayout getPrimaryFrameLayout(){
        if(primaryFrameLayout == null){
            primaryFrameLayout = (FrameLayout) activity.findViewById(R.id.ticket_listing);
            primaryFrameLayout.setClickable(true);
            primaryFrameLayout.setOnClickListener(activity);
        }
        return primaryFrameLayout;
    }

    /**
     * Forced visible only on the first lookup. Later calls return the cached button without
     * touching its visibility.
     */
    public ImageView getCloseMapButtonLayout(){
        if(closeSeatChartButton == null){
            closeSeatChartButton = (ImageView)activity.findViewById(R.id.close_map_button);
            closeSeatChartButton.setVisibility(View.VISIBLE);
            closeSeatChartButton.setClickable(true);
            closeSeatChartButton.setOnClickListener(activity);
        }
        return closeSeatChartButton;
    }

    /**
     * Also looks up the button layout, so its click wiring is in place once this layout is first
     * requested.
     */
    public FrameLayout getIncludeResaleLayout() {
        if(includeResaleLayout == null){
            includeResaleLayout = (FrameLayout)activity.findViewById(R.id.includeresalelayout);
            getIncludeResaleButtonLayout();
        }
        return includeResaleLayout;
    }

    /**
     * Looks up the sort and filter buttons at the same time, so their clicks reach the activity
     * even if nothing asks for them directly.
     */
    public LinearLayout getResaleView() {
        if(resaleView == null){
            resaleView = (LinearLayout)activity.findViewById(R.id.resale_view);

            getSortingButton();
            getFilteringButton();
        }

        return resaleView;
    }

    public Button getSortingButton() {
        if(sortingButton == null){
            sortingButton = (Button)activity.findViewById(R.id.resale_sort_button);
            sortingButton.setOnClickListener(activity);
        }
        return sortingButton;
    }

    public Button getFilteringButton() {
        if(filteringButton == null){
            filteringButton = (Button)activity.findViewById(R.id.resale_filter_button);
            filteringButton.setOnClickListener(activity);
        }
        return filteringButton;
    }

    /**
     * Maps each enum value to its public string constant; for example, PRICE gives "price". A null
     * category makes the switch throw.
     */
    public String getSortCategory(SortCategory category){
        String TAG = null;
        switch(category){
            case PRICE:
                TAG = PRICE_CATEGORY;
                break;
            case SECTION:
                TAG = SECTION_CATEGORY;
                break;
        }
        return TAG;
    }

    /**
     * On first lookup it clears the section, row, seats and per-ticket text views so no
     * placeholder text shows. Any id not found in the included layout is skipped.
     */
    public View getBestAvailablePrimary(){
        if(bestAvailablePrimary == null){
            bestAvailablePrimary = activity.findViewById(R.id.best_available_include);
            bestAvailablePrimary.setClickable(true);
            bestAvailablePrimary.setOnClickListener(activity);

            int [] sectionSeatRowIds = {R.id.section_name, R.id.row_name, R.id.seats_name, R.id.per_ticket_name};

            for (int id : sectionSeatRowIds) {
                TextView view = (TextView)bestAvailablePrimary.findViewById(id);

                if (view != null) {
                    view.setText("");
                }
            }
        }
        return  bestAvailablePrimary;
    }

    public LinearLayout getNoPrimaryTicketsLayout(){
        if(noPrimaryTicketsLayout == null){
            noPrimaryTicketsLayout = (LinearLayout)activity.findViewById(R.id.no_primary_tickets);
        }
        return noPrimaryTicketsLayout;
    }

    /**
     * Returns null when there is no map yet or the entry at that index is empty by TmUtil's test,
     * so callers get either null or a non-empty URL.
     */
    public String getImageUrlAtPosition(int index) {
        if( TmUtil.isEmpty(imageUrlAtPosition)
                || TmUtil.isEmpty(imageUrlAtPosition.get(index)) ) return null;
        return imageUrlAtPosition.get(index);
    }

    /**
     * First write wins. After set(2, "a") and then set(2, "b"), index 2 still holds "a". An index
     * holding null can still be written.
     */
    public void setImageUrlAtPosition(int index, String url) {
        if( imageUrlAtPosition == null ) imageUrlAtPosition = new HashMap<>();
        if( imageUrlAtPosition.get(index) == null ) {
            imageUrlAtPosition.put(index, url);
        }
    }

    public String getSourceRegionId() {
        return sourceRegionId;
    }

    public void setSourceRegionId(String sourceRegionId) {
        this.sourceRegionId = sourceRegionId;
    }

    public int getNumberOfResaleListings() {
        return numberOfResaleListings;
    }

    public void setNumberOfResaleListings(int numberOfResaleListings) {
        this.numberOfResaleListings = numberOfResaleListings;
    }

    public boolean isLoadingOffersHasFinished() {
        return loadingOffersHasFinished;
    }

    public void setLoadingOffersHasFinished(boolean loadingOffersHasFinished) {
        this.loadingOffersHasFinished = loadingOffersHasFinished;
    }

    public String getVfs_url() {
        return vfs_url;
    }

    public void setVfs_url(String vfs_url) {
        this.vfs_url = vfs_url;
    }

    public String getVfs_hi_res_url() {
        return vfs_hi_res_url;
    }

    public void setVfs_hi_res_url(String vfs_hi_res_url) {
        this.vfs_hi_res_url = vfs_hi_res_url;
    }

    public String getVenueTapId() {
        return venueTapId;
    }

    public void setVenueTapId(String venueTapId) {
        this.venueTapId = venueTapId;
    }

    public String getArtistTapId() {
        return artistTapId;
    }

    public void setArtistTapId(String artistTapId) {
        this.artistTapId = artistTapId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public boolean isSuppressGetOffersHandler() {
        return suppressGetOffersHandler;
    }

    public void setSuppressGetOffersHandler(boolean suppress) {
        this.suppressGetOffersHandler = suppress;
    }

    /**
     * When the cart manager and its reserve params both exist, the ticket count is copied into the
     * field and returned. Otherwise the last copied value is returned, or 0 if none was ever
     * copied.
     */
    public int getQuantityOfTickets() {
        if (CheckoutFactory.getCartManager() != null && CheckoutFactory.getCartManager().getReserveTicketsParams() != null) {
            quantityOfTickets = CheckoutFactory.getCartManager().getReserveTicketsParams().getTicketCount();
        }
        return quantityOfTickets;
    }

    public boolean isViewFromSectionEligible() {
        return isViewFromSectionEligible;
    }

    public void setIsViewFromSectionEligible(boolean isViewFromSectionEligible) {
        this.isViewFromSectionEligible = isViewFromSectionEligible;
    }

    public boolean isDisabledAutoExpandPrimary() {
        return isDisabledAutoExpandPrimary;
    }

    /**
     * The setter name includes "Vfs" but sets the same field that isDisabledAutoExpandPrimary
     * returns.
     */
    public void setIsDisabledVfsAutoExpandPrimary(boolean isDisabledAutoExpandPrimary) {
        this.isDisabledAutoExpandPrimary = isDisabledAutoExpandPrimary;
    }

    public boolean isDisabledAutoExpandSecondary() {
        return isDisabledAutoExpandSecondary;
    }

    public void setIsDisabledVfsAutoExpandSecondary(boolean isDisabledAutoExpandSecondary) {
        this.isDisabledAutoExpandSecondary = isDisabledAutoExpandSecondary;
    }

    public FloatingActionButton getSeatChartFAB(){
        if( seatChartFAB == null){
            seatChartFAB = (FloatingActionButton)activity.findViewById(R.id.fab_seatmap);
        }

        return seatChartFAB;
    }

    /**
     * Created lazily, so each bean has one loader that is reused across calls.
     */
    public ImageLoader getImageLoader() {
        if( downloadImage == null ) {
            downloadImage = new ImageLoader();
        }
        return downloadImage;
    }

    public enum SortCategory{
        PRICE,
        SECTION,
    }
}
