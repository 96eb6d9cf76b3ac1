/*
 * Creates the checkout presenter and the collaborators it needs. The view takes the dialog
 * factory, so that factory has to exist before the view.
 */
package com.dranotix.mobile.android.library.iccp.checkout;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotix.mobile.android.library.iccp.dialog.DialogFactory;

public interface ICCPCheckoutFactory
{
    ICCPCheckoutPresenter  createPresenter(AppCompatActivity activity);
    TicketReservationTimer createTimer();

    ICCPCheckoutView      createView      (DialogFactory dialogFactory);
    DialogFactory         createDialogFactory      (Context context);
    ICCPCheckoutNavigator createNavigator (AppCompatActivity activity);
}
