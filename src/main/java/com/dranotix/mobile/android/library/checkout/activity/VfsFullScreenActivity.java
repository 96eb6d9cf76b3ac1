/*
 * Shows a full-screen seat-view image in a zoomable WebView, under section, row/seat, price and
 * row text taken from the first offer in the current cart. The image URL and row text come from
 * intent extras, and without extras the activity finishes at once. The URL is loaded only on a
 * fresh start, while the WebView's own state is saved and restored across recreation. A loading
 * icon is hidden when the page finishes, or replaced by an error icon on failure, and each
 * finished page sends a tracking call.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.imagecache.WebImageView;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;

import java.util.List;

public class VfsFullScreenActivity extends AppCompatActivity
{
    private ImageView loadingEyeGraphic;
    private WebView webView;
    private WebImageView webImageView;
    private TextView priceTextView;
    private TextView rowSeatTextView;
    private TextView sectionTextView;
    private TextView viewFromTextView;
    /**
     * Set by onReceivedError and never cleared, so once it is set, later finished pages leave the
     * error icon on screen.
     */
    private boolean isLoadError = false;


    private Toolbar toolbar;

    public static final String VFS_ELIGABLE_INTENT_EXTRA = "VFS_ELIGABLE_INTENT_EXTRA";
    public static final String VFS_LOW_RES_IMAGE_PATH = "VFS_LOW_RES_IMAGE_PATH";
    public static final String VFS_HI_RES_IMAGE_PATH = "VFS_HI_RES_IMAGE_PATH";

    /**
     * Also used in onCreate as the extras key for the row text.
     */
    public static final String VFS_ROWS = "1-2";



    private String imageUrlPortrait;
    private String imageUrlLandscape;
    private String vfsRows;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vfs_fullscreen_view);

        setToolbar( findViewById(R.id.tool_bar) );

        // Without extras, finish is called and initUI never runs, so webView stays null.
        if(getIntent().getExtras() != null)
        {
            imageUrlPortrait = getIntent().getExtras().getString(VFS_LOW_RES_IMAGE_PATH);
            imageUrlLandscape = getIntent().getExtras().getString(VFS_LOW_RES_IMAGE_PATH);
            vfsRows = getIntent().getExtras().getString(VFS_ROWS);

            // Must come before loadUrl, because initUI assigns webView.
            initUI();

            // After recreation the page comes back through restoreState in onRestoreInstanceState
            // instead of a new load. An empty URL is never loaded.
            if (savedInstanceState == null && !TmUtil.isEmpty(imageUrlLandscape))
            {
                webView.loadUrl(imageUrlLandscape);
            }
            webView.invalidate();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        super.onRestoreInstanceState(inState);
        webView.restoreState(inState);
    }

    private void initUI()
    {
        getSupportActionBar().setTitle("");

        Cart cart = CheckoutFactory.getCartManager().getCart();
        // Only the first offer is used. The cart must hold at least one offer.
        CartOffer offer = cart.getOffers().get(0);
        SeatDetails seatDetails = offer.getAttributes();

        setSectionText(seatDetails);
        setRowSeatText(seatDetails);
        setPriceText(offer, cart.getCurrency());
        setViewFromText(seatDetails);

        // The text setters above only use the cart, so the WebView can be looked up after them.
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom is turned on, while the on-screen zoom buttons are hidden by the next line.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setBackgroundColor(Color.BLACK);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (!isLoadError)
                {
                    getLoadingEyeGraphic().setVisibility(View.GONE);
                }

                // Tracks every finished page, including one that ended in an error.
                trackVFS();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);

                getLoadingEyeGraphic().setImageDrawable(getResources().getDrawable(R.drawable.vfs_loading_error_icon, null));
                getLoadingEyeGraphic().setVisibility(View.VISIBLE);
                isLoadError = true;
            }
        });
    }

    /**
     * Does nothing when there is no tracker. Event, venue and artist are added only when an event
     * exists, and the VFS eligibility flag is always sent as true.
     */
    private void trackVFS()
    {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null)
        {
            TrackerParams trackerParams = new TrackerParams();
            Event tmEvent = CheckoutFactory.getEvent();
            if (tmEvent != null)
            {
                trackerParams.setEventParam(tmEvent);
                trackerParams.setVenueParam(tmEvent.getVenue());
                trackerParams.setArtistParam(tmEvent.getHeadlinerArtist());
            }

            trackerParams.setCartVfsEligibility(true);
            tracker.trackVfsInCart(trackerParams);
        }
    }

    private void setSectionText(SeatDetails seatDetails)
    {
        if (seatDetails.getSection() != null)
        {
            getSectionTextView().setText(seatDetails.getSection());
        }
    }

    /**
     * For example, row "G" with seats "5" and "8" gives the row label, " G, ", the seat label and
     * "5-8", while seats "5" and "5" use the singular seat label with "5". The comma appears only
     * when both a row and a start seat exist, and with neither the text is empty.
     */
    private void setRowSeatText(SeatDetails seatDetails)
    {
        StringBuilder rowSeatStringBuilder = new StringBuilder();
        String startSeat = seatDetails.getStartSeat();
        String endSeat = seatDetails.getEndSeat();

        if (seatDetails.getRow() != null)
        {
            rowSeatStringBuilder.append(getString(R.string.tm_view_integrated_listing_label_row));
            rowSeatStringBuilder.append(" ");
            rowSeatStringBuilder.append(seatDetails.getRow());

            if (startSeat != null)
            {
                rowSeatStringBuilder.append(", ");
            }
        }

        if (startSeat != null)
        {
            if (endSeat != null && !startSeat.equals(endSeat))
            {
                rowSeatStringBuilder.append(getString(R.string.tm_view_integrated_listing_label_seat));
                rowSeatStringBuilder.append(" ");
                rowSeatStringBuilder.append(startSeat);
                rowSeatStringBuilder.append("-");
                rowSeatStringBuilder.append(endSeat);
            }
            else
            {
                rowSeatStringBuilder.append(getString(R.string.tm_view_integrated_listing_label_seat_singular));
                rowSeatStringBuilder.append(" ");
                rowSeatStringBuilder.append(startSeat);
            }
        }

        getRowSeatTextView().setText(rowSeatStringBuilder.toString());
    }

    /**
     * The amount of each PRICE fee is written in turn, so the last one wins. With no PRICE fee,
     * the text view is left as it was.
     */
    private void setPriceText(CartOffer cartOffer, String priceCurrency)
    {
        CurrencyFormat currencyFormat = new CurrencyFormat(priceCurrency);
        List<Fee> feeList = cartOffer.getFees();
        for (Fee checkFee : feeList)
        {
            if (checkFee.getType().equals(FeeType.PRICE))
            {
                getPriceTextView().setText(currencyFormat.format(checkFee.getAmount()));
            }
        }
    }

    /**
     * Shows the row text from the extras, not the seat's own row. The seat's row only decides
     * whether any text appears, and the text is empty when the row is null.
     */
    private void setViewFromText(SeatDetails seatDetails)
    {
        StringBuilder viewFromText = new StringBuilder();

        if (seatDetails.getRow() != null)
        {
            viewFromText.append(getString(R.string.tm_view_integrated_listing_label_row));
            viewFromText.append(" ");
            viewFromText.append(vfsRows);
        }

        getViewFromTextView().setText(viewFromText.toString());
    }

    /**
     * Each getter looks up its view once and caches it, so callers can use the getters before or
     * after the first lookup.
     */
    public ImageView getLoadingEyeGraphic()
    {
        if (loadingEyeGraphic == null)
        {
            loadingEyeGraphic = findViewById(R.id.vfs_loading_icon);
        }

        return loadingEyeGraphic;
    }

    public TextView getSectionTextView() {
        if (sectionTextView == null) {
            sectionTextView = findViewById(R.id.sec_name);
        }
        return sectionTextView;
    }

    public TextView getPriceTextView() {
        if (priceTextView == null) {
            priceTextView =findViewById(R.id.cost);
        }
        return priceTextView;
    }

    public TextView getRowSeatTextView() {
        if (rowSeatTextView == null) {
            rowSeatTextView =findViewById(R.id.row_seats);
        }
        return rowSeatTextView;
    }

    public TextView getViewFromTextView() {
        if (viewFromTextView == null) {
            viewFromTextView =findViewById(R.id.view_from_text);
        }
        return viewFromTextView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the content view to be set already. On API 20 and later, the toolbar is padded down by
     * the status bar height, and the home button leads to onBackPressed through
     * onOptionsItemSelected.
     */
    public void setToolbar(View toolbar) {
        this.toolbar = (Toolbar) toolbar;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
            this.toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

}
