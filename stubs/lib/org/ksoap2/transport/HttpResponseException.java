/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.transport;

import java.io.IOException;

/**
 * The service answered with an HTTP status other than 200.
 */
public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
