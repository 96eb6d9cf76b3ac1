/*
 * Serves as the shared fragment base for a discovery tab. It reads the tab name from its
 * arguments, uses that name to choose the upcoming or popular presenter, and inflates a layout
 * that holds an events list. Subclasses create the layout manager and the location and
 * connectivity listeners; registerForUpdates hooks those listeners up and onStop unhooks them. A
 * scroll listener asks the presenter for the next page near the end of the list, and the
 * isScrolledToBottom flag holds back repeat requests until it is cleared. It also saves and
 * restores the list's scroll state and switches the activity's collapsing toolbar between
 * scrolling and fixed.
 */
package com.dranotix.mobile.android.library.discover.mvp.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.obrenor.app.model.Event;
import com.obrenor.app.ws.ConnectivityStatus;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.system.ConnectivityListener;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.databinding.FragmentPlaceholderFramelayoutBinding;
import com.dranotix.mobile.android.library.delegate.IndexingDelegate;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigation;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverNavigationDelegate;
import com.dranotix.mobile.android.library.discover.delegate.DiscoverTrackingDelegate;
import com.dranotix.mobile.android.library.discover.mvp.model.DiscoverModelImpl;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverEventPresenter;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverPopularPresenter;
import com.dranotix.mobile.android.library.discover.mvp.presenter.DiscoverUpcomingPresenter;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.ui.behavior.AppbarBehavior;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;
import com.dranotix.mobile.android.library.ui.views.HomeAppBarLayout;
import com.dranotix.mobile.android.library.util.ConnectivityHelper;

import java.util.concurrent.TimeUnit;

public abstract class DiscoverEventViewImpl extends MvpFragment<DiscoverEventView, DiscoverEventPresenter> implements DiscoverEventView {

    /**
     * Read by subclasses: when more than five minutes have passed since lastTimeLaunched, the
     * popular tab reloads on resume.
     */
    public static final long TIME_BETWEEN_FRAG_LAUNCHES_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * Delay before showOfflineError clears the paging flag and hides the spinner, so the spinner
     * stays up for 2.5 seconds.
     */
    protected static final long OFFLINE_SPINNER_DURATION_MS = 2500L;
    /**
     * Key under which onSaveInstanceState stores the layout manager's state and
     * onViewStateRestored reads it back.
     */
    protected static final String BUNDLE_RECYCLER_LAYOUT = "discover.recycler.layout";
    /**
     * Argument key for the tab name; newInstance writes it and onCreate reads it.
     */
    protected static final String KEY_TAB_NAME = "key_tab_name";
    /**
     * The next page is requested when the last fully visible row is this far from the end or closer.
     * For example, with 20 items that is position 17 or later.
     */
    protected static final int NUM_OF_EVENTS_FROM_BOTTOM = 3;

    protected final int TAB_UPCOMING_POSITION = 0;

    protected String tabName;
    /**
     * Starts at construction time, is reset on each data refresh, and is compared against
     * TIME_BETWEEN_FRAG_LAUNCHES_MS.
     */
    protected long lastTimeLaunched = System.currentTimeMillis();
    protected UserLocationPreferenceListener locationPreferenceListener;
    protected ConnectivityListener connectivityListener;
    protected CustomLinearLayoutManager layoutManager;
    /**
     * Set when a next-page request is sent and cleared when results arrive or the offline delay
     * ends; while it is true, scrolling near the end sends no new request.
     */
    protected boolean isScrolledToBottom;
    protected FragmentPlaceholderFramelayoutBinding binding;
    protected DiscoverNavigation navigationDelegate;
    protected String locationText;
    /**
     * Last connectivity status seen; it stays null until the subclass's connectivity listener
     * first assigns it, which wasOffline depends on.
     */
    protected ConnectivityStatus currentNetStatus;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View rootView;
    private IndexingDelegate discoverIndexingDelegate;
    private ConnectivityHelper connectivityHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tab name decides indexing here and the presenter type in createPresenter; only the
        // UPCOMING tab sets up indexing, which onStop later stops.
        if (getArguments() != null) {
            tabName = getArguments().getString(KEY_TAB_NAME);
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());


