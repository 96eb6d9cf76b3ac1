// Stand-in for Twitter Kit (not served by any registry here): keeps state, logs, sends nothing.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.util.Log;

import java.net.URL;

/** Composes a tweet; showing it records the text and link and logs them, posting nothing. */
public class TweetComposer {
    private static volatile String lastTweet;

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            if (this.text != null) {
                throw new IllegalStateException("text already set.");
            }
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null.");
            }
            if (this.url != null) {
                throw new IllegalStateException("url already set.");
            }
            this.url = url;
            return this;
        }

        /**
         * This stub only stores the text and link and logs them, while Twitter Kit's show() starts
         * an activity that opens the Twitter app or a browser to post.
         */
        public void show() {
            String tweet = (text == null ? "" : text) + (url == null ? "" : " " + url);
            lastTweet = tweet.trim();
            Log.i("TweetComposer", "Tweet composed in " + context.getClass().getSimpleName() + ": " + lastTweet);
        }
    }
}
