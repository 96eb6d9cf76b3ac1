package com.obrenor.services.tap.auth;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Connection manager of the auth-host client: pooled and safe for the auth manager's scheduler
 * thread and the request threads at once.
 */
public class TAPClientConnectionManager extends ThreadSafeClientConnManager {

	public TAPClientConnectionManager(HttpParams params, SchemeRegistry registry) {
		super(params, registry);
	}
}
