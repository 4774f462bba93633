package com.prisarel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.prisarel.home.HomeActivity;
import com.prisarel.patent.R;
import com.prisarel.stub.StubServer;
import com.prisarel.system.threetwelexl.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Shared set-up for the tests: the stand-in server, and driving screens as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start();
		SPUtils.getInstance().clear(); // Blankj keeps its preferences object from the previous test's app
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app as the host does (Splash, then Home) and accepts the first-run consent. */
	public static HomeActivity home() {
		SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		HomeActivity home = next(splash, HomeActivity.class);
		Dialog consent = ShadowDialog.getLatestDialog();
		if (consent != null && consent.isShowing() && consent.findViewById(R.id.xdialog_ok) != null) {
			consent.findViewById(R.id.xdialog_ok).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return home;
	}

	/** Runs the main looper and waits for background work until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for the activity to start another screen and starts that screen as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				started[0] = shadowOf(from).getNextStartedActivity();
				return true;
			}
			if (i != null) {
				shadowOf(from).getNextStartedActivity();
			}
			return false;
		});
		return open(type, started[0]);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		assertNotNull(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The texts a person sees in a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	public static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog on top, or "" when none shows. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	/** The first view of the type in the tree. */
	public static <V> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			V v = find(((ViewGroup) root).getChildAt(i), type);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The visible view showing the text, popups (added last) first. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		for (int i = root instanceof ViewGroup ? ((ViewGroup) root).getChildCount() - 1 : -1; i >= 0; i--) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/** Taps the text as a user does: the button itself, or the row, item or tab around it. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text, v);
		while (!(v instanceof RadioButton) && !v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
