/*
 * Clips an ImageView's drawing to the oval that fits its bounds. On API 21 and above, init
 * installs an outline provider and turns on clipping to the outline. Below that, onDraw rebuilds
 * an oval Path whenever the size changes and clips the canvas to it before the image draws. The
 * Path and RectF exist only while the view is attached to a window, and edit mode skips all of
 * this.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private RectF ovalRect;
    private Path path;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class CircleOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The oval matches the view's current size, so a non-square view is clipped to an
            // ellipse.
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Layout previews skip the clip setup and draw the image unclipped.
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new CircleOutlineProvider());
            setClipToOutline(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;
        // Allocated on attach and released on detach. While path is null, onDraw draws without
        // clipping.
        ovalRect = new RectF();
        path = new Path();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;
        if (path != null) {
            path.reset();
            path = null;
        }
        ovalRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // From API 21 the outline already clips the view, so the manual Path clip is used only on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            calculateClip();
            if (canvas != null && path != null) {
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    private void calculateClip() {
        // ovalRect is non-null whenever path is, because both are set and cleared together. The
        // oval is rebuilt only when the path is empty or the cached size differs; for example,
        // growing from 80x80 to 100x100 resets the rect and redraws the oval once.
        if (path != null && (path.isEmpty() || ovalRect.width() != getWidth() || ovalRect.height() != getHeight())) {
            ovalRect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addOval(ovalRect, Path.Direction.CW);
        }
    }

}
