/*
 * Makes a horizontal RecyclerView snap one item per fling and report where it settles to a
 * NearByTabFragment. fling ignores speed and scrolls so that either the first or the last visible
 * child ends up centred. It returns true in every case, so the default fling never runs. When
 * scrolling goes idle, onScrollStateChanged passes the first visible position to the fragment. The
 * layout manager must be a LinearLayoutManager, and setNearByTabFragment must be called before any
 * scroll settles.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.nearby.NearByTabFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecyclerViewWithSnapScroll extends RecyclerView {

    public RecyclerViewWithSnapScroll(Context context) {
        super(context);
    }

    public RecyclerViewWithSnapScroll(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithSnapScroll(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static Logger LOGGER = LoggerFactory.getLogger(RecyclerViewWithSnapScroll.class);

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Ignore the velocity and always move to the next child (either left or right depending on the fling direction)
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
        // Holds the last visible position, whether that child is fully or partly shown.
        int lastFullyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        View lastItemView = layoutManager.findViewByPosition(lastFullyVisibleItemPosition);
        // A -1 from either lookup means no child is visible, as with an empty adapter. In that
        // case nothing scrolls, but the fling is still consumed.
        if (lastFullyVisibleItemPosition != -1 && firstVisibleItemPosition != -1) {
            //two views to scroll...
            int paddingLeft = (this.getWidth() - lastItemView.getWidth()) / 2;
            // paddingRight is where the first child's right edge sits when that child is centred:
            // 200 + 600 = 800 in the same example. A first child whose right edge is at 300 gives
            // firstViewScroll 500, and scrolling by -500 moves that edge to 800.
            int paddingRight = ((this.getWidth() - firstItemView.getWidth()) / 2) + firstItemView.getWidth();
            int lastItemLeftOffset = lastItemView.getLeft();
            int firstItemRightOffset = firstItemView.getRight();

            int lastViewScroll = lastItemLeftOffset - paddingLeft;
            int firstViewScroll = paddingRight - firstItemRightOffset;

            // A negative horizontal velocity centres the first visible child, and any other
            // velocity, including zero, centres the last one.
            if (velocityX < 0) {
                this.smoothScrollBy(-firstViewScroll, 0);
            } else {
                this.smoothScrollBy(lastViewScroll, 0);
            }

            return true;
        } else {
            return true;
        }
    }

    private NearByTabFragment nearByTabFragment;

    public void setNearByTabFragment(NearByTabFragment nearByTabFragment) {
        this.nearByTabFragment = nearByTabFragment;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the fragment is told only once movement
        // has stopped, after the snap scroll from fling has finished.
        if(state == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            nearByTabFragment.animateCameraOnScroll(firstVisibleItemPosition);


        }
    }

}
