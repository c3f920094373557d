/*
 * Holds a list of unique integer ids, plus a second list that this class never fills. Both getters
 * return the live lists, not copies.
 */
package com.calvanex.api;

import java.util.ArrayList;

public final class PadIdRegistry
{
  private ArrayList ids = new ArrayList();
  private ArrayList entries = new ArrayList();

  public final ArrayList getIds()
  {
    return this.ids;
  }

  public final void addId(int paramInt)
  {
    if (!this.ids.contains(Integer.valueOf(paramInt)))
      this.ids.add(Integer.valueOf(paramInt));
  }

  public final ArrayList getEntries()
  {
    return this.entries;
  }
}
