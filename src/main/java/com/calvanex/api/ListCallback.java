/*
 * Callback that receives an updated, untyped ArrayList through onListUpdated.
 */
package com.calvanex.api;

import java.util.ArrayList;

public abstract interface ListCallback
{
  public abstract void onListUpdated(ArrayList paramArrayList);
}
