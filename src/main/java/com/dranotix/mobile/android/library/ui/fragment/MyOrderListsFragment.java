/*
 * Shows the signed-in member's ticket orders in a pull-to-refresh RecyclerView. Cached orders are
 * loaded from the database first. When the device is online and a reachability probe succeeds, the
 * orders are refreshed from the server and their event images are enriched through two chained
 * Discovery calls. onStart creates the update handlers, onResume picks a database or server load
 * by comparing the stored member with the one last shown, and onStop cancels everything in flight.
 * Views are found lazily by getters that cache them in fields, and updateUI with showState
 * switches between the list and an information panel.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Canvas;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.ui.AdapterItemEvent;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.app.model.ui.AdapterOrderEvent;
import com.dranotix.android.shared.FetchOAuthListener;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DateFormatter;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.InfoView;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.android.shared.views.SignInToViewOrderView;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;
import com.dranotix.mobile.android.library.handlers.OrdersUpdateEventsFromServerHandler;
import com.dranotix.mobile.android.library.handlers.OrdersUpdateFromDbHandler;
import com.dranotix.mobile.android.library.handlers.UpdateCachedEventImagesHandler;
import com.dranotix.mobile.android.library.tracking.FirebaseIndexingUtil;
import com.dranotix.mobile.android.library.ui.activity.AbstractTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.ui.activity.MyTicketsActivity;
import com.dranotix.mobile.android.library.ui.activity.ShelledEventWebViewActivity;
import com.dranotix.mobile.android.library.ui.adapter.MyOrderListAdapter;
import com.dranotix.mobile.android.library.ui.recylerViewHolders.RedesignEventOrderListViewHolder;
import com.dranotix.mobile.android.library.ui.views.LinearLayoutManagerExt;
import com.dranotix.mobile.android.library.ui.views.OnOrderClickListener;
import com.dranotix.voltron.Discovery;
import com.dranotix.voltron.NetworkCallback;
import com.dranotix.voltron.NetworkFailure;
import com.dranotix.voltron.datamodel.event.DiscoveryEventsContainerData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The fragment is the listener for its own update handlers, the sign-in button, dialog buttons,
 * pull-to-refresh and OAuth callbacks, so all of those results come back to the methods below.
 */
public class MyOrderListsFragment extends Fragment implements OnOrderClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DialogInterface.OnClickListener, OrdersUpdateEventsFromServerHandler.OrdersUpdateFromServerListenter, OrdersUpdateFromDbHandler.OrdersUpdateFromDbListener, FetchOAuthListener {
	/**
	 * Key under which the layout manager's scroll state is saved and restored.
	 */
	private static final String BUNDLE_RECYCLER_LAYOUT = "orders.recycler.layout";
	/**
	 * Argument key; when true, getMember builds the member from encrypted preferences, and swipe,
	 * refresh and the tutorial are turned off.
	 */
	public static final String BUNDLE_RESTRICTED_USER_FLAG = "orders.restricted.user.flag";
	/**
	 * Wait in milliseconds before a swiped upcoming card is rebound back to its resting position.
	 */
	private static final long SWIPE_RESTORE_DELAY_MILLIS = 1000l;
	private SignInToViewOrderView notSignInLayout;
	private AlertDialog connectivitySignInDialog;
	private InfoView noOrdersLayout;
	private InfoView noConnectivityLayout;
	/**
	 * Member whose orders are currently in the adapter; onResume compares its email with the
	 * stored member to decide whether the list must be cleared and fetched again.
	 */
	private Member myMember;
	private OrdersUpdateEventsFromServerHandler updateFromServerHandler;
	private OrdersUpdateFromDbHandler updateFromDBHandler;
	private UpdateCachedEventImagesHandler updateCachedEventImagesHandler;
	/**
	 * Kept so that cancelRequests can interrupt a probe that is still running.
	 */
	private AsyncReachabilityTask networkReachabilityTask;
	private MyOrderListAdapter ordersAdapter;
	private LinearLayoutManagerExt ordersLayoutManager;
	private RecyclerView ordersRecyclerView;
	private RelativeLayout informationLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Created lazily by getProgressShield; onClick(DialogInterface) compares against it to tell
	 * its button apart from other dialogs.
	 */
	private ProgressShield dialog;
	private View rootView;

	/**
	 * Drag flags are ACTION_STATE_IDLE (0), so items never move by drag; only left swipes are
	 * allowed. The Integer tag on inHowManyDaysTv gates drawing: only a tag above 0 moves the
	 * card.
	 */
	private ItemTouchHelper.SimpleCallback ordersSwipeCallbake = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {
		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			if (viewHolder instanceof RedesignEventOrderListViewHolder) {
				final RedesignEventOrderListViewHolder redesignEventOrderListViewHolder = (RedesignEventOrderListViewHolder) viewHolder;

				// The tag must hold an Integer, because it is unboxed directly here.
				if ((int) redesignEventOrderListViewHolder.inHowManyDaysTv.getTag() > 0) {
					if (isCurrentlyActive && Build.VERSION.SDK_INT >= 21) {
						redesignEventOrderListViewHolder.cardView.setElevation(2.0F);
					}

					// A negative dX is a leftward drag, so the options menu behind the card
					// appears only while the card moves left.
					if (dX < 0) {
						redesignEventOrderListViewHolder.orderSwipeOptionsMenu.setVisibility(View.VISIBLE);
					}

					// Only cardView is translated, not the whole item view, so the options menu
					// stays fixed underneath while the card slides over it.
					getDefaultUIUtil().onDraw(c, recyclerView, redesignEventOrderListViewHolder.cardView, dX, dY, actionState, isCurrentlyActive);
				}
			}
		}

