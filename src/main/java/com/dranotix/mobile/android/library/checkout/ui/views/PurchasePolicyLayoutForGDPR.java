/*
 * Layout showing the purchase policy text, in which the purchase and privacy policy labels become
 * links to URLs read from app preferences. TextLinker gets this view as its click handler, and
 * this view forwards each click to an outside listener held through a weak reference. Clicks that
 * arrive before a listener is set, or after it has been collected, are dropped.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.util.TextLinker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PurchasePolicyLayoutForGDPR extends LinearLayout implements TextLinker.OnLinkedTextClickListener {

    private WeakReference<TextLinker.OnLinkedTextClickListener> onLinkedTextClickListener;

    public PurchasePolicyLayoutForGDPR(Context context) {

        this(context, null, 0);
    }

    public PurchasePolicyLayoutForGDPR(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public PurchasePolicyLayoutForGDPR(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.tm_view_purchase_policy, this);

        initializeViews();
    }

    public void setPurchasePolicyTextClickListener(TextLinker.OnLinkedTextClickListener listener) {

        // A null listener is ignored, keeping any earlier one.
        if (listener == null) {

            return;
        }

        onLinkedTextClickListener = new WeakReference<>(listener);
    }

    @Override
    public void onLinkedTextClick(String label, String url) {

        if (onLinkedTextClickListener != null && onLinkedTextClickListener.get() != null) {

            onLinkedTextClickListener.get().onLinkedTextClick(label, url);
        }
    }

    private void initializeViews() {

        TextView textView = findViewById(R.id.tm_checkout_purchase_policy_for_gdpr_description);

        // Links are built once during construction, so URLs changed in preferences afterwards are
        // not picked up by this view.
        TextLinker.setLinkedText(textView, getContext().getString(R.string.tm_checkout_purchase_policy_text),
                createTextSegmentsAndUrls(), this);
    }

    /**
     * Maps each link label string to its URL. If both labels resolve to the same string, the
     * privacy URL replaces the purchase URL, because the second put wins.
     */
    private Map<String, String> createTextSegmentsAndUrls() {

        String purchasePolicy = AppPreference.getPurchasePolicyUrl(getContext());
        String privacyPolicy = AppPreference.getPrivacyPolicyUrl(getContext());

        /* Text 'Purchase Policy' is a link to Purchase Policy page. */
        /* Text 'Privacy Policy' is a link to Privacy Policy page.  */

        Map<String, String> textSegmentsAndUrls = new HashMap<>(1);
        textSegmentsAndUrls.put(getContext().getString(R.string.tm_checkout_purchase_policy_link), purchasePolicy);
        textSegmentsAndUrls.put(getContext().getString(R.string.tm_checkout_privacy_policy_link), privacyPolicy);

        return textSegmentsAndUrls;
    }
}
