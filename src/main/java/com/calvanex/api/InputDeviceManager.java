/*
 * Keeps InputHub's pad tables in step with the gamepads the system reports. Two sources feed it: a
 * Timer that runs scanDevices once at start and then every 15 seconds, and the device added,
 * changed and removed callbacks. Each path filters devices through isGamepad, and then addDevice
 * or removeDevice edits the shared maps on controller and republishes them to InputHub. Pad
 * indexes stay contiguous from 0, so a new pad takes the current pad count as its index, and a
 * removal shifts higher pads down. The scan, release and the add and remove callbacks are
 * synchronized on this object, so their map edits never interleave.
 */
package com.calvanex.api;

import android.os.Build;
import android.view.InputDevice;

import com.calvanex.api.b.InputDeviceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public final class InputDeviceManager
  implements InputDeviceListener
{
  /**
   * Owns the shared maps this class edits: padIndexes maps device id to pad index, pads and padMap
   * map pad index to PadState, and descriptors maps device id to descriptor.
   */
  final InputHub controller;
  private Timer timer;
  /**
   * Staging maps that removeDevice fills with re-keyed pads before merging them back, so a moved
   * pad never overwrites one that has not moved yet.
   */
  private Map pendingPads;
  private Map pendingPadMap;
  private final int scanIntervalMs;

  public InputDeviceManager(InputHub paramInputHub)
  {
    this.controller = paramInputHub;
    this.scanIntervalMs = 15000;
    this.pendingPads = new HashMap();
    this.pendingPadMap = new HashMap();
    // The first scan runs with no delay on the Timer's own thread, and later scans follow every
    // scanIntervalMs, that is every 15 seconds.
    if (this.timer == null)
    {
      this.timer = new Timer();
      this.timer.schedule(new DeviceScanTask(this), 0L, this.scanIntervalMs);
    }
  }

  private void reconcileDevices(ArrayList<InputDevice> paramArrayList)
  {
    // The counts alone decide what happens. More scanned devices than tracked ones adds each
    // scanned device that is not tracked, fewer removes each tracked id missing from the scan, and
    // equal counts change nothing. For example, with 2 tracked and 3 scanned, the one scanned id
    // absent from padIndexes is added.
    int i = this.controller.padIndexes.size();
    int j = paramArrayList.size();
    if (i != j)
      if (i < j)
      {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator1 = paramArrayList.iterator();
        while (localIterator1.hasNext())
        {
          InputDevice localInputDevice = (InputDevice)localIterator1.next();
          if (!this.controller.padIndexes.containsKey(Integer.valueOf(localInputDevice.getId())))
            localArrayList.add(localInputDevice);
        }
        addDevices(localArrayList);
      }
      else if (i > j)
      {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator2 = this.controller.padIndexes.keySet().iterator();
        while (localIterator2.hasNext())
        {
          Integer localInteger = (Integer)localIterator2.next();
          // A tracked device id that the scan no longer lists is logged and treated as a missing
          // device.
          InputDevice localInputDevice = null;
          Iterator localIterator3 = paramArrayList.iterator();
          while (localIterator3.hasNext())
          {
            InputDevice localInputDevice2 = (InputDevice)localIterator3.next();
            if (localInputDevice2.getId() == localInteger.intValue())
              localInputDevice = localInputDevice2;
          }
          if (localInputDevice == null)
          {
            this.controller.log("compareInputDevice(): InputDevice Reduced! " + localInteger);
            localArrayList.add(localInteger);
          }
        }
        // Removals wait until the key iteration has ended, because removeDevice edits padIndexes
        // and would break the iterator over its keys.
        removeDevices(localArrayList);
      }
  }

  /**
   * Order matters, because later checks only see devices the earlier ones let through. Each mask
   * test needs every bit of the mask set; for example, (i & SOURCE_GAMEPAD) must equal SOURCE_GAMEPAD.
   */
  private boolean isGamepad(InputDevice paramInputDevice)
  {
    int i = paramInputDevice.getSources();
    String str = paramInputDevice.getName();
    // A mouse source normally means no gamepad, but two specific device names are accepted here.
    // Any other mouse device is logged and still goes through the checks below.
    if ((i & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)
    {
      if ((str.equals("Viaplay-F2-HID")) || (str.equals("Broadcom Bluetooth HID")))
      {
        this.controller.log("====================== Found device." + str + " Source:" + i);
        return true;
      }
      this.controller.log("====================== Found Mouse device: " + str + " Source:" + i);
    }
    // A device whose low 8 source bits equal 3 is rejected before the joystick and gamepad test.
    if ((i & 0xFF) == 3)
    {
      this.controller.log("====================== Found Touch/Button device deviceName: " + str + "--" + i);
      return false;
    }
    // These two device names are rejected whatever sources they report.
    if (("cec_input".equals(str)) || ("anymote".equals(str)))
    {
      this.controller.log("====================== Found 遥控器 device deviceName: " + str + "--" + i);
      return false;
    }
    // A joystick or a gamepad source is enough.
    if (((i & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) || ((i & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD))
    {
      this.controller.log("====================== Found Gamepad device Ok!!!!!!!!! " + i);
      return true;
    }
    return false;
  }

  private void addDevice(InputDevice paramInputDevice)
  {
    int i = paramInputDevice.getId();
    // An already tracked device keeps its index, so repeated added callbacks or scans never create
    // a second pad for it.
    if (this.controller.padIndexes.containsKey(Integer.valueOf(i)))
      return;
    this.controller.log("== Add a InputDevice--" + i);
    // Indexes run contiguously from 0, so the pad count is the next free index; with pads 0 and 1,
    // the new pad gets 2. The same PadState object goes into both pads and padMap.
    int j = this.controller.pads.size();
    PadState localPadState = new PadState(j, this.controller.mappingEnabled);
    localPadState.setName(paramInputDevice.getName());
    this.controller.padIndexes.put(Integer.valueOf(i), Integer.valueOf(j));
    this.controller.pads.put(Integer.valueOf(j), localPadState);
    this.controller.padMap.put(Integer.valueOf(j), localPadState);
    // getDescriptor exists only from API 16 (JELLY_BEAN), so on older systems no descriptor is
    // stored.
    if (this.controller.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN)
    {
      String str = paramInputDevice.getDescriptor();
      this.controller.descriptors.put(Integer.valueOf(i), str);
    }
    // Both InputHub calls run after every map has been updated, so receivers see the new pad in
    // place.
    InputHub.publishPads(this.controller);
    InputHub.notifyPadMap(this.controller, this.controller.padMap);
  }

  private void removeDevices(ArrayList<Integer> paramArrayList)
  {
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      Integer localInteger = (Integer)localIterator.next();
      removeDevice(localInteger.intValue());
    }
  }

  private void addDevices(ArrayList<InputDevice> paramArrayList)
  {
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      InputDevice localInputDevice = (InputDevice)localIterator.next();
      addDevice(localInputDevice);
    }
  }

  private void removeDevice(int paramInt)
  {
    // Unknown device ids are ignored, and so is every id once release has dropped the staging maps.
    if ((this.pendingPads == null) || (!this.controller.padIndexes.containsKey(Integer.valueOf(paramInt))))
      return;
    // i is the freed pad index. All four tables drop this device's entries before any re-keying.
    int i = ((Integer)this.controller.padIndexes.get(Integer.valueOf(paramInt))).intValue();
    this.controller.padIndexes.remove(Integer.valueOf(paramInt));
    this.controller.pads.remove(Integer.valueOf(i));
    this.controller.padMap.remove(Integer.valueOf(i));
    this.controller.descriptors.remove(Integer.valueOf(paramInt));
    this.pendingPads.clear();
    this.pendingPadMap.clear();
    // j ends up as the largest remaining index, or -1 when no pad remains.
    int j = -1;
    Iterator localIterator1 = this.controller.padIndexes.keySet().iterator();
    while (localIterator1.hasNext())
    {
      Integer localInteger = (Integer)localIterator1.next();
      int n = ((Integer)this.controller.padIndexes.get(localInteger)).intValue();
      if (n > j)
        j = n;
    }
    // Re-keying is needed when the freed index was 0 or lay below the largest remaining one,
    // because freeing the top index leaves no gap. Example: with indexes 0 to 3, removing 1 gives
    // j = 3, so 2 becomes 1, 3 becomes 2 and 0 stays. Removing 3 instead gives j = 2 and no shift.
    int k = 0;
    if (i == 0)
      k = 1;
    int m = 0;
    if ((j >= 0) && (i < j))
      m = 1;
    // Shift the remaining pads down so their indexes stay contiguous
    if ((k != 0) || (m != 0))
    {
      Iterator localIterator2 = this.controller.padIndexes.keySet().iterator();
      while (localIterator2.hasNext())
      {
        Integer localInteger = (Integer)localIterator2.next();
        int n = ((Integer)this.controller.padIndexes.get(localInteger)).intValue();
        // Pads at or below the freed index keep their index. When the freed index was 0, every
        // remaining pad lies above it and moves down.
        if ((m != 0) && (n <= i))
          continue;
        PadState localPadState1 = (PadState)this.controller.pads.remove(Integer.valueOf(n));
        PadState localPadState2 = (PadState)this.controller.padMap.remove(Integer.valueOf(n));
        n--;
        // Replacing the value of an existing key does not change the map's structure, so the key
        // iteration goes on. Each pad is taken out at its old index and staged at the new one, so
        // moving a pad to 1 cannot overwrite the pad still waiting at 1.
        this.controller.padIndexes.put(localInteger, Integer.valueOf(n));
        localPadState1.setPadId(n);
        localPadState2.setPadId(n);
        this.pendingPads.put(Integer.valueOf(n), localPadState1);
        this.pendingPadMap.put(Integer.valueOf(n), localPadState2);
      }
      // The merge runs only after every move, once each old index has been removed, so the staged
      // entries fill the freed slots.
      this.controller.pads.putAll(this.pendingPads);
      this.controller.padMap.putAll(this.pendingPadMap);
    }
    // Listeners are told on every removal, even when no pad was re-keyed.
    InputHub.publishPads(this.controller);
    InputHub.notifyPadMap(this.controller, this.controller.padMap);
  }

  public final synchronized void scanDevices()
  {
    ArrayList localArrayList = new ArrayList();
    // The ids are read once. A null or empty result leaves the list empty, which reconcileDevices
    // treats as zero gamepads, so every tracked pad is removed.
    int[] arrayOfInt = this.controller.inputDevices.getDeviceIds();
    if ((arrayOfInt != null) && (arrayOfInt.length > 0))
    {
      int i = arrayOfInt.length;
      for (int j = 0; j < i; j++)
      {
        int k = arrayOfInt[j];
        InputDevice localInputDevice = this.controller.inputDevices.getDevice(k);
        // A device that disconnected after the ids were read is no longer found.
        if (localInputDevice == null)
          continue;
        String str = localInputDevice.getName();
        if (isGamepad(localInputDevice))
        {
          this.controller.log("====================== Add device: " + str + ": is SOURCE_GAMEPAD");
          localArrayList.add(localInputDevice);
        }
      }
    }
    reconcileDevices(localArrayList);
  }

  @Override
  public final synchronized void onDeviceAdded(int paramInt)
  {
    // A gamepad is added at once rather than at the next scan. addDevice ignores it if a scan has
    // already added it.
    InputDevice localInputDevice = this.controller.inputDevices.getDevice(paramInt);
    if (localInputDevice == null)
      return;
    String str = localInputDevice.getName();
    this.controller.log("== onInputDeviceAdded()--/" + paramInt + "/" + str);
    if (isGamepad(localInputDevice))
      addDevice(localInputDevice);
  }

  public final synchronized void release()
  {
    // With the staging maps null, later removeDevice calls return early. Timer.cancel stops later
    // scans but does not interrupt a running one; that scan holds this monitor, so release waits
    // for it to finish.
    this.pendingPads = null;
    this.pendingPadMap = null;
    if (this.timer != null)
      this.timer.cancel();
  }

  @Override
  public final void onDeviceChanged(int paramInt)
  {
    this.controller.log("== onInputDeviceChanged()--" + paramInt);
  }

  @Override
  public final synchronized void onDeviceRemoved(int paramInt)
  {
    removeDevice(paramInt);
    this.controller.log("== onInputDeviceRemoved()--/" + paramInt);
  }
}
