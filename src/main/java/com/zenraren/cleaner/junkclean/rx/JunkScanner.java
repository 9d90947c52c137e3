package com.zenraren.cleaner.junkclean.rx;

import java.io.File;
import java.util.ArrayList;

import unnamed.JunkChild;
import unnamed.JunkSizeCalculator;

/**
 * Cleans the checked junk of a JunkDataManager on its own thread: deletes the checked files of
 * groups 1 to 3 and, when any app cache of group 0 is checked, has the system clear the app
 * caches. stop() ends it between two files.
 */
public class JunkScanner {
    private volatile boolean stopped;

    public void start(final JunkDataManager dataManager) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean cachesChecked = false;
                ArrayList<JunkChild> files = new ArrayList<>();
                synchronized (dataManager) {
                    for (JunkItem item : dataManager.getItems()) {
                        for (JunkChild child : item.children) {
                            if (!child.checked) {
                                continue;
                            }
                            if (item.id == 0) {
                                cachesChecked = true;
                            } else if (item.id >= 1 && item.id <= 3 && child.path != null) {
                                files.add(child);
                            }
                        }
                    }
                }
                for (JunkChild file : files) {
                    if (stopped) {
                        return;
                    }
                    new File(file.path).delete();
                }
                if (cachesChecked && !stopped) {
                    JunkSizeCalculator.clearAppCaches(null);
                }
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }
}
