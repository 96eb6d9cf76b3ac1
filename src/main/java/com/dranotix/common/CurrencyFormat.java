/*
 * Formats amounts with exactly two decimals, prefixed by a currency symbol that is looked up from
 * a currency code. The constructor builds one DecimalFormat from the code, and format reuses it
 * for every value.
 */
package com.dranotix.common;

import java.text.DecimalFormat;

public final class CurrencyFormat {

  // Currency codes
  public static final String US_CURRENCY_CODE = "USD";
  public static final String UK_POUND_CURRENCY_CODE = "GBP";
  public static final String EURO_CURRENCY_CODE = "EUR";
  public static final String CANADA_CURRENCY_CODE = "CAD";
  public static final String AUSTRALIA_CURRENCY_CODE = "AUD";
  public static final String NEW_ZEALAND_CURRENCY_CODE = "NZD";
  public static final String NO_CODE = "NO_CODE";

  private DecimalFormat priceFormatter;

  /**
   * A null code gives the default DecimalFormat pattern with no symbol, while NO_CODE gives a
   * plain "0.00" pattern.
   */
  public CurrencyFormat(String currencyCode) {
    if (currencyCode == null) {
      priceFormatter = new DecimalFormat();
    } else {
      priceFormatter = getDecimalFormat(currencyCode);
    }
  }

  @SuppressWarnings("WeakerAccess")
  public String format(double value) {
    return priceFormatter.format(value);
  }

  private static DecimalFormat getDecimalFormat(String currencyCode) {
    if (currencyCode.equals(NO_CODE)) {
      return new DecimalFormat("0.00");
    }

    // The symbol becomes a literal prefix of the pattern, so "CAD" with 5 formats as "CA$5.00" and
    // "GBP" with 12.5 as "£12.50".
    return new DecimalFormat(getMappedCurrencyCode(currencyCode) + "0.00");
  }

  // Unknown codes fall back to "$"
  private static String getMappedCurrencyCode(String currencyCode) {
    // AUD and NZD have no case of their own, so they get "$" as well.
    switch (currencyCode) {
      case US_CURRENCY_CODE:
        return "$";
      case CANADA_CURRENCY_CODE:
        return "CA$";
      case UK_POUND_CURRENCY_CODE:
        return "£";
      case EURO_CURRENCY_CODE:
        return "€";
      default:
        return "$";
    }
  }
}
