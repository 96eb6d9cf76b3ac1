/*
 * Parses an S3 error document with the JDK DOM parser and reads four elements by tag name. The
 * stream form reads the whole body, logs it, decodes it as UTF-8 and hands it to the string form.
 * The code may be null; a missing message is built from the code.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.S3ErrorException;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Turns an S3 XML error body into an S3ErrorException (returned, not thrown):
 * &lt;Error&gt;&lt;Code&gt;RequestTimeTooSkewed&lt;/Code&gt;&lt;Message&gt;..&lt;/Message&gt;
 * &lt;RequestTime&gt;Wed, 17 Dec 2025 10:00:00 GMT&lt;/RequestTime&gt;
 * &lt;ServerTime&gt;2025-12-17T10:20:00Z&lt;/ServerTime&gt;&lt;/Error&gt;.
 * Missing or unreadable times are 0, so they add no clock correction.
 */
public class S3ErrorParser implements DataParser<String, S3ErrorException> {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	@Override
	public S3ErrorException parse(String xml) throws ParseException {
		if (xml == null)
			throw new ParseException(getClass().getSimpleName() + " no error body");
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			// The string is encoded back to UTF-8 bytes for the DOM builder; any failure,
			// including an empty string, becomes a ParseException.
			document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new ParseException(getClass().getSimpleName() + " invalid XML: " + e.getMessage(), e);
		}
		String code = text(document, "Code");
		String message = text(document, "Message");
		long requestTime = parseTime(text(document, "RequestTime"));
		long serverTime = parseTime(text(document, "ServerTime"));
		// With no Message and the code NoSuchKey, the message becomes "S3 error NoSuchKey"; with
		// neither element, it is "S3 error null".
		return new S3ErrorException(code, message != null ? message : "S3 error " + code, requestTime, serverTime);
	}

	@Override
	public S3ErrorException parse(InputStream is, int buffSize, String name, int statusCode, String headers) throws ParseException {
		try {
			byte[] bytes = AbstractHttpRequest.readBytes(is, buffSize);
			AbstractHttpRequest.logResponse(bytes, statusCode, headers, name);
			// A null byte array is passed on as a null string, which the string form rejects with
			// a ParseException.
			return parse(bytes == null ? null : new String(bytes, UTF_8));
		} catch (IOException e) {
			throw new ParseException("Unable to read the S3 error body", e);
		}
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		// Only the first element with the tag counts, and its text is trimmed; a missing tag gives
		// null.
		if (nodes.getLength() == 0)
			return null;
		String value = nodes.item(0).getTextContent();
		return value == null ? null : value.trim();
	}

	/** RFC 1123 ("Wed, 17 Dec 2025 10:00:00 GMT") or ISO 8601 UTC, in ms; 0 when unreadable. */
	static long parseTime(String value) {
		if (value == null || value.length() == 0)
			return 0;
		// The patterns are tried in order, and the first that parses wins: RFC 1123, then ISO 8601
		// with milliseconds, then ISO 8601 without. The 'Z' is a literal, read as UTC through the
		// GMT zone, so an ISO value ending in a numeric offset matches no pattern and gives 0.
		String[] patterns = { "EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'" };
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			format.setLenient(false);
			try {
				Date date = format.parse(value);
				return date.getTime();
			} catch (java.text.ParseException ignore) {
			}
		}
		return 0;
	}
}
