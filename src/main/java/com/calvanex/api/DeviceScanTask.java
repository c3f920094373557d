/*
 * TimerTask that InputDeviceManager schedules on its Timer. Each run logs a line and calls the
 * synchronized scanDevices.
 */
package com.calvanex.api;

import java.util.TimerTask;

final class DeviceScanTask extends TimerTask
{
  final InputDeviceManager manager;

  DeviceScanTask(InputDeviceManager paramInputDeviceManager)
  {
    this.manager = paramInputDeviceManager;
  }

  @Override
  public final void run()
  {
    this.manager.controller.log("start manageInputDeviceTask");
    this.manager.scanDevices();
  }
}
