/*
 * Checkout data action that sends a WavesInstrument for the given member through the data manager
 * and yields the resulting PaymentMethod.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.waves.WavesInstrument;

public class TmSetWavesPaymentInstrumentAction extends TmCheckoutDataAction<PaymentMethod> {
	
	/**
	 * Supplied by the caller instead of read from getMember(), so the request targets whichever
	 * member was passed in.
	 */
	private Member member;
	private WavesInstrument wavesInstrument;
	
	public TmSetWavesPaymentInstrumentAction(Member member, WavesInstrument wavesInstrument) {
		this.member = member;
		this.wavesInstrument = wavesInstrument;
	}
	
    @Override
    protected PendingResult<PaymentMethod> doRequest() throws DataOperationException {
        return getDataManager().setWavesPaymentInstrument(this.member, wavesInstrument, callback);
    }
}
