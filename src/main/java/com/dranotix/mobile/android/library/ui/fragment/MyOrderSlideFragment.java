/*
 * Shows one purchased ticket from an order as a single page. newInstance passes in the page index,
 * the event and the order. onCreate reads these and sets up the display scale, the animations and
 * the security-hologram window. onCreateView inflates the layout once, and updateUI styles it from
 * the ticket's derived eligibility: footprint or branded front, and which transfer, resale, cancel
 * or status buttons the tray shows. onActivityCreated fills the barcode area: a barcode, an
 * eligibility banner and countdown until the barcode display date, or delivery options. Button
 * actions check connectivity and maintenance, may need two-factor authorization, then open
 * transfer or resale screens or change statuses in the shared ticket list and ask the host
 * activity to refresh.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.BrandingDetail;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.DeliveryServiceType;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.TicketTransfer;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.resource.DeliveryServiceImageResource;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.DeliveryOptionSection;
import com.dranotix.android.shared.widget.DrawableSpan;
import com.dranotix.common.TmUtil;
import com.dranotix.hologram.android.HologramView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.authentication.TwoFactorAuthenticationUtils;
import com.dranotix.mobile.android.library.encode.BarcodeHelper;
import com.dranotix.mobile.android.library.handlers.RequestTwoFactorAuthorizationHandler;
import com.dranotix.mobile.android.library.listener.RequestTwoFactorAuthorizationListener;
import com.dranotix.mobile.android.library.resource.TicketTypeImageResource;
import com.dranotix.mobile.android.library.ui.activity.AbstractActivity;
import com.dranotix.mobile.android.library.ui.activity.MyMobileETicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.ResalePayoutActivity;
import com.dranotix.mobile.android.library.ui.activity.TicketsTransferActivity;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;
import com.dranotix.mobile.android.library.ui.adapter.ItemViewTypeEnumPair;
import com.dranotix.mobile.android.library.ui.adapter.TicketItemBacksideAdapter;
import com.dranotix.mobile.android.library.ui.animations.CustomAnimation;
import com.dranotix.mobile.android.library.ui.views.BarcodeView;
import com.dranotix.mobile.android.library.ui.views.BrandingCreator;
import com.dranotix.mobile.android.library.ui.views.EligibilityStatusButton;
import com.dranotix.mobile.android.library.ui.views.TicketMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static com.obrenor.app.model.PurchasedTicket.Eligibility.ATTEMPT_TO_CANCEL;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.AVAILABLE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.AVAILABLE_RESALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.COMPLETE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.EDIT_RESALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.LISTED_FOR_SALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.NOT_AVAILABLE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.NOT_AVAILABLE_RESALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.PENDING;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.PENDING_CANCELED;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.PENDING_SOLD;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.REMOVE_RESALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.SOLD;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.VOIDED;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE;
import static com.obrenor.app.model.PurchasedTicket.Eligibility.WAITING_LISTED_FOR_SALE;

/**
 * Acts as the animation listener for the eligibility banner chain, the dialog click listener for
 * the cancel-transfer and remove-posting confirmations, and the two-factor callback listener. Each
 * of these routes back into shared fields such as mTicket, tickets and the cached barcode holder.
 */
public class MyOrderSlideFragment extends Fragment implements Animation.AnimationListener, DialogInterface.OnClickListener, RequestTwoFactorAuthorizationListener {
    /**
     * Eligibilities drawn in footprint style. prepareFootprintView makes the card transparent and
     * recolors its text, non-branded events get extra image padding in updateUI, and
     * prepareUpsellView switches upsell values to the shadowed text style.
     */
    public static final Set<PurchasedTicket.Eligibility> FOOTPRINT_TYPES = EnumSet.of(VOIDED, PENDING,
            ATTEMPT_TO_CANCEL, COMPLETE, WAITING_LISTED_FOR_SALE, LISTED_FOR_SALE, EDIT_RESALE, PENDING_CANCELED,
            REMOVE_RESALE, SOLD, WAITING_EDIT_LISTED_FOR_SALE, PENDING_SOLD);
    public static final Set<PurchasedTicket.Eligibility> TICKET_TYPES = EnumSet.of(AVAILABLE,
            NOT_AVAILABLE, AVAILABLE_RESALE);
    private static final String ARG_PAGE = "page";
    /**
     * Page names reported through trackTicketReady: barcode shown, no barcode for this ticket,
     * countdown to the event start, and the TBD display-date notice.
     */
    private static final String BARCODE_VIEW = "My Tickets: Barcode View";
    private static final String NO_BARCODE = "My Tickets: No Barcode";
    private static final String OFFSET = "My Tickets: Offset Date";
    private static final String TBA = "My Tickets: TBA";
    /**
     * Delay in milliseconds between the transfer banner finishing its fade-in and the resale
     * banner starting; used only when both are eligible. The 2000 ms value below is how long the
     * banners stay up before they fade out.
     */
    private static final int ELIGIBILITY_TRANSITION_DURATION = 50;
    /**
     * The T and Z are quoted literals, so the trailing Z sets no zone; the text is read in
     * whatever zone the formatter uses.
     */
    private static final String BARCODE_DISPLAY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final int ELIGIBILITY_OPTIONS_VIEW_DURATION = 2000;
    private static final String ORDER = "order";
    private static final String EVENT = "event";
    /**
     * Read from preferences in prepareAllItTakes. When true, getTicketViewType forces
     * NOT_AVAILABLE unless the ticket is voided, and getTicketEligibility reports no transfer.
     */
    private boolean disableTicketTransfer = true;
    private PurchasedTicket mTicket;
    /**
     * Index of this page's ticket in the order's purchased-ticket list, taken from the page
     * argument.
     */
    private int mTicketNumber;
    /**
     * The order's purchased tickets, reloaded from mOrder in each updateUI. The status updates,
     * dialogs and tracking below work across this whole list, not only mTicket.
     */
    List<PurchasedTicket> tickets;
    /**
     * Built from the first branding color seen and then reused, so it keeps that color for the
     * fragment's lifetime.
     */
    private ColorMatrixColorFilter brandingColorFilter = null;
    ViewGroup mRootView;
    ViewGroup mContainer;
    HologramView hologramView;
    Order mOrder;
    Event mEvent;
    /**
     * Main-looper handler for countdownTimerRunnable: posted in showTicketEligibilityAnimation,
     * removed in onPause and reposted in onResume.
     */
    private Handler countdownTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the runnable has been posted, so onPause and onResume touch the handler only after
     * that.
     */
    private boolean countdonwTimerHandlerExecuted = false;
    private Animation transferFadeIn, eligibilityFadeOut, resaleFadeIn,
            countdownTimerFadeIn, countdownTimerFadeOut, animateOverIn, animateOverOut;
    /**
     * Milliseconds from now until the event start, both passed through convertToGMT. Set by
     * getOffsetBeforeEntry in updateBarcodeView and used as the countdown length.
     */
    private long timeBeforeEventStarts;
    /**
     * Milliseconds until the ticket's barcode display date. It is derived from
     * timeBeforeEventStarts, so it must be computed after that field. Used as the delay before the
     * barcode replaces the countdown.
     */
    private long timeBeforeBarcodeDisappears;
    private BarcodeHelper barcodeHelper = new BarcodeHelper();
    /**
     * Theme text appearance for upsell values, resolved in prepareAllItTakes; stays -1 if the
     * theme attribute does not resolve.
     */
    private int upsellTextAppearance = -1;
    /**
     * Set when the TBD notice is shown, so onResume can restore that layout.
     */
    private boolean isTBANoticeShown = false;
    /**
     * Epoch milliseconds bounding when the security hologram may show. Both stay 0 when the
     * hologram preference is off or the event lacks a start or end date, which makes
     * shouldShowHologram false.
     */
    private long securityHologramRollTime = 0;
    private long securityHologramCutTime = 0;
    private AlertDialog ticketTransferPendingDialog;
    private AlertDialog ticketRemovePostingDialog;
    private AlertDialog noConnectivityDialog;
    private AlertDialog maintenanceDialog;
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Holder for the barcode area. It is set by updateBarcodeView and read by the reveal runnable,
     * the animation callbacks, onResume and onDestroyView, and is null until onActivityCreated has
     * run.
     */
    private ViewHolder mViewHolder;
    private Set<FeeType> suppressedItems;
    private boolean hasSecurityHologramEnabled = false;
    /**
     * Display density from the resources, for example 2.0. It is multiplied into the pixel
     * paddings and margins set below.
     */
    private float dipScale;
    private View.OnClickListener itemOnClickListener;
    /**
     * Root view of this ticket, stored by updateUI so that onActivityCreated can hand it to
     * updateBarcodeView.
     */
    private View mConvertView;
    /**
     * Created on the first prepareSellButton call and reused afterwards.
     */
    private View.OnClickListener sellButtonClickListener;
    /**
     * Packs an eligibility and a ticket type into one int view type. getTicketViewType encodes the
     * pair, and the get calls decode the eligibility half with NOT_AVAILABLE as the fallback.
     */
    private ItemViewTypeEnumPair<PurchasedTicket.Eligibility, TicketType> ticketItemViewType = new ItemViewTypeEnumPair<>(
            PurchasedTicket.Eligibility.class, TicketType.class);
    /**
     * Installed by updateUI and called through triggerFlipEvent when the info or done button flips
     * the ticket.
     */
    private TicketFlipListener flipListener;
    private RequestTwoFactorAuthorizationHandler requestTwoFactorAuthorizationHandler;
    /**
     * Reveals the barcode when the wait ends. It fades out the countdown; when the fade-out ends
     * it hides the eligibility banners, ribbon and timer, shows the barcode view and renders its
     * bitmap. It reposts itself with the same delay, so it repeats until onPause removes it. It
     * relies on countdownTimerFadeOut and mViewHolder having been set by
     * showTicketEligibilityAnimation and updateBarcodeView.
     */
    private Runnable countdownTimerRunnable = new Runnable() {
        @Override
        public void run() {
            countdownTimerFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getmViewHolder().ticketEligibilityOptions.setVisibility(View.GONE);
                    getmViewHolder().barcodeRibbon.setVisibility(View.GONE);
                    getmViewHolder().countDownTimer.setVisibility(View.GONE);
                    getmViewHolder().barCodeView.setVisibility(View.VISIBLE);
                    getmViewHolder().barCodeView.setBarcodeIdText(getPurchasedTicket().getBarcodeId());
                    barcodeHelper.getBarcodeBitmap(getmViewHolder().barCodeView, mEvent, getPurchasedTicket());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            getmViewHolder().countDownTimer.startAnimation(countdownTimerFadeOut);
            countdownTimerHandler.postDelayed(this, timeBeforeBarcodeDisappears);
            countdonwTimerHandlerExecuted = true;
        }
    };

