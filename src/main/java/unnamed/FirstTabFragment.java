/*
 * Builds a name/value list of the device's hardware once, when the view is created, and appends
 * the rows in a fixed order to the device_info_rows layout. Build constants give the model and
 * chip details, while the window manager, activity manager and StatFs give the screen, RAM and
 * internal storage size. Where a platform call exists only from some API level on, the code checks
 * the level and falls back to the older call.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.deviceinfo.view.ItemLinearLayout;

/**
 * The device info screen's first tab: the hardware as the platform reports it (model, maker,
 * processor, screen, memory and storage), one name/value row each.
 */
public class FirstTabFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_info, container, false);
        LinearLayout rows = (LinearLayout) root.findViewById(R.id.device_info_rows);
        Context context = inflater.getContext();

        addRow(rows, R.string.device_info_model, Build.MODEL);
        addRow(rows, R.string.device_info_brand, Build.BRAND);
        addRow(rows, R.string.device_info_manufacturer, Build.MANUFACTURER);
        addRow(rows, R.string.device_info_device, Build.DEVICE);
        addRow(rows, R.string.device_info_product, Build.PRODUCT);
        addRow(rows, R.string.device_info_board, Build.BOARD);
        addRow(rows, R.string.device_info_hardware, Build.HARDWARE);
        // SUPPORTED_ABIS exists from API 21 and lists every ABI the device runs, best first,
        // joined as "arm64-v8a, armeabi-v7a" for example. Before that level only the primary
        // CPU_ABI is shown.
        if (Build.VERSION.SDK_INT >= 21) {
            addRow(rows, R.string.device_info_abi, TextUtils.join(", ", Build.SUPPORTED_ABIS));
        } else {
            addRow(rows, R.string.device_info_abi, Build.CPU_ABI);
        }
        // Counts the processors the runtime can use at this moment, and shows that count as the
        // number of cores.
        addRow(rows, R.string.device_info_cores, String.valueOf(Runtime.getRuntime().availableProcessors()));

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics, from API 17, measures the whole display including the system bars.
        // getMetrics may leave them out, so older devices can show a smaller resolution.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        addRow(rows, R.string.device_info_resolution, metrics.widthPixels + " x " + metrics.heightPixels);
        addRow(rows, R.string.device_info_density, metrics.densityDpi + " dpi");

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        addRow(rows, R.string.device_info_ram, Formatter.formatFileSize(context, memoryInfo.totalMem));

        // Measures the data partition, the internal storage where apps live, not external storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long totalBytes;
        if (Build.VERSION.SDK_INT >= 18) {
            totalBytes = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        } else {
            // The int getters are multiplied after a cast to long, because 8,000,000 blocks of
            // 4,096 bytes make 32,768,000,000, far above the int limit.
            totalBytes = (long) statFs.getBlockCount() * statFs.getBlockSize();
        }
        addRow(rows, R.string.device_info_storage, Formatter.formatFileSize(context, totalBytes));
        return root;
    }

    /**
     * Adds one row; a value the platform leaves empty shows as unknown.
     */
    private void addRow(LinearLayout rows, int name, String value) {
        ItemLinearLayout row = new ItemLinearLayout(rows.getContext());
        row.setNameS(rows.getContext().getString(name));
        // TextUtils.isEmpty is true for both null and "", so either one shows the unknown string.
        row.setDescribe(TextUtils.isEmpty(value) ? rows.getContext().getString(R.string.device_info_unknown) : value);
        rows.addView(row);
    }
}
