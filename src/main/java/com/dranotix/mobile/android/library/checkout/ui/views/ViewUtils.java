/*
 * Converts a fixed set of dp sizes into pixel counts held in static fields, then uses those counts
 * to animate the height of two kinds of views: a primary frame layout held by the listings
 * activity's bean, and individual resale ticket rows. setResaleTicketExpandAndCollapseMeasurements
 * must run before any state method, because until then the sizes read as 0 (and height_202dp as
 * -1). The expand methods and primaryCollapseState cast their context to
 * TmIntegratedListingsActivity and store it in a field that the lazily built listeners later read.
 * Expanding or collapsing a resale row ends in
 * modifyTicketParentResourcesForExpandAndCollapseState, which switches colours, label text and
 * overlay visibility between the two states.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.android.shared.animation.CustomAnimation;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.dataservices.ImageLoader;
import com.dranotix.mobile.android.library.checkout.dataservices.VFSAnimationListener;

public class ViewUtils {
	

	/**
	 * Resolves colours in the recolouring method and is the last argument to every
	 * VFSAnimationListener built here.
	 */
	private Context mContext;
	/**
	 * Pixel sizes shared by all instances; they keep their initial values until the measurement
	 * method fills them from the screen density.
	 */
	public static int height_25dp;
	public static int height_40dp = 0;
	public static int height_80dp = 0;
	public static int height_85dp = 0;
	public static int height_90dp = 0;
	public static int height_95dp = 0;
	public static int height_100dp = 0;
	public static int height_202dp = -1;
	public static int height_39dp = 0;
	public static int height_20dp = 0;

	public static int padding_8dp = 0;
	public static int margin_16dp = 0;
	/**
	 * Private and only ever read by getInitHeight, so it stays 1.
	 */
	private int offersSize = 1;
	TmIntegratedListingsActivity activity;
	/**
	 * Each is built on first request and reused for every later primary expand or collapse.
	 */
	VFSAnimationListener primaryExpandAnimationListener,primaryCollapseAnimationListener;

	public ViewUtils(Context context) {
		this.mContext = context;
	}

	/*	this method would be used to convert dp into pixels
	 *  height_202dp -> it is the VFS open height
	 *	height_40dp -> it is computed from 45dp
	 *	height_80dp -> it is for resale/primary collapse initial state height 
	 *	height_90dp -> it is for primary collapse state first line height
	 *	height_39dp -> it is for subsequent seat number in primary collapse state
	 * */


	public static void setResaleTicketExpandAndCollapseMeasurements(Context context)
	{
		// Each size is dp times density plus 0.5, truncated to int, which rounds to the nearest
		// pixel; at density 1.5, 202dp gives 303.5 → 303 and the 45dp used for height_40dp gives
		// 68.0 → 68.
		float scale = context.getResources().getDisplayMetrics().density;
		height_202dp = (int) (202 * scale + 0.5f);
		height_20dp = (int) (20*scale + 0.5f);
		height_25dp = (int) (25*scale + 0.5f);
		height_39dp = (int) (39*scale + 0.5f);
		height_40dp = (int) (45*scale + 0.5f);
		height_80dp = (int) (80*scale + 0.5f);
		height_90dp = (int) (90*scale + 0.5f);
		height_95dp = (int) (95*scale + 0.5f);
		height_85dp = (int) (85*scale + 0.5f);
		height_100dp = (int) (100*scale + 0.5f);
		padding_8dp = (int) (8*scale + 0.5f);
		margin_16dp = (int)(16 * scale + 0.5f);
	}

	/**
	 * Returns false without changing anything while the placeholder is visible; otherwise returns
	 * true, but loads the image over a white background only when both the URL and the bean's
	 * image loader are non-null, so true does not mean an image was requested.
	 */
	public boolean primaryExpandState(Context context, String imageUrl)
	{
		activity =  (TmIntegratedListingsActivity) context;
		FrameLayout primaryFrameLayout = activity.getIntegratedListingsBeanObj().getPrimaryFrameLayout();
		if(activity.getIntegratedListingsBeanObj().getVfsPlaceholder().getVisibility() == View.VISIBLE)
			return false;

		ImageLoader imageLoader = activity.getIntegratedListingsBeanObj().getImageLoader();
		if(imageUrl != null && imageLoader != null)
		{
			primaryFrameLayout.setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_white));
			imageLoader.getImageForPrimayVfs(primaryFrameLayout, imageUrl,context);
		}
		return true;
	}

	/**
	 * Passes 0 as the third constructor argument where the collapse getter passes 1; both read the
	 * activity field, so one of the state methods must have run first.
	 */
	public Animation.AnimationListener getExpandAnimationListener()	
	{
		if(primaryExpandAnimationListener == null)
			primaryExpandAnimationListener = new VFSAnimationListener(0, activity.getIntegratedListingsBeanObj(), 0,mContext);
		return primaryExpandAnimationListener;
	}

	public Animation.AnimationListener getCollapseAnimationListener()
	{
		if(primaryCollapseAnimationListener == null)
			primaryCollapseAnimationListener = new VFSAnimationListener(0, activity.getIntegratedListingsBeanObj(), 1,mContext);
		return primaryCollapseAnimationListener;
	}

	/**
	 * Does nothing when the placeholder is gone; otherwise animates the primary frame from its
	 * open height down to a height chosen from size.
	 */
	public void primaryCollapseState(Context context, int size) {
		int destinationHeight = 0;
		activity =  (TmIntegratedListingsActivity) context;
		if(activity.getIntegratedListingsBeanObj().getVfsPlaceholder().getVisibility() == View.GONE)
			return;
		FrameLayout primaryFrameLayout = activity.getIntegratedListingsBeanObj().getPrimaryFrameLayout();
		// Heights by size: 1 or less → 80dp, 2 → 100dp, 3 → 90dp plus the 45dp value, 4 or more →
		// 90dp plus 39dp for each row beyond two; for example size 5 at density 2 gives 180 + 3 ×
		// 78 = 414 px.
		if (size <= 1) 
			destinationHeight = ViewUtils.height_80dp;
		else if (size == 2)
			destinationHeight = ViewUtils.height_100dp;
		else if (size == 3)
			destinationHeight = ViewUtils.height_90dp + ViewUtils.height_40dp;
		else
			destinationHeight = ViewUtils.height_90dp+ (size-2)
					* ViewUtils.height_39dp;

		Animation animation = CustomAnimation.resetHeightAnimateView(primaryFrameLayout, ViewUtils.height_202dp,destinationHeight);
		animation.setAnimationListener(getCollapseAnimationListener());
	}

	/**
	 * Applies the same size-to-height rules as primaryCollapseState to offersSize, so with
	 * offersSize at 1 it yields height_80dp.
	 */
	public int getInitHeight()
	{
		if (offersSize <= 1)
			return ViewUtils.height_80dp;
		else if (offersSize == 2)
			return ViewUtils.height_100dp;
		else if (offersSize == 3)
			return ViewUtils.height_90dp+ ViewUtils.height_40dp;
		else
			return ViewUtils.height_90dp+ (offersSize-2)* ViewUtils.height_39dp;
	}

	/* The below method is used to modify the resources and populate layout's resource when its going to expand state */
	public void resaleExpandState(LinearLayout listingsContributorLayout,int position, Context context, ImageView closeImageView)
	{
		activity =  (TmIntegratedListingsActivity) context;
		// The row being expanded is the parent of listingsContributorLayout, which must be a
		// FrameLayout for the cast to hold.
		FrameLayout ticketTypeParentLayout = (FrameLayout) listingsContributorLayout.getParent();
		ImageLoader imageLoader = activity.getIntegratedListingsBeanObj().getImageLoader();
		// Passing VISIBLE shows the placeholder and gradient overlays and selects the expanded
		// colours; the row label takes the bean's row-from-to text.
		modifyTicketParentResourcesForExpandAndCollapseState(R.color.tm_rebrand_white, R.color.tm_rebrand_white, R.color.tm_expand_state_parent_text, R.drawable.ilp_material_view_grey, activity.getIntegratedListingsBeanObj().getRowFromToText(),ticketTypeParentLayout,View.VISIBLE);	
		View topView = ticketTypeParentLayout.findViewById(R.id.top_view);
		topView.setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_body_secondary_grey));
		// A new listener is made for each expansion, unlike the shared primary listeners, because
		// each one is bound to the ticket row it animates.
		VFSAnimationListener animationListener = new VFSAnimationListener(1, activity.getIntegratedListingsBeanObj(), 0,mContext);
		/* Passing the Ticket Layout to the VFS animation listener */
		animationListener.setResaleTicketLayout(ticketTypeParentLayout);
		closeImageView.setVisibility(View.VISIBLE);
		imageLoader.getImageForResaleVfs(ticketTypeParentLayout, activity.getIntegratedListingsBeanObj().getImageUrlAtPosition(position) ,context,closeImageView);
		// Grows the row from its 80dp closed height to the 202dp open height.
		Animation animation = CustomAnimation.resetHeightAnimateView(ticketTypeParentLayout,height_80dp, height_202dp);
		animation.setAnimationListener(animationListener);
	}


	public void resaleCollapseState(ImageView closeImageView,boolean animated)
	{
		FrameLayout ticketTypeParentLayout = (FrameLayout)closeImageView.getParent();
		// The end steps undo the expanded state: re-enable the eye view, restore the
		// touch-feedback background, hide the loading icon and reapply collapsed colours with the
		// "VIEW" label; the close icon hides as soon as the animation starts.
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				ticketTypeParentLayout.findViewById(R.id.close_vfs_icon).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/*----Enabling the View once collapsing State is executed successfully----*/
				ticketTypeParentLayout.findViewById(R.id.eye_view).setEnabled(true);
				ticketTypeParentLayout.setBackgroundResource(R.drawable.touchfeedback_ilp_resale_ticket);
				ticketTypeParentLayout.findViewById(R.id.vfs_loading_icon).setVisibility(View.GONE);
				modifyTicketParentResourcesForExpandAndCollapseState(R.color.tm_collapse_state_title, R.color.tm_collapse_ticket_section, R.color.tm_collapse_state_parent_text, R.drawable.ilp_material_view_blue, "VIEW",ticketTypeParentLayout,View.GONE);		
			}
		};
		// With animation the row shrinks from 202dp to 80dp and the listener applies the end
		// state; without it the same end state is applied at once and the height is set directly.
		if(animated)
		{
			Animation animation = CustomAnimation.resetHeightAnimateView(ticketTypeParentLayout,height_202dp,height_80dp);
			animation.setAnimationListener(listener);
		}
		else
		{
			ticketTypeParentLayout.findViewById(R.id.eye_view).setEnabled(true);
			ticketTypeParentLayout.setBackgroundResource(R.drawable.touchfeedback_ilp_resale_ticket);
			ticketTypeParentLayout.findViewById(R.id.vfs_loading_icon).setVisibility(View.GONE);
			modifyTicketParentResourcesForExpandAndCollapseState(R.color.tm_collapse_state_title, R.color.tm_collapse_ticket_section, R.color.tm_collapse_state_parent_text, R.drawable.ilp_material_view_blue, "VIEW",ticketTypeParentLayout,View.GONE);	

			// AbsListView.LayoutParams match a row placed in an AbsListView, here at full width
			// and the 80dp closed height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, height_80dp);
			ticketTypeParentLayout.setLayoutParams(params);
		}
	}

	/**
	 * GONE means collapsed and any other visibility is treated as expanded; the same value also
	 * shows or hides the placeholder and gradient overlays. The colour arguments are resource ids
	 * resolved through mContext.
	 */
	public  void modifyTicketParentResourcesForExpandAndCollapseState(int parentColorResource, int sectionTextColorResource, int parentTextColorResource, int resaleDrawableResource, String text,FrameLayout ticketTypeParentLayout,int visibility)
	{
		ticketTypeParentLayout.findViewById(R.id.vfs_placeholder).setVisibility(visibility);
		/*---Setting the gradient view dynamically----*/
		ticketTypeParentLayout.findViewById(R.id.vfs_gradient).setVisibility(visibility);

		((TextView)ticketTypeParentLayout.findViewById(R.id.row_title)).setTextColor(mContext.getResources().getColor(parentColorResource));
		((TextView)ticketTypeParentLayout.findViewById(R.id.row_name)).setTextColor(mContext.getResources().getColor(parentColorResource));
		((TextView)ticketTypeParentLayout.findViewById(R.id.seats_title)).setTextColor(mContext.getResources().getColor(parentColorResource));
		((TextView)ticketTypeParentLayout.findViewById(R.id.seats_name)).setTextColor(mContext.getResources().getColor(parentColorResource));
		((TextView)ticketTypeParentLayout.findViewById(R.id.section_name)).setTextColor(mContext.getResources().getColor(sectionTextColorResource));
		if(ticketTypeParentLayout.findViewById(R.id.unspecified_seats_text) != null) {
			((TextView)ticketTypeParentLayout.findViewById(R.id.unspecified_seats_text)).setTextColor(mContext.getResources().getColor(parentColorResource));
		}
		// Seat-number text views carry consecutive Integer tags from 1; the loops walk tags upward
		// and stop at the first missing one.
		if(ticketTypeParentLayout.findViewById(R.id.per_ticket_name_sub) != null)
		{
			int i = 1;
			/* Setting Color of Seat no's on collapsing and expanding the state */
			if(visibility == View.GONE)
			{
				// When collapsing, every third tag gets the parent colour and the rest the parent
				// text colour; with tags 1 to 5, tag 3 gets the parent colour and 1, 2, 4 and 5
				// the text colour.
				while(ticketTypeParentLayout.findViewWithTag((i))!=null)
				{
					if(i%3 == 0)
						((TextView)ticketTypeParentLayout.findViewWithTag(i)).setTextColor(mContext.getResources().getColor(parentColorResource));
					else
						((TextView)ticketTypeParentLayout.findViewWithTag(i)).setTextColor(mContext.getResources().getColor(parentTextColorResource));
					i++;
				}
			}
			else
			{
				while(ticketTypeParentLayout.findViewWithTag((i))!=null)
				{
					((TextView)ticketTypeParentLayout.findViewWithTag(i)).setTextColor(mContext.getResources().getColor(parentColorResource));
					i++;
				}
			}
		}
		else if(ticketTypeParentLayout.findViewById(R.id.per_ticket_name) != null)
		{
			// Rows without the tagged seat views may have a single per_ticket_name view, coloured
			// by the same collapsed or expanded choice.
			TextView perTicketName = (TextView) ticketTypeParentLayout.findViewById(R.id.per_ticket_name);
			if(visibility == View.GONE)
				perTicketName.setTextColor(mContext.getResources().getColor(parentTextColorResource));
			else 
				perTicketName.setTextColor(mContext.getResources().getColor(parentColorResource));
		}

		((TextView) ticketTypeParentLayout.findViewById(R.id.vfs_row_textview)).setCompoundDrawablesWithIntrinsicBounds(resaleDrawableResource, 0, 0, 0);
		((TextView) ticketTypeParentLayout.findViewById(R.id.vfs_row_textview)).setTextColor(mContext.getResources().getColor(parentTextColorResource));
		((TextView) ticketTypeParentLayout.findViewById(R.id.vfs_row_textview)).setText(text);

	}
}
