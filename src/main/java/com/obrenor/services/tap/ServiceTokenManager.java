package com.obrenor.services.tap;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.ws.ParameterKey;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the current service token and drives the cycle that renews pushed tokens.
 * schedulePushRequest runs a PushServiceTokenRequest on a single-thread scheduler with this object
 * as its callback. The server's reply reaches the observer through onSuccess, and the push message
 * reaches it through serviceTokenReceived. Once the observer pairs the two halves it calls
 * onServiceTokenReady, which stores the token and schedules the next push request ten seconds
 * before its expiry. A captcha token set from outside replaces any pushed one and is dropped when
 * the cart is cleared.
 */
public class ServiceTokenManager implements DataCallback<ServiceToken>,
		ServiceTokenObserver.Notifier {
	/**
	 * Subtracted from the token's expiry so that renewal starts before the current token lapses.
	 */
	private static final long TIME_BUFFER = 10000; // 10
													// seconds
	private static final TimeUnit TIME_UNIT = TimeUnit.MILLISECONDS;
	private static Logger logger = LoggerFactory
			.getLogger(ServiceTokenManager.class);

	/**
	 * A single thread, so scheduled push requests run one after another.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private PushServiceTokenRequest serviceTokenRequest;
	private ServiceToken serviceToken = null;
	private String gcmId;
	private String applicationId;
	/**
	 * Built on the first push request and then reused, so setGcmId and setApplicationId must be
	 * called before that first request for their values to be sent.
	 */
	private Map<ParameterKey, Object> requestParameters;
	private HttpClient httpClient;
	private boolean isRequestPushCaptchaEnabled = false;
	private ServiceTokenObserver serviceTokenObserver = new ServiceTokenObserver(
			this);

	ServiceTokenManager() {

	}

	void requestPushImmediately() {
		logger.debug("servicetoken {}.requestPushImmediately()", this);
		try {
			schedulePushRequest(0);
		} catch (DataOperationException e) {
			logger.debug(
					"servicetoken {}.requestPushImmediately() DataOperationException: {}",
					this, e);
		}
	}
	
	void setRequestPushCaptchaEnable(boolean isEnabled) {
		this.isRequestPushCaptchaEnabled = isEnabled;
	}

	public String getValidServiceToken() {
		logger.debug(
				"servicetoken {}.getValidServiceToken() serviceToken={}",
				this, serviceToken);

		if (serviceToken == null) {
			return null;
		}

		// An expired token is dropped here, so later calls return null without checking it again.
		if (!serviceToken.isValid()) {
			logger.debug(
					"servicetoken {}.getValidServiceToken() service token is not valid, setting to null",
					this);
			serviceToken = null;
			return null;
		}

		return serviceToken.getToken();
	}

	public void setCaptchaServiceToken(String token) {
		logger.debug(
				"servicetoken {}.setCaptchaServiceToken({}) 1serviceToken=",
				this, token == null ? null : "***", serviceToken);
		serviceToken = ServiceToken.createTokenFromCaptcha(token);
		logger.debug(
				"servicetoken {}.setCaptchaServiceToken() 2serviceToken={}",
				this, serviceToken);
	}

	public void setGcmId(String gcmId) {
		logger.debug("servicetoken {}.setGcmId() gcmId={}", this, gcmId);
		this.gcmId = gcmId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
				
	}
	
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void cleanInvalidServiceToken() {
		logger.debug("servicetoken {}.cleanInvalidServiceToken() ={}", this, serviceToken);
		// Only pushed tokens are cleared; a captcha token is kept.
		if (serviceToken != null && !serviceToken.isObtainedByCaptcha()) {
			this.serviceToken = null;
		}
	}
	
	public void cartCleared() {
		logger.debug("servicetoken {}.cartCleared() 1serviceToken={}", this,
				serviceToken);
		
		// With a captcha token, the token is cleared and a push is requested if enabled; with no
		// token, a push is requested if enabled; a pushed token is left alone.
		if(serviceToken != null && serviceToken.isObtainedByCaptcha()){
			serviceToken = null;
			if(isRequestPushCaptchaEnabled){
				requestPushImmediately();
			}
		}else if(isRequestPushCaptchaEnabled && serviceToken == null){
			requestPushImmediately();
		}

		logger.debug("servicetoken {}.cartCleared() 2serviceToken={}", this,
				serviceToken);
	}

	public void serviceTokenReceived(String encryptedToken, String id,
			String ttl) {
		logger.debug("servicetoken {}.serviceTokenReceived() id={}, ttl={}, encryptedToken={}", this,
				id, ttl, encryptedToken);
		// Messages with an empty id are ignored, so they can never be paired with a reply.
		if (!TmUtil.isEmpty(id)) {
			logger.debug(
					"servicetoken {}.serviceTokenReceived() id received: {}",
					this, id);
			serviceTokenObserver.setGCMServiceToken(encryptedToken, id, ttl);
		}
	}

	private Map<ParameterKey, Object> getRequestParameters() {
		if (requestParameters == null) {
			requestParameters = new HashMap<ParameterKey, Object>();
			requestParameters.put(ParameterKey.GCM_ID, gcmId);
			requestParameters.put(ParameterKey.PLATFORM, "GCM");
			requestParameters.put(ParameterKey.GCM_APPLICATION_KEY,
					applicationId);
		}

		return requestParameters;
	}

	private void schedulePushRequest(long delay)
			throws DataOperationException {
		logger.debug("servicetoken {}.schedulePushRequest() delay={}", this,
				delay);
		// Each call replaces the reference, but an earlier request already handed to the executor
		// still runs.
		serviceTokenRequest = new PushServiceTokenRequest(
				getRequestParameters(), this);
		this.serviceTokenRequest.setHttpClient(httpClient);
		logger.debug(
				"servicetoken {}.schedulePushRequest() serviceTokenRequest={}",
				this, serviceTokenRequest);
		// A delay of zero or less runs the request as soon as the executor thread is free.
		executor.schedule(serviceTokenRequest, delay, TIME_UNIT);
		
		// Clears partial halves from an earlier cycle so that the observer pairs only this cycle's
		// reply and push.
		this.serviceTokenObserver.startObserving();
		
		logger.debug("servicetoken {}.schedulePushRequest() scheduled", this);
	}

	@Override
	public void onProgress(Progress progress) {
	}

	@Override
	public void onFailure(Throwable throwable) {
		logger.debug("servicetoken {}.onFailure() throwable={}", this, throwable);

	}

	@Override
	public void onSuccess(ServiceToken result) {
		logger.debug("servicetoken {}.onSuccess() result={}", this, result);
		if (result == null) {
			return;
		}

		serviceTokenObserver.setTAPServiceToken(result);
	}

	@Override
	public void onFinish() {
		cancel();
	}

	public void cancel() {
		if (serviceTokenRequest != null) {
			serviceTokenRequest = null;
		}
	}

	/**
	 * XORs each byte of the token with the key bytes, repeating the key cyclically; with a 2-byte
	 * key and 5 data bytes, key bytes 0,1,0,1,0 are used. Both conversions use the platform
	 * default charset.
	 */
	public static String decryptServiceToken(String key, String encryptedToken) {
		byte[] keyData = key.getBytes();
		byte[] encryptedTokenData = encryptedToken.getBytes();
		byte[] result = new byte[encryptedTokenData.length];

		int i = 0;
		for (; i < encryptedTokenData.length;) {
			for (byte elem : keyData) {
				if (i >= encryptedTokenData.length) {
					break;
				}

				result[i] = (byte) (elem ^ encryptedTokenData[i]);
				i++;
			}
		}

		String resultStr = new String(result);
		return resultStr;
	}

	public void destroy() {
		logger.info("servicetoken ServiceTokenManager.destroy()");
		// Cancels pending requests; after shutdown the executor rejects new schedules, so the
		// manager can't be reused.
		this.executor.shutdownNow();
		this.httpClient = null;
		this.serviceToken = null;
		this.serviceTokenObserver = null;
	}

	@Override
	public void onServiceTokenReady(ServiceToken serviceToken) {
		this.serviceToken = serviceToken;
		try {
			// Example: an expiry one hour ahead gives a delay of 3,600,000 − 10,000 = 3,590,000
			// ms; an expiry less than ten seconds away gives a negative delay and an immediate
			// request.
			schedulePushRequest(serviceToken.getTtl()
					- System.currentTimeMillis() - TIME_BUFFER);
		} catch (DataOperationException e) {
			e.printStackTrace();
		}
	}
}
