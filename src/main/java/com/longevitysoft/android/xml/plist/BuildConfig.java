package com.longevitysoft.android.xml.plist;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
