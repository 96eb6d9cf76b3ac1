/*
 * Runs once, from the constructor: it reads the hosting activity's intent extras and asks the view
 * to show them in a fragment under the order-state tag; with a null view or an intent without
 * extras, nothing is shown.
 */
package com.dranotix.presencesdk.event_tickets;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TmxThirdPartyTicketInfoPresenter {

  @Nullable
  TmxThirdPartyTicketInfoView mView;
  private static final String TAG = TmxThirdPartyTicketInfoPresenter.class.getSimpleName();

  TmxThirdPartyTicketInfoPresenter(@Nullable TmxThirdPartyTicketInfoView contract) {
    mView = contract;
    refreshView();
  }

  private void refreshView() {
    if (mView != null) {
      final Intent intent = mView.getIntent();
      // getExtras is null when the intent carries no extras, which is the case guarded against
      // next.
      final Bundle bundle = intent.getExtras();
      if (bundle != null) {
        mView.loadThirdPartyTicketInfoView(bundle, TmxThirdPartyTicketInfoView.FRAG_THIRD_PARTY_ORDER_STATE);
      }
    }
  }
}
