/*
 * Lazily creates one shared instance of each service behind synchronized getters. Each service
 * gets the application context, so it does not keep a reference to an Activity. Only the context
 * from the first call to each getter is used, and later context arguments are ignored.
 */
package com.ralrira.android.sxsb.service;

import android.content.Context;

public class SxsbFactory {

	private static UserServiceImpl userServiceImpl = null;
	private static SiteServiceImpl siteServiceImpl = null;
	private static MenuServiceImpl menuServiceImpl = null;

	public static synchronized UserServiceImpl getUserServiceImpl(
			Context context) {
		if (userServiceImpl == null) {
			userServiceImpl = new UserServiceImpl(context.getApplicationContext());
		}
		return userServiceImpl;
	}

	public static synchronized MenuServiceImpl getMenuServiceImpl(
			Context context) {
		if (menuServiceImpl == null) {
			menuServiceImpl = new MenuServiceImpl(context.getApplicationContext());
		}
		return menuServiceImpl;
	}
	
	public static synchronized SiteServiceImpl getSiteServiceImpl(
			Context context) {
		if (siteServiceImpl == null) {
			siteServiceImpl = new SiteServiceImpl(context.getApplicationContext());
		}
		return siteServiceImpl;
	}

}
