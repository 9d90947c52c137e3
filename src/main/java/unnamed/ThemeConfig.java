/*
 * Reads a set of settings once from a SettingsStore when built and keeps them as a snapshot. Later
 * changes to the store do not show here, and only some of the values have getters.
 */
package unnamed;

import android.content.Context;

public class ThemeConfig {
    private int sortMode;
    private boolean showHidden;
    private String cachePath;
    private String logPath;
    private float scale;
    private int count;
    private String label;
    private boolean visible;

    public ThemeConfig(Context context) {
        SettingsStore settingsStore = new SettingsStore(context);
        sortMode = settingsStore.getSortMode();
        showHidden = settingsStore.isShowHidden();
        cachePath = settingsStore.getCachePath();
        logPath = settingsStore.getLogPath();
        scale = settingsStore.getScale();
        count = settingsStore.getCount();
        label = settingsStore.getLabel();
        visible = settingsStore.isVisible();
    }

    public int getSortMode() {
        return sortMode;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getLogPath() {
        return logPath;
    }


    public float getScale() {
        return scale;
    }

    public int getCount() {
        return count;
    }
}
