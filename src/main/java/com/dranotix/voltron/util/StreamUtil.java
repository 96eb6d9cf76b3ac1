/*
 * Static helpers for reading a whole stream into text or bytes and for closing resources without
 * raising errors. Both readers close the stream they are given when done, log I/O failures through
 * Stump and return a fallback instead of throwing: null for text, an empty array for bytes.
 */
package com.dranotix.voltron.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.internal.Stump;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Internal utility for streams
 */
public final class StreamUtil {
    private static final int BUFFER_SIZE = 0x1000; // 4K

    private StreamUtil() {
    }

    /**
     * Accepts null and swallows any IOException from close, so it can sit in finally blocks
     * without hiding the original outcome.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns null on an I/O error. Because the reader is closed in finally, the caller's stream
     * is closed too, whether reading succeeds or fails. Bytes are decoded with the platform
     * default charset.
     */
    @Nullable
    public static String inputStreamToString(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb;
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = bufferedReader.readLine();
            sb = new StringBuilder();
            // readLine drops each terminator, and a newline is added only before a following line,
            // so "a\r\nb\n" becomes "a\nb" with no trailing newline.
            while (line != null) {
                sb.append(line);
                line = bufferedReader.readLine();
                if (line != null) {
                    sb.append('\n');
                }
            }
            return sb.toString();
        } catch (IOException e) {
            Stump.e(e, "Unable to parse input stream.");
            return null;
        } finally {
            StreamUtil.closeQuietly(bufferedReader);
        }
    }

    /**
     * Never returns null: a null stream gives an empty array, and the given stream is always
     * closed afterwards.
     */
    @NonNull
    public static byte[] streamToBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // Copies in 4 KB chunks, writing only the bytes actually read; a 5000-byte stream
                // is taken as 4096 then 904 bytes.
                while ((read = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            }

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Stump.e(e, "Unable to parse input stream.");

            // On failure, any bytes already read are dropped and an empty array is returned
            // instead.
            return new byte[0];
        } finally {
            StreamUtil.closeQuietly(inputStream);
        }
    }
}
