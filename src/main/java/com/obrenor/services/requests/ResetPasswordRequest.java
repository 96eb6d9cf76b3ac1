/*
 * Sends a password reset as a POST to member/password on the V1 endpoint, with a JSON body holding
 * the new password and, when a card number is given, that number encrypted with the TAP
 * certificate. The certificate and new password are the required keys, the card number is
 * optional, and the reply is parsed by ResetPasswordParser into a ResetPasswordModel.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.ResetPasswordModel;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResetPasswordParser;
import com.dranotix.common.TmUtil;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordRequest extends AbstractTAPRequest<ResetPasswordModel> {

	private static Logger logger = LoggerFactory.getLogger(ResetPasswordRequest.class);
	
	public ResetPasswordRequest(Map<ParameterKey, Object> parameters, DataCallback<ResetPasswordModel> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] {ParameterKey.TAP_CERT, ParameterKey.NEW_PASSWORD});
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
		// The certificate is the key material for the card encryption below; if TAP_CERT holds
		// another type the cast throws ClassCastException.
		TAPCertificate tapCert = (TAPCertificate) parameters.get(ParameterKey.TAP_CERT);
		StringBuilder postDataStringBuilder = new StringBuilder();
		
		postDataStringBuilder.append("{\"encrypted_cc_number\":\"");
		// append encrypted cc number, if there is one
		try {
			// A missing or empty card number leaves encrypted_cc_number as an empty string value,
			// so the key is still present in the body.
			if (!TmUtil.isEmpty((String) parameters.get(ParameterKey.CARD_NUMBER))) {
				postDataStringBuilder.append(Utils.getEncryptedCreditCardData(tapCert, (String) parameters.get(ParameterKey.CARD_NUMBER)));
			} else {
				postDataStringBuilder.append("");
			}
		} catch (CertificateException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		}  catch (NoSuchPaddingException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		}  catch (InvalidKeyException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		}  catch (IllegalBlockSizeException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		}  catch (BadPaddingException e) {
			throw new DataOperationException("AddCreditCardRequest: unable to encrypt credit card number.", e);
		}
		
		// Backslashes are doubled before quotes are escaped, so the backslashes added in front of
		// quotes are not doubled again; for example the password a"b\ is written as a\"b\\.
		postDataStringBuilder.append("\",\"new_password\":\"");
        // escape backslashes and quotes so the password cannot break the JSON body
        postDataStringBuilder.append(String.valueOf(parameters.get(ParameterKey.NEW_PASSWORD)).replace("\\", "\\\\").replace("\"", "\\\""));
        postDataStringBuilder.append("\"}");
        
        // Only a fixed message is logged; neither the password nor any card data is written to the
        // log.
        logger.debug("resetpassword ResetPasswordRequest.buildPostData()");
        
        return postDataStringBuilder.toString();
	}

	@Override
	protected Class getParserClass() {
		return ResetPasswordParser.class;
	}

	@Override
	protected TAPEndpoint getTAPEndpoint() {
		return TAPEndpoint.V1;
	}
	
	@Override
	protected String getURIPathExtensions(Map parameters) {
		return "member/password";
	}
	
	/**
	 * Unlike SetDeliveryRequest and SetClawbackMethodRequest, this request reports that it does
	 * not use the service token.
	 */
	@Override
	protected boolean usesServiceToken() {
		return false;
	}

}
