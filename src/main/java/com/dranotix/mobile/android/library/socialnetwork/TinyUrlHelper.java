package com.dranotix.mobile.android.library.socialnetwork;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

/**
 * Shortens a URL through the TinyURL create API on a background thread. The result arrives as a
 * Message whose data holds either BUNDLE_KEY_TINYURL or BUNDLE_KEY_ERROR, never both.
 */
public class TinyUrlHelper
{
    public static final String BUNDLE_KEY_TINYURL = "BUNDLE_KEY_TINYURL";
    public static final String BUNDLE_KEY_ERROR = "BUNDLE_KEY_ERROR";
    public static final String SUPPORTED_ENCODE = "UTF-8";
    /**
     * Starts the request to get a tinyUrl from a webservice
     *
     * @param url - the url to be shortened
     * @param handler - Handler to receive the tinyUrl. To get the tinyUrl use TinyUrlHelper.extractTinyUrl(Message message).
     * You can also use hasError(Message message) to check for possible errors.
     */
    public static void getTinyUrl(String url, Handler handler)
    {
        Timber.i( "TinyUrlHelper getTinyUrl()"+"url: " + url);

        TinyUrlThread thread = new TinyUrlThread(handler, url);
        thread.start();

    }

    /**
     * Extracts a tinyUrl from a Message object, that comes from the getTinyUrl method
     *
     * @param message - with a tinyurl as a data
     * @return - tinyUrl, if present
     */
    public static String extractTinyUrl(Message message)
    {
        return message.getData().getString(BUNDLE_KEY_TINYURL);
    }

    /**
     * Checks if the Message returned is an error.
     *
     * @param message - with error
     * @return - true if there is an error, false otherwise
     */
    public static boolean hasError(Message message)
    {
        return message.getData().getString(BUNDLE_KEY_ERROR) != null;
    }

    public static String getError(Message message)
    {
        return message.getData().getString(BUNDLE_KEY_ERROR);
    }

    /**
     * One request per thread; a Thread cannot be started twice, so each call builds a new one.
     */
    public static class TinyUrlThread extends Thread
    {
        private Handler handler;
        private String url = "";

        public TinyUrlThread(Handler h, String url)
        {
            this.handler = h;
            this.url = url;
        }

        private void sendTinyUrl(String tinyUrl)
        {
            Message msg = new Message();
            Bundle bundle = new Bundle();

            bundle.putString(BUNDLE_KEY_TINYURL, tinyUrl);
            msg.setData(bundle);
            // Delivery happens on the handler's own thread. The handler must therefore belong to
            // the thread that should consume the result.
            handler.sendMessage(msg);
        }

        private void sendError(String str)
        {
            Message msg = new Message();
            Bundle bundle = new Bundle();

            bundle.putString(BUNDLE_KEY_ERROR, str);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void run()
        {
            try
            {
                Timber.i( "TinyUrlHelper getTinyUrl run ");
                HttpClient httpclient = new DefaultHttpClient();
                // The long URL is percent-encoded as UTF-8, so its own '&', '?' and '=' do not
                // break the API's url parameter.
                String request = String.format("http://tinyurl.com/api-create.php?url=%s", URLEncoder.encode(url, SUPPORTED_ENCODE));
                HttpGet httpget = new HttpGet(request);
                HttpResponse response;

                response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();

                InputStream is = entity.getContent();

                try
                {
                    int status = response.getStatusLine().getStatusCode();

                    if (status == HttpStatus.SC_OK)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, SUPPORTED_ENCODE));
                        // The API returns the short URL as plain text. Only the first line is
                        // used, and an empty body is reported as an error.
                        String line = reader.readLine();

                        if (line != null)
                        {
                            sendTinyUrl(line);
                        }
                        else
                        {
                            sendError("Request to http://tinyurl.com/  is not responding.");
                        }
                    }
                    else
                    {
                        sendError(String.format("Unexpected response: %d", status));
                    }
                }
                finally
                {
                    // The stream is closed whether or not the status was OK.
                    is.close();
                }

            }
            catch (IOException e)
            {
                // UnsupportedEncodingException is an IOException too, so encoding failures are
                // also reported here. Other exception types end the thread with no message sent.
                sendError("TinyUrl.IOException" + e.getMessage());
            }
        }
    }
}
