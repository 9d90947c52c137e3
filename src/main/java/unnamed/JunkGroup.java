/*
 * Pairs a name with a list of JunkItem; getItems returns the caller's list itself, not a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup {

    private String name;

    private List<JunkItem> items = new ArrayList<>();


    public JunkGroup(String name, List<JunkItem> items) {
        this.name = name;
        this.items = items;
    }

    public List<JunkItem> getItems() {
        return items;
    }
}
