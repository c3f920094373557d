/*
 * Main menu with four buttons (more games, start, read, exit) and a frame area, driven by touch,
 * D-pad and gamepad keys. onCreate styles the views and compares free space on the data partition
 * with the total size of the "emu" asset folder. When space is short and the permission check
 * fails, it shows a full-screen notice; otherwise it extracts the assets. It then picks an update
 * or download path once per process, may show the update button and runs a one-time refresh-rate
 * measurement. The touched flag, set by touches and cleared by keys, decides whether gaining focus
 * also clicks in mode "M".
 */
package com.elvifen.FC00220.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvifen.FC00220.R;
import com.elvifen.FC00220.application.GlobalApplication;
import com.elvifen.FC00220.files.FileHelper;
import com.elvifen.FC00220.settings.SettingsManager;
import com.elvifen.FC00220.network.NetworkManager;
import com.elvifen.FC00220.permission.PermissionChecker;
import com.elvifen.FC00220.ui.ViewStyler;
import com.elvifen.FC00220.cache.CacheManager;
import com.elvifen.FC00220.util.BitmapLoader;
import com.elvifen.FC00220.util.RefreshRateHelper;
import com.elvifen.opd.OPD_input_c;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * The activity is itself the click and focus listener for the four buttons and the frame layout.
 */
