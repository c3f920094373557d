/*
 * Checks the exit confirmation and the more-games screen under Robolectric, building each activity
 * by hand and reading the intents they start through TestSupport; every test begins with
 * TestSupport.newProcess().
 */
package com.elvifen.FC00220.activity;

import static com.elvifen.FC00220.activity.TestSupport.nextStarted;
import static com.elvifen.FC00220.activity.TestSupport.nextStartedClass;
import static com.elvifen.FC00220.activity.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExitMoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
	}

	@Test
	public void exitAsksThenClosesEveryScreen() {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Back does not close the menu itself; it only starts ExitActivity, whose buttons decide.
		press(menu.get(), KeyEvent.KEYCODE_BACK);
		assertEquals(".activity.ExitActivity", nextStartedClass());
		assertFalse(menu.get().isFinishing());

		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.btnCancelExit).performClick();
		assertTrue(exit.isFinishing());
		// After Cancel the menu goes through pause and resume and must stay open, so Cancel leaves
		// no exit request behind.
		menu.pause().resume();
		assertFalse(menu.get().isFinishing());

		StopActivity other = Robolectric.buildActivity(StopActivity.class).setup().get();
		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.btnConfirmExit).performClick();
		assertTrue(exit.isFinishing());
		// Confirm only marks the exit in CacheManager; the menu closes on its next resume, and the
		// StopActivity built earlier is finishing by the checks below, so screens opened before
		// the exit close as well.
		assertTrue(CacheManager.getInstance().exitRequested);
		menu.pause().resume();
		assertTrue(menu.get().isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void moreGamesOpensThePageAndCloses() {
		GlobalApplication.gameStarted = true;
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Drains what the menu started during setup, so the next intent read is the one from the
		// More button.
		nextStarted();
		// The More button clears gameStarted and starts MoreGamesActivity.
		menu.findViewById(R.id.btnMoreMain).performClick();
		assertFalse(GlobalApplication.gameStarted);
		// MoreGamesActivity starts a view intent for the more_games_url string and finishes at
		// once, leaving the menu open.
		MoreGamesActivity more = Robolectric.buildActivity(MoreGamesActivity.class, nextStarted()).setup().get();
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(more.getString(R.string.more_games_url), page.getDataString());
		assertTrue(more.isFinishing());
		assertFalse(menu.isFinishing());
	}
}
