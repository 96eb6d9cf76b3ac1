/*
 * Holds data-binding variable ids; only the catch-all id 0 is defined.
 */
package com.dranotix.mobile.android.library.checkout;

public class BR {
  public static final int _all = 0;
}
