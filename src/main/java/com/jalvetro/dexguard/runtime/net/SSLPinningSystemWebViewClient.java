/*
 * Routes WebView resource loads through a pinned-certificate loader. The constructors wrap the
 * pinned keys in a PublicKeyTrustManager and an SSLPinner. Both shouldInterceptRequest overloads
 * then decide, request by request, whether to hand the URL, that pinner and the registered
 * listeners to PinnedRequestLoader.load or to fall back to the Cordova base class. The String
 * overload matches a URL prefix built at runtime from a byte table. The WebResourceRequest
 * overload delegates to CustomSchemeHandler, which matches the URL scheme built the same way and
 * returns null on a mismatch so that the caller falls back. Static counters shared by every
 * instance are advanced modulo 128 on each call, and their parity picks between branches.
 */
package com.jalvetro.dexguard.runtime.net;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class SSLPinningSystemWebViewClient extends SystemWebViewClient {
    /**
     * Created once in the three-argument constructor and passed unchanged to every
     * PinnedRequestLoader.load call, either directly or through pinnerOf; nothing else in the
     * class assigns it.
     */
    private SSLPinner pinner;
    /**
     * The list object itself, not a copy, is what reaches PinnedRequestLoader.load, so listeners
     * added after construction are part of later loads.
     */
    private final List<WrongSSLCertificateListener> certificateListeners = new LinkedList<>();
    // Counters driving the obfuscated control flow.
    private static int flowState = 1;
    /**
     * Both counters are static, so they are shared by all instances; CustomSchemeHandler keeps its
     * own separate pair.
     */
    private static int flowIndex = 0;
    // Encoded string data, decoded at runtime.
    private static final byte[] encodedBytes = {52, -93, -28, -16, -8, 4, 8, 1};

    /**
     * Static accessor through which CustomSchemeHandler hands a client's pinner to the loader.
     * (index ^ 0x57) + ((index & 0x57) << 1) equals index + 0x57, so with flowIndex 0 the result
     * is 87 and flowState becomes 87.
     */
    static SSLPinner pinnerOf(SSLPinningSystemWebViewClient client) {
        int index = flowIndex;
        int next = (index ^ 0x57) + ((index & 0x57) << 1);
        flowState = next % 128;
        SSLPinner result;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            result = client.pinner;
        } else {
            result = client.pinner;
            try {
                int nullLength = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Returns the client's live listener list for CustomSchemeHandler. The step here is state +
     * 0x61, so flowState 1 gives 98 and flowIndex becomes 98.
     */
    static List listenersOf(SSLPinningSystemWebViewClient client) {
        int state = flowState;
        int next = (state ^ 0x61) + ((state & 0x61) << 1);
        flowIndex = next % 128;
        List<WrongSSLCertificateListener> result;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            result = client.certificateListeners;
        } else {
            result = client.certificateListeners;
            try {
                int quotient = 19 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int index = flowIndex;
        // Same identity with 0xb: flowIndex 98 gives 109, and flowState becomes 109.
        int after = (index ^ 0xb) + ((index & 0xb) << 1);
        flowState = after % 128;
        int parity = after % 2;
        return result;
    }

    /**
     * Takes the pinned keys as ints and forwards them, so every constructor ends in the same
     * SSLPinner setup.
     */
    public SSLPinningSystemWebViewClient(SystemWebViewEngine engine, int[] pinnedKeys) {
        this(engine, new PublicKeyTrustManager(pinnedKeys));
    }

    /**
     * String form of the pinned keys; PublicKeyTrustManager performs the conversion.
     */
    public SSLPinningSystemWebViewClient(SystemWebViewEngine engine, String[] pinnedKeys) {
        this(engine, new PublicKeyTrustManager(pinnedKeys));
    }

    /**
     * Java requires super(engine) to run first; only after it is the pinner built from the given
     * trust manager.
     */
    public SSLPinningSystemWebViewClient(SystemWebViewEngine engine, PublicKeyTrustManager trustManager) {
        super(engine);
        this.pinner = new SSLPinner(trustManager);
    }

    /**
     * Appends to a LinkedList, so the same listener added twice is stored twice.
     */
    public void addWrongCertificateListener(WrongSSLCertificateListener l) {
        int state = flowState;
        int next = (state ^ 0x2d) + ((state & 0x2d) << 1);
        flowIndex = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            this.certificateListeners.add(l);
        } else {
            this.certificateListeners.add(l);
            try {
                int quotient = 98 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Removes only the first matching entry, and a listener that is absent leaves the list
     * unchanged. (index & 0x79) + (index | 0x79) equals index + 121.
     */
    public void removeWrongCertificateListener(WrongSSLCertificateListener l) {
        int index = flowIndex;
        int next = (index & 0x79) + (index | 0x79);
        flowState = next % 128;
        int parity = next % 2;
        this.certificateListeners.remove(l);
        int after = flowIndex + 66 - 1;
        flowState = after % 128;
        if ((after % 2 != 0 ? 0 : 1) != 0) {
            try {
                int nullLength = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Handles the String-URL overload. A URL starting with the prefix built below goes to
     * PinnedRequestLoader.load with no method or headers; any other URL goes to
     * SystemWebViewClient.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        int state = flowState;
        int next = (state & 0x19) + (state | 0x19);
        flowIndex = next % 128;
        int entryParity = next % 2;
        // Every decoding parameter comes from the last table byte. base is that byte minus one,
        // the output length is 3*base + 5, and reading starts at 4 - 3*base, because ~x is -x - 1
        // and so 4 - ~-(3b) - 1 reduces to 4 - 3b.
        byte lastByte = encodedBytes[7];
        int notMatching = 1;
        byte base = (byte) (lastByte - 1);
        byte baseCopy = (byte) base;
        int tripled = base * 3;
        // ((t | 0x68) << 1) - (t ^ 0x68) equals t + 0x68, so the first output byte is 3*base +
        // 104.
        int current = ((tripled | 0x68) << 1) - (tripled ^ 0x68);
        byte[] source = encodedBytes;
        int length = baseCopy * 3 + 5;
        byte[] decoded = new byte[length];
        int sourceIndex = 4 - ~-((byte) baseCopy * 3) - 1;
        int position = 0;
        // Each pass stores the current value before testing for the end, so length bytes are
        // written while length - 1 source bytes are read.
        while (true) {
            int nextPosition = position + 2 - 1;
            decoded[position] = (byte) current;
            if (nextPosition == length) {
                // String(byte[], int hibyte) sets each char to (hibyte << 8) | (b & 0xff), so with
                // hibyte 0 each byte becomes one char from 0 to 255.
                String prefix = new String(decoded, 0);
                int afterDecode = flowState + 59;
                flowIndex = afterDecode % 128;
                if ((afterDecode % 2 != 0 ? 12 : 32) != 32) {
                    boolean startsWith = url.startsWith(prefix.intern());
                    int marker;
                    try {
                        ((SSLPinningSystemWebViewClient) null).superHashCode();
                        marker = startsWith ? 64 : 71;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (marker != 64) {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else if ((url.startsWith(prefix.intern()) ? 0 : notMatching) != 0) {
                    return super.shouldInterceptRequest(view, url);
                }
                // The method and headers are passed as null because this overload receives only
                // the URL string.
                WebResourceResponse response = PinnedRequestLoader.load(Uri.parse(url), null, null, this.pinner, this.certificateListeners);
                int exitState = flowState;
                int exitNext = (exitState & 0x2d) + (exitState | 0x2d);
                flowIndex = exitNext % 128;
                if ((exitNext % 2 != 0 ? 48 : 46) != 48) {
                    return response;
                }
                try {
                    int nullLength = ((Object[]) null).length;
                    return response;
                } catch (Throwable e) {
                    throw e;
                }
            }
            byte sourceByte = source[sourceIndex];
            int loopIndex = flowIndex + 101;
            flowState = loopIndex % 128;
            int loopParity = loopIndex % 2;
            int negated = -sourceByte;
            sourceIndex++;
            // ((c | n) << 1) - (n ^ c) equals c + n, so the next value is current - sourceByte +
            // 4. For example, 120 and a source byte of 10 give 114.
            current = ((current | negated) << 1) - (negated ^ current) + 5 - 1;
            int loopState = flowState;
            int loopNext = (loopState ^ 0x7b) + ((loopState & 0x7b) << 1);
            flowIndex = loopNext % 128;
            int loopNextParity = loopNext % 2;
            position = nextPosition;
        }
    }

    /**
     * Handles the WebResourceRequest overload. When the SDK test passes, CustomSchemeHandler gets
     * the first chance; a null from it means the scheme did not match, and the base class then
     * handles the request.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        int next = flowState + 35;
        flowIndex = next % 128;
        int parity = next % 2;
        int zero = 0;
        // Requests are only routed through the pinned loader where the platform supports it.
        if ((parity != 0 ? 0 : 1) != 1 ? (Build.VERSION.SDK_INT >= 76 ? 20 : 93) != 93
                : (Build.VERSION.SDK_INT >= 21 ? 1 : 0) != 0) {
            WebResourceResponse response = CustomSchemeHandler.intercept(this, request);
            // The ternary holds exactly when response is null.
            if ((response == null ? 91 : 47) != 47) {
                int state = flowState;
                int afterIntercept = (state ^ 0x7d) + ((state & 0x7d) << 1);
                flowIndex = afterIntercept % 128;
                int interceptParity = afterIntercept % 2;
                WebResourceResponse fallback = super.shouldInterceptRequest(webView, request);
                int fallbackState = flowState;
                int afterFallback = (fallbackState & 0x1f) + (fallbackState | 0x1f);
                flowIndex = afterFallback % 128;
                if ((afterFallback % 2 != 0 ? 60 : 78) != 60) {
                    return fallback;
                }
                try {
                    int quotient = 46 / 0;
                    return fallback;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return response;
        }
        int unsupported = flowState + 6 - 1;
        flowIndex = unsupported % 128;
        if ((unsupported % 2 != 0 ? 1 : zero) != 1) {
            // A null response lets the WebView load the resource itself, without the pinned
            // loader.
            return null;
        }
        try {
            int nullLength = ((Object[]) null).length;
            return null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Loads requests whose scheme matches the decoded one through the pinned connection.
    @SuppressLint("NewApi")
    static final class CustomSchemeHandler {
        /**
         * These counters step modulo 128 just like the outer pair but are separate fields.
         */
        private static int flowIndex;
        private static int flowState = 1;
        private static final byte[] encodedBytes = {19, 47, -19, 54, 8, -4, -8, -1};

        /**
         * Builds the expected scheme from this class's own byte table and compares it with the
         * request URL's scheme. On a match it loads the request through PinnedRequestLoader with
         * its method, its headers and the client's pinner and listeners; any other scheme yields
         * null.
         */
        static WebResourceResponse intercept(SSLPinningSystemWebViewClient client, WebResourceRequest request) {
            int state = flowState;
            int next = ((state | 7) << 1) - (state ^ 7);
            flowIndex = next % 128;
            int entryParity = next % 2;
            String scheme = request.getUrl().getScheme();
            byte lastByte = (byte) encodedBytes[7];
            // (l & 1) + (l | 1) equals l + 1, so base is the last byte plus one. The output has
            // 3*base + 5 bytes and starts at 2*base + 0x68.
            byte base = (byte) ((lastByte & 1) + (lastByte | 1));
            int doubled = (byte) base * 2;
            int current = ((doubled | 0x68) << 1) - (doubled ^ 0x68);
            int length = base * 3 + 5;
            byte[] source = encodedBytes;
            byte[] decoded = new byte[length];
            int lastPosition = length - 1;
            int index = flowIndex;
            int afterSetup = (index & 0x15) + (index | 0x15);
            flowState = afterSetup % 128;
            int setupParity = afterSetup % 2;
            // sourceIndex is incremented before each read, so the first byte read sits at lastByte
            // + 5.
            int sourceIndex = lastByte + 4;
            int position = 0;
            while (true) {
                decoded[position] = (byte) current;
                // This loop tests the position just written against length - 1, which gives the
                // same byte count as the outer loop.
                if (position == lastPosition) {
                    String expectedScheme = new String(decoded, 0);
                    int decodedIndex = flowIndex;
                    int afterDecode = (decodedIndex & 0x2b) + (decodedIndex | 0x2b);
                    flowState = afterDecode % 128;
                    int decodeParity = afterDecode % 2;
                    // String.equals is case-sensitive, so a scheme that differs only in letter
                    // case gets null.
                    if ((scheme.equals(expectedScheme.intern()) ? 0 : 1) != 0) {
                        return null;
                    }
                    int afterMatch = flowState + 39;
                    flowIndex = afterMatch % 128;
                    if ((afterMatch % 2 != 0 ? 1 : 0) != 1) {
                        return PinnedRequestLoader.load(request.getUrl(), request.getMethod(), request.getRequestHeaders(),
                                SSLPinningSystemWebViewClient.pinnerOf(client),
                                SSLPinningSystemWebViewClient.listenersOf(client));
                    }
                    WebResourceResponse response = PinnedRequestLoader.load(request.getUrl(), request.getMethod(),
                            request.getRequestHeaders(), SSLPinningSystemWebViewClient.pinnerOf(client),
                            SSLPinningSystemWebViewClient.listenersOf(client));
                    try {
                        int quotient = 20 / 0;
                        return response;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                sourceIndex++;
                byte sourceByte = source[sourceIndex];
                // (p ^ ~0x3a) + ((p & ~0x3a) << 1) equals p + ~0x3a, that is p - 59, so adding 60
                // advances the position by exactly one.
                position = (position ^ 0xffffffc5) + ((position & ~0x3a) << 1) + 61 - 1;
                int loopIndex = flowIndex + 93;
                flowState = loopIndex % 128;
                if (loopIndex % 2 == 0) {}
                // (a & b) + (a | b) equals a + b, so each step adds sourceByte + 4. For example,
                // current 110 and a byte of -6 give 108.
                int sum = (current & sourceByte) + (current | sourceByte);
                current = (sum & 4) + (sum | 4);
            }
        }
    }

    /**
     * Returns the hashCode inherited from the superclass.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
