/*
 * Registers an Android Pay funding instrument with the Waves service by POSTing a hand-built JSON
 * body, with the service token. buildPostData walks the WavesInstrument from the parameter map in
 * order: flow attributes, funding source details with the billing address, then transaction
 * context. Each string is written through Utils.escapeJson. A successful reply is parsed by
 * WavesCreateInstrumentResponseParser. handleError turns JSON error bodies into a
 * DataOperationException via WavesErrorParser, and turns any other body into one that carries the
 * status and the raw text. getURIPath and getURIPathExtensions return the two path constants in
 * place of the usual path.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.waves.Amount;
import com.obrenor.app.model.waves.BillingAddress;
import com.obrenor.app.model.waves.FundingSourceDetails;
import com.obrenor.app.model.waves.TransactionContext;
import com.obrenor.app.model.waves.WavesInstrument;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DataParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;
import com.obrenor.services.parsers.WavesCreateInstrumentResponseParser;
import com.obrenor.services.parsers.WavesErrorParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetWavesPaymentInstrumentRequest extends AbstractTAPRequest<Cart> {

	/**
	 * Returned by getURIPathExtensions. The base segment comes from WAVES_INSTRUMENT_URL_PATH
	 * through getURIPath.
	 */
	private static final String WAVES_INSTRUMENT_URL_PATH_EXTENSION = "v2/instrument";
    private static final String WAVES_INSTRUMENT_URL_PATH = "waves";

	@SuppressWarnings("unused")
	private static Logger logger = LoggerFactory.getLogger(SetWavesPaymentInstrumentRequest.class);
	
	public SetWavesPaymentInstrumentRequest(Map params, DataCallback<Cart> callback) throws DataOperationException {
		super(params, callback);
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		// USERNAME and PASSWORD are required even though buildPostData reads only
		// WAVES_INSTRUMENT.
		validateParameters(params, new ParameterKey[]{ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.WAVES_INSTRUMENT});
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	/**
	 * <p> The post data looks like this: </p>
	 * <pre>
	 * { 
	 *   "flow_attributes":{ 
	 *        "channel":"Buy Flow",
	 *        "market":"Sample Market"
	 *   },
	 *   "funding_source":"androidpay",
	 *   "funding_source_details":{ 
	 *        "funding_method":"CREDIT",
	 *        "last4":"1234",
	 *        "certificate_id":"waves.ap.1",
	 *        "android_pay_bundle":"[encrypted data from android pay]",
	 *        "billing_address":{ 
	 *        	"full_name":"androidtest",
	 *          "address_line1":"123 2nd St",
	 *          "address_line2":"",
	 *          "address_line3":"",
	 *          "city":"cityville",
	 *          "state":"stateville",
	 *          "country":"USA",
	 *          "postal_code":"12345",
	 *          "mobile_phone":"",
	 *          "email":""
	 *        }
	 *   },
	 *   "transaction_context":{ 
	 *        "amount":{ 
	 *           "value":20.00,
	 *           "currency":"USD"
	 *        },
	 *        "transaction_id":"4676434590"
	 *   }
	 * }
	 * </pre>
	 * @param params
	 * @throws DataOperationException
	 */
	@Override
	protected String buildPostData(Map<ParameterKey, Object> params) throws DataOperationException {
		StringBuilder sb = new StringBuilder();		

		// The instrument, its funding source details, the transaction context, the amount and the
		// billing address are all dereferenced later without null checks. Each must be populated,
		// or a NullPointerException is thrown partway through building the body.
		WavesInstrument instrument = (WavesInstrument)params.get(ParameterKey.WAVES_INSTRUMENT);
		FundingSourceDetails fundingSourceDetails = instrument.getFundingSourceDetails();
		TransactionContext transactionContext = instrument.getTransactionContext();
        Amount amount = transactionContext.getAmount();
		BillingAddress billingAddress = instrument.getFundingSourceDetails().getBillingAddress();
		
		sb.append("{");
		
		// flow attributes
		sb.append("\"flow_attributes\":{");
		sb.append("\"channel\":\"");
		sb.append(Utils.escapeJson(instrument.getFlowAttributes().getChannel()));
        sb.append("\",\"market\":\"");
        sb.append(Utils.escapeJson(instrument.getFlowAttributes().getMarket()));
        sb.append("\"},");

		// "funding_source":"androidpay"
		instrument.setFundingSource("androidpay");
        sb.append("\"funding_source\":\"");
        sb.append(Utils.escapeJson(instrument.getFundingSource()));
        sb.append("\",");
		
        // funding source details
        sb.append("\"funding_source_details\":{");
        sb.append("\"funding_method\":\"");
        sb.append(Utils.escapeJson(fundingSourceDetails.getFundingMethod()));
        sb.append("\",");
        sb.append("\"last4\":\"");
        sb.append(Utils.escapeJson(fundingSourceDetails.getLast4()));
        sb.append("\",");
        
        // The certificate id is a fixed literal and is not taken from the instrument.
        sb.append("\"certificate_id\":");
        sb.append("\"waves.ap.1");
        sb.append("\",");
        
        sb.append("\"android_pay_bundle\":\"");
        // The Android Pay token is sent as an escaped JSON string under android_pay_bundle.
        sb.append(Utils.escapeJson(instrument.getAndroidPayToken()));
        sb.append("\",");

        //billing address 
        sb.append("\"billing_address\":{");
        sb.append("\"full_name\":\"");
        sb.append(Utils.escapeJson(billingAddress.getFullName()));
        sb.append("\",");

        sb.append("\"address_line1\":\"");
        sb.append(Utils.escapeJson(billingAddress.getAddressLine1()));
        sb.append("\",");
        
        // optional address lines are only sent when not empty
        if (billingAddress.getAddressLine2() != null && !billingAddress.getAddressLine2().isEmpty()){
            sb.append("\"address_line2\":\"");
            sb.append(Utils.escapeJson(billingAddress.getAddressLine2()));
            sb.append("\",");
        }
        if (billingAddress.getAddressLine3() != null && !billingAddress.getAddressLine3().isEmpty()){
            sb.append("\"address_line3\":\"");
            sb.append(Utils.escapeJson(billingAddress.getAddressLine3()));
            sb.append("\",");
        }
        
        sb.append("\"city\":\"");
        sb.append(Utils.escapeJson(billingAddress.getCity()));
        sb.append("\",");
        
        sb.append("\"state\":\"");
        sb.append(Utils.escapeJson(billingAddress.getState()));
        sb.append("\",");
        
        sb.append("\"country\":\"");
        sb.append(Utils.escapeJson(billingAddress.getCountry()));
        sb.append("\",");
        
        sb.append("\"postal_code\":\"");
        sb.append(Utils.escapeJson(billingAddress.getPostalCode()));
        sb.append("\",");
        
        sb.append("\"mobile_phone\":\"");
        sb.append(Utils.escapeJson(billingAddress.getMobilePhone()));
        sb.append("\",");
        
        sb.append("\"email\":\"");
        sb.append(Utils.escapeJson(billingAddress.getEmail()));
        // email is the last billing field, so it is the only one with no trailing comma.
        sb.append("\"");
        
        // Closes billing_address and funding_source_details together, then separates them from
        // transaction_context.
        sb.append("}},");
        
		//transaction context
        sb.append("\"transaction_context\":{");
        sb.append("\"amount\":{");
        sb.append("\"value\":");
        // The amount value is appended unquoted as a JSON number, so 20.0 gives "value":20.0,
        // while currency stays a quoted string.
        sb.append(amount.getValue());
        sb.append(",");

        sb.append("\"currency\":\"");
        sb.append(Utils.escapeJson(amount.getCurrency()));
        sb.append("\"},");

        sb.append("\"transaction_id\":\"");
        sb.append(Utils.escapeJson(transactionContext.getTransactionId()));
        sb.append("\"");
        // Closes transaction_context and the root object.
        sb.append("}}");
        
        
		return sb.toString();
	}

	@Override
	protected Class getParserClass() {
		return WavesCreateInstrumentResponseParser.class;
	}

    @Override
    protected void handleError(String mimeType, byte[] responseBody, int statusCode, String requestUri, String inputPostData) 
        throws ParseException, DataOperationException {
		
			// Only these two exact mime strings count as JSON. Any other spelling, such as another
			// charset or extra spacing, goes to the generic branch.
			if ("application/json".equals(mimeType) || "application/json;charset=UTF-8".equals(mimeType)){
				DataParser exceptionParser = Parsers.getDataParser(WavesErrorParser.class);
				// The response is logged before parsing, so the error body is recorded even if the
				// parser throws.
				logResponse(responseBody, statusCode, requestUri, inputPostData);
				// The parser's result is cast to DataOperationException and thrown. The body bytes
				// are decoded with the platform default charset.
				throw (DataOperationException) exceptionParser.parse(new String(responseBody));
			}else{
				// Non-JSON errors keep the status code and the raw body text in the message, for
				// example "status code:500, body:..." .
				throw new DataOperationException(statusCode, "status code:"+Integer.toString(statusCode)+", body:"+new String(responseBody), false);
			}
		}
	

	@Override
	protected String getURIPath() {
		// Overriding the path sends this request under the waves segment instead of the default
		// one.
		return WAVES_INSTRUMENT_URL_PATH;
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return WAVES_INSTRUMENT_URL_PATH_EXTENSION;
	}

	@Override
	protected boolean usesServiceToken() {	
		return true;
	}

}
