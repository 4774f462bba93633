// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (library not served): the SOAP 1.1 envelope
// around a request body (bodyOut) and the reply body read back (bodyIn).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	/**
	 * Only the version is kept; ksoap2 also picks its namespaces from it, while this stub always
	 * uses the SOAP 1.1 ones.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole envelope: Envelope, an empty Header, Body with bodyOut. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("c", ENC);
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Header");
		xw.endTag(ENV, "Header");
		xw.startTag(ENV, "Body");
		writeBody(xw);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer xw) throws IOException {
	}

	/** Reads an envelope: skips to Body and hands its first element to parseBody. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				while ((type = parser.next()) != XmlPullParser.START_TAG) {
					if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
						throw new XmlPullParserException("empty SOAP Body");
					}
				}
				// A Fault throws an IOException here; ksoap2 instead parses it into a SoapFault
				// kept in bodyIn.
				if ("Fault".equals(parser.getName())) {
					throw new IOException("SOAP fault: " + readFault(parser));
				}
				parseBody(parser);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in reply");
	}

	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
	}

	private static String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String fault = "";
		int depth = parser.getDepth();
		int type;
		while (!((type = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() == depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
				fault = parser.nextText();
			}
		}
		return fault;
	}
}
