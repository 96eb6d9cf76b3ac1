/*
 * Streams a JSON object into a TAPCertificate, accepting either a nested certificate object or id
 * and value keys at the top level, and returns null when neither appears. A nested certificate
 * replaces any top-level fields read before it, while a top-level id or value read after it
 * overwrites its fields. Parser errors become ParseException with the message only.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.TAPCertificate;

import java.io.IOException;

public class CertificateParser extends JacksonByteParser<TAPCertificate> {

	@Override
	public TAPCertificate parse(JsonParser parser) throws ParseException {

		try {
			parser.nextToken();
			// Stays null until a certificate-related key is seen, which is how an empty result is
			// signalled.
			TAPCertificate certificate = null;
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				
				String fieldName = parser.getCurrentName();
				parser.nextToken();
				if (fieldName == null && parser.getText() == null)
				{
					break;
				}
				if(fieldName.equals("certificate")){
					certificate = parseCertificate(parser);
				} else if ("id".equals(fieldName)) {
					if ( certificate == null )
						certificate = new TAPCertificate();
					certificate.setId(parser.getText());		
				}
				else if ("value".equals(fieldName)) {
					if ( certificate == null )
						certificate = new TAPCertificate();
					
					certificate.setValue(parser.getText());	
				}
				else {
					parser.skipChildren();
				}
			}
			return certificate;
			
		}catch (JsonParseException e) {
			throw new ParseException("JsonParseException:"+e.getMessage());
		} catch (IOException e) {
			throw new ParseException("IOException:"+e.getMessage());
		}
		
		
	}

	/**
	 * Reads id and value from the nested object, skipping other keys, and leaves the parser on its
	 * END_OBJECT.
	 */
	private TAPCertificate parseCertificate(JsonParser parser) throws IOException{
		TAPCertificate certificate = new TAPCertificate();
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = parser.getCurrentName();
			parser.nextToken();
			if (fieldName == null && parser.getText() == null)
			{
				break;
			}
			if(fieldName.equals("id")){
				certificate.setId(parser.getText());		
			}
			else if(fieldName.equals("value")) {
				certificate.setValue(parser.getText());	
			}else {
				parser.skipChildren();
			}
		}
		return certificate;
	}

}
