/*
 * Finds every file of at least 10 MiB under the external storage root on a background thread. It
 * publishes the list, its count and its total byte size through static fields. initIfNeeded starts
 * a scan only on first use or when PrefsHelper says one is due, and only if no scan is running.
 * getStoragePath picks the root, falling back to volumes named in the vold fstab when primary
 * storage is not mounted.
 */
package unnamed;

import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SizeFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ExternalStorageScanner {

    /**
     * Filled by the worker thread and cleared at the start of every scan, so it is incomplete
     * while scanState is 1.
     */
    public static ArrayList<SelectableFile> scannedFiles = new ArrayList<SelectableFile>();

    public static long totalSize = 0;
    public static long fileCount = 0;
    /**
     * Holds -2 until the first scan starts, 1 while a scan runs, and -1 once a scan has finished
     * or failed.
     */
    public static int scanState = -2;
    public static boolean isScanning = false;

    public static String getStoragePath() {
        // Stays null when primary storage is unmounted and no listed volume passes the write test.
        String storagePath = null;

        if (StorageUtils.isExternalStorageMounted()) { // we can safely use getExternalStorageDirectory
            File externalDir = Environment.getExternalStorageDirectory();
            File file = new File(externalDir.getAbsolutePath());

            storagePath = file.getAbsolutePath();
        } else { // take the last writable volume path
            String systemStorage = null;
            ArrayList<String> volumes = findMountedVolumes();
            // Each passing volume overwrites the previous one, so the last passing volume wins. A
            // volume whose test directory cannot be created keeps the previous result.
            for (String volume : volumes) {
                File root = new File(volume);
                if (!root.isDirectory() || !root.canWrite()) {
                    continue;
                }

                String previous = systemStorage;
                systemStorage = root.getAbsolutePath();
                String dateFormat = "ddMMyyyy_HHmmss";
                String dateString = new SimpleDateFormat(dateFormat).format(new Date());

                // Writability is proven by creating and then deleting a real directory, because
                // the canWrite check above is not relied on alone.
                File testDir = new File(systemStorage, "test_" + dateString);
                if (testDir.mkdirs()) {
                    testDir.delete();
                } else {
                    systemStorage = previous;
                }
            }
            if (systemStorage != null) {

                File file = new File(systemStorage);

                storagePath = file.getAbsolutePath();
            }
        }

        return storagePath;
    }

    public static void initIfNeeded() {
        boolean isScanDue = PrefsHelper.isBigFileScanDue();
        // Either condition triggers a scan. The isScanning check below still keeps a second worker
        // thread from starting.
        boolean isNeedToScan = scanState == -2 || isScanDue;
        if (!isNeedToScan) return;
        if (isScanning) return;
        // The scan time is recorded before the thread starts. After a failed scan, scanState is no
        // longer -2, so another scan waits until PrefsHelper reports one due.
        PrefsHelper.recordBigFileScan();
        isScanning = true;
        scanFilesAsync();
    }

    /**
     * Scan all files on external storage which matches TrueFileFilter and SizeFileFilter and store them in scannedFiles
     */
    private static void scanFilesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanState = 1;
                fileCount = 0;
                totalSize = 0;

                scannedFiles.clear();
                try {
                    // SizeFileFilter with 10 * 1024 * 1024 accepts files of 10,485,760 bytes or
                    // more, and TrueFileFilter makes the listing descend into every subdirectory.
                    // A null storage path makes new File throw, which ends in the catch below.
                    Collection<File> files = FileUtils.listFiles(new File(getStoragePath()),
                            new SizeFileFilter(10 * 1024 * 1024), TrueFileFilter.INSTANCE);

                    for (File f : files) {
                        totalSize += f.length();
                        scannedFiles.add(new SelectableFile(f));
                    }

                    fileCount = scannedFiles.size();
                    scanState = -1;
                    isScanning = false;
                } catch (Exception e) {
                    // a failed scan ends too, with nothing found, so it can run again
                    scanState = -1;
                    isScanning = false;
                }
            }
        }).start();
    }

    private static ArrayList<String> findMountedVolumes() {
        String[] vold_fstab = new String[0];
        try {
            File volds = new File("/etc/vold.fstab");
            String vold = FileUtils.readFileToString(volds);
            vold_fstab = vold.split(" ");
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<String> mountedVolumes = new ArrayList<String>();
        // vold.fstab is split on single spaces. For each token containing dev_mount, the token two
        // places later is taken as the mount point and kept only if that path exists.
        for (int dev_mount_position = 0; dev_mount_position < vold_fstab.length; dev_mount_position++) {
            if (vold_fstab[dev_mount_position].contains("dev_mount")) {
                File vol = new File(vold_fstab[dev_mount_position + 2]);
                if (!vol.exists()) {
                    continue;
                }
                mountedVolumes.add(vold_fstab[dev_mount_position + 2]);
            }
        }

        return mountedVolumes;
    }

}
