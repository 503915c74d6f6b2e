/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the object sent in its body and the object read from the reply's body.
 */
public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	/** The body element of the reply, once a call has parsed it. */
	public Object bodyIn;
	/** The body element to send. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
