/*
 * Shows a full-screen controller image and hands off to the game screen. Each key press is turned
 * into message 720 for HandleOperationHandler, sent after a 500 ms delay, and a click on the image
 * goes to HandleImageClickListener. startGame is static and takes the activity as a parameter. The
 * shared GlobalApplication.inputController is paused in onPause and in startGame, and resumed in
 * onResume.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.util.BitmapLoader;
import com.elvifen.jni.JNIemu;

import java.io.File;
import java.io.InputStream;

public class HandleOperationActivity extends BaseActivity {
	private static File externalStorageDir = Environment.getExternalStorageDirectory();
	public static String externalStoragePath = externalStorageDir.getAbsolutePath();
	GlobalApplication application = null;
	private ImageView imageView = null;	
	private BitmapLoader bitmapLoader = new BitmapLoader();
	private Handler handler = new HandleOperationHandler(this);

	// Pauses menu input and opens the game screen
	static void startGame(HandleOperationActivity activity) {
		activity.application = (GlobalApplication) activity.getApplication();
		GlobalApplication.inputController.pause();
		JNIemu.setResetDelay(500);
		// Setting gameStarted makes MainMenuActivity open StopActivity instead of its menu when it
		// next resumes.
		GlobalApplication.gameStarted = true;
		Intent intent = new Intent(activity, PlayGameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		PlayGameActivity.prepareIntent(intent);
		activity.startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only key-down events queue a message, and each press queues its own, so quick
			// repeated presses queue several. The true returned below consumes every key event,
			// Back included, so none reaches the default handling.
			handler.sendMessageDelayed(handler.obtainMessage(720), 500);

		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handle);
		imageView = findViewById(R.id.imageHandle);
		imageView.setOnClickListener(new HandleImageClickListener(this));
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onPause() {
		super.onPause();

		GlobalApplication.inputController.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The image is decoded again on every resume, with 1 as the loader's second argument, and
		// input is resumed only after it is set.
		InputStream is = getResources().openRawResource(R.drawable.handle);
        Bitmap bitmap = bitmapLoader.loadBitmap(is, 1);
		imageView.setImageBitmap(bitmap);
		GlobalApplication.inputController.resume();
	}

}
