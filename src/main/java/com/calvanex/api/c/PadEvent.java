/*
 * Its constructor is package-private, so only classes in this package can extend it, and time
 * stays writable for them.
 */
package com.calvanex.api.c;

/**
 * What every pad event holds: the pad it came from and when.
 */
public abstract class PadEvent
{
  final int padId;
  long time;

  PadEvent(int paramInt, long paramLong)
  {
    this.padId = paramInt;
    this.time = paramLong;
  }

  public final int getPadId()
  {
    return this.padId;
  }
}
