/*
 * Tests first-run asset extraction, the low-space dialog, the update decision and the stored
 * refresh rate. A local HttpServer, bound to the host and port of R.string.update_url, serves
 * files from stubs/server. For the version path it serves the version field's text instead, when
 * that is set. Each test starts from newProcess, and the server is stopped after each one. A
 * version body is two tokens; the tests read the second as the update mode, while the first must
 * be newer than the app's "1.0" to count.
 */
package com.elvifen.FC00220.activity;

import static com.elvifen.FC00220.activity.TestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.cache.CacheManager;
import com.elvifen.FC00220.files.FileHelper;
import com.elvifen.FC00220.network.NetworkManager;
import com.elvifen.FC00220.settings.SettingsManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	/** When set, served in place of stubs/server/version. */
	private String version = null;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		Uri address = Uri.parse(app.getString(R.string.update_url));
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", exchange -> {
			// The request path without its leading slash names the file under stubs/server.
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = name.equals("version") && version != null ? version.getBytes() : Files.readAllBytes(Paths.get("stubs/server", name));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private MainMenuActivity menu() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	@Test
	public void firstRunExtractsTheAssetsOnceWithProgress() throws Exception {
		menu();
		// Extraction is over once the latest dialog exists and has been dismissed.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, dialog.getProgress());
		assertEquals("\u6b63\u5728\u89e3\u538b\u6e38\u620f\u6570\u636e...", shadowOf(dialog).getTitle());
		assertTrue(SettingsManager.getInstance().isAssetFileInit());
		File game = new File(app.getFilesDir(), PlayGameActivity.GAME_IMAGE);
		// The extracted image must match the bundled asset byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets", PlayGameActivity.GAME_IMAGE)), Files.readAllBytes(game.toPath()));

		// After the file is deleted, neither a new menu nor a direct extractAssets call recreates
		// it within 300 ms, so extraction runs only once.
		game.delete();
		menu();
		new FileHelper().extractAssets(app, "emu");
		Thread.sleep(300);
		assertFalse(game.exists());
	}

	@Test
	public void lowSpaceWithoutPermissionAsksToExit() throws Exception {
		// 100 blocks with 0 free and 0 available leave no room at all.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		MainMenuActivity menu = menu();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView show = dialog.findViewById(R.id.text_show);
		assertEquals("\u5269\u4f59\u7a7a\u95f4 : 0MB  \u6240\u9700\u7a7a\u95f4 : 0MB", show.getText().toString());
		// The space figures are red (0xFFFF0000) and the cause text white.
		assertEquals(0xFFFF0000, show.getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) dialog.findViewById(R.id.text_cause)).getCurrentTextColor());
		// Back does not close the dialog; only the confirm button does, and that also finishes the
		// menu.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(menu.isFinishing());
		// The extraction never started.
		assertFalse(SettingsManager.getInstance().isAssetFileInit());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A menu created again in the same process measures the assets afresh
		assertEquals(menu.requiredSpaceMb, menu().requiredSpaceMb, 0);
		// Of all dialogs shown, only the first menu's has the space text, so with the permission
		// the second menu skips the dialog and extracts even with no free space.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown.findViewById(R.id.text_show) != null).count());
		TestSupport.waitFor(() -> SettingsManager.getInstance().isAssetFileInit());
		assertTrue(SettingsManager.getInstance().isAssetFileInit());
	}

	@Test
	public void updateModeAndNetworkDecideWhatIsHandedOn() throws Exception {
		String apk = app.getString(R.string.update_url) + "update.apk";
		// mode, network state, what the system is handed
		Object[][] cases = {
				{1, 1001, apk}, {1, 1004, apk}, {1, 1002, null},
				{2, 1002, apk}, {2, 1003, apk},
				{3, 1004, "file"}, {3, 1002, null}};
		for (Object[] each : cases) {
			// Each case needs a fresh process, because the decision runs once per process.
			TestSupport.newProcess();
			shadowOf(app).clearNextStartedActivities();
			// Low space keeps the extraction from running beside the update
			ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
			// Major version 2 is newer than "1.0", and the second token is the case's mode.
			version = "2 " + each[0];
			// The version is fetched before the menu is built, so the menu sees the new version.
			CacheManager.getInstance().checkVersion(app, "1.0");
			NetworkManager.netState = (Integer) each[1];
			MainMenuActivity menu = menu();
			boolean wifiOrEthernet = NetworkManager.netState == 1001 || NetworkManager.netState == 1004;
			// The update button shows only on 1001 or 1004, whatever the mode.
			assertEquals(wifiOrEthernet ? View.VISIBLE : View.GONE, menu.findViewById(R.id.btnupdatinMain).getVisibility());
			if ("file".equals(each[2])) {
				// Mode 3 downloads in the background, so the test waits for the start.
				TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
				Intent intent = nextStarted();
				assertEquals("application/vnd.android.package-archive", intent.getType());
				// The handed-on file holds the served APK bytes, and the download dialog is closed
				// by then.
				assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update.apk")), Files.readAllBytes(Paths.get(intent.getData().getPath())));
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			} else {
				Thread.sleep(200);
				Intent intent = nextStarted();
				// An expected null becomes the string "null", which also stands for no intent
				// started.
				assertEquals(String.valueOf(each[2]), intent == null ? "null" : intent.getDataString());
			}
			// Each case starts at most one activity.
			assertEquals(null, nextStarted());
		}
		// The decision runs once per process
		menu();
		assertNull(nextStarted());
	}

	@Test
	public void versionCheckTakesOnlyANewerVersion() {
		CacheManager cacheManager = CacheManager.getInstance();
		version = "1 3";
		cacheManager.checkVersion(app, "1.0");
		// "1 3" is not newer than "1.0", so the mode 3 in it is ignored and getUpdateMode gives 0.
		assertFalse(cacheManager.newVersionState);
		assertEquals(0, cacheManager.getUpdateMode(app));
		// With the server down, even the newer "2 3" is not taken; the state stays false and a
		// failure is logged.
		server.stop(0);
		version = "2 3";
		cacheManager.checkVersion(app, "1.0");
		assertFalse(cacheManager.newVersionState);
		assertTrue(ShadowLog.getLogsForTag("CacheManager").stream().anyMatch(item -> item.msg.startsWith("version check failed")));
	}

	@Test
	public void refreshRateIsStoredOnTheFirstLaunchAndHandedToTheCore() throws Exception {
		menu();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// The first menu stores the display's refresh rate under "refresh_rate".
		assertEquals(app.getSystemService(WindowManager.class).getDefaultDisplay().getRefreshRate(), preferences.getFloat("refresh_rate", 0), 0f);
		// Only the first launch measures: a later one keeps what is stored
		preferences.edit().putFloat("refresh_rate", 50f).commit();
		menu();
		assertEquals(50f, preferences.getFloat("refresh_rate", 0), 0f);
		File game = new File(app.getFilesDir(), PlayGameActivity.GAME_IMAGE);
		game.getParentFile().mkdirs();
		// An empty file is enough, since the JNIemu loadGame here checks only that the image is a
		// file.
		new FileOutputStream(game).close();
		Robolectric.buildActivity(PlayGameActivity.class).setup();
		// Every JNIemu log line ends with the refresh rate, so this shows the stored 50 was handed
		// on before the game loaded.
		assertTrue(ShadowLog.getLogsForTag("JNIemu").stream().anyMatch(item -> item.msg.endsWith("refreshRate=50.0")));
	}
}
