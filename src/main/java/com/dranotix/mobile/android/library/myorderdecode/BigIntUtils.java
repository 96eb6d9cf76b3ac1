package com.dranotix.mobile.android.library.myorderdecode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Writes non-negative numbers as base-64 digits (6 bits each), most significant digit first, and
 * reads them back.
 */
final class BigIntUtils {

	private static final BigInteger SIXTY_FOUR = BigInteger.valueOf(64);

	private BigIntUtils() {
	}

	/**
	 * @return the 6-bit digits of value, most significant first; zero gives the single digit 0
	 */
	static List<BigInteger> bigIntTo6bits(BigInteger value) {
		if (value.signum() < 0) {
			throw new IllegalArgumentException("Cannot encode a negative number: " + value);
		}
		List<BigInteger> digits = new ArrayList<>();
		BigInteger rest = value;
		do {
			BigInteger[] divRem = rest.divideAndRemainder(SIXTY_FOUR);
			digits.add(divRem[1]);
			rest = divRem[0];
		} while (rest.signum() > 0);
		Collections.reverse(digits);
		return digits;
	}

	/**
	 * @return the number written by the 6-bit digits, most significant first; the inverse of
	 *         bigIntTo6bits
	 */
	static BigInteger encoded6BitsToBigInt(Iterator<Integer> digits) {
		BigInteger value = BigInteger.ZERO;
		while (digits.hasNext()) {
			int digit = digits.next();
			if (digit < 0 || digit > 63) {
				throw new IllegalArgumentException("Not a 6-bit value: " + digit);
			}
			value = value.multiply(SIXTY_FOUR).add(BigInteger.valueOf(digit));
		}
		return value;
	}

	/**
	 * @return the decimal form of the 64 bits of value read as an unsigned number; -1 gives
	 *         18446744073709551615
	 */
	static String asUnsignedDecimalString(long value) {
		return Long.toUnsignedString(value);
	}
}
