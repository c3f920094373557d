/*
 * Two overloads separate events carrying three ints from events carrying a float array, each with
 * a trailing long.
 */
package com.calvanex.api.workmode;

/**
 * Handed in by the library's caller; takes the pad events that work mode sends on.
 */
public abstract interface WorkModeHandler
{
  public abstract void sendEvent(int paramInt1, int paramInt2, int paramInt3, long paramLong);

  public abstract void sendEvent(int paramInt1, int paramInt2, float[] paramArrayOfFloat, long paramLong);
}
