/*
 * Shows the tickets of one order and lets the user transfer them, list them for resale or, for VIP
 * orders, read legal text before the list appears. onCreated picks one of three entries from
 * intent extras: an account-verify deep link, an order deep link, or a direct launch that carries
 * the event and a TicketView mode. The deep links first find the order through
 * OrderHistoryHandler, then run initUI and S3EventDetailsHandler, whose finish starts the venue
 * details request. A loading shield stays up until the dropShieldsConstraints set is empty; each
 * handler callback removes its own entries and then calls dismissShield. Transfer and resale first
 * request two-factor authorization unless it is disabled, and local broadcasts of cart-activity
 * actions let a cart flow follow this screen's lifecycle and launches.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.helios.AuthRequest;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.OrderConfirmationParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.InfoView;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.authentication.TwoFactorAuthenticationUtils;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.handlers.MatlockLegalTextHandler;
import com.dranotix.mobile.android.library.handlers.OrderHistoryHandler;
import com.dranotix.mobile.android.library.handlers.RequestTwoFactorAuthorizationHandler;
import com.dranotix.mobile.android.library.handlers.VenueDetailsHandler;
import com.dranotix.mobile.android.library.handlers.VerifyTwoFactorAuthorizationHandler;
import com.dranotix.mobile.android.library.listener.OrderHistoryListener;
import com.dranotix.mobile.android.library.listener.RequestTwoFactorAuthorizationListener;
import com.dranotix.mobile.android.library.listener.VerifyTwoFactorAuthorizationListener;
import com.dranotix.mobile.android.library.resource.ImageResource;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;
import com.dranotix.mobile.android.library.ui.views.ButtonCounter;
import com.dranotix.mobile.android.library.ui.views.TicketMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Receives the callbacks of the two-factor request and verify handlers, the order history handler,
 * the venue details handler and the legal-text handler, so all their results update the fields and
 * views of this one activity.
 */
