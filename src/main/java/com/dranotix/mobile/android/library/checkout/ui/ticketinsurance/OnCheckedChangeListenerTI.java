/*
 * Callback for a checked change, given the view, an index and an id.
 */
package com.dranotix.mobile.android.library.checkout.ui.ticketinsurance;

import android.view.View;

public interface OnCheckedChangeListenerTI {

  void onCheckedListener(View view, int index, String id);
}
