/*
 * Transparent entry screen that starts checkout for the event whose tap id arrives in the intent,
 * then reports back through its own activity result. A restored instance finishes at once with
 * RESULT_CODE_RELAUNCH, and a missing tap id finishes with the checkout error code. With no
 * connection, the offline dialog is shown. A result for the find-ticket request code is copied
 * onto this activity's result before finishing, and destroying the activity also destroys the
 * CheckoutFactory state.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.TMAbstractCheckout;

public class TmCheckoutMainActivity extends Activity {

    Bundle bundle;
    private AlertDialog connectivityDialog;
    private AlertDialog offlineDialog;
    /**
     * Request code matched in onActivityResult.
     */
    private static int ACTIVITY_RESULT_CODE_FINDTICKET = 3009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.tm_activity_transparent );

        bundle = getIntent().getExtras();
        // A non-null state means the system recreated this activity, so it returns RELAUNCH rather
        // than reading the intent again.
        if ( savedInstanceState != null ) {
            setResult( TmActivityResultCode.RESULT_CODE_RELAUNCH );
            finish();
        }
        else {
            // Only the tap id and the barcode flag are set on this event; the flag is false when
            // the extra is absent.
            Event event = new Event();

            Intent intent = getIntent();
            String eventTapId = intent.getStringExtra("TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID");

            event.setTapId( eventTapId );
            event.setSupportsMDBarcodes( intent.getBooleanExtra( "TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED", false ));

            // A null or empty tap id ends with the checkout error code.
            if (!TmUtil.isEmpty(eventTapId)) {
                initCheckout(event);
            } else {
                setResult( TMAbstractCheckout.TM_CHECKOUT_RESULT_CODE_ERROR );
                finish();
            }
        }
    }

    /* ********************************* Checkout ************************************/

    public void initCheckout(Event event) {
        // When offline, the dialog is shown and the activity stays open until a button is pressed.
        if(SharedToolkit.isConnected(getApplicationContext())) {
            startFindTicket(event);
        }else {
            getOfflineModeDialog().show();
        }
    }

    public void startFindTicket(Event event) {
    }
    private AlertDialog getNoConnectivityDialog() {
        if (connectivityDialog == null) {
            connectivityDialog = AlertDialogBox.noConnectivityNetworkDialog(this, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    setResult(TMAbstractCheckout.TM_CHECKOUT_RESULT_CODE_ERROR);
                    finish();
                }
            });
        }

        return connectivityDialog;
    }

    private AlertDialog getOfflineModeDialog(){
        if(offlineDialog==null){
            offlineDialog = AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This button only dismisses the dialog, leaving the transparent activity
                    // open.
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The other button closes with RESULT_CODE_OFFLINE_MY_ORDERS.
                    setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
                    finish();
                }
            });
        }
        return offlineDialog;
    }

    /* ********************************* Activity lifecycle ************************************/

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // For ACTIVITY_RESULT_CODE_FINDTICKET
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if ( requestCode == ACTIVITY_RESULT_CODE_FINDTICKET ) {
    		// The child's result code and data pass through unchanged.
    		setResult(resultCode, data);
    		finish();
    	}
    }

    @Override
    protected void onDestroy() {
        // Tears down checkout state before the activity itself is destroyed.
        CheckoutFactory.destroy();

        super.onDestroy();
    }
}
