/*
 * Main-looper Handler that puts the Bitmap from each message into act.shareImage.
 */
package com.ralrira.android.sxsb;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrira.android.sxsb.share.ShareHelper;

/** 在界面线程把 ShareTask 取回的分享图放进图片框。 */
class ShareLoader extends Handler {

	private ShareActivity act;

	ShareLoader(ShareActivity act) {
		// Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends.
		super(Looper.getMainLooper());
		this.act = act;
		// Parks itself in ShareHelper, so it must be built before ShareHelper.register(act) pairs
		// it with the activity.
		ShareHelper.hold(this);
	}

	@Override
	public void handleMessage(Message msg) {
		act.shareImage.setImageBitmap((Bitmap) msg.obj);
	}
}
