// Stand-in for KenBurnsView (com.goka.kenburnsview, not served by any registry here): a small working view.
package com.goka.kenburnsview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of transparent pages, one per image, that wraps around: it lets the user swipe through
 * the images of the {@link KenBurnsView} it is given to.
 */
public class LoopViewPager extends ViewPager {
    /** Virtual pages per real page; enough that the ends are never reached in practice. */
    private static final int LOOPS = 1000;

    private final int count;

    public LoopViewPager(Context context, int count) {
        super(context);
        this.count = Math.max(count, 1);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return LoopViewPager.this.count * LOOPS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(this.count * (LOOPS / 2), false);
    }

    /** The image index of a pager position. */
    int toRealPosition(int position) {
        return position % count;
    }

    /** Moves one page on, as the view swaps to its next image. */
    void showNext() {
        setCurrentItem(getCurrentItem() + 1, true);
    }
}
