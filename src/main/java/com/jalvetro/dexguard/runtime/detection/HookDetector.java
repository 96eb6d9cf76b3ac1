/*
 * Reports, as an int derived from a caller's flags value, whether the app looks hooked.
 * isApplicationHooked first defers to HookStatusChecker.checkHooks and returns its status when it
 * differs from flags; otherwise it decodes two class names from encodedBytes and asks
 * isHookClassPresent to look them up through several class loaders, helped by LoadedClassProbe. It
 * then prints a fresh stack trace into ChecksumStream and acts on one fixed 40-bit checksum value;
 * if nothing has returned by then, it mixes the clock, the native method c and a BigInteger modPow
 * into the result. The static counters state and altState are shared by these methods, stay within
 * 0 to 127, and their parity chooses between branches.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;

public class HookDetector {

    // Decodes a string from the encoded table: each byte after the first is a running delta.
    private static String decodeString(short base, int length, short offset) {
        byte[] table = encodedBytes;
        int size = length + 1;
        byte[] decoded = new byte[size];
        // Deltas are read from offset + 5 onward, because position is incremented before each
        // read; the first output byte comes from base alone, not from the table.
        int position = offset + 4;
        int value = 100 - base;
        int index = 0;
        while (true) {
            decoded[index] = (byte) value;
            if (++index == size) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to one char,
                // so negative bytes become chars 0x80 to 0xFF; interning lets repeated decodes
                // share one instance.
                return new String(decoded, 0).intern();
            }
            position++;
            byte delta = table[position];
            // These updates only advance state and altState and never touch the decoded bytes.
            int counter = altState + 47;
            state = counter % 128;
            int parity = counter % 2;
            int nextCounter = state + 107;
            altState = nextCounter % 128;
            int nextParity = nextCounter % 2;
            // Example: base 97 gives a first byte of 3, and deltas 4 and -2 then give 8 and 7.
            value = value + delta + 1;
        }
    }
    /**
     * Shared by all static methods of HookDetector; every update takes a positive sum modulo 128,
     * so both stay within 0 to 127.
     */
    private static int state = 1;
    private static int altState;

    /**
     * Reports whether delegateLoader returns a class for a given name, using a ClassLoader method
     * that is reached by reflection and whose name is decoded from keyBytes.
     */
    static final class LoadedClassProbe extends ClassLoader {
        private static int state;
        private static int altState = 1;
        private static final byte[] keyBytes = {43, -113, -85, -11, 1, -1, 14, 28, -31, 18, 1, 3, 5, 37, -37, 15, -14, 4};

        private final ClassLoader delegateLoader;

        LoadedClassProbe(ClassLoader classloader) {
            super(classloader);
            // Lookups run on delegateLoader, not on this probe.
            delegateLoader = classloader;
        }

        final boolean isClassLoaded(String className) {
            int current = state;
            // (x ^ y) + ((x & y) << 1) equals x + y, so this is state + 0x73; this identity and (x
            // | y) * 2 - (x ^ y) = x + y recur throughout.
            int next = (current ^ 0x73) + ((current & 0x73) << 1);
            altState = next % 128;
            int parity = next % 2;
            boolean loadedFallback = false;
            // factor comes from one keyBytes entry and sets the start position, the first byte and
            // the decoded length.
            byte b = (byte) (keyBytes[4] - 0 - 1);
            byte factor = (byte) b;
            int position = 3 - b * 3;
            byte[] table = keyBytes;
            int negated = -(factor * 3);
            // By the identity above, size is 15 - 3 * factor; last is size - 1, because (size &
            // ~0) + (size | -1) adds -1.
            int size = ((negated | 0xf) << 1) - (negated ^ 0xf);
            byte[] decoded = new byte[size];
            int last = (size & ~0) + (size | 0xffffffff);
            int value = (byte) factor * 3 + 102;
            int index = 0;
            // Decode the name of the ClassLoader method used for the lookup.
            String methodName;
            while (true) {
                int sum = (position & 5) + (position | 5);
                // position grows by exactly one per pass, since (sum & ~3) + (sum | ~3) equals sum
                // - 4.
                position = (sum & ~3) + (sum | 0xfffffffc);
                decoded[index] = (byte) value;
                int step = index + 6 - 1;
                // Reduces to index + 1.
                int nextIndex = ((step & ~3) << 1) + (step ^ 0xfffffffc);
                if (index == last) {
                    methodName = new String(decoded, 0);
                    break;
                }
                byte delta = table[position];
                int negatedDelta = -delta;
                // Equals value - delta + 4, so each byte is derived from the one before it.
                value = ((value | negatedDelta) << 1) - (negatedDelta ^ value) + 5 - 1;
                int loopCurrent = state;
                int loopNext = ((loopCurrent | 0x5b) << 1) - (loopCurrent ^ 0x5b);
                altState = loopNext % 128;
                if (loopNext % 2 == 0) {}
                index = nextIndex;
            }
            int counter = altState + 88 - 1;
            state = counter % 128;
            int counterParity = counter % 2;
            int found;
            try {
                // getDeclaredMethod sees only methods declared on ClassLoader itself, and
                // setAccessible lets a non-public one be called.
                Method loaderMethod = ClassLoader.class.getDeclaredMethod(methodName.intern(), String.class);
                loaderMethod.setAccessible(true);
                try {
                    // A non-null Class counts as found; an exception thrown inside the invoked
                    // method yields false instead of propagating.
                    found = (Class) loaderMethod.invoke(delegateLoader, className) != null ? 1 : 0;
                } catch (InvocationTargetException ignored) {
                    return false;
                }
            } catch (NoSuchMethodException | IllegalAccessException ignored) {
                // A missing or inaccessible lookup method also reports false, so a failed probe
                // reads as not loaded.
                return false;
            }
            if (found != 0) {
                int foundCurrent = state;
                int foundNext = (foundCurrent ^ 0x31) + ((foundCurrent & 0x31) << 1);
                altState = foundNext % 128;
                // A found class returns true only when state + 0x31 is odd; for even parity the
                // result is loadedFallback, which stays false.
                return (foundNext % 2 == 0 ? 64 : 54) != 64 ? true : loadedFallback;
            }
            int missingCurrent = state;
            int missingNext = ((missingCurrent | 0x7d) << 1) - (missingCurrent ^ 0x7d);
            altState = missingNext % 128;
            int missingParity = missingNext % 2;
            return false;
        }

    }

    // Folds everything written to it (a printed stack trace) into a 40-bit checksum.
    static final class ChecksumStream extends OutputStream {
        private static int state = 1;
        private static int altState;
        /**
         * Only the low 40 bits are kept, so apart from the freeze at the constant, a byte written
         * 40 or more writes before the end has been shifted out and no longer affects the value.
         */
        private long checksum;

        private ChecksumStream() {}

        @Override
        public final void write(int i) throws IOException {
            int counter = state + 4 - 1;
            altState = counter % 128;
            if ((counter % 2 != 0 ? 1 : 0) != 0) {
                long current = checksum;
                int reached;
                try {
                    int length = ((Object[]) null).length;
                    reached = current != 1078223722248L ? 0 : 1;
                } catch (Throwable e) {
                    throw e;
                }
                if (reached == 0) {
                    checksum = (checksum << 1 ^ i) & 0xffffffffffL;
                }
            } else if ((checksum != 1078223722248L ? 91 : 15) == 91) {
                // Shift left one bit, XOR in the byte, mask to 40 bits: from 0, writing 0x41 and
                // then 0x0A gives 0x41 and then 0x88; once checksum equals 1078223722248 it stops
                // changing.
                checksum = (checksum << 1 ^ i) & 0xffffffffffL;
            }
            int nextCounter = state + 98 - 1;
            altState = nextCounter % 128;
            if ((nextCounter % 2 != 0 ? 17 : 14) != 14) {
                try {
                    int quotient = 27 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }

        /**
         * The byte argument is ignored; this package-visible constructor delegates to the private
         * one.
         */
        ChecksumStream(byte marker) {
            this();
        }

        /**
         * Returns the field unchanged and only advances the counters.
         */
        static long checksumOf(ChecksumStream stream) {
            int current = state;
            int next = (current & 0x33) + (current | 0x33);
            altState = next % 128;
            int parity = next % 2;
            long value = stream.checksum;
            int after = altState;
            int afterNext = ((after | 0x13) << 1) - (after ^ 0x13);
            state = afterNext % 128;
            int afterParity = afterNext % 2;
            return value;
        }
    }

    /**
     * Holds no instance state; every check is static.
     */
    public HookDetector() {
    }

    /**
     * Checks exactly the first two entries of classNames, so a shorter array throws
     * ArrayIndexOutOfBoundsException; a name counts as present if any lookup succeeds, tried in
     * this order: the app loader, the system loader, LoadedClassProbe over the system loader, and
     * a reflective Class method below API 28.
     */
    private static boolean isHookClassPresent(String... classNames) {
        int current = altState;
        int next = ((current | 0x19) << 1) - (current ^ 0x19);
        state = next % 128;
        int parity = next % 2;
        int second = altState;
        int secondNext = (second ^ 0x23) + ((second & 0x23) << 1);
        state = secondNext % 128;
        if (secondNext % 2 == 0) {}
        int index = 0;
        while ((index < 2 ? 0 : 1) != 1) {
            int loopCurrent = altState;
            int loopNext = ((loopCurrent | 0x5d) << 1) - (loopCurrent ^ 0x5d);
            state = loopNext % 128;
            int loopParity = loopNext % 2;
            String className = classNames[index];
            try {
                // initialize=false loads a class without running its static initializers; success
                // here skips the catch and reaches the true return at the end of the loop body.
                Class.forName(className, false, HookDetector.class.getClassLoader());
            } catch (Exception notInAppLoader) {
                try {
                    Class.forName(className, false, ClassLoader.getSystemClassLoader());
                    return true;
                } catch (Exception notInSystemLoader) {
                    if (new LoadedClassProbe(ClassLoader.getSystemClassLoader()).isClassLoaded(className)) {
                        return true;
                    }
                    skipCounter: {
                        tryReflection: {
                            // The reflective lookup runs only below API 28; at 28 or above, the
                            // name falls through to the miss counter and the next index.
                            if ((Build.VERSION.SDK_INT < 28 ? 50 : 39) == 39) {
                                break tryReflection;
                            }
                            String release = Build.VERSION.RELEASE;
                            int seedValue = seed;
                            byte b = (byte) encodedBytes[21];
                            // It also runs only when Build.VERSION.RELEASE differs from the
                            // decoded string; the base argument reduces to seed - 3 and the offset
                            // to b | 0x10.
                            if ((!release.equals(decodeString((byte) (((seedValue | 0xfffffffd) << 1) - (seedValue ^ 0xfffffffd)), b,
                                    (byte) (b ^ 0x10 | b & 0x10))) ? 72 : 28) == 28) {
                                break tryReflection;
                            }
                            int reflectCounter = state + 76 - 1;
                            altState = reflectCounter % 128;
                            int reflectParity = reflectCounter % 2;
                            try {
                                Method forNameMethod = Class.class
                                        .getDeclaredMethod(decodeString((byte) encodedBytes[15], (byte) encodedBytes[110], (short) 96),
                                        String.class, boolean.class, ClassLoader.class);
                                forNameMethod.setAccessible(true);
                                try {
                                    // Static method, so the receiver is null; an exception inside
                                    // it means not found and moves on through the miss counter.
                                    forNameMethod.invoke(null, className, Boolean.FALSE, ClassLoader.getSystemClassLoader());
                                } catch (InvocationTargetException ignored) {
                                    break tryReflection;
                                }
                            } catch (NoSuchMethodException | IllegalAccessException ignored) {
                                // A missing or inaccessible method skips straight to the next
                                // name.
                                break skipCounter;
                            }
                            int returnCounter = altState + 2 - 1;
                            state = returnCounter % 128;
                            if (returnCounter % 2 == 0) {
                                try {
                                    int length = ((Object[]) null).length;
                                    return true;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            return true;
                        }
                        int missCounter = altState + 30 - 1;
                        state = missCounter % 128;
                        if (missCounter % 2 == 0) {}
                    }
                    // Equals index + 1.
                    index = (index | 1) + (index & 1);
                    continue;
                }
            }
            int foundCurrent = altState;
            int foundNext = (foundCurrent & 0x67) + (foundCurrent | 0x67);
            state = foundNext % 128;
            int foundParity = foundNext % 2;
            return true;
        }
        return false;
    }

    /**
     * Returns an int built from flags rather than a boolean: the checker's status when it differs,
     * flags with bit 0 changed on a class hit, the checksum's low bits XOR flags on a matching
     * stack, or else a clock-based value.
     */
    public static int isApplicationHooked(Context context, int flags) {
        int current = altState;
        int next = (current & 0x3d) + (current | 0x3d);
        state = next % 128;
        int branch = next % 2 == 0 ? 88 : 5;
        int negativeMarker = 83;
        int zero = 0;
        checked: {
            if (branch != 88) {
                // A null context skips HookStatusChecker and goes straight to the class-name
                // check.
                if (context == null) {
                    break checked;
                }
            } else {
                int hasContext;
                try {
                    int length = ((Object[]) null).length;
                    hasContext = context != null ? 1 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (hasContext == 0) {
                    break checked;
                }
            }
            int status = HookStatusChecker.checkHooks(context, flags);
            // Only a status that differs from flags is returned; an equal status falls through to
            // the local checks.
            if ((status != flags ? 26 : 86) == 26) {
                int statusCurrent = state;
                int statusNext = (statusCurrent & 0x53) + (statusCurrent | 0x53);
                altState = statusNext % 128;
                if (statusNext % 2 != 0) {
                    try {
                        int quotient = 42 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return status;
            }
        }
        String[] as = new String[2];
        byte b = (byte) encodedBytes[21];
        // The length argument b ^ 0x22 | b & 0x22 equals b | 0x22.
        as[0] = decodeString(b, (byte) (b ^ 0x22 | b & 0x22), (byte) -encodedBytes[18]);
        as[1] = decodeString((byte) encodedBytes[21], (byte) -encodedBytes[84], (byte) (seed & 0x78));
        if ((isHookClassPresent(as) ? 22 : 13) == 22) {
            int classCounter = state + 115;
            altState = classCounter % 128;
            // With an even counter, the test compares flags with bit 0 toggled against flags, and
            // these always differ; with an odd counter, the expression reduces to flags != flags,
            // so the hit falls through to the stack check.
            if ((classCounter % 2 != 0 ? 0 : 1) != 0 ? (flags & ~1 | ~flags & 1) != flags
                    : ((~(flags & 0) & (flags | 0)) != flags ? 1 : 0) == 1) {
                int flagCurrent = altState;
                int flagNext = (flagCurrent & 0x6d) + (flagCurrent | 0x6d);
                state = flagNext % 128;
                if ((flagNext % 2 == 0 ? 1 : zero) != 1) {
                    // Toggles bit 0, so 0 becomes 1 and 1 becomes 0.
                    return ~(flags & 1) & (flags | 1);
                }
                // Sets bit 0, so 0 becomes 1 and 1 stays 1.
                return flags ^ 1 | flags & 1;
            }
        }
        // A checksum over the current stack trace reveals injected frames.
        HookDetector.ChecksumStream checksumstream = new HookDetector.ChecksumStream((byte) 0);
        // The trace lists the frames of the current call chain; PrintStream encodes it to bytes,
        // and OutputStream's default bulk write passes each byte to write(int).
        new RuntimeException().printStackTrace(new PrintStream(checksumstream));
        long checksum = ChecksumStream.checksumOf(checksumstream);
        stackCheck: {
            // Entered only when the checksum equals the constant.
            if ((checksum == 1078223722248L ? 0 : 1) != 1) {
                int stackCounter = state + 119;
                altState = stackCounter % 128;
                if (stackCounter % 2 != 0) {
                    // With odd parity, breaks out to the clock-based result when every bit of
                    // flags is set in the checksum's low word.
                    if (((int) checksum & flags) == flags) {
                        break stackCheck;
                    }
                } else {
                    int low = (int) checksum;
                    // low ^ flags equals flags only when low is 0.
                    if ((low & ~flags | ~low & flags) == flags) {
                        break stackCheck;
                    }
                }
                int low = (int) checksum;
                // The low 32 bits of the checksum XOR flags.
                int result = low & ~flags | ~low & flags;
                int resultCounter = state + 88 - 1;
                altState = resultCounter % 128;
                if ((resultCounter % 2 != 0 ? 75 : 68) != 68) {
                    try {
                        int length = ((Object[]) null).length;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
        }
        int now = (int) System.currentTimeMillis();
        // Equals now ^ 0x1476e95c; inverted is its complement.
        int seeded = (now | 0x1476e95c) & ~(now & 0x1476e95c);
        int inverted = ~seeded;
        // The native argument reduces to flags ^ seeded.
        long hash = c(~flags & seeded | flags & inverted);
        BigInteger b1;
        if ((hash >= 0L ? 86 : negativeMarker) != 86) {
            int hashCurrent = state;
            int hashNext = (hashCurrent & 0x21) + (hashCurrent | 0x21);
            altState = hashNext % 128;
            // On the & path, a negative hash is read as unsigned: -1 masks to 2^63 - 1, and
            // subtracting Long.MIN_VALUE adds 2^63, giving 2^64 - 1.
            b1 = BigInteger.valueOf((hashNext % 2 != 0 ? 1 : zero) != 0 ? 0x7fffffffffffffffL | hash
                    : 0x7fffffffffffffffL & hash).subtract(BigInteger.valueOf(Long.MIN_VALUE));
        } else {
            b1 = BigInteger.valueOf(hash);
        }
        // Exponent and modulus are hex strings decoded from the table; longValue keeps only the
        // low 64 bits of the result.
        long longValue = b1.modPow(new BigInteger(decodeString((short) 52, (byte) -encodedBytes[37], (short) 85), 16),
                new BigInteger(decodeString((short) 52, (byte) encodedBytes[103], (byte) encodedBytes[4]), 16)).longValue();
        // The two masks are complements, so mixed takes high-word bits where 0x55aa55aa is set and
        // low-word bits everywhere else.
        int mixed = (int) (longValue >> 32) & 0x55aa55aa | (int) longValue & 0xaa55aa55;
        // Equals seeded ^ mixed, that is now ^ 0x1476e95c ^ mixed, so the result changes with the
        // clock.
        return seeded & ~mixed | mixed & inverted;
    }

    /**
     * Passes flags 1 when state + 0x43 is odd, otherwise 0.
     */
    public static int isApplicationHooked(Context context) {
        int current = state;
        int next = ((current | 0x43) << 1) - (current ^ 0x43);
        altState = next % 128;
        int k = (next % 2 != 0 ? 1 : 0) != 0 ? isApplicationHooked(context, 1) : isApplicationHooked(context, 0);
        int after = state;
        int afterNext = ((after | 7) << 1) - (after ^ 7);
        altState = afterNext % 128;
        int afterParity = afterNext % 2;
        return k;
    }

    /**
     * Bound to the native library loaded in the static initializer; calling it without that
     * library throws UnsatisfiedLinkError.
     */
    private static native long c(int value);

    private static void initConstants() {
        // Source table for every decodeString call; the offsets passed there index into it.
        encodedBytes = (new byte[] {107, 50, 71, 66, -1, 48, -41, 40, 3, -47, 44,
            -49, 2, -1, -3, 1, 43, 1, -51, 48, -53, 0, -56, 67, -4, -14, 19, -73, 50,
            12, -11, 13, -4, -7, -6, -55, 73, -9, -2, 3, -15, -2, -55, 41, -22, 27,
            -19, 23, 14, -13, 6, -12, -29, 38, -1, -5, 0, -56, 67, -4, -14, 19,
            -73, 50, 12, -11, 13, -4, -7, -6, -55, 73, -9, -2, 3, -15, -2, -55, 41,
            23, -2, 3, -15, -2, -35, 47, -10, -6, 2, -3, -1, 7, -3, 43, -50, 0, 0, 0,
            45, -40, -39, 8, -12, 17, -1, -46, 40, 2, -37, 18, 11, -9});
        seed = 23;
    }

    /**
     * This null initializer runs before the static block below, which then fills the table;
     * calling initConstants from an earlier initializer would let this line reset it to null.
     */
    private static byte[] encodedBytes = null;
    private static int seed;


    static {
        // initConstants must run before any decode, and a failed loadLibrary makes class
        // initialization fail before c can be used.
        initConstants();
        System.loadLibrary("runtime");
        int counter = state + 52 - 1;
        altState = counter % 128;
        int parity = counter % 2;
    }
}
