package com.obrenor.services.requests;

import java.util.concurrent.Callable;

import org.apache.http.client.HttpClient;

/**
 * A web-service call that runs on the service's executor and yields its parsed result. Requests
 * made of several calls (paging, V1/V2) extend this directly and hand their client on to the
 * requests they run.
 */
public abstract class HttpRequest<T> implements Callable<T>
{
	private HttpClient httpClient;

	public HttpClient getHttpClient()
	{
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}
}
