package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns an InputStream into a Jackson parser and hands it to the subclass's parse(JsonParser).
 */
public abstract class JacksonStreamParser<T> implements DataParser<InputStream, T> {

    @Override
    public T parse(InputStream stream) throws ParseException {
        JsonParser parser;

        try {
            parser = Parsers.createJsonParser(stream);
        } catch (IOException e) {
            // Keeps the IOException as the cause.
            throw new ParseException("Unable to create Jackson parser", e);
        }

        return parse(parser);
    }
    @Override
    public T parse(InputStream stream, int requestId, String uri, int statusCode,
            String headers) throws ParseException {
        // The response is logged before any of the body is read.
        AbstractHttpRequest.logResponse(null, statusCode, headers, uri);

        return parse(stream);
    }

    /**
     * InsuranceParser reads the root START_OBJECT itself as its first step.
     */
    public abstract T parse(JsonParser parser) throws ParseException;

}
