// Stand-in for android-plist-parser's PListXMLHandler: turns dd-plist's objects into the
// Dict/Array/String model and keeps the PList; written from the app's callers.
package com.longevitysoft.android.xml.plist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

public class PListXMLHandler {
	private PList plist;

	public PList getPlist() {
		return plist;
	}

	void parsed(NSObject root) {
		plist = new PList(convert(root));
	}

	/** dict, array and string; anything else becomes a String of its text. */
	private static PListObject convert(NSObject o) {
		if (o instanceof NSDictionary) {
			Map<String, PListObject> map = new LinkedHashMap<String, PListObject>();
			for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet()) {
				map.put(e.getKey(), convert(e.getValue()));
			}
			return new Dict(map);
		}
		if (o instanceof NSArray) {
			List<PListObject> list = new ArrayList<PListObject>();
			for (NSObject item : ((NSArray) o).getArray()) {
				list.add(convert(item));
			}
			return new Array(list);
		}
		if (o instanceof NSString) {
			return new com.longevitysoft.android.xml.plist.domain.String(((NSString) o).getContent());
		}
		return new com.longevitysoft.android.xml.plist.domain.String(o == null ? null : o.toString());
	}
}
