/*
 * Opens the battery screen on a BoostDevice with a known battery state and two running apps. It
 * then checks the time-left figure, the app list, and which apps pressing ew stops.
 */
package com.zenraren.cleaner.battery;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.service.ControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ProcessMemory.class)
public class BatteryActivityTest {
    /** Time left from the battery level, the draining apps listed, optimize stops them. */
    @Test
    public void optimizeStopsTheRunningApps() throws Exception {
        BoostDevice.fresh();
        BoostDevice.battery(40, 300);
        ControlService.batteryLevel = 0; // not read yet: the sticky broadcast tells the level
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
        // Running apps are registered before the screen is built, so its first scan finds both.
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        BoostDevice.idle(3000);

        // 12 hours on a full battery: 40% is 4 h 48 min
        assertEquals("4 H 48 M", ((TextView) battery.findViewById(R.id.f1)).getText().toString());
        RecyclerView list = battery.findViewById(R.id.eu);
        // Both registered apps are listed, with Maps Go in the first row.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maps Go",
                ((TextView) list.getChildAt(0).findViewById(R.id.battery_app_label)).getText().toString());

        battery.findViewById(R.id.ew).performClick();
        BoostDevice.idle(5000);
        // Chat, the second row, is the last package stopped, so the stop pass went past Maps Go.
        // Afterwards f5 is shown and the list is empty.
        assertEquals("com.example.chat", BoostDevice.lastStopped());
        assertEquals(View.VISIBLE, battery.findViewById(R.id.f5).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
