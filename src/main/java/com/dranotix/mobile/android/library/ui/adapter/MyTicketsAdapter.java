/*
 * Binds a list of purchased tickets to horizontal ticket rows in a GridView, choosing one view
 * type per ticket from its transfer and resale eligibility and showing buttons, a selection
 * checkbox and a paid amount to match. setData replaces the items and records whether any ticket
 * is selectable. updateAdapter snapshots the old view types first, swaps in the new data, and
 * animates visible rows whose view type changed, leaving the refresh to the animation-end callback
 * when it starts one. Taps on rows and eligibility buttons are routed through a
 * MyTicketsFireListener, and checkbox changes are kept in a map of selected tickets keyed by
 * unique ticket key. The animation set, the checked map and the animateData flag are state shared
 * by getView, the animation callbacks and notifyDataSetChanged.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.PurchasedTicket.Eligibility;
import com.obrenor.app.model.resale.Fee;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.MyTicketsViewMyTicketDetailsParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.Format;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.MyMobileETicketsActivity;
import com.dranotix.mobile.android.library.ui.animations.CustomAnimation;
import com.dranotix.mobile.android.library.ui.views.EligibilityStatusButton;
import com.dranotix.mobile.android.library.ui.views.MyTicketsFireListener;
import com.dranotix.mobile.android.library.ui.views.MyTicketsFireListener.TicketItemEventListener;
import com.dranotix.mobile.android.library.ui.views.TicketMetadata;
import com.dranotix.mobile.android.library.ui.views.TicketMetadata.TicketSide;
import com.dranotix.mobile.android.library.ui.views.TicketTypeView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Acts as its own listener for checkbox changes, button clicks and the eligibility-change
 * animations, so the views it creates call straight back into it.
 */
public class MyTicketsAdapter extends ArrayAdapter<PurchasedTicket> implements OnCheckedChangeListener, OnClickListener, AnimationListener {
    /**
     * Resource ids used as keys for View.setTag(int, Object), which attaches the ticket and its
     * TicketMetadata to each clickable view; the platform rejects keys that are not application
     * resource ids.
     */
    private static final int METADATA_INDEX = R.integer.tm_tag_ticketmetadata_index;
    private static final int TICKET_INDEX = R.integer.tm_tag_purchasedticket_index;
    /**
     * Durations in milliseconds; the longer one drives the slides and the fade into the ticket
     * back, the shorter one the remaining fades.
     */
    private static final int LONG_ANIMATION_DURATION = 1500;
    private static final int ANIMATION_DURATION = 500;
    private final LayoutInflater mLayoutInflater;
    /**
     * When true, rows inflated by getView slide in from the left; onAnimationEnd turns it off once
     * the last tracked animation finishes.
     */
    private boolean animateData;
    /**
     * Read only when a row is inflated in createView, so changing it affects only rows created
     * afterwards.
     */
    private boolean readOnly;
    /**
     * True when at least one ticket in the current data can be transferred or resold; decides
     * whether non-selectable rows hide their checkbox with INVISIBLE, keeping its space, or with
     * GONE.
     */
    private boolean hasAvailable = false;
    private MyTicketsFireListener fireListener;
    /**
     * Selected tickets keyed by unique ticket key, so checking the same key twice keeps one entry;
     * setData does not clear it, so selections outlive a data replacement.
     */
    private Map<String, PurchasedTicket> ticketsChecked;
    /**
     * Animations still running; the deferred refresh and the end notification wait until this set
     * is emptied by onAnimationEnd.
     */
    private Set<Animation> animationController;

    /**
     * Passes 0 as the layout resource because getView inflates its own layout instead of using
     * ArrayAdapter's default view.
     */
    public MyTicketsAdapter(Context context) {
        super(context, 0);
        this.mLayoutInflater = LayoutInflater.from(context);
        this.fireListener = new MyTicketsFireListener();
        ticketsChecked = new HashMap<>();
        animationController = new HashSet<>();
    }

    public void setOnTicketItemEventListener(TicketItemEventListener listener) {
        fireListener.addTicketItemEventListener(listener);
    }

    /**
     * Replaces every item with the given list and returns whether the adapter was empty
     * beforehand; updateAdapter uses that to skip change animations on a first load.
     */
    public boolean setData(List<PurchasedTicket> ticket) {
        boolean isEmpty = getCount() <= 0;
        this.hasAvailable = false;
        boolean allowUserToTrasnfer = !AppPreference.isDisableTicketTransfer(getContext());
        // ArrayAdapter's add and clear notify on their own only while notify-on-change is on, so a
        // filled adapter swaps its data silently and the caller decides when to refresh, while an
        // empty one refreshes as items arrive.
        setNotifyOnChange(isEmpty);
        clear();
        if (!TmUtil.isEmpty(ticket)) {
            for (PurchasedTicket t : ticket) {
                EnumSet<Eligibility> eligibilityStatus = t.getEligibilityStatus().clone();
                // By Java precedence this is (transfer allowed and AVAILABLE) or (AVAILABLE_RESALE
                // and not PENDING), so a PENDING ticket still counts when transfer is allowed and
                // it is AVAILABLE; the non-short-circuit OR accumulates the flag over all tickets.
                this.hasAvailable = this.hasAvailable | ( (allowUserToTrasnfer && eligibilityStatus
                        .contains(Eligibility.AVAILABLE) || eligibilityStatus.contains(Eligibility.AVAILABLE_RESALE) && !eligibilityStatus
                        .contains(Eligibility.PENDING)) );

                add(t);
            }
        }
        return isEmpty;
    }

