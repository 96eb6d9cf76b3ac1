/*
 * Drives an AppBarLayout inside a CoordinatorLayout so that it snaps fully expanded or fully
 * collapsed when the finger lifts, and passes leftover fling velocity on to a RecyclerView. Touch
 * moves, nested pre-scrolls and pre-flings all write one shared scrollingDirection, and on finger
 * lift that direction picks the snap target, which a reused ValueAnimator reaches in 300 ms.
 * Flings this behavior takes are run by a ScrollerCompat that FlingRunnable steps one frame at a
 * time; when the offset stops exactly on the computed range, the remaining velocity goes to the
 * list. The bar is measured at half the screen height, and its first child's minimum height is set
 * from dimension resources.
 */
package com.dranotix.mobile.android.library.ui.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.views.HomeAppBarLayout;

public class AppbarBehavior extends AppBarLayout.Behavior {

	public static final int SCROLLING_IDLE  = -1;
	public static final int SCROLLING_UP    = 1;
	public static final int SCROLLING_DOWN  = 2;
	/**
	 * Shared by touch handling, the nested scroll callbacks and the fling hand-off; the animator
	 * listener resets it to SCROLLING_IDLE when a snap ends or is cancelled.
	 */
	@ScrollDirection
	private int scrollingDirection = SCROLLING_IDLE;
	/**
	 * Holds half the display height, not the full height: a 1920 px tall display gives 960.
	 * onMeasureChild uses it as the bar's exact height.
	 */
	private final int screenHeight;

	private ValueAnimator valueAnimator;
	private static final int SCROLL_DURATION_MS = 300;
	private ScrollerCompat scroller;
	private Runnable mFlingRunnable;
	private final int touchSlop;
	/**
	 * Never assigned in this class, so it stays 0 and ACTION_MOVE reads the first pointer.
	 */
	private int activePointerIndex;
	private int startY;
	private int lastY;

	public AppbarBehavior(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenHeight = size.y/2;

		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Touching down stops a running snap so the bar can be grabbed mid-animation.
			cancelAnimation();
		}

		// Once the bar's bottom is at or above its first child's minimum height, touches are not
		// intercepted and the base intercept logic is skipped.
		if(child.getBottom() <= child.getChildAt(0).getMinimumHeight()) {
			return false;
		}

		return super.onInterceptTouchEvent(parent, child, ev);
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			cancelAnimation();

