/*
 * Walks the pull-parser events once, from the first event to END_DOCUMENT, and fills a new
 * VersionInfo. It takes any start tag named version, description or apkurl at whatever depth it
 * appears and skips every other tag.
 */
package com.prisarel.system.parser;

import android.util.Xml;

import com.prisarel.system.data.VersionInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the version file: any root element holding &lt;version&gt;, &lt;description&gt; and
 * &lt;apkurl&gt;.
 */
public class ParserUtil {

	private ParserUtil() {
	}

	public static VersionInfo pullParser(InputStream is) throws XmlPullParserException, IOException {
		VersionInfo info = new VersionInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					// nextText reads the element text and moves to its end tag, so the following
					// next() steps past it. A repeated tag overwrites the earlier value, and a
					// missing tag leaves its field null.
					info.setVersion(parser.nextText().trim());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText().trim());
				} else if ("apkurl".equals(name)) {
					info.setApkurl(parser.nextText().trim());
				}
			}
			type = parser.next();
		}
		return info;
	}
}
