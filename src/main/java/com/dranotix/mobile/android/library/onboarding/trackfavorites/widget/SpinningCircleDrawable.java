/*
 * Draws an arc on a circle and animates it as an indeterminate progress spinner, with a two-stage
 * finishing animation that carries the arc to the top and shrinks it away. The arc ends and the
 * rotation live on the nested Ring as fractions of a full turn and become degrees only when
 * drawing. init must run before drawing or starting: it takes paints and a RectF from a
 * ViewObjectPool, sets sizes and builds the animators. cleanUp stops the animators and returns the
 * pooled objects. stopWithAnimation chains beginFinishingAnimation into endFinishingAnimation and
 * then calls the given callback once.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

import com.dranotix.android.shared.util.DensityUtils;

public class SpinningCircleDrawable extends Drawable implements Animatable {
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator END_CURVE_INTERPOLATOR = new EndCurveInterpolator();
    private static final Interpolator START_CURVE_INTERPOLATOR = new StartCurveInterpolator();

    private static final float NUM_POINTS = 5f;
    private static final int ANIMATION_DURATION_MILLIS = 1300;
    /**
     * Half of the spinning cycle. The finishing stages scale it by the fraction of a turn they
     * cover.
     */
    private static final int ANIMATION_DURATION_HALF_MILLIS = 650;

    private static final float STROKE_WIDTH = 2.5f;
    private static final float CENTER_RADIUS = 5.75f;
    private static final int CIRCLE_DIAMETER = 25;

    /**
     * The longest arc, in fractions of a turn, that the spinning cycle and the first finishing
     * stage allow.
     */
    private static final float MAX_ARC = 0.8f;
    private static final float ROTATION_PER_ANIMATION = 0.25f;
    /**
     * A rotation of -0.25 turns places a whole-number trim at -90 degrees, the top of the canvas,
     * since canvas angles start at the 3 o'clock position and run clockwise.
     */
    private static final float ROTATION_START = -0.25f;

    private final Ring ring;
    private float rotationCount;
    private double height;
    private double width;
    private ValueAnimator spinningAnimator;
    private ValueAnimator beginFinishingAnimation;
    private ValueAnimator endFinishingAnimation;
    private ViewObjectPool pool;
    private StopWithAnimationCallback finishingCallback;

    public SpinningCircleDrawable() {
        // The callback field is declared further down, but field initializers run before the
        // constructor body, so the Ring receives a non-null callback.
        ring = new Ring(callback);
    }

    public void init() {
        pool = new ViewObjectPool();

        // Ring.setUp must come before updateSizes, because setStrokeWidth writes to the paint that
        // setUp obtains.
        ring.setUp(pool);
        updateSizes();
        setupAnimation();
        setupFinishingAnimations();
    }

    public void cleanUp() {
        stop();
        ring.cleanUp(pool);
    }

    public void setSizeParameters(
        final double width,
        final double height,
        final double centerRadius,
        final double strokeWidth
    ) {
        final Ring ring = this.ring;

        this.width = width;
        this.height = height;

        // Order matters here: setCenterRadius derives minArc from the stroke width, and setInsets
        // reads the centre radius, so each call follows the value it depends on.
        ring.setStrokeWidth((float) strokeWidth);
        ring.setCenterRadius(centerRadius);
        ring.setInsets((int) this.width, (int) this.height);
    }

    public void updateSizes() {
        setSizeParameters(DensityUtils.dpToPx(CIRCLE_DIAMETER), DensityUtils.dpToPx(CIRCLE_DIAMETER),
            DensityUtils.dpToPx(CENTER_RADIUS), DensityUtils.dpToPx(STROKE_WIDTH));
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();

        ring.draw(canvas, bounds);
    }

    @Override
    public int getAlpha() {
        return ring.getAlpha();
    }

    @Override
    public void setAlpha(final int alpha) {
        ring.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        ring.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        // Reports only the spinning loop; the finishing animators are not checked.
        return spinningAnimator.isRunning();
    }

    @Override
    @Deprecated
    public void start() {
        // Restarts from the Ring's current trims rather than from zero.
        startAnimationWithPoints(ring.startTrim, ring.endTrim);
    }

    public void startAnimationWithPoints(float start, float end) {

        ring.setStartTrim(start);
        ring.setEndTrim(end);

        ring.setStrartingStartTrim(start);
        // Each run begins from the shortest arc, minArc turns long, starting at the given start
        // point.
        ring.setInitialEndTrim(start + ring.minArc);

        ring.setInitialRotation(ROTATION_START);

        spinningAnimator.start();
    }

    @Override
    public void stop() {
        if (spinningAnimator != null) {
            spinningAnimator.cancel();
        }

        if (beginFinishingAnimation != null) {
            beginFinishingAnimation.cancel();
        }

        if (endFinishingAnimation != null) {
            endFinishingAnimation.cancel();
        }
    }

    public void stopWithAnimation(final StopWithAnimationCallback callback) {
        stop();


        prepFinishingAnimations();
        finishingCallback = callback;
        beginFinishingAnimation.start();
    }


    private void setupAnimation() {
        final Ring ring = this.ring;

        spinningAnimator = ValueAnimator.ofFloat(0f, 1f);
        spinningAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = animation.getAnimatedFraction();

                float initialEnd = ring.getInitialEndTrim();
                float initialStart = ring.getInitialStartTrim();
                float initialRotation = ring.getInitialRotation();

                // In the first half of a cycle, START_CURVE_INTERPOLATOR moves the end ahead by up
                // to MAX_ARC minus minArc while the start stays put. In the second half,
                // END_CURVE_INTERPOLATOR moves the start ahead by MAX_ARC. The arc therefore grows
                // to about 0.8 turns and shrinks back to minArc.
                final float endTrim = initialEnd + (MAX_ARC - ring.minArc) * START_CURVE_INTERPOLATOR.getInterpolation(interpolatedTime);
                final float startTrim = initialStart + MAX_ARC * END_CURVE_INTERPOLATOR.getInterpolation(interpolatedTime);
                ring.setEndTrim(endTrim);
                ring.setStartTrim(startTrim);

                // Each cycle adds a quarter turn of rotation on top of the arc movement.
                final float rotation = initialRotation + interpolatedTime * ROTATION_PER_ANIMATION;
                ring.setRotation(rotation);

                invalidateSelf();
            }
        });
        spinningAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinningAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinningAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        spinningAnimator.setDuration(ANIMATION_DURATION_MILLIS);
        spinningAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rotationCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

                // Rebases the next cycle on where this one ended: initial trims of 0 and minArc
                // become 0.8 and 0.8 plus minArc. The trims keep growing across cycles, and only
                // their value modulo one turn shows when drawn.
                ring.initialEndTrim += MAX_ARC;
                ring.initialStartTrim = ring.initialEndTrim - ring.minArc;
                ring.initialRotation = ring.rotation;

                rotationCount = (rotationCount + 1) % (NUM_POINTS);
            }
        });
    }


    private void setupFinishingAnimations() {
        endFinishingAnimation = ValueAnimator.ofFloat(0f, 1f);
        endFinishingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = animation.getAnimatedFraction();
                // Moves the start linearly up to the end captured when the first stage finished,
                // shrinking the arc to nothing at that point.
                float startTrim = ring.getInitialStartTrim() + (ring.initialEndTrim - ring.initialStartTrim) * interpolatedTime;
                ring.setStartTrim(startTrim);
                invalidateSelf();
            }
        });
        endFinishingAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        endFinishingAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callFinishingCallback();
            }
        });


        beginFinishingAnimation = ValueAnimator.ofFloat(0f, 1f);
        beginFinishingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float interpolatedTime = animation.getAnimatedFraction();
                // The whole-number part plus one is the next full turn, which with the rotation of
                // -0.25 set in prepFinishingAnimations is the top of the circle. The end runs
                // there linearly while the start advances a quarter turn.
                float newEnd = (int) ring.getInitialEndTrim() + 1;
                float endTrim = ring.getInitialEndTrim() + (newEnd - ring.getInitialEndTrim()) * interpolatedTime;
                ring.setEndTrim(endTrim);
                float newStart = ring.getInitialStartTrim() + ROTATION_PER_ANIMATION * interpolatedTime;
                ring.setStartTrim(newStart);

                // Stops the arc from growing beyond MAX_ARC turns by pulling the start up behind
                // the end.
                if (ring.getStartTrim() < ring.getEndTrim() - MAX_ARC) {
                    ring.setStartTrim(ring.getEndTrim() - MAX_ARC);
                }

                invalidateSelf();
            }
        });
        beginFinishingAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        beginFinishingAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ring.initialStartTrim = ring.startTrim;
                ring.initialEndTrim = ring.endTrim;

                // The duration scales with the arc left to shrink, so an arc of 0.8 turns takes
                // 520 ms. A zero or negative length skips the second stage and calls back at once.
                long duration = (long) ((ring.getInitialEndTrim() - ring.getInitialStartTrim()) * ANIMATION_DURATION_HALF_MILLIS);
                if (duration > 0) {
                    endFinishingAnimation.setDuration(duration);
                    endFinishingAnimation.start();
                } else {
                    callFinishingCallback();
                }
            }
        });
    }

    private void prepFinishingAnimations() {
        // Keeps only the fractional part of the rotation, since whole turns do not change the
        // drawn angle. The (int) cast truncates toward zero, so a negative rotation keeps a
        // negative fraction.
        float adjustedRotation = ring.rotation - (int) ring.rotation;
        float startOffset = adjustedRotation - ROTATION_START;

        // Folds the rotation into both trims and resets the rotation to ROTATION_START, so the
        // drawn arc stays in place. Rotation 1.6 gives an offset of 0.85, so a start of 0.3
        // becomes 1.15 and is drawn at 0.9 turns, the same angle as 0.3 plus 1.6 modulo one turn.
        ring.setStartTrim(ring.startTrim + startOffset);
        ring.setEndTrim(ring.endTrim + startOffset);

        ring.initialEndTrim = ring.endTrim;
        ring.initialStartTrim = ring.startTrim;

        ring.rotation = ROTATION_START;

        final float endTrim = ring.getEndTrim();
        // The fraction of a turn the end still has to travel to the next whole turn. An end at
        // 1.15 leaves 0.85, so the first stage takes 552 ms.
        float remainingArc = (1f - (endTrim - (int) endTrim));
        long duration = (long) (remainingArc * ANIMATION_DURATION_HALF_MILLIS);
        beginFinishingAnimation.setDuration(duration);
    }

    private void callFinishingCallback() {
        // Clearing the callback after use keeps it from firing twice.
        if (finishingCallback != null) {
            finishingCallback.animationEnded();
            finishingCallback = null;
        }
    }

    public void setSpinnerColor(@ColorInt int color) {
        ring.setRingColor(color);
    }

    public interface StopWithAnimationCallback {
        void animationEnded();
    }

    /**
     * Forwards invalidation and scheduling requests from the Ring to this drawable's own callback
     * chain.
     */
    private final Callback callback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

    private static class StartCurveInterpolator extends AccelerateDecelerateInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Compresses the first half of the input onto the whole curve and holds 1 afterwards.
            // Input 0.25 becomes 0.5, which the accelerate-decelerate curve maps to 0.5.
            return super.getInterpolation(Math.min(1.0f, input * 2f));
        }
    }

    private static class EndCurveInterpolator extends AccelerateDecelerateInterpolator {
        @Override
        public float getInterpolation(float input) {
            // Holds 0 for the first half and stretches the second half onto the whole curve, so
            // input 0.75 becomes 0.5.
            return super.getInterpolation(Math.max(0.0f, (input - 0.5f) * 2f));
        }
    }

    /**
     * Holds the arc's geometry, paints and animation state; startTrim, endTrim and rotation are in
     * fractions of a turn.
     */
    public static class Ring {
        private final Callback callback;
        private float strokeInset = 2.5f;
        private float startTrim = 0.0f;
        private float endTrim = 0.0f;
        private float rotation = 0.0f;
        private float initialStartTrim;
        private float initialEndTrim;
        private float initialRotation;
        @ColorInt
        int color = Color.WHITE;
        private float strokeWidth = 5.0f;
        private float minArc;
        private int alpha = 255;
        private RectF tempBounds;
        private Paint paint;
        private Paint circlePaint;
        private double ringCenterRadius;

        public Ring(final Callback callback) {
            this.callback = callback;
        }

        public void setUp(ViewObjectPool pool) {
            // The Paint and RectF fields stay null until setUp and return to null after cleanUp,
            // so draw and setStrokeWidth only work in between.
            paint = pool.getPaint();
            circlePaint = pool.getPaint();
            tempBounds = pool.getRectF();

            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void cleanUp(ViewObjectPool pool) {
            pool.recycle(tempBounds);
            pool.recycle(paint);
            pool.recycle(circlePaint);

            this.tempBounds = null;
            this.paint = null;
            this.circlePaint = null;
        }

        public void draw(Canvas canvas, Rect bounds) {
            final RectF localTempBounds = tempBounds;
            localTempBounds.set(bounds);
            // The bounds shrink by strokeInset on every side before the arc is drawn. For example,
            // startTrim 0.1, endTrim 0.5 and rotation -0.25 give a start of -54 degrees and a
            // sweep of 144 degrees.
            tempBounds.inset(strokeInset, strokeInset);

            float startAngle = (startTrim + rotation) * 360;
            float endAngle = (endTrim + rotation) * 360;
            float sweepAngle = endAngle - startAngle;
            canvas.drawArc(localTempBounds, startAngle, sweepAngle, false, paint);

            // Alpha never touches the arc paint. Below 255, a circle is drawn with the inverse
            // alpha, so alpha 200 gives a circle alpha of 55.
            if (alpha < 255) {
                // Draw the background circle
                circlePaint.setAlpha(255 - alpha);
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2, circlePaint);
            }
        }

        public void setColorFilter(final ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(final float strokeWidth) {
            this.strokeWidth = strokeWidth;
            paint.setStrokeWidth(strokeWidth);
        }

        public void setRingColor(@ColorInt final int color) {
            this.color = color;
            // The colour is stored even before setUp, which applies it to the new paint.
            if (paint != null) {
                paint.setColor(color);
            }
        }

        public float getStartTrim() {
            return startTrim;
        }

        public void setStartTrim(final float start) {
            this.startTrim = start;
        }

        public void setStrartingStartTrim(final float start) {
            this.initialStartTrim = start;
        }

        public float getInitialStartTrim() {
            return initialStartTrim;
        }

        public void setInitialEndTrim(final float end) {
            this.initialEndTrim = end;
        }

        public float getInitialEndTrim() {
            return initialEndTrim;
        }

        public float getEndTrim() {
            return endTrim;
        }

        public void setEndTrim(final float end) {
            this.endTrim = end;
        }

        public void setRotation(final float rotation) {
            this.rotation = rotation;
        }

        public void setInitialRotation(float rotation) {
            this.initialRotation = rotation;
        }

        public void setInsets(final int width, final int height) {
            float minEdge = (float) Math.min(width, height);
            float insets;
            // Without a positive centre radius, the inset falls back to half the stroke width
            // rounded up. Otherwise the ring sits at ringCenterRadius from the centre, so width 50
            // and radius 11.5 give an inset of 13.5 and an arc box 23 wide.
            if (ringCenterRadius <= 0 || minEdge < 0) {
                insets = (float) Math.ceil(strokeWidth / 2.0f);
            } else {
                insets = (float) ((minEdge / 2.0f) - ringCenterRadius);
            }
            this.strokeInset = insets;
        }

        public double getCenterRadius() {
            return ringCenterRadius;
        }

        public void setCenterRadius(final double centerRadius) {
            this.ringCenterRadius = centerRadius;

            // Divides the stroke width by the circumference and passes the result through
            // toRadians. Stroke 5 and radius 11.5 give about 0.0692, then about 0.00121, which
            // becomes the shortest arc in turns.
            minArc = (float) Math.toRadians(strokeWidth / (2 * Math.PI * ringCenterRadius));
        }

        public float getInitialRotation() {
            return initialRotation;
        }

        private void invalidateSelf() {
            callback.invalidateDrawable(null);
        }
    }
}
