/*
 * Builds the TAP web service from a fluent Builder and copies its host, port, certificate and
 * pinning settings into static fields, so the static getters expose whichever instance was built
 * last. The auth trust manager reads the auth host, the pinning resource and the pinning switch
 * through these getters. build() must run first, because it checks the required values and loads
 * the certificate config that the constructor reads. Construction also hands any installation id
 * to the AuthManager singleton. Later, prepareForTicketPurchase picks an application id from the
 * cert prefix and passes it, with the push id and HTTP client, to the service token manager.
 */
package com.obrenor.services.tap;

import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.model.Member;
import com.obrenor.services.tap.auth.AuthManager;
import com.dranotix.common.TmUtil;

import java.util.concurrent.ExecutorService;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TAPWebService extends AbstractTapWebService {
	private static Logger logger = LoggerFactory.getLogger(TAPWebService.class);
	/**
	 * Set by the constructor from the cert config; prepareForTicketPurchase matches it
	 * case-insensitively to pick an application id.
	 */
	public static String TAP_CERT_PREFIX = null;
	public static String TAP_CERT_SUFFIX = null;
	private static String CERT_PASSWORD = null;
	private static String HOSTNAME = null;
	private static String AUTH_HOST = null;
	/**
	 * True until a constructor copies the builder's setting, which also defaults to true.
	 */
	private static boolean PINNING_CERTIFICATE_ENABLED = true;
	private static String PINNING_CERTIFICATE_AUTH_HOST = null;
	private static String PINNING_CERTIFICATE_HOST = null;
	/**
	 * -1 means no port, as when the hostname given to the builder had no valid ':port' part.
	 */
	private static int PORT = -1;

	// User Agent header for TAP requests from within this app.
	public static String USER_AGENT = null;
	
	/**
	 * Reached through Builder.build(), which assigns certConfig; a builder that skipped build()
	 * still has a null certConfig here.
	 */
	public TAPWebService(Builder builder) {
		super(builder.httpClient,builder.executorService);

		TAP_CERT_PREFIX = builder.certConfig.getCertPrefix();
		TAP_CERT_SUFFIX = builder.certConfig.getCertSuffix();
		CERT_PASSWORD = builder.certConfig.getCertPass();
		HOSTNAME = builder.hostName;
		AUTH_HOST = builder.authHost;
		PORT = builder.port;
		PINNING_CERTIFICATE_AUTH_HOST = builder.certConfig.getPinningCertificateHostAuth();
		PINNING_CERTIFICATE_HOST = builder.certConfig.getPinningCertificateHost();
		PINNING_CERTIFICATE_ENABLED = builder.pinningCertificateEnabled;
		USER_AGENT = builder.userAgent;
		logger.debug("TAPWebService constructor, executor={}", executor);
		logger.debug("TAPWebService constructor, member={}", builder.member);

		APP_IDENTIFIER = builder.appIdentifier;
		
		// The overridden setter creates the AuthManager singleton if needed, which schedules an
		// immediate token request; a non-null id is then forwarded so the manager submits another
		// request carrying it.
		setInstallationId(builder.installationId);
		if (getInstallationId() != null) {
			AuthManager.getInstance();
			AuthManager.getInstance().setInstallationId(getInstallationId());	
		}
		
		// user may not be logged in
		if (builder.member == null) {
			return;
		}

		// With no member the constructor has already returned, so supportsV2 keeps the value it
		// already had and the builder's choice is not applied.
		supportsV2 = builder.supportsV2;

		logger.debug("TAPWebService constructor, certPrefix={}", builder.certConfig.getCertPrefix());
	}

	public static boolean isPinningCertificateEnabled() {
		return PINNING_CERTIFICATE_ENABLED;
	}

	public static String getClientCertPassword() {
		return CERT_PASSWORD;
	}

	public static String getURIHost() {
		return HOSTNAME;
	}

	public static int getURIPort() {
		return PORT;
	}

	public static String getAuthHost() {
		return AUTH_HOST;
	}

	public static String getAuthHostPinningCertificate() {
		return PINNING_CERTIFICATE_AUTH_HOST;
	}

	public static String getHostPinningCertificate() {
		return PINNING_CERTIFICATE_HOST;
	}

	/**
	 * Besides storing the id, this makes sure the AuthManager singleton exists, so its first token
	 * request is scheduled even when the id is null.
	 */
	@Override
	public void setInstallationId(String aInstallationId) {
		super.setInstallationId(aInstallationId);
		
		AuthManager.getInstance();
	}
	
    @Override
    public void prepareForTicketPurchase(boolean requestServiceTokenPush, String gcmId) {
    		logger.debug("servicetoken TAPWebService.prepareForTicketPurchase() requestServiceTokenPush={}, gcmId={}", requestServiceTokenPush, gcmId);
    	
    		// if requestServiceTokenPush is false or 
    		// gcmId is empty, return
    		if (!requestServiceTokenPush) {
    			return;
    		}
    		
    		if (TmUtil.isEmpty(gcmId)) {
    			return;
    		}
    		
    		// get the applicationId - if null, return
    		String applicationId = null;
    		
    		// Several prefixes share one id, e.g. tm_au and tm_au_ios both give TM-AU; any prefix
    		// not listed leaves applicationId null.
    		if ("ln_us".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "LN-US";
    		} else if ("tm_us".equalsIgnoreCase(TAP_CERT_PREFIX) ||
    				"tm_na".equalsIgnoreCase(TAP_CERT_PREFIX) ||
    				"tap_intqa".equalsIgnoreCase(TAP_CERT_PREFIX) ||
    				"preprod".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-US";
    		} else if ("tm_au".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-AU";
    		} else if ("tm_au_ios".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-AU";
    		} else if ("tm_nz".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-NZ";
    		} else if ("tm_uk".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-UK";
    		} else if ("tm_ie".equalsIgnoreCase(TAP_CERT_PREFIX)) {
    			applicationId = "TM-US";
    		}
    		
    		logger.debug("servicetoken TAPWebService.prepareForTicketPurchase() applicationId={}", applicationId);
	
    		if (applicationId == null) {
    			return;
    		}
    		
    		// set the GCM id, applicationId and httpClient on the
    		// token manager
    		ServiceTokenManager serviceTokenManager = getServiceTokenManager();
    		// Only settings on the token manager change here; the HTTP client passed on is the one
    		// held by the superclass.
    		serviceTokenManager.setGcmId(gcmId);
    		serviceTokenManager.setApplicationId(applicationId);
    		serviceTokenManager.setHttpClient(httpClient);
    	
    }	
	/**
	 * Collects settings for build(); the cert initializer, its password, the host name and the
	 * auth host are required.
	 */
	public static class Builder {
		private HttpClient httpClient;
		private ExecutorService executorService;
		private WebServiceFactory.CertInitializer certInitializer = null;
		private WebServiceFactory.CertConfig certConfig;
		private String hostName = null;
		private int port = -1;
		private String authHost = null;
		private Member member;
		private String installationId = null;
		private String appIdentifier = null;
		private boolean supportsV2 = true;
		private boolean pinningCertificateEnabled = true;
		private String userAgent;

		public Builder initMember(Member aMember) {
			member = aMember;
			return this;
		}

		public Builder certInitializer(WebServiceFactory.CertInitializer aCertMgr) {
			certInitializer = aCertMgr;
			return this;
		}

		/**
		 * Splits host and port at the first colon. 'host:8443' gives host 'host' and port 8443,
		 * and 'host:abc' gives port -1. 'host:' or a name without a colon leaves the port as it
		 * was.
		 */
		public Builder initServerHostname(String aHostname) {
			int separatorIndex = (aHostname != null) ? aHostname.indexOf(":") : -1;
			if (separatorIndex != -1) {
				this.hostName = aHostname.substring(0,separatorIndex);
				String portNumber = ((separatorIndex < aHostname.length()-1)) ? aHostname.substring(separatorIndex + 1) : null ;
				if (!TmUtil.isEmpty(portNumber)) {
					try {
						this.port = Integer.valueOf(portNumber);
					} catch (NumberFormatException e) {
						// A non-numeric port falls back to the -1 no-port value instead of failing
						// the build.
						this.port = -1;
					}
				}
			} else {
				this.hostName = aHostname;
			}

			logger.debug("initServerHostname hostName={}, port={}", this.hostName, this.port);
			return this;
		}

		public Builder initAuthServerHostname(String aAuthHost) {
			authHost = aAuthHost;
			return this;
		}
		
		public Builder initInstallationId(String aInstallationId) {
			installationId = aInstallationId;
			return this;
		}
		
		public Builder initAppIdentifier(String aAppIdentifier) {
			appIdentifier = aAppIdentifier;
			return this;
		}
		
		public Builder initV2Support(boolean aSupportsV2) {
			supportsV2 = aSupportsV2;
			return this;
		}
		
		public Builder initPinningCertificateEnabled(boolean aPinningCertificateEnabled) {
			pinningCertificateEnabled = aPinningCertificateEnabled;
			return this;
		}
		
		public Builder httpClient(HttpClient value) {
			httpClient = value;
			return this;
		}
		
		public Builder executorService(ExecutorService value) {
			executorService = value;
			return this;
		}
		
		public Builder userAgent(String value) {
			userAgent = value;
			return this;
		}
		
		/**
		 * Checks run in order and throw IllegalArgumentException on the first missing value; the
		 * cert initializer runs only here, so each build loads the config again.
		 */
		public TAPWebService build() {
			// the cert initializer is required
			if (certInitializer == null) {
				throw new IllegalArgumentException("TAPWebService.Builder.build() - certInitializer is null");
			}
			
			// get the cert configuration
			certConfig = certInitializer.init();
			// The password is rejected when null because the constructor stores it for
			// getClientCertPassword.
			if (certConfig.getCertPass() == null) {
				throw new IllegalArgumentException("TAPWebService.Builder.build() - certPass is null");
			}
			
			if (hostName == null) {
				throw new IllegalArgumentException("TAPWebService.Builder.build() - hostName is null");
			}
			
			if (authHost == null) {
				throw new IllegalArgumentException("TAPWebService.Builder.build() - authHost is null");
			}

			return new TAPWebService(this);
		}

	}
}
