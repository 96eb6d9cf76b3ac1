/*
 * Holds one binding id constant, _all, whose value is zero.
 */
package com.dranotix.mobile.android.library;

public class BR {
  public static final int _all = 0;
}
