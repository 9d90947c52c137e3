package unnamed;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zenraren.cleaner.CustomApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The devices this phone already knows on its local network: itself, the router it got its
 * address from, and the neighbours in the kernel's ARP table. Nothing is sent on the network; the
 * list holds only what the phone has seen already.
 */
public class WifiDeviceManager {
    public static final int TYPE_THIS_PHONE = 0;
    public static final int TYPE_ROUTER = 1;
    public static final int TYPE_OTHER = 2;

    private static final String ARP_TABLE = "/proc/net/arp";
    private static final String NO_MAC = "00:00:00:00:00:00";

    private static WifiDeviceManager instance;

    /**
     * One device on the network. mac is null where the phone doesn't know it.
     */
    public static class Device {
        public String ip;
        public String mac;
        public int type;

        Device(String ip, String mac, int type) {
            this.ip = ip;
            this.mac = mac;
            this.type = type;
        }
    }

    public static synchronized WifiDeviceManager getInstance() {
        if (instance == null) {
            instance = new WifiDeviceManager();
        }
        return instance;
    }

    /**
     * Reads the devices now: this phone first, then the router, then the other neighbours. Never
     * null; empty when the phone is on no network and its ARP table can't be read.
     */
    public ArrayList<Device> getDevices() {
        ArrayList<Device> devices = new ArrayList<>();
        String ownIp = null;
        String routerIp = null;
        try {
            WifiManager wifiManager = (WifiManager) CustomApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                ownIp = toIp(wifiInfo.getIpAddress());
                devices.add(new Device(ownIp, wifiInfo.getMacAddress(), TYPE_THIS_PHONE));
            }
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo != null && dhcpInfo.gateway != 0) {
                routerIp = toIp(dhcpInfo.gateway);
                devices.add(new Device(routerIp, null, TYPE_ROUTER));
            }
        } catch (Exception e) {
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(ARP_TABLE));
            // The first line is the header: IP address, HW type, Flags, HW address, Mask, Device.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                // Flags 0x0 marks an entry whose address was never resolved.
                if (fields.length < 4 || "0x0".equals(fields[2]) || NO_MAC.equals(fields[3])) {
                    continue;
                }
                String ip = fields[0];
                if (ip.equals(ownIp)) {
                    continue;
                }
                if (ip.equals(routerIp)) {
                    // The router is listed already; the table adds its hardware address.
                    for (Device device : devices) {
                        if (device.type == TYPE_ROUTER) {
                            device.mac = fields[3];
                        }
                    }
                    continue;
                }
                if (!contains(devices, ip)) {
                    devices.add(new Device(ip, fields[3], TYPE_OTHER));
                }
            }
        } catch (IOException e) {
            // Newer Android versions don't let apps read the table; the known devices stay.
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return devices;
    }

    private static boolean contains(ArrayList<Device> devices, String ip) {
        for (Device device : devices) {
            if (device.ip.equals(ip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The platform gives IPv4 addresses as an int with the first byte lowest.
     */
    private static String toIp(int address) {
        return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                + ((address >> 24) & 0xFF);
    }
}
