package com.obrenor.app;

import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.model.Member;
import com.obrenor.app.ws.WSInterface;

/**
 * Hands out the web service that runs a given API operation and carries the settings the services
 * share: installation id, app-server configuration, the TAP certificate and the purchase tokens.
 */
public interface WebServiceFactory {

    /** Supplies the TAP client-certificate configuration when the TAP service is built. */
    interface CertInitializer {
        CertConfig init();
    }

    /** Where the TAP client certificate is found, its password and the hosts it is pinned to. */
    class CertConfig {
        private final String certPrefix;
        private final String certSuffix;
        private final String certPass;
        private final String pinningCertificateHost;
        private final String pinningCertificateHostAuth;

        public CertConfig(String certPrefix, String certSuffix, String certPass,
                          String pinningCertificateHost, String pinningCertificateHostAuth) {
            this.certPrefix = certPrefix;
            this.certSuffix = certSuffix;
            this.certPass = certPass;
            this.pinningCertificateHost = pinningCertificateHost;
            this.pinningCertificateHostAuth = pinningCertificateHostAuth;
        }

        public String getCertPrefix() {
            return certPrefix;
        }

        public String getCertSuffix() {
            return certSuffix;
        }

        public String getCertPass() {
            return certPass;
        }

        public String getPinningCertificateHost() {
            return pinningCertificateHost;
        }

        public String getPinningCertificateHostAuth() {
            return pinningCertificateHostAuth;
        }
    }

    WSInterface getWebService(int apiOperation, String language);

    void setInstallationId(String installationId);

    void setAppServerConfigParams(AppServerConfigParams appServerConfigParams);

    void initTap(CertInitializer certInitializer, Member user, String apiServer, String authServer,
                 String installationId, String appIdentifier, boolean userUpdateSupported, boolean isPinnedCertificateEnabled);

    /** Builds the TAP service from the values given to initTap. */
    void completeTapCertInit();

    void initUwdTap(Member user, String apiServer, String authServer, String installationId, String appIdentifier,
                    boolean userUpdateSupported, boolean isPinnedCertificateEnabled, String userAgent,
                    String baseDomain, String cloudGroup);

    void captchaVerified(String token);

    void cartCleared();

    void prepareForTicketPurchase(boolean requestServiceToken, String requestId);

    void serviceTokenReceived(String serviceToken, String requestId, String timeRemaining);

    boolean isCaptchaRequired();

    void cleanInvalidServiceToken();

    /** Stops the services' threads; true when all stopped cleanly. */
    boolean shutDown();
}
