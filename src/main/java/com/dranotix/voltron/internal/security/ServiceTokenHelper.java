/*
 * Gets a captcha solution for a background thread and builds the request that submits it to the
 * captcha endpoint. showCaptcha posts the dialog to the main looper and then blocks on a semaphore
 * with no permits until something writes to the shared holder. Either the dialog or the branch
 * with no activity does that write. A non-empty token is returned, and callers then pass it with
 * their headers to getServiceTokenRequest. Calling showCaptcha on the main thread would block the
 * looper that must run the posted dialog, so it never returns.
 */
package com.dranotix.voltron.internal.security;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dranotix.voltron.Voltron;
import com.dranotix.voltron.exception.CaptchaException;
import com.dranotix.voltron.internal.Stump;

import java.util.concurrent.Semaphore;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class ServiceTokenHelper {

    private final String captchaEndpoint;

    public ServiceTokenHelper(String captchaEndpoint) {
        this.captchaEndpoint = captchaEndpoint;
    }

    public String showCaptcha(final Headers headers) {
        // With zero permits, acquire blocks until the first setSolutionToken call releases one.
        final Semaphore semaphore = new Semaphore(0);
        final CaptchaResponseHolder responseHolder = new CaptchaResponseHolder(semaphore);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = Voltron.getCurrentActivity();
                if (activity != null) {
                    new CaptchaDialog.Builder()
                            .setActivity(activity)
                            .setUrl(captchaEndpoint)
                            .setHeaders(headers)
                            .setCaptchaResponseHolder(responseHolder).showDialog();
                } else {
                    // With no current activity, null is written at once, so the waiting thread
                    // ends with CaptchaException instead of blocking.
                    responseHolder.setSolutionToken(null);
                }
            }
        });
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting the interruption into
            // CaptchaException.
            Thread.currentThread().interrupt();
            throw new CaptchaException("Interrupted while waiting for captcha.");
        }
        // A release in the semaphore happens-before the acquire that follows it, so the token
        // written on the main thread is visible here.
        String solutionToken = responseHolder.getSolutionToken();
        // Only whether a token arrived is logged, not the token itself.
        Stump.d("SolutionToken received: " + !TextUtils.isEmpty(solutionToken));
        // A null or empty token, from a back press, a dialog closed otherwise or a missing
        // activity, ends as a CaptchaException.
        if (TextUtils.isEmpty(solutionToken)) {
            throw new CaptchaException("User backed out of captcha.");
        }
        return solutionToken;
    }

    public Request getServiceTokenRequest(String solutionToken, Headers headers) {
        Headers.Builder builder = new Headers.Builder();
        for (int i = 0; i < headers.size(); i++) {
            // set replaces any earlier value, so for a repeated header name only the last value is
            // kept.
            builder.set(headers.name(i), headers.value(i));
        }
        return new Request.Builder().url(captchaEndpoint)
                .headers(builder.build())
                .method("POST", getSolutionBody(solutionToken)).build();
    }

    private RequestBody getSolutionBody(String solutionToken) {
        // The body has no media type, and the token is placed in the JSON unescaped; for example
        // "abc" gives {"token" : "abc" }.
        return RequestBody.create(null, "{\"token\" : \"" + solutionToken + "\" }");
    }

    private void runOnUiThread(Runnable runnable) {
        // The runnable runs later on the main thread, while the caller goes on to acquire.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Shared by the dialog on the main thread and the thread waiting in showCaptcha.
     */
    static class CaptchaResponseHolder {
        private final Semaphore semaphore;
        private String solutionToken;

        CaptchaResponseHolder(Semaphore semaphore) {
            this.semaphore = semaphore;
        }

        public void setSolutionToken(String solutionToken) {
            // The token is stored before the release, so the waiter reads it after acquire. Each
            // call adds one permit and overwrites the previous token.
            this.solutionToken = solutionToken;
            semaphore.release();
        }

        public String getSolutionToken() {
            return solutionToken;
        }
    }


}
