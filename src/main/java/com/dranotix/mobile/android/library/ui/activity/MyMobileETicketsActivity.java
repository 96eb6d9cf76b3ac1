/*
 * Shows the purchased tickets of one order as swipeable pages, one fragment per ticket, and keeps
 * a loading shield up until a set of pending conditions is empty. On creation it reads the event
 * and order from the intent and builds the pager. It then fetches event details, falling back to a
 * second source if the first one fails, and fetches branding details alongside; each callback
 * removes its condition and asks for the shield to drop. When a transfer or resale screen started
 * from here returns, the order is reloaded and the pages are rebuilt with the current page kept
 * where possible. Debug buttons can cycle a ticket's eligibility or delivery option in place.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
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
import com.obrenor.app.model.resale.Posting;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.hologram.android.HologramHelper;
import com.dranotix.hologram.android.HologramView;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.activity.TmSeatingChartActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.dataservices.GetTAPBarcodeTicketsHandler;
import com.dranotix.mobile.android.library.encode.BarcodeHelper;
import com.dranotix.mobile.android.library.ui.adapter.ItemViewTypeEnumPair;
import com.dranotix.mobile.android.library.ui.fragment.MyOrderSlideFragment;
import com.dranotix.mobile.android.library.ui.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Handles view clicks by dispatching on the view's tag, and dialog button clicks by dismissing the
 * dialog.
 */
