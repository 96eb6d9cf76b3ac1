/*
 * Draws one outlined dot per ViewPager page and a filled dot over the current page, registering
 * itself as the attached pager's page-change listener. onPageScrolled and onPageSelected update
 * currentPage, pageOffset and snapPage and invalidate; onDraw reads them to place the filled dot,
 * between two dots while scrolling without snap, or on the selected page with snap. onMeasure and
 * onDraw both take the dot count from the pager's adapter, so nothing is drawn until setViewPager
 * gets a pager with an adapter.
 */
package com.dranotix.mobile.android.library.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. Without snap the
 * filled dot follows the scroll; with snap it moves when a page is selected. A tap on the left or
 * right half moves one page back or forward when clickable.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Each dot is drawn twice, its inside with pageFillPaint (transparent here) and then its
     * outline with strokePaint; fillPaint marks the current page on top.
     */
    private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private float radius = 3f;
    private boolean snap;
    private int currentPage;
    private int snapPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageFillPaint.setStyle(Paint.Style.FILL);
        pageFillPaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        // One density unit of stroke is one pixel on an mdpi screen and grows with screen density.
        strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Returning early keeps this view from being added twice as a listener of the same pager.
        if (this.viewPager == viewPager) {
            return;
        }
        // Detaching from the old pager stops its scroll callbacks from moving the dots once
        // another pager is set.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Seeding both positions from the pager's current item places the filled dot correctly
            // before any scroll callback arrives.
            currentPage = snapPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Dot radius in pixels.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // The measured size depends on radius, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Each dot is 2*radius wide with a radius-wide gap between dots, plus one pixel: radius 3
        // and 4 pages give 24 + 9 + 1 = 34 pixels plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centres are 3*radius apart, one diameter plus one gap, and the row is centred: with
        // radius 3 and 4 pages totalWidth is 33 and the first centre sits at (getWidth() - 33)/2 +
        // 3.
        float step = radius * 3;
        float totalWidth = count * 2 * radius + (count - 1) * radius;
        float left = (getWidth() - totalWidth) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, pageFillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // Without snap, page 1 scrolled halfway gives position 1.5, so the filled dot is 13.5
        // pixels right of the first centre at radius 3, midway between the second and third dots.
        float position = snap ? snapPage : currentPage + pageOffset;
        canvas.drawCircle(left + position * step, cy, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, with no pager or with no pages, the touch falls back to the default
        // View handling.
        if (!isClickable() || viewPager == null || getCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Returning true below consumes the whole gesture so ACTION_UP reaches this method; only
        // that event changes the page, one step toward the tapped half, and not past the first or
        // last page.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int current = viewPager.getCurrentItem();
            if (event.getX() < getWidth() / 2f && current > 0) {
                viewPager.setCurrentItem(current - 1);
            } else if (event.getX() >= getWidth() / 2f && current < getCount() - 1) {
                viewPager.setCurrentItem(current + 1);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager passes the page on the left of the scroll and the fraction from 0 to 1 toward
        // the next page.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        snapPage = position;
        currentPage = position;
        // Clearing the offset keeps the unsnapped dot exactly on the selected page until the next
        // scroll callback.
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
