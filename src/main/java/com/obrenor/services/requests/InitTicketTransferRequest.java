/*
 * Requires credentials, the recipient's email and names, the event, the seat ids, the order id and
 * the source id before anything is sent. buildPostData writes the JSON body by hand and escapes
 * the free-text recipient fields and the optional note. TicketTransferInitParser reduces the
 * response to a String. No service token is used.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.TicketTransferInitParser;

import java.util.Map;

/**
 * Starts a ticket transfer by posting the recipient and seats to member/order/{order id}/transfer.
 */
public class InitTicketTransferRequest extends AbstractTAPRequest<String> {

    public InitTicketTransferRequest(Map parameters, DataCallback<String> callback) throws DataOperationException {
        super(parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.EMAIL,
                                                            ParameterKey.NAME, ParameterKey.LNAME, ParameterKey.EVENT_ID, ParameterKey.SEAT_IDS, ParameterKey.ORDER_ID, ParameterKey.SOURCE_ID});
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member/order/" + parameters.get(ParameterKey.ORDER_ID) +"/transfer";
    }

    /**
     * @see AbstractHttpRequest#getMethod()
     */
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        StringBuilder postBuilder = new StringBuilder();

        // Each text value is opened here and closed by the leading quote of the next append, so
        // the closing quote of last_name, or of email_note when present, comes from the seat_ids
        // append.
        postBuilder.append("{\"email_address\": \"").append(escapeJson(parameters.get(ParameterKey.EMAIL)));
        postBuilder.append("\",\"first_name\": \"").append(escapeJson(parameters.get(ParameterKey.NAME)));
        postBuilder.append("\",\"last_name\": \"").append(escapeJson(parameters.get(ParameterKey.LNAME)));

            // The note is optional: a null or empty TRANSFER_INVITE_NOTE leaves email_note out of
            // the body.
            Object inviteNoteObj = parameters.get(ParameterKey.TRANSFER_INVITE_NOTE);
            if (inviteNoteObj != null && inviteNoteObj.toString().length() > 0) {
                postBuilder.append("\",\"email_note\": \"").append(escapeJson(inviteNoteObj.toString()));
            }

        postBuilder.append("\",\"seat_ids\": [");

        // build array string for seat IDs ..
        String[] seatIds = (String[]) parameters.get(ParameterKey.SEAT_IDS);
        boolean addedOne = false;
        for (String seat : seatIds) {
            // A comma goes before every seat after the first, so seats A1 and A2 become "A1","A2".
            if (addedOne)
                postBuilder.append(",");

            postBuilder.append("\"").append(seat).append("\"");
            addedOne = true;
        }

        postBuilder.append("]");
        postBuilder.append(", \"event_id\" : \"").append(parameters.get(ParameterKey.EVENT_ID)).append("\"");
        postBuilder.append('}');

        return postBuilder.toString();
    }

    // Escapes user-entered text so it stays inside its JSON string.
    private static String escapeJson(Object value) {
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected Class getParserClass() {
        return TicketTransferInitParser.class;
    }

    /**
     * @see AbstractTAPRequest#usesServiceToken()
     */
    protected boolean usesServiceToken() {
        return false;
    }
}
