/*
 * Callback that receives an updated, untyped HashMap through onMapUpdated.
 */
package com.calvanex.api;

import java.util.HashMap;

public abstract interface MapCallback
{
  public abstract void onMapUpdated(HashMap paramHashMap);
}
