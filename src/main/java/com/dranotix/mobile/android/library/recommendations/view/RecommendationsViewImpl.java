/*
 * Base fragment for the recommendation tabs. It reads the tab position from its arguments, which
 * chooses the presenter and whether app indexing is set up. It inflates a data-bound layout, then
 * configures its recycler view with a vertical layout manager, an adapter and a scroll listener
 * that flags when the user nears the end of the list. It also implements the shared loading,
 * location-update and toolbar behaviour of RecommendationsFragmentView. Subclasses supply the list
 * display and error handling. The order is onCreate (arguments), onCreateView (binding), then
 * onViewCreated (recycler setup); each step relies on fields set by the previous one.
 */
package com.dranotix.mobile.android.library.recommendations.view;

import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.obrenor.app.Utils;
import com.dranotix.android.shared.listeners.UserLocationPreferenceListener;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.databinding.FragmentPlaceholderFramelayoutBinding;
import com.dranotix.mobile.android.library.delegate.IndexingDelegate;
import com.dranotix.mobile.android.library.location.UserLocationPreferenceManager;
import com.dranotix.mobile.android.library.recommendations.presenter.ForYouPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.RecommendationsPresenter;
import com.dranotix.mobile.android.library.recommendations.presenter.ThisWeekPresenter;
import com.dranotix.mobile.android.library.ui.adapter.RecommendedArtistsAdapter;
import com.dranotix.mobile.android.library.ui.views.CustomLinearLayoutManager;

public abstract class RecommendationsViewImpl
        extends MvpFragment<RecommendationsFragmentView, RecommendationsPresenter>
        implements RecommendationsFragmentView {

    /**
     * Argument key that newInstance in the subclass writes and onCreate reads back.
     */
    protected static final String KEY_TAB_POSITION = "key_tab_position";
    protected final int TAB_FOR_YOU = 0;
    protected final int TAB_THIS_WEEK = 1;

    protected FragmentPlaceholderFramelayoutBinding binding;
    protected RecommendedArtistsAdapter recommendedArtistsAdapter;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Stays -1 when the fragment has no arguments; createPresenter then picks the this-week
     * presenter, since -1 is not TAB_FOR_YOU.
     */
    protected int tabPosition = -1;

    private View rootView;
    protected CustomLinearLayoutManager layoutManager;
    /**
     * Set true by onScrollToBottom and checked in onScrolled so the bottom action does not fire
     * again while it stays true.
     */
    protected boolean isScrolledToBottom;
    /**
     * With 10 items the bottom trigger matches when the last completely visible position is 7 (10
     * - 3).
     */
    protected static final int NUM_OF_EVENTS_FROM_BOTTOM = 3;

    private IndexingDelegate discoverIndexingDelegate;
    protected static final String BUNDLE_RECYCLER_LAYOUT = "discover.recycler.layout";

    protected String locationText;
    protected UserLocationPreferenceListener locationPreferenceListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so a bundle without it is treated as the
            // for-you tab.
            tabPosition = getArguments().getInt(KEY_TAB_POSITION);

            // Indexing is set up only for the for-you tab (position 0).
            if (tabPosition == 0) {
                setupIndexing();
            }
        }

        // Set up stuff for transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition inflation and window shared-element transitions exist only from API 21
            // (Lollipop), hence the version check.
            TransitionInflater inflater = TransitionInflater.from(getContext());
            Transition transition = inflater.inflateTransition(R.transition.change_image_transform);
            getActivity().getWindow().setSharedElementExitTransition(transition);
        }
    }

    private void setupIndexing() {
        discoverIndexingDelegate = new IndexingDelegate();
        discoverIndexingDelegate.setup(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding was set in onCreateView, which runs before onViewCreated, so the recycler view
        // is available here.
        setupRecView();
    }

    private void setupRecView() {
        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Extra layout space makes the layout manager lay out rows beyond the visible area.
        layoutManager.setExtraLayoutSpace(Utils.getHeightForCachingRecyclerView(getActivity()));

        RecyclerView rv = binding.rvEvents.getRecyclerView();
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setVerticalScrollBarEnabled(false);

        // This stops the view from recycling rows
        rv.getRecycledViewPool().setMaxRecycledViews(0, 0);

        // To prevent the blinking while updating the data
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);

        // Reports when the user nears the end of the list; see RecyclerOnScroll.
        rv.addOnScrollListener(new RecyclerOnScroll());

        // The adapter displays the recommended artists list
        recommendedArtistsAdapter = new RecommendedArtistsAdapter(getActivity());
        rv.setAdapter(recommendedArtistsAdapter);
    }

    @NonNull
    @Override
    public RecommendationsPresenter createPresenter() {
        // ThisWeekFragment overrides this, so this tab-based choice applies only to subclasses
        // that do not.
        if (tabPosition == TAB_FOR_YOU){
            return new ForYouPresenter();
        }else {
            return new ThisWeekPresenter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Looked up in the activity's hierarchy, not the fragment's; disableToolBarCollapse
        // requires the activity to contain this view.
        collapsingToolbarLayout =
                (CollapsingToolbarLayout) getActivity().findViewById(R.id.collapsing_toolbar);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_placeholder_framelayout, container, false);
        rootView = binding.getRoot();
        return rootView;
    }

    protected final class RecyclerOnScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();

            // This is an exact match, not a range: with 20 items only position 17 counts, so a
            // fling that skips past that position does not trigger.
            boolean isLastItem =
                    layoutManager.findLastCompletelyVisibleItemPosition()
                            == layoutManager.getItemCount() - NUM_OF_EVENTS_FROM_BOTTOM;

            // When the first row is visible, as with a short list that fits on screen, the bottom
            // check is skipped entirely.
            boolean isFirstItem = layoutManager.findFirstVisibleItemPosition() == 0;

            if (!isFirstItem) {
                // once the user scrolls down and reaches the end of the list
                if (isLastItem & !isScrolledToBottom) {
                    onScrollToBottom();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Base behaviour only sets the flag; subclasses can override this to load more.
         */
        protected void onScrollToBottom() {
            isScrolledToBottom = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location preference callbacks while the fragment is not visible.
        unregisterForUpdates();
    }

    @Override
    public void showLoading() {
        // showLoading tolerates a missing binding, but hideLoading does not, so hideLoading must
        // only run after onCreateView.
        if (binding != null) {
            binding.rvEvents.showBodyLoading();
        }
    }

    @Override
    public void hideLoading() {
        binding.rvEvents.hideBodyLoading();
    }

    @Override
    public void registerForUpdates() {
        UserLocationPreferenceManager.getInstance()
                .registerListenerForUpdates(locationPreferenceListener);
    }

    @Override
    public void unregisterForUpdates() {
        UserLocationPreferenceManager.getInstance()
                .unregisterListenerFromUpdateList(locationPreferenceListener);
    }

    protected void disableToolBarCollapse(){
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
        // Clearing every scroll flag keeps the collapsing toolbar fixed instead of collapsing as
        // the list scrolls.
        params.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(params);
    }
}
