/*
 * Lazily builds and hands out the web-service clients that the app's API operations run on: a TAP
 * service, a UWD TAP service, an S3 service and an IAS service. getWebService maps each Action
 * code to one of them and sets the request language before returning it. The S3 and IAS services
 * share one Apache HttpClient and one cached thread pool, each created on first use. The TAP
 * service is assembled from a builder that initTap fills and getTap builds once. App name and
 * version are static, so every instance shares them, and the TAP user agent reads them; shutDown
 * stops the pool, the services and the connection managers.
 */
package com.obrenor.services;

import android.os.Build;

import com.obrenor.app.Action;
import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.WSInterface;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.tap.TAPSSLAPISocketFactory;
import com.obrenor.services.tap.TAPWebService;
import com.obrenor.services.tap.UwdTAPWebService;
import com.obrenor.services.tap.auth.AuthSSLInitializationError;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A lazy-loading factory for the TAP, UWD TAP, S3 and IAS web services.
 *
 * Clients are created with static CONNECTION_TIMEOUT and SOCKET_TIMEOUT
 *
 */

public class WebServiceFactoryImpl implements WebServiceFactory {

    private static Logger logger = LoggerFactory.getLogger(WebServiceFactoryImpl.class);
    /**
     * 15 * 1000 gives 15000 ms to establish a connection, and SOCKET_TIMEOUT below gives 30000 ms
     * of read inactivity; both clients built by this class apply these two values.
     */
    private final static int CONNECTION_TIMEOUT = 15 * 1000;
    private final static int SOCKET_TIMEOUT = 30 * 1000;

    /**
     * Each service stays null until its getter or init method creates it, and setInstallationId
     * and shutDown only touch the ones that exist.
     */
    private TAPWebService tap;
    private UwdTAPWebService uwdTap;
    /**
     * Client handed to the UWD TAP service, kept so that shutDown can close its connection
     * manager; it is null until initUwdTap runs.
     */
    private HttpClient uwdHttpClient;
    private S3WebService s3;
    private IASWebService ias;
    /**
     * Single cached thread pool shared by every service. getExecutor creates it lazily, and
     * because shutDown never clears the field, the stopped pool is not replaced afterwards.
     */
    private ExecutorService executor;
    private String installationId = null;
    /**
     * Static, so the last value set by any instance wins for all of them; getTapUserAgent reads
     * these, and if they are unset the agent contains the text null.
     */
    private static String appVersion = null;
    private static String appName = null;

    private S3ConfigParams s3ConfigParams;
    private AppServerConfigParams appServerConfigParams;

    // tap builder fields
    private TAPWebService.Builder tapBuilder = new TAPWebService.Builder();

    /* shared HttpClient for web-service classes */
    private HttpClient httpClient = getThreadSafeClient();

    /**
     * Constructor for WebServiceFactoryImpl.
     *
     * @param installationId A String identifying this particular installation
     * @param appName        the app name
     * @param appVersion     the app version
     */
    public WebServiceFactoryImpl(AppServerConfigParams appServerConfigParams, S3ConfigParams s3ConfigParams, String installationId, String appName, String appVersion) {
        this.appServerConfigParams = appServerConfigParams;
        this.s3ConfigParams = s3ConfigParams;
        // Runs after the config fields are stored, and also seeds the current tapBuilder; a later
        // initTap replaces that builder with one carrying its own installation id.
        setInstallationId(installationId);
        setAppName(appName);
        setAppVersion(appVersion);
    }

    @Override
    public void setInstallationId(String installationId) {
        logger.debug("WebServiceFactoryImpl sending setInstallationId to WebService's Impl ");
        this.installationId = installationId;
        if (s3 != null) {
            s3.setInstallationId(installationId);
        }
        if (ias != null) {
            ias.setInstallationId(installationId);
        }
        if (tap != null) {
            tap.setInstallationId(installationId);
        }
        // The builder is updated even before tap exists, so a tap that getTap builds later picks
        // up this id, unless initTap swaps the builder in between.
        tapBuilder.initInstallationId(installationId);

        if(uwdTap != null)
            uwdTap.setInstallationId(installationId);
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        // An instance method writing a static field, so every factory and getTapThreadSafeClient
        // see the newest value.
        WebServiceFactoryImpl.appVersion = appVersion;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        WebServiceFactoryImpl.appName = appName;
    }

