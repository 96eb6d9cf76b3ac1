package com.dranotix.android.shared.tracking;

import java.util.Map;

/**
 * The user edited a stored payment method; the map holds the reported attributes, e.g. "Card Type".
 */
public class EditPaymentInformationParams {

    private final Map<String, String> paramMap;

    public EditPaymentInformationParams(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
