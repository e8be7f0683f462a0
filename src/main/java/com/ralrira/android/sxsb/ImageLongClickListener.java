/*
 * Shares the generated image through the system chooser on a long press. It only acts once the
 * image file from ShareTask exists.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.view.View;

import java.io.File;

/** 长按分享图：用系统的分享选择器发送它。 */
class ImageLongClickListener implements View.OnLongClickListener {

	private ShareActivity act;

	ImageLongClickListener(ShareActivity act) {
		this.act = act;
	}

	@Override
	public boolean onLongClick(View v) {
		File file = ShareTask.imageFile(act);
		if (!file.exists()) {
			// Returning false leaves the long press unconsumed when there is no image yet.
			return false;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.IMAGE);
		// Lets the chosen app read the provider URI without holding any permission of its own.
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		act.startActivity(Intent.createChooser(send, "分享到"));
		return true;
	}
}
