/*
 * Maps each character of the 64-symbol alphabet to its position and back, so a short identifier
 * becomes a stream of 6-bit values. getMatch accepts a leading run of 1 to 63 alphabet characters.
 * encode then turns each character into its index, and decode turns indexes back into characters.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

class SimpleEncodingStrategy extends EncodingStrategy {
/* conversion: -=0
            0-9=1-10
            A-Z=11-36
            _=37
            a-z=38-63
 */
    final static char[] characterSets = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz".toCharArray();

    private static Pattern ACCEPTED_PATTERN = Pattern.compile("^([a-zA-Z0-9-_]{1,63}).*?");

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Optional<Match> getMatch(String string) {
        return Match.optionalFromMatcher(string, ACCEPTED_PATTERN.matcher(string));
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public IntStream encode(String fromString) {
        return fromString.chars().map(SimpleEncodingStrategy::getCharacterIndex);
    }

    // convert character to value
    public static int getCharacterIndex(final int c) {
        // The binary search only works because the alphabet is in ascending character order, from
        // '-' through the digits, upper case and '_' to lower case; for example 'A' gives 11, and
        // a character outside the alphabet gives a negative result.
        return Arrays.binarySearch(characterSets, (char)c);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String decode(IntStream objects) {
        StringBuilder sb = new StringBuilder();
        // Each value must be between 0 and 63, since it indexes the alphabet directly.
        objects.forEach(i -> sb.append(characterSets[i]));
        return sb.toString();
    }
}
