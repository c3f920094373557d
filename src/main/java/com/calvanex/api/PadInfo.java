/*
 * Value holder for one pad's id, name, descriptor, vendor and product ids and flags, with every
 * field public and mutable. Equality uses id, name and descriptor, while the hash uses id alone,
 * so equal objects always share a hash code. An instance stays usable as a hash key only while its
 * id is unchanged.
 */
package com.calvanex.api;

import android.text.TextUtils;

public final class PadInfo
{
  public int id;
  public int index;
  public int flags;
  public String name;
  public int vendorId;
  public String descriptor;
  public int productId;

  public PadInfo(int paramInt1, String paramString1, String paramString2, int paramInt2, int paramInt3, int paramInt4)
  {
    this.id = paramInt1;
    this.name = paramString1;
    this.descriptor = paramString2;
    this.vendorId = paramInt2;
    this.productId = paramInt3;
    this.flags = paramInt4;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (paramObject == this)
      return true;
    if (paramObject == null)
      return false;
    if ((paramObject instanceof PadInfo))
    {
      PadInfo localPadInfo = (PadInfo)paramObject;
      // name and descriptor are compared by value. vendorId, productId, flags and index take no
      // part in equality.
      return (this.id == localPadInfo.id) && (TextUtils.equals(this.name, localPadInfo.name)) && (TextUtils.equals(this.descriptor, localPadInfo.descriptor));
    }
    return false;
  }

  @Override
  public final int hashCode()
  {
    return this.id;
  }
}