    /**
     * Get the TAP web service, creating it if has not already been created.
     *
     * @return a TAP WebService object
     */

    private TAPWebService getTap() {
        // Built only once, so later initTap calls only replace tapBuilder and do not affect an
        // existing tap. If this runs before initTap, tap is built from the default builder created
        // with the field. The client choice reads TAPWebService.isPinningCertificateEnabled() at
        // build time.
        if (tap == null) {
            tapBuilder.httpClient(TAPWebService.isPinningCertificateEnabled() ? getTapThreadSafeClient() : getThreadSafeClient());
            tap = tapBuilder.build();
        }
        return tap;
    }

    @Override
    public void initTap(CertInitializer certInitializer, Member user, String apiServer, String authServer,
                        String installationId, String appIdentifier, boolean userUpdateSupported, boolean isPinnedCertificateEnabled) {
        // Must run before completeTapCertInit or any method that calls getTap, because tap is
        // built only once from whatever builder is current. getExecutor creates the shared pool
        // here if it is absent, and the user agent is fixed from the static app name and version
        // at this moment.
        logger.debug("initTap executor={}",executor);
        logger.debug("ssl initTap TapThreadSafeClient isPinningCertificateEnabled: " + TAPWebService.isPinningCertificateEnabled());
        //not initializing tap here instead taking the values to an object
        //to be created when completeTapCertInit() is called
        tapBuilder = new TAPWebService.Builder()
                .certInitializer(certInitializer)
                .initServerHostname(apiServer)
                .initAuthServerHostname(authServer)
                .initMember(user)
                .initInstallationId(installationId)
                .initAppIdentifier(appIdentifier)
                .initV2Support(userUpdateSupported)
                .initPinningCertificateEnabled(isPinnedCertificateEnabled)
                .executorService(getExecutor())
                .userAgent(getTapUserAgent(getAppName(), getAppVersion()));

    }

    /**
     * Builds the TAP web service from the values collected in initTap()
     */
    @Override
    public void completeTapCertInit() {
        getTap();
    }

    @Override
    public void initUwdTap(Member user, String apiServer, String authServer,
                        String installationId, String appIdentifier, boolean userUpdateSupported, boolean isPinnedCertificateEnabled,
                        String userAgent, String baseDomain, String cloudGroup) {
        // Each call makes a fresh client and service and replaces the previous uwdTap and
        // uwdHttpClient references. The UWD service gets its own client rather than the shared
        // httpClient.
        uwdHttpClient = getThreadSafeClient();
        uwdTap = new UwdTAPWebService.Builder(uwdHttpClient, getExecutor())
                .initServerHostname(apiServer)
                .initAuthServerHostname(authServer)
                .initMember(user)
                .initInstallationId(installationId)
                .initAppIdentifier(appIdentifier)
                .initV2Support(userUpdateSupported)
                .initUserAgent(userAgent)
                .initEnv(baseDomain,cloudGroup)
                .build();
    }

    private UwdTAPWebService getUwdTap() {
        // Unlike the other getters, this never creates the service, so it returns null until
        // initUwdTap has run.
        return uwdTap;
    }

    /**
     * Get a S3 web service, creating it if has not already been created.
     *
     * @return a S3WebService object
     */

    private S3WebService getS3() {
        // Creates the service on first use with the installation id current at that moment; later
        // ids reach it through setInstallationId. The getExecutor call inside guarantees that
        // executor is non-null afterwards.
        if (s3 == null || executor == null) {
            s3 = new S3WebService(installationId, httpClient, getExecutor(), s3ConfigParams);
        }
        return s3;
    }

    private IASWebService getIAS() {
        if (ias == null || executor == null) {
            // Built with the constructor's appServerConfigParams; setAppServerConfigParams later
            // updates the service, not this field.
            ias = new IASWebService(installationId, appServerConfigParams, httpClient, getExecutor());
        }
        return ias;
    }

