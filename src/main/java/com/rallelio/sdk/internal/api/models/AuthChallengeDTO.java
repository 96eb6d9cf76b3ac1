package com.rallelio.sdk.internal.api.models;

/**
 * An auth challenge as the service describes it; AuthChallenge.fromDTO turns it into the model.
 */
public class AuthChallengeDTO {

    public String mType;
    public String mAuthUrl;
    public String mPostbackUrl;
    public String mAuthProcessingUrl;
    public String mAuthResultUrl;
    public String mAuthResultQueryKey;
    public String mCustomizationScript;
    public TextDTO mGeneralErrorText;
    public TextDTO mWebViewLoadingText;
    public TextDTO mAccessDeniedText;
    public TextDTO mAuthProcessingText;

    public static class TextDTO {
        public String mText;
    }
}
