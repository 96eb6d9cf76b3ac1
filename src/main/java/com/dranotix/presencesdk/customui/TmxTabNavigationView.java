/*
 * A TabLayout that builds text tabs from a list of names and shows the selected tab in bold. It
 * registers itself as its own tab listener. On select and unselect it switches each tab's TextView
 * between the two fonts, and it forwards selection and reselection to an optional
 * NavigationListener.
 */
package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.dranotix.presencesdk.R;

public final class TmxTabNavigationView extends TabLayout implements TabLayout.OnTabSelectedListener {

    public interface NavigationListener {
        void onTabChanged(TabLayout.Tab tab);
    }

    /**
     * Loaded once per view. Field initializers run after the TabLayout constructor returns, so
     * getContext already works here.
     */
    Typeface boldTypeFace = ResourcesCompat.getFont(getContext(), R.font.presence_sdk_averta_semibold);
    Typeface regularTypeFace = ResourcesCompat.getFont(getContext(), R.font.presence_sdk_averta_regular);
    NavigationListener tabNavigationListener;

    public TmxTabNavigationView(Context context) {
        this(context, null);
    }

    public TmxTabNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TmxTabNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnTabSelectedListener(this);
    }

    /**
     * Each name becomes a tab with a regular-font TextView. Adding the first tab to an empty
     * layout selects it, so it turns bold and any listener already set is notified. Set the
     * listener before this call to receive that first selection.
     */
    public void createTabs(String[] names) {
        for (String name : names) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.presence_sdk_white));
            textView.setTypeface(regularTypeFace);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setContentDescription(name);
            textView.setText(name);
            addTab(newTab().setCustomView(textView));
        }
    }

    public void setTabNavigationListener(NavigationListener listener) {
        this.tabNavigationListener = listener;
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (tab.getCustomView() instanceof TextView) {
            ((TextView)tab.getCustomView()).setTypeface(boldTypeFace);
        }
        if (tabNavigationListener != null) {
            tabNavigationListener.onTabChanged(tab);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        if (tab.getCustomView() instanceof TextView) {
            ((TextView)tab.getCustomView()).setTypeface(regularTypeFace);
        }
    }

    /**
     * Reselection reports through the same onTabChanged as selection, so the listener can't tell
     * the two apart.
     */
    @Override
    public void onTabReselected(Tab tab) {
        if (tabNavigationListener != null) {
            tabNavigationListener.onTabChanged(tab);
        }
    }
}
