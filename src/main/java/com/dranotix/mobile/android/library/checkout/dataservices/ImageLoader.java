/*
 * Loads view-from-section images with Picasso and puts them on ticket layouts of the listings
 * activity. For a primary ticket, both a loaded and a failed image animate the layout from the
 * activity's initial height to the 202dp height with the activity's expand listener. A loaded
 * image then becomes the background, and a failure swaps the bean's loading icon to an error
 * drawable. For a resale ticket there is no animation: success hides the passed loading icon and
 * sets the background, failure gives that icon the error drawable. fetchImage only warms Picasso's
 * cache.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dranotix.android.shared.animation.CustomAnimation;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmIntegratedListingsActivity;
import com.dranotix.mobile.android.library.checkout.ui.views.ViewUtils;

public class ImageLoader {
    /**
     * Reassigned from the context on each load call; the context must be the listings activity.
     */
    private TmIntegratedListingsActivity activity;

    public void getImageForPrimayVfs(final FrameLayout ticketParentLayout, String vfsImageUrl, final Context context) {
        activity = (TmIntegratedListingsActivity) context;
        target = new Target() {

            // Height and listener are read once, when the Target is built, not when the bitmap
            // arrives.
            int initHeight = activity.getViewUtils().getInitHeight();
            Animation.AnimationListener animListener = activity.getViewUtils().getExpandAnimationListener();

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                // The same height animation runs on failure too, so the layout ends at the 202dp
                // height whatever the outcome.
                CustomAnimation.resetHeightAnimateView(ticketParentLayout, initHeight, ViewUtils.height_202dp).setAnimationListener(animListener);
                ticketParentLayout.setBackground(background);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Drawable errorIcon = activity.getResources().getDrawable(R.drawable.vfs_loading_icon);
                CustomAnimation.resetHeightAnimateView(ticketParentLayout, initHeight, ViewUtils.height_202dp).setAnimationListener(animListener);
                activity.getIntegratedListingsBeanObj().getVfsLoadingIcon().setBackgroundResource(R.drawable.vfs_loading_error_icon);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        };
        // Picasso delivers these callbacks on the main thread, so they can touch views directly.
        Picasso.with(context).load(vfsImageUrl).into(target);
    }

    public void getImageForResaleVfs(final FrameLayout ticketParentLayout, String vfsImageUrl, final Context context, final ImageView vfsLoadingIcon) {
        activity = (TmIntegratedListingsActivity) context;
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                // The loading icon is hidden only on success; on failure it stays visible with the
                // error drawable.
                vfsLoadingIcon.setVisibility(View.GONE);
                ticketParentLayout.setBackground(background);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                vfsLoadingIcon.setBackgroundResource(R.drawable.vfs_loading_error_icon);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        };
        Picasso.with(context).load(vfsImageUrl).into(target);
    }

    public void fetchImage(String imageUrl, Context context) {
        // fetch downloads into Picasso's cache with no target, so a later load of the same URL can
        // be served from there.
        Picasso.with(context).load(imageUrl).fetch();

    }

    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the latest one alive
     * until its callback runs; a second load call replaces the reference to the first.
     */
    private Target target;
}
