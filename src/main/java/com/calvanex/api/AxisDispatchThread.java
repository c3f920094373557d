/*
 * Delivers one AxisEvent to one ButtonEventListener on a thread of its own. PadState.onStick
 * creates and starts one of these per listener, so the callback runs off the caller's thread.
 */
package com.calvanex.api;

import com.calvanex.api.a.ButtonEventListener;
import com.calvanex.api.c.AxisEvent;

final class AxisDispatchThread extends Thread
{
  final PadState pad;
  private final AxisEvent event;
  private final ButtonEventListener listener;

  AxisDispatchThread(PadState paramPadState, ButtonEventListener paramButtonEventListener, AxisEvent paramAxisEvent)
  {
    this.pad = paramPadState;
    this.listener = paramButtonEventListener;
    this.event = paramAxisEvent;
  }

  @Override
  public final void run()
  {
    this.listener.onAxisEvent(this.event);
  }
}
