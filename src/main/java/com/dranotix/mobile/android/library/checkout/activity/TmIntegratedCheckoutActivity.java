/*
 * Drives the cart review screen of checkout: it reads the event and the cart from
 * CheckoutFactory's cart manager and fills the ticket, fee, delivery, payment, upsell, voucher and
 * marketing sections in updateUI, which runs after setup and again whenever a sub-screen launched
 * with startActivityForResult returns. The buy button needs a selected payment method and, when
 * the cart manager asks for one, a CVV of the right length, before TmPurchaseProgressActivity
 * starts; that screen's result code goes to activityFinish, which picks between finishing, showing
 * a dialog and releasing the cart. Vouchers go from the entry dialog to AddVoucherHandler, then to
 * GetCartDetailsHandler, then to onCartDetailsFetchSuccess, which replaces the cart and redraws
 * the voucher table. All cart state is shared through CheckoutFactory's static cart manager, and
 * most view fields are looked up lazily by getters that also register click listeners.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.DeliveryServiceImageMap;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.EventPartnerMarketing;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.Payment;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.CreditCardResource;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.tracking.PurchaseTicketUpsellParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.tracking.VoucherTrackingParams;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.impressions.ReleaseTicketsParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.DeliveryOptionSection;
import com.dranotix.android.shared.views.IsmDialogFragment;
import com.dranotix.android.shared.views.SimpleCommonDialog;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.UpsellFactory;
import com.dranotix.mobile.android.library.checkout.cart.AbstractCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;
import com.dranotix.mobile.android.library.checkout.cart.TmResaleCartManager;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.handlers.AddVoucherHandler;
import com.dranotix.mobile.android.library.checkout.handlers.GetCartDetailsHandler;
import com.dranotix.mobile.android.library.checkout.ui.views.EventPartnerMarketingLayoutForCanada;
import com.dranotix.mobile.android.library.checkout.ui.views.EventPartnerMarketingLayoutForGDPR;
import com.dranotix.mobile.android.library.checkout.ui.views.PurchasePolicyLayoutForGDPR;
import com.dranotix.mobile.android.library.checkout.ui.views.TicketsDetailLayoutNew;
import com.dranotix.mobile.android.library.checkout.util.PaymentUtils;
import com.dranotix.mobile.android.library.checkout.util.TextLinker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Acts as the click, key, checked-change, link and marketing listener for its own views, and as
 * the cart progress listener registered in onCreate. onClick tells views apart by comparing the
 * clicked view with the cached instances its getters return. Many of the cart progress and Google
 * API callbacks at the end of the class have empty bodies, so those events change nothing on this
 * screen.
 */
