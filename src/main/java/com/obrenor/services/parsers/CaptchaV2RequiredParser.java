/*
 * Streams a flat JSON object into a CaptchaV2, reading the boolean service_token_required and the
 * integer force_captcha_version. Any other key throws ParseException, so the accepted set of
 * fields is closed, and parser I/O errors are wrapped in ParseException too.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.CaptchaV2;

import java.io.IOException;

public class CaptchaV2RequiredParser extends JacksonByteParser<CaptchaV2> {

	@Override
	public CaptchaV2 parse(JsonParser parser) throws ParseException {
		try{
			parser.nextToken();
			CaptchaV2 captcha = new CaptchaV2();
			while(parser.nextToken() != JsonToken.END_OBJECT){
				String fieldName = parser.getCurrentName();
				// Advances from the field name to its value, which the getters below then read.
				parser.nextToken();
			
				if("service_token_required".equals(fieldName)){
					captcha.setCaptchaRequired(parser.getValueAsBoolean());
				}else if("force_captcha_version".equals(fieldName)){
					captcha.setRequiredCaptchaVersionFromTap(parser.getValueAsInt());
				}else{
					throw new ParseException("CaptchaV2Required Json Parse(Unknown tag:"+fieldName+")");
				}
			}	
			return captcha;
		}catch(IOException e){
			throw new ParseException(getClass().getSimpleName()+" is unable to parse captcha." , e);
		}
	}

}
