package com.dranotix.android.shared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar with two thumbs that select a range [lowRange, highRange] inside
 * [min, max]. Dragging a thumb (the one nearer to the touch) moves its end of the range; the low
 * end never passes the high end. Subclasses hear about changes through onRangeRefresh and the
 * tracking-touch hooks.
 */
public abstract class AbsRangeSeekBar extends View {

    private static final float THUMB_RADIUS_DP = 10f;
    private static final float TRACK_HEIGHT_DP = 3f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;

    private int min = 0;
    private int max = 100;
    private int lowRange = 0;
    private int highRange = 100;
    private boolean isHighPriceWithPlus;
    /** Thumb being dragged: 0 none, 1 low, 2 high. */
    private int draggedThumb;

    public AbsRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DP * density;
        trackHeight = TRACK_HEIGHT_DP * density;
        trackPaint.setColor(Color.LTGRAY);
        rangePaint.setColor(Color.rgb(2, 108, 223));
        thumbPaint.setColor(Color.rgb(2, 108, 223));
    }

    public int getMin() {
        return min;
    }

    /** Sets the lower bound; the range is pulled inside the new bounds. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        clampRange();
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** Sets the upper bound; the range is pulled inside the new bounds. */
    public void setMax(int max) {
        this.max = Math.max(max, min);
        clampRange();
        invalidate();
    }

    public int getLowRange() {
        return lowRange;
    }

    /** Sets the low end, kept within [min, highRange]. */
    public void setLowRange(int lowRange) {
        this.lowRange = Math.max(min, Math.min(lowRange, highRange));
        invalidate();
    }

    public int getHighRange() {
        return highRange;
    }

    /** Sets the high end, kept within [lowRange, max]. */
    public void setHighRange(int highRange) {
        this.highRange = Math.min(max, Math.max(highRange, lowRange));
        invalidate();
    }

    /** Whether the highest value stands for "this price and above". */
    public boolean getIsHighPriceWithPlus() {
        return isHighPriceWithPlus;
    }

    public void setIsHighPriceWithPlus(boolean isHighPriceWithPlus) {
        this.isHighPriceWithPlus = isHighPriceWithPlus;
    }

    /**
     * A thumb moved to {@code value}, at {@code percentage} (0..1) of the track. The base
     * redraws the bar.
     */
    void onRangeRefresh(float percentage, float value, boolean fromUser) {
        invalidate();
    }

    /** The user put a finger on a thumb. */
    void onStartTrackingTouch() {
    }

    /** The user lifted the finger after dragging a thumb. */
    void onStopTrackingTouch() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = trackLeft();
        float right = trackRight();
        canvas.drawRect(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2, trackPaint);
        float lowX = valueToX(lowRange);
        float highX = valueToX(highRange);
        canvas.drawRect(lowX, centerY - trackHeight / 2, highX, centerY + trackHeight / 2, rangePaint);
        canvas.drawCircle(lowX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(highX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = Math.abs(x - valueToX(lowRange)) <= Math.abs(x - valueToX(highRange)) ? 1 : 2;
                if (lowRange == highRange) {
                    // Stacked thumbs: the side of the touch decides which one moves.
                    draggedThumb = x < valueToX(lowRange) ? 1 : 2;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onStartTrackingTouch();
                moveDraggedThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDraggedThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != 0) {
                    moveDraggedThumb(x);
                    draggedThumb = 0;
                    onStopTrackingTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveDraggedThumb(float x) {
        if (draggedThumb == 0) {
            return;
        }
        float percentage = xToPercentage(x);
        int value = Math.round(min + percentage * (max - min));
        if (draggedThumb == 1) {
            setLowRange(value);
            value = lowRange;
        } else {
            setHighRange(value);
            value = highRange;
        }
        percentage = max > min ? (value - min) / (float) (max - min) : 0f;
        onRangeRefresh(percentage, value, true);
    }

    private void clampRange() {
        lowRange = Math.max(min, Math.min(lowRange, max));
        highRange = Math.max(lowRange, Math.min(highRange, max));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        float span = max - min;
        float percentage = span <= 0 ? 0f : (value - min) / span;
        return trackLeft() + percentage * (trackRight() - trackLeft());
    }

    private float xToPercentage(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
    }
}
