/*
 * Thin layer over the system InputManager: the getters read ids and device details straight from
 * it, and registerListener wraps a library InputDeviceListener in the platform listener type. The
 * registered map keeps each wrapper under the listener it wraps, because unregistering needs that
 * same wrapper instance.
 */
package com.calvanex.api.b;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.HashMap;

/**
 * The connected input devices, read from Android's InputManager, and its device callbacks handed
 * on to InputDeviceListeners.
 */
public final class InputDevices
{
  private final InputManager inputManager;
  private final HashMap registered = new HashMap();

  public InputDevices(Context paramContext)
  {
    this.inputManager = ((InputManager)paramContext.getSystemService(Context.INPUT_SERVICE));
  }

  public final int[] getDeviceIds()
  {
    return this.inputManager.getInputDeviceIds();
  }

  public final InputDevice getDevice(int paramInt)
  {
    return this.inputManager.getInputDevice(paramInt);
  }

  public final void registerListener(final InputDeviceListener paramInputDeviceListener)
  {
    InputManager.InputDeviceListener localInputDeviceListener = new InputManager.InputDeviceListener()
    {
      @Override
      public void onInputDeviceAdded(int paramInt)
      {
        paramInputDeviceListener.onDeviceAdded(paramInt);
      }

      @Override
      public void onInputDeviceChanged(int paramInt)
      {
        paramInputDeviceListener.onDeviceChanged(paramInt);
      }

      @Override
      public void onInputDeviceRemoved(int paramInt)
      {
        paramInputDeviceListener.onDeviceRemoved(paramInt);
      }
    };
    // Registering the same listener again replaces its entry, so only the newest wrapper can be
    // unregistered through it.
    this.registered.put(paramInputDeviceListener, localInputDeviceListener);
    // A null Handler makes the system deliver callbacks on the looper of the thread that
    // registers.
    this.inputManager.registerInputDeviceListener(localInputDeviceListener, null);
  }

  public final void unregisterListener(InputDeviceListener paramInputDeviceListener)
  {
    InputManager.InputDeviceListener localInputDeviceListener = (InputManager.InputDeviceListener)this.registered.remove(paramInputDeviceListener);
    // A listener never registered, or already removed, finds no wrapper and is ignored.
    if (localInputDeviceListener != null)
      this.inputManager.unregisterInputDeviceListener(localInputDeviceListener);
  }
}
