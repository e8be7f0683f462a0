package com.ralrira.android.sxsb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.ralrira.android.sxsb.util.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/** The host's part under Robolectric: real tab classes, the sandbox flag off, and waiting for worker threads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.RealParentActivity.class, AppTestBase.RealTabActivity.class, AppTestBase.RealActivityGroup.class,
		AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class, AppTestBase.RealViewAnimator.class })
public abstract class AppTestBase {

	/** Robolectric's getParent() forgets the parent that LocalActivityManager gives a tab's activity. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Reads the parent the activity really holds instead of Robolectric's own value.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	// TabActivity and ActivityGroup get the same getParent override through their own shadow.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	// Empty shadows, so the framework's own tab code runs instead of Robolectric's.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's own keeps the shown child apart from the real one, so ImageSwitcher fills the wrong view. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	@Before
	public void hostSetUp() {
		// Set before each test so the sandbox flag reads false.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 seconds. Each round idles the main looper so posted results run, then
		// sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The backend stand-in, started once and reloaded from its data for each test. */
	protected static void startBackend() {
		BackendServer.start();
		BackendServer.reset();
	}

	/** Logs in through the app's login screen. */
	protected static void loginAs(String card, String password) throws Exception {
		// Logs out first, so this login starts from a logged-out state.
		UserInfo.Logout();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txtCard)).setText(card);
		((EditText) login.findViewById(R.id.txtPass)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// Login completes on a worker thread, so the test waits until UserInfo reports it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserInfo.isLogin();
			}
		});
	}

	/** The text of a view of the title bar fragment. */
	protected static String barText(FragmentActivity activity, int id) {
		MyBarActivity bar = (MyBarActivity) activity.getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
		// Reads the title bar fragment's view, not the activity's own layout.
		return ((TextView) bar.getView().findViewById(id)).getText().toString();
	}
}
