/*
 * Keeps a set of ignored paths or package names, loaded from PrefsHelper when the single instance
 * is first built. Every add or remove writes the whole set back through the application context.
 * getPaths returns a new list, so callers cannot change the set through it.
 */
package unnamed;

import android.content.Context;

import com.zenraren.cleaner.CustomApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PathWhitelist {
    private static PathWhitelist instance;
    private static Set<String> paths = new HashSet<String>();

    private PathWhitelist(Context context) {
        // Replaces the static set with a copy of the stored set, read through the application
        // context.
        paths = new HashSet<String>(PrefsHelper.getIgnoreSet(context.getApplicationContext()));
    }

    public static PathWhitelist getInstance(Context context) {
        if (instance == null) {
            synchronized (PathWhitelist.class) {
                instance = new PathWhitelist(context);
            }
        }
        return instance;
    }

    public List<String> getPaths() {
        // Copies the set into a list, so the order follows HashSet iteration and is not fixed.
        List<String> result = new ArrayList<String>(paths);
        return result;
    }

    public void addPath(String path) {
        // Adding a path already in the set leaves it unchanged, but the set is still saved again.
        paths.add(path);
        PrefsHelper.setIgnoreSet(CustomApplication.getInstance().getApplicationContext(), paths);
    }

    public void removePath(String path) {
        paths.remove(path);
        PrefsHelper.setIgnoreSet(CustomApplication.getInstance().getApplicationContext(), paths);
    }

    /**
     * The name the ignore-list adapters use for addPath.
     */
    public void add(String packageName) {
        addPath(packageName);
    }

    /**
     * The name the ignore-list adapters use for removePath.
     */
    public void remove(String packageName) {
        removePath(packageName);
    }
}