    /**
     * Animates the items that are to be introduced to the {@link MyTicketsAdapter}
     *
     * @param animate flag to animate the items
     */
    public void animateRecentPurchase(boolean animate) {
        this.animateData = animate;
    }

    /**
     * Indicates this {@link MyTicketsAdapter} will be used on just view mode of tickets as it
     * will not change over time
     *
     * @param readOnly flag to set just or not readOnly
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }


    /**
     * Reflects the tickets passed to the most recent setData call.
     */
    public boolean hasAvailable() {
        return hasAvailable;
    }

    /**
     * Expects the grid currently showing this adapter, since visible positions and child views are
     * read from it after the data swap.
     */
    public void updateAdapter(List<PurchasedTicket> ticketList, Event event, GridView listView) {
        int countItemOldData = getCount();
        // Snapshot of each old ticket's view type by unique key, taken before setData clears the
        // items; tickets new to the list have no entry and are never animated.
        Map<String, Eligibility> eligibilityOldData = new HashMap<>();
        for (int i = 0; i < countItemOldData; i++) {
            eligibilityOldData.put(getItem(i).getUniqueTicketKey(), getTicketItemViewType
                    (i));
        }

        // set new data
        boolean wasEmpty = setData(ticketList);

        // attempt to animate visible tickets whose eligibility changed
        boolean startedAnimation = false;
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        Timber.d("MyTicketsAdapter.updateAdapter() first: " + firstPosition + " last: "
                + lastPosition);

        if (!wasEmpty) {
            // The new list may be shorter than the visible range, so the loop also stops at the
            // new item count.
            for (int i = firstPosition; i <= lastPosition && i < getCount(); i++) {
                Timber.d("MyTicketsAdapter.getItem() at: " + i + " count: " + countItemOldData);
                PurchasedTicket currentTicket = getItem(i);
                Eligibility currentEligibility = getTicketViewType(currentTicket);
                Eligibility oldEligibility = eligibilityOldData.get(currentTicket.getUniqueTicketKey());
                // Example: a ticket shown as AVAILABLE before and PENDING now differs in ordinal
                // and is animated; one with no old entry or the same type is left to the plain
                // refresh.
                boolean animateEligibility = oldEligibility != null && currentEligibility.ordinal() !=
                        oldEligibility.ordinal();
                if (animateEligibility) {
                    startedAnimation = true;
                    // getChildAt takes an index among on-screen children, so the adapter position
                    // is shifted by the first visible position; e.g. position 7 with first visible
                    // 5 is child 2.
                    animateNewEligibilityStatus(oldEligibility, getTicketViewType(currentTicket), i,
                            listView.getChildAt(i - firstPosition));
                }
            }
        }

        // if no items to animate we can notify adapter
        if (!startedAnimation) {
            // With nothing animating, the refresh and the animation-end event happen right away;
            // otherwise onAnimationEnd issues them after the last tracked animation finishes.
            notifyDataSetChanged();
            fireListener.fireOnAnimationEnd();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // View types are Eligibility ordinals, which is why getViewTypeCount returns the number of
        // Eligibility constants; the grid therefore recycles a row only into a ticket of the same
        // type.
        int viewTypePosition = getTicketViewType(getItem(position)).ordinal();
        return viewTypePosition;
    }

    /**
     * Returns the {@link Eligibility} used as view type for the given ticket
     *
     * @param currentEntry {@link PurchasedTicket}
     *
     * @return {@link Eligibility}
     */
    private Eligibility getTicketViewType(PurchasedTicket currentEntry) {
        // Among the resale eligibilities the last match in resaleFeature order wins;
        // isResaleLastParsed records that any of them matched.
        boolean isResaleLastParsed = false;
        int viewTypePosition = 0;
        for (Eligibility resale : PurchasedTicket.resaleFeature) {
            if (currentEntry.hasEligibility(resale)) {
                isResaleLastParsed = true;
                viewTypePosition = resale.ordinal();
            }
        }

        // Without a resale match the last matching transfer eligibility wins. With one, transfers
        // only modify an AVAILABLE_RESALE result: AVAILABLE keeps it, NOT_AVAILABLE turns it into
        // NOT_AVAILABLE_RESALE, and any other matching transfer replaces it; once changed, later
        // transfers are ignored because the result is no longer AVAILABLE_RESALE.
        for (Eligibility transfer : PurchasedTicket.transferFeature) {
            if (currentEntry.hasEligibility(transfer)) {
                if (isResaleLastParsed) {
                    if (viewTypePosition == Eligibility.AVAILABLE_RESALE.ordinal()) {
                        if (transfer == Eligibility.AVAILABLE) {
                            viewTypePosition = Eligibility.AVAILABLE_RESALE.ordinal();
                        } else if (transfer == Eligibility.NOT_AVAILABLE) {
                            viewTypePosition = Eligibility.NOT_AVAILABLE_RESALE.ordinal();
                        } else {
                            viewTypePosition = transfer.ordinal();
                        }
                    }
                } else {
                    viewTypePosition = transfer.ordinal();
                }
            }
        }

        // VOIDED, then THIRD_PARTY_INVENTORY, override whatever the two loops found.
        if (currentEntry.hasEligibility(Eligibility.VOIDED)) {
            return Eligibility.VOIDED;
        } else if (currentEntry.hasEligibility(Eligibility.THIRD_PARTY_INVENTORY)) {
            return Eligibility.THIRD_PARTY_INVENTORY;
        }
        // The found ordinal is shifted by NOT_AVAILABLE's ordinal, so the result depends on the
        // declaration order of Eligibility; with no matching eligibility the offset stays 0 and
        // NOT_AVAILABLE is returned.
        return Eligibility.values()[Eligibility.NOT_AVAILABLE.ordinal() + viewTypePosition];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Eligibility position_type = Eligibility.values()[getItemViewType(position)];

        final PurchasedTicket typeTicket = getItem(position);

        // a recycled view is reused unless it was marked to be discarded
        boolean discard = false;
        TicketMetadata metadata = null;
        // The row's metadata lives in the root view's tag, separate from the ViewHolder, which is
        // tagged on ticket_front.
        if (convertView != null) {
            metadata = (TicketMetadata) convertView.getTag();
            if (metadata != null) {
                // animateNewEligibilityStatus sets this flag on a row whose animator now holds an
                // extra child, so that row is rebuilt instead of rebound.
                discard = metadata.discardMe();
                metadata.setPosition(position);
            }
        }

        // create View if there is none or has requested to be
        boolean createView = convertView == null || discard;
        if (createView) {
            convertView = createView(parent);

            metadata = new TicketMetadata();
            metadata.setDiscard(false);
            metadata.setTicketSide(TicketSide.FRONT);
            metadata.setPosition(position);

            // animate if requested
            if (animateData) {

                ViewAnimator ticketAnimator = (ViewAnimator) convertView
                        .findViewById(R.id.ticket_animator);
                // setAnimateFirstView makes the animator play its in animation for the first child
                // too, which is what produces the slide-in on a freshly inflated row.
                ticketAnimator.setAnimateFirstView(animateData);

                // sets the slide in animation
                ticketAnimator.setInAnimation(CustomAnimation.inFromLeftAnimation(LONG_ANIMATION_DURATION));
                // Staggers rows by 350 ms per position; e.g. position 3 starts 1050 ms after the
                // animation begins and then runs for 1500 ms.
                ticketAnimator.getInAnimation().setStartOffset(position * 350);

                final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_icon);
                // The checkbox stays hidden until this row's slide-in ends.
                checkbox.setVisibility(View.INVISIBLE);

                // The listener keeps only a weak reference to the adapter; if the adapter has been
                // collected the end callback does nothing and the checkbox stays hidden.
                final WeakReference<MyTicketsAdapter> thisPointer = new WeakReference<>(this);
                ticketAnimator
                        .getInAnimation()
                        .setAnimationListener(
                                new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Animation started empty inner method
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                        // Animation repeated empty inner method
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        MyTicketsAdapter pointerTicketAdapter = thisPointer.get();
                                        if (pointerTicketAdapter != null) {
                                            checkbox.setVisibility(View.VISIBLE);
                                            pointerTicketAdapter.onAnimationEnd(animation);
                                        }
                                    }
                                }
                        );
                // Registering the animation lets onAnimationEnd wait until every staggered row has
                // finished before turning animateData off and refreshing.
                animationController.add(ticketAnimator.getInAnimation());
                ticketAnimator.setDisplayedChild(0);
            }

