/*
 * Extends an expandable list with three lazily created InfoView status views that show a loading
 * spinner or an empty-results message for the body, header or footer. The body view, the header
 * view and the footer view used for empty results are attached to a separate parent layout, held
 * through a weak reference. That means setParentLayout has to be called before any method that
 * reaches getParentLayout. The footer loading view instead goes into the list's own footer area
 * once and is afterwards only shown or hidden. cleanup empties the parent layout and drops the
 * reference.
 */
package com.dranotix.mobile.library.redesign.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dranotix.android.shared.views.InfoView;

import java.lang.ref.WeakReference;

public class TmExpandableListView extends ExpandableListView {

    private Context mContext = null;
    /**
     * Weak, so this view does not keep the surrounding layout alive; get returns null once the
     * layout is collected.
     */
    private WeakReference<ViewGroup> parentLayout = null;

    private InfoView bodyInfoView = null;
    private InfoView headerInfoView = null;
    private InfoView footerInfoView = null;
    /**
     * Set the first time the footer info view is passed to addFooterView and never cleared,
     * because hiding leaves the view attached.
     */
    private boolean footerInfoAdded = false;

    /**
     * Each of these holds the last message passed to the matching showEmptyResults method,
     * replacing the initial text on the first call.
     */
    private String EMPTY_BODY_RESULTS_MESSAGE = "No results found";
    private String EMPTY_HEADER_RESULTS_MESSAGE = "No results found";
    private String EMPTY_FOOTER_RESULTS_MESSAGE = "No results found";

    public TmExpandableListView(Context context) {
        super(context);
        mContext = context;
    }

    public void setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = new WeakReference<ViewGroup>(parentLayout);
    }

    private ViewGroup getParentLayout() {
        return parentLayout.get();
    }

    public void showBodyLoading() {
        // The view is attached first and its text cleared, so only the spinner is visible in the
        // body info view.
        addBodyInfo();
        getBodyInfoView().getMainTextView().setText("");
        getBodyInfoView().setProgressSpinner(true);
    }

    public boolean isShowingBodyLoading() {
        // Calling this creates the body info view if it does not exist yet.
        return getBodyInfoView().isShowingProgressSpinner();
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    @Override
    public boolean removeHeaderView(View v) {
        return super.removeHeaderView(v);
    }

    public void showHeaderLoading() {
        // Only toggles the spinner; the header info view is on screen only if something such as
        // showEmptyResultsHeader has attached it.
        getHeaderInfoView().setProgressSpinner(true);
    }

    public void hideBodyLoading() {
        getBodyInfoView().setProgressSpinner(false);
    }


    public void hideHeaderLoading() {
        getHeaderInfoView().setProgressSpinner(false);
    }

    public void showFooterLoading() {
        addFooterInfo();
        getFooterInfoView().getMainTextView().setText("");
        getFooterInfoView().setProgressSpinner(true);
    }

    public void hideFooterLoading() {
        // Stops the spinner and hides the footer view, which stays among the list's footers for
        // the next showFooterLoading.
        getFooterInfoView().setProgressSpinner(false);
        removeFooterInfo();
    }

    public void showEmptyResultsBody(String message) {
        EMPTY_BODY_RESULTS_MESSAGE = message;
        // The parent check keeps the view from being added twice; a ViewGroup rejects a child that
        // already has a parent.
        if (getBodyInfoView().getParent() == null) {
            getParentLayout().addView(getBodyInfoView());
        }
        getBodyInfoView().getMainTextView().setText(EMPTY_BODY_RESULTS_MESSAGE);
    }

    public void showEmptyResultsUnderHeader(String message) {
        showEmptyResultsBody(message);
        // Removing and re-adding moves this list to the end of the parent's children, after the
        // body info view just attached.
        getParentLayout().removeView(this);
        getParentLayout().addView(this);
    }

    public void showEmptyResultsHeader(String message) {
        EMPTY_HEADER_RESULTS_MESSAGE = message;

        if (getHeaderInfoView().getParent() == null) {
            getParentLayout().addView(getHeaderInfoView());
        }
        // The field is non-null here because getHeaderInfoView in the check above created it.
        headerInfoView.getMainTextView().setText(EMPTY_HEADER_RESULTS_MESSAGE);
    }

    public void showEmptyResultsFooter(String message) {
        EMPTY_FOOTER_RESULTS_MESSAGE = message;

        // Skipped when the view already sits in the list's footers from showFooterLoading, so the
        // message then shows in that footer.
        if (getFooterInfoView().getParent() == null) {
            getParentLayout().addView(getFooterInfoView());
        }
        // Needed because removeFooterInfo may have left this view GONE.
        getFooterInfoView().setVisibility(View.VISIBLE);
        getFooterInfoView().getMainTextView().setText(EMPTY_FOOTER_RESULTS_MESSAGE);
    }

    public void removeBodyInfo() {
        if (getBodyInfoView().getParent() != null) {
            getParentLayout().removeView(getBodyInfoView());
        }
    }

    public void addBodyInfo() {
        if (getBodyInfoView().getParent() == null) {
            getParentLayout().addView(getBodyInfoView());
        }
    }

    private void addFooterInfo() {
        // The info view is added once, whatever other footers are present, and then made visible.
        if (!footerInfoAdded) {
            addFooterView(getFooterInfoView());
            footerInfoAdded = true;
        }
        getFooterInfoView().setVisibility(View.VISIBLE);
    }

    // The footer view stays attached and is only hidden
    private void removeFooterInfo() {
        // The count covers every footer view, not only this info view; with no footers there is
        // nothing to hide.
        if (getFooterViewsCount() > 0) {
            // GONE rather than removal keeps footerInfoAdded accurate, and the hidden view takes
            // up no space.
            getFooterInfoView().setVisibility(GONE);
        }
    }

    public InfoView getBodyInfoView() {
        if (bodyInfoView == null) {
            // Created on first use with the constructor context; later calls return the same
            // instance.
            bodyInfoView = new InfoView(mContext);
        }
        return bodyInfoView;
    }

    public InfoView getHeaderInfoView() {
        if (headerInfoView == null) {
            headerInfoView = new InfoView(mContext);
        }
        return headerInfoView;
    }

    public InfoView getFooterInfoView() {
        if (footerInfoView == null) {
            footerInfoView = new InfoView(mContext);
        }
        return footerInfoView;
    }

    /**
     * Removes all views from the parent layout and drops the reference to it.
     */
    public void cleanup() {
        // Does nothing if setParentLayout was never called or cleanup already ran. removeAllViews
        // also detaches the body and header info views added to that layout.
        if (parentLayout != null) {
            if (parentLayout.get() != null) {
                parentLayout.get().removeAllViews();
            }
            parentLayout.clear();
            parentLayout = null;
        }
    }
}
