/*
 * Callback contract that InputDevices forwards the system's device notifications into, with one
 * method per kind of change.
 */
package com.calvanex.api.b;

/**
 * Told of each input device that is added, changed or removed, by device id.
 */
public abstract interface InputDeviceListener
{
  public abstract void onDeviceAdded(int paramInt);

  public abstract void onDeviceChanged(int paramInt);

  public abstract void onDeviceRemoved(int paramInt);
}
