package com.calvanex.api;

import com.calvanex.api.c.PadEvent;

/**
 * Single-method callback for PadEvent, so a lambda can implement it.
 */
public abstract interface PadListener
{
  public abstract void onPadEvent(PadEvent paramPadEvent);
}
