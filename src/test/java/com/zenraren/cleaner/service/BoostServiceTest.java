/*
 * Runs BoostService's scan against fake running apps that BoostDevice sets up, with its
 * ProcessMemory shadow installed for this class. scan() acts as the bound client. It gets the
 * service through the binder, sets a listener that records each app found and each completion,
 * starts the service and then idles two seconds. The tests check that each app is reported as
 * found and that completion fires exactly once, including when nothing is running.
 */
package com.zenraren.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ProcessMemory.class)
public class BoostServiceTest {
    /** A client bound to the service sets its listener; a scan reports the apps and their memory. */
    @Test
    public void scanReportsRunningAppsToTheBoundListener() throws Exception {
        // Clears the fake running apps so that only those added here are seen.
        BoostDevice.fresh();
        // The memory passed here, 150 * 1024, comes back as 150L << 20 = 157286400, which is 1024
        // times larger.
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
        List<AppProcessInfo> found = new ArrayList<>();
        List<List<AppProcessInfo>> completed = scan(found);

        assertEquals(2, found.size());
        assertEquals(1, completed.size());
        List<AppProcessInfo> apps = completed.get(0);
        assertEquals(2, apps.size());
        assertEquals("Maps Go", apps.get(0).appName);
        assertEquals(150L << 20, apps.get(0).memory);
        assertNotNull(apps.get(1).packageName);
    }

    @Test
    public void scanFindingNoAppsCompletesOnce() throws Exception {
        BoostDevice.fresh();
        List<List<AppProcessInfo>> completed = scan(new ArrayList<>());

        assertEquals(1, completed.size());
        // Even with no apps, onScanComplete is still called once, with an empty list.
        assertEquals(0, completed.get(0).size());
    }

    /** Starts a scan as a bound client does and returns what onScanComplete was given, call by call. */
    private static List<List<AppProcessInfo>> scan(final List<AppProcessInfo> found) throws Exception {
        // The binder's getService() must return this same instance, because onStartCommand below
        // is called on it.
        BoostService service = Robolectric.setupService(BoostService.class);
        final List<List<AppProcessInfo>> completed = new ArrayList<>();
        ((BoostService.BoostBinder) service.onBind(null)).getService().setScanListener(
                new BoostService.ScanListener() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onAppFound(AppProcessInfo processInfo) {
                        found.add(processInfo);
                    }

                    @Override
                    public void onScanComplete(List<AppProcessInfo> list) {
                        completed.add(list);
                    }
                });
        // The listener is set before the scan is started, so the listener sees every callback from
        // the start. The intent is null and the startId is 1.
        service.onStartCommand(null, 0, 1);
        // Advances the fake clock 2000 ms so background work and the callbacks it posts finish
        // before the lists are read.
        BoostDevice.idle(2000);
        return completed;
    }
}
