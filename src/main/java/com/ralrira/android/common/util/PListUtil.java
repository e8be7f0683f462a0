/*
 * Reads property-list XML into a Dict and pulls string arrays out of such dictionaries.
 * parserPList runs the parser with a fresh handler and returns the root element, and
 * getStringArrayByKey turns one array entry of a Dict into a Java String array.
 */
package com.ralrira.android.common.util;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.InputStream;

public class PListUtil {
	public static String[] getStringArrayByKey(Dict menu,String key){
		// A null dictionary or a missing key gives an empty array rather than null.
		if (menu == null) {
			return new String[] {};
		}
		Array values = menu.getConfigurationArray(key);
		if (values == null) {
			return new String[] {};
		}
		String[] result = new String[values.size()];
		for (int k = 0; k < values.size(); k++) {
			// Every element must be a plist string, and any other type throws ClassCastException.
			result[k] = ((com.longevitysoft.android.xml.plist.domain.String) values.get(k)).getValue();
		}
		return result;
	}
	public static Dict parserPList(InputStream inputStream) {

		// first create the parser
		PListXMLParser parser = new PListXMLParser();

		// hook up a handler instance to handle parser events
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);

		// invoke the parser
		try {
			parser.parse(inputStream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Parse errors are only printed, and the method still reads the handler's result and
			// casts its root to Dict.
			e.printStackTrace();
		}

		// retrieve the parsed object model
		PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		return (Dict) actualPList.getRootElement();
	}
}
