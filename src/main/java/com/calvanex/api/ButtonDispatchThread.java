/*
 * Delivers one ButtonEvent to one ButtonEventListener on a thread of its own.
 * PadState.dispatchButton starts one per registered listener for each event, so listeners run
 * alongside the dispatching thread.
 */
package com.calvanex.api;

import com.calvanex.api.a.ButtonEventListener;
import com.calvanex.api.c.ButtonEvent;

final class ButtonDispatchThread extends Thread
{
  final PadState pad;
  private final ButtonEvent event;
  private final ButtonEventListener listener;

  ButtonDispatchThread(PadState paramPadState, ButtonEventListener paramButtonEventListener, ButtonEvent paramButtonEvent)
  {
    this.pad = paramPadState;
    this.listener = paramButtonEventListener;
    this.event = paramButtonEvent;
  }

  @Override
  public final void run()
  {
    this.listener.onButtonEvent(this.event);
  }
}
