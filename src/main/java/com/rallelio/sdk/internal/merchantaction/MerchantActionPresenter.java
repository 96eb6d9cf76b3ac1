/*
 * Drives a merchant action through its steps for the screen that controls it. Attaching the view
 * starts the show-progress animation. When that ends, the action URL is requested from Button with
 * this presenter as listener; with no URL, status 0 is reported and the screen is shut down.
 * Either answer from Button stores the result and asks for the hide animation. After the hide
 * animation, the app action or the fallback URL is launched, or status 0 is reported. isComplete,
 * set at that point, makes the next onResume report status 2 if an app action was found and 1
 * otherwise, then shut down.
 */
package com.rallelio.sdk.internal.merchantaction;

import com.rallelio.sdk.Button;
import com.rallelio.sdk.internal.base.BasePresenter;
import com.rallelio.sdk.models.AppAction;
import com.rallelio.sdk.models.MerchantAction;
import com.rallelio.sdk.models.MerchantActionSettings;

import java.net.URL;

class MerchantActionPresenter extends BasePresenter<MerchantActionController>
		implements Button.ActionListener {

	private final Button button;
	private final MerchantAction merchantAction;
	private final MerchantActionSettings settings;
	private AppAction appAction;
	/**
	 * Becomes true only in onHideProgressComplete; until then onResume does nothing, which covers
	 * the first resume right after onCreate.
	 */
	private boolean isComplete;

	MerchantActionPresenter(Button button,
							MerchantAction merchantAction,
							MerchantActionSettings settings) {

		this.button = button;
		this.merchantAction = merchantAction;
		// A null settings argument, as when the extra is missing, gets the builder's defaults, so
		// settings is never null after construction.
		this.settings = (settings == null)
				? MerchantActionSettings.builder().build()
				: settings;
	}

	@Override
	protected void onViewAttached() {
		MerchantActionController controller = getViewController();
		if (controller != null) {
			controller.showProgress();
		}
	}

	void onResume() {
		if (isComplete) {
			notifyAndShutdown(appAction != null ? 2 : 1);
		}
	}

	void onShowProgressComplete() {
		URL actionUrl = merchantAction.tryUrlForAction();
		String publisherReference = merchantAction.getPublisherReference();

		if (actionUrl != null) {
			button.getAction(actionUrl, publisherReference, this);
		} else {
			MerchantActionObserver.getInstance().onMerchantActionComplete(merchantAction, 0, null);
			MerchantActionController controller = getViewController();
			if (controller != null) {
				controller.shutdown();
			}
		}
	}

	void onHideProgressComplete() {
		MerchantActionController controller = getViewController();
		isComplete = true;

		if (appAction != null) {
			if (controller != null) {
				controller.invokeAction(appAction);
			}
		} else {
			if (settings.startUnattributedActionEnabled()) {
				if (controller != null) {
					controller.invokeFallback(merchantAction.getUrl());
				}
			} else {
				notifyAndShutdown(0);
			}
		}
	}

	//region ActionListener methods

	@Override
	public void onAction(AppAction appAction) {
		this.appAction = appAction;

		MerchantActionController controller = getViewController();
		if (controller != null) {
			controller.hideProgress();
		}
	}

	@Override
	public void onNoAction() {
		appAction = null;

		MerchantActionController controller = getViewController();
		if (controller != null) {
			controller.hideProgress();
		}
	}

	//endregion

	private void notifyAndShutdown(int completeType) {
		MerchantActionObserver.getInstance().onMerchantActionComplete(merchantAction, completeType, null);

		MerchantActionController controller = getViewController();
		if (controller != null) {
			controller.shutdown();
		}
	}
}
