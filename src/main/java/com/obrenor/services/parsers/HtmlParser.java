/*
 * Returns an HTTP response body as plain text, read line by line.
 */
package com.obrenor.services.parsers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HtmlParser extends AbstractByteParser<String>{
    @Override
    public String parse(InputStream pStream, int length, String contentType, int statusCode, String url) throws ParseException {
        return convertStreamToString(pStream);

    }

    @Override
    public String parse(byte[] data) throws ParseException {
        // Ignores the data and always returns an empty string.
        return new String();
    }

        private String convertStreamToString(InputStream is) {
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Each line, the last one included, is followed by a newline, so CRLF endings
                    // become LF.
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
}
