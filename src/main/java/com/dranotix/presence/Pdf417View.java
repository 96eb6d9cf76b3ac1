/*
 * Draws a PDF417 barcode entry on the shared base view, with two bars sweeping back and forth
 * across the barcode area. onMeasure sizes the view from the width spec and the minimum-size
 * aspect ratio, then lays out the background, barcode and bar rectangles that onDraw paints.
 * Becoming visible starts one repeating animator per bar; each moves its bar's left edge between
 * the barcode's left and right edges and redraws on every frame. Hiding or detaching the view
 * cancels both animators, and each new measure pass rewrites their sweep ranges to the new bounds.
 */
package com.dranotix.presence;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

final class Pdf417View extends BaseEntryView {

    private static final int BACKGROUND_ANIMATION_DELAY = 100;
    private static final int FOREGROUND_ANIMATION_DELAY = 300;
    /**
     * One sweep in milliseconds; with REVERSE repeat mode, a full trip there and back takes twice
     * this.
     */
    private static final int BAR_ANIMATION_DURATION = 1500;

    private static final AccelerateDecelerateInterpolator ANIMATION_BAR_INTERPOLATOR =
            new AccelerateDecelerateInterpolator();

    /**
     * Held so a later run, a visibility change or detachment can cancel the running animator; null
     * until the view first becomes visible.
     */
    private ObjectAnimator backgroundAnimator;
    private ObjectAnimator foregroundAnimator;
    /**
     * Bar rectangles written by onMeasure and the update listeners, and read by onDraw.
     */
    private AnimationRectF animationBackgroundRect;
    private AnimationRectF animationForegroundRect;
    private Paint backgroundAnimationPaint;
    private Paint foregroundAnimationPaint;

    public Pdf417View(final Context context) {
        this(context, null);
    }

    public Pdf417View(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pdf417View(final Context context,
                      final AttributeSet attrs,
                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(final Context context,
                        final AttributeSet attrs,
                        final int defStyleAttr) {
        // The base init runs first, and the paints below are created after it, because
        // setBrandingColor writes to these paints.
        super.init(context, attrs, defStyleAttr);

        //Setup the animated RectFs
        animationBackgroundRect = new AnimationRectF();
        animationForegroundRect = new AnimationRectF();

        //Create animation paints
        backgroundAnimationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundAnimationPaint.setColor(getResources().getColor(R.color.se_sdk_default_animation_color));
        backgroundAnimationPaint.setAlpha(849);

        foregroundAnimationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundAnimationPaint.setColor(getResources().getColor(R.color.se_sdk_default_animation_color));
    }

    @Override
    Bitmap getEditModeBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.se_sdk_pdf417_placeholder);
    }

    @Override
    String getDefaultSubtitleText() {
        return getResources().getString(R.string.se_sdk_default_screenshot_prompt);
    }

    @Override
    public float getInternalPadding() {
        return getResources().getDimensionPixelSize(R.dimen.se_sdk_pdf_internal_padding);
    }

    @Override
    int getBackgroundRadius() {
        return 16;
    }

    @Override
    protected void setBrandingColor(final int color) {
        super.setBrandingColor(color);

        backgroundAnimationPaint.setColor(color);
        // setColor also replaces the alpha, so the background bar's alpha has to be set again
        // after it.
        backgroundAnimationPaint.setAlpha(849);
        foregroundAnimationPaint.setColor(color);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return getResources().getDimensionPixelSize(R.dimen.se_sdk_pdf_417_min_width);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return getResources().getDimensionPixelSize(R.dimen.se_sdk_pdf_417_min_height);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // The bars are drawn after the base content so they lie on top of the barcode, and the
        // foreground bar is drawn over the background bar.
        super.onDraw(canvas);

        canvas.drawRect(animationBackgroundRect, backgroundAnimationPaint);
        canvas.drawRect(animationForegroundRect, foregroundAnimationPaint);
    }

