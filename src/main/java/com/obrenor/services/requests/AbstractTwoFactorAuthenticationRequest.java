/*
 * Sends an auth request to the "helios/auth-request" path and turns the answer into T, polling
 * until the server stops reporting that it is processing. processData branches on the status code.
 * A 202 hands the stream to the lazily created HeliosPollingHandler, which reads the polling URL
 * and wait time from the body, sleeps, requests again and feeds the new stream back into
 * processData. A 200 whose status is "auth.request.processing" goes through the same cycle via the
 * data-based poll overload. Any other code is read in full and thrown as a DataOperationException.
 * The protected sourceId and userId fields go into every polling URL.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.model.PollingParameters;
import com.obrenor.app.model.helios.AuthRequestResponse;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.parsers.AuthRequestParser;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTwoFactorAuthenticationRequest<T> extends AbstractUWDRequest<T> {

    /**
     * Returned as-is by getURIPath, so every request of this family targets this one path.
     */
    protected final String URI_PATH = "helios/auth-request";
    private static Logger logger = LoggerFactory.getLogger(AbstractTwoFactorAuthenticationRequest.class);
    protected String sourceId;
    protected String userId;
    /**
     * Compared exactly, and case-sensitively, against the parsed status of a 200; only a match
     * starts another polling round.
     */
    private final String PROCESSING_STATUS = "auth.request.processing";

    public AbstractTwoFactorAuthenticationRequest(Map<ParameterKey, Object> parameters, DataCallback<T> listener) throws DataOperationException {
        super(listener);
        init(parameters);
    }

    /**
     * This is an inner, non-static class, so it reaches the outer request's userId, sourceId,
     * executeRequest and processData. The params field outlives a single poll, so the data-based
     * poll can reuse an object that an earlier stream-based poll created.
     */
    protected final class HeliosPollingHandler extends PollingHandler {

        private PollingParameters params;

        protected HeliosPollingHandler() {
            super();
        }

        /**
         * Blocks the calling thread for the server's wait time before issuing the polling request,
         * so it must not run on a thread that cannot block.
         */
        private InputStream execute (PollingParameters params) throws DataOperationException {
            InputStream stream = null;
            // The wait arrives in seconds and Thread.sleep takes milliseconds, e.g. 2.5 becomes
            // 2500. The long cast drops any fraction of a millisecond, so 0.0004 becomes 0 and
            // there is no pause.
            long waitTime = (long) (params.getWaitTime() * 1000.0);
            try {
                logger.info("PollingHandler.poll(), wait time before next request={}",waitTime);
                Thread.sleep(waitTime);
                logger.info("PollingHandler.poll(), about to execute request={}",params.getUrl());
                stream = executeRequest(params);
            } catch (InterruptedException e) {
                logger.debug("PollingHandler.poll(), InterruptedException={}",e);
                // Restores the interrupt flag cleared by the caught exception, so code further up
                // still sees the interruption after the DataOperationException, which carries the
                // last recorded polling code.
                Thread.currentThread().interrupt();
                throw new DataOperationException(pollingResponseCode, "polling interrupted", false);
            }

            return stream;
        }

        @Override
        public T poll (final InputStream stream, int code, boolean isInitialRequest) throws IOException, ParseException, DataOperationException {
            // Records the code that started polling, then passes it with the inherited
            // responseHeaders into processData, so the new stream goes through the same status
            // dispatch and may poll again.
            pollingResponseCode = code;
            params = getPollingParameters(stream);
            InputStream pollStream = execute(params);
            return processData(pollStream, pollingResponseCode, responseHeaders);
        }

        /**
         * Used after a 200 that is still processing; it updates the params field, creating
         * it if no stream-based poll has set it yet.
         */
        public T poll (final T data, int code) throws DataOperationException, IOException, ParseException  {
            // Recording the code before the wait means an interruption reports the status that
            // triggered this round.
            pollingResponseCode = code;
            final AuthRequestResponse authRequestResponse = convertInstanceOfObject(data, AuthRequestResponse.class);
            if (params == null) {
                params = new PollingParameters();
            }
            // Only the URL and wait are overwritten, so any other state on an existing params
            // object carries over between rounds.
            params.setUrl(buildPollingUrl(authRequestResponse.getPolling().getUrl()));
            params.setWaitTime(authRequestResponse.getPolling().getWait());

            InputStream stream = execute(params);
            return processData(stream, pollingResponseCode, responseHeaders);
        }

        @Override
        protected PollingParameters getPollingParameters(InputStream stream) throws ParseException {
            // The body must contain a polling section with a url and a wait value. The log tag
            // here is the inner class's simple name, HeliosPollingHandler, and no header text is
            // passed.
            AuthRequestResponse authRequestResponse = (AuthRequestResponse) Parsers.getDataParser(AuthRequestParser.class).parse(stream,buffSize,getClass().getSimpleName(),pollingResponseCode,null);

            PollingParameters params = new PollingParameters();
            params.setUrl(buildPollingUrl(authRequestResponse.getPolling().getUrl()));
            params.setWaitTime(authRequestResponse.getPolling().getWait());

            return params;
        }

        /**
         * For a server url "/x/7", the path becomes "/helios/x/7" and the query becomes the base
         * query string plus "&sourceId=" and the sourceId; "&userId=" and the encoded userId are
         * added at the end. Returns null if URI construction fails.
         */
        private String buildPollingUrl (String url) {
            String uri = null;
            try {
                String pollUrl = "/helios" + url;
                String encodedUserId = URLEncoder.encode(userId);
                String parms = getQueryString(null) + "&";
                parms = parms + "sourceId=" + sourceId;
                uri = new URI(getURIScheme(), null,
                        getURIHost(),
                        getURIPort(),
                        pollUrl,
                        parms,
                        null).toString();

                // Appending after toString keeps URLEncoder's percent escapes from being quoted a
                // second time by the multi-argument URI constructor.
                uri = uri + "&userId=" + encodedUserId;
            } catch (URISyntaxException e) {
                logger.debug("AbstractTwoFactorAuthneticationRequest.HeliosPollingHandler.buildPollinUrl " + "throwable={}", e);
            }
            return uri;
        }

    }

    @Override
    protected final AbstractHttpRequest<T>.PollingHandler getPollingHandler() {
        // Created on first use and cached in the inherited pollingHandler field, so every round of
        // one request shares the same handler and its params.
        if (null == pollingHandler) {
            pollingHandler = new HeliosPollingHandler();
        }
        return pollingHandler;
    }

    @Override
    protected final T processData(InputStream stream, int responseCode, Header[] headers) throws IOException, ParseException, DataOperationException {
        DataParser<?, T> parser = getParser();
        T data = null;

        // Checked before the switch, so a missing parser fails even for error status codes.
        if (parser == null) {
            throw new ParseException("no parser found for {}"+getClass().getSimpleName());
        }

        switch (responseCode) {

            case 200:
                data = parser.parse(stream, buffSize, this.getClass().getSimpleName(), responseCode, getResponseHeaderText(headers));
                if (checkIfStillProcessing(data)) {
                    updateProgress(Progress.POLLING);
                    // The cast relies on getPollingHandler having stored a HeliosPollingHandler,
                    // because only that class offers the data-based poll.
                    data = ((HeliosPollingHandler) this.getPollingHandler()).poll(data, responseCode);
                }
                break;

            case 202:
                data = getPollingHandler().poll(stream, responseCode, false);
                break;

            default:
                final byte[] b = readBytes(stream, buffSize);
                // The content type is fixed to JSON here, so the error body is always logged.
                // handleError always throws, so this branch never returns its null data.
                handleError("application/json", b, responseCode, getResponseHeaderText(headers), this.getClass().getSimpleName());
                break;
        }
        return data;
    }

    private boolean checkIfStillProcessing (T data) throws DataOperationException {
        AuthRequestResponse authRequestResponse = convertInstanceOfObject(data, AuthRequestResponse.class);
        return  (authRequestResponse.getStatus().equals(PROCESSING_STATUS));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Class getParserClass() {
        return AuthRequestParser.class;
    }

    @Override
    protected final void handleError(String contentType, byte[] body, int responseCode, String headerText, String logTag) throws ParseException, DataOperationException {
        if ( "application/json".equals(contentType) || "application/json;charset=UTF-8".equals(contentType) ) {
            logResponse(body, responseCode, headerText, logTag);
        }

        // Built before the body is examined, so the status code and raw body text are present
        // whether or not the body yields an error entry.
        DataOperationException dataOperationException = new DataOperationException(responseCode,"status code:"+Integer.toString(responseCode)+", body:"+new String(body),false);
        if (body != null) {
            DataParser parser = Parsers.getDataParser(AuthRequestParser.class);
            AuthRequestResponse authRequestResponse = (AuthRequestResponse) parser.parse(body);
            // Only the first error's status becomes the service info code; any later entries are
            // ignored, and an empty list leaves the code unset.
            if (!authRequestResponse.getErrors().isEmpty()) {
                com.obrenor.app.model.helios.Error error = authRequestResponse.getErrors().get(0);
                dataOperationException.setServiceInfoCode(error.getStatus());
            }
        }
        throw dataOperationException;
    }

    @Override
    protected String getURIPath() {
        return URI_PATH;
    }

}
