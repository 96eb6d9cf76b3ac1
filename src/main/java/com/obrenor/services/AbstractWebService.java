package com.obrenor.services;

import com.obrenor.app.ws.WSInterface;

import java.util.concurrent.ExecutorService;

import org.apache.http.client.HttpClient;

/**
 * Base of the web services: holds the shared HttpClient the requests are sent with, the executor
 * they run on, the installation id and the language the server is asked to answer in.
 */
public abstract class AbstractWebService implements WSInterface
{
	protected HttpClient httpClient;
	protected ExecutorService executor;
	protected String language;
	private String installationId;

	public AbstractWebService(HttpClient httpClient, ExecutorService executor)
	{
		this.httpClient = httpClient;
		this.executor = executor;
	}

	public String getInstallationId()
	{
		return installationId;
	}

	public void setInstallationId(String installationId)
	{
		this.installationId = installationId;
	}

	@Override
	public void setLanguage(String language)
	{
		this.language = language;
	}

	/**
	 * Only services that hand out service tokens act on this; the others ignore it.
	 */
	public void prepareForTicketPurchase(boolean requestServiceTokenPush, String gcmId)
	{
	}

	/**
	 * Stops the executor; pending requests are dropped and running ones interrupted.
	 *
	 * @return true when the executor is shut down (or there is none)
	 */
	public boolean shutDown()
	{
		if (executor == null)
			return true;
		executor.shutdownNow();
		return executor.isShutdown();
	}
}
