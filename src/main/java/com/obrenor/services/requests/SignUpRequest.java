/*
 * Creates a member account by POSTing a JSON member record to member, without the service token.
 * buildPostData builds the record from the validated parameters and decrypts the email and
 * password when it can. processData chooses the result by status code. A 204 reply builds a Member
 * locally from the stored parameter map. Any other status is parsed by the base class and
 * announced through fireMemberChanged.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberParser;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class SignUpRequest extends AbstractMemberChangerRequest {

	/**
	 * The same map passed to the constructor. Only processData reads it, and only in the 204
	 * branch.
	 */
	private Map parameters = null;
	
	/**
	 * @param params - should contain member info params
	 * @param callback 
	 * @throws DataOperationException
	 */
	public SignUpRequest(Map params, DataCallback<Member> callback) throws DataOperationException {	
		super(params, callback);
		this.parameters = params;
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	protected String buildPostData(Map<ParameterKey,Object> params) throws DataOperationException {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"member\":{\"preferred_lang\":\"");
		// LANGUAGE, NAME, EMAIL, PASSWORD and COUNTRY_ID are validated keys read with toString.
		// POSTCODE and MARKETING_OPT_IN may be missing.
		sb.append(Utils.escapeJson(params.get(ParameterKey.LANGUAGE).toString()));
		// Each field's text starts with the closing quote of the previous value. That lets the
		// postcode block be skipped when the value is null or empty without breaking the string.
		if (params.get(ParameterKey.POSTCODE) != null && !TmUtil.isEmpty(params.get(ParameterKey.POSTCODE).toString())){
			sb.append("\",\"postal_code\":\"");
			sb.append(Utils.escapeJson(params.get(ParameterKey.POSTCODE).toString()));
		}
		sb.append("\",\"first_name\":\"");
		sb.append(Utils.escapeJson(params.get(ParameterKey.NAME).toString()));
		String email = null;
		String pwd = null;
		// If either decrypt call throws, both values fall back to the raw parameters. An email
		// that decrypted successfully is then replaced when only the password fails.
		try{
			email = Utils.decrypt(params.get(ParameterKey.EMAIL).toString());
			pwd = Utils.decrypt(params.get(ParameterKey.PASSWORD).toString());
		}catch(Exception e){
			email = params.get(ParameterKey.EMAIL).toString();
			pwd = params.get(ParameterKey.PASSWORD).toString();
		}	
		sb.append("\",\"email\":\"");
		sb.append(Utils.escapeJson(email));
		sb.append("\",\"password\":\"");
		sb.append(Utils.escapeJson(pwd));
		sb.append("\",\"country\":{\"id\":\"");
		sb.append(Utils.escapeJson(params.get(ParameterKey.COUNTRY_ID).toString()));
		// MARKETING_OPT_IN must be a Boolean if present. When it is null, country closes directly.
		// When it is set, member_channels is nested inside member as
		// "enable_all_member_channels":"true".
		Boolean marketingOptIn = (Boolean)params.get(ParameterKey.MARKETING_OPT_IN);
		if (marketingOptIn != null){			
		sb.append("\"},\"member_channels\":{\"enable_all_member_channels\":\"");
			sb.append(marketingOptIn.toString());
		}
		// Closes the last string value and three objects. With the opt-in these are
		// member_channels, member and root; without it they are country, member and root.
		sb.append("\"}}}");
		return sb.toString();
	}
	
	@Override
	protected Member processData(InputStream input, int statusCode, Header[] headers) throws IOException, ParseException, DataOperationException {
		Member result = null;
		// A 204 has no body, so the Member is rebuilt from the request's own parameters. The email
		// and password stored are the raw parameter values, not the decrypted ones, and COUNTRY_ID
		// must parse as an Integer.
		if (HttpStatus.SC_NO_CONTENT == statusCode){
			result = new Member();
			result.setEmail(parameters.get(ParameterKey.EMAIL).toString());
			result.setPassword(parameters.get(ParameterKey.PASSWORD).toString());
			result.setCountry(Integer.valueOf(parameters.get(ParameterKey.COUNTRY_ID).toString()));
			if (parameters.get(ParameterKey.POSTCODE) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.POSTCODE).toString())){
				result.setPostcode(parameters.get(ParameterKey.POSTCODE).toString());
			}
			result.setLanguage(parameters.get(ParameterKey.LANGUAGE).toString());
			result.setFirstName(parameters.get(ParameterKey.NAME).toString());
		}else{
			result = super.processData(input, statusCode, headers);
			// Only this parsed branch fires the member-changed notification. The 204 branch
			// returns without it.
			fireMemberChanged(result, true);
		}
		
		return result;
	}
		
	@Override
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[]{ParameterKey.NAME, ParameterKey.EMAIL, ParameterKey.PASSWORD, ParameterKey.LANGUAGE, ParameterKey.COUNTRY_ID});
	}

	@Override
	protected Class getParserClass() {
		return MemberParser.class;
	}

	@Override
	protected String getURIPathExtensions(Map params) {
		return "member";
	}

	@Override
	protected boolean usesServiceToken() {	
		return false;
	}
}
