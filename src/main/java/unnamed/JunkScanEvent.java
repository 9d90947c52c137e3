package unnamed;

/**
 * Posted (sticky) on EventBus while the app caches are scanned: type 1 carries one found cache
 * item and the progress in percent, type 2 (with no item) tells that the cache scan is done.
 */
public class JunkScanEvent {
    private SubItem item;
    private int progress;
    private int type;

    public JunkScanEvent(SubItem item, int progress, int type) {
        this.item = item;
        this.progress = progress;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public SubItem getItem() {
        return item;
    }

    /**
     * The same item as getItem, under the name the older scan screen reads.
     */
    public SubItem getSubItem() {
        return item;
    }
}
