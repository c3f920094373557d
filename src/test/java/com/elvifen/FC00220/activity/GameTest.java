/*
 * Plays the game screens under Robolectric against the JNIemu core and checks what the core ends
 * up holding. Each test starts from TestSupport.newProcess() with an empty game image at
 * PlayGameActivity.GAME_IMAGE. Tests build activities by hand, hand them the intents that earlier
 * screens started, and use core() to read the loaded game, held button and press count back
 * through the core's own state file.
 */
package com.elvifen.FC00220.activity;

import static com.elvifen.FC00220.activity.TestSupport.nextStarted;
import static com.elvifen.FC00220.activity.TestSupport.nextStartedClass;
import static com.elvifen.FC00220.activity.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.settings.SettingsManager;
import com.elvifen.jni.JNIemu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * The empty image file; it only has to exist, and one test deletes it.
	 */
	private File game;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		game = new File(RuntimeEnvironment.getApplication().getFilesDir(), PlayGameActivity.GAME_IMAGE);
		// Parent folders are created so that the file can be written under any subfolder in
		// GAME_IMAGE.
		game.getParentFile().mkdirs();
		new FileOutputStream(game).close();
	}

	/** The core's state, read back through its own state file. */
	private static Properties core() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "core.sav");
		// saveState writes the state in Properties format, which the tests read for the keys game,
		// held and presses.
		JNIemu.saveState(file.getPath());
		Properties state = new Properties();
		state.load(new FileInputStream(file));
		return state;
	}

	private static PlayGameActivity play(Intent intent) {
		return Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
	}

	@Test
	public void aKeyOnTheControlsScreenStartsAFreshGameThatTakesTheKeys() throws Exception {
		JNIemu.loadGame(game.getPath());
		// B is held in the old game so that the test can show the new game starting with no
		// presses.
		JNIemu.setButton(JNIemu.BUTTON_B, true);
		HandleOperationActivity controls = Robolectric.buildActivity(HandleOperationActivity.class).setup().get();
		// The key does not start the game at once; the intent appears only after the looper has
		// run for 500 ms.
		press(controls, KeyEvent.KEYCODE_BUTTON_X);
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = nextStarted();
		assertEquals(".activity.PlayGameActivity", intent.getComponent().getShortClassName());
		assertTrue(GlobalApplication.gameStarted);

		PlayGameActivity screen = play(intent);
		// A fresh game: the press of B made before this screen is gone.
		assertEquals("0", core().getProperty("presses"));
		// A is sent down without an up, then LEFT is pressed and released, so A stays held and two
		// presses are counted.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		press(screen, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(game.getPath(), core().getProperty("game"));
		assertEquals(String.valueOf(JNIemu.BUTTON_A), core().getProperty("held"));
		assertEquals("2", core().getProperty("presses"));
		press(screen, KeyEvent.KEYCODE_BACK);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aTapOnTheControlsPictureStartsTheGame() {
		HandleOperationActivity controls = Robolectric.buildActivity(HandleOperationActivity.class).setup().get();
		// A tap on the picture behaves like a key: nothing starts until 500 ms of looper time have
		// passed.
		controls.findViewById(R.id.imageHandle).performClick();
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(".activity.PlayGameActivity", nextStartedClass());
	}

	@Test
	public void aMissingGameImageShowsAMessageAndCloses() {
		game.delete();
		// A blank intent is enough; with no image the screen shows a toast and finishes itself
		// during setup.
		assertTrue(play(new Intent()).isFinishing());
		assertEquals("\u6e38\u620f\u6587\u4ef6\u4e0d\u5b58\u5728", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseScreenContinuesSavesOrReturns() throws Exception {
		JNIemu.loadGame(game.getPath());
		JNIemu.setButton(JNIemu.BUTTON_START, true);
		// The press count before pausing, used below to show that Continue resumes the same game
		// instead of starting anew.
		String presses = core().getProperty("presses");
		GlobalApplication.gameStarted = true;
		StopActivity stop = Robolectric.buildActivity(StopActivity.class).setup().get();
		// Continue closes the pause screen and starts the game screen, with gameStarted still
		// true.
		stop.findViewById(R.id.btnContinueStop).performClick();
		assertTrue(stop.isFinishing());
		play(nextStarted());
		assertEquals(presses, core().getProperty("presses"));
		assertTrue(GlobalApplication.gameStarted);

		stop = Robolectric.buildActivity(StopActivity.class).setup().get();
		// Save sets saveMode and opens the slot list but leaves the pause screen open underneath,
		// so Back still reaches it.
		stop.findViewById(R.id.btnSaveStop).performClick();
		assertTrue(SettingsManager.getInstance().saveMode);
		assertEquals(".activity.ReadGamesActivity", nextStartedClass());
		assertFalse(stop.isFinishing());

		// Back on the pause screen closes it and clears gameStarted.
		press(stop, KeyEvent.KEYCODE_BACK);
		assertTrue(stop.isFinishing());
		assertFalse(GlobalApplication.gameStarted);
	}

	@Test
	public void aSavedSlotIsReadBackIntoTheGame() throws Exception {
		JNIemu.loadGame(game.getPath());
		// UP is held at save time; after the save, UP is released and A is held, so the restore
		// shows in held.
		JNIemu.setButton(JNIemu.BUTTON_UP, true);
		String presses = core().getProperty("presses");
		SettingsManager.getInstance().saveMode = true;
		ReadGamesActivity slots = Robolectric.buildActivity(ReadGamesActivity.class).setup().get();
		Button slot1 = (Button) slots.getWindow().getDecorView().findViewWithTag(1);
		// In save mode a slot click stores the current state, changes the slot's text and shows a
		// toast.
		slot1.performClick();
		assertEquals("\u5b58\u6863 1 : \u5df2\u5b58\u6863", slot1.getText());
		assertEquals("\u5df2\u4fdd\u5b58\u5230\u5b58\u6863 1", ShadowToast.getTextOfLatestToast());
		JNIemu.setButton(JNIemu.BUTTON_UP, false);
		JNIemu.setButton(JNIemu.BUTTON_A, true);

		SettingsManager.getInstance().saveMode = false;
		slots = Robolectric.buildActivity(ReadGamesActivity.class).setup().get();
		// Slot 2 was never saved, so the click only shows a toast and the list stays open.
		slots.getWindow().getDecorView().findViewWithTag(2).performClick();
		assertEquals("\u5b58\u6863 2 \u6ca1\u6709\u8fdb\u5ea6", ShadowToast.getTextOfLatestToast());
		assertFalse(slots.isFinishing());
		// Slot 1 holds the save: the list closes, gameStarted is set and LoadStateDummyActivity is
		// started, which in turn starts the game screen with slot 1 as an extra.
		slots.getWindow().getDecorView().findViewWithTag(1).performClick();
		assertTrue(GlobalApplication.gameStarted);
		assertTrue(slots.isFinishing());
		Robolectric.buildActivity(LoadStateDummyActivity.class, nextStarted()).setup();
		Intent intent = nextStarted();
		assertEquals(1, intent.getIntExtra("slot", 0));
		// The slot travels in the intent; loadSlot is still 0 at this point.
		assertEquals(0, SettingsManager.getInstance().loadSlot);
		play(intent);
		// Once the game screen has loaded the slot, the press count and held button are those from
		// the save, UP rather than A.
		assertEquals(presses, core().getProperty("presses"));
		assertEquals(String.valueOf(JNIemu.BUTTON_UP), core().getProperty("held"));
	}

	@Test
	public void deviceKeysAndKeyboardTwinsMapToTheCoresButtons() throws Exception {
		JNIemu.loadGame(game.getPath());
		int[][] twins = {
				{KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_J, JNIemu.BUTTON_A},
				{KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_K, JNIemu.BUTTON_B},
				{KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_SPACE, JNIemu.BUTTON_SELECT},
				{KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_ENTER, JNIemu.BUTTON_START},
				{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_W, JNIemu.BUTTON_UP},
				{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_S, JNIemu.BUTTON_DOWN},
				{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_A, JNIemu.BUTTON_LEFT},
				{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_D, JNIemu.BUTTON_RIGHT}};
		com.elvifen.opd.OPD_input_c input = com.elvifen.opd.OPD_input_c.getInstance();
		// Each key and its keyboard twin must press the same core button, and the release must
		// clear it back to 0 before the next key.
		for (int[] twin : twins) {
			for (int key = 0; key < 2; key++) {
				assertTrue(input.onKey(twin[key], true));
				assertEquals(String.valueOf(twin[2]), core().getProperty("held"));
				input.onKey(twin[key], false);
				assertEquals("0", core().getProperty("held"));
			}
		}
		// An unmapped key returns false and leaves the core untouched.
		assertFalse(input.onKey(KeyEvent.KEYCODE_BACK, true));
		assertEquals("0", core().getProperty("held"));
	}
}
