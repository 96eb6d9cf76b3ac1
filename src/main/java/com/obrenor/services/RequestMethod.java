package com.obrenor.services;

/**
 * The HTTP methods a web-service request is sent with. The name is the method token on the wire
 * (and in the S3 string to sign), so "GET" for GET.
 */
public enum RequestMethod {
	GET,
	POST,
	PUT,
	DELETE
}
