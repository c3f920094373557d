/*
 * Two callbacks split pad events by kind: button presses and releases reach one, and axis values
 * reach the other.
 */
package com.calvanex.api.a;

import com.calvanex.api.c.AxisEvent;
import com.calvanex.api.c.ButtonEvent;

/**
 * Added to a PadState with addListener. Each event reaches it on a thread of its own.
 */
public abstract interface ButtonEventListener
{
  public abstract void onButtonEvent(ButtonEvent paramButtonEvent);

  public abstract void onAxisEvent(AxisEvent paramAxisEvent);
}
