/*
 * Runs the ticket redemption screen. onStart reads a redemption token from the arguments and then
 * either launches sign-in or fetches the redemption info. The info callback fills the source
 * image, ticket count and seats, and looks up event details from the first cart offer. The
 * event-details callback builds an Event and then either opens the tickets straight away (already
 * claimed) or shows a claim button that completes the redemption before opening them. onStop
 * cancels whichever of the three handlers are still running. Every failure path shows a dialog
 * whose OK button finishes the activity and opens the order list.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.obrenor.app.model.redemption.RedemptionImages;
import com.obrenor.app.model.redemption.RedemptionInfo;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.obrenor.app.model.resale.CartOffer;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.util.TmxSdkDelegate;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.checkout.util.SeatStringUtil;
import com.dranotix.mobile.android.library.handlers.DiscoveryEventDetailsHandler;
import com.dranotix.mobile.android.library.handlers.redemption.CompleteTicketRedemptionHandler;
import com.dranotix.mobile.android.library.handlers.redemption.RedemptionInfoHandler;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Acts as the callback listener for all three request handlers it creates, so every success or
 * failure arrives back in this fragment.
 */
public class TicketRedemptionFragment extends Fragment 
                                      implements  RedemptionInfoHandler.RedemptionInfoRequestListener,
                                                  CompleteTicketRedemptionHandler.CompleteRedemptionRequestListener,
                                                  DiscoveryEventDetailsHandler.DiscoverEventDetailsListener {

    private View rootView;
    /**
     * Set in updateUI and read again after a successful claim, to attach the source name to
     * tracking.
     */
    private RedemptionInfo redemptionInfo;
    private PicassoImageView sourceImageView;
    private TextView numTicketsTextView;
    private TextView seatInformationTextView;
    private Button claimButton;
    private RedemptionInfoHandler redemptionInfoHandler;
    private CompleteTicketRedemptionHandler completeTicketRedemptionHandler;
    private DiscoveryEventDetailsHandler discoveryEventDetailsHandler;
    private PicassoImageView eventImageView;
    private TextView eventNameTextView;
    private TextView eventDateTextView;
    /**
     * Built only in onDiscoveryEventDetailsSuccess. It is passed to the tickets screen after a
     * claim completes.
     */
    private Event event;
    private String redemptionTokenId;
    /**
     * True when the fetched status is "redeemed". It decides whether the claim step is skipped and
     * which ticket view the tickets screen opens with.
     */
    private boolean isClaimed;
    private String claimedOrderNumber;

    /**
     * Target width handed to the discovery image picker when choosing the event image URL.
     */
    private final int EVENT_IMAGE_WIDTH = 320;

    /**
     * Callers are expected to put the token under KEY_REDEMPTION_TOKEN_ID; onStart reads it from
     * these arguments.
     */
    public static TicketRedemptionFragment newInstance(Bundle args) {
        TicketRedemptionFragment fragment = new TicketRedemptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the lazy view getters can find child views later; they depend on this running
        // first.
        rootView = inflater.inflate(R.layout.ticket_redemption, container, false);

        return rootView;
    }

    /**
     * Shows the redemption details and starts the event lookup that leads to the claim step.
     */
    private void updateUI(RedemptionInfoRoot redemptionInfoRoot) {
        redemptionInfo = redemptionInfoRoot.getRedemptionInfo();
        // With no redemption info nothing is filled in and no event lookup starts, so the claim
        // button never appears.
        if (redemptionInfo == null) return;

        RedemptionImages redemptionImages = redemptionInfo.getRedemptionImages();

        if (redemptionImages != null
                && redemptionImages.getImageNormal() != null
                && !TmUtil.isEmpty(redemptionImages.getImageNormal().getUrl())) {
            getRedemptionSourceImageView().loadImage(redemptionImages.getImageNormal().getUrl());
        }

        Cart cart = redemptionInfoRoot.getCart();
        if (cart != null && !TmUtil.isEmpty(cart.getOffers())) {
            // Only the first offer is used. With a quantity of 2, that 2 is passed both to pick
            // the plural form and as the format argument.
            CartOffer cartOffer = cart.getOffers().get(0);
            String numTicketsString = getResources().getQuantityString(R.plurals.tm_tickets, cartOffer.getQuantity(), cartOffer.getQuantity());
            getNumTicketsTextView().setText(numTicketsString);
            getSeatInformationTextView().setText(SeatStringUtil.getSeatString(getActivity(), cartOffer));

            // The event lookup runs only when the offer carries an external event id; without one
            // the screen stops here with the claim button hidden.
            if (!TmUtil.isEmpty(cartOffer.getExternalEventId())) {
                discoveryEventDetailsHandler = new DiscoveryEventDetailsHandler(this);
                discoveryEventDetailsHandler.start(cartOffer.getExternalEventId());
            }
        }
    }

    /**
     * Runs every time the fragment starts, so coming back to this screen after sign-in repeats the
     * member check and then fetches the info.
     */
    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();
        if (args != null) {
            redemptionTokenId = args.getString("KEY_REDEMPTION_TOKEN_ID");
        }

        // A missing token ends the flow at once with the generic error dialog.
        if (redemptionTokenId == null) {
            showGenericErrorDialog();
            return;
        }

        // Not signed in: ask for login first, otherwise fetch the redemption info right away
        Member member = MemberPreference.getMember(getActivity().getApplicationContext());
        if (member == null) {
            // The sign-in activity is started from the host activity, so its result goes to the
            // activity rather than to this fragment.
            Intent intent = LoginUtil.getSignInIntent(getActivity());
            getActivity().startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
        } else {
            startRedemptionInfoHandler();
        }
    }

    /**
     * Cancels pending requests so their callbacks don't arrive after the stop. Nulling the fields
     * lets the next start create fresh handlers.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (redemptionInfoHandler != null) {
            redemptionInfoHandler.cancel();
            redemptionInfoHandler = null;
        }

        if (completeTicketRedemptionHandler != null) {
            completeTicketRedemptionHandler.cancel();
            completeTicketRedemptionHandler = null;
        }

        if (discoveryEventDetailsHandler != null) {
            discoveryEventDetailsHandler.cancel();
            discoveryEventDetailsHandler = null;
        }
    }

    /**
     * Creates a new handler on every call, replacing any reference held before.
     */
    public void startRedemptionInfoHandler() {
        redemptionInfoHandler = new RedemptionInfoHandler(this);
        redemptionInfoHandler.start(redemptionTokenId);
    }

    @Override
    public void onRedemptionInfoRequestSuccess(RedemptionInfoRoot redemptionInfoRoot) {
        Member member = MemberPreference.getMember(getActivity().getApplicationContext());
        if (redemptionInfoRoot != null) {
            // The status check ignores case, so "REDEEMED" also counts as claimed.
            isClaimed = redemptionInfoRoot.getRedemptionInfo() != null
                    && "redeemed".equalsIgnoreCase(redemptionInfoRoot.getRedemptionInfo().getRedemtionStatus());
            claimedOrderNumber = redemptionInfoRoot.getOrderNumber();
            if (isClaimed &&
                    member != null &&
                    member.getEmail() != null) {

                // Already redeemed tickets are only shown to the member who claimed them
                try {
                    // The stored member email is kept encrypted. A decryption failure shows the
                    // generic error instead of the redemption.
                    String memberEmail = Utils.decrypt(member.getEmail());

                    // A claimed redemption whose email differs from the member's, ignoring case,
                    // is blocked with the already-claimed dialog.
                    if (!memberEmail.equalsIgnoreCase(redemptionInfoRoot.getRedemptionInfo().getEmailAddress())) {
                        showTicketAlreadyClaimedDialog();
                    } else {
                        updateUI(redemptionInfoRoot);
                    }
                } catch (GeneralSecurityException | IOException e) {
                    showGenericErrorDialog();
                }
            } else {
                // Reached when the tickets are unclaimed, or when they are claimed but no member
                // email is stored.
                updateUI(redemptionInfoRoot);
            }
        }
    }

    @Override
    public void onRedemptionInfoRequestFailed(Throwable ex) {
        showGenericErrorDialog();
    }

    /**
     * Either opens the tickets directly or prepares the claim screen for the given event.
     */
    private void redeemTickets(final Event event) {
        if (isClaimed) {
            // Already claimed by this member: the claim step is skipped and the stored order
            // number is used.
            launchTicketsActivity(event, claimedOrderNumber);
        } else {
            getEventImageView().loadImage(event);
            getEventNameTextView().setText(event.getShortTitle());
            getEventDateTextView().setText(event.getEventDateText());
            getClaimButton().setVisibility(View.VISIBLE);
            getClaimButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClaimed is read again at click time rather than captured when the listener
                    // was set.
                    if (isClaimed) {
                        launchTicketsActivity(event, claimedOrderNumber);
                    } else {
                        // Kept in a field so onStop can cancel the request if the fragment stops
                        // while it is in flight.
                        completeTicketRedemptionHandler = new CompleteTicketRedemptionHandler(TicketRedemptionFragment.this);
                        completeTicketRedemptionHandler.start(redemptionTokenId);
                    }
                }
            });


            if (null != event) {
                // The redemption page view is recorded only on the claim-screen path, not when the
                // tickets open straight away.
                Tracker tracker = SharedToolkit.getTracker();
                TrackerParams trackerParams = new TrackerParams();
                trackerParams.setEventParam(event);
                tracker.trackTicketRedemptionPageView(trackerParams);
                tracker.pageViewed(getActivity().getClass(), trackerParams);
            }
        }
    }

    @Override
    public void onDiscoveryEventDetailsSuccess(DiscoveryEventDetailsData discoveryEvent) {
        // Builds an Event from the discovery data; the discovery name serves as both the title and
        // the short title.
        event = new Event();
        event.setTitle(discoveryEvent.name());
        event.setShortTitle(discoveryEvent.name());
        event.setId(discoveryEvent.id());
        event.setEventDateText(DateFormatter.getFormattedDateForDiscoveryEvent(discoveryEvent));
        String imageUrl = DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(discoveryEvent.images(), EVENT_IMAGE_WIDTH);
        event.setImageURL(imageUrl);

        redeemTickets(event);
    }

    @Override
    public void onDiscoveryEventDetailsFailure() {
        showGenericErrorDialog();
    }

    @Override
    public void onCompleteRedemptionRequestFailed(Throwable ex) {
        showGenericErrorDialog();
    }

    @Override
    public void onCompleteRedemptionRequestSuccess(RedemptionCompleteOrderNumber completedOrderNumber) {
        // A null result does nothing, which leaves the claim screen showing.
        if (completedOrderNumber != null) {
            // isClaimed is still false at this point, so the tickets screen opens in its
            // newly-claimed view.
            launchTicketsActivity(event, completedOrderNumber.getOrderNumber());

            if (null != event) {
                Tracker tracker = SharedToolkit.getTracker();
                TrackerParams trackerParams = new TrackerParams();
                trackerParams.setEventParam(event);
                // The redemption source name is sent as the search term only when it is non-empty.
                if (!TmUtil.isEmpty(redemptionInfo.getSourceName())) {
                    trackerParams.setEventSearchTerm(redemptionInfo.getSourceName());
                }
                tracker.trackTicketRedemptionClaim(trackerParams);
            }
        }
    }

    /**
     * Picks the destination from a preference: the in-app tickets screen when the SDK is disabled,
     * otherwise the SDK's order view.
     */
    private void launchTicketsActivity(Event event, String orderNumber) {
        if (AppPreference.isTmxSdkDisabled(getActivity().getApplicationContext())) {
            Intent ticketsIntent = new Intent(getActivity(), MyTicketsActivity.class);
            ticketsIntent.putExtra("BUNDLE_KEY_EVENT", event);
            ticketsIntent.putExtra("BUNDLE_KEY_ORDER_ID", orderNumber);
            if (isClaimed) {
                ticketsIntent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.REDEMPTION_ALREADYCLAIMED);
            } else {
                ticketsIntent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.REDEMPTION_NEWLYCLAIMED);
            }
            startActivity(ticketsIntent);
        } else {
            TmxSdkDelegate.jumpToOrder(orderNumber, getActivity().getApplicationContext());
        }

        // Finishes the host activity on both paths, so going back doesn't return to the redemption
        // screen.
        getActivity().finish();
    }

    /**
     * This and the other getters below look up their view once and cache it. They need rootView
     * from onCreateView.
     */
    private PicassoImageView getRedemptionSourceImageView() {
        if (sourceImageView == null) {
            sourceImageView = (PicassoImageView) rootView.findViewById(R.id.app_image);
        }
        return sourceImageView;
    }

    private PicassoImageView getEventImageView() {
        if (eventImageView == null) {
            eventImageView = (PicassoImageView) rootView.findViewById(R.id.search_suggest_event_image);
        }
        return eventImageView;
    }

    private TextView getEventNameTextView() {
        if (eventNameTextView == null) {
            eventNameTextView = (TextView) rootView.findViewById(R.id.event_title);
        }
        return eventNameTextView;
    }

    private TextView getEventDateTextView() {
        if (eventDateTextView == null) {
            eventDateTextView = (TextView) rootView.findViewById(R.id.event_venue_time);
        }
        return eventDateTextView;
    }

    private TextView getNumTicketsTextView() {
        if (numTicketsTextView == null) {
            numTicketsTextView = (TextView) rootView.findViewById(R.id.no_of_tickets);
        }
        return numTicketsTextView;
    }

    private TextView getSeatInformationTextView() {
        if (seatInformationTextView == null) {
            seatInformationTextView = (TextView) rootView.findViewById(R.id.seat_info);
        }
        return seatInformationTextView;
    }

    private Button getClaimButton() {
        if (claimButton == null) {
            claimButton = (Button) rootView.findViewById(R.id.claim_button);
        }

        return claimButton;
    }

    /**
     * Closing this dialog finishes the activity and opens the main screen on the order list.
     */
    private void showGenericErrorDialog() {
        DialogInterface.OnClickListener onClickOkay = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                getActivity().finish();
                startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
            }
        };

        // The dialog is skipped when the activity is gone or finishing, because request callbacks
        // can arrive late.
        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialogBox.createNotificationDialog(getActivity(),
                    getString(R.string.tm_dialog_box_generic_error_message),
                    getString(R.string.tm_error), onClickOkay).show();
        }
    }

    /**
     * Same exit path as the generic error, but with the already-claimed message and title.
     */
    private void showTicketAlreadyClaimedDialog() {
        DialogInterface.OnClickListener onClickOkay = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                getActivity().finish();
                startActivity(MainActivity.prepareIntent("DRAWER_MAIN_ORDERLIST"));
            }
        };

        if (getActivity() != null && !getActivity().isFinishing()) {
            AlertDialogBox.createNotificationDialog(getActivity(),
                    getString(R.string.redemption_already_claimed),
                    getString(R.string.redemption_dialog_title), onClickOkay).show();
        }
    }
}
