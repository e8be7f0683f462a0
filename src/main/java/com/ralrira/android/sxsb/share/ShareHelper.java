/*
 * Static handoff of a loader Handler, keyed by Activity, in three steps: hold, then register, then
 * take.
 */
package com.ralrira.android.sxsb.share;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享界面的静态登记处：界面先建的 ShareLoader 在此等候，register 把它交给该界面，
 * 界面的 ShareTask 再从这里取走。
 */
public class ShareHelper {

	private static Handler made;
	private static final Map<Activity, Handler> loaders = new HashMap<Activity, Handler>();

	/** 新建的加载器留在这里，等界面登记。 */
	public static void hold(Handler loader) {
		// Only one loader waits at a time; a second hold before register replaces the first.
		made = loader;
	}

	public static void register(Activity act) {
		// If nothing is held, the activity is mapped to null.
		loaders.put(act, made);
		made = null;
	}

	/** 取走界面的加载器（只取一次）。 */
	public static Handler take(Activity act) {
		// A second take, or one for an activity never registered, returns null.
		return loaders.remove(act);
	}
}
