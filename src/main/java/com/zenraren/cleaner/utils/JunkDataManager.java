package com.zenraren.cleaner.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zenraren.cleaner.model.JunkGroup;
import com.zenraren.cleaner.model.JunkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import unnamed.ExpandableHeaderItem;
import unnamed.SubItem;

/**
 * The junk groups of the older scan screen (model.JunkGroup and JunkInfo), kept beside
 * unnamed.JunkDataManager, which the scan tasks and the cleaner of CleanerService work on: the
 * items they find are added here as JunkInfo, and the screen's selection is handed back there
 * before a clean. One shared instance.
 */
public class JunkDataManager {

    /**
     * The group types, as in unnamed.JunkDataManager: 0 app caches, 1 APK files, 2 temporary
     * files, 3 log files, 4 running apps.
     */
    private static final int[] GROUP_TYPES = {0, 1, 2, 3, 4};

    private static JunkDataManager instance;

    private Context appContext;
    private LinkedHashMap<Integer, JunkGroup> groupMap = new LinkedHashMap<>();

    private JunkDataManager(Context context) {
        appContext = context.getApplicationContext();
        reset();
    }

    public static synchronized JunkDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new JunkDataManager(context);
        }
        return instance;
    }

    /**
     * The icon of a group type, or null for a type without one.
     */
    public static Drawable getGroupIcon(Context context, int groupType) {
        Integer icon = unnamed.JunkDataManager.junkIconMap.get(groupType);
        return icon == null ? null : ContextCompat.getDrawable(context, icon);
    }

    /**
     * Starts a new scan: empty groups here, and unnamed.JunkDataManager's groups emptied as well,
     * since the scan tasks fill those.
     */
    public synchronized void reset() {
        unnamed.JunkDataManager source = unnamed.JunkDataManager.getInstance(appContext);
        source.resetJunkGroups();
        groupMap.clear();
        for (int type : GROUP_TYPES) {
            JunkGroup group = new JunkGroup(type);
            ExpandableHeaderItem header = source.getJunkGroupMap().get(type);
            group.groupName = header != null ? header.label : "";
            group.subItems = new ArrayList<>();
            groupMap.put(type, group);
        }
    }

    /**
     * The groups themselves, by type.
     */
    public LinkedHashMap<Integer, JunkGroup> buildGroupMap() {
        return groupMap;
    }

    public LinkedHashMap<Integer, JunkGroup> getGroupMap() {
        return groupMap;
    }

    /**
     * Copies of the groups for a list to show. A copy shares its group's item list.
     */
    public ArrayList<JunkGroup> buildGroupList() {
        ArrayList<JunkGroup> groups = new ArrayList<>();
        for (JunkGroup group : groupMap.values()) {
            groups.add(group.copy());
        }
        return groups;
    }

    /**
     * Adds a found item to the group of its type as a JunkInfo, and returns that JunkInfo.
     */
    public synchronized JunkInfo addJunk(SubItem item) {
        JunkInfo info = new JunkInfo(item.type, item.packageName);
        info.name = item.name;
        info.path = item.extra;
        info.size = item.size;
        info.checked = item.selected;
        if (item.type != 0) {
            // files: the name makes the id, as SubItem.updateId does
            info.updatePath();
        }
        JunkGroup group = groupMap.get(item.type);
        if (group != null) {
            group.subItems.add(info);
            group.totalSize += info.size;
        }
        return info;
    }

    /**
     * Hands the selection made on these groups to unnamed.JunkDataManager's items, which
     * CleanerService cleans. Its headers stay as they are: the next scan shows them again.
     */
    public void prepareClean(ArrayList<JunkGroup> groups) {
        LinkedHashMap<Integer, ExpandableHeaderItem> headers =
                unnamed.JunkDataManager.getInstance(appContext).getJunkGroupMap();
        for (JunkGroup group : groups) {
            ExpandableHeaderItem header = headers.get(group.groupType);
            if (header == null) {
                continue;
            }
            for (SubItem item : header.subItems) {
                for (JunkInfo info : group.subItems) {
                    // JunkInfo and SubItem of the same item have the same id
                    if (info.equals(item)) {
                        item.selected = info.checked;
                    }
                }
            }
        }
    }
}