			if (parent.isPointInChildBounds(child, x, y)) {
				this.lastY = y;
				this.startY = y;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The snap needs a HomeAppBarLayout, so the child must be one; returning false here
			// skips the base class's handling of the lift.
			HomeAppBarLayout homeAppbarLayout = (HomeAppBarLayout) child;
			if(getScrollingDirection() == SCROLLING_UP) {
				// Scrolling up snaps fully collapsed, to minus the total scroll range; any other
				// direction, including idle, snaps back open at 0.
				animateScroll(homeAppbarLayout, -homeAppbarLayout.getTotalScrollRange());
			}
			else
			{
				animateScroll(homeAppbarLayout, 0);
			}
			return false;
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			final int activePointerIndex = this.activePointerIndex;
			final int y = (int) MotionEventCompat.getY(ev, activePointerIndex);
			float dy = y - lastY;
			float totalDy = y - startY;
			lastY = y;
			// A direction is chosen only after total travel passes the slop, for example slop 8
			// with startY 100 and y 110. From then on each event's own step decides it: dy > 0, a
			// finger moving down, gives SCROLLING_DOWN.
			if (Math.abs(totalDy) > touchSlop) {
				if(dy > 0) {
					setScrollingDirection(SCROLLING_DOWN);
				} else {
					setScrollingDirection(SCROLLING_UP);
				}
			}
		}
		return super.onTouchEvent(parent, child, ev);
	}

	@Override
	public boolean onNestedFling(CoordinatorLayout parent, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
		// Flings are handled in onNestedPreFling instead; this step leaves all of them unconsumed.
		return false;
	}

	public void animateScroll(final HomeAppBarLayout child, int desiredY) {
		final int startY = getTopAndBottomOffset();
		if (startY == desiredY) {
			// Already at the target, so only a snap still running is stopped; its cancel listener
			// resets the direction.
			if (valueAnimator != null && valueAnimator.isRunning())
				valueAnimator.cancel();
			return;
		}

		// The animator and its listeners are created once, and the update listener keeps the child
		// passed on this first call for all later snaps.
		if (valueAnimator == null) {
			valueAnimator = new ValueAnimator();
			valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setScrollingDirection(SCROLLING_IDLE);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
					setScrollingDirection(SCROLLING_IDLE);
				}
			});
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					int offset = getTopAndBottomOffset();
					int targetOffset = (int) animator.getAnimatedValue();
					if (offset != targetOffset) {
						setTopBottomOffsetAndNotifyListeners(targetOffset, child);
					}
				}
			});
		} else {
			// Cancelling fires the listener, which sets the direction to idle; the new run then
			// starts from the current offset.
			valueAnimator.cancel();
		}

		valueAnimator.setDuration(SCROLL_DURATION_MS);
		valueAnimator.setIntValues(startY, desiredY);
		valueAnimator.start();
	}

	private void cancelAnimation() {
		// isStarted also covers an animator that is still waiting out a start delay.
		if (valueAnimator != null && (valueAnimator.isStarted() || valueAnimator.isRunning())) {
			valueAnimator.cancel();
		}
	}



	@Override
	public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

		// Measure the app bar with a fixed height of half the screen
		parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
				View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY), heightUsed);

		// Also set the minimum height of the AppBarLayout's first child to its collapsed height
		setCollapseToolbarMinHeight(child);

		return true;
	}

	private void setCollapseToolbarMinHeight(AppBarLayout view) {
		Resources resources = view.getContext().getResources();

		int searchViewHeight 			 = (int) resources.getDimension(R.dimen.home_search_height);
		float searchViewContainerTopPadding = resources.getDimension(R.dimen.home_search_container_top_padding);
		float searchViewContainerBottomPadding = resources.getDimension(R.dimen.home_search_container_bottom_padding);
		float dropShadowHeight 	 = resources.getDimension(R.dimen.home_shadow_height);
		int tabLayoutHeight       = (int) resources.getDimension(R.dimen.home_tab_height);

		// The float parts are summed before a single truncation, then the int tab height is added:
		// 48 + 8.5 + 8.5 + 4 = 69, plus a 48 tab gives 117.
		int minimumAppBarLayoutHeight = (int) (searchViewHeight + searchViewContainerTopPadding + searchViewContainerBottomPadding + dropShadowHeight) + tabLayoutHeight;
		view.getChildAt(0).setMinimumHeight(minimumAppBarLayoutHeight);
	}


	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
		// Any non-negative dy, zero included, marks the scroll as upward; the base class still
		// applies the actual offset change.
		if(dy < 0) {
			setScrollingDirection(SCROLLING_DOWN);
		}else {
			setScrollingDirection(SCROLLING_UP);
		}
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
		int maxOffset = 0;
		// Positive velocity sets DOWN and caps the fling at 0, the expanded offset; otherwise the
		// direction is UP and the cap comes from getScrollRange.
		if(velocityY > 0) {
			setScrollingDirection(SCROLLING_DOWN);

			if(!shouldHandleDownScroll(child, target)) {
				return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
			}

			maxOffset = 0;

		} else {
			setScrollingDirection(SCROLLING_UP);

			if(!shouldHandleUpScroll(child, target)) {
				return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
			}

			maxOffset = getScrollRange(child, target);
		}

		// The lower bound is always fully collapsed, and returning true reports the fling as
		// consumed by the bar.
		fling((HomeAppBarLayout) child, -child.getTotalScrollRange(), maxOffset, velocityY, target);

		return true;
	}

	private boolean shouldHandleUpScroll(AppBarLayout appBarLayout, View target) {

		if(getTopAndBottomOffset() == 0) {
			return false;
		}
		// With the direction UP and the list not at its top, a total range of 843 and a minimum
		// height of 117 give -726.
		int minOffset = getScrollRange(appBarLayout, target);
		if(getTopAndBottomOffset() < minOffset || atTopOfRecyclerView(target)) {
			return true;
		}

		return false;

	}

	private boolean shouldHandleDownScroll(AppBarLayout appBarLayout, View target) {

		int maxOffset = getScrollRange(appBarLayout, target);
		// Called after the direction is set to DOWN, so the range is minus the total scroll range:
		// any offset short of fully collapsed, or a list at its top, is taken.
		if(getTopAndBottomOffset() > maxOffset || atTopOfRecyclerView(target)) {
			return true;
		}

		return false;
	}

	private int getScrollRange(AppBarLayout appBarLayout, View target) {
		// UP with the list scrolled keeps the collapsed minimum height on screen, and DOWN allows
		// the full range; anything else, including UP with the list at its top, yields 0.
		if(getScrollingDirection() == SCROLLING_UP && !atTopOfRecyclerView(target)) {
			return (-appBarLayout.getTotalScrollRange()) + appBarLayout.getChildAt(0).getMinimumHeight();
		} else if(getScrollingDirection()  == SCROLLING_DOWN) {
			return -appBarLayout.getTotalScrollRange();
		}

		return 0;
	}
	private boolean atTopOfRecyclerView(View target) {
		if(target instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) target;
			// The layout manager must be a LinearLayoutManager; a target that is not a
			// RecyclerView counts as not at the top.
			LinearLayoutManager linearLayoutManager =  (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
			return firstCompletelyVisibleItemPosition == 0 ? true : false;
		}
		return false;
	}

	final boolean fling(HomeAppBarLayout layout, int minOffset, int maxOffset, float velocityY, View target) {
		// Removing the earlier fling's pending step stops it from moving the bar alongside the new
		// one.
		if (mFlingRunnable != null) {
			layout.removeCallbacks(mFlingRunnable);
			mFlingRunnable = null;
		}

		if (scroller == null) {
			scroller = ScrollerCompat.create(layout.getContext());
		}

		// The scroller's Y is the bar offset, and X is pinned at 0; the velocity is negated, so a
		// positive velocityY moves the offset toward minOffset.
		scroller.fling(0, getTopAndBottomOffset(), 0,  Math.round(-velocityY), 0, 0, minOffset, maxOffset);

		// true means the fling still has distance to cover; otherwise it ended at once and the
		// hand-off check runs right away.
		if (scroller.computeScrollOffset()) {
			mFlingRunnable = new FlingRunnable(layout, target);
			ViewCompat.postOnAnimation(layout, mFlingRunnable);
			return true;
		} else {
			onFlingFinished(-scroller.getCurrVelocity(), layout, target);
			return false;
		}
	}

	void onFlingFinished(float velocityY, View layout, View target) {

		HomeAppBarLayout appBarLayout = (HomeAppBarLayout) layout;

		int maxOffset = getScrollRange(appBarLayout, target);

		// The hand-off happens only when the fling stopped exactly on the range, and the target
		// must then be a RecyclerView.
		if(getTopAndBottomOffset() == maxOffset) {

			final RecyclerView recyclerView = (RecyclerView) target;

			ViewCompat.postOnAnimation(recyclerView,new Runnable() {
				@Override
				public void run() {
					int velY = 0;
					// Only the velocity's magnitude is kept and the sign comes from the direction;
					// when idle, the list is flung with 0.
					if(getScrollingDirection() == SCROLLING_UP) {
						velY =  (int) -Math.abs(velocityY);
					}else if(getScrollingDirection() == SCROLLING_DOWN) {
						velY =  (int) Math.abs(velocityY);
					}

					recyclerView.fling(0, velY);
					setScrollingDirection(SCROLLING_IDLE);
				}
			});

		}
	}

	private void setTopBottomOffsetAndNotifyListeners(int offset, HomeAppBarLayout appBarLayout) {
		setTopAndBottomOffset(offset);
		// Passes the new offset to the layout's own listeners, then makes the CoordinatorLayout
		// call onDependentViewChanged on the views that depend on the bar.
		appBarLayout.dispatchOffsetUpdates(getTopAndBottomOffset());
		CoordinatorLayout parent = (CoordinatorLayout) appBarLayout.getParent();
		parent.dispatchDependentViewsChanged(appBarLayout);
	}

	private class FlingRunnable implements Runnable {
		private final HomeAppBarLayout homeAppBarLayout;
		private final View target;

		FlingRunnable(HomeAppBarLayout appBarLayout, View target) {
			this.homeAppBarLayout = appBarLayout;
			this.target = target;
		}

		@Override
		public void run() {
			// Each frame advances the scroller, applies its current Y as the offset and posts this
			// runnable again; once the scroller stops, the remaining velocity is handed off.
			if (homeAppBarLayout != null && scroller != null) {
				if (scroller.computeScrollOffset()) {
					setTopBottomOffsetAndNotifyListeners(scroller.getCurrY(), homeAppBarLayout);

					// Post ourselves so that we run on the next animation
					ViewCompat.postOnAnimation(homeAppBarLayout, this);
				} else {
					onFlingFinished(scroller.getCurrVelocity(), homeAppBarLayout, target);
				}
			}
		}
	}

	public void setScrollingDirection(@ScrollDirection int scrollingDirection)
	{
		this.scrollingDirection = scrollingDirection;
	}

	@ScrollDirection
	public int getScrollingDirection()
	{
		return scrollingDirection;
	}

	/**
	 * Lets lint flag int values other than the three direction constants wherever the annotation
	 * is used.
	 */
	@IntDef({ SCROLLING_IDLE, SCROLLING_UP, SCROLLING_DOWN })
	public @interface ScrollDirection {}

}