public class MyMobileETicketsActivity extends AbstractActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * Upper bound on retry timers scheduled by checkPendingStatus. The counter is only bumped when
	 * a scheduled reload actually runs, so at most five scheduled reloads happen while pending
	 * states persist.
	 */
	private static final int PURCHASE_TICKETS_HANDLER_CALLLIMIT = 5;
	/**
	 * Passed unchanged to CirclePageIndicator.setRadius in onCreated.
	 */
	private static final int CIRCULAR_PAGE_INDICATOR_RADIUS = 10;
	private GetBrandingEventDetailHandler brandingDetailHandler;
	private PurchasedTicketsHandler purchasedTicketsHandler;
	private GetS3EventDetailsHandler getS3EventDetailsHandler;
	private GetTapEventDetailsHandler getTapEventDetailsHandler;
	private Order order;
    /**
     * -1 means no restored page. onRestoreInstanceState fills it from the "position" key, and
     * updateUI prefers it over the intent's opening position whenever it is 0 or more.
     */
    private int startingPosition = -1;

	private CancelEligibilityRequestHandler cancelEligibilityRequestHandler;
	private AlertDialog postingErrorDialog;
	/**
	 * Starts as true, so getItemViewType reports NOT_AVAILABLE for every ticket until updateUI
	 * reads the real preference.
	 */
	private boolean disableTicketTransfer = true;

    private Button debugToggleEligibilityStateButton;
    private Button debugToggleDeliveryOptions;



    // transfer and resale states of purchased tickets
	public static final Set<PurchasedTicket.Eligibility> FOOTPRINT_TYPES = EnumSet
			.of(PurchasedTicket.Eligibility.VOIDED, PurchasedTicket.Eligibility.PENDING,
					PurchasedTicket.Eligibility.ATTEMPT_TO_CANCEL, PurchasedTicket.Eligibility.COMPLETE,
					// resale enumerations
					PurchasedTicket.Eligibility.WAITING_LISTED_FOR_SALE, PurchasedTicket.Eligibility.LISTED_FOR_SALE,
					PurchasedTicket.Eligibility.EDIT_RESALE, PurchasedTicket.Eligibility.PENDING_CANCELED,
					PurchasedTicket.Eligibility.REMOVE_RESALE, PurchasedTicket.Eligibility.SOLD,
					PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE, PurchasedTicket.Eligibility.THIRD_PARTY_INVENTORY,
					PurchasedTicket.Eligibility.PENDING_SOLD);

	/**
	 * Eligibility values a ticket page can show when the ticket still belongs to the member.
	 * EnumSet keeps membership checks cheap.
	 */
	public static final Set<PurchasedTicket.Eligibility> TICKET_TYPES = EnumSet.of(PurchasedTicket.Eligibility.AVAILABLE,
			PurchasedTicket.Eligibility.NOT_AVAILABLE, PurchasedTicket.Eligibility.AVAILABLE_RESALE);

	/**
	 * States in which the ticket has left the member. It overlaps FOOTPRINT_TYPES on COMPLETE,
	 * VOIDED and SOLD, and TICKET_TYPES on NOT_AVAILABLE.
	 */
	public static final Set<PurchasedTicket.Eligibility> NOT_YOUR_TICKETS_ANYMORE_TYPES = EnumSet.of(
			PurchasedTicket.Eligibility.COMPLETE, PurchasedTicket.Eligibility.NOT_AVAILABLE,
			PurchasedTicket.Eligibility.VOIDED, PurchasedTicket.Eligibility.SOLD);

	/**
	 * Read by hasPendingState: a ticket whose eligibility status holds either value counts as
	 * pending for checkPendingStatus.
	 */
	public static final Set<PurchasedTicket.Eligibility> PENDING_TICKET_TYPES = EnumSet.of(
			PurchasedTicket.Eligibility.PENDING_CANCELED, PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE);

	/**
	 * The four animations are built in updateUI, and are null before it runs.
	 */
	private Animation animateFadeOut;
	private Animation animateFadeIn;
	private Animation animateReplaceTop;
	private Animation animateRemoveTop;
	/**
	 * Created on the first showHologram call and then shared by every hologram view. While it is
	 * null, onPause and onResume leave the sensor alone.
	 */
	private HologramHelper hologramHelper;

	/**
	 * Views carry one of these as their tag. onClick compares v.getTag() with equals, so a view
	 * tagged with anything else falls through every branch.
	 */
	public enum TICKET_ONCLICK_TAG {

		TRANSFER, SEATMAP, VENUE, EVENT, TERMS, MAP, POST_RESALE

	}

	/**
	 * Maps an (eligibility, ticket type) pair to one int view-type index and back. getItemViewType
	 * encodes with it and getItemViewEligibility decodes.
	 */
	private ItemViewTypeEnumPair<PurchasedTicket.Eligibility, TicketType> ticketItemViewType = new ItemViewTypeEnumPair<>(
			PurchasedTicket.Eligibility.class, TicketType.class);

	CirclePageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View customActionBarView = getLayoutInflater().inflate(R.layout.tm_action_bar, null);

		// The custom title view is only installed when a support action bar exists. setTitle and
		// setSubtitle read it back from getCustomView.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setCustomView(customActionBarView);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			setTitle(getString(R.string.tm_events_tab_text));
		}

		// The pending-status retry budget starts over with each new activity instance.
		pendingStatusRetryCount = 0;
	}

	/**
	 * Builds the adapter lazily with the event and order as they stand on the first call. Later
	 * data reaches it only through setData in updateAdapter, so the first call must come after
	 * onCreated has read both extras, because getCount dereferences the order.
	 */
	private TicketsSlidePagerAdapter getAdapter() {
		if (mViewPagerAdapter == null) {
			mViewPagerAdapter = new TicketsSlidePagerAdapter(getFragmentManager(), event, order, this);
		}
		return mViewPagerAdapter;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Falls back to the current value, -1, when the bundle has no "position" key.
		startingPosition = savedInstanceState.getInt("position", startingPosition);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void setTitle(CharSequence title) {
		View customActionBarView = getSupportActionBar().getCustomView();
		if (customActionBarView != null) {
			TextView titleText = (TextView) customActionBarView.findViewById(R.id.title);
			titleText.setText(title);
		}

	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		View customActionBarView = getSupportActionBar().getCustomView();
		if (customActionBarView != null) {
			if (subtitle != null) {
				TextView subTitle = (TextView) customActionBarView.findViewById(R.id.subtitle);
				subTitle.setText(subtitle);
			}
		}

	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		setContentView(R.layout.my_mobile_etickets);
        setToolbar(findViewById(R.id.tool_bar));

        event = (Event) getIntent().getSerializableExtra("BUNDLE_KEY_EVENT");
        order = (Order) getIntent().getSerializableExtra("BUNDLE_KEY_ORDER");

		// getTicketViewPager also sets up padding and page margin the first time it is called.
		getTicketViewPager().setAdapter(getAdapter());

        // Each swipe re-creates the options menu, so menu items can reflect the ticket now on
        // screen.
        getTicketViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // refresh the options menu for the newly selected ticket
                invalidateOptionsMenu();

            }
        });

        mIndicator = (CirclePageIndicator) findViewById(R.id.adu_walkthrough_indicator);

		mIndicator.setViewPager(getTicketViewPager());
		mIndicator.setSnap(true);

		// Set the Circular Page Indicator's radius here.
		mIndicator.setRadius(CIRCULAR_PAGE_INDICATOR_RADIUS);
		mIndicator.setClickable(true);

		// Seeds the two conditions that must clear before the shield drops. The event-details
		// callbacks remove one and the branding callbacks remove the other, so the shield stays up
		// until both requests have answered.
		dropShieldsConstraints.addAll(DropShieldConstraints.INITIAL_CONSTRAINTS);

		Timber.i("dropShieldsConstraints: " + dropShieldsConstraints);

		initUI();
		// The details fetch and the branding fetch run side by side. Neither one waits for the
		// other.
		getS3EventDetailsHandler.start(event);
		brandingDetailHandler.start(event);
		// FLAG_SECURE makes Android block screenshots of this window and keep it off non-secure
		// displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The stored helper stops listening to the sensor while paused and listens again on
		// resume. Its unregister() is not used, as it also tears down the views' shared delegate.
		if (hologramHelper != null) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(hologramHelper);
		}
	}

	@Override
	protected void onResume() {
		// Registers the accelerometer again at SENSOR_DELAY_UI, but only once a hologram has been
		// shown. The first registration happens through register(this) in showHologram.
		super.onResume();
		if (hologramHelper != null) {
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(hologramHelper,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * The first call constructs the helper around this view. Every later call adds the view to the
	 * same helper, so all ticket pages share one sensor listener.
	 */
	private HologramHelper getHologramHelper(HologramView hologramView) {
		if (hologramHelper == null) {
			hologramHelper = new HologramHelper(hologramView);
		} else {
			hologramHelper.addHologramView(hologramView);
		}
		return hologramHelper;
	}

	public void showHologram(HologramView hologramView) {
		// Skips the work while finishing or for a null view. The tracking call also needs an event
		// to supply the short title.
		if (!isFinishing() && hologramView != null) {
			getHologramHelper(hologramView).register(this);
			if (null != event) {
				SharedToolkit.getTracker().dayOfEventBarcodeSecurityShown(event.getShortTitle());
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home goes through onBackPressed, which sets the back result and finishes. super is still
		// called afterwards.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void cancelRequest() {
		if (getS3EventDetailsHandler != null) {
			getS3EventDetailsHandler.cancel();
		}

		if (purchasedTicketsHandler != null) {
			purchasedTicketsHandler.cancel();
		}

		if (brandingDetailHandler != null) {
			brandingDetailHandler.cancel();
		}

		if (retryPendingStatusTimer != null) {
			retryPendingStatusTimer.cancel();
		}

		if (getTapEventDetailsHandler != null) {
			getTapEventDetailsHandler.cancel();
		}
	}

	/**
	 * Builds the subtitle as "date - venue". Example: date text "Sat 8pm" and venue "Arena" give
	 * "Sat 8pm - Arena". The event's venue must be non-null, since it is dereferenced without a
	 * check.
	 */
	private void setActionBar(Event event) {

		View customActionBarView = getSupportActionBar().getCustomView();
		if (customActionBarView != null) {
			TextView title = (TextView) customActionBarView.findViewById(R.id.title);
			TextView subTitle = (TextView) customActionBarView.findViewById(R.id.subtitle);

			title.setText(event.getTitle());

			String subTitleText = "";
			// Date source, in order of preference: the explicit date text, then the formatted date
			// and time for timed events, then only the day-month-year of the start date for
			// all-day events.
			if (event.getEventDateText() != null && !TmUtil.isEmpty(event.getEventDateText())) {
				subTitleText += event.getEventDateText();
			} else if (!event.isAllDayEvent()) {
				subTitleText += Utils.formatDate(event);
			} else {
				subTitleText += Utils.getDayMonthYearDateFormatter().format(event.getStartDate());
			}

			String venueName = "";
			if (!subTitleText.isEmpty()) {
				venueName += subTitleText;
			}

			if (event.getVenue().getVenueName() != null && !event.getVenue().getVenueName().isEmpty()) {
				venueName += " - " + event.getVenue().getVenueName();
			}

			// The subtitle view is only made visible when some text was built. Otherwise its
			// visibility is left as it was.
			if (!venueName.isEmpty()) {
				subTitle.setText(venueName);
				subTitle.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Creates fresh handler objects, replacing any already held. The subtitle reads "venue, date":
	 * for example "Arena, Sat 8pm". When the venue is null only the date appears, and
	 * getShortFormattedEventDateTime is used when there is no date text.
	 */
	public void initUI() {

		getS3EventDetailsHandler = new GetS3EventDetailsHandler();
		getTapEventDetailsHandler = new GetTapEventDetailsHandler();
		purchasedTicketsHandler = new PurchasedTicketsHandler();

		brandingDetailHandler = new GetBrandingEventDetailHandler();

		if (event != null) {
			StringBuilder sb = new StringBuilder();
			if (event.getVenue() != null) {
				sb.append(event.getVenue().getVenueName());
				sb.append(", ");
			}

			if (event.getEventDateText() != null) {
				sb.append(event.getEventDateText());
			} else {
				sb.append(event.getShortFormattedEventDateTime());
			}

			setSubtitle(sb.toString());
		}
	}

	@Override
	public void dismissShield() {
		Timber.i("dismissShield: " + dropShieldsConstraints);
		if (dropShieldsConstraints.isEmpty()) {
			super.dismissShield();
		}
	}

	/**
	 * Runs from the branding handler's onFinish, so the animations, the transfer flag, the opening
	 * page and the debug buttons all wait for that request to end.
	 */
	private void updateUI() {

		animateReplaceTop = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_in_up);
		animateRemoveTop = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_out_down);
		// Fade-in goes from 20% to full opacity over the same duration as the slide-out animation.
		animateFadeIn = new AlphaAnimation(0.20F, 1.0F);
		animateFadeIn.setDuration(animateRemoveTop.getDuration());
		animateFadeIn.setInterpolator(this.getApplication(), android.R.anim.accelerate_interpolator);

		disableTicketTransfer = AppPreference.isDisableTicketTransfer(getApplicationContext());

        // The intent's opening position defaults to 0. A restored position of 0 or more replaces
        // it.
        int openAdapterPosition = getIntent().getIntExtra("OPEN_ADAPTER_POSITIONED", 0);
        if (startingPosition >= 0) {
            openAdapterPosition = startingPosition;
        }


        // Only positive, in-range positions are applied, since page 0 is already shown. Example:
        // position 3 with two tickets is ignored and the pager stays on page 0.
        if(openAdapterPosition > 0 && openAdapterPosition < getAdapter().getCount()) {
			getTicketViewPager().setCurrentItem(openAdapterPosition, false);
		}


        // The lookups make both debug buttons visible and wire their clicks to onClick.
        if(ToolkitHelper.isDebugEnabled(getApplicationContext())){

            getDebugToggleEligibilityStateButton();
            getDebugToggleDeliveryOptions();

        }

    }


	/**
	 * Setting the adapter again forces the pager to rebuild every page from the new event and
	 * order. The page index is saved first and restored only if it still exists. Example: on page
	 * 2 with an order that now has two tickets, the pager opens at page 0.
	 */
	public void updateAdapter() {
		int currentPosition = getTicketViewPager().getCurrentItem();
		getAdapter().setData(event, order);
		getTicketViewPager().setAdapter(getAdapter());

		// restore the previous position after the adapter is set
		if (currentPosition > -1 && currentPosition < getAdapter().getCount()) {
			getTicketViewPager().setCurrentItem(currentPosition, false);
		}
	}

	/**
	 * Static, with only a weak reference to the activity, so pages the pager keeps do not hold a
	 * finished activity in memory.
	 */
	private static class TicketsSlidePagerAdapter extends FragmentStatePagerAdapter {
		private Event event;
		private Order order;
		private WeakReference<MyMobileETicketsActivity> activityWeakReference;

		public TicketsSlidePagerAdapter(FragmentManager fm, Event event, Order order, MyMobileETicketsActivity activity) {
			super(fm);
			this.event = event;
			this.order = order;
			this.activityWeakReference = new WeakReference<>(activity);
		}

		public void setData(Event event, Order order) {
			this.event = event;
			this.order = order;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets the whole event and order plus its own index. The click listener is
			// attached only while the activity is still reachable.
			MyOrderSlideFragment myOrderSlideFragment = MyOrderSlideFragment.newInstance(position, event, order);
			MyMobileETicketsActivity activity = activityWeakReference.get();
			if (null != activity) {
				myOrderSlideFragment.setOnTicketDetailsClickListener(activity);
			}
			return myOrderSlideFragment;
		}

		@Override
		public int getCount() {
			// Page count follows the order's ticket count, so the order must be non-null before
			// the pager asks for it.
			return order.getPurchasedTicketCount();
		}
	}

	public ViewPager getTicketViewPager() {
		if (mViewPager == null) {
			mViewPager = (ViewPager) findViewById(R.id.viewPager);
			// clipToPadding false lets the neighbouring pages show inside the side padding.
			mViewPager.setClipToPadding(false);
			int marginPx = 20;
			// The padding is 20 raw pixels. The margin below converts the same 20 to dp and then
			// negates it, so pages overlap: at density 2 the margin is -40 px.
			mViewPager.setPadding(marginPx, 0, marginPx, 0);
			int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginPx, getResources().getDisplayMetrics());
			mViewPager.setPageMargin(-pageMarginPx);
		}
		return mViewPager;
	}

	private AlertDialog noConnectivityDialog = null;
	private AlertDialog maintenanceDialog = null;
	private ViewPager mViewPager;
	private TicketsSlidePagerAdapter mViewPagerAdapter;
	private Timer retryPendingStatusTimer;
	private int pendingStatusRetryCount = 0;
	private Event event;

	/**
	 * The dialog is built once. Later calls return the cached instance whatever transferOperation
	 * is, so only the first call chooses the title. The message is always the transfer text.
	 */
	public AlertDialog getNoConnectivityDialog(boolean transferOperation) {

		if (noConnectivityDialog == null) {
			String notificationNoConnectTitle = getString(R.string.tm_notifications_no_connectivity_transfer_title);
			if (!transferOperation) {
				notificationNoConnectTitle = getString(R.string.tm_notifications_no_connectivity_sell_title);
			}

			noConnectivityDialog = AlertDialogBox.createNotificationDialog(this,
					getString(R.string.tm_notifications_no_connectivity_transfer_message), notificationNoConnectTitle);

		}
		return noConnectivityDialog;

	}

	/**
	 * Used as the button listener of the posting error dialog. It simply closes it.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public void onClick(View v) {
		// Tagged views are dispatched by their TICKET_ONCLICK_TAG value. Untagged views are
		// matched by identity against the two debug buttons.
		Timber.i("onClick  " + v.getTag());


		if (v.getTag() != null) {
			if (TICKET_ONCLICK_TAG.VENUE.equals(v.getTag())) {

				Bundle bundle = new Bundle();
				bundle.putString("VENUE_ID", event.getVenue().getId());
				bundle.putString("VENUE_NAME", event.getVenue().getVenueName());
				bundle.putString("VENUE_STREET", event.getVenue().getStreet());
				bundle.putString("VENUE_CITY_STATE_ZIP", event.getVenue().getFormattedCityStateZip());
				bundle.putInt("VENUE_CONCERT_COUNT", event
						.getVenue()
						.getUpcomingConcertCount());
                bundle.putString("BUNDLE_KEY_MARKET_ID", event.getVenue().getMarketId());


			} else if (TICKET_ONCLICK_TAG.TRANSFER.equals(v.getTag())) {

				// Passes 3000 ms to preventDoubleClick, so repeated taps on transfer in quick
				// succession are held back.
				preventDoubleClick(v, 3000);
				// The pager index is used directly as the index into the order's ticket list,
				// since both follow the same order.
				PurchasedTicket myTicket = order.getPurchasedTickets().get(getTicketViewPager().getCurrentItem());
				// Checks run in a fixed order: connectivity first, then the maintenance window,
				// and only then is the transfer screen opened.
				if(!SharedToolkit.isConnected(getApplicationContext())){
					getNoConnectivityDialog(true).show();
				}else if(myTicket != null) {
					if (isServerMaintenanceWindow()) {
						getMaintenanceDialog().show();
					} else {
						Intent transferIntent = new Intent(this, TicketsTransferActivity.class);

						List<PurchasedTicket> purchasedTickets = new ArrayList<PurchasedTicket>();
						purchasedTickets.add(myTicket);

						transferIntent.putExtra("BUNDLE_KEY_EVENT", event);
						// The cast holds because the list was created as an ArrayList just above.
						// The extra has to be Serializable.
						transferIntent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList<PurchasedTicket>) purchasedTickets);
						// The result comes back to onActivityResult, which reloads the order
						// whatever the result code.
						startActivityForResult(transferIntent, AbstractTicketsActivity.TICKET_TRANSFER_ACTIVITY_REQUEST_CODE);
					}
				}

			} else if (TICKET_ONCLICK_TAG.EVENT.equals(v.getTag())) {
				Timber.i("Open Calendar");

			} else if (TICKET_ONCLICK_TAG.SEATMAP.equals(v.getTag())) {
				Intent seatmapIntent = new Intent(this, TmSeatingChartActivity.class);
				// The seating chart opens with its countdown timer turned off.
				seatmapIntent.putExtra("KEY_SEATING_CHART_URL", event.getVenue().getSeatingChartURL());
				seatmapIntent.putExtra("KEY_SHOW_TIMER", false);
				this.startActivity(seatmapIntent);

			} else if (TICKET_ONCLICK_TAG.TERMS.equals(v.getTag())) {
				Intent webIntent = new Intent(getApplicationContext(), WebViewActivity.class);
				webIntent.putExtra("URL", AppPreference.getMobileDeliveryTermsUrl(getApplicationContext()));

				webIntent
						.putExtra(
								"PAGE_TITLE",
								getApplicationContext().getString(
										R.string.tm_sign_up_span_text_terms));
				startActivity(webIntent);

			} else if (TICKET_ONCLICK_TAG.MAP.equals(v.getTag())) {
				// no action for the map tag
			}
		}else if(v == debugToggleEligibilityStateButton){
            toggleTicketEligibilityState(getTicketViewPager().getCurrentItem());
        }else if(v == debugToggleDeliveryOptions){
            toggleDeliveryOptionsForTicket(getTicketViewPager().getCurrentItem());
        }

	}

	public boolean isServerMaintenanceWindow() {
		// Uses the event's time zone ID when present, otherwise the device default. Java's
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise.
		TimeZone timeZone = TimeZone.getDefault();
		if (!TmUtil.isEmpty(event.getTimeZone())) {
			timeZone = TimeZone.getTimeZone(event.getTimeZone());
		}
		return ToolkitHelper.inServerMaintenanceWindow(getApplication(), timeZone);
	}

	public AlertDialog getMaintenanceDialog() {
		// Built once and reused on later calls.
		if (maintenanceDialog == null) {
			String notificationNoConnectTitle = getString(R.string.tm_server_maintenance_dialog_title);
			String message = getString(R.string.tm_server_maintenance_dialog_message);

			maintenanceDialog = AlertDialogBox.createNotificationDialog(this, message,
					notificationNoConnectTitle);

		}
		return maintenanceDialog;

	}

	@Override
	public void onBackPressed() {
		// Returns the back result code with the current intent and finishes without calling super.
		// That intent may have been replaced by setIntent after an edited posting.
		this.setResult(TmActivityResultCode.RESULT_CODE_BACK, getIntent());
		this.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Timber.i("MyMobileETicketsActivity onActivityResult  order:  " + order);

		Timber.d("MyMobileETicketsActivity onActivityResult  requestCode ,resultCode  = " + requestCode + "" + ", "
				+ resultCode);

		boolean editPostingSuccess = false;
		// After a transfer attempt, a reload always follows. The condition is added before start
		// so the shield stays until PurchasedTicketsHandler.onFinish removes it.
		if (requestCode == AbstractTicketsActivity.TICKET_TRANSFER_ACTIVITY_REQUEST_CODE) {
			showShield();
			dropShieldsConstraints.add(DropShieldConstraints.PURCHASED_TICKETS_HANDLER_FINISHED);
			purchasedTicketsHandler.start();

		} else if (requestCode == AbstractTicketsActivity.TICKET_POSTING_ACTIVITY_REQUEST_CODE) {
			showShield();
			// Only an OK result whose data carries a true "BUNDLE_EDIT_POSTING" marks the reload
			// as an edit. The returned intent then becomes this activity's intent.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					editPostingSuccess = data.getBooleanExtra("BUNDLE_EDIT_POSTING", false);
					if (editPostingSuccess) {
						setIntent(data);
					}
				}
			}
			dropShieldsConstraints.add(DropShieldConstraints.PURCHASED_TICKETS_HANDLER_FINISHED);
			purchasedTicketsHandler.start(editPostingSuccess);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signs the member out before opening sign-in. The TAP details handler calls this on one
	 * specific error code.
	 */
	private void displayLogin() {
		MemberPreference.signOut(this.getApplicationContext());
		Intent loginActivityIntent = LoginUtil.getSignInIntent(this);
		startActivityForResult(loginActivityIntent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
	}

	public void setWindowBrightness(boolean enabled) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// -1 hands brightness back to the user's setting, and 1.0 forces full brightness.
		float origBrightness = -1.0f; // default previous brightness, user setting
		if (enabled) {
			origBrightness = 1.0f;
		}

		layoutParams.screenBrightness = origBrightness;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Reloads the order from the data service and rebuilds the pages. Only one request is held at
	 * a time; starting again cancels the one in flight.
	 */
	private class PurchasedTicketsHandler implements DataCallback<Order> {
		DataActionHandler<?> handler;

		private boolean editPostingSuccess = false;

		/**
		 * Stores the edit flag for onFinish to read, then starts the load.
		 */
		public void start(boolean editPostingSuccess) {
			this.editPostingSuccess = editPostingSuccess;
			start();
		}

		public void start() {
			if (this.handler != null) {
				cancel();
			}


			Timber.d("Starting PurchasedTicketHandler ByOrder event:   order:   = "
					+ event + ", " + order);

			handler = DataServices.getOrderTickets(event, order, this);

		}

		@Override
		public void onFailure(Throwable error) {
			Timber.i(".PurchasedTicketHandler ByOrder.onFailure()" + error);


		}

		@Override
		public void onSuccess(Order result) {
			Timber.i(".PurchasedTicketHandler ByOrder.onSuccess()");

			// A null result keeps the previous order.
			if (result != null) {
				order = result;
			}

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i(".PurchasedTicketHandler ByOrder.onProgress()");

		}

		@Override
		public void onFinish() {
			Timber.i("MyMobileETicketsActivity.PurchasedTicketHandler ByOrder.onFinish()");


			dropShieldsConstraints.remove(DropShieldConstraints.PURCHASED_TICKETS_HANDLER_FINISHED);
			if (order != null && !TmUtil.isEmpty(order.getPurchasedTickets())) {
				// Fetches barcodes only when BarcodeHelper reports that these tickets support
				// them.
				if (BarcodeHelper.isBarcodeSupportedInPurchasedTickets(order.getPurchasedTickets())){
					new GetTAPBarcodeTicketsHandler(order.getPurchasedTickets(), null).start();
				}
				// After an edited posting, every LISTED_FOR_SALE ticket that shares the current
				// page's post request ID is shown as waiting for the edit. Example: A and B listed
				// under "p1" and C under "p2", with A on screen: A and B change and C stays.
				if (editPostingSuccess) {
					String postRequestId = order.getPurchasedTickets().get(getTicketViewPager().getCurrentItem()).getPostRequestId();
					if (!TmUtil.isEmpty(postRequestId)) {
						for (PurchasedTicket purchasedTicket : order.getPurchasedTickets()) {
							if (purchasedTicket.hasEligibility(PurchasedTicket.Eligibility.LISTED_FOR_SALE)) {
								if (Utils.stringsMatch(postRequestId, purchasedTicket.getPostRequestId())) {
									purchasedTicket.setResaleStatus(PurchasedTicket.Eligibility.WAITING_EDIT_LISTED_FOR_SALE);
								}
							}
						}
					}
				}

				updateAdapter();
			}
			// Also dismisses the shield and resets the edit flag for the next load.
			cancel();
		}

		/**
		 * Besides stopping the request, this asks for the shield to drop and clears the edit flag.
		 * Either effect takes place even if no request was running.
		 */
		public void cancel() {
			if (handler != null) {
				handler.cancel();
			}
			handler = null;
			dismissShield();
			editPostingSuccess = false;
		}
	}

	/**
	 * Schedules a reload five seconds later for each ticket still in a pending state, as long as
	 * the retry count is under the limit. The TimerTask runs on the Timer's own thread, not the UI
	 * thread. Once a pass finds no pending ticket, the count returns to 0.
	 */
	protected void checkPendingStatus(List<PurchasedTicket> tickets) {
		boolean hasPending = false;
		for (PurchasedTicket ticket : tickets) {
			if (hasPendingState(ticket)) {
				hasPending = true;
				if (pendingStatusRetryCount < PURCHASE_TICKETS_HANDLER_CALLLIMIT) {
					retryPendingStatusTimer = new Timer();
					retryPendingStatusTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							purchasedTicketsHandler.start();
							// The count rises only when a scheduled reload runs. After five runs,
							// later calls schedule nothing until a pass resets it.
							pendingStatusRetryCount++;
						}
					}, 5000);
				}

			}
		}

		if (!hasPending) {
			pendingStatusRetryCount = 0;
		}
	}

	/**
	 * Returns true as soon as the ticket's eligibility status contains any of the
	 * PENDING_TICKET_TYPES.
	 */
	private boolean hasPendingState(PurchasedTicket ticket) {
		for (PurchasedTicket.Eligibility type : PENDING_TICKET_TYPES) {
			if (ticket.getEligibilityStatus().contains(type)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Built on first use and kept for the life of the activity.
	 */
	public CancelEligibilityRequestHandler getCancelEligibilityRequestHandler() {
		if (cancelEligibilityRequestHandler == null) {
			cancelEligibilityRequestHandler = new CancelEligibilityRequestHandler();
		}
		return cancelEligibilityRequestHandler;
	}

	/**
	 * Cancels either a transfer or a resale posting. Both requests share the callbacks below, and
	 * recipientInfo feeds the error message.
	 */
	public class CancelEligibilityRequestHandler implements DataCallback<Boolean> {

		String recipientInfo;

		/**
		 * @param orderId
		 * @param transfer
		 */
		public void startCancelTransfer(String orderId, TicketTransfer transfer) {
			Timber.d("CancelTicketTransferRequestHandler.start() orderId:   transferToken:   = "
					+ orderId + ", " + transfer.getRequestTransferToken());

			recipientInfo = transfer.getRecipient().getFname() + "(" + transfer.getRecipient().getEmail() + ")";
			DataServices.cancelTransferRequest(orderId, transfer.getRequestTransferToken(), this);

		}

		/**
		 * @param postingRequestId
		 */
		public void startCancelPosting(String postingRequestId) {
			Timber.i("CancelTPostingRequestHandler.start() : postingRequestId:  " + postingRequestId);
			DataServices.cancelMemberPosting(postingRequestId, this);

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i("CancelTicketTransferRequestHandler.onProgress()");

		}

		@Override
		public void onFailure(Throwable error) {
			// The no-connectivity dialog appears only for the one error code compared here. The
			// generic error dialog below is shown for every failure.
			if (error instanceof DataOperationException) {
				DataOperationException e = ((DataOperationException) error);
				String errorCode = e.getErrorCode();
				if (errorCode != null && "android_4000".equals(errorCode)) {

					getNoConnectivityDialog(true).show();
				}
			}
			dismissShield();
			Timber.i("CancelTicketTransferRequestHandler.onSuccess() showGenericServerErrorDialog");
			MyMobileETicketsActivity.this.showGenericServerErrorDialog("", getString(R.string.tm_tickets_transfer_cancel_error, recipientInfo));
		}

		@Override
		public void onSuccess(Boolean success) {
			Timber.i("CancelTicketTransferRequestHandler.onSuccess() :  " + success);
			// On success the order is reloaded, and that handler's cancel dismisses the shield. On
			// false the shield is dismissed here and the error is shown.
			if(success) {
                purchasedTicketsHandler.start();

            } else {
				dismissShield();
                Timber.i("CancelTicketTransferRequestHandler.onSuccess() showGenericServerErrorDialog");
                MyMobileETicketsActivity.this.showGenericServerErrorDialog("", getString(R.string.tm_tickets_transfer_cancel_error, recipientInfo));
            }

		}

		@Override
		public void onFinish() {
			Timber.i("CancelTicketTransferRequestHandler.onFinish()");

		}

	}

	/**
	 * Chooses one display eligibility for a ticket and turns it, with the ticket type, into a
	 * view-type index. Resale states are read first, transfer states may then refine or replace
	 * them, and voided overrides everything.
	 */
	public int getItemViewType(int position) {
		int itemViewTypeIndex = 0;

		PurchasedTicket ticket = order.getPurchasedTickets().get(position);
		PurchasedTicket.Eligibility ticketEligibility = null;
		boolean resaleFT = false;
		// When several resale features apply, the last one met in resaleFeature's iteration order
		// wins.
		for (PurchasedTicket.Eligibility feature : PurchasedTicket.resaleFeature) {

			if (ticket.hasEligibility(feature)) {
				Timber.i("eligibility found  " + feature);
				ticketEligibility = feature;
				resaleFT = true;
			}
		}
		// With transfer disabled, the ticket always shows NOT_AVAILABLE, whatever resale state was
		// found.
		if (disableTicketTransfer) {
			ticketEligibility = PurchasedTicket.Eligibility.NOT_AVAILABLE;
		} else {
			for (PurchasedTicket.Eligibility feature : PurchasedTicket.transferFeature) {

				if (ticket.hasEligibility(feature)) {
					// With a resale state present, transfer features count only if that state is
					// AVAILABLE_RESALE. They are then folded into resale variants; for example,
					// NOT_AVAILABLE becomes NOT_AVAILABLE_RESALE. Any other resale state skips
					// them.
					if (resaleFT) {
						if (ticketEligibility.equals(PurchasedTicket.Eligibility.AVAILABLE_RESALE)) {
							if (feature.equals(PurchasedTicket.Eligibility.AVAILABLE)) {
								feature = PurchasedTicket.Eligibility.AVAILABLE_RESALE;
							} else if (feature.equals(PurchasedTicket.Eligibility.NOT_AVAILABLE)) {
								feature = PurchasedTicket.Eligibility.NOT_AVAILABLE_RESALE;
							}
						} else {
							continue;
						}
					}

					// With no resale state, the last matching transfer feature is used as it
					// stands.
					ticketEligibility = feature;
				}

			}
		}

		if (ticket.isVoided()) {
			ticketEligibility = PurchasedTicket.Eligibility.VOIDED;
		}

		// A ticket with no matching feature falls back to NOT_AVAILABLE.
		if (ticketEligibility == null) {
			ticketEligibility = PurchasedTicket.Eligibility.NOT_AVAILABLE;
		}

		// now get the ItemViewIndex item
		itemViewTypeIndex = ticketItemViewType.getItemViewType(ticketEligibility, ticket.getType());
		return itemViewTypeIndex;
	}

	public PurchasedTicket.Eligibility getItemViewEligibility(int position) {
		// Encodes the index exactly as getItemViewType does and decodes it through
		// ticketItemViewType, so the result already includes every override applied there.
		int itemViewTypeIndex = getItemViewType(position);
		PurchasedTicket.Eligibility eligibility = ticketItemViewType.get(itemViewTypeIndex,
				PurchasedTicket.Eligibility.NOT_AVAILABLE);
		return eligibility;

	}

	/**
	 * Creates a new handler for each call, so concurrent lookups do not share the ticket field.
	 */
	public void CallGetMemberPostingHandler(PurchasedTicket purchasedTicket) {

		new GetMemberPostingHandler().start(purchasedTicket);

	}

	public class GetMemberPostingHandler implements DataCallback<Posting> {

		private PurchasedTicket ticket;

		/**
		 * Looks up the posting by the ticket's post request ID and keeps the ticket for the payout
		 * screen.
		 */
		public void start(PurchasedTicket purchasedTicket) {
			ticket = purchasedTicket;
			DataServices.getMemberPosting(purchasedTicket.getPostRequestId(), this);

		}

		@Override
		public void onFailure(Throwable error) {
			Timber.i("MyTicketsActivity.GetMemberPostingHandler.onFailure()" + error);
			getPostingErrorDialog().show();


		}

		@Override
		public void onSuccess(Posting posting) {
			// Opens the edit screen only when a posting came back. A null posting gets the same
			// error dialog as a failure.
			if (posting != null) {
				startEditPayoutActivity(ticket, posting);

			} else {
				getPostingErrorDialog().show();
			}

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i("MyTicketsActivity.GetMemberPostingHandler.onProgress( )" + progress);


		}

		@Override
		public void onFinish() {
			// Dismisses the shield once the lookup ends, whether it succeeded or failed.
			dismissShield();

		}

	}

	/**
	 * Gathers the tickets sharing this ticket's post request ID, passing EDIT_RESALE, and opens
	 * the payout screen. Its result returns under the posting request code, which onActivityResult
	 * treats as a possible edit.
	 */
	public void startEditPayoutActivity(PurchasedTicket ticket, Posting posting) {
		List<PurchasedTicket> purchasedTickets = new ArrayList<>();

		purchasedTickets.addAll(ToolkitHelper.getTicketsPerPostingRequestId(
                PurchasedTicket.Eligibility.EDIT_RESALE, ticket.getPostRequestId(), order.getPurchasedTickets()));

		Intent payoutIntent = new Intent(getApplicationContext(), ResalePayoutActivity.class);

		payoutIntent.putExtra("BUNDLE_KEY_EVENT", event);
		payoutIntent.putExtra("BUNDLE_KEY_COP_ORDER_ID", ticket.getOrderNumber());
        payoutIntent.putExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST", (ArrayList<PurchasedTicket>) purchasedTickets);

		if (posting != null) {
			payoutIntent.putExtra("BUNDLE_KEY_POSTING", posting);
		}
		startActivityForResult(payoutIntent, AbstractTicketsActivity.TICKET_POSTING_ACTIVITY_REQUEST_CODE);

	}

	/**
	 * Built once, with this activity as the button listener, so the button just dismisses it.
	 */
	private AlertDialog getPostingErrorDialog() {
		if (postingErrorDialog == null) {
			String message = getString(R.string.tm_server_unavailable);
			String title = getString(R.string.tm_dialog_box_title_sorry);

			postingErrorDialog = AlertDialogBox.createNotificationDialog(this, message, title, this);

		}
		return postingErrorDialog;
	}


	/**
	 * Fetches branding for the event's TAP ID and stores it on the event. Its finish callback is
	 * where the page UI is first configured.
	 */
	private class GetBrandingEventDetailHandler implements DataCallback<BrandingDetail> {

		DataActionHandler<?> handler;

		public void start(Event brandingEvent) {
			if (handler != null) {
				cancel();
			}

			handler = DataServices.getBrandingDetailEvent(brandingEvent.getTapId(), this);
		}

		@Override
		public void onFailure(Throwable error) {

			Timber.i("onFailure throwable=" + error);

			// Failure clears the same condition as success, so a failed branding request never
			// holds the shield up.
			dropShieldsConstraints.remove(DropShieldConstraints.BRANDING_DETAILS_HANDLER_SUCCEEDED);
			dismissShield();
		}

		@Override
		public void onSuccess(BrandingDetail detail) {

			if (detail != null) {
				event.setBrandingDetail(detail);

			}

			dropShieldsConstraints.remove(DropShieldConstraints.BRANDING_DETAILS_HANDLER_SUCCEEDED);
			dismissShield();

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i("GetBrandingEventDetailHandler.onProgress()");

		}

		@Override
		public void onFinish() {

			// Calls updateUI and updateAdapter after the result, so the rebuilt pages include any
			// branding just stored on the event.
			cancel();
			updateUI();

			updateAdapter();

			dropShieldsConstraints.remove(DropShieldConstraints.BRANDING_DETAILS_HANDLER_FINISHED);
			dismissShield();
		}

		public void cancel() {
			if (handler != null) {
				handler.cancel();
			}
			handler = null;

		}

	}

	/**
	 * Fallback source for event details. It is started only when the S3 request fails, and it
	 * clears the same shield conditions as that handler.
	 */
	private class GetTapEventDetailsHandler implements DataCallback<Event> {

		DataActionHandler<?> handler;

		public void start(Event tapEvent) {
			if (handler != null) {
				cancel();
			}

			handler = DataServices.getTAPEventDetails(tapEvent.getTapId(), this);
		}

		@Override
		public void onFailure(Throwable error) {

			Timber.i("onFailure throwable " + error);
			if (error != null && error instanceof DataOperationException) {
				String errorCode = ((DataOperationException) error).getErrorCode();
				// This single error code leads to signing out and opening sign-in. Every other
				// failure only clears the shield condition.
				if (!TmUtil.isEmpty(errorCode) && "40002".equals(errorCode)) {
					displayLogin();
				}
			}

			dropShieldsConstraints.remove(DropShieldConstraints.GET_S3_EVENT_DETAILS_HANDLER_SUCCEEDED);
			dismissShield();
		}

		@Override
		public void onSuccess(Event result) {
			Timber.i("onSuccess() venue " + result);

			// keep the current venue unless it has no time zone
			Venue venue = event.getVenue();
			if (venue.getTimeZone() == null && result != null) {
				venue = result.getVenue();
			}

			BrandingDetail brandingDetail = event.getBrandingDetail();
			String eventDateText = event.getEventDateText();
			if (result != null) {
				event = result;

				// carry over the venue, branding and date text of the previous event
				event.setVenue(venue);
				event.setBrandingDetail(brandingDetail);
				event.setEventDateText(eventDateText);
				setActionBar(event);
			}

			dropShieldsConstraints.remove(DropShieldConstraints.GET_S3_EVENT_DETAILS_HANDLER_SUCCEEDED);
			dismissShield();

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i("GetTAPEventDetailsHandler.onProgress()");

		}

		@Override
		public void onFinish() {

			cancel();

			dropShieldsConstraints.remove(DropShieldConstraints.GET_S3_EVENT_DETAILS_HANDLER_FINISHED);
			dismissShield();

		}

		public void cancel() {
			if (handler != null) {
				handler.cancel();
			}
			handler = null;

		}

	}

	/**
	 * Primary source for event details. Its failure hands the same event to the TAP handler
	 * instead of clearing the shield condition.
	 */
	private class GetS3EventDetailsHandler implements DataCallback<Event> {

		DataActionHandler<?> handler;
		Event tapEvent;

		public void start(Event s3DetailsEvent) {
			if (handler != null) {
				cancel();
			}

			// Keeps the requested event so the fallback request gets the same one.
			tapEvent = s3DetailsEvent;
			handler = DataServices.getS3EventDetails(s3DetailsEvent.getTapId(), false, this);
		}

		@Override
		public void onFailure(Throwable error) {

			Timber.i("onFailure throwable " + error);
			// The success condition stays set here, so the shield remains up until the fallback
			// answers.
			getTapEventDetailsHandler.start(tapEvent);
		}

		@Override
		public void onSuccess(Event result) {
			Timber.i("onSuccess() venue " + result);

			// keep the current venue unless it has no time zone
			Venue venue = event.getVenue();
			if (venue.getTimeZone() == null && result != null) {
				venue = result.getVenue();
			}

			BrandingDetail brandingDetail = event.getBrandingDetail();
			String eventDateText = event.getEventDateText();
			if (result != null) {
				event = result;

				// carry over the venue, branding and date text of the previous event
				event.setVenue(venue);
				event.setBrandingDetail(brandingDetail);
				event.setEventDateText(eventDateText);
				setActionBar(event);
			}

			dropShieldsConstraints.remove(DropShieldConstraints.GET_S3_EVENT_DETAILS_HANDLER_SUCCEEDED);
			dismissShield();

		}

		@Override
		public void onProgress(Progress progress) {
			Timber.i("GetTAPEventDetailsHandler.onProgress()");

		}

		@Override
		public void onFinish() {

			cancel();

			dropShieldsConstraints.remove(DropShieldConstraints.GET_S3_EVENT_DETAILS_HANDLER_FINISHED);
			dismissShield();

		}

		public void cancel() {
			if (handler != null) {
				handler.cancel();
			}
			handler = null;

		}
	}

	/**
	 * 12 hours in milliseconds: 1000 × 60 × 60 × 12 = 43,200,000.
	 */
	long securityAnimationThreshold = 1000 * 60 * 60 * 12;
	/**
	 * -1 means no start time has been recorded.
	 */
	long securityAnimationStartTimeMillis = -1;

	int securityAnimationId = 0;
	private long securityAnimationRollTime = 0;
	private long securityAnimationCutTime = 0;

	/**
	 * Conditions that must all clear before the shield may drop. They are added in onCreated and
	 * onActivityResult and removed by the handler callbacks.
	 */
	private Set<DropShieldConstraints> dropShieldsConstraints = EnumSet.noneOf(DropShieldConstraints.class);


	private Animation.AnimationListener updateAdpaterOnAnimationEnded = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Detaches itself on end, so one attachment fires once.
			animation.setAnimationListener(null);


			Timber.i("animation: done, updateDataSet");
		}
	};

	/**
	 * Each constant names a condition that holds the shield up. dismissShield proceeds only once
	 * the set holds none of them.
	 */
	private enum DropShieldConstraints {
		PURCHASED_TICKETS_HANDLER_FINISHED,
		BRANDING_DETAILS_HANDLER_FINISHED,
		BRANDING_DETAILS_HANDLER_SUCCEEDED,
		GET_S3_EVENT_DETAILS_HANDLER_SUCCEEDED,
		GET_S3_EVENT_DETAILS_HANDLER_FINISHED,
		TICKET_VIEW_CREATED,
		CANCEL_ELIGIBILITY_REQUEST_HANDLER_FINISHED,

		;

		/**
		 * The two answers onCreated waits for: event details, from either source, and branding.
		 */
		private static final Set<DropShieldConstraints> INITIAL_CONSTRAINTS = EnumSet.of(
				GET_S3_EVENT_DETAILS_HANDLER_SUCCEEDED,
				BRANDING_DETAILS_HANDLER_SUCCEEDED);

	}


    // debug helpers, shown only when debugging is enabled
    private int toggleEligibilityIndex = 0;
    /**
     * Cycles the current ticket through every eligibility value, one per click. With N values,
     * clicks 1 to N apply values 0 to N-1, and click N+1 only resets the index without changing
     * the ticket.
     */
    private void toggleTicketEligibilityState(int position){


        List<PurchasedTicket> tickets = order.getPurchasedTickets();
        PurchasedTicket myTicket =  tickets.get(position);

        if(toggleEligibilityIndex != PurchasedTicket.Eligibility.values().length) {
            myTicket.replaceEligibility(getNextEligibilityState());
            toggleEligibilityIndex++;
        }else{
            toggleEligibilityIndex = 0;
        }

        // Writes the list back to both the event and the order, then rebuilds the pages so the
        // change shows.
        tickets.set(position, myTicket);
        event.setPurchasedTickets(tickets);
        order.setPurchasedTickets(tickets);


        updateAdapter();


    }

    /**
     * Wraps the value at the current index in a one-element set and shows its name in a toast at
     * the bottom.
     */
    private EnumSet<PurchasedTicket.Eligibility> getNextEligibilityState(){

        PurchasedTicket.Eligibility eligibility = PurchasedTicket.Eligibility.values()[toggleEligibilityIndex];
        EnumSet<PurchasedTicket.Eligibility> enumSet = EnumSet.of(eligibility);

        Toast toast = Toast.makeText(this, PurchasedTicket.Eligibility.values()[toggleEligibilityIndex].toString(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();

        return enumSet;

    }

    private Button getDebugToggleEligibilityStateButton(){

        // Looked up once, made visible and wired to onClick, which recognises it by identity
        // because it has no tag.
        if(debugToggleEligibilityStateButton == null){

            debugToggleEligibilityStateButton = (Button)findViewById(R.id.debug_toggle);
            debugToggleEligibilityStateButton.setVisibility(View.VISIBLE);
            debugToggleEligibilityStateButton.setOnClickListener(this);



        }
        return debugToggleEligibilityStateButton;
    }

    private Button getDebugToggleDeliveryOptions(){

        if(debugToggleDeliveryOptions == null){

            debugToggleDeliveryOptions = (Button)findViewById(R.id.debug_toggle_delivery_options);
            debugToggleDeliveryOptions.setVisibility(View.VISIBLE);
            debugToggleDeliveryOptions.setOnClickListener(this);



        }
        return debugToggleDeliveryOptions;
    }

    private int toggleDeliveryOptionsIndex = 0;

    /**
     * Replaces the current ticket's delivery option with the next of seven test setups and clears
     * its barcode, then rebuilds the pages. Cases 4 to 6 attach one, two and three e-ticket
     * methods.
     */
    private void toggleDeliveryOptionsForTicket(int position){


        List<PurchasedTicket> tickets = order.getPurchasedTickets();
        PurchasedTicket myTicket = tickets.get(position);


        DeliveryOption selectedDeliveryOption = new DeliveryOption();
        List<ETicketDeliveryMethod> etickets = new ArrayList<>();

        // Clearing the barcode means the page renders only from the new delivery option.
        myTicket.setBarcodeId(null);
        myTicket.setBarcodeURL(null);

        switch (toggleDeliveryOptionsIndex){

            case 0:
                selectedDeliveryOption.setCarrier("USPS");
                selectedDeliveryOption.setDescription(DeliveryServiceType.MAIL.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.MAIL.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.MAIL.toString());
                break;
            case 1:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.PRINTER.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.PRINTER.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.ETICKET_TICKETFAST);

                break;
            case 2:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.CREDITCARD.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.CREDITCARD.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.ETICKET_PAPERLESS);
                break;
            case 3:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.BOXOFFICE.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.BOXOFFICE.toString());
                selectedDeliveryOption.setServiceLevel("WILLCALL");
                break;

            case 4:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.ETICKET.toString());
                ETicketDeliveryMethod eticket = new ETicketDeliveryMethod();

                eticket.setServiceLevel(DeliveryServiceType.ETICKET_TICKETFAST);
                eticket.setShortDescription("Print-at-Home");
                eticket.setLongDescription("Print-at-Home");
                etickets.add(eticket);

                selectedDeliveryOption.setDeliveryOptionServiceLevels(etickets);
                break;

            case 5:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.ETICKET);
                eticket = new ETicketDeliveryMethod();
                ETicketDeliveryMethod eticket2= new ETicketDeliveryMethod();

                eticket.setServiceLevel(DeliveryServiceType.ETICKET_TICKETFAST);
                eticket.setShortDescription("Print-at-Home");
                eticket.setLongDescription("Print-at-Home");
                eticket2.setServiceLevel(DeliveryServiceType.ETICKET_MOBILE);
                eticket2.setShortDescription("Mobile Entry");
                eticket2.setLongDescription("Mobile Entry");

                etickets.add(eticket);
                etickets.add(eticket2);


                selectedDeliveryOption.setDeliveryOptionServiceLevels(etickets);
                break;

            case 6:
                selectedDeliveryOption.setCarrier("TICKETMASTER");
                selectedDeliveryOption.setDescription(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setTitle(DeliveryServiceType.ETICKET.toString());
                selectedDeliveryOption.setServiceLevel(DeliveryServiceType.ETICKET);
                eticket = new ETicketDeliveryMethod();
                eticket2= new ETicketDeliveryMethod();
                ETicketDeliveryMethod eticket3 = new ETicketDeliveryMethod();

                eticket.setServiceLevel(DeliveryServiceType.ETICKET_TICKETFAST);
                eticket.setShortDescription("Print-at-Home");
                eticket.setLongDescription("Print-at-Home");

                eticket2.setServiceLevel(DeliveryServiceType.ETICKET_MOBILE);
                eticket2.setShortDescription("Mobile Entry");
                eticket2.setLongDescription("Mobile Entry");

                eticket3.setServiceLevel(DeliveryServiceType.ETICKET_PAPERLESS);
                eticket3.setShortDescription("Credit Card Entry");
                eticket3.setLongDescription("Credit Card Entry");

                etickets.add(eticket);
                etickets.add(eticket2);
                etickets.add(eticket3);


                selectedDeliveryOption.setDeliveryOptionServiceLevels(etickets);
                break;
        }

        // Indices 0 to 6 cycle: after case 6 the next click starts again at 0.
        if(toggleDeliveryOptionsIndex < 6){
            toggleDeliveryOptionsIndex++;
        }else{
            toggleDeliveryOptionsIndex = 0;
        }

        myTicket.setDeliveryOption(selectedDeliveryOption);
        tickets.set(position, myTicket);
        event.setPurchasedTickets(tickets);
        order.setPurchasedTickets(tickets);

        updateAdapter();


    }


}
