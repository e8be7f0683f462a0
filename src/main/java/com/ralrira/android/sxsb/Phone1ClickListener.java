/*
 * Opens the dialer with the number stored under key in the shared phones map. The key is chosen by
 * the constructor and is phone0 by default.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Map;

/**
 * 点网点的第一个电话：拨号（先进入拨号界面）。
 */
class Phone1ClickListener implements View.OnClickListener {

	private final Activity host;
	private final Map phones;
	private final String key;

	Phone1ClickListener(Activity host, Map phones) {
		this(host, phones, "phone0");
	}

	Phone1ClickListener(Activity host, Map phones, String key) {
		this.host = host;
		this.phones = phones;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only fills in the dialer screen, and the user still has to start the call.
		host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(key))));
	}
}
