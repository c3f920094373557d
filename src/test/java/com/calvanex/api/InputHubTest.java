/*
 * Checks InputHub's gamepad tracking and PadState's event handling under Robolectric. The hub is
 * one shared instance, so setUp pauses it and empties its index, pad, map and descriptor tables
 * before every test. Pads built by pad() report to two kinds of listener: the button and axis
 * listeners add to direct by the time onButton or onStick returns, while the listener added with
 * addListener fills threaded later, so tests wait before comparing the two lists.
 */
package com.calvanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.calvanex.api.a.ButtonEventListener;
import com.calvanex.api.c.AxisEvent;
import com.calvanex.api.c.ButtonEvent;
import com.calvanex.api.workmode.WorkModeHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class InputHubTest {
	private final InputHub hub = InputHub.getInstance();
	/** What the listeners on a pad were handed, the threaded ones too. */
	private final List<Object> direct = new CopyOnWriteArrayList<Object>();
	private final List<Object> threaded = new CopyOnWriteArrayList<Object>();
	/**
	 * Added with addListener; it records both event kinds into threaded, which fills after direct,
	 * so assertions on it go through waitFor.
	 */
	private final ButtonEventListener listener = new ButtonEventListener() {
		public void onButtonEvent(ButtonEvent event) {
			threaded.add(event);
		}

		public void onAxisEvent(AxisEvent event) {
			threaded.add(event);
		}
	};

	@Before
	public void setUp() {
		// The shared hub keeps its state between tests, so it is paused and its tables are cleared
		// here; work mode is turned off because one test turns it on.
		hub.pause();
		hub.padIndexes.clear();
		hub.pads.clear();
		hub.padMap.clear();
		hub.descriptors.clear();
		hub.setWorkModeEnabled(false);
	}

	private static InputDevice device(int id, String name, int sources) {
		// The descriptor is derived from the id, so id 11 gets "d11" and every test device is
		// distinct.
		return new InputDevice.Builder().setId(id).setName(name).setSources(sources).setDescriptor("d" + id).build();
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, so for about 2 s; on timeout it just returns, and
		// the next assertion reports the failure.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
	}

	private PadState pad(boolean mapped) {
		// Pad index 0; mapped decides whether directions held together are combined, as the
		// diagonal test shows.
		PadState pad = new PadState(0, mapped);
		pad.setButtonListener(direct::add);
		pad.setAxisListener(direct::add);
		pad.addListener(listener);
		return pad;
	}

	private List<Integer> buttons() {
		List<Integer> codes = new ArrayList<Integer>();
		for (Object event : direct) {
			// Assumes that direct holds only button events; an axis event here would make the cast
			// fail.
			codes.add(((ButtonEvent) event).getButton());
		}
		return codes;
	}

	@Test
	public void tracksGamepadsAndShiftsIndexesOnRemoval() throws Exception {
		// Robolectric's input manager shadow lets the test add and remove devices that the hub's
		// scan then sees.
		ShadowInputManager devices = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
		devices.addInputDevice(device(11, "pad", InputDevice.SOURCE_GAMEPAD));
		devices.addInputDevice(device(12, "stick", InputDevice.SOURCE_JOYSTICK));
		devices.addInputDevice(device(13, "touch keys", InputDevice.SOURCE_TOUCHSCREEN | InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_GAMEPAD));
		devices.addInputDevice(device(14, "cec_input", InputDevice.SOURCE_GAMEPAD));
		devices.addInputDevice(device(15, "anymote", InputDevice.SOURCE_GAMEPAD));
		devices.addInputDevice(device(16, "Viaplay-F2-HID", InputDevice.SOURCE_MOUSE));
		AtomicReference<HashMap> map = new AtomicReference<HashMap>();
		AtomicReference<ArrayList> list = new AtomicReference<ArrayList>();
		hub.setMapCallback(map::set);
		hub.setListCallback(list::set);

		hub.resume();
		// resume starts tracking in the background, so the test waits until the map callback has
		// reported three pads.
		waitFor(() -> map.get() != null && map.get().size() == 3);
		// Expected: 11 (gamepad), 12 (joystick) and 16 (mouse source) get indexes 0, 1 and 2 in
		// device order, while 13, which also has a touchscreen source, and 14 and 15 are left out.
		assertEquals("{11=0, 12=1, 16=2}", new TreeMap(hub.padIndexes).toString());
		assertEquals(3, list.get().size());
		Object stick = map.get().get(1);

		devices.removeInputDevice(11);
		// Called directly rather than through a system callback: later pads move down one index,
		// so 12 goes from 1 to 0 and 16 from 2 to 1, and the map keeps the same pad object under
		// its new key.
		hub.manager.onDeviceRemoved(11);
		assertEquals("{12=0, 16=1}", new TreeMap(hub.padIndexes).toString());
		assertSame(stick, map.get().get(0));
		assertEquals(2, list.get().size());
		// A scan that finds one pad fewer removes only that pad
		devices.removeInputDevice(16);
		hub.manager.scanDevices();
		assertEquals("{12=0}", new TreeMap(hub.padIndexes).toString());
		assertEquals("[0]", map.get().keySet().toString());

		hub.pause();
		// After pause the hub holds no manager.
		assertNull(hub.manager);
	}

	@Test
	public void mappedDirectionsCombineIntoDiagonals() throws Exception {
		// A mapped pad merges directions held together; here 4116 and then 4119 held at once end
		// in 8235, after two 4116 events.
		PadState pad = pad(true);
		pad.onButton(0, 4116, 0, 1);
		pad.onButton(0, 4119, 0, 2);
		assertEquals(Arrays.asList(4116, 4116, 8235), buttons());
		assertEquals(1, ((ButtonEvent) direct.get(0)).getAction());
		// Releasing one direction sends the one still held
		pad.onButton(0, 4116, 1, 3);
		// Releasing 4116 adds two events: 8235 once more and then 4119, whose action 0 is checked
		// next.
		assertEquals(Arrays.asList(4116, 4116, 8235, 8235, 4119), buttons());
		ButtonEvent last = (ButtonEvent) direct.get(4);
		assertEquals(0, last.getAction());
		// The threaded listener must end up with the same events, but in any order, since
		// containsAll ignores order.
		waitFor(() -> threaded.size() == direct.size());
		assertTrue(threaded.containsAll(direct));

		direct.clear();
		// An unmapped pad passes each code through once, with no combining.
		pad = pad(false);
		pad.onButton(0, 4116, 0, 4);
		pad.onButton(0, 4119, 0, 5);
		assertEquals(Arrays.asList(4116, 4119), buttons());
	}

	@Test
	public void stickEventsReachEveryListener() throws Exception {
		// The stick event reaches both listeners as the very same object, not a copy.
		pad(false).onStick(0, 1, new float[] {0.5f, 0f, 0f}, 1);
		waitFor(() -> threaded.size() == 1);
		assertSame(direct.get(0), threaded.get(0));
	}

	@Test
	public void workModeSendsChangedAxesAndDirections() {
		final List<String> sent = new ArrayList<String>();
		// The handler records button sends as code:action and axis sends as the code followed by
		// its values, so the expected list reads in send order.
		hub.setWorkModeHandler(new WorkModeHandler() {
			public void sendEvent(int pad, int code, int action, long time) {
				sent.add(code + ":" + action);
			}

			public void sendEvent(int pad, int code, float[] values, long time) {
				sent.add(code + Arrays.toString(values));
			}
		});
		hub.setWorkModeEnabled(true);
		PadState pad = new PadState(0, false);
		// First call: only the first axis group is sent, and 0.05 arrives as 0.0, so a value that
		// small is sent as zero; the other groups stay at zero and send nothing.
		pad.onAxes(0, new float[] {0.5f, 0.05f, 0, 0, 0, 0, 0}, 1);
		// Second call: the first group is unchanged and is not sent again, while 0.3 and -0.2 go
		// out under 12292 and 1.0 goes out under 12296.
		pad.onAxes(0, new float[] {0.5f, 0.05f, 0, 0.3f, -0.2f, 1f, 0}, 2);
		// Dpad {0, -1} sends 4116 with action 0; moving to {1, 0} first sends 4116 with action 1,
		// then 4138 with action 0.
		pad.onDpad(0, new float[] {0, -1f}, 3);
		pad.onDpad(0, new float[] {1f, 0}, 4);
		assertEquals(Arrays.asList("12288[0.5, 0.0, 0.0]", "12292[0.3, -0.2, 0.0]", "12296[1.0, 0.0, 0.0]",
				"4116:0", "4116:1", "4138:0"), sent);

		hub.setWorkModeEnabled(false);
		// With work mode off the handler gets nothing, even though these values differ from the
		// last ones sent.
		pad.onAxes(0, new float[] {0, 0, 0, 0, 0, 0, 0}, 5);
		pad.onDpad(0, new float[] {0, 0}, 6);
		assertEquals(6, sent.size());
	}

	@Test
	public void deviceInfoRegistryAndPadInfoRules() {
		PadState pad = new PadState(0, false);
		// A fresh PadState reports device type 16385 until setDeviceInfo gives it another.
		assertEquals(16385, pad.getDeviceType());
		pad.setDeviceInfo(3, "pad", "d3", 1025, 0);
		assertEquals(1025, pad.getDeviceType());

		PadIdRegistry registry = new PadIdRegistry();
		registry.addId(5);
		registry.addId(3);
		// The repeated 5 is ignored, and insertion order is kept.
		registry.addId(5);
		assertEquals(Arrays.asList(5, 3), registry.getIds());

		// PadInfo equality ignores the last three numbers but not the id or the descriptor.
		assertTrue(new PadInfo(1, "pad", "d1", 1, 2, 3).equals(new PadInfo(1, "pad", "d1", 7, 8, 9)));
		assertFalse(new PadInfo(1, "pad", "d1", 1, 2, 3).equals(new PadInfo(2, "pad", "d1", 1, 2, 3)));
		assertFalse(new PadInfo(1, "pad", "d1", 1, 2, 3).equals(new PadInfo(1, "pad", "d2", 1, 2, 3)));
	}
}
