/*
 * Holds the fixed set of junk categories as ExpandableHeaderItem groups in a process-wide
 * instance, one group for each id 0–4 plus one for 100000. initJunkGroups builds the groups into
 * junkGroupMap and copies them in insertion order into junkGroups, so the list and the map hold
 * the same objects. resetJunkGroups empties them in place and copyJunkGroups hands out copies.
 * setJunkGroups replaces the list contents and raises the static dirty flag, which makes the next
 * getInstance build a fresh instance.
 */
package unnamed;

import android.content.Context;

import com.zenraren.cleaner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JunkDataManager {

    /**
     * Icon resource per group id for ids 0–4; id 100000 has no entry, so a lookup for it returns
     * null.
     */
    public static HashMap<Integer, Integer> junkIconMap = new HashMap<>();

    static {
        junkIconMap.put(0, R.drawable.l_);
        junkIconMap.put(1, R.drawable.lc);
        junkIconMap.put(2, R.drawable.ld);
        junkIconMap.put(3, R.drawable.la);
        junkIconMap.put(4, R.drawable.lb);
    }

    private ArrayList<ExpandableHeaderItem> junkGroups = new ArrayList<>();
    private LinkedHashMap<Integer, ExpandableHeaderItem> junkGroupMap = new LinkedHashMap<>();
    /**
     * Static so it outlives the instance it marks; getInstance clears it once the rebuild has
     * happened.
     */
    private static boolean dirty;
    private Context appContext;
    private static JunkDataManager instance;

    private JunkDataManager(Context context) {
        // Only the application context is kept, so the singleton does not retain an activity.
        appContext = context.getApplicationContext();
        initJunkGroups();
    }

    public static JunkDataManager getInstance(Context context) {
        // A rebuild on dirty discards the previous instance, including any groups passed to
        // setJunkGroups, and starts again from initJunkGroups.
        if(instance == null || dirty) {
            instance = new JunkDataManager(context);
            if(dirty) {
                dirty = false;
            }
        }

        return instance;
    }

    public ArrayList<ExpandableHeaderItem> getJunkGroups() {
        // Callers get null, not an empty list, when there are no groups.
        return junkGroups == null || junkGroups.size() <= 0 ? null : junkGroups;
    }

    public void setJunkGroups(ArrayList<ExpandableHeaderItem> junkGroups) {
        if(junkGroups != null) {
            dirty = true;
            // Copying first keeps the call correct when the argument is this same list; otherwise
            // clear() would empty the source before addAll.
            ArrayList<ExpandableHeaderItem> groups = new ArrayList<>(junkGroups);
            this.junkGroups.clear();
            this.junkGroups.addAll(groups);
        }
    }

    /**
     * Call once per instance: the map puts replace existing entries, but addAll would append a
     * second set of groups to junkGroups.
     */
    public void initJunkGroups() {
        ExpandableHeaderItem runningApps = new ExpandableHeaderItem(0);
        runningApps.label = appContext.getString(R.string.cl);
        AppLogger.logInfo("JunkDataManager", "initJunkGroup: " + runningApps.label);
        runningApps.subItems = new ArrayList<>();
        junkGroupMap.put(0, runningApps);

        ExpandableHeaderItem systemCache = new ExpandableHeaderItem(1);
        systemCache.label = appContext.getString(R.string.bk);
        systemCache.subItems = new ArrayList<>();
        junkGroupMap.put(1, systemCache);

        ExpandableHeaderItem obsoleteFiles = new ExpandableHeaderItem(2);
        obsoleteFiles.label = appContext.getString(R.string.gj);
        obsoleteFiles.subItems = new ArrayList<>();
        junkGroupMap.put(2, obsoleteFiles);

        ExpandableHeaderItem uninstalledApps = new ExpandableHeaderItem(3);
        uninstalledApps.label = appContext.getString(R.string.ek);
        uninstalledApps.subItems = new ArrayList<>();
        junkGroupMap.put(3, uninstalledApps);

        ExpandableHeaderItem apkFiles = new ExpandableHeaderItem(4);
        apkFiles.label = appContext.getString(R.string.em);
        apkFiles.subItems = new ArrayList<>();
        junkGroupMap.put(4, apkFiles);

        ExpandableHeaderItem junkFiles = new ExpandableHeaderItem(100000);
        junkFiles.label = appContext.getString(R.string.em);
        junkFiles.subItems = new ArrayList<>();
        junkGroupMap.put(100000, junkFiles);

        // LinkedHashMap iterates in insertion order, so junkGroups ends as ids 0, 1, 2, 3, 4,
        // 100000.
        junkGroups.addAll(junkGroupMap.values());
    }

    public void resetJunkGroups() {
        // Works on the group objects in place, so the same groups seen through getJunkGroupMap are
        // reset too.
        for(ExpandableHeaderItem group : junkGroups) {
            group.size = 0;
            group.subItems.clear();
            group.visibilityMode = 0;
        }
    }

    public LinkedHashMap<Integer, ExpandableHeaderItem> getJunkGroupMap() {
        return junkGroupMap;
    }

    /**
     * Shallow copies: each copy shares its group's subItems list.
     */
    public ArrayList<ExpandableHeaderItem> copyJunkGroups() {
        ArrayList<ExpandableHeaderItem> clonedGroups = new ArrayList<>();
        for(ExpandableHeaderItem group : junkGroups) {
            clonedGroups.add(group.copy());
        }

        return clonedGroups;
    }
}