    @Override
    protected void onVisibilityChanged(@Nullable final View changedView,
                                       final int visibility) {
        // Each time the view becomes visible, both animators are rebuilt from the current barcode
        // bounds; GONE and INVISIBLE stop them so they no longer redraw a hidden view.
        if (visibility == VISIBLE) {
            runBackgroundBarAnimation();
            runForegroundBarAnimation();
        } else if (visibility == GONE || visibility == INVISIBLE) {
            if (backgroundAnimator != null) {
                backgroundAnimator.cancel();
            }
            if (foregroundAnimator != null) {
                foregroundAnimator.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops repeating animators that would otherwise keep calling invalidate
        // on a view that is no longer attached.
        super.onDetachedFromWindow();
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        if (foregroundAnimator != null) {
            foregroundAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        // The height spec is ignored: the height always comes from the width. For example, with a
        // 300×100 minimum size and a measured width of 600, the height is 600 / 3 = 200 plus any
        // subtitle text height.
        final int computedWidth = computeWidth(widthMeasureSpec);

        //Set the internal background dimensions
        setMeasuredDimension(computedWidth, computeHeight(computedWidth));

        //Set the facing sizes of the background
        backgroundRectF.left = 0;
        backgroundRectF.top = 0;
        backgroundRectF.bottom = getMeasuredHeight();
        backgroundRectF.right = getMeasuredWidth();

        //Set the sizes of the barcode holder - internal padding or subtitle if it exists
        barcodeRectF.left = backgroundRectF.left + getInternalPadding();
        barcodeRectF.top = backgroundRectF.top + getInternalPadding();
        if (TextUtils.isEmpty(subtitleText)) {
            barcodeRectF.bottom = backgroundRectF.bottom - getInternalPadding();
        } else {
            // ascent is negative and descent positive, so this adds the line's ascent-to-descent
            // span to the text size; with a text size of 40, an ascent of −37 and a descent of 10,
            // this gives 40 + 27 = 67.
            final int textHeight = (int) (subtitlePaint.getTextSize() -
                    (subtitlePaint.ascent() + subtitlePaint.descent()));
            barcodeRectF.bottom = backgroundRectF.bottom -
                    getInternalPadding() - textHeight;
        }
        barcodeRectF.right = backgroundRectF.right - getInternalPadding();

        //Setup the rects that handle the animation positions
        animationBackgroundRect.top = barcodeRectF.top;
        animationBackgroundRect.bottom = barcodeRectF.bottom;
        animationBackgroundRect.left = barcodeRectF.left;
        // The background bar starts at the barcode's left edge, fills its full height and has a
        // fixed width.
        animationBackgroundRect.right = animationBackgroundRect.left +
                getResources().getDimensionPixelSize(R.dimen.se_sdk_background_animation_bar_width);

        // The foreground bar's top is padded down from the view's top, and its bottom reaches that
        // same padding below the barcode's bottom.
        animationForegroundRect.top = backgroundRectF.top +
                getResources().getDimensionPixelSize(R.dimen.se_sdk_foreground_bar_padding);
        animationForegroundRect.bottom =  animationBackgroundRect.bottom +
                getResources().getDimensionPixelSize(R.dimen.se_sdk_foreground_bar_padding);
        animationForegroundRect.left = animationBackgroundRect.left;
        animationForegroundRect.right = animationForegroundRect.left +
                getResources().getDimensionPixelSize(R.dimen.se_sdk_foreground_animation_bar_width);

        //Keep the sweep ranges in line with the measured barcode bounds
        if (backgroundAnimator != null) {
            backgroundAnimator.setFloatValues(barcodeRectF.left, barcodeRectF.right
                    - getResources().getDimensionPixelSize(R.dimen.se_sdk_background_animation_bar_width));
        }
        if (foregroundAnimator != null) {
            foregroundAnimator.setFloatValues(barcodeRectF.left, barcodeRectF.right
                    - getResources().getDimensionPixelSize(R.dimen.se_sdk_foreground_animation_bar_width));
        }
    }

    private int computeWidth(final int widthMeasureSpec) {
        int computedWidth;
        final int specSize = MeasureSpec.getSize(widthMeasureSpec);
        final int specMode = MeasureSpec.getMode(widthMeasureSpec);

        switch (specMode) {
            // Any mode other than EXACTLY ignores the spec size and uses the minimum width plus
            // the left and right padding.
            case MeasureSpec.EXACTLY:
                computedWidth = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            default:
                //Use default dimensions (no other restrictions)
                computedWidth = getSuggestedMinimumWidth() + getPaddingRight();
                computedWidth = getPaddingLeft() + computedWidth;
                break;
        }
        return computedWidth;
    }

    private int computeHeight(final int computedWidth) {

        //Get the adjusted height by the computed width (aspect ratio)
        final int atMostMeasureSpec = MeasureSpec.makeMeasureSpec(computedWidth, MeasureSpec.AT_MOST);
        // For an AT_MOST spec, getDefaultSize returns the spec size, so this equals computedWidth.
        final int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), atMostMeasureSpec);
        // Minimum width over minimum height; a zero minimum height would make this ratio infinite
        // and the derived height zero.
        final float aspectRatio = getSuggestedMinimumWidth() / (float) getSuggestedMinimumHeight();
        if (TextUtils.isEmpty(subtitleText)) {
            return (int) (defaultWidth / aspectRatio);
        }
        final int textHeight = (int) (subtitlePaint.getTextSize() -
                (subtitlePaint.ascent() + subtitlePaint.descent()));
        return (int) (defaultWidth / aspectRatio) + textHeight;
    }

    private void runBackgroundBarAnimation() {
        // The "left" property is set by reflection through AnimationRectF.setLeft, sweeping from
        // the barcode's left edge to its right edge minus one bar width.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(
                animationBackgroundRect,
                "left",
                barcodeRectF.left,
                barcodeRectF.right
                        - getResources().getDimensionPixelSize(
                        R.dimen.se_sdk_background_animation_bar_width));
        animator.setDuration(BAR_ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setStartDelay(400L);
        animator.setInterpolator(ANIMATION_BAR_INTERPOLATOR);

        // Any earlier animator is cancelled and replaced, so each run gets a fresh animator with
        // its own listeners and end values from the current bounds.
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        backgroundAnimator = animator;

        backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                //Make sure the animation bar remains within the barcode bounds
                animationBackgroundRect.left = Math.min((float)animation.getAnimatedValue(),
                        barcodeRectF.right - getResources().getDimensionPixelSize(R.dimen.se_sdk_background_animation_bar_width));
                animationBackgroundRect.right = Math.min(barcodeRectF.right,
                        animationBackgroundRect.left + getResources().getDimensionPixelSize(
                                R.dimen.se_sdk_background_animation_bar_width));
                invalidate();
            }
        });

        //Clean up the animator
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                // This also removes the update listener, so a cancelled animator stops writing to
                // the bar rectangle and calling invalidate.
                backgroundAnimator.removeAllListeners();
            }
        });
        backgroundAnimator.start();
    }

    private void runForegroundBarAnimation() {
        // The foreground animator works the same way as the background one, with its own bar width
        // and start delay.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(
                animationForegroundRect,
                "left",
                barcodeRectF.left,
                barcodeRectF.right
                        - getResources().getDimensionPixelSize(
                        R.dimen.se_sdk_foreground_animation_bar_width));
        animator.setDuration(BAR_ANIMATION_DURATION);
        animator.setStartDelay(FOREGROUND_ANIMATION_DELAY);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(ANIMATION_BAR_INTERPOLATOR);

        if (foregroundAnimator != null) {
            foregroundAnimator.cancel();
        }
        foregroundAnimator = animator;

        foregroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                animationForegroundRect.left = Math.min((float)animation.getAnimatedValue(),
                        barcodeRectF.right - getResources().getDimensionPixelSize(R.dimen.se_sdk_foreground_animation_bar_width));
                animationForegroundRect.right = Math.min(barcodeRectF.right,
                        animationForegroundRect.left + getResources().getDimensionPixelSize(
                                R.dimen.se_sdk_foreground_animation_bar_width));
                invalidate();
            }
        });

        foregroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(final Animator animation) {
                foregroundAnimator.removeAllListeners();
            }
        });
        foregroundAnimator.start();
    }

    //Wrapper class to handle setting left and right setters externally
    private static class AnimationRectF extends RectF {
        AnimationRectF() {
            super();
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setLeft(float left) {
            this.left = left;
        }
    }
}
