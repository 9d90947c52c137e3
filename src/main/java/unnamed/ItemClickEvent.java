package unnamed;

/**
 * Posted on EventBus when a row's action is clicked; carries the package name of that row.
 */
public class ItemClickEvent {
    public String packageName;

    public ItemClickEvent(String packageName) {
        this.packageName = packageName;
    }
}