public class MainMenuActivity extends BaseActivity
  implements View.OnClickListener, View.OnFocusChangeListener
{
  /**
   * Set in onCreate; the static asset-size helpers read assets through it, so they must not run
   * before onCreate has set it.
   */
  private static Context appContext = null;
  /**
   * A running sum shared by every recursion level of calculateAssetSize. Each file found adds its
   * size here, and onCreate sets it to 0 before each measure.
   */
  private static long totalAssetSize ;
  String logTag = "MainMenuActivity";
  private Button moreButton = null;
  private Button startButton = null;
  private Button readButton = null;
  private Button exitButton = null;
  private Button optionAButton = null;
  private Button optionBButton = null;
  private FrameLayout frameLayout = null;
  private LinearLayout linearLayout = null;
  private ImageView imageView = null;
  private Button frameButton = null;
  ProgressDialog progressDialog = null;
  private Button updateButton = null;
  private RelativeLayout rootLayout = null;
  int pendingCount = 0;
  int retryCount = 0;
  long elapsedTime = 0;
  private int screenWidth = 0;
  private int screenHeight = 0;
  SettingsManager settingsManager = SettingsManager.getInstance();
  private NetworkManager networkManager = NetworkManager.getInstance();
  CacheManager cacheManager = CacheManager.getInstance();
  public OPD_input_c inputManager = OPD_input_c.getInstance();
  private FileHelper fileHelper = new FileHelper();
  private BitmapLoader bitmapLoader = new BitmapLoader();
  public long freeSpaceBytes = 0;
  /**
   * Registered with SettingsManager as the main handler in onCreate.
   */
  Handler gameHandler = new MainMenuGameHandler(this);

  int mode = 0;
  private Handler progressHandler = new MainMenuProgressHandler(this);
  /**
   * Added to SettingsManager only when a download is started, in update case 3.
   */
  private Handler downloadHandler = new MainMenuDownloadHandler(this);
  private Bitmap backgroundBitmap;
  private boolean touched = false;
  /**
   * Both values are in megabytes (bytes / 1024 / 1024); onCreate compares them and the space
   * dialog shows them.
   */
  double freeSpaceMb;
  double requiredSpaceMb;
  
  // Adds up the sizes of all asset files below the given folder; names with a dot count as files
  private static long calculateAssetSize(String path)
  {
    long total;
	try {
      String[] names = appContext.getAssets().list(path);
      // The loop has no condition and ends only through the break. The value returned is the
      // shared running sum, not this folder's share; the recursive call's result is ignored
      // because child levels add to totalAssetSize directly. Example: emu holding a.bin (100
      // bytes) and folder sub with b.bin (50 bytes) leads the sub level to add 50 and the top
      // level to return 150.
      for (int i = 0; ; i++) {
        if (i >= names.length) {
          total = totalAssetSize;
          break;
        }
        String child = path + "/" + names[i];
        // Names are judged only by a dot, so a folder whose name has a dot goes to getFileSize,
        // where the failed open is caught and counts 0.
        boolean isFile = names[i].contains(".");
        if (isFile)
          totalAssetSize += getFileSize(child);
        else
          calculateAssetSize(child);
      }
    } catch (Exception localException) {
      // A failure stops only this folder's loop; the sum so far is returned, and a parent level
      // keeps looping over its own entries.
      localException.printStackTrace();
      total = totalAssetSize;
    }
    return total;
  }

  private static long getFileSize(String path) {
    // The size is found by reading the whole stream in 1 KB chunks and adding the byte counts. On
    // an error, the bytes counted so far are returned, or 0 if the open fails.
    long size = 0L;
    try {
      InputStream is = appContext.getAssets().open(path);
      byte[] buffer = new byte[1024];
      while (true) {
        long read = is.read(buffer);
        // read returns -1 at the end of the stream; the <= 0 test also stops on a read of 0.
        if (read <= 0L) {
          break;
        }
        size += read;
      }
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  private void openMoreGames() {
    // Clearing gameStarted makes this menu show its background, not StopActivity, when it resumes.
    GlobalApplication.gameStarted = false;
    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    localIntent.setClass(this, MoreGamesActivity.class);
    startActivity(localIntent);
  }

  static void startWorkerThread(MainMenuActivity activity) {
    new MainMenuWorkerThread(activity).start();
  }

  static void showProgressDialog(MainMenuActivity activity, Context context, String title) {
    // The dialog is kept in a field so code holding the activity can reach it later. It is a
    // horizontal bar from 0 to 100 that the user cannot dismiss.
    activity.progressDialog = new ProgressDialog(context);
    activity.progressDialog.setMax(100);
    activity.progressDialog.setTitle(title);
    activity.progressDialog.setCancelable(false);
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    activity.progressDialog.setIndeterminate(false);
    activity.progressDialog.show();
  }

  /**
   * Only the four main buttons are switched; onKeyDown turns them off while the frame layout takes
   * focus and turns them back on when focus leaves it.
   */
  private void setButtonsFocusable(boolean focusable) {
    this.moreButton.setFocusable(focusable);
    this.startButton.setFocusable(focusable);
    this.readButton.setFocusable(focusable);
    this.exitButton.setFocusable(focusable);
  }
  
  private void openHandleOperation() {
    // Setting gameStarted makes onResume open StopActivity when this menu comes back.
    GlobalApplication.gameStarted = true;
    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    localIntent.setClass(this, HandleOperationActivity.class);
    startActivity(localIntent);
  }

  private void openReadGames() {
    // saveMode is cleared before ReadGamesActivity opens.
    this.settingsManager.saveMode = false;
    GlobalApplication.gameStarted = false;

    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    localIntent.setClass(this, ReadGamesActivity.class);
    startActivity(localIntent);
  }

  private void openExit() {
    GlobalApplication.gameStarted = false;

    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    localIntent.setClass(this, ExitActivity.class);
    startActivity(localIntent);
  }

  final void exitApp() {
    // Order: the analytics agent is told the process is ending, BaseActivity.exit runs, and then
    // the process is killed.
    MobclickAgent.onKillProcess(this);
    exit();
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean flag = true;
    // A key ends what a touch began, so the focus moves it makes never click.
    this.touched = false;
    int i = Build.VERSION.SDK_INT;
    // Below API 16 the gamepad and confirm keys are handled here directly
    if (i < Build.VERSION_CODES.JELLY_BEAN) {
        if ((event.getKeyCode() != KeyEvent.KEYCODE_BUTTON_A)
                && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
                && (event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                && (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
                && (event.getKeyCode() != KeyEvent.KEYCODE_BUTTON_B))
   
        	return super.dispatchKeyEvent(event);
        // Only key-down events act. Up events of these five keys still return true, so they are
        // consumed and never passed to super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && ((event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
                		|| (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) 
                		|| (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            if (this.moreButton.hasFocus()) {
                this.openMoreGames();
            } else if (this.startButton.hasFocus()) {
                this.openHandleOperation();
            } else if (this.readButton.hasFocus()) {
                this.openReadGames();
            } else if (this.exitButton.hasFocus()) {
                this.openExit();
            }
            
        }
        else if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && ((event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B)
                		|| (event.getKeyCode() == KeyEvent.KEYCODE_BACK))) {
            this.openExit();
        }
    }
    else {
        // From API 16 on, every key goes through normal dispatch, which reaches onKeyDown and the
        // click and focus listeners.
        flag = super.dispatchKeyEvent(event);
    }
      
    return flag;
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Records that the screen was touched. In mode "M", onFocusChange then turns a focus gain into
    // a click. Any key clears the flag.
    this.touched = true;
    return super.dispatchTouchEvent(ev);
  }

  public void onClick(View v) {
    // frameLayout also sends its clicks here, but its id matches no case, so those clicks do
    // nothing.
    switch (v.getId()) {
    default:
      break;
    case R.id.btnMoreMain:
      openMoreGames();
      break;
    case R.id.btnStartMain:
      openHandleOperation();
      break;
    case R.id.btnReadMain:
      openReadGames();
      break;
    case R.id.btnExitMain:
    	openExit();
    	break;
      
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_menu_activity);
    
    // Must be set before calculateAssetSize runs further down in this method.
    appContext = this;

    this.moreButton = findViewById(R.id.btnMoreMain);
    this.startButton = findViewById(R.id.btnStartMain);
    this.readButton = findViewById(R.id.btnReadMain);
    this.exitButton = findViewById(R.id.btnExitMain);
    this.frameLayout = findViewById(R.id.frameMain);
    this.linearLayout = findViewById(R.id.linearMain);
    this.imageView = findViewById(R.id.imageviewMain);
    this.frameButton = findViewById(R.id.btnFrameMain);
    this.updateButton = findViewById(R.id.btnupdatinMain);
    this.rootLayout = findViewById(R.id.LinearFrameMain);
    this.optionAButton = findViewById(R.id.btnAMain);
    this.optionBButton = findViewById(R.id.btnBMain);
    // The start button holds focus first, so confirm keys act on it until focus moves.
    this.startButton.requestFocus();
    this.moreButton.setOnClickListener(this);
    this.startButton.setOnClickListener(this);
    this.readButton.setOnClickListener(this);
    this.exitButton.setOnClickListener(this);
    this.frameLayout.setOnClickListener(this);
    this.moreButton.setOnFocusChangeListener(this);
    this.startButton.setOnFocusChangeListener(this);
    this.readButton.setOnFocusChangeListener(this);
    this.exitButton.setOnFocusChangeListener(this);
    this.frameLayout.setOnFocusChangeListener(this);

    new ViewStyler(this);
    // moreButton and frameLayout get the focus style; the other views get the plain, frame or
    // update style.
    ViewStyler.applyFocusStyle(this.moreButton);
    ViewStyler.applyStyle(this.startButton);
    ViewStyler.applyStyle(this.readButton);
    ViewStyler.applyStyle(this.exitButton);
    ViewStyler.applyFocusStyle(this.frameLayout);
    ViewStyler.applyStyle(this.rootLayout);
    ViewStyler.applyStyle(this.linearLayout);
    ViewStyler.applyStyle(this.imageView);
    ViewStyler.applyFrameStyle(this.frameButton);
    ViewStyler.applyUpdateStyle(this.updateButton);

    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    this.screenWidth = metric.widthPixels;
    this.screenHeight = metric.heightPixels;
    // Padding scales with the screen: at 1920x1080 it is 1920/192 = 10 px left and right and
    // 1080/108 = 10 px top and bottom.
    this.frameLayout.setPadding(this.screenWidth / 192, this.screenHeight / 108, 
    	      this.screenWidth / 192, this.screenHeight / 108);
    new ViewStyler(this);
    // Only in mode "M" at exactly 1920x1080 do the two option buttons get the large-screen style.
    if (GlobalApplication.deviceMode == "M")
      if ((this.screenWidth == 1920) && (this.screenHeight == 1080)) {
        ViewStyler.applyLargeScreenStyle(this.optionAButton);
        ViewStyler.applyLargeScreenStyle(this.optionBButton);
      }
    
      
    settingsManager.setMainHandler(this.gameHandler);
    this.settingsManager.addHandler(this.progressHandler);
    boolean permissionGranted = new PermissionChecker(appContext).check();
    File file = Environment.getDataDirectory();
    StatFs localStatFs = new StatFs(file.getPath());
    long blockSize = localStatFs.getBlockSize();
    long availableBlocks = localStatFs.getAvailableBlocks();
    // Free space is block size times available blocks; for example, 4096-byte blocks times 262144
    // available gives 1073741824 bytes, which is 1024.0 MB.
    this.freeSpaceBytes = (blockSize * availableBlocks);
    this.freeSpaceMb = (this.freeSpaceBytes / 1024.0D / 1024.0D);
    // The sum is static and outlives this activity instance, so it is reset before each measure to
    // avoid adding to an old total.
    totalAssetSize = 0L;
    this.requiredSpaceMb = (calculateAssetSize("emu") / 1024.0D / 1024.0D);
    // The notice appears only when space is short and the permission check returns false; in every
    // other case the assets are extracted, even when space is short.
    if ((this.freeSpaceMb < this.requiredSpaceMb) && (!permissionGranted)) {
      WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      this.screenHeight = metrics.heightPixels;
      this.screenWidth = metrics.widthPixels;
      AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      alertDialog.show();
      Window dialogWindow = alertDialog.getWindow();
      dialogWindow.setLayout(this.screenWidth, this.screenHeight);
      alertDialog.getWindow().setContentView(R.layout.dialog);
      RelativeLayout dialogRelativeLayout = alertDialog.findViewById(R.id.dialog_relative);
      TextView textShow = alertDialog.findViewById(R.id.text_show);
      TextView textCause = alertDialog.findViewById(R.id.text_cause);
      Button buttonConfirm = alertDialog.findViewById(R.id.button_confirm);
      buttonConfirm.requestFocus();
      // "#.#" keeps at most one decimal: 12.34 shows as "12.3" and 1023.96 as "1024".
      DecimalFormat df = new DecimalFormat("#.#");
      textShow.setTextColor(Color.RED);
      textShow.setText("\u5269\u4f59\u7a7a\u95f4 : " + df.format(this.freeSpaceMb) + "MB  \u6240\u9700\u7a7a\u95f4 : " + df.format(this.requiredSpaceMb) + "MB");
      textCause.setTextColor(Color.WHITE);
      textCause.setText("\u7cfb\u7edf\u7a7a\u95f4\u4e0d\u8db3,\u65e0\u6cd5\u5b89\u88c5\u6e38\u620f!");
      buttonConfirm.setTextColor(Color.WHITE);
      buttonConfirm.setText("\u786e\u5b9a");
      dialogRelativeLayout.setBackgroundResource(R.drawable.extract_background);
      RelativeLayout.LayoutParams relativeParams1 = (RelativeLayout.LayoutParams)dialogRelativeLayout.getLayoutParams();
      // The panel is 80% by 60% of the screen, with 10% and 20% margins, which centres it: at
      // 1920x1080 it is 1536x648 at left 192, top 216.
      relativeParams1.width =  (int)(this.screenWidth * 0.8F);
      relativeParams1.height =  (int)(this.screenHeight * 0.6F);
      relativeParams1.setMargins( (int)(this.screenWidth * 0.1F),  (int)(this.screenHeight * 0.2F), 0, 0);
      RelativeLayout.LayoutParams relativeParams2 = (RelativeLayout.LayoutParams)textShow.getLayoutParams();
      relativeParams2.setMargins( (int)(this.screenWidth * 0.03F), 0,  (int)(this.screenHeight * 0.025F), 0);
      RelativeLayout.LayoutParams relativeParams3 = (RelativeLayout.LayoutParams)textCause.getLayoutParams();
      relativeParams3.setMargins(0,  (int)(this.screenHeight * 0.15F), 0, 0);
      buttonConfirm.setBackgroundResource(R.drawable.confirm_button);
      RelativeLayout.LayoutParams relativeParams4 = (RelativeLayout.LayoutParams)buttonConfirm.getLayoutParams();
      // At 1920x1080 the confirm button is 384 by 140 px, since 1080 * 0.13 = 140.4 is cut to 140.
      relativeParams4.width =  (int)(this.screenWidth * 0.2F);
      relativeParams4.height =  (int)(this.screenHeight * 0.13F);
      relativeParams4.setMargins(0,  (int)(this.screenHeight * 0.085F), 0, 0);
      buttonConfirm.setOnClickListener(new SpaceDialogConfirmListener(this, alertDialog));
      // Not cancelable, so Back and outside touches do not close it; the confirm listener is the
      // way out.
      alertDialog.setCancelable(false);
    } else {
      this.fileHelper.extractAssets(this, "emu");
    }
    // updateChecked is static, so this block runs once per process, even if the menu is created
    // again.
    if (!SettingsManager.updateChecked) {
      SettingsManager.updateChecked = true;

      if (!this.settingsManager.isAssetFileInit()) {
        int decision = this.cacheManager.getUpdateMode(this);
        // Update actions run only on Wi-Fi and Ethernet
        switch (decision) {
        case 3:
          if ((NetworkManager.netState != NetworkManager.WIFI) && (NetworkManager.netState != NetworkManager.ETHERNET)) {
            break;
          }

          // downloadHandler is registered before startDownload, so it is in place from the start
          // of the download.
          this.settingsManager.addHandler(this.downloadHandler);
          this.cacheManager.startDownload(this);
          break;
        case 1:
          if ((NetworkManager.netState == NetworkManager.WIFI) || (NetworkManager.netState == NetworkManager.ETHERNET)) {
            this.cacheManager.startUpdate(this);
          }
          break;
        case 2:
          // Case 2 starts the update whatever the network state; other decision values do nothing.
          this.cacheManager.startUpdate(this);
        }
      }
    }

    boolean newVersionState = this.cacheManager.newVersionState;
    boolean isAssetFileInit = this.settingsManager.isAssetFileInit();
    int currentNetState = NetworkManager.netState;
    int showUpBtn = 0;
    // The update button appears only when three things hold: Wi-Fi or Ethernet, a newer
    // version is flagged, and the assets are not yet initialised.
    if ((currentNetState == NetworkManager.WIFI) || (currentNetState == NetworkManager.ETHERNET))
      if (newVersionState && !isAssetFileInit)
        showUpBtn = 1;

    // The button is only ever made visible here, never hidden; otherwise it keeps the visibility
    // the layout gives it.
    if (showUpBtn != 0) {
      this.updateButton.setVisibility(View.VISIBLE);
    }
    // packageName + "_preferences" is the same file that the default shared preferences use.
    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    boolean first_time_refreshrate_calculate = sharedPreferences.getBoolean("first_time_refreshrate_calculate", false);
    if (!first_time_refreshrate_calculate) {
		// The flag is committed before the measurement runs, so a measurement that fails or is cut
		// short is not repeated on later launches.
		sharedPreferences.edit().putBoolean("first_time_refreshrate_calculate", true).commit();
		RefreshRateHelper.calculate(this);
    }
  }

  protected void onDestroy() {
    super.onDestroy();
  }

  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      // Brings the focused view above overlapping siblings so its focus style can be seen.
      v.bringToFront();
      if ((this.touched) && ("M".equals(GlobalApplication.deviceMode))) {
        v.performClick();
      }
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flag = true;
    // Back opens ExitActivity, then falls to the default case, so false is still returned for it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent localIntent = new Intent();
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      localIntent.setClass(this, ExitActivity.class);
      startActivity(localIntent);
    }
    switch (event.getKeyCode()) {
    case KeyEvent.KEYCODE_DPAD_LEFT :
    {
      // Left from the frame re-enables the buttons and returns to start; from anywhere else, the
      // key is left to default handling.
      if (this.frameLayout.hasFocus()) {
        setButtonsFocusable(true);
        this.startButton.requestFocus();
      } else {
        this.touched = false;
        flag = false;
      }
    break;
    }
    case KeyEvent.KEYCODE_DPAD_RIGHT :
    {
        if (!this.frameLayout.hasFocus()) {
          // The buttons become unfocusable while the frame holds focus, and they stay off until
          // left, up or down leaves the frame.
          setButtonsFocusable(false);
          this.frameLayout.requestFocus();
        } else {
          this.touched = false;
          flag = false;
        }
        break;
          }
    case KeyEvent.KEYCODE_DPAD_UP :
    {

      // Up from the frame goes to the top button. Up on the top button keeps focus there, and each
      // other button moves focus one step up.
      if (this.frameLayout.hasFocus()) {
        setButtonsFocusable(true);
        this.moreButton.requestFocus();
      } else if (this.moreButton.hasFocus()) {
        this.moreButton.requestFocus();
      } else if (this.startButton.hasFocus()) {
        this.moreButton.requestFocus();
      } else if (this.readButton.hasFocus()) {
        this.startButton.requestFocus();
      }
      else if (this.exitButton.hasFocus()) {
        this.readButton.requestFocus();this.readButton.requestFocus();
      } else {
        this.touched = false;
        flag = false;
      }
      break;
    }
    case KeyEvent.KEYCODE_DPAD_DOWN :
    {
      // Down from the frame goes to the bottom button. Down on the bottom button keeps focus
      // there, and each other button moves focus one step down.
      if (this.frameLayout.hasFocus()) {
        setButtonsFocusable(true);
        this.exitButton.requestFocus();
      } else if (this.readButton.hasFocus()) {
        this.exitButton.requestFocus();
      } else if (this.startButton.hasFocus()) {
        this.readButton.requestFocus();this.readButton.requestFocus();
      } else if (this.moreButton.hasFocus()) {
        this.startButton.requestFocus();
      } else if (this.exitButton.hasFocus()) {
        this.exitButton.requestFocus();
      } else {
        // When no known view has focus, touched is cleared and false lets default handling move
        // focus.
        this.touched = false;
        flag = false;
      }
      break;
    }
    default:
      flag = false;
    }
    return flag;
  }

  protected void onPause() {
    super.onPause();
    GlobalApplication.inputController.pause();
  }

  protected void onResume() {
    super.onResume();
    // exitRequested takes priority over everything else on resume. Otherwise, input resumes, and a
    // game that was started sends the user to StopActivity instead of redrawing the menu.
    if (this.cacheManager.exitRequested) {
      exitApp();
    } else {
      GlobalApplication.inputController.resume();
      if (GlobalApplication.gameStarted) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        localIntent.setClass(this, StopActivity.class);
        startActivity(localIntent);
      } else {
        InputStream is = getResources().openRawResource(R.drawable.game_post);
        // The background is decoded again on each resume that shows the menu, with 2 as the
        // loader's second argument.
        backgroundBitmap = bitmapLoader.loadBitmap(is,2);
        imageView.setImageBitmap(backgroundBitmap);
      }
    }
  }

  protected void onStop() {
    super.onStop();
  }
}
