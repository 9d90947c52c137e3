/*
 * Binds WifiDeviceManager.Device entries to rows. setDevices swaps in the list reference and
 * redraws every row, and getItemCount treats a null list as empty. onBindViewHolder turns the
 * device type into a name string and fills the IP and MAC views. The adapter keeps the list it is
 * given rather than a copy, so changes the caller makes to it appear after the next notify.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.util.ArrayList;

/**
 * Rows of the Wi-Fi devices screen: what the device is (this phone, the router or another device),
 * its IP address and its hardware address.
 */
public class WifiDeviceAdapter extends RecyclerView.Adapter<WifiDeviceAdapter.DeviceHolder> {
    private Context context;
    private ArrayList<WifiDeviceManager.Device> devices;

    /**
     * devices may be null until setDevices hands over the loaded list; null gives no rows.
     */
    public WifiDeviceAdapter(Context context, ArrayList<WifiDeviceManager.Device> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setDevices(ArrayList<WifiDeviceManager.Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi_device, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        // devices is not null here: with a null list getItemCount is 0 and no row binds.
        WifiDeviceManager.Device device = devices.get(position);
        int name;
        // Any type besides this phone and the router, TYPE_OTHER included, gets the generic name.
        if (device.type == WifiDeviceManager.TYPE_THIS_PHONE) {
            name = R.string.wifi_device_this_phone;
        } else if (device.type == WifiDeviceManager.TYPE_ROUTER) {
            name = R.string.wifi_device_router;
        } else {
            name = R.string.wifi_device_other;
        }
        holder.nameView.setText(name);
        holder.ipView.setText(device.ip);
        // mac is null for a router the ARP table didn't list; writing "" also clears a MAC left in
        // a recycled row.
        holder.macView.setText(device.mac == null ? "" : device.mac);
    }

    /**
     * Holds the three views found once, so binding a recycled row needs no findViewById.
     */
    static class DeviceHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView ipView;
        TextView macView;

        DeviceHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.wifi_device_name);
            ipView = (TextView) itemView.findViewById(R.id.wifi_device_ip);
            macView = (TextView) itemView.findViewById(R.id.wifi_device_mac);
        }
    }
}
