package com.obrenor.services.tap.auth;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Token fields plus creation time. Expiry is computed from the creation time and the ttl, read in
 * the AuthManager's time unit.
 */
public class AuthToken {
	
	private static Logger logger = LoggerFactory.getLogger(AuthToken.class);
	
  // These correspond to the fields in a TAP full auth token.
  private String authTokenProtocolVersion;
  private String authToken;
  private String key;
  private String keyid;
  private int ttl;
  
  // This is the epoch time when the AuthToken was created
  // and stored.
  private long createdAt;
  
  public AuthToken() {
	  // The ttl counts from when this object is created, not from when the server issued the
	  // token.
	  this.createdAt = System.currentTimeMillis();
  }
  
  // Construct with auth token fields.
  public AuthToken(String atpv, String token, String k, String kid, int timeToLive) {
	  this();
	  this.authTokenProtocolVersion = atpv;
	  this.authToken = token;
	  this.key = k;
	  this.keyid = kid;
	  this.ttl = timeToLive;
  }
  
  // Return an authorization header string containing auth token field values.
  public String authDataForHeader() {
    return "version="+this.authTokenProtocolVersion
            +";key="+this.key
            +";keyid="+this.keyid
            +";seq=1";
  }
  
  /** The auth protocol version. */
  public void setAuthTokenProtocolVersion(String value) {
	      this.authTokenProtocolVersion = value;
  }
  
  /** The auth protocol version. */
  public String getAuthTokenProtocolVersion() {
	      return authTokenProtocolVersion;
  }
  
  /** The auth token text. */
  public void setAuthToken(String value) {
	logger.debug("authToken set");
    this.authToken = value;
  }
  
  /** The auth token text. */
  public String getAuthToken() {
    return authToken;
  }
  
  /** The auth key. */
  public void setKey(String value) {
	      this.key = value;
  }
  
  /** The auth key. */
  public String getKey() {
      return key;
  }
  
  /** The auth key id. */
  public void setKeyid(String value) {
	      this.keyid = value;
  }
  
  /** The auth key id. */
  public String getKeyid() {
      return keyid;
  }
  
  /** The time to live, in the auth manager's time unit. */
  public void setTtl(int value) {
	      this.ttl = value;
  }
  
  /** The time to live, in the auth manager's time unit. */
  public int getTtl() {
      return ttl;
  }
  
  // The number of milliseconds remaining
  public long getMillisRemaining() {

	  // conversion factor from the TTL to msecs
	  double msFactor = 1;
	  TimeUnit tu =  AuthManager.getInstance().getTimeUnit();
	  
	  switch(tu) {
	  	case NANOSECONDS:
	  		msFactor = 1e-6;
	  		break;
	  	case MICROSECONDS: 
	  		msFactor = 1e-3;
	  		break;
	  	case SECONDS:
	  		msFactor = 1000;
	  		break;
	  	case MINUTES:
	  		msFactor = 60 * 1000;
	  		break;
	  	case HOURS:
	  		msFactor = 60 * 60 * 1000;
	  		break;
	  	case DAYS:
	  		msFactor = 60 * 60 * 24 * 1000;
	  		break;
  	}
	  
	  // The product is computed as a double, so a large int ttl does not overflow before the cast.
	  long expiry = (long) (createdAt + (ttl * msFactor));
	  return expiry - System.currentTimeMillis();
  }
  
  // This method returns true if the auth token needs to be refreshed
  public boolean isExpired() {
	  // Zero milliseconds remaining counts as expired.
	  return getMillisRemaining() <= 0;
  }
}
