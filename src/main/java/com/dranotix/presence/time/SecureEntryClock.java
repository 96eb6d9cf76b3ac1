/*
 * Measures how far the device clock is from network time with one SNTP request to a public pool
 * and reports the difference. syncTime checks connectivity on the caller's thread. When offline,
 * it logs the offline event and reports an error; otherwise it logs the start, runs the UDP
 * exchange on a new background thread and logs completion or failure. Results reach the optional
 * Callback through a Handler on the main looper, so callers never get them on the network thread,
 * not even in the offline case. getInstance hands out one shared instance.
 */
package com.dranotix.presence.time;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.dranotix.presence.AnalyticsHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * Checks the device clock against network time (SNTP), which secure entry depends on. Each sync
 * is reported as a local analytics broadcast (see {@link AnalyticsHelper}): initiate, then
 * complete or fail, or offline when there is no network.
 */
public final class SecureEntryClock {

    /**
     * Result of a sync, delivered on the main thread.
     */
    public interface Callback {
        /**
         * @param offset network time minus device time, in milliseconds
         * @param date   the network time
         */
        void onComplete(long offset, Date date);

        /**
         * Called when there is no network, on a timeout or unresolvable host, or when the response
         * carries a zero transmit time.
         */
        void onError();
    }

    private static final String NTP_HOST = "pool.ntp.org";
    private static final int NTP_PORT = 123;
    private static final int NTP_TIMEOUT_MS = 5000;
    /**
     * An SNTP message is 48 bytes; the server's transmit timestamp sits in bytes 40 to 47, seconds
     * first, then the 32-bit fraction.
     */
    private static final int NTP_PACKET_SIZE = 48;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900 (NTP epoch) to 1970 (Unix epoch).
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Created lazily under the class lock in getInstance; after that, the context argument of
     * later calls is ignored.
     */
    private static SecureEntryClock sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SecureEntryClock(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to an
        // activity that was passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized SecureEntryClock getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecureEntryClock(context);
        }
        return sInstance;
    }

    public void syncTime() {
        syncTime(null);
    }

    public void syncTime(@Nullable final Callback callback) {
        // This check avoids starting a thread when no network is active at all.
        if (!isConnected()) {
            AnalyticsHelper.sendAnalyticEvent(mContext, AnalyticsHelper.EVENT_NTP_SYNC_OFFLINE);
            deliverError(callback);
            return;
        }
        AnalyticsHelper.sendAnalyticEventForNtpUrl(mContext, NTP_HOST);
        // Each call starts its own thread, so overlapping calls run separate exchanges.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long networkTime = requestNetworkTime();
                    // Example: a network time of 1,000,500 ms against a device time of 1,000,000
                    // ms gives +500, meaning the device clock is half a second behind.
                    final long offset = networkTime - System.currentTimeMillis();
                    AnalyticsHelper.sendAnalyticEvent(mContext, AnalyticsHelper.EVENT_NTP_SYNC_COMPLETE);
                    if (callback != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(offset, new Date(networkTime));
                            }
                        });
                    }
                } catch (IOException e) {
                    // A SocketTimeoutException after 5 s without a reply and an
                    // UnknownHostException are both IOExceptions and land here.
                    AnalyticsHelper.sendAnalyticEvent(mContext, AnalyticsHelper.EVENT_NTP_SYNC_FAIL);
                    deliverError(callback);
                }
            }
        }, "SecureEntryClock").start();
    }

    /**
     * The error is posted even from the main thread, so onError always runs later and never inside
     * syncTime.
     */
    private void deliverError(@Nullable final Callback callback) {
        if (callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One SNTP (version 3, client mode) exchange. The server's transmit time is moved forward by
     * half the round trip.
     */
    private static long requestNetworkTime() throws IOException {
        DatagramSocket socket = new DatagramSocket();
        try {
            // Without a timeout, receive would block the background thread forever if the reply is
            // lost.
            socket.setSoTimeout(NTP_TIMEOUT_MS);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            // The first byte carries leap indicator 0, version 3 and mode 3 (client); the rest of
            // the request stays zero.
            buffer[0] = 0x1B;
            InetAddress address = InetAddress.getByName(NTP_HOST);
            // elapsedRealtime is monotonic, so the round trip stays correct even if the wall clock
            // changes during the exchange.
            long requestTicks = SystemClock.elapsedRealtime();
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            // The reply is read into the same buffer and overwrites the request bytes.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long roundTrip = SystemClock.elapsedRealtime() - requestTicks;

            long seconds = readUnsigned32(buffer, TRANSMIT_TIME_OFFSET);
            long fraction = readUnsigned32(buffer, TRANSMIT_TIME_OFFSET + 4);
            // A zero seconds field means the server sent no usable time.
            if (seconds == 0) {
                throw new IOException("Invalid NTP response");
            }
            // The fraction counts units of 1/2^32 s: 0x80000000 gives 2147483648*1000/4294967296 =
            // 500 ms, and the product stays below 2^42, well within a long.
            long transmitTime = (seconds - OFFSET_1900_TO_1970) * 1000L + (fraction * 1000L) / 0x100000000L;
            // Assuming equal delay each way, the reply arrived half the round trip after the
            // server stamped it: a 200 ms round trip adds 100 ms.
            return transmitTime + roundTrip / 2;
        } finally {
            socket.close();
        }
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        // Reads four bytes big-endian; masking each byte with 0xFFL stops sign extension, so bytes
        // 0x80 00 00 00 give 2147483648 instead of a negative number.
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }
}
