/*
 * Keeps one process-wide hub for pad input. setContext must come first, since it makes the
 * InputDevices that resume() registers a new InputDeviceManager on; pause() unregisters and
 * releases that manager. publishPads and notifyPadMap are static and take the hub as an argument,
 * and they hand the list and map callbacks copies rather than the hub's own collections. The
 * work-mode handler and the two flags are only stored here for other code to read.
 */
package com.calvanex.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calvanex.api.b.InputDevices;
import com.calvanex.api.workmode.WorkModeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's entry point. It holds the pad tables that InputDeviceManager keeps, the callbacks
 * told of each change, and the work-mode handler. resume() starts tracking devices, pause() stops
 * it.
 */
public final class InputHub
{
  private static InputHub instance;
  final HashMap padIndexes = new HashMap();
  final HashMap pads = new HashMap();
  final HashMap padMap = new HashMap();
  final HashMap descriptors = new HashMap();
  boolean mappingEnabled = false;
  /**
   * Read once, when getInstance first builds the hub.
   */
  final int sdkVersion = Build.VERSION.SDK_INT;
  InputDevices inputDevices;
  InputDeviceManager manager;
  private ListCallback listCallback;
  private MapCallback mapCallback;
  private WorkModeHandler workModeHandler;
  private boolean workModeEnabled = false;

  /**
   * Synchronized, so threads asking at the same moment still get the same hub.
   */
  public static synchronized InputHub getInstance()
  {
    if (instance == null)
      instance = new InputHub();
    return instance;
  }

  public final void setContext(Context paramContext)
  {
    this.inputDevices = new InputDevices(paramContext);
  }

  public final void log(String paramString)
  {
    Log.d("InputHub", paramString);
  }

  static void publishPads(InputHub paramInputHub)
  {
    if (paramInputHub.listCallback != null)
      paramInputHub.listCallback.onListUpdated(new ArrayList(paramInputHub.pads.values()));
  }

  static void notifyPadMap(InputHub paramInputHub, Map paramMap)
  {
    if (paramInputHub.mapCallback != null)
      paramInputHub.mapCallback.onMapUpdated(new HashMap(paramMap));
  }

  public final WorkModeHandler getWorkModeHandler()
  {
    return this.workModeHandler;
  }

  public final boolean isWorkModeEnabled()
  {
    return this.workModeEnabled;
  }

  public final void resume()
  {
    // A second resume() while tracking keeps the current manager instead of registering another.
    if (this.manager != null)
      return;
    this.manager = new InputDeviceManager(this);
    this.inputDevices.registerListener(this.manager);
    log("resume: tracking input devices");
  }

  public final void pause()
  {
    if (this.manager == null)
      return;
    this.inputDevices.unregisterListener(this.manager);
    this.manager.release();
    // Cleared so the next resume() builds a fresh manager; pause() without a manager returns at
    // once.
    this.manager = null;
    log("pause: tracking stopped");
  }

  public final void setListCallback(ListCallback paramListCallback)
  {
    this.listCallback = paramListCallback;
  }

  public final void setMapCallback(MapCallback paramMapCallback)
  {
    this.mapCallback = paramMapCallback;
  }

  public final void setWorkModeHandler(WorkModeHandler paramWorkModeHandler)
  {
    this.workModeHandler = paramWorkModeHandler;
  }

  public final void setWorkModeEnabled(boolean paramBoolean)
  {
    this.workModeEnabled = paramBoolean;
  }

  public final void setMappingEnabled(boolean paramBoolean)
  {
    this.mappingEnabled = paramBoolean;
  }
}
