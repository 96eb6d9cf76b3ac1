/*
 * Shows the inbox list screen as a Mosby MVP fragment: InboxPresenterImpl loads the messages and
 * drives this view through the InboxView callbacks. The layout is inflated with data binding, and
 * the fragment installs the drawer toolbar on the host activity. It then wires a RecyclerView and
 * a SwipeRefreshLayout and starts the first load. A pull to refresh and the initial load both go
 * through onRefresh to presenter.loadInboxItems. A tap on a row is tracked by InboxUtils and
 * handed to the presenter, which can call showItemContext to open the matching screen.
 */
package com.dranotix.mobile.android.library.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.DrawerActivity;
import com.dranotix.mobile.android.library.databinding.InboxBinding;
import com.dranotix.mobile.android.library.inbox.adapter.InboxItemsAdapter;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;
import com.dranotix.mobile.android.library.inbox.mvp.presenter.InboxPresenter;
import com.dranotix.mobile.android.library.inbox.mvp.presenter.InboxPresenterImpl;
import com.dranotix.mobile.android.library.inbox.mvp.view.InboxView;

import java.util.List;

public class InboxFragment extends MvpFragment<InboxView, InboxPresenter> implements InboxView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView. Every view callback below reads it, so they must not run before the
     * view exists.
     */
    private InboxBinding binding;
    private InboxItemsAdapter inboxItemsAdapter;
    private View emptyState;

    public InboxFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.inbox, container, false);
        // Lets the MVP delegate attach the presenter to this view before any presenter call made
        // in onViewCreated.
        getMvpDelegate().onViewCreated(binding.getRoot(), savedInstanceState);
        // Must run after inflation, because the toolbar is looked up inside the inflated root.
        setupDrawerToolbar(binding.getRoot());
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner cycles through these four colors while refreshing.
        binding.swipeContainer.setColorSchemeResources(
            R.color.design_default_color_primary,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark);
        binding.swipeContainer.setOnRefreshListener(this);


        // The fragment is passed as the adapter's click listener, so row taps arrive at onClick.
        inboxItemsAdapter = new InboxItemsAdapter(this,
                SharedToolkit.getApplicationContext());
        binding.inboxRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        binding.inboxRecyclerView.addItemDecoration(dividerItemDecoration);
        binding.inboxRecyclerView.setAdapter(inboxItemsAdapter);
        //loading the inbox items
        final SwipeRefreshLayout.OnRefreshListener refreshListener = this;
        // Posting queues the first load on the view's message queue, so it runs after view setup
        // finishes rather than inside this method.
        binding.swipeContainer.post(new Runnable() {
            @Override public void run() {
                refreshListener.onRefresh();
            }
        });
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Called by Mosby to create the presenter that backs the presenter field.
     */
    @Override public InboxPresenter createPresenter() {
        return new InboxPresenterImpl();
    }

    @Override public void onClick(View v) {
        // Handles only clicks on direct children of a RecyclerView; other clicked views are
        // ignored.
        if (v.getParent() != null && v.getParent() instanceof RecyclerView) {
            // Converts the tapped row view into its position, and that position selects the model
            // from the adapter.
            int itemPosition = binding.inboxRecyclerView.getChildLayoutPosition(v);
            InboxModel.InboxItemModel itemModel = inboxItemsAdapter.getItem(itemPosition);
            // Tracking happens before navigation, so the read flag logged is the one from before
            // the presenter handles the tap.
            InboxUtils.trackInboxMessage(itemModel);
            presenter.showInboxItem(itemPosition, itemModel);
        }
    }

    /**
     * Serves both the pull gesture and the posted initial load.
     */
    @Override
    public void onRefresh() {
        presenter.loadInboxItems();
    }

    /**
     * Shows the swipe container's spinner; stopLoading hides it.
     */
    @Override public void startLoading() {
        binding.swipeContainer.setRefreshing(true);
    }

    @Override public void stopLoading() {
        binding.swipeContainer.setRefreshing(false);
    }


    /**
     * Redraws every row; reloadTableItem below redraws a single position, such as after one item's
     * state changes.
     */
    @Override public void reloadTable() {
        inboxItemsAdapter.notifyDataSetChanged();
    }

    @Override public void reloadTableItem(int position) {
        inboxItemsAdapter.notifyItemChanged(position);
    }

    /**
     * Replaces the adapter's list. Redrawing is left to reloadTable.
     */
    @Override public void setData(List<InboxModel.InboxItemModel> inboxItemModels) {
        inboxItemsAdapter.setData(inboxItemModels);
    }

    /**
     * Opens the screen chosen by InboxItemNavigationFactory. A null intent leaves the user on the
     * list.
     */
    @Override public void showItemContext(InboxModel.InboxItemModel itemModel) {
        Intent intent = InboxItemNavigationFactory
                .getIntent(getContext(), getActivity(), itemModel);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Visible when show is true; otherwise GONE, so the view takes no space.
     */
    @Override public void toggleEmptyState(boolean show) {
        binding.inboxEmptyState.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Installs the layout's toolbar as the support action bar when it has one. The bar is then
     * titled with the stored inbox name and given a menu icon as its home indicator.
     */
    private void setupDrawerToolbar(final View parentView) {
        if (parentView != null) {
            Toolbar toolbar = parentView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                ((DrawerActivity) getActivity()).setSupportActionBar(toolbar);
            }
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle(AppPreference.getInboxName(SharedToolkit.getApplicationContext()));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

}
