/*
 * A ksoap2 HttpTransportSE whose connections use a configurable connect timeout: 30000 ms unless
 * the two-argument constructor sets another value. getServiceConnection builds a new
 * ServiceConnectionSE for the inherited url on every call and applies that timeout before
 * returning it.
 */
package com.solrirel.myyaya.util;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

public class MyAndroidHttpTransport extends HttpTransportSE {
	private int timeout = 30000;

	public MyAndroidHttpTransport(String url) {
		super(url);
	}

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}

	/* (non-Javadoc)
	 * @see org.ksoap2.transport.HttpTransportSE#getServiceConnection()
	 */
	@Override
	public ServiceConnection getServiceConnection() throws IOException {
		ServiceConnectionSE serviceConnection = new ServiceConnectionSE(url);
		serviceConnection.setConnectionTimeOut(timeout);
		return serviceConnection;
	}
	

}
