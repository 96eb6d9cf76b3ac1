/*
 * Activity that shows a received third-party ticket's details. onCreate builds the presenter,
 * which at once calls back into loadThirdPartyTicketInfoView with the intent extras, and that
 * method places a notification-info fragment in the frame layout.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.common.TmxNotificationInfoView;

/**
 * When third party ticket is received, it presents its info
 * in a fragment.
 */
public class TmxThirdPartyTicketInfoView extends TmxBaseActivity {
  static final String FRAG_THIRD_PARTY_ORDER_STATE = "third_party_ticket_order_state";
  private static final String TAG = TmxThirdPartyTicketInfoView.class.getSimpleName();
  private TmxThirdPartyTicketInfoPresenter mPresenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The layout is set before super.onCreate, so the toolbar returned by getToolbar already
    // exists if the base class looks it up during its own onCreate.
    setContentView(R.layout.presence_sdk_activity_thirdparty_ticket_info);
    super.onCreate(savedInstanceState);
    mPresenter = new TmxThirdPartyTicketInfoPresenter(this);
  }

  @Override
  protected Toolbar getToolbar() {
    return (Toolbar) findViewById(R.id.presence_sdk_tb_third_party_ticket_info);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up button closes the screen instead of navigating elsewhere.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  void loadThirdPartyTicketInfoView(Bundle extras, String fragmentTag) {
    final Fragment fragment = TmxNotificationInfoView.newInstance(extras);
    // replace rather than add, so a repeated load leaves a single fragment in the frame under the
    // given tag.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.presence_sdk_fl_third_party_ticket_info, fragment, fragmentTag)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .commit();
  }
}
