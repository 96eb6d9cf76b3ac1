/*
 * Works out which currency code tracking payloads should report. The counting path walks an
 * event's ticket prices, then either the regular or the resale cart and order, then purchased
 * tickets. Each non-empty currency is upper-cased and tallied in one shared map, which getMostUsed
 * then scans for the highest count. getMostUsedCurrencyInJSON builds the same kind of tally from
 * raw JSON text with a regex, and getEventTicketPriceCurrency simply reads the first price of the
 * first ticket. Every public method returns an empty string rather than null when nothing is
 * found.
 */
package com.dranotix.mobile.android.library.tracking;

import android.text.TextUtils;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Ticket;
import com.obrenor.app.model.TicketPrice;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class for performing redundant and repetitive tasks with respect to tracking.
 */
public class TrackingHelper {

	/**
	 * Matches only the compact form, with no whitespace around the colon and letters only, so
	 * "currency": "USD" or a code with digits is not counted.
	 */
	private static final Pattern PATTERN = Pattern.compile("\"currency\":\"[a-zA-Z]+\"");
	/**
	 * Length of the quoted key, the colon and the opening quote (12 characters), used to step from
	 * the match start to the first letter of the code.
	 */
	private static final int OFFSET = "\"currency\":\"".length();

	private TrackingHelper() {
		// Prevents Instantiating
	}

	/**
	 * Returns the currency exactly as stored, without upper-casing, and looks only at the first
	 * ticket's first price; any null or empty link in that chain yields "".
	 */
	public static String getEventTicketPriceCurrency(Event event) {
		return (event == null
			|| event.getTickets() == null
			|| event.getTickets().isEmpty()
			|| event.getTickets().get(0).getPrices() == null
			|| event.getTickets().get(0).getPrices().isEmpty()
			|| TextUtils.isEmpty(event.getTickets().get(0).getPrices().get(0).getCurrency()))
				? ""
				: event.getTickets().get(0).getPrices().get(0).getCurrency();
	}

    public static String getMostUsedCurrencyInTrackerParams(TrackerParams trackerParams) {
	    if (trackerParams == null) {
	        return "";
        }

        // Insertion order matters because getMostUsed keeps the first key that reaches the top
        // count, so on a tie the currency seen earliest in the walk below wins.
        Map<String, Integer> currencyCountMap = new LinkedHashMap<String, Integer>();
        countEventTicketPriceCurrencies(currencyCountMap, trackerParams.getEventParam());

        // Only one of the two cart/order pairs is counted, chosen by the resale flag.
        if (!trackerParams.isResale()) {
            countCartItemFeeCurrencies(currencyCountMap, trackerParams.getCartParam());
            countOrderTicketFeeCurrencies(currencyCountMap, trackerParams.getOrderParam());
        } else {
            countCartItemFeeCurrencies(currencyCountMap, trackerParams.getResaleCartParam());
            countOrderTicketFeeCurrencies(currencyCountMap, trackerParams.getResaleOrderParam());
        }

        // Every source adds to the same tallies and nothing is de-duplicated, so a fee listed in
        // both the order and the purchased tickets counts once for each.
        if (!TmUtil.isEmpty(trackerParams.getPurchasedTickets())) {
            countTicketFeeCurrencies(currencyCountMap, trackerParams.getPurchasedTickets());
        }
        return getMostUsed(currencyCountMap);
    }

    private static void countEventTicketPriceCurrencies(Map<String, Integer> currencyCountMap, Event event) {
        if (event == null || TmUtil.isEmpty(event.getTickets())) {
            return;
        }

        countTicketPriceCurrencies(currencyCountMap, event.getTickets());
    }

    private static void countCartItemFeeCurrencies(Map<String, Integer> currencyCountMap, Cart cart) {
        if (cart == null) {
            return;
        }

        // Fees, offer fees and total fees are tallied independently, so a currency present in all
        // three gains at least three counts.
        if (!TmUtil.isEmpty(cart.getFees())) {
            countFeeCurrencies(currencyCountMap, cart.getFees());
        }
        if (!TmUtil.isEmpty(cart.getOffers())) {
            countOfferFeeCurrencies(currencyCountMap, cart.getOffers());
        }
        if (!TmUtil.isEmpty(cart.getTotalFees())) {
            countFeeCurrencies(currencyCountMap, cart.getTotalFees());
        }
    }

