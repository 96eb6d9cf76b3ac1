/*
 * Fetches an auth token over SOAP. call() sends a POST built by buildBody through one lazily
 * created shared client and reads the whole answer. It rejects a non-200 status or an answer
 * without a body, then parseToken pulls the token fields out of the XML by tag name. buildBody and
 * parseToken are static and make no network calls, so they can be used on their own.
 */
package com.obrenor.services.tap.auth;

import com.obrenor.app.DataOperationException;
import com.obrenor.services.requests.AbstractHttpRequest;
import com.obrenor.services.tap.TAPWebService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Asks the auth token service (SOAP, on the TAP auth host, with the TAP client certificate) for an
 * auth token bound to this installation. A token received is handed to the AuthManager, which
 * keeps it and schedules the next request before it expires; it is also the result of call().
 */
public class AuthTokenRequest implements Callable<AuthToken> {

	private static Logger logger = LoggerFactory.getLogger(AuthTokenRequest.class);

	/**
	 * Sent in the authTokenProtocolVersion element of every request body.
	 */
	static final String AUTH_TOKEN_PROTOCOL_VERSION = "2.1.1";
	static final String AUTH_SERVICE_PATH = "/auth_token_service";
	private static final String METHOD_NAME = "generateAuthToken";
	/**
	 * The header names the operation; the body's element uses the same METHOD_NAME, so the two
	 * always agree.
	 */
	private static final String SOAP_ACTION = "urn:ticketmaster:authtokenservice#" + METHOD_NAME;
	private static final int BUFF_SIZE = 2048;

	/** One client-certificate client for all token requests, created on first use. */
	private static HttpClient authClient;

	/**
	 * Sent as the uuid element; null sends an empty element.
	 */
	private final String installationId;

	public AuthTokenRequest(String installationId) {
		this.installationId = installationId;
	}

	/**
	 * Synchronized, so concurrent first calls create only one client.
	 */
	private static synchronized HttpClient getAuthClient() {
		if (authClient == null) {
			authClient = new TAPSSLHttpClient();
		}
		return authClient;
	}

	@Override
	public AuthToken call() throws DataOperationException, IOException {
		String authHost = TAPWebService.getAuthHost();
		// Without a host the request cannot be addressed, so it fails before any network use.
		if (authHost == null) {
			throw new DataOperationException("AuthTokenRequest: no auth host configured");
		}
		String authBase = "https://" + authHost;
		HttpPost post = new HttpPost(authBase + AUTH_SERVICE_PATH);
		post.addHeader("SOAPAction", SOAP_ACTION);
		post.addHeader("Content-Type", "text/xml; charset=utf-8");
		post.setEntity(new StringEntity(buildBody(authBase, installationId), "UTF-8"));

		HttpResponse response = getAuthClient().execute(post);
		HttpEntity entity = response.getEntity();
		byte[] body = null;
		if (entity != null) {
			InputStream is = entity.getContent();
			// The body is read fully and the stream closed even when reading throws. This happens
			// before the status check, so a failed answer is consumed too.
			try {
				body = AbstractHttpRequest.readBytes(is, BUFF_SIZE);
			} finally {
				is.close();
			}
		}
		int status = response.getStatusLine().getStatusCode();
		// A non-200 status and a response without an entity both count as failure; the status code
		// travels in the exception.
		if (status != HttpStatus.SC_OK || body == null) {
			throw new DataOperationException(status, "auth token request failed, status code:" + status, false);
		}

		// If parseToken throws, AuthManager is not updated and the exception reaches the caller.
		AuthToken token = parseToken(body);
		logger.debug("AuthTokenRequest.call() token received, ttl={}", token.getTtl());
		AuthManager.getInstance().setAuthToken(token);
		return token;
	}

	/**
	 * Only the uuid is escaped; the other inserted values are constants or the base URL.
	 */
	static String buildBody(String authBase, String uuid) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:tns=\"" + authBase + "/wsdl/auth_token_service.wsdl\">"
				+ "<soap:Body>"
				+ "<" + METHOD_NAME + ">"
				+ "<authTokenProtocolVersion>" + AUTH_TOKEN_PROTOCOL_VERSION + "</authTokenProtocolVersion>"
				+ "<uuid>" + (uuid == null ? "" : escape(uuid)) + "</uuid>"
				+ "</" + METHOD_NAME + ">"
				+ "</soap:Body>"
				+ "</soap:Envelope>";
	}

	/**
	 * The ampersand is replaced first, so the ampersands of the entities added after it are not
	 * escaped again: a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Reads authTokenProtocolVersion, authToken, key, keyid and ttl (seconds) from the SOAP answer,
	 * wherever they sit in it. A token without authToken text is rejected.
	 */
	static AuthToken parseToken(byte[] body) throws DataOperationException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, tags are matched by the name exactly as written in the
			// answer.
			factory.setNamespaceAware(false);
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new DataOperationException("auth token answer is not valid XML", e);
		}
		AuthToken token = new AuthToken();
		token.setAuthTokenProtocolVersion(text(document, "authTokenProtocolVersion"));
		token.setAuthToken(text(document, "authToken"));
		token.setKey(text(document, "key"));
		token.setKeyid(text(document, "keyid"));
		String ttl = text(document, "ttl");
		try {
			// A missing ttl gives 0. text() trims, so " 3600 " parses to 3600, while "1h" throws.
			token.setTtl(ttl == null ? 0 : Integer.parseInt(ttl));
		} catch (NumberFormatException e) {
			throw new DataOperationException("auth token ttl is not a number: " + ttl, e);
		}
		// This check comes after the ttl parse, so an answer with a bad ttl reports the ttl error
		// even when the token is also missing.
		if (token.getAuthToken() == null || token.getAuthToken().length() == 0) {
			throw new DataOperationException("auth token answer holds no token");
		}
		return token;
	}

	/**
	 * Returns the first matching element anywhere in the document, in document order. Its text
	 * includes that of all descendants and is trimmed; an empty element gives "".
	 */
	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
			return null;
		String value = nodes.item(0).getTextContent();
		return value == null ? null : value.trim();
	}
}
