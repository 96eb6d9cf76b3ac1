/*
 * Pairs the two halves of a pushed service token: the server's reply to the push request, which
 * carries a request id and an encryption key, and the push message, which carries the encrypted
 * token, a registration id and an expiry. Either half may arrive first; each setter stores its
 * half and calls notifyIfReady. That method acts only once the reply's request id equals the
 * push's id. It then Base64-decodes and XOR-decrypts the token, sets the parsed expiry, hands the
 * token to the Notifier and clears both halves.
 */
package com.obrenor.services.tap;

import com.obrenor.app.Utils;
import com.obrenor.services.parsers.DateParserHelper;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.common.TmUtil;

/**
 * Detects when both token arrive to merge them
 *
 */
public class ServiceTokenObserver {
	private ServiceToken tapServiceToken;
	private String gcmEncryptedToken;
	private String gcmRegistrationId;
	private String gcmTTL;
	private Notifier tokenListener;

	public interface Notifier {
		public void onServiceTokenReady(ServiceToken serviceToken);
	}

	public ServiceTokenObserver(Notifier tokenListener) {
		this.tokenListener = tokenListener;
	}

	/**
	 * Checks if both token has been set and the request id matches the received
	 * id
	 */
	public boolean isServiceTokenReady() {
		// Both halves must be present; a newer half simply overwrites the stored one.
		if (this.gcmRegistrationId != null && this.tapServiceToken != null) {
			String requestId = this.tapServiceToken.getRequestId();

			if (!TmUtil.isEmpty(requestId)
					&& requestId.equals(this.gcmRegistrationId)
					&& tokenListener != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Once both communications has ended the onServiceTokenReady will merge the
	 * token and deliver it to the listeners
	 * 
	 * @param serviceToken
	 */
	public void setTAPServiceToken(ServiceToken serviceToken) {
		this.tapServiceToken = serviceToken;
		this.notifyIfReady();
	}

	public void setGCMServiceToken(String encryptedToken,
			String registrationId, String ttl) {
		this.gcmEncryptedToken = encryptedToken;
		this.gcmRegistrationId = registrationId;
		this.gcmTTL = ttl;
		this.notifyIfReady();
	}
	
	public void startObserving() {
		this.cleanServiceTokens();
	}

	/**
	 * If a ParseException is thrown, the listener isn't called and both halves stay stored.
	 */
	private void notifyIfReady() {
		if (tokenListener != null && isServiceTokenReady()) {
			try {
				String byteCode = Utils.decodeB64(this.gcmEncryptedToken);
				String serviceToken = ServiceTokenManager.decryptServiceToken(
						this.tapServiceToken.getEncryptionKey(), byteCode);
				long ttlValue = DateParserHelper.parseGMTISO8601Date(gcmTTL)
						.getTime();
				this.tapServiceToken.setToken(serviceToken);
				this.tapServiceToken.setTtl(ttlValue);
				tokenListener.onServiceTokenReady(this.tapServiceToken);
				// Clearing after delivery keeps a repeated half from delivering the same token
				// again.
				this.cleanServiceTokens();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	private void cleanServiceTokens() {
		this.tapServiceToken = null;
		this.gcmEncryptedToken = null;
		this.gcmRegistrationId = null;
		this.gcmTTL = null;
	}
}
