// Stand-in for android-plist-parser's PListObject: the common type of plist values; written
// from the app's callers.
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
