/*
 * Loads one order's purchased tickets and handles the actions on each ticket tile, leaving the
 * drawing of the list to subclasses. PurchasedTicketsHandler runs the load: start or startSilently
 * sends the request, and onSuccess replaces the shared order field and caches barcode dates and
 * section names in preferences. onFailure can queue a retry through mMsgHandler, and onFinish
 * either shows a dialog or goes on to pending-status polling and barcode download. Cancelling a
 * transfer or posting and editing a payout each show a shield and run their own callback handler;
 * a successful cancel reloads the order through the same handler. Subclasses supply the layout and
 * updateTicketsListView, and can override onFinish, updateUI and the notification hooks.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.TicketTransfer;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.resale.Posting;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.TicketTransferCancelParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.dataservices.GetTAPBarcodeTicketsHandler;
import com.dranotix.mobile.android.library.encode.BarcodeHelper;
import com.dranotix.mobile.android.library.transfer.TransferNotificationAlarmHelper;
import com.dranotix.mobile.android.library.ui.adapter.MyTicketsAdapter;
import com.dranotix.mobile.android.library.ui.views.MyTicketsFireListener;
import com.dranotix.mobile.android.library.ui.views.TicketMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import timber.log.Timber;

public abstract class AbstractTicketsActivity extends AbstractActivity 
        implements AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener,
        MyTicketsFireListener.TicketItemEventListener, GetTAPBarcodeTicketsHandler.BarCodeGeneratorListener {
    
    /**
     * Labels sent to the tracker for the three rows of the rate dialog. trackRateMyAppClickLink
     * compares the clicked label against these to choose the tracker call, so a new label here
     * also needs a branch there.
     */
    public static final String RATE_LATER = "TM_Mob: Rate_Later";
    public static final String RATE_NOW = "TM_Mob: Rate_Now";
    public static final String RATE_NO_THANKS = "TM_Mob: No Thanks";
    /**
     * Request codes for startActivityForResult. Both ticket click handlers use 910 and
     * startEditPayoutActivity uses 911.
     */
    public static final int TICKET_TRANSFER_ACTIVITY_REQUEST_CODE = 909;
    public static final int TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE = 910;
    public static final int TICKET_POSTING_ACTIVITY_REQUEST_CODE = 911;

    private final String BARCODE_DISPLAY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Advice text recorded when the order still can't be loaded after the retry limit.
     * PurchasedTicketsHandler.onFinish reads it back to fill the advice view.
     */
    private CharSequence orderNotAvailableAdviceText = null;

    private AlertDialog unableToStoreTicketsDialog;

    /**
     * One limit used in two places: the number of delayed retries after the retryable order error
     * codes, and the number of pending-status refreshes queued by checkPendingStatus.
     */
    protected static final int PURCHASE_TICKETS_HANDLER_CALLLIMIT = 5;
    /**
     * Message codes for mMsgHandler. The first reloads with the shield shown; the second reloads
     * without it.
     */
    protected static final int MSG_START_PURCHASE_TICKETS_HANDLER = 101;
    protected static final int MSG_PURCHASE_TICKETS_HANDLER_UPDATE_PENDING = 102;

    private Event event;
    private Order order;
    /**
     * While either waiting flag is true, onDataRequestComplete returns without refreshing.
     * PurchasedTicketsHandler sets waitingForDetails to true each time it starts.
     */
    protected boolean waitingForPurchaseComplete;
    protected boolean waitingForDetails;
    /**
     * When non-null on a debuggable build, PurchasedTicketsHandler.onFinish reads a recipient and
     * a seat list from it, composes an email, and then clears it.
     */
    protected Intent notifyResult = null;
    protected String postRequestId;
    /**
     * Fallback ids and name that trackRemovePostingConfirmation uses to build a placeholder venue
     * or headliner when the event lacks them.
     */
    protected String venueTapId;
    protected String artistTapId;
    protected String artistName;
    protected boolean recentPurchase = false;
    protected boolean isVIPTicket = false;
    protected String vipTicketTypeId;

    private String eventVenueAddress;
    private PurchasedTicketsHandler purchasedTicketsHandler;
    private AlertDialog notificationDialog;
    private AlertDialog postingErrorDialog;
    private AlertDialog ticketRemovePosting;
    private CancelEligibilityRequestHandler cancelEligibilityRequestHandler;
    private GetMemberPostingHandler memberPostingHandler;
    private AlertDialog ticketCancelTransferPending;

    protected MyTicketsAdapter myTicketsAdapter;
    protected GridView myTicketsList;
    private AlertDialog noResultsFoundDialog;
    /**
     * checkedTicketGA holds the distinct isGA values of checked tickets, so it holds at most true
     * and false. sectionRow holds distinct "section-row" keys: two checked seats in section 101
     * row C give the single entry "101-C". Both sets feed ticketsAvailableToPost.
     */
    private  Set<Boolean> checkedTicketGA = new HashSet<>();
    private  Set<String> sectionRow = new HashSet<>();


    private EventExistsInCalendar eventExistsInCalendarRunnable;

    /**
     * Number of pending-status refreshes queued since the last pass that found no pending ticket.
     * It is reset in onCreated and in checkPendingStatus.
     */
    private int pendingStatusRetryCount = 0;
    /**
     * Number of tile animations that have finished since the last onAllAnimationsComplete.
     */
    private int aniCount = 0;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity, which is the main thread. Queued messages are dropped in onPause.
     */
    private Handler mMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_PURCHASE_TICKETS_HANDLER) {
                getPurchasedTicketsHandler().start();
            } else if (msg.what == MSG_PURCHASE_TICKETS_HANDLER_UPDATE_PENDING) {
                getPurchasedTicketsHandler().startSilently();
            }
        }
    };

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById below; otherwise the toolbar and grid
        // lookups return null.
        setContentView(getTicketLayout());

        setToolbar(findViewById(R.id.tool_bar));

        myTicketsList = (GridView)findViewById(R.id.ticket_listview);
        myTicketsAdapter = new MyTicketsAdapter(this);
        myTicketsList.setAdapter(myTicketsAdapter);
        myTicketsList.setOnItemClickListener(this);

        // Any change in scroll state stops the recent-purchase animation, so it does not keep
        // playing while tiles move.
        myTicketsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                myTicketsAdapter.animateRecentPurchase(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //no-op
            }
        });
        
        // The adapter forwards tile events to the TicketItemEventListener methods of this activity
        // (click, long click, transfer and resale actions).
        myTicketsAdapter.setOnTicketItemEventListener(this);

        // Created eagerly, unlike the other handlers, because onTicketEditPayoutClick and
        // cancelRequest use it without a null check or lazy getter.
        memberPostingHandler = new GetMemberPostingHandler();
        pendingStatusRetryCount = 0;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as Back. The item is still passed to super, so super's
        // handling also runs.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    
    protected abstract int getTicketLayout();
    
    @Override
    protected void onPause() {
        // Removes any queued reload so that none fires while the screen is paused. Nothing in this
        // class queues them again on resume.
        mMsgHandler.removeMessages(MSG_START_PURCHASE_TICKETS_HANDLER);
        mMsgHandler.removeMessages(MSG_PURCHASE_TICKETS_HANDLER_UPDATE_PENDING);
        super.onPause();

    }
    
    /**
     * @return the event
     */
    public Event getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    protected void setEvent(Event event) {
        this.event = event;
    }

    /**
     * @return the order
     */
    protected Order getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    protected void setOrder(Order order) {
        this.order = order;
    }

    public CharSequence getOrderNotAvailableAdviceText() {
        return orderNotAvailableAdviceText;
    }

    public void setOrderNotAvailableAdviceText(CharSequence orderNotAvailableAdviceText) {
        this.orderNotAvailableAdviceText = orderNotAvailableAdviceText;
    }

    /**
     * Created lazily and then reused. Every reload and retry therefore shares one callCount and
     * one in-flight request, and a new start cancels the previous one.
     */
    protected PurchasedTicketsHandler getPurchasedTicketsHandler() {
        if (purchasedTicketsHandler == null) {
            purchasedTicketsHandler = new PurchasedTicketsHandler();
        }
        return purchasedTicketsHandler;
    }

    @Override
    public void onClick(View v) {
        // Only logs the view's tag; tile actions arrive through the TicketItemEventListener
        // methods instead.
        Timber.i("onClick  " + v.getTag());
    }

    /**
     * download barcodes if there are any
     */
    protected void downloadBarcodes(List<PurchasedTicket> ticketList) {
        // When at least one ticket supports barcodes, the download handler reports back to this
        // activity as its listener. Otherwise onFinish is called directly, so subclasses receive
        // onFinish in both cases.
        if (BarcodeHelper.isBarcodeSupportedInPurchasedTickets(ticketList)) {
            new GetTAPBarcodeTicketsHandler(ticketList,  this).start();
        }
        else {
            onFinish();
        }
    }


    /**
     * Returns while either waiting flag is set. After that it refreshes the UI, removes the shield
     * and passes the order's tickets to the subclass with ignoreChangeDetector false. It requires
     * a non-null order.
     */
    protected void onDataRequestComplete() {
        if (waitingForPurchaseComplete || waitingForDetails) {
            // let other tasks continue...
            return;
        }
        updateUI();
        dismissShield();
        Timber.i("onDataRequestComplete() will call updateTicketsListView");
        updateTicketsListView(getOrder().getPurchasedTickets(),false);
    }


    /**
     * if eligibility status contains any of PENDING_TICKET_TYPES, at 15s intervals for a total of 75s, starts a delayed message to download ticket order list
     * @param purchasedTickets
     */
    protected void checkPendingStatus(List<PurchasedTicket> purchasedTickets){
        // A refresh is queued for each pending ticket while the count is under the limit, not once
        // per call. Three pending tickets on the first pass queue three 15-second silent reloads
        // and raise the count to 3, so only two more can follow. A pass with no pending ticket
        // resets the count, so later polling starts fresh.
        boolean pendingWork = false;
        for (PurchasedTicket ticket : purchasedTickets) {
            if(hasPendingState(ticket)){
                if(pendingStatusRetryCount < PURCHASE_TICKETS_HANDLER_CALLLIMIT) {
                    mMsgHandler.sendEmptyMessageDelayed(MSG_PURCHASE_TICKETS_HANDLER_UPDATE_PENDING, 15000);
                    pendingStatusRetryCount++;
                }
                pendingWork = true;
            }
        }
        if(!pendingWork){
            pendingStatusRetryCount = 0;
        }
    }

    private boolean hasPendingState(PurchasedTicket ticket) {
        // The ticket is pending if its eligibility set holds any of the types listed in
        // MyMobileETicketsActivity.PENDING_TICKET_TYPES. The first match returns.
        for (PurchasedTicket.Eligibility pendingTicketType : MyMobileETicketsActivity.PENDING_TICKET_TYPES) {
            if(ticket.getEligibilityStatus().contains(pendingTicketType)){
                return true;
            }
        }
        return false;
    }

    protected void displayLogin(){
        // Signs the member out before opening sign-in, so the user has to authenticate again. The
        // result comes back under ACTIVITY_CODE_SIGN_IN_ACTIVITY.
        MemberPreference.signOut(getApplicationContext());
        startActivityForResult(LoginUtil.getSignInIntent(this), ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
    }
    
    /**
     * Callback from the barcode handler after the download, also called directly by
     * downloadBarcodes. It does nothing here; subclasses put their post-load work in it.
     */
    @Override
    public void onFinish() {
        //Overridden in child classes
    }
    
    private AlertDialog getUnableToStoreTicketDetialsDialog() {
        // Built once and cached. Its button only dismisses, but the dismiss listener finishes the
        // activity, so any way of closing this dialog leaves the screen.
        if(unableToStoreTicketsDialog == null){
            unableToStoreTicketsDialog = AlertDialogBox.adu_unableToStoreTicketsDialog(this,
                    new DialogInterface.OnClickListener() {
    
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
    
                        }
                    });
            unableToStoreTicketsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        return unableToStoreTicketsDialog;
    }

    public void showNoConnectivityDialogBox() {
        // A new dialog is built on every call and its button only dismisses it; unlike the error
        // dialogs, the screen stays open.
        String title = getString(R.string.tm_notifications_no_connectivity_transfer_title);
        AlertDialogBox.createNotificationDialog(this,
                getString(R.string.tm_notifications_no_connectivity_transfer_message),
                title,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }
    
    public void displayMaintenanceDialog() {
        // Like the no-connectivity box: a new dialog each call that closes without finishing the
        // activity.
        String title = getString(R.string.tm_server_maintenance_dialog_title);
        AlertDialogBox.createNotificationDialog(this,
                getString(R.string.tm_server_maintenance_dialog_message),
                title,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    public boolean isServerMaintenanceWindow(){
        // Judges the maintenance window in the event's time zone when the event has one and in the
        // device's default zone otherwise. It requires a non-null event.
        TimeZone localTransactionTimezone= TimeZone.getDefault();
        if(!TmUtil.isEmpty(event.getTimeZone())){
            localTransactionTimezone = TimeZone.getTimeZone(event.getTimeZone());
        }
        return ToolkitHelper.inServerMaintenanceWindow(this, localTransactionTimezone) ;
    }

    /**
     * shows the no-results dialog with the given message text
     */
    private void displayNoResultsFoundDialog(int textResId){
        // Resolves the string resource, then delegates to the String overload.
        displayNoResultsFoundDialog(getString(textResId));
    }
    
    private void displayNoResultsFoundDialog(String text){
        // Built once, with the text of the first call; later calls show that same dialog even if
        // they pass other text. Dismissing it finishes the activity, and it is not shown while the
        // activity is finishing.
        if(noResultsFoundDialog == null){
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            noResultsFoundDialog = AlertDialogBox.createNotificationDialog(
                    this,
                    text,
                    this.getString(R.string.tm_ticketing_error),
                    clickListener);
            noResultsFoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    
                }
            });
        }
        if(!isFinishing()){
            noResultsFoundDialog.show();
        }
        
    }

    private void displayHighDemandDialog(String text){
        // Shares the noResultsFoundDialog field with displayNoResultsFoundDialog. Whichever method
        // runs first builds the dialog, and later calls of either method show it with that first
        // title and text. Dismissing it finishes the activity.
        if(noResultsFoundDialog == null){
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            noResultsFoundDialog = AlertDialogBox.createNotificationDialog(
                    this,
                    text,
                    this.getString(R.string.tm_my_tickets_page_high_demand_title),
                    clickListener);
            noResultsFoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();

                }
            });
        }
        if(!isFinishing()){
            noResultsFoundDialog.show();
        }

    }

    private void displayTicketingError(Throwable error){
        // A new error dialog is built for each error. Any dismissal finishes the activity, because
        // the ticket list can't be shown after these errors.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog errorDialog = AlertDialogBox.createErrorDialog(
                this,
                this.getString(R.string.tm_ticketing_error),
                error,
                clickListener);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();

            }
        });
        if(!isFinishing()){
            errorDialog.show();
        }


    }
    
    protected void showRateMyAppDialog(){
        // Skipped entirely if the user turned rating prompts off earlier or if the activity is
        // finishing.
        if (!AppPreference.getIsDisabledAppRatingDialog(this) && !isFinishing()) {
            final AlertDialog appRatingPopup = AlertDialogBox.createRateAppDialog(this);
            // Both the dismiss and the cancel paths may show the transfer snackbar, so it follows
            // the rating dialog however that dialog closes, provided the order qualifies.
            appRatingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(shouldPromptUserToTransferRecentPurchase()) {
                        showTransferSnackbar();
                    }
                }
            });
            appRatingPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if(shouldPromptUserToTransferRecentPurchase()) {
                        showTransferSnackbar();
                    }
                }
            });
            if (!isFinishing()) {
                appRatingPopup.show();
                trackRateMyApp();
            }
            // Looked up after show(), when the dialog's content view exists. If the layout has no
            // such list, the rows get no click handling.
            ListView rateListView = (ListView) appRatingPopup.getWindow().findViewById(R.id.rate_list);
            if (rateListView != null) {
                rateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Row 0 opens the app store and turns prompts off, row 1 only dismisses so
                        // the prompt can come back later, and row 2 turns prompts off without
                        // opening the store.
                        if (position == 0) {
                            appRatingPopup.dismiss();
                            ToolkitHelper.openAndroidMarket(AbstractTicketsActivity.this);
                            trackRateMyAppClickLink(RATE_NOW);
                            AppPreference.setDisableAppRatingDialog(AbstractTicketsActivity.this, true);
                        } else if (position == 1) {

                            appRatingPopup.dismiss();
                            trackRateMyAppClickLink(RATE_LATER);

                        } else if (position == 2) {

                            appRatingPopup.dismiss();
                            AppPreference.setDisableAppRatingDialog(AbstractTicketsActivity.this, true);
                            trackRateMyAppClickLink(RATE_NO_THANKS);
                        }
                    }
                });
            }
        }
    }

    protected void trackRateMyApp() {
        // Nothing is tracked when no tracker is configured.
        Tracker tracker = SharedToolkit.getTracker();
        if(tracker != null){
            TrackerParams params = new TrackerParams();
            tracker.trackRateMyAppDialog(params);
        }
    }

    /**
     * Encapsulates the tracking of the user clicking on a button on the rate my app dialog
     *
     * @param label descriptor of what button was clicked
     */
    private void trackRateMyAppClickLink(String label) {
        // A label matching none of the three constants sets the parameter but triggers no tracker
        // call.
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            TrackerParams params = getTrackerParams();
            params.setRateMyAppButtonClicked(label);

            if (label.equals(RATE_NOW)) {
                tracker.trackRateMyAppOkButtonClicked(params);
            } else if (label.equals(RATE_LATER)) {
                tracker.trackRateMyAppLaterButtonClicked(params);
            } else if (label.equals(RATE_NO_THANKS)) {
                tracker.trackRateMyAppNoThanksButtonClicked(params);
            }
        }
    }

    /**
     * @param address the eventVenueAddress to set
     */
    protected void setEventAddress(String address) {
        this.eventVenueAddress = address;
    }

    /**
     * @return the eventVenueAddress
     */
    protected String getEventAddress() {
        return eventVenueAddress;
    }

    /**
     * @return the eventExistsInCalendarRunnable
     */
    protected EventExistsInCalendar getEventExistInCalendarRunnable() {
        // Created once, with the event current at that moment. A later setEvent does not change
        // the event this runnable checks.
        if(eventExistsInCalendarRunnable == null){
            eventExistsInCalendarRunnable = new EventExistsInCalendar(event);
        }
        return eventExistsInCalendarRunnable;
    }

    @Override
    protected void cancelRequest() {
        Timber.i("AbstractTicketsActivity cancelRequest()");
        // Stops the order load and the posting lookup. A running cancel-transfer or cancel-posting
        // request in CancelEligibilityRequestHandler is not cancelled here.
        if (purchasedTicketsHandler != null) {
            purchasedTicketsHandler.cancel();
        }
        if(memberPostingHandler != null) {
        	memberPostingHandler.cancel();
        }
    }
    
    @Override
    public void onTicketItemCheckedChanged(boolean isChecked,
            PurchasedTicket item, TicketMetadata data) {

        Timber.d("MyTicketsNewActivity onTicketItemCheckedChanged : checked:   ticket:   = " + isChecked + ", " + item);
        // Builds the "section-row" key that sectionRow stores, for example "101-C" for section
        // 101, row C.
        StringBuilder seat = new StringBuilder();
        seat.append(item.getSection());
        seat.append("-");
        seat.append(item.getRow());
        if (isChecked) {
            checkedTicketGA.add(item.isGA());
            sectionRow.add(seat.toString());
        } else {
            checkedTicketGA.remove(item.isGA());
            sectionRow.remove(seat.toString());
        }
    }

    /**
     * Returns the union of all tickets' statuses, which shows whether any ticket has a given
     * status. It returns an empty set when the order or its ticket list is null.
     */
    protected EnumSet<PurchasedTicket.Eligibility> evaluatePurchasedTickets(){
        EnumSet<PurchasedTicket.Eligibility> eligibility = EnumSet.noneOf(PurchasedTicket.Eligibility.class);
        if(order != null && order.getPurchasedTickets() != null) {
            for (PurchasedTicket ticket : order.getPurchasedTickets()) {
                eligibility.addAll(ticket.getEligibilityStatus());
            }
        }
        return eligibility;
    }

    protected boolean hasGlobalEligibility(Collection<PurchasedTicket> tickets, PurchasedTicket.Eligibility status){
        // True only when every ticket has the status; null or empty input gives false. For tickets
        // with statuses {A,B} and {A}: asking for A gives true, asking for B gives false.
        if (TmUtil.isEmpty(tickets)) {
            return false;
        }
        boolean contains = true;
        for (PurchasedTicket ticket : tickets) {
            contains &= ticket.getEligibilityStatus().contains(status);
        }
        return contains;
    }

    /**
     * The checked tickets can be posted together when all of them are general admission, or when
     * they share one section and row and form an unbroken run of seats.
     */
    protected boolean ticketsAvailableToPost(){
        return allTicketsGA() || allSeatsContiguous();
    }

    private boolean allTicketsGA() {
        // With no checked tickets this is false. Otherwise it is true only when the set is exactly
        // {true}.
        if(TmUtil.isEmpty(checkedTicketGA) ) {
            return false;
        }
        //we don't have any 'false'
        return !checkedTicketGA.contains(false);
    }

    /**
     * Tickets with a null type sort last, tickets of the same type sort by ascending seat index,
     * and tickets of different types sort by type ordinal. For the same type with indices 12 and
     * 10 the result is 2, so 10 comes first.
     */
    private Comparator<PurchasedTicket> bySeatIndex = new Comparator<PurchasedTicket>(){
        @Override
        public int compare(PurchasedTicket lhs, PurchasedTicket rhs) {
            if(lhs.getType() == null && rhs.getType() == null)
                return 0;
            else if (lhs.getType() == null)
                return 1;
            else if (rhs.getType() == null)
                return -1;
            else if (lhs.getType().ordinal() == rhs.getType().ordinal())
                return lhs.getSeatIndex() - rhs.getSeatIndex();
            else
                return lhs.getType().ordinal() - rhs.getType().ordinal();
        }
    };

    private boolean allSeatsContiguous() {
        boolean contiguous = true;
        // Checked tickets from more than one section-row fail at once.
        if( sectionRow.size() > 1)
            return false;
        // Reads the checked tickets from the adapter and sorts them, so the order in which the
        // user checked them doesn't matter.
        List<PurchasedTicket> list = new ArrayList<>(myTicketsAdapter.getCheckedPurchasedTickets());
        Collections.sort(list, bySeatIndex);
        int sz = list.size();
        boolean seatsFound = false;
        int[] indNext = new int[sz];
        for(int i = 0; i < sz; i++){
            PurchasedTicket ticket = list.get(i);
            int index = ticket.getSeatIndex();
            seatsFound = seatsFound || (index > 0);
            // A ticket's expected next index is its own index plus its increment, and the next
            // sorted ticket has to start exactly there. Indices 10, 11, 12 with increment 1 pass.
            // Indices 10 and 12 fail, because 11 is not 12. Indices 1, 3, 5 with increment 2 pass.
            indNext[i] = index + ticket.getSeatIncrement();
            if( i != 0 && indNext[i - 1] != index )
                return false;
        }
        // Reaching this line means no gap was found, so the result is true, also for zero or one
        // checked ticket.
        return seatsFound || contiguous;
    }

    public void clearIndices(){
        if(checkedTicketGA != null){
            checkedTicketGA.clear();
        }
        if(sectionRow != null) {
            sectionRow.clear();
        }
    }


    @Override
    public void onTicketItemClick(PurchasedTicket item, TicketMetadata data) {
        // Tickets waiting on an edit are shown as listed again before the order is handed to the
        // ticket screen, which receives these changed statuses.
        resetWaitingToListed();
        Timber.i("AbstractTicketsActivity onTicketItemClick :  " + item);
        Intent intent = new Intent(AbstractTicketsActivity.this,
                MyMobileETicketsActivity.class);
        // OPEN_ADAPTER_POSITIONED carries the tapped tile's position, so the ticket screen can
        // open at that ticket.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BUNDLE_KEY_EVENT", event);
        intent.putExtra("BUNDLE_KEY_ORDER", order);
        intent.putExtra("OPEN_ADAPTER_POSITIONED", data.getPosition());
        startActivityForResult(intent,TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE);
    }

    private void resetWaitingToListed() {
        // Changes the shared order's ticket objects in place: WAITING_EDIT_LISTED_FOR_SALE tickets
        // get the resale status LISTED_FOR_SALE. With no order it does nothing.
        if (order != null) {
            for (PurchasedTicket purchasedTicket : order.getPurchasedTickets()) {
                if(purchasedTicket.hasEligibility(PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE)){
                    purchasedTicket.setResaleStatus(PurchasedTicket.Eligibility.LISTED_FOR_SALE);
                }
            }
        }
    }

    @Override
    public void onTicketItemLongClick(PurchasedTicket item, TicketMetadata data) {
        // Unlike a plain click, this passes the ticket itself, sets no CLEAR_TOP flag and does not
        // reset waiting statuses.
        Timber.i("AbstractTicketsActivity onTicketItemLongClick :  " + item);
        Intent intent = new Intent(AbstractTicketsActivity.this,
                        MyMobileETicketsActivity.class);
        intent.putExtra("BUNDLE_KEY_EVENT", event);
        intent.putExtra("BUNDLE_KEY_ORDER", order);
        intent.putExtra("BUNDLE_KEY_PURCHASED_TICKET", item);
        startActivityForResult(intent,TICKET_MY_MOBILE_ACTIVITY_REQUEST_CODE);
    }

    protected AlertDialog ticketCancelTransferPendingDialog(final PurchasedTicket ticket) {
        // Collects every ticket in the order that shares this ticket's transfer token. Their count
        // picks the plural form, so a transfer of three seats reads as three tickets. It requires
        // a non-null order.
        List<PurchasedTicket> selectedTicketsForTransfer = ToolkitHelper.getTicketsPerTransferRequestId(ticket.getTransferRequestToken(), order.getPurchasedTickets());
        int numOfTransfers = selectedTicketsForTransfer.size();

        String message1 = getString(R.string.tm_transfer_cancel_close);
        String message2 = getString(R.string.tm_transfer_cancel_yes);


        DialogInterface.OnClickListener onClickCancel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener onClickCloseTransferDialog = new DialogInterface.OnClickListener() {
            // Confirming starts the cancel request, closes the dialog and then logs the cancel
            // event.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelTicket(ticket);
                dialog.dismiss();
                trackCancelTransfer(ticket);
            }
        };


        String ticketCount = getResources().getQuantityString(R.plurals.tm_tickets, numOfTransfers, numOfTransfers);
        String messageString = getString(R.string.tm_transfer_cancel_notification_prefix) + ticketCount + getString(R.string.tm_transfer_cancel_notification_postfix);
        String title = getString(R.string.tm_transfer_cancel);
        // The field is overwritten on every call and holds only the most recent dialog.
        ticketCancelTransferPending = AlertDialogBox.createConfirmationDialog(this,
                messageString, title, message1, message2, onClickCancel,onClickCloseTransferDialog );
        return ticketCancelTransferPending;
    }

    private AlertDialog ticketRemovePostingDialog(final PurchasedTicket ticket) {
        // Counts the EDIT_RESALE tickets that share this ticket's posting id, so the message
        // reflects the whole posting and not just the tapped seat.
        List<PurchasedTicket> selectedTicketsForPosting = ToolkitHelper.getTicketsPerPostingRequestId(PurchasedTicket.Eligibility.EDIT_RESALE, ticket.getPostRequestId(), order.getPurchasedTickets());
        int numOfPostings = selectedTicketsForPosting.size();

        String cancelButtonLabel = getString(R.string.tm_transfer_cancel_close);

        DialogInterface.OnClickListener onClickCancelIt = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.i("AbstractTicketsActivity,ticketRemovePostingDialog,calling cancelPostingTicket");
                cancelPostingTicket(ticket);
                dialog.dismiss();

            }
        };

        DialogInterface.OnClickListener onClickCloseTransferDialog = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String ticketCount = getResources().getQuantityString(R.plurals.tm_tickets, numOfPostings, numOfPostings);
        // The HTML title is rendered first, then a newline, then the message with the ticket count
        // filled in.
        SpannableStringBuilder messageString = new SpannableStringBuilder(Html.fromHtml(getString(R.string.tm_resale_remove_description_title)));
        messageString.append("\n").append(getString(R.string.tm_resale_remove_description_msg, ticketCount));
        ticketRemovePosting = AlertDialogBox.createUntitledDialog(this, messageString);
        // The positive button removes the posting; the negative button only closes the dialog.
        ticketRemovePosting.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tm_resale_remove_posting), onClickCancelIt);
        ticketRemovePosting.setButton(AlertDialog.BUTTON_NEGATIVE, cancelButtonLabel, onClickCloseTransferDialog);
        return ticketRemovePosting;
    }


    @Override
    public void onTicketTransferPendingClick(PurchasedTicket item, TicketMetadata data) {
        Timber.i("AbstractTicketsActivity onTicketTransferPendingClick:  " + item);
        // Marks the selected tiles as ATTEMPT_TO_CANCEL. The two strings name PurchasedTicket
        // methods, so the compiler does not check them against renames.
        myTicketsAdapter.updateSelectedEligibilityStatus(data.getEligibility(), PurchasedTicket.Eligibility.ATTEMPT_TO_CANCEL,item,
                "getTransferRequestToken","setTransferStatus");
    }

    public void cancelTicket(PurchasedTicket ticket) {
        // Gathers all tickets of the same transfer, so the tracking event lists every seat being
        // cancelled, not only the tapped one.
        List<PurchasedTicket> selectedTicketsForTransfer = ToolkitHelper.getTicketsPerTransferRequestId(
                ticket.getTransferRequestToken(), order.getPurchasedTickets());
        TicketTransfer ticketTransfer = ticket.getTransferRequest();

        // A ticket without a transfer request is ignored: no tracking and no request.
        if (ticketTransfer != null){
            Tracker tracker  = SharedToolkit.getTracker() ;
            if (tracker != null) {
                TrackerParams trackerParams = new TrackerParams();
                trackerParams.setEventParam(event);
                trackerParams.setArtistParam(event.getHeadlinerArtist());
                trackerParams.setVenueParam(event.getVenue());
                trackerParams.setPurchasedTickets(selectedTicketsForTransfer);
                // resale only when every ticket of the transfer is resale
                boolean isResale = false;
                // The loop stops at the first non-resale ticket. An empty list leaves isResale
                // false, so the type sent is "Primary".
                for (PurchasedTicket purchasedTicket : selectedTicketsForTransfer) {
                    isResale = purchasedTicket.isResale();
                    if(!isResale){
                        break;
                    }
                }
                if (isResale) {
                    trackerParams.setTicketType("Resale");
                } else {
                    trackerParams.setTicketType("Primary");
                }
                tracker.ticketTransferCancelled(trackerParams);
            }
            // The shield stays up until the cancel handler's failure path removes it or the reload
            // that follows success finishes.
            showTransparentShield();
            getCancelEligibilityRequestHandler().startCancelTransfer(ticket.getOrderNumber(), ticketTransfer);
        }
    }

    public void cancelPostingTicket(PurchasedTicket ticket) {
        List<PurchasedTicket> selectedTicketsForPosting = ToolkitHelper.getTicketsPerPostingRequestId(PurchasedTicket.Eligibility.EDIT_RESALE, ticket.getPostRequestId(), order.getPurchasedTickets());
        // Acts only if at least one EDIT_RESALE ticket shares the posting id; otherwise nothing is
        // requested or tracked.
        if (!TmUtil.isEmpty(selectedTicketsForPosting)) {
            showTransparentShield();
            getCancelEligibilityRequestHandler().startCancelPosting(ticket.getPostRequestId());
            trackRemovePostingConfirmation(ticket);
        }
    }

    private void trackRemovePostingConfirmation(PurchasedTicket ticket) {
        Tracker tracker = SharedToolkit.getTracker();
        Timber.i("AbstractTicketsActivity,trackRemovePostingConfirmation,tracker " + tracker);
        if (tracker != null) {
            TrackerParams trackerParams = new TrackerParams();
            Timber.i("AbstractTicketsActivity,onTicketResaleCancelClick,event  " + event);
            trackerParams.setResale(ticket.isResale());
            trackerParams.setEventParam(event);
            if(event != null) {
                // When the event has no venue or headliner, a placeholder is built from
                // venueTapId, artistTapId and artistName. These writes change the shared event
                // object itself, not only the tracking parameters.
                if (event.getVenue() == null){
                        Venue venue = new Venue();
                        venue.setId(venueTapId);
                        event.setVenue(venue);
                    }
                if (event.getHeadlinerArtist() == null){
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
            tracker.removePostingConfirmation(trackerParams);
        }
    }

    @Override
    public void onTicketTransferCancelClick(PurchasedTicket item, TicketMetadata data) {
        // A new confirmation dialog is built for each click.
        ticketCancelTransferPendingDialog(item).show();
    }

    @Override
    public void onTicketEditPayoutClick(PurchasedTicket item, TicketMetadata data) {
        // The shield stays until GetMemberPostingHandler.onFinish removes it.
        showTransparentShield();
        memberPostingHandler.start(item);
    }

    @Override
    public void onTicketPostResaleClick(PurchasedTicket item, TicketMetadata data) {
        Timber.i("MyAbstractTicketsActivity onTicketPostResaleClick:  " + item);
        // Works like the transfer-pending case, but sets EDIT_RESALE and groups tickets by their
        // posting id.
        myTicketsAdapter.updateSelectedEligibilityStatus(data.getEligibility(), PurchasedTicket.Eligibility.EDIT_RESALE,item,
                "getPostRequestId","setResaleStatus");
    }

    @Override
    public void onTicketResaleCancelClick(PurchasedTicket item, TicketMetadata data) {
        Timber.i("MyTicketsActivity onTicketResaleCancelClick:  " + item);
        ticketRemovePostingDialog(item).show();
    }

    @Override
    public void onTicketWaitingListedClick(PurchasedTicket item, TicketMetadata data) {
        Timber.i("MyTicketsActivity onTicketWaitingListedClick:  " + item);
        // A tap on a waiting-listed tile is handled the same way as a post-resale tap.
        myTicketsAdapter.updateSelectedEligibilityStatus(data.getEligibility() , PurchasedTicket.Eligibility.EDIT_RESALE,item,
                "getPostRequestId","setResaleStatus");

    }

    private CancelEligibilityRequestHandler getCancelEligibilityRequestHandler() {
        // One instance is reused for both kinds of cancel, so its message field holds whichever
        // request started last.
        if(cancelEligibilityRequestHandler == null){
            cancelEligibilityRequestHandler = new CancelEligibilityRequestHandler();
        }
        return cancelEligibilityRequestHandler;
    }

    /**
     * Sends cancel-transfer and cancel-posting requests. The error text is prepared at start and
     * shown on failure or on a false result; a true result reloads the order.
     */
    private class CancelEligibilityRequestHandler implements DataCallback<Boolean> {

        String message;

        public void startCancelTransfer(String orderId, TicketTransfer transfer) {
            Timber.d("CancelTicketTransferRequestHandler.start() orderId:   transferToken:   = " + orderId + ", "
                    + transfer.getRequestTransferToken());
            // Requires a recipient; the text has the form first name followed by the email in
            // brackets.
            String recipient = transfer.getRecipient().getFname() + "(" + transfer.getRecipient().getEmail() + ")";
            message = getString(R.string.tm_tickets_transfer_cancel_error, recipient);
            DataServices.cancelTransferRequest(orderId, transfer.getRequestTransferToken(), this);
        }

        public void startCancelPosting(String postingRequestId) {
            message = getString(R.string.tm_resale_cancel_posting_error_general);
            Timber.i("CancelTPostingRequestHandler.start() : postingRequestId:  " + postingRequestId);
            DataServices.cancelMemberPosting(postingRequestId, this);
        }

        @Override
        public void onSuccess(Boolean result) {
            Timber.i("CancelTicketTransferRequestHandler.onSuccess() :  " + result);
            // On true the order is reloaded with the shield still up, so the tiles pick up the
            // cancelled state. On false the shield is removed and the prepared message is shown.
            if (result) {
                purchasedTicketsHandler.start();
            } else {
                dismissShield();
                Timber.i("CancelTicketTransferRequestHandler.onSuccess() showGenericServerErrorDialog");
                String title ="";
                showGenericServerErrorDialog(title, message);
            }
        }

        @Override
        public void onFailure(Throwable error){
            dismissShield();
            String title ="";
            Timber.i("CancelTicketTransferRequestHandler.onFailure() showGenericServerErrorDialog");
            showGenericServerErrorDialog(title, message);
        }

        @Override
        public void onProgress(Progress progressIndicator) {
            Timber.i("CancelTicketTransferRequestHandler.onProgress() :  " + progressIndicator);
        }

        @Override
        public void onFinish() {
            // Clears the prepared message when the request ends.
            message = "";
        }
    }

    /**
     * Fetches the resale posting for a ticket's post request id, then opens the payout editor with
     * it.
     */
    private class GetMemberPostingHandler implements DataCallback<Posting> {

        private DataActionHandler handler;
        private PurchasedTicket ticket;

        public void start(PurchasedTicket ticket) {
            this.ticket = ticket;

            // Only one lookup runs at a time: an earlier request is cancelled before a new one
            // starts.
            if(handler != null)
                cancel();

            handler = DataServices.getMemberPosting(ticket.getPostRequestId(), this);
        }

        @Override
        public void onSuccess(Posting result) {
            // A null posting is treated like a failure: the error dialog, whose button also
            // finishes the activity.
            if(result != null) {
                startEditPayoutActivity(ticket, result);
            }
            else {
                getPostingErrorDialog().show();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Timber.i("MyTicketsActivity.GetMemberPostingHandler.onFailure()  " + error);
            getPostingErrorDialog().show();
        }

        @Override
        public void onProgress(Progress progressIndicator) {
            Timber.i("MyTicketsActivity.GetMemberPostingHandler.onProgress( )" + progressIndicator);
        }

        @Override
        public void onFinish() {
            // Removes the shield shown by onTicketEditPayoutClick.
            dismissShield();
        }

        public void cancel() {
            if(handler != null)
                handler.cancel();
            handler = null;
        }

    }

    public void startEditPayoutActivity(PurchasedTicket ticket, Posting posting){
    	// Sends every EDIT_RESALE ticket that shares the posting id, not just the tapped one,
    	// together with the posting. The result comes back under
    	// TICKET_POSTING_ACTIVITY_REQUEST_CODE.
    	ArrayList<PurchasedTicket> selectedTicketsForPosting = (ArrayList<PurchasedTicket>) ToolkitHelper.getTicketsPerPostingRequestId(PurchasedTicket.Eligibility.EDIT_RESALE, ticket.getPostRequestId(), order.getPurchasedTickets());
        Intent resalePayoutIntent = new Intent(getApplicationContext(), ResalePayoutActivity.class);
        resalePayoutIntent.putExtra("BUNDLE_KEY_EVENT", event);
        resalePayoutIntent.putExtra("BUNDLE_KEY_COP_ORDER_ID", ticket.getOrderNumber());
        resalePayoutIntent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", selectedTicketsForPosting);
        resalePayoutIntent.putExtra("BUNDLE_KEY_POSTING", posting);
        startActivityForResult(resalePayoutIntent,TICKET_POSTING_ACTIVITY_REQUEST_CODE);
    }

    private AlertDialog getPostingErrorDialog() {
        // Built once; its button dismisses the dialog and finishes the activity.
        if(postingErrorDialog == null){
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            };
            postingErrorDialog = AlertDialogBox.createNotificationDialog(this,
                    getString(R.string.tm_server_unavailable),
                    getString(R.string.tm_dialog_box_title_sorry),
                    clickListener);
        }
        return postingErrorDialog;
    }

    public AlertDialog getNotificationDialog() {
        // Built once with an empty title; its button only dismisses it.
        if(notificationDialog == null){
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    notificationDialog.dismiss();
                }
            };
            notificationDialog = AlertDialogBox.createNotificationDialog(this,
                    getString(R.string.tm_tickets_no_contiguous),
                    "",
                    getString(R.string.tm_tickets_no_contiguous_button_text),
                    clickListener);
        }
        return notificationDialog;
    }

    /**
     * Loads the order's tickets and decides what the screen shows afterwards. The flow is start or
     * startSilently, then onSuccess or onFailure, then onFinish. Retries go through mMsgHandler,
     * and an error dialog shown in onFailure keeps onFinish from showing another.
     */
    protected class PurchasedTicketsHandler implements DataCallback<Order> {

        /**
         * handler is the in-flight request that cancel stops. callCount counts retries until
         * onFinish resets it. orderRequestSuccessful records whether this run received an order.
         * hasErrorDialog records that onFailure already took over the UI.
         */
        DataActionHandler handler;
        private int callCount = 0;
        boolean orderRequestSuccessful = false;
        boolean hasErrorDialog = false;

        public void start() {
            // Shows the shield and sets the waiting flag, so onDataRequestComplete holds off until
            // the load finishes.
            AbstractTicketsActivity.this.showShield();
            AbstractTicketsActivity.this.waitingForDetails = true;
            orderRequestSuccessful = false;

            // A new request replaces any request still running.
            if (handler != null)
                cancel();

            Timber.i("Starting PurchasedTicketHandler ByOrder");

            handler = DataServices.getOrderTickets(event, order, this);
        }

        public void startSilently() {
            // Same as start but without the shield. The pending-status polling uses it, so
            // background refreshes don't block the screen.
            AbstractTicketsActivity.this.waitingForDetails = true;
            orderRequestSuccessful = false;

            if (handler != null)
                cancel();

            Timber.i("Starting PurchasedTicketHandler ByOrder");
            handler = DataServices.getOrderTickets(event, order, this);
        }

        @Override
        public void onSuccess(Order result) {
            Timber.i("MyTicketsActivity.PurchasedTicketHandler ByOrder.onSuccess() result = {}", order);
            // A null result keeps the old order and leaves orderRequestSuccessful false, which
            // onFinish checks when offline.
            if (result != null) {
                orderRequestSuccessful = true;
                // Replaces the activity's order field. onFinish and the subclasses read this new
                // order from here on.
                order = result;
                storeBarcodeDisplayDateIfAvaialable(order);
                saveSecnames(order.getId(), order.getSecnamDescriptorE() ,order.getSecnamDescriptorF());
                for (PurchasedTicket ticket : order.getPurchasedTickets() ){
                    // The ticket key is the order number followed by the seat id, for example
                    // "5001" and "12" give "500112".
                    saveSecnames(ticket.getOrderNumber() + ticket.getSeatId(), ticket.getSecnamDescriptorE(),ticket.getSecnamDescriptorF());
                }
            }
        }

        private void storeBarcodeDisplayDateIfAvaialable(Order order) {
            // Uses the first ticket to represent the order. A date from the server is stored under
            // the order number. If the server sends none, the stored date is copied onto every
            // ticket, so an earlier-known date survives.
            if(order.getPurchasedTickets() != null && !order.getPurchasedTickets().isEmpty()) {
                PurchasedTicket ticket = order.getPurchasedTickets().get(0);
                String barcodeDate = ticket.getBarcodeDisplayDate();
                String localBarcodeDate = AppPreference.getLastStoredBarcodeDisplayDateForOrderId(
                        AbstractTicketsActivity.this, ticket.getOrderNumber());
                if(ticket != null && !TmUtil.isEmpty(barcodeDate)) {
                    AppPreference.storeBarcodeDisplayDateForOrderId(AbstractTicketsActivity.this, barcodeDate, ticket.getOrderNumber());
                } else if(TmUtil.isEmpty(barcodeDate) && !TmUtil.isEmpty(localBarcodeDate)) {
                    for (PurchasedTicket tkt : order.getPurchasedTickets()) {
                        tkt.setBarcodeDisplayDate(localBarcodeDate);
                    }
                }
            }
        }

        private void saveSecnames(String id, String secnameE, String secnameF){
            // Only non-empty values are written, so an empty value from the server leaves the
            // stored one in place.
            if(!TmUtil.isEmpty(secnameE)){
                MemberPreference.setSecnameE(AbstractTicketsActivity.this, id, secnameE);
            }
            if(!TmUtil.isEmpty(secnameF)){
                MemberPreference.setSecnameF(AbstractTicketsActivity.this, id, secnameF);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Timber.i("AbstractTicketsActivity.PurchasedTicketHandler ByOrder.onFailure()   " + error.getMessage());
            if (error != null && error instanceof DataOperationException) {
                DataOperationException dataOperationException = (DataOperationException) error;
                String errorCode = dataOperationException.getErrorCode();
                // For the retryable codes, each retry cancels this request and queues
                // MSG_START_PURCHASE_TICKETS_HANDLER for 2 seconds later, which calls start again.
                // After five retries it stops, chooses the advice text by primary or resale order,
                // and forces the shield off.
                if (!TmUtil.isEmpty(errorCode) && ("10000".equals(errorCode)
                        || "20197".equals(errorCode)) || "140012".equals(errorCode)) {
                    if (callCount < PURCHASE_TICKETS_HANDLER_CALLLIMIT) {
                        callCount++;
                        cancel();
                        Timber.i("AbstractTicketsActivity.PurchasedTicketHandler special case for errorCode  , repeating in 2secs" + errorCode);
                        mMsgHandler.sendEmptyMessageDelayed(MSG_START_PURCHASE_TICKETS_HANDLER, 2000);
                    } else {
                        String advice = getString(R.string.tm_transfer_order_not_available_primary_purchase);
                        if (order.isResale()) {
                            advice = getString(R.string.tm_transfer_order_not_available_resale_purchase);
                        }
                        setOrderNotAvailableAdviceText(advice);
                        forceDismissShield();
                    }
                } else if (!TmUtil.isEmpty(errorCode) && ("140013".equals(errorCode)|| "20015".equals(errorCode))) {
                    // These codes show a ticketing error dialog that finishes the screen on
                    // dismiss. hasErrorDialog keeps onFinish from adding its own dialog.
                    forceDismissShield();
                    hasErrorDialog = true;
                    displayTicketingError(error);
                }
                else if (!TmUtil.isEmpty(errorCode) && "40002".equals(errorCode)) {
                    // This code signs the member out and opens sign-in instead of showing an
                    // error.
                    forceDismissShield();
                    hasErrorDialog = true;
                    displayLogin();
                }
            }
        }

        @Override
        public void onProgress(Progress progressIndicator) {
            Timber.i("AbstractTicketsActivity.PurchasedTicketHandler ByOrder.onProgress()   " + progressIndicator);

        }

        @Override
        public void onFinish() {
            Timber.i("MyTicketsActivity.PurchasedTicketHandler ByOrder.onFinish() notifyResult " + notifyResult);
            Timber.i("MyTicketsActivity.PurchasedTicketHandler order.isVoided()  " + order.isVoided());
            Timber.i("MyTicketsActivity.PurchasedTicketHandler !Utils.isEmpty(order.getPurchasedTickets())  "
                    + !TmUtil.isEmpty(order.getPurchasedTickets()));
            Timber.i("MyTicketsActivity.PurchasedTicketHandler order.isVoided()  " + order.isVoided());
            Timber.i("MyTicketsActivity.PurchasedTicketHandler callCount  " + callCount);

            // Checked in priority order. First, no connection and no order this run shows a dialog
            // that closes the screen. Next, a voided order does the same. Then an empty ticket
            // list or an error dialog leads to advice text or the high-demand dialog. Otherwise
            // the tickets go on to polling and barcodes.
            if(!SharedToolkit.isConnected(getBaseContext()) && !orderRequestSuccessful) {
                forceDismissShield();
                getUnableToStoreTicketDetialsDialog().show();
            }
            else if (order.isVoided() && !hasErrorDialog) {
                displayNoResultsFoundDialog(R.string.tm_my_tickets_page_order_voided);
            }
            else if (TmUtil.isEmpty(order.getPurchasedTickets()) || hasErrorDialog) {
                if(callCount >= PURCHASE_TICKETS_HANDLER_CALLLIMIT && !hasErrorDialog) {
                    // Only after the retries are used up and no error dialog is showing: the
                    // advice view is filled from the stored text, then the text is set again by
                    // resale status.
                    TextView advice = (TextView)findViewById(R.id.advice);
                    if ( advice != null && getOrderNotAvailableAdviceText() != null ) {
                        advice.setText( getOrderNotAvailableAdviceText() );
                    }
                    String orderNotAvailable = getString(R.string.tm_transfer_order_not_available_primary_purchase);
                    if (order.isResale()) {
                        orderNotAvailable = getString(R.string.tm_transfer_order_not_available_resale_purchase);
                    }
                    setOrderNotAvailableAdviceText(orderNotAvailable);
                    dismissShield();
                }
                else if(!hasErrorDialog) {
                    String message = getString(R.string.tm_my_tickets_page_high_demand);
                    displayHighDemandDialog(message);
                }
            } else {
                // Pending-status polling is queued before the barcode download, which always ends
                // in the activity's onFinish.
                checkPendingStatus(order.getPurchasedTickets());
                downloadBarcodes(order.getPurchasedTickets());
            }

            //Send ticket info to coordinating party
            if(notifyResult != null && SharedToolkit.isDebuggable()) {
                // Debug builds only. It looks for a transferred seat from the passed seat list
                // that has a transfer token.
                Recipient recipient = (Recipient) notifyResult.getParcelableExtra("notify");
                List<String> transferList = notifyResult.getStringArrayListExtra("transferTickets");
                if(recipient != null) {

                    // "token" is a marker value. If no transferred seat in the list has a
                    // non-empty token, sendEmailToRecipient replaces it with the first token in
                    // the order. The recipient is taken from each matching seat, and the loop
                    // stops at the first match with a non-empty token.
                    String transferToken = "token";
                    for (PurchasedTicket purchasedTicket : order.getPurchasedTickets()) {
                        if(purchasedTicket.getTransferRequest() != null)
                        {
                            if(transferList.contains(purchasedTicket.getSeatId()))
                            {
                                transferToken = purchasedTicket.getTransferRequest().getRequestTransferToken();
                                recipient = purchasedTicket.getTransferRequest().getRecipient();

                                if (!TmUtil.isEmpty(transferToken))
                                    break;
                            }
                        }
                    }
                    sendEmailToRecipient(recipient,transferToken,ActivityResultCode.ACTIVITY_CODE_SENDTO);
                }
                // Cleared so the email is composed only once per result.
                notifyResult = null;
            }
            // Resets the retry count and releases the request, so the next start begins a fresh
            // cycle.
            callCount = 0;
            cancel();
        }

        public void cancel() {

            if (handler != null)
                handler.cancel();
            handler = null;
        }

    }

    /**
     * Builds an ACTION_SEND email to the recipient with an accept link that ends in the transfer
     * token, then opens a chooser for a result under requestCode. It requires a non-null
     * recipient; a blank email or name becomes an empty string.
     */
    public void sendEmailToRecipient(Recipient recipient, String transferToken, int requestCode) {

        String token =transferToken;

        // The marker "token" means the caller found no token. The first non-empty transfer token
        // among the order's tickets is used instead, or an empty string if there is none.
        if(!TmUtil.isEmpty(transferToken) && "token".equals(transferToken))
        {
            token = "";
            for (PurchasedTicket purchasedTicket : order.getPurchasedTickets()) {
                if(purchasedTicket.getTransferRequest() != null)
                {
                    Timber.i("TicketTransfer: " + purchasedTicket.getTransferRequest() );
                    token = purchasedTicket.getTransferRequest().getRequestTransferToken();

                    if (!TmUtil.isEmpty(token))
                        break;
                }
            }
        }

        Uri transferUrl = Uri.parse("http://transfer.dranotix.com/ticket/" + token);

        String recipientEmail = !TmUtil.isEmpty(recipient.getEmail()) ? recipient.getEmail() : "";
        String recipientFName = !TmUtil.isEmpty(recipient.getFname())? recipient.getFname() : "";
        String recipientLName = !TmUtil.isEmpty(recipient.getLname())? recipient.getLname() : "";
        String recipientMessage = "";
        
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipientEmail });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "You have Tickets!");
        
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format("<h2>%1$s %2$s, You received Tickets!</h2><br/>%3$s<br/><br/>Click this link to Accept your tickets:<br/><a href='%4$s'>%4$s</a> <br/>", 
                recipientFName, 
                recipientLName, 
                recipientMessage, 
                transferUrl)));
        
        // The message/rfc822 MIME type limits the chooser mostly to email apps.
        sendIntent.setType("message/rfc822");
        startActivityForResult(Intent.createChooser(sendIntent, "Choose an Email client :"), requestCode); 
    }
    public enum TicketView {
        RECENT_PURCHASE, RESALE_PURCHASE, TICKETS_INVITE, RECENT_TRANSFER_ACCEPTED, TICKETS_ORDER, REDEMPTION_NEWLYCLAIMED, REDEMPTION_ALREADYCLAIMED, MATLOCK_LEGAL, THIRD_PARTY_ORDER
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN can be consumed. It returns true to swallow the touch when the adapter
        // says the click must be eaten; every other action passes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return myTicketsAdapter.needToConsumeClick();
        }
        return false;
    }

    @Override
    public void onAnimationEnd() {
        Timber.i("AbstractTicketsActivity  : onAnimationEnd");
        // Completion fires after min(ticket count, 2) animation ends. With 5 tickets, the second
        // end sets aniCount to 5 and calls onAllAnimationsComplete, which resets it to 0 here.
        // With 1 ticket, the first end fires it. With no order or no tickets it counts but never
        // completes.
        aniCount++;
        if(getOrder() ==  null || getOrder().getPurchasedTickets() == null || getOrder().getPurchasedTickets().size() == 0 )
            return;
        if(aniCount >= Math.min(getOrder().getPurchasedTickets().size(),2)) {
            aniCount = getOrder().getPurchasedTickets().size();
            onAllAnimationsComplete();
        }
    }

    protected void onAllAnimationsComplete() {
        aniCount = 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        myTicketsAdapter.needToConsumeClick();
    }

    /**
     * Subclasses render the tickets. ignoreChangeDetector tells them whether to skip their own
     * check for changes; onDataRequestComplete passes false.
     */
    protected abstract void updateTicketsListView(List<PurchasedTicket> purchaseTickets, boolean ignoreChangeDetector);

    protected void updateUI(){
        //Override in child.
    }

    protected void scheduleDayOfEventNotification() {
        // do nothing, to be implemented by child classes
    }

    protected boolean shouldPromptUserToTransferRecentPurchase(){
        // No prompt for a null list or exactly one ticket; an empty list also gives false because
        // the loop never runs. Otherwise it returns true as soon as one ticket's eligibility
        // allows transfer. It requires a non-null order.
        boolean shouldTransfer = false;
        List<PurchasedTicket> purchasedTickets = getOrder().getPurchasedTickets();
        if(purchasedTickets == null || purchasedTickets.size() == 1)
        {
            shouldTransfer = false;
        } else {
            for (PurchasedTicket ticket: purchasedTickets){
                if(MyTicketsActivity.getIsTransferEnabledFromEligibilitySet(ticket.getEligibilityStatus())) {
                    shouldTransfer = true;
                    break;//we found one
                } //check the next ticket

            }
        }
        return shouldTransfer;
    }

    protected void showTransferSnackbar() {
        // A long snackbar on the content root, with no action button.
        Snackbar.make(findViewById(android.R.id.content), R.string.snackbar_transfer_tickets, Snackbar.LENGTH_LONG)
                .show();
    }

    protected void scheduleTransferNotification(){
        // Needs an event with a start date; the alarm helper works out the time from the event and
        // the order.
        if(getEvent() == null || getEvent().getStartDate() == null){
            return;
        }

        TransferNotificationAlarmHelper.setAlarm(this,  getEvent(), getOrder());

    }

    private void trackCancelTransfer(PurchasedTicket purchasedTicket)
    {
        // Logs only when the ticket has a delivery option. The quantity is fixed at 1, so one
        // event describes this single ticket even when the transfer covers more.
        if(purchasedTicket != null && purchasedTicket.getDeliveryOption() != null) {
            String deliveryType = purchasedTicket.getDeliveryOption().getTitle();
            String inventoryType = purchasedTicket.isResale() ? "resale" : "primary";
            String ticketType = purchasedTicket.getTicketTypeId();
            String section = purchasedTicket.getSection();
            String row = purchasedTicket.getRow();
            String seat = purchasedTicket.getSeat();
            String orderId = purchasedTicket.getOrderNumber();
            int quantity = 1;

            SharedToolkit.getEventTracker().logEvent(new TicketTransferCancelParams.Builder(getSharedParams())
                    .deliveryType(deliveryType)
                    .inventoryType(inventoryType)
                    .orderId(orderId)
                    .quantity(quantity)
                    .ticketType(ticketType)
                    .section(section)
                    .row(row)
                    .seat(seat)
                    .build());
        }

    }

    private SharedParams getSharedParams() {
        // Built fresh on each call from the stored market info and the current event. It requires
        // a non-null event.
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithPromoter(event.getPromoter())
                .initWithVenue(event.getVenue())
                .build();
    }




    /**
     * EventExistsInCalendar Runnable
     */
    protected class EventExistsInCalendar implements Runnable {

        /**
         * This runnable's own copy of the event, fixed at construction; it hides the activity's
         * event field inside the class.
         */
        private Event event;
        private boolean eventExists  = false;

        /**
         * Constructor
         *
         * @param event Event to be checked against event in calendar
         */
        public EventExistsInCalendar(Event event) {
            this.event = event;
        }

        /**
         * Synchronized update of existence
         *
         * @param exists event exists in calendar
         */
        synchronized private void updateEvent(boolean exists){
            // Writes the result under the instance lock; eventExists stays false until run has
            // finished.
            eventExists = exists;
        }

        /**
         * Access to EventExists
         * @return event exists in calendar
         */
        public boolean eventExists(){
            return eventExists;
        }

        @Override
        public void run() {
            // Looks up the calendar through the application context, so it does not hold the
            // activity for the call. It is meant to run off the main thread as a Runnable.
            updateEvent(ToolkitHelper.eventExistsInCalendar(getApplicationContext(), event));
        }
    }

}
