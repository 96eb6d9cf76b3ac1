package com.dranotix.voltron;

import okhttp3.Interceptor;

/**
 * Allows for token injection for the interceptors used within OkhttpClient
 */
abstract class TestableInterceptor implements Interceptor {

    /**
     * When non-empty, this is used as the captcha token instead of showing the captcha.
     */
    protected String testToken;

}
