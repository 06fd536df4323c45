/*
 * Launches the app the way a device launcher would and follows each screen it opens until none has
 * opened for 5 seconds, or until 20 seconds have passed in all. With no quavaTra.server property,
 * the test starts its own server and points Constants.SERVER_HOST at it. The loop advances the
 * main looper and passes every newly started intent to a freshly built activity. It then prints
 * the visible views of the last screen, draws that screen's decor view into a bitmap and writes
 * the bitmap as a PNG.
 */
package com.quavaTra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavaTra.activity.WelcomActivity;
import com.quavaTra.common.Constants;
import com.quavaTra.common.KplusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.Server;

/**
 * Starts the app from its launcher against the replacement server (or the one that
 * -DquavaTra.server names), follows the activities it starts, prints the screen reached and saves
 * it to target/start.png. -Dstart.firstRun=true starts as a fresh install (the guide); otherwise as
 * a later run (the guide already seen). Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		Server server = null;
		if (System.getProperty("quavaTra.server") == null) {
			// The server is started with port 0, and its address is read back through url() rather
			// than built from a port number.
			server = Server.start(0);
			Constants.SERVER_HOST = server.url();
		}
		// Boolean.getBoolean is true only when the property is set to the text "true", so an unset
		// property gives the later-run start.
		if (!Boolean.getBoolean("start.firstRun")) {
			// What the first run leaves behind: the guide has been seen.
			((KplusApplication) RuntimeEnvironment.getApplication()).dbCache.putValue("isGuide", "true");
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(WelcomActivity.class, launcher).setup();
		// Two deadlines apply: end is fixed, and quietSince moves to the current time whenever a
		// screen opens. If a screen opens at 3 s and no other follows, the loop stops at 8 s; a
		// chain of screens still stops at 20 s.
		long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 5000) {
			// idleFor moves the main looper's clock forward by 100 ms and runs the tasks due by
			// then, so delayed posts such as a splash timer fire. The real 20 ms sleep gives other
			// threads, such as network calls, wall-clock time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			// getNextStartedActivity also removes the intent it returns, so each started screen is
			// picked up once.
			Intent next = shadowOf(controller.get()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				System.out.println("started: " + next.getComponent().getClassName());
				controller.pause().stop();
				// Only a screen that finished itself is destroyed; one that did not stays stopped,
				// as it would on a back stack.
				if (controller.get().isFinishing()) {
					controller.destroy();
				}
				// asSubclass throws ClassCastException if the started class is not an Activity,
				// which makes the test fail.
				controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
				quietSince = System.currentTimeMillis();
			}
		}
		Activity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + activity.getClass().getName());
		print(root, "  ");

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
		// server is null when an outside server was named, so only a server started here is
		// stopped.
		if (server != null) {
			server.stop();
		}
	}

	/** Visible views with an id or a text, one a line, indented by depth. */
	private static void print(View v, String indent) {
		// The return comes before the recursion, so a view that is GONE or INVISIBLE hides its
		// whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Requiring getId() > 0 excludes NO_ID, which is -1, as well as any other negative id.
		String id = v.getId() != View.NO_ID && v.getId() > 0 ? name(v) : "";
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		// A view with neither an id nor text prints no line, but its children are still visited.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	private static String name(View v) {
		try {
			// getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an
			// id that has no resource entry. In that case the id is printed in hex; for example,
			// id 255 prints "#ff".
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(v.getId());
		}
	}
}
