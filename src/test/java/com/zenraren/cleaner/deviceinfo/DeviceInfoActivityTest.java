/*
 * Opens the device information screen with fixed memory and storage figures and reads rows by
 * their label through a recursive view search. The first tab must show the model, RAM and internal
 * storage. Selecting the second tab moves the pager to page 1, where the Android version and API
 * level appear. ToolsDevice is stopped after each test.
 */
package com.zenraren.cleaner.deviceinfo;

import static com.zenraren.cleaner.ToolsDevice.pass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ToolsDevice;
import com.zenraren.cleaner.deviceinfo.view.ItemLinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @After
    public void tearDown() {
        ToolsDevice.stop();
    }

    /** The value shown in the row with the given name, or null. */
    private static String row(View view, String name) {
        if (view instanceof ItemLinearLayout
                && name.equals(((TextView) view.findViewById(R.id.dv)).getText().toString())) {
            return ((TextView) view.findViewById(R.id.qa)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String value = row(((ViewGroup) view).getChildAt(i), name);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    @Test
    public void showsDeviceAndSystemFactsOnTwoTabs() {
        ToolsDevice.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000000000 bytes shows as "4.00 GB", so sizes here also use units of 1000.
        memory.totalMem = 4000000000L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        // Robolectric's StatFs shadow uses 4096-byte blocks: 15625000 blocks * 4096 = 64000000000
        // bytes, shown as "64.00 GB".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 15625000, 5000000, 5000000);

        Activity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        pass(500);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.gb);
        assertEquals("Device", tabs.getTabAt(0).getText().toString());
        assertEquals("System", tabs.getTabAt(1).getText().toString());
        View page = activity.findViewById(R.id.gc);
        assertEquals(Build.MODEL, row(page, "Model"));
        assertEquals("4.00 GB", row(page, "RAM"));
        assertEquals("64.00 GB", row(page, "Internal storage"));

        tabs.getTabAt(1).select();
        // The tab change is given 1000 ms so the pager can settle on page 1.
        pass(1000);
        assertEquals(1, ((ViewPager) page).getCurrentItem());
        assertEquals(Build.VERSION.RELEASE, row(page, "Android version"));
        // The expected "35" ties this test to the SDK level Robolectric runs it under.
        assertEquals("35", row(page, "API level"));
    }
}
