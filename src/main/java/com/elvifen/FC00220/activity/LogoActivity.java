/*
 * Shows the start image while setup runs, then moves on to the main menu. onCreate reads the app's
 * version and package names, records a start event and starts three background workers:
 * LogoInitThread, LogoWaitThread and a thread running LogoRunnable. openMainMenu opens
 * MainMenuActivity and finishes this screen, guarded by the started flag. onResume calls it when
 * the activity has been paused before. The start bitmap is loaded on each resume and recycled in
 * onDestroy.
 */
package com.elvifen.FC00220.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.ads.AdManager;
import com.elvifen.FC00220.settings.SettingsManager;
import com.elvifen.FC00220.network.NetworkManager;
import com.elvifen.FC00220.stats.StatsTracker;
import com.elvifen.FC00220.cache.CacheManager;
import com.elvifen.FC00220.util.BitmapLoader;

import java.io.InputStream;

public class LogoActivity extends BaseActivity {
	
	
  private Bitmap logoBitmap;
  private boolean started = false;
  private String logTag = "LoglActivity";
  private ImageView imageView = null;
  String versionName = null;
  String packageName = null;
  boolean paused = false;
  int retryLimit = 14;
  AdManager adManager = AdManager.getInstance();
  CacheManager cacheManager = CacheManager.getInstance();
  NetworkManager networkManager = NetworkManager.getInstance();
  private SettingsManager settingsManager = SettingsManager.getInstance();
  private StatsTracker statsTracker=new StatsTracker();
 
  private BitmapLoader bitmapLoader = new BitmapLoader();

  /**
   * The started flag lets only the first call open the menu and finish; later calls do nothing, so
   * the menu is not opened twice.
   */
  final void openMainMenu() {
    if (!started) {
      started = true;

      Intent localIntent = new Intent();
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      localIntent.setClass(this, MainMenuActivity.class);
      startActivity(localIntent);

      finish();
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.logo);
    

    imageView = findViewById(R.id.startImage1);
    try {
    	
      PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
      this.versionName = pi.versionName;
      this.packageName = pi.packageName;
    } catch (PackageManager.NameNotFoundException e) {
      // If the lookup fails, the trace is printed and versionName and packageName stay null.
      e.printStackTrace();
    }
    

    statsTracker.trackEvent(this, "EventPlayGame2", "FC", "\u9ad8\u6865\u540d\u4eba\u4e4b\u5192\u9669\u5c9b");
    
    new LogoInitThread(this).start();
    new LogoWaitThread(this).start();

    new Thread(new LogoRunnable(this)).start();
  }

  protected void onDestroy() {
    // The check skips a bitmap that is already recycled; imageView is cleared only in this branch.
    if ((this.logoBitmap != null) && (!this.logoBitmap.isRecycled())) {
      this.logoBitmap.recycle();
      this.logoBitmap = null;
      this.imageView = null;
    }

    System.gc();
    super.onDestroy();
  }

  protected void onPause() {
    this.paused = true;
    super.onPause();
  }

  protected void onResume() {
    InputStream is = getResources().openRawResource(R.drawable.start_image);
    logoBitmap = bitmapLoader.loadBitmap(is, 1);
    imageView.setImageBitmap(logoBitmap);

    // paused is set in onPause and never cleared, so coming back to this screen after leaving it
    // goes straight to the main menu.
    if (this.paused)
      openMainMenu();

    super.onResume();
  }
}