    private static void countOrderTicketFeeCurrencies(Map<String, Integer> currencyCountMap, Order order) {
        if (order == null) {
            return;
        }

        // getTickets here yields purchased tickets, so both lists are tallied by their fees rather
        // than by prices.
        if (!TmUtil.isEmpty(order.getTickets())) {
            countTicketFeeCurrencies(currencyCountMap, order.getTickets());
        }
        if (!TmUtil.isEmpty(order.getPurchasedTickets())) {
            countTicketFeeCurrencies(currencyCountMap, order.getPurchasedTickets());
        }
    }

    private static void countTicketPriceCurrencies(Map<String, Integer> currencyCountMap, List<Ticket> tickets) {
        for (Ticket ticket : tickets) {
            if (ticket == null || TmUtil.isEmpty(ticket.getPrices())) {
                continue;
            }
            countPriceCurrencies(currencyCountMap, ticket.getPrices());
        }
    }

    private static void countTicketFeeCurrencies(Map<String, Integer> currencyCountMap, List<PurchasedTicket> tickets) {
        for (PurchasedTicket ticket : tickets) {
            if (ticket == null || TmUtil.isEmpty(ticket.getFees())) {
                continue;
            }
            countFeeCurrencies(currencyCountMap, ticket.getFees());
        }
    }

    private static void countOfferFeeCurrencies(Map<String, Integer> currencyCountMap, List<CartOffer> offers) {
        for (CartOffer offer : offers) {
            if (offer == null || TmUtil.isEmpty(offer.getFees())) {
                continue;
            }
            countFeeCurrencies(currencyCountMap, offer.getFees());
        }
    }

    private static void countPriceCurrencies(Map<String, Integer> currencyCountMap, List<TicketPrice> ticketPrices) {
        for (TicketPrice ticketPrice : ticketPrices) {
            if (ticketPrice == null || TmUtil.isEmpty(ticketPrice.getCurrency())) {
                continue;
            }
            String currency = ticketPrice.getCurrency().toUpperCase();
            // A missing key gives max(0, null) = 0, so the first sighting stores 1 and each later
            // one adds 1; for example "usd" then "USD" both land on key USD with count 2.
            currencyCountMap.put(currency, max(0, currencyCountMap.get(currency)) + 1);
        }
    }

    private static void countFeeCurrencies(Map<String, Integer> currencyCountMap, List<Fee> fees) {
        for (Fee fee : fees) {
            if (fee == null || TmUtil.isEmpty(fee.getCurrency())) {
                continue;
            }
            String currency = fee.getCurrency().toUpperCase();
            currencyCountMap.put(currency, max(0, currencyCountMap.get(currency)) + 1);
        }
    }

	public static String getMostUsedCurrencyInJSON(String json) {
		if (json == null || json.isEmpty()) {
			return "";
		}

		// A HashMap has no defined iteration order, so a tie here may resolve to any of the tied
		// codes.
		Map<String, Integer> currencyCount = new HashMap<String, Integer>();
		Matcher matcher = PATTERN.matcher(json);
		int start = 0;
		// find(start) resets the matcher and searches from start; moving start to the previous
		// match end keeps matches from overlapping.
		while (matcher.find(start)) {
			// For the text "currency":"eur" the substring skips OFFSET characters and drops the
			// closing quote, giving "eur", which is tallied as EUR.
			String currency = json.substring(matcher.start() + OFFSET, matcher.end() - 1).toUpperCase();
			currencyCount.put(currency, max(0, currencyCount.get(currency)) + 1);
			start = matcher.end();
		}
		return getMostUsed(currencyCount);
	}

	private static String getMostUsed(Map<String, Integer> mostUsed) {
		if (mostUsed.isEmpty()) {
			return "";
		}

		// Strict greater-than keeps the first key that reaches the maximum; with counts {USD=2,
		// EUR=3, GBP=3} in that order the result is EUR.
		int score = Integer.MIN_VALUE;
		String mostUsedCurrency = "";
		for (String currency : mostUsed.keySet()) {
			if (mostUsed.get(currency) > score) {
				score = mostUsed.get(currency);
				mostUsedCurrency = currency;
			}
		}

		return mostUsedCurrency;
	}

	/**
	 * Null-safe maximum; a null value is ignored, and two nulls give Integer.MIN_VALUE.
	 */
	private static Integer max(Integer first, Integer second) {
		if (first == null) {
			return second == null ? Integer.MIN_VALUE : second;
		} else {
			return second == null ? first : Math.max(first, second);
		}
	}
}
