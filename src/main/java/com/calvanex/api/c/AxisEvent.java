/*
 * Adds an axis number and a float array, kept as passed, to the pad id and time that PadEvent
 * stores.
 */
package com.calvanex.api.c;

/**
 * The values of one axis of one pad.
 */
public final class AxisEvent extends PadEvent
{
  final int axis;
  final float[] values;

  public AxisEvent(int paramInt1, int paramInt2, float[] paramArrayOfFloat, long paramLong)
  {
    super(paramInt1, paramLong);
    this.axis = paramInt2;
    this.values = paramArrayOfFloat;
  }
}
