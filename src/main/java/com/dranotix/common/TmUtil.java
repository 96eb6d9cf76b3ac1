package com.dranotix.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Map;

/**
 * Small null-safe helpers used throughout the app.
 */
public final class TmUtil {

  private TmUtil() {
  }

  /** True for null or a zero-length text. */
  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  /** True for null or an empty collection. */
  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /** True for null or an empty map. */
  public static boolean isEmpty(Map<?, ?> map) {
    return map == null || map.isEmpty();
  }

  /** True for null or a zero-length array. */
  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }

  /** True for null; any other object (a model, a Uri, a Bundle, ...) counts as present. */
  public static boolean isEmpty(Object object) {
    return object == null;
  }

  /** Two nulls are equal; exactly one null is not; otherwise {@link Object#equals}. */
  public static boolean equalsWithNulls(Object a, Object b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    return a.equals(b);
  }

  /** Same texts, two nulls included. */
  public static boolean isSame(String a, String b) {
    return equalsWithNulls(a, b);
  }

  /** Folds a non-null value's hash into a running hash code: {@code prime * result + hash}. */
  public static int addToHashResultIfNotNull(int result, int prime, Object value) {
    if (value == null) {
      return result;
    }
    return prime * result + value.hashCode();
  }

  /** True when the text is a whole number (optional leading minus) that fits an int. */
  public static boolean isInteger(String text) {
    if (isEmpty(text)) {
      return false;
    }
    try {
      Integer.parseInt(text.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** The amount with exactly two decimal digits, rounded half up: 12.5 gives "12.50". */
  public static String convertDoubleValueToShow2DecimalDigits(double value) {
    return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
  }
}
