package com.rallelio.sdk.internal.merchantaction;

import android.net.Uri;

import com.rallelio.sdk.models.AppAction;

/**
 * What the merchant action presenter asks of its screen.
 */
interface MerchantActionController {

    void showProgress();

    void hideProgress();

    void invokeAction(AppAction action);

    void invokeFallback(Uri url);

    void shutdown();
}
