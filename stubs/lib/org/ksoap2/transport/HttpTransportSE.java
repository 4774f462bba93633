// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (library not served): posts a SOAP
// 1.1 envelope to the service URL with HttpURLConnection and parses the reply into the envelope.
package org.ksoap2.transport;

import android.util.Xml;

import com.welravio.framework.net.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	protected String url;
	protected int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer xw = Xml.newSerializer();
		xw.setOutput(request, "UTF-8");
		xw.startDocument("UTF-8", null);
		envelope.write(xw);
		xw.endDocument();
		xw.flush();
		byte[] body = request.toByteArray();

		// The address goes through ServerUrl.of first; ksoap2 opens the url given to the
		// constructor as it stands.
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", "ksoap2-android");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream os = connection.getOutputStream();
			os.write(body);
			os.close();
			int status = connection.getResponseCode();
			// A SOAP fault comes back with status 500 and an envelope; any other failure has none.
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			InputStream is = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
					: connection.getErrorStream();
			if (is == null) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(is, null);
				envelope.parse(parser);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
