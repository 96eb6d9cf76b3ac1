/*
 * Reports completed ticket orders to the Button SDK as line items. init stores the context and
 * starts the SDK. trackButtonSdkOrder then picks the primary or resale cart and order, reads the
 * currency from the cart's offers, and turns the offers into line items with prices converted to
 * cents. Each line item carries attributes for primary versus resale sale, the on-sale start date,
 * the cart's grand total and a country derived from the app's package name. An order is reported
 * only when at least one line item results, and a summary is then logged.
 */
package com.dranotix.mobile.android.library.tracking;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DateRange;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.CartOffer;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.buttonsdk.ButtonSdkTracker;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.rallelio.sdk.Button;
import com.rallelio.sdk.LineItem;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ButtonSdkTrackerImpl implements ButtonSdkTracker {

    /**
     * Set in init and used both to reach the SDK and to read the package name, so init has to run
     * before orders are tracked.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        if (context.getResources().getBoolean(R.bool.tm_debug_mode)) {
            Button.enableDebugLogging();
        }
        Button.getButton(context).start();
    }

    @Override
    public void trackButtonSdkOrder(TrackerParams params) {
        if (params != null) {
            final Event event = params.getEventParam();
            String currency = getCurrency(params);
            String orderId = null;
            boolean isResale = false;
            // Resale orders take their id from the resale order object, and all others use the
            // primary order.
            if (params.isResale()) {
                isResale = true;
                orderId = params.getResaleOrderParam().getId();
            } else {
                orderId = params.getOrderParam().getId();
            }

            if (event != null) {
                // This call always passes bundle mode, so the whole cart is reported as one line
                // item.
                List<LineItem> lineItems = getLineItems(true, params, event, isResale);
                // A null list (no cart or no offers) or an empty one (no usable offers) means
                // nothing is reported or logged.
                if (!TmUtil.isEmpty(lineItems)) {
                    Button.getButton(mContext).reportOrder(lineItems, currency, orderId);
                    StringBuilder builder = new StringBuilder();
                    builder.append("ButtonSDK order report\n");
                    builder.append("Order Id: ").append(orderId).append("\n");
                    builder.append("Currency: ").append(currency).append("\n");
                    for (int i = 0; i < lineItems.size(); i++) {
                        builder.append("Line item ").append(i + 1).append(": ").append("\n");
                        builder.append(lineItems.get(i).getData().toString()).append("\n");
                    }

                    Timber.i(builder.toString());
                }
            }

        } else {
            Timber.i("ButtonSDK -  did not track order since missing attributes");
        }
    }


    /**
     * Per-offer variant: each non-null offer becomes its own line item.
     */
    private List<LineItem> getLineItems(@NonNull TrackerParams params, @NonNull Event event, boolean isResale) {
        return getLineItems(false, params, event, isResale);
    }


    /**
     * Returns null when the chosen cart or its offer list is missing, and an empty list when no
     * offer contributes.
     */
    private List<LineItem> getLineItems(boolean bundle, @NonNull TrackerParams params, @NonNull Event event, boolean isResale) {
        List<LineItem> lineItems = new ArrayList<>();
        List<CartOffer> ticketList = getTicketList(params);
        Cart cartParam = getCartParam(params);

        if (ticketList == null || cartParam == null) {
            return null;
        }

        int totalPrice = 0;
        int quantity = 0;
        // The grand total in cents goes unchanged onto every line item as the gtv attribute,
        // rather than as a per-item amount.
        int subtotal = getAmountInCents(cartParam.getGrandTotal());
        for (CartOffer cartOffer : ticketList) {
            if (cartOffer != null) {
                if (bundle) {
                    int cartQuantity = cartOffer.getQuantity();
                    int perTicketPrice = getAmountInCents(cartOffer.getPrice().getAmount());
                    quantity += cartQuantity;
                    totalPrice += (cartQuantity * perTicketPrice);
                } else {
                    lineItems.add(getLineItem(cartOffer, event, isResale, subtotal));
                }
            }

        }
        // A bundle is reported as one line item priced at the average ticket price
        if (bundle && quantity > 0) {
            // Integer division truncates: one ticket at 10.00 and one at 10.01 give 2001 cents
            // over 2 tickets, which is reported as 2 tickets at 1000.
            lineItems.add(getLineItem(totalPrice / quantity, quantity, event, isResale, subtotal));
        }

        return lineItems;
    }


    private LineItem getLineItem(@NonNull CartOffer cartOffer, @NonNull Event event, boolean isResale, int subtotal) {
        int quantity = cartOffer.getQuantity();
        int price = getAmountInCents(cartOffer.getPrice().getAmount());
        return getLineItem(price, quantity, event, isResale, subtotal);
    }

    private LineItem getLineItem(int price, int quantity, @NonNull Event event, boolean isResale, int subTotal) {
        String tapId = event.getTapId();
        if (tapId == null) {
            tapId = event.getDiscoveryID();
        }
        LineItem lineItem = new LineItem(tapId, price, quantity, event.getShortTitle());

        lineItem.setAttribute("primary", isResale ? "NO" : "YES");

        DateRange onSaleRange = event.getOnSaleRange();
        if(null != onSaleRange){
            long onSaleStartDate = onSaleRange.getStart();
            // Only an on-sale range with a defined start adds a date, formatted as strict ISO
            // 8601.
            if (onSaleStartDate != DateRange.UNDEFINED) {
                lineItem.setAttribute("sale-start-date", Utils.getStrictISO8601DateFormatter().format(onSaleStartDate));
            }
        }

        lineItem.setAttribute("gtv", Integer.toString(subTotal));
        // An empty country code, which comes from a null context or an unlisted package suffix,
        // leaves the attribute off.
        String countryCode = getCountryCode(mContext);
        if (!TextUtils.isEmpty(countryCode)) {
            lineItem.setAttribute("country", countryCode);
        }
        return lineItem;
    }

    private List<CartOffer> getTicketList(@NonNull TrackerParams params) {
        Cart cartParam = getCartParam(params);
        if (cartParam == null) {
            return null;
        }
        return cartParam.getOffers();
    }


    /**
     * Returns null only when both carts are missing. Otherwise it picks the resale cart for resale
     * orders, which can still be null if only the primary cart exists.
     */
    private Cart getCartParam(@NonNull TrackerParams params) {
        if (params.getCartParam() == null && params.getResaleCartParam() == null) {
            return null;
        }

        Cart cart = params.getCartParam();
        if (params.isResale()) {
            cart = params.getResaleCartParam();
        }

        return cart;
    }


    /**
     * Takes the first offer whose price has a non-empty currency, and falls back to USD when there
     * is no cart, no offers or no currency.
     */
    private String getCurrency(@NonNull TrackerParams params) {
        List<CartOffer> ticketList = getTicketList(params);
        if (ticketList != null) {
            for (CartOffer cartOffer : ticketList) {
                Price price = cartOffer.getPrice();
                if (null != price) {
                    String currency = price.getCurrency();
                    if (!TmUtil.isEmpty(currency)) {
                        return currency;
                    }
                }
            }
        }

        return "USD";
    }

    private String getCountryCode(Context context) {
        String countryCode;
        if (context == null) {
            countryCode = "";
        } else {
            // Only the last segment of the package name counts: a name ending in ".uk" yields GB,
            // and an unlisted ending yields an empty string.
            String[] packageParts = context.getPackageName().split("\\.");
            switch (packageParts[packageParts.length - 1]) {
                case "uk":
                    countryCode = "GB";
                    break;
                case "ie":
                    countryCode = "IE";
                    break;
                case "au":
                    countryCode = "AU";
                    break;
                case "nz":
                    countryCode = "NZ";
                    break;
                default:
                    countryCode = "";
                    break;

            }
        }
        return countryCode;
    }

    /**
     * Rounds to the nearest cent: 19.5 gives 1950, and 19.99 gives 1999.
     */
    private int getAmountInCents(double amount) {
        return (int) Math.round(100 * amount);
    }

}
