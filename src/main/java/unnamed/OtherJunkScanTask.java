package unnamed;

import android.os.Environment;

import com.zenraren.cleaner.junkclean.rx.JunkDataManager;

import java.io.File;

/**
 * OverallScanTask's walk for JunkFilesScanActivity_Rx_Test, on its own thread: the .apk, the .tmp
 * and .temp, and the .log files on external storage, four levels deep, become JunkChild items of
 * the data manager's groups 1, 2 and 3. The screen polls size (bytes found), count (files found)
 * and finished.
 */
public class OtherJunkScanTask extends Thread {
    private static final int MAX_DEPTH = 4;

    public volatile boolean finished = false;
    public volatile long size = 0;
    public volatile int count = 0;

    private JunkDataManager dataManager;

    public OtherJunkScanTask(JunkDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void run() {
        try {
            scanDirectory(Environment.getExternalStorageDirectory(), 0);
        } catch (Exception e) {
            // storage not readable: the scan ends with what was found
        }
        for (int type = 1; type <= 3; type++) {
            dataManager.getItemMap().get(type).status = 1;
        }
        finished = true;
    }

    private void scanDirectory(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scanDirectory(file, depth + 1);
                }
                continue;
            }
            String fileName = file.getName();
            int type;
            if (fileName.endsWith(".apk")) {
                type = 1;
            } else if (fileName.endsWith(".tmp") || fileName.endsWith(".temp")) {
                type = 2;
            } else if (fileName.endsWith(".log")) {
                type = 3;
            } else {
                continue;
            }
            JunkChild child = new JunkChild(type, 0);
            child.name = fileName;
            child.path = file.getAbsolutePath();
            child.size = file.length();
            dataManager.add(child);
            size += child.size;
            count++;
        }
    }
}
