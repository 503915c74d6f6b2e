/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a SOAP 1.1 request to one address by HTTP POST and parses the reply into the envelope.
 */
public class HttpTransportSE {

	protected String url;
	/** When set, call() keeps the request and the reply text in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url);
	}

	/**
	 * Posts the envelope's body with the given SOAPAction and sets its bodyIn from the reply.
	 * Throws HttpResponseException on a status other than 200, IOException when the transport
	 * fails and XmlPullParserException when the reply is not a SOAP envelope.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws HttpResponseException, IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(request, "UTF-8");
		envelope.write(xw);
		byte[] requestData = request.toByteArray();
		if (debug) {
			requestDump = new String(requestData, "UTF-8");
		}
		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream os = connection.openOutputStream();
			os.write(requestData);
			os.close();
			int status = connection.getResponseCode();
			if (status != 200) {
				throw new HttpResponseException("HTTP status " + status, status);
			}
			byte[] responseData = readAll(connection.openInputStream());
			if (debug) {
				responseDump = new String(responseData, "UTF-8");
			}
			XmlPullParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new ByteArrayInputStream(responseData), null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