public class MyTicketsActivity extends AbstractTicketsActivity
        implements RequestTwoFactorAuthorizationListener,
        VerifyTwoFactorAuthorizationListener,
        OrderHistoryListener,
        VenueDetailsHandler.VenueDetailsRequestListener,
        MatlockLegalTextHandler.MatlockLegalListener {

    /**
     * Result code that onActivityResult treats like 210 and the sign-in back code: it checks
     * sign-in again and then rebuilds the screen or restarts the order lookup.
     */
    private static final int CART_RESULT_CODE = 301;

    /**
     * Tracks the events that must all be completed before the loading shield is dropped.
     */
    private enum DropShieldConstraints {
        /**
         * Added only on the two deep-link paths and removed in onOrderHistoryFinish, so the shield
         * waits for the order lookup to end.
         */
        ORDER_HISTORY_HANDLER_SUCCEEDED,
        S3DETAILS_HANDLER_FINISHED,
        /**
         * Removed when the event details call succeeds or fails, and by this activity's onFinish.
         */
        S3DETAILS_HANDLER_SUCCEEDED,
        VENUE_DETAILS_HANDLER_FINISHED,
        /**
         * Removed by a venue details success, by the venue finish callback, or by onFinish when an
         * event address is already known.
         */
        VENUE_DETAILS_HANDLER_SUCCEEDED,
        /**
         * Added only on the deep-link paths. It is cleared by onOrderHistorySuccess when no
         * verification is needed, otherwise only by onVerifyTwoFactorAuthorizationFinish.
         */
        VERIFICATION_FINISHED,
        /**
         * Removed by every updateUI call, so the shield cannot drop before the header and action
         * bar have been filled at least once.
         */
        TICKETS_VIEW_CREATED;

        /**
         * Copied into dropShieldsConstraints at the start of onCreated, so every entry path waits
         * for event details, venue details and a first updateUI before the spinner can go away.
         */
        private static final Set<DropShieldConstraints> INITIAL_CONSTRAINTS = EnumSet.of(
                DropShieldConstraints.S3DETAILS_HANDLER_SUCCEEDED,
                DropShieldConstraints.VENUE_DETAILS_HANDLER_SUCCEEDED,
                DropShieldConstraints.TICKETS_VIEW_CREATED);
    }

    /**
     * Set on the first onAllAnimationsComplete of a recent purchase, so the rate dialog is
     * scheduled at most once per activity instance; later passes show the transfer snackbar
     * instead.
     */
    private boolean hasShownRatePrompt = false;
    private PurchaseConfirmationHandler purchaseConfirmation;
    /**
     * Created only for the RECENT_PURCHASE mode, in initUI, to add the new order to the current
     * event.
     */
    private InsertOrderHandler insertOrderHandler;
    private OrderHistoryHandler orderHistoryHandler;
    private S3EventDetailsHandler s3EventDetailsHandler;
    private VenueDetailsHandler venueDetailsHandler;
    private RequestTwoFactorAuthorizationHandler requestTwoFactorAuthorizationHandler;
    private VerifyTwoFactorAuthorizationHandler verifyTwoFactorAuthorizationHandler;
    private MatlockLegalTextHandler matlockLegalTextHandler;
    private AlertDialog userLeftCartDialog;
    /**
     * Starts empty and is filled by onMatlockLegalTextSuccess just before showVIPLegalLayout
     * copies it into the legal text view.
     */
    private String matlockLegalText = "";
    /**
     * Read from the STARTED_FROM_CART extra. It gates the cart broadcasts in onPause, onResume and
     * onPostResume, but not the ones sent when another activity is started.
     */
    private boolean startedFromCartFlow = false;
    private LinearLayout matlockLayout;
    /**
     * Display mode taken from the intent, TICKETS_ORDER when absent. It decides which extras
     * evaluateTicketTypeView reads and which branch initUI follows.
     */
    protected TicketView ticketView;
    /**
     * Kept while the legal text loads, together with the read-only flag below, so both the success
     * and failure callbacks can fill the adapter with the same list.
     */
    private List<PurchasedTicket> vipPurchasedTickets;
    private boolean vipTicketsReadOnly;
    private boolean hasIndexedTickets = false;

    private View orderCompleteLayout;
    private TextView matlockLegalTextView;
    private TextView eventNameHeaderTextView;
    private TextView eventDateHeaderTextView;
    private InfoView infoView;
    private ButtonCounter ticketTransferButton;
    private ButtonCounter ticketSellButton;
    private Button matlockShowTicketsButton;
    private Button matlockShowMoreTextButton;
    private Button debugToggleEligibilityStateButton;
    private Button debugToggleDeliveryOptions;
    /**
     * True only on the verify deep link. Once the order is found, it makes onOrderHistorySuccess
     * start the two-factor verification, unless two-factor is disabled.
     */
    private boolean needsVerify = false;
    /**
     * Conditions still pending before the loading shield may hide. dismissShield hides the info
     * view only when this set is empty, so each removal is followed by a dismissShield call for
     * the shield to actually drop.
     */
    private Set<DropShieldConstraints> dropShieldsConstraints =
            EnumSet.noneOf(DropShieldConstraints.class);
    private ViewGroup viewSwitcher;
    /**
     * Tickets passed with the TICKETS_INVITE mode; initUI shows them read-only when there is an
     * event but no order.
     */
    private List<PurchasedTicket> ticketsInvite;
    /**
     * Created when the rate prompt is scheduled; cancelRequest uses it to remove the pending
     * runnable.
     */
    private Handler rateMyAppHandler;
    /**
     * Posted with a 2000 ms delay from onAllAnimationsComplete, so the rate dialog appears after
     * the ticket animation.
     */
    private Runnable rateMyAppRunnable = new Runnable() {
        @Override
        public void run() {
            showRateMyAppDialog();
        }
    };

    @Override
    protected int getTicketLayout() {
        return R.layout.mytickets;
    }

    /**
     * Sets the title only when the base onCreate has not already started finishing, then resolves
     * the info view early so its text views are hidden before the first showShield call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            setTitle(getString(R.string.tm_events_tab_text));
        }
        getInfoView();
    }

    @Override
    protected void onCreated(Bundle bundle) {
        super.onCreated(bundle);
        // Read before any branch, so the cart broadcasts in the lifecycle methods behave the same
        // on every entry path.
        startedFromCartFlow = getIntent().getBooleanExtra("STARTED_FROM_CART", false);

        // Seeded before branching, so every path waits for event details, venue details and a
        // first updateUI.
        dropShieldsConstraints.addAll(DropShieldConstraints.INITIAL_CONSTRAINTS);
        boolean fromVerify = getIntent().getBooleanExtra("VERIFY_ACCOUNT", false);
        boolean fromOrderDeepLink = getIntent().getBooleanExtra("ORDER_DEEPLINK", false);

        // VERIFY_ACCOUNT is checked before ORDER_DEEPLINK. Both send a signed-out user to login
        // instead of loading, and sign-in comes back through onActivityResult.
        if (fromVerify) {
            if (MemberPreference.getMember(getApplicationContext()) == null) {
                displayLogin();
            } else {
                initFromVerifyDeepLink();
            }
        } else if (fromOrderDeepLink) {
            if (MemberPreference.getMember(getApplicationContext()) == null) {
                displayLogin();
            } else {
                intiFromOrderDeepLink();
            }
        } else {
            // Get event set here.
            setEvent((Event) getIntent().getSerializableExtra("BUNDLE_KEY_EVENT"));
            // Has to run before initUI, which reads recentPurchase, ticketView and the order that
            // this call sets.
            evaluateTicketTypeView(getIntent());
            initUI();
            // Only a launch from the local notification is tracked, under a fixed code.
            if (getIntent().getBooleanExtra("BUNDLE_KEY_FROM_LOCAL_NOTIFICATION", false)) {
                trackLaunchFromLocalNotification();
            }
        }
    }

    private void trackLaunchFromLocalNotification() {
        TrackerParams trackerParams = new TrackerParams();
        trackerParams.setCode("Open_Transfer_Local_Notification");
        SharedToolkit.getTracker().gcmMessageLaunched(trackerParams);
    }

    /**
     * Adds the order-history and verification conditions, so the shield stays up until the order
     * lookup ends and, if verification runs, until it ends too. needsVerify true makes
     * onOrderHistorySuccess request verification.
     */
    private void initFromVerifyDeepLink() {
        dropShieldsConstraints.add(DropShieldConstraints.ORDER_HISTORY_HANDLER_SUCCEEDED);
        dropShieldsConstraints.add(DropShieldConstraints.VERIFICATION_FINISHED);
        needsVerify = true;
        showShield();
        getOrderHistoryHandler().start(MemberPreference.getMember(getApplicationContext()));
    }

    /**
     * Same as the verify path but with needsVerify false, so onOrderHistorySuccess clears
     * VERIFICATION_FINISHED itself instead of waiting on the verify handler.
     */
    private void intiFromOrderDeepLink() {
        dropShieldsConstraints.add(DropShieldConstraints.ORDER_HISTORY_HANDLER_SUCCEEDED);
        dropShieldsConstraints.add(DropShieldConstraints.VERIFICATION_FINISHED);
        needsVerify = false;
        showShield();
        getOrderHistoryHandler().start(MemberPreference.getMember(getApplicationContext()));
    }

    /**
     * Shows the info view as a bare spinner with all its texts hidden. It never changes
     * dropShieldsConstraints, so the spinner drops only when dismissShield finds the set empty.
     */
    @Override
    public void showShield() {
        getInfoView().getLoadingInfoTextView().setVisibility(View.GONE);
        getInfoView().getMainTextView().setVisibility(View.GONE);
        getInfoView().getSubTextView().setVisibility(View.GONE);
        getInfoView().setProgressSpinner(true);
        getInfoView().setVisibility(View.VISIBLE);
    }

    @Override
    public void showTransparentShield() {
        // The transparent shield is the same opaque spinner on this screen.
        showShield();
    }

    /**
     * Looks the view up once, caches it and hides each of its text views that exists. It returns
     * null when the layout has no info view.
     */
    private InfoView getInfoView() {
        if (infoView == null) {
            infoView = findViewById(R.id.info_view);
            if (infoView != null) {
                if (infoView.getLoadingInfoTextView() != null) {
                    infoView.getLoadingInfoTextView().setVisibility(View.GONE);
                }
                if (infoView.getMainTextView() != null) {
                    infoView.getMainTextView().setVisibility(View.GONE);
                }
                if (infoView.getSubTextView() != null) {
                    infoView.getSubTextView().setVisibility(View.GONE);
                }
            }
        }
        return infoView;
    }

    /**
     * Called after each constraint removal and does nothing until the set is empty. Example on an
     * order deep link: the order match clears VERIFICATION_FINISHED, initUI clears
     * TICKETS_VIEW_CREATED, event details success and order-history finish clear theirs, and only
     * the venue success removes the last one and hides the spinner.
     */
    @Override
    public void dismissShield() {
        Timber.i("dismissShield: " + dropShieldsConstraints);
        if (dropShieldsConstraints.isEmpty()) {
            getInfoView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // In a cart flow, tells listeners whether this screen is going away for good or only
        // pausing, using isFinishing to choose the action.
        if (startedFromCartFlow) {
            Timber.i("MyTicketsActivity onPause() isFinishing() " + isFinishing());
            final TmCartActivityAction action = isFinishing() ?
                    TmCartActivityAction.CART_ACTIVITY_FINISHING : TmCartActivityAction.CART_ACTIVITY_PAUSING;

            Intent intent = new Intent(action.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Broadcasts resuming first, then finishes if the stored preference says the user
        // abandoned the cart; the broadcast goes out even in that case.
        if (startedFromCartFlow) {
            final boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart
                    (getApplicationContext());

            Timber.i("MyTicketsActivity onResume() userAbandonedCart " + userAbandonedCart);

            final Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    sendBroadcast(intent);

            if (userAbandonedCart) {
                this.finish();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Sent after the resume completes, so listeners see RESUMING and then RESUMED.
        if (startedFromCartFlow) {
            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    sendBroadcast(intent);
        }
    }

    /**
     * Every way of starting another activity is followed by a CART_ACTIVITY_STARTING broadcast,
     * whether or not this screen came from the cart flow, unlike the lifecycle broadcasts.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).
                sendBroadcast(localIntent);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int reqCode) {
        super.startActivityFromChild(child, intent, reqCode);

        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).
                sendBroadcast(localIntent);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // The broadcast is sent even when the super call returns false and nothing was started.
        boolean value = super.startActivityIfNeeded(intent, requestCode);

        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).
                sendBroadcast(localIntent);

        return value;
    }

    /**
     * Also covers the transfer, resale payout and email chooser launches of this class, since all
     * of them go through startActivityForResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        Intent localIntent = new Intent(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
        LocalBroadcastManager.getInstance(getApplicationContext()).
                sendBroadcast(localIntent);
    }

    /**
     * This method checks to see what ticket view we should show based on what data is being passed down.
     */
    private void evaluateTicketTypeView(Intent intent) {
        if (intent == null) {
            return;
        }

        ticketView = (TicketView) intent.getSerializableExtra("BUNDLE_KEY_MY_TICKET_VIEW");
        if (ticketView == null) {
            ticketView = TicketView.TICKETS_ORDER;
        }

        // Order fields collected per mode. When orderId ends up non-empty, a new Order is built
        // from them after the switch and replaces any order set inside the switch.
        String userName = null;
        String orderId = null;
        String orderDisplyId = null;
        // Stays -1 when the extra is absent, and the built order then carries that date.
        long orderDate = -1;
        String adviceText = "";
        switch (ticketView) {
            // Invite mode reads only the ticket list and no order id, so no Order is built at the
            // end.
            case TICKETS_INVITE:
                recentPurchase = false;
                ticketsInvite = (List<PurchasedTicket>) intent.getSerializableExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST");
                break;
            // Both modes show the tickets as a recent purchase with the primary-purchase advice
            // text.
            case RECENT_PURCHASE:
            case RECENT_TRANSFER_ACCEPTED:
                recentPurchase = true;
                orderId = intent.getStringExtra("BUNDLE_KEY_ORDER_ID");
                orderDisplyId = intent.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID");
                userName = intent.getStringExtra("BUNDLE_KEY_USERNAME");
                orderDate = intent.getLongExtra("BUNDLE_KEY_ORDER_DATE", -1);
                adviceText = getString(R.string.tm_transfer_order_not_available_primary_purchase);
                setOrderNotAvailableAdviceText(adviceText);
                break;
            case RESALE_PURCHASE: {
                recentPurchase = true;

                StringBuilder ori = new StringBuilder();
                orderDisplyId = intent.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID");
                ori.append(intent.getStringExtra("BUNDLE_KEY_ORDER_ID"));
                // Strips COP- only when it is at position 0: COP-123 becomes 123, while A-COP-1 is
                // kept as it is.
                int pos = ori.indexOf("COP-", 0);
                if (pos == 0) {
                    //Cancel the leading tag...
                    ori.delete(0, "COP-".length());
                }

                orderId = ori.toString();

                userName = intent.getStringExtra("BUNDLE_KEY_USERNAME");
                orderDate = intent.getLongExtra("BUNDLE_KEY_ORDER_DATE", -1);
                adviceText = getString(R.string.tm_transfer_order_not_available_resale_purchase);
                setOrderNotAvailableAdviceText(adviceText);
                break;
            }
            // The redemption modes carry only the order id; newly claimed orders animate as a
            // recent purchase, already claimed ones do not.
            case REDEMPTION_NEWLYCLAIMED:
                orderId = intent.getStringExtra("BUNDLE_KEY_ORDER_ID");
                recentPurchase = true;
                break;
            case REDEMPTION_ALREADYCLAIMED:
                orderId = intent.getStringExtra("BUNDLE_KEY_ORDER_ID");
                recentPurchase = false;
                break;
            // VIP mode sets isVIPTicket, so updateTicketsListView fetches legal text before
            // showing tickets. It fills the order-complete banner here and ends with
            // recentPurchase false, so the generic banner block below is skipped.
            case MATLOCK_LEGAL:
                recentPurchase = true;
                isVIPTicket = true;
                orderId = intent.getStringExtra("BUNDLE_KEY_ORDER_ID");
                orderDisplyId = intent.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID");
                userName = intent.getStringExtra("BUNDLE_KEY_USERNAME");
                orderDate = intent.getLongExtra("BUNDLE_KEY_ORDER_DATE", -1);
                vipTicketTypeId = intent.getStringExtra("BUNDLE_KEY_MY_TICKET_TYPE_ID");

                //Update the Order Complete UI
                TextView orderCompleteTextView = (TextView) getOrderCompleteLayout().findViewById(R.id
                        .order_complete_text);
                String deliveryOption =
                        intent.getStringExtra("BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION");

                orderCompleteTextView.setText(getString(R.string.
                        tm_transfer_order_complete, deliveryOption));

                View completeImage = getOrderCompleteLayout().findViewById(R.id
                        .order_complete_icon);
                completeImage.setVisibility(View.VISIBLE);

                TextView advice = (TextView) findViewById(R.id.advice);
                // Clears the advice text only while no order is set; the order from the extra is
                // set just after.
                if (advice != null && getOrder() == null) {
                    advice.setText("");
                }
                recentPurchase = false;
                setOrder((Order) intent.getSerializableExtra("BUNDLE_KEY_ORDER"));

                break;
            // The order from the extra is replaced at the end by one built from these extras
            // whenever the order id is present.
            case THIRD_PARTY_ORDER:
                orderId = intent.getStringExtra("BUNDLE_KEY_ORDER_ID");
                orderDisplyId = intent.getStringExtra("BUNDLE_KEY_ORDER_DISPLAY_ID");
                userName = intent.getStringExtra("BUNDLE_KEY_USERNAME");
                orderDate = intent.getLongExtra("BUNDLE_KEY_ORDER_DATE", -1);
                Order order = (Order) intent.getSerializableExtra("BUNDLE_KEY_ORDER");
                setOrder(order);
                recentPurchase = false;
                break;
            // TICKETS_ORDER and the other modes take the order straight from the extra. No order
            // id is read, so that order is kept.
            default:
                recentPurchase = false;
                Order order2 = (Order) intent.getSerializableExtra("BUNDLE_KEY_ORDER");

                setOrder(order2);
                break;
        }

        // Non-VIP recent purchases show the order-complete banner only when a delivery option
        // description was passed and the text view exists.
        if (recentPurchase && !isVIPTicket) {
            String deliveryOption = intent.getStringExtra("BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION");
            TextView orderCompleteTextView = (TextView) getOrderCompleteLayout().findViewById(R.id
                    .order_complete_text);

            if (!TmUtil.isEmpty(deliveryOption) && orderCompleteTextView != null) {
                orderCompleteTextView.setText(getString(R.string.
                        tm_transfer_order_complete, deliveryOption));

                View completeImage = getOrderCompleteLayout().findViewById(R.id
                        .order_complete_icon);
                completeImage.setVisibility(View.VISIBLE);

                TextView advice = (TextView) findViewById(R.id.advice);
                // The mode's advice text is shown only while getOrder is null; the order for these
                // modes is built after this block.
                if (advice != null && getOrder() == null) {
                    advice.setText(adviceText);
                }
            }
        }

        // The built Order carries only id, date, user id and display id, and no tickets.
        if (!TmUtil.isEmpty(orderId)) {
            //Need to pass order around ...
            Order newOrder = new Order();
            newOrder.setId(orderId);
            newOrder.setDate(orderDate);
            newOrder.setUserId(userName);
            newOrder.setDisplayId(orderDisplyId);
            setOrder(newOrder);
        }
    }

    private View getOrderCompleteLayout() {
        if (orderCompleteLayout == null) {
            orderCompleteLayout = findViewById(R.id.layout_order_complete);
        }
        return orderCompleteLayout;
    }

    /**
     * Runs on direct launch, after an order deep link resolves, and after sign-in returns. Recent
     * purchases fetch tickets; third-party orders get one built ticket without a fetch; invites
     * with an event but no order hide the order header and action buttons and show the passed
     * tickets read-only; other cases fetch tickets when an event exists.
     */
    private void initUI() {
        getMainLayout().setOnTouchListener(this);
        // A new venue handler is made on each call, so a repeated initUI replaces the earlier
        // handler reference.
        venueDetailsHandler = new VenueDetailsHandler(this);
        // IF this is from a recent purchase or transfer
        if (recentPurchase) {
            Timber.i("MyTicketsActivity initUI recentPurchase ticketView " + ticketView);
            getPurchasedTicketsHandler().start();
            if (ticketView == TicketView.RECENT_PURCHASE) {
                insertOrderHandler = new InsertOrderHandler();
                // Reads the event's tap id directly, so an event must be set in RECENT_PURCHASE
                // mode.
                insertOrderHandler.start(getEvent().getTapId(), getOrder());
            }
        } else {
            if (ticketView == TicketView.THIRD_PARTY_ORDER) {
                waitingForPurchaseComplete = false;
                waitingForDetails = false;
                // Replaces the order's tickets with a single built ticket and shows it read-only,
                // with no network fetch.
                getOrder().setPurchasedTickets(getThirdPartyEventMockTickets());
                updateTicketsListView(getOrder().getPurchasedTickets(), true);
                // Hides the info view directly, without going through dismissShield and its
                // constraint check.
                getInfoView().setVisibility(View.GONE);
            } else {
                // If we are invited to view the order from different member ... we do not need to run this at all!
                if (getOrder() == null && getEvent() != null) {
                    getViewSwitcher().setVisibility(View.GONE);
                    getButtonsCounterHolder().setVisibility(View.GONE);
                    getSellButtonCounter().setVisibility(View.GONE);
                    updateTicketsListView(ticketsInvite, true);
                } else {
                    if (getEvent() != null) {
                        View completeImage = getOrderCompleteLayout().findViewById(R.id
                                .order_complete_icon);
                        // The completion icon is hidden for an existing order; only the
                        // recent-purchase banners make it visible.
                        completeImage.setVisibility(View.INVISIBLE);

                        getPurchasedTicketsHandler().start();
                        showShield();
                    }
                }
            }
        }
        // Both counters start at zero on each initUI; after that they follow
        // onTicketItemCheckedChanged.
        getTransferButtonCounter().setOnClickListener(this);
        getTransferButtonCounter().resetCounter();

        getSellButtonCounter().setOnClickListener(this);
        getSellButtonCounter().resetCounter();

        // updateUI removes TICKETS_VIEW_CREATED, so each initUI path lets the shield drop once the
        // other constraints are gone.
        updateUI();

        // The eligibility debug button is looked up, shown and wired only when ToolkitHelper
        // reports debug enabled.
        if (ToolkitHelper.isDebugEnabled(getApplicationContext())) {
            getDebugToggleEligibilityStateButton();
        }
    }

    private View getButtonsCounterHolder() {
        return findViewById(R.id.layoutbtnholder);
    }

    /**
     * Refreshes the header from the event and the action bar from the order, then clears
     * TICKETS_VIEW_CREATED. The event details success and onFinish call it again, so the header
     * follows the latest event.
     */
    @Override
    protected void updateUI() {
        if (getEvent() != null) {
            getEventDateHeaderTextView().setText(getFormattedDateString(getEvent()));
            getEventNameHeaderTextView().setText(getEvent().getShortTitle());
        }

        if (getOrder() != null) {
            setActionBar(getOrder());
        }

        dropShieldsConstraints.remove(DropShieldConstraints.TICKETS_VIEW_CREATED);
        dismissShield();
    }

    /**
     * The handlers are created on first use and kept, so cancelRequest cancels only the handlers
     * that were made.
     */
    private OrderHistoryHandler getOrderHistoryHandler() {
        if (orderHistoryHandler == null) {
            orderHistoryHandler = new OrderHistoryHandler(this);
        }
        return orderHistoryHandler;
    }

    private S3EventDetailsHandler getS3EventDetailsHandler() {
        if (s3EventDetailsHandler == null) {
            s3EventDetailsHandler = new S3EventDetailsHandler();
        }
        return s3EventDetailsHandler;
    }

    private MatlockLegalTextHandler getMatlockHandler() {
        if (matlockLegalTextHandler == null) {
            matlockLegalTextHandler = new MatlockLegalTextHandler(this);
        }
        return matlockLegalTextHandler;
    }

    /**
     * Sends the stored member email, the device id, and the token and code from the deep-link
     * intent to the verify handler; its finish callback clears VERIFICATION_FINISHED.
     */
    private void verifyAuthorization() {
        String email = MemberPreference.getDecryptedMemberEmail(getApplicationContext());
        String deviceId = ToolkitHelper.getDeviceId(getApplicationContext());
        String authToken = getIntent().getStringExtra("BUNDLE_KEY_AUTH_TOKEN");
        String authCode = getIntent().getStringExtra("BUNDLE_KEY_AUTH_CODE");

        showShield();
        getVerifyTwoFactorAuthorizationHandler().start(
                email, deviceId, authToken, authCode);
    }

    @Override
    public void onClick(View currentView) {
        // super.onClick runs first, so the base handling happens even when the adapter then
        // consumes the click.
        super.onClick(currentView);
        if (myTicketsAdapter.needToConsumeClick()) {
            return;
        }
        // Transfer needs connectivity and at least one checked ticket, then passes the maintenance
        // check, then asks for two-factor unless it is disabled. With no checked tickets the tap
        // does nothing. Both buttons block a repeat tap for 3000 ms.
        if (currentView.equals(getTransferButtonCounter())) {
            preventDoubleClick(currentView, 3000L);
            if (!SharedToolkit.isConnected(getApplicationContext())) {
                showNoConnectivityDialogBox();
            } else if (!myTicketsAdapter.getCheckedPurchasedTickets().isEmpty()) {

                if (isServerMaintenanceWindow()) {
                    displayMaintenanceDialog();
                } else if (!TwoFactorAuthenticationUtils
                        .isTwoFactorAuthenticationDisabled(getApplicationContext())) {
                    requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation.TRANSFER);
                } else {
                    startTransferActivity();
                }
            }
        } else if (currentView == getSellButtonCounter()) {
            preventDoubleClick(currentView,
                    3000L);
            // Sell skips the connectivity and maintenance checks; when ticketsAvailableToPost is
            // false it shows the notification dialog instead.
            if (ticketsAvailableToPost()) {
                if (!TwoFactorAuthenticationUtils
                        .isTwoFactorAuthenticationDisabled(getApplicationContext())) {
                    requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation.RESALE);
                } else {
                    startResalePayoutActivity();
                }
            } else {
                getNotificationDialog().show();
            }
        }
    }

    private View getMainLayout() {
        return findViewById(R.id.mytickets_view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d(" MyTicketsActivity : onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        recentPurchase = false;

        // An edit-posting result keeps the posting id, so the next updateTicketsListView marks
        // that listing as waiting for the edit.
        if ((requestCode == TICKET_POSTING_ACTIVITY_REQUEST_CODE ||
                requestCode == TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE) &&
                data != null &&
                data.getBooleanExtra("BUNDLE_EDIT_POSTING", false)) {
            postRequestId = data.getStringExtra("BUNDLE_KEY_POSTING_ID");
        }

        if (resultCode == RESULT_OK) {
            Timber.i("MyTicketsActivity,onActivityResult,RESULT_OK");

            switch (requestCode) {
                case TICKET_TRANSFER_ACTIVITY_REQUEST_CODE:
                    // Keeps the returned data in notifyResult before the shared refresh below.
                    this.notifyResult = data;
                    // falls through to the refresh below
                case TICKET_POSTING_ACTIVITY_REQUEST_CODE:
                    showShield();
                    Timber.i("MyTicketsActivity,onActivityResult,TICKET_POSTING_ACTIVITY_REQUEST_CODE");
                    // refresh my tickets data
                    // let's clear it out
                    myTicketsAdapter.getCheckedPurchasedTickets().clear();
                    // Selections, indices and counters are reset together, so the counters match
                    // the empty checked set after the reload.
                    clearIndices();
                    getTransferButtonCounter().resetCounter();
                    getSellButtonCounter().resetCounter();
                    // refresh the content list
                    getPurchasedTicketsHandler().start();
                    break;

                case TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE:
                    showShield();
                    getPurchasedTicketsHandler().start();
                    break;
                default:
                    break;
            }
        }

        // 210 is handled like the sign-in back and cart codes: a signed-out user closes the
        // screen, a verify deep link restarts the order lookup, and any other case reruns initUI.
        if (resultCode == 210 || resultCode == TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE ||
                resultCode == CART_RESULT_CODE) {
            if (!MemberPreference.isSignedIn(this)) {
                finish();
            } else if (getIntent().getBooleanExtra("VERIFY_ACCOUNT", false)) {
                initFromVerifyDeepLink();
            } else {
                initUI();
            }
        }

        // Backing out of transfer, mobile or posting also clears the selection and reloads the
        // tickets, with the same steps as the RESULT_OK refresh.
        if (resultCode == TmActivityResultCode.RESULT_CODE_BACK) {
            Timber.i("MyTicketsActivity,onActivityResult,back RESULT_CODE_BACK");
            switch (requestCode) {
                case TICKET_TRANSFER_ACTIVITY_REQUEST_CODE:
                case TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE:
                case TICKET_POSTING_ACTIVITY_REQUEST_CODE:
                    showShield();
                    Timber.i("MyTicketsActivity,onActivityResult,back TICKET_POSTING_ACTIVITY_REQUEST_CODE");
                    // let's clear it out
                    myTicketsAdapter.getCheckedPurchasedTickets().clear();
                    clearIndices();
                    getTransferButtonCounter().resetCounter();
                    getSellButtonCounter().resetCounter();
                    // refresh the content list
                    getPurchasedTicketsHandler().start();
                    break;
                default:
                    break;
            }
        }

    }

    private TextView getEventNameHeaderTextView() {
        if (eventNameHeaderTextView == null) {
            eventNameHeaderTextView = findViewById(R.id.event_name_header);
        }
        return eventNameHeaderTextView;
    }

    private TextView getEventDateHeaderTextView() {
        if (eventDateHeaderTextView == null) {
            eventDateHeaderTextView = findViewById(R.id.event_date_header);
        }
        return eventDateHeaderTextView;
    }

    /**
     * Set up once with enabled and disabled icons and the plain and counter labels; later calls
     * return the cached view.
     */
    private ButtonCounter getTransferButtonCounter() {
        if (ticketTransferButton == null) {
            //Transfer button ...
            ticketTransferButton = findViewById(R.id.layoutbtntransfer);
            ticketTransferButton.setImageStates(ImageResource.IMAGE_ICON_TRANSFER_ARROW_ENABLED, ImageResource.IMAGE_ICON_TRANSFER_ARROW_DISABLED);
            ticketTransferButton.setButtonTextStates(R.string.tm_transfer_lowercase, R.string.tm_transfer_counter);
        }
        return ticketTransferButton;
    }

    private ButtonCounter getSellButtonCounter() {
        if (ticketSellButton == null) {
            //Relist Button ...
            ticketSellButton = findViewById(R.id.layoutbtnsell);
            ticketSellButton.setImageStates(ImageResource.IMAGE_ICON_SELL_ARROW_ENABLED, ImageResource.IMAGE_ICON_SELL_ARROW_DISABLED);
            ticketSellButton.setButtonTextStates(R.string.tm_sell, R.string.tm_sell_counter);
        }
        return ticketSellButton;
    }

    /**
     * Skips a counter view that is missing from the layout.
     */
    private void enableButtonCounter(final ButtonCounter buttonCounter, boolean enable) {
        if (buttonCounter != null) {
            buttonCounter.updateButtonState(enable);
        }
    }

    /**
     * Hides the ticket list and shows the legal text with the order-complete banner; the tickets
     * reach the adapter only when the show-tickets button is tapped. The listener keeps the given
     * list and read-only flag, then resets recentPurchase and isVIPTicket so later list updates
     * skip the legal step.
     */
    private void showVIPLegalLayout(final List<PurchasedTicket> purchasedTickets, final boolean ticketsReadOnly) {
        getMatLockLayout().setVisibility(View.VISIBLE);
        getOrderCompleteLayout().setVisibility(View.VISIBLE);

        myTicketsList.setVisibility(View.GONE);

        getMatlockLegalText().setText(matlockLegalText);

        getMatlockShowTicketsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View currentView) {
                getMatLockLayout().setVisibility(View.GONE);
                myTicketsList.setVisibility(View.VISIBLE);
                getOrderCompleteLayout().setVisibility(View.GONE);

                // Set only for the adapter's animation flag and cleared again right after.
                recentPurchase = true;

                myTicketsAdapter.animateRecentPurchase(recentPurchase);
                myTicketsAdapter.setReadOnly(ticketsReadOnly);
                myTicketsAdapter.updateAdapter(purchasedTickets, getEvent(), myTicketsList);
                recentPurchase = false;
                isVIPTicket = false;
            }
        });

        getMatlockShowMoreTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View currentView) {
                // Hides the more button and lifts the line limit, so the full text stays shown.
                currentView.setVisibility(View.GONE);
                getMatlockLegalText().setMaxLines(Integer.MAX_VALUE);
            }
        });
    }

    private LinearLayout getMatLockLayout() {
        if (matlockLayout == null) {
            matlockLayout = findViewById(R.id.matlock);
        }
        return matlockLayout;
    }

    private TextView getMatlockLegalText() {
        if (matlockLegalTextView == null) {
            matlockLegalTextView = findViewById(R.id.matlock_legal_text);
        }
        return matlockLegalTextView;
    }

    private Button getMatlockShowTicketsButton() {
        if (matlockShowTicketsButton == null) {
            matlockShowTicketsButton = findViewById(R.id.view_tickets_button);
        }
        return matlockShowTicketsButton;
    }

    private Button getMatlockShowMoreTextButton() {
        if (matlockShowMoreTextButton == null) {
            matlockShowMoreTextButton = findViewById(R.id.matlock_more_text_button);
        }
        return matlockShowMoreTextButton;
    }

    @Override
    protected void updateTicketsListView(final List<PurchasedTicket> purchasedTickets, final boolean ticketsReadOnly) {
        Timber.i("MyTicketsActivity updateTicketsListView, ticketsReadOnly=" + ticketsReadOnly);

        // This is a series of checks that are needed in the case of edit posting
        if (!TmUtil.isEmpty(postRequestId)) {
            // Only tickets still listed for sale with the same posting id change. Example: posting
            // id P1 turns a LISTED_FOR_SALE ticket with P1 into WAITING_EDIT_LISTED_FOR_SALE and
            // leaves one with P2 unchanged.
            for (PurchasedTicket ticket : purchasedTickets) {
                if (ticket.hasEligibility(PurchasedTicket.Eligibility.LISTED_FOR_SALE) &&
                        Utils.stringsMatch(postRequestId, ticket.getPostRequestId())) {
                    ticket.setResaleStatus(PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE);
                }
            }
            postRequestId = null;
        }

        if (isVIPTicket) {
            this.vipPurchasedTickets = purchasedTickets;
            this.vipTicketsReadOnly = ticketsReadOnly;

            // The list is shown only after onMatlockLegalTextSuccess or onMatlockLegalTextFailure,
            // which read the two fields saved here; the event must be set because its tap id is
            // read.
            getMatlockHandler().start(getEvent().getTapId(), vipTicketTypeId);
        } else {
            myTicketsAdapter.animateRecentPurchase(recentPurchase);
            myTicketsAdapter.setReadOnly(ticketsReadOnly);
            myTicketsAdapter.updateAdapter(purchasedTickets, getEvent(), myTicketsList);
        }
    }

    @Override
    public void onMatlockLegalTextSuccess(String legalText) {
        matlockLegalText = legalText;
        showVIPLegalLayout(vipPurchasedTickets, vipTicketsReadOnly);
    }

    @Override
    public void onMatlockLegalTextFailure(Throwable throwable) {
        Timber.e("MatlockLegalTextHandler.onFailure:" + throwable);
        myTicketsAdapter.animateRecentPurchase(recentPurchase);
        myTicketsAdapter.setReadOnly(vipTicketsReadOnly);
        myTicketsAdapter.updateAdapter(vipPurchasedTickets, getEvent(), myTicketsList);
    }

    @Override
    public void onMatlockLegalTextFinish() {
        // Hides the shield only if no other constraint is still pending.
        dismissShield();
    }

    @Override
    protected void downloadBarcodes(List<PurchasedTicket> ticketList) {
        // Normal orders hide the order-complete banner when barcodes are downloaded; VIP orders
        // keep it because the legal layout shows it.
        super.downloadBarcodes(ticketList);
        if (!isVIPTicket) {
            getOrderCompleteLayout().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onOrderHistorySuccess(AdapterListEvent result) {
        Timber.i("onOrderHistorySuccess result " + result);
        if (!TmUtil.isEmpty(result.getList())) {
            boolean displayOrderFound = false;
            String orderId = getIntent().getStringExtra("BUNDLE_KEY_ORDER_ID");
            for (AdapterItemEvent item : result.getList()) {
                if (item.getEvent() != null && item.getEvent().hasOrders()) {
                    for (Order order : item.getEvent().getOrders()) {
                        // The break leaves only the current event's loop, so if a later event
                        // holds the same order id, its order and event replace the earlier match.
                        if (order.getId().equals(orderId)) {
                            setOrder(order);
                            setEvent(item.getEvent());
                            displayOrderFound = true;
                            break;
                        }
                    }
                }
            }

            if (displayOrderFound) {
                if (!TwoFactorAuthenticationUtils.isTwoFactorAuthenticationDisabled(getApplicationContext())
                        && needsVerify) {
                    verifyAuthorization();
                } else {
                    dropShieldsConstraints.remove(DropShieldConstraints.VERIFICATION_FINISHED);
                }

                initUI();
                getS3EventDetailsHandler().start(getEvent().getTapId());
            } else {
                showWrongAccountDialog();
            }
        } else {
            showWrongAccountDialog();
        }
    }

    @Override
    public void onOrderHistoryFailure(Throwable throwable) {
        Timber.i("onOrderHistoryFailure throwable " + throwable);
        if (throwable instanceof DataOperationException) {
            String serviceInfoCode =
                    ((DataOperationException) throwable).getErrorCode();
            if (serviceInfoCode != null &&
                    serviceInfoCode.equals("44000")) {
                showWrongAccountDialog();
            } else if (serviceInfoCode != null &&
                    serviceInfoCode.equals("44000")) {
                displayLogin();
            }
        }
        AlertDialog dialog = AlertDialogBox.createErrorDialog(MyTicketsActivity.this, null, throwable, null);
        dialog.show();
        dismissShield();
    }

    @Override
    public void onOrderHistoryFinish() {
        Timber.i("onOrderHistoryFinish");
        // Runs whatever the outcome, so the order-history condition clears after both success and
        // failure.
        dropShieldsConstraints.remove(DropShieldConstraints.ORDER_HISTORY_HANDLER_SUCCEEDED);
    }

    private void showWrongAccountDialog() {
        // Closing the dialog opens the main screen on the order list in a new task.
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showMyOrders();
            }
        };

        AlertDialog dialog = AlertDialogBox.createNotificationDialog(MyTicketsActivity.this, getApplicationContext().getResources()
                        .getString(R.string.tm_2fa_error_invalid_request),
                getApplicationContext().getResources()
                        .getString(R.string.tm_oops_title), neutralListener);
        dialog.show();
    }

    private void showTwofactorAuthenticationResendDialog(Throwable throwable) {
        // The button requests a new authorization with RETRY_VERIFICATION, whose result comes back
        // through onRequestTwoFactorAuthorizationSuccess.
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation.RETRY_VERIFICATION);
            }
        };
        AlertDialog dialog = AlertDialogBox.createTwoFactorAuthResendDialog(MyTicketsActivity.this,
                throwable, neutralListener);
        dialog.show();
    }

    /**
     * showTwoFactorAuthenticationErrorDialog
     *
     * @param throwable - If the error has a code within AlertDialogBox::getTwoFactorAuthenticationErrorMap(),
     *                  a matching dialog is shown to inform the user.
     */
    private void showTwoFactorAuthenticationErrorDialog(Throwable throwable) {
        AlertDialog dialog;
        Integer errorCode = null;

        // Maps the service info code to a string resource id through the AlertDialogBox table. A
        // different exception type or an unknown code leaves errorCode null and leads to the
        // general dialog.
        if (throwable != null && throwable instanceof DataOperationException) {
            errorCode = AlertDialogBox.getTwoFactorAuthenticationErrorMap()
                    .get(((DataOperationException) throwable).getServiceInfoCode());
        }

        // If the error indicates that the token is still in-flight, show the in-flight dialog.
        if (errorCode != null && errorCode.equals(R.string.tm_2fa_error_token_in_flight)) {
            showTwoFactorAuthenticationTokenInFlightDialog(throwable);
        } else {
            dialog = AlertDialogBox.createTwoFactorAuthGeneralErrorDialog(this, throwable);
            dialog.show();
        }
    }

    /**
     * showTwoFactorAuthenticationTokenInFlightDialog
     *
     * @param throwable - Displays a dialog to the user whose button opens the account protection
     *                  info page.
     */
    private void showTwoFactorAuthenticationTokenInFlightDialog(Throwable throwable) {
        AlertDialog dialog;
        DialogInterface.OnClickListener neutralButtonlistener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchTwoFactorAuthMoreInfo();
                    }
                };

        dialog = AlertDialogBox.createTwoFactorAuthTokenInFlightDialog(this, throwable,
                neutralButtonlistener);
        dialog.show();
    }

    private void showTwoFactorAuthenticationConfirmationDialog() {
        AlertDialog dialog = AlertDialogBox.createTwoFactorAuthConfirmationDialog(MyTicketsActivity.this);
        dialog.show();
    }

    /**
     * Shown when the request does not come back authenticated; its button opens the account
     * protection page.
     */
    private void showTwoFactorAuthenticationSentDialog() {
        DialogInterface.OnClickListener neutralButtonlistener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchTwoFactorAuthMoreInfo();
                    }
                };
        AlertDialog dialog = AlertDialogBox.createTwoFactorAuthSentDialog(MyTicketsActivity.this,
                neutralButtonlistener);
        dialog.show();
    }

    /**
     * Opens the two-factor info address from app preferences in the in-app web view, titled with
     * the account protection string.
     */
    private void launchTwoFactorAuthMoreInfo() {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("URL", AppPreference.getTwoFactorAuthenticationInfoUrl(getApplicationContext()));
        intent.putExtra("PAGE_TITLE",
                getString(R.string.tm_account_protection_title));
        startActivity(intent);
    }

    /**
     * Starts the main screen in a new task with a drawer URI whose last path segment is
     * DRAWER_MAIN_ORDERLIST; this activity is not finished.
     */
    private void showMyOrders() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("uri://mobile.example/app/drawer").buildUpon().appendPath("DRAWER_MAIN_ORDERLIST").build());
        startActivity(intent);
    }

    @Override
    protected void cancelRequest() {
        super.cancelRequest();

        if (s3EventDetailsHandler != null) {
            s3EventDetailsHandler.cancel();
        }

        if (insertOrderHandler != null) {
            insertOrderHandler.cancel();
        }

        if (purchaseConfirmation != null) {
            purchaseConfirmation.cancel();
        }

        if (venueDetailsHandler != null) {
            venueDetailsHandler.cancel();
        }

        if (rateMyAppHandler != null) {
            rateMyAppHandler.removeCallbacks(rateMyAppRunnable);
        }

        if (orderHistoryHandler != null) {
            orderHistoryHandler.cancel();
        }

        if (requestTwoFactorAuthorizationHandler != null) {
            requestTwoFactorAuthorizationHandler.cancel();
        }

        if (verifyTwoFactorAuthorizationHandler != null) {
            verifyTwoFactorAuthorizationHandler.cancel();
        }
    }

    /**
     * Counts only TICKET-type tickets that are not sold, voided or complete. Example: three
     * tickets with one sold give the title 2 plus the plural string; exactly one uses the singular
     * string; zero clears the title. An order with no tickets leaves the title unchanged.
     */
    private void setActionBar(Order order) {
        // Show the "Tickets (number of tickets)" in the header
        if (order != null) {
            if (order.getPurchasedTickets() != null && order.getPurchasedTickets().size() != 0) {
                int foundTicketCount = 0;
                for (PurchasedTicket leTicket : order.getPurchasedTickets()) {
                    if (!leTicket.hasEligibility(PurchasedTicket.Eligibility.SOLD)
                            && !leTicket.hasEligibility(PurchasedTicket.Eligibility.VOIDED)
                            && !leTicket.hasEligibility(PurchasedTicket.Eligibility.COMPLETE)
                            && TicketType.TICKET.equals(leTicket.getType())) {
                        foundTicketCount++;
                    }
                }

                String ticketTitle;
                String ticketString = getString(R.string.tm_tickets_title);
                if (foundTicketCount == 1) {
                    ticketTitle = getString(R.string.tm_ticket_title);
                } else {
                    ticketTitle = ticketString;
                }
                String headerText = foundTicketCount + " " + ticketTitle;

                if (foundTicketCount > 0) {
                    setTitle(headerText);
                } else {
                    setTitle("");
                }
            }
        }

        // Show the "Order Number" in the subheader
        String orderString = getFormattedOrderNumberString();
        if (!orderString.isEmpty()) {
            setSubtitle(orderString);
        }
    }

    /**
     * Returns the event date text, or the formatted date, followed by the venue name when known.
     */
    private String getFormattedDateString(Event event) {
        StringBuilder sb = new StringBuilder();
        // The event's own date text wins; otherwise all-day events show day, month and year only,
        // and other events use the full formatted date.
        if (event.getEventDateText() != null && !TmUtil.isEmpty(event.getEventDateText())) {
            sb.append(event.getEventDateText());
        } else {
            if (!event.isAllDayEvent()) {
                sb.append(Utils.formatDate(event));
            } else {
                sb.append(Utils.getDayMonthYearDateFormatter().format(event.getStartDate()));
            }
        }
        if (event.getVenue() != null) {
            sb.append(" - ").append(event.getVenue().getVenueName());
        }
        return sb.toString();
    }

    /**
     * Appends the display id, or else the text after the last dash of the order id: id 12-34-567
     * gives 567. An id with no dash, or whose only dash is first, adds nothing and leaves only the
     * label.
     */
    private String getFormattedOrderNumberString() {
        StringBuilder sb = new StringBuilder(getString(R.string.tm_order_number));
        String orderDisplayId = getOrder().getDisplayId();
        if (!TmUtil.isEmpty(orderDisplayId)) {
            sb.append(" ").append(orderDisplayId);
        } else {
            // Without a display id, show the part of the order id after its last dash
            String orderId = getOrder().getId();
            if (!TmUtil.isEmpty(orderId)) {
                int i = orderId.lastIndexOf("-");
                if (i > 0) {
                    int endIndex = i + 1;
                    orderId = orderId.substring(endIndex, orderId.length());
                    sb.append(" ").append(orderId);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onTicketItemCheckedChanged(boolean isChecked, PurchasedTicket ticket, TicketMetadata ticketMetadata) {
        super.onTicketItemCheckedChanged(isChecked, ticket, ticketMetadata);

        Collection<PurchasedTicket> tickets = myTicketsAdapter.getCheckedPurchasedTickets();

        getTransferButtonCounter().updateCounter(tickets.size());
        getSellButtonCounter().updateCounter(tickets.size());

        enableButtonCounter(getTransferButtonCounter(), hasGlobalEligibility(tickets, PurchasedTicket.Eligibility.AVAILABLE));
        enableButtonCounter(getSellButtonCounter(), hasGlobalEligibility(tickets, PurchasedTicket.Eligibility.AVAILABLE_RESALE));
    }

    /**
     * Returns the order-number layout, cached after the first lookup; initUI hides it for invites.
     */
    public ViewGroup getViewSwitcher() {
        if (viewSwitcher == null) {
            viewSwitcher = findViewById(R.id.order_number_layout);
        }
        return viewSwitcher;
    }

    @Override
    public void onTicketEditPayoutClick(PurchasedTicket purchasedTicket, TicketMetadata ticketMetadata) {
        super.onTicketEditPayoutClick(purchasedTicket, ticketMetadata);

        Timber.i("MyTicketsActivity,onTicketEditPayoutClick");

    }

    @Override
    public void onTicketPostResaleClick(PurchasedTicket purchasedTicket, TicketMetadata ticketMetadata) {
        super.onTicketPostResaleClick(purchasedTicket, ticketMetadata);

        Timber.i("MyTicketsActivity,onTicketPostResaleClick");
    }

    @Override
    public void onTicketResaleCancelClick(PurchasedTicket ticket, TicketMetadata ticketMetadata) {
        super.onTicketResaleCancelClick(ticket, ticketMetadata);

        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("MyTicketsActivity,onTicketResaleCancelClick,tracker " + tracker);
        if (tracker != null) {
            Event event = getEvent();
            TrackerParams trackerParams = new TrackerParams();

            Timber.i("MyTicketsActivity,onTicketResaleCancelClick,event " + event);

            trackerParams.setResale(ticket.isResale());
            trackerParams.setEventParam(event);

            if (event != null) {
                if (event.getVenue() == null) {
                    Venue venue = new Venue();
                    venue.setId(venueTapId);
                    event.setVenue(venue);
                }

                if (event.getHeadlinerArtist() == null) {
                    Artist artist = new Artist();
                    artist.setTapId(artistTapId);
                    artist.setArtistName(artistName);
                    List<Artist> artists = new ArrayList<>();
                    artists.add(artist);
                    event.setArtists(artists);
                }

                trackerParams.setArtistParam(event.getHeadlinerArtist());
                trackerParams.setVenueParam(event.getVenue());
            }

            trackerParams.setPostingId(ticket.getPostRequestId());
            tracker.removePosting(trackerParams);
        }
    }

    /**
     * Lazily creates the handler that verifies the two-factor authorization.
     */
    private VerifyTwoFactorAuthorizationHandler getVerifyTwoFactorAuthorizationHandler() {
        if (verifyTwoFactorAuthorizationHandler == null) {
            verifyTwoFactorAuthorizationHandler = new VerifyTwoFactorAuthorizationHandler(this);
        }
        return verifyTwoFactorAuthorizationHandler;
    }

    @Override
    public void onVerifyTwoFactorAuthorizationSuccess(AuthRequestResponse authRequestResponse) {
        dismissShield();
        showTwoFactorAuthenticationConfirmationDialog();
    }

    @Override
    public void onVerifyTwoFactorAuthorizationFailure(Throwable throwable) {
        if (throwable instanceof DataOperationException &&
                TwoFactorAuthenticationUtils.isAuthRequestExpired(((DataOperationException) throwable).getServiceInfoCode())) {
            showTwofactorAuthenticationResendDialog(throwable);
        } else {
            showTwoFactorAuthenticationErrorDialog(throwable);
        }
    }

    @Override
    public void onVerifyTwoFactorAuthorizationFinish() {
        dropShieldsConstraints.remove(DropShieldConstraints.VERIFICATION_FINISHED);
        dismissShield();
    }

    /**
     * This creates an email with an intent to allow the user to
     * choose the client to send out the ticket transfer message.
     */
    @Override
    public void sendEmailToRecipient(Recipient recipient, String token, int requestCode) {
        String requestTransferToken = "";
        String userEmail = "";
        String fname = "";
        String lname = "";

        // The literal value token means: use the first non-empty transfer token among the order's
        // tickets. Any other value is the token itself, so token abc links to the transfer address
        // with abc appended.
        if (!TmUtil.isEmpty(token) && "token".equals(token)) {
            for (PurchasedTicket ticket : getOrder().getPurchasedTickets()) {
                if (ticket.getTransferRequest() != null) {
                    Timber.i("TicketTransfer: " + ticket.getTransferRequest());
                    requestTransferToken = ticket.getTransferRequest().getRequestTransferToken();
                    if (!TmUtil.isEmpty(requestTransferToken)) {
                        break;
                    }
                }
            }
        } else {
            requestTransferToken = token;
        }

        // The link is the configured transfer address with the token appended, or with nothing
        // appended if no token was found.
        Uri transferUri = Uri.parse(getString(R.string.transfer_email_link_url)
                + requestTransferToken);

        // Missing recipient fields fall back to empty strings, so the template prints blanks
        // instead of null.
        userEmail = !TmUtil.isEmpty(recipient.getEmail()) ? recipient.getEmail() : userEmail;
        fname = !TmUtil.isEmpty(recipient.getFname()) ? recipient.getFname() : fname;
        lname = !TmUtil.isEmpty(recipient.getLname()) ? recipient.getLname() : lname;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "You have Tickets!");

        // The third placeholder is always empty, leaving a blank line between the heading and the
        // link text.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                String.format("<h2>%1$s %2$s, You received Tickets!</h2><br/>%3$s<br/><br/>Click this link to Accept your tickets:<br/><a href='%4$s'>%4$s</a> <br/>",
                        fname, lname, "", transferUri)
        ));
        emailIntent.setType("message/rfc822");
        // The chooser result comes back to onActivityResult with the caller's request code.
        startActivityForResult(Intent.createChooser(emailIntent, "Choose an Email client :"), requestCode);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        final EnumSet<PurchasedTicket.Eligibility> tickets = evaluatePurchasedTickets();
        boolean isTransferElgible =
                getIsTransferEnabledFromEligibilitySet(tickets) && myTicketsAdapter.hasAvailable() && !AppPreference.isDisableTicketTransfer(this) && hasConnectivity();
        boolean isResaleElgible =
                getIsResaleEnabledFromEligibilitySet(tickets) && myTicketsAdapter.hasAvailable() && !AppPreference.isDisableTAPV2(this) && !AppPreference.isDisableResale(this) && hasConnectivity();
        getTransferButtonCounter().setVisibility(isTransferElgible ? View.VISIBLE : View.GONE);
        getSellButtonCounter().setVisibility(isResaleElgible ? View.VISIBLE : View.GONE);
        if (!isTransferElgible && !isResaleElgible) {
            getButtonsCounterHolder().setVisibility(View.GONE);
        } else {
            getButtonsCounterHolder().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAllAnimationsComplete() {
        boolean shouldTransfer = shouldPromptUserToTransferRecentPurchase();
        if (recentPurchase) {
            // the rate me dialog is shown once, after the animation
            if (!hasShownRatePrompt) {
                hasShownRatePrompt = true;
                rateMyAppHandler = new Handler();
                rateMyAppHandler.postDelayed(rateMyAppRunnable, 2000L);
            } else if (shouldTransfer) {
                showTransferSnackbar();
            }

            if (shouldTransfer) {
                scheduleTransferNotification();
            }

            if (!hasIndexedTickets) {
                recordFirebasePurchasedTicketsEvent();
            }

            trackOrderConfirmation(getOrder());
        }
    }

    private void trackOrderConfirmation(Order order) {
        // Logs null params when CheckoutFactory has no event; the tracker receives the call either
        // way.
        OrderConfirmationParams params = null;

        if (CheckoutFactory.getEvent() != null) {
            params = new OrderConfirmationParams(CheckoutFactory.getEvent(), order);
        }

        SharedToolkit.getEventTracker().logEvent(params);
    }

    @Override
    protected void showNoConnectivityDialog() {
        // no dialog is shown from this screen
    }

    @Override
    protected void showOffLineModeDialog() {
        // no dialog is shown from this screen
    }

    /**
     * A missing toolkit instance counts as connected, so the buttons are not hidden for that
     * reason alone.
     */
    private boolean hasConnectivity() {
        return SharedToolkit.getInstance() == null || SharedToolkit.isConnected();
    }

    /**
     * This method determines if transfers are enabled based on the state of the
     * PurchasedTicket's eligibilities.
     *
     * @param eligibilities
     * @return true if transfers are enabled
     */
    public static boolean getIsTransferEnabledFromEligibilitySet(Set<PurchasedTicket.Eligibility> eligibilities) {
        if (eligibilities == null) return false;
        // A single-state set needs AVAILABLE; a larger set needs AVAILABLE plus either resale
        // state. Example: {AVAILABLE, NOT_AVAILABLE_RESALE} is true, {AVAILABLE, SOLD} is false,
        // the empty set is false.
        if (eligibilities.size() == 1) {
            if (eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE)) return true;
        } else if (eligibilities.size() > 1 && eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE) &&
                (eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE_RESALE) || eligibilities.contains(PurchasedTicket.Eligibility.NOT_AVAILABLE_RESALE))) {
            return true;
        }
        return false;
    }

    /**
     * This method determines if resale is enabled based on the state of the
     * PurchasedTicket's eligibilities.
     *
     * @param eligibilities
     * @return true if resale is enabled
     */
    public static boolean getIsResaleEnabledFromEligibilitySet(Set<PurchasedTicket.Eligibility> eligibilities) {
        if (eligibilities == null) return false;
        // Mirrors the transfer rule: alone it needs AVAILABLE_RESALE; with others it needs
        // AVAILABLE_RESALE plus AVAILABLE or NOT_AVAILABLE. Example: {AVAILABLE_RESALE,
        // NOT_AVAILABLE} is true, {AVAILABLE_RESALE, LISTED_FOR_SALE} is false.
        if (eligibilities.size() == 1) {
            if (eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE_RESALE)) return true;
        } else if (eligibilities.size() > 1 && eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE_RESALE) &&
                (eligibilities.contains(PurchasedTicket.Eligibility.AVAILABLE) || eligibilities.contains(PurchasedTicket.Eligibility.NOT_AVAILABLE))) {
            return true;
        }
        return false;
    }

    /**
     * Requests the details of the event's venue for the current market.
     */
    private void startVenueDetailsRequest() {
        // The market id becomes a string by concatenation. The event must have a venue here, since
        // its id is read without a check.
        String carouselMarketId = UserPreference
                .getCurrentMarketId(getApplicationContext()) + "";
        venueDetailsHandler.start(getEvent().getVenue().getId(), carouselMarketId);
    }

    @Override
    public void onVenueDetailsRequestSuccess(Venue venue) {
        Event event = getEvent();
        if (PermissionUtil.hasCalenderReadPermission()) {
            Thread eventExistsCheckThread = new Thread(getEventExistInCalendarRunnable());
            eventExistsCheckThread.start();
        }
        if (venue != null) {
            event.setVenue(venue);
            setEventAddress(venue.getFormattedAddress());
            setEvent(event);
        }
        dropShieldsConstraints.remove(DropShieldConstraints.VENUE_DETAILS_HANDLER_SUCCEEDED);
        dismissShield();
    }

    @Override
    public void onVenueDetailsRequestFinished() {
        // Clears both venue conditions and the waiting flag, then calls onDataRequestComplete.
        waitingForDetails = false;
        venueDetailsHandler.cancel();
        dropShieldsConstraints.remove(DropShieldConstraints.VENUE_DETAILS_HANDLER_FINISHED);
        dropShieldsConstraints.remove(DropShieldConstraints.VENUE_DETAILS_HANDLER_SUCCEEDED);
        dismissShield();
        onDataRequestComplete();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Without an event address the venue details are requested first;
        // otherwise the tickets list can be shown right away.

        if (getEventAddress() == null) {
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_FINISHED);
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_SUCCEEDED);

            dismissShield();
            Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish()");
            if (!isFinishing()) {
                Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish, activity not finishing, start purchasedticketshandler....");
                startVenueDetailsRequest();
            } else {
                Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish, activity is finishing, cancel....");
            }
        } else {
            // can update the tickets adapter.
            Timber.i("OnFinish() will call updateTicketsListView");
            waitingForPurchaseComplete = false;
            waitingForDetails = false;
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_FINISHED);
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_SUCCEEDED);
            dropShieldsConstraints.remove(DropShieldConstraints.VENUE_DETAILS_HANDLER_SUCCEEDED);

            updateUI();
            dismissShield();

            // Passes false, so these tickets are editable, unlike the read-only invite and
            // third-party lists.
            updateTicketsListView(getOrder().getPurchasedTickets(), false);
        }
    }

    /**
     * Each tap of the debug button cycles the first ticket's eligibility.
     */
    private Button getDebugToggleEligibilityStateButton() {
        if (debugToggleEligibilityStateButton == null) {
            debugToggleEligibilityStateButton = findViewById(R.id.debug_toggle);
            debugToggleEligibilityStateButton.setVisibility(View.VISIBLE);
            debugToggleEligibilityStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View currentView) {
                    toggleTicketEligibilityState(0);
                }
            });
        }
        return debugToggleEligibilityStateButton;
    }

    /**
     * Position in the eligibility values being cycled. When it equals their count, the next tap
     * only resets it to 0 without changing the ticket.
     */
    private int toggleEligibilityIndex = 0;

    private void toggleTicketEligibilityState(int eligibilityPos) {
        // Sets the ticket at eligibilityPos to the next single eligibility and toasts its name;
        // VOIDED is skipped but still advances the index. The list then reloads through
        // onDataRequestComplete. The order needs at least eligibilityPos+1 tickets.
        List<PurchasedTicket> purchasedTickets = getOrder().getPurchasedTickets();

        PurchasedTicket ticket = purchasedTickets.get(eligibilityPos);
        if (toggleEligibilityIndex == PurchasedTicket.Eligibility.values().length) {
            toggleEligibilityIndex = 0;
        } else {
            EnumSet<PurchasedTicket.Eligibility> eligibility = getNextEligibilityState();
            if (!eligibility.contains(PurchasedTicket.Eligibility.VOIDED)) {
                ticket.replaceEligibility(eligibility);
            }
            toggleEligibilityIndex++;
        }

        purchasedTickets.set(eligibilityPos, ticket);
        getOrder().setPurchasedTickets(purchasedTickets);
        onDataRequestComplete();
    }

    private List<PurchasedTicket> getThirdPartyEventMockTickets() {
        // Builds one THIRD_PARTY_EVENT ticket carrying the event and order ids and the advice
        // texts; its eligibility set holds only THIRD_PARTY_INVENTORY.
        List<PurchasedTicket> purchasedTicketsList = new ArrayList<>();
        PurchasedTicket thirdPartyTicket = new PurchasedTicket();
        thirdPartyTicket.addEligibility(PurchasedTicket.Eligibility.THIRD_PARTY_INVENTORY);
        // values()[x.ordinal()] is the same constant x, so this is a one-element set.
        EnumSet<PurchasedTicket.Eligibility> eligibility = EnumSet.of(PurchasedTicket
                .Eligibility.values()[PurchasedTicket.Eligibility
                .THIRD_PARTY_INVENTORY.ordinal()]);
        thirdPartyTicket.setEventTapId(getEvent().getTapId());
        thirdPartyTicket.setOrderNumber(getOrder().getId());
        thirdPartyTicket.setOrderDisplayNumber(getOrder().getDisplayId());
        thirdPartyTicket.setEligibility(eligibility);
        thirdPartyTicket.setTicketTypeDescription(getString(R.string.tm_ticket_advice_title));
        thirdPartyTicket.setShortDescription(getString(R.string.tm_ticket_advice_description_default));
        thirdPartyTicket.setLongDescription(getString(R.string
                .tm_ticket_advice_description) + " confirmation email");
        thirdPartyTicket.setType(TicketType.THIRD_PARTY_EVENT);
        purchasedTicketsList.add(thirdPartyTicket);
        return purchasedTicketsList;
    }

    private EnumSet<PurchasedTicket.Eligibility> getNextEligibilityState() {

        // Reads toggleEligibilityIndex without changing it, since the caller advances it; also
        // toasts the constant's name at the bottom of the screen.
        EnumSet<PurchasedTicket.Eligibility> ticketEligibility = EnumSet
                .of(PurchasedTicket.Eligibility.values()[toggleEligibilityIndex]);
        String toastMessage =
                PurchasedTicket.Eligibility.values()[toggleEligibilityIndex].toString();
        Toast toast = Toast.makeText(this,
                toastMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        return ticketEligibility;
    }

    private void startTransferActivity() {
        // Copies the checked tickets into an ArrayList so they can go into the intent as a
        // Serializable; the result comes back under TICKET_TRANSFER_ACTIVITY_REQUEST_CODE.
        Intent intent = new Intent(this, TicketsTransferActivity.class);
        List<PurchasedTicket> purchasedTicketList = new ArrayList<PurchasedTicket>();
        purchasedTicketList.addAll(myTicketsAdapter.getCheckedPurchasedTickets());

        intent.putExtra("BUNDLE_KEY_EVENT", getEvent());
        intent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList<PurchasedTicket>) purchasedTicketList);

        startActivityForResult(intent, TICKET_TRANSFER_ACTIVITY_REQUEST_CODE);
    }

    private void startResalePayoutActivity() {
        // Stores the headliner and venue ids in the shared fields as well as the bundle, so
        // resale-cancel tracking can rebuild them later. The first checked ticket's order number
        // is sent as the order id, so at least one ticket must be checked.
        Bundle payoutBundle = new Bundle();
        if (getEvent() != null) {
            if (getEvent().getHeadlinerArtist() != null) {
                artistTapId = getEvent().getHeadlinerArtist().getTapId();
                artistName = getEvent().getHeadlinerArtist().getArtistName();

                payoutBundle.putString("TM_CHECKOUT_BUNDLE_KEY_ARTIST_TAP_ID", artistTapId);
                payoutBundle.putString("TM_CHECKOUT_BUNDLE_KEY_ARTIST_NAME", artistName);
            }

            if (getEvent().getVenue() != null) {
                venueTapId = getEvent().getVenue().getId();
                payoutBundle.putString("TM_CHECKOUT_BUNDLE_KEY_VENUE_TAP_ID", venueTapId);
            }
        }


        Intent intent = new Intent(this, ResalePayoutActivity.class);
        List<PurchasedTicket> purchasedTicketList = new ArrayList<PurchasedTicket>();
        purchasedTicketList.addAll(myTicketsAdapter.getCheckedPurchasedTickets());

        intent.putExtra("BUNDLE_KEY_EVENT", getEvent());
        intent.putExtra("BUNDLE_KEY_COP_ORDER_ID", purchasedTicketList.get(0).getOrderNumber()) ;
        intent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList<PurchasedTicket>) purchasedTicketList);
        intent.putExtras(payoutBundle);
        startActivityForResult(intent, TICKET_POSTING_ACTIVITY_REQUEST_CODE);
    }

    private void requestAuthorization(RequestTwoFactorAuthorizationHandler.Operation operation) {
        // Builds the auth request from the current order id, so an order must be set. The
        // operation travels with the request and comes back in the success callback to choose the
        // next screen.
        AuthRequest authRequest =
                TwoFactorAuthenticationUtils.prepareAuthRequest(getApplicationContext(), getOrder().getId());
        showShield();
        getRequestTwoFactorAuthorizationHandler().start(authRequest, operation);
    }

    private RequestTwoFactorAuthorizationHandler getRequestTwoFactorAuthorizationHandler() {
        if (requestTwoFactorAuthorizationHandler == null) {
            requestTwoFactorAuthorizationHandler = new RequestTwoFactorAuthorizationHandler(this);
        }
        return requestTwoFactorAuthorizationHandler;
    }

    @Override
    public void onRequestTwoFactorAuthorizationSuccess(AuthRequestResponse authRequestResponse
            , RequestTwoFactorAuthorizationHandler.Operation operation) {
        Timber.i("onRequestTwoFactorAuthorizationSuccess result " + authRequestResponse);
        // An authenticated status starts the chosen flow at once: TRANSFER starts the transfer
        // screen and any other operation starts resale payout. Otherwise the sent dialog is shown.
        if (TwoFactorAuthenticationUtils.isAuthenticated(authRequestResponse.getStatus())) {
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
        // Only dismisses, since this flow adds no constraint; the spinner from
        // requestAuthorization drops if nothing else is pending.
        dismissShield();
    }

    /**
     * Fetches event details by tap id and replaces any request in flight. Success stores the event
     * and the venue and headliner ids used later for tracking; failure only clears its condition.
     * Finish starts the venue request unless the activity is finishing, then releases the request
     * and calls onDataRequestComplete.
     */
    private class S3EventDetailsHandler implements DataCallback<Event> {
        DataActionHandler handler;

        public void start(String tapId) {
            if (handler != null) {
                cancel();
            }
            handler = DataServices.getS3EventDetails(tapId, false, this);
        }

        @Override
        public void onSuccess(Event event) {
            Timber.i("S3EventDetailsHandler onSuccess(), result: " + event);
            // A null event leaves S3DETAILS_HANDLER_SUCCEEDED pending and the header unchanged.
            if (event != null) {
                setEvent(event);
                if (event.getVenue() != null) {
                    venueTapId = event.getVenue().getId();
                }

                if (event.getHeadlinerArtist() != null) {
                    artistTapId = event.getHeadlinerArtist().getTapId();
                    artistName = event.getHeadlinerArtist().getArtistName();
                }
                dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_SUCCEEDED);
                updateUI();
                dismissShield();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("S3EventDetailsHandler onFailure() " + throwable.getMessage());
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_SUCCEEDED);
            dismissShield();
        }

        @Override
        public void onProgress(Progress msg) {
            Timber.i("MyTicketsActivity.S3EventDetailsHandler onProgress() :  " + msg);
        }

        @Override
        public void onFinish() {
            Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish()");
            if (!isFinishing()) {
                Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish, activity not finishing, start purchasedticketshandler....");
                startVenueDetailsRequest();
            } else {
                Timber.i("MyTicketsActivity.S3EventDetailsHandler onFinish, activity is finishing, cancel....");
            }
            dropShieldsConstraints.remove(DropShieldConstraints.S3DETAILS_HANDLER_FINISHED);
            dismissShield();
            cancel();
            onDataRequestComplete();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }

    private class PurchaseConfirmationHandler implements DataCallback<Boolean> {
        DataActionHandler handler;

        public void start() {
            waitingForPurchaseComplete = true;
            if (handler != null) {
                cancel();
            }
            Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
            if (member != null && !TmUtil.isEmpty(member.getEmail())) {
                return;
            }
            Timber.i("MyTicketsActivity.Checkout.PurchaseConfirmationHandler.start(): " + "username is not known, user must be signed in for this action.");
        }

        @Override
        public void onSuccess(Boolean result) {
            Timber.i("MyTicketsActivity.Checkout.PurchaseConfirmationHandler.onSuccess()" + ", result " + result);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("MyTicketsActivity.Checkout.PurchaseConfirmationHandler.onFailure()  " + throwable);
            Utils.logStackTrace("PurchaseConfirmationHandler", throwable);
        }

        @Override
        public void onProgress(Progress msg) {
            Timber.i("MyTicketsActivity.Checkout.PurchaseConfirmationHandler.onProgress( )" + msg);
        }

        @Override
        public void onFinish() {
            Timber.i("MyTicketsActivity.Checkout.PurchaseConfirmationHandler.onFinish()");

            getPurchasedTicketsHandler().start();
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            waitingForPurchaseComplete = false;
            handler = null;
        }

    }

    /**
     * Keeps the order and sends it with the event tap id; on success that same order is added to
     * the current event's orders. Failure is only logged, and finish releases the request and
     * calls onDataRequestComplete.
     */
    private class InsertOrderHandler implements DataCallback<Boolean> {

        DataActionHandler handler;
        private Order order;

        public void start(String eventTapId, Order order) {
            Timber.i("MyTicketsActivity.Checkout.InsertOrderHandler.start() eventTapId: %s, order: %s", eventTapId, getOrder().getId());
            if (handler != null) {
                cancel();
            }
            this.order = order;
            handler = DataServices.insertPurchaseOrder(eventTapId, order, this);
        }

        @Override
        public void onSuccess(Boolean ret) {
            // Needs the current event to still be set when the insert succeeds.
            getEvent().addOrder(order);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("MyTicketsActivity.Checkout.InsertOrderHandler.onFailure() " + throwable.getMessage());
        }

        @Override
        public void onProgress(Progress msg) {
            Timber.i("MyTicketsActivity.Checkout.InsertOrderHandler.onProgress() " + msg);
        }

        @Override
        public void onFinish() {
            cancel();
            onDataRequestComplete();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }

    private void recordFirebasePurchasedTicketsEvent() {
        // Indexes only when both the order and the event exist.
        if (getOrder() != null && getEvent() != null) {
            FirebaseIndexingUtil.updateIndexableFromOrderEvent(getOrder(), getEvent());
        }
    }

}
