/*
 * Fetches resale offers for one event with a GET on the version-2 TAP endpoint at
 * events/<eventId>/offers, at minor version 1 and without a service token. The query string is
 * built only from the optional paging, sorting and filter parameters that are present. Each
 * parameter is mapped to the server's own name, such as QUANTITY to min_qty_available and SECTION
 * to section_id. AvailableOffersParser parses the reply.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.AvailableOffersParser;

import java.util.Map;

public class AvailableOffersRequest extends AbstractTAPRequest<AvailableOffers> {

    public AvailableOffersRequest(Map<ParameterKey, Object> inParameters, DataCallback<AvailableOffers> inListener) throws DataOperationException {
        super(inParameters, inListener);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    protected void validateParameters(Map inParameters) throws DataOperationException {
        // Only EVENT_ID is required, and every query parameter is optional.
        validateParameters(inParameters, new ParameterKey[] { ParameterKey.EVENT_ID });
    }

    @Override
    protected String getURIPathExtensions(Map inParameters) {
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append("events/");
        // For EVENT_ID 5 the extension is events/5/offers, with the id written through its
        // toString form.
        requestBuilder.append(inParameters.get(ParameterKey.EVENT_ID));
        requestBuilder.append("/offers");

        return requestBuilder.toString();
    }

    @Override
    protected TAPEndpoint getTAPEndpoint() {
        return TAPEndpoint.V2;
    }

    @Override
    protected String getQueryString(Map inParameters) {
        // Nothing is sent unless at least one query parameter is set. In that case the result
        // is an empty string, and super.getQueryString is never called.
        StringBuffer queryStringBuilder = new StringBuffer();

        // Add parameters if at least one ticket parameter is available
        if( inParameters.get(ParameterKey.QUANTITY) != null ||
            inParameters.get(ParameterKey.PAGE_NUM) != null ||
            inParameters.get(ParameterKey.PAGE_SIZE) != null ||
            inParameters.get(ParameterKey.SORT_BY) != null ||
            inParameters.get(ParameterKey.ORDER) != null ||
            inParameters.get(ParameterKey.SECTION) != null ||
            inParameters.get(ParameterKey.PRICE_MIN) != null )
        {

            // addedOne records whether a pair has already been written, so '&' goes only between
            // pairs and never at the start. With QUANTITY 2 and SORT_BY price the result is
            // min_qty_available=2&sort_by=price.
            boolean addedOne = false;
            if( inParameters.get(ParameterKey.QUANTITY) != null )
            {
                queryStringBuilder.append( "min_qty_available=" );
                // Values are appended through their toString form with no URL encoding.
                queryStringBuilder.append( inParameters.get( ParameterKey.QUANTITY ) );
                addedOne = true;
            }

            if( inParameters.get(ParameterKey.PAGE_NUM) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "page_number=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.PAGE_NUM ) );
                addedOne = true;
            }

            if( inParameters.get( ParameterKey.PAGE_SIZE ) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "page_size=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.PAGE_SIZE ) );
                addedOne = true;
            }

            if( inParameters.get(ParameterKey.SORT_BY) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "sort_by=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.SORT_BY ) );
                addedOne = true;
            }

            if( inParameters.get(ParameterKey.ORDER) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "order=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.ORDER ) );
                addedOne = true;
            }

            if( inParameters.get(ParameterKey.SECTION) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "section_id=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.SECTION ) );
                addedOne = true;
            }

            // PRICE_MIN is the last pair, so addedOne does not need to be set after it.
            if( inParameters.get(ParameterKey.PRICE_MIN) != null )
            {
                queryStringBuilder.append( addedOne?"&":"" );
                queryStringBuilder.append( "min_price=" );
                queryStringBuilder.append( inParameters.get( ParameterKey.PRICE_MIN ) );
            }

        }

        // A parameter missing from the map leaves no key in the result. The order of the pairs is
        // fixed by these checks, not by the map.
        return queryStringBuilder.toString();
    }

    @Override
    protected Class getParserClass() {
        return AvailableOffersParser.class;
    }

    @Override
    protected String getMinorVersion() {
        return "1";
    }

    @Override
    protected boolean usesServiceToken() {
        return false;
    }
}
