/*
 * Base for TAP requests that go either through the UWD host or, when
 * UWDConfiguration.isInternationalNoUwd() is true, straight to the TAPWebService host. In direct
 * mode, auth token headers are added and the api-key query is dropped. The URI path is the
 * endpoint string from getTAPEndpoint, which subclasses override to pick a version. Headers come
 * from the request parameters and from two static device flags. JSON error bodies are parsed by
 * TAPErrorParser into the exception that is thrown.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.TAPErrorParser;
import com.obrenor.services.tap.TAPWebService;
import com.obrenor.services.tap.UwdTAPWebService;
import com.obrenor.services.tap.auth.AuthManager;
import com.obrenor.services.tap.auth.AuthToken;
import com.obrenor.services.uwd.UWDConfiguration;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUwdTapRequest<T> extends AbstractHttpRequest<T> {

    /**
     * Static, so one setter call affects the headers of every later request of every subclass.
     */
    private static boolean isDeviceEmulator = false;
    private static boolean isDeviceRooted = false;
    /**
     * Stored before init runs, so the map is already available to code reached from init.
     */
    protected Map<ParameterKey, Object> parameters;

    public AbstractUwdTapRequest(Map<ParameterKey, Object> parameters, DataCallback<T> listener) throws DataOperationException {
        super(listener);
        this.parameters = parameters;
        init(parameters);
    }

    @Override
    protected String getURIHost() {
        // The direct-to-TAP mode switches the host here, and the same flag governs the auth
        // headers and the query string.
        if (UWDConfiguration.isInternationalNoUwd()) {
            return TAPWebService.getURIHost();
        }
        return UWDConfiguration.getHostname();
    }

    @Override
    protected int getURIPort() {
        // The port always comes from TAPWebService, even when the host is the UWD host.
        return TAPWebService.getURIPort();
    }

    @Override
    protected String getURIPath() {
        // For example, an override returning TAPEndpoint.V2 gives the path "tap/v2".
        return getTAPEndpoint().toString();
    }

    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V1;
    }

    /**
     * Each constant carries its path segment, and toString returns that segment so it can be used
     * directly as a URI path.
     */
    public enum TAPEndpoint {

        V1("tap/endpoint/restv1"),
        V2("tap/v2"),
        partners("partners/v1");

        String endPointString = null;

        TAPEndpoint(String endPointString) {
            this.endPointString = endPointString;
        }

        @Override
        public String toString() {
            return endPointString;
        }
    }

    @Override
    protected Map<String,String> buildHeaderMap(Map<ParameterKey,Object> requestParameters) throws DataOperationException {
        Map<String,String> headerMap = new HashMap<String,String>();
        if (UWDConfiguration.isInternationalNoUwd()) {
            // international, this a straight to TAP feature (no PROXY)
            AuthToken authToken = AuthManager.getInstance().getAuthToken();
            headerMap.put("X-TM-API-AuthToken", authToken.getAuthToken());
            headerMap.put("X-TM-API-AuthData", authToken.authDataForHeader());
        }

        String minorVersion = getMinorVersion();
        // Sent only when TmUtil.isEmpty reports the value as non-empty; the default is "1", and an
        // override can return an empty value to omit the header.
        if (!TmUtil.isEmpty(minorVersion)) {
            headerMap.put("X-TM-API-MINOR-VERSION", minorVersion);
        }

        // The language parameter is optional but must be a String when present, because of the
        // cast.
        String language = (String) requestParameters.get(ParameterKey.LANGUAGE);
        if (language != null) {
            headerMap.put("Accept-Language", language);
        }

        String acceptTypes = "application/json, image/png";

        headerMap.put("Accept",acceptTypes);

        // POST and PUT send plain application/json, while other methods send the charset variant.
        // handleError treats both values as JSON.
        if ( RequestMethod.POST.equals(getMethod()) || RequestMethod.PUT.equals(getMethod()) ) {
            headerMap.put("Content-Type", "application/json");
        } else {
            headerMap.put("Content-Type", "application/json;charset=UTF-8");
        }

        if (isDeviceRooted()) {
            headerMap.put("X-TM-DEVICE-IS-ROOTED", "true");
        }

        if (isDeviceEmulator()) {
            headerMap.put("X-TM-DEVICE-IS-EMU", "true");
        }

        // Echo text is copied verbatim into X-TM-API-ECHO only when it is non-empty.
        String echoString = (String) requestParameters.get(ParameterKey.ECHO_HEADER);
        if (!TmUtil.isEmpty(echoString)) {
            headerMap.put("X-TM-API-ECHO",echoString);
        }

        headerMap.put("User-Agent",UwdTAPWebService.USER_AGENT);

        // A non-empty SOURCE_ID parameter is forwarded as the 2FA source header.
        String sourceId = (String) requestParameters.get(ParameterKey.SOURCE_ID);
        if (!TmUtil.isEmpty(sourceId)) {
            headerMap.put("X-TM-2FA-SOURCE-ID", sourceId);
        }

        return headerMap;
    }

    protected abstract boolean usesServiceToken();

    public static boolean isDeviceEmulator() {
        return isDeviceEmulator;
    }

    public static void setIsDeviceEmulator(boolean isDeviceEmulator) {
        AbstractUwdTapRequest.isDeviceEmulator = isDeviceEmulator;
    }

    public static boolean isDeviceRooted() {
        return isDeviceRooted;
    }

    public static void setIsDeviceRooted(boolean isDeviceRooted) {
        AbstractUwdTapRequest.isDeviceRooted = isDeviceRooted;
    }

    @Override
    protected void handleError(String contentType, byte[] body, int responseCode, String headerText, String logTag) throws ParseException, DataOperationException {
        // This method always throws. JSON bodies become whatever DataOperationException
        // TAPErrorParser builds from the text, and other bodies become a generic exception
        // carrying the status code and the raw body.
        if ( "application/json".equals(contentType) || "application/json;charset=UTF-8".equals(contentType) ) {
            DataParser parser = Parsers.getDataParser(TAPErrorParser.class);
            logResponse(body, responseCode, headerText, logTag);
            throw (DataOperationException) parser.parse(new String(body));
        } else {
            throw new DataOperationException(responseCode,"status code:"+Integer.toString(responseCode)+", body:"+new String(body),false);
        }
    }

    @Override
    protected String getQueryString(Map<ParameterKey, Object> parameters) {
        // In direct mode there is no api-key, so null is returned instead of a query string.
        if (UWDConfiguration.isInternationalNoUwd()) {
            return null;
        }

        return "api-key="+UWDConfiguration.getUid();
    }

    protected String getMinorVersion() { return "1"; }

    protected String getURIScheme() { return "https"; }

}
