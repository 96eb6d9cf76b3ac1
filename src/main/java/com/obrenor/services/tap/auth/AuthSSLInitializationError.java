/*
 * Unchecked Error subclass carrying an optional message; callers need not declare it.
 */
package com.obrenor.services.tap.auth;

public class AuthSSLInitializationError extends Error {
	private static final long serialVersionUID = -5080488351836059472L;

	public AuthSSLInitializationError() {
	  }
	  
	  public AuthSSLInitializationError(String message) {
	    super(message);
	  }
}
