/*
 * Common show and dismiss contract implemented by the dialog wrappers here.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface Dialog {

    void show();

    void dismiss();
}