            if (tabName.equals("UPCOMING")) {
                setupIndexing();
            }
        }

        // Shared-element transitions exist only from Lollipop on, so older devices skip setting
        // the exit transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setSharedElementExitTransition(TransitionInflater.from(getContext()).inflateTransition(R.transition.change_image_transform));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The collapsing toolbar belongs to the hosting activity, not to this fragment's layout;
        // the toolbar-collapse helpers below act on it.
        collapsingToolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_placeholder_framelayout, container, false);
        rootView = binding.getRoot();

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores the scroll position saved in onSaveInstanceState; this relies on the subclass
        // having created layoutManager in onViewCreated, which the fragment lifecycle calls first.
        if (savedInstanceState != null) {
            Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
            layoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listeners that onResume registered through registerForUpdates.
        unregisterForUpdates();

        if (discoverIndexingDelegate != null) {
            discoverIndexingDelegate.stopGoogleAppIndexing(getActivity());
        }
    }

    protected void showUserDrawer() {
        // The drawer is opened only for users not yet shown it, and only one second later; the
        // activity is fetched again inside the runnable because the fragment may have detached by
        // then, in which case it is null.
        if(!AppPreference.getUserEducatedAboutDrawer(SharedToolkit.getApplicationContext())){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = (MainActivity)getActivity();
                    if(activity != null){
                        activity.openDrawer();
                    }
                }
            }, 1000);
        }
    }

    private void setupIndexing() {
        discoverIndexingDelegate = new IndexingDelegate();
        discoverIndexingDelegate.setup(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is nulled in onDestroyView, so scroll state is saved only while a view
        // exists.
        if (layoutManager != null) {
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, layoutManager.onSaveInstanceState());
        }
    }

    protected void trackLoadTime() {
        DiscoverTrackingDelegate.getInstance().trackLoadTime();
    }

    @NonNull
    @Override
    public DiscoverEventPresenter createPresenter() {
        // Relies on tabName having been read in onCreate; any name other than UPCOMING gets the
        // popular presenter, each with its own model.
        if(tabName.equals("UPCOMING")){
            return new DiscoverUpcomingPresenter(new DiscoverModelImpl());
        }else{
            return new DiscoverPopularPresenter(new DiscoverModelImpl());
        }
    }

    @Override
    public void registerForUpdates() {
        // The helper is created once and then reused, so each resume registers the same listener
        // again.
        if(connectivityHelper == null)
            connectivityHelper = new ConnectivityHelper(connectivityListener);
        connectivityHelper.register(getContext());
        UserLocationPreferenceManager.getInstance().registerListenerForUpdates(locationPreferenceListener);
    }

    @Override
    public void unregisterForUpdates() {
        // Guarded because unregister may run from onStop before any register has created the
        // helper.
        if(connectivityHelper != null)
            connectivityHelper.unregister(getContext());
        UserLocationPreferenceManager.getInstance().unregisterListenerFromUpdateList(locationPreferenceListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cleanUp();
    }

    /**
     * Drops references held for the view's lifetime; onSelectedEvent rebuilds the navigation
     * delegate on demand when it is null.
     */
    private void cleanUp(){
        navigationDelegate = null;
        discoverIndexingDelegate = null;
        layoutManager = null;
    }

    @Override
    public void hideError() {
        binding.rvEvents.hideEmptyResultsBody();
    }

    @Override
    public void showOfflineError() {
        // Posted on the root view so the spinner stays visible for OFFLINE_SPINNER_DURATION_MS;
        // the paging flag is then cleared and loading hidden, which lets a later scroll try again.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isScrolledToBottom = false;
                hideLoading();
            }
        }, OFFLINE_SPINNER_DURATION_MS);
    }

    protected void disableToolBarCollapse(){
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Zero scroll flags pin the toolbar in place; isToolBarCollapseDisabled tests for exactly
        // this value.
        appBarLayoutParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);
    }

    protected void enableToolBarCollapse(){
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // The toolbar scrolls away with the content and, when scrolling back up, comes back at its
        // collapsed height first.
        appBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(appBarLayoutParams);
    }

    protected boolean isToolBarCollapseDisabled(){
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        return appBarLayoutParams.getScrollFlags() == 0;
    }

    @Nullable
    protected HomeAppBarLayout getHomeAppBar() {
        // Walks two parents up to the CoordinatorLayout and takes its first child as the app bar;
        // returns null when the view is not nested that deep or that child is not an AppBarLayout.
        if (rootView.getParent() != null
                && rootView.getParent().getParent() != null
                && ((CoordinatorLayout) rootView.getParent().getParent() ).getChildAt(0) != null
                && (((CoordinatorLayout) rootView.getParent().getParent()).getChildAt(0)) instanceof AppBarLayout) {

            return ((HomeAppBarLayout) ((CoordinatorLayout) rootView.getParent().getParent()).getChildAt(0));
        }
        return null;
    }

    public boolean isAppBarCollapsed(AppBarLayout appBarLayout) {
        // Collapsed means the behavior's offset equals minus the scroll range plus the first
        // child's minimum height; for example, a 300 px range with a 56 px minimum gives an offset
        // of -244.
        int offset = ((AppbarBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).getTopAndBottomOffset();
        return -appBarLayout.getTotalScrollRange() + appBarLayout.getChildAt(0).getMinimumHeight() == offset;
    }

    /**
     * Animating the behavior's offset back to 0 scrolls the app bar to its fully expanded
     * position.
     */
    public void expandAppBar(HomeAppBarLayout appBarLayout) {
        ((AppbarBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).animateScroll(appBarLayout, 0);
    }

    protected void onSelectedEvent(Event event){
        if (navigationDelegate == null){
            navigationDelegate = new DiscoverNavigationDelegate(getActivity());
        }
        navigationDelegate.handleEventClick(event);
    }

    /**
     * Requires currentNetStatus to be non-null; the connectivity listener assigns it before
     * calling this.
     */
    protected boolean wasOffline() {
        return !currentNetStatus.isOnline();
    }

    protected final class RecyclerOnScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager =  (LinearLayoutManager)recyclerView.getLayoutManager();
            boolean isAtBottom = layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.getItemCount() - NUM_OF_EVENTS_FROM_BOTTOM;
            // scrolledToTop keeps a short list, whose first row is still on screen, from
            // triggering paging.
            boolean scrolledToTop = layoutManager.findFirstVisibleItemPosition() == 0;

            // The flag check stops a request from firing again on every scroll event until the
            // previous page has been handled.
            if (!scrolledToTop && isAtBottom & !isScrolledToBottom) {
                onScrollToBottom();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops with the first row fully visible, a collapsed home app bar is
            // expanded so the header reappears.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisibleItemPosition == 0) {
                    HomeAppBarLayout bar = getHomeAppBar();
                    if (bar != null && isAppBarCollapsed(bar)) {
                        expandAppBar(bar);
                    }
                }
            }
        }

        /**
         * The flag is set before calling the presenter, so later scroll callbacks are ignored
         * until results or the offline timeout clear it.
         */
        protected void onScrollToBottom(){
            isScrolledToBottom = true;
            presenter.onScrollToBottom();
        }
    }

    /**
     * Each concrete tab decides how a loading footer is added to its list.
     */
    public abstract void showFooter();
}
