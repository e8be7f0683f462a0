/*
 * Dials the phone0 entry exactly as Phone1ClickListener does; only the class name differs.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;

import java.util.Map;

/**
 * 网点周边地图：点第一个电话拨号。
 */
class PhoneOneClickListener extends Phone1ClickListener {

	PhoneOneClickListener(Activity host, Map phones) {
		super(host, phones);
	}
}
