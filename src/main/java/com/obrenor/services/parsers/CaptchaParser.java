/*
 * Streams a JSON object into a Captcha: the top-level flag service_token_required and an optional
 * nested captcha object supplying id and image URL are copied into the model. Any other top-level
 * key aborts with ParseException, unknown keys inside the nested object are ignored, and parser
 * I/O failures are wrapped in ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Captcha;

import java.io.IOException;

public class CaptchaParser extends JacksonByteParser<Captcha> {

	@Override
	public Captcha parse(JsonParser parser) throws ParseException {
		try{
			// Steps onto the root START_OBJECT so the loop's nextToken lands on the first field
			// name.
			parser.nextToken();
			Captcha captcha = new Captcha();
			while(parser.nextToken() != JsonToken.END_OBJECT){
				String fieldName = parser.getCurrentName();
				parser.nextToken();
			
				if("service_token_required".equals(fieldName)){
					captcha.setCaptchaRequired(parser.getValueAsBoolean());
				}else if("captcha".equals(fieldName)){
					
					//The Actual captcha parse
					if(parser.getCurrentToken() == JsonToken.START_OBJECT)
					while(parser.nextToken() != JsonToken.END_OBJECT){
						String secondField = parser.getCurrentName();
						parser.nextToken();
						if("captcha_id".equals(secondField)){
							captcha.setId(parser.getText());
						}else if("image_url".equals(secondField)){
							captcha.setUrl(parser.getText());
						}
						
					}
				}else{
					throw new ParseException("Captcha Json Parse(Unknown tag:"+fieldName+")");
				}
			}	
			return captcha;
		}catch(IOException e){
			throw new ParseException(getClass().getSimpleName()+" is unable to parse captcha." , e);
		}
	}

}
