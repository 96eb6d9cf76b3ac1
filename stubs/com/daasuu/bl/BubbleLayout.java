// Stand-in for BubbleLayout (com.daasuu.bl, not served by any registry here): a small working view.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A FrameLayout drawn as a speech bubble: a rounded rectangle around its children with a small
 * arrow on its left side. The children are padded so they sit inside the bubble.
 */
public class BubbleLayout extends FrameLayout {
    private static final float ARROW_WIDTH_DP = 8f;
    private static final float ARROW_HEIGHT_DP = 8f;
    private static final float ARROW_POSITION_DP = 12f;
    private static final float CORNER_RADIUS_DP = 4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowPosition;
    private final float cornerRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowWidth = dp(ARROW_WIDTH_DP);
        arrowHeight = dp(ARROW_HEIGHT_DP);
        arrowPosition = dp(ARROW_POSITION_DP);
        cornerRadius = dp(CORNER_RADIUS_DP);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        // The arrow takes room on the left, so the children start after it.
        setPadding(getPaddingLeft() + (int) arrowWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        rect.set(arrowWidth, 0, w, h);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float arrowTop = Math.min(arrowPosition, Math.max(h - arrowHeight, 0));
        path.moveTo(arrowWidth, arrowTop);
        path.lineTo(0, arrowTop + arrowHeight / 2f);
        path.lineTo(arrowWidth, arrowTop + arrowHeight);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
