/*
 * Holds one pad's state and turns its raw input into events. onButton and onStick build
 * ButtonEvent and AxisEvent objects and record the latest one per button or axis. Each event goes
 * to the single ButtonListener or AxisListener on the calling thread, and to every added
 * ButtonEventListener on a fresh thread. With mapping on, direction keys are folded into combined
 * key codes through keyCodeMap and combinedKeys, with the current combination tracked in
 * heldDirections. onAxes and onDpad take a separate path: they compare against the last values
 * seen and forward only changes to InputHub's work mode handler.
 */
package com.calvanex.api;

import com.calvanex.api.a.ButtonEventListener;
import com.calvanex.api.c.AxisEvent;
import com.calvanex.api.c.ButtonEvent;
import com.calvanex.api.c.DeviceInfo;
import com.calvanex.api.workmode.WorkModeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PadState
{
  /**
   * Starts at a fixed default and is replaced by the type passed to setDeviceInfo.
   */
  private int deviceType;
  private int padId;
  private ButtonListener buttonListener;
  private AxisListener axisListener;
  private String name;
  private DeviceInfo info;
  private ArrayList<ButtonEventListener> listeners = new ArrayList();
  /**
   * Latest ButtonEvent per button code. onButton scans it for mapped keys whose latest event still
   * has action 0.
   */
  private HashMap pressedButtons = new HashMap();
  /**
   * Latest AxisEvent per axis id, written by onStick and not read elsewhere in this class.
   */
  private HashMap axisValues = new HashMap();
  private boolean mapped = false;
  /**
   * combinedKeys maps a direction bitmask to a key code, and keyCodeMap maps each of those codes
   * back to its mask. Both stay empty unless mapping is enabled, so combining never applies to an
   * unmapped pad.
   */
  private HashMap combinedKeys = new HashMap();
  private HashMap keyCodeMap = new HashMap();
  /**
   * Last raw values seen by onAxes. A pair is forwarded only when one of its two values differs
   * from these.
   */
  private float lastLeftX = 0.0F;
  private float lastLeftY = 0.0F;
  private float lastRightX = 0.0F;
  private float lastRightY = 0.0F;
  private float lastHatX = 0.0F;
  private float lastHatY = 0.0F;
  /**
   * Bitmask from the previous onDpad call: 8 for a vertical value of -1, 4 for vertical 1, 2 for
   * horizontal -1 and 1 for horizontal 1.
   */
  int dpadState = 0;
  private int heldDirections;
  private DataListener dataListener;

  public PadState(int paramInt, boolean paramBoolean)
  {
    this.padId = paramInt;
    this.deviceType = 16385;
    this.mapped = paramBoolean;
    // Masks 1, 2, 4 and 8 each stand for one direction key, and 5, 6, 9 and 10 are the pairs 1|4,
    // 2|4, 1|8 and 2|8. The pairs 1|2 and 4|8 have no entry, so holding both keys of either pair
    // is never combined.
    if (paramBoolean)
    {
      this.combinedKeys.put(Integer.valueOf(1), Integer.valueOf(4116));
      this.combinedKeys.put(Integer.valueOf(2), Integer.valueOf(4117));
      this.combinedKeys.put(Integer.valueOf(4), Integer.valueOf(4119));
      this.combinedKeys.put(Integer.valueOf(8), Integer.valueOf(4138));
      this.combinedKeys.put(Integer.valueOf(5), Integer.valueOf(8235));
      this.combinedKeys.put(Integer.valueOf(6), Integer.valueOf(8236));
      this.combinedKeys.put(Integer.valueOf(9), Integer.valueOf(8254));
      this.combinedKeys.put(Integer.valueOf(10), Integer.valueOf(8255));
      this.keyCodeMap.put(Integer.valueOf(4116), Integer.valueOf(1));
      this.keyCodeMap.put(Integer.valueOf(4117), Integer.valueOf(2));
      this.keyCodeMap.put(Integer.valueOf(4119), Integer.valueOf(4));
      this.keyCodeMap.put(Integer.valueOf(4138), Integer.valueOf(8));
      this.keyCodeMap.put(Integer.valueOf(8235), Integer.valueOf(5));
      this.keyCodeMap.put(Integer.valueOf(8236), Integer.valueOf(6));
      this.keyCodeMap.put(Integer.valueOf(8254), Integer.valueOf(9));
      this.keyCodeMap.put(Integer.valueOf(8255), Integer.valueOf(10));
    }
  }

  public final int getDeviceType()
  {
    return this.deviceType;
  }

  public final void setPadId(int paramInt)
  {
    this.padId = paramInt;
  }

  private void dispatchButton(ButtonEvent paramButtonEvent)
  {
    InputHub.getInstance().log(paramButtonEvent.getPadId() + "__" + paramButtonEvent.getButton() + (paramButtonEvent.getAction() == 1 ? "抬起" : "按下"));
    // The event is recorded before delivery, so onButton sees it as the button's latest state even
    // while listener threads are still running.
    this.pressedButtons.put(paramButtonEvent.getButton(), paramButtonEvent);
    if (this.buttonListener != null)
      this.buttonListener.onButton(paramButtonEvent);
    // Each listener gets a new thread for each event, so deliveries to one listener are not
    // ordered and may overlap each other and the caller.
    for (ButtonEventListener localButtonEventListener : this.listeners)
      if (localButtonEventListener != null)
        new ButtonDispatchThread(this, localButtonEventListener, paramButtonEvent).start();
  }

  /**
   * Action 0 is a press. heldDirections is always 0 or a key of combinedKeys, because it only takes
   * values found there or loses bits from one.
   */
  public final void onButton(int paramInt1, int paramInt2, int paramInt3, long paramLong)
  {
    // Mapped direction keys are combined into diagonal key codes
    if ((this.keyCodeMap.containsKey(Integer.valueOf(paramInt2))) && (this.mapped))
    {
      int i;
      // Before a press, each mapped key whose latest event has action 0 is marked released,
      // stamped with the current time and dispatched again before the new code goes out.
      if (paramInt3 == 0)
      {
        for (Integer localInteger2 : (Set<Integer>)this.pressedButtons.keySet())
        {
          ButtonEvent localButtonEvent2 = (ButtonEvent)this.pressedButtons.get(localInteger2);
          if ((this.keyCodeMap.containsKey(localInteger2)) && (localButtonEvent2.getAction() == 0))
          {
            localButtonEvent2.markReleased();
            localButtonEvent2.setTimestamp(System.currentTimeMillis());
            dispatchButton(localButtonEvent2);
          }
        }
        i = ((Integer)this.keyCodeMap.get(Integer.valueOf(paramInt2))).intValue();
        // Example: while holding mask 1 (code 4116), pressing code 4119 (mask 4) gives 5, so code
        // 8235 is sent and heldDirections becomes 5. A mask with no entry, such as 1|2, leaves
        // both the code and heldDirections unchanged.
        int j = this.heldDirections | i;
        if (this.combinedKeys.containsKey(Integer.valueOf(j)))
        {
          paramInt2 = ((Integer)this.combinedKeys.get(Integer.valueOf(j))).intValue();
          this.heldDirections = j;
        }
      }
      else
      {
        // A release also re-dispatches the pending presses of mapped keys. If any was found, the
        // incoming event goes out with action 0.
        for (Integer localInteger1 : (Set<Integer>)this.pressedButtons.keySet())
        {
          ButtonEvent localButtonEvent1 = (ButtonEvent)this.pressedButtons.get(localInteger1);
          if ((this.keyCodeMap.containsKey(localInteger1)) && (localButtonEvent1.getAction() == 0))
          {
            localButtonEvent1.markReleased();
            localButtonEvent1.setTimestamp(System.currentTimeMillis());
            dispatchButton(localButtonEvent1);
            paramInt3 = 0;
          }
        }
        if (this.keyCodeMap.containsKey(Integer.valueOf(paramInt2)))
        {
          i = ((Integer)this.keyCodeMap.get(Integer.valueOf(paramInt2))).intValue();
          // i ^ 0xF is the mask's complement within four bits, so only the released direction is
          // cleared. Example: with heldDirections 5, releasing code 4119 (mask 4) leaves 1, and
          // code 4116 is sent so the remaining direction stays reported. Releasing that one too
          // leaves 0, and the method returns after the re-dispatch above.
          this.heldDirections &= (i ^ 0xF);
          if (this.heldDirections == 0)
            return;
          paramInt2 = ((Integer)this.combinedKeys.get(Integer.valueOf(this.heldDirections))).intValue();
        }
      }
    }
    // Unmapped pads and keys outside keyCodeMap reach this line with their original code and
    // action.
    dispatchButton(new ButtonEvent(paramInt1, paramInt2, paramInt3, paramLong));
  }

  public final void onStick(int paramInt1, int paramInt2, float[] paramArrayOfFloat, long paramLong)
  {
    // The array needs at least three values, because the log reads indexes 0 to 2.
    InputHub.getInstance().log(paramInt1 + "__" + paramInt2 + "摇杆：" + paramArrayOfFloat[0] + "_" + paramArrayOfFloat[1] + "_" + paramArrayOfFloat[2]);
    AxisEvent localAxisEvent = new AxisEvent(paramInt1, paramInt2, paramArrayOfFloat, paramLong);
    this.axisValues.put(Integer.valueOf(paramInt2), localAxisEvent);
    if (this.axisListener != null)
      this.axisListener.onAxis(localAxisEvent);
    for (ButtonEventListener localButtonEventListener : this.listeners)
      if (localButtonEventListener != null)
        new AxisDispatchThread(this, localButtonEventListener, localAxisEvent).start();
  }

  /**
   * deviceType follows the type passed here. The DeviceInfo built from the same arguments is kept
   * in info, which this class does not read again.
   */
  public final void setDeviceInfo(int paramInt1, String paramString1, String paramString2, int paramInt2, long paramLong)
  {
    this.info = new DeviceInfo(paramInt1, paramString1, paramString2, paramInt2, paramLong);
    this.deviceType = paramInt2;
  }

  public final void setButtonListener(ButtonListener paramButtonListener)
  {
    this.buttonListener = paramButtonListener;
  }

  public final void setAxisListener(AxisListener paramAxisListener)
  {
    this.axisListener = paramAxisListener;
  }

  /**
   * Null entries are accepted here and skipped at dispatch. Duplicates are kept, so a listener
   * added twice gets every event twice.
   */
  public final void addListener(ButtonEventListener paramButtonEventListener)
  {
    this.listeners.add(paramButtonEventListener);
  }

  /**
   * Zeroes each of the first three values whose magnitude is below 0.1, and returns the same array
   * changed in place; for example, 0.05 becomes 0 while -0.3 stays.
   */
  private static float[] applyDeadZone(float[] paramArrayOfFloat)
  {
    if (Math.abs(paramArrayOfFloat[0]) < 0.1D)
      paramArrayOfFloat[0] = 0.0F;
    if (Math.abs(paramArrayOfFloat[1]) < 0.1D)
      paramArrayOfFloat[1] = 0.0F;
    if (Math.abs(paramArrayOfFloat[2]) < 0.1D)
      paramArrayOfFloat[2] = 0.0F;
    return paramArrayOfFloat;
  }

  public final void setName(String paramString)
  {
    this.name = paramString;
  }

  private static void sendToWorkMode(int paramInt1, int paramInt2, int paramInt3, long paramLong)
  {
    // The event is dropped when no handler exists or when work mode is off.
    WorkModeHandler localWorkModeHandler = InputHub.getInstance().getWorkModeHandler();
    if ((localWorkModeHandler != null) && (InputHub.getInstance().isWorkModeEnabled()))
      localWorkModeHandler.sendEvent(paramInt1, paramInt2, paramInt3, paramLong);
  }

  /**
   * The array needs at least seven values: indexes 0 and 1 feed lastLeft, 3 and 4 feed lastRight,
   * and 5 and 6 feed lastHat. Index 2 is not read.
   */
  public final void onAxes(int paramInt, float[] paramArrayOfFloat, long paramLong)
  {
    WorkModeHandler localWorkModeHandler = InputHub.getInstance().getWorkModeHandler();
    float[] arrayOfFloat = null;
    // Change is tested on raw values and the raw values are stored, while the dead zone applies
    // only to the copy that is sent. Example: a move from 0 to 0.05 counts as a change and sends
    // 0, 0, 0.
    if ((paramArrayOfFloat[0] != this.lastLeftX) || (paramArrayOfFloat[1] != this.lastLeftY))
    {
      arrayOfFloat = applyDeadZone(new float[] { paramArrayOfFloat[0], paramArrayOfFloat[1], 0.0F });
      if (InputHub.getInstance().isWorkModeEnabled())
        localWorkModeHandler.sendEvent(paramInt, 12288, arrayOfFloat, paramLong);
      this.lastLeftX = paramArrayOfFloat[0];
      this.lastLeftY = paramArrayOfFloat[1];
    }
    if ((paramArrayOfFloat[3] != this.lastRightX) || (paramArrayOfFloat[4] != this.lastRightY))
    {
      arrayOfFloat = applyDeadZone(new float[] { paramArrayOfFloat[3], paramArrayOfFloat[4], 0.0F });
      if (InputHub.getInstance().isWorkModeEnabled())
        localWorkModeHandler.sendEvent(paramInt, 12292, arrayOfFloat, paramLong);
      this.lastRightX = paramArrayOfFloat[3];
      this.lastRightY = paramArrayOfFloat[4];
    }
    if ((paramArrayOfFloat[5] != this.lastHatX) || (paramArrayOfFloat[6] != this.lastHatY))
    {
      arrayOfFloat = applyDeadZone(new float[] { paramArrayOfFloat[5], paramArrayOfFloat[6], 0.0F });
      if (InputHub.getInstance().isWorkModeEnabled())
        localWorkModeHandler.sendEvent(paramInt, 12296, arrayOfFloat, paramLong);
      this.lastHatX = paramArrayOfFloat[5];
      this.lastHatY = paramArrayOfFloat[6];
    }
  }

  public final void onDpad(int paramInt, float[] paramArrayOfFloat, long paramLong)
  {
    // Only exact values of -1 and 1 count as pressed; any other value, such as 0.5, sets no bit.
    int i = 0;
    if (paramArrayOfFloat[1] == -1.0F)
      i |= 0x8;
    if (paramArrayOfFloat[1] == 1.0F)
      i |= 0x4;
    if (paramArrayOfFloat[0] == -1.0F)
      i |= 0x2;
    if (paramArrayOfFloat[0] == 1.0F)
      i |= 0x1;
    // The XOR keeps the bits that changed since the last call, and each one sends an event: action
    // 0 when that direction is now pressed, 1 when it was let go. Example: a stored state of 8
    // followed by values 0, 0 gives j = 8, so code 4116 goes out with action 1.
    int j = i ^ this.dpadState;
    if (((j & 0x8) >> 3) == 1)
      sendToWorkMode(paramInt, 4116, paramArrayOfFloat[1] == -1.0F ? 0 : 1, paramLong);
    if (((j & 0x4) >> 2) == 1)
      sendToWorkMode(paramInt, 4117, paramArrayOfFloat[1] == 1.0F ? 0 : 1, paramLong);
    if (((j & 0x2) >> 1) == 1)
      sendToWorkMode(paramInt, 4119, paramArrayOfFloat[0] == -1.0F ? 0 : 1, paramLong);
    if (((j & 0x1) >> 0) == 1)
      sendToWorkMode(paramInt, 4138, paramArrayOfFloat[0] == 1.0F ? 0 : 1, paramLong);
    // The mask is stored even when work mode is off, so enabling work mode later reports only
    // changes made after that point.
    this.dpadState = i;
  }
}
