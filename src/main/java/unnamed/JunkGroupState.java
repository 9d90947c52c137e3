/*
 * Holds one group of JunkItem results with a selection flag. JunkScanner keeps these in its static
 * lists, and because there is no equals override, it finds them by identity.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JunkGroupState {
    private boolean selected = false;
    private long size = 0;
    private int count = 0;
    private List<JunkItem> items = new ArrayList<>();
    private String name;

    public JunkGroupState(String name, List<JunkItem> items) {
        this.items = items;
        this.name = name;
    }

    public List<JunkItem> getItems() {
        return items;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
