package com.obrenor.services.tap.auth;

import com.obrenor.app.DataOperationException;
import com.obrenor.services.tap.TAPWebService;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide holder of the current auth token. A single-threaded scheduler runs token requests
 * one at a time, both on demand and ahead of expiry.
 */
public class AuthManager {
	private static Logger logger = LoggerFactory.getLogger(AuthManager.class);
	private static AuthManager instance;
	private static final long TIME_BUFFER = 300;
	private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
	private static final int NUM_RETRIES = 10;
	
	private ScheduledExecutorService executor;
	private AuthToken authToken;
	private ScheduledFuture<AuthToken> future;
	private long timeBuffer = TIME_BUFFER;
	private TimeUnit timeUnit = TIME_UNIT;
	private String installationId;
	
	/**
	 * Construction queues a first request at once, with a null installation id.
	 */
	private AuthManager() {
		executor = Executors.newSingleThreadScheduledExecutor();
		future = submitRequest();
	}
	
	/**
	 * A second call throws; getInstance() calls this only when no instance exists.
	 */
	public static synchronized void init() {
		if (instance != null) {
			throw new IllegalStateException(AuthManager.class.getSimpleName() + " has already been initialized.");
		}
		instance = new AuthManager();
	}
	
	public static synchronized AuthManager getInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}
	
	public long getTimeBuffer() {
		return timeBuffer;
	}
	
	public void setTimeBuffer(long timeBuffer) {
		this.timeBuffer = timeBuffer;
	}
	
	public TimeUnit getTimeUnit() {
		return timeUnit;
	}
	
	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
	
	/**
	 * Each call queues a fresh request with the new id and replaces the stored future, so an
	 * earlier pending request is no longer awaited.
	 */
	public void setInstallationId(String aInstallationId) {		
		this.installationId = aInstallationId;
		future = submitRequest();
	}
	
	private ScheduledFuture<AuthToken> submitRequest() {
		logger.debug("AuthToken submitRequest()");
		AuthTokenRequest request = new AuthTokenRequest(installationId);
		// A delay of 0 runs the request as soon as the scheduler thread is free. It uses the
		// constant unit, not the settable one.
		ScheduledFuture<AuthToken> scheduledFuture = executor.schedule(request, 0, TIME_UNIT);
		return scheduledFuture;
	}
	
	/**
	 * Returns the cached token while unexpired. Otherwise it waits on the pending request and
	 * resubmits after each failure, up to NUM_RETRIES (10) attempts, then throws
	 * DataOperationException.
	 */
	public synchronized AuthToken getAuthToken() throws DataOperationException {
	    	logger.debug("AuthManager.getAuthToken()  start");
		AuthToken token = null;
		
		if ( authToken != null && authToken.isExpired() == false ) {
			token = authToken;
		} else {
			logger.debug("getAuthToken() Need to get a new auth token.");
		    	
			int count = 0;
			
			// if the current auth token is expired or null,
			// null out the authToken and future
			if ( (authToken == null) || authToken.isExpired() ) {
				logger.debug("getAuthToken() Auth token is null or has expired.");
				logger.debug("getAuthToken() Future should be null :{}", future==null);
				authToken = null;
				future = null;
			}
			
			// if the future is null, then submit a
			// request
			if (future == null) {
				future = submitRequest();
			}

			while ( (authToken == null) && (count < NUM_RETRIES) ) {
				try {
					// if we have a future, get the auth token
					// otherwise it is null and a new request
					// will be submitted on the next loop
					if (future != null) {
						authToken = future.get();
					}
				} catch (InterruptedException e) {
					logger.debug("getAuthToken() Unable to get auth token, attempt {},{}", count, e);								
					// keep the interrupt status and stop waiting
					Thread.currentThread().interrupt();
					break;
				} catch (ExecutionException e) {
					logger.debug("getAuthToken() Unable to get auth token, attempt {},{}", count, e);					
					// if we haven't tried the number of retries yet
					// then submit a new request
					if (count < NUM_RETRIES) {
						future = submitRequest();				
					}
				}
				// Counts every attempt, so a first-try success leaves count at 1.
				count++;
			}
			
			if (authToken == null) {
				logger.debug("Unable to get Auth token after {}/{}", count, NUM_RETRIES);
				throw new DataOperationException("Sorry! The service you requested is not available at this time.");
			}

			// if we are here, the request was successful, null out the future
			// so that it can be reset
			future = null;
			
			token = authToken;
		}
		logger.debug("AuthManager.getAuthToken()  end");
		return token;
	}
	
	// stores the auth token and schedules the next token request
	// before it expires
	public void setAuthToken(AuthToken token) {
	  	logger.debug("SetAuthToken(){}",token);
		if (token == null) {
			return;
		}
		this.authToken = token;
		long timeBufferTemp = getTimeBuffer();
		long timeoutSeconds = Math.max(token.getTtl()-timeBufferTemp, 0);
		
		if ( TAPWebService.DEBUG_ENABLED ) {
		  logger.info("new auth token: ttl={} {}",token.getTtl(), getTimeUnit());
		  logger.info("scheduling another request in {} {}", timeoutSeconds, getTimeUnit());
		}
		
		executor.schedule(new AuthTokenRequest(installationId), timeoutSeconds, getTimeUnit());
	}

	/**
	 * shutdownNow interrupts a running request and drops queued ones.
	 */
	public boolean cleanup() {
		executor.shutdownNow();
		return executor.isShutdown();
	}
	
	/**
	 * After this, the next getInstance() builds a new manager and queues a new request.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.cleanup();
		}
		instance = null;
	}

}
