/*
 * Binds the JSON at the stream's next token to a completed-redemption order-number model. Unlike
 * the discovery parsers, a read failure leaves parse as an IOException instead of giving a null
 * result.
 */
package com.obrenor.services.parsers.redemption;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.obrenor.services.parsers.JacksonByteParser;
import com.obrenor.services.parsers.ParseException;

import java.io.IOException;

public class CompleteRedemptionParser extends JacksonByteParser {

    /**
     * IOException is declared; read failures are rethrown to the caller.
     */
    @Override
    public Object parse(JsonParser jp) throws ParseException, IOException
    {
        RedemptionCompleteOrderNumber redemptionCompleteOrderNumber = null;
        try
        {
            // Advancing first puts the parser on the opening token, so the mapper reads the whole
            // object.
            jp.nextToken();
            ObjectMapper mapper = new ObjectMapper();
            redemptionCompleteOrderNumber = mapper.readValue(jp, RedemptionCompleteOrderNumber.class);
        } catch (IOException e)
        {
            throw e;
        }
        return redemptionCompleteOrderNumber;
    }
}
