/*
 * Robolectric tests of WifiSpeedActivity. One drives the whole screen against a shadowed Wi-Fi
 * connection, an installed app and a running service, then follows the stop flow from the
 * accessibility settings to the app's details page. The other feeds a captured top listing to the
 * static parser. Each test runs between ToolsDevice.start and ToolsDevice.stop and uses that
 * helper's install and pass in between.
 */
package com.zenraren.cleaner.deviceinfo;

import static com.zenraren.cleaner.ToolsDevice.install;
import static com.zenraren.cleaner.ToolsDevice.pass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ToolsDevice;
import com.zenraren.cleaner.service.SettingAbService;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ToolsDevice.start();
    }

    @After
    public void tearDown() {
        ToolsDevice.stop();
    }

    /**
     * Reads the text of the TextView under view with this id. A view of another type throws
     * ClassCastException, and a missing id throws NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNetworkAndRunningAppsAndStopsAnAppThroughItsSettings() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The connection info goes into the shadowed WifiManager before the activity is built, so
        // it is in place from the start.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        install("com.example.net", "Net app", 1000);
        // The one running service belongs to the installed package's process. The list is expected
        // to hold exactly that one row.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = "com.example.net";
        service.service = new ComponentName("com.example.net", "com.example.net.Sync");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(service));

        ActivityController<WifiSpeedActivity> controller = Robolectric.buildActivity(WifiSpeedActivity.class).setup();
        WifiSpeedActivity activity = controller.get();
        // pass(2500) moves the test clock on before any assertion, past the per-second tick that
        // the comment below ties the list to.
        pass(2500);
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes, so HomeNet reads back with its
        // quotes.
        assertEquals("\"HomeNet\"", text(activity.getWindow().getDecorView(), R.id.ju));
        // The list shows from the first per-second tick on.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.jx);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row for the one app with a running service.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Net app", text(row, R.id.qk));

        // Stop: with the accessibility service off, its settings come first ...
        row.findViewById(R.id.qm).performClick();
        pass(100);
        // getNextStartedActivity pops the oldest recorded start, so this consumes the settings
        // intent and the later call sees only the details page.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // ... and once the user has turned it on there, the app's own settings page opens.
        controller.pause();
        assertTrue(SettingAbService.disabled);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The enabled-services entry is "package/fully qualified class" and names this app's
        // SettingAbService.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.zenraren.cleaner.service.SettingAbService");
        controller.resume();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.net", details.getDataString());
        // The accessibility service may now press the page's stop button.
        assertFalse(SettingAbService.disabled);
        // The remaining lifecycle runs so the activity is torn down before ToolsDevice.stop.
        controller.pause().stop().destroy();
    }

    @Test
    public void topOutputKeepsTheAppRowsUnderTheHeader() {
        String top = "User 5%, System 3%, IOW 0%, IRQ 0% \n"
                + "\n"
                + "  PID PR CPU% S  #THR     VSS     RSS PCY UID      Name \n"
                + " 1234  0   2% S    45 123456K  56789K  fg u0_a12   com.example.net \n"
                + "  567  1   0% S     1   1234K    456K  fg root     /system/bin/vold \n"
                + "   89  0   0% S     1      0K      0K     root     kworker/0:1 \n";
        // Only the com.example.net row is expected back. The CPU summary, the blank line and the
        // column header are dropped. So are the vold row and the kworker row, whose empty PCY
        // column leaves it with nine fields instead of ten.
        List<String[]> rows = WifiSpeedActivity.parseProcessLines(top);
        assertEquals(1, rows.size());
        // The kept row is split on whitespace into its ten columns in order, PID first and Name
        // last, with the % and K suffixes left on.
        assertArrayEquals(new String[] {"1234", "0", "2%", "S", "45", "123456K", "56789K", "fg", "u0_a12",
                "com.example.net"}, rows.get(0));
    }
}
