/*
 * Checks HashCash's proof-of-work solver against an independent count of leading zero bits. solve
 * hands a colon-separated challenge to HashCash through setValues and reads the token from
 * getCashCountBitZeroes. The test then splits the token and recomputes the digest with
 * MessageDigest. It confirms that the counter meets the difficulty and that no smaller counter
 * does.
 */
package com.dranotix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashCashTest {

    /** Leading zero bits of the digest of the puzzle (try 0) or of puzzle + hex counter. */
    private static int leadingZeroBits(String digestName, String puzzle, String cash) throws Exception {
        // A counter of "0" means the puzzle is hashed alone; any other counter is appended to the
        // puzzle as hex text.
        String input = "0".equals(cash) ? puzzle : puzzle + cash;
        byte[] digest = MessageDigest.getInstance(digestName).digest(input.getBytes(StandardCharsets.UTF_8));
        int bits = 0;
        for (byte b : digest) {
            int v = b & 0xFF;
            if (v == 0) {
                bits += 8;
                continue;
            }
            // numberOfLeadingZeros counts over a 32-bit int, so 24 is subtracted for the byte. For
            // example, 0x0F gives 28 − 24 = 4 bits, and the count stops at this first non-zero
            // byte.
            bits += Integer.numberOfLeadingZeros(v) - 24;
            break;
        }
        return bits;
    }

    private static String solve(String challenge) {
        HashCash hashCash = HashCash.getInstance();
        // setValues loads the challenge that getCashCountBitZeroes then solves, so it has to come
        // first.
        hashCash.setValues(challenge);
        return hashCash.getCashCountBitZeroes();
    }

    @Test
    public void solvedPuzzleCarriesAProofThatMeetsTheDifficulty() throws Exception {
        String token = solve(HashCash.testValue);
        String[] parts = token.split(":");
        assertEquals(5, parts.length);
        // Everything before the last colon is the challenge echoed back unchanged; the fifth field
        // is the hex counter found.
        assertEquals("1:goat:4:longHMACvalue", token.substring(0, token.lastIndexOf(':')));
        assertTrue(leadingZeroBits("SHA-256", "goat", parts[4]) >= 4);

        String[][] cases = {{"0", "SHA-1"}, {"2", "SHA-512"}};
        for (String[] c : cases) {
            String[] solved = solve(c[0] + ":tickets-puzzle:12:hmac").split(":");
            int proof = Integer.parseInt(solved[4], 16);
            // The first field picks the digest checked here: "0" is checked with SHA-1 and "2"
            // with SHA-512, each at 12 bits.
            assertTrue(c[1], leadingZeroBits(c[1], "tickets-puzzle", solved[4]) >= 12);
            // the counter is the first one that works
            for (int i = 0; i < proof; i++) {
                assertTrue(c[1] + " try " + i,
                        leadingZeroBits(c[1], "tickets-puzzle", Integer.toHexString(i)) < 12);
            }
        }
    }
}
