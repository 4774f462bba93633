// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (library not served):
// writes a SoapObject request as SOAP-encoded XML (xsi types) and reads the reply element back as a
// SoapObject whose properties are SoapPrimitives (or nested SoapObjects).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			xw.setPrefix("n0", so.namespace);
			xw.startTag(so.namespace, so.name);
			xw.attribute(null, "id", "o0");
			xw.attribute(ENC, "root", "1");
			writeProperties(xw, so);
			xw.endTag(so.namespace, so.name);
		}
	}

	private void writeProperties(XmlSerializer xw, SoapObject so) throws IOException {
		for (int i = 0; i < so.propertyNames.size(); i++) {
			String name = so.propertyNames.get(i);
			Object value = so.propertyValues.get(i);
			xw.startTag(null, name);
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else if (value instanceof SoapObject) {
				writeProperties(xw, (SoapObject) value);
			} else {
				xw.attribute(XSI, "type", "d:" + xsdType(value));
				xw.text(value.toString());
			}
			xw.endTag(null, name);
		}
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		} else if (value instanceof Float) {
			return "float";
		} else if (value instanceof Double) {
			return "double";
		}
		return "string";
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = readObject(parser, true);
	}

	/**
	 * Reads the element the parser stands on; the body's element and any with child elements become
	 * SoapObjects, the others SoapPrimitives holding their text.
	 */
	private static Object readObject(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		SoapObject so = object ? new SoapObject(ns, name) : null;
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of reply");
			} else if (type == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(ns, name);
				}
				String child = parser.getName();
				so.addProperty(child, readObject(parser, false));
			} else if (type == XmlPullParser.TEXT || type == XmlPullParser.CDSECT) {
				text.append(parser.getText());
			}
		}
		// An element marked xsi:nil gives a SoapPrimitive with empty text in this stub, unlike
		// ksoap2, which reads it as null.
		return so != null ? so : new SoapPrimitive(ns, name, text.toString());
	}
}
