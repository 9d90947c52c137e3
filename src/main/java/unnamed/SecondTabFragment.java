/*
 * Inflates the tab's layout and fills its row container by calling addRow once per property, in
 * the order listed. addRow builds an ItemLinearLayout from a label string and a value, and shows
 * the unknown string when the value is null or empty.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.deviceinfo.view.ItemLinearLayout;

/**
 * The device info screen's second tab: the system software as the platform reports it (Android
 * version and build, kernel, bootloader, baseband), one name/value row each.
 */
public class SecondTabFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_device_info, container, false);
        LinearLayout rows = (LinearLayout) root.findViewById(R.id.device_info_rows);

        addRow(rows, R.string.device_info_android, Build.VERSION.RELEASE);
        addRow(rows, R.string.device_info_api, String.valueOf(Build.VERSION.SDK_INT));
        // SECURITY_PATCH exists only from API 23, so older devices get no patch row at all rather
        // than an unknown one.
        if (Build.VERSION.SDK_INT >= 23) {
            addRow(rows, R.string.device_info_patch, Build.VERSION.SECURITY_PATCH);
        }
        addRow(rows, R.string.device_info_build_id, Build.ID);
        addRow(rows, R.string.device_info_display, Build.DISPLAY);
        // The kernel version is the JVM's os.version property; a null there shows as unknown.
        addRow(rows, R.string.device_info_kernel, System.getProperty("os.version"));
        addRow(rows, R.string.device_info_bootloader, Build.BOOTLOADER);
        // getRadioVersion can return null, e.g. on a device with no radio; TextUtils.isEmpty
        // counts null as empty, so the row reads unknown.
        addRow(rows, R.string.device_info_radio, Build.getRadioVersion());
        addRow(rows, R.string.device_info_vm, System.getProperty("java.vm.version"));
        addRow(rows, R.string.device_info_fingerprint, Build.FINGERPRINT);
        return root;
    }

    /**
     * Adds one row; a value the platform leaves empty shows as unknown.
     */
    private void addRow(LinearLayout rows, int name, String value) {
        ItemLinearLayout row = new ItemLinearLayout(rows.getContext());
        row.setNameS(rows.getContext().getString(name));
        row.setDescribe(TextUtils.isEmpty(value) ? rows.getContext().getString(R.string.device_info_unknown) : value);
        rows.addView(row);
    }
}
