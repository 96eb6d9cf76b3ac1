/*
 * Looks up the regions of a country as a list of State, as a GET to regions parsed by
 * RegionListParser that requires COUNTRY_ID. It extends AbstractUwdTapRequest rather than
 * AbstractTAPRequest and puts its own query parameter in front of the superclass's.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.State;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.RegionListParser;

import java.util.List;
import java.util.Map;

public class RegionListRequest extends AbstractUwdTapRequest<List<State>> {

    public RegionListRequest(Map params, DataCallback<List<State>> callback) throws DataOperationException {
        super(params, callback);
    }

    @SuppressWarnings("rawtypes")
    protected void validateParameters(Map params) throws DataOperationException {
        validateParameters(params,
                new ParameterKey[] { ParameterKey.COUNTRY_ID });
    }

	@SuppressWarnings("rawtypes")
	protected String getQueryString(Map params) {
        // COUNTRY_ID 5 gives country_id=5& followed by whatever the superclass query string
        // returns.
        return "country_id=" + params.get(ParameterKey.COUNTRY_ID) + "&" + super.getQueryString(params);
	}

    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @SuppressWarnings("rawtypes")
    protected Class getParserClass() {
        return RegionListParser.class;
    }

    @SuppressWarnings("rawtypes")
    protected String getURIPathExtensions(Map params) {
        return "regions";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
