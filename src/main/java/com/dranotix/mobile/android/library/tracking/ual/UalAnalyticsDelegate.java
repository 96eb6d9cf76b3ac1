/*
 * Sends page views, actions, transactions and cart additions to the shared tracker, first
 * reshaping the parameter maps for the market of the current build. trackPageView rewrites the
 * page name in the caller's own map, then adds shared market, login and favorites values to that
 * same map before sending it. The map overloads of trackAction check for required keys and send a
 * copy whose keys have escaped bracket-and-quote sequences removed. trackTransaction and
 * trackAddToCart convert app transaction, cart and product objects into the tracker's types. Every
 * member is static, and the results depend on the build flags read from SharedToolkit.
 */
package com.dranotix.mobile.android.library.tracking.ual;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.product.commerce.UalCart;
import com.dranotix.android.shared.tracking.product.commerce.UalProduct;
import com.dranotix.android.shared.tracking.product.commerce.UalTransaction;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class UalAnalyticsDelegate {

    /**
     * Key of the page name in domestic builds. International builds use the same key without the
     * "digitalData." prefix (see getPageNameParam).
     */
    private static final String PAGEVIEW_PAGENAME = "digitalData.page.pageInfo.pageName";

    private static final String DOMAIN = "TM_US: ";
    private static final String ANALYTICS_DOMAIN = "common.analytics.domain: ";
    private static final String PREFIX = "TM_Mob: ";

    /**
     * Callers can put the page name under this key so that trackPageView finds and rewrites it for
     * the current build.
     */
    public static String getPageNameParam() {
        return SharedToolkit.isInternationalBuild() ? "page.pageInfo.pageName" : PAGEVIEW_PAGENAME;
    }

    public static void trackPageView(Map<String, String> params) {
        if(!TmUtil.isEmpty(params)) {
            if (SharedToolkit.isInternationalBuild()) {
                updatePageViewInternational(params);
            } else {
                updatePageView(params);
            }

            // putAll in addSharedUalParams writes into the same map, so shared values overwrite
            // any caller entries that have the same keys.
            SharedToolkit.getTracker().ualPageViewed(addSharedUalParams(params));
        }
    }

    /**
     * Example: "TM_US: home" loses its domain and becomes "TM_Mob: home". A name without the
     * domain only gets the prefix, so "home" also becomes "TM_Mob: home". When there is no page
     * name, the map is left unchanged.
     */
    private static void updatePageView(Map<String, String> params) {
        String pageName = params.get(PAGEVIEW_PAGENAME);
        if (pageName == null) {
            return;
        }
        if (pageName.startsWith(getDomain())) {
            pageName = pageName.substring(getDomain().length());
            pageName = PREFIX + pageName;
        } else {
            pageName = PREFIX + pageName;
        }
        params.put(PAGEVIEW_PAGENAME, pageName);
    }

    /**
     * Only the first occurrence of each match is replaced. Example for a UK build: "TM_UK:CCP
     * page" becomes "TM_Mob:CCP page" and then "TM_Mob:ICCP page". Upper case "CCP" is checked
     * first, so at most one of the two case variants is rewritten.
     */
    private static void updatePageViewInternational(Map<String, String> params) {
        if(params == null) {
            return;
        }

        // Runs before the empty check. A map whose values were all null becomes empty here and
        // skips the page name rewrite, although trackPageView still sends it with the shared
        // values.
        removeInvalidParams(params);
        if (params.isEmpty()) {
            return;
        }

        final String pageName = "page.pageInfo.pageName";
        String pageNameValue = params.get(pageName);
        if (!TextUtils.isEmpty(pageNameValue)) {
            if(pageNameValue.contains(getDomain())){
                pageNameValue = pageNameValue.replaceFirst(getDomain(), "TM_Mob:");
            }

            if (pageNameValue.contains("CCP")) {
                pageNameValue = pageNameValue.replaceFirst("CCP", "ICCP");
            } else if (pageNameValue.contains("ccp")) {
                pageNameValue = pageNameValue.replaceFirst("ccp", "iccp");
            }

            params.put(pageName, pageNameValue);
        }
    }

    private static void removeInvalidParams(Map<String, String> params) {
        // Keys are collected first and removed in a second loop, because removing entries while
        // iterating over keySet would throw ConcurrentModificationException.
        Set<String> removableKeys = new HashSet<>();
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                Timber.e("Invalid parameter value: null for key: " + '"' + key + '"');
                removableKeys.add(key);
            } else if (!(params.get(key) instanceof String)) {
                Timber.e("Invalid parameter type: " + params.get(key).getClass().getSimpleName()
                        + " for key: " + '"' + key + '"');
                removableKeys.add(key);
            }
        }
        for (String key : removableKeys) {
            params.remove(key);
        }
    }

    /**
     * The market flags are checked in this order and the first match wins. Every other build falls
     * back to DOMAIN.
     */
    private static final String getDomain() {
        if (SharedToolkit.isUnitedKingdomBuild()) {
            return "TM_UK:";
        } else if (SharedToolkit.isIrelandBuild()) {
            return "TM_IE:";
        } else if (SharedToolkit.isAustraliaBuild()) {
            return "TM_AU:";
        } else if (SharedToolkit.isNewZealandBuild()) {
            return "TM_NZ:";
        } else {
            return DOMAIN;
        }
    }

    /**
     * Keys of the parameter map that trackAction reads. The string overloads fill all six of them.
     */
    public static final String EVENT = "event";
    public static final String EVENT_CATEGORY = "data-event-category";
    public static final String EVENT_LABEL = "data-event-label";
    public static final String EVENT_ACTION = "data-event-action";
    public static final String EVENT_VALUE = "data-event-value";
    public static final String EVENT_NON_INTERACTION = "nonInteraction";

    /**
     * Because && binds tighter than ||, a map is sent only when it has an action and either has
     * both a category and a label or comes from an international build. Example: in a domestic
     * build, a map with an action and a category but no label is dropped.
     */
    public static void trackAction(Map<String, String> params) {
        if(!TmUtil.isEmpty(params) && params.get(EVENT_ACTION) != null &&
                (params.get(EVENT_CATEGORY) != null && params.get(EVENT_LABEL) != null || SharedToolkit.isInternationalBuild())){
            SharedToolkit.getTracker().ualTrackEvent(fixCorruptedParams(params));
        }
    }

    /**
     * Only the action is required here. commerceParams is passed on as given, without the key
     * cleanup.
     */
    public static void trackAction(Map<String, String> params, Map<String, String> commerceParams) {
        if(!TmUtil.isEmpty(params) && params.get(EVENT_ACTION) != null){
            SharedToolkit.getTracker().ualTrackEvent(fixCorruptedParams(params), commerceParams);
        }
    }

    /**
     * Copies the map into a LinkedHashMap in the input's iteration order. Every literal [\" and
     * \"] is removed from the keys, and the values are untouched. Example: the key [\"page\"]
     * becomes page. If two keys clean to the same text, the later entry overwrites the earlier
     * one.
     */
    private static Map<String, String> fixCorruptedParams(Map<String,String> params){
        // Strip stray escaped brackets and quotes from the keys
        Map fixedParams = new LinkedHashMap<String,String>();
        for(Map.Entry<String,String> entry : params.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            fixedParams.put(key.replace("[\\\"","").replace("\\\"]",""),value);
        }
        return fixedParams;
    }

    public static void trackAction(@NonNull String category, @NonNull String label, @NonNull String action) {
        // The value and nonInteraction both default to 0 and are sent as the string "0".
        trackAction(category, label, action, 0, 0);
    }

    /**
     * Builds a new map tagged "eventTracker" and hands it to the map overload, so the same key
     * checks apply. With non-null arguments all three required keys are present.
     */
    public static void trackAction(@NonNull String category, @NonNull String label, @NonNull String action, int value, int nonInteraction) {
        Map<String,String> params = new HashMap<String,String>();
        params.put(UalAnalyticsDelegate.EVENT, "eventTracker");
        params.put(UalAnalyticsDelegate.EVENT_CATEGORY, category);
        params.put(UalAnalyticsDelegate.EVENT_LABEL, label);
        params.put(UalAnalyticsDelegate.EVENT_ACTION, action);
        params.put(UalAnalyticsDelegate.EVENT_VALUE, Integer.toString(value));
        params.put(UalAnalyticsDelegate.EVENT_NON_INTERACTION, Integer.toString(nonInteraction));
        trackAction(params);
    }

    /**
     * Adds stored market info, login status and the favorites count to the map. The caller's map
     * is modified and then returned.
     */
    private static Map<String, String> addSharedUalParams(Map<String, String> params) {
        SharedParams sharedParams = new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithLoginStatus()
                .userFavoritesCount()
                .build();
        params.putAll(sharedParams.getParams());
        return params;
    }

    private static String removeDomain(String value) {
        return value.contains(DOMAIN) ? value.substring(value.indexOf(DOMAIN) + DOMAIN.length()) : value;
    }

    private static String removeAnalyticsDomain(String value) {
        return value.contains(ANALYTICS_DOMAIN) ? value.substring(value.indexOf(ANALYTICS_DOMAIN) + ANALYTICS_DOMAIN.length()) : value;
    }

    /**
     * Sends nothing if the transaction or params is null or the product list is empty. params is
     * passed through unchanged.
     */
    public static void trackTransaction(Transaction transaction, List<Product> products, Map<String, String> params) {
        if(transaction == null || TmUtil.isEmpty(products) || params == null) {
            return;
        }
        SharedToolkit.getTracker().ualTrackTransaction(new UalTransaction(transaction.getTransactionId(), transaction.getTotalAmount(),
                transaction.getTax(), transaction.getShipping(), transaction.getCurrency()),
                convertToUalProducts(products), params);
    }

    /**
     * Produces one UalProduct per Product, in the same order. The list is given the input's size
     * up front.
     */
    private static List<UalProduct> convertToUalProducts(List<Product> products) {
        List<UalProduct> ualProducts = new ArrayList<UalProduct>(products.size());
        UalProduct ualProduct;
        for(Product product : products) {
            ualProduct = new UalProduct(product.getName(), product.getId(), product.getVariant(), product.getCategory(), product.getPrice(),
                    product.getQuantity(), product.getAttributes());
            ualProducts.add(ualProduct);
        }
        return ualProducts;
    }

    /**
     * Uses the same guard as trackTransaction. The cart carries amounts and currency but no id.
     */
    public static void trackAddToCart(Cart cart, List<Product> products, Map<String, String> params) {
        if(cart == null || TmUtil.isEmpty(products) || params == null) {
            return;
        }
        SharedToolkit.getTracker().ualTrackAddToCart(new UalCart(cart.getTotalAmount(), cart.getTax(), cart.getShipping(), cart.getCurrency()),
                convertToUalProducts(products), params);
    }
}
