/*
 * Accepts any action code without building a request: makeAPICall at most logs the action and its
 * parameters, then returns null, so callers get no Future and this method never invokes the
 * callback. The HttpClient and executor are only handed to the superclass.
 */
package com.obrenor.services;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web service without supported operations; makeAPICall only logs its parameters when debugging
 * is enabled and returns null.
 */
public class VanillaWebService extends AbstractWebService
{
	/**
	 * True by default and public non-final, so the parameter dump runs unless other code turns it
	 * off.
	 */
	public static boolean DEBUG_ENABLED = true;
	private static Logger logger = LoggerFactory.getLogger(VanillaWebService.class);
	
	public VanillaWebService(HttpClient httpClient, ExecutorService executor)
	{
		super(httpClient, executor);
	}

	@Override
	public <T> Future<T>  makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters, DataCallback<T> callback, 
			EventDAO eventDao, VenueDAO venueDao, ArtistDAO artistDao, FavoriteDAO favoriteDao, CategoryDAO categoryDAO) throws DataOperationException 
	{
		if (DEBUG_ENABLED)
		{
			logger.info("==== Starting Action: {}, with PARAMETERS: ====", apiOperation);
			if (parameters != null)
			{
				for (Map.Entry<ParameterKey, Object> param : parameters.entrySet())
				{
					// Entries are logged at debug level while the header and footer use info.
					logger.debug("{} : {}", param.getKey(), param.getValue());
				}
			}
			else
			{
				logger.debug("<no parameters>");
			}
			logger.info("==== END PARAMETERS: ====");
		}
		// Callers must handle a null return for every action code.
		return null;
	}	
}
