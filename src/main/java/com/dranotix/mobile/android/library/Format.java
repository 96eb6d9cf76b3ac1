/*
 * Formats prices with a currency prefix held in two static DecimalFormat fields, which each Format
 * constructor may replace for the whole app.
 */
package com.dranotix.mobile.android.library;

import com.dranotix.common.TmUtil;

import java.text.DecimalFormat;

public class Format {

    /**
     * Static and mutable, so a Format built with a non-empty code replaces these for every caller.
     * Until then they print a dollar sign, e.g. 5 as "$5.00".
     */
    public static DecimalFormat priceFormatter = new DecimalFormat("$0.00");
    public static DecimalFormat priceFormatterBackOfTickets = new DecimalFormat("0.00");


    public Format(String currencyCode) {
        if (!TmUtil.isEmpty(currencyCode)) {
            // Matching ignores case. For "cad" the pattern becomes "CA$0.00", and 12.5 prints as
            // "CA$12.50".
            priceFormatter = new DecimalFormat(getMappedCurrencyCode(currencyCode) + "0.00");
            // An unlisted code such as "JPY" falls back to "$" in the main formatter but to ""
            // here, giving "0.00" with no symbol.
            priceFormatterBackOfTickets = new DecimalFormat(getMappedCurrencyCodeBackOfTickets(currencyCode) + "0.00");
        }
    }


    private String getMappedCurrencyCode(String currencyCode) {
        if (currencyCode.equalsIgnoreCase("USD")) {
            return "$";
        } else if (currencyCode.equalsIgnoreCase("CAD")) {
            return "CA$";
        } else if (currencyCode.equalsIgnoreCase("GBP")) {
            return "£";
        } else if (currencyCode.equalsIgnoreCase("EUR")) {
            return "€";
        } else {
            return "$";
        }
    }


    public String getMappedCurrencyCodeBackOfTickets(String currencyCode) {
        if (currencyCode.equalsIgnoreCase("USD")) {
            return "USD $";
        } else if (currencyCode.equalsIgnoreCase("CAD")) {
            return "CAD $";
        } else if (currencyCode.equalsIgnoreCase("GBP")) {
            return "GBP £";
        } else if (currencyCode.equalsIgnoreCase("EUR")) {
            return "€";
        } else if (currencyCode.equalsIgnoreCase("AUD")) {
            return "AUD $";
        } else if (currencyCode.equalsIgnoreCase("NZD")) {
            return "NZD $";
        }
        return "";
    }

}
