/*
 * Maps payment card codes to drawable ids, using a static table filled once when the class loads.
 * The lookup tries the code as given, then in upper case, and returns a generic card drawable when
 * neither matches. Several codes share one drawable; for example, all three CITI codes map to the
 * same image, and TMGC reuses the Visa icon.
 */
package com.dranotix.android.shared.resource;

import com.dranotix.android.shared.R;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CreditCardResource {
    /**
     * Package-visible and mutable. Aliases such as AMEX and AMERICAN EXPRESS, or DISCOVER_NETWORK
     * and DISCOVER NETWORK, map to the same drawable.
     */
    static Map<String, Integer> map = new HashMap<String, Integer>();

    static {
        map.put("CITIAMEX", R.drawable.tm_city);
        map.put("CITIVISA", R.drawable.tm_city);
        map.put("CITIMC", R.drawable.tm_city);
        map.put("AMEX", R.drawable.tm_icon_cc_amex);
        map.put("AMERICAN EXPRESS", R.drawable.tm_icon_cc_amex);
        map.put("VISA", R.drawable.tm_icon_cc_visa);
        map.put("MC", R.drawable.tm_icon_cc_mastercard);
        map.put("MASTERCARD", R.drawable.tm_icon_cc_mastercard);
        map.put("DISCOVER", R.drawable.tm_icon_cc_discover);
        map.put("DISCOVER_NETWORK", R.drawable.tm_icon_cc_discover);
        map.put("DISCOVER NETWORK", R.drawable.tm_icon_cc_discover);
        map.put("DINERS", R.drawable.tm_icon_cc_dinersclub);
        map.put("TMGC", R.drawable.tm_icon_cc_visa);
        map.put("SEARS", R.drawable.tm_sears);
        map.put("MAESTRO", R.drawable.tm_maestro);
        map.put("ANDROID PAY", R.drawable.android_pay_logo);
    }

    public static int getCreditCardImage(String creditCardCode) {
        Timber.d("getCreditCardImage() code=, map=" + creditCardCode + " "
                + map);
        // Codes that TmUtil.isEmpty rejects skip the lookup and get the generic image.
        if (!TmUtil.isEmpty(creditCardCode) && map != null) {
            if (map.containsKey(creditCardCode)) {
                return map.get(creditCardCode);
            } else if (map.containsKey(creditCardCode.toUpperCase())) {
                return map.get(creditCardCode.toUpperCase());
            }
        }
        // Unknown codes get the generic card drawable, so every input yields a drawable id.
        return R.drawable.tm_credit_card;
    }

}
