/*
 * Holds one process-wide listener and passes each merchant action result to it; setListener
 * replaces any earlier listener, and with no listener set a result is dropped.
 */
package com.rallelio.sdk.internal.merchantaction;

import com.rallelio.sdk.models.MerchantAction;

public class MerchantActionObserver {

	private static final MerchantActionObserver OUR_INSTANCE = new MerchantActionObserver();

	public static MerchantActionObserver getInstance() {
		return OUR_INSTANCE;
	}

	private MerchantAction.OnCompleteListener listener;

	private MerchantActionObserver() {}

	public void setListener(MerchantAction.OnCompleteListener listener) {
		this.listener = listener;
	}

	public void onMerchantActionComplete(MerchantAction action, int status, Throwable throwable) {
		if (listener != null) {
			listener.onMerchantActionComplete(action, status, throwable);
		}
	}
}
