// Stand-in for android-plist-parser's PListXMLParser: hands the XML plist to dd-plist and the
// result to the handler; written from the app's callers.
package com.longevitysoft.android.xml.plist;

import java.io.InputStream;

import com.dd.plist.XMLPropertyListParser;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public PListXMLHandler getHandler() {
		return handler;
	}

	/** Any failure comes out as an IllegalStateException. */
	public void parse(InputStream in) {
		if (handler == null) {
			throw new IllegalStateException("handler is null");
		}
		try {
			handler.parsed(XMLPropertyListParser.parse(in));
		} catch (Exception e) {
			throw new IllegalStateException("plist parse failed: " + e, e);
		}
	}
}
