/*
 * Extends a plain list with the same lazily created body, header and footer InfoView status views
 * for loading spinners and empty-results messages. The body view, the header view and the footer
 * view used for empty results are attached to a weakly held parent layout, so setParentLayout must
 * come before any method that reaches getParentLayout. Here the footer loading view is added to
 * the list's footers when loading starts and removed again when it stops, with footerInfoAdded
 * tracking which of those happened last.
 */
package com.dranotix.mobile.library.redesign.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dranotix.android.shared.views.InfoView;

import java.lang.ref.WeakReference;

public class TmListView extends ListView {

	private Context mContext = null;
	private WeakReference<ViewGroup> parentLayout = null;
	
	private InfoView bodyInfoView = null;
	private InfoView headerInfoView = null;
	private InfoView footerInfoView = null;
	/**
	 * True while the footer info view is among the list's footers; removeFooterInfo resets it so
	 * the next showFooterLoading adds the view again.
	 */
	private boolean footerInfoAdded = false;
	
	private String EMPTY_BODY_RESULTS_MESSAGE = "No results found";
	private String EMPTY_HEADER_RESULTS_MESSAGE = "No results found";
	private String EMPTY_FOOTER_RESULTS_MESSAGE = "No results found";

	public TmListView(Context context) {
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
        // Attaches the body view once, then empties its text so only the spinner shows.
        addBodyInfo();
		getBodyInfoView().getMainTextView().setText("");
		getBodyInfoView().setProgressSpinner(true);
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
		getHeaderInfoView().setProgressSpinner(true);
	}
	
	public void hideBodyLoading() {
		getBodyInfoView().setProgressSpinner(false);
	}
	

	public void hideHeaderLoading() {
		getHeaderInfoView().setProgressSpinner(false);
	}
    public void showFooterLoading(){
        addFooterInfo();
        getFooterInfoView().getMainTextView().setText("");
        getFooterInfoView().setProgressSpinner(true);
    }
	public void hideFooterLoading() {
        // The footer is detached before its spinner is stopped; showFooterLoading turns the
        // spinner back on after re-adding it.
        removeFooterInfo();
		getFooterInfoView().setProgressSpinner(false);
	}

  
	public void showEmptyResultsBody(String message) {
		EMPTY_BODY_RESULTS_MESSAGE = message;
		if (getBodyInfoView().getParent() == null) {
			getParentLayout().addView(getBodyInfoView());
		}
		getBodyInfoView().getMainTextView().setText(EMPTY_BODY_RESULTS_MESSAGE);
	}

    public void showEmptyResultsUnderHeader(String message){
        showEmptyResultsBody(message);

        // Moves this list to the end of the parent's children, after the body info view that
        // showEmptyResultsBody may just have added.
        getParentLayout().removeView(this);
        getParentLayout().addView(this);
    }
	
	public void showEmptyResultsHeader(String message) {
		EMPTY_HEADER_RESULTS_MESSAGE = message;

		if (getHeaderInfoView().getParent() == null) {
			getParentLayout().addView(getHeaderInfoView());
		}
		// Non-null here, since getHeaderInfoView in the check above created it.
		headerInfoView.getMainTextView().setText(EMPTY_HEADER_RESULTS_MESSAGE);
	}
	
	public void showEmptyResultsFooter(String message) {
		EMPTY_FOOTER_RESULTS_MESSAGE = message;

		// While the view is one of the list's footers it has a parent, so the message then appears
		// in the footer rather than in the parent layout.
		if (getFooterInfoView().getParent() == null) {
			getParentLayout().addView(getFooterInfoView());
		}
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
	

	/**
	 * Only the flag is checked, not the list's actual footers, so it must stay in step with
	 * removeFooterInfo.
	 */
	private void addFooterInfo() {
		// The info view is added once, whatever other footers are present.
		if (!footerInfoAdded) {
			addFooterView(getFooterInfoView());
			footerInfoAdded = true;
		}
	}
	
	private void removeFooterInfo() {
		// The count covers every footer view; with none, the removal is skipped and the flag keeps
		// its value.
		if (getFooterViewsCount() > 0) {
			removeFooterView(getFooterInfoView());
			footerInfoAdded = false;
		}
	}

	public InfoView getBodyInfoView() {
		if (bodyInfoView == null) {
			// Built once with the constructor context and reused by every show and hide method.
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
	
}