public class TmIntegratedCheckoutActivity extends AbstractCartActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TmCartProgressListener, IsmDialogFragment.DialogFragmentListener,
        AddVoucherHandler.AddVoucherCallback, GetCartDetailsHandler.GetCartDetailsListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener, TextLinker.OnLinkedTextClickListener, EventPartnerMarketingLayoutForCanada.OnMarketingChangedListener {

    /**
     * Compared with DeliveryOption.getServiceLevel() in the hasSelected* methods. PAPERLESS is
     * also matched against the sub-levels of an ETICKET option in
     * hasSelectedEticketDeliveryWithCreditCardEntry.
     */
    public static final String DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL = "PAPERLESS";
    public static final String DELIVERY_OPTION_ETICKET_SERVICE_LEVEL = "ETICKET";
    public static final String DELIVERY_OPTION_WILLCALL_SERVICE_LEVEL = "WILLCALL";
    public static final String DELIVERY_OPTION_INSTORE_SERVICE_LEVEL = "INSTORE";
    /**
     * Error keys passed to trackCvvError: INVALID_CVV_ERR when Enter is pressed in the CVV field
     * with a bad value, NO_CVV_ERR when the buy button is pressed with a bad or empty value.
     */
    public static final String INVALID_CVV_ERR = "Checkout_Save_InvalidCVVError";
    public static final String NO_CVV_ERR = "Checkout_CompleteCheckout_NoCVVError";

    /**
     * Compared with the cart's unpaid balance using a strict greater-than, so a balance of exactly
     * 1800.00 does not exceed it and 1800.01 does.
     */
    private static final Double GOOGLE_WALLET_AMOUNT_LIMIT = 1800.00;
    /**
     * Expected CVV lengths, checked in isCvvValidated: 4 digits when the selected card's issuer
     * equals "AMEX", 3 for any other issuer. These fields are public, static and not final.
     */
    public static int VALIDATE_AMEX_CVV_LENGTH = 4;
    public static int VALIDATE_NORMAL_CVV_LENGTH = 3;
    /**
     * Read from a boolean resource in onCreate. Even when the cart has upsells, updateUpsells
     * hides the upsell section unless this flag is true.
     */
    private boolean showUpsells = false;
    /**
     * Becomes true in onCreate when the cart manager is a TmResaleCartManager. It switches the buy
     * button label, the ticket-count plural, the legal disclaimer and the Canadian pricing
     * display, and it turns vouchers off.
     */
    private boolean isResale = false;
    /**
     * View-from-section values read from the launch intent's extras in onCreate and passed on to
     * VfsFullScreenActivity when the section view is tapped. The section view is shown only when
     * the eligible flag is true.
     */
    private boolean isViewFromSectionEligible = false;
    private String viewFromSectionLowResImagePath = "";
    private String viewFromSectionHiResImagePath = "";
    private String viewFromSectionRows = "1-2";
    /**
     * Set to true when the payment options screen returns RESULT_OK.
     */
    private boolean returningFromPaymentPage = false;

    private TicketsDetailLayoutNew layoutTicketDetails;

    /**
     * Each view field below stays null until its getter first finds it with findViewById and
     * caches it. Several getters also attach this activity as the click listener at that moment,
     * so a view reacts to taps only after its getter has run at least once (initUI does this for
     * the main sections).
     */
    private LinearLayout paymentInfoLayout;
    private LinearLayout seatingChart;
    private ImageView ticketDetailsExpandButton;
    private LinearLayout sectionView;
    private View layoutOrderProcess;
    private View layoutTicket;
    private View layoutDelivery;
    private TextView tvTicketCost;
    private TextView tvTicketAmount;
    private TextView tvProcessFee;
    private TextView tvDeliveryDetailTitle;
    private TextView tvDeliveryDetailSummary;
    private TextView tvDeliveryFee;
    private TextView tvOrderTotal;
    private TextView tvCardNumberAndExp;
    private TextView tvAccountName;
    private TextView tvCardAddressStreet;
    private TextView tvCardAddressCityState;
    private TextView resaleTicketLegalDisclaimer;
    private LinearLayout upsellSection;
    private TextView upsellLabel;
    private RelativeLayout upsellSectionWrapper;
    private View voucherDividerView;
    private TextView appliedVouchersTitle;

    private LinearLayout mobileLayout;
    private String eventAddress;
    private View layoutAddNewCreditCard;
    private Button buyWithOtherPaymentMethodButton;
    private EditText cvvEditText;
    private TextInputLayout cvvTextInputLayout;
    /**
     * Created and attached once, the first time getCvvEditText runs, so the field never gets a
     * second copy of the watcher.
     */
    private TextWatcher cvvTextWatcher;

    private Event event;
    private ImageView imageViewCardLogo;
    private Button buyButton;
    /**
     * Created only when the event's venue has no formatted address, so in most cases no venue
     * request is made.
     */
    private VenueLocationHandler venueLocationHandler;
    private AlertDialog dialogExit;
    private AlertDialog dialogPurchaseInfo;
    private AlertDialog dialogConfirmPaymentChange;
    private ScrollView scrollView;
    private TextView voucherTotal;
    private TextView voucherDetailsTitle;
    private TextView removeVouchers;
    private TextView applyVoucherCodeCard;
    private TextView tvSeatings;
    private TextView tvPaymentLabel;
    private TextView tvResaleOriginalPrice;
    private TextView tvResaleMaxListingPrice;
    private TableLayout voucherDetailsTableLayout;
    /**
     * Assigned only inside getApplyVoucherCodeCard, and displayOfferCodeDialog needs it to show
     * the dialog. The card getter must therefore have run before a voucher dialog can open;
     * tapping the card satisfies this, because the card gets its click listener in that same
     * getter.
     */
    private FragmentManager fragmentManager;
    private AddVoucherHandler addVoucherHandler;
    private GetCartDetailsHandler getCartDetailsHandler;
    /**
     * The code most recently submitted through the voucher dialog. The success and failure
     * tracking use it to find or report that voucher.
     */
    private String currentVoucherCode;
    /**
     * The voucher entry dialog. It is dismissed when adding the voucher succeeds and kept open to
     * show the error when adding fails.
     */
    SimpleCommonDialog simpleCommonDialog = null;
    private RelativeLayout vouchersBreakDownLayout;
    /**
     * Voucher codes that already have a row in the voucher table. addVoucherDetailsRow uses it to
     * skip duplicates, paymentRemoved compares its size with the number of removal callbacks
     * received, and isUpsDeliveryRequired scans it for "UPS".
     */
    private Set<String> vouchersVisibleInTable = new ArraySet<>();
    /**
     * Counts paymentRemoved callbacks since the last full removal. It returns to zero once the
     * count equals the number of visible vouchers.
     */
    private int numberOfVouchersRemoved = 0;
    private EventPartnerMarketingLayoutForCanada eventPartnerMarketingForCanada;
    private EventPartnerMarketingLayoutForGDPR eventPartnerMarketingLayoutForGDPR;
    private PurchasePolicyLayoutForGDPR purchasePolicyLayoutForGDPR;
    /**
     * Captured once in onCreate. The voucher tracking methods check this copy for null but send
     * their events through SharedToolkit.getTracker().
     */
    private Tracker tracker;
    private AlertDialog googleWalletDeliveryErrorDialogRetailOutletPickup;
    private AlertDialog googleWalletDeliveryErrorDialogCreditCardEntry;
    private AlertDialog googleWalletDeliveryErrorDialogWillCall;
    private AlertDialog googleWalletEticketDeliveryInformationDialog;
    private AlertDialog googleWalletNoConnectionErrorDialog;
    /**
     * Only disconnected in onStop, and only when it is non-null and connected.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Sets up the screen in a fixed order: toolbar and custom action bar first, so setTitle can
     * find its views; then listener registration, event and resale detection; then view setup and
     * the first fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_checkout);

        //-- setup action bar
        setToolbar(findViewById(R.id.tool_bar));
        setCustomActionBarView();

        // Paired with removeCartProgressListener in onDestroy, so cart progress callbacks reach
        // this activity for as long as it exists.
        CheckoutFactory.addCartProgressListener(this);

        tracker = SharedToolkit.getTracker();

        showUpsells = getResources().getBoolean(R.bool.tm_show_cart_upsells);
        event = CheckoutFactory.getEvent();

        // When the venue has no formatted address, venue details are fetched in the background and
        // the title is refreshed on success. Otherwise the address is stored right away.
        if (event != null && event.getVenue() != null) {
            if (TmUtil.isEmpty(event.getVenue().getFormattedAddress())) {
                venueLocationHandler = new VenueLocationHandler();
                venueLocationHandler.start();
            } else {
                setEventAddress(event.getVenue().getFormattedAddress());
            }
        }

        // Must come before initUI, because getBuyButton chooses the resale label only the first
        // time it creates the button.
        if (null != CheckoutFactory.getCartManager() && CheckoutFactory.getCartManager() instanceof TmResaleCartManager) {
            isResale = true;
        }

        // Reads the view-from-section extras only when the intent has extras. An empty or missing
        // image path becomes "".
        if (getIntent().getExtras() != null) {
            isViewFromSectionEligible = getIntent().getExtras().getBoolean("VFS_ELIGABLE_INTENT_EXTRA");
            viewFromSectionLowResImagePath = !TmUtil.isEmpty(getIntent().getStringExtra("VFS_LOW_RES_IMAGE_PATH")) ? getIntent().getStringExtra("VFS_LOW_RES_IMAGE_PATH") : "";
            viewFromSectionHiResImagePath = !TmUtil.isEmpty(getIntent().getStringExtra("VFS_LOW_RES_IMAGE_PATH")) ? getIntent().getStringExtra("VFS_LOW_RES_IMAGE_PATH") : "";
            viewFromSectionRows = getIntent().getExtras().getString("1-2");
        }

        // initUI caches the views and attaches their listeners, then updateUI fills them. updateUI
        // returns without doing anything if there is no cart manager or no cart yet.
        initUI();
        updateUI();

        // The icon row is hidden when the application context implements TmApplicationInterface,
        // and shown otherwise.
        boolean showIcons = true;
        if (getApplicationContext() instanceof TmApplicationInterface) {
            showIcons = false;
        }

        displayIconLayout(showIcons);
        // The title is the event title, or "" if there is no event. The subtitle comes from
        // getSubtitle.
        setTitle(getTitle(event), getSubtitle(event));

    }


    @Override
    public void setTitle(CharSequence title, CharSequence subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    /**
     * Writes into the custom action bar view set up in onCreate. Calling this before
     * setCustomActionBarView would fail to find the title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleTextView = getSupportActionBar().getCustomView().findViewById(R.id.title);
        titleTextView.setText(title);
    }

    /**
     * Makes the subtitle visible on every call, even when the text is empty.
     */
    @Override
    public void setSubtitle(CharSequence subtitle) {
        TextView subtitleTextView = getSupportActionBar().getCustomView().findViewById(R.id.subtitle);
        subtitleTextView.setVisibility(View.VISIBLE);
        subtitleTextView.setText(subtitle);
    }

    private String getTitle(Event event) {
        return event != null ? event.getTitle() : "";
    }

    /**
     * Format the date and venue into a subtitle
     *
     * @return the subtitle
     */
    private String getSubtitle(Event event) {
        String subtitle = "";
        if (event != null) {
            subtitle = (DateFormatter.getFormattedDate(event) == null ? "" : DateFormatter.getFormattedDate(event) + " - ") +
                    (event.getVenue() == null ? "" : event.getVenue().getVenueName());
        }
        return subtitle;
    }

    public void displayIconLayout(boolean shouldShow) {
        LinearLayout icons = findViewById(R.id.tm_icon_layout);
        if (shouldShow) {
            icons.setVisibility(View.VISIBLE);
        } else {
            icons.setVisibility(View.GONE);
        }
    }

    /**
     * A page view is tracked only when the leave-cart dialog is not showing, a tracker exists and
     * the device is connected. getTrackerParams returns null when there is no cart, and then
     * nothing is sent.
     */
    @Override
    public void onResume() {
        super.onResume();

        Timber.d("checkout.onResume");
        if (!getUserLeftCartDialog().isShowing() &&
                null != SharedToolkit.getTracker() &&
                SharedToolkit.isConnected(getApplicationContext())) {
            TrackerParams params = getTrackerParams();
            if (null != params) {
                params.setPlatform("Native");
                SharedToolkit.getTracker().pageViewed(getClass(), params);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Disconnects the Google API client if it is connected, then cancels the venue, voucher and
     * cart-detail requests in flight through cancelRequest, so their callbacks are stopped
     * whenever the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(googleApiClient!=null && googleApiClient.isConnected()){
            googleApiClient.disconnect();
        }
        cancelRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CheckoutFactory.removeCartProgressListener(this);
    }

    /**
     * Each getter is called for its side effect: looking up the view and, for most sections,
     * registering the click listener. The CVV field is the only one that gets a key listener, used
     * for validation on Enter.
     */
    public void initUI() {

        getLayoutTicket();
        getLayoutDelivery();
        getPaymentInfoLayout();
        getLayoutSeatingChart();
        getLayoutSectionView();
        getUpsellSection();
        getUpsellSectionWrapper();
        getCvvEditText().setOnKeyListener(this);
        getCvvTextInputLayout();
        getScrollView();
        getBuyButton();
        initEventPartnerMarketingForCanada();
        initEventPartnerMarketingForGDPR();

    }

    /**
     * Shown only for members whose stored country equals Canada's code. The checkbox starts from
     * the cart manager's EventPartnerMarketing flag, and changes come back through
     * onEventPartnerMarketingForCanadaChanged.
     */
    private void initEventPartnerMarketingForCanada() {
        // 124 is the country code of Canada
        boolean isMemberInCanada = MemberPreference.getMemberCountry(this) == Country.CANADA_COUNTRY_CODE;
        if (isMemberInCanada) {
            getEventPartnerMarketingForCanada().setVisibility(View.VISIBLE);
            getEventPartnerMarketingForCanada().setOnMarketingChangedListener(this);
            getEventPartnerMarketingForCanada().setMarketingEnabled(CheckoutFactory.getCartManager().getEventPartnerMarketing().isMarketingEnabled());
        } else {
            getEventPartnerMarketingForCanada().setVisibility(View.GONE);
        }
    }

    /**
     * With GDPR enabled, both the partner marketing layout and the purchase policy layout are
     * shown. updateUI may hide the partner layout again later if the cart has no event partners.
     */
    private void initEventPartnerMarketingForGDPR() {
        if (AppPreference.isGDPREnabled(this)) {
            getEventPartnerMarketingLayoutForGDPR().setVisibility(View.VISIBLE);
            getEventPartnerMarketingLayoutForGDPR().setEventPartnersMarketingChangeListener(this);
            getPurchasePolicyLayoutForGDPR().setVisibility(View.VISIBLE);
            getPurchasePolicyLayoutForGDPR().setPurchasePolicyTextClickListener(this);
        } else {
            getEventPartnerMarketingLayoutForGDPR().setVisibility(View.GONE);
            getPurchasePolicyLayoutForGDPR().setVisibility(View.GONE);
        }
    }

    /**
     * Each getter makes its view visible the first time it looks the view up. The apply card
     * getter also stores the fragment manager and registers the click listener.
     */
    private void initVouchersUI() {
        getApplyVoucherCodeCard();
        getVoucherDetailsTitle();
        getAppliedVoucherTitle();
    }

    /**
     * Vouchers apply only to non-resale carts, when vouchers are not disabled in preferences and
     * PaymentUtils reports that the event's offer is in USD.
     */
    private boolean checkIfVouchersRequired() {
        return !isResale && !AppPreference.isVouchersDisabled(this) && PaymentUtils.isOfferInUSDCurrency(event);
    }

    /**
     * Uses the first available delivery option, not the selected one, together with the event,
     * device id, current market id and a formatted timestamp.
     */
    public TrackerParams getETTrackerParams() {
        TrackerParams params = new TrackerParams();

        if (null != event) {
            params.setEventParam(event);
        }
        List<DeliveryOption> deliveryOptions = CheckoutFactory.getCartManager().getAvailableDeliveryOptions();
        if (!TmUtil.isEmpty(deliveryOptions)) {
            params.setSelectedDeliveryOption(deliveryOptions.get(0));
        }

        params.setDeviceId(TrackerUtil.getDeviceId());
        params.setBrowseMarket(UserPreference.getCurrentMarketId(this));
        params.setTimeStamp(getCurrentTimestamp());
        return params;
    }

    /**
     * Formats the current time with the default locale and time zone as month/day/year followed by
     * 12-hour time and an AM/PM marker.
     */
    public String getCurrentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        String currentTimestamp = sdf.format(new Date()).toString();
        return currentTimestamp;
    }

    /**
     * True when the member has no payment methods, or has exactly one, of type GOOGLE_WALLET, and
     * none is selected. Returns false when there is no cart manager. Example: a list holding only
     * a GOOGLE_WALLET entry with nothing selected gives true; the same list with a selection gives
     * false.
     */
    private boolean userHasNoStoredCC() {
        AbstractCartManager cartManager = CheckoutFactory.getCartManager();
        if (null == cartManager) {
            return false;
        }
        List<PaymentMethod> paymentMethods = cartManager.getMemberPaymentMethods();
        boolean hasNoPaymentMethods = TmUtil.isEmpty(paymentMethods);
        boolean hasOnlyGoogleWalletPaymentMethod =
                !cartManager.hasSelectedPaymentMethod() &&
                        !TmUtil.isEmpty(paymentMethods) &&
                        paymentMethods.get(0).getType() != null &&
                        paymentMethods.get(0).getType().equals(PaymentType.GOOGLE_WALLET) &&
                        paymentMethods.size() == 1;
        return hasNoPaymentMethods || hasOnlyGoogleWalletPaymentMethod;
    }

    private boolean isExistingUserWithTMCC() {
        return CheckoutFactory.getCartManager().hasSelectedPaymentMethod() &&
                CheckoutFactory.getCartManager().getSelectedPayment().getType() != null &&
                !CheckoutFactory.getCartManager().getSelectedPayment().getType().equals(PaymentType.GOOGLE_WALLET);
    }

    /**
     * True when the user's wallet preference is set and any payment is selected, or when the
     * selected payment's type is GOOGLE_WALLET.
     */
    private boolean isExistingUserWithGoogleWallet() {
        return (userPrefersWalletPayment() && CheckoutFactory.getCartManager().hasSelectedPaymentMethod()) ||
                (CheckoutFactory.getCartManager().hasSelectedPaymentMethod() &&
                        CheckoutFactory.getCartManager().getSelectedPayment().getType() != null &&
                        CheckoutFactory.getCartManager().getSelectedPayment().getType().equals(PaymentType.GOOGLE_WALLET));
    }

    private boolean isExpiredCC() {
        return CheckoutFactory.getCartManager().isPaymentExpired(CheckoutFactory.getCartManager().getSelectedPayment());
    }

    /**
     * The two buy buttons are shown in turn: this shows the other-payment button and hides the
     * main buy button, and showOnlyBuyButton does the reverse.
     */
    private void showBothBuyOptionsLayout() {
        getButWithOtherPaymentMethodButton().setVisibility(View.VISIBLE);
        getBuyButton().setVisibility(View.GONE);
    }

    private void showOnlyBuyButton() {
        getButWithOtherPaymentMethodButton().setVisibility(View.GONE);
        getBuyButton().setVisibility(View.VISIBLE);
    }

    private boolean userPrefersWalletPayment() {
        return CheckoutPreference.getGooglewalletUserPaysWithGoogleWallet(getApplicationContext());
    }

    /**
     * Returns false when there is no cart manager or no cart, instead of comparing.
     */
    private boolean orderTotalExceedsGoogleWalletLimit() {
        return CheckoutFactory.getCartManager() != null && CheckoutFactory.getCartManager().getCart() != null && CheckoutFactory.getCartManager().getCart().getUnpaidBalance() > GOOGLE_WALLET_AMOUNT_LIMIT;
    }

    /**
     * True only when the cart manager holds reserve parameters that report a promotion.
     */
    private boolean cartContainsPromotion() {
        if (null != CheckoutFactory.getCartManager()) {
            ReserveTicketsParams reserveTicketsParams = CheckoutFactory.getCartManager().getReserveTicketsParams();
            if (null != reserveTicketsParams && reserveTicketsParams.containsPromotion()) {
                return true;
            }
        }
        return false;
    }

    private Button getButWithOtherPaymentMethodButton() {
        if (null == buyWithOtherPaymentMethodButton) {
            buyWithOtherPaymentMethodButton = (Button) findViewById(R.id.buy_with_other_paymethod_button);
            buyWithOtherPaymentMethodButton.setOnClickListener(this);
        }
        return buyWithOtherPaymentMethodButton;
    }

    /**
     * The watcher resets the hint style and clears the error on any edit, so an error set by
     * displayInvalidCvvErr disappears as soon as the user types.
     */
    private EditText getCvvEditText() {
        if (null == cvvEditText) {
            cvvEditText = (EditText) findViewById(R.id.cinvalidation_etv);
        }
        if (null == cvvTextWatcher) {
            cvvTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    getCvvTextInputLayout().setHintTextAppearance(R.style.edit_normal_hint_status);
                    getCvvTextInputLayout().setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            cvvEditText.addTextChangedListener(cvvTextWatcher);
        }

        return cvvEditText;
    }

    private TextInputLayout getCvvTextInputLayout() {
        if (null == cvvTextInputLayout) {
            cvvTextInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        }
        return cvvTextInputLayout;
    }

    private ScrollView getScrollView() {
        if (null == scrollView) {
            scrollView = (ScrollView) findViewById(R.id.checkoutview_scrollview);
        }
        return scrollView;
    }

    /**
     * The resale label is applied only when the button is first looked up, so isResale must
     * already hold its final value before the first call.
     */
    public Button getBuyButton() {
        if (null == buyButton) {
            buyButton = (Button) findViewById(R.id.buy_ticket_btn);
            if (isResale) {
                buyButton.setText(R.string.tm_checkout_complete_checkout_label);
            }
            buyButton.setOnClickListener(this);
        }
        return buyButton;
    }

    public ImageView getImageViewCardLogo() {
        if (null == imageViewCardLogo) {
            imageViewCardLogo = (ImageView) findViewById(R.id.checkoutview_textview_card_image);
        }
        return imageViewCardLogo;
    }

    /**
     * Maps the selected card's issuer string to a drawable through CreditCardResource. Nothing
     * changes when there is no selected payment or no card.
     */
    private void updateCreditCardImage() {
        PaymentMethod paymentMethod = CheckoutFactory.getCartManager().getSelectedPayment();
        if (null != paymentMethod && null != paymentMethod.getPaymentCard()) {
            String card = paymentMethod.getPaymentCard().getIssuer();
            getImageViewCardLogo().setImageResource(CreditCardResource.getCreditCardImage(card));
        }
    }

    /**
     * Rebuilds every section from the cart manager and can run repeatedly; it runs after onCreate,
     * after sub-screens return and after cart details are fetched again. Text fields are
     * overwritten on each pass, and the e-ticket icon layout is cleared before it is filled again.
     */
    public void updateUI() {

        if (null == CheckoutFactory.getCartManager() || isFinishing()) {
            return;
        }

        Cart cart = CheckoutFactory.getCartManager().getCart();
        if (null == cart) {
            return;
        }

        // Expects the cart to hold at least one offer; the first offer is read here and again
        // later for the currency.
        if (null != CheckoutFactory.getCartManager() && null != cart && null != cart.getOffers().get(0)) {

            //setting ticket details.
            getLayoutTicketDetails().setTicketDetails(cart, CheckoutFactory.getCartManager().getAvailableQuantity(), CheckoutFactory.getTicketDetailTitle(this), event.getVenue().getId());

            // create a content card for seating chart
            if (null == event || null == event.getVenue() || TmUtil.isEmpty(event.getVenue().getSeatingChartURL()) ) {
                getLayoutSeatingChart().setVisibility(View.GONE);
            } else
                getLayoutSeatingChart().setVisibility(View.VISIBLE);

            // The section view is only ever made visible here, never hidden, so its visibility
            // depends on the eligibility flag from the launch intent.
            if (isViewFromSectionEligible) {
                getLayoutSectionView().setVisibility(View.VISIBLE);
            }

            updateUpsells();

            PaymentMethod selectedPayment = CheckoutFactory.getCartManager().getSelectedPayment();

            // The add-new-card layout is shown by default. The branch below hides it once stored
            // payment methods exist.
            getTextViewPaymentLabel().setVisibility(View.VISIBLE);
            getLayoutAddNewCard().setVisibility(View.VISIBLE);

            ///////////////////////////////////////////////////////////////////////
            // New User - no payment methods payment section not visible.
            if (userHasNoStoredCC()) {
                //Hide the Payments Layout
                getPaymentInfoLayout().setVisibility(View.GONE);

                //Hide the card image layout, we are not displaying any card ICON on the Payment info.
                getImageViewCardLogo().setVisibility(View.GONE);


            } else {
                // When nothing is selected, the first stored method becomes the selection and is
                // written back to the cart manager, so a later buy click sees a selected payment.
                // The wallet-only case never reaches this point, because userHasNoStoredCC is true
                // for it.
                if (selectedPayment == null) {
                    selectedPayment = CheckoutFactory.getCartManager().getMemberPaymentMethods().get(0);
                    CheckoutFactory.getCartManager().setSelectedPayment(selectedPayment);

                }
                //If user has payment methods then show navigation Layout.
                getLayoutAddNewCard().setVisibility(View.GONE);

                getPaymentInfoLayout().setVisibility(View.VISIBLE);
                //Show the card image layout
                getImageViewCardLogo().setVisibility(View.VISIBLE);

                // Expired cards get the expired text colour. The colour is set on every pass, so a
                // card that is no longer expired goes back to the normal colour.
                if (CheckoutFactory.getCartManager().isPaymentExpired(selectedPayment)) {
                    getTextViewCardNumberAndExp().setTextColor(ContextCompat.getColor(this, R.color.tm_creditcard_expired_text));
                } else {
                    getTextViewCardNumberAndExp().setTextColor(ContextCompat.getColor(this, R.color.tm_creditcard_text));
                }

                // update credit card image
                updateCreditCardImage();

                // update card number and expiration
                PaymentCard paymentCard = selectedPayment.getPaymentCard();
                if (paymentCard != null)
                    getTextViewCardNumberAndExp().setText(ToolkitHelper.getFormattedPaymentCard(this, paymentCard));

                // update address
                Address address = selectedPayment.getAddress();
                if (address != null) {
                    getTextViewCardAddressStreet().setText(address.getStreetLine1());
                    // Joins city, region and postcode with single spaces, for example "<city>
                    // <region> <postcode>".
                    getTextViewCardAddressCityState().setText(address.getCity() + " " + address.getRegion() + " " + address.getPostCode());
                }

            }
        } else {
            Timber.d("CartMgr null in TmResaleCheckoutActivity!");
        }

        //update account detail
        Member member = MemberPreference.getMember(getApplicationContext());
        String emailEncrypt = member == null ? "" : member.getEmail();
        String emailDecrypt = "";
        try {
            emailDecrypt = Utils.decrypt(emailEncrypt);
        } catch (Exception e) {
            // ignore exception, we only need to decrypt if the user is logged in
        }

        if (null != emailDecrypt && getTextViewAccountName() != null && !isFinishing())
            getTextViewAccountName().setText(emailDecrypt);

        // Only BALANCE_DUE fees add to the order total. A non-negative processing fee fills and
        // shows its row, a delivery fee shows its amount or the "free" string, and merchandise and
        // generic fees are skipped. Example: BALANCE_DUE 120.50, PROCESSING_FEE 5.00 and DELIVERY
        // 0 give a total of 120.50, a processing row of 5.00 and a delivery row showing the "free"
        // string.
        List<Fee> fees = cart.getTotalFees();
        String currency = cart.getOffers().get(0).getTotalOffer().getCurrency();
        double orderTotal = 0.0;

        // hide Process fees layout as default
        getLayoutOrderProces().setVisibility(View.GONE);

        if (!TmUtil.isEmpty(fees)) {
            for (Fee fee : fees) {

                if (FeeType.BALANCE_DUE.equals(fee.getType())) {

                    orderTotal += fee.getAmount();

                } else if (FeeType.MERCHANDISE.equals(fee.getType())) {
                    continue;

                } else if (FeeType.PROCESSING_FEE.equals(fee.getType()) && fee.getAmount() >= 0) {
                    // special handle for FeeType.PROCESSING_FEE, only shown when amount >= 0

                    getTextViewProcessFee().setText(new CurrencyFormat(currency).format(fee.getAmount()));

                    // show Process Fee layout
                    getLayoutOrderProces().setVisibility(View.VISIBLE);

                } else if (FeeType.FEES.equals(fee.getType())) {
                    // do not show FEES
                    continue;

                } else if (FeeType.DELIVERY.equals(fee.getType())) {
                    // special handle for FeeType.DELIVERY, not only just value but also display "FREE"
                    getTextViewDeliveryFee().setText(fee.getAmount() > 0 ? new CurrencyFormat(currency).format(fee.getAmount()) : getResources().getString(R.string.tm_price_free));
                }

            }

        }

        // update order total ...
        getTextViewOrderTotal().setText(new CurrencyFormat(currency).format(orderTotal));

        //update product section.
        //set the ticket number and price
        double ticketCost = 0.0;
        // Adds each offer's fee list once for every unit of its quantity. Example: an offer of
        // quantity 2 with fees 50.00 and 5.00 adds 110.00.
        String totalCurreny = "";
        List<CartOffer> offers = cart.getOffers();

        if (!TmUtil.isEmpty(offers)) {
            totalCurreny = offers.get(0).getTotalOffer().getCurrency();
            for (CartOffer offer : offers) {
                for (int i = 0; i < offer.getQuantity(); i++) {
                    List<Fee> offerFees = offer.getFees();
                    for (Fee fee : offerFees) {

                        ticketCost += fee.getAmount();
                    }
                }
            }
        }

        // Non-negative resale validation fees from the cart-level fee list are added to the ticket
        // cost as well.
        if (null != cart.getFees()) {
            for (Fee fee : cart.getFees()) {
                if (FeeType.RESALE_VALIDATION.equals(fee.getType())) {
                    if (fee.getAmount() >= 0) {
                        ticketCost += fee.getAmount();
                    }
                }
            }
        }
        getTextViewTicketCost().setText(new CurrencyFormat(totalCurreny).format(ticketCost));

        // set seating
        if (null != cart.getOffers() && cart.getOffers().size() > 0) {
            String seatings = getSeatingString(cart);
            getTextViewSeatings().setText(seatings);

            // For resale carts at Quebec or Ontario events, the original ticket price row is also
            // filled in.
            if (shouldDisplayResaleDisclaimerAndAdditionalPrice()) {
                displayAdditionalPriceForResale(cart);
            }
        }

        // If the stored delivery selection is not among the available options, the first available
        // option becomes the selection and is written back. A null or empty list leaves the stored
        // selection unchanged.
        DeliveryOption currentDeliveryOption = CheckoutFactory.getCartManager().getSelectedDelivery();

        // this is to make sure the current selected one is still valid
        List<DeliveryOption> deliveryOptions = CheckoutFactory.getCartManager().getAvailableDeliveryOptions();
        if (deliveryOptions != null && !deliveryOptions.contains(currentDeliveryOption) && !deliveryOptions.isEmpty()) {
            // use the first delivery option as default
            currentDeliveryOption = deliveryOptions.get(0);

            CheckoutFactory.getCartManager().setSelectedDelivery(currentDeliveryOption);
        }

        if (null != currentDeliveryOption) {
            getTextViewDeliveryDetailTitle().setText(currentDeliveryOption.getTitle());
            getTextViewDeliveryDetailSummary().setText(currentDeliveryOption.getDescription());
            // The summary text is set and then hidden right away.
            getTextViewDeliveryDetailSummary().setVisibility(View.GONE);

            String serviceLevel = currentDeliveryOption.getServiceLevel();
            String carrier = currentDeliveryOption.getCarrier();
            // set the image of current delivery option
            DeliveryServiceType deliveryServiceType = DeliveryServiceImageMap.getDeliveryServiceType(carrier, serviceLevel);
            int iconDrawable = DeliveryServiceImageResource.getDeliveryImage(carrier, serviceLevel);
            // Shows a leading icon only for CREDITCARD or PRINTER delivery types that have a
            // positive drawable id. Otherwise the drawables are cleared so an icon from an earlier
            // option does not stay on screen.
            if (iconDrawable > 0 && (EnumSet.of(DeliveryServiceType.CREDITCARD, DeliveryServiceType.PRINTER).contains(deliveryServiceType))) {
                getTextViewDeliveryDetailTitle().setCompoundDrawablesWithIntrinsicBounds(iconDrawable, 0, 0, 0);

            } else {
                getTextViewDeliveryDetailTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


        }

        // Cleared on every pass so repeated updates do not stack duplicate service-level icons.
        getMobileLayout().removeAllViews();
        // For e-ticket options with service levels, one icon view is added per level. Levels with
        // no matching drawable return null from createDeliveryOptionSectionView and are skipped.
        if (null != currentDeliveryOption && !TmUtil.isEmpty(currentDeliveryOption.getDeliveryOptionServiceLevels()) && DeliveryServiceType.isETicket(currentDeliveryOption.getServiceLevel())) {
            // If there is a ETicket DeliverySericeLevel then we do not display the summary text( checkout page) instead will need to display service levels
            getTextViewDeliveryDetailSummary().setVisibility(View.GONE);
            for (ETicketDeliveryMethod method : currentDeliveryOption.getDeliveryOptionServiceLevels()) {
                String serviceLevelShortDescription = method.getServiceLevelType();
                // When the level type is null, a short description equal to that literal is
                // treated as the "MOBILE" level for the icon lookup.
                if (null == serviceLevelShortDescription && "Moblie".equals(method.getShortDescription())) {
                    serviceLevelShortDescription = "MOBILE";
                }
                DeliveryOptionSection eTicketView = createDeliveryOptionSectionView(serviceLevelShortDescription);
                if (eTicketView != null)
                    getMobileLayout().addView(eTicketView);
            }

        }

        // change ticket title

        List<CartOffer> checkOffers = cart.getOffers();
        // The ticket count is redrawn only when the first offer's external event id equals the
        // event's tap id.
        if (null != checkOffers && checkOffers.size() > 0) {
            String eventID = checkOffers.get(0).getExternalEventId();
            if (null != eventID && eventID.equals(event.getTapId())) {
                renderTickets(checkOffers);
            }
        }

        if (isResale) {
            getResaleTicketLegalDisclaimer().setVisibility(View.VISIBLE);
            if (shouldDisplayResaleDisclaimerAndAdditionalPrice()) {
                setResaleLegalDisclaimer();
            }
        }

        // Every pass ends with the other-payment button hidden and the main buy button shown.
        showOnlyBuyButton();


        ///////////////////////////////////////////////////////////////////////
        // Vouchers
        ///////////////////////////////////////////////////////////////////////
        if (checkIfVouchersRequired()) {
            initVouchersUI();
        }
        ///////////////////////////////////////////////////////////////////////

        if (AppPreference.isGDPREnabled(this)) {
            EventPartnerMarketing eventPartnerMarketing = CheckoutFactory.getCartManager().getEventPartnerMarketing();
            if (eventPartnerMarketing.getEventPartners().isEmpty()) {
                getEventPartnerMarketingLayoutForGDPR().setVisibility(View.GONE);
                getEventPartnerMarketingLayoutForGDPR().setEventPartnersMarketingChangeListener(null);
            } else {
                getEventPartnerMarketingLayoutForGDPR().setVisibility(View.VISIBLE);
                getEventPartnerMarketingLayoutForGDPR().setEventPartnersMarketingChangeListener(this);
                getEventPartnerMarketingLayoutForGDPR().setMarketingEnabled(eventPartnerMarketing.isMarketingEnabled());
                getEventPartnerMarketingLayoutForGDPR().setEventPartners(eventPartnerMarketing.getEventPartners());
            }
        }
        // Cart tracking is sent through the shared toolkit at the end of every update.
        SharedToolkit.getExactTargetTracker().trackETCart(getETTrackerParams());
    }

    /**
     * Sets the disclaimer to the Quebec resale string, with a dark grey span starting at 0 whose
     * length is taken from the ticket tip string.
     */
    void setResaleLegalDisclaimer() {
        SpannableString ss1 = new SpannableString(getString(R.string.tm_resale_legal_disclaimer_quebec));

        String ticketLegalDisclaimerTip = getString(R.string.tm_checkout_resale_ticket_tip);
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tm_rebrand_dark_grey)),
                0, ticketLegalDisclaimerTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getResaleTicketLegalDisclaimer().setText(ss1);
    }

    /**
     * Builds one line per offer and separates lines with "\n" (none after the last). Example for a
     * GA offer with section 101, row "-" and quantity 2: "<sec label> 101, <row label> -, <qty
     * label> 2". For reserved seating with a start seat, the getTicketSeats result replaces the
     * text built so far, because it builds its own section and row text.
     */
    private String getSeatingString(Cart cart) {
        String seatings = "";
        for (int i = 0, cartOffersCount = cart.getOffers().size(); i < cartOffersCount; i++) {
            String seatingInfo = "";
            CartOffer cartOffer = cart.getOffers().get(i);
            SeatDetails as = cartOffer.getAttributes();
            // True when this offer's quantity is within the cart's available quantity. It is
            // passed as the isDescAvailable flag to getTicketSeats.
            boolean isOfferQuantityAvailable = cartOffer.getQuantity() <= cart.getAvailableQuantity();
            if (!TmUtil.isEmpty(as.getSection())) {
                seatingInfo = getString(R.string.tm_view_integrated_listing_label_sec) + ' ' + as.getSection();
            }

            if (as.isGA()) {
                String rowInfo = (!TmUtil.isEmpty(as.getRow()) && !"-".equals(as.getRow())) ? getString(R.string.tm_view_integrated_listing_label_row) + ' ' + as.getRow() : getString(R.string.tm_view_integrated_listing_label_row) + " -";
                if (seatingInfo.length() > 0) {
                    seatingInfo += ", ";
                }
                seatingInfo += rowInfo;
            } else {
                if (!TmUtil.isEmpty(as.getRow()) && !"null".equals(as.getRow())) {
                    seatingInfo += getString(R.string.tm_view_integrated_listing_label_row) + ' ' + as.getRow() + ' ';
                }

                if (!TmUtil.isEmpty(as.getStartSeat()) && !"null".equals(as.getStartSeat())) {
                    SpannableStringBuilder builder = getTicketSeats(cartOffer, isOfferQuantityAvailable, !TmUtil.isEmpty(as.getDescription()));
                    seatingInfo = builder.toString();
                }
            }

            seatingInfo += ", " + getString(R.string.tm_abbrev_quantity) + ' ' + cartOffer.getQuantity();
            seatings += seatingInfo;
            if (i < cartOffersCount - 1) {
                seatings += "\n";
            }
        }
        return seatings;
    }


    /**
     * Requires a resale cart and an event in Quebec or Ontario, with Canadian all-in pricing not
     * disabled in preferences.
     */
    private boolean shouldDisplayResaleDisclaimerAndAdditionalPrice() {
        return isResale && (CheckoutFactory.getEvent().isInQuebec() || CheckoutFactory.getEvent().isInOntario()) && !AppPreference.isDisableCanadaAllInPricing(getApplicationContext());
    }

    /**
     * Returns the cart offer only for the resale ticket. In a situation where we have
     * combination of primary and resale, but for canada we do not display the additional pricing for primary tickets,
     * though its part of the cart. Since it comes from the offer object and not from cart
     */
    private CartOffer getResaleOffer(Cart cart) {
        CartOffer resaleCartOffer = null;
        for (CartOffer cartOffer : cart.getOffers()) {
            if (cartOffer.isResale()) {
                resaleCartOffer = cartOffer;
                break;
            }
        }
        return resaleCartOffer;
    }

    /**
     * The original price row is shown only when the resale offer's original price is positive. It
     * is never hidden here, so it stays visible once it has been shown.
     */
    private void displayAdditionalPriceForResale(Cart cart) {
        Price originalPrice;
        CartOffer resaleCartOffer = getResaleOffer(cart);
        if (resaleCartOffer == null) {
            return;
        }
        originalPrice = resaleCartOffer.getOriginalPrice();

        //set the original price
        if (originalPrice != null && originalPrice.getAmount() > 0) {
            getTvResaleOriginalPrice().setText(getString(R.string.tm_original_ticket_price, originalPrice.getAmount()));
            getTvResaleOriginalPrice().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns null when no e-ticket drawable matches the description, and the caller skips null
     * results.
     */
    public DeliveryOptionSection createDeliveryOptionSectionView(String serviceDescription) {
        DeliveryOptionSection eTicketView = new DeliveryOptionSection(getApplicationContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int deliveryServiceDrawable = DeliveryServiceImageResource.getDrawableETicketImage(serviceDescription);
        if (deliveryServiceDrawable > 0) {
            eTicketView.setIcon(deliveryServiceDrawable);
            return eTicketView;
        }
        return null;
    }

    public LinearLayout getMobileLayout() {
        if (null == mobileLayout) {
            mobileLayout = (LinearLayout) findViewById(R.id.mobile_entry_layout);
        }
        return mobileLayout;
    }

    public void setEventAddress(String address) {
        eventAddress = address;
    }

    public String getEventAddress() {
        return eventAddress;
    }

    private LinearLayout getUpsellSection() {
        if (null == upsellSection) {
            upsellSection = (LinearLayout) findViewById(R.id.upsell_section);
            upsellSection.setOnClickListener(this);
        }
        return upsellSection;
    }

    private TextView getUpsellLabel() {
        if (null == upsellLabel) {
            upsellLabel = (TextView) findViewById(R.id.upsell_label);
        }
        return upsellLabel;
    }

    private RelativeLayout getUpsellSectionWrapper() {
        if (null == upsellSectionWrapper) {
            upsellSectionWrapper = (RelativeLayout) findViewById(R.id.layout_wrapper);
        }
        return upsellSectionWrapper;
    }

    /**
     * Each of the three fields is made visible before the emptiness checks, so a field hidden on
     * an earlier call can appear again. The rebrand style is chosen by the caller for the
     * unselected prompt.
     */
    public void updateUpsellDisplay(String title, String desc, String fee, boolean rebrandStyle) {
        Timber.d("updateUpsellDisplay showUpsells title=" + title + ", amount=" + fee);
        TextView upsellText = (TextView) getUpsellSection().findViewById(R.id.checkout_text_upsell);
        TextView upsellDesc = (TextView) getUpsellSection().findViewById(R.id.checkout_textview_upsell_desc);
        TextView upsellFee = (TextView) getUpsellSection().findViewById(R.id.checkoutview_textview_upsell_fee);

        upsellText.setText(title);
        upsellDesc.setText(desc);
        upsellFee.setText(fee);

        upsellText.setVisibility(View.VISIBLE);
        upsellDesc.setVisibility(View.VISIBLE);
        upsellFee.setVisibility(View.VISIBLE);

        if (TmUtil.isEmpty(title)) upsellText.setVisibility(View.GONE);
        else if (TmUtil.isEmpty(desc)) upsellDesc.setVisibility(View.GONE);
        else if (TmUtil.isEmpty(fee)) upsellFee.setVisibility(View.GONE);

        upsellText.setTextAppearance(getApplicationContext(), rebrandStyle ? R.style.TextAppearance_Style_REBRAND_Label2 : R.style.checkout_section_text);
    }

    public void displayUpsellSection(boolean show) {
        getUpsellSection().setVisibility(show ? View.VISIBLE : View.GONE);
        getUpsellLabel().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the upsells with a positive quantity and takes the amount and currency from the first
     * UPSELL fee in the cart's total fees. With none selected, it shows the listing text for the
     * first upsell's type; with one, its summary and detail plus its fee; with more than one, a
     * generic label and the combined fee.
     */
    private void updateUpsells() {
        Timber.d("updateUpsells showUpsells=" + showUpsells + ", cartHasUpsells=" + CheckoutFactory.getCartManager().hasUpsells());
        if (showUpsells && CheckoutFactory.getCartManager().hasUpsells()) {
            displayUpsellSection(true);

            int quantity = 0;
            double amount = 0;
            String currency = "";

            // find selected upsell
            List<UpsellCartItem> upsells = CheckoutFactory.getCartManager().getUpsells();
            UpsellCartItem selectedUpsell = null;
            int selectedUpsellCount = 0;
            for (UpsellCartItem upsell : upsells) {
                if (upsell.getQuantity() > 0) {
                    selectedUpsellCount++;
                    selectedUpsell = upsell;
                }
            }

            // fees
            List<Fee> totalFees = CheckoutFactory.getCartManager().getCart().getTotalFees();
            for (Fee fee : totalFees) {
                if (FeeType.UPSELL.equals(fee.getType())) {
                    amount = fee.getAmount();
                    currency = fee.getCurrency();
                    break;
                }
            }

            if (selectedUpsellCount == 0) {
                String title = UpsellFactory.getListingString(upsells.get(0).getType(), this);
                updateUpsellDisplay(title, "", "", true);


            } else if (selectedUpsellCount == 1 && selectedUpsell != null) {
                String title = selectedUpsell.getSummary();
                String desc = selectedUpsell.getDetail();
                quantity = selectedUpsell.getQuantity();

                // Example: quantity 3 with detail "Parking" shows "Parking x 3". With quantity 1
                // the detail is shown unchanged.
                if (quantity > 1) {
                    desc += String.format(" x %d", quantity);
                }

                updateUpsellDisplay(title, desc, new CurrencyFormat(currency).format(amount), false);

            } else if (selectedUpsellCount > 1) {
                String title = getString(R.string.tm_upsell_multiple_selected);
                updateUpsellDisplay(title, "", new CurrencyFormat(currency).format(amount), false);
            }

            // A commerce event is logged on every updateUI pass while the upsell section is shown,
            // not only when an upsell changes.
            SharedToolkit.getCommerceTracker().logCommerceEvent(new PurchaseTicketUpsellParams(
                    getUpsellTrackingParams(), CheckoutFactory.getCartManager().getCart().getCurrency()));

        } else {
            displayUpsellSection(false);
        }
    }

    /**
     * Starts from the shared event parameters and adds the cart's upsells and currency only when
     * the static cart manager, its cart and the upsell list are all non-null.
     */
    public ProductParamBuilder getUpsellTrackingParams() {
        ProductParamBuilder productParamBuilder = new ProductParamBuilder()
                .eventParams(getSharedParams().getParams());

        if (null != CheckoutFactory.cartManager && null != CheckoutFactory.cartManager.getCart() && null != CheckoutFactory.cartManager.getCart().getUpsells()) {
            productParamBuilder.initWithUpsells(CheckoutFactory.cartManager.getCart().getUpsells(), CheckoutFactory.cartManager.getCart().getCurrency());
        }

        return productParamBuilder;
    }

    /**
     * Combines the stored market information with the factory's event, its promoter and venue, and
     * the platform "Native".
     */
    public SharedParams getSharedParams() {
        final SharedParams.MapBuilder paramBuilder = new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(CheckoutFactory.getEvent())
                .initWithPromoter(CheckoutFactory.getEvent().getPromoter())
                .initWithVenue(CheckoutFactory.getEvent().getVenue())
                .appPlatform("Native");
        return paramBuilder.build();
    }

    /**
     * True only when the selected delivery option's service level is exactly PAPERLESS. Returns
     * false when there is no cart manager, cart or selected delivery, or when the level is empty.
     */
    public boolean hasSelectedCreditCardEntry() {
        if (CheckoutFactory.getCartManager() == null || CheckoutFactory.getCartManager().getCart() == null || CheckoutFactory.getCartManager().getSelectedDelivery() == null) {
            return false;
        }
        String serviceLevel = CheckoutFactory.getCartManager().getSelectedDelivery().getServiceLevel();
        if (TmUtil.isEmpty(serviceLevel)) {
            return false;
        } else return DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL.equals(serviceLevel);
    }

    /**
     * True when the selected option is ETICKET and any of its sub-levels has the type PAPERLESS.
     */
    public boolean hasSelectedEticketDeliveryWithCreditCardEntry() {
        DeliveryOption option = CheckoutFactory.getCartManager().getSelectedDelivery();
        String serviceLevel = option.getServiceLevel();
        if (serviceLevel != null && serviceLevel.equals(DELIVERY_OPTION_ETICKET_SERVICE_LEVEL)) {
            List<ETicketDeliveryMethod> serviceLevels = option.getDeliveryOptionServiceLevels();
            if (serviceLevels != null) {
                for (ETicketDeliveryMethod method : serviceLevels) {
                    if (method.getServiceLevelType().equals(DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same checks as hasSelectedWillCall, but matching INSTORE.
     */
    public boolean hasSelectedRetailOutletPickup() {
        DeliveryOption option;
        if (CheckoutFactory.getCartManager().getCart() != null && CheckoutFactory.getCartManager().getSelectedDelivery() != null) {
            option = CheckoutFactory.getCartManager().getSelectedDelivery();
            String serviceLevel = option.getServiceLevel();
            if (TmUtil.isEmpty(serviceLevel)) {
                return false;
            } else return DELIVERY_OPTION_INSTORE_SERVICE_LEVEL.equals(serviceLevel);
        }
        return false;
    }

    public boolean hasSelectedWillCall() {
        DeliveryOption option;
        if (CheckoutFactory.getCartManager().getCart() != null && CheckoutFactory.getCartManager().getSelectedDelivery() != null) {
            option = CheckoutFactory.getCartManager().getSelectedDelivery();
            String serviceLevel = option.getServiceLevel();
            if (TmUtil.isEmpty(serviceLevel)) {
                return false;
            } else return DELIVERY_OPTION_WILLCALL_SERVICE_LEVEL.equals(serviceLevel);
        }
        return false;
    }

    /**
     * Sums the quantity across all offers and picks the plural form for that total. Example:
     * offers of 2 and 1 give quantity 3 and the "3 tickets" form (or the resale form for resale
     * carts).
     */
    public void renderTickets(List<CartOffer> offers) {
        int quantity = 0;
        for (CartOffer offer : offers) {
            quantity += offer.getQuantity();
        }

        Timber.i("renderTickets,quantity=" + quantity);

        String ticketQtyText = !isResale ? getResources().getQuantityString(R.plurals.tm_tickets, quantity, quantity) : getResources().getQuantityString(R.plurals.tm_resale_tickets, quantity, quantity);
        getTextViewTicketAmount().setText(ticketQtyText);
    }

    public TextView getTextViewTicketCost() {
        if (tvTicketCost == null) {
            tvTicketCost = findViewById(R.id.checkout_textview_ticketcost);
        }
        return tvTicketCost;
    }

    public TextView getTextViewSeatings() {
        if (tvSeatings == null) {
            tvSeatings = findViewById(R.id.checkout_textview_seating);
        }
        return tvSeatings;
    }

    public TextView getTvResaleOriginalPrice() {
        if (tvResaleOriginalPrice == null) {
            tvResaleOriginalPrice = findViewById(R.id.resale_ticket_original_price);
        }
        return tvResaleOriginalPrice;
    }

    public TextView getTvResaleMaxListingPrice() {
        if (tvResaleMaxListingPrice == null) {
            tvResaleMaxListingPrice = findViewById(R.id.resale_ticket_max_listing_price);
        }
        return tvResaleMaxListingPrice;
    }

    public TextView getTextViewTicketAmount() {
        if (tvTicketAmount == null) {
            tvTicketAmount = findViewById(R.id.checkoutview_textview_ticket_amount);
        }
        return tvTicketAmount;
    }

    public TextView getTextViewProcessFee() {
        if (tvProcessFee == null) {
            tvProcessFee = findViewById(R.id.checkoutview_textview_order_process_fee);
        }
        return tvProcessFee;
    }

    public TextView getTextViewDeliveryDetailTitle() {
        if (tvDeliveryDetailTitle == null) {
            tvDeliveryDetailTitle = findViewById(R.id.checkoutview_textview_delivery_details_title);
        }
        return tvDeliveryDetailTitle;
    }

    public TextView getTextViewDeliveryDetailSummary() {
        if (tvDeliveryDetailSummary == null) {
            tvDeliveryDetailSummary = findViewById(R.id.checkoutview_textview_delivery_details_summary);
        }
        return tvDeliveryDetailSummary;
    }

    public TextView getTextViewDeliveryFee() {
        if (tvDeliveryFee == null) {
            tvDeliveryFee = findViewById(R.id.checkoutview_textview_delivery_fee);
        }
        return tvDeliveryFee;
    }

    public TextView getTextViewAccountName() {
        if (tvAccountName == null) {
            tvAccountName = findViewById(R.id.checkoutview_account_name);
        }
        return tvAccountName;
    }

    public TextView getTextViewOrderTotal() {
        if (tvOrderTotal == null) {
            tvOrderTotal = findViewById(R.id.checkout_total_amount);
        }
        return tvOrderTotal;
    }

    public TextView getTextViewCardNumberAndExp() {
        if (tvCardNumberAndExp == null) {
            tvCardNumberAndExp = findViewById(R.id.checkoutview_textview_card_number_exp);
        }
        return tvCardNumberAndExp;
    }

    public TextView getTextViewCardAddressStreet() {
        if (tvCardAddressStreet == null) {
            tvCardAddressStreet = findViewById(R.id.checkoutview_textview_card_address_street);
        }

        return tvCardAddressStreet;
    }

    public TextView getTextViewCardAddressCityState() {
        if (tvCardAddressCityState == null) {
            tvCardAddressCityState = findViewById(R.id.checkoutview_textview_address_city);
        }
        return tvCardAddressCityState;
    }

    public TextView getTextViewPaymentLabel() {
        if (tvPaymentLabel == null) {
            tvPaymentLabel = findViewById(R.id.checkout_payment_label);
        }
        return tvPaymentLabel;
    }

    public TextView getResaleTicketLegalDisclaimer() {
        if (resaleTicketLegalDisclaimer == null) {
            resaleTicketLegalDisclaimer = findViewById(R.id.resale_ticket_legal_disclaimer);
        }
        return resaleTicketLegalDisclaimer;
    }


    /**
     * Tapping this layout toggles the ticket details; onClick exempts it from the double-click
     * guard.
     */
    public View getLayoutTicket() {
        if (null == layoutTicket) {
            layoutTicket = findViewById(R.id.checkoutview_layout_ticketinfo);
            layoutTicket.setOnClickListener(this);
        }
        return layoutTicket;
    }

    /**
     * The details layout receives this activity on first lookup, before its first setTicketDetails
     * call in updateUI.
     */
    public TicketsDetailLayoutNew getLayoutTicketDetails() {
        if (null == layoutTicketDetails) {
            layoutTicketDetails = findViewById(R.id.ticketsDetailHolder);
            layoutTicketDetails.setActivity(this);
        }
        return layoutTicketDetails;
    }

    public ImageView getLayoutTicketDetailsExpandButton() {
        if (null == ticketDetailsExpandButton) {
            ticketDetailsExpandButton = findViewById(R.id.checkout_imageview_expand);
        }
        return ticketDetailsExpandButton;
    }


    public View getLayoutOrderProces() {
        if (null == layoutOrderProcess) {
            layoutOrderProcess = findViewById(R.id.checkoutview_layout_order_process_Fee);
        }
        return layoutOrderProcess;
    }

    public View getLayoutDelivery() {
        if (null == layoutDelivery) {
            layoutDelivery = findViewById(R.id.checkoutview_layout_delivery);
            layoutDelivery.setOnClickListener(this);
        }
        return layoutDelivery;
    }

    public LinearLayout getPaymentInfoLayout() {
        if (null == paymentInfoLayout) {
            paymentInfoLayout = findViewById(R.id.payment_info_layout);
            paymentInfoLayout.setOnClickListener(this);
        }
        return paymentInfoLayout;
    }

    public LinearLayout getLayoutSeatingChart() {
        if (null == seatingChart) {
            seatingChart = findViewById(R.id.layout_seatingchart);
            seatingChart.setOnClickListener(this);
        }
        return seatingChart;
    }

    public LinearLayout getLayoutSectionView() {
        if (null == sectionView) {
            sectionView = findViewById(R.id.layout_vfs);
            sectionView.setOnClickListener(this);
        }
        return sectionView;
    }

    public View getLayoutAddNewCard() {
        if (null == layoutAddNewCreditCard) {
            layoutAddNewCreditCard = findViewById(R.id.checkoutview_layout_addnewcard);
            layoutAddNewCreditCard.setOnClickListener(this);
        }
        return layoutAddNewCreditCard;
    }

    public EventPartnerMarketingLayoutForCanada getEventPartnerMarketingForCanada() {
        if (null == eventPartnerMarketingForCanada) {
            eventPartnerMarketingForCanada = findViewById(R.id.checkout_event_partner_marketing_for_canada);
        }
        return eventPartnerMarketingForCanada;
    }

    public EventPartnerMarketingLayoutForGDPR getEventPartnerMarketingLayoutForGDPR() {
        if (null == eventPartnerMarketingLayoutForGDPR) {
            eventPartnerMarketingLayoutForGDPR = findViewById(R.id.checkout_event_partner_marketing_for_gdpr);
        }
        return eventPartnerMarketingLayoutForGDPR;
    }

    public PurchasePolicyLayoutForGDPR getPurchasePolicyLayoutForGDPR() {
        if (null == purchasePolicyLayoutForGDPR) {
            purchasePolicyLayoutForGDPR = findViewById(R.id.checkout_purchase_policy_for_gdpr);
        }
        return purchasePolicyLayoutForGDPR;
    }

    /**
     * Every tap except one on the ticket layout runs the 3000 ms double-click guard first, so the
     * ticket details can be toggled quickly. The remaining checks compare the clicked view with
     * each getter's cached instance.
     */
    @Override
    public void onClick(View view) {
        if (view != getLayoutTicket()) {
            preventDoubleClick(view, 3000);
        }
        Timber.d("------ onClick activated, view = " + view.getClass());
        if (view == getBuyButton()) {
            Timber.i("Buy button clicked");
            // Without a selected payment a toast asks for one. If the cart manager needs a CVV,
            // the field is validated first; otherwise the purchase starts right away.
            if (!CheckoutFactory.getCartManager().hasSelectedPaymentMethod()) {
                Toast.makeText(getApplicationContext(), getString(R.string.tm_enter_payment_prompt),
                        Toast.LENGTH_LONG).show();
            } else if (CheckoutFactory.getCartManager().isCVVRequired()) {
                handleCvvCode();
            } else {
                startPurchaseActivity();
            }
        } else if (view == getLayoutTicket()) {
            Timber.i("Ticket Layout clicked.");
            // The details layout and the expand icon are always shown and hidden in turn, so
            // exactly one of them is visible after each tap.
            if (getLayoutTicketDetails().getVisibility() != View.VISIBLE) {
                getLayoutTicketDetails().setVisibility(View.VISIBLE);
                getLayoutTicketDetailsExpandButton().setVisibility(View.GONE);
            } else {
                getLayoutTicketDetails().setVisibility(View.GONE);
                getLayoutTicketDetailsExpandButton().setVisibility(View.VISIBLE);
            }


        } else if (view == getLayoutDelivery()) {

            Intent deliveryIntent = new Intent(this, TmDeliveryOptionsActivity.class);
            // Passes whether any visible voucher code contains "UPS", so the delivery screen can
            // offer that option.
            deliveryIntent.putExtra("upsDeliveryRequired", isUpsDeliveryRequired());
            startActivityForResult(deliveryIntent, TmActivityResultCode.CART_ACTIVITY_CODE_DELIVERY_OPTION);
            Timber.i("Delivery Layout clicked.");
        } else if (view == getLayoutSeatingChart()) {
            Timber.i("getLayoutSeatingChart Layout clicked.");
            // Nothing opens when the event or its venue is missing.
            if (null == event || null == event.getVenue()) {
                return; //if cart does not have venue info, no Seating Chart available.
            }
            Intent seatingChartIntent = new Intent(this, TmSeatingChartActivity.class);
            seatingChartIntent.putExtra("KEY_SEATING_CHART_URL", event.getVenue().getSeatingChartURL());
            startActivityForResult(seatingChartIntent, TmActivityResultCode.CART_ACTIVITY_CODE_SEATING_CHART_OPTION);
        } else if (view == getLayoutSectionView()) {
            if (isViewFromSectionEligible) {
                Intent vfsIntent = new Intent(this, VfsFullScreenActivity.class);
                vfsIntent.putExtra("VFS_ELIGABLE_INTENT_EXTRA", true);
                vfsIntent.putExtra("VFS_LOW_RES_IMAGE_PATH", viewFromSectionLowResImagePath);
                vfsIntent.putExtra("VFS_LOW_RES_IMAGE_PATH", viewFromSectionHiResImagePath);
                vfsIntent.putExtra("1-2", viewFromSectionRows);
                // Launches the full-screen section view with the stored image paths and rows,
                // under request code 406, which onActivityResult does not handle.
                startActivityForResult(vfsIntent, 406);
            }
        } else if (view == getPaymentInfoLayout()) {
            startActivityForResult(new Intent(this, TmPaymentOptionsActivity.class), TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);

        } else if (view == getLayoutAddNewCard()) {
            Timber.i("Payment layout clicked.");
            Intent addCreditCardIntent = new Intent(getApplicationContext(), TmPaymentOptionsActivity.class);
            addCreditCardIntent.putExtra("ADD_NEW_CREDIT_CARD", true);
            startActivityForResult(addCreditCardIntent, TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
        } else if (view == getButWithOtherPaymentMethodButton()) {
            Timber.i("getButWithOtherPaymentMethodButton");
            Intent tmCartPaymentOptionsActivity = new Intent(getApplicationContext(), TmPaymentOptionsActivity.class);
            List<PaymentMethod> paymentMethods = CheckoutFactory.getCartManager().getMemberPaymentMethods();
            // Opens the payment screen in add-card mode when the member has no methods or only a
            // single GOOGLE_WALLET method.
            if(paymentMethods == null || paymentMethods.isEmpty() || (paymentMethods.size()==1 && paymentMethods.get(0).getType().equals(PaymentType.GOOGLE_WALLET))){
                tmCartPaymentOptionsActivity.putExtra("ADD_NEW_CREDIT_CARD", true);
            }
            startActivityForResult(tmCartPaymentOptionsActivity, TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION);
        } else if (view == getUpsellSection()) {
            Timber.d("Upsell section clicked.");
            startActivityForResult(new Intent(this, TmUpsellOptionsActivity.class), TmActivityResultCode.CART_ACTIVITY_CODE_UPSELL);
        } else if (view == getApplyVoucherCodeCard()) {
            displayOfferCodeDialog(getResources().getString(R.string.voucher_code),
                    getResources().getString(R.string.tm_vouchers_input_message),
                    getResources().getString(R.string.voucher_code));
        }

    }

    /**
     * Sends each request and result pair to a refresh, a purchase or a finish. Unlisted pairs do
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.i("TmIntegratedCheckoutActivity,got CIN...requestCode=" + requestCode + ", resultCode=" + (resultCode == RESULT_OK ? "RESULT_OK" : resultCode));
        // CIN validation success stores the returned value as the cart's CIN and starts the
        // purchase.
        if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_CIN_VALIDATION && resultCode == RESULT_OK) {
            Timber.d("onActivityResult requestCode == CART_ACTIVITY_CODE_CIN_VALIDATION && resultCode == RESULT_OK");
            CheckoutFactory.getCartManager().setCin(data.getStringExtra("BUNDLE_KEY_CINN"));
            startPurchaseActivity();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == RESULT_OK) {
            // After a payment change, the CVV field and its error are cleared so a value typed for
            // the old card is not used with the new one.
            returningFromPaymentPage = true;
            resetCvv();
            updateUI();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION && resultCode == RESULT_CANCELED) {
            updateUI();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_PAYMENT_OPTION && (resultCode == TmActivityResultCode.RESULT_CODE_ERROR || resultCode == TmActivityResultCode.RESULT_CODE_CANCEL)) {
            activityFinish(TmActivityResultCode.RESULT_CODE_CANCEL, data);
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_NEW_CREDIT_CARD && resultCode == RESULT_CANCELED) {
            updateUI();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_DELIVERY_OPTION && resultCode == RESULT_OK) {
            // A new delivery option can change the fees, so cart details are fetched again;
            // updateUI runs now with the current cart and again when the fetch callback arrives.
            cartDetailsHandler().start();
            updateUI();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_DELIVERY_OPTION && (resultCode == TmActivityResultCode.RESULT_CODE_ERROR)) {
            activityFinish(TmActivityResultCode.RESULT_CODE_CANCEL, data);
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_PURCHASE_PROGRESS) {
            Timber.d("onActivityResult() requestCode == CART_ACTIVITY_CODE_PURCHASE_PROGRESS");
            // Rejected or removed payments keep the user on this screen; any other purchase result
            // goes to activityFinish.
            if (resultCode == TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED || resultCode == TmActivityResultCode.RESULT_CODE_PAYMENT_REMOVED) {
                return; //do nothing
            }
            activityFinish(resultCode, data);
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_UPSELL && resultCode == RESULT_OK) {
            updateUI();
        } else if (requestCode == TmActivityResultCode.CART_ACTIVITY_CODE_UPSELL && resultCode == RESULT_CANCELED) {
            updateUI();
        }
    }

    private void updateAndroidPayIfReady() {
        if (!isFinishing()) {
            updateUI();
        }
    }

    /**
     * Turns a result code into an action. Success codes clean up, set the result and finish
     * without logging released tickets. FAIL shows the purchase-info dialog. SHOW_EXIT_DIALOG asks
     * for confirmation when possible. CANCEL logs released tickets, clears the payment and
     * finishes. Purchase-fail, rejected and removed do nothing. An expired timer shows its dialog
     * and logs released tickets without finishing. Order remediation finishes with that code, and
     * any other code finishes as CANCEL. A null intent is replaced with an empty one first, so
     * setResult always gets an intent.
     */
    private void activityFinish(int resultCode, Intent data) {
        Timber.d("CheckoutActivity.activityFinish(), resultCode=" + resultCode);

        if (data == null) data = new Intent();

        if (resultCode == TmActivityResultCode.RESULT_CODE_OK || resultCode == TmActivityResultCode.RESULT_CODE_PURCHASE_SUCCESSFUL) { //notify who started the TmSDK to declare success..
            Timber.d("activityFinish() RESULT_CODE_OK/RESULT_CODE_PURCHASE_SUCCESSFUL, resultCode=" + resultCode);
            cleanup();

            setResult(resultCode, data);
            finish();
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_FAIL) {
            if (!isFinishing()) {
                getInfoPurchaseDialog().show();
            }
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_SHOW_EXIT_DIALOG) {
            // Without a cart manager, or while finishing, the screen closes at once instead of
            // showing the exit dialog.
            if (!isFinishing() && null != CheckoutFactory.getCartManager()) {
                getExitDialog().show();
            } else {
                finish();
            }
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_CANCEL) {
            cartDestroy();

            CheckoutFactory.getCartManager().clearSelectedPayment();

            setResult(resultCode, data);
            finish();
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_PURCHASE_FAIL || resultCode == TmActivityResultCode.RESULT_CODE_PAYMENT_REJECTED || resultCode == TmActivityResultCode.RESULT_CODE_PAYMENT_REMOVED) {
            // nothing to do
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED) {
            // The expiry dialog is shown only while the activity is not finishing; the release is
            // logged in either case, and this branch does not call finish.
            if (!isFinishing()) {
                showExpiredTimerDialog();
            }
            cartDestroy();
        } else if (resultCode == TmActivityResultCode.RESULT_CODE_ORDER_REMEDIATION) {
            cartDestroy();
            setResult(resultCode, data);
            finish();
        } else {
            cartDestroy();
            setResult(TmActivityResultCode.RESULT_CODE_CANCEL, data);
            finish();
        }
    }

    public void startPurchaseActivity() {
        Intent purchaseProgressIntent = new Intent(this, TmPurchaseProgressActivity.class);
        startActivityForResult(purchaseProgressIntent, TmActivityResultCode.CART_ACTIVITY_CODE_PURCHASE_PROGRESS);
    }

    //-- CartTimerListener
    @Override
    public void onExpired() {
        Timber.d("CheckoutActivity.onExpired()");
        timerHasExpired = true;
        activityFinish(TmActivityResultCode.RESULT_CODE_TIMER_EXPIRED, null);
    }

    @Override
    public void onBackPressed() {
        activityFinish(TmActivityResultCode.RESULT_CODE_SHOW_EXIT_DIALOG, null);
    }

    /**
     * Cancels the inherited requests, then this screen's venue, voucher and cart-detail handlers.
     * Handlers that were never created are skipped.
     */
    @Override
    protected void cancelRequest() {
        super.cancelRequest();
        Timber.d("cancelRequest()");
        if (null != venueLocationHandler) {
            venueLocationHandler.cancel();
        }

        if (null != addVoucherHandler) {
            addVoucherHandler.cancel();
        }

        if (null != getCartDetailsHandler) {
            getCartDetailsHandler.cancel();
        }
    }

    /**
     * Releases the cart and logs the released tickets.
     */
    private void cartDestroy() {
        Timber.d("cartDestroy() about to cancel cart");

        Cart cart = CheckoutFactory.getCartManager().getCart();
        if (cart != null) {
            // Every offer in the cart, with the cart currency, is reported as a released-tickets
            // impression before cleanup.
            ProductParamBuilder productParamBuilder = new ProductParamBuilder().initWithOffers(cart.getOffers(), cart.getCurrency());
            // log the released tickets
            SharedToolkit.getCommerceTracker().logImpression(new ReleaseTicketsParams(productParamBuilder));
        }

        cleanup();
    }

    /**
     * Stops cart timer callbacks to this activity and clears the local event reference.
     */
    private void cleanup() {
        Timber.d("cleanup()");
        CheckoutFactory.getCartManager().removeCartTimerListener(this);

        event = null;
    }

    /**
     * Built once and reused. Its button dismisses the dialog and then goes down the CANCEL path of
     * activityFinish.
     */
    public AlertDialog getInfoPurchaseDialog() {
        if (dialogPurchaseInfo == null) {
            dialogPurchaseInfo = AlertDialogBox.purchaseFailDialog(this, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    activityFinish(TmActivityResultCode.RESULT_CODE_CANCEL, null);
                }
            });
        }
        return dialogPurchaseInfo;
    }

    public AlertDialog getExitDialog() {

        if (dialogExit == null) {
            // Built once. Confirming dismisses the dialog, cancels through activityFinish and then
            // tracks the cancellation; the other button only dismisses it. The plural flag is
            // fixed from the cart quantity when the dialog is first built.
            dialogExit = AlertDialogBox.exitCartDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogExit.dismiss();
                            activityFinish(TmActivityResultCode.RESULT_CODE_CANCEL, null);
                            trackTicketPurchaseCancellation();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogExit.dismiss();
                        }
                    }, CheckoutFactory.getCartManager().getQuantity() > 1
            );
        }

        return dialogExit;
    }

    /**
     * For a non-GA offer with a section, formats section, optional row and seat text from
     * resources. For an offer with no row or a "-" row, it shows the general admission string. The
     * offer's description is appended in both cases, and when nothing else was written it is
     * preceded by "\n*". Returns an empty builder for a null offer.
     */
    public SpannableStringBuilder getTicketSeats(CartOffer offer, boolean isDescAvailable, boolean isDescExist) {
        if (offer == null) {
            return new SpannableStringBuilder();
        }

        String ticketSeatString = "";
        StringBuilder tss = new StringBuilder();
        SeatDetails as = offer.getAttributes();
        String section = as.getSection();
        if (!TmUtil.isEmpty(section) && !as.isGA()) { //Non GA events
            ticketSeatString = getString(R.string.tm_section_detail, section);

            if (!TmUtil.isEmpty(as.getRow()) && !"null".equals(as.getRow())) {
                ticketSeatString += getString(R.string.tm_row_detail, as.getRow());
            }

            if (!TmUtil.isEmpty(as.getStartSeat()) && !"null".equals(as.getStartSeat())) {
                SpannableStringBuilder seatString = getSeating(offer, isDescAvailable, !TmUtil.isEmpty(as.getDescription()));
                ticketSeatString += seatString.toString();
            }
            tss.append(ticketSeatString);
        } else if (TmUtil.isEmpty(as.getRow()) || "-".equals(as.getRow())) { //general admission without a row
            if (tss.length() > 0) {
                tss.append(", ");
            }
            tss.append(getString(R.string.tm_general_admission));
        }

        if (!TmUtil.isEmpty(as.getDescription())) {
            if (tss.length() < 1) {
                tss.append("\n*");
            }
            tss.append(as.getDescription());
        }
        return new SpannableStringBuilder(tss.toString());
    }

    /**
     * Seat text has two modes. When specific seats are not yet determined, the cart's available
     * quantity picks the plural and the start and end seats fill the format. Otherwise the seat
     * numbers are shown directly, as a single seat or an ascending range.
     */
    public SpannableStringBuilder getSeating(CartOffer offer, boolean isDescAvailable, boolean isDescExist) {

        if (offer == null) {
            return new SpannableStringBuilder();
        }

        SeatDetails as = offer.getAttributes();
        StringBuilder tss = new StringBuilder();
        int seats = 2;
        SpannableStringBuilder seatString;
        if (!offer.isSpecificSeatsDetermined()) { // Do not display the seat number
            seats = CheckoutFactory.getCartManager().getAvailableQuantity();
            tss.append(getResources().getQuantityString(R.plurals.tm_seat_detail,
                    seats, as.getStartSeat(), as.getEndSeat()));
            if (isDescAvailable || isDescExist) {
                seatString = new SpannableStringBuilder(tss.toString());
            } else {
                // With no description flag, a trailing asterisk is drawn as a superscript at 75%
                // size.
                tss.append("*");
                seatString = new SpannableStringBuilder(tss.toString());
                seatString.setSpan(new SuperscriptSpan(), seatString.length() - 1, seatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                seatString.setSpan(new RelativeSizeSpan(0.75f), seatString.length() - 1, seatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            String startSeat = "";
            if (as.getStartSeat() != null) {
                startSeat = as.getStartSeat();
            }
            String endSeat = "";
            if (as.getEndSeat() != null) {
                endSeat = as.getEndSeat();
            }
            // Example: start "12" and end "9" are swapped and give "9-12" with the plural label
            // (seats stays 2); start and end both "5" give "5" with the singular label. Different
            // non-empty seat values must parse as integers, or parseInt throws
            // NumberFormatException.
            boolean singleEntity = startSeat.equals(endSeat);
            if (singleEntity) {
                seats = 1;
            }

            // show the seat range in ascending order
            if (!singleEntity && !TmUtil.isEmpty(startSeat) && !TmUtil.isEmpty(endSeat) && Integer.parseInt(startSeat) > Integer.parseInt(endSeat)) {
                startSeat = "" + endSeat;
                endSeat = "" + as.getStartSeat();
            }

            if (!singleEntity) {
                endSeat = "-" + endSeat;
                tss.append(startSeat).append(endSeat);
            } else {
                tss.append(startSeat);
            }
        }

        // The label's plural form follows the seat count found above, and the label is put in
        // front of the seat text.
        String labelSeat = getResources().getQuantityString(R.plurals.tm_seat_label_plurals, seats);
        // An existing description is marked by a trailing asterisk drawn as a 75% superscript.
        if (isDescExist) {
            tss.append("*");
            seatString = new SpannableStringBuilder(labelSeat + tss.toString());
            seatString.setSpan(new SuperscriptSpan(), seatString.length() - 1, seatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            seatString.setSpan(new RelativeSizeSpan(0.75f), seatString.length() - 1, seatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            seatString = new SpannableStringBuilder(labelSeat + tss.toString());
        }
        return seatString;
    }

    @Override
    protected TrackerParams getTrackerParams() {
        TrackerParams params = new TrackerParams();
        if (CheckoutFactory.getCartManager() != null && CheckoutFactory.getCartManager().getCart() != null) {
            Cart cart = CheckoutFactory.getCartManager().getCart();
            params.setReserveTicketsParams(CheckoutFactory.getCartManager().getReserveTicketsParams());
            params.setCartParam(cart);
            if (isResale) {
                params.setResale(isResale);
            }

            Event event = CheckoutFactory.getEvent();
            if (event != null) {
                params.setEventParam(event);
                params.setVenueParam(event.getVenue());
                params.setArtistParam(event.getHeadlinerArtist());

                String paymentModule = "CC";
                params.setPaymentModules(paymentModule);

                if (!TmUtil.isEmpty(cart.getSourceEdp())) {
                    params.setArrivedFrom("EDP ListView");
                } else {
                    params.setArrivedFrom("EDP BestAvailable");
                }
            }
            return params;
        }
        return null;
    }

    /**
     * Looks up the payment by the code the user entered and tracks success only when the map has
     * an entry for that code and tracking is possible.
     */
    private void trackAddVoucherSuccess(Map<String, Payment> paymentMap, String currentVoucherCode) {
        Payment payment = paymentMap.get(currentVoucherCode);
        if (tracker != null && payment != null && SharedToolkit.isConnected(getApplicationContext())) {
            TrackerParams params = getVoucherTrackerParams(payment.getVoucherId(), payment.getAmount());
            if (params != null) {
                SharedToolkit.getTracker().pageViewed(AddVoucherSuccess.class, params);
            }
        }
    }

    /**
     * Reports the failed code with a zero value and the error message, and also sends a
     * voucher-failure event with the event's short title.
     */
    private void trackAddVoucherFail(String currentVoucherCode, String errorMessage) {
        if (tracker != null && SharedToolkit.isConnected(getApplicationContext())) {
            final TrackerParams params = getVoucherTrackerParams(currentVoucherCode, 0.0);

            if (null != params) {
                params.setErrorMessage(errorMessage);
                SharedToolkit.getTracker().pageViewed(AddVoucherFail.class, params);
            }

            VoucherTrackingParams voucherTrackingParams = new VoucherTrackingParams();
            voucherTrackingParams.setEventName(event.getShortTitle());
            voucherTrackingParams.setVoucherCode(currentVoucherCode);

            SharedToolkit.getVoucherTracker().trackVoucherAddtionFailure(voucherTrackingParams);
        }
    }

    /**
     * Voucher fields are filled only when the factory has an event; otherwise the params object is
     * returned empty rather than null.
     */
    private TrackerParams getVoucherTrackerParams(String currentVoucherCode, double voucherValue) {
        TrackerParams trackerParams = new TrackerParams();
        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            trackerParams.setEventParam(event);
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
            trackerParams.setVoucherCode(currentVoucherCode);
            trackerParams.setVoucherValue(String.valueOf(voucherValue));
        }
        return trackerParams;
    }

    /**
     * Fetches venue details for the event's venue id. start cancels any request still running
     * first, and onFailure and onFinish cancel and clear the handler so it can be started again.
     */
    private class VenueLocationHandler implements DataCallback<Venue> {

        DataActionHandler handler;

        public void start() {
            Venue venue = event.getVenue();
            if (venue == null) {
                return;
            }
            String venueId = venue.getId();
            if (handler != null) {
                cancel();
            }
            handler = DataServicesCheckout.getVenueDetails(venueId, "", this);
        }

        @Override
        public void onSuccess(Venue venue) {
            Timber.d("EventDetailFragment.VenueLocationHandler.onSuccess()");
            // The fetched venue is not read here; the title and subtitle are rebuilt from the
            // event.
            setTitle(getTitle(event), getSubtitle(event));
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("EventDetailFragment.VenueLocationHandler.onFailure() " + throwable);
            cancel();
        }

        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onFinish() {
            Timber.d("EventDetailFragment.PurchasedTicketHandler.onFinish()");
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }

    /**
     * The checked state is copied directly into the cart manager's partner marketing opt-in flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CheckoutFactory.getCartManager().getEventPartnerMarketing().setMarketingEnabled(isChecked);
    }

    /**
     * Opens the linked page in TmWebViewActivity with its title; an empty URL is ignored.
     */
    @Override
    public void onLinkedTextClick(String pageTitle, String url) {
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(this, TmWebViewActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE_TITLE", pageTitle);
        intent.putExtra("BUNDLE_KEY_URL", url);
        startActivity(intent);
    }

    @Override
    public void onEventPartnerMarketingForCanadaChanged(boolean enabled) {
        CheckoutFactory.getCartManager().getEventPartnerMarketing().setMarketingEnabled(enabled);
    }

    /**
     * Sends nothing when there is no tracker or when getTrackerParams returns null.
     */
    private void trackTicketPurchaseCancellation() {
        if(SharedToolkit.getTracker()!=null) {
            TrackerParams trackerParams = getTrackerParams();
            if (trackerParams != null) {
                SharedToolkit.getTracker().trackTicketPurchaseCancellation(trackerParams);
            }
        }
    }

    @Override
    public void setProgress(TmCartProgress progress) {
        // The shield is dismissed only when the progress step is DELIVERY_OPTION_SELECTED.
        if (TmCartProgress.DELIVERY_OPTION_SELECTED == progress) {
            dismissShield();
        }
    }

    /**
     * Acts only on DataOperationException with error code "20259", and only when that handling is
     * not disabled in preferences: it tracks the error and finishes without setting a result.
     */
    @Override
    public void paymentRejected(Throwable throwable) {
        if (throwable instanceof DataOperationException) {
            String errorCode = ((DataOperationException) throwable).getErrorCode();
            if ("20259".equals(errorCode)) {
                // on-the-fly credit card error happened, when payment rejected
                if (!AppPreference.isDisableOtlError(this)) {
                    tracker.trackOtlError(getOtlTrackerParams());
                    finish();
                }
            }
        }
    }

    private TrackerParams getOtlTrackerParams() {
        final TrackerParams params = new TrackerParams();
        if (null != event) {
            params.setEventParam(event);
        }
        return params;
    }

    /**
     * Counts one callback per deleted voucher. Example: with 3 vouchers in the table, the third
     * callback resets the counter, clears the local voucher state and fetches the cart details
     * again.
     */
    @Override
    public void paymentRemoved(Throwable throwable) {
        numberOfVouchersRemoved += 1;
        if (numberOfVouchersRemoved == vouchersVisibleInTable.size()) {
            numberOfVouchersRemoved = 0;
            removeVoucherFromCurrentPaymentMapInCart();
            //reload Cart Details to update the view
            cartDetailsHandler().start();
        }
    }

    /**
     * Handles Enter only in the CVV field. An invalid value shows the error, is tracked and
     * consumes the key; a valid value lets the key pass on.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (view.getId() == com.dranotix.mobile.android.library.checkout.R.id.cinvalidation_etv && KeyEvent.KEYCODE_ENTER == i) {
            String cvv = getCvvEditText().getText().toString();
            if (!isCvvValidated(cvv)) {
                displayInvalidCvvErr();
                trackCvvError(INVALID_CVV_ERR);
                return true;
            }
        }
        return false;
    }

    /**
     * The first lookup makes the card visible, stores the fragment manager used by the voucher
     * dialog and registers the click listener.
     */
    public TextView getApplyVoucherCodeCard() {
        if (null == applyVoucherCodeCard) {
            applyVoucherCodeCard = (TextView) findViewById(com.dranotix.mobile.android.library.checkout.R.id.apply_voucher_code);
            applyVoucherCodeCard.setVisibility(View.VISIBLE);
            fragmentManager = getSupportFragmentManager();
            getApplyVoucherCodeCard().setOnClickListener(this);
        }
        return applyVoucherCodeCard;
    }

    private TextView getVoucherTotal() {
        if (null == voucherTotal) {
            voucherTotal = (TextView) findViewById(R.id.voucher_total_textview);
        }
        return voucherTotal;
    }

    private RelativeLayout getVouchersBreakDownLayout() {
        if (null == vouchersBreakDownLayout) {
            vouchersBreakDownLayout = findViewById(R.id.vouchers_breakdown_layout);
        }
        return vouchersBreakDownLayout;
    }


    private TableLayout getVoucherDetailsTableLayout() {
        if (null == voucherDetailsTableLayout) {
            voucherDetailsTableLayout = findViewById(R.id.voucher_details_table);
        }
        return voucherDetailsTableLayout;
    }


    private View getVoucherDividerView() {
        if (null == voucherDividerView) {
            voucherDividerView = findViewById(R.id.voucher_divider);
        }
        return voucherDividerView;
    }

    public TextView getVoucherDetailsTitle() {
        if (null == voucherDetailsTitle) {
            voucherDetailsTitle = findViewById(R.id.voucher_details_title_textview);
            voucherDetailsTitle.setVisibility(View.VISIBLE);
        }
        return voucherDetailsTitle;
    }

    public TextView getAppliedVoucherTitle() {
        if (null == appliedVouchersTitle) {
            appliedVouchersTitle = findViewById(com.dranotix.mobile.android.library.checkout.R.id.voucher_details_textview);
            appliedVouchersTitle.setVisibility(View.VISIBLE);
        }
        return appliedVouchersTitle;
    }

    /**
     * The first lookup attaches a click handler that removes every applied voucher.
     */
    public TextView getRemoveAppliedVoucherView() {
        if (null == removeVouchers) {
            removeVouchers = findViewById(R.id.remove_applied_vouchers);
            removeVouchers.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      removeAppliedVouchers();
                                                  }
                                              }
            );
        }
        return removeVouchers;
    }


    /**
     * Adds up every entry in the map, including vouchers already shown, adds table rows only for
     * new codes and tracks an addition for every entry on each call. Example: A at 10.00 and B at
     * 5.50 give the text "($15.50)", using TmUtil's two-decimal helper.
     */
    public void addToVoucherMap(Map<String, Payment> paymentMap) {
        if (!TmUtil.isEmpty(paymentMap)) {
            Double voucherAmount = 0.0d;

            for (String voucher : paymentMap.keySet()) {
                Double amount = paymentMap.get(voucher).getAmount();
                voucherAmount += amount;
                addVoucherDetailsRow(voucher, paymentMap);

                VoucherTrackingParams voucherTrackingParams = new VoucherTrackingParams();
                voucherTrackingParams.setEventName(event.getShortTitle());
                voucherTrackingParams.setVoucherCode(voucher);
                voucherTrackingParams.setVoucherValue(amount);
                SharedToolkit.getVoucherTracker().trackVoucherAddition(voucherTrackingParams);

                SharedToolkit.getTracker().trackVoucherAddition(getVoucherTrackerParams(voucher, amount));
            }
            String totalVoucherAmount = "($" + TmUtil.convertDoubleValueToShow2DecimalDigits(voucherAmount) + ")";
            getVoucherTotal().setText(totalVoucherAmount);
        }
    }


    /**
     * A code already in the table is skipped. A new row shows the voucher id and amount and
     * carries the Payment object as its tag.
     */
    private void addVoucherDetailsRow(String voucher, Map<String, Payment> paymentMap) {
        if (!vouchersVisibleInTable.contains(voucher)) {
            vouchersVisibleInTable.add(voucher);
            TableRow row = (TableRow) View.inflate(this, com.dranotix.mobile.android.library.checkout.R.layout.vouchers_table, null);
            TextView voucherCode = (TextView) row.findViewById(R.id.voucher_code_textview);
            TextView voucherAmount = (TextView) row.findViewById(R.id.voucher_amount_textview);

            voucherCode.setText(paymentMap.get(voucher).getVoucherId());

            voucherAmount.setText("$" + TmUtil.convertDoubleValueToShow2DecimalDigits(paymentMap.get(voucher).getAmount()));

            row.setTag(paymentMap.get(voucher));

            getVoucherDetailsTableLayout().addView(row);
        }
    }

    /**
     * Shows the shield and deletes one cart payment per visible code, by payment id.
     * paymentRemoved counts the replies and refreshes once all of them have arrived.
     */
    private void removeAppliedVouchers() {
        showShield();
        Map<String, Payment> paymentList = CheckoutFactory.getCartManager().getCart().getPaymentMap();

        for (String voucherCode : vouchersVisibleInTable) {
            if (!TmUtil.isEmpty(paymentList)) {
                CheckoutFactory.getCartManager().deleteCartPaymentMethod(Integer.toString(paymentList.get(voucherCode).getPaymentId()));
            }
        }
    }


    /**
     * On Apply the shield is shown and the voucher request starts. The dialog stays open until
     * onAddVoucherSuccess dismisses it or onAddVoucherFailure shows the error in it; Cancel just
     * dismisses it.
     */
    private void displayOfferCodeDialog(String title, String message, String editTextHint) {
        String negativeButtonText = getResources().getString(R.string.tm_dialog_box_cancel_text);
        String positiveButtonText = getResources().getString(R.string.tm_apply_text);

        simpleCommonDialog = SimpleCommonDialog.newInstance(new SimpleCommonDialog.SimpleCommonDialogListener() {
            @Override
            public void onLeftButtonClicked(SimpleCommonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(String dialogInput, SimpleCommonDialog dialog) {
                showShield();
                addVoucherCodeToCart(dialogInput);
            }
        }, title, message, negativeButtonText, positiveButtonText, this);

        simpleCommonDialog.setEditTextVisibleAndDisableRightBtnAfterInitialisation(editTextHint);
        simpleCommonDialog.show(fragmentManager, SimpleCommonDialog.TAG);
    }

    private void addVoucherCodeToCart(String voucherCode) {
        this.currentVoucherCode = voucherCode;
        getAddVoucherHandler().start(voucherCode);
    }

    /**
     * Reloads cart details so the new voucher and totals appear. dismissAllowingStateLoss avoids
     * an exception if the activity state was already saved when the callback arrives.
     */
    @Override
    public void onAddVoucherSuccess(Boolean success) {
        // call the cart getCartDetails.
        cartDetailsHandler().start();
        simpleCommonDialog.dismissAllowingStateLoss();
    }

    /**
     * The shield is removed, the failure is tracked with the code and message, and the dialog
     * shows the error.
     */
    @Override
    public void onAddVoucherFailure(Throwable throwable) {
        dismissShield();
        trackAddVoucherFail(currentVoucherCode, throwable.getMessage());
        simpleCommonDialog.handleErrorState(throwable, this);
    }

    /**
     * The new cart must be stored before addToVoucherMap and updateVouchersUI, because
     * updateVouchersUI reads the cart back from the cart manager. This callback also follows
     * delivery changes and voucher removal, not only voucher additions.
     */
    @Override
    public void onCartDetailsFetchSuccess(Cart cart) {
        //added Cart analytics for Voucher Add
        if (!TmUtil.isEmpty(cart.getPaymentMap())) {
            trackAddVoucherSuccess(cart.getPaymentMap(), currentVoucherCode);
        }

        // Set the cart details with the latest cart details
        CheckoutFactory.getCartManager().setCart(cart);
        // Add the cart details to get the unique list of vouchers and corresponding amount to be displayed
        addToVoucherMap(cart.getPaymentMap());
        //update Ui to show/hide voucher details
        updateVouchersUI();
        updateAndroidPayIfReady();
        dismissShield();
    }

    /**
     * With no vouchers, the breakdown, divider and remove link are hidden, and the apply card is
     * hidden too when vouchers are not required. With vouchers, all of these are shown and the
     * remove and applied labels take their plural form from the map size.
     */
    private void updateVouchersUI() {

        Map<String, Payment> paymentMap = CheckoutFactory.getCartManager().getCart().getPaymentMap();
        if (TmUtil.isEmpty(paymentMap)) { // no vouchers applied
            getVouchersBreakDownLayout().setVisibility(View.GONE);
            getVoucherDividerView().setVisibility(View.GONE);
            getRemoveAppliedVoucherView().setVisibility(View.GONE);

            if (!checkIfVouchersRequired()) {
                getApplyVoucherCodeCard().setVisibility(View.GONE);
            }

        } else {  // Vouchers are applied. Hence update the views
            //Show the Linear Layout holding all the voucher details views
            getVouchersBreakDownLayout().setVisibility(View.VISIBLE);
            getVoucherDetailsTableLayout().setVisibility(View.VISIBLE);
            //Show the Divider View
            getVoucherDividerView().setVisibility(View.VISIBLE);
            // Show the "Remove Applied Vouchers" text view
            getRemoveAppliedVoucherView().setVisibility(View.VISIBLE);

            //Always set the Apply Voucher Code card as we need to add multiple vouchers
            getApplyVoucherCodeCard().setVisibility(View.VISIBLE);
            getApplyVoucherCodeCard().setText(R.string.apply_voucher_code); //Apply a Promo/Voucher Code text
            if (!TmUtil.isEmpty(paymentMap)) {
                getRemoveAppliedVoucherView().setText(getResources().getQuantityText(R.plurals.remove_voucher, paymentMap.size()));
                getAppliedVoucherTitle().setText(getResources().getQuantityText(R.plurals.vouchers_applied, paymentMap.size()));
            }
        }
    }


    /**
     * Tracks a removal for each voucher, then clears the cart's map, the set of visible codes and
     * the table rows, and stores the emptied map back on the cart.
     */
    private void removeVoucherFromCurrentPaymentMapInCart() {
        Map<String, Payment> paymentList = CheckoutFactory.getCartManager().getCart().getPaymentMap();

        if (!TmUtil.isEmpty(paymentList)) {
            for (String voucher : paymentList.keySet()) {
                Double amount = paymentList.get(voucher).getAmount();
                VoucherTrackingParams voucherTrackingParams = new VoucherTrackingParams();
                voucherTrackingParams.setEventName(event.getShortTitle());
                voucherTrackingParams.setVoucherCode(voucher);
                voucherTrackingParams.setVoucherValue(amount);
                SharedToolkit.getVoucherTracker().trackVoucherRemoval(voucherTrackingParams);

                SharedToolkit.getTracker().trackVoucherRemoval(getVoucherTrackerParams(voucher, amount));
            }

            paymentList.clear();
            vouchersVisibleInTable.clear();
            getVoucherDetailsTableLayout().removeAllViews();
            CheckoutFactory.getCartManager().getCart().setPaymentMap(paymentList);
        }
    }

    /**
     * A case-sensitive substring check on the visible codes. Example: a code containing "UPS"
     * gives true, while one containing only "ups" gives false.
     */
    private boolean isUpsDeliveryRequired() {

        for (String voucherCode : vouchersVisibleInTable) {
            //Check and enable UPS delivery option only , if ASD/UPS promo code is entered
            if (voucherCode.contains("UPS")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created once and kept, so cancelRequest can cancel a request still in flight.
     */
    AddVoucherHandler getAddVoucherHandler() {
        if (null == addVoucherHandler) {
            addVoucherHandler = new AddVoucherHandler(this);
        }
        return addVoucherHandler;
    }

    GetCartDetailsHandler cartDetailsHandler() {
        if (null == getCartDetailsHandler) {
            getCartDetailsHandler = new GetCartDetailsHandler(this);
        }
        return getCartDetailsHandler;
    }


    /**
     * A valid CVV becomes the cart's CIN and the purchase starts. Otherwise, posting to the scroll
     * view runs the scroll to the bottom, the error display and the tracking on the UI thread
     * after pending layout work.
     */
    private void handleCvvCode() {
        final String cvv = getCvvEditText().getText().toString();
        if (isCvvValidated(cvv)) {
            CheckoutFactory.getCartManager().setCin(cvv);
            startPurchaseActivity();
        } else {
            getScrollView().post(new Runnable() {
                @Override
                public void run() {
                    getScrollView().fullScroll(ScrollView.FOCUS_DOWN);
                    displayInvalidCvvErr();
                    trackCvvError(NO_CVV_ERR);
                }
            });
        }
    }

    private void displayInvalidCvvErr() {
        getCvvTextInputLayout().setHintTextAppearance(R.style.error_appearance);
        getCvvTextInputLayout().setError(getResources().getString(R.string.tm_checkout_enter_cvv));
    }

    /**
     * Needs a selected payment with a card when the value is not empty. Examples: issuer "AMEX"
     * with "123" is rejected, any other issuer with "123" is accepted, and "1234" is rejected for
     * non-AMEX cards.
     */
    private boolean isCvvValidated(String cvv) {
        if (TmUtil.isEmpty(cvv)) {
            return false;
        } else {
            String cardType = CheckoutFactory.getCartManager().getSelectedPayment().getPaymentCard().getIssuer();
            int length = cardType.equals("AMEX") ? VALIDATE_AMEX_CVV_LENGTH : VALIDATE_NORMAL_CVV_LENGTH;
            return cvv.length() == length;
        }
    }

    /**
     * Clears both the typed value and any error shown on the field.
     */
    private void resetCvv() {
        getCvvEditText().setText("");
        getCvvTextInputLayout().setError(null);
    }

    private void trackCvvError(String errorMsg) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null)
            tracker.trackCVVError(errorMsg);
    }

    /**
     * Empty marker classes passed to pageViewed as the page identity for voucher success and
     * failure.
     */
    public static class AddVoucherSuccess {
    }

    public static class AddVoucherFail {


    }

    /**
     * The Google API connection callbacks take no action here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The cart progress callbacks from here on have empty bodies; this screen ignores those
     * events.
     */
    @Override
    public void paymentMethodUpdateComplete(boolean success, PaymentMethod paymentMethod, Throwable throwable) {
    }

    @Override
    public void userRestricted(Throwable throwable) {

    }


    @Override
    public void onCartProcessingError(Throwable throwable) {

    }

    @Override
    public void displayCaptchaV2(CaptchaV2 captcha) {

    }

    @Override
    public void captchaV2NotRequired() {

    }

    @Override
    public void badPromotionCode(Throwable throwable) {

    }


    @Override
    public void captchaVerified(boolean isVerified, Throwable throwable) {

    }

    @Override
    public void upsellsUpdated() {

    }

    @Override
    public void polling() {

    }

    @Override
    public void priceChanged(double oldPrice, double newPrice, String orderTotal, boolean promotionChanged) {

    }

    @Override
    public void noTicketsFound() {

    }

    @Override
    public void noDeliveryOptionsFound() {

    }

    @Override
    public void captchaNotRequired() {

    }

    @Override
    public void displayCaptcha(Captcha captcha) {

    }

    @Override
    public void orderRemediation(Throwable throwable) {

    }

    @Override
    public void displayInsurance(Insurance insurance) {
    }

    @Override
    public void applyNavigationBarStickyFlags() {
        // Do nothing
    }
}
