// Stand-in for KenBurnsView (com.goka.kenburnsview, not served by any registry here): a small working view.
package com.goka.kenburnsview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows its images one after another, each slowly zooming and panning (the Ken Burns effect), with
 * a cross-fade between them. A {@link LoopViewPager} set on it follows the images and lets the
 * user swipe to another one.
 */
public class KenBurnsView extends FrameLayout {
    private static final int DEFAULT_SWAP_MS = 5500;
    private static final int DEFAULT_FADE_MS = 500;
    private static final float MIN_SCALE = 1.05f;
    private static final float MAX_SCALE = 1.3f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final ImageView[] imageViews = new ImageView[2];
    private final List<Integer> resourceIds = new ArrayList<>();

    private int front;
    private int index = -1;
    private int swapMs = DEFAULT_SWAP_MS;
    private int fadeMs = DEFAULT_FADE_MS;
    private boolean running;
    private LoopViewPager pager;
    private boolean pagerMovedByView;

    private final Runnable swapRunnable = new Runnable() {
        @Override
        public void run() {
            showImage(index + 1, true);
            if (pager != null) {
                pagerMovedByView = true;
                pager.showNext();
                pagerMovedByView = false;
            }
            handler.postDelayed(this, swapMs);
        }
    };

    public KenBurnsView(Context context) {
        this(context, null);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < imageViews.length; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setAlpha(0f);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews[i] = view;
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        for (ImageView view : imageViews) {
            view.setScaleType(scaleType);
        }
    }

    /** How long each image is shown, in milliseconds. */
    public void setSwapMs(int swapMs) {
        this.swapMs = Math.max(swapMs, 1);
    }

    /** How long the cross-fade between two images lasts, in milliseconds. */
    public void setFadeInOutMs(int fadeMs) {
        this.fadeMs = Math.max(fadeMs, 0);
    }

    /** The drawables to cycle through; the first one is shown at once. */
    public void loadResourceIDs(List<Integer> ids) {
        resourceIds.clear();
        if (ids != null) {
            resourceIds.addAll(ids);
        }
        index = -1;
        if (!resourceIds.isEmpty()) {
            showImage(0, false);
        }
        if (running) {
            restartTimer();
        }
    }

    /** Follows the images with the pager; swiping it shows the image of the page swiped to. */
    public void setPager(LoopViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!pagerMovedByView && !resourceIds.isEmpty()) {
                    showImage(KenBurnsView.this.pager.toRealPosition(position), true);
                    if (running) {
                        restartTimer();
                    }
                }
            }
        });
    }

    public void resumeKenburns() {
        running = true;
        if (index >= 0) {
            animateImage(imageViews[front], swapMs + fadeMs);
        }
        restartTimer();
    }

    public void pauseKenburns() {
        running = false;
        handler.removeCallbacks(swapRunnable);
        for (ImageView view : imageViews) {
            view.animate().cancel();
        }
    }

    private void restartTimer() {
        handler.removeCallbacks(swapRunnable);
        if (resourceIds.size() > 1) {
            handler.postDelayed(swapRunnable, swapMs);
        }
    }

    private void showImage(int newIndex, boolean fade) {
        if (resourceIds.isEmpty()) {
            return;
        }
        index = newIndex % resourceIds.size();
        ImageView outgoing = imageViews[front];
        front = 1 - front;
        ImageView incoming = imageViews[front];
        incoming.setImageResource(resourceIds.get(index));
        incoming.bringToFront();
        int fadeDuration = fade ? fadeMs : 0;
        fadeTo(outgoing, 0f, fadeDuration);
        incoming.setAlpha(0f);
        fadeTo(incoming, 1f, fadeDuration);
        placeRandomly(incoming);
        if (running) {
            animateImage(incoming, swapMs + fadeMs);
        }
    }

    private static void fadeTo(View view, float alpha, int durationMs) {
        if (durationMs == 0) {
            view.setAlpha(alpha);
        } else {
            ObjectAnimator.ofFloat(view, View.ALPHA, alpha).setDuration(durationMs).start();
        }
    }

    /** Gives the image a random starting zoom and framing. */
    private void placeRandomly(View view) {
        float scale = randomScale();
        view.animate().cancel();
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(randomShift(getWidth(), scale));
        view.setTranslationY(randomShift(getHeight(), scale));
    }

    /** Zooms and pans the image from where it is to another random framing. */
    private void animateImage(View view, long durationMs) {
        float toScale = randomScale();
        view.animate().scaleX(toScale).scaleY(toScale)
                .translationX(randomShift(getWidth(), toScale))
                .translationY(randomShift(getHeight(), toScale))
                .setDuration(durationMs)
                .start();
    }

    private float randomScale() {
        return MIN_SCALE + random.nextFloat() * (MAX_SCALE - MIN_SCALE);
    }

    /** A shift that keeps the scaled image covering the view. */
    private float randomShift(int size, float scale) {
        float max = size * (scale - 1f) / 2f;
        return (random.nextFloat() * 2f - 1f) * max;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(swapRunnable);
        super.onDetachedFromWindow();
    }
}
