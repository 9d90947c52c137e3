/*
 * Carries one scanned file's path, app and display strings, plus its size, timestamp and freed
 * size. Callers set the checked and marked flags, and the marked items are the ones
 * JunkScanner.removeSelected deletes.
 */
package unnamed;

/**
 * Inherits compareWith unchanged, so any two JunkItems compare as equal.
 */
public class JunkItem extends ComparableItem {
    private String path;
    private String packageName;
    private String title;
    private String appName;
    private String version;
    private String iconUrl;
    private String category;

    private String detail;

    private String summary;
    private long freedSize;



    private boolean checked;
    /**
     * Starts false, so removeSelected keeps an item until someone calls setMarked(true).
     */
    private boolean marked = false;
    private long size;
    private long timestamp;

    /**
     * Stores every argument as given; freedSize, checked and marked keep their defaults until set.
     */
    public JunkItem(String path, String packageName, String title, String appName, String version, String iconUrl, String category, String detail, String summary, long size, long timestamp) {
        this.path = path;
        this.packageName = packageName;
        this.title = title;
        this.appName = appName;
        this.version = version;
        this.iconUrl = iconUrl;
        this.category = category;
        this.detail = detail;
        this.summary = summary;
        this.size = size;
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setFreedSize(long freedSize) {
        this.freedSize = freedSize;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getSummary() {
        return summary;
    }

    public long getSize() {
        return size;
    }

    public long getFreedSize() {
        return freedSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isMarked() {
        return marked;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The photo's length in bytes, which MediaStoreHelper passes as the last constructor argument.
     */
    public long getFileSize() {
        // Reads the timestamp field, the same value getTimestamp returns and removeSelected
        // subtracts from totalSize.
        return timestamp;
    }
}
