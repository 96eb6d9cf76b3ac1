/*
 * Fetches one market's gzipped JSON file from the event bucket, or parses a stream the caller
 * already holds, and hands it to the market parser. The parser writes the contents through the
 * event, venue, artist and category DAOs and returns an Integer result. validateParameters stores
 * the market id, the last known file timestamp and an optional stream in fields that the path,
 * header, parser and call hooks read later, so it must run before them. The stored timestamp
 * drives a conditional GET, and -1 is returned whenever the server's copy is not newer than the
 * local one.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MarketParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketDetailRequest extends AbstractS3Request<Integer> {

	private static Logger logger = LoggerFactory.getLogger(MarketDetailRequest.class);

	private String marketId;
	/**
	 * Millisecond timestamp of the copy already held; null or a non-positive value means the
	 * request is not conditional.
	 */
	private Long fileTimestamp;
	private EventDAO eventDAO;
	private VenueDAO venueDAO;
	private ArtistDAO artistDAO;
	private CategoryDAO categoryDAO;
	private InputStream marketFileStream;

	public MarketDetailRequest(Map<ParameterKey, Object> parameters, DataCallback<Integer> callback,
							   EventDAO eventDAO, VenueDAO venueDAO, ArtistDAO artistDAO, CategoryDAO categoryDAO,
							   S3ConfigParams s3) throws DataOperationException {
		super(parameters, callback, s3);
		this.eventDAO = eventDAO;
		this.venueDAO = venueDAO;
		this.artistDAO = artistDAO;
		this.categoryDAO = categoryDAO;
		gZippedResponse = true;
	}

	@Override
	protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
		validateParameters(parameters, ParameterKey.MARKET_ID);
		marketId = parameters.get(ParameterKey.MARKET_ID).toString();
		// FILE_TIMESTAMP is optional, but when present it must be a Long, or this cast throws
		// ClassCastException.
		fileTimestamp = (Long) parameters.get(ParameterKey.FILE_TIMESTAMP);
		if (parameters.containsKey(ParameterKey.FILE_STREAM)) {
			marketFileStream = (InputStream) parameters.get(ParameterKey.FILE_STREAM);
		}
	}

	@Override
	protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
		return  "market_v2/" + marketId + ".json";
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected String getURIPath() {
		return s3ConfigParams.getEventBucket();
	}

	@Override
	protected Map<String, String> buildHeaderMap(Map<ParameterKey, Object> parameters) throws DataOperationException {
		Map<String, String> headerMap = super.buildHeaderMap(parameters);
		// Only a positive timestamp is sent as If-Modified-Since. Null, zero, negative or
		// unformattable values all send the header with an empty value instead.
		if (fileTimestamp != null && fileTimestamp > 0) {
			try {
				String timestamp = Utils.getFileTimestampFormatter().format(new Date(fileTimestamp));
				logger.debug("MarketDetailRequest[If-Modified-Since : {}] from {}", timestamp, fileTimestamp);
				headerMap.put("If-Modified-Since", timestamp);
			} catch (Exception e) {
				logger.debug("MarketDetailRequest exception building If-Modified-Since : {}", fileTimestamp, e);
				headerMap.put("If-Modified-Since", "");
			}
		}else
			headerMap.put("If-Modified-Since", "");
		return headerMap;
	}

	@Override
	protected MarketParser getParser() throws ParseException {
		MarketParser parser = (MarketParser) Parsers.getDataParser(MarketParser.class);
		if (parser == null) {
			throw new ParseException("No parser found for " + getClass().getSimpleName());
		}
		// The DAOs and the market id are set each time a parser is fetched, so the parser writes
		// into this request's stores under this market.
		parser.setEventDAO(eventDAO);
		parser.setVenueDAO(venueDAO);
		parser.setArtistDAO(artistDAO);
		parser.setCategoryDAO(categoryDAO);
		parser.setMarketId(marketId);
		return parser;
	}

	@Override
	protected Integer processData(HttpResponse response) throws ParseException, DataOperationException {
		int responseCode = response.getStatusLine().getStatusCode();
		logger.debug("MarketDetailRequest.processData() responseCode: " + responseCode);
		// 304 Not Modified means the local copy is current. The Last-Modified header is only
		// logged, and -1 tells the caller that nothing was parsed.
		if (responseCode == HttpStatus.SC_NOT_MODIFIED) {
			logger.debug("MarketDetailRequest.SC_NOT_MODIFIED");
			HeaderIterator header = response.headerIterator("Last-Modified");
			if (header.hasNext()) {
				String lastModified = header.nextHeader().getValue();
				logger.debug("MarketDetailRequest.Last-Modified:{}",lastModified);
			}
			return -1;
		}
		if (responseCode == HttpStatus.SC_OK) {
			Header[] responseHeaders = response.getAllHeaders();
			// When there are no headers or no Last-Modified value, the body is parsed straight
			// away, skipping the download record and the progress callback below.
			if (responseHeaders == null) {
				logger.debug("MarketDetailRequest.processData() responseHeaders is null continue with super.processData(response) ");
				return super.processData(response);
			}
			String timestamp = null;
			HeaderIterator header = response.headerIterator("Last-Modified");
			if (header.hasNext()) {
				timestamp = header.nextHeader().getValue();
				logger.debug("MarketDetailRequest.Last-Modified:{}",timestamp);
			}
			if (timestamp == null) {
				logger.debug("MarketDetailRequest.processData() timestamp is null continue with  super.processData(response) ");
				return super.processData(response);
			}
			try {
				Date date = Utils.getFileTimestampFormatter().parse(timestamp);
				// A null date, like the parse and SQL failures below, throws only when
				// DEBUG_ENABLED is set; otherwise the failure is logged and processing falls
				// through to parse the body.
				if (date == null) {
					logger.debug("MarketDetailRequest.processData() date is null throw DataOperationException ");
					if (DEBUG_ENABLED) {
						throw new DataOperationException("processData() unable to parse file timestamp");
					}
				} else {
					long millis = date.getTime();
					// The download is recorded with the current time and the server's
					// Last-Modified time before the freshness check, so the record is stored even
					// when parsing is then skipped.
					eventDAO.upsertMarketDownload(marketId, System.currentTimeMillis(), millis);
					// A server copy that is not newer is skipped: with a fileTimestamp of 1000, a
					// Last-Modified of 1000 returns -1, while 2000 goes on to parsing.
					if (fileTimestamp != null && millis <= fileTimestamp) {
						logger.debug("MarketDetailRequest.processData() fileTimestamp != null && millis <= fileTimestamp return -1 ");
						return -1;
					}
				}
			} catch (java.text.ParseException e) {
				logger.debug("MarketDetailRequest.processData() ParseException ");
				e.printStackTrace();
				if (DEBUG_ENABLED) {
					throw new DataOperationException("processData() unable to parse file timestamp");
				}
			} catch (SQLException e) {
				logger.debug("MarketDetailRequest.processData() SQLException ");
				e.printStackTrace();
				if (DEBUG_ENABLED) {
					throw new DataOperationException("processData() unable to upsert market download meta data");
				}
			}
		}
		if (callback != null) {
			logger.debug("MarketDetailRequest.processData() callback.onProgress(Progress.PROCESSING_DOWNLOAD) ");
			callback.onProgress(Progress.PROCESSING_DOWNLOAD);
		}
		return super.processData(response);
	}

	@Override
	public Integer call() throws DataOperationException, ParseException {
		// Without a supplied stream this is a normal network download. With one, getParser() is
		// used directly, so the same DAOs and market id apply and no HTTP request or timestamp
		// check takes place.
		if (marketFileStream == null)
			return super.call();

		// parse the market
		long start = System.currentTimeMillis();
		Integer result = getParser().parse(marketFileStream);
		long end = System.currentTimeMillis();
		logger.debug("parsed market file in "+(end-start)+"ms");
		return result;
	}
}