    /**
     * Stores the page index, event and order as arguments so onCreate can restore them after the
     * fragment is recreated. The order must hold at least p+1 purchased tickets, because updateUI
     * indexes its list with p.
     */
    public static MyOrderSlideFragment newInstance(int p, Event e, Order o) {
        MyOrderSlideFragment fragment = new MyOrderSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, p);
        args.putSerializable(EVENT, e);
        args.putSerializable(ORDER, o);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before prepareAllItTakes because that method uses mEvent's start and
        // end dates for the hologram window.
        mTicketNumber = getArguments().getInt(MyOrderSlideFragment.ARG_PAGE);
        mEvent = (Event) getArguments().getSerializable(EVENT);
        mOrder = (Order) getArguments().getSerializable(ORDER);
        // Starts this page with an empty barcode cache before any barcode is rendered.
        barcodeHelper.clearBarcodeCache();
        prepareAllItTakes(getActivity());
    }

    /**
     * Looks up the hologram view on first use and caches it in the field.
     */
    private HologramView getHologramView(View v) {
        if (hologramView == null) {
            hologramView = (HologramView) v.findViewById(R.id.hologram);
        }
        return hologramView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (isDetached()) return null;
        // Inflates and fills the tree only once. Later calls return the same mRootView, so
        // updateUI does not run again for a recreated view.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.vertical_ticket_adapteritem, container, false);
            mContainer = container;
            if (mRootView != null && mContainer != null) {
                resizeMRootView(mRootView, mContainer);
            }
            updateUI(mRootView, mContainer);
        }
        return mRootView;
    }

    public void resizeMRootView(ViewGroup mRootView, ViewGroup mContainer) {
        int widthFactor = 0;
        mRootView.getLayoutParams().width = mContainer.getWidth() * widthFactor;
    }

    /**
     * Picks this page's ticket from tickets on first use; updateUI must have loaded the list
     * first.
     */
    public PurchasedTicket getPurchasedTicket() {
        if (mTicket == null) {
            mTicket = tickets.get(mTicketNumber);
        }
        return mTicket;
    }

    /**
     * Falls back to the arguments if mEvent has not been set yet.
     */
    private Event getEvent() {
        if (mEvent == null) {
            mEvent = (Event) getArguments().getSerializable(EVENT);
        }
        return mEvent;
    }

    /**
     * Fills the ticket front and button tray for mTicketNumber. Steps run in a fixed order: decode
     * the eligibility, style the front as footprint or branded, wire the backside, reshape upsell
     * types, set up the tray, fill seat and portal text, toggle the hologram, then set status
     * text, text color, locale descriptors, the flip listener and isGA visibility. Later steps
     * overwrite text and colors set by earlier ones.
     */
    public void updateUI(ViewGroup ppp, ViewGroup container) {
        // Stops before touching any view once the fragment is detached or the activity is gone or
        // finishing.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        tickets = mOrder.getPurchasedTickets();
        mTicket = tickets.get(mTicketNumber);
        int ticketViewType = getTicketViewType(mTicketNumber);
        // Decodes the eligibility half of the packed view type, with NOT_AVAILABLE as the
        // fallback.
        PurchasedTicket.Eligibility eligibility = ticketItemViewType.get(ticketViewType, NOT_AVAILABLE);

        // createView tags the root with TicketMetadata and tags ticket_recto with a ViewHolder,
        // which getHolder reads back on the next line.
        View v = createView(ppp, container);
        setBarcodeViewContainer(v);
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        if (FOOTPRINT_TYPES.contains(eligibility)) {
            prepareFootprintView(mTicketNumber, mTicket, v);
            if (!mEvent.isBranded()) {
                // Pixel padding is n*160*density/72 truncated to int. With density 2.0 this gives
                // 26 for the top, left and bottom and 13 for the right.
                viewHolder.primaryPicassoImageView.setPadding((int) (6 * 160 * dipScale / 72),
                        (int) (6 * 160 * dipScale / 72),
                        (int) (3 * 160 * dipScale / 72), (int) (6 * 160 * dipScale / 72));
            }
        } else if (mEvent.isBranded()) {
            prepareBrandingView(v, mEvent.getBrandingDetail());
        }
        // Wired for every eligibility, so any ticket can flip to its details side.
        prepareTicketBackside(mTicketNumber, v);
        if (TicketType.UPSELL_TYPES.contains(mTicket.getType())) {
            prepareUpsellView(mTicketNumber, v);
        }
        // Picks the tray layout and click handlers. Eligibilities with no case here, such as
        // NOT_AVAILABLE_RESALE, keep the tray as inflated. Resale buttons also need
        // AVAILABLE_RESALE, with both the TAPV2 and resale preferences not disabled.
        switch (eligibility) {
            case VOIDED:
                prepareStaticButtonTray(v);
                viewHolder.barCodeView.setVisibility(View.INVISIBLE);
                break;
            case NOT_AVAILABLE:
                Timber.i("case Not_Available");
                if (mTicket.hasEligibility(AVAILABLE_RESALE)
                        && !AppPreference.isDisableTAPV2(context)
                        && !AppPreference.isDisableResale(context)) {
                    Timber.i("has Available_Resale");
                    prepareSellButton(v);
                } else {
                    // Blank static tray: no background, darker two-line style and empty text.
                    prepareStaticButtonTray(v).setText("");
                }
                break;
            case PENDING:
                preparePendingButtonTray(v);
                break;
            case ATTEMPT_TO_CANCEL:
                prepareSingleButtonTray(mTicketNumber, v, container);
                // Turns the left button into the red cancel-transfer button. Its click checks
                // connectivity and maintenance before opening the confirmation dialog.
                prepareCancelTransferButton(v);
                break;
            case PENDING_CANCELED:
            case WAITING_EDIT_LISTED_FOR_SALE:
            case PENDING_SOLD:
                // Status-only states. The white color set here is replaced by the dark grey
                // applied after the second switch.
                prepareStaticButtonTray(v).setTextColor(Color.WHITE);
                break;
            case WAITING_LISTED_FOR_SALE:
                prepareWaitingListedForSaleButtonTray(v);
                break;
            case LISTED_FOR_SALE:
                prepareListedForSaleButtonTray(v);
                break;
            case EDIT_RESALE:
            case REMOVE_RESALE:
                // The right button becomes Edit payout and the left becomes the red Remove sale
                // button.
                prepareDoubleButtonTray(v);
                prepareEditPayoutButtonTray(v);
                prepareRemovePayoutButtonTray(v);
                break;
            case COMPLETE:
            case SOLD:
                prepareStaticButtonTray(v);
                viewHolder.barCodeView.setVisibility(View.INVISIBLE);
                break;
            // Transfer sits on the left; when resale is also allowed, the right button becomes
            // Sell.
            case AVAILABLE:
                Timber.i("case Available");
                if (mTicket.hasEligibility(AVAILABLE_RESALE)
                        && !AppPreference.isDisableTAPV2(context)
                        && !AppPreference.isDisableResale(context)) {
                    Timber.i("has Available_Resale");
                    prepareDoubleButtonTray(v);
                    prepareSellButton(v);
                }
                prepareTransferButtonTray(v);
                break;
            case AVAILABLE_RESALE:
                Timber.i("case Available_Resale");
                // With resale switched off by preference, only a transfer button is offered, and
                // only if the ticket also has AVAILABLE.
                if (AppPreference.isDisableResale(context)
                        || AppPreference.isDisableTAPV2(context)) {
                    if (mTicket.hasEligibility(PurchasedTicket.Eligibility.AVAILABLE)) {
                        prepareTransferButtonTray(v);
                    }
                } else {
                    if (mTicket.hasEligibility(AVAILABLE)) {
                        Timber.i("has Available");
                        prepareDoubleButtonTray(v);
                        prepareTransferButtonTray(v);
                        prepareSellButton(v);
                    } else {
                        // Resale without transfer: Sell appears on the right and the left button
                        // is hidden.
                        prepareSellButton(v);
                        viewHolder.buttonLeft.setVisibility(View.GONE);
                    }
                }
                break;
        }

        ((TicketMetadata) v.getTag()).setPosition(mTicketNumber);
        ((TextView) v.findViewById(R.id.ticketOfTotal))
                .setText(context.getString(
                        R.string.tm_ticket_counter, mTicketNumber + 1, tickets.size()
                ));

        // Seat tickets show the section (upper-cased), row and seat. Upsell types instead show the
        // type description and the short and long descriptions, plus a type icon on non-branded
        // events.
        if (TicketType.TICKET_TYPES.contains(mTicket.getType())) {
            if (mTicket.getSection() != null) {
                viewHolder.sectionValueTextView.setText(mTicket.getSection()
                        .toUpperCase());
            }
            viewHolder.rowValueTextView.setText(mTicket.getRow());
            viewHolder.seatValueTextView.setText(mTicket.getSeat());
            if (!mEvent.isBranded() || FOOTPRINT_TYPES.contains(eligibility)) {
                viewHolder.primaryPicassoImageView.setPadding((int) (6 * 160 * dipScale / 72),
                        (int) (6 * 160 * dipScale / 72),
                        (int) (3 * 160 * dipScale / 72), (int) (6 * 160 * dipScale / 72));
            }
        } else if (TicketType.UPSELL_TYPES.contains(mTicket.getType())) {
            // valueOf throws if TicketTypeImageResource has no constant with the ticket type's
            // name, so the two enums must share a name for every upsell type.
            TicketTypeImageResource typeImage = TicketTypeImageResource.valueOf(mTicket
                    .getType().name());
            if (!mEvent.isBranded()) {
                // Density-scaled padding, for example 8, 4, 4 and 8 pixels at density 2.0.
                viewHolder.primaryPicassoImageView.setPadding(
                        (int) (4 * dipScale),
                        (int) (2 * dipScale), (int) (2 * dipScale),
                        (int) (4 * dipScale));
                viewHolder.primaryPicassoImageView.setImageResource(typeImage.getResourceId());
            }
            String desc = mTicket.getTicketTypeDescription();
            if (desc == null) {
                desc = "";
            }
            viewHolder.sectionValueTextView.setText(desc
                    .toUpperCase());
            viewHolder.rowValueTextView.setText(mTicket.getShortDescription().toUpperCase());
            viewHolder.seatValueTextView.setText(mTicket.getLongDescription().toUpperCase());
        }

        // Portal text is shown only when present; otherwise the view is emptied and collapsed.
        if (mTicket.hasPortalDisplay()) {
            viewHolder.portalDisplayTextView.setText(mTicket.getPortalDisplay().toUpperCase());
            viewHolder.portalDisplayTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.portalDisplayTextView.setText("");
            viewHolder.portalDisplayTextView.setVisibility(View.GONE);
        }
        // The hologram needs a barcode-capable ticket, a visible barcode view, the preference
        // enabled and the current time inside the roll/cut window; otherwise it is hidden.
        if (BarcodeHelper.isBarcodeSupportedInTicket(mTicket) &&
                viewHolder.barCodeView.getVisibility() == View.VISIBLE) {
            // showHologram requires the host activity to be a MyMobileETicketsActivity.
            if (shouldShowHologram()) {
                ((MyMobileETicketsActivity) getActivity()).showHologram(getHologramView(mRootView));
            } else {
                getHologramView(mRootView).setVisibility(View.GONE);
            }
        } else {
            getHologramView(mRootView).setVisibility(View.GONE);
        }
        // Sets the left button's status text. COMPLETE appends the recipient name at 75% size, and
        // PENDING gets a pending badge through setIconTextSpan.
        switch (eligibility) {
            case COMPLETE:
                SpannableStringBuilder build = new SpannableStringBuilder(
                        context.getString(R.string.tm_transfer_complete));
                int pos = build.length();
                build.append(EligibilityStatusButton.getToRecipientName(context, mTicket.getTransferRequest()));
                // The span covers only the appended recipient text, from the end of the prefix to
                // the end of the builder.
                build.setSpan(new RelativeSizeSpan(0.75f), pos, build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.buttonLeft.setMaxLines(2);
                viewHolder.buttonLeft.setHorizontallyScrolling(true);
                viewHolder.buttonLeft.setText(build);
                break;
            case VOIDED:
                // The voided date is shown only when present, formatted by the shared
                // month-day-year formatter.
                if (mTicket.getVoidedDate() != null) {
                    viewHolder.buttonLeft.setText(context.getString(
                            R.string.tm_ticket_voided_date,
                            Utils.getMonthDayYearFormatter().format(mTicket.getVoidedDate())));
                }
                break;
            case NOT_AVAILABLE:
                Timber.i("2nd case Not_Available");
                viewHolder.buttonLeft.setVisibility(View.GONE);
                break;
            case SOLD:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_resale_sold));
                break;
            case PENDING:
                setIconTextSpan(viewHolder.buttonLeft, R.drawable.tm_badge_pending,
                        context.getString(R.string.tm_transfer_pending)
                                + EligibilityStatusButton.getToRecipientName(
                                getActivity(),
                                mTicket.getTransferRequest()));
                break;
            case WAITING_LISTED_FOR_SALE:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_will_be_listed));
                break;
            case WAITING_EDIT_LISTED_FOR_SALE:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_will_be_updated_soon));
                break;
            case PENDING_CANCELED:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_will_be_removed));
                break;
            case PENDING_SOLD:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_sale_pending));
                break;
            case LISTED_FOR_SALE:
                viewHolder.buttonLeft.setText(context.getString(R.string.tm_ticket_resale_listed_for_sale));
                break;
        }

        // Status-only states get dark grey text and every other state gets white. This runs last,
        // so it overrides the colors set by prepareStaticButtonTray and prepareFootprintView.
        if (eligibility.equals(SOLD) ||
                eligibility.equals(COMPLETE) || eligibility.equals(VOIDED) ||
                eligibility.equals(PENDING_CANCELED) || eligibility.equals(PENDING_SOLD) ||
                eligibility.equals(WAITING_EDIT_LISTED_FOR_SALE)) {
            viewHolder.buttonLeft.setTextColor(
                    getResources().getColor(R.color.tm_rebrand_dark_grey));
        } else {
            viewHolder.buttonLeft.setTextColor(Color.WHITE);
        }

        // The geocoder locale decides whether the two secname descriptors are filled.
        String localeStr = ((TmApplicationInterface) SharedToolkit.getApplicationContext())
                .getGeoCoderLocale().toString();

        // Order-level descriptors are set first. The per-ticket ones, keyed by order number plus
        // seat id, replace them when non-empty, and empty values leave the layout text alone.
        if (localeStr.equals("en_GB") || localeStr.equals("en_IE") || localeStr.equals("en_AU")) {

            String secNamEDescriptor = MemberPreference.getSecnameE(context, mOrder.getId());
            if (!TmUtil.isEmpty(secNamEDescriptor)) {
                viewHolder.secnamDescriptorE.setText(secNamEDescriptor);
            }

            String secNamFDescriptor = MemberPreference.getSecnameF(context, mOrder.getId());
            if (!TmUtil.isEmpty(secNamFDescriptor)) {
                viewHolder.secnamDescriptorF.setText(secNamFDescriptor);
            }

            String secNamETicketDescriptor = MemberPreference.getSecnameE(context, mTicket.getOrderNumber() + mTicket.getSeatId());
            if (!TmUtil.isEmpty(secNamETicketDescriptor)) {
                viewHolder.secnamDescriptorE.setText(secNamETicketDescriptor);
            }

            String secNamFTicketDescriptor = MemberPreference.getSecnameF(context, mTicket.getOrderNumber() + mTicket.getSeatId());
            if (!TmUtil.isEmpty(secNamFTicketDescriptor)) {
                viewHolder.secnamDescriptorF.setText(secNamFTicketDescriptor);
            }
        }
        // On the front, only barcode-capable tickets get full screen brightness. The back side, or
        // a ticket without a barcode, resets brightness to the system value. This replaces any
        // listener set before updateUI.
        setOnTicketFlipListener((boolean showFront) ->
                setWindowBrightness(showFront ? isBarcodeDisplayInGallery() : showFront));

        // For isGA tickets the row and seat labels and the seat value become INVISIBLE and keep
        // their space; the row value stays visible.
        int emptyVis = mTicket.isGA() ? View.INVISIBLE : View.VISIBLE;
        viewHolder.rowLabelTextView.setVisibility(emptyVis);
        viewHolder.seatLabelTextView.setVisibility(emptyVis);
        viewHolder.seatValueTextView.setVisibility(emptyVis);
    }

    /**
     * True only strictly between the roll and cut times and when the preference enabled the
     * hologram. For example, a 3-hour window around an event running from 20:00 to 23:00 gives
     * 17:00 to 02:00.
     */
    private boolean shouldShowHologram() {
        long currentTime = System.currentTimeMillis();
        boolean ret = (currentTime > getSecurityHologramRollTime() && currentTime < getSecurityHologramCutTime()
                && hasSecurityHologramEnabled);
        return ret;
    }

    /**
     * 1.0 is full brightness, and -1.0 hands brightness back to the system setting.
     */
    private void setWindowBrightness(boolean show) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.screenBrightness = show ? 1.0f : -1.0f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    public void setOnTicketFlipListener(TicketFlipListener listener) {
        flipListener = listener;
    }

    /**
     * True when mTicket exists and BarcodeHelper reports a barcode for it; a null mTicket gives
     * false.
     */
    private boolean isBarcodeDisplayInGallery() {

        if (mTicket != null) {
            if (BarcodeHelper.isBarcodeSupportedInTicket(mTicket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets up state that updateUI and updateBarcodeView depend on, and must run after mEvent is
     * read from the arguments. The passed context supplies the transfer switch, density and theme,
     * while this.context is set to the activity.
     */
    public void prepareAllItTakes(Context context) {
        // App Preference kill switch
        disableTicketTransfer = AppPreference.isDisableTicketTransfer(context);
        dipScale = context.getResources().getDisplayMetrics().density;
        this.context = getActivity();
        // Paired 600 ms slide animations: the second is used when flipping to the back and the
        // first when flipping to the front.
        Pair<Animation, Animation> animationPair = CustomAnimation.createPairedSlideDownUpAnimations
                (600);
        animateOverOut = animationPair.first;
        animateOverIn = animationPair.second;
        countdownTimerFadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ticket_eligibility_fade_in);
        // Empty set that prepareTicketBackside casts back to EnumSet for the backside adapter.
        suppressedItems = EnumSet.noneOf(FeeType.class);
        hasSecurityHologramEnabled = AppPreference.isTicketShouldShowHologram(this.context);
        // The window spans start minus N hours to end plus N hours, with N from preferences. For
        // example, N = 3 gives start - 10,800,000 ms to end + 10,800,000 ms. The hour product uses
        // int arithmetic and is exact for N up to 596.
        if (hasSecurityHologramEnabled && mEvent.getStartDate() != null && mEvent.getEndDate() != null) {
            int timeBeforeAfterWindow = AppPreference.getTicketHologramTimeWindow(this.context);
            long rollMillis = mEvent.getStartDate().getTime() - timeBeforeAfterWindow * 60 * 60 * 1000;
            setSecurityHologramRollTime(rollMillis);
            long cutMillis = mEvent.getEndDate().getTime() + timeBeforeAfterWindow * 60 * 60 * 1000;
            setSecurityHologramCutTime(cutMillis);
        }
        // Resolves the theme's small inverse text appearance to a style id for upsell values.
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.textAppearanceSmallInverse,
                typedValue, true)) {
            upsellTextAppearance = typedValue.resourceId;
        }
    }

    /**
     * Derives the display eligibility for the ticket at position and packs it with the ticket
     * type. Resale eligibilities are scanned first and the last match wins. The transfer kill
     * switch then forces NOT_AVAILABLE. Otherwise a transfer eligibility replaces the resale one
     * only if that is AVAILABLE_RESALE. Voided tickets become VOIDED, and nothing matched means
     * NOT_AVAILABLE.
     */
    public int getTicketViewType(int position) {
        PurchasedTicket ticket = tickets.get(position);
        PurchasedTicket.Eligibility eligibility = null;
        boolean hasResaleFeature = false;
        for (PurchasedTicket.Eligibility resaleFeature : PurchasedTicket.resaleFeature) {
            if (ticket.hasEligibility(resaleFeature)) {
                Timber.i("eligibility found  " + resaleFeature);
                eligibility = resaleFeature;
                hasResaleFeature = true;
            }
        }
        if (disableTicketTransfer) {
            eligibility = NOT_AVAILABLE;
        } else {
            for (PurchasedTicket.Eligibility transferFeature : PurchasedTicket.transferFeature) {
                if (ticket.hasEligibility(transferFeature)) {
                    // Example: the resale scan found AVAILABLE_RESALE and the ticket also has
                    // NOT_AVAILABLE, so the result is NOT_AVAILABLE_RESALE. Had the scan found any
                    // other resale state, the transfer state would be skipped and that resale
                    // state kept.
                    if (hasResaleFeature) {
                        // another resale state takes precedence over the transfer state
                        if (eligibility != AVAILABLE_RESALE) {
                            continue;
                        }
                        if (transferFeature == AVAILABLE) {
                            transferFeature = AVAILABLE_RESALE;
                        } else if (transferFeature == NOT_AVAILABLE) {
                            transferFeature = NOT_AVAILABLE_RESALE;
                        }
                    }
                    eligibility = transferFeature;
                }
            }
        }
        if (ticket.isVoided()) {
            eligibility = VOIDED;
        }
        if (eligibility == null) {
            eligibility = NOT_AVAILABLE;
        }
        return ticketItemViewType.getItemViewType(eligibility, ticket.getType());
    }

    /**
     * Restyles a footprint ticket front: transparent card and children, wider margins on the
     * animatable block, a grey color band and recolored text. It clears the advice text for
     * voided, completed, sold, listed or removal states, and puts a void stamp behind the advice
     * on voided tickets. Requires ticket_recto to be a CardView.
     */
    private void prepareFootprintView(int position, PurchasedTicket ticket, View v) {
        Timber.i("updateAdapter.prepareFootprintView() position " + position);
        // Building a holder also re-tags ticket_recto with it, replacing the holder from
        // createView with one over the same views.
        ViewHolder viewHolder = new ViewHolder(v);
        ViewGroup ticketRecto = (ViewGroup) v.findViewById(R.id.ticket_recto);
        if (ticketRecto != null) {
            CardView container = (CardView) ticketRecto;

            container.setCardBackgroundColor(Color.TRANSPARENT);

            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                view.setBackgroundColor(Color.TRANSPARENT);
                if (view.getId() == R.id.ticket_animatable) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Compound assignment truncates the float sum to int; at density 1.5 the
                    // margins grow by 3, 4 and 3 pixels.
                    layoutParams.leftMargin += 2 * dipScale;
                    layoutParams.rightMargin += 3 * dipScale;
                    layoutParams.bottomMargin += 2 * dipScale;

                    view.setLayoutParams(layoutParams);

                    ((ImageView) view.findViewById(R.id.ticket_mimic_colorband))
                            .setImageResource(R.drawable.ticket_barcode_line_gray);
                    setFootprintTextView((TextView) view.findViewById(R.id.section_label));
                    setFootprintTextView((TextView) view.findViewById(R.id.row_label));
                    setFootprintTextView((TextView) view.findViewById(R.id.seat_label));
                    setFootprintTextView((TextView) view.findViewById(R.id.section_value));
                    setFootprintTextView((TextView) view.findViewById(R.id.row_value));
                    setFootprintTextView((TextView) view.findViewById(R.id.seat_value));
                    setFootprintTextView((TextView) view.findViewById(R.id.advice_title));
                    setFootprintTextView((TextView) view.findViewById(R.id.advice_description));
                    setFootprintTextView((TextView) view.findViewById(R.id.ticketOfTotal));
                }
            }
            if (ticket.isVoided()) {
                TextView description = (TextView)
                        container.findViewById(R.id.advice_description);
                description.setBackgroundResource(R.drawable.tm_stamp_void_large);
                description.setText("");
                TextView title = (TextView) container.findViewById(R.id.advice_title);
                title.setText("");
            }
            // getItemViewEligibility recomputes the view type on each call, so each comparison
            // repeats the full derivation.
            if (getItemViewEligibility(position) == COMPLETE
                    || getItemViewEligibility(position) == SOLD) {
                TextView description =
                        (TextView) container.findViewById(R.id.advice_description);
                description.setVisibility(View.VISIBLE);
                description.setText("");
                TextView title = (TextView) container.findViewById(R.id.advice_title);
                title.setText("");
            } else if (getItemViewEligibility(position) == LISTED_FOR_SALE
                    || getItemViewEligibility(position) == REMOVE_RESALE) {
                ((TextView) container.findViewById(R.id.advice_description)).setText("");
                ((TextView) container.findViewById(R.id.advice_title)).setText("");
            }
            // Later overridden by the color step at the end of updateUI.
            viewHolder.buttonLeft.setTextColor(Color.WHITE);
            ((ImageButton) container.findViewById(R.id.btn_info)).setBackgroundResource(R.drawable.info);
        }

    }

    /**
     * Applies an event's branding to the front. With a top banner URL it loads the top and bottom
     * banner images and shows the top footprint. It then tints the color band and recolors the
     * seat labels. A null detail leaves the view unchanged.
     */
    private void prepareBrandingView(View v, BrandingDetail detail) {
        if (detail == null) {
            return;
        }

        ViewGroup ticketRecto = (ViewGroup) v.findViewById(R.id.ticket_recto);
        ViewHolder viewHolder = new ViewHolder(v);
        int brandingColor = detail.getColor();
        if (brandingColorFilter == null) {
            // The matrix drops each pixel's RGB and substitutes the branding color's channels
            // while keeping alpha. For example, color 0x3366CC turns every pixel into red 0x33,
            // green 0x66 and blue 0xCC at its original opacity.
            float[] matrix = {0, 0, 0, 0, Color.red(brandingColor),
                    0, 0, 0, 0, Color.green(brandingColor),
                    0, 0, 0, 0, Color.blue(brandingColor),
                    0, 0, 0, 1, 0};
            brandingColorFilter = new ColorMatrixColorFilter(new ColorMatrix(matrix));
        }

        if (ticketRecto != null) {
            BrandingCreator brandingCreator = new BrandingCreator(getActivity(), detail);
            ViewGroup container = ticketRecto;

            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view.getId() == R.id.ticket_mimic_bg_holder) {
                    if (!TmUtil.isEmpty(detail.getBannerTopImgUrl())) {
                        viewHolder.primaryPicassoImageView.setPadding(0, 0, 0, 0);
                        viewHolder.primaryPicassoImageView.setBackgroundColor(Color.BLACK);
                        viewHolder.primaryPicassoImageView.skipDefaultFetchingImage(false);
                        viewHolder.primaryPicassoImageView.loadImage(detail.getBannerTopImgUrl());
                        viewHolder.primaryPicassoImageView.setBackgroundColor(Color.BLACK);

                        viewHolder.title1TextView.setPadding(0, 0, 0, 0);
                        viewHolder.title1TextView.skipDefaultFetchingImage(false);
                        viewHolder.title1TextView.loadImage(detail.getBannerBottomImgUrl());
                        View topFootPrint = view.findViewById(R.id.top_foot_print);
                        if (topFootPrint !=null) {
                            topFootPrint.setVisibility(View.VISIBLE);
                        }
                    }                }
                else if (view.getId() == R.id.ticket_animatable) {

                    if (brandingColorFilter != null) {
                        View imageviewFootPrintColorband = view.findViewById(R.id.ticket_mimic_colorband);
                        if (imageviewFootPrintColorband != null) {
                            ((ImageView) imageviewFootPrintColorband).setColorFilter(brandingColorFilter);
                        }
                    }
                    brandingCreator.setBrandedTextColor((TextView) view.findViewById(R.id.section_label));
                    brandingCreator.setBrandedTextColor((TextView) view.findViewById(R.id.row_label));
                    brandingCreator.setBrandedTextColor((TextView) view.findViewById(R.id.seat_label));
                }
            }
        }
    }

    /**
     * Sets a fixed color resource on the text; null views, from ids absent in the layout, are
     * skipped.
     */
    private void setFootprintTextView(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.com_facebook_messenger_blue));
        }
    }

    /**
     * The text appearance is applied before the color because setTextAppearance can replace the
     * color; the dark grey comes last.
     */
    private void setDarkerFootprintTextView(TextView textView) {
        if (textView != null) {
            textView.setTextAppearance(context,
                    R.style.TextAppearance_Style_REBRAND_Event_list_header);
            textView.setTextColor(getResources().getColor(R.color.tm_rebrand_dark_grey));
        }
    }

    private void prepareSingleButtonTray(int position, View v, ViewGroup container) {
    }

    /**
     * Eligibility for the ticket at position, decoded from getTicketViewType with NOT_AVAILABLE as
     * the fallback.
     */
    public PurchasedTicket.Eligibility getItemViewEligibility(int position) {
        int ticketViewType = getTicketViewType(position);
        return ticketItemViewType.get(ticketViewType, NOT_AVAILABLE);
    }

    /**
     * Binds the backside detail list and the flip buttons. Both buttons keep the root view as
     * their tag, so the handlers find the animator and metadata from the clicked view alone. Info
     * shows child 1 and marks the side BACK; Done shows child 0 and marks it FRONT. Each one
     * notifies the flip listener.
     */
    private void prepareTicketBackside(final int position, View v) {
        ViewAnimator ticketAnimator = (ViewAnimator) v.findViewById(R.id.ticket_animator);
        ticketAnimator.setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        // Link span that opens venue directions, drawn without an underline.
        ClickableSpan directionsSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                startDirectionActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // suppressedItems was created with EnumSet.noneOf, so the cast holds.
        TicketItemBacksideAdapter backsideAdapter = new TicketItemBacksideAdapter(
                context,
                mOrder.getPurchasedTickets().get(position),
                mEvent,
                directionsSpan,
                (EnumSet<FeeType>) suppressedItems
        );
        listView.setAdapter(backsideAdapter);
        ImageButton button = (ImageButton) v.findViewById(R.id.btn_info);
        button.setTag(v);
        button.setOnClickListener((View clickedView) -> {
            View view = (View) clickedView.getTag();
            ViewAnimator animator = (ViewAnimator) view.findViewById(R.id.ticket_animator);
            ListView listView1 = (ListView) view.findViewById(R.id.listview);
            animator.setInAnimation(animateOverIn);
            animator.setOutAnimation(CustomAnimation.fadeOutAnimation(1200, getActivity()));
            listView1.setVerticalScrollBarEnabled(false);
            // Each click replaces the listener on the shared animateOverIn. The listener hides the
            // front image and recto as the slide starts, provided the fragment still has an
            // activity.
            animateOverIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    Activity presentActivity = getActivity();
                    if (presentActivity != null) {
                        view.findViewById(R.id.img_container).setVisibility(View.INVISIBLE);
                        view.findViewById(R.id.ticket_recto).setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

            });
            ViewHolder.getTicketMetadata(view).setTicketSide(TicketMetadata.TicketSide.BACK);
            animator.setDisplayedChild(1);
            triggerFlipEvent(false);

        });
        Button doneButton = (Button) v.findViewById(R.id.btn_done);
        doneButton.setTag(v);
        doneButton.setOnClickListener((View clickedView) -> {
            View view = (View) clickedView.getTag();
            ViewAnimator animator = (ViewAnimator) view.findViewById(R.id.ticket_animator);
            animator.setInAnimation(CustomAnimation.fadeInAnimation(400, getActivity()));
            animator.setOutAnimation(animateOverOut);
            Timber.d("ViewAnimator:  cur:  = " + animator + ", " + animator.getDisplayedChild());
            animator.setDisplayedChild(0);
            ViewHolder.getTicketMetadata(view).setTicketSide(
                    TicketMetadata.TicketSide.FRONT);
            triggerFlipEvent(true);
        });
    }

    /**
     * Reshapes the front for upsell ticket types. It removes the seat labels, stacks the values
     * vertically with a negative top margin, halves the side padding, and lets each value span the
     * width with an end ellipsis.
     */
    private void prepareUpsellView(int position, View v) {
        ViewGroup ticketRecto = (ViewGroup) v.findViewById(R.id.ticket_recto);
        if (ticketRecto != null) {
            ViewGroup container = ticketRecto;

            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view.getId() == R.id.ticket_animatable) {
                    ((ViewGroup) view).removeView(view.findViewById(R.id.seating_info_labels));

                    LinearLayout seatDetails = ((LinearLayout) view
                            .findViewById(R.id.seating_info_values));
                    seatDetails.setOrientation(LinearLayout.VERTICAL);
                    if (seatDetails.getParent() instanceof LinearLayout) {
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) seatDetails.getLayoutParams();
                        // Top margin of -6 dp, for example -12 pixels at density 2.0.
                        layoutParams.setMargins(layoutParams.leftMargin,
                                -(int) (dipScale * 6), layoutParams.rightMargin,
                                layoutParams.bottomMargin);
                        seatDetails.setLayoutParams(layoutParams);
                        // Both sides take half of the original left padding, so 20 becomes 10 and
                        // 10.
                        seatDetails.setPadding(seatDetails.getPaddingLeft() / 2, 0,
                                seatDetails.getPaddingLeft() / 2, 0);
                    }
                    // Footprint states use the shadowed style instead of the theme appearance;
                    // section_value keeps its own style.
                    int upsellStyle = upsellTextAppearance;
                    if (FOOTPRINT_TYPES.contains(getItemViewEligibility(position))) {
                        upsellStyle = R.style.upsell_description_text_appearance_shadow_medium;
                    }

                    for (int viewId : new int[]{R.id.section_value, R.id.seat_value,
                            R.id.row_value}) {
                        TextView textView = (TextView) seatDetails.findViewById(viewId);
                        if (viewId != R.id.section_value) {
                            textView.setTextAppearance(context, upsellStyle);
                        }
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        LinearLayout.LayoutParams layoutParams =
                                (LinearLayout.LayoutParams) textView.getLayoutParams();
                        layoutParams.weight = 0f;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        textView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Fills the barcode area for a ticket and records its holder for later callbacks. For a
     * barcode-capable ticket it starts the wait sequence if the start is known, the tickets-ready
     * feature is on and the display date is present but not reached; otherwise it renders the
     * barcode at once. Without a barcode it lists delivery options, or clears the advice for
     * voided, completed or sold tickets. Finally it sets screen brightness.
     */
    private void updateBarcodeView(final PurchasedTicket purchasedTicket, View v) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        final ViewHolder viewHolderBarcodeView = new ViewHolder(v);
        setViewHolderBarcodeView(viewHolderBarcodeView);

        if (mEvent != null && BarcodeHelper.isBarcodeSupportedInTicket(purchasedTicket) &&
                viewHolderBarcodeView.barCodeView.getVisibility() == View.VISIBLE) {
            // readyToViewBarcode parses the display date, so isTicketReadyEvent must first confirm
            // it is non-empty; the order of the && operands guarantees that.
            if (mEvent.getStartDate() != null && !isDisableTicketsReady() && isTicketReadyEvent() &&
                    !readyToViewBarcode()) {
                // timeBeforeEventStarts is set first because getTimeBeforeBarcodeDisappears
                // subtracts from it.
                timeBeforeEventStarts = getOffsetBeforeEntry();
                timeBeforeBarcodeDisappears = getTimeBeforeBarcodeDisappears();
                viewHolderBarcodeView.barCodeView.setVisibility(View.INVISIBLE);
                viewHolderBarcodeView.barcodeRibbon.setVisibility(View.VISIBLE);
                showTicketEligibilityAnimation(viewHolderBarcodeView);
            } else {
                trackTicketReady(BARCODE_VIEW);
                viewHolderBarcodeView.barcodeRibbon.setVisibility(View.INVISIBLE);
                viewHolderBarcodeView.countDownTimer.setVisibility(View.INVISIBLE);
                viewHolderBarcodeView.barCodeView
                        .setBarcodeIdText(purchasedTicket.getBarcodeId());
                barcodeHelper.getBarcodeBitmap(viewHolderBarcodeView.barCodeView, mEvent, purchasedTicket);
                viewHolderBarcodeView.adviceTitleTextView.setVisibility(View.INVISIBLE);
                viewHolderBarcodeView.adviceDescriptionTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            trackTicketReady(NO_BARCODE);
            DeliveryOption option = purchasedTicket.getDeliveryOption();
            getmViewHolder().barCodeView.setVisibility(View.GONE);
            // Any of these statuses clears the advice and hides the info button, whatever the
            // delivery option.
            if (purchasedTicket.getEligibilityStatus().contains(
                    PurchasedTicket.Eligibility.VOIDED)
                    || purchasedTicket.getEligibilityStatus().contains(
                    PurchasedTicket.Eligibility.COMPLETE)
                    || purchasedTicket.getEligibilityStatus().contains(
                    PurchasedTicket.Eligibility.SOLD)) {
                ViewGroup container = (ViewGroup) v.findViewById(R.id.ticket_recto);
                ((TextView) container.findViewById(R.id.advice_description)).setText("");
                ((TextView) container.findViewById(R.id.advice_title)).setText("");
                ((ImageButton) container.findViewById(R.id.btn_info)).setVisibility(View.INVISIBLE);
            } else if (option != null) {
                viewHolderBarcodeView.adviceDescriptionTextView
                        .setText(R.string.tm_ticket_advice_description);
                String serviceLevel = option.getServiceLevel();
                String title = option.getTitle();
                String carrier = option.getCarrier();
                // eTickets add one section per sub-service level whose icon resolves; with no
                // sub-services, the default advice text is shown instead.
                if (DeliveryServiceType.isETicket(serviceLevel)) {
                    // One section per eTicket sub-delivery service level
                    if (!TmUtil.isEmpty(option.getDeliveryOptionServiceLevels())) {
                        for (ETicketDeliveryMethod subService : option
                                .getDeliveryOptionServiceLevels()) {
                            String eTicketServiceLevel = subService.getShortDescription();
                            DeliveryOptionSection text = createETicketDeliveryOptionSectionView(
                                    subService.getServiceLevelType(),
                                    eTicketServiceLevel);
                            if (text != null)
                                viewHolderBarcodeView.mobleEntryLayout.addView(text);
                        }
                    } else {
                        viewHolderBarcodeView.adviceDescriptionTextView
                                .setText(R.string.tm_ticket_advice_description_default);
                        Timber.e("MyMobileETicketsActivity$TicketItemAdapter.updateBarcodeView() eTicket has no subdelivery methods");
                    }
                } else {
                    DeliveryOptionSection text = createOptionSectionView(carrier, serviceLevel,
                            title);
                    if (text != null) {
                        viewHolderBarcodeView.mobleEntryLayout.addView(text);
                    }
                }

            } else {
                viewHolderBarcodeView.adviceDescriptionTextView
                        .setText(R.string.tm_ticket_advice_description_default);
            }
        }

        // The activity may be gone by now, so brightness is set only while it is still attached.
        MyMobileETicketsActivity activity = (MyMobileETicketsActivity) getActivity();
        if (activity != null) {
            activity.setWindowBrightness(BarcodeHelper.isBarcodeSupportedInTicket(purchasedTicket));
        }
    }

    /**
     * A ticket with any display date, including TBD, takes part in the wait sequence.
     */
    private boolean isTicketReadyEvent() {
        return !TmUtil.isEmpty(getPurchasedTicket().getBarcodeDisplayDate());
    }

    /**
     * Reports the page name as the ticket state when a tracker is available.
     */
    private void trackTicketReady(String pageName) {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams params = new TrackerParams();
            params.setTicketState(pageName);
            tracker.trackTicketState(params);
        }
    }

    public boolean isDisableTicketsReady() {
        return AppPreference.isDisableTicketsReady(this.getActivity().getApplicationContext());
    }

    /**
     * Starts the eligibility banners and schedules the barcode reveal after
     * timeBeforeBarcodeDisappears. Fresh animations are loaded on each call. If both are eligible,
     * the transfer banner shows and then the resale banner. With one eligibility, only its banner
     * shows. Two seconds later the banners fade out and the countdown starts through
     * onAnimationEnd. With neither eligibility, it goes straight to the countdown.
     */
    private void showTicketEligibilityAnimation(ViewHolder viewHolder) {
        viewHolder.adviceTitleTextView.setVisibility(View.GONE);
        viewHolder.adviceDescriptionTextView.setVisibility(View.GONE);
        transferFadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ticket_eligibility_fade_in);
        resaleFadeIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ticket_eligibility_fade_in);
        eligibilityFadeOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ticket_eligibility_fade_out);
        countdownTimerFadeOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ticket_eligibility_fade_out);
        TicketState state = getTicketEligibility();
        countdownTimerHandler.postDelayed(countdownTimerRunnable, timeBeforeBarcodeDisappears);
        countdonwTimerHandlerExecuted = true;
        switch (state) {
            case ELIGIBLE_FOR_TRANSFER_RESALE:
                showAnimForTransferAndResale(viewHolder, transferFadeIn, resaleFadeIn,
                        eligibilityFadeOut);
                break;
            case ELIGIBLE_FOR_TRANSFER_ONLY:
                showAnimForTransfer(viewHolder, transferFadeIn, eligibilityFadeOut);
                break;
            case ELIGIBLE_FOR_RESALE_ONLY:
                showAnimForResale(viewHolder, resaleFadeIn, eligibilityFadeOut);
                break;
            case NOT_ELIGIBLE_FOR_TRANSFER_RESALE:
                startCountDownTimer(viewHolder);
                break;
        }
    }

    /**
     * Shows a day, hour, minute and second countdown to the event start, or the reminder notice
     * when the display date is TBD. Any running timer is cancelled first, so ticks from an earlier
     * timer cannot overwrite the fields.
     */
    private void startCountDownTimer(final ViewHolder viewHolder) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        viewHolder.countDownTimer.startAnimation(countdownTimerFadeIn);
        if (!isTBAEvent()) {
            viewHolder.adviceTitleTextView.setVisibility(View.GONE);
            viewHolder.adviceDescriptionTextView.setVisibility(View.GONE);
            viewHolder.countDownTimer.setVisibility(View.VISIBLE);
            trackTicketReady(OFFSET);

            // Zero or negative time means the start is not ahead, so the barcode view is shown
            // instead of a countdown.
            if (timeBeforeEventStarts > 0) {
                countDownTimer = new CountDownTimer(timeBeforeEventStarts, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining time into fields. For example, 90,061,000 ms gives
                        // 1 day, 25 - 24 = 1 hour, 1501 - 1500 = 1 minute and 90,061 - 90,060 = 1
                        // second, shown as 01 01 01 01. A day count past 99 shows in full.
                        long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                                TimeUnit.DAYS.toHours(
                                        TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
                                );

                        long mins = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                                );

                        long secs = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        );
                        viewHolder.daysValue.setText(String.format("%02d", days));
                        viewHolder.hoursValue.setText(String.format("%02d", hours));
                        viewHolder.minsValue.setText(String.format("%02d", mins));
                        viewHolder.secsValue.setText(String.format("%02d", secs));
                    }

                    public void onFinish() {
                    }
                }.start();
            } else {
                viewHolder.barcodeRibbon.setVisibility(View.INVISIBLE);
                viewHolder.countDownTimer.setVisibility(View.INVISIBLE);
                viewHolder.barCodeView.setVisibility(View.VISIBLE);
                trackTicketReady(BARCODE_VIEW);
            }
        } else {
            Resources r = context.getResources();
            // 30 dp top and left margin for the notice, for example 60 pixels at density 2.0.
            int pxTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30, r.getDisplayMetrics());
            int pxSidesMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    30, r.getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pxSidesMargin, pxTopMargin, 0, 0);
            viewHolder.hangTightNotice.setLayoutParams(params);
            viewHolder.timer.setVisibility(View.GONE);
            viewHolder.ticketReadyNotice.setVisibility(View.GONE);
            viewHolder.countDownTimer.setVisibility(View.VISIBLE);
            viewHolder.ticketReadyReminderNotice.setVisibility(View.VISIBLE);
            isTBANoticeShown = true;
            trackTicketReady(TBA);
        }
    }

    /**
     * True only when the display date is exactly the string TBD.
     */
    private boolean isTBAEvent() {
        return mTicket.getBarcodeDisplayDate() != null &&
                mTicket.getBarcodeDisplayDate().equals("TBD") ? true : false;
    }

    /**
     * Milliseconds from now until the event start, with both shifted by convertToGMT, so the
     * shifts cancel when both fall in the same DST state. A date whose toString contains PST is
     * first moved one hour earlier.
     */
    private long getOffsetBeforeEntry() {
        Date eventDate = getEvent().getStartDate();
        if (eventDate.toString().contains("PST")) {
            long millis = eventDate.getTime() - 60 * 60 * 1000;
            eventDate = new Date(millis);
        }
        Date now = new Date(System.currentTimeMillis());

        eventDate = convertToGMT(eventDate);
        now = convertToGMT(now);
        return eventDate.getTime() - now.getTime();
    }

    /**
     * Milliseconds until the barcode display date: timeBeforeEventStarts minus (start - display)
     * equals display - now. For example, an event 3 hours away with the barcode due 1 hour before
     * start gives 10,800,000 - 3,600,000 = 7,200,000. A null date throws NullPointerException and
     * an unparseable one throws ParseException; in both cases the current time is used.
     */
    private long getTimeBeforeBarcodeDisappears() {
        Date barCodeDisplayDate = new Date();
        new SimpleDateFormat(
                BARCODE_DISPLAY_DATE_FORMAT).setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // This formatter has no zone set, so the text is read in the device's default zone.
            barCodeDisplayDate = new SimpleDateFormat(BARCODE_DISPLAY_DATE_FORMAT)
                    .parse(getPurchasedTicket().getBarcodeDisplayDate());
        } catch (ParseException pe) {
            pe.printStackTrace();
            Timber.i("getTimeBeforeBarcodeDisappears in MyOrderSlideFragment, barCodeDisplayDate = " +
                    " " + barCodeDisplayDate.toString());
        } catch (NullPointerException npe) {
            barCodeDisplayDate = new Date();
        }
        return timeBeforeEventStarts - (convertToGMT(getEvent().getStartDate()).getTime() -
                barCodeDisplayDate.getTime());
    }

    /**
     * Moves an instant back by the default zone's raw offset. If the result is in daylight time
     * and stays so after also removing the DST saving, the saving is removed too. For example, in
     * a zone at +1 h with no DST, 12:00 UTC becomes 11:00 UTC. A null date uses the current time
     * without the raw-offset shift.
     */
    private Date convertToGMT(Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = null;
        if (date != null) {
            ret = new Date(date.getTime() - tz.getRawOffset());
        } else {
            ret = new Date();
        }
        if (tz.inDaylightTime(ret)) {
            Date dstDate = new Date(ret.getTime() - tz.getDSTSavings());

            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }
        return ret;
    }

    /**
     * Subtracting the entry offset from (start - display) leaves now - display, so this is true
     * once the display date has passed, up to the PST adjustment, and the date is not TBD. TBD
     * fails to parse and leaves the current time, and the isTBAEvent check then rejects it.
     */
    private boolean readyToViewBarcode() {
        boolean isReadyToViewBarcode = false;
        Date barCodeDisplayDate = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    BARCODE_DISPLAY_DATE_FORMAT);
            // No zone is set on this formatter either, so the text is read in the device's default
            // zone.
            barCodeDisplayDate = sdf.parse(getPurchasedTicket().getBarcodeDisplayDate());
        } catch (ParseException e) {
            Timber.i("readyToViewBarcode in MyOrderSlideFragment, barCodeDisplayDate =  " + barCodeDisplayDate.toString());
        }
        if ((convertToGMT(getEvent().getStartDate()).getTime() - barCodeDisplayDate.getTime())
                - getOffsetBeforeEntry() > 0 && !isTBAEvent()) {
            isReadyToViewBarcode = true;
        }
        return isReadyToViewBarcode;
    }

    /**
     * Combines resale eligibility (AVAILABLE_RESALE with both preferences allowing it) and
     * transfer eligibility (AVAILABLE with transfer not disabled) into one of four states. It
     * reads the preferences on every call.
     */
    private TicketState getTicketEligibility() {
        PurchasedTicket ticket = getPurchasedTicket();
        TicketState state = TicketState.NOT_ELIGIBLE_FOR_TRANSFER_RESALE;
        boolean isResaleEligible = ticket.hasEligibility(AVAILABLE_RESALE) &&
                !AppPreference.isDisableTAPV2(context) && !AppPreference.isDisableResale(context);
        boolean isTransferEligible = !disableTicketTransfer && ticket.hasEligibility(AVAILABLE);
        if (isResaleEligible && isTransferEligible) {
            state = TicketState.ELIGIBLE_FOR_TRANSFER_RESALE;
        } else if (!isResaleEligible && isTransferEligible) {
            state = TicketState.ELIGIBLE_FOR_TRANSFER_ONLY;
        } else if (isResaleEligible && !isTransferEligible) {
            state = TicketState.ELIGIBLE_FOR_RESALE_ONLY;
        } else if (!isResaleEligible && !isTransferEligible) {
            state = TicketState.NOT_ELIGIBLE_FOR_TRANSFER_RESALE;
        }
        return state;
    }

    /**
     * The listeners are attached so onAnimationEnd can chain transfer, resale and fade-out.
     */
    private void showAnimForTransferAndResale(ViewHolder viewHolder,
                                              Animation transferFadeIn,
                                              Animation resaleFadeIn,
                                              Animation eligibilityFadeOut) {
        viewHolder.countDownTimer.setVisibility(View.GONE);
        viewHolder.ticketEligibilityOptions.setVisibility(View.VISIBLE);
        transferFadeIn.setAnimationListener(this);
        resaleFadeIn.setAnimationListener(this);
        eligibilityFadeOut.setAnimationListener(this);
        viewHolder.eligibleForTransfer.startAnimation(transferFadeIn);
    }

    private void showAnimForTransfer(ViewHolder viewHolder,
                                     Animation transferFadeIn, Animation eligibilityFadeOut) {
        viewHolder.countDownTimer.setVisibility(View.GONE);
        viewHolder.ticketEligibilityOptions.setVisibility(View.VISIBLE);
        viewHolder.eligibleForTransfer.startAnimation(transferFadeIn);
        transferFadeIn.setAnimationListener(this);
        eligibilityFadeOut.setAnimationListener(this);
    }

    private void showAnimForResale(ViewHolder viewHolder,
                                   Animation resaleFadeIn, Animation eligibilityFadeOut) {
        viewHolder.countDownTimer.setVisibility(View.GONE);
        viewHolder.ticketEligibilityOptions.setVisibility(View.VISIBLE);
        viewHolder.eligibleForResale.startAnimation(resaleFadeIn);
        resaleFadeIn.setAnimationListener(this);
        eligibilityFadeOut.setAnimationListener(this);
    }

    private void setViewHolderBarcodeView(ViewHolder viewHolderBarcodeView) {
        this.mViewHolder = viewHolderBarcodeView;
    }

    private ViewHolder getmViewHolder() {
        return mViewHolder;
    }

    /**
     * Drives the banner chain according to which animation ended. After the transfer fade-in, it
     * starts the resale fade-in 50 ms later, or with a single eligibility fades the banners out
     * after 2 s. After the resale fade-in, it fades out after 2 s. After the fade-out, it hides
     * the banners and starts the countdown. Delays use one-shot CountDownTimers whose ticks do
     * nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == transferFadeIn) {
            if (getTicketEligibility() == TicketState.ELIGIBLE_FOR_TRANSFER_RESALE) {
                getmViewHolder().eligibleForTransfer.setVisibility(View.VISIBLE);
                new CountDownTimer(ELIGIBILITY_TRANSITION_DURATION, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        getmViewHolder().eligibleForResale.startAnimation(resaleFadeIn);
                    }
                }.start();
            } else if (getTicketEligibility() == TicketState.ELIGIBLE_FOR_TRANSFER_ONLY ||
                    getTicketEligibility() == TicketState.ELIGIBLE_FOR_RESALE_ONLY) {
                getmViewHolder().eligibleForTransfer.setVisibility(View.VISIBLE);
                new CountDownTimer(ELIGIBILITY_OPTIONS_VIEW_DURATION, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        getmViewHolder().ticketEligibilityOptions
                                .startAnimation(eligibilityFadeOut);
                    }
                }.start();
            }
        } else if (animation == resaleFadeIn) {
            getmViewHolder().eligibleForResale.setVisibility(View.VISIBLE);
            new CountDownTimer(ELIGIBILITY_OPTIONS_VIEW_DURATION, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    getmViewHolder().ticketEligibilityOptions.startAnimation(eligibilityFadeOut);
                }
            }.start();
        } else if (animation == eligibilityFadeOut) {
            getmViewHolder().ticketEligibilityOptions.setVisibility(View.GONE);
            startCountDownTimer(getmViewHolder());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Builds a section with the eTicket icon for the level and the given title. It returns null
     * when no icon resolves, and callers then skip it. The print-at-home level gets a help link;
     * other levels get the eTicket description style.
     */
    public DeliveryOptionSection createETicketDeliveryOptionSectionView(String serviceLevel,
                                                                        String title) {

        DeliveryOptionSection text = new DeliveryOptionSection(context);

        int resourceId = DeliveryServiceImageResource.getDrawableETicketImage(serviceLevel);
        if (resourceId > 0) {
            setFootprintTextView(text);
            text.setIcon(resourceId);
            text.setText(title);

            if (serviceLevel.equals(DeliveryServiceType.ETICKET_TICKETFAST)) {
                Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                helpIntent.putExtra("URL", getDeliveryUrl());
                helpIntent.putExtra("PAGE_TITLE", "What is Print at Home?");
                text.setMoreInfoLink(getActivity(), helpIntent);
            } else {
                int textStyle = R.style.tm_REBRAND_deliveryoptions_eticket_description;
                text.setTextAppearance(context, textStyle);
            }
            return text;
        }
        return null;
    }

    /**
     * Uses the preference URL only on international builds and only when it is non-empty;
     * otherwise the built-in default. An http: URL is rewritten to https by replacing its first
     * http.
     */
    private String getDeliveryUrl() {
        String defaultUrl = "http://help.example/what-is-print-at-home/";
        String url = AppPreference.getURLDeliveryMoreInfo(SharedToolkit.getApplicationContext());
        if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
            url = url.replaceFirst("http", "https");
        }
        return SharedToolkit.isInternationalBuild() && !TextUtils.isEmpty(url) ? url : defaultUrl;

    }

    public void setBarcodeViewContainer(View view) {
        mConvertView = view;
    }

    public View getBarcodeViewContainer() {
        return mConvertView;

    }

    /**
     * Stops the repeating barcode reveal while paused, once it has been posted.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countdonwTimerHandlerExecuted) {
            countdownTimerHandler.removeCallbacks(countdownTimerRunnable);
        }
    }

    /**
     * Cancels any in-flight two-factor request when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelRequests();
    }

    /**
     * Runs after onCreateView and relies on updateUI having set mTicket and the root view; this is
     * where the barcode area is filled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateBarcodeView(mTicket, getBarcodeViewContainer());
    }

    /**
     * Removes any pending copy before reposting the reveal with the full delay rather than the
     * remainder, so only one copy is queued. If the TBD notice was up, that layout is restored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (countdonwTimerHandlerExecuted) {
            countdownTimerHandler.removeCallbacks(countdownTimerRunnable);
            countdownTimerHandler.postDelayed(countdownTimerRunnable, timeBeforeBarcodeDisappears);
        }
        if (isTBANoticeShown && isTBAEvent()) {
            getmViewHolder().timer.setVisibility(View.GONE);
            getmViewHolder().barCodeView.setVisibility(View.GONE);
            getmViewHolder().barcodeRibbon.setVisibility(View.VISIBLE);
            getmViewHolder().countDownTimer.setVisibility(View.VISIBLE);
            getmViewHolder().ticketReadyReminderNotice.setVisibility(View.GONE);
            getmViewHolder().ticketReadyReminderNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels the countdown and clears the banner and timer animations on the view being
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getmViewHolder() != null) {
            if (getmViewHolder().eligibleForTransfer != null) {
                getmViewHolder().eligibleForTransfer.clearAnimation();
            }
            if (getmViewHolder().eligibleForResale != null) {
                getmViewHolder().eligibleForResale.clearAnimation();
            }
            if (getmViewHolder().ticketEligibilityOptions != null) {
                getmViewHolder().ticketEligibilityOptions.clearAnimation();
            }
            if (getmViewHolder().countDownTimer != null) {
                getmViewHolder().countDownTimer.clearAnimation();
            }
        }
    }

    /**
     * Returns a section with the title whether or not an icon resolves; the icon and description
     * style are added only when the carrier and level map to an image.
     */
    public DeliveryOptionSection createOptionSectionView(String carrier, String serviceLevel,
                                                         String title) {
        DeliveryOptionSection text = new DeliveryOptionSection(context);
        int resourceId = DeliveryServiceImageResource.getDeliveryImage(carrier, serviceLevel);
        setFootprintTextView(text);
        text.setText(title);

        if (resourceId > 0) {
            text.setIcon(resourceId);
            int textStyle = R.style.tm_REBRAND_deliveryoptions_eticket_description;
            text.setTextAppearance(context, textStyle);
        }
        return text;
    }

    /**
     * Does nothing until a listener is installed.
     */
    private void triggerFlipEvent(boolean showFront) {
        if (flipListener != null) {
            flipListener.onTicketFlipListener(showFront);
        }
    }

    /**
     * Opens directions to the venue's formatted address. Requires an event with a venue, a context
     * and an activity that is not finishing.
     */
    public void startDirectionActivity() {
        if (mEvent != null && mEvent.getVenue() != null && context != null) {
            if (!getActivity().isFinishing()) {
                Venue venue = mEvent.getVenue();
                Timber.d("getting venue directions: ,   = " + venue.getLatitude() +
                        ", " + venue.getLongitude());
                String address = venue.getFormattedAddress();
                ToolkitHelper.directions(context, address);
            }
        }
    }

    public void setSecurityHologramRollTime(long securityHologramRollTime) {
        this.securityHologramRollTime = securityHologramRollTime;
    }

    public void setSecurityHologramCutTime(long securityHologramCutTime) {
        this.securityHologramCutTime = securityHologramCutTime;
    }

    /**
     * Prepares the inflated root: it attaches a ViewHolder, loads the event image on a transparent
     * background and tags the root with TicketMetadata on the front side. The returned view is ppp
     * itself.
     */
    private View createView(ViewGroup ppp, ViewGroup container) {
        // the holder registers itself as tag of the ticket_recto view
        new ViewHolder(ppp);
        View picassoImageView = ppp.findViewById(R.id.picassoimageview);
        if (picassoImageView != null) {
            ((PicassoImageView) picassoImageView).setBackgroundColor(Color.TRANSPARENT);
            ((PicassoImageView) picassoImageView).loadImage(mEvent);
        }
        TicketMetadata ticketMetadata = new TicketMetadata();
        ticketMetadata.setDiscard(false);
        ticketMetadata.setTicketSide(TicketMetadata.TicketSide.FRONT);
        ppp.setTag(ticketMetadata);
        return ppp;
    }

    public long getSecurityHologramRollTime() {
        return securityHologramRollTime;
    }

    public long getSecurityHologramCutTime() {
        return securityHologramCutTime;
    }

    /**
     * Turns the left button into status text with no background, a darker style and two lines. It
     * returns the button so callers can adjust its text or color.
     */
    private Button prepareStaticButtonTray(View v) {
        Timber.i("updateAdapter.prepareStaticButtonTray()");
        Button button = (Button) v.findViewById(R.id.btn_left);
        button.setBackgroundDrawable(null);
        button.setBackgroundColor(Color.TRANSPARENT);
        setDarkerFootprintTextView(button);
        button.setLines(2);
        return button;
    }

    private void prepareCancelTransferButton(View v) {
        Button lft = (Button) v.findViewById(R.id.btn_left);
        lft.setBackgroundResource(R.drawable.tm_bg_button_brightred);
        SpannableStringBuilder build = new SpannableStringBuilder(
                context.getString(R.string.tm_transfer_cancel));
        lft.setText(build);
        if (itemOnClickListener != null) {
            lft.setOnClickListener(itemOnClickListener);
        }
        lft.setTag(v);
        lft.setOnClickListener((View clickedView) -> {
            if (!SharedToolkit.isConnected(context)) {
                getNoConnectivityDialog(true).show();
            } else if (isServerMaintenanceWindow()) {
                getMaintenanceDialog().show();
            } else {
                getTicketTransferPendingDialog(mTicket).show();
            }
        });
    }

    public void setOnTicketDetailsClickListener(View.OnClickListener l) {
        itemOnClickListener = l;
    }

    /**
     * Dispatches by dialog identity. On the transfer dialog, yes cancels the transfer and close
     * returns the same-token tickets to PENDING. On the remove-posting dialog, yes cancels the
     * posting and close returns that posting's EDIT_RESALE tickets to LISTED_FOR_SALE. Other
     * dialogs are just dismissed. The getters build any dialog that is not cached yet.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == getTicketTransferPendingDialog(mTicket)) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    cancelTicket(mTicket);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    updateSelectedTicketTransferStatus(PurchasedTicket.Eligibility.PENDING);
                default:
                    break;
            }
        } else if (dialog == getTicketRemovePostingDialog(mTicket)) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    cancelPostingTicket(mTicket);
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    updateSelectedTicketPostingStatus(PurchasedTicket.Eligibility.EDIT_RESALE,
                            PurchasedTicket.Eligibility.LISTED_FOR_SALE);
                default:
                    break;
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * One cached dialog. Its message is the transfer text in both cases; only the title switches
     * to the sell variant when isTransfer is false.
     */
    public AlertDialog getNoConnectivityDialog(boolean isTransfer) {
        String title = getString(R.string.tm_notifications_no_connectivity_transfer_title);
        if (!isTransfer) {
            title = getString(R.string.tm_notifications_no_connectivity_sell_title);
        }
        if (noConnectivityDialog == null) {
            String message = getString(R.string.tm_notifications_no_connectivity_transfer_message);
            noConnectivityDialog =
                    AlertDialogBox.createNotificationDialog(context, message, title);
        } else {
            noConnectivityDialog.setTitle(title);
        }
        return noConnectivityDialog;
    }

    public AlertDialog getMaintenanceDialog() {
        if (maintenanceDialog == null) {
            String title = getString(R.string.tm_server_maintenance_dialog_title);
            String message = getString(R.string.tm_server_maintenance_dialog_message);
            maintenanceDialog = AlertDialogBox.createNotificationDialog(context, message, title);
        }
        return maintenanceDialog;
    }

    /**
     * Built once. The count in the message is the size of the whole ticket list, so 3 tickets
     * gives the plural text for 3.
     */
    private AlertDialog getTicketTransferPendingDialog(PurchasedTicket currentTicket) {
        if (ticketTransferPendingDialog == null) {
            String ok = getString(R.string.tm_transfer_cancel_close);
            String yes = getString(R.string.tm_transfer_cancel_yes);
            String totalTicket = getResources().getQuantityString(R.plurals.tm_tickets,
                    tickets.size(), tickets.size());
            String message = getString(R.string.tm_transfer_cancel_notification_prefix)
                    + totalTicket + getString(R.string.tm_transfer_cancel_notification_postfix);

            String title = getString(R.string.tm_transfer_cancel);
            ticketTransferPendingDialog = AlertDialogBox.createConfirmationDialog(context,
                    message, title, yes, ok, this, this);
        }
        return ticketTransferPendingDialog;
    }

    /**
     * Built once. The count is the number of tickets in EDIT_RESALE with the current ticket's
     * posting request id, formatted through the tickets plural. Both buttons route to onClick.
     */
    private AlertDialog getTicketRemovePostingDialog(PurchasedTicket currentTicket) {
        if (ticketRemovePostingDialog == null) {
            List<PurchasedTicket> postingTickets = ToolkitHelper.getTicketsPerPostingRequestId(
                    PurchasedTicket.Eligibility.EDIT_RESALE,
                    currentTicket.getPostRequestId(),
                    tickets
            );
            String title = getResources().getQuantityString(
                    R.plurals.tm_tickets,
                    postingTickets.size(),
                    postingTickets.size()
            );

            SpannableStringBuilder content = new SpannableStringBuilder(
                    Html.fromHtml(
                            getString(R.string.tm_resale_remove_description_title)
                    )
            );
            content
                    .append("\n")
                    .append(getString(
                            R.string.tm_resale_remove_description_msg, title)
                    );
            ticketRemovePostingDialog = AlertDialogBox.createUntitledDialog(
                    getActivity(), content);
            ticketRemovePostingDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.tm_resale_remove_posting), this);
            ticketRemovePostingDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.tm_transfer_cancel_close), this);
        }
        return ticketRemovePostingDialog;
    }

    /**
     * Checks the maintenance window in the event's time zone when it names one, otherwise in the
     * device zone.
     */
    public boolean isServerMaintenanceWindow() {
        TimeZone tz = TimeZone.getDefault();
        if (!TmUtil.isEmpty(mEvent.getTimeZone())) {
            tz = TimeZone.getTimeZone(mEvent.getTimeZone());
        }
        return ToolkitHelper.inServerMaintenanceWindow(context, tz);
    }

    /**
     * Sets the new transfer status on every ticket whose transfer token matches mTicket's, then
     * asks the host activity to rebuild its pages.
     */
    public void updateSelectedTicketTransferStatus(PurchasedTicket.Eligibility newTransferStatus) {
        String tokenToMatch = mTicket.getTransferRequestToken();
        for (int i = 0, size = tickets.size(); i < size; i++) {
            PurchasedTicket thisTicket = tickets.get(i);
            String thisToken = thisTicket.getTransferRequestToken();
            if (Utils.stringsMatch(tokenToMatch, thisToken)) {
                thisTicket.setTransferStatus(newTransferStatus);
            }
        }
        ((MyMobileETicketsActivity) getActivity()).updateAdapter();
    }

    /**
     * Does nothing without a transfer request. Otherwise it reports the cancellation, shows the
     * activity's shield and starts the cancel request with the order number and the request.
     */
    public void cancelTicket(PurchasedTicket pt) {
        TicketTransfer request = pt.getTransferRequest();
        if (request != null) {
            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null) {
                TrackerParams params = new TrackerParams();
                params.setEventParam(mEvent);
                params.setArtistParam(mEvent.getHeadlinerArtist());
                params.setVenueParam(mEvent.getVenue());
                params.setPurchasedTickets(tickets);
                // resale only when every ticket is a resale ticket
                boolean isResaleTicket = false;
                for (PurchasedTicket purchasedTicket : tickets) {
                    if (!purchasedTicket.isResale()) {
                        isResaleTicket = false;
                        break;
                    }
                    isResaleTicket = true;
                }
                // With an empty ticket list the loop never sets the flag, so Primary is reported.
                if (isResaleTicket) {
                    params.setTicketType("Resale");
                } else {
                    params.setTicketType("Primary");
                }
                tracker.ticketTransferCancelled(params);
            }
            ((MyMobileETicketsActivity) getActivity()).showTransparentShield();
            ((MyMobileETicketsActivity) getActivity())
                    .getCancelEligibilityRequestHandler()
                    .startCancelTransfer(pt.getOrderNumber(), request);
        }
    }

    private void cancelRequests() {
        if (requestTwoFactorAuthorizationHandler != null) {
            requestTwoFactorAuthorizationHandler.cancel();
        }
    }

    /**
     * Reveals the right button, giving the tray two buttons.
     */
    private void prepareDoubleButtonTray(View v) {
        ((Button) v.findViewById(R.id.btn_right)).setVisibility(View.VISIBLE);
    }

    /**
     * Turns the right button into Sell with its badge. A click, after the 3 s guard and the server
     * checks, requests two-factor authorization unless it is disabled, then opens the resale
     * payout screen. Offline, the button is hidden and has no listener.
     */
    private Button prepareSellButton(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        Button sell = viewHolder.buttonRight;
        sell.setVisibility(View.VISIBLE);
        sell.setText(R.string.tm_lable_sell);
        setIconTextSpan(sell, R.drawable.tm_badge_sell_tickets, sell.getText());
        sell.setTag(v);
        if (sellButtonClickListener == null) {
            sellButtonClickListener = new GuardedOnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    super.onClick(clickedView);
                    if (checkServerReady(false)) {
                        if (!TwoFactorAuthenticationUtils.isTwoFactorAuthenticationDisabled(
                                getActivity().getApplicationContext())) {
                            requestAuthorization(RequestTwoFactorAuthorizationHandler
                                    .Operation.RESALE);
                        } else {
                            startResalePayoutActivity();
                        }
                    }
                }
            };
        }
        if (!hasConnectivity()) {
            sell.setOnClickListener(null);
            sell.setVisibility(View.INVISIBLE);
        } else {
            sell.setOnClickListener(sellButtonClickListener);
        }
        return sell;
    }

    /**
     * Prepends two spaces and draws the icon over the first one. The icon is a square of text size
     * plus 8 pixels, for example 40 for 32-pixel text, and takes the background's state. The view
     * needs a background.
     */
    public TextView setIconTextSpan(TextView view, int resourceId, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        Drawable drawable = context.getResources().getDrawable(resourceId);
        if (drawable != null) {
            drawable.setState(view.getBackground().getState());
            drawable.setBounds(0, 0, (int) (view.getTextSize() + 8),
                    (int) (view.getTextSize() + 8));
        }
        DrawableSpan span = new DrawableSpan(drawable, 0, 8);
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
        return view;
    }

    /**
     * Counts as connected when SharedToolkit has no instance.
     */
    private boolean hasConnectivity() {
        return SharedToolkit.getInstance() == null || SharedToolkit.isConnected();
    }

    /**
     * Adds the transfer arrow to the left button's current text. A click runs the guard, the
     * server checks and the optional two-factor step before opening the transfer screen. Offline,
     * the button is hidden.
     */
    private Button prepareTransferButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        Button transfer = viewHolder.buttonLeft;
        setIconTextSpan(transfer, R.drawable.icon_transfer_arrow_enabled, transfer.getText());
        transfer.setTag(v);
        transfer.setOnClickListener(new GuardedOnClickListener() {
            @Override
            public void onClick(View clickedView) {
                super.onClick(clickedView);
                if (checkServerReady(true)) {
                    if (!TwoFactorAuthenticationUtils.isTwoFactorAuthenticationDisabled(
                            getActivity().getApplicationContext())) {
                        requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation.TRANSFER);
                    } else {
                        startTransferActivity();
                    }
                }
            }
        });
        if (!hasConnectivity()) {
            transfer.setOnClickListener(null);
            transfer.setVisibility(View.INVISIBLE);
        }
        return transfer;
    }

    /**
     * For a pending transfer, a click marks every ticket sharing the transfer token
     * ATTEMPT_TO_CANCEL and refreshes, which rebuilds the page with the cancel button.
     */
    private Button preparePendingButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        Button pending = viewHolder.buttonLeft;
        setIconTextSpan(pending, R.drawable.tm_badge_pending, pending.getText());
        viewHolder.buttonLeft.setTag(v);
        viewHolder.buttonLeft
                .setOnClickListener(new GuardedOnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        super.onClick(clickedView);
                        if (checkServerReady(true)) {
                            updateSelectedTicketTransferStatus(
                                    PurchasedTicket.Eligibility.ATTEMPT_TO_CANCEL
                            );
                        }
                    }
                });
        return viewHolder.buttonLeft;
    }

    /**
     * A click moves tickets of the same posting from WAITING_LISTED_FOR_SALE to EDIT_RESALE, and
     * the rebuilt page shows the edit and remove buttons.
     */
    private Button prepareWaitingListedForSaleButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        viewHolder.buttonLeft.setTag(v);
        viewHolder.buttonLeft.setOnClickListener(new GuardedOnClickListener() {
            @Override
            public void onClick(View clickedView) {
                super.onClick(clickedView);
                if (checkServerReady(true)) {
                    updateSelectedTicketPostingStatus(
                            PurchasedTicket.Eligibility.WAITING_LISTED_FOR_SALE,
                            PurchasedTicket.Eligibility.EDIT_RESALE);
                }
            }
        });
        return viewHolder.buttonLeft;
    }

    /**
     * Only tickets that hold eligibilityTofilter and share mTicket's posting request id get the
     * new resale status; the host activity then rebuilds.
     */
    public void updateSelectedTicketPostingStatus(PurchasedTicket.Eligibility eligibilityTofilter,
                                                  PurchasedTicket.Eligibility newResaleStatus) {
        String requestIdToMatch = mTicket.getPostRequestId();
        for (int i = 0; i < tickets.size(); i++) {
            PurchasedTicket thisTicket = tickets.get(i);
            if (thisTicket.hasEligibility(eligibilityTofilter)) {
                String requestId = thisTicket.getPostRequestId();
                if (Utils.stringsMatch(requestIdToMatch, requestId)) {
                    thisTicket.setResaleStatus(newResaleStatus);
                }
            }
        }
        ((MyMobileETicketsActivity) getActivity()).updateAdapter();
    }

    /**
     * A click moves LISTED_FOR_SALE tickets of the same posting to EDIT_RESALE.
     */
    private Button prepareListedForSaleButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);

        Button listed = viewHolder.buttonLeft;
        listed.setTag(v);
        listed.setOnClickListener(new GuardedOnClickListener() {
            @Override
            public void onClick(View clickedView) {
                super.onClick(clickedView);
                if (checkServerReady(false)) {
                    updateSelectedTicketPostingStatus(
                            PurchasedTicket.Eligibility.LISTED_FOR_SALE,
                            PurchasedTicket.Eligibility.EDIT_RESALE);
                }
            }
        });
        return listed;
    }

    /**
     * After the checks, a click shields the screen and asks the activity to fetch the member's
     * posting for mTicket.
     */
    private Button prepareEditPayoutButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        Button edit = viewHolder.buttonRight;
        edit.setText(context.getString(R.string.tm_ticket_resale_edit_payout));
        edit.setTag(v);
        edit.setOnClickListener(new GuardedOnClickListener() {
            @Override
            public void onClick(View clickedView) {
                super.onClick(clickedView);
                if (checkServerReady(false)) {
                    ((MyMobileETicketsActivity) getActivity()).showTransparentShield();
                    ((MyMobileETicketsActivity) getActivity()).
                            CallGetMemberPostingHandler(mTicket);
                }
            }
        });
        return edit;
    }

    /**
     * Red left button: a click opens the removal confirmation and records it. The removal itself
     * happens only when it is confirmed in onClick.
     */
    private Button prepareRemovePayoutButtonTray(View v) {
        ViewHolder viewHolder = ViewHolder.getHolder(v);
        Button remove = viewHolder.buttonLeft;
        remove.setBackgroundResource(R.drawable.tm_bg_button_brightred);
        remove.setText(context.getString(R.string.tm_ticket_resale_remove_sale));
        remove.setTag(v);
        remove.setOnClickListener(new GuardedOnClickListener() {
            @Override
            public void onClick(View clickedView) {
                super.onClick(clickedView);
                if (checkServerReady(false)) {
                    getTicketRemovePostingDialog(mTicket).show();
                    removePostingClick(mTicket);
                }
            }
        });
        return remove;
    }

    /**
     * Reports the removal click with the posting id and, when the event is known, its artist and
     * venue.
     */
    private void removePostingClick(PurchasedTicket currentTicket) {
        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("MyMobileETicketsActivity,onTicketResaleCancelClick,tracker " + tracker);
        if (tracker != null) {
            TrackerParams params = new TrackerParams();
            Timber.i("MyMobileETicketsActivity,onTicketResaleCancelClick,event " + mEvent);
            params.setEventParam(mEvent);
            if (mEvent != null) {
                params.setArtistParam(mEvent.getHeadlinerArtist());
                params.setVenueParam(mEvent.getVenue());
            }
            params.setPostingId(currentTicket.getPostRequestId());
            tracker.removePosting(params);
        }
    }

    /**
     * Starts the posting cancel only when tickets is non-empty; the confirmation is tracked either
     * way.
     */
    public void cancelPostingTicket(PurchasedTicket pt) {
        if (!TmUtil.isEmpty(tickets)) {
            ((MyMobileETicketsActivity) getActivity()).showTransparentShield();
            ((MyMobileETicketsActivity) getActivity())
                    .getCancelEligibilityRequestHandler()
                    .startCancelPosting(pt.getPostRequestId());
        }

        trackRemovePostingConfirmation(pt);
    }

    private void trackRemovePostingConfirmation(PurchasedTicket currentTicket) {
        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("MyMobileETickets ,trackRemovePostingConfirmation,tracker " + tracker);
        if (tracker != null) {
            TrackerParams params = new TrackerParams();
            Timber.i("MyMobileETicketsActivity, resaleCancelClick,event  " + mEvent);
            params.setResale(currentTicket.isResale());
            params.setEventParam(mEvent);
            if (mEvent != null) {
                params.setArtistParam(mEvent.getHeadlinerArtist());
                params.setVenueParam(mEvent.getVenue());
            }
            params.setPostingId(currentTicket.getPostRequestId());
            tracker.removePostingConfirmation(params);
        }
    }

    /**
     * Sends only this page's ticket; the result returns to the host activity under the transfer
     * request code.
     */
    private void startTransferActivity() {
        Intent intent = new Intent(context, TicketsTransferActivity.class);
        List<PurchasedTicket> selectedTickets = new ArrayList<>();
        selectedTickets.add(mTicket);
        intent.putExtra("BUNDLE_KEY_EVENT", mEvent);
        intent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList) selectedTickets);
        getActivity()
                .startActivityForResult(intent, AbstractTicketsActivity.TICKET_TRANSFER_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Sends only this page's ticket plus its order number; the result returns under the posting
     * request code.
     */
    private void startResalePayoutActivity() {
        Intent intent = new Intent(context, ResalePayoutActivity.class);
        List<PurchasedTicket> selectedTickets = new ArrayList<>();
        selectedTickets.add(mTicket);
        intent.putExtra("BUNDLE_KEY_EVENT", mEvent);
        intent.putExtra("BUNDLE_KEY_COP_ORDER_ID", selectedTickets.get(0).getOrderNumber());
        intent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList) selectedTickets);
        getActivity()
                .startActivityForResult(intent, AbstractTicketsActivity.TICKET_POSTING_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Shows the shield before starting; the handler reports back through the three listener
     * methods below, which dismiss it.
     */
    private void requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation operation) {
        AuthRequest authRequest = TwoFactorAuthenticationUtils.prepareAuthRequest(
                getActivity().getApplicationContext(), mTicket.getOrderNumber());
        ((AbstractActivity) getActivity()).showShield();
        getRequestTwoFactorAuthorizationHandler().start(authRequest, operation);
    }

    /**
     * A single handler is created lazily, so the cancel in onStop reaches the request started
     * here.
     */
    private RequestTwoFactorAuthorizationHandler getRequestTwoFactorAuthorizationHandler() {
        if (requestTwoFactorAuthorizationHandler == null) {
            requestTwoFactorAuthorizationHandler = new RequestTwoFactorAuthorizationHandler(this);
        }
        return requestTwoFactorAuthorizationHandler;
    }

    /**
     * An authenticated status continues the pending operation at once; any other status shows the
     * code-sent dialog instead.
     */
    @Override
    public void onRequestTwoFactorAuthorizationSuccess(AuthRequestResponse result,
                                                       RequestTwoFactorAuthorizationHandler.Operation operation) {
        Timber.i("onRequestTwoFactorAuthorizationSuccess result " + result);
        ((AbstractActivity) getActivity()).dismissShield();
        if (TwoFactorAuthenticationUtils.isAuthenticated(result.getStatus())) {
            if (operation.equals(RequestTwoFactorAuthorizationHandler.Operation.TRANSFER)) {
                startTransferActivity();
            } else {
                startResalePayoutActivity();
            }
        } else {
            showTwoFactorAuthenticationSentDialog();
        }
    }

    @Override
    public void onRequestTwoFactorAuthorizationFailure(Throwable throwable) {
        Timber.i("onRequestTwoFactorAuthorizationFailure throwable " + throwable);
        showTwoFactorAuthenticationErrorDialog(throwable);
    }

    @Override
    public void onRequestTwoFactorAuthorizationFinish() {
        ((AbstractActivity) getActivity()).dismissShield();
    }

    /**
     * Looks up a message id for the service info code of a DataOperationException. The
     * token-in-flight message gets its own dialog with a more-info action; everything else gets
     * the general error dialog.
     */
    private void showTwoFactorAuthenticationErrorDialog(Throwable throwable) {
        Integer messageId = null;

        if ((throwable != null) && (throwable instanceof DataOperationException)) {
            messageId = AlertDialogBox.getTwoFactorAuthenticationErrorMap()
                    .get(((DataOperationException) throwable).getServiceInfoCode());

        }
        if ((messageId != null) && messageId.equals(R.string.tm_2fa_error_token_in_flight)) {
            showTwoFactorAuthenticationTokenInFlightDialog(throwable);
        } else {
            AlertDialogBox.createTwoFactorAuthGeneralErrorDialog(getActivity(),
                    throwable).show();
        }
    }

    private void showTwoFactorAuthenticationTokenInFlightDialog(Throwable throwable) {
        DialogInterface.OnClickListener onClickListener = (DialogInterface dialog, int which) -> {
            launchTwoFactorAuthMoreInfo();
        };
        AlertDialogBox.createTwoFactorAuthTokenInFlightDialog(getActivity(),
                throwable, onClickListener).show();
    }

    private void showTwoFactorAuthenticationSentDialog() {
        DialogInterface.OnClickListener onClickListener = (DialogInterface dialog, int which) -> {
            launchTwoFactorAuthMoreInfo();
        };
        AlertDialogBox.createTwoFactorAuthSentDialog(getActivity(), onClickListener).show();
    }

    /**
     * Opens the account protection info page from the preference URL in the web view activity.
     */
    private void launchTwoFactorAuthMoreInfo() {
        Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
        intent.putExtra("URL", AppPreference
                .getTwoFactorAuthenticationInfoUrl(getActivity().getApplicationContext()));
        intent.putExtra("PAGE_TITLE",
                getActivity().getString(R.string.tm_account_protection_title));
        startActivity(intent);
    }

    /**
     * Receives true when the front becomes visible and false when the back does.
     */
    public interface TicketFlipListener {
        void onTicketFlipListener(boolean isFrontShow);
    }

    /**
     * Caches by id every view the fragment touches. Building one stores it as the tag of
     * ticket_recto, so the view passed in must contain ticket_recto, and getHolder returns the
     * most recently built holder. Ids absent from the layout leave their fields null.
     */
    private static class ViewHolder {
        PicassoImageView primaryPicassoImageView;
        PicassoImageView title1TextView;
        ViewGroup ticketContentLayout;
        TextView sectionValueTextView;
        TextView rowValueTextView;
        TextView rowLabelTextView;
        TextView seatLabelTextView;
        TextView seatValueTextView;
        TextView portalDisplayTextView;
        ImageView barcodeRibbon;
        BarcodeView barCodeView;
        LinearLayout countDownTimer;
        LinearLayout days;
        TextView daysValue;
        LinearLayout hours;
        TextView hoursValue;
        LinearLayout mins;
        TextView minsValue;
        LinearLayout secs;
        TextView secsValue;
        TextView hangTightNotice;
        TextView ticketReadyNotice;
        TextView ticketReadyReminderNotice;
        LinearLayout timer;
        LinearLayout ticketEligibilityOptions;
        TextView ticketIsReadyTo;
        TextView eligibleForTransfer;
        TextView eligibleForResale;
        TextView adviceTitleTextView;
        TextView adviceDescriptionTextView;
        Button buttonLeft;
        Button buttonRight;
        LinearLayout mobleEntryLayout;
        TextView secnamDescriptorE;
        TextView secnamDescriptorF;

        protected ViewHolder(View paramView) {
            primaryPicassoImageView = (PicassoImageView) paramView.findViewById(R.id.picassoimageview);
            title1TextView = (PicassoImageView) paramView.findViewById(R.id.event_title1);
            ticketContentLayout = (ViewGroup) paramView
                    .findViewById(R.id.ticket_animatable);
            sectionValueTextView = (TextView) paramView.findViewById(R.id.section_value);
            rowValueTextView = (TextView) paramView.findViewById(R.id.row_value);
            rowLabelTextView = (TextView) paramView.findViewById(R.id.row_label);
            seatLabelTextView = (TextView) paramView.findViewById(R.id.seat_label);
            seatValueTextView = (TextView) paramView.findViewById(R.id.seat_value);
            portalDisplayTextView = (TextView) paramView
                    .findViewById(R.id.portal_display);
            barCodeView = (BarcodeView) paramView.findViewById(R.id.barcode);
            barcodeRibbon = (ImageView) paramView.findViewById(R.id.barcodeRibbon);
            countDownTimer = (LinearLayout) paramView.findViewById(R.id.countDownTimer);
            days = (LinearLayout) paramView.findViewById(R.id.days);
            daysValue = (TextView) paramView.findViewById(R.id.daysValue);
            hours = (LinearLayout) paramView.findViewById(R.id.hours);
            hoursValue = (TextView) paramView.findViewById(R.id.hoursValue);
            mins = (LinearLayout) paramView.findViewById(R.id.mins);
            minsValue = (TextView) paramView.findViewById(R.id.minsValue);
            secs = (LinearLayout) paramView.findViewById(R.id.secs);
            secsValue = (TextView) paramView.findViewById(R.id.secsValue);
            hangTightNotice = (TextView) paramView.findViewById(R.id.hangTightNotice);
            ticketReadyNotice = (TextView) paramView.findViewById(R.id.ticketReadyNotice);
            ticketReadyReminderNotice = (TextView) paramView
                    .findViewById(R.id.ticketReadyReminderNotice);
            timer = (LinearLayout) paramView.findViewById(R.id.timer);
            ticketEligibilityOptions = (LinearLayout) paramView
                    .findViewById(R.id.ticketEligibilityOptions);
            ticketIsReadyTo = (TextView) paramView.findViewById(R.id.ticketIsReadyTo);
            eligibleForTransfer = (TextView) paramView.findViewById(R.id.eligibleForTransfer);
            eligibleForResale = (TextView) paramView.findViewById(R.id.eligibleForResale);
            adviceTitleTextView = (TextView) paramView.findViewById(R.id.advice_title);
            adviceDescriptionTextView = (TextView) paramView
                    .findViewById(R.id.advice_description);
            buttonLeft = (Button) paramView.findViewById(R.id.btn_left);
            buttonRight = (Button) paramView.findViewById(R.id.btn_right);
            mobleEntryLayout = (LinearLayout) paramView.findViewById(R.id.mobleentrylayout);
            secnamDescriptorE = (TextView) paramView.findViewById(R.id.secnam_descriptor_e);
            secnamDescriptorF = (TextView) paramView.findViewById(R.id.secnam_descriptor_f);
            paramView.findViewById(R.id.ticket_recto).setTag(this);
        }

        static ViewHolder getHolder(View v) {
            return (ViewHolder) v.findViewById(R.id.ticket_recto).getTag();
        }

        static TicketMetadata getTicketMetadata(View v) {
            return (TicketMetadata) v.getTag();
        }

    }

    /**
     * Transfer and resale combination derived by getTicketEligibility; it selects the banner
     * sequence.
     */
    private enum TicketState {
        ELIGIBLE_FOR_TRANSFER_RESALE,
        ELIGIBLE_FOR_TRANSFER_ONLY,
        ELIGIBLE_FOR_RESALE_ONLY,
        NOT_ELIGIBLE_FOR_TRANSFER_RESALE
    }

    /**
     * Base for the tray click handlers. Each click disables the clicked view for 3 s so repeated
     * taps do not fire twice; subclasses call super first.
     */
    public class GuardedOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View clickableView) {
            clickableView.setEnabled(false);
            clickableView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickableView.setEnabled(true);
                }
            }, 3000);
        }

        /**
         * Returns true only when connected and outside the maintenance window. Otherwise it shows
         * the matching dialog, with the connectivity title chosen by isTransferButton.
         */
        public boolean checkServerReady(boolean isTransferButton) {
            boolean ready = false;
            if (!SharedToolkit.isConnected(context)) {
                getNoConnectivityDialog(isTransferButton).show();
            } else if (isServerMaintenanceWindow()) {
                getMaintenanceDialog().show();
            } else {
                ready = true;
            }
            return ready;
        }
    }
}
