/*
 * Layout holding a single marketing checkbox inflated from a layout resource, which reports each
 * checked change to a listener held through a weak reference. setMarketingEnabled sets the
 * checkbox in code. Because the change handler is installed during construction, that call also
 * notifies the listener whenever it changes the state.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dranotix.mobile.android.library.checkout.R;

import java.lang.ref.WeakReference;

public class EventPartnerMarketingLayoutForCanada extends LinearLayout {

    private CheckBox marketing;

    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * changes go unreported.
     */
    private WeakReference<OnMarketingChangedListener> onMarketingChangedListenerRef;

    public EventPartnerMarketingLayoutForCanada(Context context) {

        this(context, null);
    }

    public EventPartnerMarketingLayoutForCanada(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EventPartnerMarketingLayoutForCanada(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Inflation must come before initializeViews, which looks up the checkbox among the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.tm_view_event_partner_marketing_for_canada, this);

        initializeViews();
    }


    public void setMarketingEnabled(boolean enabled) {

        marketing.setChecked(enabled);
    }

    public void setOnMarketingChangedListener(OnMarketingChangedListener listener) {

        // A null listener is ignored and leaves any earlier one in place.
        if (listener == null) {

            return;
        }

        onMarketingChangedListenerRef = new WeakReference<>(listener);
    }

    private void initializeViews() {

        marketing = findViewById(R.id.checkout_event_partner_marketing_for_canada_checkbox);
        marketing.setOnCheckedChangeListener((compoundButton, isChecked)->{

            if (onMarketingChangedListenerRef != null && onMarketingChangedListenerRef.get() != null) {

                onMarketingChangedListenerRef.get().onEventPartnerMarketingForCanadaChanged(isChecked);
            }
        });
    }

    public interface OnMarketingChangedListener {

        void onEventPartnerMarketingForCanadaChanged(boolean enabled);
    }
}
