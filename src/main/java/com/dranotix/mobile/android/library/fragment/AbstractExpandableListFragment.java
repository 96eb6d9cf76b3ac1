/*
 * Base for fragments that show an expandable list and load more rows as the user nears its end.
 * getListView builds one TmExpandableListView inside parentLayout on first use and registers this
 * fragment for scroll, group and child clicks. Subclasses fill the list in updateListAdapter and
 * fetch the next page in startHandler. updateView resets the paging state before a reload.
 * onScroll then calls startHandler once per new bottom position until a subclass sets completed.
 */
package com.dranotix.mobile.android.library.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.dranotix.mobile.library.redesign.view.TmExpandableListView;

public abstract class AbstractExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * Created on the first getListView call and reused after that; onDestroyView only detaches it
     * from its parent.
     */
    private TmExpandableListView expListView;
    /**
     * Item count at which startHandler last fired; updateView sets it back to 0.
     */
    private int preLast;
    protected boolean completed = false;

    protected LinearLayout parentLayout;

    
    /**
     * parentLayout must be set before the first call, because it is handed to the list only when
     * the list is created. Clearing the divider and setting its height to 0 leaves rows with no
     * separators.
     */
    protected TmExpandableListView getListView() {
        if(expListView == null) {
            expListView = new TmExpandableListView(getActivity());
            expListView.setParentLayout(parentLayout);
            expListView.setOnScrollListener(this);
            expListView.setOnGroupClickListener(this);
            expListView.setOnChildClickListener(this);
            expListView.setDivider(null);
            expListView.setDividerHeight(0);
        }
        return expListView;
    }
    
    protected void addListViewToLayout() {
        parentLayout.addView(getListView());
    }

    /**
     * Updates the current view
     */
    protected void updateView() {
        hideNoEventsLayout();
        hideFooterProgress();
        showBodyLoading();
        completed = false;
        preLast = 0;
        updateListAdapter();
    }
    
    protected void showBodyLoading() {
        getListView().showBodyLoading();
    }

    protected void hideBodyLoading() {
        getListView().hideBodyLoading();
    }
    
    /**
     * Injects string into the current view
     */
    protected void showBodyNoResults(String str) {
        getListView().showEmptyResultsBody(str);
    }
    /**
     * Hook for subclasses to remove the no events layout; does nothing here
     */
    protected void hideNoEventsLayout() {

    }
    
    /**
     * Adds the spinner to the view
     */
    protected void showFooterProgress() {
        getListView().showFooterLoading();
    }

    /**
     * Remove the spinner to the view
     */
    protected void hideFooterProgress() {
        getListView().hideFooterLoading();
    }

    protected void showHeaderProgress() {
        getListView().showHeaderLoading();
    }

    protected void hideHeaderProgress() {
        getListView().hideHeaderLoading();
    }

    public abstract boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4);

    protected abstract void updateListAdapter();
    protected abstract void startHandler();
    
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so tapping a group header does not expand or
        // collapse it.
        return true;
    }
    

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// Fires only when the last row on screen is the last row of the data and the list is not
		// showing from row 0. Example: first 12, visible 8, total 20 gives 20 == 20, so with
		// preLast 0 startHandler runs and preLast becomes 20. Later events at 20 are ignored until
		// the list grows, for example to 30.
		if(!completed && (lastInScreen == totalItemCount) && (view.getFirstVisiblePosition() > 0)) {
		    if(preLast != lastInScreen) {
		        startHandler();
		        if(preLast != lastInScreen) {
		            preLast = lastInScreen;
		        }
		    }
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getListView().cleanup();
    }

    @Override 
    public void onDestroyView() {
        super.onDestroyView();

        if (expListView != null) {
            ViewGroup parent = (ViewGroup) expListView.getParent();
            if (parent != null) {
                // Removes every child of the ViewGroup that holds the list, so the same list
                // instance can be added to a new layout later without still having a parent.
                parent.removeAllViews();
            }
        }
    }
}