    /*
     * Make a thread-safe client using the default scheme registry
     *
     * @return an Apache HTTP Client suitable for concurrent use
     */
    public static HttpClient getThreadSafeClient() {
        logger.debug("WebServiceFactoryImpl.getThreadSafeClient()");
        // This first client only supplies default params and its scheme registry. The returned
        // client wraps them in a ThreadSafeClientConnManager, so one instance can serve concurrent
        // requests.
        final DefaultHttpClient client = new DefaultHttpClient();
        final ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        final HttpClient clientTh = new DefaultHttpClient(
            new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params
        );
        return clientTh;
    }

    public static HttpClient getTapThreadSafeClient() {
        try {
            logger.debug("ssl adding pinning ");
            SchemeRegistry registry;

            // Unlike getThreadSafeClient, params start empty here, so HTTP 1.1, the UTF-8 content
            // charset and the user agent are set explicitly.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            params.setParameter("http.useragent", getTapUserAgent(getAppName(), getAppVersion()));

            // load(null, null) initialises an empty key store, which is passed to
            // TAPSSLAPISocketFactory as its truststore argument.
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);

            SSLSocketFactory socketFactory = new TAPSSLAPISocketFactory(keyStore);
            socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // A fresh registry with only http on port 80 and https on port 443, the latter going
            // through the pinning socket factory.
            registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));

            logger.debug("ssl pinning added ");

            return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);

        } catch (KeyStoreException e) {
            e.printStackTrace();
         } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // Any of the caught setup failures is printed and falls through to here, which returns an
        // ordinary thread-safe client with the default scheme registry instead of the pinning one.
        return getThreadSafeClient();
    }


    public static String getTapUserAgent(String appname, String appVersion) {
        // With appname App and appVersion 1.2 on SDK level 30, this yields App-1.2-Android-30-
        // followed by the device brand, a dash and the model.
        return appname + "-" + appVersion + "-Android-" + android.os.Build.VERSION.SDK_INT + "-" + android.os.Build.BRAND + "-" + android.os.Build.MODEL;
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            // A cached pool creates threads on demand and reuses idle ones.
            executor = Executors.newCachedThreadPool();
        }
        logger.debug("getExecutor(), executor={}",executor);
        return executor;
    }

    /**
     * Gets the web service (TAP, S3...) for the given operation
     *
     * @param apiOperation an operation
     * @return the WebService on which to call the specified operation
     */
    @Override
    public WSInterface getWebService(int apiOperation, String language) {
        WSInterface webService;

        // Each case label falls through to the first assignment below it, so the groups select
        // TAP, UWD TAP, S3 or IAS. An unknown code throws before setLanguage is reached.
        switch (apiOperation) {
            case Action.ADD_ACH_ACCOUNT:
            case Action.ADD_CUSTOMER_INFO:
            case Action.ADD_CREDIT_CARD:
            case Action.ADD_DEBIT_CARD:
            case Action.ADD_INSURANCE:
            case Action.ADD_METHOD_OF_PAYMENT:
            case Action.ADD_RESALE_DELIVERY_METHOD:
            case Action.ADD_RESALE_PAYMENT_METHOD:
            case Action.ADD_RESALE_OFFER:
            case Action.ADD_UPSELL:
            case Action.AUTH_REQUEST:
            case Action.CANCEL_CART:
            case Action.COMPLETE_PURCHASE:
            case Action.CANCEL_MEMBER_POSTING:
            case Action.CANCEL_TICKET_TRANSFER_ACCEPT:
            case Action.CANCEL_TICKET_TRANSFER:
            case Action.CANCEL_CREDIT_CARD:
            case Action.COMPLETED_TICKET_TRANSFER_ACCEPT:
            case Action.CREATE_MEMBER_POSTING:
            case Action.DELETE_METHOD_OF_PAYMENT:
            case Action.DELETE_CART_PAYMENT:
            case Action.DELETE_UPSELL:
            case Action.DELETE_ACH_ACCOUNT:
            case Action.DELETE_DEBIT_CARD:
            case Action.EMPTY_RESALE_CART:
            case Action.INIT_TICKET_TRANSFER:
            case Action.GET_ACH_ACCOUNT:
            case Action.GET_CAPTCHA:
            case Action.GET_V2_CAPTCHA_NEEDS_SERVICE_TOKEN:
            case Action.GET_CART_DETAILS:
            case Action.GET_CERTIFICATE_V1:
            case Action.GET_CERTIFICATE_V2:
            case Action.GET_CREDIT_CARD:
            case Action.GET_CREDIT_CARD_INFO:
            case Action.GET_DELIVERY_OPTIONS:
            case Action.GET_INSURANCE:
            case Action.GET_MEMBER_BILLING:
            case Action.GET_MEMBER_POSTING:
            case Action.GET_MEMBER_WALLET:
            case Action.GET_ORDER_DETAIL:
            case Action.GET_ORDER_HISTORY:
            case Action.GET_PAYMENT_OPTIONS:
            case Action.GET_POSTING_BUYERS_PRICE:
            case Action.GET_RESALE_CART:
            case Action.GET_TAP_MOBILE_ADS:
            case Action.GET_RESALE_DELIVERY_OPTIONS:
            case Action.GET_RESALE_ELIGIBILITY:
            case Action.GET_RESALE_PAYMENT_OPTIONS:
            case Action.GET_AVAILABLE_OFFERS:
            case Action.GET_HISTOGRAM:
            case Action.GET_POSTING_SETUP:
            case Action.GET_ORDER_TRANSFER_REQUESTS:
            case Action.GET_TICKET_TRANSFER_STATUS:
            case Action.GET_TAP_EVENT_DETAIL:
            case Action.GET_TAP_TICKETS:
            case Action.GET_TICKET_BARCODE_IMAGE:
            case Action.GET_TICKET_TRANSFER_ACCEPT:
            case Action.GET_UPSELLS:
            case Action.GET_MATLOCK_LEGAL_TEXT:
            case Action.PLACE_RESALE_ORDER:
            case Action.PUSH_TAP_SERVICE_TOKEN:
            case Action.RESERVE_TICKETS:
            case Action.SET_CLAWBACK_METHOD:
            case Action.SET_DELIVERY_OPTION:
            case Action.SET_PAYMENT_OPTION:
            case Action.GET_WAVES_CERTIFICATE:
            case Action.SET_WAVES_PAYMENT_INSTRUMENT:
            case Action.SET_PAYOUT_METHOD:
            case Action.SEND_EMAIL_FOR_TEMP_PASSWORD:
            case Action.SIGN_IN:
            case Action.SIGN_UP:
            case Action.START_TICKET_TRANSFER_ACCEPT:
            case Action.UPDATE_ACH_ACCOUNT:
            case Action.UPDATE_CREDIT_CARD:
            case Action.UPDATE_MEMBER:
            case Action.UPDATE_MEMBER_POSTING:
            case Action.UPDATE_METHOD_OF_PAYMENT:
            case Action.UPDATE_UPSELL_QUANTITIES:
            case Action.VERIFY_AUTH_REQUEST:
            case Action.VERIFY_CAPTCHA_V1:
            case Action.VERIFY_CAPTCHA_V2:
            case Action.RESET_PASSWORD:
            case Action.REQUEST_ET_AUTH_TOKEN:
            case Action.TRACK_ET_ARTIST:
            case Action.TRACK_ET_EVENT:
            case Action.TRACK_ET_PURCHASE_COMPLETED:
            case Action.TRACK_ET_SEARCH:
            case Action.TRACK_ET_CART_DATA:
            case Action.GET_TICKET_REDEMPTION_INFO:
            case Action.COMPLETE_TICKET_REDEMPTION:
            case Action.VALIDATE_PW_PROTECTED_OFFER:
            case Action.TRACK_ET_ONSALE_NOTIFICATION:
            case Action.ADD_VOUCHER_TO_CART:
            case Action.TRACK_ET_NOTIFICATION_CLICK:
            case Action.SUBSCRIBE_INBOX_REQUEST:
                // getTap builds the TAP service on first routing if completeTapCertInit has not
                // already done so.
                webService = getTap();
                break;
            case Action.DO_ARTIST_SEARCH:
            case Action.DO_EVENT_SEARCH:
            case Action.DO_EVENT_SEARCH_LIGHT:
            case Action.DO_ARTIST_SEARCH_FOR_LOCAL_UPDATE:
            case Action.DO_EVENT_SEARCH_FOR_LOCAL_UPDATE:
            case Action.DO_VENUE_SEARCH_FOR_LOCAL_UPDATE:
            case Action.GET_ARTIST_BIO:
            case Action.GET_ARTIST_DETAILS:
            case Action.GET_CATEGORIES:
            case Action.GET_COUNTRY_LIST:
            case Action.GET_EVENT_AVAILABILITY:
            case Action.GET_EVENT_FOR_ARTIST:
            case Action.GET_MARKET_ID:
            case Action.GET_REGION_LIST:
            case Action.GET_TAP_FEATURED_EVENTS:
            case Action.GET_VENUE_DETAILS:
            case Action.GET_VENUE_EVENTS:
            case Action.GET_VIEW_FROM_SECTION_ELIGIBILITY:
            case Action.GET_VENUE_VIEW_IMAGE:
            case Action.DISCOVERY_MULTIPLE_EVENT_IMAGES:
            case Action.DISCOVERY_MULTIPLE_ATTRACTION_IMAGES:
            case Action.DISCOVERY_EVENT_DETAILS:
            case Action.DISCOVERY_MULTIPLE_EVENT_DETAILS:
                // Precondition: initUwdTap must have run, otherwise webService is null here and
                // the setLanguage call below throws NullPointerException.
                webService = getUwdTap();
                break;
            case Action.GET_ALPHA_INDEXED_ARTISTS:
            case Action.GET_APP_SETTINGS:
            case Action.GET_ARTIST_SET_LISTS:
            case Action.GET_ARTIST_VIDEO_LIST:
            case Action.GET_BOUNDING_BOXES:
            case Action.GET_MARKET_DETAILS:
            case Action.GET_HTTP_MOBILE_ADS:
            case Action.GET_S3_MOBILE_ADS:
            case Action.GET_S3_ALL_EVENTS_DETAIL:
            case Action.GET_S3_EVENT_DETAIL:
            case Action.GET_SET_LIST_DETAIL:
            case Action.GET_USER_PREFERENCES:
            case Action.LIGHT_SEARCH_SUGGEST:
            case Action.LOAD_MARKET:
            case Action.GET_ARTIST_SET_LISTS_FM:
            case Action.GET_OPE_EVENT_WHITELIST:
                webService = getS3();
                break;
            case Action.GET_BRANDING_DETAIL:
            case Action.GET_IAS_MOBILE_ADS:
            case Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_ANNOUNCE:
            case Action.SEND_NOTIFICATION_PREFERENCE_CONCERT_UPDATE:
            case Action.SEND_NOTIFICATION_PREFERENCE_LAST_MINUTE:
            case Action.SEND_NOTIFICATION_PREFERENCE_LIVE_RECORDING:
            case Action.UPDATE_MESSAGE:
                webService = getIAS();
                break;
            default:
                throw new UnsupportedOperationException(getClass().getSimpleName() + ".makeAPICall(), operation \""
                        + apiOperation + "\" is not supported by any webservice API");
        }
        // Set on every call because the same service instance is returned to all callers of its
        // group.
        webService.setLanguage(language);
        return webService;
    }

    @Override
    public boolean shutDown() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones before the services
            // themselves are shut down.
            executor.shutdownNow();
        }
        boolean stepCleanupSuccess = true;
        // The && short-circuits, so once one step returns false, the later services' shutDown and
        // Parsers.clear are not called. For example, if tap.shutDown() returns false, s3, ias and
        // uwdTap are skipped, but the connection managers are still shut. A service that was never
        // created leaves the flag unchanged.
        stepCleanupSuccess = tap != null ? stepCleanupSuccess && tap.shutDown() : stepCleanupSuccess;
        stepCleanupSuccess = s3 != null ? stepCleanupSuccess && s3.shutDown() : stepCleanupSuccess;
        stepCleanupSuccess = ias != null ? stepCleanupSuccess && ias.shutDown() : stepCleanupSuccess;
        stepCleanupSuccess = uwdTap != null ? stepCleanupSuccess && uwdTap.shutDown() : stepCleanupSuccess;
        // Connections idle for more than 5000 ms are closed first, then shutdown releases all of
        // the shared client's connections.
        httpClient.getConnectionManager().closeIdleConnections(5000L, TimeUnit.MILLISECONDS);
        httpClient.getConnectionManager().shutdown();
        if (uwdHttpClient != null) {
            uwdHttpClient.getConnectionManager().shutdown();
        }
        stepCleanupSuccess = stepCleanupSuccess && Parsers.clear();
        // True only if every step succeeded and the pool reports that it is shut down; a factory
        // whose executor was never created counts as shut.
        return stepCleanupSuccess && (executor == null || executor.isShutdown());
    }


    @Override
    public void setAppServerConfigParams(AppServerConfigParams appServerConfigParams) {
        logger.debug("appServer WebServiceFactoryImpl.setAppServerConfigParams() appServerConfigParams={} ias={}",appServerConfigParams,ias);
        // getIAS creates the IAS service first if needed, so the call reaches an instance even
        // before any IAS operation was routed.
        getIAS().setAppServerConfigParams(appServerConfigParams);
    }

    @Override
    public void captchaVerified(String token) {
        // Like the other TAP delegates, this builds tap through getTap if it does not exist yet,
        // so calling it before initTap builds from the default builder.
        getTap().captchaVerified(token);
    }

    @Override
    public void cartCleared(){
        getTap().cartCleared();
    }

    @Override
    public void prepareForTicketPurchase(boolean requestServiceToken, String requestId){
        logger.debug("WebServiceFactoryImpl.prepareForTicketPurchase() requestServiceTokenPush={}, gcmId={}",requestServiceToken,requestId);
        getTap().prepareForTicketPurchase(requestServiceToken,requestId);
    }

    @Override
    public void serviceTokenReceived(String serviceToken, String requestId, String timeRemaining) {
        logger.debug("WebServiceFactoryImpl.serviceTokenReceived() serviceToken={}, requestId={}, ttl={}",serviceToken,requestId,timeRemaining);
        // The token goes to TAP, built on demand, and to UWD TAP only if initUwdTap has already
        // created it.
        getTap().serviceTokenReceived(serviceToken,requestId,timeRemaining);
        if(uwdTap!= null)
            uwdTap.serviceTokenReceived(serviceToken,requestId,timeRemaining);
    }

    @Override
    public boolean isCaptchaRequired() {
        logger.debug("WebServiceFactoryImpl.isCaptchaRequired()");
        return getTap().isCaptchaRequired();
    }

    /**
     * Clears an invalid service token on the TAP web service, if it has been created
     */
    @Override
    public void cleanInvalidServiceToken() {
        // Checking the field rather than calling getTap avoids building a TAP service just to
        // clear its token.
        if (tap != null) {
            getTap().cleanInvalidServiceToken();
        }
    }

    /**
     * Socket factory whose two createSocket overrides take sockets from its own TLSv1.2 context,
     * not from one built with the truststore given to the superclass constructor.
     */
    public static class UnsecureSSLSocketFactory extends SSLSocketFactory {

        /**
         * Field initialisers run after super(truststore) returns, and the checked
         * NoSuchAlgorithmException from getInstance is allowed here because the constructor
         * declares it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

        public UnsecureSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // the platform's default trust managers validate the server chain
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket; autoClose decides whether closing the
            // TLS socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Socket factory whose TLSv1.2 context is built on the first socket request. Its inline trust
     * manager checks the server chain and compares the leaf key with a certificate bundled as a
     * class-path resource.
     */
    private static class MetalSocketFactory extends SSLSocketFactory {
        private SSLContext sslContext = null;
        private SSLContext getSSLContext() throws NoSuchAlgorithmException, KeyManagementException {
            // Created on first use and reused for every later socket.
            if (sslContext == null) {
                sslContext = createSSLContext();
            }
            return sslContext;
        }

        private MetalSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
        }

        /**
         * Declares AuthSSLInitializationError, which getSSLContext does not declare, so that error
         * is unchecked and escapes from createSocket, unlike the two exceptions caught there.
         */
        private SSLContext createSSLContext() throws NoSuchAlgorithmException, AuthSSLInitializationError, KeyManagementException {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    logger.debug("MetalSocketFactory.checkServerTrusted()");
                    if (!TAPWebService.isPinningCertificateEnabled()) {
                        return;
                    }
                    // A null or empty chain raises IllegalArgumentException, which is unchecked,
                    // not CertificateException.
                    if (chain == null) {
                        logger.debug("SSL Pinning  (TAPSSLAPISocketFactory) certicate X509Certificate array is null");
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                    }

                    if (chain.length <= 0) {
                        logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) X509Certificate is empty");
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                    }

                    logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) authType {}" + authType);
                    // Only an authType of RSA, in any letter case, passes; a null authType fails
                    // as well.
                    if (!(null != authType && authType.equalsIgnoreCase("RSA"))) {
                        logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) AuthType is not RSA");
                        throw new CertificateException("checkServerTrusted: AuthType is not RSA");
                    }

                    // Perform customary SSL/TLS checks
                    try {
                        // Initialising with a null KeyStore yields the platform's default trust
                        // managers, so the chain must first pass normal validation. Every failure,
                        // including a manager that is not an X509TrustManager, is rethrown as
                        // CertificateException.
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                        tmf.init((KeyStore) null);

                        for (TrustManager manager : tmf.getTrustManagers()) {
                            ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        throw new CertificateException(e);
                    }

                    // Hex string of the DER-encoded public key, read as a positive number
                    RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();

                    // toString(16) writes lowercase hex without leading zeros, so the bytes 0x0A
                    // 0xFF give aff. The local key below goes through the same conversion, so the
                    // two strings compare on equal terms.
                    String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
                    logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) server public key: {}",encoded);

                    //if no hostpinning certificate is provided just stop the pinning dance here before accessing a certificate that doesn't exists
                    if(TAPWebService.getHostPinningCertificate() == null)
                        return;

                    // Pin it!
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");

                    // The certificate named by getHostPinningCertificate is read as a class-path
                    // resource through this loader and parsed as X.509.
                    ClassLoader loader = TAPSSLAPISocketFactory.class.getClassLoader();

                    BufferedInputStream bis = new BufferedInputStream(loader.getResourceAsStream(TAPWebService.getHostPinningCertificate()));

                    RSAPublicKey publicKey = (RSAPublicKey)cf.generateCertificate(bis).getPublicKey();

                    String fingerprint = new BigInteger(1, publicKey.getEncoded()).toString(16);

                    logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) local public key: {}",fingerprint);

                    // Equal strings mean the server's leaf certificate, chain[0], carries the same
                    // public key as the bundled certificate; the other certificates in the chain
                    // are not compared.
                    boolean expectedChecksMatch = fingerprint.equalsIgnoreCase(encoded);

                    logger.debug("SSL Pinning certicate (TAPSSLAPISocketFactory) match {}",expectedChecksMatch);

                    if (!expectedChecksMatch) {
                        throw new CertificateException("SLL checkServerTrusted: Expected public key: "
                                + publicKey.toString() + ", got public key:" + encoded);
                    }
                }

            };
            try {
                SSLContext context = SSLContext.getInstance("TLSv1.2");
                // Null key managers and a null SecureRandom leave those to the installed
                // providers' defaults; only the trust manager is replaced.
                context.init(null, new TrustManager[] { trustManager }, null);
                return context;
            } catch (NoSuchAlgorithmException e) {
                logger.error(e.getMessage());
                throw new AuthSSLInitializationError("Unsupported algorithm exception: " + e.getMessage());
            }
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            try {
                // When the context cannot be built because of a missing algorithm or a
                // key-management failure, this logs at debug level and returns null instead of
                // throwing.
                return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
            } catch (NoSuchAlgorithmException e) {
                logger.debug("1MetalSocketFactory.createSocket() NoSuchAlgorithmException:{}",e.getMessage());
            } catch (KeyManagementException e) {
                logger.debug("1MetalSocketFactory.createSocket() KeyManagementException:{}",e.getMessage());
            }
            return null;
        }

        @Override
        public Socket createSocket() throws IOException {
            try {
                // Same failure handling as the layered variant above: null instead of an exception
                // for those two causes.
                return getSSLContext().getSocketFactory().createSocket();
            } catch (NoSuchAlgorithmException e) {
                logger.debug("2MetalSocketFactory.createSocket() NoSuchAlgorithmException:{}",e.getMessage());
            } catch (KeyManagementException e) {
                logger.debug("1MetalSocketFactory.createSocket() KeyManagementException:{}",e.getMessage());
            }
            return null;
        }
    }

}
