/*
 * Dials the phone1 entry exactly as Phone2ClickListener does; only the class name differs.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;

import java.util.Map;

/**
 * 网点周边地图：点第二个电话拨号。
 */
class PhoneTwoClickListener extends Phone2ClickListener {

	PhoneTwoClickListener(Activity host, Map phones) {
		super(host, phones);
	}
}
