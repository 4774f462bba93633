// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (library not served): a simple
// value of a SOAP reply, read back as its text.
package org.ksoap2.serialization;

public class SoapPrimitive {
	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
