/*
 * Robolectric tests for the about and share screens: their bar titles and version text, the
 * downloaded share image, the long-press share intent with its content stream, and the no-network
 * dialog that closes the share screen.
 */
package com.ralrira.android.sxsb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

public class AboutShareTest extends AppTestBase {

	private static ShareActivity startShare() {
		// The share screen's bar title comes from the "Title" extra.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("Title", "分享好友");
		return Robolectric.buildActivity(ShareActivity.class, it).setup().get();
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
		assertEquals("关于我们", barText(about, R.id.ItemTitle));
		assertEquals("社保通 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
	}

	@Test
	public void shareShowsTheImageAndLongPressSharesIt() throws Exception {
		// Started first because both the app and this test fetch the share URL.
		startBackend();
		ShareActivity share = startShare();
		assertEquals("分享好友", barText(share, R.id.ItemTitle));
		final ImageView image = (ImageView) share.findViewById(R.id.imageViewshare);
		// The image arrives from a worker thread through the main looper, so the test polls until
		// the view has a drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		URL url = new URL(new SysConfig(share).getShareUrl());
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Equal widths show the view holds the image served at the share URL.
		assertEquals(ImageIO.read(url).getWidth(), bitmap.getWidth());

		// A long press must start a chooser wrapping an ACTION_SEND of image/png whose stream is a
		// content uri.
		assertTrue(image.performLongClick());
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// Reading that uri through the content resolver must give exactly the served bytes.
		assertArrayEquals(url.openStream().readAllBytes(), share.getContentResolver().openInputStream(stream).readAllBytes());
	}

	@Test
	public void shareWithoutNetworkClosesOnOk() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen shows its network-unavailable dialog as it starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShareActivity share = startShare();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不可用！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the OK click before the check that the
		// screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(share.isFinishing());
	}
}
