/*
 * Same dial behaviour as its parent, but it reads the phone1 entry instead of phone0.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;

import java.util.Map;

/**
 * 点网点的第二个电话：拨号。
 */
class Phone2ClickListener extends Phone1ClickListener {

	Phone2ClickListener(Activity host, Map phones) {
		super(host, phones, "phone1");
	}
}
