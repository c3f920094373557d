/*
 * Callback that PadState.dispatchButton calls synchronously, before any listener threads start.
 */
package com.calvanex.api;

import com.calvanex.api.c.ButtonEvent;

public abstract interface ButtonListener
{
  public abstract void onButton(ButtonEvent paramButtonEvent);
}
