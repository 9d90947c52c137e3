/*
 * Keeps the package names whose notifications are left alone, shared through one lazily made
 * instance. The set loads from preferences, falling back to a bundled string array, and each add
 * or remove writes a copy back under one key.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;

import com.zenraren.cleaner.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.PrefsStore2;

public class IgnoreManager {
    private static IgnoreManager instance = null;
    /**
     * Static and handed out live by getIgnoredPackages, so add and remove changes are seen by
     * every holder of it.
     */
    private static Set<String> ignoredPackages = new HashSet<>();

    /**
     * The context is used only on the first call, to load the set.
     */
    static public IgnoreManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IgnoreManager.class){
                instance = new IgnoreManager(context);
            }
        }
        return instance;
    }

    private IgnoreManager(Context context) {
        String[] packages = context.getResources().getStringArray(R.array.f);
        HashSet<String> defaultSet = new HashSet<>();
        for (int i = 0; i < packages.length; i++) {
            defaultSet.add(packages[i]);
        }
        // Copied into a new HashSet so later edits work on this copy, not on the set the store
        // returned.
        ignoredPackages = new HashSet<>(PrefsStore2.getInstance(context).getStringSet("notification_ignore_set_key", defaultSet));
    }

    public Set<String> getIgnoredPackages() {
        return ignoredPackages;
    }

    //存入SharePreference
    public void addIgnored(Context context, String pkg) {
        ignoredPackages.add(pkg);
        // Stores a copy, not the live set.
        PrefsStore2.getInstance(context).putStringSet("notification_ignore_set_key", new HashSet<>(ignoredPackages));
    }

    public void removeIgnored(Context context, String pkg) {
        ignoredPackages.remove(pkg);
        PrefsStore2.getInstance(context).putStringSet("notification_ignore_set_key", new HashSet<>(ignoredPackages));
    }
}
