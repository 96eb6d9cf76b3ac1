/*
 * Fetches a ticket barcode image as a byte stream. doRequest reads the barcode type, size and
 * QR-code dimension from app resources each time it runs. It then passes them, with the URL and
 * the current member, to the data manager.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.content.Context;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.R;

import java.io.ByteArrayInputStream;

import timber.log.Timber;

public class TicketBarCodeImageAction
    extends TmAppDataAction<ByteArrayInputStream>
{

    private String barCodeUrl;

    public TicketBarCodeImageAction(String barCodeUrl)
    {
        this.barCodeUrl = barCodeUrl;
    }

    @Override
    protected PendingResult<ByteArrayInputStream> doRequest()
            throws DataOperationException
    {

        Context context = SharedToolkit.getApplicationContext();
        String barCodeType =
                context.getString(R.string.tm_barcode_type);
        String barCodeSize =
                context.getString(R.string.tm_barcode_size);
        // The QR dimension is an integer resource, while the barcode type and size are strings
        // passed through as read.
        int qrCodeSize = context.getResources().getInteger(R.integer.tm_image_dimension_qrcode_size);

        Timber.d("TicketBarCodeImageAction.doRequest() url=" + barCodeUrl
                + ", qrCodeSize=" + qrCodeSize
                + ", barCodeType=" + barCodeType);

        return getDataManager()
                .getTicketBarCodeImage(barCodeUrl,barCodeSize,qrCodeSize,barCodeType, getMember(), callback);
    }
}
