/*
 * Full-screen activity that hosts a TmxNotificationInfoView fragment in its resale list-price info
 * state. onCreate sets the layout, runs the base setup, then swaps the fragment into its
 * container. Both back and the toolbar home button close the whole activity.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;

public class TmxListPriceInfoView extends TmxBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the toolbar that getToolbar looks up
        // already exists by the time the base class runs.
        setContentView(R.layout.presence_sdk_activity_list_price_info);
        super.onCreate(savedInstanceState);
        loadListPriceInfoFragment();
    }

    @Override
    protected Toolbar getToolbar() {
        return findViewById(R.id.presence_sdk_tb_list_price_info);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of popping the back stack, so the fragment transaction added
        // with addToBackStack is never undone step by step.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void loadListPriceInfoFragment() {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("notification_info_state_key", TmxNotificationInfoView.NotificationInfoState.RESALE_LIST_PRICE_INFO);
        bundle.putString("error_type_key", "tickets_list_error");
        final TmxNotificationInfoView fragment = TmxNotificationInfoView.newInstance(bundle);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container. The tag lets the fragment be
        // found later by that name.
        transaction.replace(R.id.presence_sdk_fl_list_price_info, fragment, "list_price_info_explanation");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
    }
}
