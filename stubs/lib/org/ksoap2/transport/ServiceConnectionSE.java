/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A ServiceConnection over java.net.HttpURLConnection, so the JVM's proxy settings apply.
 */
public class ServiceConnectionSE implements ServiceConnection {

	/** Connect and read timeout in milliseconds until setConnectionTimeOut changes it. */
	private static final int DEFAULT_TIMEOUT = 20000;

	private final HttpURLConnection connection;

	public ServiceConnectionSE(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		setConnectionTimeOut(DEFAULT_TIMEOUT);
	}

	public void setConnectionTimeOut(int timeout) {
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	public void disconnect() {
		connection.disconnect();
	}
}
