package com.dranotix.android.shared;

import android.content.Context;

import com.obrenor.app.WebServiceFactory;

/**
 * Supplies the TAP client-certificate settings from the app's configuration
 * (WebserviceConfiguration) when the TAP web service is built.
 */
public class TapCertInitializer implements WebServiceFactory.CertInitializer {

    @Override
    public WebServiceFactory.CertConfig init() {
        Context context = SharedToolkit.getApplicationContext();
        return new WebServiceFactory.CertConfig(
                WebserviceConfiguration.getTapCertPrefix(context),
                WebserviceConfiguration.getTapCertSuffix(context),
                WebserviceConfiguration.getTapCertPass(context),
                WebserviceConfiguration.getTapCertPinningHost(context),
                WebserviceConfiguration.getTapCertPinningHostAuth(context));
    }
}
