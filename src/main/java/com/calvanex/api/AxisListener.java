/*
 * Single-method callback that PadState.onStick calls synchronously with each new AxisEvent.
 */
package com.calvanex.api;

import com.calvanex.api.c.AxisEvent;

public abstract interface AxisListener
{
  public abstract void onAxis(AxisEvent paramAxisEvent);
}
