// Stand-in for android-plist-parser's PList: holds the root value of a parsed plist; written
// from the app's callers.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private final PListObject root;

	public PList(PListObject root) {
		this.root = root;
	}

	public PListObject getRootElement() {
		return root;
	}
}
