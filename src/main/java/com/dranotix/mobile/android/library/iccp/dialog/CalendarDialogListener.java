/*
 * Callbacks for the calendar dialog's add, remove, dismiss and cancel outcomes.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

public interface CalendarDialogListener {

    void onCalendarAdd();
    void onCalendarRemove();
    void onCalendarDismiss();
    void onCalendarCancel();
}
