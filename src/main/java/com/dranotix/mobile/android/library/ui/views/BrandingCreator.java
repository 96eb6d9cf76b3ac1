/*
 * Applies a brand's banner images and color to the direct children of a ticket view.
 * brandTicketView scans only the parent's immediate children and matches two ids: the background
 * holder gets top and bottom banner images loaded from the branding URLs with capped heights,
 * while the animatable part gets its color band tinted and three labels recolored. Tinting uses a
 * color filter cached in static fields, so all instances share one filter and rebuild it only when
 * the brand color differs from the last one built.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenor.app.model.BrandingDetail;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.mobile.android.library.R;

/**
 * Utility class for presenting branding on a ticket view
 */
public class BrandingCreator {

    private static ColorMatrixColorFilter brandingColorFilter;
    private static int brandingFilterColor;

    private BrandingDetail branding;
    private Context ctx;

    public BrandingCreator(Context context, BrandingDetail brandingDetail) {
        ctx = context;
        branding = brandingDetail;
    }

    public void brandTicketView(ViewGroup parent) {
        if (parent == null)
            return;

        // The child count is read once; only direct children are matched, and deeper views are
        // reached through findViewById on the matched child.
        for (int i = 0, j = parent.getChildCount(); i < j; i++) {
            View childView = parent.getChildAt(i);

            if (childView.getId() == R.id.ticket_mimic_bg_holder) {
                childView.setPadding(-4, 1, -2, 0);
                childView.findViewById(R.id.top_foot_print).setVisibility(View.VISIBLE);
                PicassoImageView top = (PicassoImageView) childView.findViewById(R.id.picassoimageview);
                top.skipDefaultFetchingImage(false);
                top.loadImage(branding.getBannerTopImgUrl());

                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
                topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                clearPaddings(top);
                // 90dp is converted to pixels for the current density, e.g. 180 px at a density of
                // 2.0; the bottom banner below is capped at 26dp the same way.
                top.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, ctx.getResources().getDisplayMetrics()));

                PicassoImageView bottom = (PicassoImageView) childView.findViewById(R.id.event_title1);
                bottom.skipDefaultFetchingImage(false);

                bottom.loadImage(branding.getBannerBottomImgUrl());

                // Fresh params replace the existing ones so the bottom banner spans the full width
                // and sits below the top banner image, referenced by its id.
                RelativeLayout.LayoutParams bottomLayoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomLayoutParams.addRule(RelativeLayout.BELOW, R.id.picassoimageview);
                bottom.setPadding(-4, 0, -2, 0);
                bottom.setLayoutParams(bottomLayoutParams);
                bottom.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, ctx.getResources().getDisplayMetrics()));
            } else if (childView.getId() == R.id.ticket_animatable) {
                // inside animatable view
                //colorbar
                View colorBar = childView.findViewById(R.id.ticket_mimic_colorband);
                // The band is optional; when present it is cast to ImageView, so the layout must
                // use an image view for that id.
                if (colorBar != null) {
                    ImageView brandBar = (ImageView) colorBar;
                    brandBar.setColorFilter(getBrandingColorFilter());
                }

                // A missing label gives null, which setBrandedTextColor ignores.
                setBrandedTextColor((TextView) childView.findViewById(R.id.section_label));
                setBrandedTextColor((TextView) childView.findViewById(R.id.row_label));
                setBrandedTextColor((TextView) childView.findViewById(R.id.seat_label));
            }

        }

    }

    /**
     * The filter is kept in a static field and reused by every instance while the brand color stays the same.
     */
    private ColorMatrixColorFilter getBrandingColorFilter() {
        int brandColor = branding.getColor();

        if (brandingColorFilter == null || brandingFilterColor != brandColor) {
            // Every output RGB channel is a constant taken from the brand color while alpha passes
            // through, so each pixel becomes the brand color with its own transparency; e.g. brand
            // 0xFF2080C0 turns any opaque pixel into red 32, green 128, blue 192.
            float[] matrix = new float[]{

                    0, 0, 0, 0, Color.red(brandColor),
                    0, 0, 0, 0, Color.green(brandColor),
                    0, 0, 0, 0, Color.blue(brandColor),
                    0, 0, 0, 1, 0,
            };

            brandingColorFilter = new ColorMatrixColorFilter(new ColorMatrix(matrix));
            brandingFilterColor = brandColor;
        }
        return brandingColorFilter;
    }

    public void setBrandedTextColor(TextView text) {
        if (text == null)
            return;

        text.setTextColor(branding.getColor());
    }

    private void clearPaddings(View current) {
        if (current != null) {
            current.setPadding(0, 0, 0, 0);
        }
    }

}
