/*
 * Builds HTTP requests from a parameter map and turns their responses into a typed result. init
 * turns the map into a URI, body and header map, and call builds a GET, POST, PUT or DELETE, runs
 * it on the injected HttpClient and passes the response to processData. processData sends 200 and
 * 204 to a parser looked up by class, sends 202 and 429 to an inner polling loop that re-requests
 * until the status changes, and sends other codes to handleError. Subclasses supply the scheme,
 * host, path pieces, method, headers, validation and error handling. SSL and I/O failures become
 * DataOperationException with an error code, and cookies are parsed by a lenient spec that ignores
 * empty max-age values.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.PollingParameters;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.PoolingByteArrayOutputStream;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.PollingParser;
import com.dranotix.common.TmUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.cookie.SetCookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicMaxAgeHandler;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHttpRequest<T> extends HttpRequest<T>
{
	private static Logger logger = LoggerFactory.getLogger(AbstractHttpRequest.class.getSimpleName());
	/**
	 * Status 429 is polled like 202, but by re-sending the original request as a PUT after a fixed
	 * wait rather than by following a URL parsed from the body.
	 */
	public static final int TAP_WAITING_ROOM_POLLING = 429;

	/**
	 * When false, log and logRequest print nothing; the field is static, so one setting covers
	 * every request class.
	 */
	static protected boolean DEBUG_ENABLED;

	/**
	 * Default for buffSize, which is handed to parsers and to readBytes; readBytes only uses it to
	 * cap the available() check, so it does not limit how many bytes are read.
	 */
	public static final int INIT_BUFF_SIZE = 5120;
	private static final int INIT_TIMEOUT = 15000;// default timeout

	/**
	 * Static, so it is shared by every instance and thread; logRequest is the only code here that
	 * sets it, and only when debug logging is on and the cookie store is non-empty.
	 */
	public static List<Cookie> cookies;

	protected int buffSize = INIT_BUFF_SIZE;
	private int timeout = INIT_TIMEOUT;
	/**
	 * When true, a 200 body is gunzipped even without a gzip Content-Encoding header; other
	 * statuses still need that header.
	 */
	protected boolean gZippedResponse = false;
	private static final String TM_LENIENT_COOKIE_POLICY = "TM_LENIENT_COOKIE_POLICY";
	private static final boolean TM_REGISTER_LENIENT_COOKIE_POLICY = true;

	protected HttpClient httpClient;
	protected DataCallback<T> callback;
	protected URI uri;
	protected String postData;
	protected Map<String, String> requestHeaders;
	protected PollingHandler pollingHandler;
	/**
	 * Wall-clock marks taken around execute; e.g. marks of 1000 and 1250 give req=250 in the debug
	 * timing line, and parse time is measured from timingMarkRequest.
	 */
	protected long timingMark;
	protected long timingMarkRequest;

	public AbstractHttpRequest(DataCallback<T> callback) throws DataOperationException
	{
		this.callback = callback;
	}

	/**
	 * Must run before call, because it fills uri, postData and requestHeaders, which call reads.
	 * Validation runs first so the builders never see a map the subclass rejected.
	 * URISyntaxException and IllegalArgumentException from any step become DataOperationException
	 * naming the class; a DataOperationException from a builder passes through unchanged.
	 */
	public void init(Map<ParameterKey,Object> parameterMap) throws DataOperationException
	{
		try
		{
			validateParameters(parameterMap);
			uri = buildURL(parameterMap);
			postData = buildPostData(parameterMap);
			requestHeaders = buildHeaderMap(parameterMap);
		} catch (URISyntaxException e)
		{
			throw new DataOperationException("Problem generating URI for " + getClass().getSimpleName(), e);
		} catch (IllegalArgumentException e)
		{
			throw new DataOperationException("Problem validating parameters for " + getClass().getSimpleName(), e);
		}
	}

	public void setBuffSize(int buffSize)
	{
		this.buffSize = buffSize;
	}

	@Override
	public HttpClient getHttpClient()
	{
		return httpClient;
	}

	@Override
	public void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}

	/**
	 * Created lazily and then reused for this request, so pollCount and the stored response
	 * headers carry over between polls.
	 */
	protected PollingHandler getPollingHandler()
	{
		if(pollingHandler == null)
		{
			pollingHandler = new PollingHandler();
		}
		return pollingHandler;
	}

	@Override
	public T call() throws DataOperationException, ParseException
	{
		T data = null;
		HttpResponse rsp = null;

		try
		{
			HttpUriRequest request = null;

			// If getMethod returns a value outside these four cases, request stays null and the
			// else branch below throws.
			switch(getMethod())
			{
				case GET:
				{
					request = new HttpGet(uri);
					break;
				}
				case POST:
				{
					request = new HttpPost(uri);

					if(postData != null)
					{
						HttpEntityEnclosingRequestBase postRequest = (HttpEntityEnclosingRequestBase) request;
						StringEntity se = new StringEntity(postData);
						postRequest.setEntity(se);
					}
					break;
				}
				case PUT:
				{
					request = new HttpPut(uri);

					if (postData != null)
					{
						HttpEntityEnclosingRequestBase postRequest = (HttpEntityEnclosingRequestBase) request;
						StringEntity se = new StringEntity(postData);
						postRequest.setEntity(se);
					}
					break;
				}
				case DELETE:
				{
					request = new HttpDelete(uri);
					break;
				}
	        }

			if (request != null)
			{
				addRequestHeaders(request);
				// Requests whose URI contains "offercode/validate" skip both the lenient cookie
				// policy and request logging; for all others the policy is set on the shared
				// client before each execute.
				if(!request.getURI().toString().contains("offercode/validate")) {
					registerLenientCookieSpec(httpClient);
					logRequest(request, httpClient);
				}
				timingMark = System.currentTimeMillis();
				rsp = httpClient.execute(request);
				timingMarkRequest = System.currentTimeMillis();
				// processData closes the stream and consumes the entity itself, so the IOException
				// branch below only sees bodies that were never handed to it.
				data = processData(rsp);
				long timingParse= System.currentTimeMillis();
				logger.debug("AbsHttpRequest timing: thread={}, req={}, parse={} for {}",Thread.currentThread().getName(),
						(timingMarkRequest - timingMark), (timingParse - timingMarkRequest),uri);
			} else
			{
				throw new DataOperationException(getClass().getSimpleName() + " the request method "
					+ getMethod() + " is not supported.");
			}

		} catch (SSLException sslErr) {
			// SSLException is a subclass of IOException, so this catch has to come before the
			// IOException one; the SSL error is tagged with its own code and the body is not read.
			logger.debug("====AbsHttpRequest SSLException: sslErr.msg={}",sslErr.getMessage());
			DataOperationException sslDataOpEx = new DataOperationException(sslErr.getMessage(), sslErr);
			sslDataOpEx.setErrorCode("android_4000");
			throw sslDataOpEx;
		} catch(IOException ioe)
		{
			log(ioe.getMessage());
			Throwable cause = ioe.getCause();
			if (null != cause) {
				log(cause.getMessage());
			}
			// The body is read only for the log and then the entity is consumed to free the
			// connection; failures here are logged and swallowed so the original IOException is
			// still the one thrown.
			try
			{
				log(null != rsp?(new String(readBytes(getResponseStream(rsp), buffSize))):"HttpResponse is null");
				if(rsp != null) {
					HttpEntity entity = rsp.getEntity();
					if(entity != null){
						entity.consumeContent();
					}
				}
			} catch(IOException ex)
			{
				log("====" + ex.getClass().getSimpleName() + ", " + ex.getMessage());
			}
			// Keeps the code a lost response had, so the server-unavailable message still shows.
			DataOperationException ioDataOpEx = new DataOperationException(ioe.getMessage(), ioe);
			ioDataOpEx.setErrorCode("null_error");
			throw ioDataOpEx;
		}catch(ParseException e)
		{
				// ParseException is rethrown unchanged after logging; DataOperationException from
				// processData passes through without any catch.
				log("====" + e.getClass().getSimpleName()+", "+e.getMessage());
				Utils.logStackTrace("ParseException",e);
				throw e;
		}

		// release idle (5000 ms) and expired connections after each request
		long idleConnectionTime = 5000;
		// Only reached when no exception escaped above, since every catch rethrows; a failed
		// request skips this sweep.
		httpClient.getConnectionManager().closeIdleConnections(idleConnectionTime, TimeUnit.MILLISECONDS);
		httpClient.getConnectionManager().closeExpiredConnections();

		return data;
	}

	/**
	 * Returns null when there is no response or no entity. The stream is gunzipped when the
	 * Content-Encoding value equals "gzip" ignoring case, for any status, or when gZippedResponse
	 * is set and the status is 200; e.g. a 500 without the header is returned raw. GZIPInputStream
	 * reads the gzip header on construction, so a body that is not gzip fails here with
	 * IOException.
	 */
	protected InputStream getResponseStream(HttpResponse httpResponse) throws IOException
	{
		if(httpResponse == null) return null;

		final HttpEntity entity = httpResponse.getEntity();
		if(entity == null) return null;

		InputStream is;
		// the content encoding header is checked regardless of the status code
        boolean isStatusOk = (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK);
        Header contentEncodingHeader = entity.getContentEncoding();
        boolean unzipInputStream = (null != contentEncodingHeader
                && (null != contentEncodingHeader.getValue())
                && contentEncodingHeader.getValue().equalsIgnoreCase("gzip"));
        if(unzipInputStream || (gZippedResponse && isStatusOk)){
            is = new GZIPInputStream(entity.getContent());
        }else {
            is = entity.getContent();
		}

		return is;
	}

	/**
	 * Reads the stream one byte at a time to its end and returns all bytes; a null stream gives
	 * null. available() is never negative, so the IOException branch is taken only when buffSize
	 * is negative, e.g. buffSize -1 gives min(n, -1) = -1. The stream is left open for the caller
	 * to close.
	 */
	public static byte[] readBytes(InputStream is, int buffSize) throws IOException
	{
		logger.debug("=-=-=-=-= Starting readBytes : {}",System.currentTimeMillis());
		if(is == null) return null;
		byte[] bytes = null;

		int availableBytes = Math.min(is.available(), buffSize);

		if(availableBytes >= 0)
		{
			ByteArrayOutputStream boas = new PoolingByteArrayOutputStream();
			int b = is.read();

			while(b != -1)
			{
				boas.write(b);
				b = is.read();
			}
			logger.debug("ByteArray size = {}", boas.size());
			logger.debug("=-=-=-=-= Finished readBytes : {}",System.currentTimeMillis());
			bytes = boas.toByteArray();
		}
		else
		{
			throw new IOException("AbstractHttpRequest unable to readBytes from InputStream.");
		}

		return bytes;
	}

	protected T processData(HttpResponse httpResponse) throws ParseException, DataOperationException
	{
		T data = null;
		try
		{
			// Status and headers are taken before the stream is opened, and the overload receives
			// them together with the possibly gunzipped stream.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Header[] responseHeaders = httpResponse.getAllHeaders();
			InputStream inputStream = getResponseStream(httpResponse);
			try
			{
				data = processData(inputStream, statusCode, responseHeaders);
			} finally
			{
				HttpEntity entity = httpResponse.getEntity();

				// The stream is closed and the entity consumed after parsing so the pooled connection
				// can be reused. On IOException the body is re-read only for logging, which an entity
				// already taken refuses. A result already parsed is kept when only the close or
				// consume fails; a read error is thrown with error code "null_error".
				if(inputStream != null) {
					inputStream.close();
				}

				if(entity != null){
					entity.consumeContent();
				}
			}

		} catch (IOException ioe)
		{
			log(ioe.getMessage());
			ioe.printStackTrace();
			try
			{
				log(new String(readBytes(getResponseStream(httpResponse), buffSize)));
			} catch (IOException | IllegalStateException e)
			{
				log(e.getMessage());
			}
			if(data == null)
			{
				DataOperationException ioDataOpEx = new DataOperationException(ioe.getMessage(), ioe);
				ioDataOpEx.setErrorCode("null_error");
				throw ioDataOpEx;
			}
		}
		return data;
	}

	/**
	 * Override based on the needs of your Request. Remember to call super.processData(...)
	 * if you want to take advantage of polling and error handling.
	 */
	protected T processData(InputStream is, int statusCode, Header[] responseHeaders)
		throws IOException, ParseException, DataOperationException
	{
		// The base behaviour subclasses reach through super: parse on success, poll on 202 or 429,
		// otherwise read the body and call handleError. On an error status the result stays null
		// unless handleError throws.
		T data = null;
		DataParser<?,T> dataParser = getParser();
		if(dataParser != null)
		{
			switch (statusCode)
			{
				case HttpStatus.SC_OK:
				case HttpStatus.SC_NO_CONTENT:
				{
					// When the response had no entity, which a 204 commonly has, is is null here.
					data = dataParser.parse(is, buffSize, getClass().getSimpleName(), statusCode, getResponseHeaderText(responseHeaders));
					break;
				}
				case HttpStatus.SC_ACCEPTED:
				case TAP_WAITING_ROOM_POLLING:
				{
					// The third argument selects waiting-room mode only for 429; a 202 follows the
					// URL parsed from each polling body.
					data = getPollingHandler().poll(is, statusCode, statusCode == TAP_WAITING_ROOM_POLLING);
					break;
				}
				default:
				{
					// With null headers an error status returns null without calling handleError;
					// otherwise handleError gets the whole body, the first Content-Type value and
					// the class name as its version argument.
					if(responseHeaders != null)
					{
						String contentType = null;
						// The header name match ignores case, as HTTP header names do, and takes the first match.
						// contentType stays null when no "Content-Type" header exists.
						for(Header header : responseHeaders)
						{
							if("Content-Type".equalsIgnoreCase(header.getName()))
							{
								contentType = header.getValue();
								break;
							}
						}
						handleError(contentType, readBytes(is, buffSize), statusCode, getResponseHeaderText(responseHeaders), getClass().getSimpleName());
					}
					break;
				}
			}
		} else
		{
			throw new ParseException("no parser found for {}" + getClass().getSimpleName());
		}
		return data;
	}

	protected URI buildURL(Map parameterMap) throws URISyntaxException
	{
		// The multi-argument URI constructor quotes characters that are illegal in the path and
		// query; user info and fragment are always null, and the default port of -1 leaves the
		// port out.
		URI uri = new URI(getURIScheme(), null, getURIHost(), getURIPort(), getPathURL(parameterMap), getQueryString(parameterMap), null);
		return uri;
	}

	/**
	 * For a request whose getQueryString already percent-encodes its values. The URI is built
	 * without a query, because the multi-argument URI constructor quotes '%' and would re-encode
	 * those escapes; the query is appended as finished text.
	 */
	protected URI buildURLWithEncodedQuery(Map parameterMap) throws URISyntaxException
	{
		URI uri = new URI(getURIScheme(), null, getURIHost(), getURIPort(), getPathURL(parameterMap), null, null);
		return new URI(uri + "?" + getQueryString(parameterMap));
	}

	/** The value's text, URL-encoded as UTF-8 for a query value; a space becomes "+". */
	protected static String encodeQueryValue(Object value)
	{
		try {
			// Every Java platform is required to support UTF-8, so the catch below is not expected
			// to run.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each part that TmUtil.isEmpty does not reject is added with a leading slash; e.g. path
	 * "v2/events" with extensions "123" gives "/v2/events/123", an empty path with "123" gives
	 * "/123", and two empty parts give "".
	 */
	protected String getPathURL(Map parameterMap)
	{
		StringBuilder stringBuilder = new StringBuilder();
		String uriPath = getURIPath();
		if(!TmUtil.isEmpty(uriPath))
		{
			stringBuilder.append("/");
			stringBuilder.append(uriPath);
		}
		String pathExtensions = getURIPathExtensions(parameterMap);
		if(!TmUtil.isEmpty(pathExtensions))
		{
			stringBuilder.append("/");
			stringBuilder.append(pathExtensions);
		}
		return stringBuilder.toString();
	}

	protected int getURIPort()
	{
		// -1 tells the URI constructor to omit the port, so the scheme's default port applies.
		return -1;
	}

	protected String getQueryString(Map<ParameterKey, Object> parameterMap)
	{
		// A null query leaves buildURL's URI without a "?" part.
		return null;
	}

	protected abstract String getURIScheme();

	protected abstract String getURIHost();

	protected abstract String getURIPathExtensions(Map<ParameterKey, Object> parameterMap);

	protected abstract String getURIPath();

	protected abstract RequestMethod getMethod();

	protected Class getParserClass()
	{
		return null;
	}

	/**
	 * Uses getParserClass as the lookup key for Parsers.getDataParser; a subclass that does not
	 * override it passes null, and any null result becomes a ParseException naming this class.
	 */
	protected DataParser<?,T> getParser() throws ParseException
	{
		Class clazz = getParserClass();
		DataParser dataParser = Parsers.getDataParser(clazz);
		if(dataParser == null)
			throw new ParseException("No parser found for "+getClass().getSimpleName());
		return dataParser;
	}

	protected abstract Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameterMap) throws DataOperationException;

	protected String buildPostData(Map<ParameterKey, Object> parameterMap) throws DataOperationException
	{
		return null;
	}

	/**
	 * With a null callback the progress is dropped; the polling loop calls this once per round.
	 */
	protected void updateProgress(Progress progress)
	{
		if(callback != null)
			callback.onProgress(progress);
	}

	protected abstract void handleError(String contentType, byte[] data, int statusCode, String
		responseHeaderText, String version) throws ParseException, DataOperationException;

	protected void log(String message)
	{
		// Null or empty messages are skipped, which matters on the exception paths where
		// getMessage may return null.
		if(DEBUG_ENABLED && !TmUtil.isEmpty(message))
			logger.info(message);
	}

	/**
	 * Bodies of up to 4000 bytes print in one line, decoded with the platform charset; longer ones
	 * print in 4000-byte chunks decoded as UTF-8. For example, 9000 bytes print chunks starting at
	 * 0, 4000 and 8000 that are 4000, 4000 and 1000 bytes long. A chunk edge can split a
	 * multi-byte character, and a failed chunk is skipped.
	 */
	public static void logResponse(byte[] data, int statusCode, String responseHeaderText, String version)
	{
		if (logger.isInfoEnabled()) {
			String response = (null == data) ? "<unknown>"
					: (data.length > 4000) ? "* too long to print *" : new String(data);

			logger.info("==== START {} RESPONSE : ==== ", version);
			if (null != data && (data.length > 4000)) {
				logger.info("status code = {} message body:", statusCode);
				for (int i = 0; i < data.length; i += 4000) {
					String s;
					try {
						int chunkSize = Math.min(i + 4000, data.length) - i;
						s = new String(data, i, chunkSize, "UTF-8");
						logger.info("{}", s);
					} catch (Exception ignore) {
					}
				}
			} else {
				logger.info("status code = {} message body:{}", statusCode, response);
			}

			logger.info("responseHeaders = {}", responseHeaderText);
			logger.info("==== END {} RESPONSE ====", version);
		}
	}

	/**
	 * Joins each header's toString with newlines, with none after the last; a null or empty array
	 * gives the fixed "RESPONSE HEADERS EMPTY!" text.
	 */
	protected static String getResponseHeaderText(Header[] responseHeaders)
	{
		StringBuilder sb = new StringBuilder();
		if(responseHeaders == null || responseHeaders.length < 1)
			sb.append("RESPONSE HEADERS EMPTY!");
		else
		{
			sb.append("RESPONSE HEADERS:\n");
			for(int i = 0; i < responseHeaders.length; i++)
			{
				sb.append(responseHeaders[i].toString());
				if(i < responseHeaders.length -1)
					sb.append("\n");
			}
		}
		return sb.toString();
	}

	protected void logRequest(HttpUriRequest request, HttpClient httpClient)
	{
		// Besides printing, this is the only place here that saves the cookie store into the
		// static list, so getCookies only reflects a store seen while debug logging was on.
		if(!DEBUG_ENABLED)
			return;

		String version = getClass().getSimpleName();
		logger.info("==== START {} REQUEST : ==== ", version);
		logger.info("URL: '{}'", request.getURI());

		logger.info("METHOD: {}", request.getMethod());

		if(!TmUtil.isEmpty(postData) && (getMethod() == RequestMethod.POST || getMethod() == RequestMethod.PUT))
			logger.info("POST DATA: {}", postData);
		else
			logger.info("No Post Data");

		logger.info("REQUEST HEADERS:");
		Header[] headers = request.getAllHeaders();
		for(int i = 0; i< headers.length; i++)
		{
			logger.info("{}", headers[i]);
		}

		if(httpClient != null && httpClient instanceof DefaultHttpClient)
		{
			List<Cookie> cookies = ((DefaultHttpClient)httpClient).getCookieStore().getCookies();
			if (cookies.isEmpty())
			{
				logger.info("No cookie found.");
			} else {
				setCookies(cookies);
				for (int i = 0; i < cookies.size(); i++)
				{
					logger.info("Cookie[{}]- {}", i, cookies.get(i));
				}
			}
		}
		logger.info("==== END {} REQUEST ====", version);
	}

	protected abstract void validateParameters(Map<ParameterKey, Object> parameterMap) throws DataOperationException;

	protected void validateParameters(Map parameterMap, ParameterKey... parameterKeys) throws DataOperationException
	{
		// No keys means nothing to check, even with a null map.
		if(parameterKeys == null || parameterKeys.length == 0) return;

		if(parameterMap == null)
			throw new DataOperationException(getClass().getSimpleName()+".validateParameters(): parameters map is null.");

		// Checks stop at the first failure: each key must map to a non-null value, a String value
		// must also pass TmUtil.isEmpty, and values of other types are accepted as they are.
		for(ParameterKey key : parameterKeys)
		{
			Object val = parameterMap.get(key);
			if(val == null)
			throw new DataOperationException(getClass().getSimpleName()+" .validateParameters(): no "+ key + " exists in the parameter map.");
			if(val instanceof String)
			{
				if(TmUtil.isEmpty((String) val))
				throw new DataOperationException(getClass().getSimpleName() + " .validateParameters(): parameter "+key+" is empty.");
			}
		}
	}

	protected void clearCookies()
	{
		// Only a DefaultHttpClient exposes a cookie store here, so other clients are left as they
		// are; the static cookies list is not touched.
		if(httpClient != null && httpClient instanceof DefaultHttpClient)
		{
			((DefaultHttpClient)httpClient).getCookieStore().clear();
		}
	}

	public static List<Cookie> getCookies(){
		return cookies;
	}

	public static void setCookies(List<Cookie> savedCookies){
		cookies = savedCookies;
	}

	private void registerLenientCookieSpec(HttpClient httpClient)
	{
		logger.debug("AbstractHttpRequest,registerLenientCookieSpec, current cookie policy="+httpClient.getParams()
				.getParameter("http.protocol.cookie-policy"));
		// Registering again under the same name replaces the earlier factory, and because the
		// policy is set on the client's own params it applies to every later request on that
		// client.
		if(TM_REGISTER_LENIENT_COOKIE_POLICY && httpClient != null && httpClient instanceof DefaultHttpClient)
		{
			((DefaultHttpClient)httpClient).getCookieSpecs().register(TM_LENIENT_COOKIE_POLICY,
					new CookieSpecFactory() {
						@Override
						public CookieSpec newInstance(HttpParams params) {
							return new LenientCookieSpec();
						}
					});
			logger.debug("AbstractHttpRequest,registerLenientCookieSpec, setting Cookie Policy="+ TM_LENIENT_COOKIE_POLICY);
			HttpClientParams.setCookiePolicy(httpClient.getParams(), TM_LENIENT_COOKIE_POLICY);
		}
	}


	/**
	 * Browser-compatible cookie parsing, except that an empty max-age value is ignored rather than
	 * passed to BasicMaxAgeHandler, which throws MalformedCookieException for values it cannot
	 * read as an integer.
	 */
	private class LenientCookieSpec extends BrowserCompatSpec
	{

		public LenientCookieSpec()

		{
			super();
			this.registerAttribHandler(ClientCookie.MAX_AGE_ATTR, new BasicMaxAgeHandler ()
			{
				@Override
				public void parse(SetCookie cookie, String value) throws MalformedCookieException
				{
					if (TmUtil.isEmpty(value))
					{
						logger.debug("LenientCookieSpec,BasicMaxAgeHandler,cookie max age value is empty," +
								"do nothing");
					} else
					{
						logger.debug("LenientCookieSpec,BasicMaxAgeHandler,cookie max age value is not empty," +
								"let's parse it");
						super.parse(cookie, value);
					}
				}
			});
		}
	}

	/**
	 * Holds the status and headers of the latest poll response; the request methods below update
	 * them and the loop in poll reads them.
	 */
	protected class PollingHandler
	{
		int pollingResponseCode;
		Header[] responseHeaders;
		int pollCount = 0;

		/**
		 * Loops while the latest status is 202 or 429: it reports POLLING progress, sleeps,
		 * re-requests and updates pollingResponseCode. For 202 the wait and next URL come from the
		 * current body; for 429 the wait is a fixed 5 seconds and the original URI is sent again
		 * as a PUT. The final stream, status and headers then go back to the outer processData, so
		 * a final 200 is parsed and an error status reaches handleError.
		 */
		public T poll(InputStream is, int responseCode, boolean isTwrPolling) throws IOException, ParseException, DataOperationException
		{
			this.pollingResponseCode = responseCode;

			while(HttpStatus.SC_ACCEPTED == pollingResponseCode || TAP_WAITING_ROOM_POLLING == pollingResponseCode)
			{
				updateProgress(Progress.POLLING);
				PollingParameters pollingParameters;

				if(!isTwrPolling) {
					pollingParameters = getPollingParameters(is);
				} else {
					pollingParameters = new PollingParameters();
					pollingParameters.setWaitTime(5.0);
				}

				//Convert to milliseconds
				long sleepTime = (long)(pollingParameters.getWaitTime() * 1000);

				try
				{
					logger.info("==== PollingHandler.poll(), wait time before next request={}",sleepTime);
					Thread.sleep(sleepTime);

					if(!isTwrPolling) {
						logger.info("==== PollingHandler.poll(), about to execute request={}", pollingParameters.getUrl());
						is = executeRequest(pollingParameters);
					} else {
						logger.info("==== PollingHandler.poll(), about to execute request={}",
								uri.getHost() +uri.getPath());
						is = executeTapWaitingRoomRequest();
					}
				}
				catch (InterruptedException e)
				{
					// Setting the interrupt flag again before throwing lets callers further up
					// still see that the thread was interrupted.
					Thread.currentThread().interrupt();
					throw new DataOperationException(getClass().getSimpleName() + ".poll() interrupted", e);
				}
			}
			logger.info("==== finished polling");
			return AbstractHttpRequest.this.processData(is, pollingResponseCode, responseHeaders);
		}

		protected PollingParameters getPollingParameters(InputStream is) throws ParseException
		{
			DataParser dataParser = Parsers.getDataParser(PollingParser.class);
			// Parses a 202 body into the wait time and the next URL, passing null where the other
			// parsers get header text.
			return (PollingParameters) dataParser.parse(is, buffSize, getClass().getSimpleName(), pollingResponseCode, null);
		}

		private boolean hasExceededMaxPollCount(PollingParameters pollingParameters)
		{
			// True once pollCount reaches the limit; a limit of -1 means no limit.
			int maxPollingCount = getMaxPollingCountFromParams(pollingParameters);
			return (maxPollingCount != -1 && pollCount >=maxPollingCount);
		}

		private int getMaxPollingCountFromParams(PollingParameters pollingParameters)
		{
			// Gives 10 only when the URL text equals "DemoTestUrk" exactly, and -1 otherwise.
			return pollingParameters.getUrl().equals("DemoTestUrk") ? 10 : -1;
		}

		/**
		 * Sends a GET to the URL from the polling body with the same request headers, then stores
		 * the new headers and status before returning the stream, because the loop condition in
		 * poll reads pollingResponseCode next. On IOException the message carries the last known
		 * status.
		 */
		protected InputStream executeRequest(PollingParameters pollingParameters) throws DataOperationException
		{
			HttpResponse rsp = null;

			try
			{
				HttpGet httpGetRequest = new HttpGet(new URI(pollingParameters.getUrl()));
				addRequestHeaders(httpGetRequest);
				logRequest(httpGetRequest, httpClient);
				rsp = httpClient.execute(httpGetRequest);
				InputStream is = getResponseStream(rsp);
				responseHeaders = rsp.getAllHeaders();
				pollingResponseCode = rsp.getStatusLine().getStatusCode();
				return is;
			} catch (IOException e)
			{
				if(rsp != null)
				{
					pollingResponseCode = rsp.getStatusLine().getStatusCode();
				}
				throw new DataOperationException(getClass().getSimpleName()+".executeRequest() IOException while reading data..." + pollingResponseCode, e);
			} catch (URISyntaxException e)
			{
				throw new DataOperationException(getClass().getSimpleName()+".executeRequest() URISyntaxException", e);
			}
		}

		/**
		 * Resends the original body as a PUT to the original uri, whatever getMethod returns. The
		 * returned stream is what poll hands on when the status is no longer 429.
		 */
		private InputStream executeTapWaitingRoomRequest() throws DataOperationException {
			HttpPut request = new HttpPut(uri);
			HttpResponse rsp = null;
			try
			{
				if(postData != null)
				{
					StringEntity se = new StringEntity(postData);
					request.setEntity(se);
				}

				addRequestHeaders(request);
				logRequest(request, httpClient);
				rsp = httpClient.execute(request);

				InputStream is = getResponseStream(rsp);
				responseHeaders = rsp.getAllHeaders();
				pollingResponseCode = rsp.getStatusLine().getStatusCode();

				// On another 429 the body is never read in waiting-room mode, so the entity is
				// consumed now to free the connection.
				if(pollingResponseCode == TAP_WAITING_ROOM_POLLING)
				{
					HttpEntity entity = rsp.getEntity();
					if(entity != null){
						entity.consumeContent();
					}
				}

				return is;
			} catch (IOException e)
			{
				if(rsp != null)
				{
					pollingResponseCode = rsp.getStatusLine().getStatusCode();
				}
				throw new DataOperationException(getClass().getSimpleName()+".executeRequest() IOException while reading data..." + pollingResponseCode, e);
			}
		}
	}

	/**
	 * Uses addHeader, not setHeader, so a name already on the request ends up with a second value;
	 * the order follows the map's iteration order.
	 */
	protected void addRequestHeaders(HttpUriRequest request)
	{
		if(requestHeaders != null)
		{
			Set<Map.Entry<String,String>> entrySet = requestHeaders.entrySet();
			for(Map.Entry<String,String> entry : entrySet)
			{
				request.addHeader(entry.getKey(),entry.getValue());
			}
		}
	}

	public static String getResponseBody(byte[] data) {
	    // Decodes with the platform default charset; null stays null.
	    return data == null ? null : new String(data);
	}

	/**
	 * This method's own T hides the class's T. clazz.cast returns null for a null input, and a
	 * type mismatch becomes a DataOperationException.
	 */
	protected <T> T convertInstanceOfObject(Object o, Class<T> clazz) throws DataOperationException {
		try
		{
			return clazz.cast(o);
		} catch(ClassCastException e)
		{
			logger.debug("convertInstanceOfObject ClassCastException throwable={}",e);
			throw new DataOperationException(e.getMessage(), e);
		}
	}

}
