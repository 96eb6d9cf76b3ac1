package com.dranotix.mobile.library.redesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.views.InfoView;

/**
 * A RecyclerView with the same placeholder handling as TmListView: a body InfoView over the list
 * for loading and empty results, and a footer InfoView at the bottom for loading more. Both info
 * views are created once and attached to this layout when first shown.
 */
public class TmRecyclerLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private InfoView bodyInfoView = null;
    private InfoView footerInfoView = null;

    public TmRecyclerLayout(Context context) {
        this(context, null);
    }

    public TmRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showBodyLoading() {
        showBodyLoading("");
    }

    /**
     * Shows the spinner with the given text under it.
     */
    public void showBodyLoading(String message) {
        addBodyInfo();
        getBodyInfoView().getMainTextView().setText(message);
        getBodyInfoView().setProgressSpinner(true);
        getBodyInfoView().setVisibility(View.VISIBLE);
    }

    public boolean isShowingBodyLoading() {
        return bodyInfoView != null && bodyInfoView.getParent() != null
                && bodyInfoView.getVisibility() == View.VISIBLE && bodyInfoView.isShowingProgressSpinner();
    }

    public void hideBodyLoading() {
        getBodyInfoView().setProgressSpinner(false);
        getBodyInfoView().setVisibility(View.GONE);
    }

    public void showEmptyResultsBody(String message) {
        addBodyInfo();
        getBodyInfoView().setProgressSpinner(false);
        getBodyInfoView().getMainTextView().setText(message);
        getBodyInfoView().setVisibility(View.VISIBLE);
    }

    public void hideEmptyResultsBody() {
        if (bodyInfoView != null) {
            bodyInfoView.getMainTextView().setText("");
            bodyInfoView.setVisibility(View.GONE);
        }
    }

    public void showFooterLoading() {
        if (getFooterInfoView().getParent() == null) {
            addView(getFooterInfoView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        getFooterInfoView().getMainTextView().setText("");
        getFooterInfoView().setProgressSpinner(true);
        getFooterInfoView().setVisibility(View.VISIBLE);
    }

    /**
     * The footer view stays attached and is only hidden.
     */
    public void hideFooterLoading() {
        getFooterInfoView().setProgressSpinner(false);
        getFooterInfoView().setVisibility(View.GONE);
    }

    public InfoView getBodyInfoView() {
        if (bodyInfoView == null) {
            bodyInfoView = new InfoView(getContext());
        }
        return bodyInfoView;
    }

    private InfoView getFooterInfoView() {
        if (footerInfoView == null) {
            footerInfoView = new InfoView(getContext());
        }
        return footerInfoView;
    }

    private void addBodyInfo() {
        // A view that already has a parent (removeAllViews, or a caller that moved it) is left
        // where it is.
        if (getBodyInfoView().getParent() == null) {
            addView(getBodyInfoView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
