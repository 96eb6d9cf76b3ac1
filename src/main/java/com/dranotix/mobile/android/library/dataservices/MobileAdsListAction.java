package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.MobileAd;
import com.obrenor.app.model.PendingResult;

import java.util.List;

/**
 * This action loads the list of all mobile ads currently available from the
 * specified ad service
 */
public class MobileAdsListAction extends TmAppDataAction<List<MobileAd>> {
	private String adServiceType;
	private String adServiceUrl;

	public MobileAdsListAction(String type, String url) {
		this.adServiceType = type;
		this.adServiceUrl = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PendingResult<List<MobileAd>> doRequest()
			throws DataOperationException {
		// Besides the ad service type and URL, the request carries the member from the base
		// action, read when the request runs.
		return getDataManager().getMobileAdsList(adServiceType, adServiceUrl,
				getMember(), callback);
	}
}
