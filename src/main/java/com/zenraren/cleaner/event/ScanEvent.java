package com.zenraren.cleaner.event;

import com.zenraren.cleaner.model.JunkInfo;

/**
 * unnamed.JunkScanEvent as the older scan screen reads it, with the found cache item as a
 * JunkInfo: type 1 carries one item and the progress in percent, type 2 (no item) ends the cache
 * scan. Posted sticky by CleanerService.ScanListenerBridge.
 */
public class ScanEvent {
    private JunkInfo junkInfo;
    private int progress;
    private int type;

    public ScanEvent(JunkInfo junkInfo, int progress, int type) {
        this.junkInfo = junkInfo;
        this.progress = progress;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public JunkInfo getJunkInfo() {
        return junkInfo;
    }
}
