/*
 * Callback for transfer details results: a nullable item list on success, or an error code and
 * optional message.
 */
package com.dranotix.presencesdk.transfer;

import androidx.annotation.Nullable;

import java.util.List;

public interface TmxTransferDetailsListener {
    void onDetailsResponse(@Nullable List<TmxTransferDetailsResponseBody.TmxTransferDetailItem> details);
    void onDetailsError(int errorCode, @Nullable String errorMessage);
}
