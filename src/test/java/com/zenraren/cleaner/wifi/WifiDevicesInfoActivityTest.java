/*
 * Checks WifiDevicesInfoActivity's device list against a faked connection. The shadow WifiManager
 * reports this phone's address and MAC plus a DHCP gateway, and after pass(500) the first two rows
 * must show the phone and the router. The count line is compared with the adapter's own item count
 * rather than a fixed number.
 */
package com.zenraren.cleaner.wifi;

import static com.zenraren.cleaner.ToolsDevice.pass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ToolsDevice;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiDevicesInfoActivityTest {

    @After
    public void tearDown() {
        ToolsDevice.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * This phone and its router come first; the neighbours of the kernel's ARP table (this
     * machine's own, which no test can seed) follow, and the count covers every row.
     */
    @Test
    public void listsThisPhoneAndItsRouterAndCountsTheDevices() throws Exception {
        ToolsDevice.start();
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifiManager).setConnectionInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the lowest byte, so 192, 168<<8, 1<<16 and 1<<24
        // combine into the router address asserted below.
        dhcp.gateway = 192 | 168 << 8 | 1 << 16 | 1 << 24;
        shadowOf(wifiManager).setDhcpInfo(dhcp);

        Activity activity = Robolectric.buildActivity(WifiDevicesInfoActivity.class).setup().get();
        // The rows must be filled by the time pass(500) returns, since the list is read straight
        // after it.
        pass(500);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.l0);
        // getChildAt returns laid-out rows, so while the list is unscrolled, indexes 0 and 1 are
        // the first two adapter positions.
        View phone = list.getChildAt(0);
        assertEquals("This phone", text(phone, R.id.wifi_device_name));
        assertEquals("192.168.1.23", text(phone, R.id.wifi_device_ip));
        assertEquals("aa:bb:cc:dd:ee:ff", text(phone, R.id.wifi_device_mac));
        View router = list.getChildAt(1);
        assertEquals("Router", text(router, R.id.wifi_device_name));
        assertEquals("192.168.1.1", text(router, R.id.wifi_device_ip));
        assertEquals("Devices on this network: " + list.getAdapter().getItemCount(), text(activity.getWindow().getDecorView(), R.id.kz));
    }
}
