/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SoapObject as the body of a SOAP 1.1 envelope and reads the reply's body back into
 * SoapObjects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * .NET style: the method element declares its namespace as the default one, so its
	 * properties are in it too, and values carry no xsi:type.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element, or null when there is none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.values.isEmpty() ? null : body.values.get(0);
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Body");
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			xw.setPrefix("", body.namespace);
		} else {
			xw.setPrefix("n0", body.namespace);
		}
		xw.startTag(body.namespace, body.name);
		// Each property is written as text, from its value's toString().
		String childNamespace = dotNet ? body.namespace : "";
		for (int i = 0; i < body.names.size(); i++) {
			Object value = body.values.get(i);
			xw.startTag(childNamespace, body.names.get(i));
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else {
				if (!dotNet) {
					xw.attribute(XSI, "type", "d:string");
				}
				xw.text(value.toString());
			}
			xw.endTag(childNamespace, body.names.get(i));
		}
		xw.endTag(body.namespace, body.name);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
		xw.flush();
	}

	/** Reads a whole reply; the parser must process namespaces. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		bodyIn = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					bodyIn = readElement(parser, true);
				}
				return;
			}
			skip(parser);
		}
	}

	/**
	 * Reads the element at the parser's start tag up to its end tag: a SoapObject when it has
	 * child elements (or asObject is set), else its text, or null for xsi:nil.
	 */
	private Object readElement(XmlPullParser parser, boolean asObject)
			throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject object = asObject ? new SoapObject(namespace, name) : null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
		if (object != null) {
			return object;
		}
		return nil ? null : text.toString();
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}
}
