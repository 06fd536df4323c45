package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaTra.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.Server;

/**
 * Base of the app's tests: a fresh replacement server for each test, made before the app (whose
 * start already asks the server), and waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {
	protected Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start(0);
		Constants.SERVER_HOST = server.url();
		RuntimeEnvironment.getApplication();
	}

	/** Requests still on their way are let finish first, so that their answers don't reach the next test's start. */
	@After
	public void stopServer() throws Exception {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		for (int idle = 0; idle < 5 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() ? idle + 1 : 0;
		}
		server.stop();
	}

	/** Runs the main looper until the condition holds (AsyncTask results arrive there), at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper with its clock going (the start waits on delayed messages) until done, at most 20 s. */
	protected static void settle(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		} while (done != null && !done.call());
	}

	/** Waits for the activity to start the next screen and checks which; returns its intent. */
	protected static Intent next(final Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent[] next = new Intent[1];
		settle(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for the activity to start the next screen, checks which, and starts it as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
	}

	/** The launcher's intent. */
	protected static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** An intent's extras as sorted key=value pairs, joined by commas. */
	protected static String extras(Intent intent) {
		List<String> pairs = new ArrayList<String>();
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				pairs.add(key + "=" + intent.getExtras().get(key));
			}
		}
		Collections.sort(pairs);
		return String.join(",", pairs);
	}

	/** Whether the tag logged the message (the SDK stand-ins log the calls they get). */
	protected static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the view's visible text views, each followed by "|"; a list's rows as its adapter draws them. */
	protected static String texts(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}

	protected static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ListView) {
			ListAdapter inner = ((ListView) v).getAdapter();
			for (int i = 0; inner != null && i < inner.getCount(); i++) {
				texts(inner.getView(i, null, (ViewGroup) v), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A list's rows as its adapter draws them, one line a row ("" without an adapter). */
	protected static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, list), out);
			out.append('\n');
		}
		return out.toString();
	}
}
