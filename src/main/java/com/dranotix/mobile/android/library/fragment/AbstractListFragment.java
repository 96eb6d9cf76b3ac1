/*
 * Base for plain-list fragments. getListView builds one TmListView inside parentLayout on first
 * use, subclasses supply rows in updateListAdapter, and startHandler fetches the next page. Before
 * a reload, updateView hides the empty message and the footer spinner, shows the body spinner and
 * resets the paging state. The fragment's own onScroll holds the end-of-list paging check, while
 * the list gets its own inner scroll listener when it is created.
 */
package com.dranotix.mobile.android.library.fragment;

import android.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dranotix.mobile.library.redesign.view.TmListView;

public abstract class AbstractListFragment extends Fragment implements AbsListView.OnScrollListener {

    private TmListView listView;
    private int preLast;
    protected boolean completed = false;

    protected LinearLayout parentLayout;
    
    protected TmListView getListView() {
        if(listView == null) {
            // parentLayout must already be set here, since the list keeps the value it had at
            // creation.
            listView = new TmListView(getActivity());
            listView.setParentLayout(parentLayout);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Reads the first visible row and the top offset of the first child (0 when
                    // there is no child), then sets them back, which keeps the list at its current
                    // pixel position.
                    int index = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    listView.setSelectionFromTop(index, top);
                }

                @Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
            });
        }
        return listView;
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
     * Removes no events layout from parent view
     */
    protected void hideNoEventsLayout() {
        // This variant clears the body info message from the list itself rather than leaving the
        // hook empty.
        getListView().removeBodyInfo();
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


    protected abstract void updateListAdapter();
    protected abstract void startHandler();
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// Runs startHandler once per new end position. Example: with 10 rows visible from row 5 of
		// 15 items, lastInScreen is 15 and matches the total, and preLast then stores 15. Repeated
		// events at the end do nothing until more rows arrive or updateView resets preLast to 0.
		if(!completed && (lastInScreen == totalItemCount) && (view.getFirstVisiblePosition() > 0)) {
		    if(preLast != lastInScreen) {
		        startHandler();
		        if(preLast != lastInScreen) {
		            preLast = lastInScreen;
		        }
		    }
		}
    }
}
