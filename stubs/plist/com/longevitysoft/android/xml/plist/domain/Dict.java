// Stand-in for android-plist-parser's Dict: a plist <dict>, keys in file order; written from
// the app's callers. (String here is this package's class, so keys say java.lang.String.)
package com.longevitysoft.android.xml.plist.domain;

import java.util.Map;

public class Dict extends PListObject {
	private final Map<java.lang.String, PListObject> map;

	public Dict(Map<java.lang.String, PListObject> map) {
		this.map = map;
	}

	public Map<java.lang.String, PListObject> getConfigMap() {
		return map;
	}

	public PListObject getConfigurationObject(java.lang.String key) {
		return map.get(key);
	}

	/** null when the key is absent. */
	public Array getConfigurationArray(java.lang.String key) {
		return (Array) map.get(key);
	}
}
