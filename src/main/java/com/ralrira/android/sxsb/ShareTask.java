/*
 * Worker that downloads the image at sysConfig's share URL into share.png in the cache directory,
 * decodes it, and posts the Bitmap to the loader it took from ShareHelper.
 */
package com.ralrira.android.sxsb;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.ralrira.android.sxsb.share.ShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** 后台下载分享图，存入缓存目录，再交给界面的 ShareLoader 显示。 */
class ShareTask implements Runnable {

	private ShareActivity act;
	private Handler loader;

	ShareTask(ShareActivity act) {
		this.act = act;
		// take removes the entry, so only the first ShareTask built for an activity gets its
		// loader; a later one gets null.
		loader = ShareHelper.take(act);
	}

	/** 下载后的分享图文件。 */
	static File imageFile(Context context) {
		return new File(context.getCacheDir(), "share.png");
	}

	@Override
	public void run() {
		File file = imageFile(act);
		try {
			InputStream in = new URL(act.sysConfig.getShareUrl()).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the copy.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// Decoding after close reads the complete file; decodeFile gives null for data it
			// cannot decode, and that null is posted as is.
			loader.sendMessage(loader.obtainMessage(0, BitmapFactory.decodeFile(file.getPath())));
		} catch (IOException e) {
			// On an IO failure nothing is posted, so the image view stays empty.
			e.printStackTrace();
		}
	}
}
