/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One HTTP POST exchange with the service: headers, then the request body, then the reply.
 */
public interface ServiceConnection {

	void setRequestProperty(String key, String value) throws IOException;

	OutputStream openOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;

	void disconnect() throws IOException;
}
