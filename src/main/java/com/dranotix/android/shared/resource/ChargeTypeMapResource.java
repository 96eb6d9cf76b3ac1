package com.dranotix.android.shared.resource;

import com.obrenor.app.model.resale.FeeType;
import com.dranotix.android.shared.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Display names (string resources) of the charge types on a cart's fee lines.
 */
public final class ChargeTypeMapResource {

    private static final Map<FeeType, Integer> map = new EnumMap<>(FeeType.class);

    static {
        map.put(FeeType.PRICE, R.string.tm_price);
        map.put(FeeType.FACE_VALUE, R.string.tm_price);
        map.put(FeeType.TICKET_VALUE, R.string.tm_price);
        map.put(FeeType.TAX, R.string.tm_charge_type_tax);
        map.put(FeeType.SERVICE_CHARGE, R.string.tm_charge_type_service_charge);
        map.put(FeeType.SERVICE_FEE, R.string.tm_charge_type_service_charge);
        map.put(FeeType.CONVENIENCE_CHARGE, R.string.tm_charge_type_convenience_charge);
        map.put(FeeType.FACILITY_CHARGE, R.string.tm_charge_type_facility_charge);
        map.put(FeeType.DELIVERY, R.string.tm_charge_type_delivery);
        map.put(FeeType.PROCESSING_FEE, R.string.order_processing_fee);
        map.put(FeeType.UPSELL, R.string.tm_charge_type_upsell);
    }

    private ChargeTypeMapResource() {
    }

    /** The name of the charge type; types without their own name are shown as "Charges". */
    public static int getValueResource(FeeType type) {
        Integer resource = type == null ? null : map.get(type);
        return resource != null ? resource : R.string.tm_charges;
    }
}
