/*
 * Runs the app headless under Robolectric and reports each screen as text. Screens live in stack
 * as ActivityControllers: open pauses the top one, builds and resumes the started activity, then
 * stops the one below. settle advances the main looper in 100 ms slices, opens what the app
 * started, destroys finished screens and notes new dialogs until nothing has changed for a set
 * time. Input goes to the showing dialog or the top activity between settle calls, and print
 * reports new logs, the visible views and any new toast. setUpDevice runs before the first launch.
 */
package com.elvifen.FC00220;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The app's start: does a device's part and no more. It launches the launcher activity, runs the
 * looper and the app's threads, follows each activity the app starts, presses the keys of
 * -Dkeys= (KeyEvent.KEYCODE_ names without the prefix; TOUCH touches the screen's top left
 * corner) and prints the screen on top after each
 * step; at the end it draws that screen into target/screen.png. The device's state comes from
 * -Dnet= (wifi, mobile, ethernet, none; wifi by default), -DfreeMb= (free space of the data
 * folder, 1024 by default) and -Dpermission=granted (storage permission); -Dstarts=2 starts the
 * app a second time in the same process after the keys.
 * Run: mvn -q test -Dtest=StartApp -Dkeys=DPAD_DOWN,ENTER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = StartApp.KeyDeviceResources.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/** A device driven by keys, such as a TV box, does not start in touch mode. */
	@Implements(Resources.class)
	public static class KeyDeviceResources extends ShadowResources {
		/**
		 * The Resources instance being shadowed, which the reflector needs to reach the unshadowed
		 * method.
		 */
		@RealObject
		private Resources resources;

		@Implementation
		protected boolean getBoolean(int id) {
			// Returns false only for the default-touch-mode flag; every other id goes to the real
			// getBoolean through a @Direct reflector, which bypasses this shadow and so does not
			// call itself again.
			return id != com.android.internal.R.bool.config_defaultInTouchMode
					&& reflector(ResourcesReflector.class, resources).getBoolean(id);
		}

		@ForType(Resources.class)
		interface ResourcesReflector {
			@Direct
			boolean getBoolean(int id);
		}
	}

	/**
	 * Started screens, oldest first; the last one is the top screen, which gets keys and is
	 * printed.
	 */
	private final ArrayList<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * How many toasts, log lines and dialogs were already reported, so that each is printed only
	 * once.
	 */
	private int toasts = 0;
	private int logs = 0;
	private int dialogs = 0;
	/**
	 * Set by open and settle whenever a screen or dialog appears or goes; settle clears it each
	 * round and counts quiet time only while it stays false.
	 */
	private boolean changed;

	@Test
	public void start() throws Exception {
		setUpDevice();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// -Dstarts=N runs the launch-and-keys sequence N times in the same process.
		int starts = Integer.parseInt(System.getProperty("starts", "1"));
		for (int start = 1; start <= starts; start++) {
			if (start > 1) {
				System.out.println("== the user leaves the app and starts it again");
				// Every screen is finished, and settle destroys them, which empties the stack
				// before the launch intent is opened again.
				for (ActivityController<? extends Activity> controller : stack) {
					controller.get().finish();
				}
				settle(100);
			}
			open(launch);
			print("launch");
			// Waits for 2 s without change, so the start screen's delayed work and threads can run
			// before the first print.
			settle(2000);
			print("start");
			// Without -Dkeys the split gives one empty string, which is skipped; once the app has
			// closed every screen, the remaining keys are skipped too.
			for (String key : System.getProperty("keys", "").split(",")) {
				if (key.trim().isEmpty() || stack.isEmpty()) {
					continue;
				}
				if (key.trim().equals("TOUCH")) {
					System.out.println("== touch");
					// Each MotionEvent has down and event time 0; down and then up go straight to
					// the top activity's dispatchTouchEvent, so a showing dialog does not get
					// them.
					top().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
					top().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
				} else {
					press(KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
				}
				// 1 s of quiet after each key gives delayed starts and background work time to
				// finish before the print.
				settle(1000);
				print(key.trim());
			}
		}
		if (!stack.isEmpty()) {
			View decor = top().getWindow().getDecorView();
			// Sized to the top window's decor view; a showing dialog is drawn over it at the same
			// origin, not at its on-screen position.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			decor.draw(canvas);
			if (showingDialog() != null) {
				showingDialog().getWindow().getDecorView().draw(canvas);
			}
			// The path is relative to the working directory, so a target folder must already exist
			// there.
			FileOutputStream os = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			System.out.println("drawn: target/screen.png");
		}
	}

	private void setUpDevice() {
		String net = System.getProperty("net", "wifi");
		// Anything other than mobile or ethernet, none included, picks the wifi type; none then
		// drops the network altogether on the next line.
		int type = net.equals("mobile") ? ConnectivityManager.TYPE_MOBILE
				: net.equals("ethernet") ? ConnectivityManager.TYPE_ETHERNET : ConnectivityManager.TYPE_WIFI;
		NetworkInfo info = net.equals("none") ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(info);
		int freeMb = Integer.parseInt(System.getProperty("freeMb", "1024"));
		// Robolectric's StatFs shadow uses 4096-byte blocks, so 256 blocks make one MB: the
		// default 1024 gives 262144 blocks, all of them free and available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), freeMb * 256, freeMb * 256, freeMb * 256);
		// Together with KeyDeviceResources this keeps screens out of touch mode, so views can hold
		// focus and the d-pad moves it.
		new Instrumentation().setInTouchMode(false);
		if ("granted".equals(System.getProperty("permission"))) {
			// Only the exact value granted grants the permission; any other value changes nothing.
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		System.out.println("device: network " + net + ", " + freeMb + " MB free, storage permission "
				+ System.getProperty("permission", "not granted"));
	}

	private Activity top() {
		// Callers check first that stack is not empty, since get at index -1 would throw.
		return stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent) throws Exception {
		// Implicit intents and intents for other packages are only printed, not opened, since no
		// screen of this app would handle them.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("-> handed to the system: " + intent.getAction() + " " + intent.getData()
					+ (intent.getType() == null ? "" : " (" + intent.getType() + ")"));
			return;
		}
		// The intent's class name must be a loadable Activity subclass, or the cast fails.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// Mirrors the platform order: the screen below pauses before setup creates, starts and
		// resumes the new one, and it stops only afterwards; a screen that is already finishing is
		// left for settle to destroy.
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		stack.add(controller);
		controller.setup();
		if (below != null && !below.get().isFinishing()) {
			below.stop();
			ActivityInfo info = app.getPackageManager().getActivityInfo(below.get().getComponentName(), 0);
			// A screen declared with noHistory is finished once another covers it.
			if ((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
				below.get().finish();
			}
		}
		changed = true;
	}

	/** Runs the looper and the app's threads until nothing has changed for quietMs. */
	private void settle(long quietMs) throws Exception {
		long quiet = 0;
		// At most 300 rounds, each of 100 ms of looper time plus 100 ms of real sleep for
		// background threads; quiet grows by 100 per unchanged round, so a quietMs of 1000 ends
		// after ten unchanged rounds in a row.
		for (int round = 0; round < 300 && quiet < quietMs && !stack.isEmpty(); round++) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			Intent started;
			// Each started activity is opened on top in the order in which it was started.
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				open(started);
			}
			// Walks from the top down, so removing by index never skips an entry; when the top
			// screen finished, the new top is restarted and resumed before the old one is stopped
			// and destroyed.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (!controller.get().isFinishing()) {
					continue;
				}
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop) {
					controller.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
				}
				controller.stop().destroy();
				changed = true;
			}
			// The shadow's list keeps every dialog ever shown, so dialogs counts the ones already
			// announced and only newer ones are printed.
			for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
				Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
				System.out.println("  a dialog opened" + (dialog instanceof ProgressDialog ? ": " + shadowOf((ProgressDialog) dialog).getTitle() : ""));
				changed = true;
			}
			printLogs();
			quiet = changed ? 0 : quiet + 100;
		}
	}

	private void press(int keyCode) {
		System.out.println("== key " + KeyEvent.keyCodeToString(keyCode));
		// A showing dialog takes the key pair instead of the activity.
		Dialog dialog = showingDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
			return;
		}
		Activity activity = top();
		// Down goes to the activity first; the focus fallback below runs only when nothing took
		// it, and up is sent either way.
		if (!activity.dispatchKeyEvent(down)) {
			// What the system does with a direction key that the screen did not take: move the focus
			int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
					: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
					: keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
					: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
			View focused = activity.getWindow().getDecorView().findFocus();
			// With no direction key or no focused view there is nothing to move.
			View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		activity.dispatchKeyEvent(up);
	}

	/** The dialog on top, if one is showing. */
	private static Dialog showingDialog() {
		Dialog showing = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Later dialogs in the shown list count as above earlier ones, so the last one still
			// showing wins.
			showing = dialog.isShowing() ? dialog : showing;
		}
		return showing;
	}

	private void printLogs() {
		java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			ShadowLog.LogItem item = items.get(logs);
			// Only these three tags are echoed; the counter still moves past other lines, so they
			// are never looked at again.
			if (item.tag.equals("InputHub") || item.tag.equals("JNIemu") || item.tag.equals("CacheManager")) {
				System.out.println("  log " + item.tag + ": " + item.msg);
			}
		}
	}

	private void print(String step) {
		printLogs();
		if (stack.isEmpty()) {
			System.out.println("== after " + step + ": every screen is closed (app exited)");
			return;
		}
		Activity activity = top();
		System.out.println("== after " + step + ": on top " + activity.getClass().getSimpleName());
		printViews(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = showingDialog();
		if (dialog != null) {
			System.out.println("  dialog:" + (dialog instanceof ProgressDialog
					? " progress " + ((ProgressDialog) dialog).getProgress() + "%" : ""));
			printViews(dialog.getWindow().getDecorView(), "    ");
		}
		// Only the newest toast text is printed, so two toasts in one step show as one line.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void printViews(View view, String indent) {
		// A view that is not visible hides its whole subtree, since its children are never
		// visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String focus = view.isFocused() ? " <- focus" : "";
		// TextViews with text are printed by their text; other views only when focused, by
		// resource entry name, so the focus always shows.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"" + focus);
		} else if (view.isFocused()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + app.getResources().getResourceEntryName(view.getId()) + focus);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children print at the same indent as their parent, so the listing is flat.
				printViews(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
