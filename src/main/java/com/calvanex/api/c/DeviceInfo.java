/*
 * Immutable record of one device, fixed by the constructor in the order id, name, descriptor,
 * type, time; id and type are both int, so the compiler won't catch them swapped.
 */
package com.calvanex.api.c;

/**
 * Plain holder of the details a pad's device reports.
 */
public final class DeviceInfo
{
  public final int id;
  public final String name;
  public final String descriptor;
  public final int type;
  public final long time;

  public DeviceInfo(int paramInt1, String paramString1, String paramString2, int paramInt2, long paramLong)
  {
    this.id = paramInt1;
    this.name = paramString1;
    this.descriptor = paramString2;
    this.type = paramInt2;
    this.time = paramLong;
  }
}
