/*
 * Posts the chosen billing method and payment amount to cart/payment with the service token, and
 * CartParser turns the reply into a Cart. validateParameters requires PAYMENT_METHOD_ID and
 * AMOUNT, and buildPostData reads both with toString, so neither may be null. An optional CARD_CIN
 * adds a card block whose number is encrypted with the TAPCertificate taken from the same
 * parameter map.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;
import com.dranotix.common.TmUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetPaymentRequest extends AbstractTAPRequest<Cart> {

	private static Logger logger = LoggerFactory.getLogger(SetPaymentRequest.class);
	
	/**
	 * @param params - must contain PAYMENT_METHOD_ID, AMOUNT & optionally CARD_CIN. 
	 * @param callback 
	 * @throws DataOperationException
	 */
	public SetPaymentRequest(Map params, DataCallback<Cart> callback) throws DataOperationException {
		super(params, callback);
	}

	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.PAYMENT_METHOD_ID, ParameterKey.AMOUNT});
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	/**
	 * {
     *   "billing_method": {
     *     "id": "185"
     *   },
     *   "payment": {
     *     "amount": 215.5
     *   }
     * }
	 */	
	@Override
	protected String buildPostData(Map<ParameterKey, Object> params)throws DataOperationException {
		StringBuilder sb = new StringBuilder();		
		// Only the id is quoted and escaped. The amount is written as given.
		String paymentMethodId = params.get(ParameterKey.PAYMENT_METHOD_ID).toString();	
		String amount = params.get(ParameterKey.AMOUNT).toString();
		
		String cin = (String) params.get(ParameterKey.CARD_CIN);
		
		sb.append("{");
		sb.append("\"billing_method\":{\"id\":\"");
		sb.append(Utils.escapeJson(paymentMethodId));
		sb.append("\"},\"payment\":{\"amount\":");
		// The amount goes in unquoted, so its toString must already be a JSON number; for example,
		// a Double 215.5 yields "amount":215.5.
		sb.append(amount);
		
		// the cin, when present, is sent encrypted with the TAP certificate
		if (TmUtil.isEmpty(cin)){			
			// With no CIN, this closes payment and the root object, giving
			// {"billing_method":{"id":"185"},"payment":{"amount":215.5}}.
			sb.append("}}");
		}else{
		    // TAP_CERT is not among the validated keys, so a caller that passes a CIN must also
		    // supply the certificate. The card object is nested inside payment.
		    TAPCertificate tapCert = (TAPCertificate)params.get(ParameterKey.TAP_CERT);
		    sb.append(", \"card\":{\"encryption_key\":\"");
		    sb.append(Utils.escapeJson(tapCert.getId()));
		    sb.append("\",\"cin\":\"");		
		    try {				
			    sb.append(Utils.getEncryptedCreditCardData(tapCert, cin));				
		    } catch (Exception e) {
			    // Any failure while encrypting is wrapped, so callers see only
			    // DataOperationException.
			    throw new DataOperationException("SetPaymentRequest: unable to encrypt credit cin number.", e);
		    }
		    // Closes the cin string, the card object, the payment object and the root object in
		    // one step.
		    sb.append("\"}}}");
		}
		return sb.toString();
	}

	@Override
	protected Class getParserClass() {
		return CartParser.class;
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return "cart/payment";
	}


	@Override
	protected boolean usesServiceToken() {	
		return true;
	}
}
