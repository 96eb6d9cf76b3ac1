/*
 * Variant of the TAP web service that uses no client certificates. Its Builder takes the HTTP
 * client and executor up front and parses the server host name. On construction it stores the
 * hosts, an env host and uid pair, and the user agent in static fields. As in the
 * certificate-based service, the installation id is handed to the AuthManager singleton, and
 * supportsV2 is copied only when a member is present. The host getters are instance methods over
 * those static fields, so every instance reports the most recent build's values.
 */
package com.obrenor.services.tap;

import com.obrenor.app.model.Member;
import com.obrenor.services.tap.auth.AuthManager;
import com.dranotix.common.TmUtil;

import java.util.concurrent.ExecutorService;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UwdTAPWebService extends AbstractTapWebService {
    private static Logger logger = LoggerFactory.getLogger(UwdTAPWebService.class);
    private static String HOSTNAME = null;
    private static String AUTH_HOST = null;
    /**
     * Set from initEnv; build() does not require it, so it becomes null whenever the last builder
     * never called initEnv.
     */
    private static String uwdHost = null;
    private static String uwdCertUid = null;
    
    // User Agent header for TAP requests from within this app.
    public static String USER_AGENT = null;
    
    public UwdTAPWebService(Builder builder) {
	super(builder.httpClient,builder.executorService);
        
        uwdHost = builder.uwdHost;
        uwdCertUid = builder.uwdUid;
        
        HOSTNAME = builder.hostName;
        AUTH_HOST = builder.authHost;
        USER_AGENT = builder.userAgent;
        
        // Logging here is gated on the inherited DEBUG_ENABLED flag and is skipped when it is off.
        if ( DEBUG_ENABLED ) {
          logger.debug("TAPWebService constructor, executor={}", executor);
          logger.debug("TAPWebService constructor, member={}", builder.member);  
        }
        
        APP_IDENTIFIER = builder.appIdentifier;
        
        setInstallationId(builder.installationId);
        // When an id is present, getInstance creates the singleton if needed, and
        // setInstallationId schedules a token request carrying the id.
        if (getInstallationId() != null) {
                AuthManager.getInstance();
                AuthManager.getInstance().setInstallationId(getInstallationId()); 
        }
        
        // user may not be logged in
        if (builder.member == null) {
                return;
        }
        
        supportsV2 = builder.supportsV2;
    }

    /**
     * Non-static, unlike getUwdURIHost, though it reads a static field shared by all instances.
     */
    public String getURIHost() {
	return HOSTNAME;
    }
    
    public static String getUwdURIHost() {
	return uwdHost;
    }
    
    public static String getUwdCertUid() {
	return uwdCertUid;
    }

    public String getAuthHost() {
	return AUTH_HOST;
    }
    
    
    public static class Builder {
	private HttpClient httpClient;
	private ExecutorService executorService;
	private String hostName = null;
        private String uwdHost = null;
        private String uwdUid = null;
	private int port = -1;
	private String authHost = null;
	private String installationId = null;
	private String appIdentifier = null;
	private boolean supportsV2 = true;
	private String userAgent;

	/**
	 * The HTTP client and executor are given here rather than through setters and are passed
	 * unchecked to the superclass.
	 */
	public Builder(HttpClient aHttpClient, ExecutorService aExecutorService) {
	    httpClient = aHttpClient;
	    executorService = aExecutorService;
	}

        private Member member;
	public Builder initMember(Member aMember) {
		member = aMember;
		return this;
	}

	/**
	 * 'host:8443' yields host 'host' and port 8443, and 'host:x' yields -1; a trailing colon or no
	 * colon leaves the port unchanged.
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
					this.port = -1;
				}
			}
		} else {
			this.hostName = aHostname;
		}
		
		if ( DEBUG_ENABLED ) {
		  logger.debug("initServerHostname hostName={}, port={}", this.hostName, this.port);
		}
		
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
	
	public Builder initUserAgent(String value) {
		userAgent = value;
		return this;
	}
	
	public Builder initEnv(String aHost, String aUid) {
	  	uwdHost = aHost;
	  	uwdUid = aUid;
	  	return this;
	}

        /**
         * Only the host name and the auth host are checked; the env host, uid, user agent and
         * installation id may stay null.
         */
        public UwdTAPWebService build() {

                if (hostName == null) {
                        throw new IllegalArgumentException("TAPWebService.Builder.build() - hostName is null");
                }

                if (authHost == null) {
                        throw new IllegalArgumentException("TAPWebService.Builder.build() - authHost is null");
                }

                return new UwdTAPWebService(this);
        }
    }
}
