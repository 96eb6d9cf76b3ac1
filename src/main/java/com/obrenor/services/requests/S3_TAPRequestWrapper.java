/*
 * Turns a TAP request into a GET for an object on the S3 preference bucket, reusing the TAP
 * request's path and parser class. The object path is the TAP path extension plus the lowercased
 * HTTP method, optionally rewritten by mapPathExtension, and build() passes the stored parameter
 * map to init and returns the wrapper for chaining.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;

import java.util.Map;

public class S3_TAPRequestWrapper<T> extends AbstractS3Request<T> {
	
	protected AbstractTAPRequest<T> tapRequest;
	protected String	pathExtension;
	protected String  pathRegex;
	protected String  pathReplace;
	protected Map<ParameterKey, Object> map;
	
	public S3_TAPRequestWrapper(HttpRequest<T> tapRequest, Map<ParameterKey, Object> parameters, DataCallback<T> callback, S3ConfigParams s3ConfigParams) throws DataOperationException {
		super(parameters, callback, s3ConfigParams);
		// The wrapper delegates path, method and parser class to an AbstractTAPRequest, so any
		// other request type is refused with DataOperationException.
		if(!(tapRequest instanceof AbstractTAPRequest)){
			throw new DataOperationException("request is not derived from AbstractTAPRquest");
		}
		this.tapRequest = (AbstractTAPRequest<T>)tapRequest;
		this.map = parameters;
	}
	
	public S3_TAPRequestWrapper<T> build() throws DataOperationException {
		init(map);
		return this;
	}
	
	public S3_TAPRequestWrapper<T> mapPathExtension(String from, String to){
		this.pathRegex = from;
		this.pathReplace = to;
		return this;
	}
	
	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
	}
	
	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	protected String getURIPath() {
		return s3ConfigParams.getPrefBucket();
	}
	
	@Override
	protected String getURIPathExtensions(Map parameters) {
		// For example cart/delivery/D1 with POST gives cart/delivery/D1/post; replaceFirst treats
		// pathRegex as a regular expression and pathReplace as a replacement that may use group
		// references.
		pathExtension = tapRequest != null ? tapRequest.getURIPathExtensions(parameters) + "/" + tapRequest.getMethod().name().toLowerCase() : pathExtension;
		if(this.pathRegex != null){
			pathExtension = pathExtension.replaceFirst(this.pathRegex, this.pathReplace);
		}
		
		return pathExtension;
	}
	
	@Override
	protected Class getParserClass() {
		return tapRequest.getParserClass();
	}
	
}
