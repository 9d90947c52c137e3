package com.zenraren.cleaner.junkclean.rx;

import android.content.Context;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.JunkChild;

/**
 * The junk groups of one JunkFilesScanActivity_Rx_Test: 0 app caches, 1 APK files, 2 temporary
 * files, 3 log files, 4 running apps (the labels of unnamed.JunkDataManager). The scan tasks add
 * to them, JunkScanner cleans what is checked.
 */
public class JunkDataManager {
    private final LinkedHashMap<Integer, JunkItem> itemMap = new LinkedHashMap<>();
    private final List<JunkItem> items = new ArrayList<>();

    public JunkDataManager() {
        Context context = CustomApplication.getInstance();
        int[] labels = {R.string.cl, R.string.bk, R.string.gj, R.string.ek, R.string.em};
        for (int id = 0; id < labels.length; id++) {
            JunkItem item = new JunkItem(id, context.getString(labels[id]));
            itemMap.put(id, item);
            items.add(item);
        }
    }

    /**
     * Empties every group for a new scan.
     */
    public synchronized void reset() {
        for (JunkItem item : items) {
            item.children.clear();
            item.size = 0;
            item.status = 0;
            item.checked = true;
        }
    }

    public LinkedHashMap<Integer, JunkItem> getItemMap() {
        return itemMap;
    }

    /**
     * The groups themselves, in id order (the index is the id).
     */
    public List<JunkItem> getItems() {
        return items;
    }

    /**
     * Copies of the groups for the list; a copy shares its group's children.
     */
    public ArrayList<JunkItem> getItemList() {
        ArrayList<JunkItem> list = new ArrayList<>();
        for (JunkItem item : items) {
            list.add(item.copy());
        }
        return list;
    }

    /**
     * Adds an item found to the group of its type and returns that group.
     */
    public synchronized JunkItem add(JunkChild child) {
        JunkItem item = itemMap.get(child.type);
        item.children.add(child);
        item.size += child.size;
        return item;
    }

    /**
     * Lets go of all the items found, when the screen is gone.
     */
    public synchronized void close() {
        for (JunkItem item : items) {
            item.children.clear();
            item.size = 0;
        }
    }
}
