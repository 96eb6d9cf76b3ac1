/*
 * Converts a lowercase hyphenated UUID to and from a stream of 6-bit values. getMatch finds the
 * first such UUID anywhere in the input. encode packs its two 64-bit halves into one 128-bit
 * BigInteger, which BigIntUtils splits into 6-bit chunks. decode rebuilds the BigInteger from the
 * chunks and splits it back into the two halves.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.math.BigInteger;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class UuidEncodingStrategy extends EncodingStrategy {

    private static final Pattern UUID_PATTERN = Pattern.compile(".*?([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}).*?");

    @Override
    @RequiresApi(Build.VERSION_CODES.N)
    public Optional<Match> getMatch(String s) {
        return Match.optionalFromMatcher(s, UUID_PATTERN.matcher(s));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public IntStream encode(String fromUuid) {
        BigInteger uuidValue = bigIntegerFromUuid(UUID.fromString(fromUuid));
        return BigIntUtils.bigIntTo6bits(uuidValue).stream().mapToInt(BigInteger::intValue);
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private BigInteger bigIntegerFromUuid(final UUID uuid) {
        // The high half is shifted left 64 bits and the low half is added, giving a single number
        // in the range 0 to 2^128 - 1.
        return new BigInteger(BigIntUtils.asUnsignedDecimalString(uuid.getMostSignificantBits())).shiftLeft(64)
                .add(new BigInteger(BigIntUtils.asUnsignedDecimalString(uuid.getLeastSignificantBits())));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public String decode(IntStream source) {
        BigInteger encoded6BitsToUuid = BigIntUtils.encoded6BitsToBigInt(source.iterator());
        // Dividing by 2^64 undoes the packing: the quotient is the high half and the remainder is
        // the low half. longValue keeps their low 64 bits, so a half at or above 2^63 comes back
        // as the same bit pattern in a negative long.
        BigInteger[] result = encoded6BitsToUuid.divideAndRemainder(BigInteger.valueOf(2).pow(64));
        return new UUID(result[0].longValue(), result[1].longValue()).toString();
    }
}
