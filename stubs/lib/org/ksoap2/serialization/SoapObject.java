/*
 * Small stand-in for the kSOAP2 library, which the package registries do not serve. Own code,
 * written from this app's callers: only the members that they use.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with a namespace and a name, and its child elements as named properties in
 * order. A property's value is a String (a text element), a nested SoapObject or null.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The value of the first property with this name, or null when there is none. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}
}