		// Same gating and drawing as onChildDraw, applied in the over-draw pass.
		@Override
		public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			if (viewHolder instanceof RedesignEventOrderListViewHolder) {
				final RedesignEventOrderListViewHolder redesignEventOrderListViewHolder = (RedesignEventOrderListViewHolder) viewHolder;

				if ((int) redesignEventOrderListViewHolder.inHowManyDaysTv.getTag() > 0) {
					if (isCurrentlyActive && Build.VERSION.SDK_INT >= 21) {
						redesignEventOrderListViewHolder.cardView.setElevation(2.0F);
					}

					if (dX < 0) {
						redesignEventOrderListViewHolder.orderSwipeOptionsMenu.setVisibility(View.VISIBLE);
					}

					getDefaultUIUtil().onDraw(c, recyclerView, redesignEventOrderListViewHolder.cardView, dX, dY, actionState, isCurrentlyActive);
				}
			}
		}

		// viewHolder is null when the selection ends, so only the start of a swipe on a card with
		// a tag above 0 is handled; it also hides the swipe tutorial row.
		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			if (viewHolder != null) {
				if (viewHolder instanceof RedesignEventOrderListViewHolder) {
					final RedesignEventOrderListViewHolder redesignEventOrderListViewHolder = (RedesignEventOrderListViewHolder) viewHolder;

					if ((int) redesignEventOrderListViewHolder.inHowManyDaysTv.getTag() > 0) {
						getDefaultUIUtil().onSelected(redesignEventOrderListViewHolder.cardView);
						getAdapter().setShowTutorialView(false);
					}
				}
			}
		}

		// Resets the card's translation and elevation through the default UI util and hides the
		// menu again. INVISIBLE keeps the menu's layout space.
		@Override
		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);

			if (viewHolder instanceof RedesignEventOrderListViewHolder) {
				final RedesignEventOrderListViewHolder redesignEventOrderListViewHolder = (RedesignEventOrderListViewHolder) viewHolder;

				getDefaultUIUtil().clearView(redesignEventOrderListViewHolder.cardView);
				redesignEventOrderListViewHolder.orderSwipeOptionsMenu.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			return false;
		}

		// The position argument is not used; the adapter position comes from the Integer tag on
		// cardView. A tag of 0 is not below 0, so here it counts as upcoming. Past events are
		// rebound at once, so the card snaps back.
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {
			if (viewHolder instanceof RedesignEventOrderListViewHolder) {
				final MyOrderListAdapter ordersAdapter = getAdapter();
				final RedesignEventOrderListViewHolder redesignEventOrderListViewHolder = (RedesignEventOrderListViewHolder) viewHolder;
				final boolean isThisPastEvent = (int) redesignEventOrderListViewHolder.inHowManyDaysTv.getTag() < 0;

				final int swipedItemPosition = (int) (redesignEventOrderListViewHolder.cardView.getTag());

				if (!isThisPastEvent) {
					Event event = ordersAdapter.getItem(swipedItemPosition).getEvent();

					onEventClick(event);

					// The delayed rebind restores the card about one second after the event screen
					// has been launched.
					redesignEventOrderListViewHolder.cardView.postDelayed(new Runnable() {
						@Override
						public void run() {
							ordersAdapter.notifyItemChanged(swipedItemPosition);
						}
					}, SWIPE_RESTORE_DELAY_MILLIS);
				} else {
					ordersAdapter.notifyItemChanged(swipedItemPosition);
				}
			}
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return true;
		}
	};

	/**
	 * Retaining the instance keeps the adapter, myMember and the handlers across configuration
	 * changes, which is why onCreateView clears the cached view fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * The preference is set as soon as the tutorial is enabled, so the tutorial row is turned on
	 * at most once per install, and never in restricted mode.
	 */
	private void showTutorialView() {
		if (! AppPreference.getUserEducatedAboutOrderSwipes(SharedToolkit.getApplicationContext()) && ! isDisplayedForRestrictedUser()) {
			getAdapter().setShowTutorialView(true);
			AppPreference.setUserEducatedAboutOrderSwipes(SharedToolkit.getApplicationContext(), true);
		}
	}

	/**
	 * Only the sign-in button is handled. When offline, the offline sign-in dialog is shown
	 * instead of starting sign-in; the result of sign-in arrives in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		if (v == getNotSignInLayout().getNotSignInButton()) {
			if (!SharedToolkit.isConnected()) {
				getNoConnectivitySignInDialog().show();
			}
			else {
				Intent intent = LoginUtil.getSignInIntent(getActivity());
				startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
			}
		}
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, and the view is returned to the framework, which attaches it.
		rootView = inflater.inflate(R.layout.listlayout_swiperefresh, null, false);
		// The retained instance would otherwise keep views from the previous layout, so these
		// lazily cached references are cleared and found again in the new view.
		ordersRecyclerView = null;
		ordersLayoutManager = null;
		swipeRefreshLayout = null;

		setupDrawerToolbar(rootView);

		return rootView;
	}

	/**
	 * The host activity must be a DrawerActivity, since it is cast to one before the toolbar is
	 * installed as its action bar.
	 */
	private void setupDrawerToolbar(View rootView) {
		Toolbar drawerToolbar = rootView.findViewById(R.id.toolbar);

		if (drawerToolbar != null) {
			// Integrate drawerToolbar into drawerlayout as ActionBar
			((DrawerActivity) getActivity()).setSupportActionBar(drawerToolbar);

			// Set action bar
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			ab.setTitle(getString(R.string.tm_navigation_drawer_events_text));
			ab.setHomeAsUpIndicator(R.drawable.ic_menu);
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Called for its side effect: the first call wires the layout manager, the adapter and,
		// outside restricted mode, the swipe helper.
		getOrdersRecyclerView();
		getSwipeRefreshLayout().setEnabled(!isDisplayedForRestrictedUser());

		if (savedInstanceState != null) {
			Parcelable ordersListSavedState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
			// Restores the scroll position saved under BUNDLE_RECYCLER_LAYOUT.
			getOrdersLayoutManager().onRestoreInstanceState(ordersListSavedState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Fresh handlers are made on every start because onStop cancels them. They must exist
		// before onResume and onRefresh call start on them.
		updateFromServerHandler = new OrdersUpdateEventsFromServerHandler(this);
		updateFromDBHandler = new OrdersUpdateFromDbHandler(this);
		updateCachedEventImagesHandler = new UpdateCachedEventImagesHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		Timber.i("onFragmentResume()");
		SharedToolkit.getTracker().pageViewed(getClass(), new TrackerParams());
		Member member = getMember();

		// The first branch runs when nothing suggests that a different member is now signed in. It
		// is skipped in restricted mode, or when a different email is stored while the list is
		// non-empty. Example: orders of member A are shown, member B signs in, and the emails
		// differ, so the else branch clears the list and fetches B's orders from the server.
		if (! isDisplayedForRestrictedUser() && (member == null || myMember == null || myMember.getEmail().equals(member.getEmail()) || TmUtil.isEmpty(getAdapter().getList()))) {
			// First load: show the list with the refresh spinner and read cached orders from the
			// database.
			if (myMember == null && member != null) {
				updateUI();
				showState(DisplayState.LIST_ONLY);
				showShield();
				myMember = member;
				updateFromDBHandler.start(member);
			} else if (member != null && getAdapter().getItemCount() == 0) {
				myMember = member;
				updateFromDBHandler.start(member);
			} else {
				updateUI();
				dismissShield();
			}
		} else {
			getAdapter().clear();
			getAdapter().notifyDataSetChanged();
			myMember = member;
			updateUI();
			showState(DisplayState.LIST_ONLY);
			showShield();
			updateFromServerHandler.start(myMember);
		}
	}

	/**
	 * In normal mode this returns the stored member, which can be null when nobody is signed in.
	 * In restricted mode it always returns a new Member built from the encrypted email and
	 * password preferences.
	 */
	private Member getMember() {
		Member member;

		if (!isDisplayedForRestrictedUser()) {
			member = MemberPreference.getMember(getActivity());
		} else {
			member = new Member();
			member.setEmail(MemberPreference.getEncryptedMemberEmail(getActivity()));
			member.setPassword(MemberPreference.getEncryptedMemberPassword(getActivity()));
		}

		return member;
	}

	private boolean isDisplayedForRestrictedUser() {
		final Bundle bundle = getArguments();

		// False when the fragment has no arguments.
		return bundle != null && bundle.getBoolean(BUNDLE_RESTRICTED_USER_FLAG);
	}

	/**
	 * Online, the cached orders (if any) are shown, and then a reachability probe starts for the
	 * stored member; a successful probe starts the server update. An empty cache leaves the
	 * spinner running until the server answers. Offline, the spinner stops and only the cached
	 * orders are shown.
	 */
	@Override
	public void onOrdersUpdateFromDbSuccess(AdapterListEvent orders) {
		if (SharedToolkit.getInstance() != null && SharedToolkit.isConnected()) {
			if (orders == null || orders.getList().size() == 0) {
				showShield();
			} else {
				Timber.i("UpdateMyEventsHandler.onSuccess has   results." + orders.getList().size());
				getAdapter().setUsingCachedHiResImages(orders);
				updateMyAdapter(getEventOrders(orders));
			}

			// Reads the plain stored member, not getMember, so the probe is skipped when no member
			// is stored.
			Member restricedUser = MemberPreference.getMember(getActivity().getApplicationContext());

			if (restricedUser != null) {
				networkReachabilityTask = new AsyncReachabilityTask(restricedUser);
				networkReachabilityTask.execute();
			}
		} else {
			dismissShield();
			if (orders != null) {
				getAdapter().setUsingCachedHiResImages(orders);
				updateMyAdapter(getEventOrders(orders));
			}
		}
	}

	@Override
	public void onOrdersUpdateFromDbFailure(Throwable errors) {
		dismissShield();
		AlertDialogBox.createErrorDialog(getActivity(), null, errors, null).show();
	}

	/**
	 * Needs getView() to be non-null, so it may be called only after onCreateView. The swipe
	 * helper is attached once, when the list is first found.
	 */
	private RecyclerView getOrdersRecyclerView() {
		if (ordersRecyclerView == null) {
			ordersRecyclerView = getView().findViewById(R.id.list);
			ordersRecyclerView.setHasFixedSize(true);
			ordersRecyclerView.setLayoutManager(getOrdersLayoutManager());
			ordersRecyclerView.setAdapter(getAdapter());

			if (!isDisplayedForRestrictedUser()) {
				ItemTouchHelper orderSwipeCallbackHelper = new ItemTouchHelper(ordersSwipeCallbake);

				orderSwipeCallbackHelper.attachToRecyclerView(ordersRecyclerView);
			}
		}

		return ordersRecyclerView;
	}

	/**
	 * State priority: no member or not signed in shows the sign-in panel; restricted mode always
	 * shows the list; otherwise the list or the no-orders panel, depending on the count. Example:
	 * signed in, 0 orders and offline first selects NO_ORDERS, which the connectivity check then
	 * overrides.
	 */
	public void updateUI() {
		final int orders = getAdapter().getItemCount();

		// Stops when the host activity is gone or finishing, so no views are touched after it
		// leaves.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		Member member = getMember();

		if (member == null) {
			showState(DisplayState.INFORMATION_VIEW_NO_MEMBER);
		}
		else {
			if (isDisplayedForRestrictedUser()) {
				showState(DisplayState.LIST_ONLY);
			} else if (!MemberPreference.isSignedIn(getActivity().getApplicationContext())) {
				showState(DisplayState.INFORMATION_VIEW_NO_MEMBER);
			} else if (orders > 0) {
				showState(DisplayState.LIST_ONLY);
			} else {
				showState(DisplayState.INFORMATION_VIEW_NO_ORDERS);
			}
		}

		// Always check connectivity as the last state to be set.
		if (orders < 1 && !SharedToolkit.isConnected() && member != null) {
			showState(DisplayState.INFORMATION_VIEW_NO_CONNECTIVITY);
		}
	}

	/**
	 * Restores the saved scroll state a second time, after the view hierarchy state has been
	 * restored.
	 */
	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			Parcelable ordersListSavedState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
			getOrdersLayoutManager().onRestoreInstanceState(ordersListSavedState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the layout manager's state so that onViewCreated and onViewStateRestored can
		// restore the scroll position.
		outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, getOrdersLayoutManager().onSaveInstanceState());
	}

	/**
	 * Replaces the whole list and rebinds every row, then recomputes the display state, and
	 * finally enables the tutorial if it has not been shown yet.
	 */
	public void updateMyAdapter(List<AdapterOrderEvent> events) {
		Timber.i("MyEventHandler.updateMyAdapter()");
		getAdapter().setList(events);
		getAdapter().notifyDataSetChanged();

		updateUI();
		showTutorialView();
	}

	/**
	 * Swaps the sign-in view into the information panel. Unlike the other panels, this also hides
	 * the swipe-refresh layout.
	 */
	public void showNotSignInLayout() {
		getInfomationLayout().setVisibility(View.VISIBLE);
		getInfomationLayout().removeAllViews();
		getInfomationLayout().addView(getNotSignInLayout());
		getSwipeRefreshLayout().setVisibility(View.GONE);
		getOrdersRecyclerView().setVisibility(View.GONE);
	}

	/**
	 * Gathers the distinct non-null tap IDs for the Discovery lookup, which is skipped when
	 * Discovery images are turned off in preferences. The adapter list is then replaced when it is
	 * null or the server list is longer, or when an event with the same tap ID has a changed date.
	 * Example: the adapter holds 5 rows and the server returns 5 with one start date moved, so the
	 * list is replaced; 4 rows with no date change leave it as it is.
	 */
	private void fetchDiscoveryDetailsForEvents(AdapterListEvent orders) {
		List<String> tapIds = new ArrayList<>();
		List<AdapterOrderEvent> adapterOrderEvents = getEventOrders(orders);
		for (AdapterOrderEvent event : adapterOrderEvents) {
			if (event.getEvent() != null && event.getEvent().getTapId() != null && ! tapIds.contains(event.getEvent().getTapId())) {
				tapIds.add(event.getEvent().getTapId());
			}
		}

		if (! AppPreference.isDiscoverApiImagesDisabled(getContext())) {
			getDiscoveryIds(tapIds);
		}

		List<AdapterOrderEvent> adapterList = getAdapter().getList();
		if (adapterList == null || adapterOrderEvents.size() > adapterList.size()) {
			updateMyAdapter(adapterOrderEvents);
		} else {
			boolean eventDateChanged = false;
			HashMap<String, AdapterOrderEvent> hashMap = getIdMap(adapterList);
			for (AdapterOrderEvent adapterOrderEvent : adapterOrderEvents) {
				Event event = adapterOrderEvent.getEvent();
				// Events whose tap ID is not in the current list are skipped by this date check.
				if (hashMap.containsKey(event.getTapId()) && hasChangedDate(event, hashMap.get(event.getTapId()).getEvent())) {
					eventDateChanged = true;
					break;
				}
			}

			if (eventDateChanged) {
				updateMyAdapter(adapterOrderEvents);
			}
		}

		// The spinner stops whether or not the list was replaced.
		dismissShield();
	}

	/**
	 * Second Discovery step: applies the returned events' images and master-series data to the
	 * adapter, rebinds, and then hands the adapter's events to the image-cache handler. An empty
	 * or null response changes nothing, and a failure is only logged.
	 */
	private void getDiscoveryEventDetails(List<String> discoveryIds) {
		Discovery.getInstance().getEventsList(discoveryIds).execute(new NetworkCallback<DiscoveryEventsContainerData>() {
			@Override
			public void onSuccess(DiscoveryEventsContainerData discoveryEventsContainerData) {
				if (discoveryEventsContainerData != null && ! TmUtil.isEmpty(discoveryEventsContainerData.events())) {
					getAdapter().updateEventImages(discoveryEventsContainerData.events(), null);
					getAdapter().updateMasterSeriesEvents(discoveryEventsContainerData.events());
					getAdapter().notifyDataSetChanged();

					List<Event> events = getAdapter().getEvents();
					// Re-checks that the host is still alive, because this callback can arrive
					// after the user has left.
					if (getActivity() != null && ! getActivity().isFinishing() &&
							getAdapter() != null && ! TmUtil.isEmpty(events)) {
						getUpdateCachedEventImagesHandler().start(events);
					}
				}
			}

			@Override
			public void onFail(NetworkFailure networkFailure) {
				Timber.i("failure");
			}
		});
	}

	/**
	 * First Discovery step: turns tap IDs into Discovery IDs asynchronously and passes the
	 * response body unchanged to getDiscoveryEventDetails. A failure is only logged, so images
	 * stay as they are.
	 */
	private void getDiscoveryIds(List<String> tapIds) {
		Discovery.getInstance().getDiscoveryIds(tapIds).enqueue(new Callback<List<String>>() {
			@Override
			public void onResponse(Call<List<String>> call, Response<List<String>> response) {
				Timber.i("onResponse");
				getDiscoveryEventDetails(response.body());
			}

			@Override
			public void onFailure(Call<List<String>> call, Throwable throwable) {
				Timber.i("onFailure");
			}
		});
	}

	/**
	 * Compares the server event with the current one. A null new start date means no change; a
	 * different start means changed; a non-null new end that differs means changed. Example: same
	 * start and a null new end returns false even if the old event had an end.
	 */
	private boolean hasChangedDate(Event event, Event currentList) {
		if (event.getStartDate() == null) {
			return false;
		}

		if (! event.getStartDate().equals(currentList.getStartDate())) {
			return true;
		}

		if (event.getEndDate() != null && ! event.getEndDate().equals(currentList.getEndDate())) {
			return true;
		}

		return false;
	}

	/**
	 * Rows with a null tap ID are left out; if two rows share a tap ID, the later one wins.
	 */
	private HashMap<String, AdapterOrderEvent> getIdMap(List<AdapterOrderEvent> currentList) {
		HashMap<String, AdapterOrderEvent> hashMap = new HashMap<>();
		for (AdapterOrderEvent adapterOrderEvent: currentList) {
			if (adapterOrderEvent.getEvent().getTapId() != null) {
				hashMap.put(adapterOrderEvent.getEvent().getTapId(), adapterOrderEvent);
			}
		}

		return hashMap;
	}

	/**
	 * Flattens the adapter items into rows: each event item gives one row per order, with that
	 * order's ticket count. Each section header without an event gives a row holding a new Event
	 * that carries only the title, with a null order and 0 tickets. Example: a header followed by
	 * an event with 2 orders gives 3 rows; other items are dropped.
	 */
	private List<AdapterOrderEvent> getEventOrders(AdapterListEvent orders) {
		List<AdapterOrderEvent> eventOrders = new ArrayList<>();
		Event event;
		Order order;

		for (AdapterItemEvent adapterItemEvent : orders.getList()) {
			event = adapterItemEvent.getEvent();
			if (adapterItemEvent.getEvent() != null) {
				for (int itemCount=0; itemCount < event.getOrders().size(); itemCount++) {
					order = event.getOrders().get(itemCount);
					eventOrders.add(new AdapterOrderEvent(event, order, adapterItemEvent.getNumberOfTickets(order.getId())));
				}
				// An item with an event is never also treated as a header.
				continue;
			}

			if (adapterItemEvent.isSectionHeader()) {
				Event headerEvent = new Event();
				headerEvent.setTitle(adapterItemEvent.getSection());
				eventOrders.add(new AdapterOrderEvent(headerEvent, null, 0));
			}
		}

		return eventOrders;
	}

	/**
	 * cancelRequests sets this handler to null, so it is created again on demand.
	 */
	private UpdateCachedEventImagesHandler getUpdateCachedEventImagesHandler() {
		if (updateCachedEventImagesHandler == null) {
			updateCachedEventImagesHandler = new UpdateCachedEventImagesHandler();
		}

		return  updateCachedEventImagesHandler;
	}

	/**
	 * Shows the no-orders panel; the swipe-refresh layout stays visible so the user can still pull
	 * to refresh.
	 */
	public void showNoOrdersLayout() {
		getInfomationLayout().setVisibility(View.VISIBLE);
		getInfomationLayout().removeAllViews();
		getInfomationLayout().addView(getInfoLayoutNoOrders());
		getOrdersRecyclerView().setVisibility(View.GONE);
	}

	/**
	 * Shows the no-connectivity panel; the swipe-refresh layout stays visible here as well.
	 */
	public void showNoConnectivityInfoLayout() {
		getInfomationLayout().setVisibility(View.VISIBLE);
		getInfomationLayout().removeAllViews();
		getInfomationLayout().addView(getInfoLayoutNoConnectivity());
		getOrdersRecyclerView().setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.i("onActivityResult()");

		switch (requestCode) {
			case ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY:
				// The user came back from sign-in without signing in, so the sign-in panel stays.
				if (resultCode == TmActivityResultCode.RESULT_CODE_SIGN_IN_BACK_CODE && ! MemberPreference.isSignedIn(getActivity())) {
					showNotSignInLayout();
				}
				else if (resultCode == ActivityResultCode.RESULT_CODE_OK) {
					// After a successful sign-in only the panel is hidden; the orders load when
					// onResume sees the new member.
					getInfomationLayout().setVisibility(View.GONE);
				}

				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Found lazily from the current view and cached; like the other view getters, it needs the
	 * view to exist.
	 */
	public RelativeLayout getInfomationLayout() {
		if (informationLayout == null) {
			informationLayout = getView().findViewById(R.id.infomation_layout);
		}

		return informationLayout;
	}

	/**
	 * LIST_ONLY is the only state that shows the swipe-refresh layout again. The information
	 * states hide the list and then let the matching show method replace the panel's single child.
	 */
	public void showState(DisplayState state) {
		switch (state) {
			case LIST_ONLY:
				getSwipeRefreshLayout().setVisibility(View.VISIBLE);
				getOrdersRecyclerView().setVisibility(View.VISIBLE);
				getInfomationLayout().setVisibility(View.GONE);
				break;
			case INFORMATION_VIEW_NO_MEMBER:
				getOrdersRecyclerView().setVisibility(View.GONE);
				getInfomationLayout().setVisibility(View.VISIBLE);
				showNotSignInLayout();
				break;
			case INFORMATION_VIEW_NO_ORDERS:
				getOrdersRecyclerView().setVisibility(View.GONE);
				getInfomationLayout().setVisibility(View.VISIBLE);
				showNoOrdersLayout();
				break;
			case INFORMATION_VIEW_NO_CONNECTIVITY:
				getOrdersRecyclerView().setVisibility(View.GONE);
				getInfomationLayout().setVisibility(View.VISIBLE);
				showNoConnectivityInfoLayout();
		}
	}

	/**
	 * Opens the tickets screen for an order unless the event is judged past. TBA comes from the
	 * date text; multi-day comes from the text or from a span over 23 hours, and multi-day events
	 * are judged by their end date. Example: a 2-hour event that started yesterday returns early;
	 * a festival that started 3 days ago and ends tomorrow opens; a TBA event with a non-zero
	 * start earlier this year returns.
	 */
	@Override
	public void onOrderClick(Order orderObject, Event eventObject) {
		if (orderObject != null) {
			Calendar today = Calendar.getInstance();
			Calendar startDate = Calendar.getInstance();

			today.setTime(new Date());

			boolean currentEventIsTba = false;
			boolean currentEventIsMultiDay = false;

			if (eventObject != null && !TmUtil.isEmpty(eventObject.getEventDateText())) {
				currentEventIsTba = eventObject.getEventDateText().equals("Date TBA");
			}

			if (eventObject != null && !TmUtil.isEmpty(eventObject.getEventDateText()) && !currentEventIsTba) {
				currentEventIsMultiDay = eventObject.getEventDateText().equals("Multiple Dates and Times");
			}

			if (eventObject.getStartDate() != null) {
				startDate.setTime(eventObject.getStartDate());

				if (!currentEventIsMultiDay)
					currentEventIsMultiDay = isMultidayEvent(eventObject);

				if (currentEventIsMultiDay)
					startDate.setTime(eventObject.getEndDate());

				// A start in an earlier calendar year counts as past, whatever the day of the
				// year.
				if (today.get(Calendar.YEAR) > startDate.get(Calendar.YEAR) && !currentEventIsTba && !currentEventIsMultiDay) {
					return;
				} else if (startDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && startDate.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR) && !currentEventIsTba && !currentEventIsMultiDay) {
					return;
				} else {
					// A TBA event is still blocked when a real, non-zero start date falls on an
					// earlier day of this year.
					if (currentEventIsTba && eventObject.getStartDate().getTime() != 0 && startDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && startDate.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR)) {
						return;
					}
				}
			}

			Intent intent = new Intent(getActivity(), MyTicketsActivity.class);
			intent.putExtra("BUNDLE_KEY_EVENT", eventObject);
			intent.putExtra("BUNDLE_KEY_ORDER", orderObject);

			// A tap ID of exactly 13 characters selects the third-party order view; any other
			// length selects the regular tickets view.
			if (eventObject.getTapId().length() == 13)
				intent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.THIRD_PARTY_ORDER);
			else
				intent.putExtra("BUNDLE_KEY_MY_TICKET_VIEW", AbstractTicketsActivity.TicketView.TICKETS_ORDER);

			startActivity(intent);
		}
	}

	/**
	 * Called only from storeOrdersInFirebaseAppIndixing, to decide whether an order is added to or
	 * removed from the app index.
	 */
	private boolean isPastEvent(Date startDate) {
		Calendar today = Calendar.getInstance();
		Calendar eventStartCal = Calendar.getInstance();

		today.setTime(new Date());

		// A start time of 0 ms returns false. Otherwise this is true when the start falls in an
		// earlier calendar year or on an earlier day of the current calendar year.
		if (startDate.getTime() != 0) {
			eventStartCal.setTime(startDate);
		}

		if (startDate.getTime() != 0 && (eventStartCal.get(Calendar.YEAR) < today.get(Calendar.YEAR) || (eventStartCal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && eventStartCal.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR)))) {
			return true;
		}

		return false;
	}

	/**
	 * Returns false when either date is missing. It compares elapsed milliseconds, not calendar
	 * days, so 20:00 to 02:00 the next day (6 hours) is not multi-day.
	 */
	private boolean isMultidayEvent(Event eventObject) {
		if (eventObject.getStartDate() == null || eventObject.getEndDate() == null)
			return false;

		Calendar startDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();
		startDate.setTime(eventObject.getStartDate());
		endDate.setTime(eventObject.getEndDate());
		// The threshold is 23 * 60 * 60 * 1000 = 82,800,000 ms, so an end 82,800,001 ms or more after
		// the start returns true.
		if (endDate.getTimeInMillis() - startDate.getTimeInMillis() > 23L * 60L * 60L * 1000L)
			return true;

		return false;
	}

	/**
	 * Events whose tap ID has 13 characters open their shell URL in the web view, and the extras
	 * built here are then unused. All others go to the event-details routing screen with these
	 * extras.
	 */
	@Override
	public void onEventClick(Event eventObject) {
		if (eventObject != null) {
			Timber.i("requesting event details for event: " + eventObject);
			Bundle eventExtras = new Bundle();
			eventExtras.putString("EVENT_ID", eventObject.getId());
			eventExtras.putString("EVENT_TAP_ID", eventObject.getTapId());
			eventExtras.putString("EVENT_TITLE", eventObject.getTitle());
			eventExtras.putString("EVENT_SHORT_TITLE", eventObject.getShortTitle());
			if (eventObject.getStartDate() != null)
					eventExtras.putLong("EVENT_START_DATE", eventObject.getStartDate().getTime());

			// getOrders() must return an ArrayList, because it is cast before being stored as
			// Serializable.
			eventExtras.putSerializable("ORDERS",(ArrayList<Order>) eventObject.getOrders());
			eventExtras.putString("IMAGE_URL", eventObject.getImageURL());

			Venue venue = eventObject.getVenue();

			Timber.i("***event has venue: " + venue);
			if (venue != null) {
				Timber.i("***venue name: " + venue.getVenueName());
				eventExtras.putString("VENUE_ID", venue.getId());
				eventExtras.putString("VENUE_NAME", venue.getVenueName());
			}

			if (eventObject.getTapId() != null && eventObject.getTapId().length() == 13) {
				startShellEventWebviewActivity(eventObject);
			}
			else {
				Intent intent = new Intent(getActivity(), EventDetailsPageRoutingActivity.class);
				intent.putExtras(eventExtras);
				startActivity(intent);
			}
		}
	}

	private void startShellEventWebviewActivity(Event event) {
		// An empty shell URL opens nothing; the venue name is passed only when there is a venue.
		if (! TmUtil.isEmpty(event.getShellURL())) {
			Intent intent = new Intent(getActivity(), ShelledEventWebViewActivity.class);
			// A "?" is added when the URL has no query yet. For "p" the result is
			// "p?tm_link=tm_android", and for "p?x=1" it is "p?x=1&tm_link=tm_android".
			intent.putExtra("URL", event.getShellURL().contains("?") ? event.getShellURL().concat("&").concat("tm_link=tm_android") : event.getShellURL().concat("?").concat("tm_link=tm_android"));
			intent.putExtra("PAGE_TITLE", event.getTitle());
			intent.putExtra("VENUE_NAME", event.getVenue() != null ? event.getVenue().getVenueName() : null);
			intent.putExtra("EVENT_START_DATE", DateFormatter.getFormattedDate(event));
			startActivityForResult(intent, TmActivityResultCode.ACTIVITY_CODE_WEBVIEW);
		}
	}

	/**
	 * Created once with this fragment as its click listener. Because the instance is retained, the
	 * list survives recreation of the view.
	 */
	private MyOrderListAdapter getAdapter() {
		if (ordersAdapter == null) {
			ordersAdapter = new MyOrderListAdapter(getActivity(), this);
		}

		return ordersAdapter;
	}

	private LinearLayoutManagerExt getOrdersLayoutManager() {
		if (ordersLayoutManager == null) {
			ordersLayoutManager = new LinearLayoutManagerExt(getActivity());
		}

		return ordersLayoutManager;
	}

	public InfoView getInfoLayoutNoOrders() {
		if (noOrdersLayout == null) {
			noOrdersLayout = new InfoView(getActivity());
			noOrdersLayout.getMainTextView().setText(getString(R.string.tm_no_concerts_in_order_history));
			// The no-orders panel shows only the main message; the sub-text is cleared.
			noOrdersLayout.getSubTextView().setText("");
		}
		return noOrdersLayout;
	}

	public SignInToViewOrderView getNotSignInLayout() {
		if (notSignInLayout == null) {
			notSignInLayout = new SignInToViewOrderView(getActivity());
			notSignInLayout.getNotSignInTextView().setText(getString(R.string.tm_signin_to_view_order));
			notSignInLayout.getNotSignInButton().setText(R.string.tm_log_in_button_label);
			// The button's clicks arrive in onClick(View), which starts sign-in or shows the
			// offline dialog.
			notSignInLayout.getNotSignInButton().setOnClickListener(this);
		}

		return notSignInLayout;
	}

	/**
	 * The progress shield's button dismisses it and backs out of the host activity. Any other
	 * dialog using this listener, such as the offline sign-in dialog, is just dismissed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog == getProgressShield()) {
			getProgressShield().dismiss();

			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
		} else {
			dialog.dismiss();
		}
	}

	private AlertDialog getNoConnectivitySignInDialog() {
		if (connectivitySignInDialog == null) {
			// Built once and reused, with this fragment as its button listener.
			connectivitySignInDialog = AlertDialogBox.adu_offlineModeSignDialog(getActivity(), this);
		}

		return connectivitySignInDialog;
	}

	public InfoView getInfoLayoutNoConnectivity() {
		if (noConnectivityLayout == null) {
			noConnectivityLayout = new InfoView(getActivity());
			noConnectivityLayout.getMainTextView().setText(getString(R.string.tm_adu_unable_to_store_ticket_details));
			// The no-connectivity panel shows only the main message; the sub-text is cleared.
			noConnectivityLayout.getSubTextView().setText("");
		}

		return noConnectivityLayout;
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		if (swipeRefreshLayout == null) {
			swipeRefreshLayout = getView().findViewById(R.id.swiperefresh);
			swipeRefreshLayout.setColorSchemeResources(R.color.tm_rebrand_blue, R.color.tm_rebrand_resale_magenta);
			// Pull-to-refresh gestures go to onRefresh.
			swipeRefreshLayout.setOnRefreshListener(this);
		}

		return swipeRefreshLayout;
	}

	/**
	 * Cancels the server and database handlers and interrupts the reachability probe. The image
	 * handler's pending messages are dropped and the field is cleared, so
	 * getUpdateCachedEventImagesHandler makes a new one.
	 */
	public void cancelRequests() {
		if (updateFromServerHandler != null) {
			updateFromServerHandler.cancel();
		}

		if (updateFromDBHandler != null) {
			updateFromDBHandler.cancel();
		}

		if (networkReachabilityTask != null) {
			networkReachabilityTask.cancel(true);
			networkReachabilityTask = null;
		}

		if (updateCachedEventImagesHandler != null) {
			updateCachedEventImagesHandler.removeCallbacksAndMessages(null);
			updateCachedEventImagesHandler = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancelled on every stop, so no callback tries to update views while the fragment is not
		// started.
		cancelRequests();
	}

	private ProgressShield getProgressShield() {
		if (dialog == null) {
			dialog = new ProgressShield(getActivity(), this);
		}

		return dialog;
	}

	/**
	 * Uses the plain stored member. Without one it only recomputes the state, which shows the
	 * sign-in panel; with one, a server update starts and the spinner shows.
	 */
	@Override
	public void onRefresh() {
		final Member member = MemberPreference.getMember(getActivity().getApplicationContext());

		if (member != null) {
			updateFromServerHandler.start(member);
			getSwipeRefreshLayout().setRefreshing(true);
		} else {
			updateUI();
		}
	}

	/**
	 * Order after a server load: reconcile the list and images, refresh the state, update the app
	 * index, and then publish the shortcut.
	 */
	@Override
	public void onOrdersFromServerSuccess(AdapterListEvent orderList) {
		fetchDiscoveryDetailsForEvents(orderList);
		updateUI();
		storeOrdersInFirebaseAppIndixing(orderList);
		addAppShortcutToOrders();
	}

	/**
	 * SDK above 24 means API 25 or later, where ShortcutManager exists. setDynamicShortcuts
	 * replaces all dynamic shortcuts with this single "orders" deep-link shortcut.
	 */
	private void addAppShortcutToOrders() {
		if (Build.VERSION.SDK_INT > 24 && getActivity() != null && ! getActivity().isFinishing()) {
			ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("exampleapp://m.vendor.example/app/drawer/DRAWER_MAIN_ORDERLIST"));

			ShortcutInfo ticketsShortcut = new ShortcutInfo.Builder(getActivity(), "orders")
					.setShortLabel("Your Tickets")
					.setLongLabel("View Your Tickets")
					.setIcon(Icon.createWithResource(getActivity(), R.drawable.ticket_icon_white))
					.setIntent(intent)
					.build();

			shortcutManager.setDynamicShortcuts(Arrays.asList(ticketsShortcut));
		}
	}

	/**
	 * Header rows are skipped because their order is null. Upcoming orders are added to or updated
	 * in the index; orders whose events are past or have no start date are removed.
	 */
	private void storeOrdersInFirebaseAppIndixing(AdapterListEvent orderList) {
		List<AdapterOrderEvent> eventOrders = getEventOrders(orderList);
		Calendar now = Calendar.getInstance();

		for (AdapterOrderEvent orderEvent : eventOrders) {
			if (orderEvent.getEvent() != null && orderEvent.getOrder() != null) {
				Event event = orderEvent.getEvent();

				// only store in indexing for app if future event
				if (event.getStartDate() != null && ! isPastEvent(event.getStartDate())) {
					FirebaseIndexingUtil.updateIndexableFromOrderEvent(orderEvent.getOrder(), orderEvent.getEvent());
				} else {
					FirebaseIndexingUtil.removeIndexableFromOrderEvent(orderEvent.getOrder(), orderEvent.getEvent());
				}
			}
		}
	}

	@Override
	public void onOrdersFromServerFailure(Throwable errors) {
		// For a DataOperationException, only the "40002" error code leads anywhere: sign-out and a
		// new sign-in. Other errors, null included, show the no-connectivity panel only when the
		// list is empty.
		dismissShield();
		boolean hasDataOperationErrors = errors != null && errors instanceof DataOperationException;
		if (hasDataOperationErrors) {
			String errorCode = ((DataOperationException) errors).getErrorCode();
			if (!TmUtil.isEmpty(errorCode) && "40002".equals(errorCode)) {
				displayLogin();
			}
		} else if (getAdapter().getItemCount() == 0) {
			showNoConnectivityInfoLayout();
		}
	}

	/**
	 * Stops the spinner once the server update ends, whatever the outcome.
	 */
	@Override
	public void onOrdersFromServerFinish() {
		dismissShield();
	}

	/**
	 * Whether OAuth succeeds or fails, the list view is shown.
	 */
	@Override
	public void onOAuthFetched() {
		showState(DisplayState.LIST_ONLY);
	}

	@Override
	public void onOAuthFailure() {
		showState(DisplayState.LIST_ONLY);
	}

	/**
	 * The loading indicator is the swipe-refresh spinner, not the ProgressShield dialog.
	 */
	public void showShield() {
		getSwipeRefreshLayout().setRefreshing(true);
	}

	public void dismissShield() {
		getSwipeRefreshLayout().setRefreshing(false);
	}

	/**
	 * Unreachable: stop the spinner, and show the no-connectivity panel only if there is nothing
	 * cached. Reachable: start the server update for the member the probe was created with.
	 */
	private void updateResultsBasedOnReachability(boolean reachable, Member restrictedMember) {
		if (!reachable) {
			dismissShield();

			if (getAdapter().getItemCount() == 0) {
				showNoConnectivityInfoLayout();
			}
		} else {
			updateFromServerHandler.start(restrictedMember);
		}
	}

	/**
	 * Signing out first makes isSignedIn false, so backing out of sign-in leads to the sign-in
	 * panel in onActivityResult.
	 */
	private void displayLogin() {
		MemberPreference.signOut(getActivity().getApplicationContext());
		Intent intent = LoginUtil.getSignInIntent(getActivity());
		startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_SIGN_IN_ACTIVITY);
	}

	private enum DisplayState {LIST_ONLY, INFORMATION_VIEW_NO_MEMBER, INFORMATION_VIEW_NO_CONNECTIVITY, INFORMATION_VIEW_NO_ORDERS}

	/**
	 * An inner, non-static task, so onPostExecute calls back into this fragment on the main thread
	 * with the member captured at creation.
	 */
	public class AsyncReachabilityTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The endpoint answers 204 with an empty body when the internet is reachable. Any other
		 * status, or a redirect, counts as unreachable.
		 */
		private static final String mWalledGardenUrl = "https://clients3.google.com/generate_204";
		Member myMember;

		public AsyncReachabilityTask(Member member) {
			myMember = member;
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			HttpURLConnection urlConnection = null;

			boolean result = false;

			try {

				urlConnection = (HttpURLConnection) new URL(mWalledGardenUrl).openConnection();
				// With redirects not followed, a redirect comes back as a 3xx code and so fails
				// the 204 check.
				urlConnection.setInstanceFollowRedirects(false);
				urlConnection.setConnectTimeout(3000);
				urlConnection.setReadTimeout(5000);
				urlConnection.setUseCaches(false);
				// Opening the input stream sends the request; timeouts are 3 seconds to connect
				// and 5 seconds to read, and any IOException leaves the result false.
				urlConnection.getInputStream();
				result = urlConnection.getResponseCode() == 204;

			} catch (IOException e) {
				result = false;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

			return result;
		}

		/**
		 * AsyncTask calls onCancelled instead of this method after cancel, so a probe cancelled in
		 * cancelRequests never starts a server update.
		 */
		@Override
		protected void onPostExecute(Boolean reachable) {
			updateResultsBasedOnReachability(reachable, myMember);
		}
	}
}
