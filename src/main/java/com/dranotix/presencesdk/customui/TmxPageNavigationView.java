/*
 * A previous/next bar that drives a ViewPager and shows the current page as a 1-based "x of y"
 * counter. init only inflates and finds views and attaches no click listeners; setViewPager stores
 * the pager, reads the page count, registers the page-change listener and wires the right chevron.
 * Chevron clicks move mPosition by one and call setCurrentItem. The listener then refreshes the
 * counter and chevron states, so swipes and clicks share one update path.
 */
package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.presencesdk.R;

import java.util.Locale;

public class TmxPageNavigationView extends ConstraintLayout implements View.OnClickListener {

    private ImageButton leftChevronButton, rightChevronButton;
    private TextView xOfTextView, yOfTextView, xOfYTextView;
    private ViewPager viewPager;
    /**
     * mPosition is the 0-based current page, kept in step with the pager. totalPages is read from
     * the adapter only in setViewPager, so a later change in count shows only after another
     * setViewPager call.
     */
    private int mPosition, totalPages;

    public TmxPageNavigationView(Context context) {
        this(context, null);
    }

    public TmxPageNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TmxPageNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.presence_sdk_page_navigation, this, true);

        leftChevronButton = findViewById(R.id.left_chevron_btn);
        rightChevronButton = findViewById(R.id.right_chevron_btn);
        xOfTextView = findViewById(R.id.xOfText);
        yOfTextView = findViewById(R.id.yOfText);
        xOfYTextView = findViewById(R.id.xOfyText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_chevron_btn) {
            mPosition--;
        } else if (v.getId() == R.id.right_chevron_btn) {
            mPosition++;
        }
        // The counter text isn't set here; it follows from onPageSelected once setCurrentItem
        // changes the page.
        pageChanged(mPosition);
    }

    public void setViewPager(ViewPager viewPager, int startPosition) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(simpleOnPageChangeListener);
        rightChevronButton.setOnClickListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            totalPages = adapter.getCount();
        }
        yOfTextView.setText(String.format(Locale.getDefault(), "%d", totalPages));
        xOfYTextView.setText(getContext().getText(R.string.presence_sdk_add_value_x_of_y_text));
        // Called directly so the counter is set even when no page-change callback follows, such as
        // when the pager is already on startPosition.
        updateText(startPosition);
        pageChanged(startPosition);
    }

    private void pageChanged(int position) {
        mPosition = position;
        viewPager.setCurrentItem(mPosition);
        enableButtons(mPosition);
    }

    private void updateText(int position) {
        xOfTextView.setText(String.format(Locale.getDefault(), "%d", position + 1));
    }

    /**
     * Left is off at position 0 and right is off at the last page, and a disabled chevron also
     * loses its listener. With 3 pages: 0 disables left, 1 enables both, and 2 disables right.
     */
    private void enableButtons(int position) {
        if (position <= 0) {
            leftChevronButton.setEnabled(false);
            leftChevronButton.setOnClickListener(null);
        } else {
            leftChevronButton.setEnabled(true);
            leftChevronButton.setOnClickListener(this);
        }

        if (position == totalPages - 1) {
            rightChevronButton.setEnabled(false);
            rightChevronButton.setOnClickListener(null);
        } else {
            rightChevronButton.setEnabled(true);
            rightChevronButton.setOnClickListener(this);
        }
    }

    /**
     * Keeps mPosition in step with swipes, so the next chevron click moves from the page the user
     * swiped to.
     */
    private final ViewPager.SimpleOnPageChangeListener simpleOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            mPosition = position;
            updateText(mPosition);
            enableButtons(mPosition);
        }
    };
}
