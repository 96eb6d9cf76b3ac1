/*
 * Draws an ImageView clipped to the oval that fills its current width and height. On API 21 and
 * above the clip is applied two ways: an outline provider gives the view an oval outline with
 * clipping to the outline turned on, and onDraw clips the canvas to a cached oval Path before the
 * image is drawn. The Path and its RectF are taken from a ViewObjectPool when the view is attached
 * and handed back on detach, so onDraw relies on the view being attached. In edit mode none of
 * this setup runs.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.widget;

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

public class OvalImageView extends ImageView {

    private ViewObjectPool viewPool;
    private RectF ovalRect;
    private Path path;

    public OvalImageView(Context context) {
        super(context);
        init();
    }


    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        if (isInEditMode()) return;

        viewPool = new ViewObjectPool();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The outline is recomputed from the view's size each time it is requested, so it
            // follows resizes without keeping any state.
            setOutlineProvider(new CircleOutlineProvider());
            setClipToOutline(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        // These fields stay null until attach and are set to null again on detach, so
        // calculateClip may only run while the view is attached.
        ovalRect = viewPool.getRectF();
        path = viewPool.getPath();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;

        viewPool.recycle(path);
        viewPool.recycle(ovalRect);
        path = null;
        ovalRect = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            calculateClip();
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

    private void calculateClip() {
        // The oval is built while the path is empty or the view's size has changed since it was
        // built. Otherwise later draws reuse it unchanged.
        if (path.isEmpty() || ovalRect.width() != getWidth() || ovalRect.height() != getHeight()) {
            ovalRect.set(0, 0, getWidth(), getHeight());

            path.reset();
            path.addOval(ovalRect, Path.Direction.CW);
        }
    }

    @TargetApi(21)
    private static class CircleOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