            // Only new rows get fresh metadata; recycled rows keep theirs with an updated
            // position.
            convertView.setTag(metadata);
        }

        final View ticketDrawable = convertView.findViewById(R.id.ticket_front);

        ViewHolder viewHolder = (ViewHolder) ticketDrawable.getTag();

        viewHolder.seatingInfoView.setTicketTypeInformation(typeTicket);
        // The counter is one-based; e.g. position 0 of 4 items is formatted with 1 and 4.
        viewHolder.seatingInfoView
                .setTicketCounter(getContext().getString(R.string.tm_ticket_counter, position + 1, getCount()));

        String ticketFor = null;

        Fee totalFees = typeTicket.getTotalFees();
        if (totalFees != null) {

            // The paid text takes the fee amount and a currency code mapped by Format for the
            // ticket back; an empty currency yields an empty code.
            String feeCurrency = totalFees.getCurrency();
            Timber.i("MyTicketsAdapter,getView,currency = " + feeCurrency);

            String mappedCurrency = "";
            if (TmUtil.isEmpty(feeCurrency)) {
                mappedCurrency = "";
            } else {
                Format format = new Format(feeCurrency);
                mappedCurrency = format.getMappedCurrencyCodeBackOfTickets(feeCurrency);
            }

            ticketFor = getContext().getString(R.string.tm_ticket_you_paid,
                    totalFees.getAmount(),
                    mappedCurrency);

            viewHolder.ticketPaid.setText(ticketFor);
        } else {
            // Clears text left by an earlier binding of a recycled row.
            viewHolder.ticketPaid.setText("");
        }

        String eligibleFor = getContext().getString(R.string.tm_ticket_eligible_for);
        // Each case sets only some widgets; views left untouched keep the state from the row's
        // previous binding, and recycling only happens within one view type.
        switch (position_type) {
            case AVAILABLE:
                setEligibilityButtonInvisible(viewHolder.eligibilityButtonRight);
                // When transfers are disabled by preference, an AVAILABLE ticket is shown like a
                // non-selectable one: checkbox hidden and left button restyled.
                if (AppPreference.isDisableTicketTransfer(getContext())) {
                    viewHolder.checkbox.setVisibility(hasAvailable ? View.INVISIBLE : View.GONE);
                    setEligibilityButtonInvisible(viewHolder.eligibilityButtonLeft);
                } else {
                    viewHolder.eligibilityButtonLeft.configureButton(Eligibility.AVAILABLE,
                            typeTicket);
                    viewHolder.eligibilityStatus.setVisibility(View.VISIBLE);
                    viewHolder.eligibilityStatus.setText(eligibleFor + getContext().getString(R.string.tm_transfer_lowercase));
                }
                break;
            case AVAILABLE_RESALE:
                viewHolder.eligibilityButtonRight.configureButton(Eligibility.AVAILABLE_RESALE,
                        typeTicket);
                viewHolder.eligibilityButtonLeft.configureButton(Eligibility.AVAILABLE,
                        typeTicket);
                viewHolder.eligibilityStatus.setVisibility(View.VISIBLE);
                viewHolder.eligibilityStatus.setText(eligibleFor + getContext().getString(R.string.tm_transfer_lowercase) + " & " + getContext().getString(R.string.tm_sell));

                break;
            // Third-party tickets hide the view label and set a transfer status text, then fall
            // through to hide the checkbox and restyle both buttons as NOT_AVAILABLE does.
            case THIRD_PARTY_INVENTORY:
                viewHolder.ticketView.setVisibility(View.GONE);
                viewHolder.eligibilityStatus.setText(eligibleFor + getContext().getString(R.string.tm_transfer_lowercase));
                // falls through to the not available handling
            case NOT_AVAILABLE:
                viewHolder.checkbox.setVisibility(hasAvailable ? View.INVISIBLE : View.GONE);
                setEligibilityButtonInvisible(viewHolder.eligibilityButtonLeft);
                setEligibilityButtonInvisible(viewHolder.eligibilityButtonRight);
                break;
            case NOT_AVAILABLE_RESALE:
                viewHolder.eligibilityButtonRight.configureButton(Eligibility.AVAILABLE_RESALE,
                        typeTicket);
                setEligibilityButtonInvisible(viewHolder.eligibilityButtonLeft);
                viewHolder.eligibilityStatus.setVisibility(View.VISIBLE);
                viewHolder.eligibilityStatus.setText(eligibleFor + getContext().getString(R.string.tm_sell));
                break;
            // Transitional and listed states show a single left button configured with the
            // ticket's own state; onClick routes its tap by that eligibility.
            case LISTED_FOR_SALE:
            case WAITING_LISTED_FOR_SALE:
            case WAITING_EDIT_LISTED_FOR_SALE:
            case PENDING_CANCELED:
            case PENDING:
            case ATTEMPT_TO_CANCEL:
            case PENDING_SOLD:
                viewHolder.eligibilityButtonRight.setVisibility(View.GONE);
                viewHolder.eligibilityButtonLeft.configureButton(position_type, typeTicket);
                break;
            // Both resale-editing states show the same pair: remove on the left and edit on the
            // right.
            case EDIT_RESALE:
            case REMOVE_RESALE:
                viewHolder.eligibilityButtonLeft.configureButton(Eligibility.REMOVE_RESALE, typeTicket);
                viewHolder.eligibilityButtonRight.configureButton(Eligibility.EDIT_RESALE, typeTicket);
                break;
            case VOIDED:
                viewHolder.eligibilityButtonLeft.configureButton(Eligibility.VOIDED, typeTicket);
                viewHolder.stampIcon.setImageResource(R.drawable.ticket_voided);
                viewHolder.eligibilityButtonRight.setVisibility(View.GONE);
                break;
            case COMPLETE:
                viewHolder.eligibilityButtonRight.setVisibility(View.GONE);
                viewHolder.ticketPaid.setVisibility(View.GONE);
                viewHolder.eligibilityButtonLeft.configureButton(Eligibility.COMPLETE, typeTicket);
                break;
            case SOLD:
                viewHolder.eligibilityButtonLeft.configureButton(position_type, typeTicket);
                setEligibilityButtonInvisible(viewHolder.eligibilityButtonRight);
                break;
        }

        //Tag all items with purchased ticket and metadata info
        setTags(viewHolder.checkbox, typeTicket, metadata);
        setTags(viewHolder.eligibilityButtonLeft, typeTicket, metadata);
        setTags(viewHolder.eligibilityButtonRight, typeTicket, metadata);
        setTags(viewHolder.ticketHolder, typeTicket, metadata);
        setTags(viewHolder.ticketView, typeTicket, metadata);

        // FOOTPRINT_TYPES holds the eligibilities drawn as the back of a ticket; those rows never
        // show a checkbox, while front rows reflect the checked map.
        boolean isFootPrint = MyMobileETicketsActivity.FOOTPRINT_TYPES.contains(position_type);

        // tickets shown from the back use the footprint layout
        if (isFootPrint) {

            prepareFootPrintView(position, convertView, viewHolder);

            viewHolder.checkbox.setVisibility(hasAvailable ? View.INVISIBLE : View.GONE);

        } else if (ticketsChecked != null) {
            // setTags ran above, so if setChecked changes the state, the onCheckedChanged it
            // triggers reads this row's ticket rather than the one the recycled row last held.
            viewHolder.checkbox.setChecked(ticketsChecked.containsKey(typeTicket.getUniqueTicketKey()));
        }

        return convertView;
    }

    /**
     * Applies a text style rather than changing visibility, so the button stays in the layout and
     * keeps the click listener set in createView.
     */
    private void setEligibilityButtonInvisible(EligibilityStatusButton eligibilityButton) {
        eligibilityButton.setTextAppearance(getContext(), R.style.myticket_text_transfer_available);
    }

    private void setTags(View view, PurchasedTicket purchasedTicket, TicketMetadata metadata) {
        if (view != null) {
            // Add Tag with PurchasedTicket and ticket metadata
            view.setTag(TICKET_INDEX, purchasedTicket);
            view.setTag(METADATA_INDEX, metadata);
        }

    }

    /**
     * Prepares a View for the back of a ticket
     * as it has different implementation from a normal ticket
     */
    private void prepareFootPrintView(int position, View convertView, ViewHolder viewHolder) {

        final View eligibilityButtonHolder = convertView
                .findViewById(R.id.eligibility_button_holder);
        // Converts 8 dp and 15 dp to pixels, truncating; at a density of 2.0 the holder gets 16 px
        // top and 30 px bottom padding.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8,
                getContext().getResources().getDisplayMetrics());

        final int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15,
                getContext().getResources().getDisplayMetrics());
        eligibilityButtonHolder.setPadding(0, padding, 0, paddingBottom);

        // Every back-of-ticket row except third-party inventory marks its seating info as
        // unavailable.
        if (Eligibility.values()[getItemViewType(position)] != Eligibility.THIRD_PARTY_INVENTORY) {
            viewHolder.seatingInfoView.setTicketAvailable(false);
        } else {
            // placeholder text for third party inventory tickets
            viewHolder.seatingInfoView.setTicketTypeDescription("ALEX 3PE TEXT GOES HERE");
        }

        // Set back background
        if (viewHolder.ticketBGLayout != null) {
            // Resource 0 removes the front background so the back shows.
            viewHolder.ticketBGLayout.setBackgroundResource(0);
        }
        viewHolder.ticketView.setText(R.string.tm_label_view);
        // INVISIBLE hides the paid line on the back while keeping its space.
        viewHolder.ticketPaid.setVisibility(View.INVISIBLE);
    }

    /**
     * creates a View from scratch and set a tag on it
     *
     * @param parent the parent of the new view
     *
     * @return the inflated View for later use
     */
    private View createView(ViewGroup parent) {
        //New view, so we need to create one
        View convertView = mLayoutInflater.inflate(R.layout.horizontal_ticket_adapteritem, null);

        // The holder is tagged on ticket_front, which getView reads back; the root view's tag is
        // reserved for TicketMetadata.
        ViewHolder viewHolder = new ViewHolder(convertView);

        // decorates the view with tag for later use
        convertView.findViewById(R.id.ticket_front).setTag(viewHolder);

        // applies listeners if adapter is not read only
        if (!readOnly) {

            // The adapter itself handles all five listeners; in read-only mode none are attached,
            // so those views ignore taps and checks.
            viewHolder.checkbox.setOnCheckedChangeListener(this);
            viewHolder.eligibilityButtonLeft.setOnClickListener(this);
            viewHolder.eligibilityButtonRight.setOnClickListener(this);
            viewHolder.ticketView.setOnClickListener(this);
            viewHolder.ticketHolder.setOnClickListener(this);
        } else {
            viewHolder.ticketView.setText("");
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One type per Eligibility constant, matching the ordinals returned by getItemViewType.
        return Eligibility.values().length;
    }

    /**
     * Maps a position back to its Eligibility view type; updateAdapter and needToConsumeClick use
     * it.
     */
    public Eligibility getTicketItemViewType(int position) {
        return Eligibility.values()[getItemViewType(position)];
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //Only at the end of the animation we do something
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //Only at the end of the animation we do something
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The listener is detached so this animation does not call back into the adapter again.
        animation.setAnimationListener(null);
        animationController.remove(animation);
        // Only the last tracked animation to finish turns off the slide-in for later binds,
        // refreshes the grid and reports the end to listeners.
        if (TmUtil.isEmpty(animationController)) {
            animateData = false;
            notifyDataSetChanged();
            fireListener.fireOnAnimationEnd();
        }
    }

    // pending animations are forgotten once the data is refreshed
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Because every refresh, including those triggered by add and by needToConsumeClick,
        // clears the set, animations still running at that moment are no longer waited for.
        animationController.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tags were set by setTags during getView, so they describe the row's current ticket.
        PurchasedTicket ticket = (PurchasedTicket) buttonView.getTag(TICKET_INDEX);
        TicketMetadata data = (TicketMetadata) buttonView.getTag(METADATA_INDEX);
        if (isChecked) {
            // Selection is keyed by unique ticket key, so a ticket replaced by setData with the
            // same key still shows as checked, though the map keeps the object stored at check
            // time.
            ticketsChecked.put(ticket.getUniqueTicketKey(), ticket);
        } else {
            ticketsChecked.remove(ticket.getUniqueTicketKey());
        }

        fireListener.fireOnTicketCheckedChanged(isChecked, ticket, data);

    }

    /**
     * Returns a collection of {@link PurchasedTicket} that were selected
     *
     * @return collection of {@link PurchasedTicket} or empty if none were selected
     */
    public Collection<PurchasedTicket> getCheckedPurchasedTickets() {
        // HashMap.values() is a live view with no defined order; later checks and unchecks show
        // through it.
        return ticketsChecked.values();
    }

    @Override
    public void onClick(View clickedView) {

        PurchasedTicket ticket = (PurchasedTicket) clickedView.getTag(TICKET_INDEX);
        TicketMetadata metadata = (TicketMetadata) clickedView.getTag(METADATA_INDEX);

        // ticket_layout is the holder registered in createView and ticket_view the view label;
        // both open the ticket unless needToConsumeClick first reverts a pending cancel or
        // removal, and the tracking event is logged either way.
        if (clickedView.getId() == R.id.ticket_layout
                || clickedView.getId() == R.id.ticket_view) {
            if (!needToConsumeClick()) {
                fireListener.fireOnTicketItemClick(ticket, metadata);
            }
            if(ticket != null) {
                trackViewMyTicketDetails(ticket);
            }
        } else {
            // The only other views given this listener are the two eligibility buttons, so the
            // cast covers them; the chosen eligibility is recorded in the row metadata before an
            // event is fired.
            Eligibility eligibility = ((EligibilityStatusButton) clickedView).getEligibility();
            if (eligibility != null) {
                metadata.setEligibility(eligibility);

                // Edit, remove and cancel-attempt taps fire directly; the listed, waiting and
                // pending states first give needToConsumeClick the chance to absorb the tap.
                switch (eligibility) {
                    case EDIT_RESALE:
                        fireListener.firenOnTicketEditPayoutClick(ticket, metadata);
                        break;
                    case REMOVE_RESALE:
                        fireListener.firenOnTicketResaleCancelClick(ticket, metadata);
                        break;
                    case LISTED_FOR_SALE:
                        if (!needToConsumeClick()) {
                            fireListener.firenOnTicketPostResaleClick(ticket, metadata);
                        }
                        break;
                    case WAITING_LISTED_FOR_SALE:
                    case WAITING_EDIT_LISTED_FOR_SALE:
                        if (!needToConsumeClick()) {
                            fireListener.firenOnTicketWaitingListedClick(ticket, metadata);
                        }
                        break;
                    case PENDING:
                        if (!needToConsumeClick()) {
                            fireListener.firenOnTicketTransferPendingClick(ticket, metadata);
                        }
                        break;
                    case ATTEMPT_TO_CANCEL:
                        fireListener.firenOnTicketTransferCancelClick(ticket, metadata);
                        break;
                    default:
                        fireListener.fireOnTicketItemClick(ticket, metadata);
                        break;
                }
            } else {
                fireListener.fireOnTicketItemClick(ticket, metadata);
            }

        }
    }

    private void trackViewMyTicketDetails(PurchasedTicket ticket) {

        // Requires the adapter to be built with an AbstractTicketsActivity context, since the
        // inflater's context is cast to read the event.
        AbstractTicketsActivity ticketActivity = (AbstractTicketsActivity) mLayoutInflater.getContext();
        Event event = ticketActivity.getEvent();

        SharedParams sharedParams = getSharedParams(event);

        // General admission tickets report GA for type, section, row and seat; the market is
        // Resale or Primary from isResale.
        MyTicketsViewMyTicketDetailsParams.Builder builder = new MyTicketsViewMyTicketDetailsParams.Builder()
                .eventParams(sharedParams)
                .ticketOrderID(ticket.getOrderNumber())
                .ticketType(ticket.isGA() ? "GA" : ticket.getTicketTypeDescription())
                .ticketSection(ticket.isGA() ? "GA" : ticket.getSection())
                .ticketRow(ticket.isGA() ? "GA" : ticket.getRow())
                .ticketSeat(ticket.isGA() ? "GA" : ticket.getSeat())
                .ticketMarket(ticket.isResale() ? "Resale" : "Primary");

        MyTicketsViewMyTicketDetailsParams params = builder.build();
        SharedToolkit.getEventTracker().logEvent(params);

    }

    private SharedParams getSharedParams(Event event) {

        // Display and availability fields are fixed values; only market info, event, venue and
        // promoter vary.
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .initWithPromoter(event.getPromoter())
                .defaultEventDisplayType("Interactive Map")
                .ismAvailable(true)
                .listViewAvailable(true)
                .bestAvailableAvailable(true)
                .build();
    }

    /**
     * Goes through the data of this {@link ArrayAdapter} to see if any of the
     * objects contained in it needs to consume the {@link OnClickListener#onClick(View)}
     * event to silently update the object internally
     *
     * @return true if the data contains objects that needs to treat the event by themselves
     */
    public boolean needToConsumeClick() {

        // Scans every ticket, not just visible ones, and mutates tickets in place:
        // ATTEMPT_TO_CANCEL goes back to transfer status PENDING and REMOVE_RESALE back to resale
        // status LISTED_FOR_SALE. Example: with one ticket in ATTEMPT_TO_CANCEL, that ticket is
        // reset, the grid refreshes and true is returned, so the caller drops the tap.
        int count = getCount();
        boolean consume = false;

        for (int i = 0; i < count; i++) {
            Eligibility position_type = getTicketItemViewType(i);

            consume |= ((position_type == Eligibility.ATTEMPT_TO_CANCEL) || (position_type == Eligibility.REMOVE_RESALE));

            if (position_type == Eligibility.ATTEMPT_TO_CANCEL) {
                PurchasedTicket ticket = getItem(i);
                ticket.setTransferStatus(Eligibility.PENDING);
            }

            if (position_type == Eligibility.REMOVE_RESALE) {
                PurchasedTicket ticket = getItem(i);
                ticket.setResaleStatus(Eligibility.LISTED_FOR_SALE);
            }
        }

        if (consume) {
            // Refreshing redraws the reverted rows; it also clears the tracked animation set.
            notifyDataSetChanged();
        }
        return consume;
    }

    /**
     * Animates a row in the list that has been updated.
     *
     * @param oldEligibility old status of the {@link PurchasedTicket}
     * @param newEligibility new status of the {@link PurchasedTicket}
     * @param column         position were the {@link PurchasedTicket} changed its eligibility
     * @param convertView    view that represents the row of the list
     */
    private void animateNewEligibilityStatus(Eligibility oldEligibility, Eligibility newEligibility, int column, View
            convertView) {
        // Rows scrolled off screen have no child view and are only refreshed later.
        if (convertView == null) return;

        ViewAnimator ticketAnimator = (ViewAnimator) convertView.findViewById(R.id.ticket_animator);

        // A null convertView makes getView inflate a fresh row bound to the new state; only its
        // ticket_front is kept and moved into the existing row's animator.
        View currentTicket = getView(column, null, (ViewGroup) convertView.getParent());
        View ticketFront = currentTicket.findViewById(R.id.ticket_front);

        ViewGroup parent = (ViewGroup) ticketFront.getParent();
        // The front is detached from its temporary parent first, since addView rejects a view that
        // already has a parent.
        parent.removeView(ticketFront);

        //now decide animation for ticket and displayed child offset
        int inViewOffset = 0;

        // Front to back: the old front slides out right and the new view fades in at index 0. Back
        // to front and back to back insert the new view at index 1 and show it. Any other pair,
        // such as front to front, returns without animating.
        if (MyMobileETicketsActivity.TICKET_TYPES.contains(oldEligibility)
                && MyMobileETicketsActivity.FOOTPRINT_TYPES.contains(newEligibility)) {
            ticketAnimator.setOutAnimation(CustomAnimation.outToRightAnimation(LONG_ANIMATION_DURATION));
            ticketAnimator.setInAnimation(CustomAnimation.fadeInAnimation(LONG_ANIMATION_DURATION, getContext()));
        } else if (MyMobileETicketsActivity.FOOTPRINT_TYPES.contains(oldEligibility)
                && MyMobileETicketsActivity.TICKET_TYPES.contains(newEligibility)) {
            ticketAnimator.setInAnimation(CustomAnimation.inFromRightAnimation(LONG_ANIMATION_DURATION));
            ticketAnimator.setOutAnimation(CustomAnimation.fadeOutAnimation(ANIMATION_DURATION, getContext()));
            inViewOffset = 1;
        } else if (MyMobileETicketsActivity.FOOTPRINT_TYPES.contains(oldEligibility)
                && MyMobileETicketsActivity.FOOTPRINT_TYPES.contains(newEligibility)) {
            ticketAnimator.setInAnimation(CustomAnimation.fadeInAnimation(ANIMATION_DURATION, getContext()));
            ticketAnimator.setOutAnimation(CustomAnimation.fadeOutAnimation(ANIMATION_DURATION, getContext()));
            inViewOffset = 1;
        } else {
            return;
        }

        // The adapter listens to the in animation, and registering it makes onAnimationEnd wait
        // for it before the deferred refresh.
        ticketAnimator.getInAnimation().setAnimationListener(this);
        animationController.add(ticketAnimator.getInAnimation());

        ticketAnimator.addView(ticketFront, inViewOffset);

        // mark the row so that it is recreated on the next getView
        TicketMetadata data = (TicketMetadata) convertView.getTag();
        // The animator now holds an extra child, which is why the next bind must not reuse this
        // row.
        data.setDiscard(true);
        ticketAnimator.setDisplayedChild(inViewOffset);
    }

    /**
     * Updates the eligibility status of all {@link PurchasedTicket}s that have
     * {@code oldEligibility} and whose value returned by {@code getMethod}
     * matches the one of {@code ticket}
     *
     * @param oldEligibility old eligibility
     * @param newEligibility new eligibility
     * @param ticket         ticket
     * @param getMethod      name of the getter whose value is compared
     * @param setMethod      name of the setter to update the {@link Eligibility}
     */
    public void updateSelectedEligibilityStatus(Eligibility oldEligibility, Eligibility
            newEligibility, PurchasedTicket ticket, String getMethod, String setMethod) {
        try {
            // Both names are resolved on the given ticket's runtime class: the getter must take no
            // arguments and return a String, and the setter must take one parameter of
            // newEligibility's class.
            Method method = ticket.getClass().getMethod(getMethod);
            Method setterMethod = ticket.getClass().getMethod( setMethod, newEligibility
                    .getClass());
            String myTicketStringMethod = (String) method.invoke(ticket);
            int countItemOldData = getCount();
            boolean hasChanged = false;

            // Every item holding oldEligibility whose getter value matches the reference ticket's
            // is moved to newEligibility; e.g. if three tickets share the value and two hold
            // oldEligibility, those two are updated and the grid refreshes once.
            for (int i = 0; i < countItemOldData; i++) {
                PurchasedTicket currentEntry = getItem(i);
                String tempValue = (String) currentEntry.getClass().getMethod(getMethod).invoke(currentEntry);
                if (currentEntry.hasEligibility(oldEligibility) && Utils.stringsMatch(myTicketStringMethod, tempValue)) {
                    hasChanged = true;
                    setterMethod.invoke(currentEntry, newEligibility);
                }
            }

            if (hasChanged) {
                notifyDataSetChanged();
            }
        } catch (NoSuchMethodException e) {
            Timber.e("NoSuchMethod found in PurchasedTicket class!" + e);
        } catch (IllegalAccessException e) {
            Timber.e("IllegalAccess found in PurchasedTicket class!" + e);
        } catch (InvocationTargetException e) {
            Timber.e("InvocationTarget found in PurchasedTicket class!" + e);
        }
    }

    /**
     * Cached View Holder pattern
     */
    private class ViewHolder {
        CheckBox checkbox;
        View ticketHolder;
        FrameLayout ticketBGLayout;
        TicketTypeView seatingInfoView;
        TextView eligibilityStatus;
        EligibilityStatusButton eligibilityButtonLeft;
        EligibilityStatusButton eligibilityButtonRight;
        TextView ticketView;
        TextView ticketPaid;
        ImageView stampIcon;
        LinearLayout ticketInsetDrawable;

        /**
         * Looks up every widget once per inflated row from the root view; ticketBGLayout is
         * ticket_front itself, the view this holder is tagged on.
         */
        public ViewHolder(View view) {
            checkbox = (CheckBox) view.findViewById(R.id.checkbox_icon);
            ticketHolder = view.findViewById(R.id.ticket_layout);
            ticketBGLayout = (FrameLayout) view.findViewById(R.id.ticket_front);
            seatingInfoView = (TicketTypeView) view.findViewById(R.id.ticket_type_layout);
            eligibilityStatus = (TextView) view.findViewById(R.id.ticket_eligible_for);
            eligibilityButtonLeft = (EligibilityStatusButton) view
                    .findViewById(R.id.transfer_button_holder_left);
            eligibilityButtonRight = (EligibilityStatusButton) view
                    .findViewById(R.id.transfer_button_holder_right);
            ticketView = (TextView) view.findViewById(R.id.ticket_view);
            ticketPaid = (TextView) view.findViewById(R.id.ticket_paid);
            stampIcon = (ImageView) view.findViewById(R.id.stamp_option);
            ticketInsetDrawable = (LinearLayout) view.findViewById(R.id.ticket_inset_drawable);
        }
    }

}
