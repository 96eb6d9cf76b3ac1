/*
 * Layout showing a comma-separated list of event partner names beside a switch for partner
 * marketing consent. eventPartners caches the names last shown, so setEventPartners skips a redraw
 * when the new list matches element by element; otherwise it clears and rebuilds the text. The
 * switch's checked-change listener is set directly on the switch and is held strongly, so
 * setMarketingEnabled may also trigger it.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranotix.mobile.android.library.checkout.R;

import java.util.ArrayList;
import java.util.List;

public class EventPartnerMarketingLayoutForGDPR extends LinearLayout {

    /**
     * Keeps the untrimmed names in order; it matches the shown text, which joins the trimmed
     * names.
     */
    private final List<String> eventPartners;

    private TextView eventPartnersListing;

    private Switch eventPartnersSwitch;

    public EventPartnerMarketingLayoutForGDPR(Context context) {

        this(context, null);
    }

    public EventPartnerMarketingLayoutForGDPR(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EventPartnerMarketingLayoutForGDPR(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.tm_view_event_partners, this);

        eventPartners = new ArrayList<>(0); //Create an empty list

        initializeViews();
    }

    public void setMarketingEnabled(boolean enabled) {

        eventPartnersSwitch.setChecked(enabled);
    }

    public void setEventPartnersMarketingChangeListener(CompoundButton.OnCheckedChangeListener marketingChangeListener) {

        eventPartnersSwitch.setOnCheckedChangeListener(marketingChangeListener);
    }

    public void setEventPartners(List<String> eventPartners) {

        // A null list is ignored and the current names stay shown; an empty list following a
        // non-empty one clears the text.
        if (eventPartners == null) {

            return;
        }

        if (!isChanged(eventPartners)) {

            return;
        }

        removeEventPartners();

        addEventPartners(eventPartners);
    }

    private void initializeViews() {

        eventPartnersListing = findViewById(R.id.checkout_event_partner_marketing_for_gdpr_list);
        eventPartnersSwitch = findViewById(R.id.checkout_event_partner_marketing_for_gdpr_selector);
    }

    private boolean isChanged(List<String> newEventPartners) {

        // Lists are compared by size and then position by position with equals, so a reordered
        // list counts as changed.
        if (eventPartners.size() != newEventPartners.size()) {

            return true;
        }

        for (int index = 0; index < eventPartners.size(); index++) {

            String p0 = eventPartners.get(index);
            String p1 = newEventPartners.get(index);

            if (!p0.equals(p1)) {

                return true;
            }
        }

        return false;
    }

    private void addEventPartners(List<String> newEventPartners) {

        StringBuilder sb = new StringBuilder();

        boolean start = true;

        for (String item : newEventPartners) {

            if (!start) {

                sb.append(", ");
            }

            eventPartners.add(item);

            // Each name is trimmed only for display: [" A ", "B"] shows "A, B" but is stored as
            // given.
            sb.append(item.trim());

            start = false;
        }

        eventPartnersListing.setText(sb.toString());

        requestLayout();
    }

    private void removeEventPartners() {

        // There is nothing to clear when the list is empty, so the layout request is also skipped.
        if (eventPartners.isEmpty()) {

            return;
        }

        eventPartners.clear();

        eventPartnersListing.setText("");

        requestLayout();
    }
}
