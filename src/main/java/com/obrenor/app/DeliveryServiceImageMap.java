/*
 * Resolves a carrier code and a delivery method code to a DeliveryServiceType through a fixed
 * table that a static initializer fills once when the class loads. getDeliveryServiceType builds a
 * Pair key through getKey, looks it up in that table, and falls back to NONE when either code is
 * empty or the pair is absent. The table is a public static field, so any code can read or change
 * it after loading.
 */
package com.obrenor.app;

import android.util.Pair;

import com.obrenor.app.model.DeliveryServiceType;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a delivery carrier/method pair to the type of delivery service, which
 * decides the graphic to be displayed.
 */
public class DeliveryServiceImageMap {
    /**
     * Keyed on Pair, whose equals and hashCode combine both elements, so a lookup hits only when
     * carrier and method both equal a stored pair exactly, including case and spaces.
     */
    public static Map<Pair<String, String>, DeliveryServiceType> map = new HashMap<Pair<String, String>, DeliveryServiceType>();

    static {
        // Each entry puts the carrier code first and the method second, so the same method string
        // under two carriers, such as AIRMAIL, forms two separate keys that may map to different
        // types.
        map.put(Pair.create("AUSEXP", "EXPRSAIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("AUSEXP", "EXPRSMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("AUSEXP", "REGISTMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("AUSPST", "AIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("AUSPST", "MAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("CAPS", "AIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("CAPS", "MAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("CAPS", "WILLCALL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("COURIER", "1DAY"), DeliveryServiceType.MAIL);
        map.put(Pair.create("COURIER", "COURIER"), DeliveryServiceType.MAIL);
        map.put(Pair.create("FEDEX", "2DAY"), DeliveryServiceType.MAIL);
        map.put(Pair.create("FEDEX", "2DAYPLUS"), DeliveryServiceType.MAIL);
        map.put(Pair.create("MAIL", "INT"), DeliveryServiceType.MAIL);
        map.put(Pair.create("MEXPST", "AILMTR"), DeliveryServiceType.MAIL);
        map.put(Pair.create("MEXPST", "MAILDF"), DeliveryServiceType.MAIL);
        map.put(Pair.create("MEXPST", "MAILGDLJ"), DeliveryServiceType.MAIL);
        map.put(Pair.create("MEXPST", "MAILINTR"), DeliveryServiceType.MAIL);
        // These NONE entries give the same result as an unknown pair, so callers of
        // getDeliveryServiceType cannot tell an explicit NONE from a miss.
        map.put(Pair.create("NO DELIVERY", "NO DELIVERY"), DeliveryServiceType.NONE);
        map.put(Pair.create("NZLPST", "AIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("NZLPST", "MAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("PREMIERE", "PREMIERE"), DeliveryServiceType.NONE);
        map.put(Pair.create("TEST", "TEST"), DeliveryServiceType.NONE);
        map.put(Pair.create("TICKETMASTER", "PAPERLESS"), DeliveryServiceType.CREDITCARD);
        map.put(Pair.create("TICKETMASTER", "AIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "ETICKET"), DeliveryServiceType.NONE);
        map.put(Pair.create("TICKETMASTER", "INSTORE"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "INSTORETEMP"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "INSTOREUS"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "MOBILE"), DeliveryServiceType.NONE);
        map.put(Pair.create("TICKETMASTER", "MOBILETICKET"), DeliveryServiceType.NONE);
        map.put(Pair.create("TICKETMASTER", "NAC_WILLCALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "OPICKUP"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "PAPERLESS"), DeliveryServiceType.CREDITCARD);
        map.put(Pair.create("TICKETMASTER", "SHERATON_DNS"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "SHERATON_DS"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "SHERATON_KNS"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "SHERATON_KS"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "STAMPEDE_RM"), DeliveryServiceType.MAIL);
        map.put(Pair.create("TICKETMASTER", "TCPICKUP"), DeliveryServiceType.BOXOFFICE);
        // This is the only pair mapped to PRINTER, and CREDITCARD is reached only through the
        // PAPERLESS method.
        map.put(Pair.create("TICKETMASTER", "TICKETFAST"), DeliveryServiceType.PRINTER);
        map.put(Pair.create("TICKETMASTER", "VPICKUP"), DeliveryServiceType.BOXOFFICE);
        // Since matching is exact, WILL CALL with a space and WILLCALL are distinct keys, and each
        // needs its own entry to resolve.
        map.put(Pair.create("TICKETMASTER", "WILL CALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "WILLCALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "WILLCALL_CP"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "WILLCALL_CP1"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TICKETMASTER", "WILLCALL_FP"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TM NCA", "WILLCALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TM SPECIAL", "WILLCALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("TM TEMPLATE", "WILLCALL"), DeliveryServiceType.BOXOFFICE);
        map.put(Pair.create("UPS", "2DAYAM"), DeliveryServiceType.MAIL);
        map.put(Pair.create("UPS", "2DAYPM"), DeliveryServiceType.MAIL);
        map.put(Pair.create("UPS", "3DAY"), DeliveryServiceType.MAIL);
        map.put(Pair.create("UPS", "SATURDAY"), DeliveryServiceType.MAIL);
        map.put(Pair.create("USPS", "AIRMAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("USPS", "MAIL"), DeliveryServiceType.MAIL);
        map.put(Pair.create("AUSTRALIAPOST", "STANDARD"), DeliveryServiceType.MAIL);

    }

    /**
     * Look up the delivery service type based on the carrier and method of delivery.
     *
     * @param k1 the carrier
     * @param k2 the method of delivery
     * @return the mapped type, or NONE if either value is empty or unknown
     */
    public static DeliveryServiceType getDeliveryServiceType(String k1, String k2) {
        // NONE is the starting value, so it is returned whenever the key cannot be built or the
        // table has no entry for it.
        DeliveryServiceType deliveryServiceType = DeliveryServiceType.NONE;
        // getKey yields null when TmUtil.isEmpty reports either code, which skips the table lookup
        // entirely.
        Pair<String, String> key = getKey(k1, k2);
        if (key != null) {
            // For example, ("MAIL", "INT") finds MAIL here, while ("MAIL", "int") finds nothing,
            // so type is null and NONE stays.
            DeliveryServiceType type = map.get(key);
            if (type != null) {
                deliveryServiceType = type;
            }
        }
        return deliveryServiceType;
    }

    /**
     * Builds the lookup key only when TmUtil.isEmpty is false for both codes; otherwise it returns
     * null, which getDeliveryServiceType treats as a miss.
     */
    private static Pair<String, String> getKey(String k1, String k2) {
        Pair<String, String> result = null;
        if (!TmUtil.isEmpty(k1) && !TmUtil.isEmpty(k2)) {
            result = Pair.create(k1, k2);
        }
        return result;
    }

}
