/*
 * Holds the single binding-variable id _all, which has the value 0.
 */
package com.dranotix.mobile.discovery;

public class BR {
  public static final int _all = 0;
}
