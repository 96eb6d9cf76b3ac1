/*
 * Holds one Intent built by ActivityFactory; the field is package-private, so code in this package
 * can read it directly as well as through getIntent.
 */
package com.dranotix.mobile.android.library.ui.event;

import android.content.Intent;

import androidx.annotation.NonNull;

public class StartActivityRequest {

  Intent intent;

  public StartActivityRequest(@NonNull Intent intent) {
    this.intent = intent;
  }

  @NonNull
  public Intent getIntent() {
    return intent;
  }


}
