/*
 * Adds a button number and a changeable action to PadEvent's pad id and time.
 */
package com.calvanex.api.c;

/**
 * One button of one pad going down (action 0) or up (action 1).
 */
public final class ButtonEvent extends PadEvent
{
  private final int button;
  private int action;

  public ButtonEvent(int paramInt1, int paramInt2, int paramInt3, long paramLong)
  {
    super(paramInt1, paramLong);
    this.button = paramInt2;
    this.action = paramInt3;
  }

  public final int getButton()
  {
    return this.button;
  }

  public final int getAction()
  {
    return this.action;
  }

  public final void markReleased()
  {
    // Can only move the action to up; nothing in the class sets it back.
    this.action = 1;
  }

  public final void setTimestamp(long paramLong)
  {
    this.time = paramLong;
  }
}
