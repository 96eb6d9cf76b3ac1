package com.obrenor.app.model;

/**
 * Carries the Last-Modified header value of a response, as the server sent it.
 */
public interface LastModifiedHeaderInformer {


	String getLastModified();

	void setLastModified(String lastModified);
}
