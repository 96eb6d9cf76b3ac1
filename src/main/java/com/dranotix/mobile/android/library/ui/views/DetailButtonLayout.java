/*
 * Shows an inflated row with an icon, main label, error label, count badge, arrow and background
 * container, and lets callers set each part. Child views are looked up by id on the first getter
 * call and cached in fields, so every setter goes through its getter. setEnabled reads those
 * fields directly instead.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.DynamicCell;
import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

public class DetailButtonLayout extends LinearLayout{

	/**
	 * Each of these fields caches a child found by id the first time its getter runs; a lookup
	 * that returns null is repeated on the next call.
	 */
	private ImageView image;
	private ImageView arrowImage;
	private TextView mainTextView;
    private TextView errorTextView;
	private TextView countView;
    LinearLayout backgroundLayout;

	public DetailButtonLayout(Context context, AttributeSet as) {
		super(context, as);
		LayoutInflater.from(context).inflate(R.layout.eventdetail_button_layout, this);
	}

	public DetailButtonLayout(Context ctx){
		super(ctx);
		LayoutInflater.from(ctx).inflate(R.layout.eventdetail_button_layout, this);
	}

    /**
     * Chains to the one-argument constructor so the layout is inflated before the setters look up
     * children. Only a DynamicCell argument fills in the compass icon and its label. The layout
     * editor preview skips this step, and any other object leaves the inflated defaults.
     */
    public DetailButtonLayout(Context ctx, Object obj) {
        this(ctx);

        if (!isInEditMode() && (obj instanceof DynamicCell)) {
            setImage(R.drawable.ic_compass);
            setText(((DynamicCell) obj).getLabel());
        }
    }

    public ImageView getImage(){
		if(image == null){
			image = (ImageView) findViewById(R.id.listview_eventsdetail_icon);
		}
		return image;
	}

	public ImageView getArrowImage(){
		if(arrowImage == null){
			arrowImage = (ImageView) findViewById(R.id.arrow);
		}
		return arrowImage;
	}

	public TextView getMainTextView(){
		if(mainTextView == null){
			mainTextView = (TextView) findViewById(R.id.listview_eventsdetail_textview);
		}
		return mainTextView;
	}
	
    public TextView getErrorTextView() {
        if (errorTextView == null) {
            errorTextView = (TextView) findViewById(R.id.error_textview);
        }

        return errorTextView;
    }

	public TextView getCountView() {
		if(countView == null) {
			countView = (TextView) findViewById(R.id.count_textfield);
		}
		return countView;
	}

	public void setText(String text){
		getMainTextView().setText(text);
	}
	public void setImage(int drawableId) {
		getImage().setImageResource(drawableId);
	}
	/**
	 * Hides the badge for zero or negative counts but still writes the number; for example, 0
	 * gives a gone view holding "0", while 3 gives a visible "3".
	 */
	public void setCount(int count) {
		Timber.i("setting count " + count);
		TextView countView = getCountView();
		countView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
		countView.setText(Integer.toString(count));
	}

	/**
	 * True selects BG_ODD and false selects BG_EVEN, applied to the inner background container
	 * rather than to this view.
	 */
	public void setBackground(boolean alt){
		if(alt){
			getBackgroundLayout().setBackgroundResource(BackgroundResource.BG_ODD);
		}else{
			getBackgroundLayout().setBackgroundResource(BackgroundResource.BG_EVEN);
		}
	}

    private LinearLayout getBackgroundLayout() {
        if(backgroundLayout == null){
            backgroundLayout = (LinearLayout) findViewById(R.id.backgroundlayout);
        }
        return backgroundLayout;
    }

	/**
	 * Hiding uses INVISIBLE, not GONE, so the arrow keeps its space and the rest of the row does
	 * not shift.
	 */
	public void showArrow(boolean visible){
		getArrowImage().setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

    /**
     * Reads the cached fields rather than the getters, so only labels already looked up are
     * enabled or disabled here; a label first fetched later keeps the state from its layout.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mainTextView != null) {
        	mainTextView.setEnabled(enabled);
        }

        if (errorTextView != null) {
            errorTextView.setEnabled(enabled);
        }
    }

	/**
	 * Goes through getMainTextView, so it performs the lookup if no setter has run yet.
	 */
	@Override
	public String toString(){
		return "<DetailButtonLayout "
				+"text="+getMainTextView().getText()
				+">";
	}
	
    
}
