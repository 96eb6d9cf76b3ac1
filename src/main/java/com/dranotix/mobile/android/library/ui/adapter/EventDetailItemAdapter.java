package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Availability;
import com.obrenor.app.model.DynamicCell;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Presale;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.views.AduEventGlassImages;
import com.dranotix.android.shared.views.TicketNoteLayout;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.resource.AvailabilityResource;
import com.dranotix.mobile.android.library.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Adapter for the event detail list. Each row is a pair of an EVENT_DETAIL_ITEM and a long. For
 * dynamic slots the long is an index into the event's dynamic cells; for other rows it is a bit
 * set of the FLAG_* values.
 */
public class EventDetailItemAdapter extends ArrayAdapter<Pair<EventDetailItemAdapter.EVENT_DETAIL_ITEM, Long>>
	implements Filterable {

    /**
     * The Event Detail Item enum.
     */
    public static enum EVENT_DETAIL_ITEM {
	/**
	 * DO NOT MOVE THESE ENUM ENTRIES AROUND! THEY ARE USED AS INDEXES, SO THIS ENTIRE
	 * LIST NEEDS TO BE IN THE ORDER IN WHICH THEY ARE USED.
	 */
	DYNAMIC_SLOT_0,
	EVENT_SUMMARY,
	DYNAMIC_SLOT_1,
	SERVER_MAINTENANCE_NOTICE,
	TICKET_NOTICE,
	CANCELED_NOTICE,
	RESCHEDULED_NOTICE,
	POSTPONED_NOTICE,
	ONSALE_NOTICE,
	DYNAMIC_SLOT_2,
	MY_TICKETS,
	DYNAMIC_SLOT_3,
	SUPPORTS_MOBILE_ENTRY,
	DYNAMIC_SLOT_4,
	DYNAMIC_SLOT_5,
	ARTIST_SETLISTS,
	DYNAMIC_SLOT_6,
	ABOUT_ARTIST,
	DYNAMIC_SLOT_7,
	ABOUT_VENUE,
	DYNAMIC_SLOT_8,
	CHECK_IN,
	DYNAMIC_SLOT_END,
	SHARE_BUTTON;


	/**
	 * Flag used to indicate that Server Maintenance Window should be checked to enable/disable
	 * this item by default
	 */
	public static final long FLAG_CHECK_SERVER_MAINTENANCE_WINDOW = 0x01;
	/**
	 * Flag used to indicate that connection to server should be checked to enable/disable
	 * this item by default
	 */
	public static final long FLAG_CHECK_SERVER_CONNECTION = 0x02;
	/**
	 * Flag used to indicate that Tickets On Sale status should be checked to enable/disable
	 * this item by default
	 */
	public static final long FLAG_CHECK_ONSALE = 0x04;
	/**
	 * Flag used to indicate that the item is disabled.
	 */
	public static final long FLAG_DISABLED = 0x08;
    }

    // list of items that do not have an alternating background color
    static final Set<EVENT_DETAIL_ITEM> NON_ALTERNATING_BACKGROUND_ITEMS =
	    EnumSet.of(EVENT_DETAIL_ITEM.EVENT_SUMMARY,
		    EVENT_DETAIL_ITEM.TICKET_NOTICE,
		    EVENT_DETAIL_ITEM.CANCELED_NOTICE,
		    EVENT_DETAIL_ITEM.RESCHEDULED_NOTICE,
		    EVENT_DETAIL_ITEM.POSTPONED_NOTICE,
		    EVENT_DETAIL_ITEM.ONSALE_NOTICE,
		    EVENT_DETAIL_ITEM.SHARE_BUTTON);

    private LayoutInflater mLayoutInflater;
    private Event event;
    private AduEventGlassImages glassImages;
    private TimeZone timeZone;

    private Filter itemFilter;

    private static String stateText;

    // when true, items are treated as being inside the server maintenance window
    boolean mockMaintenanceWindow = false;

    /**
     * getView fills this after each row is bound, and isEnabled reads it. It is keyed by item
     * type, so all rows of one type share one enabled state, and a type not yet bound counts as
     * enabled.
     */
    private Set<EVENT_DETAIL_ITEM> disabledItemTypes = EnumSet.noneOf(EVENT_DETAIL_ITEM.class);

    /**
     * Instantiates a new event detail item adapter.
     *
     * @param context
     *            the context
     * @param event
     *            the event
     */
    public EventDetailItemAdapter(Context context, Event event) {
	super(context, 0);
	mLayoutInflater = LayoutInflater.from(context);
	setEvent(event);
    }

    public void setEvent(Event event) {
	this.event = event;
	// The device zone is used unless the event names one. This zone is used for all date
	// formatting in the notices.
	timeZone = TimeZone.getDefault();
	
	if (!TmUtil.isEmpty(event.getTimeZone())) {
	    timeZone = TimeZone.getTimeZone(event.getTimeZone());
	}
    }
    
    /**
     * Sets the data.
     *
     * @param data
     *            the data
     * @param notifyOnChange
     *            the notify on change
     */
    public void setData(List<Pair<EVENT_DETAIL_ITEM, Long>> data, boolean notifyOnChange) {
	// Passing false stops clear() and each add() from notifying. The single notify below covers
	// the whole list, and in ArrayAdapter it sets notify-on-change back to true.
	setNotifyOnChange(notifyOnChange);
	clear();
	for (Pair<EVENT_DETAIL_ITEM, Long> item : data) {
	    add(item);
	}
	notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
	// Must cover every ordinal getItemViewType can return. Adding an enum entry raises this count
	// by itself.
	return EVENT_DETAIL_ITEM.values().length;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
	// The ordinal is the view type, so each enum entry recycles only views of its own kind.
	// Reordering or adding entries changes these numbers and the count above.
	return getItem(position).first.ordinal();
    }

    /**
     * Gets the item view type enum.
     *
     * @param position
     *            the posistion of the view
     * @return the item view type in enum form
     */
    public EVENT_DETAIL_ITEM getItemViewTypeEnum(int position) {
	return getItem(position).first;
    }

    /**
     * Gets the item view type flags.
     *
     * @param position
     *            the posistion of the view
     * @return the item view type flags
     */
    public long getItemViewTypeFlags(int position) {
	return getItem(position).second;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View v = convertView;
	// Determine the type of item we are to display, then prepare that view
	EVENT_DETAIL_ITEM type = EVENT_DETAIL_ITEM.values()[getItemViewType(position)];
	switch (type) {
	case EVENT_SUMMARY:
	    v = prepareEventSummary(v);
	    break;
	case TICKET_NOTICE:
	    break;
	case ONSALE_NOTICE:
	    v = prepareOnsaleNotice(v);
	    break;
	case CANCELED_NOTICE:
	case RESCHEDULED_NOTICE:
	case POSTPONED_NOTICE:
	    v = preparePostponedNotice(position, v);
	    break;
	case ARTIST_SETLISTS:
	    v = prepareArtistSetListView(v);
	    break;
	case ABOUT_ARTIST:
	    v = prepareAboutArtistView(v);
	    break;
	case ABOUT_VENUE:
	    v = prepareAboutVenueView(v);
	    break;
	case CHECK_IN:
	    v = prepareCheckinView(v);
	    break;
	case MY_TICKETS:
	    v = prepareFindTicketsView(position, v);
	    break;
	case SHARE_BUTTON:
	    v = prepareShareButton(position, v, parent);
	    break;
	case SUPPORTS_MOBILE_ENTRY:
	    v = prepareMobileEntryView(v);
	    break;
	case DYNAMIC_SLOT_END:
	case DYNAMIC_SLOT_0:
	case DYNAMIC_SLOT_1:
	case DYNAMIC_SLOT_2:
	case DYNAMIC_SLOT_3:
	case DYNAMIC_SLOT_4:
	case DYNAMIC_SLOT_5:
	case DYNAMIC_SLOT_6:
	case DYNAMIC_SLOT_7:
	case DYNAMIC_SLOT_8:
	    v = prepareDynamicCellView(position, v);
	    break;
	case SERVER_MAINTENANCE_NOTICE:
	    v = prepareServerMaintenanceView(v);
	    break;

	// None of the current entries reach this branch. An entry without a case of its own shows its
	// enum name.
	default:
	    v = prepareDetailView(position, v, parent);
	    TextView tv = (TextView) v.findViewById(R.id.primary_textfield);
	    tv.setText(type.name());
	    break;
	}

	if (!NON_ALTERNATING_BACKGROUND_ITEMS.contains(type)) {
	    refreshBackground(v);
	}

	// Records this row's enabled state for isEnabled. prepareFindTicketsView can disable its view,
	// and the share row starts out disabled.
	if (v.isEnabled()) {
	    disabledItemTypes.remove(type);
	} else {
	    disabledItemTypes.add(type);
	}
	return v;
    }

    private View prepareEventSummary(View v) {

	if (v == null) {
	    v = new AduEventGlassImages(getContext());
	}

	glassImages = (AduEventGlassImages) v;
	// When offline, the images are updated with a null event. glassImages keeps the last bound
	// view for getEventGlassImages.
	if (SharedToolkit.isConnected()) {
	    glassImages.updateInsetImagesUI(event);
	} else {
	    glassImages.updateInsetImagesUI((Event) null);
	}
	return v;
    }

    private View prepareOnsaleNotice(View v) {
	if (v == null) {
	    v = new TicketNoteLayout(getContext());
	}

	// displays ticket sale info as well as any presales
	TicketNoteLayout noteLayout = (TicketNoteLayout) v;
	String onsale = getContext().getString(R.string.tm_onsale_title);
	String start = getContext().getString(R.string.tm_start);
	String end = getContext().getString(R.string.tm_end);

	// A recycled note keeps its old entries, so they are removed before new ones are added.
	noteLayout.removeAllTicketInfo();

	// general tickets not on sale message first
	noteLayout.setTitle(getContext().getString(R.string.tm_tickets_not_on_sale), Gravity.NO_GRAVITY);

	// time to compare the dates to
	Time now = new Time();
	now.setToNow();
	long nowMillis = now.toMillis(true);

	// show the on sale times if there are any
	if (event.getOnSaleRange() != null && event.getOnSaleRange().getEnd() >= nowMillis) {
	    String str = start + " " + Utils.formatToDisplayDate(event.getOnSaleRange().getStart(), timeZone);
	    noteLayout.addTicketInfo(onsale, str);
	}

	// show the presale times if there are any
	// don't show any of them if the event is already over, as they would be in the past
	// and those are already gone
	if (event.getStartDate() != null && event.getStartDate().getTime() >= System.currentTimeMillis()) {
	    List<Presale> presales = event.getPresales();
	    if (presales != null) {
		for (Presale presale : presales) {
		    // only show presales that are not fully in the past
		    if (presale.getDate() != null && presale.getDate().getEnd() >= nowMillis) {
			String pStart = start + " " + Utils.formatToDisplayDate(presale.getDate().getStart(), timeZone);
			String pEnd = end + " " + Utils.formatToDisplayDate(presale.getDate().getEnd(), timeZone);
			String presaleText = presale.getLabel();
			noteLayout.addTicketInfo(presaleText, pStart, pEnd);
		    }
		}
	    }
	}

	return v;
    }

    private View prepareServerMaintenanceView(View v) {
	if (v == null) {
	    v = new TicketNoteLayout(getContext());
	}
	String serverMaintenanceText = getContext().getString(R.string.tm_service_maintenance_title);
	TicketNoteLayout ticketNoteLayout = (TicketNoteLayout) v;
	ticketNoteLayout.setTitle(serverMaintenanceText, Gravity.NO_GRAVITY);

	String checkinText = getContext().getString(R.string.tm_server_maintenance_dialog_message);
	ticketNoteLayout.removeAllTicketInfo();
	ticketNoteLayout.addTicketInfo("", checkinText);
	return v;
    }

    private View preparePostponedNotice(int position, View v) {
	if (v == null) {
	    v = new TicketNoteLayout(getContext());
	}

	TicketNoteLayout ticketNoteLayout = (TicketNoteLayout) v;

	// determine the title text for alert: canceled, postponed or rescheduled
	String title;
	switch (getItemViewTypeEnum(position)) {
	case CANCELED_NOTICE:
	    title = getContext().getString(R.string.tm_event_canceled);
	    break;
	case POSTPONED_NOTICE:
	    title = getContext().getString(R.string.tm_event_postponed);
	    break;
	// This case handles RESCHEDULED_NOTICE, since getView sends only the three notice types here.
	default:
	    title = getContext().getString(R.string.tm_rescheduled);
	    break;
	}

	ticketNoteLayout.setTitle(title, Gravity.NO_GRAVITY);
	ticketNoteLayout.removeAllTicketInfo();

	String text = event.getWebInfoNote();
	if (!TmUtil.isEmpty(text)) {
	    // linkify the html result
	    ticketNoteLayout.addTicketInfo("", WebViewActivity.linkUrls(new SpannableString(Html.fromHtml(text))));
	}

	// additionally show the rescheduled message if they were postponed
	if (getItemViewTypeEnum(position) != EVENT_DETAIL_ITEM.CANCELED_NOTICE) {
	    String newDate = null;
	    // A rescheduled-from date takes precedence over a postponed-from date. The extra message
	    // is added only when both the new date and the formatted event date exist.
	    if (event.getRescheduledFrom() > 0) {
		newDate = Utils.formatToMonthDayYearDate(event.getRescheduledFrom(), timeZone);
	    } else if (event.getPostponedFrom() > 0) {
		newDate = Utils.formatToMonthDayYearDate(event.getPostponedFrom(), timeZone);
	    }

	    if (newDate != null) {
		// previous date string
		String oldDate = event.getShortFormattedEventDate();

		if (oldDate != null) {
		    // rescheduled message for display
		    String rescheduledStr = getContext().getString(R.string.tm_rescheduled_detail, newDate, oldDate);
		    ticketNoteLayout.addTicketInfo("", rescheduledStr);
		}
	    }

	}
	return v;
    }

    private View prepareMobileEntryView(View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	    // Text is set only when the view is inflated. Each type has its own view type, so a
	    // recycled view already carries the same label.
	    setPrimaryText(v, R.string.tm_mobile_entry);
	}
	return v;
    }

    private View prepareDynamicCellView(int position, View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	}
	// Find out which dynamic cell we are to display
	int i = (int) getItemViewTypeFlags(position);
	if (event.getDynamicCells() != null) {
	    DynamicCell cell = event.getDynamicCells().toArray(new DynamicCell[0])[i];
	    setPrimaryText(v, cell.getLabel());
	}
	return v;
    }

    private View prepareArtistSetListView(View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	    setPrimaryText(v, R.string.tm_eventdetail_button_text_setlist);
	}
	return v;
    }

    private View prepareAboutVenueView(View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	    setPrimaryText(v, R.string.tm_eventdetail_button_text_venue);
	}
	return v;
    }

    private View prepareAboutArtistView(View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	    String aboutArtistText = getContext().getResources().getQuantityString(
		    R.plurals.tm_eventdetail_button_text_artist, event.getArtistCount());
	    setPrimaryText(v, aboutArtistText);
	}
	return v;
    }

    private View prepareCheckinView(View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	    setPrimaryText(v, R.string.tm_eventdetail_button_text_check_in);
	}
	return v;
    }

    private View prepareFindTicketsView(int position2, View v) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	}

	boolean enabled = true;
	String text;

	switch (getItemViewTypeEnum(position2)) {
	case MY_TICKETS:
	text = getContext().getString(R.string.tm_my_tickets_btn_text);
	    break;
	default:
	    text = getContext().getString(R.string.tm_more_info_lower_case);
	    break;
	}
	Timber.i("stateText is in prepareFindTicketsView   " + stateText);

	TimeZone tz = TmUtil.isEmpty(event.getTimeZone()) ? null : TimeZone.getTimeZone(event.getTimeZone());
	if (tz == null) {
	    tz = timeZone;
	}

	String sub = "";

	// Any one of the checks below can disable the row. The maintenance check also adds a
	// small-styled first line explaining why.
	long flags = (int) getItemViewTypeFlags(position2);

	if ((EVENT_DETAIL_ITEM.FLAG_CHECK_SERVER_MAINTENANCE_WINDOW & flags) > 0) {
	    if (ToolkitHelper.inServerMaintenanceWindow(getContext(), tz) || mockMaintenanceWindow) {
		sub = getContext().getString(R.string.tm_server_maintenance);
		enabled = false;
	    }
	}

	if ((EVENT_DETAIL_ITEM.FLAG_CHECK_ONSALE & flags) > 0) {
	    if (!event.areTicketsOnSale()) {
		enabled = false;
	    }
	}

	if ((flags & EVENT_DETAIL_ITEM.FLAG_DISABLED) > 0) {
	    enabled = false;
	}

	SpannableStringBuilder span = new SpannableStringBuilder();

	if (!TmUtil.isEmpty(sub)) {
	    span.append(sub);
	    TextAppearanceSpan summarySmallDetailText = new TextAppearanceSpan(getContext(), R.style.summary_small_detail_text);
	    span.setSpan(summarySmallDetailText, 0, sub.length(), 0);
	    span.append("\n");
	}

	Availability availability = event.getAvailability();
	span.append(text);

	TextView primaryText = setPrimaryText(v, span);
	primaryText.setEnabled(enabled);

	v.setEnabled(enabled);

	// Availability text shows only on an enabled row whose availability is exposed.
	if (enabled && availability != null && availability.isExposed()) {

	    TextView secondaryText = setSecondaryText(v, AvailabilityResource.getString(availability.getStatus()));

	    if (secondaryText != null) {
		secondaryText.setTextAppearance(getContext(), R.style.event_detail_secondary_text);
	    }

	}
	return v;
    }

    /**
     * Prepare share button.
     *
     * @param position
     *            the position
     * @param v
     *            the v
     * @param parent
     *            the parent
     * @return the view
     */
    public View prepareShareButton(int position, View v, ViewGroup parent) {
	ListView listView = (ListView) parent;
	boolean verticalScrollBarEnabled = false;

	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_button, null);
	    // New share rows are disabled, so isEnabled reports SHARE_BUTTON as disabled once it is
	    // bound. The inner button handles its own clicks and forwards them through
	    // performItemClick.
	    v.setEnabled(false);

	    final ViewGroup button = (ViewGroup) v.findViewById(R.id.icon_text_button);

	    button.setTag(v);
	    button.setOnClickListener(new View.OnClickListener() {
		private long lastClicked = 0L;

		@Override
		public void onClick(View v) {
		    // A click that comes within the double-tap timeout of the last accepted click is
		    // dropped, so a quick double tap shares only once.
		    if (System.currentTimeMillis() - lastClicked > ViewConfiguration.getDoubleTapTimeout()) {
			lastClicked = System.currentTimeMillis();
			// The button's tag is the row view, set when the row is created. The row's tag is its
			// current position, set on every bind at the end of prepareShareButton.
			v = (View) v.getTag();
			int position = (int) v.getTag();
			Timber.d("EventDetailItemAdapter share:" + position + " type:" + getItemViewTypeEnum(position));
			ListView listView = (ListView) v.getParent();
			listView.performItemClick(v, position, getItemId(position));
		    }
		}
	    });
	}

	setPrimaryText(v, R.string.tm_share_btn_text);

	// Make the Share Button always stick to the bottom of the list.
	if (listView.getFirstVisiblePosition() == 0 && listView.getLastVisiblePosition() >= position - 1) {
	    // With the first visible position at 0, the child index equals the adapter position, so
	    // this reads the bottom of the last visible row. Example: a 1000px list whose last row
	    // ends at 700px gives end = 300.
	    int end = parent.getHeight() - parent.getChildAt(listView.getLastVisiblePosition()).getBottom();

	    // The share row is stretched into the gap only when the gap exceeds 60dp. Otherwise the
	    // list is treated as full and the scroll bar is shown.
	    if (end > (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics())) {
		v.setMinimumHeight(end);
	    } else {
		verticalScrollBarEnabled = true;
	    }
	} else {
	    verticalScrollBarEnabled = true;
	}
	listView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);

	// This is stored on every bind, including recycled views, so the click listener created once
	// per view reads the current position.
	v.setTag(position);
	return v;
    }

    /**
     * Convenience method, looks up the EVENT_DETAIL_ITEM for the given position and checks
     * whether that item type has been disabled.
     *
     * @param position
     *            the position
     * @return true, if is enabled
     */
    @Override
    public boolean isEnabled(int position) {
	EVENT_DETAIL_ITEM eventDetailItemType = getItemViewTypeEnum(position);
	boolean isEnabled = !disabledItemTypes.contains(eventDetailItemType);
	return isEnabled;
    }

    private View prepareDetailView(int position, View v, ViewGroup parent) {
	if (v == null) {
	    v = mLayoutInflater.inflate(R.layout.adapteritem_detail, null);
	}
	return v;
    }

    private TextView setPrimaryText(View v, int resId) {
	if (v == null) {
	    return null;
	}
	TextView text = (TextView) v.findViewById(R.id.primary_textfield);
	text.setText(resId);
	return text;
    }

    private TextView setPrimaryText(View v, CharSequence text) {
	if (v == null) {
	    return null;
	}
	TextView textView = (TextView) v.findViewById(R.id.primary_textfield);
	textView.setText(text);
	return textView;
    }

    private TextView setSecondaryText(View v, int resId) {
	// A negative id means no text. The method returns null and leaves the secondary field
	// unchanged.
	if (v == null || resId < 0) {
	    return null;
	}
	TextView text = (TextView) v.findViewById(R.id.secondary_textfield);
	text.setText(resId);
	return text;
    }

    /**
     * Gets the event glass images.
     *
     * @return the event glass images
     */
    public AduEventGlassImages getEventGlassImages() {
	return glassImages;
    }

    @Override
    public Filter getFilter() {
	if (itemFilter == null) {
	    itemFilter = new DefaultItemFilter();
	}
	return itemFilter;
    }

    /**
     * Sets the item filter.
     *
     * @param itemFilter
     *            the new filter
     */
    public void setFilter(Filter itemFilter) {
	this.itemFilter = itemFilter;
    }

    /**
     * Refresh background.
     *
     * @param v
     *            the v
     */
    private void refreshBackground(View v) {
	if (v == null) {
	    return;
	}
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
	return false;
    }

    /**
     * Standard item filter.  Produces one entry per {@link EVENT_DETAIL_ITEM} with no flags,
     * ordered by the value of the {@link EVENT_DETAIL_ITEM} enum
     */
    public class DefaultItemFilter extends Filter {

	/**
	 * The constraint is ignored. The result always holds one entry per enum value in declaration
	 * order, each with 0 as its long.
	 */
	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
	    FilterResults results = new FilterResults();
	    List<Pair<EVENT_DETAIL_ITEM, Long>> data = new ArrayList<Pair<EVENT_DETAIL_ITEM, Long>>(0);

	    for (EVENT_DETAIL_ITEM i : EVENT_DETAIL_ITEM.values()) {
		data.add(Pair.create(i, 0L));
	    }

	    results.values = data;
	    results.count = data.size();
	    return results;
	}

	/**
	 * Filter calls this on the UI thread, which is where the adapter data may be replaced.
	 */
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
	    @SuppressWarnings("unchecked")
	    List<Pair<EVENT_DETAIL_ITEM, Long>> data = (List<Pair<EVENT_DETAIL_ITEM, Long>>) results.values;
	    setData(data, false);
	    notifyDataSetChanged();
	}

    }
}
