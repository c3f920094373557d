/*
 * Robolectric tests of the launch path. The logo screen runs its start-up checks and hands off to
 * the main menu exactly once. The tests then check the main menu's D-pad focus map, where each
 * button leads, the touch-then-focus click, and the screen-size text style. Every test starts from
 * a fresh app state via TestSupport.newProcess. Started activities are taken one at a time from
 * the shadow application's queue, so an assertNull after a check proves no second start happened.
 */
package com.elvifen.FC00220.activity;

import static com.elvifen.FC00220.activity.TestSupport.nextStartedClass;
import static com.elvifen.FC00220.activity.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.StartApp;
import com.elvifen.FC00220.network.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.KeyDeviceResources.class)
public class LaunchMenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		// With touch mode off, buttons keep focus from key presses and from requestFocus. In touch
		// mode, findFocus in the focus-map test could return null.
		new Instrumentation().setInTouchMode(false);
	}

	@Test
	public void launchRunsTheChecksThenOpensTheMenuOnce() throws Exception {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A connected Ethernet network, which the checks record as state 1004, as asserted after
		// the hand-off.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNotNull(((ImageView) logo.findViewById(R.id.startImage1)).getDrawable());
		// Setup alone must start nothing: the hand-off waits for the checks that run off the main
		// thread.
		assertNull(nextStartedClass());

		// The logo finishing marks the hand-off; waitFor drains the main looper for up to about 5
		// s meanwhile.
		TestSupport.waitFor(() -> logo.isFinishing());
		assertEquals(".activity.MainMenuActivity", nextStartedClass());
		assertEquals(1004, NetworkManager.netState);
		// A second call after the hand-off must start nothing, so opening the menu is guarded to
		// happen once.
		logo.openMainMenu();
		assertNull(nextStartedClass());
	}

	@Test
	public void pausedLogoOpensTheMenuOnResumeAndOnlyThen() throws Exception {
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		// Pausing before the checks end and then resuming opens the menu at once, during resume.
		logo.pause().resume();
		assertTrue(logo.get().isFinishing());
		assertEquals(".activity.MainMenuActivity", nextStartedClass());
		// The sleep and the full 5 s wait (the condition is never true) let the checks finish, and
		// their completion must not start a second menu.
		Thread.sleep(2000);
		TestSupport.waitFor(() -> false);
		assertNull(nextStartedClass());
	}

	@Test
	public void menuKeysWalkTheFocusMap() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		// A log line starting with "resume" under the InputHub tag shows the menu's input handling
		// was hooked in on resume; the pause check below is its pair.
		assertTrue(ShadowLog.getLogsForTag("InputHub").stream().anyMatch(item -> item.msg.startsWith("resume")));
		// Each row is a key code and the id expected to hold focus after it; 0 sends no key and
		// checks the initial focus. UP at btnMoreMain and DOWN at btnExitMain keep focus where it
		// is, so the column does not wrap. LEFT from frameMain always returns to btnStartMain,
		// whether RIGHT was pressed from Read, More or Start.
		int[][] steps = {
				{0, R.id.btnStartMain},
				{KeyEvent.KEYCODE_DPAD_UP, R.id.btnMoreMain}, {KeyEvent.KEYCODE_DPAD_UP, R.id.btnMoreMain},
				{KeyEvent.KEYCODE_DPAD_DOWN, R.id.btnStartMain}, {KeyEvent.KEYCODE_DPAD_DOWN, R.id.btnReadMain},
				{KeyEvent.KEYCODE_DPAD_DOWN, R.id.btnExitMain}, {KeyEvent.KEYCODE_DPAD_DOWN, R.id.btnExitMain},
				{KeyEvent.KEYCODE_DPAD_UP, R.id.btnReadMain}, {KeyEvent.KEYCODE_DPAD_RIGHT, R.id.frameMain},
				{KeyEvent.KEYCODE_DPAD_LEFT, R.id.btnStartMain}, {KeyEvent.KEYCODE_DPAD_RIGHT, R.id.frameMain},
				{KeyEvent.KEYCODE_DPAD_UP, R.id.btnMoreMain}, {KeyEvent.KEYCODE_DPAD_RIGHT, R.id.frameMain},
				{KeyEvent.KEYCODE_DPAD_DOWN, R.id.btnExitMain}};
		for (int[] step : steps) {
			if (step[0] != 0) {
				press(menu, step[0]);
			}
			// Entry names are compared instead of raw ids, so a failure names both views.
			assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(step[1]),
					RuntimeEnvironment.getApplication().getResources().getResourceEntryName(menu.getWindow().getDecorView().findFocus().getId()));
		}
		controller.pause();
		assertTrue(ShadowLog.getLogsForTag("InputHub").stream().anyMatch(item -> item.msg.startsWith("pause")));
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Sizes are for a 1920x1080 design, fitted to the screen
		int width = menu.getResources().getDisplayMetrics().widthPixels;
		// Width is scaled by integer math, multiplying first: on a 1280 px screen, 1100 * 1280 /
		// 1920 = 733.
		assertEquals(1100 * width / 1920, menu.findViewById(R.id.frameMain).getLayoutParams().width);
		// The default test screen is not the 1920x1080 case, so the 40 px style is not applied;
		// the last test covers that case.
		assertTrue(((Button) menu.findViewById(R.id.btnAMain)).getTextSize() != 40f);
		// ENTER acts on the initial focus, btnStartMain.
		press(menu, KeyEvent.KEYCODE_ENTER);
		assertEquals(".activity.HandleOperationActivity", nextStartedClass());
		menu.findViewById(R.id.btnMoreMain).performClick();
		assertEquals(".activity.MoreGamesActivity", nextStartedClass());
		menu.findViewById(R.id.btnReadMain).performClick();
		assertEquals(".activity.ReadGamesActivity", nextStartedClass());
		menu.findViewById(R.id.btnExitMain).performClick();
		assertEquals(".activity.ExitActivity", nextStartedClass());
		// In mode "M" a touch turns the next focus change into a click
		assertEquals("M", com.elvifen.FC00220.application.GlobalApplication.deviceMode);
		// A touch down at (0, 0) arms the click, which the focus request on the next line then
		// fires on btnReadMain.
		menu.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		menu.findViewById(R.id.btnReadMain).requestFocus();
		assertEquals(".activity.ReadGamesActivity", nextStartedClass());
		// A key after the touch moves the focus without a click
		press(menu, KeyEvent.KEYCODE_DPAD_DOWN);
		assertNull(nextStartedClass());
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void fullHdInModeMGivesTheLargeStyle() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(40f, ((Button) menu.findViewById(R.id.btnAMain)).getTextSize(), 0f);
		assertEquals(40f, ((Button) menu.findViewById(R.id.btnBMain)).getTextSize(), 0f);
	}
}
