/*
 * Drives a RecyclerView that mixes section header rows and event order cards, both held as
 * AdapterOrderEvent entries in one list. A row whose event has no tap id is a header; headers
 * titled Upcoming or Date TBA become a thin blank spacer, and the rest show their title. Card rows
 * bind the event's name, venue, date text, a days-until badge, image, order id and ticket count,
 * and report taps to the OnOrderClickListener. Callers set the list with setList, then pass
 * discovery data to updateEventImages and updateMasterSeriesEvents, which find matching Event
 * objects by tap id and edit them in place.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.app.model.ui.AdapterOrderEvent;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.EmptyViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RedesignEventOrderListViewHolder;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.SectionViewHolder;
import com.dranotix.mobile.android.library.ui.views.OnOrderClickListener;
import com.dranotix.mobile.android.library.util.DiscoveryImageUtilsForVoltron;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class MyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header titles equal to this, ignoring case, get the hidden header type instead of a visible
     * title row.
     */
    private static final String UPCOMING = "Upcoming";
    /**
     * Matched without regard to case against header titles and against an event's date text; in
     * the date text it changes the shown time and the badge tag.
     */
    public static final String DATE_TBA = "Date TBA";
    public static final String DATE_MULTIPLE_DAYS = "Multiple Dates and Times";
    /**
     * Pixel sizes read once from dimension resources; the left and right values are also taken off
     * the parent width when cardWidth is computed.
     */
    private int cardPaddingLeftPx;
    private int cardPaddingTopPx;
    private int cardPaddingRightPx;
    private int cardPaddingBottomPx;

    private List<AdapterOrderEvent> list = new ArrayList<>();

    private OnOrderClickListener listener;
    private Resources res;
    /**
     * Badge backgrounds loaded once and set on every card that shows a badge: blue for today and
     * tomorrow, grey for two to seven days away.
     */
    private Drawable rebrand_blue_rounded_rect;
    private Drawable secondary_grey_rounded_rect;
    /**
     * Zero until the first card holder is created, then fixed for the adapter's life;
     * updateEventImages passes it to the image picker, so a call made before any card exists
     * passes zero.
     */
    private int cardWidth;
    /**
     * When set, the card bound at position 1 shows its swipe tutorial; a tap on that card hides it
     * again.
     */
    private boolean showTutorialView = false;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to choose
     * which holder to build.
     */
    private final int HIDDEN_HEADER_TYPE = -1;
    private final int HEADER_VIEW_TYPE = 0;
    private final int ITEM_VIEW_TYPE = 1;

    public MyOrderListAdapter(Context context, OnOrderClickListener listener) {
        this.listener = listener;
        res = context.getResources();
        cardPaddingLeftPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_left);
        cardPaddingTopPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_top);
        cardPaddingRightPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_right);
        cardPaddingBottomPx = res.getDimensionPixelSize(R.dimen.card_redesign_padding_bottom);
        rebrand_blue_rounded_rect = ResourcesCompat.getDrawable(res, R.drawable.blue_rounded_retangle_orders, null);
        secondary_grey_rounded_rect = ResourcesCompat.getDrawable(res, R.drawable.grey_rounded_rectangle_orders, null);
    }

    @Override
    public int getItemViewType(int position) {

        // Headers are told apart by a null tap id; Upcoming and Date TBA headers still take a row
        // but render as a blank spacer.
        if (isSectionHeader(position)) {
            if (!(isUpcomingSection(position)) && !(isTBASection(position))) {
                return HEADER_VIEW_TYPE;
            } else {
                return HIDDEN_HEADER_TYPE;
            }
        } else {
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Calls getTapId without a null check, so every entry in the list must carry a non-null event.
     */
    private boolean isSectionHeader(int position) {
        return getList().get(position).getEvent().getTapId() == null;
    }

    /**
     * An empty title counts as not Upcoming, so that header falls back to a visible title row.
     */
    private boolean isUpcomingSection(int position) {
        Event event = list.get(position).getEvent();
        if (event == null || TmUtil.isEmpty(event.getTitle())) return false;
        return event.getTitle().equalsIgnoreCase(UPCOMING);
    }

    private boolean isTBASection(int position) {
        Event event = list.get(position).getEvent();
        if (event == null || TmUtil.isEmpty(event.getTitle())) return false;
        return event.getTitle().equalsIgnoreCase(DATE_TBA);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sectionheader_orders, parent, false);
            return new SectionViewHolder(view, R.id.listview_header_title);
        } else if (viewType == HIDDEN_HEADER_TYPE) {
            // A bare view with a 16 pixel minimum height keeps a gap where the header would be,
            // without any text.
            View view = new View(parent.getContext());
            view.setMinimumHeight(16);
            return new EmptyViewHolder(view);
        } else {
            // Parent's measured width minus the horizontal card padding; for example, a 1080 px
            // parent with 48 px on each side gives 984 px. Only the first card creation sets it.
            if (cardWidth == 0) {
                cardWidth = parent.getMeasuredWidth() - cardPaddingLeftPx - cardPaddingRightPx;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_eventorders_redesign, parent, false);
            return new RedesignEventOrderListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Card holders get full binding only when the entry has an event; header holders show the
        // entry's title followed by a localized suffix string; spacer holders bind nothing.
        if (viewHolder instanceof RedesignEventOrderListViewHolder) {
            AdapterOrderEvent adapterOrderEvent = getItem(position);

            RedesignEventOrderListViewHolder holder = (RedesignEventOrderListViewHolder) viewHolder;

            // Get event and order
            Event event = adapterOrderEvent.getEvent();
            Order order = adapterOrderEvent.getOrder();

            if (event != null) {
                // Padding is set on every bind because a recycled view may come from position 0
                // with its extra top padding.
                addCardPadding(holder.itemView, position);
                // Bind information to holder
                bindViewHolderItem(holder, event, order, adapterOrderEvent, position);

                // Register listeners
                addClickListeners(holder, order, event);
            }
        } else if (viewHolder instanceof SectionViewHolder) {
            ((SectionViewHolder) viewHolder).title.setText(getItem(position).getEvent().getTitle() + " " + res.getString(R.string.tm_concerts_tab_text));
        }
    }

    /**
     * Does not notify the adapter; the new value shows the next time position 1 is bound.
     */
    public void setShowTutorialView(boolean showTutorialView) {
        this.showTutorialView = showTutorialView;
    }

    /**
     * Called only with a non-null event; order and adapterOrderEvent may be null. Most views are
     * set in both branches of each check so that recycled holders get fresh values.
     */
    private void bindViewHolderItem(final RedesignEventOrderListViewHolder holder, Event event, Order order, AdapterOrderEvent adapterOrderEvent, int position) {
        String eventName = event.getShortTitle();
        holder.eventName.setText(eventName == null ? "" : eventName);
        if (event.getVenue() != null && event.getVenue().getVenueName() != null) {
            holder.venueName.setText(event.getVenue().getVenueName());
        } else {
            holder.venueName.setText("");
        }

        // The tutorial overlay is tied to position 1 alone and is hidden on every other card, so
        // recycled views drop it.
        if (position == 1 && showTutorialView) {
            holder.tutorialSwipeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tutorialSwipeLayout.setVisibility(View.GONE);
        }

        // The shown time defaults to the formatted start date; the event's own date text replaces
        // it in the two cases below.
        String time;
        Date eventDate = event.getStartDate();
        if (eventDate != null) {
            time = DateFormatter.getFormattedDate(event);
            // Handle 'TBA' and date texts containing '/'
            if (!TmUtil.isEmpty(event.getEventDateText()) && event.getEventDateText().equalsIgnoreCase(DATE_TBA)) {
                // A Date TBA text is used only when the start time is the epoch zero value or
                // still in the future; a past start keeps the formatted date.
                if (event.getStartDate().getTime() == 0 || event.getStartDate().getTime() > new Date().getTime()) {
                    time = event.getEventDateText();
                }
            } else if (!TmUtil.isEmpty(event.getEventDateText()) && event.getEventDateText().contains("/")) {
                // Date texts containing a slash are shown as given rather than reformatted.
                time = event.getEventDateText();
            }

            // Both calendars use the device's default time zone and locale, so day counts follow
            // local calendar days.
            Calendar rightNow = Calendar.getInstance();
            Calendar eventDateCalendar = Calendar.getInstance();
            rightNow.setTime(new Date());
            eventDateCalendar.setTime(eventDate);

            // Tag 1 is the default; the past-event branch below may change it to -1, and
            // third-party events always end with -1.
            holder.inHowManyDaysTv.setTag(1);
            // if we're in the same year, and the event is at most a week away
            if (eventDateCalendar.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR)
                    && eventDateCalendar.get(Calendar.DAY_OF_YEAR) - rightNow.get(Calendar.DAY_OF_YEAR) <= 7
                    && eventDateCalendar.get(Calendar.DAY_OF_YEAR) - rightNow.get(Calendar.DAY_OF_YEAR) >= 0) {

                // Day-of-year difference within the same year, limited to 0..7 by the check above;
                // for example, today on day 100 and the event on day 103 gives 3, shown as a
                // plural days label on the grey background.
                int nDays = eventDateCalendar.get(Calendar.DAY_OF_YEAR) - rightNow.get(Calendar.DAY_OF_YEAR);


                // A difference of 0 or 1 gets Today or Tomorrow on the blue background.
                if (nDays == 0) {
                    holder.inHowManyDaysTv.setText(res.getString(R.string.tm_label_today));
                    holder.inHowManyDaysTv.setBackground(rebrand_blue_rounded_rect);
                } else if (nDays == 1) {
                    holder.inHowManyDaysTv.setText(res.getString(R.string.tm_label_tomorrow));
                    holder.inHowManyDaysTv.setBackground(rebrand_blue_rounded_rect);
                } else {
                    holder.inHowManyDaysTv.setText(res.getQuantityString(R.plurals.tm_verified_fan_days, nDays, nDays));
                    holder.inHowManyDaysTv.setBackground(secondary_grey_rounded_rect);
                }

                holder.inHowManyDaysTv.setVisibility(View.VISIBLE);
            } else {
                // When the start time has passed, the badge is hidden and the tag set to -1. The
                // tag goes back to 1 for a Date TBA or Multiple Dates and Times text with a zero
                // start time, or for a multi-day event whose end date is still ahead.
                if (rightNow.getTimeInMillis() > eventDateCalendar.getTimeInMillis()) {
                    holder.inHowManyDaysTv.setVisibility(View.GONE);
                    holder.inHowManyDaysTv.setTag(-1);
                    if (!TmUtil.isEmpty(event.getEventDateText()) && event.getEventDateText().equalsIgnoreCase(DATE_TBA) && eventDateCalendar.getTimeInMillis() == 0) {
                        holder.inHowManyDaysTv.setTag(1);
                    } else if (!TmUtil.isEmpty(event.getEventDateText()) && event.getEventDateText().equalsIgnoreCase(DATE_MULTIPLE_DAYS) && eventDateCalendar.getTimeInMillis() == 0) {
                        holder.inHowManyDaysTv.setTag(1);
                    } else if (isMultidayEvent(event) && event.getEndDate() != null) {
                        // The start calendar is reused to hold the end date for the comparison
                        // below.
                        eventDateCalendar.setTime(event.getEndDate());

                        if (rightNow.getTimeInMillis() < eventDateCalendar.getTimeInMillis()) {
                            holder.inHowManyDaysTv.setTag(1);
                        }
                    }
                } else {
                    // Events more than a week ahead, or in a later year, hide the badge but keep
                    // tag 1.
                    holder.inHowManyDaysTv.setVisibility(View.GONE);
                }
            }

            // Visibility is restored here because the no-date branch may have left this recycled
            // view invisible.
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(time);
        } else {
            // INVISIBLE keeps the row's space; the badge is not touched on this path.
            if (holder.time != null) {
                holder.time.setVisibility(View.INVISIBLE);
            }
        }

        // The full image loads when a hi-res fetch is marked done and the device is online, or for
        // any third-party event. Offline, the cached image is used; online without a hi-res fetch,
        // the placeholder shows until the event is marked.
        if ((event.didFetchHiResImage() && SharedToolkit.isConnected()) || isThirdPartyEvent(event)) {
            holder.eventImage.loadImage(event);
        } else if (!SharedToolkit.isConnected()) {
            holder.eventImage.loadImageFromCache(event);
        } else {
            holder.eventImage.setImageDrawable(ResourcesCompat.getDrawable(res, R.drawable.redesign_card_image_placeholder, null));
        }

        if (order != null) {
            // The display id wins when present; an empty or null one falls back to the raw order
            // id.
            String orderId = TextUtils.isEmpty(order.getDisplayId())
                    ? order.getId()
                    : order.getDisplayId();
            holder.orderId.setText(orderId);
        } else {
            holder.orderId.setText("");
        }

        // Only a positive count shows the label, through the plural string; for example, 2 picks
        // the two-tickets form.
        if (adapterOrderEvent != null && adapterOrderEvent.getTicketsCount() > 0) {
            int numTickets = adapterOrderEvent.getTicketsCount();
            holder.ticketCountText.setVisibility(View.VISIBLE);
            holder.ticketCountText.setText(res.getQuantityString(R.plurals.tm_tickets, numTickets, numTickets));
        } else {
            holder.ticketCountText.setVisibility(View.GONE);
        }

        // Runs after the date logic, so third-party events end with tag -1 whatever that logic
        // set.
        if (isThirdPartyEvent(event)) {
            holder.inHowManyDaysTv.setTag(-1);
        }

        // The card carries its position as a tag, and the swipe options menu is reset to invisible
        // on every bind.
        holder.cardView.setTag(position);
        holder.orderSwipeOptionsMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false when either date is missing; otherwise it compares the span from start to end,
     * in milliseconds, with the fixed limit below.
     */
    private boolean isMultidayEvent(Event event) {
        if (event.getStartDate() == null || event.getEndDate() == null) {
            return false;
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(event.getStartDate());
        end.setTime(event.getEndDate());

        boolean isMultiday = (end.getTimeInMillis() - start.getTimeInMillis()) > 24000L;

        return isMultiday;
    }

    /**
     * Reads the tap id without a null check. Card rows always have one, since a null tap id makes
     * the row a header. A length of exactly 13 marks the event as third party.
     */
    private boolean isThirdPartyEvent(Event event) {
        return event.getTapId().length() == 13;
    }

    /**
     * A new listener is attached on each bind, so a tap reports this row's current order and
     * event; order may be null here.
     */
    private void addClickListeners(final RedesignEventOrderListViewHolder holder, final Order order, final Event event) {
        holder.clickFrame.setClickable(true);
        holder.clickFrame.setHapticFeedbackEnabled(true);
        holder.clickFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOrderClick(order, event);
                holder.tutorialSwipeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the first row gets top padding, so cards stack with bottom padding alone between them.
     */
    private void addCardPadding(View cardView, int position) {
        int topPadding = 0;
        if (position == 0) {
            topPadding = cardPaddingTopPx;
        }
        cardView.setPadding(cardPaddingLeftPx, topPadding, cardPaddingRightPx, cardPaddingBottomPx);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The id is the position itself, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public AdapterOrderEvent getItem(int position) {
        return list.get(position);
    }

    /**
     * Finds every row whose event tap id equals each discovery event's legacy id and sets its
     * image URL from the images chosen for cardWidth. Each such event is marked hi-res fetched
     * even when no images came back. Events are edited in place without notifying the adapter, so
     * views show the change only when rebound.
     */
    public void updateEventImages(List<DiscoveryEventDetailsData> events, List<String> requestedEventTapIds) {
        int count = events.size();
        for (int i = 0; i < count; i++) {
            DiscoveryEventDetailsData discoveryEvent = events.get(i);
            List<DiscoveryImageData> allImages = discoveryEvent.images();
            List<Pair<Integer, Event>> eventPairs = getEventsAndPositionByTapId(events.get(i).legacyId());
            if (!TmUtil.isEmpty(eventPairs)) {
                for (Pair<Integer, Event> eventPair : eventPairs) {
                    Event event = eventPair.second;
                    if (allImages != null) {
                        event.setImageURL(DiscoveryImageUtilsForVoltron.getDiscoveryImageLogic(allImages, cardWidth));
                    }

                    event.setDidFetchHiResImage(true);
                }
            }
        }
    }

    /**
     * Only series master events are applied; each matching row gets new date text and possibly a
     * new end date, and is redrawn with notifyItemChanged at its position.
     */
    public void updateMasterSeriesEvents(List<DiscoveryEventDetailsData> events) {
        for (DiscoveryEventDetailsData disoveryEvent : events) {
            if (isMasterSeriesEvent(disoveryEvent)) {
                List<Pair<Integer, Event>> eventPairs = getEventsAndPositionByTapId(disoveryEvent.legacyId());
                if (TmUtil.isEmpty(eventPairs)) continue;
                for (Pair<Integer, Event> eventPair : eventPairs) {
                    Event event = eventPair.second;
                    updateDatesForMasterSeriest(event, disoveryEvent);
                    notifyItemChanged(eventPair.first);
                }
            }
        }
    }

    /**
     * A null event or missing host settings counts as not a series master.
     */
    private boolean isMasterSeriesEvent(DiscoveryEventDetailsData disoveryEvent) {
        if (disoveryEvent != null && disoveryEvent.hostSettings() != null) {
            return disoveryEvent.hostSettings().seriesMaster();
        } else {
            return false;
        }
    }


    /**
     * Always replaces the date text; the end date changes only when the discovery data holds an
     * end entry that parses.
     */
    private void updateDatesForMasterSeriest(Event event, DiscoveryEventDetailsData disoveryEvent) {
        event.setEventDateText(DateFormatter.getFormattedDateForDiscoveryEvent(disoveryEvent));

        //Also, keep the "end date" updated
        if (disoveryEvent.dates() == null || disoveryEvent.dates().eventEndData() == null) {
            return;
        }
        Date endDate = null;
        try {
            // The full date-time is tried first; a parse failure is logged and leaves endDate
            // null.
            endDate = DateParserHelper.parseGMTISO8601Date(disoveryEvent.dates().eventEndData().dateTime());
        } catch (ParseException e) {
            Timber.e(e);
        }
        // Falls back to the local date when the date-time gave nothing.
        if (TmUtil.isEmpty(endDate)) {
            try {
                endDate = DateParserHelper.parseGMTISO8601Date(disoveryEvent.dates().eventEndData().localDate());
            } catch (ParseException e) {
                Timber.e(e);
            }
        }
        // If both parses fail, the event keeps its previous end date.
        if (!TmUtil.isEmpty(endDate)) {
            event.setEndDate(endDate);
        }
    }

    /**
     * Marks every event in the given list as hi-res fetched, so bindings show the full image while
     * online; entries without an event are skipped, and the adapter is not notified.
     */
    public void setUsingCachedHiResImages(AdapterListEvent listEvents) {
        for (AdapterItemEvent itemEvent : listEvents.getList()) {
            Event event = itemEvent.getEvent();
            if (event != null) {
                event.setDidFetchHiResImage(true);
            }
        }
    }

    /**
     * Collects events only from rows that have both an event and an order, in list order.
     */
    public List<Event> getEvents() {
        List<Event> events = new ArrayList<>();
        for (AdapterOrderEvent adapterEvent : list) {
            if (adapterEvent.getEvent() != null && adapterEvent.getOrder() != null) {
                events.add(adapterEvent.getEvent());
            }
        }
        return events;
    }

    private Pair<Integer, Event> getEventAndPositionByTapId(String tapId) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            Event currEvent = getItem(i).getEvent();
            if (currEvent != null && currEvent.getTapId() != null) {
                if (currEvent.getTapId().equals(tapId)) {
                    return new Pair<>(i, currEvent);
                }
            }
        }
        return null;
    }

    /**
     * Returns every row with the given tap id, paired with its position, in list order. Rows
     * without an event or tap id never match, and no match gives an empty list rather than null.
     */
    private List<Pair<Integer, Event>> getEventsAndPositionByTapId(String tapId) {
        int count = list.size();
        List<Pair<Integer, Event>> events = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            Event currEvent = getItem(i).getEvent();
            if (currEvent != null && currEvent.getTapId() != null) {
                if (currEvent.getTapId().equals(tapId)) {
                    events.add(new Pair<>(i, currEvent));
                }
            }
        }
        return events;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it, or clear(), affect both; null
     * becomes a fresh empty list, and no notify call is made.
     */
    public void setList(List<AdapterOrderEvent> list) {
        this.list = list != null ? list : new ArrayList<AdapterOrderEvent>();
    }


    public List<AdapterOrderEvent> getList() {
        return list;
    }

    /**
     * Empties the current list in place; if it came from setList, the caller's list is emptied
     * too. The adapter is not notified.
     */
    public void clear() {
        list.clear();
    }
}
