package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.PurchasedTicket;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.imagecache.WebImageView;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.encode.BarcodeHelper;

import java.io.ByteArrayInputStream;
import java.util.List;

import timber.log.Timber;

/**
 * Starts one barcode image request per ticket that BarcodeHelper says needs a download, and calls
 * the listener once every started request has finished.
 */
public class GetTAPBarcodeTicketsHandler {

	/**
	 * Requests started and not yet finished. The listener fires only when this is back at zero.
	 */
	private int size = 0;
	private List<PurchasedTicket> tickets;
	private BarCodeGeneratorListener listener;

	public GetTAPBarcodeTicketsHandler(List<PurchasedTicket> tickets,
			BarCodeGeneratorListener listener) {
		this.tickets = tickets;
		this.listener = listener;
	}

	public void start() {
		if (!TmUtil.isEmpty(tickets)) {
			for (PurchasedTicket ticket : tickets) {
				Timber.i("GetTAPBarcodeTicketsHandler.start() ticket "
						+ ticket);
				boolean downloadingBarcodeTicket = BarcodeHelper
						.downloadBarcodeTicket(ticket);
				if (downloadingBarcodeTicket) {
					// Counted before the request starts, so the matching decrement in onFinish
					// never takes the count below zero.
					size++;
					GenerateBarcodeTicketHandler genBarcodeTicketHandler = new GenerateBarcodeTicketHandler();
					genBarcodeTicketHandler.start(ticket);

				}
			}
		}
		// Called even when nothing was started, so the listener still fires for an empty list or
		// when no ticket needs a download.
		onDataRequestComplete();
	}

	/**
	 * Finishes once there are no outstanding data requests
	 */
	private void onDataRequestComplete() {
		if (size == 0) {
			fireOnFinish();
		}
	}

	/**
	 * Callback for one ticket's barcode request. Its onFinish balances the increment made in
	 * start().
	 */
	class GenerateBarcodeTicketHandler implements
			DataCallback<ByteArrayInputStream> {

		PurchasedTicket ticket;

		DataActionHandler handler;

		/**
		 * Start the action to load the barcode image of a ticket
		 */
		public void start(PurchasedTicket ticket) {
			Timber.i("GetTAPBarcodeTicketsHandler.GenerateBarcodeTicketHandler.start() ticket "
					+ ticket);
			// A request already held by this instance is cancelled before it is replaced.
			if (handler != null) {
				cancel();
			}
			this.ticket = ticket;
			handler = DataServices.getTicketBarCodeImage(
					ticket.getBarcodeURL(), this);
		}

		@Override
		public void onProgress(Progress progress) {
		}

		@Override
		public void onFailure(Throwable throwable) {
			Timber.i("GetTAPBarCodeTicketsHandler onFailure throwable="
					+ throwable);
			BarcodeHelper.barcodeDownloadFailed(ticket);
		}

		@Override
		public void onSuccess(ByteArrayInputStream result) {
			if (result != null) {
				Timber.i("GetTAPBarCodeTicketHandler onSuccess() result image "
						+ result);
				WebImageView view = new WebImageView(SharedToolkit
						.getApplicationContext());
				// A null result is ignored. Otherwise the image is loaded under the ticket's
				// barcode id.
				view.loadImage(result, ticket.getBarcodeId());
			}
		}

		@Override
		public void onFinish() {
			/*
			 * This is called regardless of whether or not there were any
			 * errors
			 */

			// prevent the handler from being reused
			cancel();

			// decrement the outstanding request count and finish if none are left
			size--;
			onDataRequestComplete();
		}
		/**
		 * Cancel processing any results
		 */
		public void cancel() {
			if (handler != null) {
				handler.cancel();
			}
			// set this to null so that it can't be reused again
			handler = null;
		}
	}
	/**
	 * With no listener, finishing has no effect.
	 */
	private void fireOnFinish() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	public interface BarCodeGeneratorListener {
		public void onFinish();
	}

}
