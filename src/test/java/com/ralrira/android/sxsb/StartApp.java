/*
 * Runs the app once for inspection rather than to check anything. It starts the backend, builds
 * MainActivity, switches to each of the three tabs, lays out the decor view at display size, and
 * prints the tab's tag, its activity class and every visible non-empty text. For the first tab it
 * also draws the screen into a bitmap and writes it as a PNG under target. NATIVE graphics mode
 * makes that drawing produce real pixels.
 */
package com.ralrira.android.sxsb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * The start example (not a test: surefire's default pattern skips it). `mvn test -Dtest=StartApp` starts the
 * backend stand-in and the real MainActivity, prints what each tab shows and saves target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		BackendServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = main.getWindow().getDecorView();
		for (int i = 0; i < 3; i++) {
			main.getTabHost().setCurrentTab(i);
			// Measured and laid out by hand at the display's width and height, exactly, so the
			// view has a real size for the text walk and for the bitmap; a zero size would make
			// bitmap creation fail.
			layout(screen);
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			StringBuilder texts = new StringBuilder();
			collect(screen, texts);
			System.out.println("== 页签 " + main.getTabHost().getCurrentTabTag() + " (" + tab.getClass().getSimpleName() + "):" + texts);
			if (i == 0) {
				Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(bitmap));
				new File("target").mkdirs();
				FileOutputStream out = new FileOutputStream("target/home.png");
				// Quality 100 is ignored for lossless PNG; the stream is closed so the file is
				// complete before the message is printed.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("saved target/home.png");
			}
		}
	}

	private static void layout(View view) {
		int w = view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
	}

	/**
	 * Walks depth first in child order and prunes any view that is not VISIBLE together with its
	 * whole subtree, so text on hidden tabs or gone rows is left out.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
